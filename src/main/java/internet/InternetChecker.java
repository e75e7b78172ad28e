package internet;

/**
 * Checks whether the internet can be reached; the result is delivered asynchronously.
 */
public interface InternetChecker {
    /**
     * Returns at once. Take the result from the asynchronous delivery, not from this call.
     */
    void check();
}
