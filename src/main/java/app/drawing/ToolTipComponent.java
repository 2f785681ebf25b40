package app.drawing;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Buborék alakú tooltip: a szövegét a cél komponens adja, a rajzolást a {@link BubbleToolTipUI}
 * végzi.
 */
final class ToolTipComponent extends JToolTip {

	ToolTipComponent() {
		setUI(new BubbleToolTipUI());
	}

	/**
	 * The component whose tooltip text is shown.
	 */
	final JComponent getTarget() {
		return getComponent();
	}
}
