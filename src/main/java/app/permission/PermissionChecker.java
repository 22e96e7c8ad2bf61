/*
 * Checks whether a process holds a permission and whether that permission's app-op is allowed. The
 * result is 0 when granted. It is -1 when the permission is denied or the uid has no packages. It
 * is -2 when the app-op is not allowed.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.util.ObjectsCompat;

public abstract class PermissionChecker {

    public static int checkPermissionAndOp(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        } else {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // A permission with no matching app-op is settled by the plain permission check alone.
            if (op == null) {
                return 0;
            } else {
                if (packageName == null) {
                    // When no package name is given, the first package found for the uid is used.
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return -1;
                    }
                    packageName = packagesForUid[0];
                }

                int myUid = Process.myUid();
                String myPackageName = context.getPackageName();
                // When the check is for this very app, the op is noted directly for the uid;
                // otherwise it is noted as a proxy op for the given package.
                int opResult = myUid == uid && ObjectsCompat.equals(myPackageName, packageName)
                        ? AppOpsManagerCompat.noteOpNoThrow(context, op, uid, packageName)
                        : AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
                // Any mode other than allowed counts as -2, including ignored or errored modes.
                return opResult != AppOpsManagerCompat.MODE_ALLOWED ? -2 : 0;
            }
        }
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Checks the calling process itself, using its own pid, uid and package name.
        return checkPermissionAndOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
