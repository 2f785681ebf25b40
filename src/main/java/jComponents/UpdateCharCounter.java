package jComponents;

final class UpdateCharCounter implements Runnable
{
	private ChatQuestionPanel panel;
	
	UpdateCharCounter (ChatQuestionPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void run ()
	{
		// The remembered prompt counts as 0, which leaves the counter blank. Example: 12 typed
		// characters show "488".
		final int inputLength = panel.getText().length();
		// Update counter with the remaining characters
		panel.charCounter.setText(inputLength != 0 ? Integer.toString(500 - inputLength) : "");
		// Force color change for transitions to and away from the limit length
		if (500 == inputLength || panel.wasFull)
		{
			panel.updateColors();
		}
		panel.wasFull = 500 == inputLength;
	}
}
