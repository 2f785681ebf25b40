/*
 * Table-of-contents panel for a DocumentFrame: a caption row with expand and close icons above a
 * scrolled ContentsTree. The constructor calls buildLayout once. ExpandClickListener,
 * HideTocListener and TocResizeListener receive this panel and use its package-visible
 * contentTree, book, navigator and expandButtons. refreshExpansion and applyExpansion keep the
 * tree's expansion and the expand icon's state in step. updateUI recomputes the left viewport
 * inset returned by getIndent.
 */
package jComponents;

import app.license.AppState;
import app.license.UiResources;
import app.ui.SearchableComboBox;
import app.ui2.DocumentFrame;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.KodexTreeUI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class TocPanel extends JPanel {
    ContentsTree contentTree;
    DocumentFrame book;
    TocSplitPane navigator;
    private JScrollPane scrollPane = new JScrollPane();
    private int indent = 0;
    private JLabel closeLabel = new ScalableIconLabel(new SearchableComboBox("windowClose.png"));
    /**
     * Three icon and tooltip pairs; ExpandClickListener picks the tree action from the icon's
     * current state.
     */
    ExpandableIcon expandButtons = new ExpandableIcon(
            "expand1.png", "Lenyitás a legalsó szintig",
            "expand2.png", "Felhajtás (a kézzel lehajtott ágak kivételével)",
            "expand3.png", "Felhajtás alapnézetig");
    /**
     * Recorded by setUserExpanded and returned by isExpanded; it does not change the tree itself.
     */
    private boolean expanded = false;
    
    public TocPanel(DocumentFrame book, TocSplitPane navigator) {
        this.book = book;
        this.navigator = navigator;
        // The tree is created before buildLayout because the layout adds it to the scroll pane's
        // viewport.
        this.contentTree = new ContentsTree(this, book);
        buildLayout();
    }


    private void buildLayout() {
        setLayout(new BorderLayout());
        contentTree.setOpaque(false);
        scrollPane.getViewport().add(contentTree, null);
        scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(17, 100));
        scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(100, 17));
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setOpaque(true);
        // Both scroll bars always show, so the width from getViewportWidth does not shift when a
        // bar appears.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);


        JPanel centerPanel = new JPanel(new BorderLayout());

        JPanel commandPanel = new JPanel();
        JLabel tocCaption = new JLabel("Tartalomjegyzék:");


        tocCaption.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        centerPanel.add(tocCaption, BorderLayout.WEST);

        expandButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        expandButtons.addMouseListener(new ExpandClickListener(this));
        commandPanel.add(expandButtons);

        closeLabel.setToolTipText("Tartalomjegyzék elrejtése");
        closeLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        closeLabel.addMouseListener(new HideTocListener(this));
        commandPanel.add(closeLabel);
        
        centerPanel.add(commandPanel, BorderLayout.EAST);
        add(centerPanel, BorderLayout.NORTH);


        add(scrollPane, BorderLayout.CENTER);
        addComponentListener(new TocResizeListener(this));
        // updateUI runs again here because the superclass constructor's call came before
        // contentTree existed, which left the indent unset.
        updateUI();
    }

    public final void refreshExpansion() {
        // The project setting picks both the tree reload mode and the icon state, so the two stay
        // consistent.
        boolean useExpansions = AppStart.getSession().getSession().getProject().isTocFullyExpanded();
        contentTree.reload(useExpansions);
        if (useExpansions) {
            expandButtons.setFullyExpandedState();
        }
        else {
            expandButtons.setDefaultState();
        }
    }

    public final void applyExpansion(boolean expand) {
        // true expands every node and false collapses back to depth two, and each branch sets the
        // matching icon state.
        if (expand) {
            contentTree.expandAll();
            expandButtons.setFullyExpandedState();
        }
        else {
            contentTree.expandToDepthTwo();
            expandButtons.setDefaultState();
        }
    }

    public final int getIndent() {
        return indent;
    }
    
    public final int getViewportWidth() {
        if (scrollPane!=null) {
            return scrollPane.getViewport().getExtentSize().width;
        }
        else {
            return 0;
        }
    }

    public final void setUserExpanded(boolean expanded) {
        this.expanded = expanded;
        // The navigator is forced to this state only when AppState.isFlagE() is false.
        if (!AppState.isFlagE()) {
            navigator.setForced(expanded);
        }
    }

    public final boolean isExpanded() {
        return expanded;
    }


    @Override
    public final void updateUI() {
        super.updateUI();
        if (contentTree!=null) {
            // Any of the three KodexTreeUI variants gets a negative indent of one row offset: a
            // row offset of 16 gives -16, which pulls the content left through the viewport
            // border.
            if (contentTree.getUI() instanceof KodexTreeUI || contentTree.getUI() instanceof hu.beltelix.hvgorac.flat.KodexTreeUI || contentTree.getUI() instanceof hu.beltelix.hvgorac.darkflat.KodexTreeUI) {
                indent = -1*UiResources.getRowOffset(1);
            }
            else {
                indent = 0;
            }
            scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
        }
    }

    @Override
    public final void removeAll() {
        contentTree.reloadTree();
        super.removeAll();
    }
}
