/*
 * Keeps one lazily created PackageQuery in a static holder. The first caller's context, or its
 * application context when there is one, stays bound, and later contexts are ignored.
 */
package app.package_info;

import android.content.Context;

public class PackageQueryHolder {


	public PackageQuery packageQuery = null;
	public final synchronized PackageQuery obtainPackageQuery(Context context) {
		if (packageQuery == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			packageQuery = new PackageQuery(context);
		}
		return packageQuery;
	}

	public static PackageQueryHolder sInstance = new PackageQueryHolder();

	public static PackageQuery getPackageQuery(Context context) {
		return sInstance.obtainPackageQuery(context);
	}

}
