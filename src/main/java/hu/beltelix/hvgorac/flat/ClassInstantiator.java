package hu.beltelix.hvgorac.flat;

import javax.swing.UIDefaults;

/**
 * The purpose of this class is to LazyLoad classes
 *
 */
public class ClassInstantiator implements UIDefaults.LazyValue {
	
	/**
	 * Given a List of alternate (key, value) Objects, add the objects to the
	 * {@code UIDefaults} table. String values are treated as class names and
	 * loaded lazily.
	 *
	 * @param table
	 *            a {@code UIDefaults} instance
	 * @param keyValueList
	 *            an array of alternating keys and values
	 */

	private static void installLazyDefaults(final UIDefaults table, final Object[] keyValueList) {
		final Object[] newKeyValues = new Object[keyValueList.length];
		// Expects an even-length array with String keys. An odd length throws
		// ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
		for (int i = 0; i < keyValueList.length; i += 2) {
			final String key = (String) keyValueList[i];
			final Object value = keyValueList[i + 1];
			newKeyValues[i] = key;
			if (value instanceof String) {
				newKeyValues[i + 1] = new ClassInstantiator((String) value);
			} else {
				// Not a String, just pass along to insertion directly.
				newKeyValues[i + 1] = value;
			}
		}
		table.putDefaults(newKeyValues);
	}

	private String className;

	private ClassInstantiator(final String className) {
		this.className = className;
	}

	@Override
	public Object createValue(final UIDefaults table) {
		try {
			// Yields the Class object itself, not an instance of it; an unknown class name leaves
			// null as the table value.
			return Class.forName(this.className);
		} catch (final ClassNotFoundException e) {
			return null;
		}
	}
}
