/*
 * Measures elapsed wall-clock milliseconds between construction and stop(). It formats the result
 * as "Total label {duration}" through TimeUtil. Call stop before toString: until then endTime is 0
 * and the duration comes out negative.
 */
package app.util;

import com.melravo.sdk.common.TimeUtil;

import java.util.Locale;

public class StopWatch {
    private long startTime;
    private long endTime;
    private String label;

    public static StopWatch createDefault() {
        return create("duration");
    }

    private StopWatch(String label) {
        this.label = label;
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns this so a call can chain into toString. Calling it again moves the end time forward.
     */
    public StopWatch stop() {
        endTime = System.currentTimeMillis();
        return this;
    }

    public static StopWatch create(String label) {
        return new StopWatch(label);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Total %s {%s} ", label, TimeUtil.formatDuration(Locale.US, endTime - startTime));
    }
}
