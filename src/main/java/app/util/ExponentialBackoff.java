/*
 * Tracks a retry delay in seconds that grows after each failure, measured from the time of the
 * last failure. Before any failure, or after reset, the next attempt time is 0, so isReady is
 * true.
 */
package app.util;

public class ExponentialBackoff {

    private final long minDelay;
    private final long maxDelay;

    public boolean isReady() {
        return System.currentTimeMillis() >= getNextAttemptTime();
    }

    /**
     * Delays are set in seconds.
     */
    public ExponentialBackoff(int minDelay, int maxDelay) {
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        currentDelay = 0;
    }

    /**
     * The first failure uses minDelay, and later failures double it up to maxDelay. With min 5 and
     * max 60 the sequence is 5, 10, 20, 40, 60, 60.
     */
    public void increase() {
        lastFailureTime = System.currentTimeMillis();

        if (currentDelay == 0)
            currentDelay = minDelay;
        else if (currentDelay < maxDelay) {
            currentDelay = currentDelay * 2;

            // A doubling that overflows to a negative value is clamped to maxDelay.
            if (currentDelay < 0)
                currentDelay = maxDelay;
            else
                currentDelay = Math.min(currentDelay, maxDelay);
        }
    }

    public void reset() {
        currentDelay = 0;
        lastFailureTime = 0;
    }

    /**
     * Converts the delay from seconds to milliseconds and adds it to the last failure time.
     */
    public long getNextAttemptTime() {
        return lastFailureTime + (currentDelay * 1000);
    }

    public long getRemainingDelay() {
        return Math.max(0, getNextAttemptTime() - System.currentTimeMillis());
    }

    private long currentDelay;
    private long lastFailureTime;
}
