/*
 * Runs the server-backed session: it applies the license and proxy settings, attaches a server
 * data source, wires the login frame's actions and starts MainInitThread. loadDatabases and
 * loadOfflineDatabases register the returned database codes with the access rights. The static
 * active flag, the activity scheduler and the ping thread track activity and online state.
 * onRefresh, onDisplay and isBusy switch between online and offline use through the auto-update
 * flag.
 */
package app.login;

import app.config.OfflineCacheSettings;
import app.config.NameValuePair;
import app.database.ServerDataSource;
import app.offline.OfflineCache;
import app.license.AppState;
import app.license.LicenseSettings;
import app.PbeCipher;
import app.registry.ProductRegistry;
import app.search.ConnectionMonitor;
import app.search.PingThread;
import app.search.ProfileCheckThread;
import app.search.ServerClient;
import app.search2.LoginFrame;
import app.timer.Scheduler;
import app.util.AppUtils;
import app.util.AppConfig;
import enter.AppStart;
import jComponents.ProgressAction;
import jComponents.ProgressSupport;
import proxy.AuthResult;
import proxy.LoginService;
import proxy.ProxyHelper;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import javax.swing.JOptionPane;

public final class MainSession extends MainWindow {
    /**
     * Ping thread used for online checks and page reports. beforeQuit and onLoaded allow it to be
     * null.
     */
    PingThread offlineManager;

    ProfileCheckThread statisticsSender;

    /**
     * Keeps a timer per document id, which setActivity starts, stops or restarts.
     */
    Scheduler activityTracker = new Scheduler();

    /**
     * Id used for activity tracking. The default of -1 (NO_DOCUMENT) makes setActivity return at
     * once.
     */
    public int documentId = -1;

    private final static int NO_DOCUMENT = -1;

    private final static int NOT_LOGGED_IN = -2;

    private final static int OFFLINE_EXPIRED = -3;

    private final static int CONNECTION_FAILED = -4;
    private final static int PROXY_CHANGED = -5;
    private final static int ACCESS_DENIED = -6;


    @Override
	public final void initialize() {
		LicenseSettings settings = AppState.getServerSettings();
		NameValuePair credentials = getSession().getOptions();
        // Without active server settings, the license plan is taken from the stored name/value
        // credentials.
        if( !settings.isActive() ) {
        	settings.setPlanFromPair(credentials);
        }
        ProxyHelper.applySettings(getSession().getProxyConfig());
		setDocumentStore(new ServerDataSource());
		System.out.println(getDocumentStore());
		super.initialize();
		
		if (AppState.hasStoredSettings()) {
			ProxyHelper.openSettingsDialog();
			quit();
		}

		// LoginFrame set up
		loginFrame = new LoginFrame(this, !AppState.getServerSettings().isActive());
		loginFrame.addLoginListener(new SyncListener(this));
		loginFrame.addProxyListener(new ProxyChangeListener(this));
		loginFrame.addForgetListener(new ClearCredentialsListener(this));

		// Active server settings prefill the plan and its detail with the last argument false.
		// Otherwise the frame is shown empty when AppConfig reports the server as active, and
		// filled from the stored credentials otherwise.
		if (AppState.getServerSettings().isActive()) {
			loginFrame.displayWithCredentials(AppState.getServerSettings().getPlan(),
					AppState.getServerSettings().getPlanDetail(), false);
		} else {
			if (AppConfig.isServerActive()) {
				loginFrame.display();
			} else {
				loginFrame.displayWithCredentials(credentials.getName(),
						credentials.getValue(), true);
			}
		}
		// --LoginFrame set up
		
		getSession().save();
		
		OfflineCacheSettings cache = getSession().getOfflineCacheSettings();
		// When caching is enabled, the offline settings dialog blocks on the event thread if the cache is
		// unchecked, not full, or has nothing remaining.
		if (cache.isEnabled() && 
				(!cache.isChecked() || 
				!cache.isFull() || 
				!cache.hasRemaining())) {
			ProgressSupport.runOnEdtBlocking(new OfflineSettingsDialogRunnable(this));
		}
		// Loading runs on a named thread, so initialize returns while MainInitThread decides
		// between login and quit.
		new MainInitThread(this, "init_database").start();
	}

	@Override
	public final void startApplication() {
		super.startApplication();
	}

	@Override
	public final void beforeQuit() {
		// The helpers are null-checked because they may not exist yet when the application quits.
		if (offlineManager != null) {
			offlineManager.shutdown();
		}
		if (this.statisticsSender != null) {
			statisticsSender.requestStop();
		}
		if (connectionMonitor != null) {
			connectionMonitor.kill();
		}
	}

	@Override
	public final void onLoaded() {
		if (offlineManager != null) {
			// wakes only when offlineManager is initialized
			offlineManager.wakeUp();
		}
	}

	/**
	 * Logs in online with the stored plan and plan detail, and passes the session only when the
	 * offline cache is enabled. In offline mode, the product codes are compared with the returned
	 * codes as sets, so order and duplicates are ignored, and any mismatch shows a sync warning.
	 * The returned codes are registered whether or not the login succeeded.
	 */
	public final AuthResult loadDatabases(boolean offlineMode) {
		ProductRegistry.loadAuthCode();
		
		LoginService login = new LoginService();
		AuthResult result = login.login(AppState.getServerSettings().getPlan(),
				AppState.getServerSettings().getPlanDetail(),
				getSession().getOfflineCacheSettings().isEnabled() ? getSession() : null);

		// Kiíratjuk a képernyőre, ha nem egyeznek meg az adatbázisok.
		if (offlineMode && result.getCodes() != null
				&& !new HashSet<>(AppStart.getSession().getAccessRights()
						.getProducts()).equals(new HashSet<>(result
						.getCodes()))) {
			app.search2.MainWindow.showSyncWarning();
		}

		if (result.isSuccess()) {
			onDisplay();
			// VINF is now read online: while the cache is enabled it is reloaded daily.
			OfflineCache.refreshVersions(false);
		}
		applyDatabaseList(result.getCodes());

		return result;
	}

	@Override
	public final void onDisplay() {
		// The switch happens only while the flag is off, so repeated calls do nothing. The switch
		// rebuilds the random test URLs and notifies the welcome frame through ProgressSupport.
		if (!AppConfig.isAutoUpdateEnabled()) {
			AppConfig.setAutoUpdateEnabled(true);
			ServerClient.buildRandomTestUrls();
			ProgressSupport.runOnEdtOrNow(new ActivateMainWindowRunnable(this));
			// Runs what the offline cache queued for the next online state.
			OfflineCache.runScheduledTasks();
		}
	}

	/**
	 * A null or empty list leaves the store and the access rights untouched. Otherwise progress is
	 * reset to 0, a status is shown and every code is registered.
	 */
	private static void applyDatabaseList(List result) {
		if (result != null && !result.isEmpty()) {
			AppStart.getSession().getDocumentStore().getObservers().fireProgress(
					ProgressAction.RESET_PROGRESS, 0);
			AppStart.getSession().showStatus("Adatbázisok betöltése");
			AppStart.getSession().getAccessRights().registerAll(result);
		}
	}

	/**
	 * Parses the offline login response from the stored tree's plan. Only the offline-OK result
	 * refreshes versions from the cache.
	 */
	public final AuthResult loadOfflineDatabases() {
		LoginService login = new LoginService();
		AuthResult result = login.parseOfflineResponse(getSession()
				.getTree().getPlan());
		// VINF came from the offline cache: it is reloaded at the next online state.
		if (result == AuthResult.authresultOkOffline) {
			OfflineCache.refreshVersions(true);
		}

		applyDatabaseList(result.getCodes());
		return result;
	}

	@Override
	public final void onStartup() {
		setActivity(true);
	}

	@Override
	public final void setEditable(boolean editable) {
		
		// For example, with daysOffline at 25 and daysLeft at 5, the text reads 25 days and "5
		// napon belül". When daysLeft is 0, "a mai napon" is used instead. The session is saved in
		// both cases.
		if (editable) {
			int daysLeft = getSession().getTree().getDaysLeft();
			int daysOffline = getSession().getTree().getDaysOffline();
			
			String daysLeftString = daysLeft == 0 ? "a mai napon" : "%n napon belül";
			daysLeftString = daysLeftString.replaceFirst("%n", Integer.toString(daysLeft));
			
			String message = "<html>"
					+ "<body>"
					+ "<p style='width: 500px;text-align:justify;'>Ön %n napja nem lépett be a Jogkódexbe internetkapcsolat mellett. Tájékoztatjuk, hogy az offline eléréshez legalább 30 naponként egyszer online is be kell lépnie.<br><br>Önnek %n be kell lépnie a Jogkódexbe ahhoz, hogy offline is használhassa a továbbiakban.<br>" + "</p>"
					+ "</body>" + "</html>";
			
			// replaceFirst fills the placeholders in order, so daysOffline has to be inserted
			// before daysLeftString.
			message = message.replaceFirst("%n", Integer.toString(daysOffline));
			message = message.replaceFirst("%n", daysLeftString);
			
			AppUtils.showInfoMessage(loginFrame, message);
		}
		getSession().save();
	}

	@Override
	public final void onRefresh() {
		// When the flag is on, it is cleared, an immediate ping is requested and the desktop
		// frames are hidden, refreshed and made non-editable. When the flag is off, it is left as
		// it is, while the main controls are shown and the ping thread is reset and woken.
		if (AppConfig.isAutoUpdateEnabled()) {
			AppConfig.setAutoUpdateEnabled(false);
			if (offlineManager != null) {
				offlineManager.pingImmediately();
			}
			if (getDesktop() != null) {
				getDesktop().hideAllFrames();
				getDesktop().refreshFrames();
				getDesktop().setEditable(false);
			}
		} else {
			getDesktop().showMainControls();
			offlineManager.resetAndWake();
		}
	}

	@Override
	public final boolean isBusy() {
		// The question is worded according to the current flag. With OK_CANCEL_OPTION, OK equals
		// YES_OPTION (both 0). onRefresh runs only if the flag still has its value from before the
		// dialog. The method returns true on OK and false otherwise.
		boolean initial = AppConfig.isAutoUpdateEnabled();
		String message = AppConfig.isAutoUpdateEnabled() ? 
			"<html>"
			+ "<body>"
			+ "<p style='width: 350px;text-align:justify;'>Ön a Jogkódexet jelenleg internetkapcsolat mellett, online használja.<br><br>Kíván kapcsolat nélküli használatra váltani?<br>"
			+ "<br></p>"
			+ "</body>" + "</html>" :
			"<html>"
			+ "<body>"
			+ "<p style='width: 350px;text-align:justify;'>Ön a Jogkódexet jelenleg internetkapcsolat nélkül használja.<br><br>Kíván kapcsolódni?<br>"
			+ "<br></p>"
			+ "</body>" + "</html>";
			
		int opt = AppUtils.confirm(null, message, JOptionPane.OK_CANCEL_OPTION);
		if (opt == JOptionPane.YES_OPTION) {
			if (AppConfig.isAutoUpdateEnabled() == initial) {
				onRefresh();
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onReady() {
		// Pending login log entries are cleared only when the document store already holds all of
		// their ids. Otherwise they are kept.
		Collection<Integer> pendingStats = getSession().getLoginLog();
		if (pendingStats.size() > 0) {
			if (getDocumentStore().containsAllIds(pendingStats)) {
				AppUtils.logInfo("Offline stat sending succeeded, flushing logs from database.");
				getSession().clearLoginLog();
			} else {
				AppUtils.logInfo("Offline stat sending failed, keeping logs in database.");
			}
		}
	}

	/**
	 * Static, so it is shared by every instance. It holds the last activity state the server
	 * accepted and starts out true.
	 */
	private static boolean active = true;

	/**
	 * Reports an activity change for documentId to the server. Asking for the current state only
	 * restarts the timer. A real change first flips the timer and the " (INAKTÍV)" title suffix,
	 * then posts the query; active is updated only after the post and the ping request return
	 * normally.
	 */
	public final void setActivity(boolean newActivity) {
		long ping = -1;

		
		if (documentId == NO_DOCUMENT)
			return;

		if (newActivity == active) {
			activityTracker.restartTimer(documentId);
			return;
		}

		if (active) {
			activityTracker.stopTimer(documentId);
			AppStart.getSession().getWelcomeFrame().setTitle(AppStart.getSession().getWelcomeFrame().getTitle() + " (INAKTÍV)");
		} else {
			activityTracker.startTimer(documentId);
			AppStart.getSession().getWelcomeFrame().setTitle(AppStart.getSession().getWelcomeFrame().getTitle().replace(" (INAKTÍV)",""));
		}
		

		try {
			// The client id is the UTF-8 URL-encoded build date. It is placed in the query and
			// also posted as the body.
			String act = "CLT_ACTIVITY&ClientId=@client&ClientActivity=@activity"
					.replaceAll("@client",
							URLEncoder.encode(AppState.getBuildDate(), "UTF-8"))
					.replaceAll("@activity", Boolean.toString(newActivity));

			ping = ServerClient.acquireCommId();

			 ServerClient.postQuery(
					act,
					URLEncoder.encode(AppState.getBuildDate(), "UTF-8")
							.getBytes());
			offlineManager.requestPing();

			active = newActivity;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ServerClient.releaseCommId(ping);
			// A failed change takes the timer and the title back to the kept flag.
			if (active != newActivity) {
				if (active)
					activityTracker.startTimer(documentId);
				else
					activityTracker.stopTimer(documentId);
				// The title is rebuilt from text with the suffix removed, so the suffix is never
				// doubled.
				String title = AppStart.getSession().getWelcomeFrame().getTitle().replace(" (INAKTÍV)","");
				AppStart.getSession().getWelcomeFrame().setTitle(active ? title : title + " (INAKTÍV)");
			}
		}
	}

	private void scheduleWelcome() {
		NameValuePair nvp = getSession().getOptions();
		loginFrame.displayWithCredentials(nvp.getName(), nvp.getValue(), true);
	}

	@Override
	public final void onPageChanged(int pageIndex) {
		// Reserved ids are not reported.
		if (ProductRegistry.isReservedId(pageIndex))
			return;

		try {
			// For page 42 the plain text is {"opendocid":"42"}. It is encrypted into URL form and
			// sent with the ping as parameter d. Any failure is only logged.
			String json = "{\"opendocid\":\"" + pageIndex + "\"}";
			String encrypted = PbeCipher
					.encryptToUrl(
							"PLACEHOLDER_ENCRYPTION_KEY",
							json);
			offlineManager.pingWith("d=" + encrypted);
		} catch (Exception error) {
			AppUtils.logException(error);
		}

	}

}
