package hu.beltelix.hvgorac.kodex;

import javax.swing.UIDefaults;

/**
 * Lazy UIDefaults value. The class named by className is looked up only when the defaults table
 * first asks for it.
 */
public class ClassInstantiator implements UIDefaults.LazyValue {

    private String className;

    /**
     * Replaces each String value of the key-value list with a <code>ClassInstantiator</code>,
     * which resolves the class named by that string.
     *
     * @param lazyDefaults a list of arbitrary key-value pairs
     */
    private static void putLazyDefaults(UIDefaults defaults, Object[] lazyDefaults) {

        // Expects alternating key/value entries. An odd length makes the i + 1 access throw, and a
        // non-String key throws ClassCastException.
        final int N = lazyDefaults.length;
        final Object[] resultDefaults = new Object[N];

        for (int i = 0; i < N; i += 2) {
            final String key = (String) lazyDefaults[i];
            final Object value = lazyDefaults[i + 1];
            resultDefaults[i] = key;
            // Only String values are wrapped. Other values are copied across unchanged.
            resultDefaults[i + 1] =
                (value instanceof String) ? new ClassInstantiator((String) value) : value;
        }
        defaults.putDefaults(resultDefaults);
    }

    /**
     * Creates a new instance of ClassInstantiator
     */
    private ClassInstantiator(final String className) {
        this.className = className;
    }

    /** 
     * Returns <code>null</code>, if the classname does not exist.
     */
    public Object createValue(final javax.swing.UIDefaults table) {

        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            return null;
        }
    }
}
