/*
 * Keeps one process-wide set of library versions that any thread can add to and read, guarded by a
 * lock on the set itself.
 */
package app.libraryversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The versions registered while the app runs, besides those the component container knows.
 */
public final class LibraryVersionProvider {
    private static final LibraryVersionProvider INSTANCE = new LibraryVersionProvider();

    private final Set<LibraryVersion> versions = new HashSet<>();

    public static LibraryVersionProvider getInstance() {
        return INSTANCE;
    }

    public void registerVersion(String libraryName, String version) {
        synchronized (versions) {
            versions.add(LibraryVersion.create(libraryName, version));
        }
    }

    public Set<LibraryVersion> getRegisteredVersions() {
        synchronized (versions) {
            // Returns a read-only copy taken under the lock, so later registrations don't change
            // it.
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
