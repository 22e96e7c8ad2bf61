/*
 * Holds an Android Context together with the package name read from it once, when the object is
 * constructed.
 */
package app.info;

import android.content.Context;

import util.TagLogger;

public final class PackageContext {
    public static final TagLogger log = new TagLogger("SplitInstallInfoProvider");

    public final String packageName;
    public final Context context;

    public PackageContext(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }
}
