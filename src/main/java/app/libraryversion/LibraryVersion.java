package app.libraryversion;

/**
 * A library's name and version, as the user-agent string lists them.
 */
public abstract class LibraryVersion {
    public abstract String getLibraryName();

    public abstract String getVersion();

    /**
     * Builds the value class, so callers never have to name it.
     */
    public static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersionValue(libraryName, version);
    }
}
