package app.offline;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All tasks are dispatched via its own execution service
 */
public final class OfflineExecutor {
    /**
     * Single threaded executor for offline updates
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new OfflineThreadFactory());

    private OfflineExecutor() {
    }

    /**
     * Every submitted task goes through a StorageChecker wrapper, while dispatch hands a task to
     * the single thread unwrapped.
     */
    public static void submit(Runnable task) {
        dispatch(new StorageChecker(task));
    }

    public static void dispatch(Runnable task) {
        executor.execute(task);
    }
}
