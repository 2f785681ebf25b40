package base;

/**
 * An item that can be looked up by a text key.
 */
public interface KeyedItem {
	String getKey();
}
