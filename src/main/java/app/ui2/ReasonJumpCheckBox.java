/*
 * Check box that reports a colour as a ColorSource: the inactive tooltip foreground when it is
 * disabled and carries one specific tooltip text, otherwise the normal tooltip foreground.
 */
package app.ui2;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import jComponents.ColorSource;

@SuppressWarnings("serial")
final class ReasonJumpCheckBox extends JCheckBox implements ColorSource {
	
	public ReasonJumpCheckBox(String text) {
		super(text);
	}
	
	@Override
	public final Color getColor() {
		if (!isEnabled() && "A jogszab\u00e1ly helyett ugr\u00e1s az indokol\u00e1sra.".equals(getToolTipText()))
			return UIManager.getColor("ToolTip.inactiveForeground");
		else
			return UIManager.getColor("ToolTip.foreground");
	} //getColor
}
