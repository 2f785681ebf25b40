package jComponents;

/**
 * Implemented by components that can be refreshed.
 */
public interface Refreshable {
	/**
	 * Does the refresh for the object.
	 */
	void refresh();
}
