/*
 * Switches the owner to the KodexLookAndFeel from the darkflat package. It passes that class's
 * fully qualified name to applyLookAndFeel.
 */
package app.search2;

import hu.beltelix.hvgorac.darkflat.KodexLookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LafDarkFlatListener implements ActionListener {

    private MainWindow owner;

    LafDarkFlatListener(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.applyLookAndFeel(KodexLookAndFeel.class.getName());
    }
}
