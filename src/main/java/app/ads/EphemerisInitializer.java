/*
 * Makes the ephemeris data usable at startup. A normal load runs first; if it throws, the bundled
 * ephemeris asset folder is copied into the app's files directory and a forced load is tried once
 * more. The file to load is named by a preference and sits directly in the files directory, where
 * the asset copy places it. The copy helpers report failure by logging and returning false instead
 * of throwing, and initializeEphemeris turns a failed copy into an IOException.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.dorvelor.astrologyapp.R;

import logging.Logger;

import applog.AppLogger;

import ephemeris.ChebyshevEphemeris;

import calc.NetworkCheck;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;

public abstract class EphemerisInitializer {
    public static final String TAG = EphemerisInitializer.class.getSimpleName();

    /**
     * Each catch logs its own message and then runs the same recovery; an exception from the
     * forced second load is not caught and reaches the caller.
     */
    public static void initializeEphemeris(Context context) throws IOException {
        try {
            loadEphemeris(context, false);
        } catch (IllegalStateException e) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "astrologyLibInitialize()", "fatal error, could not access ephemeris instance", e);
            // The copy rewrites the ephemeris files, so a corrupt or missing file is replaced
            // before the retry.
            if (!prepareFirstStart(context)) {
                throw new IOException("not enough space on disk?");
            }
            // no else here!
            loadEphemeris(context, true);
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "astrologyLibInitialize()", "fatal error, could not read ephemeris file - buffer underflow, file is corrupt", e);
            if (!prepareFirstStart(context)) {
                throw new IOException("not enough space on disk?");
            }
            // no else here!
            loadEphemeris(context, true);
        } catch (IOException e) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "astrologyLibInitialize()", "fatal error, could not read ephemeris file - ioException file not found", e);
            if (!prepareFirstStart(context)) {
                throw new IOException("not enough space on disk?");
            }
            // no else here!
            loadEphemeris(context, true);
        } catch (Exception e) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "astrologyLibInitialize()", "fatal error, unknown exception", e);
            if (!prepareFirstStart(context)) {
                throw new IOException("not enough space on disk?");
            }
            // no else here!
            loadEphemeris(context, true);
        }
    }

    /**
     * Any existing target file is replaced. On an exception the streams are closed, and false is
     * returned.
     */
    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        try (InputStream in = assetManager.open(fromAssetPath)) {
            File out = new File(toPath);
            if (out.exists()) {
                out.delete();
            }
            out.createNewFile();
            try (OutputStream output = new FileOutputStream(toPath)) {
                copyStream(in, output);
                output.flush();
            }
            return true;
        } catch (Exception e) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "copyAsset()", "Problem while copying asset", e);
            return false;
        }
    }

    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            // res starts false, so the result is true only when at least one entry was copied and
            // none failed; the first failing entry ends the loop.
            boolean res = false;

            File file = new File(toPath);
            file.mkdirs();

            if (files != null) for (String file_name : files) {
                if ((new File(file_name)).isDirectory()) {
                    // Asset and target paths are joined with "/" at each level of the recursion.
                    res = copyAssetFolder(assetManager, fromAssetPath + "/" + file_name, toPath + "/" + file_name);
                } else {
                    res = copyAsset(assetManager, fromAssetPath + "/" + file_name, toPath + "/" + file_name);
                }
                if (!res) return false;
            }
            return res;
        } catch (Exception e) {
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "copyAssetFolder()", "Exception while copy asset folder!", e);
            return false;
        }
    }

    public static boolean copyEphemerisFiles(Context context) {
        String targetPath = context.getFilesDir().getPath();
        // Copies the contents of the ephemeris asset folder, not the folder itself, so asset
        // ephemeris/name becomes name in the files directory, the path getEphemerisFile builds.
        return copyAssetFolder(context.getAssets(), "ephemeris", targetPath);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, because the
        // caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static File getEphemerisFile(Context context) {
        // get the resource name of the ephemeris file from the android preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds a file name; the resource string is the default when none is
        // stored.
        String string = preferences.getString(context.getString(R.string.pref_key_ephemeris_version), context.getString(R.string.pref_ephemeris_version));
        String ephemerisPath = context.getFilesDir().getPath() + "/" + string;
        return new File(ephemerisPath);
    }

    /**
     * Loads the ephemeris; when forced, it is loaded again even if it is already available.
     */
    public static void loadEphemeris(Context context, boolean conditionIsForced) throws FileNotFoundException {
        // Unforced, each step runs only when needed: initialization if the logger is not loaded or
        // no ephemeris instance exists, the check if it is not yet available. Forced, both run
        // with the same file and numeric bounds.
        if (!conditionIsForced) {
            if (!AppLogger.isLoaded() || !ChebyshevEphemeris.isInstanceCreated()) {
                AppLogger.initialize(AndroidLogger.getInstance(), getEphemerisFile(context), 2.4259775E06, 2.4625025E06);
            }
            if (!NetworkCheck.isAvailable()) {
                NetworkCheck.check(AppLogger.getEphemeris());
            }
        } else {
            AppLogger.initialize(AndroidLogger.getInstance(), getEphemerisFile(context), 2.4259775E06, 2.4625025E06);
            NetworkCheck.check(AppLogger.getEphemeris());
        }
    }

    public static boolean prepareFirstStart(Context context) {
        // The flag is set before copying and cleared only after a successful copy, so it stays
        // true when the copy fails.
        SharedPreferences runtimePrefs = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runtimePrefs.edit();
        editor.putBoolean("FIRST_START_OF_THE_APP", true);
        editor.apply();

        if (copyEphemerisFiles(context)) {
            editor.putBoolean("FIRST_START_OF_THE_APP", false);
            editor.apply();
            return true;
        }
        return false;
    }
}
