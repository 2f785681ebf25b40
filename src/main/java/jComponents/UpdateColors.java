package jComponents;

import app.license.UiResources;

final class UpdateColors implements Runnable
{
	private ChatQuestionPanel panel;
	
	UpdateColors (ChatQuestionPanel panel)
	{
		super();
		
		this.panel = panel;
	}

	@Override
	public final void run ()
	{
		panel.searchField.setBackground(panel.getTextBackground());
		// A new border is built each time. The radius 10 matches CORNER_RADIUS in ChatQuestionPanel.
		panel.inputPanel.setBorder(new RoundedBorder(
				panel.isEnabled() ? ChatQuestionPanel.BORDER_COLOR : UiResources.getColor("disabledTextFieldBorder"),
				panel.isEnabled() ? panel.getTextBackground() : UiResources.getColor("disabledTextFieldBackground"),
				10));
	}
}
