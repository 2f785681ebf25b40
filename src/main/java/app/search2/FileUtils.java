/*
 * An internal frame that hosts the offline-cache settings panel, together with static helpers for
 * the cache folder: unit conversion, folder creation, free-space and size queries, and recursive
 * deletion. The constructor builds the panel, centres a 600x450 frame on the desktop, shows it and
 * adds a taskbar button. Closing goes through the panel because the default close operation does
 * nothing. showDialog puts a new panel in a modal, screen-centred dialog and lays it out with
 * initLayout first.
 */
package app.search2;

import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;

import app.util.AppUtils;

public final class FileUtils extends BaseInternalFrame {
    /**
     * Set by the constructor. OfflineFrameCloseListener reads it to close the frame through the
     * panel.
     */
    OfflineCachePanel panel;

    private static final String TITLE = "Offline beállítások";
    private static String FRAME_NAME = "offline_settings";
    private static String FOLDER_NAME = "commonfiles";

    /**
     * Stored as a float so that the MB/byte conversions below are done in float arithmetic.
     */
    private static final float KILOBYTE = 1024;
    private static int MIN_FREE_GB = 20;
    private static final int THUMBNAIL_SIZE = 256;
    private static final int MAX_CACHE_MB = 5120;
    private static final int MAX_RETRIES = 5;
    private static final int PAGE_SIZE = 64;
    private static final int DEFAULT_BUFFER = (int)KILOBYTE / 2;
    private static final int DEFAULT_TIMEOUT = 10;
    private static final int LIST_ROWS = 19;

    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 450;

    private static int cacheLimitMb = 256;
    private static int MAX_FILES = 1000;

    /**
     * DataFileFilter reads these suffixes, so they decide which files folderSize counts.
     */
    static final String[] DATA_EXTENSIONS = new String[]{ ".dat", ".leg", ".db" };

    private static String SAVE_FOLDER_KEY = "saveFolderPath";
    private static String ENABLE_KEY = "enable";
    private static String CACHE_SIZE_KEY = "cacheSize";
    private static String ONLY_ONLINE_KEY = "onlyOnline";
    private static String OPTIMIZE_SPEED_KEY = "optimizeInSpeed";
    private static String FAVORITES_UPDATE_KEY = "favoritesUpdate";

    public FileUtils() {
        setName( FRAME_NAME );
        setClosable( true );
        setIconifiable( true );
        setFrameIcon( null );
        setResizable( false );
        setFocusable( true );
        setTitle( TITLE );
        // Closing does nothing by default. The listener added at the end of the constructor calls
        // closePanel instead.
        setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

        final MainWindow dc = AppStart.getSession().getDesktop();
        panel = new OfflineCachePanel( this );

        getContentPane().add( panel, BorderLayout.NORTH );
        // The frame is centred within the desktop pane's bounds, unlike showDialog, which centres
        // on the screen.
        setBounds( AppUtils.centerRect( dc.getDesktopPane().getBounds(), DIALOG_WIDTH, DIALOG_HEIGHT ) );
        setVisible( true );

        dc.getTaskBar().addFrameButton( TITLE, this );
        addInternalFrameListener( new OfflineFrameCloseListener( this ) );
    }

    /**
     * Repeats every constructor step. Calling it on a built frame would create a second panel and
     * add another taskbar button and close listener.
     */
    private void initialize() {
        setName( FRAME_NAME );
        setClosable( true );
        setIconifiable( true );
        setFrameIcon( null );
        setResizable( false );
        setFocusable( true );
        setTitle( TITLE );
        setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

        final MainWindow dc = AppStart.getSession().getDesktop();
        panel = new OfflineCachePanel( this );

        getContentPane().add( panel, BorderLayout.NORTH );
        setBounds( AppUtils.centerRect( dc.getDesktopPane().getBounds(), DIALOG_WIDTH, DIALOG_HEIGHT ) );
        setVisible( true );

        dc.getTaskBar().addFrameButton( TITLE, this );
        addInternalFrameListener( new OfflineFrameCloseListener( this ) );
    }

    public final void loadSettings() { panel.loadSettings(); }
    public final void reloadPanel() { panel.refreshLayout(); }

    /**
     * Multiplies by 1024 squared. For example, 2 MB gives 2 * 1048576 = 2097152 bytes. Because the
     * result is a float, very large values lose low-order digits.
     */
    public static float megabytesToBytes( final float mb ) { return mb * (float)Math.pow( KILOBYTE, 2 ); }
    /**
     * Divides by 1024 squared, so 1073741824 bytes gives 1024 MB.
     */
    public static float bytesToMegabytes( final float b ) { return b / (float)Math.pow( KILOBYTE, 2 ); }

    public static String commonFilesPath() {
        // The result always ends in File.separator, so callers can append a file name directly.
        return AppStart.getPaths().getPath( 18 ) + FOLDER_NAME + File.separator;
    }

    /**
     * mkdir creates only the last path element. If a parent is missing, nothing is created and the
     * method returns false. An empty or null path also returns false.
     */
    public static boolean ensureDirectory( final String path ) {
        if ( !AppUtils.isNullOrEmpty( path ) ) {
            final File commonDir = new File( path );
            if ( !commonDir.exists() ) commonDir.mkdir();
            return commonDir.exists();
        }
        return false;
    }

    /**
     * Returns 0 for an empty, null or nonexistent path. Otherwise it returns File.getFreeSpace for
     * the partition holding the path.
     */
    public static long freeSpaceBytes( final String path ) {
        if ( !AppUtils.isNullOrEmpty( path ) ) {
            final File commonDir = new File( path );
            if ( commonDir.exists() ) return commonDir.getFreeSpace();
        }
        return 0;
    }

    /**
     * Only existence is tested, so a path naming a plain file also returns true.
     */
    public static boolean directoryExists( final String path ) {
        if ( !AppUtils.isNullOrEmpty( path ) ) {
            final File commonDir = new File( path );
            if ( commonDir.exists() ) return true;
        }
        return false;
    }

    /**
     * Both zero free space and a missing path come back as -1. For example, 524288 free bytes
     * gives 0.5.
     */
    public static float freeSpaceMegabytes( final String path ) {
        final long freeBytes = freeSpaceBytes( path );
        return ( freeBytes > 0 ) ? bytesToMegabytes( freeBytes ) : -1;
    }

    /**
     * Only files directly inside the folder that match DATA_EXTENSIONS are summed. Subfolders are
     * not descended into.
     */
    public static long folderSize( final String path ) {
        if ( !AppUtils.isNullOrEmpty( path ) ) {
            long ret = 0;
            final File commonDir = new File( path );
            if ( commonDir.exists() ) {
                final File[] filesInFolder = commonDir.listFiles( new DataFileFilter() );
                for ( final File file : filesInFolder ) { if ( file.isFile() ) ret += file.length(); }
            }
            return ret;
        }
        return 0;
    }

    /**
     * Works depth-first. Children are removed before their folder because File.delete removes only
     * empty directories.
     */
    public static void deleteRecursively( final String path ) {
        if ( AppUtils.isNullOrEmpty( path ) ) return;
        final File commonDir = new File( path );
        if ( !commonDir.exists() ) return;

        for ( final File file : commonDir.listFiles() ) {
            if ( file.isFile() ) file.delete();
            else deleteRecursively( file.getAbsolutePath() );
        }
        commonDir.delete();
    }

    /**
     * The dialog is modal, so setVisible blocks the caller until the dialog closes. Its close
     * button does nothing, so the panel itself must dispose it.
     */
    public static void showDialog() {
        final JDialog dialog = new JDialog( (Frame)null, TITLE, true );
        dialog.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
        final OfflineCachePanel offlineSettings = new OfflineCachePanel( dialog );
        offlineSettings.initLayout();
        dialog.add( offlineSettings );
        // Centred on the full screen size, because a dialog with no owner frame has no desktop
        // pane to centre on.
        dialog.setBounds( AppUtils.centerInDimension( Toolkit.getDefaultToolkit().getScreenSize(), DIALOG_WIDTH, DIALOG_HEIGHT ) );
        dialog.setVisible( true );
    }
}
