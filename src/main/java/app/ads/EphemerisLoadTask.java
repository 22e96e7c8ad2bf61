/*
 * Loads the ephemeris from storage and posts the callback to the main thread afterwards, whether
 * or not loading succeeded.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import logging.Logger;

public class EphemerisLoadTask implements Runnable {

    public static final String TAG = EphemerisInitializer.class.getSimpleName();

    public final Context context;
    public final Runnable callback;

    public EphemerisLoadTask(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            EphemerisInitializer.initializeEphemeris(context);
        } catch (Exception ex) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG,
                    "doInBackground()", "fatal error, could not access ephemeris file", ex);

            // Any exception from loading is logged, and then prepareFirstStart is called before
            // the callback runs.
            EphemerisInitializer.prepareFirstStart(context);
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(callback);
    }
}
