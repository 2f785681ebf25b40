/*
 * Keeps the print request attributes in step with the duplex checkbox. Each toggle adds DUPLEX
 * when the box is ticked and ONE_SIDED otherwise.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.attribute.standard.Sides;

final class DuplexSidesListener implements ActionListener {
    private PrintDocumentFrame panel;
    DuplexSidesListener(final PrintDocumentFrame panel) { this.panel = panel; }
    @Override public final void actionPerformed(final ActionEvent e) { panel.requestAttributes.add( panel.duplexCheck.isSelected() ? Sides.DUPLEX : Sides.ONE_SIDED ); }
}
