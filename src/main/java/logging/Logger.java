/*
 * Declares tagged log calls that name their method, with or without an exception. LogLevel's
 * declaration order ranks severity from Debug up to Error.
 */
package logging;

public interface Logger {
    enum LogLevel {Debug, Info, Warning, Error}

    void log(LogLevel logLevel, String tag, String method, String message);

    void log(LogLevel logLevel, String tag, String method, String message, Exception exception);

    void logException(LogLevel logLevel, String tag, String method, String message, Exception exception);
}
