package app.loader;

/**
 *	Jelzõkön felüli állapot
 */
enum DisplayMode {
	/**
	 * Chosen in applyMode from the limited-display option, comparison state and flag I2.
	 */
	LEGACY,  
	SHOW_LAST, 
	SHOW_ALL, 
	COMPARED_SHOW_ALL, 
	COMPARED_SHOW_LAST; 
}
