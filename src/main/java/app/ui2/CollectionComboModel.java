/*
 * A combo box model tagged with an int key and a collection, so callers can test whether an
 * existing model was built from the same inputs.
 */
package app.ui2;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

final class CollectionComboModel extends DefaultComboBoxModel {
	private int key;
	private Collection items;
	private DecisionSearchWindow owner;
	
	CollectionComboModel(DecisionSearchWindow window, int n, Collection list)
	{
		key = n;	items = list;
	}
	
	public final boolean matches(int n, Collection list)
	{
		// Both parts must match, and the collection test uses the collection's own equals.
		return key == n && items.equals(list);
	}
}
