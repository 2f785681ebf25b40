/*
 * Blanks the tracker dialog's date label, doing nothing if the dialog or label is null; the
 * counters are left unchanged.
 */
package app.loader;

final class ReferenceLabelClearTask implements Runnable
{
    private LoadingProgressTracker tracker;

    ReferenceLabelClearTask(LoadingProgressTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public final void run()
    {
        if(this.tracker.dialog != null && this.tracker.dialog.getDateLabel() != null)
        {
            this.tracker.dialog.getDateLabel().setText("");
        }

    }
}
