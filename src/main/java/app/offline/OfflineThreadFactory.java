/*
 * Creates the offline executor's worker as a non-daemon thread named offline-executor, running at
 * minimum priority.
 */
package app.offline;

import java.util.concurrent.ThreadFactory;

final class OfflineThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        final Thread thread = new Thread(r, "offline-executor");
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        thread.setPriority(Thread.MIN_PRIORITY);

        return thread;
    }
}
