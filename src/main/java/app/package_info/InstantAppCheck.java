/*
 * Answers whether the app runs as an instant app and caches the answer for one application
 * context. The method is synchronized so that the two static cache fields are always read and
 * updated together.
 */
package app.package_info;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

/**
 * Checks whether we are running as an Instant App.
 *
 */
public abstract class InstantAppCheck {
  public static Context cachedContext;
  public static Boolean cachedInstantApp;

  /** Returns whether we are running as an instant app or not */
  public synchronized static boolean isInstantApp(Context context) {
    Context applicationContext = context.getApplicationContext();
    if (cachedContext != null && cachedInstantApp != null) {
      // Compared by reference, so a different application context forces a fresh lookup that
      // replaces the cache.
      if (cachedContext == applicationContext) {
        return cachedInstantApp;
      }
    }

    cachedInstantApp = null;
    // From Android O the package manager answers directly; before that, finding the instant-apps
    // runtime class on the class loader counts as true.
    if (PlatformVersion.isAtLeastO()) {
      cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
    } else {
      try {
        context.getClassLoader()
                .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        cachedInstantApp = true;
      } catch (ClassNotFoundException e) {
        cachedInstantApp = false;
      }
    }
    cachedContext = applicationContext;
    return cachedInstantApp;
  }

}
