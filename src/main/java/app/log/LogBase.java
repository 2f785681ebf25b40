/*
 * Base for loggers. It holds the log directory, read from application path 8 at construction, the
 * separator placed between values in a row, and the writers opened per log key.
 */
package app.log;

import enter.AppStart;

import java.util.HashMap;
import java.util.Vector;

/**
 * Abstract logger.
 */
public abstract class LogBase {

	protected String path = AppStart.getPaths().getPath(8);

	protected String separator = "\t";
	/**
	 * Open writers by log key.
	 */
	protected HashMap writers = new HashMap();
	
	public abstract void openLog(String key, String[] lines);

	public abstract void close();
	
	public abstract void logLine(String key, String line, boolean withTS);

	public abstract void logLines(String key, Vector lines, boolean withTS);

	public abstract void writeLines(String key, String[] lines, boolean withTS);
}
