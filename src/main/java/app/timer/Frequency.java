package app.timer;

/**
 * to define type of a frequency.
 */
public enum Frequency { 
	
	/**
	 * Each unit maps to a fixed millisecond factor in Scheduler.toMillis.
	 */
	SECOND,
	MINUTE,
	HOUR,
	DAY,
	WEEK
}
