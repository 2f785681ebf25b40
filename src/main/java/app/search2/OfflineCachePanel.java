package app.search2;

import enter.AppStart;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.config.AbstractWorkspace;
import app.config.OfflineCacheSettings;
import app.offline.OfflineCache;

/**
 * The offline cache's page of the settings: enabling, the cache folder, the allowed size (in GB,
 * the slider in whole GB, the field also with a decimal comma) and the update options. Saving
 * stores them in the workspace's OfflineCacheSettings and reopens or closes the offline cache.
 */
final class OfflineCachePanel extends JPanel implements ActionListener {

    /**
     * OfflineCacheSettings.getReserve keeps 20 MB of the disk free.
     */
    private static final float RESERVE_GB = 20F / 1024F;

    private JInternalFrame frame;
    private JDialog dialog;

    String folderPath;
    boolean pathExists;
    float freeSpaceGb;

    final JCheckBox enableCheck = new JCheckBox( "Offline használat engedélyezése" );
    final JTextField pathField = new JTextField( 30 );
    final JButton checkButton = new JButton( "Ellenőrzés" );
    final JSlider cacheSlider = new JSlider( 0, 1, 0 );
    final JTextField sizeField = new JTextField( 6 );
    final JCheckBox onlineOnlyCheck = new JCheckBox( "Csak online használat" );
    final JCheckBox speedCheck = new JCheckBox( "Optimalizálás sebességre" );
    final JCheckBox favoritesCheck = new JCheckBox( "Letöltött kedvencek frissítése" );
    final JLabel spaceLabel = new JLabel( " " );
    final JLabel warningLabel = new JLabel( " " );
    final JButton saveButton = new JButton( "Mentés" );
    final JButton cancelButton = new JButton( "Mégse" );
    final JButton closeButton = new JButton( "Bezárás" );

    /**
     * In the frame the layout is built here; the dialog calls initLayout itself.
     */
    OfflineCachePanel( final FileUtils frame ) {
        super( new GridBagLayout() );
        this.frame = frame;
        initLayout();
    }

    OfflineCachePanel( final JDialog dialog ) {
        super( new GridBagLayout() );
        this.dialog = dialog;
    }

    final void initLayout() {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets( 6, 10, 2, 10 );
        add( enableCheck, c );

        c.gridy++;
        add( new JLabel( "Mentési útvonal:" ), c );
        c.gridy++;
        c.gridwidth = 2;
        add( pathField, c );
        c.gridx = 2;
        c.gridwidth = 1;
        c.weightx = 0;
        add( checkButton, c );

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        c.weightx = 1;
        add( new JLabel( "Engedélyezett tárhely (GB):" ), c );
        c.gridy++;
        c.gridwidth = 2;
        add( cacheSlider, c );
        c.gridx = 2;
        c.gridwidth = 1;
        c.weightx = 0;
        add( sizeField, c );

        c.gridx = 0;
        c.gridwidth = 3;
        c.weightx = 1;
        c.gridy++;
        add( spaceLabel, c );
        c.gridy++;
        add( onlineOnlyCheck, c );
        c.gridy++;
        add( speedCheck, c );
        c.gridy++;
        add( favoritesCheck, c );
        c.gridy++;
        warningLabel.setForeground( Color.RED );
        add( warningLabel, c );

        final JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        buttons.setOpaque( false );
        buttons.add( saveButton );
        buttons.add( cancelButton );
        buttons.add( closeButton );
        c.gridy++;
        add( buttons, c );

        enableCheck.addActionListener( new EnableCheckListener( this ) );
        pathField.addActionListener( new PathTextListener( this ) );
        checkButton.addActionListener( new PathCheckListener( this ) );
        cacheSlider.addMouseMotionListener( new SliderDragListener( this ) );
        cacheSlider.addMouseListener( new SliderReleaseListener( this ) );
        sizeField.addKeyListener( new PathKeyListener( this ) );
        sizeField.addFocusListener( new PathFocusListener( this ) );
        onlineOnlyCheck.addActionListener( new ClearWarningListener( this ) );
        speedCheck.addActionListener( new ClearWarningListener( this ) );
        favoritesCheck.addActionListener( new ClearWarningListener( this ) );
        saveButton.addActionListener( this );
        final OfflineCacheCloseListener closeListener = new OfflineCacheCloseListener( this );
        cancelButton.addActionListener( closeListener );
        closeButton.addActionListener( closeListener );

        loadSettings();
    }

    /**
     * Fills the controls from the stored OfflineCacheSettings. The used size is computed later, on the event
     * thread, through refreshPanel.
     */
    final void loadSettings() {
        final OfflineCacheSettings state = AppStart.getSession().getSession().getOfflineCacheSettings();
        enableCheck.setSelected( state.isEnabled() );
        pathField.setText( state.getPath() );
        folderPath = state.getPath();
        pathExists = FileUtils.directoryExists( folderPath );
        onlineOnlyCheck.setSelected( state.isActive() );
        speedCheck.setSelected( state.isVisible() );
        favoritesCheck.setSelected( state.isAutoClear() );
        updateFreeSpace( folderPath );
        // A limit above the free space is clamped by the slider, and the field then follows it.
        final float sizeGb = state.getLimit() / 1024F;
        cacheSlider.setValue( (int)sizeGb );
        sizeField.setText( formatSize( sizeGb ) );
        updateSpaceLabel();
        updateEnabledState( state.isEnabled() );
        clearWarning();
        SwingUtilities.invokeLater( new RefreshPanelRunnable( this ) );
    }

    /**
     * After a look-and-feel change the controls take the new UI.
     */
    final void refreshLayout() {
        SwingUtilities.updateComponentTreeUI( this );
        revalidate();
        repaint();
    }

    final void refreshPanel() {
        AppStart.getSession().getSession().getOfflineCacheSettings().update();
        updateSpaceInfo();
        revalidate();
        repaint();
    }

    final void updateEnabledState( final boolean enabled ) {
        pathField.setEnabled( enabled );
        checkButton.setEnabled( enabled );
        cacheSlider.setEnabled( enabled );
        sizeField.setEnabled( enabled );
        onlineOnlyCheck.setEnabled( enabled );
        speedCheck.setEnabled( enabled );
        favoritesCheck.setEnabled( enabled );
    }

    final void showWarning( final String message ) {
        // The label is one line, so the line breaks of the message become HTML breaks.
        warningLabel.setText( "<html>" + message.replace( "\n", "<br/>" ) + "</html>" );
    }

    final void clearWarning() {
        warningLabel.setText( " " );
    }

    final void setPathValid( final boolean valid ) {
        pathExists = valid;
        pathField.setForeground( valid ? Color.BLACK : Color.RED );
    }

    /**
     * The cache appends file names to its folder directly, so the folder keeps a trailing
     * separator.
     */
    final void setFolderPath( final String folder ) {
        folderPath = folder.endsWith( File.separator ) ? folder : folder + File.separator;
    }

    /**
     * The slider reaches up to the free space of the folder, at least 1 GB.
     */
    final void updateFreeSpace( final String folder ) {
        freeSpaceGb = FileUtils.bytesToMegabytes( FileUtils.freeSpaceBytes( folder ) ) / 1024F;
        cacheSlider.setMaximum( Math.max( 1, (int)freeSpaceGb ) );
        updateSpaceLabel();
    }

    /**
     * Applies the typed folder, creating its last level when it is missing.
     */
    final void applyPath( final String path ) {
        setPathValid( FileUtils.ensureDirectory( path ) );
        if ( pathExists ) {
            setFolderPath( path );
            updateFreeSpace( path );
        } else showWarning( "A kiválasztott mentési útvonal nem hozható létre!" );
    }

    /**
     * Takes the typed size: the slider follows it and the space is checked.
     */
    final void commitInput() {
        final float size = parseSize( sizeField.getText() );
        if ( size > 0 ) cacheSlider.setValue( (int)size );
        updateSpaceLabel();
        SwingUtilities.invokeLater( new DiskSpaceCheckRunnable( this, false ) );
    }

    final void updateSpaceInfo() {
        updateFreeSpace( folderPath );
    }

    /**
     * The field follows the slider unless it already holds a value within the slider's step, as
     * 0,25 at 0.
     */
    final void updateSpaceLabel() {
        if ( (int)parseSize( sizeField.getText() ) != cacheSlider.getValue() ) sizeField.setText( formatSize( cacheSlider.getValue() ) );
        final OfflineCacheSettings state = AppStart.getSession().getSession().getOfflineCacheSettings();
        spaceLabel.setText( String.format( "Felhasznált: %.1f MB, szabad hely: %.3f GB",
                FileUtils.bytesToMegabytes( state.getSize() ), Math.max( 0F, remainingSpaceGb( freeSpaceGb ) ) ) );
    }

    final float remainingSpaceGb( final float freeGb ) {
        return freeGb - RESERVE_GB;
    }

    /**
     * GB with a decimal comma or point; text that is not a number gives 0.
     */
    final float parseSize( final String text ) {
        try {
            return Float.parseFloat( text.trim().replace( ',', '.' ) );
        } catch ( final NumberFormatException e ) {
            return 0;
        }
    }

    private static String formatSize( final float sizeGb ) {
        return ( sizeGb == (int)sizeGb ) ? String.valueOf( (int)sizeGb ) : String.format( "%.2f", sizeGb ).replace( '.', ',' );
    }

    /**
     * True while the shown folder is not the default common files folder.
     */
    final boolean isUsingCustomFolder() {
        return !FileUtils.commonFilesPath().equals( folderPath );
    }

    final void closePanel() {
        if ( frame != null ) frame.dispose();
        if ( dialog != null ) dialog.dispose();
    }

    /**
     * The save button: stores the settings and reopens the cache from the folder, or closes it
     * when offline use is switched off.
     */
    @Override
    public final void actionPerformed( final ActionEvent e ) {
        clearWarning();
        final boolean enabled = enableCheck.isSelected();
        final float sizeGb = parseSize( sizeField.getText() );
        if ( enabled ) applyPath( pathField.getText() );
        if ( enabled && !pathExists ) {
            return;
        }
        if ( enabled && sizeGb <= 0 ) {
            showWarning( "A beállított tárhely túl alacsony!\nKérem adjon meg nagyobb tárhelyet." );
            return;
        }

        final AbstractWorkspace workspace = AppStart.getSession().getSession();
        final OfflineCacheSettings state = workspace.getOfflineCacheSettings();
        state.setEnabled( enabled );
        state.setPath( folderPath );
        if ( sizeGb > 0 ) state.setLimit( Math.round( sizeGb * 1024F ) );
        state.setActive( onlineOnlyCheck.isSelected() );
        state.setVisible( speedCheck.isSelected() );
        state.setAutoClear( favoritesCheck.isSelected() );
        state.setChecked( enabled && FileUtils.ensureDirectory( folderPath ) );
        workspace.setOfflineCacheSettings( state );

        if ( enabled ) OfflineCache.reset();
        else OfflineCache.disableOfflineCache( null );
        closePanel();
    }
}
