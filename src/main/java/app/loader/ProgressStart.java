/*
 * When performed, sets the builder's progress dialog total to the number of page ids plus two and
 * takes the first step.
 */
package app.loader;

import app.util.Task;

final class ProgressStart implements Task
{
    private UnifiedViewBuilder owner;

    ProgressStart(UnifiedViewBuilder owner)
    {
        this.owner = owner;
    }

    @Override
    public final void perform()
    {
        owner.progressDialog.setTotal(owner.pageIds.length + 2);
        owner.progressDialog.advance();
    }
}
