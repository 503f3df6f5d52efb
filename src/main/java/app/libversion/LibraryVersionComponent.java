package app.libversion;

import c.c.b.e.a_2;
import c.c.b.e.h;
import app.libversion.e;

public final class LibraryVersionComponent implements h {

    public static final LibraryVersionComponent INSTANCE = new LibraryVersionComponent();

    @Override
    public Object a(final a_2 container) {
        // Each call builds a new provider; the registry is always the process-wide singleton.
        return new UserAgentProvider(
                container.c(e.class),
                LibraryRegistry.getInstance()
        );
    }
}
