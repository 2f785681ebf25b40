package app.ui2;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class SeparatorPanel extends JPanel
{
	/**
	 * Initializes a new instance of the {@link SeparatorPanel} class.
	 * 
	 * @param frame
	 */
	SeparatorPanel(DocumentFrame frame)
	{
		
	}
	
	@Override
	public final void     paint(Graphics g)
	{
		super.paint(g);
		// The line is drawn after super.paint, so it sits on top of any children along the top
		// edge.
		g.setColor(new Color(0xd4,0xd4,0xd4));
		g.drawLine(0, 0, getWidth(), 0);
	}
	
	// Data
	private DocumentFrame owner;
}
