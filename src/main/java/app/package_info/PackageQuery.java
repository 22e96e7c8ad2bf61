/*
 * Thin wrapper over a stored Context that forwards package, label, icon and permission queries to
 * the PackageManager and answers questions about the current Binder caller. Lookups by package
 * name pass NameNotFoundException straight through. PackageQueryHolder normally creates it with
 * the application context.
 */
package app.package_info;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;
import androidx.core.util.Pair;

public class PackageQuery {

	public final Context context;

	public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException
	{
		return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
	}

	/**
	 * Fetches the ApplicationInfo once and derives both values from it; the label is the pair's
	 * first element and the icon its second.
	 */
	public Pair getLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
		ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
		return Pair.create(context.getPackageManager().getApplicationLabel(applicationInfo),
				context.getPackageManager().getApplicationIcon(applicationInfo));
	}

	public boolean isCallerInstantApp() {
		// A call from this same process is answered by the cached per-context check in
		// InstantAppCheck.
		if (Binder.getCallingUid() == android.os.Process.myUid()) {
			return InstantAppCheck.isInstantApp(context);
		}
		// Other callers are resolved from their uid to a package name, which is only possible from
		// Android O on; on older releases, or when the uid has no name, the result is false.
		if(PlatformVersion.isAtLeastO()) {
			String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
			if (packageName != null) {
				return context.getPackageManager().isInstantApp(packageName);
			}
		}
		return false;
	}

	public int checkCallingPermission(String permission) {
		// Granted if either the calling process of the current IPC or this process itself holds
		// the permission.
		return context.checkCallingOrSelfPermission(permission);
	}

	public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException
	{
		return context.getPackageManager().getApplicationInfo(packageName, flags);
	}

	public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException{
		return context.getPackageManager().getPackageInfo(packageName, flags);
	}


	public int checkPermission(String permName, String pkgName) {
		return context.getPackageManager().checkPermission(permName, pkgName);
	}

	public final boolean isPackageOfUid(int uid, String pkgName) {
		// From Android Q, AppOpsManager.checkPackage verifies that the uid owns the package and
		// signals a mismatch with SecurityException, which becomes false.
		if (PlatformVersion.isAtLeastQ()) {
			try {
				AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				if (appOpsManager == null) {
					throw new NullPointerException(
							"context.getSystemService(Context.APP_OPS_SERVICE) is null");
				}
				appOpsManager.checkPackage(uid, pkgName);
				return true;
			} catch (SecurityException e) {
				return false;
			}
		}
		// Older releases scan the uid's packages for an exact name match; a null name or a uid
		// with no packages yields false.
		String[] packages = context.getPackageManager().getPackagesForUid(uid);
		if (pkgName != null && packages != null) {
			for (int i=0; i < packages.length; i++) {
				if (pkgName.equals(packages[i])) {
					return true;
				}
			}
		}
		return false;
	}



	public PackageQuery(Context context) {
		this.context = context;
	}
}
