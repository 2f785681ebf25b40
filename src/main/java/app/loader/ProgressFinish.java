/*
 * Advances the progress dialog of the UnifiedViewBuilder it holds by one step each time it is
 * performed.
 */
package app.loader;

import app.util.Task;

final class ProgressFinish implements Task
{
    private UnifiedViewBuilder owner;

    ProgressFinish(UnifiedViewBuilder owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.progressDialog.advance();
    }
}
