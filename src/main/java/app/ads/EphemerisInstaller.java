/*
 * Sets up the ephemeris on first start. It copies the ephemeris files into runtime storage. On
 * success it clears FIRST_START_OF_THE_APP in the private "runtime_data" preferences and then
 * initializes the ephemeris. Each failure is logged rather than thrown.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import logging.Logger;

public class EphemerisInstaller implements Runnable {

    public static final String TAG = EphemerisInstaller.class.getSimpleName();

    public final Context context;
    public final Runnable callback;

    public EphemerisInstaller(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        SharedPreferences sharedPref = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);

        if (EphemerisInitializer.copyEphemerisFiles(context)) {
            // The flag is written before initialization, so an initialization error still leaves
            // it false, and later starts will not copy again.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("FIRST_START_OF_THE_APP", false);
            editor.apply();

            try {
                EphemerisInitializer.initializeEphemeris(context);
            } catch (Exception ex) {
                AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG,
                        "doInBackground()", "horrible error while accessing ephemeris file", ex);
            }
        } else {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG,
                    "doInBackground()", "horrible error while copying ephemeris file to runtime storage");
        }

        // The callback is posted to the main looper in every outcome, so it runs on the UI thread
        // even when run() executes on a worker. It does not report whether setup succeeded.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(callback);
    }
}
