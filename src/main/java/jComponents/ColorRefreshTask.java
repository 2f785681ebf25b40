/*
 * Copies the search box's current background color onto its input field, arrow label and outer
 * rounded border, then repaints.
 */
package jComponents;

final class ColorRefreshTask implements Runnable
{
	private SearchBox owner;

	ColorRefreshTask(final SearchBox owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Refresh colors.
		owner.input.setBackground(owner.background);
		owner.arrowLabel.setBackground(owner.background);
		// A new border is built each time because RoundedBorder holds its colors in final fields.
		owner.layoutPanel.setBorder(new RoundedBorder(SearchBox.FOREGROUND, owner.background, 10));
		owner.repaint();
	}
}
