package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler extends FocusAdapter {
    private ResultList owner;

    FocusLostHandler(ResultList owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent focusEvent) {
        // The copy popup is hidden on focus loss, and revalidation lets the layout reclaim its
        // space.
        owner.subHitMenu.setVisible(false);
        owner.revalidate();
    }
}
