/*
 * Builds a Firebase ComponentRuntime by hand to check that the UserAgentPublisher component, made
 * by LibraryVersionComponent from the set of registered AbstractLibraryVersion values, joins them
 * into the user agent string.
 */
package app.libversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @SuppressWarnings("unchecked")
    private static UserAgentProvider userAgentOf(Component<?>... libraries) {
        Component<?>[] components = new Component<?>[libraries.length + 1];
        System.arraycopy(libraries, 0, components, 0, libraries.length);
        // The publisher is added after the library components so that its set dependency finds
        // them as providers.
        components[libraries.length] = Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(AbstractLibraryVersion.class))
                .factory((ComponentFactory) LibraryVersionComponent.INSTANCE)
                .build();
        // Runnable::run runs any scheduled work on the calling thread, and the empty list adds no
        // registrars.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(), components);
        return (UserAgentProvider) runtime.get(UserAgentPublisher.class);
    }

    @Test
    public void runtimeBuildsTheUserAgentFromTheRegisteredLibraries() {
        UserAgentProvider provider = userAgentOf(
                Component.intoSet(new LibraryVersion("fire-core", "19.3.0"), AbstractLibraryVersion.class),
                Component.intoSet(new LibraryVersion("nocable", "1.0"), AbstractLibraryVersion.class));
        String userAgent = provider.userAgent;
        // Set order is not fixed, so either order is accepted; each entry is name/version,
        // separated by a single space.
        assertEquals(userAgent.startsWith("fire-core") ? "fire-core/19.3.0 nocable/1.0" : "nocable/1.0 fire-core/19.3.0", userAgent);
        // The provider keeps the LibraryRegistry singleton.
        assertSame(LibraryRegistry.getInstance(), provider.registry);

        // With no libraries registered, the result is an empty string.
        assertEquals("", userAgentOf().userAgent);
    }
}
