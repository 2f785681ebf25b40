package app.search;

/**
 * Counters of the connection tasks: the failed connection attempts PollingTask counts between its
 * rounds, and the failed logins PingThread counts while it logs in again.
 */
final class ConnectionCounters {
    private static volatile int attemptCount = 0;

    private static volatile byte failureCount = 0;

    private ConnectionCounters() {
    }

    static int getAttemptCount() {
        return attemptCount;
    }

    static synchronized void addAttempt() {
        attemptCount++;
    }

    static void resetAttemptCount() {
        attemptCount = 0;
    }

    static byte getFailureCount() {
        return failureCount;
    }

    static void setFailureCount(byte count) {
        failureCount = count;
    }
}
