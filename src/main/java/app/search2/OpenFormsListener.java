/*
 * A click opens the form chooser when the extended modifiers are exactly Ctrl or exactly the
 * button-3 mask, and the forms page otherwise.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OpenFormsListener extends MouseAdapter {

    private WelcomeFrame owner;

    OpenFormsListener(final WelcomeFrame frame) {

    }

    @Override
    public final void mouseClicked(final MouseEvent me) {

        final boolean openInWeb = me.getModifiersEx() ==
                                  MouseEvent.CTRL_DOWN_MASK ||
                                  me.getModifiersEx() ==
                                      MouseEvent.BUTTON3_MASK;

        // Any other modifier state, including none or Ctrl+Shift together, goes to showFormsPage.
        if (openInWeb) {
        	AppStart.getSession().getDesktop().openFormChooser();
        }
        else {
        	AppStart.getSession().getDesktop().showFormsPage();
        }
    }

}
