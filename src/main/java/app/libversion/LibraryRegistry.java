/*
 * Holds one process-wide set of library versions, created lazily on the first getInstance call and
 * read through an unmodifiable view.
 */
package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryRegistry {


    public static volatile LibraryRegistry instance;

    /**
     * Double-checked locking: the volatile field makes a completed instance visible to the
     * unlocked first read, and the second check stops two threads from each creating one.
     */
    public static LibraryRegistry getInstance() {
        LibraryRegistry ins = instance;
        if (ins == null) {
            synchronized (LibraryRegistry.class) {
                ins = instance;
                if (ins == null) {
                    instance = ins = new LibraryRegistry();
                }
            }
        }
        return ins;
    }

    public final Set<AbstractLibraryVersion> libraries = new HashSet<>();


    /**
     * The view is not a copy, so later changes to libraries show through it.
     */
    public Set<AbstractLibraryVersion> getLibraries() {
        synchronized (libraries) {
            return Collections.unmodifiableSet(libraries);
        }
    }

}
