package app.search;

/**
 * Receives the work of the connection tasks: PollingTask calls poll, RetryTask calls retry.
 */
interface TaskListener {
    /**
     * One check of the lost connection.
     */
    void poll();

    /**
     * Tries to connect again after the server asked for a new login.
     */
    void retry();
}
