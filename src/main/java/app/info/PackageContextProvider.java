package app.info;

import android.content.Context;

import util.Provider;

public final class PackageContextProvider implements Provider {
    public final Provider contextProvider;

    public PackageContextProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Each call builds a new PackageContext from whatever Context the wrapped provider returns.
     */
    @Override
    public final Object get() {
        final Context context = (Context) contextProvider.get();
        return new PackageContext(context);
    }
}
