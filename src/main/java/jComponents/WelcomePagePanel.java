/*
 * Document panel that takes its colors from the theme's welcome-page entries on every UI update,
 * applied after super.updateUI so they win over anything that call sets.
 */
package jComponents;

import app.license.UiResources;
import app.ui2.DocFrameType;
import app.view.DocumentPanel;

final class WelcomePagePanel
extends DocumentPanel {
    private DocumentViewPanel owner;

    WelcomePagePanel(DocumentViewPanel documentViewPanel, DocFrameType docFrameType) {
        super(docFrameType);
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        this.setBackground(UiResources.getColor("welcomePagesBackground"));
        this.setForeground(UiResources.getColor("welcomePagesForeground"));
    }
}
