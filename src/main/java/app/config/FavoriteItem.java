package app.config;

import java.io.File;

/**
 * A saved form in the recent list: the folder it was saved in, its file name below that folder
 * and the last time it was saved or opened.
 */
public final class FavoriteItem {
	private final String directory;
	private final String fileName;
	/**
	 * The latest save or open time; RecencyComparator sorts on it.
	 */
	long time;

	FavoriteItem(RecentEntries owner, String directory, String fileName, long time) {
		this.directory = directory;
		this.fileName = fileName;
		this.time = time;
	}

	/**
	 * Records another save or open; an earlier time leaves the latest one.
	 */
	final void addTime(long time) {
		if (time > this.time) {
			this.time = time;
		}
	}

	/**
	 * The folder, ending with the separator.
	 */
	public final String getDirectory() {
		return directory;
	}

	public final String getFileName() {
		return fileName;
	}

	public final long getTimestamp() {
		return time;
	}

	/**
	 * The modification time of the file on disk; 0 when it is missing.
	 */
	public final long getLastModified() {
		return new File(directory + fileName).lastModified();
	}
}
