/*
 * Progress listener for reference loading that defers every change to a Runnable passed to
 * ProgressSupport.runOnEdtOrNow. step is stepBy(1); setMaximum resets the loaded count and stores
 * the total; reset clears the dialog's date label.
 */
package app.loader;

import app.ui2.DocumentFrame;
import jComponents.ProgressListener;
import jComponents.ProgressSupport;

final class LoadingProgressTracker implements ProgressListener
{
    final DocumentFrame dialog;
    /**
     * Package-visible counters read and written by the reference task classes, not by this class.
     */
    int loadedCount;
    int totalCount;

    LoadingProgressTracker(DocumentLoader host, DocumentFrame frame)
    {
        this.dialog = frame;
        this.loadedCount = 0;
        this.totalCount = 0;
    }

    @Override
    public final void step()
    {
        this.stepBy(1);
    }

    @Override
    public final void stepBy(int delta)
    {
        ProgressSupport.runOnEdtOrNow(new ReferenceProgressTask(this, delta));
    }

    @Override
    public final void setMaximum(int total)
    {
        ProgressSupport.runOnEdtOrNow(new ReferenceTotalTask(this, total));
    }

    @Override
    public final void reset()
    {
        ProgressSupport.runOnEdtOrNow(new ReferenceLabelClearTask(this));
    }
}
