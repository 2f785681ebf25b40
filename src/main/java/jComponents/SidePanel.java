package jComponents;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Side panel of a document window that shows the loading progress: a title over a progress bar.
 */
public final class SidePanel extends JPanel
{
	private final JLabel titleLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar();

	public SidePanel()
	{
		super(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(progressBar, BorderLayout.CENTER);
	}

	//	text shown above the bar
	public final void setTitle(String title)
	{ titleLabel.setText(title); }

	public final void setMaximum(int max)
	{ progressBar.setMaximum(max); }

	public final void setValue(int value)
	{ progressBar.setValue(value); }

	//	moves the bar on by the given amount
	public final void advance(int amount)
	{ progressBar.setValue(progressBar.getValue() + amount); }
}
