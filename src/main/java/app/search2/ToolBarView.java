package app.search2;

import javax.swing.JToolBar;

final class ToolBarView extends JToolBar {

    private MainWindow owner;

    ToolBarView(MainWindow controller) {
        // JToolBar's constructor already calls updateUI(), before the owner is set, so the
        // owner's styling is applied by a second call here.
        this.owner = controller;
        updateUI();
    }

    /**
     * Runs on every look-and-feel change; restyles the toolbar's components after the base update.
     */
    @Override
    public final void updateUI() {
        setBackground(null);
        setOpaque(false);
        super.updateUI();
        if (owner == null) {
            return;
        }
        owner.applyToolBarStyle(getComponents());
        // The extra tool panel is optional; it is styled only when present.
        if (owner.extraToolPanel != null) {
            owner.applyToolBarStyle(new Object[]{owner.extraToolPanel.getComponent()});
        }
    }

}
