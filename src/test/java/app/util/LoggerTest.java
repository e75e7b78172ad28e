/*
 * Checks that client loggers get each line with level, log tag as category, message and throwable,
 * that verbose lines are dropped when verbose is off, and that check only logs while checkArgument
 * throws.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melravo.sdk.mediation.ClientLoggerLogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void clientLoggersGetLinesWithLevelTagAndThrowable() {
        List<String> lines = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // The logger joins level, category and message so each line can be compared as one string.
        Logger.addLogger((level, category, message, exception) -> {
            lines.add(level + "|" + category + "|" + message);
            errors.add(exception);
        });
        Logger.setLogTag("GAME");
        Logger.setVerbose(false);
        // Dropped, since verbose was just turned off; hence two lines, not three.
        Logger.verbose("hidden");
        Logger.warning("low memory");
        RuntimeException boom = new RuntimeException("boom");
        Logger.logError("failed", boom);

        assertEquals(2, lines.size());
        assertEquals(ClientLoggerLogLevel.Warning + "|GAME|low memory", lines.get(0));
        assertEquals(ClientLoggerLogLevel.Error + "|GAME|failed", lines.get(1));
        // The same throwable instance reaches the client logger.
        assertSame(boom, errors.get(1));
    }

    @Test
    public void checkOnlyLogsButCheckArgumentThrows() {
        List<ClientLoggerLogLevel> levels = new ArrayList<>();
        Logger.addLogger((level, category, message, exception) -> levels.add(level));
        // A failed check logs at Error and returns without throwing.
        Logger.check(false, "state");
        assertEquals(ClientLoggerLogLevel.Error, levels.get(0));
        try {
            Logger.checkArgument(false, "Context must be activity!");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Context must be activity!", expected.getMessage());
        }
    }
}
