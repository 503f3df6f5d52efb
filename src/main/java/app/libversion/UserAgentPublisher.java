package app.libversion;

/**
 * What the component runtime hands out to read the user agent; UserAgentProvider is the one kind.
 */
public interface UserAgentPublisher {
}
