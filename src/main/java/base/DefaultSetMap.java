/*
 * A raw HashMap whose get never returns null, binding an absent key to a new empty HashSet and
 * returning it.
 */
package base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class DefaultSetMap extends HashMap {
	private Set getOrCreateSet(Object key){
		Set set = (Set) super.get(key);
		if(set == null){
			put(key, set = new HashSet());
		}
		return set;
	}

	@Override
	public final Object get(Object key)					{ return getOrCreateSet(key); }
}
