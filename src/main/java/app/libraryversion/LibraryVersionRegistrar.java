package app.libraryversion;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Factory methods for the {@code LibraryVersion} components.
 */
public abstract class LibraryVersionRegistrar {
    /**
     * A callback for getting the library version from {@link Context}.
     */
    public interface ContextVersionExtractor {
        /**
         * The argument is the Context from the container, passed as Object; the returned string
         * becomes the version and must not be null, since LibraryVersionValue rejects null.
         */
        String extractVersion(Object context);
    }

    /**
     * Creates a component that is used to publish the Library version info.
     */
    public static Component<LibraryVersion> createComponent(
            String libraryName, ContextVersionExtractor versionExtractor) {
        // The version is resolved lazily from the Context dependency when the container creates
        // the component, not when this method is called.
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(
                        container ->
                                createVersion(
                                        libraryName,
                                        versionExtractor,
                                        container))
                .build();
    }

    /**
     * Creates a {@link  Component} which contributes the value
     * <code><i>libraryName</i>/<i>version</i></code> to the set of {@link LibraryVersion} values.
     */
    public static Component<LibraryVersion> registerVersion(String libraryName, String version) {
        // Contributes a fixed value that is known up front and has no dependencies, unlike
        // createComponent.
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static LibraryVersion createVersion(
            String libraryName, ContextVersionExtractor versionExtractor, ComponentContainer container) {
        // Cast to Context; the declared dependency on Context is what makes this lookup
        // resolvable.
        Context context = (Context) container.get(Context.class);
        String version = versionExtractor.extractVersion(context);
        return LibraryVersion.create(libraryName, version);
    }
}
