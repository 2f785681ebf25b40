/*
 * Lets a node supply its own tree level in place of its depth.
 */
package hu.beltelix.hvgorac.darkflat;

public interface LevelHelper
{
	public int getLevel();
}
