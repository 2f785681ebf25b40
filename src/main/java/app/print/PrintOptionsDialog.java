/*
 * Modal dialog for the print options: it loads the current values from SettingsFrame's static
 * settings into check boxes and radio buttons, and writes them back when OK is pressed. The OK and
 * Cancel buttons reach applySettings and cancelDialog through two small listener classes.
 * applySettings compares every control with its stored value before saving, and leaves the outcome
 * in the print preview's settingsChanged flag. The owner can read that flag once the dialog has
 * closed.
 */
package app.print;

import app.license.AppState;
import app.ui.PaintedButton;
import app.ui2.SettingsFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import base.GridPadding;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;


public final class PrintOptionsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** JRadioButton object */
    private JRadioButton singleColumnRadio = new JRadioButton();

    /** JRadioButton object */
    private JRadioButton twoColumnRadio = new JRadioButton();

    /** JCheckBox object */
    private JCheckBox tableOfContentsCheckBox = new JCheckBox();

    /** ButtonGroup object */
    private ButtonGroup columnGroup = new ButtonGroup();

    /** JRadioButton object */
    private JRadioButton layoutTwoRadio = new JRadioButton();

    /** JRadioButton object */
    private JRadioButton layoutOneRadio = new JRadioButton();

    /** JRadioButton object */
    private JRadioButton layoutZeroRadio = new JRadioButton();

    /** ButtonGroup object */
    private ButtonGroup group = new ButtonGroup();

    /** JCheckBox object */
    private JCheckBox pageNumbersCheckBox = new JCheckBox();

    /** JCheckBox object */
    private JCheckBox footnotesCheckBox = new JCheckBox();

    /** JPanel object */
    private JPanel contentPanel = new JPanel();

    /** PaintedButton object */
    private PaintedButton cancelButton = new PaintedButton(true);

    /** PaintedButton object */
    private PaintedButton okButton = new PaintedButton(true);

    /** Anchor */
    private Component anchor = null;

    /** JCheckBox object */
    private JCheckBox changedRowsCheckBox = new JCheckBox();

    /** PrintPreview object */
    private PrintPreview printPreview = null;

    /**
     * PrintOptionsDialog constructor.
     */
    public PrintOptionsDialog(PrintPreview printPreview) {
        // The print preview becomes the owner and the true flag makes the dialog modal, so showing
        // it blocks the caller until applySettings or cancelDialog disposes it.
        super(printPreview, true);
        this.printPreview = printPreview;
        // Reset before anything else, so closing through Cancel or the window frame reports that
        // nothing changed.
        this.printPreview.settingsChanged = false;

        // Fixed 470 by 175 size, placed by AppUtils.centerRect relative to the bounds returned by
        // AppState.getDataStore().
        setBounds(AppUtils.centerRect(AppState.getDataStore().getBounds(), 470, 175));
        this.setTitle("Beállítások");
        this.setResizable(false);

        try {
            // initComponents sets defaults (footnotes, page numbers and two columns selected), and
            // the stored settings read below then override them. If any step throws, the trace is
            // printed and construction still completes with whatever was set up to that point.
            initComponents();
            footnotesCheckBox.setSelected(SettingsFrame.isPrintFootnotes());
            pageNumbersCheckBox.setSelected(SettingsFrame.isPrintPageNumbers());
            tableOfContentsCheckBox.setSelected(SettingsFrame.isPrintTableOfContents());
            // Both column radios come from the same stored flag, so exactly one ends up selected;
            // a stored false selects the single-column option.
            twoColumnRadio.setSelected(SettingsFrame.isPrintTwoColumns());
            singleColumnRadio.setSelected(!SettingsFrame.isPrintTwoColumns());
            // Each layout radio is selected only when getUiScale returns its own value of 2, 1 or
            // 0, so any other value leaves all three unselected.
            layoutTwoRadio.setSelected(SettingsFrame.getUiScale() == 2);
            layoutOneRadio.setSelected(SettingsFrame.getUiScale() == 1);
            layoutZeroRadio.setSelected(SettingsFrame.getUiScale() == 0);
            changedRowsCheckBox.setSelected(SettingsFrame.isMarkChangedRows());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Komponensek inicializalasa.
     */
    private void initComponents() {
        okButton.setPreferredSize(new Dimension(80, 21));
        okButton.setText("OK");
        cancelButton.setPreferredSize(new Dimension(80, 21));
        cancelButton.setText("Mégsem");
        changedRowsCheckBox.setOpaque(false);
        changedRowsCheckBox.setText("Változott sorok jelölése");
        footnotesCheckBox.setOpaque(false);
        footnotesCheckBox.setSelected(true);
        footnotesCheckBox.setText("Lábjegyzetek nyomtatása");
        pageNumbersCheckBox.setOpaque(false);
        pageNumbersCheckBox.setSelected(true);
        pageNumbersCheckBox.setText("Oldalszám jelölése a lapon");
        tableOfContentsCheckBox.setOpaque(false);
        tableOfContentsCheckBox.setText("Tartalomjegyzék készítése");
        singleColumnRadio.setOpaque(false);
        singleColumnRadio.setText("Egy hasábos nyomtatás");
        twoColumnRadio.setOpaque(false);
        twoColumnRadio.setSelected(true);
        twoColumnRadio.setText("Két hasábos nyomtatás");
        // Grouping keeps the two column radios mutually exclusive, which lets applySettings read
        // only twoColumnRadio.
        columnGroup.add(singleColumnRadio);
        columnGroup.add(twoColumnRadio);

        JPanel contentPane = new JPanel();
        getContentPane().add(contentPane);
        // The grid has 3 rows and 2 columns with 50 px horizontal and 20 px vertical gaps, and it
        // fills row by row. The left column therefore holds changed rows, footnotes and page
        // numbers, and the right column holds single column, two columns and table of contents.
        JPanel optionsPanel = new JPanel(new GridLayout(3, 2, 50, 20));

        contentPane.add(optionsPanel, new GridPadding(20, 3, 2));
        optionsPanel.add(changedRowsCheckBox);
        optionsPanel.add(singleColumnRadio, null);
        optionsPanel.add(footnotesCheckBox);
        optionsPanel.add(twoColumnRadio, null);
        optionsPanel.add(pageNumbersCheckBox);
        optionsPanel.add(tableOfContentsCheckBox, null);

        JPanel buttons = new JPanel(new HorizBagLayout(10));
        buttons.add(okButton);
        buttons.add(cancelButton);
        contentPane.add(buttons, new GridPadding(20, 0, 2));
        okButton.addActionListener(new ApplyButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
    }

    /**
     * Elvegzi a valtozott erteku opciok beallitasat.
     */
    final void applySettings() {
        // Every comparison has to run before the setters below, because afterwards the stored and
        // shown values are equal and no change could be detected.
        boolean settingChanged = false;

        if (SettingsFrame.isPrintFootnotes() != footnotesCheckBox.isSelected()) {
            settingChanged = true;
        }

        if (SettingsFrame.isPrintPageNumbers() != pageNumbersCheckBox.isSelected()) {
            settingChanged = true;
        }

        if (SettingsFrame.isMarkChangedRows() != changedRowsCheckBox.isSelected()) {
            settingChanged = true;
        }

        if (SettingsFrame.isPrintTableOfContents() != tableOfContentsCheckBox.isSelected()) {
            settingChanged = true;
        }

        // Only the two-column radio is compared, because the button group makes single column its
        // complement.
        if (SettingsFrame.isPrintTwoColumns() != twoColumnRadio.isSelected()) {
            settingChanged = true;
        }

        // All five values are written back whether or not they differ.
        SettingsFrame.setPrintFootnotes(footnotesCheckBox.isSelected());
        SettingsFrame.setPrintPageNumbers(pageNumbersCheckBox.isSelected());
        SettingsFrame.setMarkChangedRows(changedRowsCheckBox.isSelected());
        SettingsFrame.setPrintTableOfContents(tableOfContentsCheckBox.isSelected());
        SettingsFrame.setPrintTwoColumns(twoColumnRadio.isSelected());

        // When AppConfig.flagE is set, a six-character string of 0 and 1 is built in this order:
        // changed rows, footnotes, page numbers, single column, two columns, table of contents.
        // For example, everything checked with two columns gives 111011.
        if (AppConfig.flagE) {
            String registrySettings = "";

            if (changedRowsCheckBox.isSelected()) {
                registrySettings = registrySettings + "1";
            } else {
                registrySettings = registrySettings + "0";
            }

            if (footnotesCheckBox.isSelected()) {
                registrySettings = registrySettings + "1";
            } else {
                registrySettings = registrySettings + "0";
            }

            if (pageNumbersCheckBox.isSelected()) {
                registrySettings = registrySettings + "1";
            } else {
                registrySettings = registrySettings + "0";
            }

            if (singleColumnRadio.isSelected()) {
                registrySettings = registrySettings + "1";
            } else {
                registrySettings = registrySettings + "0";
            }

            if (twoColumnRadio.isSelected()) {
                registrySettings = registrySettings + "1";
            } else {
                registrySettings = registrySettings + "0";
            }

            if (tableOfContentsCheckBox.isSelected()) {
                registrySettings = registrySettings + "1";
            } else {
                registrySettings = registrySettings + "0";
            }
        }

        // The flag is set before dispose, so it is already in place when the modal call in the
        // owner returns.
        printPreview.settingsChanged = settingChanged;
        dispose();
    }

    /**
     * Bezarja a dialogust.
     */
    final void cancelDialog() {
        // Closes without writing any setting; settingsChanged keeps the false value set in the
        // constructor.
        dispose();
    }
}
