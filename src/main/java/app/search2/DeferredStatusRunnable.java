/*
 * A deferred task that copies a finished search frame into the owning pane. It then shows the
 * pane's search value as status, or disables the pane's controls when that value is null or empty.
 */
package app.search2;

import app.util.AppUtils;

final class DeferredStatusRunnable implements Runnable {
    private CaseSearchPane owner;
    private AbstractSearchFrame task;

    DeferredStatusRunnable(final CaseSearchPane owner, final AbstractSearchFrame task) {
        this.owner = owner;
        this.task = task;
    }

    @Override public final void run() {
        // Frames of any other type are ignored, and the owner is left untouched.
        if ( !( task instanceof AutoCompleteBox ) && !( task instanceof CaseSearchPane ) ) return;
        owner.copyFrom( task );
        // This runs after copyFrom, so it inverts the searchDone value that was just copied.
        owner.excludeAbActs = !owner.searchDone;
        String msg;
        if ( !AppUtils.isNullOrEmpty( msg = owner.getSearchValue() ) ) owner.showStatus( msg );
        else owner.setControlsEnabled( false );
    }
}
