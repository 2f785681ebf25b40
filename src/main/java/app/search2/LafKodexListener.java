/*
 * Switches the owner to the KodexLookAndFeel from the kodex package. It passes that class's fully
 * qualified name to applyLookAndFeel.
 */
package app.search2;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LafKodexListener implements ActionListener {

    private MainWindow owner;

    LafKodexListener(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.applyLookAndFeel(KodexLookAndFeel.class.getName());
    }
}
