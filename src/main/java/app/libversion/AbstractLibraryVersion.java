package app.libversion;

/**
 * A library's name and version, as registered for the user agent; LibraryVersion is the one kind.
 */
public abstract class AbstractLibraryVersion {
}
