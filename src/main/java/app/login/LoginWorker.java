/*
 * Runs a user login off the Swing event thread and drives the login window through published
 * chunks. doInBackground calls login, which reads the name and password from the owner's login
 * frame, asks the owner to load databases, and turns the returned AuthResult into an error
 * message, an offline fallback or a successful start. Progress reaches the window by publishing
 * integers and strings: process receives them on the event thread, and processChunks maps zero to
 * a progress step, positive values to the maximum, negative codes to window actions and strings to
 * status text. On success login also starts the owner's background threads and, when enabled, an
 * inactivity timer.
 */
package app.login;

import app.database.ServerDataSource;
import app.config.NameValuePair;
import app.config.Trial;
import app.license.AppState;
import app.offline.OfflineCache;
import app.CellStateMap;
import app.FunctionType;
import app.search.ConnectionMonitor;
import app.search.PingThread;
import app.search.ProfileCheckThread;
import app.search.Refresher;
import app.search2.LoginFrame;
import app.text.Strings;
import app.util.AppConfig;
import app.util.AppUtils;
import enter.AppStart;
import jComponents.CustomOptionPane;
import proxy.AuthResult;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * class for background login
 */
final class LoginWorker extends SwingWorker
{
	/**
	 * Session that owns the login frame and the session state this worker reads and writes. It is
	 * set once, in the constructor.
	 */
	final MainSession owner;

	/**
	 * SwingWorker calls this on the event dispatch thread with chunks from publish, possibly
	 * batched and in publish order. An exception is logged rather than thrown, so the rest of that
	 * batch is skipped.
	 */
	@Override
	protected final void process(List chunks)
	{
		try
		{
			processChunks(chunks);
		}
		catch (final Exception e)
		{
			AppUtils.logException(e);
		}
	}

	/**
	 * A publish() metódussal küldött elemek feldolgozása.<br/>
	 * A vezérlő számok alapján frissíti a bejelentkező ablakot,
	 * a szövegeket pedig folyamatjelző szövegként jeleníti meg.
	 *
	 * @param chunks , a paraméter értékek alapján vezérlődik a process folyamat
	 */
	private void processChunks(final List chunks)
	{
		// Chunks are handled in order, so a -4 published before a -3 disables the buttons before
		// they are re-enabled. Chunks that are neither Integer nor String are ignored.
		for (final Object obj : chunks)
		{
			if (obj instanceof Integer)
			{
				final Integer o = (Integer) obj;
				final int i = o.intValue();
				if (i == 0) // 0-t kapva
				{
					// Zero is the "one more step" signal and carries no value.
					this.owner.loginFrame.incrementProgress();
				}
				else if (i > 0) // pozitív számot kapva
				{
					// A positive chunk such as 5 becomes the progress maximum through
					// setProgressMaximum(5).
					this.owner.loginFrame.setProgressMaximum(i);
				}
				else // negatív számot kapva
				{
					// Negative values outside -1 to -6 match no case and do nothing.
					switch (i)
					{
						case -1: // alkalmazás indítása
							this.owner.startApplication();
							break;
						case -2: // bejelentkező űrlap elrejtése
							this.owner.loginFrame.setFormVisible(false);
							break;
						case -3: // bejelentkezés action disable-ból enabled-be cserélése
							this.owner.loginFrame.setAllButtonsEnabled(true);
							break;
						case -4: // bejelentkezés action enable-ből disable-be cserélése...
							this.owner.loginFrame.setAllButtonsEnabled(false);
							break;
						case -5:
							LoginFrame.disconnectSession();
							break;
						case -6: // bejelentkező űrlap megjelenítése
							this.owner.loginFrame.setFormVisible(true);
					}
				}
			}
			else if (obj instanceof String)
			{
				final String status = (String) obj; // a szöveg a folyamatjelzőre kerül
				this.owner.loginFrame.setProgressText(status);
			}
		}
	}

	/**
	 * egyetlen negatív vezérlő szám feldolgozása
	 */
	private void handleProgress(int progress)
	{
		switch (progress)
		{
			case -1:
				this.owner.startApplication();
				break;
			case -2:
				this.owner.loginFrame.setFormVisible(false);
				break;
			case -3:
				this.owner.loginFrame.setAllButtonsEnabled(true);
				break;
			case -4:
				this.owner.loginFrame.setAllButtonsEnabled(false);
				break;
			case -5:
				LoginFrame.disconnectSession();
				break;
			case -6:
				this.owner.loginFrame.setFormVisible(true);
		}
	}

	/**
	 * bejelentkezés a háttérszálon, siker esetén az alkalmazás indítása
	 */
	private Void login()
	{
		// Buttons are disabled before any check, so every exit path must publish -3 to re-enable
		// them. The failure path at the end does this.
		publish(-4);

		boolean loginSuccess = false;
		final String uName = this.owner.loginFrame.getUserName();
		final String uPass = this.owner.loginFrame.getPassword();

		// Rejects only an empty name combined with a non-empty password. A name "" with password
		// "x" is refused here, while "" with "" goes on to loadDatabases.
		if (AppUtils.isNullOrEmpty(uName) && AppUtils.isNotEmpty(uPass))
		{
			AppUtils.showError(this.owner.loginFrame,
					"A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
			publish(-5);
		}
		else
		{
			AppState.getServerSettings().setCredentials(this.owner.loginFrame.getUserName(), this.owner.loginFrame.getPassword());
			AuthResult result;
			// result is kept because the later branches compare it by identity with AuthResult
			// constants, and the offline path reassigns it.
			if ((result = this.owner.loadDatabases(false)).isSuccess())
			{
				loginSuccess = true;
				// After a server login the online flag is set to false, and PingThread later
				// receives this value.
				AppState.getServerSettings().setOnline(false);
				AppStart.getSession().onStartup();
				AppState.getServerSettings().setUserDetail(result.getDetail());
				AppState.getServerSettings().setAutoOpenDocs(result.getAutoOpenDocs());
				AppState.getServerSettings().setMaxConnections(result.getMaxConnections());
				AppState.getServerSettings().setCentralProf(result.getCentralProf());
				if (result.getNote() != null)
				{
					AppConfig.setCurrentLocale(result.getNote());
				}
				if (result.getInfo() != null)
				{
					AppConfig.applyCharSettings(result.getInfo());
				}
			}
			else if (result == AuthResult.authResultAccessDeniedBan)
			{
				AppUtils.showInfoMessage(this.owner.loginFrame,
						"Önnek nincs Jogkódex-előfizetése, vagy az korlátozva van.\nIngyenesen Jogkódexezni a docs.example-n tud.");
				publish(-5);
			}
			else if (result == AuthResult.authresultAccessDenied)
			{
				AppUtils.showError(this.owner.loginFrame,
						"A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
				publish(-5);
			}
			else if (result == AuthResult.authresultUserLimitExceed)
			{
				AppUtils.showInfoMessage(this.owner.loginFrame,
						Strings.userLimitExceededMessage);
				publish(-5);
			}
			else if (result == AuthResult.authresultServerError)
			{
				if (this.owner.getSession().getOfflineCacheSettings().isEnabled())
				{
					final Trial trial = this.owner.getSession().getTree();
					if (trial != null && OfflineCache.isCurrentVersionKnown())
					{
						if (trial.isValid())
						{
							if (!trial.isRenewing())
							{
								final Object[] options =
										{"Ok", "Ne jelenjen meg többet ez az üzenet."};
								int opt = CustomOptionPane.showOptionDialog(this.owner.loginFrame,
										"<html><body>" +
										"<p style='width: 500px;text-align:justify;'>" +
										"Önnek nincs internetkapcsolata, ezért a Jogkódex offline üzemmódban fog elindulni." +
										"<br><br>" + "Az offline használat korlátozott funkcionalitású az online-hoz képest. " +
										"Ön a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben." +
										"<br><br>" +
										"Ha a használat során internetkapcsolat jön létre, akkor a Jogkódex felajánlja Önnek a " +
										"kapcsolódást, illetve kézzel is bármikor kapcsolódhat." +
										"</p></body></html>", Strings.dialogTitle,
										-1, 3,
										null, options, options[0]);
								// a második gomb: ne jelenjen meg többet
								if (opt == 1)
								{
									this.owner.getSession().refresh();
								}
							}
							// Overwrites result with the offline outcome. Only authresultOkOffline
							// counts as success here.
							result = this.owner.loadOfflineDatabases();
							if (result == AuthResult.authresultOkOffline)
							{
								if (trial.isExpiringSoon())
								{
									this.owner.setEditable(true);
								}
								AppConfig.setAutoUpdateEnabled(false);
								this.owner.getSession().logLogin();
								// In the offline case the flag is set to true, the opposite of the
								// online case.
								AppState.getServerSettings().setOnline(true);
								AppConfig.setNotified(false);
								AppConfig.setCurrentLocale(Refresher.instance.toString());
								AppConfig.mergeCharSetting(FunctionType.BH_CHAT, CellStateMap.OFF);
								loginSuccess = true;
							}
							else
							{
								AppUtils.showError(this.owner.loginFrame,
										"Az internetkapcsolat nélküli bejelentkezés sikertelen!");
							}
						}
						else
						{
							AppUtils.showError(this.owner.loginFrame,
									"Az internetkapcsolat nélküli bejelentkezés időkorlátja lejárt!");
						}
					}
					else
					{
						AppUtils.showError(this.owner.loginFrame, "<html><b>" +
								"<html><body>" + "" +
								"<p style='width: 350px;text-align:justify;'>" +
								"Az internetkapcsolat nélküli mód engedélyezés óta nem történt online bejelentkezés ezzel " +
								"a felhasználónévvel.<br>" +
								"Ennek hiányában az offline használat nem lehetséges!" + "<br>" + "</p></body></html>");
					}
				}
				else
				{
					AppUtils.showError(this.owner.loginFrame, "A kiszolgálá nem elérhető.\n" +
							"Ellenőrizze az internetkapcsolatot!\n" +
							"Ha a számítógép tűzfal mögött van, állítsa be a paramétereit!");
				}
			}
			else if (result == AuthResult.authresultInvalidServerResponse)
			{
				AppUtils.showError(this.owner.loginFrame,
						"A kiszolgálótól kapott válasz nem megfelelő.\nJogosultság ellenőrzés sikertelen.");
				publish(-5);
			}
		}

		// Once loginSuccess is true the form is hidden and the application is started. publish
		// does not wait, so startApplication runs later on the event thread, possibly after the
		// threads below have started.
		if (loginSuccess)
		{
			publish(-2);
			// Credentials are saved only when the remember option is selected.
			if (this.owner.loginFrame.isRememberSelected())
			{
				this.owner.getSession().setOptions(
						new NameValuePair(this.owner.loginFrame.getUserName(), this.owner.loginFrame.getPassword()));
			}
			this.owner.getSession().setOnlineStatus(AppConfig.isServerActive());
			if (AppConfig.isPreloadTree())
			{
				((ServerDataSource) this.owner.getDocumentStore()).getChoicesExceptAny();
			}
			// -1 is published after the optional tree preload, so that preload finishes before the
			// start request is queued.
			publish(-1);
			// The ping thread receives the online flag set in whichever branch succeeded.
			this.owner.offlineManager = new PingThread(this.owner, AppState.getServerSettings().isOnline());
			this.owner.offlineManager.start();
			this.owner.statisticsSender = new ProfileCheckThread();
			this.owner.statisticsSender.start();
			// Watches for connect and relogin errors; it starts itself.
			this.owner.connectionMonitor = new ConnectionMonitor();
			if (AppState.isInactivityTimeoutEnabled())
			{
				// The timer id returned by addTimer is kept in documentId so the same timer can be
				// started. sessionTimeoutMs is the delay.
				this.owner.documentId = this.owner.activityTracker.addTimer(new DeactivateListener(this), AppConfig.sessionTimeoutMs);
				this.owner.activityTracker.startTimer(this.owner.documentId);
			}
		}
		else
		{
			publish(-6);
			publish(-3);
		}

		// Returns null because the worker's result is Void.
		return null;
	}

	/**
	 * a bejelentkezési adatok ellenőrzése, igaz, ha a bejelentkezés sikeres
	 */
	private boolean tryLogin()
	{
		final String uName = this.owner.loginFrame.getUserName();
		final String uPass = this.owner.loginFrame.getPassword();

		// Same rule as in login: an empty name with a non-empty password is refused with false.
		if (AppUtils.isNullOrEmpty(uName) && AppUtils.isNotEmpty(uPass))
		{
			AppUtils.showError(this.owner.loginFrame, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
			publish(-5);
			return false;
		}
		else
		{
			AppState.getServerSettings().setCredentials(this.owner.loginFrame.getUserName(), this.owner.loginFrame.getPassword());

			final AuthResult result = this.owner.loadDatabases(false);
			if (result.isSuccess())
			{
				AppState.getServerSettings().setOnline(false);
				AppStart.getSession().onStartup();
				AppState.getServerSettings().setUserDetail(result.getDetail());
				AppState.getServerSettings().setAutoOpenDocs(result.getAutoOpenDocs());
				AppState.getServerSettings().setMaxConnections(result.getMaxConnections());
				AppState.getServerSettings().setCentralProf(result.getCentralProf());
				if (result.getNote() != null)
				{
					AppConfig.setCurrentLocale(result.getNote());
				}
				if (result.getInfo() != null)
				{
					AppConfig.applyCharSettings(result.getInfo());
				}
				return true;
			}

			if (result == AuthResult.authResultAccessDeniedBan)
			{
				AppUtils.showInfoMessage(this.owner.loginFrame,
						"Önnek nincs Jogkódex-előfizetése, vagy az korlátozva van.\nIngyenesen Jogkódexezni a docs.example-n tud.");
				publish(-5);
			}
			else if (result == AuthResult.authresultAccessDenied)
			{
				AppUtils.showError(this.owner.loginFrame, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
				publish(-5);
			}
			else if (result == AuthResult.authresultUserLimitExceed)
			{
				AppUtils.showInfoMessage(this.owner.loginFrame, Strings.userLimitExceededMessage);
				publish(-5);
			}
			else if (result == AuthResult.authresultServerError)
			{
				if (this.owner.getSession().getOfflineCacheSettings().isEnabled())
				{
					final Trial trial = this.owner.getSession().getTree();
					if (trial != null && OfflineCache.isCurrentVersionKnown())
					{
						if (trial.isValid())
						{
							if (!trial.isRenewing())
							{
								final Object[] options =
										{"Ok", "Ne jelenjen meg többet ez az üzenet."};
								int opt = CustomOptionPane.showOptionDialog(this.owner.loginFrame,
										"<html><body>" +
										"<p style='width: 500px;text-align:justify;'>" +
										"Önnek nincs internetkapcsolata, ezért a Jogkódex offline üzemmódban fog elindulni." +
										"<br><br>" + "Az offline használat korlátozott funkcionalitású az online-hoz képest. " +
										"Ön a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben." +
										"<br><br>" +
										"Ha a használat során internetkapcsolat jön létre, akkor a Jogkódex felajánlja Önnek a " +
										"kapcsolódást, illetve kézzel is bármikor kapcsolódhat." +
										"</p></body></html>", Strings.dialogTitle,
										-1, 3,
										null, options, options[0]);
								// a második gomb: ne jelenjen meg többet
								if (opt == 1)
								{
									this.owner.getSession().refresh();
								}
							}
							// The offline outcome goes into a separate variable, so result still
							// holds the server error that led here.
							final AuthResult offResult = this.owner.loadOfflineDatabases();
							if (offResult == AuthResult.authresultOkOffline)
							{
								if (trial.isExpiringSoon())
								{
									this.owner.setEditable(true);
								}
								AppConfig.setAutoUpdateEnabled(false);
								this.owner.getSession().logLogin();
								AppState.getServerSettings().setOnline(true);
								AppConfig.setNotified(false);
								AppConfig.setCurrentLocale(Refresher.instance.toString());
								AppConfig.mergeCharSetting(FunctionType.BH_CHAT, CellStateMap.OFF);
								return true;
							}
							else
							{
								AppUtils.showError(this.owner.loginFrame, "Az internetkapcsolat nélküli bejelentkezés sikertelen!");
							}
						}
						else
						{
							AppUtils.showError(this.owner.loginFrame,
									"Az internetkapcsolat nélküli bejelentkezés időkorlátja lejárt!");
						}
					}
					else
					{
						AppUtils.showError(this.owner.loginFrame, "<html><b>" +
								"<html><body>" + "" +
								"<p style='width: 350px;text-align:justify;'>" +
								"Az internetkapcsolat nélküli mód engedélyezés óta nem történt online bejelentkezés ezzel " +
								"a felhasználónévvel.<br>" +
								"Ennek hiányában az offline használat nem lehetséges!" + "<br>" + "</p></body></html>");
					}
				}
				else
				{
					AppUtils.showError(this.owner.loginFrame, "A kiszolgálá nem elérhető.\n" +
							"Ellenőrizze az internetkapcsolatot!\n" +
							"Ha a számítógép tűzfal mögött van, állítsa be a paramétereit!");
				}
			}
			else if (result == AuthResult.authresultInvalidServerResponse)
			{
				AppUtils.showError(this.owner.loginFrame,
						"A kiszolgálótól kapott válasz nem megfelelő.\nJogosultság ellenőrzés sikertelen.");
				publish(-5);
			}
		}
		// Reached by every non-success branch, including results that match no branch.
		return false;
	}

	/**
	 * SwingWorker runs this on a background thread. Its null return is what get would yield.
	 */
	@Override
	protected final Object doInBackground()
	{
		return login();
	}

	/**
	 * The owner must already have its loginFrame in place, because every login path reads it.
	 */
	LoginWorker(final MainSession owner)
	{
		this.owner = owner;
	}
}
