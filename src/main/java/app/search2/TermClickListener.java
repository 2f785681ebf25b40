/*
 * Mouse listener shared by a term panel's icons; each click is wrapped in a TermClickTask and
 * handed to ProgressSupport.runOnEdtOrNow.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jComponents.ProgressSupport;

final class TermClickListener extends MouseAdapter {

    private SearchFrame owner;

    final SearchTermPanel termPanel;

    TermClickListener(final SearchTermPanel slot, final SearchFrame frame) {
        super();

        termPanel = slot;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        ProgressSupport.runOnEdtOrNow(new TermClickTask(this, e));
    }
}
