package app.search;

import org.json.JSONObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Класс для преобразования свойств <code>Properties</code> в
 * {@link JSONObject} и обратно
 *
 */
public class PropertyConverter {

    private boolean firstFlag;

    private boolean secondFlag;

    private java.util.Map map;

    /**
     * Создает нового <code>PropertyConverter</code>.
     *
     */
    public PropertyConverter(final boolean firstFlag, final boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    /**
     * Returns null
     *
     * @return always null
     */
    private java.util.Map createEmptyMap() {
        return null;
    }

    /**
     * Метод для создания Hashtable
     *
     * @return Hashtable instanse
     */
    public static Map createHashtable() {
        return new Hashtable();
    }

    /**
     * @return firstFlag
     */
    private boolean getFirstFlag() {
        return firstFlag;
    }

    /**
     * @param firstFlag
     *            firstFlag
     */
    private void setFirstFlag(final boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    /**
     * @return secondFlag
     */
    private boolean getSecondFlag() {
        return secondFlag;
    }

    /**
     * @param secondFlag
     *            secondFlag
     */
    private void setSecondFlag(final boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    /**
     * Leaves both flags false.
     */
    public PropertyConverter() {
    }

    /**
     * Creates new {@link JSONObject} from
     * {@link Properties}
     *
     * @param properties
     *            properties to copy
     * @return newly created holder with data from properties
     */
    private static JSONObject toHolder(final Properties properties) {
        final JSONObject result = new JSONObject();

        // Null or empty properties yield an empty holder, never null.
        if (properties != null && !properties.isEmpty()) {
            // propertyNames and getProperty both see keys from the default Properties, so defaults
            // are copied as plain entries.
            final Enumeration keys = properties.propertyNames();
            while (keys.hasMoreElements()) {
                final String key = (String) keys.nextElement();
                result.put(key, (Object) properties.getProperty(key));
            }
        }

        return result;
    }

    /**
     * Creates new {@link Properties} from
     * {@link JSONObject}, skipping {@link JSONObject#NULL} values
     *
     * @param holder
     *            holder to copy
     * @return newly created properties from holder
     */
    private static Properties toProperties(
            final JSONObject holder) {
        // A null holder also yields empty Properties, never null.
        final Properties result = new Properties();
        if (holder != null) {
            final Set keys = holder.keySet();

            String key;
            Object value;
            for (final Iterator iterator = keys.iterator(); iterator.hasNext();) {

                key = (String) iterator.next();
                value = holder.get(key);

                // Entries equal to JSONObject.NULL are left out and read back as absent. Values are
                // stored through toString because getProperty returns null for any value that is
                // not a String.
                if (!JSONObject.NULL.equals(value)) {
                    result.put(key, value.toString());
                }
            }

        }

        return result;
    }
}
