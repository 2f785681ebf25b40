/*
 * Declares a single accessor that yields an integer level.
 */
package hu.beltelix.hvgorac.kodex;

public interface LevelHelper {

	int getLevel();

}
