package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * PendingIntent helpers whose flags depend on the API level.
 */
public abstract class PendingIntentCompat {
    /**
     * {@link PendingIntent#FLAG_MUTABLE} on API level 31 and above (and on API 30 previews with a
     * codename from S to Z), otherwise 0.
     */
    public static final int mutableFlag;

    static {
        int flag = 0;
        if (Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_MUTABLE; //1<<25
        } else if (Build.VERSION.SDK_INT >= 30) {
            String codeName = Build.VERSION.CODENAME;
            // Only a single-letter codename from S to Z counts; "REL" and longer names leave the
            // flag at 0.
            if (codeName.length() == 1 && codeName.charAt(0) >= 'S' && codeName.charAt(0) <= 'Z') {
                flag = PendingIntent.FLAG_MUTABLE;
            }
        }

        mutableFlag = flag;
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
