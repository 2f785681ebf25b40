package jComponents;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

/**
 * A JButton extension which holds a set of color values for its UI.
 */
public final class ColorButton extends JButton {
	/**
	 * Instance of the {@link RolloverButtonUI} button partner class.
	 */
	private final ButtonUI buttonUi = new RolloverButtonUI();
	/**
	 * The colors are only stored here; the button UI reads them when painting.
	 */
	private Color fillColor;
	private Color hoverColor;
	private Color borderColor;
	private Color textColor;

	private ColorButton(final String text) {
		// Both constructors apply the custom UI after the JButton constructor has finished.
		super(text);
		setupButton();
	}

	/**
	 * Creates a button without text.
	 */
	public ColorButton() {
		setupButton();
	}

	private void setupButton() {
		setUI(buttonUi);
		setFocusPainted(false);
		setBorderPainted(false);
		setRolloverEnabled(true);
	}

	/**
	 * Keeps the custom button UI when the UI is updated.
	 */
	@Override
	public final void updateUI() {
		// The JButton constructor calls this before buttonUi is assigned, so setUI(null) runs
		// once; setupButton then installs the real UI. After that, look-and-feel changes keep the
		// custom UI.
		setUI(buttonUi);
	}

	/**
	 * @return The fill color of the button.
	 */
	public final Color getFillColor() {
		return fillColor;
	}

	/**
	 * Sets the fill color of the button and repaints it if the color changed.
	 *
	 * @param color The fill color.
	 */
	public final void setFillColor(final Color color) {
		Color oldColor = fillColor;
		fillColor = color;
		// Repaints only when the value really changes; null to null and equal colors do not
		// repaint.
		if (oldColor != null ? !oldColor.equals(color) : color != null) {
			repaint();
		}
	}

	/**
	 * @return The hover color of the button.
	 */
	public final Color getHoverColor() {
		return hoverColor;
	}

	/**
	 * Sets the hover color of the button and repaints it if the color changed.
	 *
	 * @param color The hover color.
	 */
	private void setHoverColor(final Color color) {
		Color oldColor = hoverColor;
		hoverColor = color;
		// Same null-safe change check as setFillColor.
		if (oldColor != null ? !oldColor.equals(color) : color != null) {
			repaint();
		}
	}

	/**
	 * @return The border color of the button.
	 */
	public final Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the border color of the button and repaints it if the color changed.
	 *
	 * @param color The border color.
	 */
	public final void setBorderColor(final Color color) {
		Color oldColor = borderColor;
		borderColor = color;
		// Same null-safe change check as setFillColor.
		if (oldColor != null ? !oldColor.equals(color) : color != null) {
			repaint();
		}
	}

	/**
	 * @return The text color of the button.
	 */
	public final Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the text color of the button and repaints it if the color changed.
	 *
	 * @param color The text color.
	 */
	private void setTextColor(final Color color) {
		Color oldColor = textColor;
		textColor = color;
		// Same null-safe change check as setFillColor.
		if (oldColor != null ? !oldColor.equals(color) : color != null) {
			repaint();
		}
	}
}
