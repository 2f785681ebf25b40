/*
 * A click on any button opens the favorites page, in web mode when the modifiers are exactly Ctrl
 * or exactly the button-3 mask.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OpenFavoritesPageListener extends MouseAdapter {

    private WelcomeFrame owner;

    OpenFavoritesPageListener(final WelcomeFrame frame) {

    }

    @Override
    public final void mouseClicked(final MouseEvent me) {

        // The test uses exact equality, so combined modifiers such as Ctrl+Shift give false.
        final boolean openInWeb = me.getModifiersEx() ==
                                  MouseEvent.CTRL_DOWN_MASK ||
            			          me.getModifiersEx() ==
            				        MouseEvent.BUTTON3_MASK;

        AppStart.getSession().getDesktop().openFavoritesPage(openInWeb);

    }

}
