package app.offline;

import base.JogAdatIdClassifier;

import enter.AppStart;

import app.util.Pair;
import app.util.AppConfig;
import app.util.AppUtils;
import app.search2.FileUtils;
import app.search.FlagFile;
import app.config.OfflineCacheSettings;
import app.timer.PeriodicChecker;
import app.view.ImageSet;

import lombok.SneakyThrows;

import java.awt.Component;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Offline cache: version files, the SQLite database and the cached document
 * files. While the cache is disabled, the connection member is <b>null</b>.
 */
public final class OfflineCache {

  private static int sessionTaskId = 1;

  // Extension of temporary offline files
  private static String TEMP_EXTENSION = ".tmp";

  // Version files and name
  private static String INFO_RECORD_VERSIONS_FILE = "inforecversions.dat";
  private static String REVLINK_VERSIONS_FILE = "revlinkversions.dat";
  private static String DOCUMENT_VERSIONS_FILE = "documentversions.dat";

  // Database file
  private static String DATABASE_FILE = "offlinecache.db";

  private static final long ONE_DAY_MILLIS = 86400000L; // 24 * 60 * 60 * 1000 = 1 day
  private static int ONE_HOUR_MILLIS = 3600000; // 60 * 60 * 1000 = 1 hour

  private static FlagFile infoRecordVersions;
  private static FlagFile vinfVersions;
  private static FlagFile revLinkVersions;
  private static FlagFile vinfAlternateVersions;
  private static FlagFile documentVersions;

  /**
   * Read by VersionFileUpdater.computeDelay; null makes the delay 0, so the updater runs as soon
   * as it is started.
   */
  static Long nextReloadTime;
  /**
   * Created on first use by scheduleVersionUpdate. The updater puts this same instance back on the
   * scheduled list when auto update is off.
   */
  static PeriodicChecker versionFileUpdater;

  /**
   * Also used as the lock for every access to the list. A checker appears at most once.
   */
  private static Collection<PeriodicChecker> scheduledTasks = new LinkedList<PeriodicChecker>();

  /**
   * Set to null by close(). Query methods check it and return an empty or failure value while it
   * is null.
   */
  private static Connection connection;

  /**
   * Folder of the offline cache.
   */
  private static String offlineFolder;

  /**
   * Loading the JDBC driver.
   */
  static {
    try {
      // A missing driver is only logged here. A connection that cannot be opened fails later in
      // initialize(), which then disables the cache.
      Class.forName("org.sqlite.JDBC");
    } catch (final ClassNotFoundException ex) {
      AppUtils.logException(ex);
    }
  }

  @SuppressWarnings("unused")
  private OfflineCache() {

  }

  /**
   * Returns true if the version of the current product's document is known.
   *
   * @return true if version is known
   */
  public static boolean isCurrentVersionKnown() {
    return isVersionKnown(AppConfig.getCurrentProductId());
  }

  /**
   * Reopens the database and version files from the current cache path. An already loaded VINF is
   * kept, because initialize() only loads it while it is null.
   */
  public static void reset(){
    ImageSet.close(connection);
    initialize();
  }

  /**
   * The version files are opened before the database because the TitleLink2 step below changes
   * infoRecordVersions. Any exception, including a failed VINF load, disables the cache without
   * removing its folder.
   */
  private synchronized static void initialize(){

    AppUtils.logInfo("Offline cache initialize begin.");

    try {

      // Getting path
      offlineFolder = AppStart.getSession().getSession().getOfflineCacheSettings().getPath();
      // File names are appended to this path directly, so it has to end with a separator.
      AppUtils.logInfo("Initialize offline cache: " + offlineFolder);

      // Initializing version files
      infoRecordVersions = new FlagFile(new File(offlineFolder + INFO_RECORD_VERSIONS_FILE), true);
      revLinkVersions = new FlagFile(new File(offlineFolder + REVLINK_VERSIONS_FILE), true);
      documentVersions = new FlagFile(new File(offlineFolder + DOCUMENT_VERSIONS_FILE), true);

      // Cleared by close(), so the first initialize() after a disable loads VINF again.
      if (vinfVersions == null) {
        loadVinf();
      }

      // Initialize the connection to the cache database:
      connection = DriverManager.getConnection("jdbc:sqlite:" + offlineFolder + DATABASE_FILE);

      // Disabling auto commit, changes are committed explicitly:
      connection.setAutoCommit(false);

      // Creating InfoRecords table:
      final String columns = "(id INTEGER PRIMARY KEY, year INTEGER, temp1 INTEGER, temp2 INTEGER, kid INTEGER, emd INTEGER, sd INTEGER, ed INTEGER, type INTEGER, num INTEGER, version INTEGER, issuers TEXT, legalfield TEXT, timestates TEXT, c1 TEXT, c2 TEXT)";
      // Both tables share the same column list.
      connection.createStatement().execute("CREATE TABLE IF NOT EXISTS InfoRecord" + columns); 
      connection.createStatement().execute("CREATE TABLE IF NOT EXISTS DocumentInfoRecord" + columns);

      // Creating DocumentFiles table:
      connection.createStatement().execute( "CREATE TABLE IF NOT EXISTS DocumentFiles(id INTEGER PRIMARY KEY, fileversion INTEGER, favorite INTEGER, system INTEGER, date INTEGER, lastuse INTEGER, document_size INTEGER)" );

      // Create Revlink Table:
      connection.createStatement().execute("CREATE TABLE IF NOT EXISTS RevFile(id INTEGER, type INTEGER, quantity INTEGER, PRIMARY KEY (id, type))");

      // Create FormRules table:
      connection.createStatement().execute("CREATE TABLE IF NOT EXISTS FormRules(hash TEXT PRIMARY KEY, document_size INTEGER, date INTEGER, lastuse INTEGER, fileversion TEXT)");

      // Adding TitleLink2 table if not exists:
      try
      {
        // This CREATE has no IF NOT EXISTS, so it succeeds only once per database and the block
        // below runs once. Any SQLException in the block, including a failed DROP, ends in the
        // catch.
        connection.createStatement().execute( "CREATE TABLE TitleLink2(id INTEGER, version INTEGER, title1links BLOB, title2links BLOB, PRIMARY KEY (id))" );
        AppUtils.logInfo( "TitleLink2 table has been created." );
        connection.createStatement().execute( "DROP TABLE TitleLink" );
        AppUtils.logInfo( "TitleLink table has been dropped. Decrement all local InfoRecord versions..." );

        // Decrementing all local infoRecord versions:
        infoRecordVersions.backup();
        infoRecordVersions.decrementAll();
        infoRecordVersions.flush();
        infoRecordVersions.deleteBackup();
      }
      catch ( SQLException ex ) {
        AppUtils.logInfo( "TitleLink2 table was created earlier already." );
      }

      // Commit changes:
      connection.commit();

    } catch (final Exception ex) {

      AppUtils.logException(ex);
      AppUtils.logInfo("Disabling Offline cache because of Exception.");

      // Show some information message...
      AppUtils.showInfoMessage((Component) null,
          "<html>" +
          "<body>" +
          "<p style='width: 350px;text-align:justify;'>Az offline használathoz szükséges adatbázis sérült, ezért a funkció<br/>kikapcsolásra kerül.<br/>Ha Ön folyamatosan ezt az üzenetet látja, forduljon az<br/>ügyfélszolgálathoz: helpdesk.example</p>" +
          "</body>" +
          "</html>");

      // Update cache settings...
      AppStart.getSession().getSession().getOfflineCacheSettings().setEnabled(false);

      // A CacheDisabler is handed to OfflineExecutor rather than closing here. Null keeps the folder
      // on disk.
      disableOfflineCache(null);
    }

    AppUtils.logInfo("Offline cache initialize end.");

  }

  /**
   * Loads VINF and the alternate VINF from the data source. Fails when VINF
   * could not be loaded.
   */
  @SneakyThrows
  static synchronized void loadVinf(){

    try {
      // If openPrimarySource throws while no VINF is loaded, the exception thrown in finally replaces the
      // original one. If an older VINF is loaded, the original exception propagates and the old
      // VINF stays.
      vinfVersions = AppStart.getSession().getDocumentStore().openPrimarySource();
    } finally {
      if (vinfVersions == null) {
        // If VINF has not been loaded, then it is considered a program error:
        throw new Exception("Failed to load VINF");
      }
    }

    // Getting alternate VINF:
    vinfAlternateVersions = AppStart.getSession().getDocumentStore().openSecondarySource();

  }

  /**
   * Schedules the version file update when called with true or when the cache
   * is enabled.
   * @param onlineMode true when VINF was loaded offline, so the reload waits for the next online-state
   */
  public static void refreshVersions(boolean onlineMode){

    if (onlineMode || AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled()){
      scheduleVersionUpdate(onlineMode);
    }

  }

  private static void scheduleVersionUpdate(boolean onlineMode) {

    if (versionFileUpdater == null) {
        // VersionFileUpdater ignores these arguments and always passes one hour and 1000 to
        // PeriodicChecker.
        versionFileUpdater = new VersionFileUpdater("VersionFileUpdater", ONE_HOUR_MILLIS, 1000);
    }

    // In online mode the updater is only queued and runs from runScheduledTasks(). Otherwise the
    // next reload is set one day ahead. Set at time T, computeDelay gives about 86,400,000 ms. If
    // the updater is already running, only the reload time moves.
    if (onlineMode) {

      AppUtils.logInfo("VINF loaded offline, scheduling reload to the next online-state.");

      // Run the update at the next online-state:
      addScheduledTask(versionFileUpdater);

    } else {
      nextReloadTime = System.currentTimeMillis() + ONE_DAY_MILLIS;
      if (!versionFileUpdater.isRunning()) {
        versionFileUpdater.start();
      }
    }
  }

  /**
   * Schedules a checker to be run when it's changed to online status.
   *
   * @param checker checker to be executed
   */
  public static synchronized void addScheduledTask(final PeriodicChecker checker) {

    AppUtils.logInfo("Adding scheduler=" + checker + " for the next online-state to current scheduler-list=" + scheduledTasks);

    synchronized (scheduledTasks) {
      // The duplicate check lets the updater queue itself repeatedly without growing the list.
      if (!scheduledTasks.contains(checker)) {
        scheduledTasks.add(checker);
      }
    }

  }

  /**
   * Executor of checkers scheduled to run when online-state changes to true.
   */
  public static void runScheduledTasks(){

    // While the cache is disabled the tasks stay queued for a later call.
    if (!AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled()) {
      return;
    }

    AppUtils.logInfo("Changed to online, running scheduled actions=" + scheduledTasks);

    synchronized (scheduledTasks) {
      final Iterator<PeriodicChecker> iterator = scheduledTasks.iterator();
      while (iterator.hasNext()) {
        final PeriodicChecker task = iterator.next();
        try {
          // A task is removed only after runCheck returns normally. One that throws a
          // RuntimeException stays queued for the next online change.
          task.runCheck();
          iterator.remove();
        } catch (final RuntimeException ex) {
          AppUtils.logException(ex);
        }
      }
    }
  }

  public static void disableOfflineCache(String removableFolder){
    OfflineExecutor.dispatch(new CacheDisabler(removableFolder));
  }

  /**
   * Closes the cache:
   * - database connection
   * - cache flag files
   */
  static synchronized void close(){

    // offlineFolder is not cleared, so the file-path methods keep working after close. Pending
    // online tasks are dropped.
    ImageSet.close(connection);
    connection = null;
    infoRecordVersions = null;
    vinfVersions = null;
    revLinkVersions = null;
    vinfAlternateVersions = null;
    documentVersions = null;

    synchronized (scheduledTasks) {
      scheduledTasks.clear();
    }

  }

  public synchronized static FlagFile getInfoRecordVersions() {
    return infoRecordVersions;
  }

  public synchronized static FlagFile getRevLinkVersions() {
    return revLinkVersions;
  }

  public synchronized static FlagFile getDocumentVersions() {
    return documentVersions;
  }

  public synchronized static Connection getConnection() {
    return connection;
  }

  public synchronized static String getOfflineFolder() {
    return offlineFolder;
  }

  public synchronized static FlagFile getVinfVersions() {
    return vinfVersions;
  }

  public static synchronized FlagFile getVinfAlternateVersions() {
    return vinfAlternateVersions;
  }

  /**
   * Maps every stored hash to its fileversion. The map is empty while the cache is disabled.
   */
  public static Map getFormRules() {
    return queryFormRules( null );
  }

  private static synchronized Map queryFormRules( String hash ) 
  {
    final Map hashVersions = new HashMap();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    
    try {
      if (connection != null) {
        if( hash == null ) {
          statement = connection.prepareStatement( "SELECT hash, fileversion FROM FormRules" );
        } else {
          statement = connection.prepareStatement( "SELECT hash, fileversion FROM FormRules WHERE hash = ?" );
          if( statement != null ) {
            statement.setString( 1, hash );
          }
        }

        if( statement != null ) {
          resultSet = statement.executeQuery();
          while( resultSet != null && resultSet.next() ) {
            hashVersions.put( resultSet.getString( 1 ), resultSet.getString( 2 ) );
          }
        }
      }
    } catch (final Exception ex) {
      AppUtils.logException(ex);
      // On failure, the rows read so far are returned.
      return hashVersions;
    } finally {
      ImageSet.close(resultSet);
      ImageSet.close(statement);
    }

    return hashVersions;
  }

  /**
   * Return the version of the formrule that belongs to the given hash.
   *
   * @param hash formrule hash
   * @return version or null if no such formrule is stored
   *
   */
  public static String getFormRuleVersion( String hash ) {
    final Map hashVersions = queryFormRules( hash );
    return ((String)hashVersions.get( hash ) );
    
  }
  
  /**
   * Returns true if the document versions contain a value for the given id.
   * 
   * @param docId document id to query version for
   * @return true if version of document is known
   */
  public static boolean isVersionKnown(final int docId) {

    FlagFile mappings;

    // A value of -128 is taken as no version stored for the id. A disabled cache gives false.
    if ((mappings = getDocumentVersions()) != null && mappings.getValue(docId) != OfflineUpdater.INVALID) {

      return true;

    }

    return false;

  }

  public static void deleteFiles( int documentId, DocumentFileType... types )
  {
    String path;
    // getOfflineFolder() is null only before the first initialize(), since close() keeps it.
    if( ( path = getOfflineFolder() ) == null ) {
      return;
    }

    File folder = new File( base.RecordFragment.buildRecordPathIn(path, documentId).toString() ).getParentFile();
    File[] allFiles = folder.listFiles( new DocumentTypeFilter( documentId, types ) );

    long deletedSize = 0L;
    for( File file : allFiles ) {
      deletedSize += file.length();
      file.delete();
    }

    // The summed length is subtracted both from the cache settings total and from the document's
    // DocumentFiles row.
    if( deletedSize != 0L ) {
      adjustSize( documentId, deletedSize );
    }
  }

  public static void removeTempSuffix( int documentId, DocumentFileType... types )
  {
    String path;
    if( ( path = getOfflineFolder() ) == null ) {
      return;
    }

    File folder = new File( base.RecordFragment.buildRecordPathIn(path, documentId).toString() ).getParentFile();
    File[] allFiles = folder.listFiles( new TempFileFilter( documentId, types ) );

    for( File file : allFiles ) {
      path = file.getAbsolutePath();
      // TempFileFilter accepts only names ending in .tmp, so this strips that extension, e.g. a
      // name ending body.tmp becomes one ending body.
      int location = path.lastIndexOf( '.' );
      String destination = path.substring( 0, location );
      file.renameTo( new File( destination ) );
    }
  }

  /**
   * Adds to the cache total. A null hash updates DocumentFiles, otherwise FormRules.
   */
  public static void addSize( int documentId, String hash, String fileVersion, long extraSize )
  {
    adjustSize( documentId, hash, fileVersion, extraSize, false );
  }

  private static void adjustSize( int id, long size )
  {
    adjustSize( id, null, null, size, true );
  }

  /**
   * A true subtract subtracts size and false adds it, both on the OfflineCacheSettings and on the row.
   */
  private static void adjustSize( int id, String hash, String fileVersion, long size, boolean subtract )
  {
    OfflineCacheSettings cacheSettings = AppStart.getSession().getSession().getOfflineCacheSettings();
    if( subtract ) {
      cacheSettings.reduceSize( size );
    } else {
      cacheSettings.addSize( size );
    }

    // With no positive id and no hash, only the cache settings total changes.
    if( id <= 0 && hash == null ) {
      return;
    }

    PreparedStatement statement = null;
    try {

      if( hash == null ) {
        // Subtracts or adds the size on the stored document row,
        // or inserts a new row holding only the id and the size
        statement = connection.prepareStatement(
            "INSERT OR REPLACE INTO DocumentFiles SELECT id, fileversion, favorite, system, date, lastuse, document_size" + ( subtract ? " - " : " + " ) + " ?" + " FROM documentfiles WHERE id = ?"
                + " UNION ALL SELECT ?, NULL, NULL, NULL, NULL, NULL, ? LIMIT 1;" );
        if( statement == null ) {
          return;
        }

        // Order: 1 is the size delta, 2 is the id looked up, 3 and 4 are the id and size of a
        // newly inserted row.
        statement.setLong( 1, size );
        statement.setInt( 2, id );
        statement.setInt( 3, id );
        statement.setLong( 4, size );
        statement.executeUpdate();
      } else {
        // Replaces the stored formrule row, or inserts a new row
        // holding the hash, the size and the file version
        statement = connection.prepareStatement(
            "INSERT OR REPLACE INTO FormRules SELECT hash, " + ( subtract ? " - " : " + " ) + " ?" + ", date, lastuse, ?" + " FROM FormRules WHERE hash = ?"
                + " UNION SELECT ?, ?, NULL, NULL, ? LIMIT 1;" );
        if( statement == null ) {
          return;
        }

        statement.setLong( 1, size );
        statement.setString( 2, hash );
        statement.setString( 3, fileVersion );

        statement.setString( 4, hash );
        statement.setLong( 5, size );
        statement.setString( 6, fileVersion );
        statement.executeUpdate();
      }


    } catch( final Exception ex ) {
      AppUtils.logException( ex );
    } finally {
      // Runs even after a failure. Auto commit is off, so the commit also covers any uncommitted
      // work on the shared connection.
      ImageSet.close( statement );
      try {
        connection.commit();
      } catch( final Exception ex ) {
        AppUtils.logException( ex );
      }
    }

  }

  /**
   * Returns megabytes via FileUtils.bytesToMegabytes, or -1 when there is no row, the cache is
   * disabled or the query fails. Throwables that are not exceptions are swallowed and also give
   * -1.
   */
  public static float getDocumentSize( int documentId )
  {
    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try {
      if( connection != null ) {
        statement = connection.prepareStatement( "SELECT document_size FROM DocumentFiles WHERE id = ?;" );
        if( statement != null ) {
          statement.setInt( 1, documentId );
          resultSet = statement.executeQuery();
          if( ( resultSet != null ) && resultSet.next() ) {
            return FileUtils.bytesToMegabytes( resultSet.getInt( 1 ) );
          }
        }
      }
    } catch( final Exception ex ) {
      AppUtils.logException( ex );
    } catch( final Throwable ex ) {
      return -1;
    } finally {
      ImageSet.close( resultSet );
      ImageSet.close( statement );
    }
    return -1;
  }

  /**
   * Pair holds all documents first and favorites second. A SUM over no rows is SQL NULL, which
   * getInt reads as 0. The result is null while disabled or on failure.
   */
  public static Pair getDocumentSizeSummary()
  {
    Pair summary = null;
    Statement statement = null;
    ResultSet resultSet = null;

    try {
      if( connection != null ) {
        statement = connection.createStatement();
        if( ( statement != null )
            && ( ( resultSet = statement.executeQuery( "SELECT " +
                "( SELECT sum( document_size ) FROM DocumentFiles WHERE favorite = 1 ) as favorite, " +
                "sum( document_size ) as all_documents FROM DocumentFiles" ) ) != null )
            && resultSet.next() ) {
          int all = resultSet.getInt( "all_documents" );
          int favorites = resultSet.getInt( "favorite" );
          summary = new Pair( all, favorites );
        }
      }
    } catch( final Exception ex ) {
      AppUtils.logException( ex );
    } catch( final Throwable ex ) {
      return null;
    } finally {
      ImageSet.close( resultSet );
      ImageSet.close( statement );
    }
    return summary;
  }

  /**
   * Integer ids of favorite rows. The set is empty while disabled or on failure.
   */
  public static Set getFavoriteDocumentIds()
  {
    Set result = new HashSet();
    Statement statement = null;
    ResultSet resultSet = null;

    try {
      if( connection != null ) {
        statement = connection.createStatement();
        if( statement != null ) {
          resultSet = statement.executeQuery( "SELECT id FROM DocumentFiles WHERE favorite = 1" );
          while( resultSet.next() ) {
            result.add( resultSet.getInt( 1 ) );
          }
        }
      }
    } catch( final Exception ex ) {
      AppUtils.logException( ex );
    } finally {
      ImageSet.close( resultSet );
      ImageSet.close( statement );
    }
    return result;
  }
  
  /**
   * Decides for a given documentId if _all_ of its component files are present in the document cache or not.
   * 
   * @param documentId document id
   * @return true if the required temporary files are present
   */
  public static boolean isDocumentComplete( int documentId ) 
  {
    // If document body is missing, for sure the record is incomplete:
    if( !hasTempFile( documentId, null, DocumentFileType.BODY ) ) {
      
      AppUtils.logInfo("Document body file is missing: " + documentId );
      
      return false;
    }

    // A form or template, or the current product's document, needs only the body:
    if( JogAdatIdClassifier.isFormOrTemplate( documentId ) || ( documentId == AppConfig.getCurrentProductId() ) ) {

      return true;
    }

    // Otherwise the rows file has to be present:
    if( !hasTempFile( documentId, null, DocumentFileType.ROWS ) ) {
      
      AppUtils.logInfo("Document rows file is missing: " + documentId );
      
      return false;
    }

    return true;

  }

  /**
   * Checks the file with .tmp appended, i.e. a download not yet renamed by removeTempSuffix.
   */
  public static boolean hasTempFile( int documentId, String version, DocumentFileType type ) {
    
    return new File( getFilePath( documentId, version, type ) + TEMP_EXTENSION ).exists();

  }
  
  public static boolean fileExists( int documentId, String version, DocumentFileType type ) {
    
    return new File( getFilePath( documentId, version, type ) ).exists();

  }

  /**
   * Returns null when the final file exists and its stored version equals the VINF version, so
   * nothing needs fetching. REVL files compare the alternate VINF with revlink versions, and other
   * types compare VINF with document versions. A disabled cache has null flag files, so the call
   * ends in the catch and gives null.
   */
  public static String getTempPath( int documentId, String version, DocumentFileType type )
  {
    try {
      String offlineFilePath = getFilePath( documentId, version, type );
      File offlineFile = new File( offlineFilePath );
      if( offlineFile.exists() ) {
        
        FlagFile vinf = type == DocumentFileType.REVL ? OfflineCache.getVinfAlternateVersions(): OfflineCache.getVinfVersions();
        FlagFile documentVersions = type == DocumentFileType.REVL ? OfflineCache.getRevLinkVersions(): OfflineCache.getDocumentVersions();
        
        if( vinf.getValue( documentId ) == documentVersions.getValue( documentId ) ) {
          return null;
        }
      }
      return offlineFilePath + TEMP_EXTENSION;
    } catch( Exception ex ) {
      AppUtils.logException( ex );
    }
    return null;
  }
  
  public static boolean hasFiles( int documentId, DocumentFileType type )
  {
    String path;
    if( ( path = getOfflineFolder() ) == null ) {
      return false;
    }

    File folder = new File( base.RecordFragment.buildRecordPathIn(path, documentId).toString() ).getParentFile();
    // Unlike deleteFiles, a missing folder is handled here, since listFiles then returns null.
    File[] allFiles = folder.listFiles( new SingleTypeFileFilter( documentId, type ) );

    if( ( allFiles == null ) || ( allFiles.length == 0 ) ) {
      return false;
    }

    return true;
  }
  
  /**
   * Record path P, version "3" and BODY give P_3.body, and a null version gives P.body. The result
   * is null when no folder is set.
   */
  public static String getFilePath(int documentId, String version, DocumentFileType type) {

    String path;
    if( ( path = getOfflineFolder() ) == null ) {
      return null;
    }

    return base.RecordFragment.buildRecordPathIn(path, documentId).toString() + (version == null ? "" : "_" + version) + "." + type.getSuffix();

  }

}
