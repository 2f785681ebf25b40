/*
 * Renders a document model's laid-out rows into an offscreen image, and paint only copies that
 * image to the screen, so every visible change goes through a routine that draws rows into the
 * buffer and then asks Swing to repaint. Scrolling enters through scrollBuffer, which shifts the
 * pixels already drawn and redraws rows from the shared lineIterator position; because that
 * position is shared, the routines that seek and then paint are synchronized. handleMousePressed
 * resolves the link and row under the pointer into hoveredLink and hoveredRow, and
 * handleMouseClick then dispatches on that link's type to open, embed, scroll to or show the
 * target. Text selection is delegated to a SelectionManager, with a timer that keeps scrolling and
 * extending the selection while the pointer is above or below the panel. setDocument must run
 * before the handlers and painting routines, which read the document, its lines and the scroll
 * bar.
 */
package app.view;

import app.HoverLinkHandler;
import app.RowHierarchy;
import app.Token;

import app.ui2.DocFrameType;

import enter.AppStart;

import app.util.KeyedTreeNode;

import app.loader.YearRange;
import app.loader.TableElement;
import app.loader.UnifiedViewBuilder;
import app.loader.DocumentLoader;

import app.search2.MainWindow;
import app.search2.RelatedDocumentsFrame;

import jComponents.ContextMenu;
import jComponents.MenuEntry;

import briteNor.NoteDialog;

import app.search3.Match;

import app.config.ViewSettings;

import app.ui2.DocumentFrame;

import app.util.AppUtils;
import app.util.OpenMode;
import app.util.AppConfig;

import app.license.AppState;
import app.license.UiResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DocumentPanel extends JPanel {

    private static int INDENT = 10;
    private static int PADDING = 10;
    private static int BORDER_WIDTH = 2;
    private static int ICON_SIZE = 16;
    private static int ROW_GAP = 5;
    private static int ICON_GAP = 16;
    private static int MARK_WIDTH = 2;
    private static int MARK_HEIGHT = 2;
    private static int MARK_SPACING = 2;
    private static int MARK_OFFSET = 2;
    private static int SEPARATOR_WIDTH = 2;
    private static int SEPARATOR_HEIGHT = 2;
    private static int SELECTION_INSET = 2;
    /**
     * NOTE_MARGIN and DEFAULT_MARGIN seed rightMargin and leftMargin; setDocument later sets the
     * left margin to 27 for a foreign context and 10 otherwise, and content widths below are the
     * panel width minus both margins.
     */
    private static int NOTE_MARGIN = 20;
    private static int DEFAULT_MARGIN = 27;
    /**
     * Built in the constructor with a 10 ms delay around AutoScrollAction; handleMouseMoved starts
     * it only while the pointer is above or below the panel, and autoScrollStep stops it on entry
     * and restarts it only while a direction flag is still set.
     */
    Timer scrollTimer;
    /**
     * handleMouseMoved sets at most one of the two direction flags and clears the other, and reset
     * clears both; autoScrollStep moves the scroll bar 30 pixels in the set direction per tick.
     */
    boolean scrollingDown = false;
    boolean scrollingUp = false;
    /**
     * Last pointer position in panel coordinates, kept by handleMouseMoved so that autoScrollStep,
     * which runs without a mouse event, can recompute the document position after each scroll
     * step.
     */
    int mouseX;
    int mouseY;
    private DocFrameType docFrameType;

    ContextMenu popupMenu = null;
    ContextMenu viewPopupMenu = null;

    /**
     * These three items join the popup only when AppState.isFlagQ() is true; on a right click
     * handleMouseClick shows them only while a selection exists, filling the first one's text and
     * the other two's tooltips from the selections' start rows.
     */
    JMenuItem rowLinkItem = new JMenuItem();
    JMenuItem exceptionItem = new JMenuItem("Kivetelkezelés");
    JMenuItem rowCodeItem = new JMenuItem("Sor kód (Id'Sor)");

    private JMenuItem copySelectionToSearchItem = new JMenuItem("Kijelölés másolása a kereső mezőbe");
    private JMenuItem newWindowItem = new JMenuItem(OpenMode.NEW_WINDOW.getLabel());
    private JMenuItem newWindowBackgroundItem = new JMenuItem(OpenMode.NEW_WINDOW_BACKGROUND.getLabel());
    private JMenuItem webItem = new JMenuItem(OpenMode.WEB.getLabel());

    private JMenuItem selectAllItem = new JMenuItem("Mindent kijelöl");
    private JMenuItem clearSelectionItem = new JMenuItem("Kijelölés törlése");

    private JMenuItem copyItem = new JMenuItem("Másolás");
    private JMenuItem copyWithNoteItem = new JMenuItem("Másolás lábjegyzettel");
    private JMenuItem saveItem = new JMenuItem("Mentés");

    private JMenuItem infoPageItem = new JMenuItem("Info oldal");
    private JMenuItem printItem = new JMenuItem("Nyomtatás");
    private JMenuItem addToFavoritesItem = new JMenuItem("Hozzáadás a Kedvencekhez");
    private JMenuItem editNoteItem = new JMenuItem("Megjegyzés szerkesztése");
    private JMenuItem compareItem = new JMenuItem("Összehasonlítás más időállapottal");
    private JMenuItem copyTitleItem = new JMenuItem("Cím másolása");
    private JMenuItem copyReferenceTitleItem = new JMenuItem("Hivatkozás címének másolása");

    /**
     * Cursor type recorded by setCursorType, which also hands the matching predefined cursor to
     * eventHandler as its default.
     */
    private int cursorType;
    private boolean suppressAutoRepeat = false;
    boolean mousePressed = false;

    /**
     * Single walk over the laid-out rows shared by the painting routines: seek or seekRow
     * positions it, then paintVisibleRows or layoutFrom consume rows from that position, so
     * another caller seeking in between would make a paint start from the wrong row.
     */
    LineIterator lineIterator;
    /**
     * Holds everything drawn; paint only copies it. largeBuffer records whether resizeBuffer last
     * chose the 3840 by 2160 size, which it keeps while the desktop is larger than the normal
     * size.
     */
    private BufferedImage offscreenBuffer = null;
    private boolean largeBuffer = false;
    /**
     * An identity transform with bilinear interpolation, so drawing through copyOp places pixels
     * at the given position without scaling; paint and the pixel shifts in scrollBuffer both use
     * it.
     */
    private static AffineTransform identityTransform = new AffineTransform();
    private static BufferedImageOp copyOp = new AffineTransformOp(identityTransform, AffineTransformOp.TYPE_BILINEAR);

    // a kurzor alatti link
    base.Link hoveredLink;
    /**
     * Row paired with hoveredLink by handleMousePressed; when no link is under the pointer, the
     * scan there leaves the last row of the document in it.
     */
    DocumentLayout hoveredRow;
    HoverLinkHandler eventHandler = new HoverLinkHandler(this);

    // eger helyzete a dokumentumban
    int docMouseY;
    /**
     * Panel x of the last press; for CHANGED_ROW_LINK a value below 10 selects the next changed
     * row and any other value the previous one, both in the hover shown on press and in the click
     * action.
     */
    private int clickX;

    // margók
    private int leftMargin = DEFAULT_MARGIN;
    private int rightMargin = NOTE_MARGIN;

    private boolean busy;

    /**
     * True while layoutFrom is drawing into the buffer; setDocument polls it and does not swap the
     * document until it is false again.
     */
    private boolean repainting = false;

    SelectionManager selection;

    // szöveg behúzása
    private int textIndent = 0;

    // a legutóbb használt fejléc-eltolás
    private int lastOffset = 0;

    base.DocumentModel document;
    JScrollBar scrollBar = null;
    /**
     * Frame showing the document, taken from the document's view in setDocument; when it is null,
     * header adjustments are skipped and scrolling goes through document.getView().scrollTo
     * instead.
     */
    DocumentFrame pageView = null;
    /**
     * Set by requestRepaint and tested by repaintIfRequested, which then redraws the visible rows
     * at the current scroll value.
     */
    private boolean pendingLayout = false;
    /**
     * Cleared to null on every press that gets past the early returns, and returned by
     * getPendingPosition.
     */
    private Integer clickedId;
    /**
     * Cleared at the start of each drag and set when that drag reset or trimmed the selection;
     * while it is true, a single left click with the tree setting on does not select the unit
     * under the pointer.
     */
    private boolean repaintRequested = false;
    /**
     * Set when updateAutoScroll moved the view so the selected row is not covered by the headers;
     * the next triple or tree-mode click adds the selection header height to its y once and clears
     * the flag.
     */
    private boolean scrollAdjusted = false;

    /**
     * linkTargets maps the table of each type-68 element among the document entries to that
     * element, and linkTargetGroups maps each table to the set of type-68 keys of the flat
     * results; both are rebuilt before each paintVisibleRows pass and read by drawRow when it
     * paints a table.
     */
    private Map linkTargets = new HashMap();
    private Map linkTargetGroups = new HashMap();

    /**
     * Passed to TreeSelector.paint when a type-67 row is drawn.
     */
    Point cursorPoint;

    private final static int BORDER = 4;
    /**
     * Offscreen buffer sizes chosen by resizeBuffer: the normal size, or the large size once the
     * panel exceeds the normal one in either direction.
     */
    private final static int SCREEN_WIDTH = 1920;
    private final static int SCREEN_HEIGHT = 1200;
    private final static int LARGE_SCREEN_WIDTH = 3840;
    private final static int LARGE_SCREEN_HEIGHT = 2160;

    private static Stroke dashStroke;

    static {
        new BasicStroke(1.0f,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER,
                10.0f,
                new float[]{8.0f, 10.0f},
                0.0f);
    }

    /**
     * Builds the context menu, the view menu, the mouse listeners, the row walk and the selection,
     * then creates and clears the offscreen buffer; no document is set yet, setDocument supplies
     * it.
     */
    public DocumentPanel(DocFrameType frameType) {
        DocFrameType defaultFrameType = DocFrameType.LAW_DOCFRAME;
        this.scrollTimer = new Timer(10, new AutoScrollAction(this));

        this.addMouseListener(new MousePressHandler(this));
        // One PopupCancelHandler instance is registered on both menus.
        PopupCancelHandler popupListener = new PopupCancelHandler(this);
        // The order of the add and addSeparator calls below fixes each entry's position, and the
        // disableItem call further down names an entry only by position 15, so inserting, removing
        // or reordering entries changes which one it affects.
        this.popupMenu = new ContextMenu(new MenuEntry[0]);
        this.popupMenu.add(this.newWindowItem);
        this.newWindowItem.addActionListener(new OpenNewWindowAction(this));
        this.popupMenu.add(this.newWindowBackgroundItem);
        this.newWindowBackgroundItem.addActionListener(new OpenBackgroundWindowAction(this));
        this.popupMenu.add(this.webItem);
        this.webItem.addActionListener(new OpenWebAction(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.selectAllItem);
        this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.selectAllItem.addActionListener(new SelectAllAction(this));
        this.popupMenu.add(this.clearSelectionItem);
        this.clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.clearSelectionItem.addActionListener(new EnableSelectionAction(this));
        this.popupMenu.add(this.copyItem);
        this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.copyItem.addActionListener(new CopyListener(this));
        this.popupMenu.add(this.copyWithNoteItem);
        this.copyWithNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.copyWithNoteItem.addActionListener(new CopyWithNoteListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.saveItem);
        this.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.saveItem.addActionListener(new SaveListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.infoPageItem);
        this.infoPageItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.infoPageItem.addActionListener(new InfoPageListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.printItem);
        this.printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        this.printItem.addActionListener(new PrintListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.addToFavoritesItem);
        this.addToFavoritesItem.addActionListener(new AddFavoriteListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.editNoteItem);
        this.editNoteItem.addActionListener(new EditNoteListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.compareItem);
        this.compareItem.addActionListener(new CompareListener(this));
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.copyTitleItem);
        this.copyTitleItem.addActionListener(new CopyDocumentTitleListener(this));
        // The ID entry and the three row items are added only with flag Q; handleMouseClick checks
        // the same flag before touching rowLinkItem, exceptionItem and rowCodeItem.
        if (AppState.isFlagQ()) {
            this.popupMenu.addSeparator();
            JMenuItem idItem = new JMenuItem("Mi az ID?");
            this.popupMenu.add(idItem);
            idItem.addActionListener(new ShowIdAction(this));
            this.popupMenu.add(this.rowLinkItem);
            this.rowLinkItem.addActionListener(new CopyLabelAction(this));
            this.popupMenu.add(this.exceptionItem);
            this.exceptionItem.addActionListener(new CopyFirstTooltipAction(this));
            this.popupMenu.add(this.rowCodeItem);
            this.rowCodeItem.addActionListener(new CopySecondTooltipAction(this));
        }
        this.popupMenu.add(this.copyReferenceTitleItem);
        this.copyReferenceTitleItem.addActionListener(new CopySelectedTextAction(this));
        this.popupMenu.add(this.copySelectionToSearchItem);
        this.copySelectionToSearchItem.addActionListener(new RunSelectionAction(this));
        this.popupMenu.setInvoker(this);

        // Without flag X the entry at position 15 is passed to ContextMenu.disableItem with false.
        if (!AppState.isFlagX()) {
            this.popupMenu.disableItem(15, false);
        }

        this.popupMenu.addPopupMenuListener(popupListener);
        // handleMouseClick shows component 1 of this menu only when the hovered row's target is
        // not embedded yet, and component 2 only when it is.
        this.viewPopupMenu = new ContextMenu(new MenuEntry[]
            {
                new MenuEntry("Megjelenítés új ablakban"),
                new MenuEntry("Megjelenítés beágyazva"),
                new MenuEntry("Beágyazott megjelenítés megszüntetése")
            });
        this.viewPopupMenu.setInvoker(this);
        this.viewPopupMenu.addMenuListener(new ModeChangeListener(this));
        this.viewPopupMenu.addPopupMenuListener(popupListener);

        this.addMouseListener(new HoverTracker(this));
        this.addMouseMotionListener(new MouseMotionHandler(this));

        this.lineIterator = new LineIterator(AppState.getFontContext());
        selection = new SelectionManager(this);

        // Runs before any document exists: resizeBuffer creates the buffer, the document lookup
        // inside getBufferGraphics throws a NullPointerException that it catches, and the buffer
        // is then cleared to the background colour.
        getBufferGraphics(true);
        setCursorType(Cursor.TEXT_CURSOR);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public final int getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(int value) {
        leftMargin = 23;
    }

    public final void setRightMargin(int value) {
        rightMargin = 23;
    }

    public final int getRightMargin() {
        return rightMargin;
    }

    public final JMenuItem getCopyReferenceTitleItem() {
        return copyReferenceTitleItem;
    }

    private void buildMenus() {
        scrollTimer = new Timer(10, new AutoScrollAction(this));

        addMouseListener(new MousePressHandler(this));
        PopupCancelHandler popupListener = new PopupCancelHandler(this);
        popupMenu = new ContextMenu(new MenuEntry[0]);
        popupMenu.add(newWindowItem);
        newWindowItem.addActionListener(new OpenNewWindowAction(this));
        popupMenu.add(newWindowBackgroundItem);
        newWindowBackgroundItem.addActionListener(new OpenBackgroundWindowAction(this));
        popupMenu.add(webItem);
        webItem.addActionListener(new OpenWebAction(this));
        popupMenu.addSeparator();
        popupMenu.add(selectAllItem);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        selectAllItem.addActionListener(new SelectAllAction(this));
        popupMenu.add(clearSelectionItem);
        clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        clearSelectionItem.addActionListener(new EnableSelectionAction(this));
        popupMenu.add(copyItem);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        copyItem.addActionListener(new CopyListener(this));
        popupMenu.add(copyWithNoteItem);
        copyWithNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        copyWithNoteItem.addActionListener(new CopyWithNoteListener(this));
        popupMenu.addSeparator();
        popupMenu.add(saveItem);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        saveItem.addActionListener(new SaveListener(this));
        popupMenu.addSeparator();
        popupMenu.add(infoPageItem);
        infoPageItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        infoPageItem.addActionListener(new InfoPageListener(this));
        popupMenu.addSeparator();
        popupMenu.add(printItem);
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, (AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
        printItem.addActionListener(new PrintListener(this));
        popupMenu.addSeparator();
        popupMenu.add(addToFavoritesItem);
        addToFavoritesItem.addActionListener(new AddFavoriteListener(this));
        popupMenu.addSeparator();
        popupMenu.add(editNoteItem);
        editNoteItem.addActionListener(new EditNoteListener(this));
        popupMenu.addSeparator();
        popupMenu.add(compareItem);
        compareItem.addActionListener(new CompareListener(this));
        popupMenu.addSeparator();
        popupMenu.add(copyTitleItem);
        copyTitleItem.addActionListener(new CopyDocumentTitleListener(this));
        if (AppState.isFlagQ()) {
            popupMenu.addSeparator();
            JMenuItem idItem = new JMenuItem("Mi az ID?");
            popupMenu.add(idItem);
            idItem.addActionListener(new ShowIdAction(this));
            popupMenu.add(rowLinkItem);
            rowLinkItem.addActionListener(new CopyLabelAction(this));
            popupMenu.add(exceptionItem);
            exceptionItem.addActionListener(new CopyFirstTooltipAction(this));
            popupMenu.add(rowCodeItem);
            rowCodeItem.addActionListener(new CopySecondTooltipAction(this));
        }
        popupMenu.add(copyReferenceTitleItem);
        copyReferenceTitleItem.addActionListener(new CopySelectedTextAction(this));
        popupMenu.add(copySelectionToSearchItem);
        copySelectionToSearchItem.addActionListener(new RunSelectionAction(this));
        popupMenu.setInvoker(this);

        if (!AppState.isFlagX()) {
            popupMenu.disableItem(15, false);
        }

        popupMenu.addPopupMenuListener(popupListener);

        viewPopupMenu = new ContextMenu(new MenuEntry[]
            {
                new MenuEntry("Megjelenítés új ablakban"),
                new MenuEntry("Megjelenítés beágyazva"),
                new MenuEntry("Beágyazott megjelenítés megszüntetése")
            });
        viewPopupMenu.setInvoker(this);
        viewPopupMenu.addMenuListener(new ModeChangeListener(this));
        viewPopupMenu.addPopupMenuListener(popupListener);

        addMouseListener(new HoverTracker(this));
        addMouseMotionListener(new MouseMotionHandler(this));

        lineIterator = new LineIterator(AppState.getFontContext());

    }

    /**
     * Picks 1920 by 1200 unless the panel is wider or taller than that, in which case it uses 3840
     * by 2160; once large, it stays large while the desktop bounds exceed the normal size, even if
     * the panel shrinks. A panel narrowed from 2000 to 1500 keeps the large buffer on a 2560 by
     * 1440 desktop but returns to the normal one on a 1920 by 1080 desktop.
     */
    private void resizeBuffer() {
        int bufferWidth = SCREEN_WIDTH;
        int bufferHeight = SCREEN_HEIGHT;

        // nagy buffernél maradunk, ha a főablak is nagyobb a normál méretnél
        boolean forceLarge = false;
        Rectangle bounds = AppStart.getSession().getDesktop().getBounds();
        if (largeBuffer) {
            if (bounds.height > SCREEN_HEIGHT || bounds.width > SCREEN_WIDTH) {
                forceLarge = true;
            }
        }

        if ((getWidth() > SCREEN_WIDTH || getHeight() > SCREEN_HEIGHT) || ((largeBuffer && forceLarge))) {
            bufferWidth = LARGE_SCREEN_WIDTH;
            bufferHeight = LARGE_SCREEN_HEIGHT;
            largeBuffer = true;
        } else {
            largeBuffer = false;
        }

        // A new image is made only when there is none or the size changes; the old contents are
        // drawn at the origin so rows already painted stay visible until the next redraw.
        if (offscreenBuffer == null || (offscreenBuffer.getWidth() != bufferWidth || offscreenBuffer.getHeight() != bufferHeight)) {
            BufferedImage oldBuffer = offscreenBuffer;
            offscreenBuffer = new BufferedImage(bufferWidth, bufferHeight, AppState.getCounterI());
            if (oldBuffer != null) {
                offscreenBuffer.getGraphics().drawImage(oldBuffer, 0, 0, null);
            }
        }
    }

    /**
     * Polls the repainting flag, waiting up to 50 ms on this panel's monitor each round, so a
     * layoutFrom pass in progress finishes before the document and row walk are replaced; an
     * interrupt only ends the current wait.
     */
    public final void setDocument(base.DocumentModel document) {
        // az utolsó rajzolás befejezésére vár
        while (repainting) {
            synchronized (this) {
                try {
                    wait(50);
                } catch (InterruptedException ie) {
                }
            }
        }
        this.document = document;
        // A foreign context gets a 27-pixel left margin, any other context 10.
        leftMargin = this.document.getContext().isForeign() ? 27 : 10;
        lineIterator.setDocument(document);
        // The selection is handed the new document's lines, and eventHandler receives the document
        // last.
        selection.setPendingUnits(document.getLines());
        // The scroll bar is replaced only when the document has a view; otherwise the one from
        // setScrollBar or from an earlier document stays.
        pageView = this.document.getView();
        if (pageView != null) {
            scrollBar = pageView.getVerticalScrollBar();
        }
        eventHandler.setPageState(this.document);
    }

    public final void setPopupMenu(ContextMenu m) {
        popupMenu = m;
    }

    public final void setScrollBar(JScrollBar sb) {
        scrollBar = sb;
    }

    public final JScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * offset is the new scroll value and delta the distance in pixels since the last paint,
     * positive when scrolling down; a change of the sticky header offset moves every row, so it
     * triggers a full repaintRows instead.
     */
    public final synchronized void scrollBuffer(int offset, int delta) {
        int height = getHeight();
        int width = getWidth();

        int newOffset = getStickyOffset();
        if (newOffset != lastOffset) {
            lastOffset = newOffset;
            repaintRows();
            return;
        }

        lineIterator.seek(offset);

        Graphics2D g = getBufferGraphics(false);
        // A zero delta redraws every visible row over a cleared buffer.
        if (delta == 0) {
            paintVisibleRows(true, offset, height, newOffset);
        } else if (delta > 0) {
            try {
                g.drawImage(offscreenBuffer.getSubimage(0, delta, width, height - delta), copyOp, 0, 0);
            } catch (RasterFormatException e) {
                AppUtils.logException(e);
            }
            g.clearRect(0, height - delta, width, delta);
            lineIterator.seek(offset - 10);
            paintVisibleRows(false, offset - delta - 10, height, newOffset);
        } else if (delta < 0) {
            int x = -delta;
            int src = height - (x * 2);
            while (true) {
                if (src < 0) {
                    src = 0;
                }
                g.drawImage(offscreenBuffer.getSubimage(0, src, width, x), copyOp, 0, src + x);
                if (src == 0) {
                    break;
                }
                src -= x;
            }
            // The exposed top strip is cleared and only rows down to y x are drawn, the seek at
            // the start having placed the walk at the new offset.
            g.clearRect(0, 0, width, x);
            paintVisibleRows(false, offset, x, newOffset);
        }
        // Goes through the overridden repaint, which starts the area at the header height when a
        // header is visible.
        repaint(0, 0, width, height);
    }

    /**
     * Dispatches a click using hoveredLink and hoveredRow as set by the preceding press, the
     * button, the click count and the exact modifier value; the branches are exclusive, and left
     * clicks not on a clickable link reach the selection branches for triple, double or tree-mode
     * single clicks.
     */
    void handleMouseClick(MouseEvent e) {
        if (document == null) {
            return;
        }

        if (document != null && document.getLines().size() == 0) {
            return;
        }

        scrollBar.requestFocus();

        // nem egységes nézet esetére
        if (!document.getContext().isForeign()) {
            // For a non-foreign context only a plain left click, with no other modifier, reaches
            // TreeSelector, which receives the scroll value and the width between the margins;
            // every other click on such a document ends here.
            if (e.getButton() == MouseEvent.BUTTON1 && e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                TreeSelector.onClick(e, leftMargin, scrollBar.getValue(), getWidth() - leftMargin - rightMargin);
            }
            return;
        }

        base.LinkType linkType = null;
        if (hoveredLink != null) {
            linkType = hoveredLink.getType();
        }

        // Jobb-gombos popup menü mutatása
        if (e.getButton() == MouseEvent.BUTTON3
                && document.getContext().isForeign() && ((hoveredLink != null && hoveredLink.getType() != base.LinkType.EGYSEGES_SZERK_LINK)
                || hoveredLink == null)) {

            // The right-click branch covers no link or any link except EGYSEGES_SZERK_LINK: a link
            // listed in REVERSE_LINK_INFO on a row that is not embedded gets the view menu, and
            // everything else gets the main popup with the link as its handler.
            if (hoveredLink != null && !hoveredRow.isEmbedded() && DocumentLayout.REVERSE_LINK_INFO.containsKey(linkType)) {
                viewPopupMenu.setHandler(hoveredLink);
                boolean embedded = document.getSelection().isEmbedded(hoveredRow, linkType);
                // Component 1 is shown only when the target is not embedded yet and component 2
                // only when it is.
                viewPopupMenu.getComponent(1).setVisible(!embedded);
                viewPopupMenu.getComponent(2).setVisible(embedded);
                showPopup(viewPopupMenu, e);
            } else {
                popupMenu.setHandler(hoveredLink);
                // The three open items appear only over a link that is not a footnote; webItem's
                // visibility is set again further down.
                boolean x = ((hoveredLink != null) && linkType != base.LinkType.FOOTNOTE);

                newWindowItem.setVisible(x);
                newWindowBackgroundItem.setVisible(x);
                webItem.setVisible(x);

                // With flag Q and at least one selection range, each range contributes one row
                // code to three strings: a label, an anchor tag and a key'code form, each part
                // followed by a space and the result trimmed.
                if (AppState.isFlagQ() && selection != null) {
                    Vector selections = selection.getRanges();
                    boolean sel = selections.size() > 0;
                    rowLinkItem.setVisible(sel);
                    exceptionItem.setVisible(sel);
                    rowCodeItem.setVisible(sel);
                    if (sel) {
                        StringBuilder rowId = new StringBuilder("Sor: ");
                        StringBuilder anchorHtml = new StringBuilder();
                        StringBuilder psp = new StringBuilder();
                        // Each range's start position is matched against the start paragraph's
                        // elements by summing their text lengths, a type-40 element counting as
                        // one position. With lengths 5, a type-40 element and 7, position 6 passes
                        // the first (0 to 4) and the type-40 element (5) and falls in the third,
                        // whose code is used; a position past all elements adds only the space.
                        for (Selection s : (Vector<Selection>) selections) {
                            int offset = s.getCorrectStartPos();
                            int index = 0;
                            base.DocElement[] docElements = s.getCorrectStartParagraph().getRows();
                            for (base.DocElement element : docElements) {
                                if (element.getType() == 40) {
                                    index++;
                                    continue;
                                }
                                if (index <= offset && offset < index + element.getText().length()) {
                                    rowId.append(element.getSszCode());
                                    anchorHtml.append("<a id=").append(document.getContext().getDocumentKey())
                                            .append(" ssz=").append(element.getSszCode())
                                            .append("></a>");
                                    psp.append(document.getContext().getDocumentKey())
                                            .append('\'')
                                            .append(element.getSszCode());
                                    break;
                                }
                                index += element.getText().length();
                            }
                            rowId.append(' ');
                            anchorHtml.append(' ');
                            psp.append(' ');
                        }
                        rowLinkItem.setText(rowId.toString().trim());
                        exceptionItem.setToolTipText(anchorHtml.toString().trim());
                        rowCodeItem.setToolTipText(psp.toString().trim());
                    }
                }

                // The reference title item needs an EXTERNAL_HTML link with a non-empty label, and
                // the web item any EXTERNAL_HTML or NORMAL_LINK link, overriding the visibility
                // set above.
                copyReferenceTitleItem.setVisible((hoveredLink != null) && (hoveredLink.getType() == base.LinkType.EXTERNAL_HTML) && AppUtils.isNotEmpty(hoveredLink.getLabel()));
                webItem.setVisible((hoveredLink != null) && (hoveredLink.getType() == base.LinkType.EXTERNAL_HTML || (hoveredLink.getType() == base.LinkType.NORMAL_LINK)));

                showPopup(popupMenu, e);
            }

            // After the menu opens the link is cleared, so code reading hoveredLink sees no link
            // until the next press.
            hoveredLink = null;
            return;
        }

        ViewSettings vs = AppStart.getSession().getSession().getProject();
        AppStart.getSession().isNewWindowMode();
        // The test compares the whole extended modifier value, so only Ctrl alone or the META_MASK
        // value alone counts; Ctrl with Shift gives false.
        boolean ctrlOrMeta = (e.getModifiersEx() == MouseEvent.CTRL_DOWN_MASK) || (e.getModifiersEx() == MouseEvent.META_MASK);
        // A modifier click or the project setting asks for a new window; a link that scrolls
        // within the same document ignores the setting.
        boolean openNewWindow = ctrlOrMeta || vs.isOpenInNewWindow();

        // bal egérgomb linken
        if (e.getButton() == MouseEvent.BUTTON1 && hoveredLink != null && base.LinkType.isClickable(linkType)) {
            // Left click on a clickable link: a footnote opens through eventHandler, and every
            // other type re-enables the hover before its own action below.
            if (linkType == base.LinkType.FOOTNOTE) {
                eventHandler.openFootnote();
            } else {
                this.setHoverEnabled(true);
            }

            // Egységes megjelenítés
            if (linkType == base.LinkType.EGYSEGES_SZERK_LINK) {

                // The unified view is refused for the free version and for a document in
                // comparison, whose cursors are set; it is built when the document is not ready,
                // and the info pane is toggled whenever the checks pass.
                if (!AppState.isImportReady()) {
                    if (AppUtils.checkFreeVersion(this)) {
                        return;
                    }
                }

                if ((document.getCursors() != null)) {
                    AppUtils.showInfoMessage(this, "Összehasonlításban lévő dokumentum\negységes nézetre váltása nem lehetséges!");
                    return;
                }

                if (!document.isReady()) {
                    UnifiedViewBuilder.launch(document.getSelection(), 0, false);
                }
                toggleInfoPane();
                return;
            }

            // Acts only while the document is not ready: a non-zero source id builds the unified
            // view, and id 0 opens, in a new window, the link last handed to the popup menu. When
            // the document is ready this type reaches none of the later branches.
            if (linkType == base.LinkType.EGYSEGESKOMM_SZERK_LINK) {
                if (!document.isReady()) {
                    if ((document.getCursors() != null)) {
                        AppUtils.showInfoMessage(this, "Összehasonlításban lévő dokumentum\negységes nézetre váltása nem lehetséges!");
                        return;
                    }
                    if (hoveredLink.getSourceId() != 0) {
                        UnifiedViewBuilder.launch(document.getSelection(), 0, false);
                    } else {
                        openLink(popupMenu.getHandler(), OpenMode.NEW_WINDOW);
                    }
                    toggleInfoPane();
                    return;
                }
            } else if (linkType == base.LinkType.CHANGED_ROW_LINK) {
                // As on press, an x below 10 steps to the next changed row and any other x to the
                // previous one.
                if (clickX < 10) {
                    document.getSelection().showNextChanged();
                } else {
                    document.getSelection().showPreviousChanged();
                }
            } else if (linkType == base.LinkType.EXTERNAL_HTML) {
                // External pages open only when AppConfig.isAutoUpdateEnabled() is true, using the
                // label when it is not empty and the link text otherwise.
                if (AppConfig.isAutoUpdateEnabled()) {
                    String target = AppUtils.isNotEmpty(hoveredLink.getLabel()) ? hoveredLink.getLabel() : hoveredLink.getLinkText();
                    AppUtils.openUrl(target);
                }
            } else if (linkType == base.LinkType.ATTACHMENT_LINK) {
                DocumentLayout x = getRowAt(docMouseY);
                String path = AppStart.getPaths().getPath(10);
                // The link start is 1-based within the row text: start 5 and length 8 take
                // substring(4, 12). The text is appended to the directory from getPath(10), and
                // each platform separator is replaced by a slash before the name is opened as a
                // URL.
                String filename = path + x.getText(false).substring(hoveredLink.getStart() - 1, hoveredLink.getStart() + hoveredLink.getLength() - 1);
                // a fájlelválasztót '/' karakterre cseréli
                filename = filename.replace(File.separator, "/");
                AppUtils.openUrl(filename);

            } else if (linkType == base.LinkType.NOTE) {
                // The note dialog works on the row under the stored document y as resolved by
                // findNoteRowAt.
                openNoteDialog(docMouseY);
            } else if (linkType == base.LinkType.NORMAL_LINK
                    || linkType == base.LinkType.INDOKOLAS_LINK
                    || linkType == base.LinkType.EGYSEGES_SZERK_DOC_LINK
                    || linkType == base.LinkType.LANGUAGE_HU_LINK
                    || linkType == base.LinkType.LANGUAGE_EN_LINK
                    || linkType == base.LinkType.LANGUAGE_DE_LINK) {

                // ugyanazon dokumentumon belül odagörget
                if (!ctrlOrMeta && hoveredLink.getSourceId() == document.getContext().getDocumentKey()) {
                    pageView.scrollToLink(hoveredLink, hoveredRow.getOffset());
                } else {
                    openLink(hoveredLink, (openNewWindow ? OpenMode.NEW_WINDOW : OpenMode.NORMAL));
                }
            } else if (linkType == base.LinkType.NORMAL_IMAGE_LINK) {
                document.getSelection().showImage(hoveredRow, hoveredLink);
            } else if (linkType == base.LinkType.NORMAL_TABLE_LINK) {
                document.getSelection().showTable(hoveredRow, hoveredLink);
            } else if (linkType == base.LinkType.CHANGEMONITOR_LINK) {
                AppStart.getSession().getDesktop().openChangeMonitor(hoveredLink.getSourceId(), ctrlOrMeta);
            } else if (DocumentLayout.REVERSE_LINK_INFO.containsKey(linkType)) {
                // A reverse link in an embedded row opens its target as a document; in any other
                // row it is embedded.
                if (hoveredRow.isEmbedded()) {
                    openLink(hoveredLink, (openNewWindow ? OpenMode.NEW_WINDOW : OpenMode.NORMAL));
                } else {
                    // When related materials open in their own window (a setting), the window is
                    // opened later on the event thread; otherwise they are embedded at once.
                    if (vs.isShowHints()) {
                        handleLinkLater(linkType);
                    } else {
                        document.getSelection().embed(hoveredRow, linkType);
                    }
                }
            } else if (linkType == base.LinkType.SEARCH_LINK) {
                // Adds a related documents frame for the row at the stored document y to the main
                // desktop pane.
                MainWindow.getDesktopPane().add(new RelatedDocumentsFrame(document.getContext(), getRowAt(docMouseY)));

            } else if (DocumentLayout.SPECIAL_LINK_INFO.containsKey(linkType)) {
                openLink(hoveredLink, (openNewWindow ? OpenMode.NEW_WINDOW : OpenMode.NORMAL));
            } else if (linkType == base.LinkType.DECISION_EXTRACT_LINK) {
                // Opens the current document again with offset 0 and the DCEX code, passing the
                // modifier flag through.
                AppStart.getSession().getDesktop().openDocument(Integer.valueOf(document.getContext().getDocumentKey()), Integer.valueOf(0), null, ctrlOrMeta, "DCEX");
            }
        } else if (e.getButton() == MouseEvent.BUTTON2 && e.getClickCount() == 1 && hoveredLink != null) {
            if ((linkType == base.LinkType.NORMAL_LINK
                    || linkType == base.LinkType.INDOKOLAS_LINK
                    || linkType == base.LinkType.EGYSEGES_SZERK_DOC_LINK)
                    && (ctrlOrMeta || hoveredLink.getSourceId() != document.getContext().getDocumentKey()) || DocumentLayout.SPECIAL_LINK_INFO.containsKey(linkType)
                    || DocumentLayout.REVERSE_LINK_INFO.containsKey(linkType) && hoveredRow.isEmbedded()) {
                openLink(hoveredLink, OpenMode.NEW_WINDOW_BACKGROUND);
            } else if (linkType == base.LinkType.EGYSEGESKOMM_SZERK_LINK
                    && !document.isReady() && !(document.getCursors() != null) && hoveredLink.getSourceId() == 0) {
                // Same conditions as the left-click case for EGYSEGESKOMM_SZERK_LINK with source
                // id 0, here opening in the background.
                openLink(popupMenu.getHandler(), OpenMode.NEW_WINDOW_BACKGROUND);
            }
        } else if (e.getModifiers() == MouseEvent.BUTTON1_MASK
                && (e.getClickCount() == 3 || !repaintRequested && vs.isShowTree() && e.getClickCount() == 1)) {

            // Selects the whole unit under the pointer on a triple click, or on a single click
            // when the tree setting is on and the preceding drag did not set repaintRequested; the
            // click y is converted to document coordinates from the scroll value.
            int clickPositionY = e.getY() + scrollBar.getValue();

            // With a positive sticky offset the header height is subtracted; otherwise, after
            // updateAutoScroll shifted the view for an existing selection, the selection header
            // height is added once.
            if (pageView != null && pageView.isHeaderVisible()) {
                if (getStickyOffset() > 0) {
                    clickPositionY -= pageView.getHeaderHeight();
                } else if (scrollAdjusted && !selection.isEmpty()) {
                    clickPositionY += pageView.getSelectionHeaderHeight();
                }
            }
            scrollAdjusted = false;
            DocumentLayout du = getRowAt(clickPositionY);
            selection.selectUnit(du);

            updateAutoScroll();
            repaintIfRequested();

        } else if (e.getModifiers() == MouseEvent.BUTTON1_MASK && e.getClickCount() == 2) {

            // Double click: the y is corrected for the header as on press, without the selection
            // header case.
            int clickPositionY = e.getY() + scrollBar.getValue();
            if (pageView != null && pageView.isHeaderVisible() && getStickyOffset() > 0) {
                clickPositionY -= pageView.getHeaderHeight();
            }
            DocumentLayout doc = getRowAt(clickPositionY);

            if (doc != null) {

                // A structural first element makes the row a bookmark and refreshes the view's
                // bookmark list; any other row gets a new selection range at the position found by
                // locate and the click x.
                if (AppState.isStructuralType(doc.getRows()[0].getType(), true)) {

                    document.setIndex(new base.Bookmark(doc.getRows()[0]));
                    DocumentFrame view = document.getView();
                    if (view != null) {
                        view.refreshBookmarks();
                    }

                } else {

                    int[] cursorPosition = lineIterator.getTextLayout().locate(clickPositionY);
                    selection.addRangeAt(doc, cursorPosition, e.getX());

                    updateAutoScroll();
                    repaintIfRequested();

                }

            }

        }
    }

    /**
     * Opens only links that AppConfig.isLinkAccessible accepts, passing the document's display
     * cursor as a one-element range array, or null when there is none.
     */
    public final void openLink(base.Link link, OpenMode mode) {
        if (AppConfig.isLinkAccessible(link)) {
            YearRange timeState = document.getDisplayCursor();
            boolean background = mode == OpenMode.NEW_WINDOW_BACKGROUND;
            AppStart.getSession().openDocumentWithOptions(link.getSourceId(), link.getTargetId(), timeState != null ? new YearRange[]{timeState} : null, false, link, mode,
                    null, null);

            // In background mode the frame of this panel, or the session's active document when
            // pageView is null, is selected again in the task bar after the new one opens.
            if (background) {
                AppStart.getSession().getDesktop().getTaskBar().setFrameSelected((pageView != null ? pageView : AppStart.getSession().getActiveDocument()), true);
            }
        }
    }

    /**
     * A beágyazás későbbi végrehajtása az eseménykezelő szálon.
     */
    void handleLinkLater(base.LinkType linkType) {
        SwingUtilities.invokeLater(new ShowDialogTask(this, linkType));
    }

    /** The desktop position the page view goes to when a dialog opens; null leaves it in place. */
    final Integer getPendingPosition() {
        return clickedId;
    }

    /**
     * Háttérfeladat indítása.
     */
    private void startWorker() {
        LoadTask searcher = new LoadTask(this);
        searcher.execute();
    }

    /**
     * Megjegyzés ablak megnyitása
     */
    final void openNoteDialog(int docMouseY) {
        // The row and the element number both come from findNoteRowAt, so its type 61, type 67 and
        // embedded-row rules decide which row is used; a row without a content element gives
        // number 0.
        try {
            DocumentLoader loader = document.getSelection();
            DocumentLayout row = findNoteRowAt(docMouseY);
            base.DocElement docElement = AppState.firstContentElement(findNoteRowAt(docMouseY));
            int positionId = (docElement == null) ? 0 : docElement.getSszCode();
            NoteDialog noteDlg = new NoteDialog(loader, row, positionId);
            // The dialog is 500 by 294 pixels, centred on the data store's bounds.
            noteDlg.setBounds(AppUtils.centerRect(AppState.getDataStore().getBounds(), 500, 294));
            noteDlg.setVisible(true);
        } catch (Exception exc) {
            // Any exception while building or showing the dialog is logged and not rethrown, so
            // the calling click handler continues.
            AppUtils.logException(exc);
        }
    }

    /**
     * Ends a drag in the selection, stops automatic scrolling and clears scrollAdjusted, then lets
     * updateAutoScroll bring the selection header in line with the selection.
     */
    public final void reset() {
        selection.finishDrag();
        scrollingDown = false;
        scrollingUp = false;
        scrollAdjusted = false;
        scrollTimer.stop();

        updateAutoScroll();
    }

    /**
     * When a selection exists and the selection header is about to appear, a selected row whose
     * top lies within the two headers' combined height below the scroll value would be covered, so
     * the view moves up by the overlap. With scroll 1000, headers 40 and 30 and the row at 1020,
     * the overlap is 1000 + 70 - 1020 = 50 and the scroll position becomes 950.
     */
    private void updateAutoScroll() {

        if (pageView != null) {
            boolean hasSelection = !selection.isEmpty();

            boolean updated = false;

            if (hasSelection && pageView.isHeaderVisible() && !pageView.isSelectionHeaderVisible()) {

                int offset = scrollBar.getValue();
                DocumentLayout r;
                if ((r = document.findEntryByIndex(selection.getSelectedIndex())) != null) {

                    int viewportHeight = pageView.getHeaderHeight() + pageView.getSelectionHeaderHeight();
                    if (r.getOffset() >= offset && r.getOffset() < offset + viewportHeight) {
                        offset = offset + viewportHeight - r.getOffset();
                        offset = offset < 0 ? 0 : offset;
                        pageView.setScrollPosition(scrollBar.getValue() - offset);
                        updated = true;
                        scrollAdjusted = true;
                    }
                }
            }
            // The selection header is shown exactly when a selection exists; a repaint is
            // requested only if the view was moved.
            pageView.setSelectionHeaderVisible(hasSelection);

            if (updated) {
                repaintIfRequested();
            }
        }

    }

    /**
     * Converts the pointer to document y by adding the scroll value and removing the sticky header
     * offset, and applies selection changes for foreign documents only; a position outside every
     * row ends the call.
     */
    public final void handleMouseDragged(MouseEvent e) {

        // Reset before any early return, so each drag starts with no repaint request pending.
        repaintRequested = false;

        if (document == null) {
            return;
        }
        if (document != null && document.getLines().size() == 0) {
            return;
        }

        if (!document.getContext().isForeign()) {
            return;
        }

        docMouseY = e.getY() + scrollBar.getValue() - getStickyOffset();
        int[] rowOffset = lineIterator.getTextLayout().locate(docMouseY);

        if (rowOffset[0] < 0) {
            return;
        }

        if (e.getModifiers() == 24) {
            return;
        }

        // Shift with the left button only updates the existing selection; that value matches none
        // of the branches below.
        if (e.getModifiers() == (InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK)) {
            selection.updateSelection(rowOffset, e.getX(), docMouseY);
        }

        // Ctrl with the left button, or the META_MASK value alone, starts a selection at the
        // pointer without calling reset first.
        if (e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.BUTTON1_MASK)
                || e.getModifiers() == InputEvent.META_MASK) {
            selection.beginSelection(rowOffset, e.getX(), docMouseY);
        } else if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
            ViewSettings vs = AppStart.getSession().getSession().getProject();
            if (vs.isShowTree() || (document != null && document.getView() != null && document.getView().isCommentSelected())) {

                if (hoveredLink == null || !base.LinkType.isClickable(hoveredLink.getType())) {
                    repaintRequested = selection.trimSelection(rowOffset, e.getX(), docMouseY);
                }

            } else {
                repaintRequested = true;
                selection.reset(true);
            }
            selection.beginSelection(rowOffset, e.getX(), docMouseY);
        }
    }

    /**
     * Extends the selection to the pointer on every call and drives automatic scrolling: a y
     * beyond the panel height scrolls down, a negative y scrolls up, and any y inside stops the
     * timer.
     */
    public final void handleMouseMoved(MouseEvent e) {
        int height = getHeight();
        if (document == null) {
            return;
        }

        docMouseY = e.getY() + scrollBar.getValue() - getStickyOffset();
        int[] rowOffset = lineIterator.getTextLayout().locate(docMouseY);
        if (rowOffset[0] < 0) {
            return;
        }

        // As in the drag handler, the document y subtracts the sticky header offset, and a
        // position outside every row returns before the timer state changes.
        selection.extendSelection(rowOffset, e.getX(), docMouseY);
        mouseX = e.getX();
        mouseY = e.getY();

        // a panelen kívül automatikus görgetés
        if (e.getY() > height) {
            scrollingDown = true;
            scrollingUp = false;
            scrollTimer.start();
        } else if (e.getY() < 0) {
            scrollingDown = false;
            scrollingUp = true;
            scrollTimer.start();
        } else {
            scrollingDown = false;
            scrollingUp = false;
            scrollTimer.stop();
        }
    }

    private boolean canFollowLink() {
        if (hoveredLink != null) {
            return hoveredLink.getType() != base.LinkType.EGYSEGES_SZERK_LINK;
        } else {
            return true;
        }
    }

    private base.DocElement findElementAt(int docMouseY) {
        base.DocElement docElement = null;
        for (DocumentLayout row : (List<DocumentLayout>) document.getLines()) {
            if (row.contains(docMouseY)) {
                docElement = row.getRows()[0];
                break;
            }
        }
        return docElement;
    }

    /**
     * Scans the context's pending element vector while holding its monitor and returns the first
     * element whose number equals n, or null when none does.
     */
    public final base.DocElement findByNumber(int n) {
        Vector elements = document.getContext().getPending();
        synchronized (elements) {
            for (Iterator i = elements.iterator(); i.hasNext();) {
                base.DocElement element = (base.DocElement) i.next();
                if (element.getSszCode() == n) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Az n sorszámú elem keresése a sorok elemei között.
     *
     * @param n sorszam
     */
    private base.DocElement findFirstUnlinked(int n) {
        for (DocumentLayout row : (List<DocumentLayout>) document.getLines()) {
            for (base.DocElement element : row.getRows()) {
                if (element.getSszCode() == n) {
                    if (n < 0 || element.getAttachment() == null) {
                        return element;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only marks the layout pending; the redraw happens when repaintIfRequested is called.
     */
    public final void requestRepaint(boolean all) {
        pendingLayout = true;
    }

    /**
     * Redraws through scrollBuffer with delta 0, which repaints every visible row at the current
     * scroll value.
     */
    public final void repaintIfRequested() {
        if (pendingLayout) {
            scrollBuffer(scrollBar.getValue(), 0);
        }
    }

    /**
     * Any failure, such as a negative or out-of-range index from locate or a missing document,
     * becomes null.
     */
    public final DocumentLayout getRowAt(int docMouseY) {
        try {
            return (DocumentLayout) document.getLines().get(getRowIndexAt(docMouseY));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Number of the first element of the row findNoteRowAt resolves, or 0.
     */
    private int findRowAt(int docMouseY) {
        DocumentLayout row;
        row = findNoteRowAt(docMouseY);
        base.DocElement docElement = AppState.firstContentElement(row);
        if (docElement == null) {
            return 0;
        } else {
            return docElement.getSszCode();
        }
    }

    /**
     * Resolves the row used for notes at a document y: a single-element row of type 61 gives the
     * row above it and one of type 67 the row below; an embedded row or embed part gives the
     * nearest heading above whose first type is neither 61 nor 67, or itself when there is none.
     */
    private DocumentLayout findNoteRowAt(int docMouseY) {
        int rowIndex = getRowIndexAt(docMouseY);
        List list = document.getLines();
        DocumentLayout row;
        if ((row = (DocumentLayout) list.get(rowIndex)) != null) {
            byte type = row.getFirstRowType();
            int length = row.getRows().length;
            if (!row.isEmbedded() && !row.isEmbedPart()) {
                if (length == 1) {
                    switch (type) {
                        case 61:
                            row = (DocumentLayout) list.get(rowIndex - 1);
                            break;
                        case 67:
                            row = (DocumentLayout) list.get(rowIndex + 1);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // beágyazott sornál a fölötte lévő első fejléc sor
                for (int i = rowIndex - 1; i >= 0; i--) {
                    DocumentLayout previous = (DocumentLayout) list.get(i);
                    byte rowType = previous.getFirstRowType();
                    if (previous.isHeading() && rowType != 61 && rowType != 67) {
                        return previous;
                    }
                }
            }
        }
        return row;
    }

    private DocumentLayout findRowOf(base.DocElement element) {
        return lineIterator.getTextLayout().rowOf(element);
    }

    /**
     * Index of the row holding the document y, the first entry of locate's result; callers treat a
     * negative value as outside every row.
     */
    public final int getRowIndexAt(int docMouseY) {
        return lineIterator.getTextLayout().locate(docMouseY)[0];
    }

    private void replayClick() {
        if (!suppressAutoRepeat && mousePressed) {
            MouseEvent e = new MouseEvent(this, 1, 1L, InputEvent.BUTTON1_MASK, clickX, docMouseY, 1, false);
            handleMouseClick(e);
        }
    }

    /**
     * Each tick stops the timer, moves the scroll bar 30 pixels, recomputes the document y from
     * the stored pointer y and extends the selection; the timer restarts only if a direction is
     * still set, so a position outside every row leaves it stopped. With the pointer stored at 650
     * and scroll 500 going down, the value becomes 530 and the document y 1180.
     */
    void autoScrollStep() {
        scrollTimer.stop();

        if (scrollingDown) {
            scrollBar.setValue(scrollBar.getValue() + 30);
        }
        if (scrollingUp) {
            scrollBar.setValue(scrollBar.getValue() - 30);
        }

        docMouseY = mouseY + scrollBar.getValue();
        int[] rowOffset = lineIterator.getTextLayout().locate(docMouseY);
        if (rowOffset[0] < 0) {
            return;
        }

        selection.extendSelection(rowOffset, mouseX, docMouseY);
        if (scrollingUp || scrollingDown) {
            scrollTimer.start();
        }
    }

    public final void clearHover() {
        hoveredLink = null;
    }

    /**
     * Kitörli rowAt-ról a kiszinezést.
     */
    public final void clearRowSelection(DocumentLayout rowAt) {
        // Returns early when no highlights are set, so a full repaint happens only when colouring
        // is actually removed.
        if (rowAt == null || rowAt.getHighlights() == null) {
            return;
        }
        rowAt.setHighlights((int[]) null);
        repaintRows();
    }

    /**
     * Resolves the link under the pointer and records it in hoveredLink and hoveredRow for the
     * click handler, then hands it to eventHandler for the hover display.
     */
    public final void handleMousePressed(MouseEvent e) {
        RowLayouter l;
        l = lineIterator.getTextLayout();
        // Ignored while there is no document, the glass pane is shown, or the layout has no source
        // lines.
        if (document == null || (pageView != null && pageView.isGlassPaneShown()) || l == null || l.source == null || l.source.getLines().isEmpty()) {
            return;
        }

        // Presses inside the header strip at the top of the panel are ignored.
        if ((pageView != null && e.getY() <= pageView.getHeaderHeight())) {
            return;
        }

        if (!document.getContext().isForeign()) {
            // Non-foreign documents show a hand cursor over a TreeSelector hit and the default
            // cursor otherwise, repaint all rows, and stop here on a hit.
            boolean treehover = TreeSelector.isHit(e, leftMargin, scrollBar.getValue(), getWidth() - leftMargin - rightMargin, false);
            int type = treehover ? Cursor.HAND_CURSOR : document.getContext().isForeign() ? cursorType : Cursor.DEFAULT_CURSOR;

            setCursor(Cursor.getPredefinedCursor(type));
            repaintRows();
            if (treehover) {
                return;
            }
        }
        // While eventHandler's popup is showing, the press returns before docMouseY, clickX and
        // hoveredLink are updated.
        if (eventHandler.isPopupShowing()) {
            return;
        }

        final int mouseX = e.getX();
        final int mouseY = e.getY() + scrollBar.getValue() - getStickyOffset();

        // These stored values are what the click handler, the attachment and note actions and the
        // context menu later read.
        docMouseY = mouseY;
        clickX = mouseX;

        int offset = leftMargin;
        clickedId = null;

        List list = document.getLines();
        base.Link link = null;
        DocumentLayout row = null;
        // Rows are tested in document order until one holds a link at the point; when none does,
        // the variable keeps the last row tested.
        for (DocumentLayout r : (List<DocumentLayout>) list) {
            row = r;

            link = DocumentLayout.linkAt(r, mouseX, mouseY, false);

            if (link != null) {
                break;
            }

        }

        hoveredRow = row;
        hoveredLink = link;

        // változott sor linkjénél a kattintás helyétől függ az irány
        base.Link andLink = link;
        // A changed-row link is copied and retyped as next or previous by the press x, so the
        // hover shows the direction while hoveredLink keeps the original type.
        if (link != null && andLink.getType() == base.LinkType.CHANGED_ROW_LINK) {

            andLink = andLink.copy();
            if (clickX < 10) {
                andLink.setType(base.LinkType.NEXT_CHANGED_ROW);
            } else {
                andLink.setType(base.LinkType.PREV_CHANGED_ROW);
            }
        }

        eventHandler.showLinkHover(e, andLink, hoveredRow);
    }

    /**
     * Skipped until a document and page view exist and the panel is wider than 10 pixels; the
     * horizontal scroll is updated before the rows are redrawn.
     */
    public final void repaintRowsNow() {
        if (document != null && pageView != null && getWidth() > 10) {
            pageView.updateHorizontalScroll(false);
            repaintRows();
        }
    }

    /**
     * Dokumentum kirajzolása.
     */
    @Override
    public void paint(Graphics graphics) {

        Graphics2D g = (Graphics2D) graphics;

        // No drawing happens here: the buffer is resized if needed and copied at the origin, so
        // all content must already be in it, put there by the routines that call drawRow.
        resizeBuffer();
        g.drawImage(offscreenBuffer, copyOp, 0, 0);

    }

    /**
     * Egy sor kirajzolása az offscreenBuffer-be.
     *
     * @param g        Graphics2D osztály
     * @param row      Aktualis sor
     * @param yy       Sor kiírásánál az y koordináta
     * @param minY     a rajzolás kezdő pozíciója a dokumentumban
     * @param maxY     a rajzolható terület alja
     * @param yOffset  scroll offset
     * @param allLines {@code true}, ha a sor területét előbb törölni kell
     * @return {@code true}, ha a rajzolást be lehet fejezni
     */
    private boolean drawRow(Graphics2D g, TextRow row, int yy, int minY, int maxY, int yOffset, boolean allLines) {

        // The row's height is ascent plus descent plus extra leading; images, tables and type-67
        // rows have no ascent, so for them yy is the top edge and descent alone is the height.
        int width = getWidth();
        int x = 0;
        int ascent = 0;
        int descent = 0;
        int extraLead = 0;
        int indent = row.getIndent();

        if (row.getTextLayout() != null) {
            ascent = (int) Math.ceil(row.getTextLayout().getAscent());
            descent = (int) Math.ceil(row.getTextLayout().getDescent());
            // The leading is scaled after adding 0.5 and rounded up: leading 2.0 with a
            // line-spacing multiplier of 1.5 gives ceil(3.75) = 4.
            extraLead = (int) Math.ceil((row.getTextLayout().getLeading() + 0.5) * AppStart.getSession().getSession().getProject().getLineSpacing().getTotalMultiplier());

        } else {

            // kép
            if (row.getImage() != null) {
                descent = row.getImage().getHeight();
            }

            // táblázat
            if (row.getTable() != null) {
                descent = row.getTable().getHeight();
            }

            // ítéletkivonathoz
            if (row.getType() == 67) {
                // A type-67 row is sized from TreeSelector's height for the width between the
                // margins, less 55.
                descent = TreeSelector.heightFor(width - leftMargin - rightMargin) - 55;
            }

        }

        int top = yy - ascent;
        int height = ascent + descent + extraLead;

        // When allLines is true the row's full-width band is cleared first; layoutFrom asks for
        // this for every row, paintVisibleRows only for plain text rows when the buffer was not
        // cleared.
        if (allLines) {
            g.clearRect(0, top, width, height);
        }

        // Unified rows get two fills: an info-colour rectangle, then a background rectangle 3
        // pixels further left over the frame. The info colour therefore shows only as a 3-pixel
        // band on the right and, on a group's last row, a 3-pixel band below, since the first
        // rectangle is 3 pixels taller there.
        if (row.isUnifiedRow()) {

            g.setColor(UiResources.getColor("infoRowForeground"));
            int frameTop = top - 1;
            int frameHeight = ascent + descent + extraLead + 1;
            int toleY = row.isGroupStart() ? frameTop + 3 : frameTop;
            int h = frameHeight;
            if (row.isGroupStart()) {
                h -= 3;
            }
            if (row.isGroupEnd()) {
                h += 3;
            }
            g.fillRect(leftMargin, toleY, width - leftMargin - rightMargin + 6, h);

            g.setColor(UiResources.getColor("unifiedRowBackground"));
            g.fillRect(leftMargin - 3, frameTop, width - leftMargin - rightMargin + 6, frameHeight);

            g.setColor(getForeground());
            // The group's first row also gets an icon at x 2, the inactive variant while
            // AppConfig.isServerActive() is true.
            if (row.isGroupStart()) {
                if (AppConfig.isServerActive()) {
                    g.drawImage(UiResources.getImage("es_inactive.png"), 2, top, null);
                } else {
                    g.drawImage(UiResources.getImage("es.png"), 2, top, null);
                }

            }

        }

        if (row.getBackground() != null) {
            g.setColor(row.getBackground());
            g.fillRect(leftMargin, top, width - leftMargin - rightMargin, height);
            g.setColor(getForeground());
        }

        if ((row.getFlags() & 8) == 8 || (row.getFlags() & 0x20) == 32) {
            if ((row.getFlags() & 0x20) == 32) {
                g.setColor(UiResources.getColor("noteBackground"));
            } else {
                g.setColor(UiResources.getColor("revLinkBackground"));
            }
            g.fillRect(leftMargin, top, width - leftMargin - rightMargin, height);

            if ((row.getFlags() & 0x20) == 32) {
                int bottom = yy + 4;
                int left = leftMargin + indent;
                drawLine(g, null, UiResources.getColor("noteBaseLine"), left, bottom, width - rightMargin, bottom);
            }
            g.setColor(getForeground());
        }

        // Alignment 4 replaces the row's layout with one justified to the content width; 3 centres
        // and 2 right-aligns by offsetting x; other values start at the left margin plus indent.
        // With width 800, margins 27 and 20 and an advance of 353, centring gives x = (753 - 353)
        // / 2 = 200.
        if (row.getTextLayout() != null && row.getTable() == null && row.getImage() == null && row.getType() != 67) {
            if (row.getAlignment() == 4) {
                row.setTextLayout(row.getTextLayout().getJustifiedLayout(width - leftMargin - rightMargin));
            }

            if (row.getAlignment() == 3) {
                x = (int) (width - leftMargin - rightMargin - row.getTextLayout().getAdvance()) / 2;
            }

            if (row.getAlignment() == 2) {
                x = (int) (width - leftMargin - rightMargin - row.getTextLayout().getAdvance());
            }

            int textX = x + (leftMargin + indent);
            row.getTextLayout().draw(g, textX, yy);
            // The underline sits 5 pixels below the text bounds' height or at a fixed 9 pixels
            // below the baseline, and runs to the right margin.
            if (row.isUnderlined()) {
                int y;
                if (row.isUnderlineBelow()) {
                    y = yy + (int) row.getTextLayout().getBounds().getHeight() + 5;
                } else {
                    y = yy + 4 + 5;
                }
                drawLine(g, null, Color.BLACK, textX, y, width - rightMargin, y);
            }

        } else {

            int docWidth = width - leftMargin - rightMargin;

            if (row.getImage() != null) {

                int imageWidth = row.getImage().getWidth();
                int left = leftMargin;
                int right = textIndent;

                // An image narrower than the content width is centred only for a foreign context
                // outside the main product variant; otherwise it is shifted left by textIndent.
                if (imageWidth < docWidth && !AppConfig.isMainProductVariant(document.getContext().getDocumentKey()) && document.getContext().isForeign()) {
                    left += (docWidth - imageWidth) / 2;
                    right = 0;
                }

                // a látható terület tetejébe lógó kép csak részben rajzolódik ki
                if (yy <= minY - yOffset && yy + descent > maxY) {
                    // An image that starts at or above the band and reaches past maxY is cropped:
                    // with scroll 1000, minY 1000, yy -50, maxY 600 and a 900-pixel image, rows 50
                    // to 649 of it are drawn at y 0, and the pass ends because the image fills the
                    // rest.
                    if (maxY - minY + yOffset < 0) {
                        return true;
                    }
                    g.drawImage(row.getImage().getSubimage(0, minY - (yy + yOffset), imageWidth, maxY - minY + yOffset), left - right, minY - yOffset, null);
                    return true;
                }
                g.drawImage(row.getImage(), AppState.getScaleOp(), left - right, yy);
                // Flag 0x40 adds a mark 10 pixels left of the image; tables get the same mark
                // below.
                if ((row.getFlags() & 0x40) == 64) {
                    g.drawImage(UiResources.getImage("lbj.gif"), (left - right) - 10, yy, null);
                }

            }

            // A type-67 row is painted by TreeSelector, shifted by minY, only when
            // TreeSelector.fits accepts minY and the content width.
            if (row.getType() == 67 && TreeSelector.fits(minY, width - leftMargin - rightMargin)) {
                TreeSelector.paint(g, leftMargin, -minY, width - leftMargin - rightMargin, cursorPoint);
            }

            if (row.getTable() != null) {
                TableElement table = row.getTable();
                int tableWidth = table.getWidth();
                int left = leftMargin;
                int right = textIndent;

                // Tables are centred whenever narrower than the content width, without the context
                // and variant conditions used for images.
                if (tableWidth < docWidth) {
                    left += (docWidth - tableWidth) / 2;
                    right = 0;
                }

                // The table's search match comes from linkTargets through the document entries,
                // and its locations are the flat results of every element grouped under the table,
                // concatenated; a table with neither gets null for both.
                Object anchor = linkTargets.get(table);
                Set groups = (Set) linkTargetGroups.get(table);
                Match m = null;
                if (anchor != null && document.getDocumentEntries() != null) {
                    m = (Match) document.getDocumentEntries().get(anchor);
                }
                Map dependencies = document.getFlatResults();
                List allLocations = null;
                if (groups != null) {
                    for (Iterator it = groups.iterator(); it.hasNext();) {
                        Object target = it.next();
                        List dep = (List) dependencies.get(target);
                        if (dep == null) {
                            continue;
                        }
                        if (allLocations != null) {
                            allLocations.addAll(dep);
                        } else {
                            allLocations = dep;
                        }
                    }
                }

                // Both paths paint the table with the same clipping arguments; the first returns
                // true to end the pass when the table reaches past maxY.
                if (yy <= minY - yOffset && yy + descent >= maxY) {
                    if (maxY - minY + yOffset < 0) {
                        return true;
                    }
                    table.paint(g, minY - (yy + yOffset), maxY - minY + yOffset, left - right, minY - yOffset, m, allLocations);
                    return true;
                }

                table.paint(g, minY - (yy + yOffset), maxY - minY + yOffset, left - right, minY - yOffset, m, allLocations);
                if ((row.getFlags() & 0x40) == 64) {
                    g.drawImage(UiResources.getImage("lbj.gif"), (left - right) - 10, yy, null);
                }

            }

        }

        // Flags 4 and 0x10 have fixed places, and 0x80, 0x100, 0x400, 0x800 and 0x1000 are stacked
        // at x 2 in that order, each set flag taking the next 20-pixel slot. With 0x100 and 0x800
        // set, the first icon sits at the row top and the second 20 pixels below it.
        if ((row.getFlags() & 4) == 4) {
            g.drawImage(UiResources.getImage("nyilak.gif"), 2, (yy - ascent), null);
        }

        if ((row.getFlags() & 0x10) == 16) {
            g.drawImage(UiResources.getImage("note.png"), 20, (yy - ascent), null);
        }

        int idx = 0;
        if ((row.getFlags() & 0x80) == 128) {
            Image image = UiResources.getImage("indokolas.gif");
            g.drawImage(image, 2, (yy - ascent) + ((idx++) * 20), null);
        }

        if ((row.getFlags() & 0x100) == 256) {
            g.drawImage(UiResources.getImage("tv.gif"), 2, (yy - ascent) + ((idx++) * 20), null);
        }
        if ((row.getFlags() & 0x400) == 1024) {
            g.drawImage(UiResources.getImage("lang_hu.png"), 2, (yy - ascent) + ((idx++) * 20), null);
        }
        if ((row.getFlags() & 0x800) == 2048) {
            g.drawImage(UiResources.getImage("lang_en.png"), 2, (yy - ascent) + ((idx++) * 20), null);
        }
        if ((row.getFlags() & 0x1000) == 4096) {
            g.drawImage(UiResources.getImage("lang_de.png"), 2, (yy - ascent) + ((idx) * 20), null);
        }

        // A row whose baseline is already below maxY is still drawn, then ends the pass.
        if (yy > maxY) {
            return true;
        }

        return false;
    }

    /**
     * A megadott sortól kezdve újrarajzolja a látható sorokat.
     *
     * @param row az első újrarajzolandó sor
     */
    public final void layoutFrom(DocumentLayout row) {

        int width = getWidth();
        int height = getHeight();

        // The flag lets setDocument wait for this pass; the walk starts at the given row instead
        // of at a scroll position.
        repainting = true;
        lineIterator.seekRow(row);
        // Rows are drawn at their y minus the scroll value and sticky offset, each clearing its
        // band, until the walk ends, returns null, or a row passes the panel height.
        int top = scrollBar.getValue() - getStickyOffset();

        Graphics2D g = getBufferGraphics(false);
        while (lineIterator.hasNext()) {
            TextRow line = (TextRow) lineIterator.next();

            if (lineIterator.isDone()) {
                break;
            }

            if (line == null) {
                break;
            }
            if (!lineIterator.isSeparator()) {
                boolean result = drawRow(g, line, line.getY() - top, line.getY(), height, top, true);
                if (result) {
                    break;
                }
            }
        }

        repaint(0, 0, width, height);
        repainting = false;

    }

    /**
     * Saves and restores the stroke and colour around the line, so callers keep their own colour;
     * a null colour draws with the current one.
     */
    private static void drawLine(Graphics2D g, Stroke stroke, Color color, int x1, int y1, int x2, int y2) {
        Stroke previousStroke = g.getStroke();
        Color previous = g.getColor();

        if (color != null) {
            g.setColor(color);
        }
        g.drawLine(x1, y1, x2, y2);
        g.setStroke(previousStroke);
        g.setColor(previous);
    }

    /**
     * Paints rows from the iterator's current position, which callers set with seek, until one lies
     * below maxY. all clears the whole buffer first. startLine is the panel y: row y 1200, scroll
     * value 1000 and yOffset 40 give 240.
     */
    private synchronized void paintVisibleRows(boolean all, int minY, int maxY, int yOffset) {

        int width = getWidth();

        Graphics2D g = getBufferGraphics(all);

        // A negative scroll value is clamped to 0 before row positions are computed.
        int scrollOffset = scrollBar.getValue();
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        int startLine;

        // konkrét dokumentum target elemeinek feltöltése
        linkTargets.clear();
        // linkTargets is rebuilt from the type-68 document entries, mapping each one's table to
        // the element, before any table is drawn.
        Set oldTargets = new HashSet();
        if (document.getDocumentEntries() != null) {
            oldTargets.addAll(document.getDocumentEntries().keySet());
        }
        for (Iterator it = oldTargets.iterator(); it.hasNext();) {
            base.DocElement elem = (base.DocElement) it.next();
            if (elem.getType() != 68) {
                continue;
            }
            linkTargets.put(elem.getTable(), elem);
        }

        rebuildLinkGroups();

        TextRow row;
        while (lineIterator.hasNext() && (row = (TextRow) lineIterator.next()) != null) {
            startLine = row.getY() - scrollOffset + yOffset;

            // A separator is drawn as a line in the revLinkBackground colour between the margins
            // while it lies within maxY; the first one below maxY ends the pass.
            if (lineIterator.isSeparator()) {
                if (startLine <= maxY) {
                    Color selectionColor = UiResources.getColor("revLinkBackground");
                    drawLine(g, null, selectionColor, leftMargin, startLine, width - rightMargin, startLine);
                } else if (startLine > maxY) {
                    break;
                }
            } else {
                // When the whole buffer was cleared, rows draw straight over the background;
                // otherwise plain text rows clear their own band first.
                boolean result = drawRow(g, row, startLine, minY, maxY, scrollOffset, !all && row.getTextLayout() != null && row.getTable() == null && row.getImage() == null && row.getType() != 67);
                if (result) {
                    break;
                }
            }

        }
    }

    /**
     * dokumentum megjelenítő bufferének létrehozása.
     *
     * @param type a kép típusa
     */
    private BufferedImage createBuffer(int width, int height, int type) {
        // The result is at least twice the panel height and 200 pixels wider than the panel: for
        // an 800 by 600 panel, a request of 900 by 1000 gives 1000 by 1200, while 1920 by 1200
        // stays as is.
        int bufferHeight = getHeight() << 1;

        int newHeight = height;
        if (newHeight < bufferHeight) {
            newHeight = bufferHeight;
        }

        int bufferWidth = getWidth() + 200;
        int newWidth = width;
        if (newWidth < bufferWidth) {
            newWidth = bufferWidth;
        }

        return new BufferedImage(newWidth, newHeight, type);
    }

    /**
     * Az offscreen buffer rajzolójának lekérdezése, szükség esetén a buffer
     * újralétrehozásával.
     *
     * @return a buffer Graphics2D példánya
     */
    private Graphics2D getBufferGraphics(boolean clear) {
        // Sizes the buffer and sets its pixel type before handing out a Graphics2D; a
        // NullPointerException from the document checks, as when no document is set, is caught and
        // the buffer keeps its current type.
        try {
            resizeBuffer();
            // A non-foreign context, either product variant or the one listed key use
            // TYPE_INT_RGB, any other document AppState.getCounterI(); a conversion copies the old
            // pixels into a buffer from createBuffer.
            if (!document.getContext().isForeign() || AppConfig.isMainProductVariant(document.getContext().getDocumentKey()) || document.getContext().getDocumentKey() == 709929 || AppConfig.isExtendedProductVariant(document.getContext().getDocumentKey())) {
                if (offscreenBuffer.getType() != BufferedImage.TYPE_INT_RGB) {
                    BufferedImage oldBuffer = offscreenBuffer;
                    offscreenBuffer = createBuffer(offscreenBuffer.getWidth(), offscreenBuffer.getHeight(), BufferedImage.TYPE_INT_RGB);
                    offscreenBuffer.getGraphics().drawImage(oldBuffer, 0, 0, null);
                }
            } else if (offscreenBuffer.getType() != AppState.getCounterI()) {
                BufferedImage oldBuffer = offscreenBuffer;
                offscreenBuffer = createBuffer(offscreenBuffer.getWidth(), offscreenBuffer.getHeight(), AppState.getCounterI());
                offscreenBuffer.getGraphics().drawImage(oldBuffer, 0, 0, null);
            }
        } catch (NullPointerException e) {

        }

        // Each call returns a new Graphics2D with the panel's colours; clear fills the whole
        // buffer with the background.
        Graphics2D g = offscreenBuffer.createGraphics();
        g.setBackground(getBackground());
        g.setColor(getForeground());

        if (clear) {
            g.clearRect(0, 0, offscreenBuffer.getWidth(), offscreenBuffer.getHeight());
        }

        return g;
    }

    /**
     * The target row is resolved in three steps: the row holding the bookmark's element at its
     * offset, then findRowForTarget's structural path match, then the row of the nearest earlier
     * laid-out pending element, or the first row.
     */
    public final void scrollToTarget(base.Bookmark selection, YearRange window) {
        if (selection == null) {
            return;
        }
        if (document == null) {
            return;
        }
        if (document.getLines().size() == 0) {
            return;
        }
        if (getWidth() < 10) {
            return;
        }
        getBufferGraphics(true);

        base.DocElement elementToScroll = selection.getDataSet();
        int newOffset = selection.getDataSetOffset();

        DocumentLayout row = lineIterator.getTextLayout().rowOfIndex(elementToScroll, newOffset);

        // exact is true when the direct lookup failed, so rows found by the fallbacks are scrolled
        // to their top and the bookmark's y offset applies only to a directly found row.
        boolean exact = row == null;

        if (row == null) {
            row = findRowForTarget(elementToScroll, window);
        }

        if (row == null) {
            int index = document.getSourceModel().getContext().getPending().indexOf(elementToScroll);
            row = findPreviousRow(index);
        }

        scrollRowBy(row, selection.getYOffset(), exact);
    }

    /**
     * Same guards as scrollToTarget; the offset is added to the row's top.
     */
    public final void scrollToRow(DocumentLayout r, int offset) {
        if (r == null) {
            return;
        }
        if (document == null) {
            return;
        }
        if (document.getLines().size() == 0) {
            return;
        }
        if (getWidth() < 10) {
            return;
        }
        getBufferGraphics(true);
        scrollRowBy(r, offset, false);
    }

    /**
     * The target y is the row top, or top plus offset clamped at 0, less the header height when a
     * header is visible: a row at 1500 with offset -20 and a 60-pixel header gives 1420.
     */
    private void scrollRowBy(DocumentLayout r, int offset, boolean exact) {
        if (r != null) {

            int newY = exact ? r.getOffset() : Math.max(r.getOffset() + offset, 0);

            if (pageView != null) {
                if (pageView.isHeaderVisible()) {
                    newY = Math.max(newY - pageView.getHeaderHeight(), 0);
                }
                pageView.setScrollPosition(newY);
            } else {
                if (document.getView() != null) {
                    document.getView().scrollTo(newY);
                }
            }

            // Rows are redrawn at once, then the document is told to refresh what is visible.
            repaintRows();

            document.refreshVisible();
        }
    }

    /**
     * Finds the row for an element by matching its structural path against rows. For a linked,
     * non-structural element the path comes from the hierarchy built up to the window's start
     * version; the element itself is added when it is a matching label or structural. Rows are
     * scanned in order, each matched path element updating the result, so a partial match returns
     * the deepest row matched and an empty path gives null.
     */
    private DocumentLayout findRowForTarget(base.DocElement elementToScroll, YearRange window) {
        // a cél elemhez tartozó szerkezeti útvonal összegyűjtése az időállapotig
        List includes = null;
        if (!elementToScroll.isUnlinked() && !AppState.isStructuralElement(elementToScroll, true)) {

            int table = document.getContext().getDocumentKey();
            Vector elements = document.getContext().getPending();
            int index = document.getContext().getPending().indexOf(elementToScroll);
            int version = window.getFrom();

            RowHierarchy tree = RowHierarchy.hierarchyForRange(table, elements, index, null, (short) version);

            // Levels are sorted by their short key; each level at or before the window's start
            // that knows the element overwrites the path, so the latest such level wins, and the
            // first later level ends the loop.
            Map hierarchy = new TreeMap(tree.getLevels());
            for (Iterator it = hierarchy.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (((Short) entry.getKey()).shortValue() <= window.getFrom()) {
                    Token token = (Token) entry.getValue();
                    KeyedTreeNode node = token.find(Integer.valueOf(elementToScroll.getSszCode()));
                    if (node != null) {
                        includes = node.getPath();
                    }
                } else {
                    break;
                }
            }
        }
        if (includes == null) {
            includes = new ArrayList();
        }
        if (AppState.isMatchingLabel(elementToScroll) || AppState.isStructuralElement(elementToScroll, true)) {
            includes.add(elementToScroll);
        }

        DocumentLayout result = null;
        if (!includes.isEmpty()) {

            int includeIndex = 0;
            base.DocElement include = (base.DocElement) includes.get(includeIndex);
            // An unlinked first path element is located by computeSortKey distance instead of by
            // text.
            long inclPos = include.isUnlinked() ? computeSortKey(include) : 0;
            long inclDist = Long.MAX_VALUE;

            // a sorok bejárása, az útvonal elemeinek egymás utáni illesztésével
            END:
            for (DocumentLayout r : (List<DocumentLayout>) document.getLines()) {
                for (int i = 0; i < r.getRows().length; i++) {
                    base.DocElement elem = r.getRows()[i];
                    // For that first element only a row's first element counts: the distance must
                    // shrink from row to row, a tie skips the row, a larger distance ends the
                    // search, and distance 0 moves on to the next path element in the same row.
                    // Against 5 with rows numbered 3, 4, 6 and 7, row 4 is kept, 6 ties and is
                    // skipped, and 7 stops the scan.
                    if (i == 0 && includeIndex == 0 && include.isUnlinked()) {
                        // számozott elemnél a legközelebbi sorszámot keressük
                        if (elem.isUnlinked()) {
                            long pos = computeSortKey(elem);
                            long dist = Math.abs(inclPos - pos);
                            if (dist > inclDist) {
                                break END;
                            }
                            if (dist == inclDist) {
                                break;
                            }
                            result = r;
                            inclDist = dist;
                            if (dist != 0) {
                                break;
                            }
                            includeIndex++;
                            if (includeIndex < includes.size()) {
                                continue;
                            }
                            break END;
                        } else {
                            break;
                        }
                    }
                    // Meeting an element of the same type as an already matched path element ends
                    // the search; otherwise the element must equal the current path element in
                    // type and text, or the rest of the row is skipped.
                    for (int prevI = 0; prevI < includeIndex; prevI++) {
                        if (((base.DocElement) includes.get(prevI)).getType() == elem.getType()) {
                            break END;
                        }
                    }
                    base.DocElement current = (base.DocElement) includes.get(includeIndex);
                    if (current.getType() == elem.getType() && current.getText().equals(elem.getText())) {
                        result = r;
                        includeIndex++;
                        if (includeIndex >= includes.size()) {
                            break END;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Walks back from the element before index until one has a laid-out row: with index 7 and
     * elements 6 and 5 without rows, the row of element 4 is returned. An index of 0 or below, as
     * when indexOf found nothing, gives the first row.
     */
    private DocumentLayout findPreviousRow(int index) {
        while (index > 0
                && lineIterator.getTextLayout().rowOf(document.getSourceModel().getContext().getPending().get(index - 1)) == null) {
            --index;
        }
        if (index > 0) {
            return lineIterator.getTextLayout().rowOf(document.getSourceModel().getContext().getPending().get(index - 1));
        } else {
            return (DocumentLayout) document.getLines().get(0);
        }
    }

    /**
     * Negative offsets are ignored; the buffer is cleared before the position changes and the rows
     * are redrawn after.
     */
    public final void scrollToOffset(int offset) {
        if (offset < 0) {
            return;
        }

        getBufferGraphics(true);
        if (pageView != null) {
            pageView.setScrollPosition(offset);
        } else {

            if (document.getView() != null) {
                document.getView().scrollTo(offset);
            }
        }

        repaintRows();

    }

    /**
     * A látható fejléc miatti függőleges eltolás.
     */
    private int getStickyOffset() {
        // Without a visible header the offset is 0. A scroll value below the header height returns
        // the header height itself: a 50-pixel header at scroll 20 gives 50.
        if (pageView != null && pageView.isHeaderVisible()) {
            int offset = scrollBar.getValue();
            int sum = pageView.getHeaderHeight();

            if (offset < sum) {
                return sum;
            }

            DocumentLayout row;
            // With a selection header and a selected row, the row top plus RowLayouter.rowWidth of
            // its first element is compared with the headers; while the scroll value is at most
            // the selection header height and that point lies above scroll plus both headers, the
            // result is the selection header height minus it, never negative.
            if (pageView.isSelectionHeaderVisible() && (row = document.findEntryByIndex(selection.getSelectedIndex())) != null) {
                int width = pageView.getSelectionHeaderHeight();
                int loc = row.getOffset();
                base.DocElement[] r = row.getRows();
                if (r != null && r.length > 0) {
                    loc += RowLayouter.rowWidth(r[0], true);
                }
                if (offset <= width && loc < offset + sum + width) {
                    return Math.max(width - loc, 0);
                }
            }
        }
        return 0;
    }

    /**
     * A látható sorok teljes újrarajzolása. Synchronized as scrollBuffer: the rows' walk is shared,
     * and a paint on the loader's thread between the seek and the paint leaves it at its end.
     */
    public final synchronized void repaintRows() {
        // Seeks to the current scroll value and clears the whole buffer before drawing, unlike the
        // partial paths of scrollBuffer.
        int scrollOffset = scrollBar.getValue();
        lineIterator.seek(scrollOffset);
        paintVisibleRows(true, scrollOffset, getHeight(), getStickyOffset());
        repaint();
    }

    /**
     * @param x      a módosult terület bal felső csúcsa
     * @param y      a módosult terület bal felső csúcsa
     * @param width  a módosult terület szélessége
     * @param height a módosult terület magassága
     */
    @Override
    public void repaint(int x, int y, int width, int height) {
        // With a header visible, y is replaced by the header height so the area never starts above
        // the header; width and height are kept as passed.
        if (pageView != null && pageView.isHeaderVisible()) {
            super.repaint(x, pageView.getHeaderHeight(), width, height);
        } else {
            super.repaint(x, y, width, height);
        }
    }

    /**
     * Dokumentum újrarajzolása.
     */
    @Override
    public void repaint() {
        // The whole-panel repaint likewise starts at the header height when a header is visible.
        if (pageView != null && pageView.isHeaderVisible()) {

            super.repaint(0, pageView.getHeaderHeight(), getWidth(), getHeight());
        } else {
            super.repaint();
        }
    }

    /**
     * Shows the menu at the click, moved left or up so it stays on the screen, whose usable height
     * is taken as 20 pixels less than the screen size.
     */
    private void showPopup(ContextMenu popupMenu, MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        int popupHeight = popupMenu.getHeight() + 10;
        if (popupHeight == 0) {
            popupMenu.show(this, -500, -500);
            popupMenu.setVisible(false);
            popupHeight = popupMenu.getHeight() + 10;
        }
        int popupWidth = popupMenu.getWidth();

        int panelX = (int) this.getLocationOnScreen().getX();
        int panelY = (int) this.getLocationOnScreen().getY();

        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 20;
        int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();

        // a menü a képernyőn belül maradjon
        if (panelX + e.getX() + popupWidth > screenWidth) {
            // With a 1920-pixel screen, the panel at x 1500, a click at 300 and a 200-pixel menu,
            // x becomes 1920 - 200 - 1500 = 220.
            x = screenWidth - popupWidth - panelX;
        }

        if (panelY + e.getY() + popupHeight > screenHeight) {
            y = screenHeight - popupHeight - panelY;
        }
        // The hover display is closed before the menu appears.
        setHoverEnabled(false);
        popupMenu.show(this, x, y);
    }

    /**
     * When the import is not ready, requireFullVersion may stop the action; selection happens only
     * for a foreign context, followed by the selection header update.
     */
    public final void selectAll() {

        if (!AppState.isImportReady()) {
            if (AppUtils.requireFullVersion(this, "Ennél a dokumentumtípusnál a teljes kijelölés nem engedélyezett.")) {
                return;
            }
        }

        if (document.getContext().isForeign()) {
            selection.selectAll();
            updateAutoScroll();
        }
    }

    /**
     * Resets the selection with the given flag for a foreign context only, then updates the
     * selection header.
     */
    public final void setSelecting(boolean selecting) {
        if (document.getContext().isForeign()) {

            selection.reset(selecting);
            updateAutoScroll();
        }
    }

    /**
     * Takarítás.
     */
    @Override
    protected void finalize() {
        scrollTimer = null;
        popupMenu = null;
        viewPopupMenu = null;
        lineIterator = null;
        offscreenBuffer = null;
        identityTransform = null;
        copyOp = null;
        hoveredLink = null;
        selection = null;
        document = null;
    }

    private void refreshBuffer() {
        getBufferGraphics(true);
    }

    /**
     * Az egérkurzor típusának beállítása.
     */
    public final void setCursorType(int type) {
        cursorType = type;
        eventHandler.setDefaultCursor(Cursor.getPredefinedCursor(type));
    }

    public final void setAutoRepeat(boolean arg) {
        suppressAutoRepeat = arg;
    }

    public final LineIterator getLineIterator() {
        return lineIterator;
    }

    public final SelectionManager getSelection() {
        return selection;
    }

    public final void setTextIndent(int value) {
        textIndent = value;
    }

    public final base.DocumentModel getDocument() {
        return document;
    }

    /**
     * Releases and drops the selection and detaches eventHandler from the document; the document
     * field itself stays set.
     */
    public final void clearDocument() {
        if (this.selection != null) {
            this.selection.release();
        }

        selection = null;

        eventHandler.setPageState((base.DocumentModel) null);
    }

    public final void setHoverEnabled(boolean arg) {
        eventHandler.closeHover(arg);
    }

    /**
     * Builds an ordering key from the text before the first period, or else the first space: "a:b"
     * gives a shifted left 40 plus b shifted left 16, and "a/b" gives a shifted left 40 plus the
     * character code of b's first character, so "12/a. ..." gives (12 << 40) + 97.
     */
    private static long computeSortKey(base.DocElement element) {
        long key = 0;
        String elementValue = element.getText();
        int p = elementValue.indexOf('.');
        if (p < 0) {
            p = elementValue.indexOf(' ');
        }
        String applicableValue = elementValue.substring(0, p);
        try {
            if (applicableValue.contains(":")) {
                String t[] = applicableValue.split(":");
                key += Long.parseLong(t[0]) << 40;
                key += Long.parseLong(t[1]) << 16;
            } else {
                String t[] = applicableValue.split("/");
                key += Long.parseLong(t[0]) << 40;
                if (t.length > 1) {
                    key += t[1].charAt(0);
                }
            }
        } catch (NumberFormatException ex) {
            // A part that is not a number is logged, and the key keeps the parts added before it.
            AppUtils.logException(ex);
        }
        return key;
    }

    /**
     * linkTargets felépítése a dokumentum találataiból
     */
    private void rebuildLinkTargets() {
        linkTargets.clear();
        Set oldTargets = new HashSet();
        if (document.getDocumentEntries() != null) {
            oldTargets.addAll(document.getDocumentEntries().keySet());
        }
        for (Iterator it = oldTargets.iterator(); it.hasNext();) {
            base.DocElement elem = (base.DocElement) it.next();
            if (elem.getType() != 68) {
                continue;
            }
            linkTargets.put(elem.getTable(), elem);
        }
    }

    /**
     * linkTargetGroups feltöltése: táblázatonként a hozzá tartozó elemek
     */
    private void rebuildLinkGroups() {
        // Groups the type-68 keys of the flat results by their table; with no flat results the map
        // stays empty.
        linkTargetGroups.clear();
        Map links = document.getFlatResults();
        if (links == null) {
            return;
        }
        Set relevantTargets = links.keySet();
        for (Iterator it = relevantTargets.iterator(); it.hasNext();) {
            base.DocElement elem = (base.DocElement) it.next();
            if (elem.getType() != 68) {
                continue;
            }
            TableElement dest = elem.getTable();
            if (linkTargetGroups.containsKey(dest)) {
                ((Set) linkTargetGroups.get(dest)).add(elem);
            } else {
                Set group = new HashSet();
                group.add(elem);
                linkTargetGroups.put(dest, group);
            }
        }
    }

    /**
     * a súgó beolvasása a html fájlból
     */
    public final void loadHelpHtml(JEditorPane panel) {

        // Loads the template and replaces its three image placeholders with the images' classpath
        // URLs, so the editor pane can load them.
        String html = AppUtils.readResourceTextNoCheck(this, "/" + UiResources.getTemplatesRoot() + "/DocumentUnifiedViewLabel.html");

        ClassLoader cl = getClass().getClassLoader();
        String IMAGE_UP = cl.getResource(UiResources.getTemplatesRoot() + "/images/chup.png").toString();
        String IMAGE_DOWN = cl.getResource(UiResources.getTemplatesRoot() + "/images/chDown.png").toString();
        String IMAGE_CLOSE = cl.getResource(UiResources.getTemplatesRoot() + "/images/panelclose.gif").toString();

        String first = html.replace("-*IMAGE_UP*-", IMAGE_UP);

        String seccond = first.replace("-*IMAGE_DOWN*-", IMAGE_DOWN);

        panel.setText(seccond.replace("-*IMAGE_CLOSE*-", IMAGE_CLOSE));

    }

    /**
     * súgó panel megjelenítése, illetve elrejtése
     */
    public final void toggleInfoPane() {

        // Without a page view nothing happens. Showing loads fresh HTML and moves the caret to the
        // start; hiding empties the pane and, when the document is ready, starts a LoadTask.
        if (pageView == null) {
            return;
        }

        JEditorPane panel = pageView.getInfoPane();
        if (!panel.isVisible()) {
            loadHelpHtml(panel);
            panel.setCaretPosition(0);
            panel.setVisible(true);
        } else {

            if (panel.isVisible()) {
                panel.setText("");
            }

            panel.setVisible(false);

            if (document.isReady()) {
                LoadTask searcher = new LoadTask(this);
                searcher.execute();
            }
        }

    }

    @Override
    public void updateUI() {
        // The JPanel constructor calls this before this class's field initializers run, so both
        // menus may still be null; the popup menus are outside this component's tree and get their
        // look updated here.
        super.updateUI();
        setBackground(UiResources.getColor("documentBackground"));
        setForeground(UiResources.getColor("documentForeground"));
        if (popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }
        if (viewPopupMenu != null) {
            SwingUtilities.updateComponentTreeUI(viewPopupMenu);
        }
    }
}
