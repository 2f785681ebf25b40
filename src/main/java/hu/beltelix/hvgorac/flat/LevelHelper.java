/*
 * Contract for objects that report an integer level.
 */
package hu.beltelix.hvgorac.flat;

public interface LevelHelper {
	public int getLevel();
}
