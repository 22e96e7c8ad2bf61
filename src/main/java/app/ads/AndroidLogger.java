/*
 * Sends messages from the shared logging base class to Android logcat and maps its log levels onto
 * Android priorities. A lazily created singleton sets the base class's global level to Debug when
 * it is first created, and it logs every later access to itself. A write that fails with an
 * exception is reported through Log.e instead of reaching the caller.
 */
package app.ads;

import android.util.Log;

import logging.BaseLogger;
import logging.Logger;

public class AndroidLogger extends BaseLogger {
    public static AndroidLogger instance = null;

    public static AndroidLogger getInstance() {
        if (instance == null) {
            // The global level is set before the first instance exists, so the getInstance debug
            // line below already passes the base class's level filter.
            BaseLogger.logLevel = Logger.LogLevel.Debug;
            instance = new AndroidLogger();
        }
        instance.log(Logger.LogLevel.Debug, "Logger", "getInstance", "returnInstance");
        return instance;
    }

    @Override
    public void logMessage(Logger.LogLevel logLevel, String tag, String message) {
        try {
            Log.println(toAndroidPriority(logLevel), tag, message);
        } catch (Exception e) {
            Log.e(tag,"Logger exception", e);
        }
    }

    @Override
    public void logException(Logger.LogLevel logLevel, String tag, String message, Exception exception) {
        try {
            Log.println(toAndroidPriority(logLevel), tag,
                    message + "\n" + Log.getStackTraceString(exception));
        } catch (Exception e) {
            Log.e(tag,"Logger exception", e);
        }
    }

    /**
     * Any level without a case, including ones added to the enum later, maps to VERBOSE.
     */
    public final int toAndroidPriority(Logger.LogLevel logLevel) {
        switch (logLevel) {
            case Info:
                return Log.INFO;
            case Debug:
                return Log.DEBUG;
            case Warning:
                return Log.WARN;
            case Error:
                return Log.ERROR;
            default:
                return Log.VERBOSE;
        }
    }
}
