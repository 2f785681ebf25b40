/*
 * Builds one string settings map from the process arguments and an optional ini file, then applies
 * it to AppState, AppConfig, the numbered paths and a new session before startup continues. main
 * calls loadArgs first, then applySettings, then ConfigLoader, and only then touches the session's
 * look and feel, so these steps must stay in that order. The map, the paths object and the session
 * are shared static state that every helper reads. After the settings are applied, main runs the
 * single-instance guard and the update checks, and then either exits, runs a server update task or
 * initializes the session.
 */
package enter;

import app.config.OfflineCacheSettings;
import app.config.ConfigLoader;
import app.config.SyncedSettingsStore;
import app.config.SqliteSettingsStore;
import app.license.AppState;
import app.license.UiResources;
import app.login.BasicSession;
import app.login.MainSession;
import app.login.MainWindow;
import app.registry.ProductRegistry;
import app.search.UpdateException;
import app.singleinstance.InstanceGuard;
import app.update.ServerUpdateTask;
import app.util.AppConfig;
import app.util.AppUtils;

import base.DocumentArchive;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import jcifs.util.Base64;

import proxy.AuthScheme;
import proxy.ProxyConfig;
import proxy.ProxyHelper;
import proxy.ProxyMode;

import sun.awt.AppContext;
import sun.swing.SwingUtilities2;

/**
 * Entry point. Turns "/key[=value]" switches and an optional ini file into a settings map, applies
 * it to AppState, AppConfig and the paths, then starts the session.
 */
public class AppStart {

  /**
   * Key prefixes collected by getArgsWithPrefix; the callers strip the prefix to get the color
   * name or the offline setting name.
   */
  private static final String colorPrefix = "ui.color.";
  private static final String offlinePrefix = "settings.offline.";

  /**
   * Holds every switch and ini entry as a String key and String value. A switch given without a
   * value is stored with the value "1", which isFlagSet tests for.
   */
  private static Map settings = new HashMap();

  /**
   * Numbered path table; after setPath, initPaths is called again so values derived from the paths
   * are recomputed.
   */
  private static AppConfig paths = new AppConfig();
  /**
   * Stays null until applySettings picks the session class; loginProxy and applyOfflineSettings
   * read it afterwards.
   */
  private static MainWindow session;

  /**
   * Each "/key" argument becomes the line "key=1" and each "/key=value" becomes "key=value";
   * arguments without a leading slash are dropped. For example, ["/srv=host", "/i", "x"] gives
   * srv=host and i=1.
   */
  private static void parseArgs(String[] args) {
    // With null arguments the settings map is left as it is.
    if (args == null) {
      return;
    }

    StringBuilder sb = new StringBuilder();
    for (String arg : args) {
      if (arg.startsWith("/")) {
        int index = arg.indexOf('=');

        if (index < 0) {
          sb.append(arg.substring(1)).append("=1");
        } else {
          sb.append(arg.substring(1));
        }
        sb.append('\n');
      }
    }

    // Properties parsing means ':' and whitespace also end a key, so "/srv:host" becomes key "srv"
    // with value "host=1". Read errors are only logged.
    Properties properties = new Properties();

    try {
      properties.load(new StringReader(sb.toString()));

      for (Map.Entry entry : properties.entrySet()) {
        settings.put(entry.getKey().toString(), entry.getValue().toString());
      }
    } catch (IOException ex) {
      AppUtils.logException(ex);
    }
  }

  /**
   * Parses the switches the same way as parseArgs, optionally merges an ini file, then reapplies
   * the command-line values over it and echoes the final map to standard output.
   */
  private static void loadArgs(String[] args) {
    if (args != null) {
      StringBuilder sb = new StringBuilder();
      for (String arg : args) {
        if (arg.startsWith("/")) {
          int index = arg.indexOf('=');

          if (index < 0) {
            sb.append(arg.substring(1)).append("=1");
          } else {
            sb.append(arg.substring(1));
          }
          sb.append('\n');
        }
      }

      Properties properties = new Properties();

      try {
        properties.load(new StringReader(sb.toString()));

        for (Map.Entry entry : properties.entrySet()) {
          settings.put(entry.getKey().toString(), entry.getValue().toString());
        }
      } catch (IOException ex) {
        AppUtils.logException(ex);
      }
    }

    // Snapshot of the command-line values only, taken before the ini file is read, so they can win
    // over ini entries with the same key.
    Map overrides = new HashMap(settings);

    String ini;

    // "/ini" gives "1" and "/ini=" gives an empty string, and both select args.ini;
    // "/ini=other.ini" selects other.ini. The name is appended directly to path 9.
    if ((ini = getArg("ini")) != null) {
      if ("1".equals(ini)) {
        ini = "args.ini";
      }

      if (ini.length() == 0) {
        ini = "args.ini";
      }

      loadIniFile(paths.getPath(9) + ini);
    }

    // Example: a command line with /srv=a and an ini file with srv=b leave srv=a.
    settings.putAll(overrides);

    for (Map.Entry entry : (Set<Map.Entry>) settings.entrySet()) {
      System.out.print("arg: " + entry.getKey());

      // The value is printed only when it differs from the key. Keys containing "password" or
      // "lck" (which covers flck and xlck) print *** instead of the value.
      if (!entry.getKey().equals(entry.getValue())) {
        String key = (String) entry.getKey();
        // credentials are not echoed to the console
        boolean secret = key.contains("password") || key.contains("lck");
        System.out.print(" = " + (secret ? "***" : entry.getValue()));
      }
      System.out.println();
    }
  }

  /**
   * Returns null when the switch is absent; the cast relies on every value put into the map being
   * a String.
   */
  private static String getArg(String name) {
    return (String) settings.get(name);
  }

  /** Whether the start switch was given, e.g. "srv" for /srv=host. */
  public static boolean hasArg(String name) {
    return getArg(name) != null;
  }

  /**
   * Returned keys keep their prefix, and the values are the same String objects as in settings.
   */
  private static Map getArgsWithPrefix(String prefix) {
    Map results = new HashMap();

    for (Iterator i = settings.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Entry) i.next();

      if (((String) entry.getKey()).startsWith(prefix)) {
        results.put(entry.getKey(), entry.getValue());
      }
    }

    return results;
  }

  /**
   * Only the exact value "1" counts as set, so "/debuglog=true" leaves the flag off.
   */
  private static boolean isFlagSet(String name) {
    return "1".equals(settings.get(name));
  }

  /**
   * Ini entries overwrite any key already in settings. Any failure, including a missing file,
   * shows an error dialog and startup carries on.
   */
  private static void loadIniFile(String path) {
    try {
      Properties properties = new Properties();

      properties.load(new FileInputStream(path));

      for (Map.Entry entry : properties.entrySet()) {
        settings.put(entry.getKey().toString(), entry.getValue().toString());
      }
    } catch (Exception ex) {
      AppUtils.showError(UiResources.getMainWindow(), 
          "<html><b>Hiba történt az ini fájl olvasása közben.</b><br><br>További részletek:<br>" +
          "<i>" + ex.toString() + "</i></html>");
    }
  }

  /**
   * Pushes the settings into the application in a fixed order. Later steps depend on earlier ones:
   * the paths are initialized before path overrides, and the session is created before setSession,
   * loginProxy and applyOfflineSettings use it.
   */
  private static void applySettings() {
    for (Iterator i = settings.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Entry) i.next();

      // Keys starting with "JVM." become system properties without that prefix; for example,
      // "JVM.http.proxyHost=h" sets the property http.proxyHost to h.
      if (((String) entry.getKey()).startsWith("JVM")) {
        String key = ((String) entry.getKey()).substring("JVM.".length());
        String value = (String) entry.getValue();

        System.setProperty(key, value);
      }
    }

    // The user agent, settings folder and profile directory are set before the first
    // paths.initPaths call below.
    String userAgent;
    if ((userAgent = getArg("user.agent")) != null) {
      AppConfig.setUserAgent(userAgent);
    }

    String settingsDir;
    if ((settingsDir = getArg("settingsdir")) != null) {
      AppConfig.setSettingsFolderName(settingsDir);
    }

    String profile;
    if ((profile = getArg("profile")) != null) {
      AppConfig.setUserProfileDir(profile);
    }

    paths.initPaths();

    String genLock;
    // Any non-empty genlock value ends the process. A well-formed URL first prints its encoded
    // "lck=" form (xorText, then Base64); a malformed one exits without printing anything.
    if (AppUtils.isNotEmpty(genLock = getArg("genlock"))) {
      try {
        new URL(genLock);

        System.out.println("\nlck=" + Base64.encode(AppState.xorText(genLock).getBytes()) + "\n");
      } catch (MalformedURLException ex) {
      }
      System.exit(0);
    }

    // The "i" switch selects MainSession and points path 2 at path 19; otherwise BasicSession is
    // used. The session must exist before setSession and applyOfflineSettings.
    if (isFlagSet("i")) {
      AppConfig.flagE = true;
      session = new MainSession();

      paths.setPath(2, paths.getPath(19));
      paths.initPaths();
    } else {
      session = new BasicSession();
    }

    String noSettingsBck;
    // Any non-empty value disables the welcome screen, not just "1".
    if (AppUtils.isNotEmpty(noSettingsBck = getArg("nosettingsbck"))) {
      AppConfig.disableWelcome();
    }

    // Must come after the session is created, because the offline cache and proxy settings later
    // read session.getSession().
    session.setSession(new SyncedSettingsStore());

    if (isFlagSet("hibakeresomod")) {
      AppState.setFlagE();
    }

    if (isFlagSet("syserr")) {
      AppState.closeListener(false);
    }

    if (isFlagSet("debuglog")) {
      AppState.enableDebugLog();
    }

    if (isFlagSet("performancelog")) {
      AppState.setPerformanceLog(true);
    }

    // Only the exact value "f" turns on the extended check.
    if ("f".equals(getArg("ec"))) {
      AppState.setExtendedCheck(true);
    }

    if (isFlagSet("devtest")) {
      AppState.setDevTest(true);
    }

    if (isFlagSet("withoptimizing")) {
      AppState.setOptimizing(true);
    }

    if (isFlagSet("servernoupdate")) {
      AppState.setServerNoUpdate(true);
    }

    if (isFlagSet("proxy")) {
      AppState.setProxyEnabled(true);
    }

    String proxyMode;
    if ((proxyMode = getArg("proxy_mode")) != null) {
      applyProxyMode(proxyMode);
    }

    if (isFlagSet("specmetapath")) {
      ProductRegistry.disableLocalDir(false);
    }

    if (isFlagSet("yes")) {
      AppState.setFlagH(true);
    }

    String printName;
    if ((printName = getArg("prname")) != null) {
      // A value outside -128..127 or a non-numeric value throws NumberFormatException. Nothing
      // here catches it, so it leaves main. The same holds for the other Integer.parseInt switches
      // below.
      AppState.setModeByte(Byte.parseByte(printName));
    }

    if (isFlagSet("limit")) {
      AppState.setFlagJ(false);
      AppState.setFlagK(false);
    }

    if (isFlagSet("cd")) {
      AppState.setFlagF(true);
    }

    if (isFlagSet("hvg")) {
      AppState.setFlagV2(true);
    }

    String printBgColor;
    if ((printBgColor = getArg("printbgcolor")) != null) {
      AppState.setPrintBgColor(Integer.parseInt(printBgColor));
    }

    if (isFlagSet("regist")) {
      ProductRegistry.markUnlocked(true);
    }

    if (isFlagSet("in")) {
      // Redirects path 2 to path 19, as the "i" switch does, but keeps the session type chosen
      // above.
      AppState.setInMode(true);

      paths.setPath(2, paths.getPath(19));
      paths.initPaths();
    }

    String kPath;
    if ((kPath = getArg("kpath")) != null) {
      paths.setPath(17, kPath);
    }

    if (isFlagSet("updprod")) {
      AppState.setUpdateProduct(true);
      AppConfig.flagF = true;
    }

    // "updsrv" and "updsrvnew" set the same four values.
    if (isFlagSet("updsrv")) {
      AppState.setUpdateProduct(true);
      AppState.setUpdateServer(true);
      AppState.setExtendedMode(true);
      AppConfig.flagF = true;
    }

    if (isFlagSet("updsrvnew")) {
      AppState.setUpdateProduct(true);
      AppState.setUpdateServer(true);
      AppState.setExtendedMode(true);
      AppConfig.flagF = true;
    }

    if (isFlagSet("updsrvprod")) {
      AppState.setUpdateServerProduct(true);
    }

    if (isFlagSet("srvschedupd")) {
      AppState.setSrvScheduledUpdate(true);
    }

    if (isFlagSet("l")) {
      AppConfig.flagF = true;
    }

    if (isFlagSet("server")) {
      AppConfig.flagG = true;
    }

    if (isFlagSet("nolocalip")) {
      AppConfig.setUpdateCheckPending(false);
    }

    String listenerPort;
    if ((listenerPort = getArg("listenerport")) != null) {
      AppConfig.setServerPort(Integer.parseInt(listenerPort));
    }

    String remoteServer;
    if ((remoteServer = getArg("remoteserver")) != null) {
      // A remote server also implies the server flag, so "/remoteserver=x" needs no separate
      // "/server".
      AppConfig.flagG = true;
      AppConfig.remoteServerMode = true;

      AppConfig.setLastStatus(remoteServer);
    }

    String timeout;
    if ((timeout = getArg("timeout")) != null) {
      try {
        // Minutes are converted to milliseconds, e.g. 30 gives 1,800,000. A non-numeric value only
        // prints a stack trace, and the timeout flag is still switched on.
        AppConfig.sessionTimeoutMs = Integer.parseInt(timeout) * 60 * 1000;
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      AppState.setSessionTimeout(true);
    }

    String mainDb;
    // Runs after the "i" and "in" redirects of path 2, so an explicit maindb wins over them.
    if ((mainDb = getArg("maindb")) != null) {
      paths.setPath(2, mainDb);
      paths.initPaths();

      System.out.println("maindb:" + paths.getPath(2));
    }

    String email;
    if ((email = getArg("email")) != null) {
      AppState.setEmail(email);
    }

    String mailServer;
    if ((mailServer = getArg("mailserver")) != null) {
      AppState.setSenderAddress(mailServer);
    }

    String updateDb;
    if ((updateDb = getArg("updatedb")) != null) {
      paths.setPath(7, updateDb);
      paths.initPaths();
    }

    String version;
    if ((version = getArg("ver")) != null) {
      AppConfig.majorVersion = version;
    }

    String testValue;
    // Any value, even an empty one, enables test mode.
    if ((testValue = getArg("test")) != null) {
      AppState.setTestMode(true);
    }

    if (isFlagSet("alltitles")) {
      AppState.setExtendedMode(true);
    }

    String srv;
    if ((srv = getArg("srv")) != null) {
      AppState.setServerHostDeprecated(srv);
    }

    String port;
    if ((port = getArg("port")) != null) {
      AppState.setServerPortDeprecated(Integer.parseInt(port));
    }

    String fallbackServer;
    if ((fallbackServer = getArg("fsrv")) != null) {
      AppState.setSecondaryHostDeprecated(fallbackServer);
    }

    String fallbackPort;
    if ((fallbackPort = getArg("fport")) != null) {
      AppState.setSecondaryPortDeprecated(Integer.parseInt(fallbackPort));
    }

    String sendLength;
    if ((sendLength = getArg("sendlength")) != null) {
      AppConfig.setLocalPort(Integer.parseInt(sendLength));
    }

    String wcMsg;
    if ((wcMsg = getArg("wcmsg")) != null) {
      AppConfig.setCurrentProductId(Integer.parseInt(wcMsg));
    }

    String infr;
    if ((infr = getArg("infr")) != null) {
      AppState.setInfrPrefix(infr);
    }

    if (isFlagSet("tblgen")) {
      AppState.setTableGen(true);
    }

    // Only the exact value "RGB" triggers this.
    if ("RGB".equals(getArg("color"))) {
      AppState.resetCounterI(1);
    }

    String customerFile;
    if ((customerFile = getArg("customerfile")) != null) {
      try {
        // The file name is trimmed first. An IOException and any other failure show different
        // error dialogs, and in both cases startup continues.
        AppState.setCustomers(AppState.computeKeyFromFile(customerFile.trim()));
      } catch (IOException ex) {
        AppUtils.showError(null,
                           "Az előfizető azonosító állományt nem sikerült beolvasni!\n" +
                           "A hiba oka: " + ex.getMessage() + "!");
      } catch (Exception ex) {
        AppUtils.showError(null,
                           "Hibás előfizető azonosító állomány!\n" +
                           "A hiba oka: " + ex.getMessage() + "!");
      }
    }

    if (isFlagSet("olt")) {
      AppState.setOltMode(true);
    }

    if ("update".equals(getArg("cmd"))) {
      AppState.setUpdateCommand(true);
      AppConfig.flagF = true;
    }

    String visiblePr;
    if ((visiblePr = getArg("visiblepr")) != null) {
      // The value is used only when flags Q and K are both set. This check runs after "limit",
      // which clears flag K.
      if (AppState.isFlagQ() && AppState.isFlagK()) {
        AppState.setVisiblePr(visiblePr);
      }
    }

    if (isFlagSet("notoc")) {
      AppConfig.clearPendingNoticeA(false);
    }

    if (isFlagSet("preloadtree")) {
      AppConfig.setPreloadTree(true);
    }

    if (isFlagSet("nolimit")) {
      AppState.setNoLimit(true);
    }

    String lck;
    // "lck" only logs in through the proxy, "flck" only stores server credentials, and "xlck" does
    // both with the same value.
    if (AppUtils.isNotEmpty(lck = getArg("lck"))) {
      loginProxy(lck);
    }

    if (isFlagSet("nocompress")) {
      AppConfig.setStartupPending(false);
    }

    String xBrowser;
    if (AppUtils.isNotEmpty(xBrowser = getArg("xbrowser"))) {
      AppState.setXBrowser(xBrowser);
    }

    String browser;
    if (AppUtils.isNotEmpty(browser = getArg("browser"))) {
      AppState.setBrowser(browser);
    }

    if (isFlagSet("execerror")) {
      AppState.setExecError(true);
    }

    if (isFlagSet("bisnodedev")) {
      AppState.setPartnerDev(true);
    }

    String flck;
    if (AppUtils.isNotEmpty(flck = getArg("flck"))) {
      setProxyCredentials(flck);
    }

    String xlck;
    if (AppUtils.isNotEmpty(xlck = getArg("xlck"))) {
      loginProxy(xlck);
      setProxyCredentials(xlck);
    }

    String fbtn;
    if (AppUtils.isNotEmpty(fbtn = getArg("fbtn"))) {
      AppState.getServerSettings().setButtonText(fbtn);
    }

    if (isFlagSet("noclientconfig")) {
      AppState.setNoClientConfig(true);
    }

    // These run last; applyOfflineSettings needs the session store set above.
    applyUiColors();
    applyOfflineSettings();
  }

  /**
   * Maps settings.offline.<name> entries onto the session's offline cache settings. Names match
   * case-insensitively, empty values are skipped, and unknown names are ignored. The cache is
   * pinned exactly when at least one known name with a non-empty value was seen, and unpinned
   * otherwise.
   */
  private static void applyOfflineSettings() {
    OfflineCacheSettings cache = session.getSession().getOfflineCacheSettings();

    boolean settingFound = false;

    for (Iterator i = getArgsWithPrefix(offlinePrefix).entrySet().iterator();
         i.hasNext(); ) {
      Map.Entry entry = (Entry)i.next();

      String name = ((String)entry.getKey()).substring(offlinePrefix.length());
      String value = (String)entry.getValue();

      if (AppUtils.isNullOrEmpty(value)) {
        continue;
      }

      if ("saveFolderPath".equalsIgnoreCase(name)) {
        settingFound = true;

        // Adds the platform separator when it is missing, e.g. "C:\cache" becomes "C:\cache\" on
        // Windows.
        value = value.endsWith(File.separator) ? value :
                value + File.separator;

        cache.setPath(value);
      } else if ("enable".equalsIgnoreCase(name)) {
        settingFound = true;

        // Only "true", in any case, gives true; every other value gives false. The following
        // boolean settings work the same way.
        cache.setEnabled("true".equalsIgnoreCase(value));
      } else if ("cacheSize".equalsIgnoreCase(name)) {
        settingFound = true;

        try {
          cache.setLimit(Integer.parseInt(value));
        } catch (NumberFormatException ex) {
          // A non-numeric cacheSize falls back to a limit of 256.
          cache.setLimit(256);
        }
      } else if ("onlyOnline".equalsIgnoreCase(name)) {
        settingFound = true;

        cache.setActive("true".equalsIgnoreCase(value));
      } else if ("optimizeInSpeed".equalsIgnoreCase(name)) {
        settingFound = true;

        cache.setVisible("true".equalsIgnoreCase(value));
      } else if ("favoritesUpdate".equalsIgnoreCase(name)) {
        settingFound = true;

        cache.setAutoClear("true".equalsIgnoreCase(value));
      }
    }

    cache.setPinned(settingFound);
  }

  /**
   * Turns each "ui.color.<name>=r,g,b" entry into a forced UI color; for example,
   * ui.color.header=255,0,0 puts red under "header". A value without exactly three parts is
   * skipped silently. A non-numeric part, or a number outside 0..255 that the Color constructor
   * rejects, is logged and skipped.
   */
  private static void applyUiColors() {
    for (Iterator i = getArgsWithPrefix(colorPrefix).entrySet().iterator();
         i.hasNext(); ) {
      Map.Entry entry = (Map.Entry)i.next();

      try {
        String[] rgb = ((String)entry.getValue()).split(",");

        if (rgb == null || rgb.length != 3) {
          continue;
        }

        int r = Integer.parseInt(rgb[0]);
        int g = Integer.parseInt(rgb[1]);
        int b = Integer.parseInt(rgb[2]);

        UiResources.putColor(((String)entry.getKey()).
                                  substring(colorPrefix.length()),
                                  new Color(r, g, b));
      } catch (Exception ex) {
        AppUtils.logInfo("Failed to force color name='" + (String)entry.getKey() +
                   "' value='" + (String)entry.getValue() + "'");
        AppUtils.logException(ex);
      }
    }
  }

  // The argument is a Base64 encoded, scrambled URL carrying user:password.
  private static void setProxyCredentials(String credentials) {
    credentials = new String(Base64.decode(credentials));

    credentials = AppState.xorText(credentials);

    URL uri;
    try {
      uri = new URL(credentials);
    } catch (MalformedURLException ex) {
      AppUtils.logException(ex);
      return;
    }

    // The user info must have the form "user:password"; the host and port come from the URL, and
    // URL.getPort gives -1 when no port is written.
    String[] user = uri.getUserInfo().split(":");

    String username = user[0];
    String password = user[1];

    AppState.getServerSettings().setServerCredentials(uri.getHost(),
                                                        uri.getPort(),
                                                        username,
                                                        password);
  }

  /**
   * First applies the stored proxy configuration, taken from the session's store or from a
   * temporary SqliteSettingsStore that is closed straight away. A failure there is only logged.
   * The argument is then decoded as in setProxyCredentials, and the proxy credentials are stored
   * only if the test connection to that host and port succeeds.
   */
  private static void loginProxy(String credentials) {
    try {
      if (session.getSession() == null) {
        SqliteSettingsStore store = new SqliteSettingsStore();
        ProxyHelper.applySettings(store.getProxyConfig());
        store.closeConnection();
      } else {
        ProxyHelper.applySettings(
            session.getSession().getProxyConfig());
      }
    } catch (Exception ex) {
      AppUtils.logException(ex);
    }

    credentials = new String(Base64.decode(credentials));

    credentials = AppState.xorText(credentials);

    URL uri;
    try {
      uri = new URL(credentials);
    } catch (MalformedURLException ex) {
      AppUtils.logException(ex);
      return;
    }

    String[] user = uri.getUserInfo().split(":");

    String username = user[0];
    String password = user[1];

    if (ProxyHelper.testSignConnection(uri.getHost(), uri.getPort())) {
      AppState.getServerSettings().setProxyCredentials(uri.getHost(),
          uri.getPort(),
          username,
          password);
    }
  }

  /**
   * Applies the stored proxy configuration the same way as the first half of loginProxy, but with
   * no credential handling.
   */
  private static void loginSession() {
    try {
      if (session.getSession() == null) {
        SqliteSettingsStore store = new SqliteSettingsStore();
        ProxyHelper.applySettings(store.getProxyConfig());
        store.closeConnection();
      } else {
        ProxyHelper.applySettings(
            session.getSession().getProxyConfig());
      }
    } catch (Exception ex) {
      AppUtils.logException(ex);
    }
  }

  public static void main(String[] args) {
    // Versions are compared as strings, so "1.4.2" is below "1.5.0" and leads to an error dialog
    // and exit.
    if (AppConfig.javaRuntimeInfo.compareTo("1.5.0") < 0) {
      AppUtils.showError(null, app.text.Strings.javaVersionPrefix +
                         AppConfig.javaRuntimeInfo);

      System.exit(0);
    }

    UiResources.setMode((byte) 1);
    // This Java2D property turns off DirectDraw rendering on Windows.
    System.setProperty("sun.java2d.noddraw", "true");

    // Starting with no arguments behaves like "/ini", so args.ini is loaded by default.
    if (args == null || args.length == 0) {
      args = new String[] { "/ini" };
    }

    UpdateException.initMessages();

    loadArgs(args);

    applySettings();

    ConfigLoader.applyConfig();

    // Drops the cached Swing look-and-feel state of the current AppContext before the project's
    // look and feel is installed.
    AppContext.getAppContext().remove(SwingUtilities2.LAF_STATE_KEY);
    LookAndFeel laf = UiResources.installLookAndFeel(
        session.getSession().getProject().getLookAndFeelClass());

    // "/nomulticheck" skips the single-instance check.
    if (!isFlagSet("nomulticheck")) {
      new InstanceGuard().checkAlreadyRunning();
    }

    // When the launcher reports a newer version, main returns at once and no session is
    // initialized.
    if (UpdateLauncher.launchIfNewer(args)) {
      return;
    }

    // AppConfig.flagE is set only by the "i" switch. Here the update server is checked without
    // error dialogs; if that check succeeds, the system look and feel is installed and the
    // launcher check is repeated.
    if (AppConfig.flagE) {
      if (checkUpdateServer(false)) {
        KodexLookAndFeel.installSystemLookAndFeel();

        if (UpdateLauncher.launchIfNewer(args)) {
          return;
        }
      }
    }

    // Puts the project look and feel back if the update path replaced it.
    if (!UIManager.getLookAndFeel().equals(laf)) {
      UiResources.installLookAndFeel(
          session.getSession().getProject().getLookAndFeelClass());
    }

    if (AppState.isFlagJ2()) {
      AppState.exitApplication();
      return;
    }

    AppState.updateInfrPrefix();

    AppState.checkDatabaseFiles();

    // The infr .dat files are deleted only when AppConfig.flagF is off. File.delete returns false
    // rather than throwing when a file is missing.
    if (!AppConfig.flagF) {
      try {
        File file = new File(paths.getPath(4) +
                             "delete_infr.dat");

        file.delete();

        file = new File(paths.getPath(4) +
                         AppState.getInfrPrefixValue() +
                         ".dat");

        file.delete();
      } catch (Exception ex) {
      }
    }

    AppState.isFlagD();
    if (AppState.isFlagI()) {
      ServerUpdateTask task = new ServerUpdateTask();

      task.reset();

      return;
    }

    // Flag H, which "/yes" sets, skips session initialization; an unlocked registry also turns on
    // AppConfig.flagF first.
    if (!AppState.isFlagH()) {
      if (ProductRegistry.isUnlocked()) {
        AppConfig.flagF = true;
      }

      if (session == null) {
        System.exit(0);
      }

      session.initialize();
    }
  }

  public static AppConfig getPaths() {
    return paths;
  }

  public static MainWindow getSession() {
    return session;
  }

  /**
   * An explicit check, so error handling depends on the update-url file as traced in
   * checkUpdateServer.
   */
  public static boolean checkForUpdates() {
    return checkUpdateServer(true);
  }

  /**
   * Returns false without contacting anything unless AppConfig.flagE is set. Without an update-url
   * file under path 19, showErr equals explicitCheck and the default URL is used. With the file,
   * its content replaces the URL, and showErr stays true only for an explicit check whose content
   * is "UPDATETEST". A true showErr selects the fallback variant and, on an update error, an info
   * dialog plus an error report.
   */
  private static boolean checkUpdateServer(boolean explicitCheck) {
    boolean success = false;

    boolean showErr = explicitCheck;

    // Does nothing and returns false unless AppConfig.flagE is set by the "i" switch.
    if (AppConfig.flagE) {
      String updateUrl = "http://update.legaldb.example/online-v1/";

      File file = new File(
          paths.getPath(19) + "update-url");
      if (file.exists()) {
        String param = DocumentArchive.readDataFile("update-url");
        showErr &= "UPDATETEST".equals(param);

        if (param != null) {
          updateUrl = param;
        }
      }

      try {
        success = showErr ?
                  Updater.checkUpdateWithFallback(updateUrl, explicitCheck) :
                  Updater.checkUpdate(updateUrl, explicitCheck);
      } finally {
        if (showErr && explicitCheck && Updater.hasUpdateError()) {
          AppUtils.showInfoMessage(UiResources.getMainWindow(),
              "<html><b>A szoftver verzi&oacute;friss&iacute;t&eacute;se sikertelen (hibak&oacute;d: 550),<br/>de &Ouml;n tov&aacute;bbra is a legfrissebb adatb&aacute;zist &eacute;ri el! Ha &Ouml;n<br/> folyamatosan ezt az &uuml;zenetet l&aacute;tja, forduljon az<br/>&uuml;gyf&eacute;lszolg&aacute;lathoz: legaldb.example</html>");

          Updater.reportUpdateError();
        }
      }
    }

    return success;
  }

  /**
   * Sets the mode whose name matches the argument ignoring case; if none matches, the new config
   * keeps its default mode. Any mode other than USE_CUSTOM is handed over with no further fields.
   * USE_CUSTOM also reads the host, port, credentials, auth scheme, domain and alternate flag from
   * the other proxy_ switches.
   */
  private static void applyProxyMode(String proxyMode) {
    ProxyConfig config = new ProxyConfig();

    for (ProxyMode mode : ProxyMode.values()) {
      if (mode.toString().equalsIgnoreCase(proxyMode)) {
        config.setMode(mode);
        break;
      }
    }

    if (!config.getMode().equals(ProxyMode.USE_CUSTOM)) {
      System.out.println("Set force proxy settings: " + config.getMode());
      AppState.setProgressTracker(config);
      return;
    }

    config.setHost(getArg("proxy_server"));

    Integer port;
    // A missing or non-numeric proxy_port leaves the config's port unchanged.
    if ((port = getIntArg("proxy_port")) != null) {
      config.setPort(port);
    }

    // When the switch is absent, the default is the config's current value encoded, so decoding
    // gives it back; for example, "joe" encodes to "am9l$" and decodes to "joe".
    config.setUsername(decodeCredential(
        getArgOrDefault("proxy_username",
                        encodeCredential(
                            config.getUsername()))));

    config.setPassword(decodeCredential(
        getArgOrDefault("proxy_password",
                        encodeCredential(
                            config.getPassword()))));

    String proxyAuth;
    if ((proxyAuth = getArg("proxy_auth")) != null) {
      // An unknown scheme name leaves the config's auth scheme unchanged.
      for (AuthScheme scheme : AuthScheme.values()) {
        if (scheme.toString().equalsIgnoreCase(proxyAuth)) {
          config.setAuthScheme(scheme);
          break;
        }
      }
    }

    config.setDomain(decodeCredential(
        getArgOrDefault("proxy_ntlm_domain",
                        encodeCredential(
                            config.getDomain()))));

    // Only the exact value "1" enables the alternate setting.
    config.setEnabled("1".equals(getArg("proxy_use_alternate")));

    System.out.println("Set force proxy settings:");
    AppUtils.dumpGetters(config);
    System.out.println();

    AppState.setProgressTracker(config);
  }

  /**
   * Returns null for a missing switch (Integer.valueOf(null) throws NumberFormatException) and for
   * a non-numeric value.
   */
  private static Integer getIntArg(String name) {
    try {
      return Integer.valueOf(getArg(name));
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * A switch that is present but empty returns "", not the default.
   */
  private static String getArgOrDefault(String name, String defaultValue) {
    String argValue = getArg(name);

    if (argValue != null) {
      return argValue;
    }

    return defaultValue;
  }

  // Encoded values are Base64 text without padding, terminated by '$'.
  private static String decodeCredential(String value) {
    if (AppUtils.isNotEmpty(value)) {
      int separator = value.indexOf('$');

      if (separator != -1) {
        String data = value.substring(0, separator);
        while (data.length() % 4 != 0) {
          data += '=';
        }

        return new String(Base64.decode(data));
      }

      return null;
    }

    return value;
  }

  /**
   * Only the text before the first '=' is encoded, so "a=b" encodes as just "a". The output keeps
   * Base64's own padding, and decodeCredential accepts it because its length is already a multiple
   * of four.
   */
  private static String encodeCredential(String value) {
    if (AppUtils.isNotEmpty(value)) {
      int separator = value.indexOf('=');

      if (separator != -1) {
        return Base64.encode(value.substring(0, separator).getBytes()) +
            '$';
      }

      return Base64.encode(value.getBytes()) + '$';
    }

    return value;
  }
}
