/*
 * Adds delta to the tracker's loaded count, then, if a dialog is present, writes loaded/total to
 * its date label and advances its right panel by delta.
 */
package app.loader;

final class ReferenceProgressTask implements Runnable
{
    private LoadingProgressTracker tracker;
    private int delta;

    ReferenceProgressTask(LoadingProgressTracker tracker, int delta)
    {
        this.tracker = tracker;
        this.delta = delta;
    }

    @Override
    public final void run()
    {
        // The counter moves even when there is no dialog; with loaded 3, total 10 and delta 2, the
        // label then reads 5/10.
        this.tracker.loadedCount += this.delta;
        if(this.tracker.dialog != null)
        {
            if(this.tracker.dialog.getDateLabel() != null)
            {
                this.tracker.dialog.getDateLabel().setText("Hivatkozások letöltése: " + this.tracker.loadedCount + "/" + this.tracker.totalCount + " db");
            }

            if(this.tracker.dialog.getRightPanel() != null)
            {
                this.tracker.dialog.getRightPanel().advance(this.delta);
            }
        }

    }
}
