/*
 * Builds a user-agent string of name/version pairs for the component framework. component()
 * declares a UserAgentPublisher that depends on the set of all LibraryVersion contributions, and
 * the container passes that set to create. The set is joined once into a fixed string, while
 * LibraryVersionProvider's registered versions are read again on every getUserAgent call and
 * appended after it.
 */
package app.libraryversion;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

/**
 * Component implementation that appends registered {@link LibraryVersion} values.
 */
public class LibraryVersionComponent implements UserAgentPublisher {
    public final LibraryVersionProvider versionProvider;
    /**
     * Built from the container's set when the object is constructed; later calls never rebuild it.
     */
    public final String libraryVersions;

    public LibraryVersionComponent(Set<LibraryVersion> versions, LibraryVersionProvider versionProvider)  {
        libraryVersions = buildVersionString(versions);
        this.versionProvider = versionProvider;
    }

    public static Component<?> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> LibraryVersionComponent.create(container))
                .build();
    }

    public static UserAgentPublisher create(ComponentContainer container) {
        Set<LibraryVersion> versions = container.setOf(LibraryVersion.class);
        return new LibraryVersionComponent(versions, LibraryVersionProvider.getInstance());
    }

    /**
     * Joins each entry as name/version, with one space between entries and none at the end, in the
     * set iterator's order. Entries (core, 1.0) and (ui, 2.1) give "core/1.0 ui/2.1", and an empty
     * set gives "".
     */
    public static String buildVersionString(Set<LibraryVersion> versions) {
        StringBuilder userAgent = new StringBuilder();
        Iterator<LibraryVersion > it = versions.iterator();
        while (it.hasNext()) {
            LibraryVersion version = it.next();
            userAgent.append(version.getLibraryName()).append('/').append(version.getVersion());
            if (it.hasNext()) {
                userAgent.append(' ');
            }
        }
        return userAgent.toString();
    }

    @Override
    public String getUserAgent() {
        // With nothing registered, the fixed string is returned alone with no trailing space.
        // Otherwise "core/1.0" plus a registered (ext, 3) gives "core/1.0 ext/3".
        if (versionProvider.getRegisteredVersions().isEmpty()) {
            return libraryVersions;
        }
        return libraryVersions + " " + buildVersionString(versionProvider.getRegisteredVersions());
    }
}
