/*
 * Holds the client's global configuration: constants and mutable flags that the static initializer
 * at the end sets up, plus an instance that fills a 30-slot table of directory paths. The
 * constructor seeds the base, products, updates, logs and settings slots according to whether the
 * OS is macOS. initPaths must run after it, and after any setPath or setSettingsFolderName calls,
 * to derive the remaining slots and create the user settings folders. Static accessors expose
 * server, product, locale and feature state. Locale-gated feature flags read currentLocale, and
 * locale or character-setting changes are pushed to every open internal frame through MainWindow's
 * desktop pane.
 */
package app.util;

import enter.AppStart;

import app.CellStateMap;
import app.FunctionType;
import app.license.AppState;
import app.search.CompanyFormType;
import app.search.Refresher;
import app.search2.BaseInternalFrame;
import app.search2.MainWindow;
import base.Campaign;
import base.DocumentModel;
import base.Link;
import base.LinkType;
import base.TypeTables;

import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Field initializers and the static block run in textual order when the class loads, so the values
 * assigned in the static block at the end are the ones in effect for every field it assigns.
 */
public final class AppConfig {
    /**
     * Each actionCodeN field holds the value N; no field is declared for 21.
     */
    private static int actionCode0 = 0;
    private static int actionCode1 = 1;
    private static int actionCode2 = 2;
    private static int actionCode3 = 3;
    private static int actionCode4 = 4;
    private static int actionCode5 = 5;
    private static int actionCode6 = 6;
    private static int actionCode7 = 7;
    private static int actionCode8 = 8;
    private static int actionCode9 = 9;
    private static int actionCode10 = 10;
    private static int actionCode11 = 11;
    private static int actionCode12 = 12;
    private static int actionCode13 = 13;
    private static int actionCode14 = 14;
    private static int actionCode15 = 15;
    private static int actionCode16 = 16;
    private static int actionCode17 = 17;
    private static int actionCode18 = 18;
    private static int actionCode19 = 19;
    private static int actionCode20 = 20;
    private static int actionCode22 = 22;
    private static int actionCode23 = 23;
    private static int actionCode24 = 24;
    private static int actionCode25 = 25;
    private static String userProfileDir = null;
    /**
     * Indexed by fixed slot numbers. The constructor sets slots 0, 2, 7, 8 and 9, and initPaths
     * sets 1, 3 to 6, 10 to 14, 16, 18 to 20 and 22 to 25. Slots that neither sets stay null until
     * setPath fills them.
     */
    private String[] paths = new String[30];
    /**
     * Set by the write probe in initPaths when the probe file in the user settings folder cannot
     * be created or deleted.
     */
    private boolean writeDenied = false;
    /**
     * This field and the next one are read through methods synchronized on the AppConfig class.
     */
    private static boolean autoUpdateEnabled = true;
    private static boolean updateCheckPending = true;
    private static boolean startupPending = true;
    private static String readyUploadFileName = "readyUpload.rdy";
    private static String lastPrinterFileName = "lastPrinterUsed.dat";
    private static String proxyFileName = "proxy.dat";
    private static String demoLibraryName = "demo.dll";
    private static String treeLibraryName = "tree.dll";
    private static String serverUpdateName = "server_update";
    private static String freeEdition = "ingyen";
    private static String freeEditionCode = "ingyen";
    private static String primaryServerHost;
    private static int primaryServerPort;
    private static String secondaryServerHost;
    private static int secondaryServerPort;
    private static String mainSiteHost;
    private static String freeSiteHost;
    private static Map productToTypes;
    private static Map typeToProducts;
    private static String gatewayPathTemplate;
    private static String loginParamsTemplate;
    private static String pingParamsTemplate;
    private static String logoffParamsTemplate;
    private static String loginTokenParamsTemplate;
    private static String changePasswordParamsTemplate;
    private static String getProfileParamsTemplate;
    private static String saveProfileParamsTemplate;
    private static String syncProfileParamsTemplate;
    private static String getUserInfoParamsTemplate;
    private static String oracHomeUrl;
    private static String helpGuideUrl;
    private static String docsBaseUrl;
    private static String updateBaseUrl;
    private static String guiUpdatePage;
    private static String serverLoginCommand;
    private static String serverLoginParamsTemplate;
    private static String webTokenName;
    private static String webTokenTestName;
    /**
     * Unlike the version fields that follow, this one is not final, so other code can reassign it
     * after class loading.
     */
    public static String majorVersion;
    /**
     * Blank finals: each is assigned exactly once, in the static block.
     */
    public static final String minorVersion;
    public static final String buildNumber;
    public static final String versionSuffix;
    public static final String buildDate;
    public static final String osName;
    public static final String osVersion;
    public static final String osArch;
    public static final String javaRuntimeInfo;
    public static final boolean isLinux;
    public static final boolean isMac;
    public static final int menuShortcutModifier;
    private static String appDir;
    private static String cachedSettingsDir;
    /**
     * Both this array and commentSectionNames hold two entries.
     */
    public static final Integer[] commentSectionIds;
    public static final String[] commentSectionNames;
    /**
     * Holds 12 names, the same count as secondaryTypeCodes.
     */
    public static final String[] secondaryTypeNames;
    public static final Integer[] docSectionIds;
    private static Integer[] hiddenSectionIds;
    public static boolean indexEnabled;
    public static boolean openByDefault;
    public static boolean skipVisibilityByte;
    public static boolean fl;
    private static boolean browserEnabled;
    public static final Integer[] secondaryTypeCodes;
    public static final Integer[] groupTypeCodes;
    /**
     * Holds 23 names, the same count as groupTypeCodes.
     */
    public static final String[] groupTypeNames;
    public static final Integer[] pageTypeIds;
    private static String preWar1945Label;
    private static String dateSearchQuery;
    public static final ItemList stopWords;
    public static final int[] specialProductIds;
    /**
     * isAllowedByte compares each entry minus 128 against a signed byte.
     */
    private static final int[] excludedByteValues;
    /**
     * These three mappings are built in the static block and can be replaced wholesale through the
     * setPrimaryMapping, setSecondaryMapping and setTertiaryMapping setters.
     */
    public static DocumentOrder primaryMapping;
    public static DocumentOrder secondaryMapping;
    public static DocumentOrder tertiaryMapping;
    private static String companyFormValidatorUrl;
    private static String companyFormValidatorUrlAlt;
    private static String xmlUploadUrl;
    private static String xmlUploadUrlAlt;
    private static boolean synonymSearchDisabled;
    private static boolean spellCheckDisabled;
    private static boolean fullSpellCheckEnabled;
    private static boolean decisionExtractDisabled;
    private static String currentLocale;
    /**
     * Holds one Character state per FunctionType. applyCharSettings and mergeCharSetting both
     * change it in place.
     */
    private static CellStateMap charSettings;
    private static LinkStyle connectionInfo;
    private static int externalLinkIdA;
    private static int externalLinkIdB;
    private static int productIdA;
    /**
     * Starts at 707682. isMainProduct compares against the current value, so calling
     * setCurrentProductId changes which ids count as main products.
     */
    private static int currentProductId;
    private static int productIdB;
    private static int productIdC;
    private static int productIdD;
    private static int productIdE;
    private static int productIdF;
    private static int productIdG;
    private static int productIdH;
    private static int productIdI;
    private static int productIdJ;
    private static int productIdK;
    /**
     * Stays null until setSelectedProductId runs, so callers that unbox getSelectedProductId's
     * result must handle null first.
     */
    private static Integer selectedProductId;
    private static int largeLimitA;
    private static int largeLimitB;
    private static byte byteLimitA;
    private static byte byteLimitB;
    private static short shortLimit;
    /**
     * Built once in the static block. It captures currentProductId's value at that moment and does
     * not follow later setCurrentProductId calls.
     */
    public static final int[] productIdList;
    private static int minProductIdRange;
    private static int maxProductIdRange;
    public static final ItemList sectionGroupA;
    public static final ItemList sectionGroupB;
    public static final ItemList sectionGroupC;
    public static final ItemList sectionGroupD;
    public static final ItemList sectionGroupE;
    public static final ItemList sectionGroupF;
    public static final ItemList sectionGroupG;
    public static final ItemList sectionGroupH;
    public static final ItemList sectionGroupI;
    public static final ItemList sectionGroupJ;
    private static int typeCodeZero;
    private static int typeCodeOne;
    private static int typeCodeA;
    private static int typeCodeB;
    private static int typeCodeC;
    private static int typeCodeD;
    private static int typeCodeE;
    private static int typeCodeF;
    /**
     * Must stay in ascending order, because isKnownCode uses Arrays.binarySearch on it.
     */
    private static int[] knownCodes;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean remoteServerMode;
    private static String lastStatus;
    private static boolean notified;
    private static int serverPort;
    private static int localPort;
    private static int retryCount;
    private static int connectTimeoutMs;
    private static int readTimeoutMs;
    private static int retryDelayMs;
    private static int pollIntervalMs;
    private static int shortTimeoutMs;
    public static boolean enabledFlag;
    public static int sessionTimeoutMs;
    private static int windowWidth;
    private static int popupDelayMs;
    private static int maxRetries;
    private static long licenseDurationMs;
    private static long weekDurationMs;
    private static long dayDurationMs;
    private static int hourDurationMs;
    private static String settingsFolderName;
    /**
     * Becomes true partway through initPaths. After that, setSettingsFolderName throws.
     */
    private static boolean settingsDirLocked;
    private static String noMultiCheckArg;
    private static String noSettingsBackupArg;
    private static int maxLogEntries;
    private static boolean showWelcome;
    public static final Locale hungarianLocale;
    public static final Collator hungarianCollator;
    /**
     * Built as a PrefixComparator. In the code shown it is not constructed from hungarianCollator.
     */
    public static final Comparator hungarianComparator;
    private static boolean pendingNoticeA;
    private static boolean pendingNoticeB;
    private static boolean preloadTree;
    private static Map componentsById;
    private static Map nameById;
    private static String userAgent;
    /**
     * The reference is final, but putSettings adds entries to the map and overwrites existing
     * keys.
     */
    private static final Map settingsMap;
    private DownloadState state;
    private static int bufferSize;
    private boolean initialized;

    /**
     * Starts true from the static block.
     */
    public synchronized static boolean isUpdateCheckPending() {
        return updateCheckPending;
    }

    public synchronized static void setUpdateCheckPending(boolean newValue) {
        updateCheckPending = false;
    }

    public synchronized static boolean isAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    /**
     * While this flag is true, isLinkAccessible grants access to every link before any other check
     * runs.
     */
    public synchronized static void setAutoUpdateEnabled(boolean first) {
        autoUpdateEnabled = first;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getHomeUrl() {
        return oracHomeUrl;
    }

    public static String getHelpGuideUrl() {
        return helpGuideUrl;
    }

    public static String getDocsBaseUrl() {
        return docsBaseUrl;
    }

    public static void setUserAgent(String c) {
        userAgent = c;
    }

    /**
     * Delegates to the server settings held by AppState. AppConfig keeps no copy of its own.
     */
    public static boolean isServerActive() {
        return AppState.getServerSettings().isActive();
    }

    public static boolean isPendingNoticeB() {
        return pendingNoticeB;
    }

    public static void clearPendingNoticeB(boolean newValue) {
        pendingNoticeB = false;
    }

    public static boolean isPendingNoticeA() {
        return pendingNoticeA;
    }

    public static void clearPendingNoticeA(boolean newValue) {
        pendingNoticeA = false;
    }

    public static boolean isPreloadTree() {
        return preloadTree;
    }

    public static void setPreloadTree(boolean newValue) {
        preloadTree = true;
    }

    /**
     * Starts as "unknown" from the static block.
     */
    public static String getLastStatus() {
        return lastStatus;
    }

    public static void setLastStatus(String c) {
        lastStatus = c;
    }

    public static boolean isNotified() {
        return notified;
    }

    public static void setNotified(boolean b) {
        notified = b;
    }

    public static int getServerPort() {
        return serverPort;
    }

    public static void setServerPort(int port) {
        serverPort = port;
    }

    private static int getLocalPort() {
        return localPort;
    }

    public static void setLocalPort(int port) {
        localPort = port;
    }

    public static int getCurrentProductId() {
        return currentProductId;
    }

    public static void setCurrentProductId(int prodId) {
        currentProductId = prodId;
    }

    /**
     * Returns null until setSelectedProductId has been called, because the field starts null.
     */
    public static Integer getSelectedProductId() {
        return selectedProductId;
    }

    public static void setSelectedProductId(int prodId) {
        selectedProductId = prodId;
    }

    /**
     * Seeds the base slots from the working directory, new File("").getAbsolutePath(). On macOS
     * the Settings, Products, Updates and Logs folders sit inside it. Elsewhere, slot 9 equals
     * slot 0, and products and logs are sibling folders reached through "..". For example, a
     * working directory of /opt/app gives paths[0] "/opt/app/" and paths[2]
     * "/opt/app//../products/".
     */
    public AppConfig() {
        DownloadState initialState = DownloadState.UNKNOWN;
        if (isMac) {
            paths[0] = (new File("")).getAbsolutePath() + File.separator;
            paths[9] = paths[0] + "Settings" + File.separator;
            paths[2] = paths[0] + "Products" + File.separator;
            paths[7] = paths[2] + "Updates" + File.separator;
            paths[8] = paths[0] + "Logs" + File.separator;
            // The macOS branch returns here, so the non-Mac layout below never overwrites it.
            return;
        } else {
            File appDir = new File("");
            // Appends a separator only when the absolute path does not already end with one, as
            // with a root directory, so slot 0 always ends in exactly one separator.
            paths[0] = appDir.getAbsolutePath()
                    + (appDir.getAbsolutePath().endsWith(File.separator) ? "" : File.separator);
            paths[9] = paths[0];
            paths[2] = paths[0] + File.separator + ".." + File.separator + "products" + File.separator;
            paths[7] = paths[2] + "updates" + File.separator;
            paths[8] = paths[0] + ".." + File.separator + "logs" + File.separator;
        }
    }

    /**
     * i must be in the range 0 to 29, or the array access throws ArrayIndexOutOfBoundsException. A
     * slot that has not been set returns null.
     */
    public final String getPath(int i) {
        return paths[i];
    }

    public final void setPath(int i, String path) {
        paths[i] = path;
    }

    /**
     * Returns false if any exception escapes the body, leaving whatever slots were set before the
     * failure. Because it reads slots 0, 2, 7 and 15, any setPath overrides for those slots must
     * come first. The getUserProfileDir call inside can end the process if no writable profile
     * directory is found.
     */
    public final boolean initPaths() {
        try {
            // Re-normalizes the base slots because setPath may have replaced them with values that
            // lack a trailing separator.
            paths[0] = paths[0] + (paths[0].endsWith(File.separator) ? "" : File.separator);
            paths[2] = paths[2] + (paths[2].endsWith(File.separator) ? "" : File.separator);
            paths[7] = paths[7] + (paths[7].endsWith(File.separator) ? "" : File.separator);
            paths[22] = paths[7] + File.separator + "put" + File.separator + "mainupdate" + File.separator;
            paths[23] = paths[7] + File.separator + "put" + File.separator + "test" + File.separator;
            paths[1] = paths[0] + File.separator + ".." + File.separator + "packages" + File.separator;
            // On macOS the packages slot is overwritten to point inside the bundle's
            // Resources/Java folder.
            if (isMac) {
                paths[1] = paths[0] + "Resources" + File.separator + "Java" + File.separator;
            }
            paths[3] = paths[2] + "docs" + File.separator;
            paths[4] = paths[2] + "info_rec" + File.separator;
            paths[5] = paths[2] + "index" + File.separator;
            paths[6] = paths[2] + "toc" + File.separator;
            paths[10] = paths[2] + "attachments" + File.separator;
            paths[11] = paths[7] + "docs" + File.separator;
            paths[13] = paths[7] + "index" + File.separator;
            paths[12] = paths[7] + "info_rec" + File.separator;
            paths[14] = paths[7] + "toc" + File.separator;
            paths[24] = paths[7] + "backup" + File.separator;
            // Concatenates onto slot 15. If slot 15 was never set through setPath, string
            // concatenation turns its null into the text "null".
            paths[16] = paths[15] + "infofiles" + File.separator;
            String userDir = getUserProfileDir();
            // Builds the user settings folder from the profile directory and settingsFolderName.
            // For example, "/home/u" with the default ".publisher" gives "/home/u/.publisher/".
            paths[18] = userDir + (userDir.endsWith(File.separator) ? "" : File.separator) + settingsFolderName
                    + File.separator;
            File f = new File(paths[18]);
            // The empty branch runs only when f is an existing directory. For a missing path, or a
            // plain file with that name, mkdirs is attempted, and its result is not checked.
            if ((f.isDirectory() || f.exists()) && (!f.exists() || f.isDirectory())) {
            } else {
                f.mkdirs();
            }
            // Locks the folder name once slot 18 has been derived from it. A later
            // setSettingsFolderName call would otherwise change a name that folders have already
            // been built from.
            settingsDirLocked = true;
            paths[19] = paths[18] + "user" + File.separator;
            f = new File(paths[19]);
            if ((f.isDirectory() || f.exists()) && (!f.exists() || f.isDirectory())) {
            } else {
                f.mkdirs();
            }
            // The probe alternates between runs: when write.try is missing it is created, and when
            // it is present it is deleted. Either failure marks the user folder as not writable.
            f = new File(paths[19] + "write.try");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException ex) {
                    // toString begins with the exception's class name, so the message text, when
                    // present, is found past index 0. An IOException with any other message leaves
                    // writeDenied false.
                    if (ex.toString().indexOf(new String("Access is denied")) > 0) {
                        writeDenied = true;
                    }
                }
            } else {
                boolean bDelete = f.delete();
                if (!bDelete) {
                    writeDenied = true;
                }
            }
            paths[25] = paths[19] + File.separator + "updates" + File.separator;
            // The user updates folder is created only when the probe succeeded. Slot 25 is
            // assigned either way.
            if (!writeDenied) {
                f = new File(paths[25]);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
            // Ends the temp directory slot with exactly one separator, matching the other
            // directory slots.
            paths[20] = System.getProperty("java.io.tmpdir")
                    + (System.getProperty("java.io.tmpdir").endsWith(File.separator) ? "" : File.separator);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public final boolean isWriteDenied() {
        return writeDenied;
    }

    /**
     * Applies the checks in this order: auto-update mode grants every link, then a null link is
     * allowed, then link types in Link.reverseCodes are checked by source id, and finally a switch
     * handles the remaining types. Every registration check goes through the current session's
     * access rights.
     */
    public static boolean isLinkAccessible(Link link) {
        if (isAutoUpdateEnabled()) {
            return true;
        } else if (link == null) {
            return true;
        } else {
            LinkType type = link.getType();
            if (Link.reverseCodes.containsKey(type)) {
                int type2 = link.getSourceId();
                // A source id of zero or below is allowed without a lookup. For example, -5 gives
                // true, while 42 asks isRegistered(42).
                return type2 <= 0 ? true
                        : AppStart.getSession().getAccessRights().isRegistered(Integer.valueOf(type2));
            } else {
                switch (type) {
                case EGYSEGES_SZERK_LINK:
                case EGYSEGESKOMM_SZERK_LINK:
                    return true;
                case EGYSEGES_SZERK_DOC_LINK:
                case INDOKOLAS_LINK:
                    return AppStart.getSession().getAccessRights().isRegistered(Integer.valueOf(link.getSourceId()));
                case GLASSNORMAL_LINK:
                case NORMAL_LINK:
                    // The source ids 50000 and 50001 are compared as literals here, so changing
                    // externalLinkIdA or externalLinkIdB does not affect this check.
                    if (link.getSourceId() == 50000 || link.getSourceId() == 50001) {
                        return false;
                    }
                    return AppStart.getSession().getAccessRights().isRegistered(Integer.valueOf(link.getSourceId()));
                case EXTERNAL_HTML:
                    return false;
                default:
                    return true;
                }
            }
        }
    }

    /**
     * Must be called before initPaths. Once initPaths has locked the settings folder, this method
     * throws a RuntimeException.
     */
    public static void setSettingsFolderName(String path) {
        if (settingsDirLocked) {
            throw new RuntimeException("Settings dir cannot be set to '" + path + "', because already inited!");
        } else {
            settingsFolderName = path;
        }
    }

    /**
     * True for the current product id, which is 707682 until changed, and for 707645, 715701,
     * 700000 and 712895. For example, 712895 fails the current-id test and the extended-variant
     * test but passes isMainProductVariant, so the result is true.
     */
    public static boolean isMainProduct(int prodId) {
        return prodId == currentProductId || isExtendedProductVariant(prodId) || isMainProductVariant(prodId);
    }

    public static boolean isMainProductVariant(int prodId) {
        return prodId == 700000 || prodId == 712895;
    }

    public static boolean isExtendedProductVariant(int prodId) {
        return prodId == 707645 || prodId == 715701;
    }

    /**
     * Treats the document context's document key as a product id.
     */
    public static boolean isMainProductDocument(DocumentModel doc) {
        return isMainProduct(doc.getContext().getDocumentKey());
    }

    /**
     * With the static values this gives "10.4.148", followed by the build date in parentheses,
     * followed by the empty suffix.
     */
    public static String getVersionString() {
        return majorVersion + "." + minorVersion + "." + buildNumber + " (" + buildDate + ")" + versionSuffix;
    }

    public static boolean isStartupPending() {
        return startupPending;
    }

    public static void setStartupPending(boolean b) {
        startupPending = false;
    }

    /**
     * Returns def only when s starts with "_%"; otherwise s is returned unchanged. None of the
     * static-block arguments start with "_%", so each call there resolves to its first argument.
     */
    private static String resolveDefault(String s, String def) {
        return s.startsWith("_%") ? def : s;
    }

    /**
     * knownCodes is {1, 4, 11, 188}. isKnownCode(11) finds index 2 and returns true.
     * isKnownCode(29) gets a negative insertion point from binarySearch and returns false.
     */
    public static boolean isKnownCode(int i) {
        return Arrays.binarySearch(knownCodes, i) >= 0;
    }

    /**
     * Unlike the lazy lookup in getUserProfileDir, this skips the USERPROFILE fallback. It shows
     * an error dialog and exits with status 1 when the directory is not writable.
     */
    public static void setUserProfileDir(String dir) {
        userProfileDir = dir;
        System.out.println("User profile directory: " + userProfileDir);
        if (!isWritableDir(userProfileDir)) {
            JOptionPane.showMessageDialog(null,
                    "A felhaszn\u00e1l\u00f3i profil k\u00f6nyvt\u00e1ra nem \u00edrhat\u00f3: " + userProfileDir, "Hiba", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

    }

    public static String getProxyFileName() {
        return proxyFileName;
    }

    /**
     * Resolved lazily on first call, starting from user.home. Only on Windows, and only when
     * user.home is not writable and USERPROFILE is set, is the environment value tried. If that
     * value is also not writable, the process exits. On other systems an unwritable user.home is
     * kept as is.
     */
    public static String getUserProfileDir() {
        if (userProfileDir == null) {
            userProfileDir = System.getProperty("user.home");
            String envDir;
            if (!isWritableDir(userProfileDir)
                    && System.getProperty("os.name", "").contains("Win")
                    && (envDir = System.getenv().get("USERPROFILE")) != null) {
                if (isWritableDir(envDir)) {
                    userProfileDir = envDir;
                } else {
                    // Neither user.home nor USERPROFILE is writable
                    JOptionPane.showMessageDialog(
                            null,
                            "A felhaszn\u00e1l\u00f3i profil k\u00f6nyvt\u00e1ra nem \u00edrhat\u00f3: " + userProfileDir + "\n"
                                    + " jvm=" + System.getProperty("user.home") + " env="
                                    + System.getenv().get("USERPROFILE"), "Hiba", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
            System.out.println("User profile directory: " + userProfileDir);
            return userProfileDir;
        } else {
            return userProfileDir;
        }
    }

    /**
     * Requires an existing directory that reports canWrite, then tries to create a profiletest
     * file in it. If createNewFile returns false because the file already exists, the directory
     * still counts as writable. Only an IOException, which is logged, makes this return false
     * after the first checks pass.
     */
    private static boolean isWritableDir(String userHome) {
        File tmp;
        if ((tmp = new File(userHome)).exists() && tmp.isDirectory() && tmp.canWrite()) {
            File testfile = new File(tmp, "profiletest");

            try {
                if (testfile.createNewFile()) {
                    testfile.delete();
                }

                return true;
            } catch (IOException ex) {
                AppUtils.logException(ex);
            }
        }

        return false;
    }

    public static boolean isBrowserEnabled() {
        return browserEnabled;
    }

    /**
     * A demo edition ships demo.dll in the info folder (slot 4).
     */
    public static boolean isDemoVersion() {
        // Depends on slot 4 having been set by initPaths on the paths object that AppStart holds.
        return new File(AppStart.getPaths().getPath(4) + demoLibraryName).exists();
    }

    /**
     * Starts true. disableWelcome is the only shown way to change it, and it only sets it to
     * false.
     */
    public static boolean isShowWelcome() {
        return showWelcome;
    }

    public static void disableWelcome() {
        showWelcome = false;
    }

    /**
     * Shifts each excluded value down by 128 before comparing. The values 32, 49 and 182 therefore
     * reject the signed bytes -96, -79 and 54. For example, byte 54 matches 182 - 128 and returns
     * false.
     */
    public static boolean isAllowedByte(byte b) {
        int[] values = excludedByteValues;
        int length = values.length;

        for (int index = 0; index < length; ++index) {
            int value = values[index];
            if (value - 128 == b) {
                return false;
            }
        }

        return true;
    }

    /**
     * The int id is autoboxed to an Integer key. The map starts as Collections.EMPTY_MAP, so this
     * returns null until setComponentsById supplies a populated map.
     */
    public static Campaign getCampaign(int id) {
        return (Campaign) componentsById.get(id);
    }

    /**
     * Replaces the whole map reference; no entries are copied into the old map.
     */
    public static void setComponentsById(Map components) {
        componentsById = components;
    }

    /**
     * Looks up by CompanyFormType key, and returns null until setCompanyFormNames supplies a
     * populated map.
     */
    public static String getCompanyFormName(CompanyFormType type) {
        return (String) nameById.get(type);
    }

    public static void setCompanyFormNames(Map value) {
        nameById = value;
    }

    public static void setTertiaryMapping(DocumentOrder primaryType) {
        tertiaryMapping = primaryType;
    }

    public static void setSecondaryMapping(DocumentOrder primaryType) {
        secondaryMapping = primaryType;
    }

    public static void setPrimaryMapping(DocumentOrder primaryType) {
        primaryMapping = primaryType;
    }

    public static String getCompanyFormValidatorUrl() {
        return companyFormValidatorUrl;
    }

    public static String getCompanyFormValidatorUrlAlt() {
        return companyFormValidatorUrlAlt;
    }

    /**
     * Takes the alternate URL first and the main URL second, the reverse of the getter order.
     */
    public static void setCompanyFormValidatorUrls(String urlAlt, String url) {
        companyFormValidatorUrlAlt = urlAlt;
        companyFormValidatorUrl = url;
    }

    public static String getXmlUploadUrl() {
        return xmlUploadUrl;
    }

    public static String getXmlUploadUrlAlt() {
        return xmlUploadUrlAlt;
    }

    /**
     * Takes the alternate URL first and the main URL second, like setCompanyFormValidatorUrls.
     */
    public static void setXmlUploadUrls(String urlAlt, String url) {
        xmlUploadUrlAlt = urlAlt;
        xmlUploadUrl = url;
    }

    public static boolean isSynonymSearchDisabled() {
        // For the default locale, the three disabled flags always read true and fullSpellCheckEnabled reads false. The stored
        // flags matter only for a non-default locale.
        return !isNonDefault(currentLocale) || synonymSearchDisabled;
    }

    /**
     * The stored value takes effect only while the locale is non-default. Under the default
     * locale, isSynonymSearchDisabled returns true whatever is stored.
     */
    public static void setSynonymSearchDisabled(boolean b) {
        synonymSearchDisabled = b;
    }

    public static boolean isSpellCheckDisabled() {
        return !isNonDefault(currentLocale) || spellCheckDisabled;
    }

    public static void setSpellCheckDisabled(boolean b) {
        spellCheckDisabled = b;
    }

    /**
     * Requires both a non-default locale and the stored flag.
     */
    public static boolean isFullSpellCheckEnabled() {
        return isNonDefault(currentLocale) && fullSpellCheckEnabled;
    }

    public static void setFullSpellCheckEnabled(boolean b) {
        fullSpellCheckEnabled = b;
    }

    public static boolean isDecisionExtractDisabled() {
        return !isNonDefault(currentLocale) || decisionExtractDisabled;
    }

    public static void setDecisionExtractDisabled(boolean b) {
        decisionExtractDisabled = b;
    }

    /**
     * Does nothing when the new locale equals the stored one. When it differs and the stored value
     * is replaceable, every open base frame is told whether the new locale is non-default. If
     * there is no session desktop, the locale is still stored but no frame is notified.
     */
    public static void setCurrentLocale(String locale) {
        boolean b = currentLocale == null && locale != null
                || !currentLocale.equals(locale);
        if (b) {
            String old = currentLocale;
            // A locked value is never replaced
            if (isNotLocked(old)) {
                currentLocale = locale;
                if (AppStart.getSession().getDesktop() != null) {
                    AppStart.getSession().getDesktop();
                    for (BaseInternalFrame frame : (List<BaseInternalFrame>) MainWindow.getDesktopPane().getBaseFrames()) {
                        // Passes isNonDefault of the new locale, so a frame receives true exactly
                        // when the locale is not Refresher.DEFAULT.
                        frame.onCampaignLoaded(isNonDefault(locale));
                    }
                }

            }
        }
    }

    /**
     * Ignores null input and input equal to the current settings string. Otherwise it computes a
     * per-cell difference and, for each FunctionType whose diff cell is not BLANK, merges the old
     * value with the diff. Only a BH_CHAT change is announced to the open frames; every merged
     * cell is then stored.
     */
    public static void applyCharSettings(String cellsStr) {
        boolean b = !charSettings.asString().equals(cellsStr)
                && cellsStr != null;
        if (b) {
            CellStateMap diff = CellStateMap
                    .difference(charSettings.asString(), cellsStr);
            FunctionType[] types = FunctionType.values();
            int length = types.length;

            for (int index = 0; index < length; ++index) {
                FunctionType cell = types[index];
                if (diff.getCell(cell) != CellStateMap.BLANK) {
                    Character oldValue = charSettings.getCell(cell);
                    Character newValue = CellStateMap.mergeValues(oldValue, diff.getCell(cell));
                    if (AppStart.getSession().getDesktop() != null) {
                        AppStart.getSession().getDesktop();
                        for (BaseInternalFrame frame : (List<BaseInternalFrame>) MainWindow.getDesktopPane().getBaseFrames()) {
                            // This comparison runs before setCell further down, so charSettings
                            // still holds the old value here. Moving the store above the frame
                            // loop would make the comparison always see no change.
                            if (newValue != charSettings.getCell(cell)) {
                                switch (cell) {
                                // Each frame is told whether chat is now on, using
                                // CellStateMap.isOn on the merged value.
                                case BH_CHAT:
                                    frame.onActivated(CellStateMap.isOn(newValue));
                                    continue;
                                default:
                                    continue;
                                }
                            }
                        }

                    }

                    // Stored after notification, even when no desktop exists.
                    charSettings.setCell(cell, newValue);
                }
            }

        }
    }

    /**
     * Merges directly into charSettings without notifying any frame, unlike applyCharSettings.
     */
    public static void mergeCharSetting(FunctionType type, Character orStatement) {
        charSettings.mergeCell(type, orStatement);
    }

    public static boolean isBhChatOn() {
        return CellStateMap.isOn(charSettings.getCell(FunctionType.BH_CHAT));
    }

    public static boolean isNonDefaultLocale() {
        return isNonDefault(currentLocale);
    }

    /**
     * Compares against the string form of Refresher.DEFAULT. A null locale does not match, so it
     * counts as non-default.
     */
    private static boolean isNonDefault(String locale) {
        return !Refresher.DEFAULT.toString().equals(locale);
    }

    private static boolean isNotLocked(String locale) {
        return !Refresher.LOCKED.toString().equals(locale);
    }

    public static LinkStyle getConnectionInfo() {
        return connectionInfo;
    }

    public static void setConnectionInfo(LinkStyle info) {
        connectionInfo = info;
    }

    /**
     * Casts the value to String, so a non-String value stored through putSettings would throw
     * ClassCastException here.
     */
    public static String getSetting(String key) {
        return (String) settingsMap.get(key);
    }

    public static void putSettings(Map map) {
        settingsMap.putAll(map);
    }

    /**
     * Splits the hidden-product setting on runs of spaces, commas and semicolons. A token that
     * fails to parse becomes -1. For example, "12, 34;x" gives {12, 34, -1}. A missing setting
     * returns an empty array.
     */
    public static int[] getHiddenProducts() {
        String str;
        if ((str = getSetting("hidden-product")) == null) {
            return new int[0];
        } else {
            String[] arr = str.trim().split("[ ,;]+");
            int[] hiddenBlocks = new int[arr.length];

            for (int i = 0; i < arr.length; ++i) {
                try {
                    hiddenBlocks[i] = Integer.parseInt(arr[i]);
                } catch (Exception ex) {
                    hiddenBlocks[i] = -1;
                }
            }

            return hiddenBlocks;
        }
    }

    static {
        // These first assignments repeat the field initializers above with the same values.
        userProfileDir = null;
        autoUpdateEnabled = true;
        updateCheckPending = true;
        startupPending = true;
        readyUploadFileName = "readyUpload.rdy";
        lastPrinterFileName = "lastPrinterUsed.dat";
        proxyFileName = "proxy.dat";
        demoLibraryName = "demo.dll";
        treeLibraryName = "tree.dll";
        serverUpdateName = "server_update";
        freeEdition = "ingyen";
        freeEditionCode = "ingyen";
        primaryServerHost = "srv1.lawbase.example";
        primaryServerPort = 80;
        secondaryServerHost = "srv2.lawbase.example";
        secondaryServerPort = 80;
        mainSiteHost = "app.publisher.example";
        freeSiteHost = "free.publisher.example";
        gatewayPathTemplate = "@server/java_gw.aspx?params=";
        loginParamsTemplate = "cmd=login2&UserName=@user&Password=@pass&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";
        pingParamsTemplate = "cmd=ping2&ClientId=@client";
        logoffParamsTemplate = "cmd=logoff2&ClientId=@client";
        loginTokenParamsTemplate = "cmd=login_token&Customer=@customer&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";
        changePasswordParamsTemplate = "cmd=change_password&username=@username&oldpassword=@oldpassword&newpassword=@newpassword";
        getProfileParamsTemplate = "cmd=get_profile&UserName=@user&Password=@pass&cid=@client";
        saveProfileParamsTemplate = "cmd=save_profile&UserName=@user&Password=@pass&command_type=@command_type&cid=@client";
        syncProfileParamsTemplate = "cmd=synchronize_profile&UserName=@user&Password=@pass&command_type=synchronize&cid=@client";
        getUserInfoParamsTemplate = "cmd=get_userinfo2&u=@user&p=@pass&c=@clientid";
        oracHomeUrl = "http://www.publisher.example";
        helpGuideUrl = "http://www.lawportal.example/sugo/sugo.htm";
        docsBaseUrl = "http://www.lawportal.example/docs/";
        updateBaseUrl = "http://update.lawbase.example/lawbase-online-v1/";
        guiUpdatePage = "pubgui2zupdate.htm";
        serverLoginCommand = "SRVLOGIN";
        // Built from serverLoginCommand, which must therefore be assigned before this line.
        serverLoginParamsTemplate = serverLoginCommand + "?servername=@localname&cid=@client&ver=@ver&clientos=@runningos";
        webTokenName = "jxweb_token";
        webTokenTestName = "jxweb_token_test";
        // Each version value passes through resolveDefault.
        majorVersion = resolveDefault("10", "10");
        minorVersion = resolveDefault("4", "5");
        buildNumber = resolveDefault("148", "0");
        versionSuffix = resolveDefault("", "");
        buildDate = resolveDefault("2026.10.06 17:00:00", "n/a");
        osName = System.getProperty("os.name");
        osVersion = System.getProperty("os.version");
        osArch = System.getProperty("os.arch");
        javaRuntimeInfo = System.getProperty("java.runtime.name") + " (" + System.getProperty("java.version") + ")";
        // Both OS flags are derived from the lower-cased os.name prefix. They are assigned here,
        // during class loading, so the constructor's isMac test always sees the final value.
        isLinux = System.getProperty("os.name").toLowerCase().startsWith("linux");
        isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
        // Menu shortcuts use Command on Mac and Ctrl elsewhere.
        menuShortcutModifier = isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK;
        // On macOS, treats the whole class path as one file, takes its parent folder, and replaces
        // "Resources" + separator + "Java" with a single separator. For example, a jar under
        // /X.app/Contents/Resources/Java gives "/X.app/Contents//". On other systems appDir is the
        // empty string.
        appDir = isMac
                ? (new File(System.getProperty("java.class.path"))).getParent()
                .replace("Resources" + File.separator + "Java", File.separator)
                : "";
        String settingsDir = appDir + File.separator + "Settings" + File.separator;
        commentSectionIds = new Integer[]{31, 64};
        commentSectionNames = new String[]{"K\u00e9zik\u00f6nyv komment\u00e1r", "T\u00f6rv\u00e9nyi indokol\u00e1s"};
        secondaryTypeNames = new String[]{"ir\u00e1nyelv", "k\u00f6zlem\u00e9ny", "t\u00e1j\u00e9koztat\u00f3", "utas\u00edt\u00e1s",
            "adatlap", "Ad\u00f3, v\u00e1m \u00e9s illet\u00e9k", "\u00fatmutat\u00f3",
            "AE\u00c9 Ad\u00f3z\u00f3i k\u00e9rd\u00e9sre adott v\u00e1lasz",
            "AE\u00c9 B\u00edr\u00f3s\u00e1gi gyakorlat",
            "AV\u00c9 Ad\u00f3z\u00f3i k\u00e9rd\u00e9sre adott v\u00e1lasz",
            "AV\u00c9 B\u00edr\u00f3s\u00e1gi gyakorlat", "sz\u00e1mviteli k\u00e9rd\u00e9s"};
        docSectionIds = new Integer[]{32, 49};
        hiddenSectionIds = new Integer[]{33};
        // Its 12 codes are the same set as the keys later put into productToTypes.
        secondaryTypeCodes = new Integer[]{5, 7, 13, 16, 43, 46, 59, 76, 77, 78, 79, 80};
        groupTypeCodes = new Integer[]{254, 92, 97, 90, 94, 84, 85, 247, 102, 86, 82, 88, 248, 95, 104, 87, 91, 96, 83, 103, 89, 253,
            165};
        groupTypeNames = new String[]{"Acta ELTE", "Alkotm\u00e1nyb\u00edr\u00f3s\u00e1gi Szemle",
            "\u00c1llam- \u00e9s Jogtudom\u00e1ny", "B\u00fcntet\u0151jogi Kodifik\u00e1ci\u00f3",
            "B\u00fcntet\u0151jogi Szemle", "C\u00e9gh\u00edrn\u00f6k", "Csal\u00e1di Jog",
            "Debreceni Jogi M\u0171hely", "Elj\u00e1r\u00e1sjogi Szemle", "Eur\u00f3pai Jog",
            "Gazdas\u00e1g \u00e9s Jog", "Infokommunik\u00e1ci\u00f3 \u00e9s Jog", "Iustum Aequum Salutare",
            "Jegyz\u0151 \u00e9s K\u00f6zigazgat\u00e1s", "Jogtudom\u00e1nyi K\u00f6zl\u00f6ny",
            "K\u00f6zjegyz\u0151k K\u00f6zl\u00f6nye", "K\u00f6zjogi Szemle",
            "K\u00fariai D\u00f6nt\u00e9sek/B\u00edr\u00f3s\u00e1gi Hat\u00e1rozatok - F\u00f3rum (KD/BH)",
            "Magyar Jog", "Magyar Jogi Nyelv", "Polg\u00e1ri Jogi Kodifik\u00e1ci\u00f3",
            "Tanulm\u00e1nyok a b\u00edr\u00f3i joggyakorlatb\u00f3l", "Munkajog"};
        pageTypeIds = new Integer[]{102, 201, 202, 203, 204, 205};
        preWar1945Label = "1945 el\u0151tt";
        // Matches terms starting with 18, 190 to 193 and 1940 to 1943, plus the exact term 1944.
        dateSearchQuery = "18* OR 190* OR 191* OR 192* OR 193* OR 1940* OR 1941* OR 1942* OR 1943* OR 1944";
        stopWords = new ItemList(new String[]{"a", "az", "be", "egy", "de", "el", "\u00e9s", "\u00e9v", "fel", "hogy", "is", "kell",
            "ki", "nem", "mint", "of", "ut\u00e1n", "vagy", "van", "yes"});
        specialProductIds = new int[]{63, 696, 698, 700, 703, 206};
        // Through isAllowedByte these become the rejected bytes -96, -79 and 54.
        excludedByteValues = new int[]{32, 49, 182};
        companyFormValidatorUrl = "https://cegeljaras.e-cegjegyzek.hu/#/company-form-validator";
        companyFormValidatorUrlAlt = "https://cegeljaras.e-cegjegyzek.hu/#/company-form-validator";
        xmlUploadUrl = "https://cegeljaras.e-cegjegyzek.hu/#/xml-upload";
        xmlUploadUrlAlt = "https://cegeljaras.e-cegjegyzek.hu/#/xml-upload";
        synonymSearchDisabled = false;
        spellCheckDisabled = false;
        fullSpellCheckEnabled = false;
        decisionExtractDisabled = false;
        // Starts at the default locale, so the three disabled flags read true and fullSpellCheckEnabled reads false until
        // setCurrentLocale changes it.
        currentLocale = Refresher.DEFAULT.toString();
        // Starts as a fresh CellStateMap, which applyCharSettings later diffs against.
        charSettings = new CellStateMap();
        connectionInfo = new LinkStyle(null, false, null);
        // Entries are added with ascending values in the numeric argument that follows the code or
        // code list. Several codes share a value, such as 40 and 41 at 300. Code 29 and code 13
        // are each registered twice, with different int[] lists and different values.
        DocumentOrder primaryOrder = new DocumentOrder();
        primaryOrder.addOrder(38, 205);
        primaryOrder.addOrder(28, 210);
        primaryOrder.addOrder(29, new int[]{210, 211, 212, 213}, 212, DocumentOrder.ISSUER_KEYS);
        primaryOrder.addOrder(29, new int[]{856}, 214, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(176, 216);
        primaryOrder.addOrder(175, 217);
        primaryOrder.addOrder(36, 220, DocumentOrder.ISSUER_YEAR_KEYS);
        primaryOrder.addOrder(75, 225, DocumentOrder.ISSUER_KEYS);
        primaryOrder.addOrder(40, 300, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(41, 300, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(46, 305, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(50, 310, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(35, 601, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(39, 601, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(3, 630, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(37, 640, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(69, 640, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(93, 650, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(34, 701, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(45, 701, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(252, 701, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(164, 701, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(68, 1010, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(17, 1010, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(90, 1010, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(161, 1107, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(77, 1109, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(79, 1109, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(80, 1110, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(76, 1115, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(78, 1115, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(59, 1120, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(5, 1125, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(7, 1130, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(13, new int[]{696, 698, 700, 63}, 1135, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(13, new int[]{51}, 1137, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(16, 1140, DocumentOrder.YEAR_KEYS);
        primaryOrder.addOrder(43, 1145, DocumentOrder.YEAR_KEYS);
        primaryMapping = primaryOrder;
        // The numeric argument runs from 1 to 40 in call order. Some calls pass an int[] of codes
        // as the first argument. Several calls convert TypeTables arrays with AppUtils.toIntArray,
        // so TypeTables must load successfully for this class to initialize.
        DocumentOrder secondaryOrder = new DocumentOrder();
        secondaryOrder.addOrder(14, new int[]{1}, 1);
        secondaryOrder.addOrder(15, new int[]{5}, 2);
        secondaryOrder.addOrder(10, new int[]{4}, 3);
        secondaryOrder.addOrder(10, new int[]{6}, 4);
        secondaryOrder.addOrder(10, new int[]{70}, 5);
        secondaryOrder.addOrder(10, new int[]{38, 742, 733, 787}, 6);
        secondaryOrder.addOrder(10, AppUtils.toIntArray(TypeTables.primaryCodes), 7, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(10, new int[]{127}, 8);
        secondaryOrder.addOrder(11, new int[]{70}, 9);
        secondaryOrder.addOrder(new int[]{3, 17, 105, 106, 162}, new int[]{57, 58, 694}, 10,
                DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(163, 11);
        secondaryOrder.addOrder(3, new int[]{1}, 12);
        secondaryOrder.addOrder(3, new int[]{4}, 13);
        secondaryOrder.addOrder(3, AppUtils.toIntArray(TypeTables.secondaryCodes), 14, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(3, new int[]{38, 742}, 15);
        secondaryOrder.addOrder(3, new int[]{3}, 16);
        secondaryOrder.addOrder(3, new int[]{6}, 17);
        secondaryOrder.addOrder(new int[]{1, 2, 3, 7, 13, 16}, new int[]{87, 413, 729, 727}, 18);
        secondaryOrder.addOrder(3, new int[]{127}, 19);
        secondaryOrder.addOrder(5, new int[]{127}, 20);
        secondaryOrder.addOrder(5, AppUtils.toIntArray(TypeTables.tertiaryCodes), 21, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(7, AppUtils.toIntArray(TypeTables.extendedCodes), 22, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(7, AppUtils.toIntArray(TypeTables.rangeCodes), 23, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(13, AppUtils.toIntArray(TypeTables.fourthCodes), 24, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(13, AppUtils.toIntArray(TypeTables.fifthCodes), 25, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(16, new int[]{38}, 26);
        secondaryOrder.addOrder(16, new int[]{693, 742, 792, 39, 733}, 27);
        secondaryOrder.addOrder(16, AppUtils.toIntArray(TypeTables.primaryCodes), 28, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(new int[]{16, 42, 56}, new int[]{118}, 29);
        secondaryOrder.addOrder(16,
                new int[]{58, 62, 67, 70, 84, 111, 176, 232, 606, 642, 643, 699, 704, 705, 706}, 30,
                DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(new int[]{42, 3, 7, 12, 13, 16}, new int[]{78, 705, 757, 758, 759, 760},
                31, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(22, 32);
        secondaryOrder.addOrder(3, AppUtils.toIntArray(TypeTables.sixthCodes), 33, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(new int[]{6, 13, 16, 42}, new int[]{674}, 34);
        secondaryOrder.addOrder(70, new int[]{9, 690}, 35);
        secondaryOrder.addOrder(42, new int[]{8, 194, 80, 467, 172}, 36);
        secondaryOrder.addOrder(59, AppUtils.toIntArray(TypeTables.seventhCodes), 37, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(44, new int[]{9, 573, 453, 180, 181, 230, 145}, 38, DocumentOrder.ISSUER_YEAR_KEYS);
        secondaryOrder.addOrder(110, 39);
        secondaryOrder.addOrder(new int[]{3, 12, 107}, new int[]{167}, 40);
        secondaryMapping = secondaryOrder;
        // Values run from 1 to 38 in call order, one code per entry. Most of these codes also
        // appear in groupTypeCodes.
        DocumentOrder tertiaryOrder = new DocumentOrder();
        tertiaryOrder.addOrder(104, 1);
        tertiaryOrder.addOrder(83, 2);
        tertiaryOrder.addOrder(97, 3);
        tertiaryOrder.addOrder(178, 4);
        tertiaryOrder.addOrder(85, 5);
        tertiaryOrder.addOrder(82, 6);
        tertiaryOrder.addOrder(165, 7);
        tertiaryOrder.addOrder(173, 8);
        tertiaryOrder.addOrder(172, 9);
        tertiaryOrder.addOrder(95, 10);
        tertiaryOrder.addOrder(91, 11);
        tertiaryOrder.addOrder(92, 12);
        tertiaryOrder.addOrder(96, 13);
        tertiaryOrder.addOrder(84, 14);
        tertiaryOrder.addOrder(87, 15);
        tertiaryOrder.addOrder(88, 16);
        tertiaryOrder.addOrder(181, 17);
        tertiaryOrder.addOrder(86, 18);
        tertiaryOrder.addOrder(168, 19);
        tertiaryOrder.addOrder(103, 20);
        tertiaryOrder.addOrder(167, 21);
        tertiaryOrder.addOrder(89, 22);
        tertiaryOrder.addOrder(90, 23);
        tertiaryOrder.addOrder(94, 24);
        tertiaryOrder.addOrder(102, 25);
        tertiaryOrder.addOrder(253, 26);
        tertiaryOrder.addOrder(254, 27);
        tertiaryOrder.addOrder(185, 28);
        tertiaryOrder.addOrder(186, 29);
        tertiaryOrder.addOrder(179, 30);
        tertiaryOrder.addOrder(184, 31);
        tertiaryOrder.addOrder(247, 32);
        tertiaryOrder.addOrder(180, 33);
        tertiaryOrder.addOrder(248, 34);
        tertiaryOrder.addOrder(177, 35);
        tertiaryOrder.addOrder(183, 36);
        tertiaryOrder.addOrder(187, 37);
        tertiaryOrder.addOrder(65, 38);
        tertiaryMapping = tertiaryOrder;
        // Both maps are raw HashMaps with autoboxed Integer keys.
        productToTypes = new HashMap<>();
        typeToProducts = new HashMap<>();
        // Keys are autoboxed Integers, so lookups must use Integer keys. Values are
        // comma-separated id strings without spaces. The keys here are exactly the ids in
        // secondaryTypeCodes.
        productToTypes.put(5, "63,698,700");
        productToTypes.put(7, "63,698,700");
        productToTypes.put(13, "51,63,696,698,700");
        productToTypes.put(16, "63,698");
        productToTypes.put(43, "63,698");
        productToTypes.put(46, "51,63");
        productToTypes.put(59, "63,698");
        productToTypes.put(76, "63,698");
        productToTypes.put(77, "696,700");
        productToTypes.put(78, "63,698");
        productToTypes.put(79, "696,700");
        productToTypes.put(80, "703");
        // Keyed by 63, 696, 698, 700 and 703, which are five of the six specialProductIds, with
        // the same comma-separated value format as productToTypes.
        typeToProducts.put(63, "5,7,13,16,43,46,76,78");
        typeToProducts.put(696, "13,77,79");
        typeToProducts.put(698, "5,7,13,16,43,76,78");
        typeToProducts.put(700, "5,7,13,77,79");
        typeToProducts.put(703, "80");
        // These hold the same numbers that isLinkAccessible rejects, but that method compares
        // literals rather than reading these fields.
        externalLinkIdA = 50000;
        externalLinkIdB = 50001;
        productIdA = 704018;
        // This is the initial value that isMainProduct compares against. setCurrentProductId
        // replaces it.
        currentProductId = 707682;
        productIdB = 712895;
        productIdC = 700000;
        productIdD = 718402;
        productIdE = 704019;
        // productIdF and productIdG hold the values isExtendedProductVariant tests, and productIdB
        // and productIdC hold those isMainProductVariant tests. Those methods use literals, so
        // changing these fields does not affect them.
        productIdF = 707645;
        productIdG = 715701;
        productIdH = 709929;
        productIdI = 79900;
        productIdJ = 622004;
        productIdK = 622003;
        selectedProductId = null;
        largeLimitA = 2000000;
        largeLimitB = 1000000;
        byteLimitA = 10;
        byteLimitB = 10;
        shortLimit = 300;
        // Reads currentProductId at this point in the block, so the list contains 707682.
        productIdList = new int[]{704018, currentProductId, 704019, 707645, 715701, 709929, 79900, 700000, 712895, 718402};
        minProductIdRange = 700;
        maxProductIdRange = 799;
        sectionGroupA = new ItemList(new Integer[]{Integer.valueOf(28), Integer.valueOf(30), Integer.valueOf(34), Integer.valueOf(35),
            Integer.valueOf(36), Integer.valueOf(37), Integer.valueOf(39), Integer.valueOf(38), Integer.valueOf(40),
            Integer.valueOf(41), Integer.valueOf(45), Integer.valueOf(46), Integer.valueOf(50), Integer.valueOf(68),
            Integer.valueOf(69), Integer.valueOf(75)});
        sectionGroupB = new ItemList(new Integer[]{Integer.valueOf(42), Integer.valueOf(43), Integer.valueOf(44)});
        sectionGroupC = new ItemList(new Integer[]{31});
        sectionGroupD = new ItemList(new Integer[]{32, 182});
        sectionGroupE = new ItemList(new Integer[]{33});
        sectionGroupF = new ItemList(new Integer[]{49});
        sectionGroupG = new ItemList(new Integer[]{52});
        sectionGroupH = new ItemList(new Integer[]{54});
        sectionGroupI = new ItemList(new Integer[]{Integer.valueOf(20), Integer.valueOf(21), Integer.valueOf(22), Integer.valueOf(23),
            Integer.valueOf(24), Integer.valueOf(25), Integer.valueOf(26), Integer.valueOf(27), Integer.valueOf(28),
            Integer.valueOf(29), Integer.valueOf(30), Integer.valueOf(31), Integer.valueOf(32), Integer.valueOf(33),
            Integer.valueOf(37), Integer.valueOf(38), Integer.valueOf(40), Integer.valueOf(43)});
        sectionGroupJ = new ItemList(new Integer[]{1, 16, 17, 36});
        // These values make knownCodes {1, 4, 11, 188}. Changing any of typeCodeOne, typeCodeB,
        // typeCodeE or typeCodeA must keep that array ascending.
        typeCodeZero = 0;
        typeCodeOne = 1;
        typeCodeA = 188;
        typeCodeB = 4;
        typeCodeC = 29;
        typeCodeD = 43;
        typeCodeE = 11;
        typeCodeF = 212;
        // Kept sorted for binary search
        knownCodes = new int[]{typeCodeOne, typeCodeB, typeCodeE, typeCodeA};
        flagE = false;
        flagF = false;
        flagG = false;
        remoteServerMode = false;
        lastStatus = "unknown";
        notified = false;
        // serverPort can be replaced through setServerPort. localPort can be set publicly but is
        // read only through a private getter.
        serverPort = 80;
        localPort = 40000;
        retryCount = 3;
        // Timeouts are in milliseconds: connect is 60 s, read is 5 s, the retry delay is 3 s and
        // polling runs every 60 s.
        connectTimeoutMs = 60000;
        readTimeoutMs = 5000;
        retryDelayMs = 3000;
        pollIntervalMs = 60000;
        shortTimeoutMs = 5000;
        enabledFlag = true;
        indexEnabled = true;
        openByDefault = false;
        skipVisibilityByte = false;
        fl = false;
        browserEnabled = true;
        // 1800000 ms is 30 minutes.
        sessionTimeoutMs = 1800000;
        windowWidth = 350;
        popupDelayMs = 5000;
        maxRetries = 30;
        // 2592000000 is 30 days × 86400000 ms, which exceeds Integer.MAX_VALUE (2147483647), so it
        // needs the long literal. The week and day values fit in an int but are stored as long.
        licenseDurationMs = 2592000000L;
        weekDurationMs = 604800000L;
        dayDurationMs = 86400000L;
        hourDurationMs = 3600000;
        // The default folder name used by initPaths, unless setSettingsFolderName replaces it
        // first.
        settingsFolderName = ".publisher";
        settingsDirLocked = false;
        noMultiCheckArg = "nomulticheck";
        noSettingsBackupArg = "nosettingsbck";
        maxLogEntries = 5;
        showWelcome = true;
        // Passes the whole string to the single-argument Locale constructor, which takes it as the
        // language part. The collator is whatever Collator.getInstance returns for that Locale.
        hungarianLocale = new Locale("HU_hu");
        hungarianCollator = Collator.getInstance(hungarianLocale);
        hungarianComparator = new PrefixComparator();
        pendingNoticeA = true;
        pendingNoticeB = true;
        preloadTree = false;
        // Collections.EMPTY_MAP is immutable and empty. Lookups return null until the setters
        // install real maps.
        componentsById = Collections.EMPTY_MAP;
        nameById = Collections.EMPTY_MAP;
        // Must come after the version and osName assignments it concatenates. It embeds "10.4.148"
        // and the os.name value, and setUserAgent can replace it later.
        userAgent = "Mozilla/5.0 (compatible; Lawbase/" + majorVersion + "." + minorVersion + "." + buildNumber + "; " + osName + ")";
        // A DefaultTexts instance backs getSetting and putSettings. Any defaults it holds are
        // available before putSettings is called.
        settingsMap = new DefaultTexts();
        bufferSize = 512;
    }
}
