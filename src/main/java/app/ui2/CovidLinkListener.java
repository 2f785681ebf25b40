/*
 * Handles activated links whose URL host is "covid_jump" or "covid_close", ignoring case. A jump
 * navigates the frame to the document loader's current element. A close sets the project's
 * show-legend flag and cancels the aux pane's save.
 */
package app.ui2;

import enter.AppStart;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import base.DocElement;

final class CovidLinkListener implements HyperlinkListener {

    CovidLinkListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            String type = url.getHost();
            if ("covid_jump".equalsIgnoreCase(type)) {
                DocElement entry = panel.docLoader.currentElement();
                if (entry != null) {
                    panel.navigateToPage(entry);
                }
                // Returning here keeps a jump from reaching the close check. A null current
                // element makes the jump do nothing.
                return;
            }

            if ("covid_close".equalsIgnoreCase(type)) {
                AppStart.getSession().getSession().getProject().setShowLegend(true);
                panel.auxPane.cancelSave();
            }
        }
    }

    private DocumentFrame panel;
}
