/*
 * Routes activated links whose URL host is a step or close command for reverse links. Hosts ending
 * in "_up" or "_down" step: a prefix picks the LinkType for stepReverseLink, "n_" calls stepLink,
 * and the suffix gives the direction. Other hosts close the pane only if they equal
 * "reverse_close", ignoring case.
 */
package app.ui2;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.util.AppUtils;
import base.LinkType;

final class ReverseLinkListener implements HyperlinkListener {

    ReverseLinkListener(DocumentFrame panel) {
        this.panel = panel;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            String type = url.getHost();

            // Null or empty hosts are ignored.
            if (AppUtils.isNullOrEmpty(type)) {
                return;
            }

            // down is true for "_down" and false for "_up". So "prec_down" steps
            // REVERSE_PRECEDENT_LINK with down true, and "jsz_up" steps REVERSE_LAW_LINK with down
            // false.
            boolean down = type.endsWith("_down");
            if (type.endsWith("_up") || down) {
                // Prefixes match case-sensitively, and none is the start of another, so the order
                // of checks does not change which branch runs. A step host with an unknown prefix
                // does nothing.
                if (type.startsWith("jsz_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_LAW_LINK, down);
                    return;
                }

                if (type.startsWith("bh_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_BH_LINK, down);
                    return;
                }

                if (type.startsWith("prec_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_PRECEDENT_LINK, down);
                    return;
                }

                if (type.startsWith("bhgy_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_BHGY_LINK, down);
                    return;
                }

                if (type.startsWith("gvh_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_GVH_LINK, down);
                    return;
                }

                if (type.startsWith("k_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_COMMENTARY_LINK, down);
                    return;
                }

                if (type.startsWith("sz_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_PUBLICATION_LINK, down);
                    return;
                }

                if (type.startsWith("ind_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_JUSTIFICATION_LINK, down);
                    return;
                }

                if (type.startsWith("asz_")) {
                    panel.docLoader.stepReverseLink(LinkType.REVERSE_TAX_LINK, down);
                    return;
                }

                if (type.startsWith("n_")) {
                    panel.docLoader.stepLink(down);
                    return;
                }
            } else {
                if ("reverse_close".equalsIgnoreCase(type)) {
                    panel.reverseLinksPane.cancelSave();
                }
            }
        }
    }

    private DocumentFrame panel;
}
