/*
 * Thread that raises GcScheduler.runCount, requests finalization and a garbage collection, then
 * lowers the count.
 */
package base;

final class GcRunner extends Thread {
    private GcScheduler gc;

    
    public GcRunner(GcScheduler gc) {
    }

    
    @Override
    public final void run() {
            GcScheduler.runCount++;
            System.runFinalization();
            System.gc();
            GcScheduler.runCount--;
        }
}
