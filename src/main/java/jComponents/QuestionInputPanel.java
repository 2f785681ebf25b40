package jComponents;

import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/** Rounded background panel of the search input */
public final class QuestionInputPanel extends JPanel
{
	private ChatQuestionPanel panel;
	
	/**
	 * The byte argument only tells this constructor apart from the package one, and its value is
	 * not used.
	 */
	private QuestionInputPanel (ChatQuestionPanel panel, GridBagLayout layout, byte dummy)
	{
		super(layout);
		
		this.panel = panel;
	}

	
	/**
	 * Paint the text area's rounded background rect.
	 * @param g Graphics context.
	 */
	@Override
	protected final void paintComponent (final Graphics g)
	{
		// The fill color is read from the search panel on every paint, so it follows the enabled
		// and full state.
		g.setColor(panel.getTextBackground());
		
		// Subtracting 1 keeps the rounded rectangle inside the bounds. super.paintComponent is not
		// called, so the corners outside the arc are not filled.
		g.fillRoundRect(0 , 0 ,getWidth()-1, getHeight()-1,10, 10);
		
	}

	QuestionInputPanel (ChatQuestionPanel panel, GridBagLayout layout)
	{
		this(panel, layout, (byte) 0);
	}
} // end QuestionInputPanel
