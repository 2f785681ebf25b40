/*
 * Shows a floating bubble on the desktop's popup layer for a hovered element. It can show a bold
 * headline, a smaller subline and document tokens grouped into laid-out entries, plus buttons for
 * copying, searching, comparing and switching. showWithNode measures everything and stores the
 * sizes in contentWidth and contentHeight. position then places the bubble near the pointer and
 * sets originX and originY, which paint, dragTo and shouldStayOpen all read. A hover bubble
 * becomes interactive through activate, and close detaches it again; mouse handling routes through
 * handleMouseMove, handleClick and openLink, while copyToClipboard builds text from the same
 * tokens and groups.
 */
package app.bubble;

import base.DocElement;
import base.DocumentModel;
import base.Link;
import base.LinkType;

import enter.AppStart;

import app.HoverLinkHandler;

import app.license.AppState;
import app.license.UiResources;

import app.loader.YearRange;

import app.search2.MainWindow;

import app.ui.SearchableComboBox;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;

import app.view.DocumentLayout;
import app.view.RowLayouter;

import jComponents.ContextMenu;
import jComponents.MenuEntry;
import jComponents.ScalableIconLabel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The component is sized to the whole layered pane, so getWidth and getHeight are the pane's size
 * and bound every placement and drag. Only the rounded area it paints, plus the scroll pane, is
 * visible.
 */
public final class BubblePopup extends JComponent {
    private static final String TABLE_TOKEN = "TÁBLÁZAT";
    private static final String IMAGE_TOKEN = "KÉP";
    /**
     * Keys are headline strings that are not drawn as text; their mapped Color replaces the border
     * colour in paint.
     */
    private static final Map namedColors = new NamedColorMap();
    private static final int MAX_WIDTH = 350;
    private static final int MARGIN = 20;
    private static final int PADDING = 5;
	private static final int SPACING = 5;
	private static final int ORIGIN = 0;
    /**
     * Two groups of endings stripped from the last clause of a copied reference sentence: joining
     * words first, then punctuation. At most one ending per group is removed.
     */
    static final String[][] LIST_SEPARATORS = new String[][]{{" továbbá", " és", " valamint", " vagy", " illetve"}, {",", ";"}};
    /**
     * Holds the buttons and the laid-out entries, and is the view of scrollPane; its preferred
     * size is set from the measured content.
     */
    JComponent content = new BubbleContentPanel(this);
    private JButton copyTextButton = new BubbleButton("Szöveg másolása");
    private JButton searchButton = new BubbleButton("Keresés ezekben");
    ScalableIconLabel closeButton = new ScalableIconLabel(new SearchableComboBox("delete2.png"));
    private JButton compareButton = new BubbleButton("Összehasonlítás");
    private JButton switchButton = new BubbleButton("↖ Váltás ide");
    /**
     * Never scrolls horizontally, because every row is wrapped to the content width. It gets a
     * vertical bar only when the height is capped in showWithNode.
     */
    JScrollPane scrollPane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    String primaryTitle;
    String secondaryTitle;
    String headline;
    String subline;
    AttributedString headlineText;
    AttributedString sublineText;
    List tokens;
    List groups;
    Map groupLabels = new HashMap();
    DocumentModel host;
    /**
     * Entry the bubble was opened for; openLink searches its rows, and close clears its row
     * selection on the host canvas.
     */
    DocumentLayout currentEntry;
    /**
     * Set by updateActiveSpan only for a single repealed group token; when non-null the compare
     * and switch buttons are shown.
     */
    YearRange activeSpan;
    /**
     * Both sizes include the inner padding added at the end of layout, so the scroll pane is
     * placed 5 pixels in and made 10 pixels narrower than this width.
     */
    int contentWidth;
    int contentHeight;
    private MouseEvent anchorEvent;
    /**
     * Top-left of the inner background rectangle in this component's coordinates. The border is
     * painted 5 pixels outside it on every side.
     */
    int originX;
    int originY;
    /**
     * Starts at Long.MIN_VALUE, for which currentTimeMillis minus openedAt overflows to a negative
     * value. The elapsed-time checks therefore fail until the bubble is first laid out.
     */
    long openedAt = Long.MIN_VALUE;
    private boolean grayed = false;
    private boolean accessDenied = false;
    boolean clickOpens = false;
    /**
     * True only between activate and close; handleMouseMove and close behave differently for a
     * bubble that has been made interactive.
     */
    boolean shown = false;
    private boolean timerEnabled = false;
    private Timer hideTimer;
    private MouseAdapter popupListener;
    private MouseAdapter hoverListener;
    /**
     * Pointer position on screen that dragTo measures from; it must be set before the first dragTo
     * call.
     */
    Point dragOffset;
    /**
     * Link under the pointer from the last handleMouseMove, or null; handleClick and the context
     * menu act on it.
     */
    Link hoveredLink = null;
    /**
     * When non-null, the search button is shown and activate does nothing, so such a bubble stays
     * a passive hover.
     */
    DefaultMutableTreeNode node = null;
    ContextMenu contextMenu;
    BubbleStyle mode;
    HoverLinkHandler controller;

    /**
     * Builds the bubble hidden and detached, with its key bindings, listeners and the auto-hide
     * timer; showWithNode attaches it on first use.
     */
    public BubblePopup(BubbleStyle style) {
        this.mode = BubbleStyle.NORMAL;
        // Entry order matters: handleClick hides entries 0 to 2 when no link is hovered, and the
        // copy-visible-text entry at index 3 always stays.
        this.contextMenu = new ContextMenu(new MenuEntry[]{new MenuEntry("  " + OpenMode.NEW_WINDOW.getLabel()), new MenuEntry("  " + OpenMode.NEW_WINDOW_BACKGROUND.getLabel()), new MenuEntry("  " + OpenMode.WEB.getLabel()), new MenuEntry("  Képernyőn látható szöveg másolása")});
        this.controller = new HoverLinkHandler(this.content);
        this.mode = style;
        // In TITLE mode the copy button copies the title, and it stays visible even without group
        // labels.
        if (this.mode == BubbleStyle.TITLE) {
            this.copyTextButton.setText("Cím másolása");
        }

        this.content.add(this.closeButton);
        this.content.add(this.copyTextButton);
        this.content.add(this.searchButton);
        this.content.add(this.compareButton);
        this.content.add(this.switchButton);
        this.add(this.scrollPane);
        this.scrollPane.setOpaque(false);
        this.scrollPane.getViewport().setOpaque(false);
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(32);
        this.setFocusable(true);
        // Escape closes the bubble; like Ctrl/Cmd+C, it works only while this component has focus,
        // which activate requests.
        this.getInputMap().put(KeyStroke.getKeyStroke('\u001b', 0), "escape");
        this.getActionMap().put("escape", new CloseAction(this));
        // Modifier 4 is META_MASK and 2 is CTRL_MASK, so the copy shortcut uses Cmd on a Mac and
        // Ctrl elsewhere.
        this.getInputMap().put(KeyStroke.getKeyStroke('C', AppConfig.isMac ? 4 : 2), "copyToClipboard");
        this.getActionMap().put("copyToClipboard", new CopyAction(this));
        this.scrollPane.getVerticalScrollBar().addMouseListener(new PressListener(this));
        this.hoverListener = new MouseForwarder(this);
        this.popupListener = new MouseRouter(this);
        // Closes the bubble 9000 ms after activate when the timer is enabled; close restarts it
        // instead while the context menu is open.
        this.hideTimer = new Timer(9000, new CloseListener(this));
        this.contextMenu.addMenuListener(new MenuChoiceListener(this));
        this.content.addMouseMotionListener(this.hoverListener);
        this.content.addMouseListener(this.hoverListener);
        this.closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.closeButton.addMouseListener(new ClickCloseListener(this));
        this.copyTextButton.addActionListener(new CopyTextListener(this));
        this.searchButton.addActionListener(new OpenNodeListener(this));
        this.compareButton.addActionListener(new CompareListener(this));
        this.switchButton.addActionListener(new SwitchVersionListener(this));
    }

    /**
     * Same as showWithNode with no tree node, so the search button stays hidden and activate is
     * allowed.
     */
    public final void show(MouseEvent event, String primaryTitle, String secondaryTitle, String headline, String subline, List tokens, DocumentModel host, DocumentLayout entry, Cursor cursor, boolean timerEnabled, boolean clickOpens, boolean accessDenied, boolean grayed) {
        this.showWithNode(event, primaryTitle, secondaryTitle, headline, subline, tokens, host, entry, cursor, timerEnabled, clickOpens, accessDenied, grayed, (DefaultMutableTreeNode)null);
    }

    /**
     * Shows or updates the bubble for a mouse event. A null event is ignored. If nothing is left
     * to show, a visible bubble is closed. Layout is redone only when the text or tokens differ
     * from what is shown, so hovering the same item again only moves the bubble.
     */
    public final void showWithNode(MouseEvent event, String primaryTitle, String secondaryTitle, String headline, String subline, List tokens, DocumentModel host, DocumentLayout entry, Cursor cursor, boolean timerEnabled, boolean clickOpens, boolean accessDenied, boolean grayed, DefaultMutableTreeNode docNode) {
        if(event != null) {
            // There is something to show when a headline or subline is non-empty, tokens are
            // non-empty and a host model is given, or a tree node is given.
            if(!AppUtils.isNullOrEmpty(headline) || !AppUtils.isNullOrEmpty(subline) || tokens != null && !tokens.isEmpty() && host != null || docNode != null) {
                // Attached on first use at index 0 of the popup layer, sized to the whole layered
                // pane.
                if(this.getParent() == null) {
                    this.setSize(AppStart.getSession().getDesktop().getLayeredPane().getSize());
                    AppStart.getSession().getDesktop().getLayeredPane().add(this, JLayeredPane.POPUP_LAYER, 0);
                }

                this.setCursor(cursor);
                this.timerEnabled = timerEnabled;
                this.clickOpens = clickOpens;
                this.accessDenied = accessDenied;
                this.grayed = grayed;
                this.currentEntry = entry;
                this.primaryTitle = primaryTitle;
                this.secondaryTitle = secondaryTitle;
                this.node = docNode;
                this.setContext(host);
                // The literal string "null" counts as empty, the same as a null argument.
                String newSub = subline != null && !subline.equals("null") ? subline : "";
                String newHead = headline != null && !headline.equals("null") ? headline : "";
                // Tokens of type 38 and 37 are replaced in the caller's list by elements carrying
                // IMAGE_TOKEN or TABLE_TOKEN with type 39. Their start date, end date and code are
                // copied over, so span labels still work.
                if(tokens != null) {
                    for(int newTok = 0; newTok < tokens.size(); ++newTok) {
                        DocElement re = (DocElement)tokens.get(newTok);
                        DocElement r = null;
                        if(re.getType() == 38) {
                            r = new DocElement(IMAGE_TOKEN, (byte)39);
                        } else if(re.getType() == 37) {
                            r = new DocElement(TABLE_TOKEN, (byte)39);
                        }

                        if(r != null) {
                            r.setStartDate(re.getStartDate());
                            r.setEndDate(re.getEndDate());
                            r.setSszCode(re.getSszCode());
                            tokens.set(newTok, r);
                        }
                    }
                }

                // The comparison uses the already-normalised newHead and newSub, so a null
                // headline and an empty one count as equal here.
                if(!this.isVisible() || !AppUtils.equalsNullable(this.headline, newHead) || !AppUtils.equalsNullable(this.subline, newSub) || !AppUtils.equalsNullable(this.tokens, tokens)) {
                    // Resetting openedAt and scrolling to the top happen only for new content;
                    // refresh puts openedAt back afterwards.
                    this.openedAt = System.currentTimeMillis();
                    this.scrollPane.getVerticalScrollBar().setValue(0);
                    this.tokens = tokens;
                    this.groups = null;
                    this.groupLabels.clear();
                    this.headline = newHead;
                    this.subline = newSub;
                    // Needs this.tokens already assigned, since activeSpan is derived from the new
                    // tokens.
                    this.updateActiveSpan();
                    this.contentHeight = 0;
                    this.contentWidth = 0;
                    // A headline that is a key of namedColors is not drawn as text. paint uses its
                    // mapped Color as the border instead.
                    if(AppUtils.isNullOrEmpty(this.headline) || namedColors.containsKey(this.headline)) {
                        this.headlineText = null;
                    } else {
                        this.headlineText = new AttributedString(this.headline);
                        this.headlineText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaBold12());
                    }

                    if(AppUtils.isNullOrEmpty(this.subline)) {
                        this.sublineText = null;
                    } else {
                        this.sublineText = new AttributedString(this.subline);
                        this.sublineText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaPlain10());
                    }

                    // size and rightPad track the width and height of the last drawn line;
                    // layoutButton uses them to decide whether a button fits beside that line.
                    int size = 0;
                    int rightPad = 0;
                    // Space reserved for the close button, plus 10 pixels, on the first line only.
                    // It goes to the headline if there is one, otherwise the subline, otherwise
                    // the first entry.
                    int floatRight = this.closeButton.getPreferredSize().width + 10;
                    if(this.headlineText != null || this.sublineText != null) {
                        // Passing no Graphics only measures the lines; the wrapped lines come back
                        // as Dimensions.
                        List headLines = wrapLines(this.headlineText, (Graphics2D)null, 0.0F, 0.0F, floatRight);
                        if(this.headlineText != null) {
                            floatRight = 0;
                        }

                        Dimension headSize = totalSize(headLines);
                        List subLines = wrapLines(this.sublineText, (Graphics2D)null, 0.0F, 0.0F, floatRight);
                        if(this.sublineText != null) {
                            floatRight = 0;
                        }

                        Dimension subSize = totalSize(subLines);
                        Dimension lastLine = null;
                        // The last line comes from the subline if it has lines, else from the
                        // headline.
                        if(!subLines.isEmpty()) {
                            lastLine = (Dimension)subLines.get(subLines.size() - 1);
                        } else if(!headLines.isEmpty()) {
                            lastLine = (Dimension)headLines.get(headLines.size() - 1);
                        }

                        if(lastLine != null) {
                            size = lastLine.width;
                            rightPad = lastLine.height;
                        }

                        // A 5 pixel gap plus both text blocks; the width is the wider of the two.
                        this.contentHeight += 5 + subSize.height + headSize.height;
                        this.contentWidth = Math.max(headSize.width, subSize.width);
                    }

                    if(this.tokens != null) {
                        // Groups tokens into entries; each entry gets a span label when spanText
                        // finds one.
                        this.groups = DocumentModel.groupIntoEntries(this.tokens);
                        if(this.groups != null && !this.groups.isEmpty()) {
                            Iterator iterator = this.groups.iterator();

                            String label;
                            DocumentLayout group;
                            while(iterator.hasNext()) {
                                group = (DocumentLayout)iterator.next();
                                label = spanText(group);
                                if(label != null) {
                                    this.groupLabels.put(group, label);
                                }
                            }

                            // When every labelled entry has the same label, it is kept only on the
                            // last entry, so it appears once at the bottom. For example, three
                            // entries all labelled with the same span end up with one label.
                            Set labels = new HashSet(this.groupLabels.values());
                            if(labels.size() == 1) {
                                this.groupLabels.clear();
                                this.groupLabels.put(this.groups.get(this.groups.size() - 1), (String)labels.iterator().next());
                            }

                            iterator = this.groups.iterator();

                            while(iterator.hasNext()) {
                                group = (DocumentLayout)iterator.next();
                                // First pass wraps at 340 with no model, to find how wide the
                                // content really is.
                                RowLayouter.layoutRow(group, 0, 340, false, (DocumentModel)null, true, floatRight);
                                floatRight = 0;
                                // Entries stack vertically: each one's offset is the height used
                                // so far, and scrollToOffset scrolls to it later.
                                group.setPosition(-1);
                                group.setOffset(this.contentHeight);
                                this.contentHeight += group.getHeight();
                                // For an entry with fewer than two row offsets, the whole height
                                // counts as the last line; otherwise it is the gap between the
                                // last two offsets.
                                if(group.getRowOffsets().length < 2) {
                                    rightPad = group.getHeight();
                                } else {
                                    rightPad = group.getRowOffsets()[group.getRowOffsets().length - 1] - group.getRowOffsets()[group.getRowOffsets().length - 2];
                                }

                                int[] rowWidths = group.getRowWidths();
                                int rowCount = rowWidths.length;

                                // The loop keeps the widest row in contentWidth, while size ends
                                // up as the width of the last row.
                                for(int index = 0; index < rowCount; ++index) {
                                    int w = rowWidths[index];
                                    size = w;
                                    if(w > this.contentWidth) {
                                        this.contentWidth = w;
                                    }
                                }

                                // A label is drawn under its entry, with a 5 pixel gap; it then
                                // becomes the last line that buttons are placed beside.
                                label = (String)this.groupLabels.get(group);
                                if(label != null) {
                                    AttributedString labelText = new AttributedString(label);
                                    labelText.addAttribute(TextAttribute.FONT, UiResources.getNormalFont());
                                    Dimension labelSize = totalSize(wrapLines(labelText, (Graphics2D)null, 0.0F, 0.0F, 0));
                                    this.contentHeight += 5 + labelSize.height;
                                    size = labelSize.width;
                                    rightPad = labelSize.height + 5;
                                    if(labelSize.width > this.contentWidth) {
                                        this.contentWidth = labelSize.width;
                                    }
                                }
                            }

                            // If everything fits in less than 340, entries are laid out again at
                            // that narrower width, this time with the host model. The close-button
                            // space is reserved on the first entry only when there is no headline
                            // or subline.
                            if(this.contentWidth < 340) {
                                if(this.headlineText == null && this.sublineText == null) {
                                    floatRight = this.closeButton.getPreferredSize().width + 10;
                                }

                                iterator = this.groups.iterator();

                                while(iterator.hasNext()) {
                                    group = (DocumentLayout)iterator.next();
                                    RowLayouter.layoutRow(group, 0, this.contentWidth, false, this.host, true, floatRight);
                                    floatRight = 0;
                                }
                            }
                        }
                    }

                    Dimension deleteSize = this.closeButton.getPreferredSize();
                    // Close button sits at the top right, 5 pixels in, and never left of x 0.
                    this.closeButton.setBounds(Math.max(0, this.contentWidth - deleteSize.width - 5), 5, deleteSize.width, deleteSize.height);
                    // The copy button shows when some entry has a label, or in TITLE mode. The
                    // search button shows only with a tree node.
                    this.copyTextButton.setVisible(!this.groupLabels.isEmpty() || this.mode == BubbleStyle.TITLE);
                    this.searchButton.setVisible(this.node != null);
                    // Copy is placed before search, so search is laid out against the height that
                    // copy may already have grown.
                    this.layoutButton(this.copyTextButton, size, rightPad);
                    this.layoutButton(this.searchButton, size, rightPad);
                    this.compareButton.setVisible(this.activeSpan != null);
                    this.switchButton.setVisible(this.activeSpan != null);
                    // Compare and switch share a new bottom row, and the content is widened if the
                    // two buttons plus a 5 pixel gap need more room.
                    if(this.activeSpan != null) {
                        Dimension compareSize = this.compareButton.getPreferredSize();
                        Dimension sw = this.switchButton.getPreferredSize();
                        this.contentHeight += compareSize.height;
                        if(compareSize.width + 5 + sw.width > this.contentWidth) {
                            this.contentWidth = compareSize.width + 5 + sw.width;
                        }

                        this.compareButton.setBounds(0, Math.max(0, this.contentHeight - compareSize.height), compareSize.width, compareSize.height);
                        // Switch aligns its right edge with the last line's width, but never
                        // overlaps compare: its x is at least compare's width plus 5.
                        this.switchButton.setBounds(Math.max(compareSize.width + 5, size - sw.width), Math.max(0, this.contentHeight - sw.height), sw.width, sw.height);
                    }

                    this.contentHeight += 5;
                    // The full height becomes the content panel's preferred size before any cap,
                    // so the scroll pane can scroll through all of it.
                    this.content.setPreferredSize(new Dimension(this.contentWidth, this.contentHeight));
                    this.content.revalidate();
                    // Adds 10 pixels of horizontal padding around the scroll pane; position
                    // subtracts them back.
                    this.contentWidth += 10;
                    // The visible height is capped at half the pane height, and the width grows by
                    // 5 plus the scroll bar's width. For example, a 900 pixel pane with 600 pixels
                    // of content shows 450 and scrolls the rest.
                    if(this.contentHeight > this.getHeight() / 2) {
                        this.contentHeight = this.getHeight() / 2;
                        this.contentWidth += 5;
                        this.contentWidth = (int)((double)this.contentWidth + this.scrollPane.getVerticalScrollBar().getPreferredSize().getWidth());
                    }
                }

                // Runs on every call, including when the layout was kept, so the bubble follows
                // the latest pointer position.
                this.position(event);
                this.setVisible(true);
            } else if(this.isVisible()) {
                this.close();
            }
        }
    }

    /**
     * Recomputes the sizes and button bounds from the current headline, subline and tokens, in the
     * same steps as the layout block in showWithNode.
     */
    private void layoutContent() {
        this.contentHeight = 0;
        this.contentWidth = 0;
        if(AppUtils.isNullOrEmpty(this.headline) || namedColors.containsKey(this.headline)) {
            this.headlineText = null;
        } else {
            this.headlineText = new AttributedString(this.headline);
            this.headlineText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaBold12());
        }

        if(AppUtils.isNullOrEmpty(this.subline)) {
            this.sublineText = null;
        } else {
            this.sublineText = new AttributedString(this.subline);
            this.sublineText.addAttribute(TextAttribute.FONT, UiResources.getVerdanaPlain10());
        }

        int size = 0;
        int rightPad = 0;
        int floatRight = this.closeButton.getPreferredSize().width + 10;
        if(this.headlineText != null || this.sublineText != null) {
            List headLines = wrapLines(this.headlineText, (Graphics2D)null, 0.0F, 0.0F, floatRight);
            if(this.headlineText != null) {
                floatRight = 0;
            }

            Dimension headSize = totalSize(headLines);
            List subLines = wrapLines(this.sublineText, (Graphics2D)null, 0.0F, 0.0F, floatRight);
            if(this.sublineText != null) {
                floatRight = 0;
            }

            Dimension subSize = totalSize(subLines);
            Dimension lastLine = null;
            if(!subLines.isEmpty()) {
                lastLine = (Dimension)subLines.get(subLines.size() - 1);
            } else if(!headLines.isEmpty()) {
                lastLine = (Dimension)headLines.get(headLines.size() - 1);
            }

            if(lastLine != null) {
                size = lastLine.width;
                rightPad = lastLine.height;
            }

            this.contentHeight += 5 + subSize.height + headSize.height;
            this.contentWidth = Math.max(headSize.width, subSize.width);
        }

        // Entries are regrouped from the current tokens, and labels are collected the same way as
        // in showWithNode.
        if(this.tokens != null) {
            this.groups = DocumentModel.groupIntoEntries(this.tokens);
            if(this.groups != null && !this.groups.isEmpty()) {
                Iterator iterator = this.groups.iterator();

                String label;
                DocumentLayout entry;
                while(iterator.hasNext()) {
                    entry = (DocumentLayout)iterator.next();
                    label = spanText(entry);
                    if(label != null) {
                        this.groupLabels.put(entry, label);
                    }
                }

                Set labels = new HashSet(this.groupLabels.values());
                if(labels.size() == 1) {
                    this.groupLabels.clear();
                    this.groupLabels.put(this.groups.get(this.groups.size() - 1), (String)labels.iterator().next());
                }

                iterator = this.groups.iterator();

                while(iterator.hasNext()) {
                    entry = (DocumentLayout)iterator.next();
                    // First pass at 340 with no model. If the content turns out narrower, a second
                    // pass wraps the entries at the measured width with the host model.
                    RowLayouter.layoutRow(entry, 0, 340, false, (DocumentModel)null, true, floatRight);
                    floatRight = 0;
                    entry.setPosition(-1);
                    entry.setOffset(this.contentHeight);
                    this.contentHeight += entry.getHeight();
                    if(entry.getRowOffsets().length < 2) {
                        rightPad = entry.getHeight();
                    } else {
                        rightPad = entry.getRowOffsets()[entry.getRowOffsets().length - 1] - entry.getRowOffsets()[entry.getRowOffsets().length - 2];
                    }

                    int[] rowWidths = entry.getRowWidths();
                    int rowCount = rowWidths.length;

                    for(int index = 0; index < rowCount; ++index) {
                        int w = rowWidths[index];
                        size = w;
                        if(w > this.contentWidth) {
                            this.contentWidth = w;
                        }
                    }

                    label = (String)this.groupLabels.get(entry);
                    if(label != null) {
                        AttributedString labelText = new AttributedString(label);
                        labelText.addAttribute(TextAttribute.FONT, UiResources.getNormalFont());
                        Dimension labelSize = totalSize(wrapLines(labelText, (Graphics2D)null, 0.0F, 0.0F, 0));
                        this.contentHeight += 5 + labelSize.height;
                        size = labelSize.width;
                        rightPad = labelSize.height + 5;
                        if(labelSize.width > this.contentWidth) {
                            this.contentWidth = labelSize.width;
                        }
                    }
                }

                if(this.contentWidth < 340) {
                    if(this.headlineText == null && this.sublineText == null) {
                        floatRight = this.closeButton.getPreferredSize().width + 10;
                    }

                    iterator = this.groups.iterator();

                    while(iterator.hasNext()) {
                        entry = (DocumentLayout)iterator.next();
                        RowLayouter.layoutRow(entry, 0, this.contentWidth, false, this.host, true, floatRight);
                        floatRight = 0;
                    }
                }
            }
        }

        Dimension deleteSize = this.closeButton.getPreferredSize();
        this.closeButton.setBounds(Math.max(0, this.contentWidth - deleteSize.width - 5), 5, deleteSize.width, deleteSize.height);
        this.copyTextButton.setVisible(!this.groupLabels.isEmpty() || this.mode == BubbleStyle.TITLE);
        this.searchButton.setVisible(this.node != null);
        this.layoutButton(this.copyTextButton, size, rightPad);
        this.layoutButton(this.searchButton, size, rightPad);
        this.compareButton.setVisible(this.activeSpan != null);
        this.switchButton.setVisible(this.activeSpan != null);
        if(this.activeSpan != null) {
            Dimension compareSize = this.compareButton.getPreferredSize();
            Dimension sw = this.switchButton.getPreferredSize();
            this.contentHeight += compareSize.height;
            if(compareSize.width + 5 + sw.width > this.contentWidth) {
                this.contentWidth = compareSize.width + 5 + sw.width;
            }

            this.compareButton.setBounds(0, Math.max(0, this.contentHeight - compareSize.height), compareSize.width, compareSize.height);
            this.switchButton.setBounds(Math.max(compareSize.width + 5, size - sw.width), Math.max(0, this.contentHeight - sw.height), sw.width, sw.height);
        }

        this.contentHeight += 5;
        this.content.setPreferredSize(new Dimension(this.contentWidth, this.contentHeight));
        this.content.revalidate();
        this.contentWidth += 10;
        // Caps the visible height at half the pane, widening for the scroll bar, as in
        // showWithNode.
        if(this.contentHeight > this.getHeight() / 2) {
            this.contentHeight = this.getHeight() / 2;
            this.contentWidth += 5;
            this.contentWidth = (int)((double)this.contentWidth + this.scrollPane.getVerticalScrollBar().getPreferredSize().getWidth());
        }
    }

    /**
     * Places a visible button at the right edge and at the bottom of the content so far, growing
     * contentHeight as needed. preferredWidth and preferredHeight are the width and height of the
     * last line.
     */
    private void layoutButton(JButton button, int preferredWidth, int preferredHeight) {
        if(button != null && button.isVisible()) {
            Dimension dim = button.getPreferredSize();
            // With no content at all, the button alone forms the first row, with 5 pixels of
            // padding.
            if(this.contentHeight == 0 && preferredWidth == 0 && preferredHeight == 0) {
                this.contentHeight = dim.height + 5;
            } else if(preferredWidth + dim.width + 5 > this.contentWidth) {
                this.contentHeight += dim.height;
            } else if(preferredHeight < dim.height) {
                this.contentHeight += dim.height - preferredHeight;
            }

            if(this.contentWidth == 0) {
                this.contentWidth = dim.width;
            }

            // The bottom edge of the button is aligned with the current contentHeight, and both
            // coordinates are clamped at 0.
            button.setBounds(Math.max(0, this.contentWidth - dim.width), Math.max(0, this.contentHeight - dim.height), dim.width, dim.height);
        }
    }

    public final boolean isSearchVisible() {
        return this.searchButton.isVisible();
    }

    /**
     * Redraws with new tokens and model while keeping the anchor, titles, flags and cursor. It
     * keeps openedAt too, so the stay-open timing is not restarted.
     */
    public final void refresh(List toks, DocumentModel docModel, boolean accessDenied) {
        long prevOpenedAt = this.openedAt;
        this.show(this.anchorEvent, this.primaryTitle, this.secondaryTitle, this.headline, this.subline, toks, docModel, this.currentEntry, this.getCursor(), this.timerEnabled, this.clickOpens, accessDenied, this.grayed);
        this.openedAt = prevOpenedAt;
    }

    /**
     * Scrolls to the first entry that contains the given offset, at that entry's y offset; if no
     * entry matches, nothing moves.
     */
    public final void scrollToOffset(int offset) {
        if(this.groups != null) {
            Iterator iterator = this.groups.iterator();

            while(iterator.hasNext()) {
                DocumentLayout entry = (DocumentLayout)iterator.next();
                if(entry.contains(offset)) {
                    int rowOffset = entry.getOffset();
                    int currentPos = this.scrollPane.getVerticalScrollBar().getValue();
                    // A move under 30 pixels is one deferred jump; longer moves are split into 10
                    // animated steps.
                    if(Math.abs(rowOffset - currentPos) < 30) {
                        SwingUtilities.invokeLater(new ScrollRunnable(this, rowOffset));
                    } else {
                        // Steps use integer division and the last step is the exact target. From 0
                        // to 205 the delta is 20, giving 20, 40, … 180 and then 205.
                        int delta = (rowOffset - currentPos) / 10;
                        int[] steps = new int[10];

                        for(int i = 0; i < 9; ++i) {
                            steps[i] = currentPos + (i + 1) * delta;
                        }

                        steps[9] = rowOffset;
                        (new ScrollAnimator(this, steps)).start();
                    }

                    return;
                }
            }

        }
    }

    /**
     * Same stepping as scrollToOffset, but to a given y.
     */
    private void scrollTo(int y) {
        int currentPos = this.scrollPane.getVerticalScrollBar().getValue();
        if(Math.abs(y - currentPos) < 30) {
            SwingUtilities.invokeLater(new ScrollRunnable(this, y));
        } else {
            int delta = (y - currentPos) / 10;
            int[] steps = new int[10];

            for(int i = 0; i < 9; ++i) {
                steps[i] = currentPos + (i + 1) * delta;
            }

            steps[9] = y;
            (new ScrollAnimator(this, steps)).start();
        }
    }

    /**
     * Puts the bubble below and right of the pointer, moving it to stay inside the pane, then
     * places the scroll pane. Does nothing while detached.
     */
    public final void position(MouseEvent event) {
        if(this.getParent() != null) {
            // Z-order 0 brings this bubble in front of other popups in the same layer.
            this.getParent().setComponentZOrder(this, 0);
            // The event is stored as the anchor that shouldStayOpen and refresh use.
            this.anchorEvent = event;
            Point point = event.getLocationOnScreen();
            Point layeredOrigin = this.getParent().getLocationOnScreen();
            int pointX = point.x - layeredOrigin.x;
            int pointY = point.y - layeredOrigin.y;
            // The outer rectangle starts 5 left of the pointer and 15 below it, sized with the
            // border. For example, a pointer at (100, 200) with content 300×100 gives (95, 215,
            // 310, 110).
            Rectangle r = new Rectangle(pointX - 5, pointY + 20 - 5, this.contentWidth + 10, this.contentHeight + 10);
            // Too far right: the bubble is pushed left to the pane's edge. With a 350 pixel pane,
            // the example above moves to x 40.
            if(r.getMaxX() > (double)this.getWidth()) {
                r.setLocation((int)((double)this.getWidth() - r.getWidth()), r.y);
            }

            // Too low: the bubble moves to the pane's bottom and 20 to the right, off the pointer.
            if(r.getMaxY() > (double)this.getHeight()) {
                r.setLocation(r.x + 20, (int)((double)this.getHeight() - r.getHeight()));
            }

            // If that shift ran past the right edge, the bubble goes to the right edge and above
            // the pointer instead.
            if(r.getMaxX() > (double)this.getWidth()) {
                r.setLocation((int)((double)this.getWidth() - r.getWidth()), (int)((double)pointY - 20.0D - r.getHeight()));
            }

            // Still above the top: the bubble goes left of the pointer and down to the bottom
            // edge.
            if(r.getY() < 0.0D) {
                r.setLocation((int)((double)pointX - 5.0D - r.getWidth() - 20.0D), (int)((double)this.getHeight() - r.getHeight()));
            }

            // The inner origin is 5 inside the outer rectangle; in the example it becomes (45,
            // 220), with the scroll pane at (50, 220) sized 290×100.
            this.originX = r.x + 5;
            this.originY = r.y + 5;
            this.scrollPane.setBounds(this.originX + 5, this.originY, this.contentWidth - 10, this.contentHeight);
            this.scrollPane.revalidate();
            this.scrollPane.repaint();
            this.repaint();
        }

    }

    /**
     * Returns the span shared by all non-group rows of an entry, in brackets. It returns null when
     * no row carries real text or there are no such rows.
     */
    private static String spanText(DocumentLayout entry) {
        boolean hasText = false;
        YearRange r = null;
        DocElement[] rows = entry.getRows();
        int rowCount = rows.length;

        for(int index = 0; index < rowCount; ++index) {
            DocElement tok = rows[index];
            if(!AppState.isGroupType(tok.getType())) {
                if(r == null) {
                    r = new YearRange(tok.getStartDate(), tok.getEndDate());
                } else {
                    // Intersects the ranges by keeping the latest start and earliest end. Rows
                    // spanning 2010–2015 and 2012–2020 give 2012–2015.
                    if(tok.getStartDate() > r.getFrom()) {
                        r = new YearRange(tok.getStartDate(), r.getTo());
                    }

                    if(tok.getEndDate() < r.getTo()) {
                        r = new YearRange(r.getFrom(), tok.getEndDate());
                    }
                }

                // Only rows that are not notes, not structural, not blank and not of type 74 or 35
                // count as text.
                if(!AppState.isNoteRecord(tok) && !AppState.isStructuralType(tok.getType(), true) && !tok.isBlank() && tok.getType() != 74 && tok.getType() != 35) {
                    hasText = true;
                }
            }
        }

        return hasText && r != null?"[" + r.toString() + "]":null;
    }

    /**
     * Height is the sum of the line heights and width is the widest line; an empty list gives 0×0.
     */
    static Dimension totalSize(List dimensions) {
        Dimension result = new Dimension(0, 0);

        for(Iterator iterator = dimensions.iterator(); iterator.hasNext(); ) {
            Dimension d = (Dimension)iterator.next();
            result.height = (int)((double)result.height + d.getHeight());
            int width = (int)d.getWidth();
            if(result.width < width) {
                result.width = width;
            }
        }

        return result;
    }

    /**
     * Wraps text to 340 plus floatRight pixels per line and returns one Dimension per line. When
     * g2d is non-null, it also draws each line at baseline y plus the ascent. A null text gives an
     * empty list.
     */
    static List wrapLines(AttributedString text, Graphics2D g2d, float x, float y, int floatRight) {
        LinkedList dimensions = new LinkedList();
        if(text == null) {
            return dimensions;
        } else {
            LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), AppState.getFontContext());
            float posY = y;

            while(true) {
                // Only the first line gets the extra floatRight width, because floatRight is
                // zeroed after each line.
                int wrapWidth = 340 + floatRight;
                TextLayout layout = measurer.nextLayout((float)wrapWidth);
                if(layout == null) {
                    break;
                }

                int ascent = (int)Math.ceil((double)layout.getAscent());
                int descent = (int)Math.ceil((double)layout.getDescent());
                posY += (float)ascent;
                if(g2d != null) {
                    layout.draw(g2d, x, posY);
                }

                posY += (float)descent;
                // The first line's reported width includes floatRight. With floatRight 30 and 200
                // pixels of text, the line counts as 230 wide.
                dimensions.add(new Dimension(layout.getPixelBounds(AppState.getFontContext(), 0.0F, 0.0F).width + floatRight, ascent + descent));
                floatRight = 0;
            }

            return dimensions;
        }
    }

    /**
     * Also passes the model to the hover controller, so link hovers inside the bubble use the same
     * page.
     */
    public final void setContext(DocumentModel model) {
        this.host = model;
        this.controller.setPageState(this.host);
    }

    public final boolean isShown() {
        return this.shown;
    }

    /**
     * Turns a passive hover bubble into an interactive one. The listeners then cover the whole
     * pane, focus is taken for the key bindings, and the auto-hide timer starts when enabled.
     * Bubbles with a tree node stay passive.
     */
    public final void activate() {
        if(this.node != null) {
            return;
        }

        this.shown = true;
        if(this.timerEnabled) {
            this.hideTimer.start();
        }

        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.addMouseWheelListener(this.popupListener);
        this.addMouseMotionListener(this.popupListener);
        this.addMouseListener(this.popupListener);
        this.requestFocus();
        this.repaint();
    }

    // True when the pointer stays put or heads from the anchor point towards the bubble.
    public final boolean shouldStayOpen(MouseEvent event) {
        // Applies only to click-opening bubbles that are visible and anchored; while openedAt is
        // still Long.MIN_VALUE the elapsed time overflows negative and this returns false.
        if(this.clickOpens && System.currentTimeMillis() - this.openedAt >= 0L && this.isVisible() && this.anchorEvent != null && event != null) {
            // The bubble's outer bounds, matching what paint fills.
            Rectangle bounds = new Rectangle(this.originX - 5, this.originY - 5, this.contentWidth + 10, this.contentHeight + 10);
            Point start = SwingUtilities.convertPoint(this.anchorEvent.getComponent(), this.anchorEvent.getPoint(), this);
            Point current = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), this);
            if(start.equals(current)) {
                return true;
            }

            // A pointer outside the bubble whose path from the anchor already crossed it has
            // passed over or beyond it, so it returns false.
            if(!bounds.contains(current) && bounds.intersectsLine(new Line2D.Double(start, current))) {
                return false;
            }

            int dx = current.x - start.x;
            int dy = current.y - start.y;
            // The direction from the anchor is extended 100 times. For example, an anchor at (0,0)
            // and pointer at (2,1) aim to (200,100), which crosses a bubble spanning x 100–200 and
            // y 40–80, so it returns true.
            if(bounds.intersectsLine(new Line2D.Double(start, new Point(start.x + dx * 100, start.y + dy * 100)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hides and detaches the bubble, stops the timer and hover, and removes the listeners. While
     * the context menu is showing it only restarts a running timer and stays open.
     */
    public final void close() {
        if(this.contextMenu.isShowing()) {
            if(this.hideTimer.isRunning()) {
                this.hideTimer.restart();
            }

            return;
        }

        this.controller.closeHover(true);
        this.hoveredLink = null;
        this.hideTimer.stop();
        this.removeMouseWheelListener(this.popupListener);
        this.removeMouseMotionListener(this.popupListener);
        this.removeMouseListener(this.popupListener);
        this.setVisible(false);
        AppStart.getSession().getDesktop().getLayeredPane().remove(this);
        // Focus goes back to the selected internal frame only when this bubble had been activated
        // and no other popup remains in the layer.
        if(this.shown && AppStart.getSession().getDesktop().getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER.intValue()).length == 0) {
            AppStart.getSession().getDesktop();
            MainWindow.getDesktopPane().getSelectedFrame().requestFocus();
        }

        this.shown = false;
        this.anchorEvent = null;
        // The host's canvas clears the colouring of the entry the closed bubble showed.
        if(this.host != null && this.host.getCanvas() != null) {
            this.host.getCanvas().clearRowSelection(this.currentEntry);
        }
    }

    /**
     * A passive bubble closes on movement unless it opens on click and its open time has passed.
     * The first link under the pointer in any entry is then handed to the hover controller; null
     * clears the hover.
     */
    void handleMouseMove(MouseEvent event) {
        if(!this.shown && (!this.clickOpens || System.currentTimeMillis() - this.openedAt < 0L)) {
            this.close();
        }

        if(this.groups != null) {
            int x = event.getX();
            int y = event.getY();
            DocumentLayout hitEntry = null;
            Iterator iterator = this.groups.iterator();

            while(iterator.hasNext()) {
                DocumentLayout entry = (DocumentLayout)iterator.next();
                // The search stops at the first entry that yields any link, even when that link is
                // then dropped.
                this.hoveredLink = DocumentLayout.linkAt(entry, x, y, false);
                if(this.hoveredLink == null) {
                    continue;
                }

                // Unit links are dropped, so they neither hover nor open.
                if(this.hoveredLink.getType() == LinkType.UNIT_LINK) {
                    this.hoveredLink = null;
                } else {
                    hitEntry = entry;
                }

                break;
            }

            this.controller.showLinkHover(event, this.hoveredLink, hitEntry);
        }
    }

    /**
     * Left click opens an accessible hovered link in the configured mode; right click shows the
     * context menu. In TITLE mode, clicks are ignored when both titles are equal.
     */
    void handleClick(MouseEvent event) {
        if(this.mode == BubbleStyle.TITLE && this.primaryTitle != null && this.primaryTitle.equals(this.secondaryTitle)) {
            return;
        }

        switch(event.getButton()) {
            case 1:
                if(this.hoveredLink != null && AppConfig.isLinkAccessible(this.hoveredLink)) {
                    this.openLink(this.hoveredLink, OpenMode.fromSettings());
                    return;
                }
                break;
            case 3:
                // The three open entries are shown only with a link; the copy entry is always
                // available.
                this.contextMenu.setHandler(this.hoveredLink);
                this.contextMenu.getComponent(0).setVisible(this.hoveredLink != null);
                this.contextMenu.getComponent(1).setVisible(this.hoveredLink != null);
                this.contextMenu.getComponent(2).setVisible(this.hoveredLink != null);
                this.contextMenu.show(event.getComponent(), event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    /**
     * Moves the bubble by the pointer's travel since dragOffset, keeping it fully inside the pane.
     */
    void dragTo(MouseEvent event) {
        Rectangle r = new Rectangle(this.originX + event.getXOnScreen() - this.dragOffset.x - 5, this.originY + event.getYOnScreen() - this.dragOffset.y - 5, this.contentWidth + 10, this.contentHeight + 10);
        if(r.getX() < 0.0D) {
            r.setLocation(0, r.y);
        } else if(r.getMaxX() > (double)this.getWidth()) {
            r.setLocation((int)((double)this.getWidth() - r.getWidth()), r.y);
        }

        if(r.getY() < 0.0D) {
            r.setLocation(r.x, 0);
        } else if(r.getMaxY() > (double)this.getHeight()) {
            r.setLocation(r.x, (int)((double)this.getHeight() - r.getHeight()));
        }

        // dragOffset moves by the distance actually applied, so after a clamp the next event
        // measures from where the bubble really went, not from where the pointer is.
        this.dragOffset.x += r.x + 5 - this.originX;
        this.dragOffset.y += r.y + 5 - this.originY;
        this.originX = r.x + 5;
        this.originY = r.y + 5;
        this.scrollPane.setLocation(this.originX + 5, this.originY);
        this.repaint();
    }

    /**
     * Handles a link in three ways: an external link goes to the browser, a link into the shown
     * document scrolls locally, and any other accessible link opens a document.
     */
    final void openLink(Link link, OpenMode openMode) {
        // External links open in the browser when it is enabled, using the link text when the
        // label (the URL) is empty. The bubble closes either way.
        if(link.getType() == LinkType.EXTERNAL_HTML) {
            if(AppConfig.isBrowserEnabled()) {
                AppUtils.openUrl(AppUtils.isNotEmpty(link.getLabel()) ? link.getLabel() : link.getLinkText());
            }

            this.close();
            return;
        }

        // A link into the shown document navigates there directly
        if(!openMode.isNewWindow() && this.host != null && link.getSourceId() == this.host.getContext().getDocumentKey()) {
            DocElement target = null;
            // The target is the last non-group row of the current entry; with no such row, the
            // local path is skipped.
            DocElement[] rows = this.currentEntry.getRows();
            int rowCount = rows.length;

            for(int index = 0; index < rowCount; ++index) {
                DocElement row = rows[index];
                if(!AppState.isGroupType(row.getType())) {
                    target = row;
                }
            }

            if(target != null) {
                // The local link keeps the source and target ids but uses the normal type and the
                // chosen row, and the view scrolls relative to the entry's offset.
                Link localLink = new Link(target, LinkType.NORMAL_LINK, 0, link.getSourceId(), link.getTargetId());
                this.host.getView().scrollToLink(localLink, this.currentEntry.getOffset());
                this.close();
                return;
            }
        }

        if(AppConfig.isLinkAccessible(link)) {
            YearRange range = null;
            // A group-type target opens at its own start year. Otherwise the host's display cursor
            // is used; without a host, no range is passed.
            if(AppState.isGroupType(link.getDocument().getType())) {
                short start = link.getDocument().getStartDate();
                range = new YearRange(start, start);
            } else if(this.host != null) {
                range = this.host.getDisplayCursor();
            }

            // The bubble stays open for background opens, and when subtitles are shown.
            if(!openMode.isBackground() && !AppStart.getSession().getSession().getProject().isShowSubtitles()) {
                this.close();
            }

            AppStart.getSession().openDocumentWithOptions(link.getSourceId(), link.getTargetId(), range != null ? new YearRange[]{range} : null, false, link, openMode, null, null);
        }
    }

    /**
     * Copies text to the system clipboard: a title or the headline and subline, then either a
     * joined reference sentence or one line per entry. Leading and trailing whitespace is trimmed.
     */
    void copyToClipboard(boolean exactText) {
        StringBuilder builder = new StringBuilder();
        String NEWLINE = System.getProperty("line.separator");
        // exactText uses secondaryTitle and primaryTitle otherwise; a title replaces the headline
        // and subline.
        String title = exactText?this.secondaryTitle:this.primaryTitle;
        if(AppUtils.isNotEmpty(title)) {
            builder.append(title).append(" ");
        } else {
            if(AppUtils.isNotEmpty(this.headline)) {
                builder.append(this.headline).append(NEWLINE);
            }

            if(AppUtils.isNotEmpty(this.subline)) {
                builder.append(this.subline).append(NEWLINE);
            }
        }

        Iterator iterator;
        if(this.groups != null) {
            int noteCount = 0;
            int subCount = 0;

            boolean isAlpont;
            DocElement ellipsis;
            for(iterator = this.groups.iterator(); iterator.hasNext(); ) {
                DocumentLayout group = (DocumentLayout)iterator.next();
                // Counts note groups whose last row is not type 74, and how many of them start
                // with a type 21 row.
                if(AppState.isNoteRecord(group.getRows()[0]) && group.getRows()[group.getRows().length - 1].getType() != 74) {
                    ++noteCount;
                    if(group.getRows()[0].getType() == 21) {
                        ++subCount;
                    }
                }
            }

            // A sentence is built only for exact copies with one note group, or two where one
            // starts with type 21. Otherwise entries are listed line by line.
            if(exactText && (noteCount == 1 || noteCount == 2 && subCount == 1)) {
                StringBuilder sentence = new StringBuilder();
                boolean afterPont = false;
                isAlpont = false;
                boolean referenceStarted = false;

                for(int i = 0; i < this.tokens.size(); ++i) {
                    ellipsis = (DocElement)this.tokens.get(i);
                    if(AppState.isStructuralElement(ellipsis, true)) {
                        if(this.mode != BubbleStyle.NORMAL) {
                            builder.append(ellipsis.getText()).append(" ");
                        }
                    } else if(AppState.isNoteRecord(ellipsis)) {
                        builder.append(ellipsis.getText()).append(" ");
                        if(!ellipsis.isSpecialParagraph()) {
                            // Unparenthesised notes get "pont" the first time and "alpont" every
                            // time after; a note in parentheses gets "bekezdés", and special
                            // paragraphs get no suffix.
                            if(!ellipsis.getText().startsWith("(") || !ellipsis.getText().endsWith(")")) {
                                if(!afterPont && !isAlpont) {
                                    afterPont = true;
                                } else {
                                    isAlpont = true;
                                    afterPont = false;
                                }

                                builder.append(isAlpont?"alpont ":"pont ");
                            } else {
                                builder.append("bekezdés ");
                            }
                        }
                    } else {
                        String text;
                        if((text = ellipsis.getText()) != null) {
                            if(referenceStarted) {
                                // After the reference has started, a comma goes before the
                                // trailing space when a token starts with "ha", "amel", "ami" or
                                // "aki". Char 44 is ',' and prevents a double comma.
                                if((text.equals("ha") || text.startsWith("ha ") || text.startsWith("amel") || text.startsWith("ami") || text.startsWith("aki")) && sentence.charAt(sentence.length() - 2) != 44) {
                                    sentence.insert(sentence.length() - 1, ',');
                                }
                            } else if(!text.startsWith("[") || !text.endsWith("]")) {
                                sentence.append("szerint ");
                                if(AppUtils.isNotEmpty(text) && !text.startsWith("Alaptörvény") && (text.length() < 2 || !Character.isUpperCase(text.charAt(1)))) {
                                    text = Character.toLowerCase(text.charAt(0)) + text.substring(1);
                                }

                                referenceStarted = true;
                            }

                            // The last clause, or the one before a trailing pair found by
                            // endsWithQuotedToken, or one before another note in alpont mode,
                            // loses a list ending. For example, "fizet, vagy" becomes "fizet," and
                            // then "fizet".
                            if(i == this.tokens.size() - 1 || i == this.tokens.size() - 2 && this.endsWithQuotedToken() || isAlpont && i < this.tokens.size() - 1 && AppState.isNoteRecord((DocElement)this.tokens.get(i + 1))) {
                                String[][] separatorGroups = LIST_SEPARATORS;
                                int groupCount = separatorGroups.length;

                                for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                                    String[] separators = separatorGroups[groupIndex];
                                    int separatorCount = separators.length;

                                    for(int separatorIndex = 0; separatorIndex < separatorCount; ++separatorIndex) {
                                        String separator = separators[separatorIndex];
                                        if(text.endsWith(separator)) {
                                            text = text.substring(0, text.length() - separator.length());
                                            text = text.trim();
                                            break;
                                        }
                                    }
                                }
                            } else if(afterPont && i < this.tokens.size() - 1 && AppState.isNoteRecord((DocElement)this.tokens.get(i + 1)) && text.charAt(text.length() - 1) == 59) {
                                text = text.substring(0, text.length() - 1);
                            }

                            sentence.append(text).append(" ");
                        }
                    }
                }

                builder.append(sentence);
            } else {
                iterator = this.groups.iterator();

                while(iterator.hasNext()) {
                    DocumentLayout entry = (DocumentLayout)iterator.next();
                    // In an exact NORMAL copy, entries starting with a structural element are
                    // skipped.
                    if(!exactText || this.mode != BubbleStyle.NORMAL || !AppState.isStructuralElement(entry.getRows()[0], true)) {
                        // A single type 40 row is copied as its raw text; other entries use
                        // getText(true).
                        if(entry.getRows().length == 1 && entry.getRows()[0].getType() == 40) {
                            builder.append(entry.getRows()[0].getText()).append(NEWLINE);
                        } else {
                            builder.append(entry.getText(true)).append(NEWLINE);
                        }
                    }
                }
            }
        }

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(builder.toString().trim()), null);
    }

    /**
     * True when the last three tokens are an unparenthesised, non-special note followed by two
     * type 39 tokens, the last of which is not wrapped in double quotes. Fewer than three tokens
     * give false.
     */
    private boolean endsWithQuotedToken() {
        if(this.tokens.size() < 3) {
            return false;
        } else {
            DocElement first = (DocElement)this.tokens.get(this.tokens.size() - 3);
            if(AppState.isNoteRecord(first) && !first.isSpecialParagraph() && (!first.getText().startsWith("(") || !first.getText().endsWith(")"))) {
                DocElement second = (DocElement)this.tokens.get(this.tokens.size() - 2);
                if(second.getType() != 39) {
                    return false;
                } else {
                    DocElement third = (DocElement)this.tokens.get(this.tokens.size() - 1);
                    if(third.getType() == 39 && (!third.getText().startsWith("\"") || !third.getText().endsWith("\""))) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Sets activeSpan only for a single repealed group token: the host context entry whose start
     * equals the token's start date. It needs a host whenever that case occurs.
     */
    private void updateActiveSpan() {
        this.activeSpan = null;
        if(this.tokens != null && this.tokens.size() == 1) {
            DocElement token = (DocElement)this.tokens.get(0);
            if(AppState.isGroupType(token.getType()) && token.isRepealed()) {
                Iterator iterator = this.host.getContext().getEntries().iterator();

                while(iterator.hasNext()) {
                    YearRange r = (YearRange)iterator.next();
                    if(r.getFrom() == token.getStartDate()) {
                        this.activeSpan = r;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Draws the border and background, then the children on top. The border is a 20-pixel-arc
     * rounded rectangle 5 pixels outside the origin area, and the background uses a 10-pixel arc.
     */
    @Override
    public final void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Color borderColor = UiResources.getColor(this.grayed?"bubbleBorderGray":"bubbleBorder");
        Color cached;
        // A headline found in namedColors gives its mapped Color to the border.
        if(this.headline != null && (cached = (Color)namedColors.get(this.headline)) != null) {
            borderColor = cached;
        }

        g2d.setColor(borderColor);
        g2d.fillRoundRect(this.originX - 5, this.originY - 5, this.contentWidth + 10, this.contentHeight + 10, 20, 20);
        // Denied access takes priority for the background colour, then the grayed flag, then the
        // normal colour.
        g2d.setColor(UiResources.getColor(this.accessDenied?"accessDeniedBackground":(this.grayed?"bubbleBaseGray":"bubbleBase")));
        g2d.fillRoundRect(this.originX, this.originY, this.contentWidth, this.contentHeight, 10, 10);
        // Painting children after the background keeps the scroll pane and buttons visible above
        // it.
        super.paint(g);
    }
}
