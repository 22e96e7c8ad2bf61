/*
 * Supplies a fresh PackageContext on each get() call, built from whatever Context the wrapped
 * provider returns at that moment.
 */
package app.info;

import android.content.Context;

import app.util.provider.ValueProvider;

public final class PackageContextProvider implements ValueProvider {
    public final ValueProvider contextProvider;

    public PackageContextProvider(ValueProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // The wrapped provider must yield a Context; any other type fails this cast with a
        // ClassCastException.
        final Context context = (Context) contextProvider.get();
        return new PackageContext(context);
    }
}
