/*
 * Tooltip for a task bar button that shortens its text when the text would be wider than the
 * screen holding the component.
 */
package jComponents;

import javax.swing.JToolTip;

import app.util.AppUtils;

final class AutoSizeToolTip extends JToolTip {
	private TaskBarButton owner;

	AutoSizeToolTip(final TaskBarButton button) {
	}

	@Override
	public final void setTipText(final String tip) {
		super.setTipText(tip);
		// The full text is set first so the width limit is worked out from the tooltip as it would
		// render that text.
		String truncTip = AppUtils.limitPreferredWidth(this, AppUtils.screenBounds(getComponent()).width);
		if (!tip.equals(truncTip)) {
			super.setTipText(truncTip);
		}
	}
}
