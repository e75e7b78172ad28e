/*
 * Checks that pretty-printed durations under two minutes count seconds: 90000 ms gives 90 seconds
 * ago, 61000 ms gives 61, not one minute.
 */
package com.melravo.sdk.common;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void prettyPrintUnderTwoMinutesCountsAllTheSeconds() {
        assertEquals("90 seconds ago", TimeUtil.formatDuration(Locale.US, 90000, TimeUtil.FormatType.PRETTY_PRINT));
        assertEquals("61 seconds ago", TimeUtil.formatDuration(Locale.US, 61000, TimeUtil.FormatType.PRETTY_PRINT));
    }
}
