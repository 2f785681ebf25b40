package app.database;

/**
 * Available database locations.
 */
public enum DatabaseMode
{
	/**
	 * Database in the local data directory.
	 */
	LOCAL,
	/**
	 * Database in the update directory.
	 */
	LOCALUPDATE,
	/**
	 * Existing database in a given directory.
	 */
	CUSTOM,
	/**
	 * New database created in a given directory.
	 */
	NEW;
}
