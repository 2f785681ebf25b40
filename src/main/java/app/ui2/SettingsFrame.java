/*
 * Builds and drives the settings internal frame. The first construction waits for fonts, caches
 * the stored font size index, font name and line spacing, builds every control, and loads the
 * session's ViewSettings into them. Saving collects the controls into a new ViewSettings and
 * stores it on the session. It then applies the changes at once or, when a font value changed,
 * first runs an async task that passes the old settings to onComplete, which calls applySettings.
 * Static fields keep the print options and the cached font state across instances, and the static
 * initialized flag decides whether a new instance builds its controls at all.
 */
package app.ui2;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import app.search2.EntryDialog;
import app.search2.BaseInternalFrame;
import app.search2.MainWindow;
import app.search2.ResultFrame;
import app.search2.SearchFrame;
import app.search2.WelcomeFrame;

import app.ui.FontLoadState;

import app.license.AppState;
import app.license.UiResources;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CompletionCallback;

import app.config.LinkGroup;
import app.config.LinkMode;
import app.config.ViewSettings;

import app.view.DocumentLayout;

import base.LinkType;

import jComponents.ActionCallback;
import jComponents.ProgressSupport;
import jComponents.ScalableIconLabel;
import jComponents.TriStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Implements CompletionCallback so the async font task started in saveSettings can hand the
 * previous settings back through onComplete.
 */
public final class SettingsFrame extends BaseInternalFrame implements CompletionCallback {

	public final static String[] FONT_NAMES = new String[] {"Arial", "Calibri", "Georgia",
			"Tahoma", "Times New Roman", "Verdana", "Open Sans"};

    /**
     * One entry per slider position 0..6. The empty strings leave every other tick without a
     * label; createSliderLabels maps index i to a label for entry i.
     */
    private final static String[] SIZE_LABELS = new String[]{ "Kicsi", "", "Közepes", "", "Nagy", "", "Nagy+"};
	/**
	 * Padding of 1 pixel above and below and 4 pixels left and right. The same instance is shared
	 * by every check box placed by createLinkPanel and createCheckRow.
	 */
	private final static Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 4, 1, 4);

	/**
	 * Set through setFontNames before the first frame is built; initControls fills fontCombo from
	 * it. When it is null or empty, the combo shows a single placeholder and is disabled.
	 */
	private static String []fontNames;
	/**
	 * Cleared after every load and apply, and confirmClose asks before closing only while it is
	 * true; package-private, so other classes in app.ui2 can set it.
	 */
	boolean modified;
	
	/**
	 * The print options live only in these static fields and their accessors; no control in this
	 * frame edits them.
	 */
	private static boolean printTwoColumns;
	private static boolean printTableOfContents;
	private static boolean printPageNumbers;
	private static boolean printFootnotes;
	private static boolean markChangedRows;
	/**
	 * Static guard shared by all instances: the constructor builds and loads controls only while
	 * it is false and then sets it. closeFrame clears it again, so a second instance created while
	 * one is open gets no controls.
	 */
	private static boolean initialized = false;
	
	private static short uiScale;
	/**
	 * Stays -1 until the first construction copies the stored index; saveSettings compares it with
	 * the collected index to choose between the async font path and the direct apply.
	 */
	static short sizeLevel = -1;
	static LineSpacing lineSpacing = LineSpacing.ONE;
	static String fontName = "";
	/**
	 * Loaded from isShowTitles and written back unchanged by collectSettings, so the stored value
	 * survives a save even though no control edits it.
	 */
	static boolean exportFlag;

    private JLabel contentLabel = new ScalableIconLabel("Joganyagok tartalmi beállításai");
    private JLabel otherLabel = new ScalableIconLabel("Egyéb beállítások");
    private JLabel furtherLabel = new ScalableIconLabel("További beállítások");
    private JLabel appearanceLabel = new ScalableIconLabel("Megjelenés");
    private JLabel offlineLabel = new ScalableIconLabel("Offline működés beállításai");
    /**
     * Its tooltip is rebuilt in updateUI from check box images of the current look and feel.
     */
    private JLabel checkboxTipLabel = new ScalableIconLabel("Jelenjenek meg beágyazva a kapcsolódó:", SwingConstants.LEFT, new app.ui.SearchableComboBox("question.png"));
	private JLabel fontSizeLabel = new JLabel("Betűméret");
	private JLabel screenFontLabel = new JLabel("Képernyő betűtípusa");
	private JLabel viewLabel = new JLabel("Kinézet");
	private JLabel showLabel = new JLabel("Jelenjenek meg:");
	private JLabel spacingLabel = new JLabel("Sortávolság");
	private JLabel textStyleLabel = new JLabel("Betű- és háttérszínek");
	private JLabel startupLabel = new JLabel("Kezdőlapon induláskor megjelenített tartalom");
    private JLabel settingsLinkLabel = new JLabel();
    private JButton okButton = new JButton();
    JButton applyButton = new JButton();
    private JButton cancelButton = new JButton();
	JPanel contentPanel = new JPanel(new GridBagLayout());
	/**
	 * Range 0..6 matches the seven SIZE_LABELS positions; the value is the stored font size index.
	 */
	JSlider fontSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 6, 0);
	private Box sizeBox = null;
	JComboBox lineSpacingCombo = new JComboBox<>();
	JComboBox fontCombo = new JComboBox<>();
	JComboBox colorSchemeCombo = new JComboBox<>();
	JComboBox lookAndFeelCombo = new JComboBox<>();
	/**
	 * Items are WelcomeFrame.TAB_TITLES, so the selected index is the startup tab index that is
	 * stored.
	 */
	JComboBox startupCombo = new JComboBox<>(WelcomeFrame.TAB_TITLES);
	JCheckBox showImagesBox = new JCheckBox();
	JCheckBox showTablesBox = new JCheckBox();
	JCheckBox searchPaidBox = new JCheckBox();
	JCheckBox titlesOnlyBox = new JCheckBox();
	JCheckBox showNotesBox = new JCheckBox();
	JCheckBox newWindowBox = new JCheckBox();
	JCheckBox leftTabsBox = new JCheckBox();
	JCheckBox bottomTabsBox = new JCheckBox();
	JCheckBox linkedNewWindowBox = new JCheckBox();
	JCheckBox narrowSpacingBox = new JCheckBox();
	JCheckBox categoryBox = new JCheckBox();
	JCheckBox popupBox = new JCheckBox();
	JCheckBox selectLeftBox = new JCheckBox();
	JCheckBox noteLastBox = new JCheckBox();
	JCheckBox tocHiddenBox = new JCheckBox();
	JCheckBox tocExpandBox = new JCheckBox();
	JCheckBox treeHiddenBox = new JCheckBox();
	JCheckBox doubleClickBox = new JCheckBox();
	JCheckBox historyStartupBox = new JCheckBox();
	JCheckBox greenHighlightBox = new JCheckBox();
	JCheckBox openDocsBox = new JCheckBox();
	JCheckBox synonymsBox = new JCheckBox();
	
	/**
	 * Maps each link type to its TriStateCheckBox in DEFAULT_LINKS iteration order. The insertion
	 * order is kept, so createLinkPanel lays the boxes out in that order and rowBreaks indices
	 * refer to positions in it.
	 */
	LinkedHashMap itemBoxes = new LinkedHashMap<>();
	
	private final static int COLUMN_COUNT = 3;
	private final static int PREVIEW_HEIGHT = 20;
	/**
	 * 11-point plain dialog font. Section titles use twice its size (22 points), and
	 * createCheckRow rows use it for the plain parts of their labels.
	 */
	private final static Font labelFont = UiResources.getDialogPlainFont().deriveFont(11f);
	private final static Font smallFont = UiResources.dialogBoldFont.deriveFont(11f);

    private final static String TITLE = "Beállítások";
    private final static String NAME = "NezetForm";
    /**
     * The %s receives a "#rrggbb" colour string built in updateUI from the look and feel's link
     * colour.
     */
    private final static String LINK_HTML_FORMAT = "<html><b><p style=\"color:%s;white-space: nowrap;text-decoration: underline;\">Tovább az offline beállításokhoz</p></b></html>";
    /**
     * Holds the indices of link boxes that must begin a new grid row in createLinkPanel.
     */
    private final static HashSet rowBreaks = new RowBreakSet();
    
    public SettingsFrame() {        
        try {
        	setName(NAME);
        	
            // Everything below, including building the controls, is skipped while another instance
            // has left initialized set.
            if (!initialized) {
            	FontLoadState.waitForFonts();

            	// The three font values are cached before the controls exist; saveSettings later
            	// compares the collected values against these copies.
            	ViewSettings settings = AppStart.getSession().getSession().getProject();
            	sizeLevel = settings.getFontSizeIndex();
            	fontName = settings.getFontName();
            	lineSpacing = settings.getLineSpacing();
            	initControls();

            	initialized = true;

            	try {
            		// loadSettings calls setSelected on controls whose listeners are already
            		// attached. The modified flag and the Apply button are therefore reset
            		// afterwards, so the freshly loaded form counts as unchanged.
            		loadSettings();
            		modified = false;
            		applyButton.setEnabled(false);            		
            	}
            	catch (Exception e) {
                	// A failed load replaces the session's settings with a new ViewSettings; the
                	// form keeps whatever states were set before the failure.
                	AppStart.getSession().getSession().setProject(new ViewSettings(), false);
            		e.printStackTrace();
            	} 
            	
                AppStart.getSession().getDesktop().getTaskBar().addFrameButton(getTitle(), this);
            }
        }
        catch (Exception ex) {
            // Any failure while building is only printed, and the frame stays as far as it got.
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void updateUI() {
    	if (okButton != null) {
    		// A null background counts as unset, so super.updateUI installs the new look and
    		// feel's default before the custom colour is applied below.
    		okButton.setBackground(null);
    	}
    	super.updateUI();
    	
    	// A new look and feel installs its own renderer. That renderer gets wrapped, unless it is
    	// already a FontFamilyCellRenderer, so the wrapper never nests inside itself; a missing
    	// renderer is replaced by a wrapped DefaultListCellRenderer.
    	if (fontCombo != null) {
    		if (fontCombo.getRenderer() == null) {
    			fontCombo.setRenderer(new FontFamilyCellRenderer(this, new DefaultListCellRenderer()));
    		}
    		else if (!(fontCombo.getRenderer() instanceof FontFamilyCellRenderer)) {
    			fontCombo.setRenderer(new FontFamilyCellRenderer(this, fontCombo.getRenderer())); 
    		}
    	}
    	
    	if (colorSchemeCombo != null) {
    		if (colorSchemeCombo.getRenderer() == null) {
    			colorSchemeCombo.setRenderer(new ColorCellRenderer(this, new DefaultListCellRenderer()));
    		}
    		else if (!(colorSchemeCombo.getRenderer() instanceof ColorCellRenderer)) {
    			colorSchemeCombo.setRenderer(new ColorCellRenderer(this, colorSchemeCombo.getRenderer())); 
    		}
    	}
    	
    	if (checkboxTipLabel != null) {
            // The icon paths come from the look-and-feel class's package. For a class in package
            // a.b.c the loader looks for a/b/c/checkboxTransition.png; a missing resource gives a
            // null URL, which the concatenation embeds as text.
            Package package_ = UIManager.getLookAndFeel().getClass().getPackage();
            String packageName = package_.getName().replace('.', '/');
            ClassLoader loader = getClass().getClassLoader(); 
            URL transitionIconUrl = loader.getResource(packageName + "/checkboxTransition.png");
            URL selectedIconUrl = loader.getResource(packageName + "/checkboxSelected.png");
            
            checkboxTipLabel.setToolTipText("<html>A jelölőnégyzet <img src=\"" + transitionIconUrl + "\"> állapotában csak a címek kerülnek beágyazásra, " +
              "<img src=\"" + selectedIconUrl + "\"> állapotában pedig a címek és a szövegsorok is. ");
    	}
    	
    	// Reused for each of the three optional colour lookups below; a null lookup leaves that
    	// component's colour as it is.
    	Color foreground;

    	if (okButton != null && (foreground = UiResources.getColor("mainButtonBackground")) != null) {
    		okButton.setBackground(foreground);
    	}
    	
    	if (settingsLinkLabel != null && (foreground = UiResources.getColor("settingsHtmlLinkForeground")) != null) {
    		// getRGB returns ARGB, and substring(2) drops the alpha digits of the hex string:
    		// opaque red 0xFFFF0000 gives "ffff0000", then "ff0000" and "#ff0000".
    		settingsLinkLabel.setText(String.format(LINK_HTML_FORMAT, "#" + Integer.toHexString(foreground.getRGB()).substring(2)));
    	}
    	
    	// Only contentLabel is null-checked because the five section labels are initialized
    	// together.
    	if (contentLabel != null && (foreground = UiResources.getColor("settingsTitleLabelForeground")) != null) {
    		contentLabel.setForeground(foreground);
    		otherLabel.setForeground(foreground);
    		furtherLabel.setForeground(foreground);
    		appearanceLabel.setForeground(foreground);
    		offlineLabel.setForeground(foreground);
    	}
    	
    	// Fonts and colours change the preferred size, so the frame is resized to it, since it is
    	// not resizable.
    	setSize(getPreferredSize());
    	validate();
    }

    /**
     * Rebuilds the embedding tooltip from the current look and feel's check box images, the same
     * way updateUI does.
     */
    private void updateToolTip() {
        Package package_ = UIManager.getLookAndFeel().getClass().getPackage();
        String packageName = package_.getName().replace('.', '/');
        ClassLoader loader = getClass().getClassLoader(); 
        URL transitionIconUrl = loader.getResource(packageName + "/checkboxTransition.png");
        URL selectedIconUrl = loader.getResource(packageName + "/checkboxSelected.png");
        
        checkboxTipLabel.setToolTipText("<html>A jelölőnégyzet <img src=\"" + transitionIconUrl + "\"> állapotában csak a címek kerülnek beágyazásra, " +
          "<img src=\"" + selectedIconUrl + "\"> állapotában pedig a címek és a szövegsorok is. ");
    }
    
	/**
	 * Wraps the font combo's renderer in FontFamilyCellRenderer unless it is already wrapped,
	 * using the same rule as updateUI.
	 */
	private void installFontRenderer() {
		if (fontCombo.getRenderer() == null) {
			fontCombo.setRenderer(new FontFamilyCellRenderer(this, new DefaultListCellRenderer()));
		}
		else if (!(fontCombo.getRenderer() instanceof FontFamilyCellRenderer)) {
			fontCombo.setRenderer(new FontFamilyCellRenderer(this, fontCombo.getRenderer())); 
		}		
	}
	
	/**
	 * Reads the same field as isPrintFootnotes.
	 */
	public static boolean getPrintFootnotes() {
		return printFootnotes;
	}
	
	public static boolean isPrintTwoColumns() {
		return printTwoColumns;
	}
	public static void setPrintTwoColumns(boolean printTwoColumns) {
		SettingsFrame.printTwoColumns = printTwoColumns;
	}
	
	public static boolean isPrintTableOfContents() {
		return printTableOfContents;
	}
	public static void setPrintTableOfContents(boolean printTableOfContents) {
		SettingsFrame.printTableOfContents = printTableOfContents;
	}

	public static short getUiScale() {
		return uiScale;
	}

	private static void setUiScale(short uiScale) {
		SettingsFrame.uiScale = uiScale;
	}

	public static boolean isPrintPageNumbers() {
		return printPageNumbers;
	}

	public static void setPrintPageNumbers(boolean printPageNumbers) {
		SettingsFrame.printPageNumbers = printPageNumbers;
	}

	public static boolean isPrintFootnotes() {
		return printFootnotes;
	}

	public static void setPrintFootnotes(boolean printFootnotes) {
		SettingsFrame.printFootnotes = printFootnotes;
	}

	public static boolean isMarkChangedRows() {
		return markChangedRows;
	}

	public static void setMarkChangedRows(boolean markChangedRows) {
		SettingsFrame.markChangedRows = markChangedRows;
	}
	
    private static short getSizeLevel() {
	    return sizeLevel;
	}
	
	private static void setSizeLevel(short sizeLevel) {
	    SettingsFrame.sizeLevel = sizeLevel;
	}
	
    private static boolean isExportFlag() {
    	return exportFlag;
    }
    private static void setExportFlag(boolean exportFlag) {
    	SettingsFrame.exportFlag = exportFlag;
    } 
    /**
     * The array is stored as given; it has to be set before the first frame builds its font combo.
     */
    public static void setFontNames(String[] fontNames) {
		SettingsFrame.fontNames = fontNames;
	}

	public static String[] getFontNames() {
		return fontNames;
	}
		
	/**
	 * Builds and wires every control once. The close button does nothing by itself, so closing
	 * goes through the internal frame listener added below and closeFrame.
	 */
	private void initControls() {
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setClosable(true);
		setIconifiable(true);
		setFrameIcon(null);
		setResizable(false);
		setTitle(TITLE);
		checkboxTipLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		checkboxTipLabel.setFont(smallFont);
		checkboxTipLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// One listener instance serves most check boxes and combos; the lineSpacing and font
		// combos get their own instances.
		OptionsToggleListener toggleListener = new OptionsToggleListener(this); //Shared item listener of the option controls
		Font normalFont = new Font("SansSerif", Font.PLAIN, 11);
		
		//Section titles use a doubled font size
		Font plainFont = (labelFont);
		// Shifting the size left by one doubles it, so the 11-point label font becomes 22 points
		// for the five section titles.
		Font computedFont = new Font(plainFont.getName(), plainFont.getStyle(), plainFont.getSize() << 1);
		contentLabel.setFont(computedFont);
		otherLabel.setFont(computedFont);
		furtherLabel.setFont(computedFont);
		appearanceLabel.setFont(computedFont);
		offlineLabel.setFont(computedFont);
		
		//Add listeners and change fonts
		linkedNewWindowBox.setFont(normalFont);
		linkedNewWindowBox.addItemListener(toggleListener);
		searchPaidBox.setFont(normalFont);
		searchPaidBox.addItemListener(toggleListener);
		titlesOnlyBox.setFont(normalFont);
		titlesOnlyBox.addItemListener(toggleListener);
        fontSizeSlider.setFont(normalFont);
        fontSizeSlider.setSnapToTicks(true);
        fontSizeSlider.setPaintTicks(true);
        fontSizeSlider.setPaintLabels(true);
        fontSizeSlider.setMajorTickSpacing(1);
        fontSizeSlider.addChangeListener(new OptionsChangeListener(this));
        // The label table holds one JLabel per position 0..6, built with the same font as the
        // slider.
        fontSizeSlider.setLabelTable(createSliderLabels(normalFont));
        fontSizeSlider.updateUI();
        fontSizeSlider.addMouseListener(new OptionsSliderClickListener(this));
		newWindowBox.setFont(normalFont);
		newWindowBox.addItemListener(toggleListener);
		leftTabsBox.setFont(normalFont);
		leftTabsBox.addItemListener(toggleListener);
		bottomTabsBox.setFont(normalFont);
		bottomTabsBox.addItemListener(toggleListener);
		// Groups the two tab-placement boxes so only one of them can be selected; collectSettings
		// maps neither being selected to placement 1.
		ButtonGroup buttonGroup = new OptionsRadioGroup(this);
		buttonGroup.add(leftTabsBox);
		buttonGroup.add(bottomTabsBox);
		narrowSpacingBox.setFont(normalFont);
		narrowSpacingBox.addItemListener(toggleListener);
		categoryBox.setFont(normalFont);
		categoryBox.addItemListener(toggleListener);
		selectLeftBox.setFont(normalFont);
		selectLeftBox.addItemListener(toggleListener);
		noteLastBox.setFont(normalFont);
		noteLastBox.addItemListener(toggleListener);
		greenHighlightBox.setFont(normalFont);
		greenHighlightBox.addItemListener(toggleListener);
		tocHiddenBox.setFont(normalFont);
		tocHiddenBox.addItemListener(toggleListener);
		tocExpandBox.setFont(normalFont);
		tocExpandBox.addItemListener(toggleListener);
        popupBox.setFont(normalFont);
		popupBox.addItemListener(toggleListener);
		doubleClickBox.setFont(normalFont);
		doubleClickBox.addItemListener(toggleListener);
		historyStartupBox.setFont(normalFont);
		historyStartupBox.addItemListener(toggleListener);
		treeHiddenBox.setFont(normalFont);
		treeHiddenBox.addItemListener(toggleListener);
		openDocsBox.setFont(normalFont);
		openDocsBox.addItemListener(toggleListener);
		synonymsBox.setFont(normalFont);
		synonymsBox.addItemListener(toggleListener);
		settingsLinkLabel.setFont(normalFont);
		settingsLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		settingsLinkLabel.addMouseListener(new OfflineSettingsClickListener());
		// Link boxes are disabled when AppState.getModeByte() returns 2.
		final boolean enabled = AppState.getModeByte() != 2;
		
		// One TriStateCheckBox per DEFAULT_LINKS entry, keyed by its LinkType and labelled with
		// the group's label.
		for (Iterator it = ViewSettings.DEFAULT_LINKS.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			LinkGroup group = (LinkGroup) entry.getValue();
			TriStateCheckBox item = new TriStateCheckBox(group.getLabel());
			item.setFont(normalFont);
			item.addItemListener(toggleListener);
			item.setEnabled(enabled);
			itemBoxes.put(entry.getKey(), item);
		}

		// Both keys must be present in DEFAULT_LINKS, since a missing key yields null here. The
		// two boxes get listeners that tie each one's state to the other, in addition to the
		// shared toggle listener.
		final TriStateCheckBox hg = (TriStateCheckBox)itemBoxes.get(LinkType.REVERSE_BH_LINK); 
		final TriStateCheckBox pg = (TriStateCheckBox)itemBoxes.get(LinkType.REVERSE_PRECEDENT_LINK);
		hg.addItemListener(new OptionsLinkedToggleListener(this, hg, pg));
		pg.addItemListener(new ExclusiveCheckListener(this, pg, hg));
		okButton.setMinimumSize(new Dimension(100, 21));
		okButton.setText("OK");
		okButton.addActionListener(new SettingsOkListener(this));
		addInternalFrameListener(new InternalFrameCloseListener(this));
		showImagesBox.setFont(new Font("Dialog", Font.PLAIN, 11));
		showImagesBox.setOpaque(false);
		// These starting states are overwritten by loadSettings right after initControls.
		showImagesBox.setSelected(true);
		showImagesBox.setEnabled(true);
		showImagesBox.setText("a képek");
		showImagesBox.addItemListener(toggleListener);
		showTablesBox.setText("a táblázatok");
		showTablesBox.addItemListener(toggleListener);
		showTablesBox.setFont(new Font("Dialog", Font.PLAIN, 11));
		showTablesBox.setOpaque(false);
		showTablesBox.setSelected(true);
		showTablesBox.setEnabled(true);
		applyButton.setText("Alkalmaz");
		applyButton.addActionListener(new ApplyButtonListener(this));        
		cancelButton.setText("Mégsem");
		// Cancel shares the action bound to the Escape key below.
		cancelButton.addActionListener(new EscapeKeyAction(this));        

		showNotesBox.setFont(new Font("Dialog", Font.PLAIN, 11));
		showNotesBox.setOpaque(false);
		showNotesBox.setText("a megjegyzések");
		showNotesBox.addItemListener(toggleListener);
		fontSizeLabel.setFont(smallFont);
		spacingLabel.setFont(smallFont);
		
		// Three columns on one GridBagConstraints that is reused throughout, so any field not
		// reassigned carries over. Column 0 holds display, separator and offline; column 1 holds
		// links, separator, other settings and buttons; column 2 holds further settings over five
		// rows.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		//First add Display panel...
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(20, 40, 10, 30);
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;	
		contentPanel.add(createDisplayPanel(), gridBagConstraints);
		//Add separator under Display
		gridBagConstraints.insets = new Insets(10, 40, 10, 30);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridheight = 1;
		contentPanel.add(new JSeparator(SwingConstants.HORIZONTAL), gridBagConstraints);
		//Add offline panel (link to configure offline settings)
		gridBagConstraints.insets = new Insets(0, 40, 10, 30);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		contentPanel.add(this.createOfflinePanel(), gridBagConstraints);
		//Add Links panel
		gridBagConstraints.insets = new Insets(20, 20, 10, 30);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		contentPanel.add(createLinkPanel(), gridBagConstraints);
		//Add separator under this panel
		gridBagConstraints.insets = new Insets(10, 20, 0, 30);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		contentPanel.add(new JSeparator(SwingConstants.HORIZONTAL), gridBagConstraints);
		//Add Other settings panel
		gridBagConstraints.insets = new Insets(10, 20, 20, 30);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 3;
		// createLinksPanel builds the other-settings section, which is distinct from
		// createLinkPanel above.
		contentPanel.add(createLinksPanel(), gridBagConstraints);
		//Add Save/Apply/Cancel
		gridBagConstraints.insets = new Insets(0, 20, 20, 20);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridheight = 1;
		// The buttons sit at the bottom of their cell; the anchor is set back to NORTH for the
		// next panel.
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		contentPanel.add(createButtonPanel(null) , gridBagConstraints);
		//Add Further settings panel
		gridBagConstraints.insets = new Insets(20, 20, 10, 30);
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;	
		gridBagConstraints.gridheight = 5;
		contentPanel.add(createOpenPanel(), gridBagConstraints);		

		screenFontLabel.setFont(smallFont);

		// A name that is already present, such as a family listed twice, is added only once.
		// withDefaultLabel marks the default family so that fontNameOf can recognise it later.
		if (fontNames != null && fontNames.length != 0) {
			for (String name : fontNames) {
				String label = withDefaultLabel(name);
				if (((DefaultComboBoxModel)fontCombo.getModel()).getIndexOf(label) == -1) {
					fontCombo.addItem(label);
				}
			}
			
			// Added after the items, because adding the first item to an empty combo selects it
			// and would otherwise fire this listener.
			fontCombo.addItemListener(new OptionsToggleListener(this));
		}
		else {
			fontCombo.addItem("Nincs elérhető betűtípus!");
			fontCombo.setEnabled(false);
		}
		
		textStyleLabel.setFont(smallFont);
		// loadSettings selects a scheme by building ColorScheme(0, background, foreground), so the
		// second and third arguments here are the background and foreground indices it is matched
		// against.
		colorSchemeCombo.addItem(new ColorScheme(1, 0, 0));
		colorSchemeCombo.addItem(new ColorScheme(2, 3, 3));
		colorSchemeCombo.addItem(new ColorScheme(3, 1, 0));
		colorSchemeCombo.addItem(new ColorScheme(4, 2, 0));
		colorSchemeCombo.addItem(new ColorScheme(5, 0, 1));
		colorSchemeCombo.addItem(new ColorScheme(6, 1, 1));
		colorSchemeCombo.addItem(new ColorScheme(7, 2, 1));
		colorSchemeCombo.addItem(new ColorScheme(8, 0, 2));
		colorSchemeCombo.addItem(new ColorScheme(9, 1, 2));
		colorSchemeCombo.addItem(new ColorScheme(10, 2, 2));
		
		colorSchemeCombo.addItemListener(toggleListener);
		lookAndFeelCombo.addItemListener(toggleListener);
		startupLabel.setFont(smallFont);
		startupCombo.addItemListener(toggleListener);
		contentPanel.setFont(labelFont);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
        // WHEN_IN_FOCUSED_WINDOW lets Escape trigger the cancel action from any focused control
        // inside the frame.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", new EscapeKeyAction(this));
        // Runs once the fields exist, so the renderers, tooltip, colours and frame size are set up
        // now.
        this.updateUI();
	}
	
	/**
	 * Lays the link boxes out COLUMN_COUNT wide. A row wraps when gridx reaches 3 or the index is
	 * in rowBreaks, and the last box of a row stretches to the right edge. With five boxes and no
	 * breaks, boxes 0 to 2 fill one row, box 3 starts the next at column 0, and box 4, the last,
	 * gets gridwidth 3 - 1 = 2.
	 */
	private JPanel createLinkPanel() {
		JPanel linkPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = COLUMN_COUNT;
		linkPanel.add(contentLabel, constraints);
		constraints.gridy++;
		linkPanel.add(checkboxTipLabel,constraints);
		constraints.gridy++;		
		// The array follows the map's insertion order, which the rowBreaks indices rely on.
		TriStateCheckBox[] items = (TriStateCheckBox[])itemBoxes.values().toArray(new TriStateCheckBox[itemBoxes.size()]);
		constraints.gridwidth = 1;	

		for (int i = 0; i < items.length; i++) {
			if (constraints.gridx == COLUMN_COUNT || rowBreaks.contains(i)) {
				constraints.gridx = 0;
				constraints.gridy++;
			}
			
			if (i == items.length - 1 || rowBreaks.contains(i + 1)) {
				constraints.weightx = 0;
				constraints.gridwidth = COLUMN_COUNT - constraints.gridx; 
			}
			else {
				constraints.gridwidth = 1;
			}
			items[i].setBorder(EMPTY_BORDER);
			linkPanel.add(items[i], constraints);
			constraints.gridx++;
		}

		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.gridwidth = COLUMN_COUNT;
		// gridy advances here and again below, so one grid row stays empty before the show label.
		constraints.gridy++;
		
		showLabel.setFont(smallFont);		
		constraints.gridy++;		
		linkPanel.add(showLabel, constraints);
		constraints.gridy++;		
		constraints.weightx = 0.5;
		constraints.gridwidth = 1;
		showNotesBox.setBorder(EMPTY_BORDER);
		// The notes, tables and images boxes share one row in columns 0, 1 and 2.
		linkPanel.add(showNotesBox, constraints);
		constraints.gridx++;
		showTablesBox.setBorder(EMPTY_BORDER);
		linkPanel.add(showTablesBox, constraints);
		constraints.gridx++;
		showImagesBox.setBorder(EMPTY_BORDER);
		linkPanel.add(showImagesBox, constraints);
		return linkPanel;
	}
	
	/**
	 * Each row is built unselected; loadSettings sets the real states afterwards.
	 */
	private JPanel createOpenPanel() {
		JPanel openPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx = 0;
		constraints.gridy = 0;
		openPanel.add(furtherLabel, constraints);
		constraints.gridy++;
		
		Font plainFont = labelFont;
		Font boldFont = smallFont;
		openPanel.add(createCheckRow(openDocsBox, false, 
		        new FontLabel("Dokumentumok", boldFont), new FontLabel(" megnyitása", plainFont),
		        new FontLabel(" lépcsőzetesen", boldFont)), constraints);
		constraints.gridy++;				
		openPanel.add(createCheckRow(leftTabsBox, false, new FontLabel("Dokumentum-fülek", boldFont),
		        new FontLabel(" a bal oldalon", plainFont)), constraints);
		constraints.gridy++;
		openPanel.add(createCheckRow(bottomTabsBox, false, new FontLabel("Dokumentum-fülek", boldFont),
		        new FontLabel(" alul", plainFont)), constraints);
		constraints.gridy++;
		openPanel.add(createCheckRow(narrowSpacingBox, false,
		        new FontLabel("Keskeny tördelés", boldFont)), constraints);
		constraints.gridy++;
		openPanel.add(createCheckRow(selectLeftBox, false,
                new FontLabel("Kijelölés bal egérgomb", boldFont), new FontLabel(" egy kattintására", plainFont)), constraints);
        constraints.gridy++;
        openPanel.add(createCheckRow(noteLastBox, false, new FontLabel("Lábjegyzetekből", boldFont),
                new FontLabel(" csak a legutolsó mutatása", plainFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(tocHiddenBox, false, new FontLabel("Tartalomjegyzék", boldFont),
                new FontLabel(" rejtve", plainFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(tocExpandBox, false, new FontLabel("Tartalomjegyzék", boldFont),
                new FontLabel(" legalsó szintig lenyitva", plainFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(treeHiddenBox, false,
                new FontLabel("Tartalmi fa (Adatbázisok)", boldFont), new FontLabel(" rejtve", plainFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(popupBox, false, new FontLabel("Felbukkanó sávok", boldFont),
                new FontLabel(" nyíljanak a szövegre", plainFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(doubleClickBox, false, new FontLabel("Címsoron duplaklikk", boldFont),
                new FontLabel(" címsorokat mutat", plainFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(historyStartupBox, false, new FontLabel("Indításkor ", plainFont),
                new FontLabel("rákérdezés előzmények megnyitására", boldFont)), constraints);
        constraints.gridy++;        
        openPanel.add(createCheckRow(greenHighlightBox, false, new FontLabel("Zöld kiemelés ", boldFont),
                new FontLabel("keresősávokon", plainFont)), constraints);
        constraints.gridy++;
        // The synonyms row is shown only when synonym search is enabled, but synonymsBox is still
        // loaded and collected either way.
        if (!AppConfig.isSynonymSearchDisabled()) {
            openPanel.add(createCheckRow(synonymsBox, false, new FontLabel("Szinonimák/elírások ", boldFont),
                    new FontLabel("automatikus ajánlása ", plainFont)), constraints);
            constraints.gridy++;
        }
        return openPanel;
	}
	
	private JPanel createLinksPanel() {
		JPanel linksPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		linksPanel.add(otherLabel, constraints);
		constraints.gridy++;
		Font plainFont = labelFont;
		Font boldFont = smallFont;
		linksPanel.add(createCheckRow(linkedNewWindowBox, false, new FontLabel("Kapcsolódó anyagok", boldFont),
		        new FontLabel(" külön ablakba nyíljanak", plainFont)), constraints);
		constraints.gridy++;
		linksPanel.add(createCheckRow(searchPaidBox, false, new FontLabel("Keresés", boldFont),
		        new FontLabel(" csak az", plainFont), new FontLabel(" előfizetett dokumentumokban", boldFont)),
		        constraints);
		constraints.gridy++;
		linksPanel.add(createCheckRow(categoryBox, false, new FontLabel("Kategóriaválasztás", boldFont),
		        new FontLabel(" találati lista megjelenésekor", plainFont)), constraints);
		constraints.gridy++;
		linksPanel.add(createCheckRow(titlesOnlyBox, false, new FontLabel("Találatoknak", boldFont),
		        new FontLabel(" csak a címe jelenjen meg", plainFont)), constraints);
		constraints.gridy++;
		// The true here is replaced by the stored value when loadSettings runs.
		linksPanel.add(createCheckRow(newWindowBox, true, new FontLabel("Dokumentum", boldFont),
		        new FontLabel(" mindig", plainFont), new FontLabel(" új ablakban", boldFont),
		        new FontLabel(" nyíljon meg", plainFont)), constraints);
		return linksPanel;
	}
	
	private JPanel createDisplayPanel() {
		JPanel displayPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx = 0;
		constraints.gridy = 0;
		displayPanel.add(appearanceLabel, constraints);
		constraints.gridy++;
		// A component has only one parent, so adding fontSizeLabel to sliderPanel takes it back
		// out of sizeBox. The label therefore ends up first in sliderPanel, followed by sizeBox
		// holding the strut and the slider.
		JPanel sliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sizeBox = Box.createHorizontalBox();
		sizeBox.add(fontSizeLabel);
		sizeBox.add(Box.createHorizontalStrut(20));
		sizeBox.add(fontSizeSlider);
		sliderPanel.add(fontSizeLabel);
		sliderPanel.add(sizeBox);
		displayPanel.add(sliderPanel, constraints);
		
		// The combo holds labels rather than enum values; collectSettings turns the selected label
		// back into a LineSpacing with LineSpacing.find.
		for (LineSpacing unit: LineSpacing.values()) {
			lineSpacingCombo.addItem(unit.getLabel());
		}

		// Added after filling the combo, so its automatic first selection does not fire the
		// listener.
		lineSpacingCombo.addItemListener(new OptionsToggleListener(this));
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(spacingLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(lineSpacingCombo, constraints);
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(screenFontLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(fontCombo, constraints);
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(textStyleLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(colorSchemeCombo, constraints);
		constraints.insets = new Insets(8, 0, 0, 0);
		// Outside developer mode the look-and-feel combo stays empty, so collectSettings finds no
		// selection and keeps the stored class name.
		if (AppState.isDeveloperMode()) {
		    // Three bundled look-and-feel options come first, followed by every look and feel
		    // installed in UIManager.
		    lookAndFeelCombo.addItem(new LookAndFeelOption(KodexLookAndFeel.getKodexTitle(), KodexLookAndFeel.class.getName()));
            lookAndFeelCombo.addItem(new LookAndFeelOption(hu.beltelix.hvgorac.flat.KodexLookAndFeel.getDisplayName(), hu.beltelix.hvgorac.flat.KodexLookAndFeel.class.getName()));
            lookAndFeelCombo.addItem(new LookAndFeelOption(hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.getDisplayName(), hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.class.getName()));
            
            for (UIManager.LookAndFeelInfo laf: UIManager.getInstalledLookAndFeels()) {
                lookAndFeelCombo.addItem(new LookAndFeelOption(laf));
            }
		    
            viewLabel.setFont(smallFont);
            constraints.gridy++;
            displayPanel.add(viewLabel,constraints);
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.gridy++;
            displayPanel.add(lookAndFeelCombo, constraints);
		}
		
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(startupLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		displayPanel.add(startupCombo, constraints);		
		return displayPanel;
	}
    
    /**
     * Holds the offline title and the link label that initControls set up with a hand cursor and a
     * click listener.
     */
    private JPanel createOfflinePanel() {
		JPanel offlinePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		offlinePanel.add(offlineLabel, constraints);
		constraints.gridy++;
		offlinePanel.add(settingsLinkLabel, constraints);
		return offlinePanel;
	}
    
    private JPanel createButtonPanel(Dimension preferredSize) {
    	JPanel buttonPanelRoot = new JPanel(new GridBagLayout());
    	GridBagConstraints constraints = new GridBagConstraints();
    	constraints.fill = GridBagConstraints.NONE;
    	constraints.anchor = GridBagConstraints.NORTHWEST;
    	constraints.insets = new Insets(8, 0, 0, 0);
    	constraints.weightx = 1;
    	constraints.gridx = 0;
    	constraints.gridy = 0;

		// All three buttons get the widest preferred width: widths of 60, 75 and 90 give 90 for
		// each.
		int preferredWidth = Math.max(Math.max(okButton.getPreferredSize().width, cancelButton.getPreferredSize().width), applyButton.getPreferredSize().width);
		
		//Set these widths for all three buttons...
		okButton.setPreferredSize(new Dimension(preferredWidth, okButton.getPreferredSize().height));
		cancelButton.setPreferredSize(new Dimension(preferredWidth, cancelButton.getPreferredSize().height));
		applyButton.setPreferredSize(new Dimension(preferredWidth, applyButton.getPreferredSize().height));
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		constraints.gridwidth = 1;
		constraints.weightx = 0.3;
		constraints.gridy = 0;
		buttonPanel.add(okButton, constraints);
		constraints.insets = new Insets(8, 8, 0, 0);
		constraints.gridx++;
		buttonPanel.add(cancelButton, constraints);
		constraints.gridx++;
		buttonPanel.add(applyButton, constraints);
        
		JPanel result = new JPanel(new BorderLayout());
	    result.add(buttonPanelRoot, BorderLayout.NORTH);
	    result.add(buttonPanel, BorderLayout.SOUTH);
    	return result;
    }
    
    /**
     * Builds one row: the check box followed by any non-null labels. A click on the row panel is
     * handled by a listener bound to this check box.
     */
    private JPanel createCheckRow(JCheckBox checkBox, boolean selected, FontLabel... rowLabels) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        checkBox.setBorder(EMPTY_BORDER);
        rowPanel.add(checkBox);
        checkBox.setSelected(selected);
        
        if (rowLabels != null) {
            for (FontLabel label : rowLabels) {
                if (label != null) {
                    rowPanel.add(label);
                }
            }
        }
        
        rowPanel.addMouseListener(new CheckRowMouseListener(this, checkBox));
        return rowPanel;
    }

    /**
     * Returns true when there is no active document or it can close. For a law document with
     * entries it returns false and shows a message when any link box is selected; selected marks
     * the embedded-row mode, so a box in the title-only state does not block.
     */
    final boolean confirmComparison() {
        DocumentFrame f = AppStart.getSession().getActiveDocument();

        if ((f == null) || f.canClose()) {
            return true;
        }

        boolean selected = false;

        if ((f != null) && (f.getFrameType() == DocFrameType.LAW_DOCFRAME)
                && (f.getDocLoader().getDocument().getEntries() != null)) {
			for (Object value : itemBoxes.values()) {
				TriStateCheckBox box = (TriStateCheckBox) value;

				if (box.isSelected()) {
					selected = true;

					break;
				}
			}

            if (selected) {
                AppUtils.showInfoMessage(f,
                        "Csak kapcsolódó anyagok megjelenítése\nnélkül van lehetősége az összehasonlításra.");

                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns at the first box in the embedded-row state, using the same test as the loop in
     * confirmComparison.
     */
    private boolean anyItemSelected() {
		for (Object value : itemBoxes.values()) {
			TriStateCheckBox box = (TriStateCheckBox) value;

			if (box.isSelected()) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Disables the buttons and focus, collects and stores the settings, then applies them either
     * at once or through the async font path.
     */
    final void saveSettings() {
    	lockForm();

    	try {
    		// The clone is taken before collectSettings replaces the session's settings, so old
    		// keeps the previous values for every comparison below.
    		ViewSettings old = (ViewSettings)AppStart.getSession().getSession().getProject().clone();
    		ViewSettings settings = collectSettings();
    		int oldPlacement = old.getTabPlacement();
    		int newPlacement = settings.getTabPlacement();

    		// The desktop's tab placement changes only when the stored value actually changed.
    		if (oldPlacement != newPlacement) {
    			AppStart.getSession().getDesktop().setTabPlacement(newPlacement);
    		}

    		// The cast assumes that the frame registered under this name is an EntryDialog.
    		EntryDialog searchFrame = (EntryDialog) MainWindow.findFrame("osszkereso");

    		if (searchFrame != null) {
    			searchFrame.refreshSettings();
    		}

    		//Font changes are applied through a progress task that calls back with the old settings
    		if (sizeLevel != settings.getFontSizeIndex() || !fontName.equals(settings.getFontName())
    				|| lineSpacing != settings.getLineSpacing()) {
    			sizeLevel = settings.getFontSizeIndex();
    			fontName = settings.getFontName();
    			lineSpacing = settings.getLineSpacing();
    			UiResources.applyFontFamily(settings.getFontName(), settings.getFontSize());
    			ProgressSupport.runAsyncWithCallback(new OptionsStartupTask(this), this, old);
    			return;
    		}

    		applySettings(old);
    	}
        catch (Exception ex) {
            // The message includes the exception text; the session may already hold the new
            // settings if collectSettings had finished.
            AppUtils.showError(null, "<html><b>Hiba történt a beállítások mentése közben.</b><br>" +
                        "<br>További részletek:<br><i>" + ex.toString() + "</i></html>");
            ex.printStackTrace();
        }
	}

    /**
     * Asks for confirmation only while modified is set; answering no leaves the frame open.
     */
    final void confirmClose() {
        if (modified) {
            int option = AppUtils.confirm(this, "A beállítások módosultak, de nem lettek elmentve.\n" +
                        "Biztos kilép mentés nélkül?", JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                closeFrame();
            }
        } else {
            closeFrame();
        }
    }

    @Override
    public final void closeFrame() {
    	javax.swing.JInternalFrame activeFrame;
        initialized = false;
        AppUtils.resetTooltipManager();
        this.dispose();
        AppStart.getSession().getDesktop();

        if (((activeFrame = MainWindow.getDesktopPane().getSelectedFrame()) != null) &&
                activeFrame instanceof DocumentFrame) {
            AppStart.getSession().selectFrame((DocumentFrame) activeFrame);
        }
    }
    
    /**
     * Reloads the controls from the session's settings with the same reset and fallback as the
     * constructor.
     */
    private void resetForm() {
    	initialized = true;
    	
        try {
        	loadSettings();
        	modified = false;
        	applyButton.setEnabled(false);
		}
		catch (Exception e) {
        	AppStart.getSession().getSession().setProject(new ViewSettings(), false);
			e.printStackTrace();
		}
    	
    }

    /**
     * Syncs only the paid-search box with the stored value, then stores the settings object again.
     */
    public final void resetSearchOption() {
    	ViewSettings settings = AppStart.getSession().getSession().getProject();
    	searchPaidBox.setSelected(settings.isShowRecords());
    	AppStart.getSession().getSession().setProject(settings, true);
    }
    
    /**
     * Copies every stored value into its control; the listeners fire, so callers reset modified
     * afterwards.
     */
    public final void loadSettings() {
    	ViewSettings settings = AppStart.getSession().getSession().getProject();
		
		//Read link modes and set checkbox states

		for (Iterator it = itemBoxes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			TriStateCheckBox box = (TriStateCheckBox)entry.getValue();
			LinkMode mode = settings.getLinkMode((LinkType)entry.getKey());
			// EMBEDDED_ROW turns a box's selected state on and DOCUMENT_TITLE turns its checked
			// state on; any other mode leaves both off.
			box.setSelected(mode == LinkMode.EMBEDDED_ROW);
			box.setChecked(mode == LinkMode.DOCUMENT_TITLE);
		}

    	newWindowBox.setSelected(settings.isOpenInNewWindow());
    	categoryBox.setSelected(settings.isShowAll());
    	narrowSpacingBox.setSelected(settings.isFitWidth());
    	selectLeftBox.setSelected(settings.isShowTree());
		//Tab placement: 3 = left, 2 = bottom
		int tabPlacement = settings.getTabPlacement();
		leftTabsBox.setSelected(tabPlacement == 3);
		bottomTabsBox.setSelected(tabPlacement == 2);
		showTablesBox.setSelected(settings.isShowTables());
		showImagesBox.setSelected(settings.isFullTextVisible(false));
		showNotesBox.setSelected(settings.isGroupByCase());
		// JSlider's model clamps values outside 0..6 into that range.
		fontSizeSlider.setValue(settings.getFontSizeIndex());
		// A label that is not in the non-editable combo leaves the current selection unchanged.
		lineSpacingCombo.setSelectedItem(settings.getLineSpacing().getLabel());
		// The stored default family is marked the same way as its combo entry: a name equal to the
		// default becomes "name (alapértelmezett)" and matches that entry.
		fontCombo.setSelectedItem(withDefaultLabel(settings.getFontName()));
		colorSchemeCombo.setSelectedItem(new ColorScheme(0, settings.getBackgroundColorIndex(), settings.getForegroundColorIndex()));
		searchPaidBox.setSelected(settings.isShowRecords());
		titlesOnlyBox.setSelected(settings.isHitTitlesOnly());
		linkedNewWindowBox.setSelected(settings.isShowHints());
		noteLastBox.setSelected(settings.isLastFootnoteOnly());
		tocHiddenBox.setSelected(settings.isTocHidden());
		tocExpandBox.setSelected(settings.isTocFullyExpanded());
		treeHiddenBox.setSelected(settings.isContentTreeHidden());
        popupBox.setSelected(settings.isExpanded());
        // Inverted: the box is checked when isShowDates is false, and collectSettings inverts it
        // back.
        doubleClickBox.setSelected(!settings.isShowDates());
        historyStartupBox.setSelected(settings.isAskHistoryAtStartup());
        greenHighlightBox.setSelected(settings.isHighlightSearchFields());
        openDocsBox.setSelected(settings.isCascadeDocuments());
        synonymsBox.setSelected(settings.isSuggestSynonyms());
        exportFlag = settings.isShowTitles();
        // The probe option carries only the class name; its title is empty.
        lookAndFeelCombo.setSelectedItem(new LookAndFeelOption("", settings.getLookAndFeelClass()));
        // The stored startupTab is used as a tab index and must be within the range of
        // WelcomeFrame.TAB_TITLES.
        startupCombo.setSelectedIndex(settings.getStartupTab());
    }
    
    /**
     * Builds a new ViewSettings from the controls plus the stored values the form does not edit,
     * and stores it on the session before returning it.
     */
    private ViewSettings collectSettings() {
    	//Start from the stored values that the form does not edit
    	ViewSettings settings = new ViewSettings();
		ViewSettings old = AppStart.getSession().getSession().getProject();
		settings.setCounter(old.getCounter());
		settings.setRemaining(old.getRemaining());
		settings.setDefaultFontSizeIndex(old.getDefaultFontSizeIndex());
		settings.setShowSubtitles(old.isShowSubtitles());
		settings.setMargin(old.getMargin());
		// Copied before the loop, so a link box for this type, if there is one, overwrites it.
		settings.setLinkMode(LinkType.REVERSE_BHGY_LINK, old.getLinkMode(LinkType.REVERSE_BHGY_LINK));

    	for (Iterator it = itemBoxes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			TriStateCheckBox box = (TriStateCheckBox)entry.getValue();
			// This reverses the mapping in loadSettings: selected becomes EMBEDDED_ROW, checked
			// becomes DOCUMENT_TITLE, and neither becomes ICON_ONLY. A stored mode other than
			// these three comes back as ICON_ONLY after a save.
			LinkMode mode = box.isSelected() ? LinkMode.EMBEDDED_ROW : box.isChecked() ? LinkMode.DOCUMENT_TITLE : LinkMode.ICON_ONLY;
			settings.setLinkMode((LinkType)entry.getKey(), mode);   		
    	}
    	
    	settings.setShowTables(showTablesBox.isSelected());
    	settings.setFullText(showImagesBox.isSelected());
    	settings.setGroupByCase(showNotesBox.isSelected());
		settings.setFontSizeIndex((short)fontSizeSlider.getValue());
		settings.setShowHints(linkedNewWindowBox.isSelected());
		settings.setShowRecords(searchPaidBox.isSelected());
		settings.setHitTitlesOnly(titlesOnlyBox.isSelected());
		settings.setShowAll(categoryBox.isSelected());
		settings.setFitWidth(narrowSpacingBox.isSelected());
		settings.setShowTree(selectLeftBox.isSelected());
		settings.setShowTitles(exportFlag);
		settings.setOpenInNewWindow(newWindowBox.isSelected());
		settings.setLastFootnoteOnly(noteLastBox.isSelected());
		settings.setTocHidden(tocHiddenBox.isSelected());
		settings.setTocFullyExpanded(tocExpandBox.isSelected());
		//Tab placement: 3 = left, 2 = bottom, 1 = default
		if (leftTabsBox.isSelected()) {
			settings.setTabPlacement(3);
		}
		else if (bottomTabsBox.isSelected()) {
			settings.setTabPlacement(2);
		}
		else {
			settings.setTabPlacement(1);
		}
		// fontNameOf removes the default marker, so the default family is stored by its plain
		// name.
		settings.setFontName(fontNameOf(fontCombo.getSelectedItem()));
		// The combo holds LineSpacing labels.
		settings.setLineSpacing(LineSpacing.find(lineSpacingCombo.getSelectedItem().toString(), true));
		settings.setContentTreeHidden(treeHiddenBox.isSelected());
		settings.setExpanded(popupBox.isSelected());
		settings.setShowDates(!doubleClickBox.isSelected());
		settings.setAskHistoryAtStartup(historyStartupBox.isSelected());
		settings.setHighlightSearchFields(greenHighlightBox.isSelected());
		settings.setCascadeDocuments(openDocsBox.isSelected());
		settings.setSuggestSynonyms(synonymsBox.isSelected());
		// The combo always holds the ten schemes added in initControls, so it has a selection
		// here.
		ColorScheme selectedItem = (ColorScheme)colorSchemeCombo.getSelectedItem();
		settings.setBackgroundColorIndex(selectedItem.getBackgroundIndex());
		settings.setForegroundColorIndex(selectedItem.getForegroundIndex());
		UIManager.LookAndFeelInfo classInfo = (UIManager.LookAndFeelInfo)lookAndFeelCombo.getSelectedItem();
		
		// Null when the look-and-feel combo is empty, as it is outside developer mode.
		if (classInfo == null) {
            //Recover class name from the stored settings
            if ((old = AppStart.getSession().getSession().getProject()) != null) {
                settings.setLookAndFeelClass(old.getLookAndFeelClass());
            }			
		}
		else {
		    settings.setLookAndFeelClass(classInfo.getClassName());
		}

		settings.setStartupTab(startupCombo.getSelectedIndex());
		// Stored here, so applySettings and other readers of the session see the new values
		// through getProject.
		AppStart.getSession().getSession().setProject(settings, true);
		return settings;
    }
    
	/**
	 * A null item or a label starting with the default family returns the plain default family.
	 * For example, "X (alapértelmezett)" with X as the default gives "X"; any other label is
	 * returned as its text.
	 */
	static String fontNameOf(Object selectedItem) {
		if (selectedItem == null || selectedItem.toString().startsWith(UiResources.getDefaultFontFamily())) {
			return UiResources.getDefaultFontFamily();
		}
		
		return selectedItem.toString();
	}
	
	/**
	 * name must not be null; only the default family gets the marker suffix.
	 */
	private static String withDefaultLabel(String name) {
		if (name.equals(UiResources.getDefaultFontFamily())) {
			return name + " (alapértelmezett)";
		}
		
		return name;
	}

	/**
	 * Compares old with the settings now on the session and pushes each difference to the open
	 * desktop frames. It ends by marking the form unchanged.
	 */
	private void applySettings(ViewSettings old) {
		ViewSettings settings = AppStart.getSession().getSession().getProject();
		boolean regenNeeded = old.hasVisualDifference(settings);
		boolean expanded = settings.isExpanded() != old.isExpanded();
		boolean tree = settings.isShowTree() != old.isShowTree();

		//Notify everyone about the change
		if (regenNeeded) {
			//Link types that were shown before but are not shown any more
			HashSet hiddenLinks = new HashSet(DocumentLayout.REVERSE_LINK_INFO.keySet());
			
			// A type stays in the set only if it was title or embedded before and is icon only
			// now. If T was EMBEDDED_ROW and is now ICON_ONLY it stays; if it was ICON_ONLY
			// before, or is DOCUMENT_TITLE now, it is removed.
			for (Iterator it = hiddenLinks.iterator(); it.hasNext();) {
				LinkType linkType = (LinkType) it.next();
				
				if (!old.isDocumentTitle(linkType) && !old.isEmbeddedRow(linkType) ||
						settings.isDocumentTitle(linkType) || settings.isEmbeddedRow(linkType)) {
					it.remove();
				}
			}
			
			AppStart.getSession().getDesktop();
			 
			// Result frames reload, welcome frames re-run onActivate, and law documents drop the
			// selections for the hidden link types and refresh their view.
			for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
				if (frame instanceof ResultFrame) {
					((ResultFrame)frame).reload();
				}
				else if (frame instanceof WelcomeFrame) {
					((WelcomeFrame)frame).onActivate();
				}
				else if (frame instanceof DocumentFrame) {
					DocumentFrame docFrame = (DocumentFrame)frame;
					
					if (docFrame.getFrameType() == DocFrameType.LAW_DOCFRAME) {
						docFrame.getDocLoader().clearSelections(hiddenLinks);
						
						if (expanded) {
							docFrame.clearFlags();
						}
						
						// A refresh failure is logged for that frame alone, so the remaining
						// frames still get refreshed.
						try {
							docFrame.onViewEvent(ViewEvent.VIEW_REFRESH);
						}
						catch (Exception e) {
							AppUtils.logException(e);
						}
					}
				}
			}
		}
		
		// With no visual difference, documents only update their flags and tree panel, and
		// ActionCallback frames refresh their search field colours.
		if (!regenNeeded) {
			AppStart.getSession().getDesktop();
			
			for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
				if (frame instanceof DocumentFrame) {
					DocumentFrame docFrame = (DocumentFrame)frame;
					
					if (docFrame.getFrameType() == DocFrameType.LAW_DOCFRAME) {
						if (expanded) {
							docFrame.clearFlags();
						}
						
						if (tree) {
							docFrame.setPanelVisible(settings.isShowTree());
						}						
					}
				}
				else if (frame instanceof ActionCallback) {
					((ActionCallback) frame).updateSearchFieldColors();
				}
			}			
		}
		
		// The look and feel is reloaded only when the stored class differs.
		if (settings.hasLookAndFeelDifference(old)) {
            UiResources.refreshLook(settings.getLookAndFeelClass());
		}
		
		// Only the flag that changed is pushed to each law document.
		if (settings.isTocHidden() != old.isTocHidden() || settings.isTocFullyExpanded() != old.isTocFullyExpanded()) {
			AppStart.getSession().getDesktop();
			 
			for (JInternalFrame frame: MainWindow.getDesktopPane().getAllFrames()) {
				if ((frame instanceof DocumentFrame)) {
					DocumentFrame docFrame = (DocumentFrame)frame;
					
					if (docFrame.getFrameType() == DocFrameType.LAW_DOCFRAME) {
						if (settings.isTocHidden() != old.isTocHidden()) {
                            docFrame.setLeftPaneVisible(settings.isTocHidden());
						}
						
						if (settings.isTocFullyExpanded() != old.isTocFullyExpanded()) {
                            docFrame.setLeftPanelVisible(settings.isTocFullyExpanded());
						}
					}
				}
			}			
		}
		
		//Notify search frames
		if (settings.isShowAll() != old.isShowAll()) {
			AppStart.getSession().getDesktop();
			 
			// initLayout runs on every search frame only when the show-all option changed.
			for (JInternalFrame frame: MainWindow.getDesktopPane().getAllFrames()) {
				if ((frame instanceof SearchFrame)) {
					((SearchFrame)frame).initLayout(settings.isShowAll());					
				}
			}
		}
		
		if (settings.isContentTreeHidden() != old.isContentTreeHidden()) {
			settings.resetRemaining();
			AppStart.getSession().getDesktop();
			
			//Change tree state only if the option and the state differ
			if (MainWindow.getContentTree().isExpanded() == settings.isContentTreeHidden()) {
				AppStart.getSession().getDesktop();
				MainWindow.setTreeOpen(!settings.isContentTreeHidden());
			}
		}

		modified = false;
		// With false, OK and Cancel become enabled and Apply stays disabled; this undoes lockForm
		// together with the focus restore below.
		this.setButtonsEnabled(false);
		setFocusable(true);		
	}
    
    /**
     * The keys are the slider positions 0..6 as Integer, matching JSlider's label table lookup by
     * value.
     */
    private static Hashtable createSliderLabels(Font font) {
    	Hashtable labels = new Hashtable<>();
    	
    	for (int i = 0; i < SIZE_LABELS.length; i++) {
    		JLabel label = new JLabel(SIZE_LABELS[i]);
    		label.setFont(font);
    		labels.put(i, label);
    	}
    	return labels;
    }
    
    /**
     * Passing true disables OK and Cancel, and focus is turned off while a save runs;
     * applySettings restores both.
     */
    private void lockForm() {
    	setButtonsEnabled(true);
    	setFocusable(false);
    }
    
    /**
     * Does the same as the last three steps of applySettings.
     */
    private void unlockForm() {
    	modified = false;
    	setButtonsEnabled(false);
    	setFocusable(true);
    }
    
    /**
     * The parameter means disabled: true turns OK and Cancel off, false turns them on, and Apply
     * is turned off in both cases.
     */
    final void setButtonsEnabled(boolean disabled) {
    	applyButton.setEnabled(false);
    	cancelButton.setEnabled(!disabled);
    	okButton.setEnabled(!disabled);
    }
    
    /**
     * Selects the option matching the class name with a probe that has an empty title, as
     * loadSettings does.
     */
    public final void selectLookAndFeel(String className) {
		lookAndFeelCombo.setSelectedItem(new LookAndFeelOption("", className));    	
    }

	@Override
	public final void onComplete(Object o) {
		ViewSettings settings = (ViewSettings) o;
        applySettings(settings);
	}
}
