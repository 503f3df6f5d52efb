/*
 * Firebase component factory that builds a UserAgentProvider from the container's set of
 * AbstractLibraryVersion components and the shared LibraryRegistry.
 */
package app.libversion;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory<Object> {

    /**
     * create reads only its argument, so one shared instance serves every container.
     */
    public static final LibraryVersionComponent INSTANCE = new LibraryVersionComponent();

    @Override
    public Object create(final ComponentContainer container) {
        return new UserAgentProvider(
                container.setOf(AbstractLibraryVersion.class),
                LibraryRegistry.getInstance()
        );
    }
}
