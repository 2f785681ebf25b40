package app.search3;

/**
 * The versions of the saved search state, oldest first; a state is read according to the version
 * written at its start.
 */
enum SaveStateVersion {
	V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11, V12;

	/**
	 * True when version was written by release or a later one.
	 */
	static boolean isAtLeast(SaveStateVersion version, SaveStateVersion release) {
		return version.compareTo(release) >= 0;
	}

	/**
	 * True when version was written before release.
	 */
	static boolean isOlderThan(SaveStateVersion version, SaveStateVersion release) {
		return version.compareTo(release) < 0;
	}
}
