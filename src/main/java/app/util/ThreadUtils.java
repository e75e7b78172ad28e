package app.util;

public abstract class ThreadUtils {

    /**
     * An interrupt ends the sleep early and is kept set on the thread.
     */
    public static void sleep(long millis) {
        try {
            // A caller can tell an early wake only by checking the interrupt flag.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
