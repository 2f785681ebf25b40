/*
 * Base internal frame that keeps its own maximized flag and pre-maximize bounds, and computes its
 * maximized area as the free strip beside the content tree frame. The constructors attach
 * listeners for frame lifecycle, middle-click close on the title bar and resize-following, and can
 * optionally bind Escape. Iconifying records the frames below so the frame can be repositioned
 * among them on restore. A loading overlay glass pane shows a configurable wait message. Campaign
 * links are dispatched by type to document navigation or a browser URL. Empty hook methods let
 * subclasses react to showing, hiding, refresh, activation and campaign loading.
 */
package app.search2;

import enter.AppStart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import base.Campaign;
import base.DocElement;
import jComponents.FrameDesktopPane;
import jComponents.LoadingOverlay;
import jComponents.SaveHintPane;

public class BaseInternalFrame extends JInternalFrame {

	/**
	 * Bounds captured by applyBounds on a visible frame or by saveBounds; setMaximum restores them
	 * only when savedWidth is nonzero, so a zero width means nothing has been saved yet.
	 */
	private int savedX = 0, savedY = 0, savedWidth = 0, savedHeight = 0;
	/**
	 * Own maximized flag, separate from JInternalFrame's isMaximum; setMaximum sets it and its
	 * restore branch clears it.
	 */
	private boolean maximized = false;
	private LoadingOverlay glassPane;
	private static int PANEL_WIDTH = 370;
	private static int DEFAULT_HEIGHT = 200;
	
	private String waitMessage = "Kérem, várjon...";

	/**
	 * When true, ResizeFollowListener copies this frame's x into the desktop pane's panel width on
	 * each resize, and reshape may keep reporting the frame as maximized.
	 */
	boolean followResize = false;

	/** ikonizáláskor az ablak alatti keretek, visszaállításkor ezek alá kerül vissza */
	private Collection iconizedFrames = null;
	
	public Campaign campaign;
	
	private SaveHintPane helpPanel = new SaveHintPane();

	public BaseInternalFrame() {
		setName("FrmFrameBase");
		setMinimumSize(new Dimension(400,400));
		addInternalFrameListener(new FrameStateListener(this));
		// középső kattintás a címsoron bezárja az ablakot
		BasicInternalFrameTitlePane baseTitleBar = (BasicInternalFrameTitlePane)((BasicInternalFrameUI)BaseInternalFrame.this.getUI()).getNorthPane();
		// Requires a Basic-based look and feel, since the title pane lookup above casts the UI and
		// its north pane.
		baseTitleBar.addMouseListener(new MiddleClickCloseListener(this));
		addComponentListener(new ResizeFollowListener(this));
	}
	
	public BaseInternalFrame(boolean escapeClose) {
		this();
		if (escapeClose) {
			// Bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so Escape fires from any
			// focused child; EscapeAction then iconifies or closes.
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
			getRootPane().getActionMap().put("ESCAPE", new EscapeAction(this));
		}
	}
	
	/**
	 * Same as reshape, but always reports the frame as maximized in the property change.
	 */
	private void reshapeKeepingState(int x, int y, int width, int height) {
		applyBounds(x, y, width, height, true);
	}
	
	@Override
	public void reshape(int x, int y, int width, int height) {
		// Stays maximized only if already maximized and following resizes, with y and height
		// unchanged while both x and width change; e.g. x 300 to 350 and width 900 to 850 keeps
		// true, while a pure height change passes false.
		applyBounds(x, y, width, height, maximized && followResize && height == getHeight() && y == getY() && (width!=getWidth() && x != getX()));
	}

	/**
	 * Only a visible frame saves its current bounds and fires the isMaximized change; since
	 * maximized is assigned only when already true, this can clear the flag but never set it. A
	 * hidden frame is just reshaped.
	 */
	protected final void applyBounds(int x, int y, int width, int height, boolean maximize) {
		if (isVisible()) {
			savedX = getX();
			savedY = getY();
			savedWidth = getWidth();
			savedHeight = getHeight();

			// Old and new values always differ, so listeners always receive the event.
			firePropertyChange("JInternalFrame.isMaximized", !maximize, maximize);
			if (maximized)
				maximized = maximize;
		}
		super.reshape(x, y, width, height);
	}
	

	
	@Override
	public void setIcon(boolean isIconiz) throws PropertyVetoException {
		// Returning on a no-op keeps the recorded frames below from being overwritten.
		if (isIconiz == isIcon())
			return;

		// The frames below are captured before super.setIcon changes the desktop.
		if (isIconiz)
			setIconizedFrames(AppStart.getSession().getDesktop().getDesktopPane().getFramesBelow((JInternalFrame) this));

		super.setIcon(isIconiz);

		// After restoring, the frame is repositioned relative to the frames recorded when it was
		// iconified.
		if (!isIconiz)
			AppStart.getSession().getDesktop().getDesktopPane().positionAfter(this, getIconizedFrames());

		// Re-announces the own maximized state so listeners can resync after a restore.
		if (!isIconiz)
			firePropertyChange("JInternalFrame.isMaximized", !maximized, maximized);
	}

	public final void restoreIfIconified() {
		if (isIcon())
			try {
				setIcon(false);
			} catch (PropertyVetoException e) {
				AppUtils.logException(e);
			}
	}
	

	public final void clearMaximized() {
		maximized = false;
		setMaximum(false);
	}

	public final boolean isMaximizedState() {
		return maximized;
	}

	/**
	 * A true request on a frame already maximized with saved bounds restores those bounds; every
	 * other call fills the maximized area and sets the flag.
	 */
	public void setMaximum(boolean maximize) {
		if (maximize && maximized && savedWidth != 0) {
			applyBounds(savedX, savedY, savedWidth, savedHeight, false);
			maximized = false;
		} else {
			// a felső és alsó sáv magasságával csökkentett terület
			Rectangle screen = getMaximizedBounds();
			MainWindow controller = AppStart.getSession().getDesktop();
			int topbarBottom = controller.getTopHeight();
			int bottombarTop = controller.getBottomHeight();

			// Height is reduced by the difference of the two bar heights from the main window;
			// e.g. screen height 800, top 60 and bottom 20 give 800 - (60 - 20) = 760.
			applyBounds(screen.x, screen.y, screen.width, screen.height - (topbarBottom-bottombarTop), true);
			
			maximized = true;
		}
	}

	/**
	 * Subclasses may override this to change the maximized area; by default it is the side region
	 * beside the content tree.
	 */
	public Rectangle getMaximizedBounds() {
		return computeSideBounds();
	}
	
	public final void setFollowResize(boolean followResize) {
		this.followResize = followResize;
	};

	//
	// Glasspane functions
	//

	public void setWaiting(boolean waiting) {
		// Being off the event dispatch thread is only logged, and the call proceeds anyway.
		if (!SwingUtilities.isEventDispatchThread()) {
			AppUtils.logExceptionIfDebug( new Exception ( "Non swing-compatible use (Mantis: 0000666)"));
		}
		if (waiting) {
			// The overlay is created once and reused; it is not focusable, so it does not take
			// keyboard focus.
			if (glassPane == null) {
				glassPane = new LoadingOverlay();
				glassPane.setFocusable(false);
			}
			// Installed on every call, so the overlay is the glass pane again even if another one
			// was set in between.
			setGlassPane(glassPane);
			glassPane.showMessage(waitMessage);
		} else if (glassPane!=null) {
			glassPane.hideOverlay();
		}
	}

	/**
	 * Unlike applyBounds, this records the bounds whether or not the frame is visible.
	 */
	protected final void saveBounds() {
		Rectangle bounds = getBounds();
		savedX = bounds.x;
		savedY = bounds.y;
		savedWidth = bounds.width;
		savedHeight = bounds.height;
	}
	
	public final Rectangle getSavedBounds() {
		return new Rectangle(savedX, savedY, savedWidth, savedHeight);
	}

	// Visszaadja, hogy az ablakon látszik-e a betöltés jelző
	public final boolean isGlassPaneShown() {
		// True only when the installed glass pane is the loading overlay and it is visible.
		Component glassPane = getGlassPane();
		if ( (glassPane instanceof LoadingOverlay) && (glassPane.isVisible()) ) {
			return true;
		}
		else {
			return false;
		}
	}

	//
	//
	//
	
	public void closeFrame() {
		AppUtils.resetTooltipManager();
		dispose();
	}

	public void onShown() {
		
	}
	
	public void onHidden() {
		 
	}
	
	public void onResizeStateChanged(boolean toMax) {
		
	}
	
	/** A tartalomfa melletti szabad terület a deszkán. */
	public static Rectangle computeSideBounds() {
		MainWindow session = AppStart.getSession().getDesktop();
		ContentTreeFrame tree = session.getContentTree();
		FrameDesktopPane desktop = session.getDesktopPane();
		boolean sidellspace = false;
		// a tartalomfa nem látható a bal oldalon
		sidellspace = !((tree.getX() <= desktop.getWidth() - (tree.getX() + tree.getWidth())) && !tree.isIcon() && tree.isVisible());
		// E.g. desktop 1200 wide and tree at x 0 with width 300, visible and not maximized: left
		// gap 0 <= right gap 900, so x = 300 and width = 1200 - 300 = 900; a maximized tree gives
		// x = 830 and width 370 instead.
		int x = sidellspace 
				? 0
				:
					(tree.isMaximum())
						? desktop.getWidth() - PANEL_WIDTH
						: tree.getX() + tree.getWidth()
		;
		int y = 0;
		int width = sidellspace 
				? 
					(tree.isIcon() || !tree.isVisible())
						? desktop.getWidth() 
						: tree.getX()
				: 
					(tree.isMaximum())
						? PANEL_WIDTH
						: desktop.getWidth() - (tree.getX() + tree.getWidth()) 
		;
		int height = desktop.getHeight();
		return new Rectangle(x, y, width, height);
	}

	public final void fitToSidePanel() {
		// Moves the frame into the side region; revalidate and repaint then apply the new layout.
		setBounds(computeSideBounds());
		clearMaximized();
		revalidate();
		repaint();
	}
	
	public final void setWaitMessage(String message) {
		this.waitMessage = message;
	}
	
	private void setIconizedFrames(Collection iconizedFrames) {
		this.iconizedFrames = iconizedFrames;
	}

	private Collection getIconizedFrames() {
		return iconizedFrames;
	}
	
	public String getFrameTitle() {
		return getTitle();
	}

	public void onRefresh() {
		
	}

	/** A kampány hivatkozásának megnyitása típusa szerint. */
	public static void handleCampaignLink(BaseInternalFrame fromFrame, Campaign campaign, boolean ctrlPressed) {
		// A null campaign is ignored.
		if (campaign != null) {
			switch (campaign.getType()) {
				case JK_LINK :
					// Without a document id, the link can only target a page of the open document,
					// so it needs a DocumentFrame; from any other frame it is only logged.
					if (campaign.getDocId() == null) {
						if (fromFrame instanceof DocumentFrame) {
							DocElement doc = new DocElement();
							// The row id becomes the page code and must be non-null here.
							doc.setSszCode(campaign.getRowId().intValue());
							((DocumentFrame) fromFrame).navigateToPage(doc);
						} else {
							AppUtils.logInfo("Failed to handle docid-less campaign in a non-docframe"+ ": " + campaign);
						}
					} else {
						if (campaign.getRowId() == null) {
							// Ctrl selects the open mode; with no row id the whole document opens,
							// otherwise the given page.
							AppStart.getSession().openDocumentMode(campaign.getDocId().intValue(), OpenMode.fromFlags(ctrlPressed, false));
						} else {
							AppStart.getSession().openDocumentPage(campaign.getDocId().intValue(), campaign.getRowId().intValue(), OpenMode.fromFlags(ctrlPressed, false));
						}
					}
					break;
				case URL:
					// URLs open only when auto-update is enabled and the URL is non-empty, after a
					// warning that the default web browser will be used.
					if (AppConfig.isAutoUpdateEnabled()) {
						if (AppUtils.isNotEmpty(campaign.getUrl())) {
							AppStart.getSession().getDesktop().openUrlWithWarning(-1, null, null, false, "URL:" + campaign.getUrl(), "Figyelem!", "A hivatkozás az alapértelmezett webböngészőjében kerül megnyitásra!");
						}
					}
					break;
				// Any other link type is only logged.
				default :
					AppUtils.logInfo("Failed to handle campaign linktype='"+campaign.getType()+"'");
			}
		}
	}

	protected final void showCampaignLabel(boolean topMost) {
		AppUtils.showCampaignLabel( this, campaign, helpPanel, topMost);
	}
	
	protected final void showCampaign() {
		AppUtils.showCampaignHelpText(this, campaign, helpPanel);
	}

	public final SaveHintPane getHelpPanel() {
		return helpPanel;
	}
	
	public final Campaign getCampaign() {
		return campaign;
	}

	public void onCampaignLoaded(boolean success) {
	}

	public void onActivated(boolean mustHighlight) {	
	}
}
