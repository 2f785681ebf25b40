/*
 * Key selection manager that picks the first entry whose text starts with the keys typed so far,
 * ignoring case. The constructor installs TypeAheadKeyListener, which stores each press time in
 * currentKeyTime before selectionForKey runs; previousKeyTime of zero marks a reset search.
 */
package app.ui2;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import app.util.AppUtils;

final class TypeAheadSelectionManager implements JComboBox.KeySelectionManager {
	JComboBox comboBox;
	private String typedPrefix = "";
	private String searchPrefix = "";
	private long searchTimeoutMillis = 15000L;
	/**
	 * Keys at least this far apart restart searchPrefix even within the 15000 ms search timeout,
	 * after which only the new key is searched.
	 */
	private long repeatMillis = 700L;
	long previousKeyTime = 0L;
	long currentKeyTime = 0L;

	public TypeAheadSelectionManager(final JComboBox comboBox) {
		super();
		this.comboBox = comboBox;
		this.comboBox.addKeyListener(new TypeAheadKeyListener(this));
		this.comboBox.updateUI();
	}

	public final void resetSearch() {
		previousKeyTime = 0L;
		currentKeyTime = 0L;
		searchPrefix = "";
		typedPrefix = "";
	}

	@Override
	public final int selectionForKey(final char key, final ComboBoxModel model) {
		if (previousKeyTime == 0) { // search was reset
			searchPrefix = "";
			typedPrefix = "";
		}
		int index = comboBox.getSelectedIndex();
		long elapsed = currentKeyTime - previousKeyTime;
		previousKeyTime = currentKeyTime;
		if (elapsed < searchTimeoutMillis) {
			// if search continues check if we are trying to wrap
			typedPrefix = typedPrefix + key;

			// With "a" in searchPrefix and "a" typed again within 700 ms, an entry starting with
			// "aa" wins first; otherwise the search starts one past the current index, so the next
			// entry starting with "a" is chosen.
			if (searchPrefix.length() == 1 && key == searchPrefix.charAt(0) && AppUtils.allCharsSame(typedPrefix)) {
				if (typedPrefix.length() == 2 && elapsed < repeatMillis) {
					int wrapIndex = findMatchingIndex(typedPrefix, index, model);
					if (wrapIndex >= 0) {
						searchPrefix = typedPrefix;
						return wrapIndex;
					}
				}
				index++; // consider search string single char

			} else {
				if (elapsed >= repeatMillis)
					searchPrefix = ""; // don't reuse search string
				searchPrefix = searchPrefix + key;
			}

			int si = findMatchingIndex(typedPrefix, index, model);
			if (si >= 0)
				return si; // found match at current index
			else { // wrap build search string and try to find match
				int bi;
				// No match for the full typed text: leading characters are dropped one at a time,
				// so "abc" tries "abc", then "bc", and the final search uses "c".
				typedPrefix = searchPrefix;
				while (searchPrefix.length() > 1) {
					bi = findMatchingIndex(searchPrefix, index, model);
					if (bi >= 0)
						return bi;

					typedPrefix = typedPrefix.substring(1);
					searchPrefix = typedPrefix;
				}
			}

		} else { // test only the current char
			index++;
			typedPrefix = (String.valueOf(key));
			searchPrefix = typedPrefix;
		}

		return findMatchingIndex(searchPrefix, index, model);
	}

	private static int findMatchingIndex(final String pfx, int index, final ComboBoxModel model) {
		int sz = model.getSize();
		// An out-of-range start, such as -1 when nothing is selected or one past the last entry,
		// restarts at 0; the loop then wraps once round the model.
		if (index < 0 || index >= sz)
			index = 0;
		String upperPfx = pfx.toUpperCase();
		int ix = index;
		do {
			Object x = model.getElementAt(ix);
			String text;
			if (x != null && (text = x.toString()) != null && text.toUpperCase().startsWith(upperPfx))
				return ix;
			ix = (ix + 1) % sz;
		} while (ix != index);

		return -1;
	}
} //TypeAheadSelectionManager
