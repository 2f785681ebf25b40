package app.search;

/**
 * A task ConnectionMonitor runs on its own thread after a connection error. A round begins whenever
 * the task is due; between rounds, once the task can run, it runs one last time and ends.
 */
abstract class ConnectionTask extends Thread {
    /**
     * How often the task looks whether it is due or can run.
     */
    private static final int STEP_MS = 300;

    protected TaskListener listener;

    protected ConnectionTask() {
    }

    protected ConnectionTask(final TaskListener listener) {
        this.listener = listener;
    }

    protected abstract void execute();

    protected abstract boolean canRun();

    protected abstract void begin();

    protected abstract boolean isDue();

    @Override
    public final void run() {
        while (true) {
            if (isDue()) {
                begin();
            } else if (canRun()) {
                execute();
                return;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
