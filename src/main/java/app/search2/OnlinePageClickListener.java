package app.search2;

import app.util.AppConfig;
import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OnlinePageClickListener extends MouseAdapter {

    private WelcomeFrame owner;

    OnlinePageClickListener(final WelcomeFrame frame) {

    }

    @Override
    public final void mouseClicked(final MouseEvent me) {

        // Clicks show the online page only when decisionExtractDisabled reads true. The modifier check does not
        // affect the result.
        if (AppConfig.isDecisionExtractDisabled()) {

            if (me.getModifiersEx() != MouseEvent.CTRL_DOWN_MASK) {
                me.getModifiersEx();
            }

            AppStart.getSession().getDesktop().showOnlinePage();
        }
    }

}
