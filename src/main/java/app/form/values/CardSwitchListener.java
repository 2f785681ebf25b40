/*
 * Shows the owner dialog's current card. Right after the searcher card is shown, it moves the
 * owner's current card to the selection card, so the next switch goes there.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CardSwitchListener implements ActionListener {

    private AddPartnerDialog owner;

    CardSwitchListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.cardLayout.show(owner.cardPanel, owner.currentCard);
        if ("SEARCHER".equals(owner.currentCard)) {
            owner.currentCard = "SELECTION";
        }
    }
}
