/*
 * Loads the panel's document selection off the event thread, then refreshes the page view and adds
 * the document context to the library tree history. The waiting state is set in process and
 * cleared in done, both on the event thread; every pageView use is guarded, since a panel may have
 * none.
 */
package app.view;

import enter.AppStart;

import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * The swing worker that loads the document of a panel in the background.
 */
final class LoadTask extends SwingWorker {
    private DocumentPanel owner;
    
    LoadTask(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    protected final Object doInBackground() {
        // 0 is the only value published and acts as the start signal that process turns into
        // setWaiting(true).
        this.publish(0);
        owner.document.getSelection().load();
        if (owner.pageView != null)
            owner.pageView.refreshView(false, true);
        AppStart.getSession().getLibraryTree().addHistoryItem(owner.document.getContext(), true);
        return null;
    }
    
    @Override
    protected final void process(List list) {
        Integer cur;        
        
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            if ((cur = (Integer) iter.next()).intValue() == 0 && owner.pageView != null)
                owner.pageView.setWaiting(true);
        }
    }
    
    @Override
    protected final void done() {
        // done runs after doInBackground returns or throws, so waiting is cleared either way.
        if (owner.pageView != null)
            owner.pageView.setWaiting(false);
        
        owner.clearHover();
        app.search2.MainWindow.refreshState();
    }
}
