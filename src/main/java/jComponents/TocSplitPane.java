package jComponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import app.ui.SearchableComboBox;
import app.ui2.DocumentFrame;
import app.util.AppUtils;

/** Osztott panel, amelynek bal oldalán a tartalomjegyzék elrejthető, illetve megjeleníthető. */
public final class TocSplitPane extends JSplitPane {
	
	/**
	 * Static, so it is shared by all panes; updateSideWidth affects only panes created afterwards.
	 */
	private static int sideWidth = 270;
	private static final int minLeftWidth = 165;
	private static final int dividerSize = 6;
	private static final String showHint = "Klikk a Tartalomjegyzék megjelenítéséhez!";
	private static final String unavailableHint = "Ehhez a dokumentumhoz nem jeleníthető meg Tartalomjegyzék.";
	
	private Dimension rightMinimumSize = null;
	/**
	 * Set once here, so expand always returns the divider to this value, not to where it was last
	 * dragged.
	 */
	private int expandedLocation = sideWidth;
	private JPanel collapsedPanel = new JPanel();
	private Component leftComponent;
	boolean rightConstrained = false;
	TocVisibility state = TocVisibility.HIDDEN;
	private JLabel toggleLabel = new ScalableIconLabel(new SearchableComboBox("btIconNext.png"));
	private MouseAdapter dividerListener;
	private DocumentFrame frame;
	
	public TocSplitPane(DocumentFrame owner) {
		super(HORIZONTAL_SPLIT);
		frame = owner;
		setDividerSize(dividerSize);
		setupToggle();
		installDividerListener();
		addResizeListener();
		// leftComponent is still null, so this only installs the narrow strip. collapse leaves
		// state unchanged, hence the explicit HIDDEN below.
		collapse();
		state = TocVisibility.HIDDEN;
		AppUtils.replaceKeyBinding(this, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		AppUtils.replaceKeyBinding(this, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/** Összeállítja az összecsukott állapotban látható keskeny panelt. */
	private void setupToggle() {
		collapsedPanel.setLayout(new BorderLayout());
		// Height comes from the preferred size before anything is added. Equal preferred, minimum
		// and maximum sizes fix the strip at 15 pixels wide.
		Dimension colDim = new Dimension(15, (int)this.getPreferredSize().getHeight());
		collapsedPanel.setPreferredSize(colDim);
		collapsedPanel.setMinimumSize(colDim);
		collapsedPanel.setMaximumSize(colDim);
		collapsedPanel.add(toggleLabel, BorderLayout.NORTH);
		toggleLabel.setBorder(BorderFactory.createEmptyBorder(10, 3, 0, 0));
		collapsedPanel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		MouseAdapter toggleListener = new ToggleMouseAdapter(this);
		collapsedPanel.addMouseListener(toggleListener);
		toggleLabel.addMouseListener(toggleListener);
		updateHints();
	}

	private void installDividerListener() {
		// The cast requires a look and feel whose split pane UI extends BasicSplitPaneUI.
		BasicSplitPaneUI splitUI = (BasicSplitPaneUI)getUI();
		// The listener is created once; removing it before adding keeps it from being registered
		// twice on the same divider.
		if(dividerListener == null) dividerListener = new DividerMouseAdapter(this);
		else splitUI.getDivider().removeMouseListener(dividerListener);
		splitUI.getDivider().addMouseListener(dividerListener);
	}

	/** Átméretezéskor szükség esetén újraszámolja a minimális méreteket. */
	private void addResizeListener() {
		this.addComponentListener(new SplitResizeAdapter(this));
	}

	/** Az állapotnak megfelelő tooltipet állítja be. */
	private void updateHints() {
		// Both forced states show the unavailable hint.
		String hint = (state == TocVisibility.FORCED_HIDDEN_HIDDEN || state == TocVisibility.FORCED_HIDDEN_VISIBLE) ? unavailableHint : showHint;
		this.toggleLabel.setToolTipText(hint);
		this.collapsedPanel.setToolTipText(hint);
	}

	/** Tiltja vagy engedi a tartalomjegyzék megjelenítését.
	 * @param flag amennyiben igaz, a tartalomjegyzék nem jeleníthető meg. */
	public final void setForced(boolean flag) {
		TocVisibility prevState = state;
		// The flag switches HIDDEN with FORCED_HIDDEN_HIDDEN and VISIBLE with
		// FORCED_HIDDEN_VISIBLE, so clearing it restores the user's choice.
		switch(state) {
			case FORCED_HIDDEN_HIDDEN:
				if(!flag)state = TocVisibility.HIDDEN; break;
			case FORCED_HIDDEN_VISIBLE:
				if(!flag) {
					state = TocVisibility.VISIBLE; break;
				} break;
			case HIDDEN: if(flag) state = TocVisibility.FORCED_HIDDEN_HIDDEN; break;
			case VISIBLE: if(flag) {
				state = TocVisibility.FORCED_HIDDEN_VISIBLE; break;
			} break;
		}
		onVisibilityChanged(prevState);
		updateHints();
	}

	/** Az elválasztó jobb szélének pozíciója. */ 
	public final int getLeftEdge() { return getDividerLocation() + getDividerSize(); }
	
	public static void updateSideWidth(DocumentFrame frame) {
		Point tocPoint;
		// Updated only when the version combo is not at x 0; it becomes its right edge, e.g. x 120
		// and width 150 give 269.
		if((tocPoint = SwingUtilities.convertPoint(frame.getVersionCombo(), 0, 0, frame.getContentPane())).x != 0) sideWidth = tocPoint.x + frame.getVersionCombo().getWidth() - 1;
	}

	/** Beállítja a jobb oldali komponenst, és szükség esetén rögzíti a minimális méreteket. */
	public final void setRightComponent(Component important) {
		super.setRightComponent(important);
		// A replaced right component keeps the collapsed constraint.
		if(rightConstrained) applyMinimums();
	}

	/** A jobb oldali komponens minimális mérete a tartalomjegyzék megjelenítésekor. */  
	public final void setRightMinimumSize(Dimension preMin) {
		rightMinimumSize = preMin;
	}

	/** Csak eltárolja a komponenst; ténylegesen a megjelenítéskor kerül a panelbe. */  
	public final void setLeftComponent(Component comp) {
		// expand does nothing while this is null.
		leftComponent = comp;
	}

	/** A bal oldal preferált szélességéhez és a jobb oldal maradék szélességéhez köti a minimális méreteket. */
	final void applyMinimums() {
		final Component rightComp;
		if((rightComp = this.getRightComponent()) != null) {
			Component left = this.getLeftComponent(); 
			// The left component here is whatever is currently in the pane, which is the narrow
			// strip while collapsed.
			int width = (int)left.getPreferredSize().getWidth();
			left.setMinimumSize(new Dimension(width, (int)left.getSize().getHeight()));
			// The right side gets all remaining width, e.g. 1000 - (15 + 6) = 979.
			rightComp.setMinimumSize(new Dimension(this.getWidth() - this.getLeftEdge(), (int)rightComp.getSize().getHeight()));
		}
		// Set even without a right component, so later resizes keep reapplying the minimums.
		rightConstrained = true;
	}

	/** Visszaállítja a minimális méreteket a megjelenített tartalomjegyzékhez. */
	private void restoreMinimums() {
		if(rightMinimumSize != null) {
			Component right = getRightComponent();
			right.setMinimumSize(rightMinimumSize);
		}
		// Needs leftComponent to be non-null; expand checks this before calling here.
		leftComponent.setMinimumSize(new Dimension(minLeftWidth, (int)leftComponent.getMinimumSize().getHeight()));
		rightConstrained = false;
	}

	/** A felhasználó általi elrejtés vagy megjelenítés.
	 * @param flag igaz esetén elrejti a tartalomjegyzéket */
	public final void setUserVisible(boolean flag) {
		TocVisibility prevState = state;
		// In forced states the user's choice is only recorded, and the pane stays collapsed.
		switch(state) {
			case FORCED_HIDDEN_HIDDEN:
				if(!flag) state = TocVisibility.FORCED_HIDDEN_VISIBLE; break;
			case FORCED_HIDDEN_VISIBLE:
				if(flag) state = TocVisibility.FORCED_HIDDEN_HIDDEN; break;
			case HIDDEN:
				if(!flag) state = TocVisibility.VISIBLE; break;
			case VISIBLE:
				if(flag) state = TocVisibility.HIDDEN; break;
		}
		onVisibilityChanged(prevState);
	}

	/** Az állapot tényleges beállítására szolgál.
	 * @param prev előző állapot. */
	private void onVisibilityChanged(TocVisibility prev) {
		// The else belongs to the inner if, so nothing happens when the state did not change. All
		// forced states collapse, and only VISIBLE expands.
		if(prev != state) if(state == TocVisibility.HIDDEN || state == TocVisibility.FORCED_HIDDEN_HIDDEN || state == TocVisibility.FORCED_HIDDEN_VISIBLE) collapse();
		else if(state == TocVisibility.VISIBLE) expand();
	}

	/** A bal oldalra a keskeny összecsukott panelt teszi. */
	final void collapse() {
		if(leftComponent != null) frame.setNavigatorVisible(false);
		super.setLeftComponent(collapsedPanel);
		if(leftComponent != null) leftComponent.setVisible(false);
		// The divider goes to the strip's 15-pixel width before the minimums pin the sizes.
		this.setDividerLocation((int)collapsedPanel.getPreferredSize().getWidth());
		this.applyMinimums();
	}

	/** Megjeleníti a bal oldali komponenst. */
	final void expand() {
		// Without a left component the state is also left unchanged.
		if(leftComponent == null) return;
		frame.setNavigatorVisible(true);
		super.setLeftComponent(leftComponent);
		leftComponent.setVisible(true);
		this.setDividerLocation(expandedLocation);
		this.restoreMinimums();
		// Set here because the mouse adapters call expand directly.
		this.state = TocVisibility.VISIBLE;
	}

	/** LaF váltáskor a panelben éppen nem szereplő komponenst is frissíti. */
	public final void updateUI() {
		// Updates whichever of the two components is currently outside the pane before the pane's
		// own update.
		if(leftComponent != null) SwingUtilities.updateComponentTreeUI((state == TocVisibility.VISIBLE) ? collapsedPanel : leftComponent);
		super.updateUI();
		// A new UI brings a new divider, so the listener has to be installed on it again.
		installDividerListener();
	}
	
	public final void removeAll() {
		if(leftComponent != null) remove((state == TocVisibility.VISIBLE) ? collapsedPanel : leftComponent);
		super.removeAll();
	}
}
