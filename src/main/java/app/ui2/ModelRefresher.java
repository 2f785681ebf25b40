package app.ui2;

import java.util.Vector;

import jComponents.AutoWidthComboBox;

/**
 * Auto-width combo whose only added behaviour is the commit hook below.
 */
final class ModelRefresher extends AutoWidthComboBox {
	private DecisionSearchWindow owner;
	
	private ModelRefresher(DecisionSearchWindow window, Object array[])
	{
		super(array);
		owner = window;
	}
	
	private ModelRefresher(DecisionSearchWindow window, Vector items)
	{
		super(items);
		owner = window;
	}
	
	public ModelRefresher(DecisionSearchWindow window)
	{
		owner = window;
	}
	
	/**
	 * Committing a selection makes the owning window reload its combos for the new choice.
	 */
	@Override
	protected final void commitSelection(AutoWidthComboBox combo)
	{
		owner.startSearch();
	}
}
