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
	 * Committing a selection rebuilds the ruling model in the owning window.
	 */
	@Override
	protected final void commitSelection(AutoWidthComboBox combo)
	{
		owner.refreshRulingModel();
	}
}
