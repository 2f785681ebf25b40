/*
 * Task that, when performed, switches the given frame's busy flag on; a null frame makes perform
 * throw NullPointerException.
 */
package app.loader;

import app.util.QueueWorker;
import app.ui2.DocumentFrame;
import app.util.Task;

final class BusyOnTask implements Task
{
    private DocumentFrame frame;
    private QueueWorker worker;

    BusyOnTask(QueueWorker worker, DocumentFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void perform()
    {
        this.frame.setBusy(true);
    }
}
