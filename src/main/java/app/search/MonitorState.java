package app.search;

/**
 * The states of the ConnectionMonitor.
 */
enum MonitorState {
    /** No failure seen since the start or the last reconnect. */
    INIT_STATE,
    /** A connect error was seen; the user is offered to connect once the server answers again. */
    CONNECT_FAIL_NONINTERACT_STATE,
    /** The server asked for a new login. */
    RELOGIN_FAIL_STATE,
    /** The monitor was killed and stops. */
    KILLED_STATE
}
