package app.loader;

/**
 * WAIT holds the thread idle, START lets it run, and STOP ends its loop.
 */
enum TaskState {
    WAIT,
    START,
    STOP,
    FINISHED
}
