/*
 * Shows one of three icons with a matching tooltip, chosen by an ExpandState and the last expanded
 * flag. Each setExpanded call steps the state: DEFAULT goes to FULLY_EXPANDED, FULLY_EXPANDED goes
 * to DEFAULT_USER_OVERRIDE when expanding and back to DEFAULT otherwise, and any other state goes
 * to DEFAULT. setDefaultState and setFullyExpandedState jump straight to a state. Every state
 * change copies the chosen label's icon onto this label, but the tooltip is refreshed only by the
 * two direct setters.
 */
package jComponents;

import javax.swing.SwingUtilities;

import app.ui.SearchableComboBox;
import app.util.AppUtils;

/** Háromállapotú ikoncímke, amely állapotonként más ikont és tooltipet mutat. */
final class ExpandableIcon extends ScalableIconLabel {
	
	/**
	 * These labels serve only as icon holders: their getIcon() result is copied onto this label,
	 * and updateUI refreshes them as well.
	 */
	private ScalableIconLabel collapsedIcon;
	private ScalableIconLabel expandedIcon;
	private ScalableIconLabel fullyExpandedIcon;
	private String defaultTip;
	private String expandedTip;
	private String userTip;
	private ExpandState state = ExpandState.UNKNOWN;
	/**
	 * Value of the last setExpanded call; in FULLY_EXPANDED it selects expandedIcon and
	 * expandedTip over the user variants.
	 */
	private boolean expanded;
	
	/**
	 * Leaves all three tooltip texts null, so currentTip() returns null in every state.
	 */
	private ExpandableIcon(String collapsed, String expanded, String fullyExpanded) {
		collapsedIcon = new ScalableIconLabel(new SearchableComboBox(collapsed));
		expandedIcon = new ScalableIconLabel(new SearchableComboBox(expanded));
		fullyExpandedIcon = new ScalableIconLabel(new SearchableComboBox(fullyExpanded));
		// State starts as UNKNOWN, so this call moves it to DEFAULT and shows collapsedIcon; from
		// then on currentIcon() never meets UNKNOWN.
		setExpanded(true);
	}

	/** Az egyes állapotok ikonjai és tooltip szövegei.
	 * @param defaultTip DEFAULT állapot szövege
	 * @param expandedTip FULLY_EXPANDED állapot szövege, ha nyitott
	 * @param userTip a többi állapot szövege */
	public ExpandableIcon(String collapsedSrc, String defaultTip, String expandedSrc, String expandedTip, String userExpandedSrc, String userTip) {
		collapsedIcon = new ScalableIconLabel(new SearchableComboBox(collapsedSrc));
		expandedIcon = new ScalableIconLabel(new SearchableComboBox(expandedSrc));
		fullyExpandedIcon = new ScalableIconLabel(new SearchableComboBox(userExpandedSrc));
		this.defaultTip = defaultTip;
		this.expandedTip = expandedTip;
		this.userTip = userTip;
		setExpanded(true);
	}

	/**
	 * Returns null only for UNKNOWN, and every caller dereferences the result, so it must not run
	 * before the first state step.
	 */
	private ScalableIconLabel currentIcon() {
		switch(state) {
			case DEFAULT:
				return collapsedIcon;
			case FULLY_EXPANDED:
				if(expanded) return expandedIcon;
				return fullyExpandedIcon;
			case DEFAULT_USER_OVERRIDE:
				return fullyExpandedIcon;
		}
		return null;
	}

	private String currentTip() {
		switch(state) {
			case DEFAULT:
				return defaultTip;
			case FULLY_EXPANDED:
				if(expanded) return expandedTip;
				return userTip;
			case DEFAULT_USER_OVERRIDE:
				return userTip;
		}
		return null;
	}

	public final ExpandState getState() { return state; }

	public final void setDefaultState() {
		state = ExpandState.DEFAULT;
		setIcon(currentIcon().getIcon());
		setToolTipText(currentTip());
	}
	
	public final void setFullyExpandedState() {
		state = ExpandState.FULLY_EXPANDED;
		setIcon(currentIcon().getIcon());
		setToolTipText(currentTip());
	}

	public final void showCurrentTooltip() { AppUtils.showTooltipNow(this, currentTip()); }

	/** Továbblépteti az állapotot és frissíti az ikont.
	 * @param expand nyitott-e */
	public final void setExpanded(boolean expand) {
		expanded = expand;
		
		// Example from a new icon in DEFAULT: setExpanded(true) gives FULLY_EXPANDED showing
		// expandedIcon, and a second setExpanded(true) gives DEFAULT_USER_OVERRIDE showing
		// fullyExpandedIcon.
		switch(state) {
			case DEFAULT:
				state = ExpandState.FULLY_EXPANDED;
				break;
			case FULLY_EXPANDED:
				if(expand) state = ExpandState.DEFAULT_USER_OVERRIDE; else state = ExpandState.DEFAULT;
				break;
			default:
				state = ExpandState.DEFAULT;
		}
		// Only the icon is refreshed here; the tooltip keeps its earlier text until
		// setDefaultState or setFullyExpandedState runs.
		setIcon(currentIcon().getIcon());
	}

	/** LaF váltáskor a belső ikonokat is frissíti. */
	public final void updateUI() {
		super.updateUI();
		if(collapsedIcon != null) {// a szuperkonstruktorból hívva a mezők még nincsenek inicializálva
			SwingUtilities.updateComponentTreeUI(collapsedIcon);
			SwingUtilities.updateComponentTreeUI(expandedIcon);
			SwingUtilities.updateComponentTreeUI(fullyExpandedIcon);
			setIcon(currentIcon().getIcon());
		}
	}	
}
