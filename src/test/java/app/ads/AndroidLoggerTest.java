/*
 * Checks that AndroidLogger applies BaseLogger's shared level and writes through android.util.Log.
 * The output is read back with Robolectric's ShadowLog.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import java.util.List;
import logging.BaseLogger;
import logging.Logger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerTest {
    @After
    public void resetLevel() {
        // logLevel is static, so a Warning threshold set in a test would carry into later tests
        // without this reset.
        BaseLogger.logLevel = Logger.LogLevel.Debug;
    }

    @Test
    public void writesToTheAndroidLogFromTheLevelSet() {
        AndroidLogger logger = AndroidLogger.getInstance();
        BaseLogger.logLevel = Logger.LogLevel.Warning;
        // Debug ranks below Warning and is dropped, so only two of the three calls reach the log,
        // in call order.
        logger.log(Logger.LogLevel.Debug, "AstroTag", "calc", "below the level");
        logger.log(Logger.LogLevel.Error, "AstroTag", "calc", "at error");
        logger.logException(Logger.LogLevel.Warning, "AstroTag", "load", "failed", new IllegalStateException("no file"));

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AstroTag");
        assertEquals(2, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertEquals("calc: at error", items.get(0).msg);
        assertEquals(Log.WARN, items.get(1).type);
        // The exception text follows the message after a newline and starts with its class name
        // and message.
        assertTrue(items.get(1).msg.startsWith("load: failed\njava.lang.IllegalStateException: no file"));
    }
}
