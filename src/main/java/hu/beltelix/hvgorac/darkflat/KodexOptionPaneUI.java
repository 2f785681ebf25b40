/*
 * Restyles option panes: buttons keep their own widths, Yes and OK buttons get an accent
 * background, and the message area is rebuilt with a thin spacer next to the icon.
 * addButtonComponents colors buttons after the superclass has created them, and createMessageArea
 * assembles nested panels around addMessageComponents and addIcon.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import sun.swing.DefaultLookup;

/**
 * OptionPane UI
 */
public class KodexOptionPaneUI extends BasicOptionPaneUI {

	/**
	 * Accent color for Yes/Ok buttons
	 */
	private static final Color accentColor = new Color(141, 18, 48);

	
	public static ComponentUI createUI(JComponent c) {
		return new KodexOptionPaneUI();
	}

	protected boolean getSizeButtonsToSameWidth()
	{
		// Returning false lets each button keep its preferred width instead of being stretched to
		// match the widest one.
		return false;
	}

	
	protected void addButtonComponents(Container container, Object[] buttons, int initialIndex)
	{
		super.addButtonComponents(container, buttons, initialIndex);
		
		// Buttons are recognized only by label, so the localized texts for the pane's locale are
		// looked up; any button whose text equals one of them, a custom one included, gets the
		// accent.
		final String yesText = UIManager.getString("OptionPane.yesButtonText",optionPane.getLocale());
		final String okText = UIManager.getString("OptionPane.okButtonText",optionPane.getLocale());
		
		for(final Component c : container.getComponents())
		{
			
			if(c instanceof javax.swing.JButton)
			{
				final String buttonText = ((javax.swing.JButton)c).getText();

				if(yesText.equals(buttonText) ||
				   okText.equals(buttonText))
				{
					c.setBackground(accentColor);
				}
			}
		}
	}
					

	/**
	 * @see BasicOptionPaneUI#createMessageArea
	 */
	protected Container createMessageArea() {
	    JPanel top = new JPanel();
	    Border border = (Border)DefaultLookup.get(
	            optionPane, this, "OptionPane.messageAreaBorder");
	    if (border != null) {
	        top.setBorder(border);
	    }
	    top.setLayout(new BorderLayout());

	    /* Fill the body. */
	    Container body = new JPanel(new GridBagLayout());
	    Container realBody = new JPanel(new BorderLayout());
	    body.setName("OptionPane.body");
	    realBody.setName("OptionPane.realBody");

	    if (getIcon() != null) {
	        JPanel sep = new JPanel();
	        sep.setName("OptionPane.separator");
	        // A 10-pixel-wide empty panel at the line start separates message and icon, and is
	        // added only when there is an icon.
	        sep.setPreferredSize(new Dimension(10,1));
	        realBody.add(sep, BorderLayout.BEFORE_LINE_BEGINS);
	    }

	    realBody.add(body, BorderLayout.CENTER);

	    GridBagConstraints cons = new GridBagConstraints();
	    cons.gridy = 0;
	    cons.gridx = 0;
	    cons.gridwidth = GridBagConstraints.REMAINDER;
	    cons.gridheight = 1;
	    // The message spans the whole row, anchored where the defaults say (centered otherwise),
	    // with 3 pixels of space below.
	    cons.anchor = DefaultLookup.getInt(optionPane, this,
	                   "OptionPane.messageAnchor", GridBagConstraints.CENTER);
	    cons.insets = new Insets(0,0,3,0);
	    addMessageComponents(body, cons, getMessage(),
	                         getMaxCharactersPerLineCount(), false);
	    top.add(realBody, BorderLayout.CENTER);

	    // addIcon places the icon in top beside realBody once the body is in place.
	    addIcon(top);
	    
	    return top;

		
	}
}
