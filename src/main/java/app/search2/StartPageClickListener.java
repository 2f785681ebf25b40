/*
 * Any click on the component, with any button or modifiers, shows the desktop's start page through
 * the current session.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StartPageClickListener extends MouseAdapter {

    private WelcomeFrame owner;

    StartPageClickListener(final WelcomeFrame frame) {

    }

    @Override
    public final void mouseClicked(final MouseEvent me) {

        AppStart.getSession().getDesktop().showStartPage();
    }

}
