/*
 * Copies a process's standard error stream to System.err line by line, decoding it as UTF-8, and
 * logs any read failure through AppUtils.logException.
 */
package app.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class ProcessErrorLogger implements Runnable {
	
	private String prefix;
	
	private Process process;
	
	ProcessErrorLogger(String prefix, Process process) {
		this.prefix = prefix;
		this.process = process;
	}
	
	@Override
	public final void run() {
		try {
			String errorPrefix = "EXEC ERROR: " + prefix;
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
			for (String line; (line = br.readLine()) != null;) {
				// The header is printed once, just before the first line, and then nulled; a
				// process that writes nothing to stderr produces no output.
				if (errorPrefix != null) {
					System.err.println(errorPrefix);
					errorPrefix = null;
				}
				System.err.println(line);
			}
		}
		catch (IOException e) {
			AppUtils.logException(e);
		}
	}
	
}
