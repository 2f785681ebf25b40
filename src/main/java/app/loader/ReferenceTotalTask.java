/*
 * Restarts reference progress by setting the loaded count to 0 and storing the new total. If a
 * dialog is present, its date label shows 0/total and its right panel maximum is set.
 */
package app.loader;

final class ReferenceTotalTask implements Runnable
{
    private LoadingProgressTracker tracker;
    private int total;

    ReferenceTotalTask(LoadingProgressTracker tracker, int total)
    {
        this.tracker = tracker;
        this.total = total;
    }

    @Override
    public final void run()
    {
        this.tracker.loadedCount = 0;
        this.tracker.totalCount = this.total;
        if(this.tracker.dialog != null)
        {
            if(this.tracker.dialog.getDateLabel() != null)
            {
                this.tracker.dialog.getDateLabel().setText("Hivatkozások letöltése: 0/" + this.tracker.totalCount);
            }

            if(this.tracker.dialog.getRightPanel() != null)
            {
                this.tracker.dialog.getRightPanel().setMaximum(this.total);
            }
        }

    }
}
