/*
 * Writes named logs as appended text files under the log path, and sends standard error to a fresh
 * .err file from construction until close. openLog registers a buffered writer under its key in
 * the shared writers map. The logLine, logLines and writeLines methods look that writer up and
 * write one row per call. logFile resolves every file name and switches to a TempLogs folder when
 * the log path is not writable.
 */
package app.log;

import enter.AppStart;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Write logs to files.
 */
public final class FileLogger extends LogBase {

	public FileLogger() {
		super();
		redirectStderr();
	}
	
	private FileLogger(final String path) {
		super();
		this.path = path;
		redirectStderr();
	}

	/**
	 * Sends standard error to a new timestamped .err file.
	 */
	private void redirectStderr() {
		try {
			final File f = logFile(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".err");
			// Cleanup runs before the stream opens, while the new file does not exist yet, so it
			// cannot be deleted as empty.
			deleteEmptyFiles(f.getParentFile());
			System.setErr(new PrintStream(new FileOutputStream(f)));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Deletes the empty .err files of the directory.
	 */
	private void deleteEmptyFiles(final File dir) {
		if (!(dir.exists()  && dir.canWrite()))
			return;
		// Only zero-length files are deleted; a failed delete is ignored.
		final File[] files = dir.listFiles(new ErrFileFilter(this));
		for (int i = 0, l = files.length; i < l; i++) {
			final File f = files[i];
			try {
				if (f.length() == 0) {
					f.delete();
				}
			} catch (Exception e) {
				//ignore
			}			
		}
	}
	
	@Override
	public final void openLog(final String key, final String[] lines) {
		try {		
			final File f = logFile(key);

			// Append mode keeps earlier content; each opening adds a header row stating the time
			// it was opened.
			final BufferedWriter bw = new BufferedWriter(new FileWriter(f, true));
			bw.write("--- Log fájl megnyitva: " + Calendar.getInstance().getTime() + " --- \r\n");
			bw.flush();
			writers.put(key, bw);
			
			if (lines != null) {
				writeLines(key, lines, false);
			}			
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private void reopenLog(final String key,
												final String[] lines, boolean a) {
		try {		
			final File f = logFile(key);

			final BufferedWriter bw = new BufferedWriter(new FileWriter(f, true));
			bw.write("--- Log fájl megnyitva: " + Calendar.getInstance().getTime() + " --- \r\n");
			bw.flush();
			writers.put(key, bw);
			
			if (lines != null) {
				writeLines(key, lines, false);
			}			
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	public final void close() {
		// Standard error goes back to the process's own error descriptor before the empty .err
		// files are cleared.
		System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err)));
		if (path != null) {
			deleteEmptyFiles(new File(path));
			path = null;
		}
	}	
	
	@Override
	public final void logLine(final String key, final String line, final boolean withTS) {
		final String[] s = new String[1];
		s[0] = line;
		// This always writes a timestamp; the withTS argument is not consulted here.
		writeLines(key, s, true);		
	}

	@Override
	public final void logLines(final String key, final Vector lines, final boolean withTS) {
		try {		
			final String[] s = new String[lines.size()];
			int i = 0;
			for (final Enumeration e = lines.elements(); e.hasMoreElements(); )
				s[i++] = (String)e.nextElement();
			writeLines(key, s, withTS);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the lines as one separated row, with a leading timestamp if asked.
	 */
	@Override
	public final void writeLines(final String key, final String[] lines,  final boolean withTS) {
		boolean first = true;
		try {
			final BufferedWriter bw = (BufferedWriter)writers.get(key);

			if (withTS) {
				bw.write(Calendar.getInstance().getTime().toString());
				first = false;
			}
			
			for (final String s: lines) {
				if (!first)
					bw.write(separator);
				bw.write(s);

				first = false;
			}
			// With withTS true and lines "a" and "b", the row is the time, separator, "a",
			// separator, "b", then CRLF. The first flag prevents a leading separator.
			bw.write("\r\n");
			bw.flush();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the log file, falling back to a TempLogs folder if the log path is not writable.
	 */
	private File logFile(final String name) {
		try {
			File f = new File(path);
			if (!f.canWrite()) {
				this.path = AppStart.getPaths().getPath(18) + File.separator  + "TempLogs" + File.separator;
				f = new File(path);
				// The fallback is stored as path 8, the slot LogBase reads its initial path from,
				// so loggers created later start there.
				AppStart.getPaths().setPath(8, path);
			}
			if (!f.exists())
				new File(path).mkdir();
			
			// The name is appended directly, so path must end with a separator; "app" becomes path
			// + "app.log", while "x.err" keeps its name.
			return new File(path + name + (name.endsWith(".err") ? "" : ".log"));
		} catch (final Exception e) {
			System.err.println("A logfile (" + name + ")nem hozható létre.");
			return null;
		}
	}
}
