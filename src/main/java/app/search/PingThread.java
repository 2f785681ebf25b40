/*
 * Runs as a background thread that pings the server, decrypts its reply and acts on it. The run
 * loop waits on the shared lock for intervalMillis and then calls doPing; requestPing, wakeUp and
 * shutdown notify the same lock to end that wait early, to skip a round or to stop the loop.
 * doPing builds an encrypted URL, reads the whole reply, splits it into lines and has processLine
 * fill a PingResult. If the reply has no Online line, or it asks for RELOGIN, doPing counts a
 * failure and logs in again through the session; otherwise it carries out any command.
 */
package app.search;

import proxy.AuthResult;
import app.PbeCipher;
import app.search2.MainWindow;
import enter.AppStart;
import app.license.AppState;
import app.login.MainSession;
import app.util.AppConfig;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Ping thread.
 */
public final class PingThread extends Thread {
	private final static String KILL_COMMAND = "KILL";
	private final static String EXIT_COMMAND = "EXIT";
	private final static String QUIT_COMMAND = "QUIT";
	private final static String RELOGIN_COMMAND = "RELOGIN";
	private boolean running = false;
	private boolean pingRequested = false;
	/**
	 * Wait between pings in milliseconds: 60000 by default and after onOnline, 0 with noDelay or
	 * pingImmediately, and 30000 after a failed login. Several methods write it outside the lock.
	 */
	private int intervalMillis = 60000;
	private MainSession session = null;
	/**
	 * Guards running and pingRequested, and is the monitor run waits on, so a notify on it ends
	 * the current wait.
	 */
	private Object lock = new Object();

	/**
	 * Constructor.
	 * @param session Session used to log in again
	 * @param noDelay Start with a zero interval
	 */
	public PingThread(final MainSession session, final boolean noDelay) {
		super();
		this.setName("PingThread");
		this.session = session;
		if (noDelay) {
			this.intervalMillis = 0;
		}
	}

	@Override
	public final void run() {
		synchronized (this.lock) {
			this.running = true;
		}
		while (true) {
			synchronized (this.lock) {
				if (!this.running) {
					return;
				}
				try {
					// With intervalMillis 0, Object.wait(0) has no timeout and blocks until a
					// notify. An interrupt is swallowed and treated like a wake-up.
					this.lock.wait(this.intervalMillis);
				} catch (InterruptedException e) {
				}				
				// Checked again because shutdown may have sent the notify that ended the wait.
				if (!this.running) {
					return;
				}
				// a requested wake-up skips this round's ping
				if (this.pingRequested) {
					this.pingRequested = false;
					continue;
				}
			}
			// Runs outside the synchronized block, so the network call does not hold the lock and
			// requestPing or shutdown can still get it.
			this.doPing(null, true);
		}
	}

	public final void requestPing() {
		synchronized (this.lock) {
			this.pingRequested = true;
			this.lock.notify();
		}
	}

	public final void wakeUp() {
		AppUtils.logInfo("called");
		synchronized (this.lock) {
			this.lock.notify();
		}
	}

	public final void shutdown() {
		synchronized (this.lock) {
			this.running = false;
			this.lock.notify();
		}
	}

	private void pingNow() {
		this.doPing(null, true);
	}

	/**
	 * @param cryptedForm Data to post with the ping
	 */
	public final void pingWith(final String cryptedForm) {
		this.doPing(cryptedForm, true);
	}

	/**
	 * @param cryptedForm Data to post with the ping, or null
	 * @param canRetry Ping again after a successful login
	 */
	private void doPing(final String cryptedForm, final boolean canRetry) {
		final PingResult pingResult = new PingResult();
		InputStream input = null;
		try {
			// args
			String args = "cmd=ping2&ClientId=@client";
			args = args.replaceAll("@client", AppState
					.getBuildDate() == null ? null : URLEncoder.encode(AppState
					.getBuildDate(), "utf-8"));
			// url
			String url = "@server/java_gw.aspx?params=";
			url = url.replaceAll("@server", ServerClient.detectSystemProxy());
			url = url + PbeCipher.encryptToUrl("%JFgwLrZ4}(:`r*Ay4pHJdc,>fD&}7", args);
			// input
			if (cryptedForm == null) {
				// With no form data the URL is opened as a stream; otherwise the UTF-8 bytes of
				// the form are posted.
				input = new ResponseReader(ServerClient.openUrlStream(url)).getStream();
			}
			else {
				input = new ResponseReader(ServerClient.postDataRaw(url,
						cryptedForm.getBytes("UTF-8"), false)).getStream();
			}
			final StringBuilder decrypted = new StringBuilder();
			// read
			int r;
			while ((r = input.read()) != -1) {
				// Each byte becomes one char, so the reply is read as single-byte text before it
				// is decrypted.
				decrypted.append((char) r);
			}
			String[] splitted = PbeCipher.decryptToString("!CV^0*T[4C1>#a0k$*35-60@grp5tXqX$pg@b<pfa>[WhWl*zz}_^XQS{BFgsS)j1@ANecNe#+vgOPf3NeBI#S9+}v!#XuG+GT]t3thr3*c#hq>2K",
					decrypted.toString()).split("[\r\n]+");
			for (int i = 0, count = splitted.length; i < count; i++) {
				processLine(pingResult, splitted[i]);
			}
		} catch (Exception e) {
			// a failed ping is dropped silently
			return;
		} finally {
			// The finally block also runs after the early return in the catch, so the stream is
			// closed on every path.
			try {
				if (input != null) {
					input.close();
				}
			}
			catch (IOException e) {
			}
		}
		// not online or relogin requested: log in again
		if (pingResult.isNotOnline() || RELOGIN_COMMAND.equals(pingResult.getCommand())) {
			// The count is kept as a byte, so 127 + 1 wraps to -128.
			ConnectionCounters.setFailureCount((byte) (ConnectionCounters.getFailureCount() + 1));
			final AuthResult databaseResult = this.session.loadDatabases(true);
			if (databaseResult.isSuccess()) {
				ConnectionCounters.setFailureCount((byte) 0);
				this.onOnline();
				AppStart.getSession().onStartup();
				if (databaseResult.getNote() != null) {
					AppConfig.setCurrentLocale(databaseResult.getNote());
				}
				if (databaseResult.getInfo() != null) {
					AppConfig.applyCharSettings(databaseResult.getInfo());
				}
				// The nested call passes false for canRetry, so a form is posted again at most
				// once.
				if ((cryptedForm != null) && canRetry) {
					this.doPing(cryptedForm, false);
				}
			}
			else {
				// A failed login shortens the wait to 30000 until onOnline sets it back to 60000.
				intervalMillis = 30000;
			}
			pingResult.getMessage();
		}
		else {
			if (pingResult.getCommand() != null) {
				handleCommand(pingResult.getCommand());
			}
			if (cryptedForm != null) {
				// After a successful post, requestPing makes run skip the ping on its next
				// wake-up.
				this.requestPing();
			}
		}
	}

	/**
	 * Commands are matched exactly; any other command is only logged.
	 */
	private static void handleCommand(final String command) {		
			final String tmpCmd = command;
			AppUtils.logDebug("PING_COMMAND=" + tmpCmd);
			if (EXIT_COMMAND.equals(tmpCmd)) {
				MainWindow.exit(false, true);
			}
			else if (KILL_COMMAND.equals(tmpCmd)) {
				// Ends the JVM with status 0 without going through MainWindow.
				System.exit(0);
			}
			else if (QUIT_COMMAND.equals(tmpCmd)) {
				MainWindow.quit();
			}
	}

	private void onOnline() {
		AppStart.getSession().onDisplay();
		// reset interval
		this.intervalMillis = 60000;
	}

	public final void resetAndWake() {
		this.intervalMillis = 60000;
		this.wakeUp();
	}

	/**
	 * In run, the pingRequested flag skips the current round, and the next wait(0) then lasts
	 * until another notify.
	 */
	public final void pingImmediately() {
		this.intervalMillis = 0;
		this.requestPing();
	}

	/**
	 * @param pingResult Result to fill
	 * @param line Response line
	 */
	private void processLine(final PingResult pingResult, final String line) {
		// Blank lines are skipped. Only AI= and FN= are matched case-insensitively: "ai=hu" goes
		// to the AI branch and keeps the text after its first three characters.
		if (line.length() > 0) {
			if (line.startsWith("Online")) {
				pingResult.setNotOnline(false);
				if (!AppConfig.isAutoUpdateEnabled()) {
					this.onOnline();
				}
			}
			else if (line.startsWith("Message=")) {
				pingResult.setMessage(line.substring("Message=".length()).trim());
			}
			else if (line.startsWith("CMD=")) {
				pingResult.setCommand(line.substring("CMD=".length()).trim());
			}
			else if (line.toUpperCase().startsWith("AI=")) {
				AppConfig.setCurrentLocale(line.substring("AI=".length()).trim());
			}
			else if (line.toUpperCase().startsWith("FN=")) {
				AppConfig.applyCharSettings(line.substring("FN=".length()).trim());
			}
		}
	}
}
