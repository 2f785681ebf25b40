/*
 * A centered, scaled icon label for the welcome frame, sized from its icon and given a divider
 * border, with a HoverCursorListener that switches between the plain and hover icon keys. The two
 * shorter constructors lead into the six-argument one, which makes the disabled icon key equal to
 * the plain key and sets no text or background.
 */
package app.search2;

import jComponents.ScalableIconLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import app.license.UiResources;
import app.util.AppUtils;

final class WelcomeButton extends ScalableIconLabel {
	final private static int PADDING = 25;
	private WelcomeFrame welcomeFrm;

    public WelcomeButton(WelcomeFrame parent, String plainLabel, String enterLabel, String leaveLabel, byte ignoredSize) {
    	this(parent, null, plainLabel, enterLabel);
    }
    private WelcomeButton(WelcomeFrame parent, String shortLabel, String plainLabel, String enterLabel) {
    	this(parent, null, plainLabel, enterLabel, plainLabel, null);
	}
    public WelcomeButton(WelcomeFrame parent, String simplifiedLabel, 
			String plainLabel, String enterLabel, String leaveLabel, Color bgOverride) {
		this.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.setVerticalAlignment(SwingConstants.CENTER);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.setScaled(true);
		
		this.setIconKey(plainLabel);
		this.setDisabledIconKey(leaveLabel);
		if (!AppUtils.isNullOrEmpty(simplifiedLabel)) this.setText(simplifiedLabel);
		// When no icon resolves from the key, the sizes stay at their defaults.
		if (this.getIcon() != null) {
			int width = this.getIcon().getIconWidth();
			int height = this.getIcon().getIconHeight();
			// Example: a 100 by 60 icon gives a minimum of 150 by 0, and a preferred and maximum
			// size of 150 by 100, that is 25 padding on each side and 40 extra height.
			this.setMinimumSize(new Dimension(width + PADDING*2, 0));
			this.setPreferredSize(new Dimension(width + PADDING*2, height + 40));
			this.setMaximumSize(new Dimension(width + PADDING*2, height + 40));
		}
				
		applyBorder();
		if (bgOverride != null) {
			this.setBackground(bgOverride);
			// Opaque is needed, or the override color is not painted.
			this.setOpaque(true);
		}		
		this.addMouseListener(new HoverCursorListener(this, parent, enterLabel, plainLabel));
    }

    /**
     * Applies a 1px bottom divider border, combined with a 2px left border
     * when the productLabelLeftBorder color is defined.
     */
	private void applyBorder() {
		Border applied = null;
		@SuppressWarnings("unused")
		Border bottom = applied = BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.getColor("welcomeFrameButtonDivider"));
		Color lc = UiResources.getColor("productLabelLeftBorder");
		// Without the left color only the bottom rule is used; with it, the bottom rule becomes
		// the outer border and the left rule the inner one.
		if (lc != null) {
			Border left = BorderFactory.createMatteBorder(0, 2, 0, 0, lc);
			applied = new CompoundBorder(bottom, left);
		}
		this.setBorder(applied);
	}
	
	@Override
	public final void updateUI() {
		super.updateUI();
		// Reapplied after each look-and-feel update so that this custom border stays in place.
		applyBorder();
	}
}
