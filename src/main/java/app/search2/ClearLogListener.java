/*
 * Action listener that clears the update log through Refresher.clearLog each time it fires.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.search.Refresher;

final class ClearLogListener implements ActionListener { public final void actionPerformed(final ActionEvent event) { Refresher.clearLog(); }

}
