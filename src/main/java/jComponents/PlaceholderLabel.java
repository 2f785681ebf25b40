/*
 * Label laid over an empty text component as placeholder text. The label becomes a child of the
 * component, copying its font, colour and insets, and listens to both its focus and its document.
 * Each focus change and each text insert or removal runs one rule that picks the label's
 * visibility from the document length, the focus-lost count, the suppressed flag and the chosen
 * PlaceholderVisibility mode.
 */
package jComponents;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class PlaceholderLabel extends JLabel implements FocusListener, DocumentListener {
	private JTextComponent target;
	private Document document;

	/**
	 * Decides whether the label shows while the empty component has focus, lacks it, or in both
	 * cases.
	 */
	private PlaceholderVisibility visibility;
	/**
	 * When true, the label stays hidden once the component has lost focus at least once.
	 */
	private boolean suppressed;
	/**
	 * Number of focus-lost events seen; only whether it is above zero matters.
	 */
	private int focusLostCount;

	public PlaceholderLabel(String placeholder, JTextComponent componentToWrap) {
		// The public constructor always uses PlaceholderVisibility.ALWAYS, so the label shows
		// whenever the text is empty and not suppressed.
		this(placeholder, componentToWrap, PlaceholderVisibility.ALWAYS);
	}

	private PlaceholderLabel(String placeholder, JTextComponent componentToWrap, PlaceholderVisibility visibility) {
		this.target = componentToWrap;
		this.visibility = visibility;
		document = componentToWrap.getDocument();

		setText(placeholder);
		setFont(componentToWrap.getFont());
		setForeground(componentToWrap.getForeground());
		// An empty border of the component's insets puts the placeholder text where typed text
		// would start.
		setBorder(new EmptyBorder(componentToWrap.getInsets()));
		setHorizontalAlignment(JLabel.LEADING);
		setBackground(Color.BLUE);

		target.addFocusListener(this);
		document.addDocumentListener(this);		
		// A null layout keeps the label at the size and position set here instead of letting a
		// layout manager move it.
		target.setLayout(null);
		target.add(this);
		// The size is copied once, so later resizes of the component are not followed here.
		setSize(target.getSize());

		// Sets the starting visibility from the current text and focus before any event arrives.
		updateVisibility();
	}

	/**
	 * @param percent
	 *            the percentage of opacity for the foreground color when drawing text labels, range from 0 to 1.
	 */
	private void setTextAlpha(final float percent) {
		// The fraction is scaled to 0 to 255 and clamped: 0.5 gives 127 after truncation, 1.2
		// gives 306 and is clamped to 255, and a negative value gives 0.
		final int intValue = (int) (percent * 255f);
		final int alpha = (intValue > 255) ? 255 : (intValue < 0) ? 0 : intValue;
		final Color fgc = getForeground();
		final int red = fgc.getRed();
		final int green = fgc.getGreen();
		final int blue = fgc.getBlue();
		// Only the alpha changes; the red, green and blue of the current foreground are kept.
		super.setForeground(new Color(red, green, blue, alpha));
	}
	
	private void setTextAlphaValue(final int intValue) {
		// Same clamp as setTextAlpha but for an alpha already on the 0 to 255 scale, so 300
		// becomes 255.
		final int alpha = (intValue > 255) ? 255 : (intValue < 0) ? 0 : intValue;
		final Color fgc = getForeground();
		final int red = fgc.getRed();
		final int green = fgc.getGreen();
		final int blue = fgc.getBlue();
		super.setForeground(new Color(red, green, blue, alpha));
	}
	
	private void setFontSize(int size) {
		setFont(getFont().deriveFont(size));
	}

	private PlaceholderVisibility getVisibility() {
		return this.visibility;
	}

	private void setVisibility(PlaceholderVisibility visibility) {
		this.visibility = visibility;
	}

	private boolean isSuppressed() {
		return this.suppressed;
	}

	private void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 * Any text hides the label first; otherwise suppression after a focus loss hides it; otherwise
	 * ALWAYS shows it and the other two modes show it only when the focus state matches.
	 */
	private void updateVisibility() {
		if (document.getLength() > 0) {
			setVisible(false);
		} else if (suppressed && focusLostCount > 0) {
			setVisible(false);
		} else {
			setVisible(visibility == PlaceholderVisibility.ALWAYS
					|| ((target.hasFocus()) ? visibility == PlaceholderVisibility.FOCUS_GAINED
							: visibility == PlaceholderVisibility.FOCUS_LOST));
		}
	}

	@Override
	public final void focusGained(FocusEvent e) {
		updateVisibility();
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// Counted before the update so the suppressed rule sees this loss.
		focusLostCount++;
		updateVisibility();
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		updateVisibility();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		updateVisibility();
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		// Plain text components do not fire these events
	}
}
