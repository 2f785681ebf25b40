/*
 * Holds three private state numbers: 0 for new, 1 for loading and 2 for ready.
 */
package app.login;

public final class StateConstants {

    private static int STATE_NEW = 0;
    private static int STATE_LOADING = 1;
    private static int STATE_READY = 2;
}
