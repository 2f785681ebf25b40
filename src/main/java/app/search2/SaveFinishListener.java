/*
 * Completes a SaveTask on the Swing event thread. If a save state is present, it is put into list
 * mode and added to the library tree; otherwise the user is asked whether to keep the search
 * criteria instead. The frame's waiting state is cleared in either case.
 */
package app.search2;

import app.util.AppUtils;
import enter.AppStart;

final class SaveFinishListener implements Runnable
{
    private SaveTask task;

    SaveFinishListener(SaveTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if (task.query != null)
        {
            task.query.setListMode(true);
            AppStart.getSession().getLibraryTree().addSearchItem(task.query);
        }
        else
        {
            // An answer of 0 is taken as yes.
            if (AppUtils.confirm(task.dialog, "<html>A találatok mentése egy váratlan hiba miatt meghiúsult!<br/>Szeretné " + "menteni keresési feltételként?</html>", 0) == 0)
            {
                task.target.setExpression(task.dialog.searchParams.getExpression());
                AppStart.getSession().getLibraryTree().addSearchItem(task.query);
            }
        }

        task.dialog.setWaiting(false);
    }
}
