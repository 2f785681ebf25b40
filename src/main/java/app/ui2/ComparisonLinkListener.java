package app.ui2;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The link host picks the action, compared case-insensitively. At most one of the three names
 * matches; unknown hosts do nothing.
 */
final class ComparisonLinkListener implements HyperlinkListener {

    ComparisonLinkListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            String type = url.getHost();
            if ("compared_up".equalsIgnoreCase(type)) {
                panel.docLoader.previousCompared();
            }

            if ("compared_down".equalsIgnoreCase(type)) {
                panel.docLoader.nextCompared();

            }

            // Clears the comparison, closes the content pane and refreshes the document, in that
            // order. The time-state event takes the page model out of its compared form.
            if ("compared_close".equalsIgnoreCase(type)) {
                panel.setModified(false);
                panel.setReadOnly(false);
                panel.contentPane.cancelSave();
                panel.onViewEvent(ViewEvent.TIMESTATE_CHANGED);
            }
        }
    }

    private DocumentFrame panel;
}
