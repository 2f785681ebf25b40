package enter;

import app.search.TimeoutInputStream;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ProgressWorker;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Program update: asks the update server which files of a newer version there are, downloads
 * them next to the installed jars and keeps the error code of the last attempt.
 *
 * <p>The server answers at {@code <url>pubgui2zupdate.htm} (the page AppConfig names the GUI's update
 * page: lines "version\tsize of hvggui2z.jar", then "file\tsize", scrambled like the other texts) and
 * serves each file at {@code <url><version>/<file>} with its CRC at {@code ...<file>.crc.htm}.</p>
 */
public final class Updater {

	private static final String UPDATE_DATA_FILE = "pubgui2zupdate.htm";
	private static final String JAR_NAME = "hvggui2z.jar";

	/** Milliseconds to wait for a connection or for the next bytes of a download. */
	static long timeout = 30000L;
	/** The update server of the last check; null until a check runs. */
	static String serverUrl = null;
	/** The version the update server offers; null until a check reads it. */
	static String newVersion = null;

	/** Files being downloaded in the foreground. */
	static final Set activeFiles = Collections.synchronizedSet(new HashSet());
	/** Files announced by the server and not yet in place. */
	static final Set pendingFiles = Collections.synchronizedSet(new HashSet());
	/** Jars put in place during this run; their classpath copy is no longer the newest. */
	static final Set updatedJars = Collections.synchronizedSet(new HashSet());

	/** 0 when the last attempt succeeded, otherwise where it failed. */
	private static short errorCode = 0;

	private Updater() {
	}

	static synchronized void setErrorCode(short code) {
		errorCode = code;
	}

	static synchronized short getErrorCode() {
		return errorCode;
	}

	static boolean hasUpdateError() {
		return getErrorCode() != 0;
	}

	/**
	 * Writes the failed attempt's code to the log and clears it.
	 */
	static void reportUpdateError() {
		AppUtils.logInfo("Program update failed, error code=" + getErrorCode() + ", server=" + serverUrl);
		setErrorCode((short) 0);
	}

	/**
	 * Updates run only in online mode (the "i" switch).
	 */
	public static boolean isEnabled() {
		return AppConfig.flagE;
	}

	/**
	 * True while announced files wait to be downloaded.
	 */
	public static boolean isUpdatePending() {
		return !pendingFiles.isEmpty();
	}

	/**
	 * True when files of the new version are already in place, so it starts with the next run.
	 */
	public static boolean isUpdateOnRestart() {
		return !updatedJars.isEmpty();
	}

	/**
	 * The version of the installed program: the newest versioned jar in the application folder,
	 * else the jar on the classpath.
	 */
	static String getAppVersion() throws IOException {
		String latest = UpdateLauncher.findLatestJar(JAR_NAME);
		return UpdateLauncher.readJarVersion(latest != null ? UpdateLauncher.getAppDirectory() + latest
				: UpdateLauncher.findClassPathEntry(JAR_NAME));
	}

	/**
	 * The version as it stands in a versioned jar name: its digits only.
	 */
	static String formatVersion(String version) {
		return version == null ? "" : version.replaceAll("[^0-9]", "");
	}

	static int toKilobytes(long bytes) {
		return (int) ((bytes + 1023) / 1024);
	}

	/**
	 * One progress step per kilobyte, at least one.
	 */
	static int progressStepsFor(long totalSize) {
		return Math.max(1, toKilobytes(totalSize));
	}

	/**
	 * Checks the server for a newer version and downloads its files. When the download of the
	 * start's check does not finish, UpdateThread tries it again in the background.
	 *
	 * @param url the update server, ending with '/'
	 * @param explicitCheck the user asked for it: the download shows its progress dialog
	 * @return true when the new version's files are in place, put there now or earlier in this run
	 */
	static boolean checkUpdate(String url, boolean explicitCheck) {
		boolean success = downloadUpdate(url, explicitCheck);
		if (!success && !explicitCheck && isUpdatePending()) {
			new UpdateThread().start();
		}
		return success;
	}

	private static boolean downloadUpdate(String url, boolean explicitCheck) {
		setErrorCode((short) 0);
		serverUrl = url;
		try {
			UpdateInfo info = new UpdateInfo(url + UPDATE_DATA_FILE);
			Set files = info.getUpdateFiles();
			pendingFiles.clear();
			if (files.isEmpty()) {
				return isUpdateOnRestart();
			}
			pendingFiles.addAll(files);
			UpdateDownloader downloader = new UpdateDownloader(info);
			if (!explicitCheck) {
				downloader.closeDialog();
			}
			downloader.execute();
			downloader.get();
			if (downloader.getResult() != null) {
				if (getErrorCode() == 0) {
					setErrorCode((short) 500);
				}
				AppUtils.logException(downloader.getResult());
				deleteTempFiles(false);
				return false;
			}
			for (Iterator i = files.iterator(); i.hasNext();) {
				UpdateFile file = (UpdateFile) i.next();
				updatedJars.add(file.getFileName());
				pendingFiles.remove(file);
			}
			activeFiles.clear();
			return true;
		} catch (Exception ex) {
			if (getErrorCode() == 0) {
				setErrorCode((short) 300);
			}
			AppUtils.logException(ex);
			deleteTempFiles(false);
			return false;
		}
	}

	/**
	 * As checkUpdate; when the given server fails, the default update server is asked.
	 */
	static boolean checkUpdateWithFallback(String url, boolean explicitCheck) {
		if (checkUpdate(url, explicitCheck)) {
			return true;
		}
		String fallback = "http://update.vendor.example/online-v1/";
		if (hasUpdateError() && !fallback.equals(url)) {
			return checkUpdate(fallback, explicitCheck);
		}
		return false;
	}

	/**
	 * Downloads the pending files without a dialog, from the server of the last check.
	 */
	static void launchBackgroundUpdate() {
		if (serverUrl != null) {
			downloadUpdate(serverUrl, false);
		}
	}

	/**
	 * Stops the running download: keeps the code and removes the partly written files.
	 */
	static void abortUpdate(short code) {
		setErrorCode(code);
		deleteTempFiles(false);
	}

	/**
	 * Deletes the temporary files of the foreground download, and with all also those of the
	 * pending background files.
	 */
	static void deleteTempFiles(boolean all) {
		synchronized (activeFiles) {
			for (Iterator i = activeFiles.iterator(); i.hasNext();) {
				((UpdateFile) i.next()).deleteTemp();
			}
			activeFiles.clear();
		}
		if (all) {
			synchronized (pendingFiles) {
				for (Iterator i = pendingFiles.iterator(); i.hasNext();) {
					((UpdateFile) i.next()).deleteTemp();
				}
			}
		}
	}

	static void copyStream(TimeoutInputStream is, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int read;
		while ((read = is.readWithTimeout(buf, timeout)) != -1) {
			out.write(buf, 0, read);
		}
	}

	/**
	 * Copies one file to the end of the stream and shows the progress in kilobytes.
	 *
	 * @return the bytes downloaded so far, this file included
	 */
	static long downloadFile(ProgressWorker worker, OutputStream out, TimeoutInputStream is, int filesToDownload,
			int filesDownloaded, long totalDownloaded, int progressSteps, long started) throws IOException {
		return downloadFile(worker, out, is, filesToDownload, filesDownloaded, totalDownloaded, progressSteps, started, -1L);
	}

	/**
	 * Copies one file and shows the progress in kilobytes.
	 *
	 * @param size the bytes of this file, read from a stream that goes on with the next file; -1 reads
	 *        to the end of the stream
	 * @return the bytes downloaded so far, this file included
	 */
	static long downloadFile(ProgressWorker worker, OutputStream out, TimeoutInputStream is, int filesToDownload,
			int filesDownloaded, long totalDownloaded, int progressSteps, long started, long size) throws IOException {
		byte[] buf = new byte[8192];
		long remaining = size;
		int read;
		// The last read of a sized file asks only for its remaining bytes, so the next file's bytes
		// stay in the stream.
		byte[] chunk = buf;
		while (remaining != 0
				&& (read = is.readWithTimeout(chunk = (remaining > 0 && remaining < buf.length ? new byte[(int) remaining] : buf), timeout)) != -1) {
			out.write(chunk, 0, read);
			totalDownloaded += read;
			if (remaining > 0) {
				remaining -= read;
			}
			long seconds = Math.max(1L, (System.currentTimeMillis() - started) / 1000L);
			worker.setTitle("Frissítés: " + (filesDownloaded + 1) + "/" + filesToDownload + " ("
					+ toKilobytes(totalDownloaded) / seconds + " kB/s)");
			worker.publishProgress(Math.max(1, Math.min(progressSteps, toKilobytes(totalDownloaded))));
		}
		if (remaining > 0) {
			throw new IOException("Update stream ended " + remaining + " bytes early");
		}
		return totalDownloaded;
	}
}
