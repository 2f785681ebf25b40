/*
 * Handles activated links in the frame's HTML pane. A description starting with "#" scrolls the
 * pane to the element with that id in the same document. Any other activated link goes to
 * AppUtils.openUrl as a URL string.
 */
package app.ui2;

import java.awt.Rectangle;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import app.util.AppUtils;

final class AnchorLinkListener implements HyperlinkListener {

    AnchorLinkListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if (HyperlinkEvent.EventType.ACTIVATED == e.getEventType()) {
            String dsc = e.getDescription();
            if (dsc != null && dsc.startsWith("#")) {
                Document d = panel.htmlPane.getDocument();
                if (d instanceof HTMLDocument) {
                    try {
                        HTMLDocument doc = (HTMLDocument) d;
                        // The text after "#" is the element id to look up, so "#sec2" looks up
                        // "sec2".
                        Element ancor = doc.getElement(dsc.substring(1));
                        Rectangle rect = panel.htmlPane.modelToView(ancor.getStartOffset());
                        if (rect != null) {
                            // Stretching the rectangle to the visible height makes
                            // scrollRectToVisible put the anchor at the top of the view, not
                            // merely somewhere in view.
                            rect.height = panel.htmlPane.getVisibleRect().height;
                            panel.htmlPane.scrollRectToVisible(rect);
                        }
                    } catch (Exception ex) {
                        // Any failure while locating the anchor or scrolling is logged, and the
                        // click is otherwise ignored.
                        AppUtils.logException(ex);
                    }
                }
            } else {
                AppUtils.openUrl(e.getURL().toString());
            }
        }
    }

    private DocumentFrame panel;
}
