package jComponents;

import app.license.UiResources;

final class UpdateColors implements Runnable
{
	private SearchPanel3 panel;
	
	UpdateColors (SearchPanel3 panel)
	{
		super();
		
		this.panel = panel;
	}

	@Override
	public final void run ()
	{
		panel.searchField.setBackground(panel.getTextBackground());
		// A new border is built each time. The radius 10 matches CORNER_RADIUS in SearchPanel3.
		panel.inputPanel.setBorder(new RoundedBorder(
				panel.isEnabled() ? SearchPanel3.BORDER_COLOR : UiResources.getColor("disabledTextFieldBorder"),
				panel.isEnabled() ? panel.getTextBackground() : UiResources.getColor("disabledTextFieldBackground"),
				10));
	}
}
