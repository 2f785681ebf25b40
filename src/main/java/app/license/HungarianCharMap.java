/*
 * Maps û, Û, õ and Õ to ű, Ű, ő and Ő, for callers that replace each key character in a string
 * with its value.
 */
package app.license;

import java.util.HashMap;

@SuppressWarnings("serial")
final class HungarianCharMap extends HashMap< Character, Character > {

	HungarianCharMap() {
		super();
		put( Character.valueOf( 'û' ), Character.valueOf( 'ű' ) );
		put( Character.valueOf( 'Û' ), Character.valueOf( 'Ű' ) );
		put( Character.valueOf( 'õ' ), Character.valueOf( 'ő' ) );
		put( Character.valueOf( 'Õ' ), Character.valueOf( 'Ő' ) );
	}
}
