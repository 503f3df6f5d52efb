/*
 * Turns a set of library versions into one user-agent text when constructed and keeps it beside
 * the registry it was given. For example, core 1.0 and auth 2.1 give "core/1.0 auth/2.1", in the
 * set's iteration order.
 */
package app.libversion;

import java.util.Iterator;
import java.util.Set;

public class UserAgentProvider implements UserAgentPublisher {

    public final String userAgent;

    public final LibraryRegistry registry;

    public UserAgentProvider(
            final Set<AbstractLibraryVersion> libraries,
            final LibraryRegistry registry) {
        // Built once, so versions added to the set later are not reflected in userAgent.
        this.userAgent = buildUserAgent(libraries);
        this.registry = registry;
    }

    // Joins the libraries as "name/version" entries separated by spaces
    public static String buildUserAgent(
            final Set<AbstractLibraryVersion> libraryVersions) {

        final StringBuilder userAgentBuilder = new StringBuilder();

        for (final Iterator<AbstractLibraryVersion> iterator = libraryVersions.iterator();
             iterator.hasNext(); ) {
            final AbstractLibraryVersion libraryVersion = iterator.next();

            // Each element is cast, so an AbstractLibraryVersion that is not a LibraryVersion
            // throws ClassCastException.
            userAgentBuilder.append(((LibraryVersion) libraryVersion).libraryName);
            userAgentBuilder.append('/');
            userAgentBuilder.append(((LibraryVersion) libraryVersion).version);
            // The space goes only between entries, so there is no trailing space, and a single
            // library gives just "name/version".
            if (iterator.hasNext()) {
                userAgentBuilder.append(' ');
            }
        }
        return userAgentBuilder.toString();
    }

}
