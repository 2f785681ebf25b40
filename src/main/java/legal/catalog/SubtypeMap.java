/*
 * Fixed map from signed byte keys to lists of short subtype codes, filled once in its constructor.
 * One key maps to a list; the others are present but map to null.
 */
package legal.catalog;

import java.util.Arrays;
import java.util.HashMap;

final class SubtypeMap extends HashMap {

	SubtypeMap() {
		put(Byte.valueOf((byte) 157),
				Arrays.asList(new Short[] {
						Short.valueOf((short) 856), 
						Short.valueOf((short) 210), 
						Short.valueOf((short) 211),
						Short.valueOf((short) 212), 
						Short.valueOf((short) 213) 
				})
		);

		put(Byte.valueOf((byte) 133), null);
		
		put(Byte.valueOf((byte) 156), null);
		
		// Leaves the list stored above in place, because that key already has a non-null value.
		putIfAbsent(Byte.valueOf((byte) 157), null);
		
		put(Byte.valueOf((byte) 164), null);
		
		put(Byte.valueOf((byte) 203), null);
		
		put(Byte.valueOf((byte) 48), null);
	}
}
