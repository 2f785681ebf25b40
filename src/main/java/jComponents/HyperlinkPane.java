package jComponents;

import enter.AppStart;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import base.Link;
import base.LinkType;

/**
 * The HyperlinkPane is an extension to JEditorPane to make it usable for displaying and handling 
 * links. Clicked links are passed to the link handler, or opened directly if there is none.
 */
public abstract class HyperlinkPane extends JEditorPane {
	
	/**
	 * Key for marking a link as opened in the background.
	 */
	private static final String BACKGROUND_OPEN_KEY = "is_in_background_open";
	private String currentHref;
	private JScrollPane scrollPane;
	boolean ctrlDown = false;
    LinkActionListener linkHandler;
    // Map that holds all LinkTypes with their supported open modes
    HashMap<LinkType, ArrayList<String>> linkTypes = new HashMap<>();
    // Popup menu offering the open modes for a link
    ContextMenu dispatcher = new ContextMenu(
    		new MenuEntry[] {
    				new MenuEntry(OpenMode.NEW_WINDOW.getLabel()),
    				new MenuEntry(OpenMode.NEW_WINDOW_BACKGROUND.getLabel()),
    				new MenuEntry(OpenMode.WEB.getLabel())
    		}
    );
    /**
     * Starts true; clearFirstLoad sets it to false whatever argument it receives.
     */
    boolean firstLoad = true;
    private String loadedHtml;
    
    // Listener for ctrl-down
    private KeyListener keyListener = new CtrlKeyListener(this);
    // Listener for mouse movement
    private MouseMotionListener mouseMotionListener = new CtrlStateTracker(this);

	/**
	 * With a handler, the click is forwarded only when the link may be opened and the handler
	 * accepts the row; otherwise it is dropped. Without a handler, the document is opened through
	 * the session.
	 */
	void dispatchClick(int p_nResource, int p_nStage, Link k_Link, OpenMode d_Mode) {
        if (linkHandler != null) {
            if (AppConfig.isLinkAccessible(k_Link) && linkHandler.isValidRow(p_nResource)) {
                linkHandler.openLinkInMode(p_nResource, p_nStage, k_Link, d_Mode);
            }
        } else {
            // no handler: open the document directly
            DocumentFrame s_ActFrame = AppStart.getSession().getActiveDocument();
            AppStart.getSession().openDocumentWithLinks(p_nResource, p_nStage, null, false, d_Mode, null, null, null, null);
            // For background modes, focus goes back to the frame that was active before, or to the
            // menu bar if there was none.
            if (d_Mode.isBackground()) {
                AppStart.getSession().getDesktop().getTaskBar().setFrameSelected((s_ActFrame == null) ? 
                        AppStart.getSession().getWelcomeFrame() : s_ActFrame, d_Mode.isBackground());
            }
        }
	}
	
	public final void setDispatcher(ContextMenu contextMenu) {
	    dispatcher = contextMenu;
	}
	
    /**
     * Public constructor that takes a link handler. The handler is notified if some link in the pane
     * has been clicked.
     * 
     * @param handler   the handler that will be notified if a link has been clicked
     */
    public HyperlinkPane(LinkActionListener handler) {
        // Field initializers run after this call and before the next line, so dispatcher and both
        // listeners exist by the time configure() uses them.
        super();
        this.linkHandler = handler;
        // Document links offer all three modes of the default context menu.
        registerLinkTypes(LinkType.DOCUMENT_LINK, new String[]{
                OpenMode.NEW_WINDOW.getLabel(),
                OpenMode.NEW_WINDOW_BACKGROUND.getLabel(),
                OpenMode.WEB.getLabel()
            }
        );
        configure();
    }

    /**
     * Sets the containing scroll pane.
     */
    public final void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /**
     * Captures the href of the element at the top-left corner of the visible area. If that element
     * is no link, the captured href is <code>null</code>.
     */
    protected void captureHref() {
        // Without a scroll pane there is no viewport to read the position from.
        if (scrollPane == null) {
        	return;
        }
        try {
            if (AppUtils.isNullOrEmpty(getText())) {
                return;
            }
            HTMLDocument document = (HTMLDocument)getDocument();
            if (document != null) {
                // viewToModel snaps to the nearest model position, so this finds the character at
                // the viewport's top-left corner.
                Element element = document.getCharacterElement(
                        viewToModel(scrollPane.getViewport().getViewPosition()));
                if (element != null) {
                    currentHref = getHrefOf(element);
                }
            }
        } catch (Exception e) {
            // Failures are printed and leave currentHref as it was.
            e.printStackTrace();
        }
	}
    
    /**
     * Tries to scroll to link with the href stored in {@link #currentHref}. 
     */
    public void scrollToHref() {
        if (scrollPane == null) {
            return;
        }
        HTMLDocument htmlDoc = (HTMLDocument) getDocument();
        AttributeSet attributes = null;
        for (HTMLDocument.Iterator iterator = htmlDoc.getIterator(HTML.Tag.A);
                iterator.isValid(); iterator.next()) {
            attributes = iterator.getAttributes();
            String href = (String) attributes.getAttribute(HTML.Attribute.HREF);
            if (href != null && href.equals(currentHref)) {
                try {
                    Rectangle rectangle = modelToView(iterator.getStartOffset());
                    if (rectangle != null) {
                        // Only the vertical position is restored; x is reset to 0.
                        scrollPane.getViewport().setViewPosition(new Point(0, rectangle.y));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
 
	private void configure() {
	    this.setBorder(BorderFactory.createEmptyBorder());
        this.setContentType("text/html");
        this.addHyperlinkListener(new HyperlinkHandler(this));
        this.addKeyListener(keyListener);
        this.addMouseMotionListener(mouseMotionListener);
        // JEditorPane fires hyperlink events only when it is not editable, so HyperlinkHandler
        // depends on this.
        this.setEditable(false);
        this.addMouseListener(new LinkContextMenuListener(this));
        dispatcher.addMenuListener(new LinkOpenModeListener(this));
        // disable the Ctrl+H binding of the text component
        this.getInputMap().put(
        		KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK),
        		"none"
        );
	}
	/**
	 * Registers a new type of links that can be opened in a HyperlinkPane with a set of 
	 * open modes (what means, in which way and where a link can be opened).
	 * 
	 * @param linkType The link type
	 * @param allowedModes The allowed open modes
	 */
	public final void registerLinkTypes(LinkType linkType, String[] allowedModes) {
		// The array is copied, so later changes to the caller's array do not affect the registered
		// modes.
		ArrayList<String> list = new ArrayList<>();
		for (String mode : allowedModes) {
			list.add(mode);
		}
		linkTypes.put(linkType, list);
	}
	
	/**
	 * Retrieves the Element that represents the link at point p
	 * 
	 * @param p      The mouse point that is contained in the link
	 * @return      The element that contains the text and attributes of the link or <code>null</code>
	 */
	public final Element getLinkAt(Point p) {
		HTMLDocument htmlDoc = (HTMLDocument) this.getDocument();
		// viewToModel returns the nearest position even for points beyond the text, so
		// containsPoint checks whether the point really lies on the element.
		int position = this.viewToModel(p);
		Element element = htmlDoc.getCharacterElement(position);
		return containsPoint(this, element, position, (int)p.getX(), (int) p.getY()) ? element : null;
	}
	
	/**
	 * The element must not be null. Returns the href of the anchor attached to a character
	 * element, or null when the element is no link or its href is not a String.
	 */
	public static String getHrefOf(Element element) {
		AttributeSet attSet = element.getAttributes();
		if (attSet != null && attSet.isDefined(HTML.Tag.A)) {
			// In an HTMLDocument, the A tag is stored as an attribute whose value is the anchor's
			// own attribute set.
			SimpleAttributeSet a = (SimpleAttributeSet) attSet.getAttribute(HTML.Tag.A);
			Object href = a.getAttribute(HTML.Attribute.HREF);
			if (href != null && href instanceof String) {
				return (String) href;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Returns true when no check is possible: null element, position 0 or below, a position that
	 * is not the element's start, or a BadLocationException. Only at the start offset, where
	 * snapping is ambiguous, is the point tested against the union of the start and end caret
	 * shapes.
	 */
	private static boolean containsPoint(JEditorPane pane, Element element, int index, int x, int y) {
	    if (element == null || index <= 0 || element.getStartOffset() != index) {
	    	return true;
	    }
	        
	    try {
	        TextUI ui = pane.getUI();
	        Shape shape = ui.modelToView(pane, index, Position.Bias.Forward);
	        Rectangle bounds = (shape instanceof Rectangle) ? (Rectangle) shape : shape.getBounds();

	        shape = ui.modelToView(pane, element.getEndOffset(), Position.Bias.Backward);
	        bounds.add((shape instanceof Rectangle) ? (Rectangle) shape : shape.getBounds());
	        return bounds.contains(x, y);
	    } catch (BadLocationException e) {
	    	return true;
	    }
	}
	
	void handleLink(String p_cBasis) {
	    try {
	        URL u = new URL(p_cBasis);
	        Link k_Basis = null;
	        String cResourceName = u.getHost();
	        // Drops the leading slash. An empty path throws here and the exception is logged.
	        String cParam = u.getPath().substring(1);
	        if ("treenode".equals(cResourceName)) {
		        // Tree links are built only while auto update is enabled; otherwise no link is
		        // set.
		        if (AppConfig.isAutoUpdateEnabled()) {
	                k_Basis = new Link((short) 0, LinkType.TREE_CONTENT, 0, Integer.parseInt(
	                		cParam), (short) 0);
		        }
	        } else if ("folder".equals(cResourceName)) {
	            k_Basis = new Link(LinkType.FOLDER_LINK, cParam);
	        } else {
	            int nDocId = -1;
	            // A path that is not a number leaves -1, which the store check below is then asked
	            // about.
	            try { nDocId = Integer.parseInt(cParam); } catch (NumberFormatException e) {}
	            short nRowId = 0;
                if (AppUtils.isNotEmpty(u.getQuery())) {
	                Map m_Query = AppUtils.parseQueryString(u.getQuery());
                    String cRow = (String) m_Query.get("rowid");
                    if (AppUtils.isNotEmpty(cRow)) {
                        // Values outside the short range, such as 40000, throw here, so no link is
                        // set.
                        nRowId = Short.parseShort(cRow);
                    }
                }
                if (AppStart.getSession().getDocumentStore().hasRecord(nDocId)) {
	                k_Basis = new Link((short) 0, LinkType.DOCUMENT_LINK, 0, nDocId, nRowId);
                }
	        }
	        if (k_Basis != null) {
	            dispatcher.setHandler(k_Basis);
	        }
	    } catch (Exception e) {
	    	AppUtils.logException(e);
	    }
	}
	
	public void setHtml(String p_cHtmlContent) {
        // do nothing if the string is identical to the last loaded string
	    if (!AppUtils.equalsNullable(p_cHtmlContent, loadedHtml)) {
	        // A new kit and document each time, so nothing from the previous content survives.
	        HTMLEditorKit kit = new HTMLEditorKit();
	        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
	        this.setEditorKit(kit);
	        this.setDocument(doc);
	        this.setText(p_cHtmlContent);
	        // Moves the caret to the start so the view opens at the top.
	        this.setCaretPosition(0);
	        // Recorded only after setText returns, so a failed load is not treated as loaded.
	        loadedHtml = p_cHtmlContent;
	    }
	}

	/**
	 * Sets the content of HTML type.
	 * @param p_cHtmlContent   the content to display that must be HTML
	 * @param forceEndLoad not used
	 */
	private void setHtmlContent(String p_cHtmlContent, boolean forceEndLoad) {
	    // do nothing if the string is identical to the last loaded string
	    if (!AppUtils.equalsNullable(p_cHtmlContent, loadedHtml)) {
	        HTMLEditorKit kit = new HTMLEditorKit();
	        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
	        this.setEditorKit(kit);
	        this.setDocument(doc);
	        this.setText(p_cHtmlContent);
	        this.setCaretPosition(0);
	        loadedHtml = p_cHtmlContent;
	    }
	}
	
	/**
	 * Selects the first character of the document.
	 */
	public final void selectStart() {
		this.select(0, 0);
	}
	
	/**
	 * Updates the UI and the embedded context menu.
	 */
    @Override
	public void updateUI() {
		super.updateUI();
		// The JTextComponent constructor calls updateUI before this class's field initializers
		// run, so dispatcher can still be null here.
		if (dispatcher != null) {
			SwingUtilities.updateComponentTreeUI(dispatcher);
		}
	}

	private boolean isFirstLoad() {
		return firstLoad;
	}

	public final void clearFirstLoad(boolean firstLoad) {
		this.firstLoad = false;
	}

	public final JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * Called by subclasses' link tracking with the previous and the new href.
	 */
	protected abstract void onLinkChanged(String curHref, String newHref);
	
}
