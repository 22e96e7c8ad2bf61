/*
 * Filters log calls against one shared minimum level. Calls that pass go to the two abstract sinks
 * a subclass writes, with the method name put before the message.
 */
package logging;

public abstract class BaseLogger implements Logger {
    /**
     * Static, so this single threshold applies to every logger. Anything ranked below it is
     * dropped.
     */
    public static Logger.LogLevel logLevel = LogLevel.Debug;

    public abstract void logMessage(Logger.LogLevel logLevel, String tag, String message);

    public abstract void logException(Logger.LogLevel logLevel, String tag, String message, Exception exception);

    @Override
    public void log(Logger.LogLevel level, String tag, String method, String message) {
        if (level.compareTo(logLevel) >= 0) {
            logMessage(level, tag, method + ": " + message);
        }
    }

    @Override
    public void log(Logger.LogLevel level, String tag, String method, String message, Exception exception) {
        // This overload does no filtering itself; the level check happens in logException.
        logException(level, tag, method, message, exception);
    }

    @Override
    public void logException(Logger.LogLevel level, String tag, String method, String message, Exception exception) {
        // Example: with the threshold at Warning, a Warning passes because compareTo gives 0, and
        // a Debug call is dropped.
        if (level.compareTo(logLevel) >= 0) {
            logException(level, tag, method + ": " + message, exception);
        }
    }
}
