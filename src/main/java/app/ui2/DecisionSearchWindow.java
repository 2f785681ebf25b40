/*
 * Builds an internal window for looking up one numbered court decision in either of two ways. The
 * upper group uses issue year, serial number, case type and issuer. The lower group uses
 * registration number, year and issuing court. Listener objects are built with this window and a
 * RegistrationField, and onFieldChanged acts only for the field held in currentField: it either
 * asks the case registry by registration number or applies the per-type rules and asks the
 * document store. A hit goes through showDecision, which prints it, records selectedCaseId and
 * fills the other group, and the jump button then opens selectedCaseId through openSelectedCase.
 */
package app.ui2;

import base.DocumentRecord;
import base.GridPadding;
import app.database.DocumentIndex;
import legal.catalog.ReferenceKind;
import legal.catalog.YearIndex;
import enter.AppStart;
import app.search.UpdateException;
import app.search2.BaseInternalFrame;
import app.search2.MainWindow;
import jComponents.ScalableIconLabel;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.Pair;
import app.util.AppConfig;
import app.ui.SearchableComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public final class DecisionSearchWindow extends BaseInternalFrame {
    /**
     * The three lower-group fields. contains(currentField) decides which group an action belongs
     * to. When currentField is null, contains returns false, so the upper-group branches run.
     */
    static List registrationFields = Arrays.asList(new RegistrationField[]{
        RegistrationField.REG_NUMBER, RegistrationField.REG_YEAR,
        RegistrationField.REG_ISSUER
    });
    private static final int GAP_WIDTH = 5;
    /**
     * fillCombo appends this entry after a single number, and collectSelection skips it.
     */
    private static final String ANY_LABEL = "bármelyik";
    /**
     * Header at index 0 of issuerCombo. loadYears reads index 0 as all three reference kinds at
     * once.
     */
    private static final String ALL_ISSUERS_LABEL = "PJD/BDT/KGD";
    /**
     * Header entries at index 0 of numberCombo and yearCombo. openSelectedCase and
     * isYearAndNumberChosen compare the selected item with these to tell a header from a real
     * choice.
     */
    private static final String NUMBER_LABEL = "Szám";
    private static final String YEAR_LABEL = "Év";
    /**
     * resetCombos adds these entries after the header each time it runs. loadYears expects every
     * non-header entry to be a Pair whose first element is a Byte from 1 to 3.
     */
    private static final List issuers = new CodeItemList();
    /**
     * Holds every row that addRow creates, top to bottom, in the order initFrame adds them.
     */
    private JPanel fieldsPanel = new JPanel(new GridPadding(3, 0, 1));

    private JLabel issuerTypeLabel = new JLabel("Kibocsátó típus:");
    private JLabel issueYearLabel = new JLabel("Kibocsátás éve:");
    private JLabel serialLabel = new JLabel("Sorszáma:");
    private JLabel caseTypeLabel = new JLabel("Jogeset típus:");
    private JLabel hintLabel = new JLabel(
        "<html><font color=red>*a jellemzően 5 jegyű lajstromszámot " +
        "központozás nélkül írja be, például így: 35140</font></html>"
    );
    private JLabel yearLabel = new JLabel("Év:");
    private JLabel courtLabel = new JLabel("Kibocsátó bíróság:");
    private JLabel registrationNumberLabel = new JLabel("Lajstromszám*:");
    private JLabel helpLabel = new ScalableIconLabel(
        "PJD/BDT/KGD váltó:", SwingConstants.LEFT, new app.ui.SearchableComboBox("question.png")
    );
    /**
     * resetCombos rebuilds issuerCombo and numberCombo, but only reselects the header of
     * yearCombo. yearCombo's items come from loadYears.
     */
    ModelRefresher yearCombo = new ModelRefresher(this);
    ModelRefresher issuerCombo = new ModelRefresher(this);
    ModelRefresher numberCombo = new ModelRefresher(this);

    JTextField numberField = new JTextField();
    JTextField yearField = new JTextField();
    JTextField regNumberField = new JTextField();
    /**
     * setComboOptions replaces the models of regYearBox and regIssuerBox. setIssuerOptions
     * replaces the model of issuerBox with a CollectionComboModel.
     */
    JComboBox regYearBox = new JComboBox();
    JComboBox caseTypeBox = new JComboBox();
    JComboBox issuerBox = new JComboBox();
    JComboBox regIssuerBox = new JComboBox();

    // gombok
    private JButton jumpButton = new JButton("Ugrás a megadott jogesetre");
    private JButton clearButton = new JButton("Mezők törlése");
    private JScrollPane resultScroll = new JScrollPane();
    JTextPane resultPane = new JTextPane();
    /**
     * Taken from the desktop in the constructor before initFrame runs. initFrame needs it at once
     * for the case type names.
     */
    CaseRegistry caseService;
    /**
     * Every row is laid out to the same 730-pixel width: label 350 plus gap 5 plus combo 375.
     */
    private Dimension wideSize = new Dimension(350, 19);
    private Dimension narrowSize = new Dimension(185, 19);
    private Dimension comboSize = new Dimension(375, 19);
    /**
     * Zero means no decision is shown. showDecision sets it and clearResults resets it.
     * openSelectedCase opens it only when it is non-zero.
     */
    int selectedCaseId;

    /**
     * Az aktív beviteli mező.
     */
    RegistrationField currentField;
    /**
     * Az évmező tiltási állapota.
     */
    EditMode yearState = EditMode.ENABLE;
    /**
     * A számmező tiltási állapota.
     */
    EditMode numberState = EditMode.ENABLE;

    /**
     * Takes the session desktop and its case registry, builds the frame, focuses the year field
     * and adds a taskbar button. An exception at any step is printed and ends construction early,
     * so the later steps do not run.
     */
    public DecisionSearchWindow() {
        super(true);
        MainWindow mainFrame;
        try {
            mainFrame = AppStart.getSession().getDesktop();
            caseService = mainFrame.getCaseRegistry();
            initFrame();
            yearField.grabFocus();
            mainFrame.getTaskBar().addFrameButton(
                getTitle(), this
            );
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Sets up the frame, lays out rows into fieldsPanel, wires listeners to the controls, and
     * finally fills the header combos.
     */
    private void initFrame() {
        setName("UgrasJogesetre");
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setClosable(true);
        setIconifiable(true);
        setResizable(false);
        setFrameIcon(null);
        setTitle("Számozott döntvény keresése");
        // Index 0 holds the "---" placeholder and the names follow, sorted with the Hungarian
        // collator. clearForm and clearResults select index 0. selectedTypeId passes the selected
        // text to findBhTypeId.
        DefaultComboBoxModel caseComboModel = new DefaultComboBoxModel();
        Object[] bhTypeNames = caseService.getBhTypeNames();
        Arrays.sort(bhTypeNames, AppConfig.hungarianCollator);
        caseComboModel.addElement("---");
        for (Object casName : bhTypeNames) {
            caseComboModel.addElement(casName);
        }
        caseTypeBox.setModel(caseComboModel);
        JLabel vonal = new JLabel();
        vonal.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                                                        new Color(150, 150, 150)));
        vonal.setFocusable(false);
        resultPane.setEditable(false);

        // With this client property, Swing's basic combo UI lets arrow keys move through the popup
        // without committing each item. This keeps the selection listener bound below from firing
        // a lookup on every keystroke.
        caseTypeBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

        SearchableComboBox.installKeyListener(issuerBox);
        SearchableComboBox.installKeyListener(regYearBox);
        SearchableComboBox.installKeyListener(regIssuerBox);
        // setFixedSize pins the preferred, minimum and maximum sizes so the Box rows neither
        // stretch nor squeeze these controls.
        setFixedSize(yearField, narrowSize);
        setFixedSize(issueYearLabel, wideSize);
        setFixedSize(serialLabel, wideSize);
        setFixedSize(numberField, narrowSize);
        setFixedSize(caseTypeLabel, wideSize);
        caseTypeBox.setPreferredSize(comboSize);
        setFixedSize(issuerTypeLabel, wideSize);
        issuerBox.setPreferredSize(comboSize);
        setFixedSize(courtLabel, wideSize);
        setFixedSize(regIssuerBox, wideSize);
        setFixedSize(yearLabel, narrowSize);
        regYearBox.setPreferredSize(narrowSize);
        setFixedSize(registrationNumberLabel, narrowSize);
        setFixedSize(regNumberField, narrowSize);

        resultScroll.setPreferredSize(new Dimension(730, 165));

        // These three combos start disabled and out of the focus cycle. applyCaseRules,
        // setIssuerOptions and the registration lookups enable them only once there is something
        // to choose.
        issuerBox.setOpaque(false);
        setEnabledFocus(issuerBox, false);

        regIssuerBox.setOpaque(false);
        setEnabledFocus(regIssuerBox, false);

        regYearBox.setOpaque(false);
        setEnabledFocus(regYearBox, false);

        caseTypeBox.setOpaque(false);

        int width;
        // 375 - 185 - 5 = 185. A row of label, narrow field and this strut is 350 + 5 + 185 + 5 +
        // 185 = 730 wide, the same as a label plus a combo row.
        width = comboSize.width - narrowSize.width - GAP_WIDTH;
        setFixedSize(jumpButton, new Dimension(230, 28));
        setFixedSize(clearButton, new Dimension(230, 28));
        setFixedSize(helpLabel, new Dimension(140, 19));
        setFixedSize(yearCombo, new Dimension(85, 19));
        setFixedSize(numberCombo, new Dimension(95, 19));
        setFixedSize(issuerCombo, new Dimension(115, 19));

        addRow(fieldsPanel,
               issueYearLabel,
               yearField,
               Box.createHorizontalStrut(width));

        addRow(fieldsPanel,
               serialLabel,
               numberField,
               Box.createHorizontalStrut(width));

        addRow(fieldsPanel,
               caseTypeLabel,
               caseTypeBox);

        addRow(fieldsPanel,
               issuerTypeLabel,
               issuerBox);

        // The separator's width is set further down, after all rows are in place and the panel's
        // preferred width is known.
        addRow(fieldsPanel, vonal);

        addRow(fieldsPanel,
               courtLabel,
               registrationNumberLabel,
               yearLabel);

        addRow(fieldsPanel,
               regIssuerBox,
               regNumberField,
               regYearBox);

        addRow(fieldsPanel, hintLabel);

        addRow(fieldsPanel,
               Box.createHorizontalStrut(145),
               helpLabel,
               yearCombo,
               numberCombo,
               issuerCombo,
               Box.createHorizontalStrut(GAP_WIDTH));

        addRow(fieldsPanel, resultScroll);
        // Children added before the layout is switched to GridBagLayout get default constraints,
        // which place them next to one another in a single row.
        JPanel spacerPanel = new JPanel();
        setFixedSize(spacerPanel, new Dimension(730, 28));
        spacerPanel.add(jumpButton);
        JLabel spaceLabel = new JLabel(" ");
        spaceLabel.setFocusable(false);
        spacerPanel.add(spaceLabel);
        spacerPanel.add(clearButton);
        spacerPanel.setLayout(new GridBagLayout());
        addRow(fieldsPanel, spacerPanel);
        getContentPane().add(fieldsPanel);

        // Tooltip beállítása
        helpLabel.setToolTipText("<html>"+AppConfig.getSetting("bdt-tooltip-html")+"</html>");
        resultScroll.getViewport().add(resultPane, null);

        // Sized from the finished panel so the line spans the full width. Its 1-pixel top matte
        // border draws the rule.
        setFixedSize(vonal, new Dimension(fieldsPanel.getPreferredSize().width, 3));
        setFixedSize(hintLabel, new Dimension(730, 19));
        hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
        hintLabel.setVerticalAlignment(SwingConstants.CENTER);

        numberField.setHorizontalAlignment(SwingConstants.CENTER);
        yearField.setHorizontalAlignment(SwingConstants.CENTER);
        regNumberField.setHorizontalAlignment(SwingConstants.CENTER);
        //Figyelőket beállítani
        bindFocus(caseTypeBox, RegistrationField.TYPE);
        bindFocus(numberField, RegistrationField.NUMBER);
        bindFocus(yearField, RegistrationField.YEAR);
        bindFocus(issuerBox, RegistrationField.ISSUER);
        bindFocus(regNumberField, RegistrationField.REG_NUMBER);
        bindFocus(regYearBox, RegistrationField.REG_YEAR);
        bindFocus(regIssuerBox, RegistrationField.REG_ISSUER);
        bindSelection(caseTypeBox, RegistrationField.TYPE);
        new ComboEnterKeyListener(this, caseTypeBox);
        numberField.addKeyListener(new DigitsOnlyKeyFilter(this, true));
        bindTextChange(numberField, RegistrationField.NUMBER);
        yearField.addKeyListener(new DigitsOnlyKeyFilter(this, false));
        bindTextChange(yearField, RegistrationField.YEAR);
        bindSelection(issuerBox, RegistrationField.ISSUER);
        new ComboEnterKeyListener(this, issuerBox);
        regNumberField.addKeyListener(new DigitsOnlyKeyFilter(this, true));
        bindTextChange(regNumberField, RegistrationField.REG_NUMBER);
        bindSelection(regYearBox, RegistrationField.REG_YEAR);
        bindSelection(regIssuerBox, RegistrationField.REG_ISSUER);
        clearButton.addActionListener(new ResetActionListener(this));
        jumpButton.addActionListener(new OpenSelectedCaseListener(this));
        // resetCombos must run first: loadYears reads issuerCombo's selected index, and only
        // resetCombos puts the header at index 0.
        resetCombos();
        loadYears();
    }

    /**
     * Rebuilds numberCombo as the header alone and disables it. Rebuilds issuerCombo as the header
     * plus every issuers entry. Moves yearCombo back to its header without removing its years.
     * onFieldChanged calls this on every accepted change, so earlier number and issuer options are
     * dropped each time.
     */
    final void resetCombos() {
        issuerCombo.removeAllItems();
        numberCombo.removeAllItems();
        numberCombo.addItem(NUMBER_LABEL);
        numberCombo.setEnabled(false);
        issuerCombo.addItem(ALL_ISSUERS_LABEL);
        for (Iterator i = issuers.iterator(); i.hasNext();) {
            issuerCombo.addItem(i.next());
        }
        numberCombo.setSelectedItem(NUMBER_LABEL);
        issuerCombo.setSelectedItem(ALL_ISSUERS_LABEL);
        yearCombo.setSelectedItem(YEAR_LABEL);
    }

    /**
     * Marks the window as waiting and starts a ComboLoaderThread on this window, then returns at
     * once. The loading runs on that thread, not the caller's.
     */
    void startSearch() {
        setWaiting(true);
        new ComboLoaderThread(this).start();
    }

    /**
     * Does nothing when either argument is null. numberCombo is always rebuilt. Any other combo is
     * only moved to a matching entry or reset.
     */
    void fillCombo(ModelRefresher cb, Collection items) {
        if ((items == null || cb == null)) {
            return;
        }
        // The previous selection is kept and restored after the rebuild. With exactly one item,
        // ANY_LABEL is appended and the single label replaces the previous selection. For example,
        // items {12} give header, label of 12, ANY_LABEL, with the label selected.
        if (numberCombo.equals(cb)) {
            Object selected = cb.getSelectedItem();
            cb.removeAllItems();
            cb.addItem(NUMBER_LABEL);
            List labels = YearIndex.toLabels(items);
            for (Iterator i = labels.iterator(); i.hasNext();) {
                cb.addItem(i.next());
            }
            if (items.size() == 1) {
                cb.addItem(ANY_LABEL);
                selected = labels.get(0);
            }
            if (selected != null) {
                cb.setSelection(selected, cb.isSelectionLocked());
            }
            return;
        }
        // Here the single item must be a Number. A Pair entry matches on the int value of its
        // first element, and any other entry matches by equals. For example, item 3 selects the
        // entry Pair(3, ...). With no match, selectItem gets null.
        if (items.size() == 1) {
            Object item = items.toArray()[0];
            Number num = (Number) item;
            Object define = null;
            for (int i = 0, n = cb.getItemCount(); i < n; i++) {
                Object existing = cb.getItemAt(i);
                if (existing instanceof Pair) {
                    Pair pair = (Pair) existing;
                    if (((Number) pair.getFirst()).intValue() == num.intValue()) {
                        define = pair;
                        break;
                    }
                } else if (item.equals(existing)) {
                    define = existing;
                    break;
                }
            }
            cb.selectItem(define);
            return;
        }

        // With zero items or several, the combo goes back to its header, unless its selection is
        // locked.
        if (!cb.isSelectionLocked()) {
            cb.setSelectedIndex(0);
        }

    }

    @SuppressWarnings("unchecked")
    static void collectSelection(Collection target, ModelRefresher cb) {
        int isset = cb.getSelectedIndex();
        if (isset > 0 && cb.isSelectionLocked()) {
            Object sel = cb.getSelectedItem();
            if (!ANY_LABEL.equals(sel)) {
                if (sel instanceof Pair) {
                    sel = ((Pair) sel).getFirst();
                } else {
                    sel = sel.toString();
                }
                target.add(sel);
            }
        }
    }

    private static void setFixedSize(JComponent c, Dimension size) {
        c.setPreferredSize(size);
        c.setMinimumSize(size);
        c.setMaximumSize(size);
    }

    /**
     * Text fields also pass themselves to their focus listener, while combos pass only the field
     * kind.
     */
    private void bindFocus(JTextField c, RegistrationField regField) {
        c.addFocusListener(new SelectAllSetActiveListener(this, c, regField));
    }

    private void bindFocus(JComboBox c, RegistrationField regField) {
        c.addFocusListener(new SetActiveOnFocusListener(this, regField));
    }

    /**
     * Swing document listeners fire on every insert and removal, including the programmatic
     * setText calls in showDecision and clearResults.
     */
    private void bindTextChange(JTextField combo, RegistrationField regField) {
        combo.getDocument().addDocumentListener(new RefreshOnEditListener(this, regField));
    }

    /**
     * JComboBox fires action events for programmatic selection changes and model changes too, not
     * only for user picks.
     */
    private void bindSelection(JComboBox combo, RegistrationField regField) {
        combo.addActionListener(new FieldSelectionListener(this, regField));
    }

    /**
     * Calls equals on the argument, so currentField may be null and the result is then false.
     */
    private boolean isCurrentField(RegistrationField f) {
        return f.equals(currentField);
    }

    /**
     * Returns both groups to their starting state. Upper text fields are emptied and enabled, the
     * type goes back to its placeholder, and the three lower and issuer combos are emptied and
     * disabled. The ModelRefresher combos are left as they are.
     */
    private void clearForm() {
        currentField = null;
        resultPane.setText("");
        yearState = EditMode.ENABLE;
        yearField.setText("");
        setEnabledFocus(yearField, true);
        numberState = EditMode.ENABLE;
        numberField.setText("");
        setEnabledFocus(numberField, true);
        caseTypeBox.setSelectedIndex(0);
        emptyBox(issuerBox);
        setEnabledFocus(issuerBox, false);
        regNumberField.setText("");
        emptyBox(regIssuerBox);
        setEnabledFocus(regIssuerBox, false);
        emptyBox(regYearBox);
        setEnabledFocus(regYearBox, false);
    }

    /**
     * The same reset as clearForm, followed by resetCombos, which rebuilds the number and issuer
     * header combos.
     */
    final void clearFormAndReload() {
        currentField = null;
        resultPane.setText("");
        yearState = EditMode.ENABLE;
        yearField.setText("");
        setEnabledFocus(yearField, true);
        numberState = EditMode.ENABLE;
        numberField.setText("");
        setEnabledFocus(numberField, true);
        caseTypeBox.setSelectedIndex(0);
        emptyBox(issuerBox);
        setEnabledFocus(issuerBox, false);
        regNumberField.setText("");
        emptyBox(regIssuerBox);
        setEnabledFocus(regIssuerBox, false);
        emptyBox(regYearBox);
        setEnabledFocus(regYearBox, false);

        resetCombos();
    }

    /**
     * Index 0 loads the years of all three kinds. Otherwise the first element of the selected Pair
     * picks one kind: 1, 2 or 3. Any other code leaves years null, and nothing is added. Items are
     * appended after the existing ones, and the header ends up selected.
     */
    private void loadYears() {
        List years = null;
        if (issuerCombo.getSelectedIndex() == 0) {
            years = YearIndex.getYears(ReferenceKind.BDT, ReferenceKind.KGD, ReferenceKind.PJD);
        } else {
            Pair selection = (Pair) issuerCombo.getSelectedItem();
            switch (((Byte) selection.getFirst()).byteValue()) {
                case 1:
                    years = YearIndex.getYears(ReferenceKind.BDT);
                    break;
                case 2:
                    years = YearIndex.getYears(ReferenceKind.KGD);
                    break;
                case 3:
                    years = YearIndex.getYears(ReferenceKind.PJD);
                    break;
            }
        }
        if (years != null && !years.isEmpty()) {
            // The header is YEAR_LABEL. isYearAndNumberChosen and openSelectedCase compare against
            // the same constants, so the header texts stay in step.
            yearCombo.addItem(YEAR_LABEL);
            for (Iterator i = years.iterator(); i.hasNext();) {
                yearCombo.addItem(i.next());
            }
            yearCombo.setSelectedIndex(0);
        }
    }

    /**
     * True only when both yearCombo and numberCombo are off their headers.
     */
    private boolean isYearAndNumberChosen() {
        if (!YEAR_LABEL.equals(yearCombo.getSelectedItem()) &&
            !NUMBER_LABEL.equals(numberCombo.getSelectedItem())) {
            return true;
        }
        return false;
    }

    /**
     * The error is shown only when the header combos are not both chosen and an enabled upper text
     * field is empty. A field that the rules disabled does not count: with numberState DISABLE and
     * a year typed in, the check passes. Focus goes to the year field if it is empty, otherwise to
     * the number field.
     */
    void openSelectedCase(boolean warning) {
        boolean selectionChosen =
            !YEAR_LABEL.equals(yearCombo.getSelectedItem()) &&
            !NUMBER_LABEL.equals(numberCombo.getSelectedItem());
        if (!selectionChosen &&
            ((numberState == EditMode.ENABLE && AppUtils.isNullOrEmpty(numberField.getText())) ||
             (yearState == EditMode.ENABLE && AppUtils.isNullOrEmpty(yearField.getText())))) {
            AppUtils.showError(this, "Ugráshoz meg kell adni az évet, számot és típust.");
            if (AppUtils.isNullOrEmpty(yearField.getText())) {
                yearField.grabFocus();
            } else {
                numberField.grabFocus();
            }
            return;
        }
        // The frame closes before the decision opens in a new window. When warning is true, the
        // no-match message is suppressed.
        if (selectedCaseId != 0) {
            closeFrame();
            AppStart.getSession().openDocumentFull(selectedCaseId, 0, null, OpenMode.NEW_WINDOW, null, null);
        } else if (!warning) {
            AppUtils.showError(this, "Nincs a megadott feltételnek megfelelő jogeset!");
        }
    }

    /**
     * Both states are reset to ENABLE first, so only the rules for the current type can restrict a
     * field.
     */
    private void applyCaseRules(Integer caseTypeCode, Integer yearValue) {
        yearState = EditMode.ENABLE;
        numberState = EditMode.ENABLE;
        // With no type chosen, the issuer box is emptied and disabled, and both text fields are
        // enabled again.
        if (caseTypeCode == null) {
            if (issuerBox.isEnabled()) {
                emptyBox(issuerBox);
                setEnabledFocus(issuerBox, false);
            }
            if (!numberField.isEnabled()) {
                setEnabledFocus(numberField, true);
            }
            if (!yearField.isEnabled()) {
                setEnabledFocus(yearField, true);
            }
            return;
        }
        Map rules = caseService.getRules(caseTypeCode.intValue());
        // With no rule map, the method returns before the final enable step, so the fields keep
        // their present enabled state.
        if (rules == null) {
            return;
        }
        int caseTypeNum = caseTypeCode.intValue();
        // Entries are handled in the map's iteration order. Each one that reaches setIssuerOptions
        // replaces the issuer options set by any earlier one.
        for (Iterator i = rules.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Object item = entry.getValue();
            String key = (String) entry.getKey();
            if ("CASE_ISSUERS".equals(key)) {
                setIssuerOptions(item, caseTypeNum);
                continue;
            }
            if ("CASE_ISSUERS_DISABLE".equals(key)) {
                setIssuerOptions(item, caseTypeNum);
                continue;
            }
            if ("YEAR".equals(key)) {
                yearState = EditMode.DISABLE;
                yearField.setText("");
                continue;
            }
            if ("YEAR_DISABLE".equals(key)) {
                // READONLY keeps the typed year, unlike DISABLE, but the final step below still
                // disables the field because the state is not ENABLE.
                yearState = EditMode.READONLY;
                continue;
            }
            if ("NUM".equals(key)) {
                numberState = EditMode.DISABLE;
                numberField.setText("");
                continue;
            }
            if (item instanceof RuleClause) {
                RuleClause clause =
                    (RuleClause) item;
                String op = clause.getOperator();
                int clauseYear = clause.getYear();
                // A missing or invalid year compares as 0. For example, clause "<" 2000 with no
                // year takes the then-value, because 0 < 2000.
                int enteredYear = yearValue != null ? yearValue.intValue() : 0;
                // Only the operators "<", ">" and "=" can match. Any other operator always falls
                // to the else-value, which applies only when it is non-null.
                if (!(("<".equals(op) && enteredYear < clauseYear) ||
                      (">".equals(op) && enteredYear > clauseYear) ||
                      ("=".equals(op) && enteredYear == clauseYear))) {
                    if (clause.getElseValue() != null) {
                        setIssuerOptions(clause.getElseValue(), caseTypeNum);
                    }
                } else {
                    setIssuerOptions(clause.getThenValue(), caseTypeNum);
                }
            }
        }
        // A field is enabled and focusable only in ENABLE. DISABLE and READONLY both switch it
        // off.
        setEnabledFocus(yearField, yearState == EditMode.ENABLE);
        setEnabledFocus(numberField, numberState == EditMode.ENABLE);
    }

    /**
     * A List value holds issuer codes. Any other value must be a Boolean, which empties the box
     * and enables or disables it.
     */
    private void setIssuerOptions(Object item, int caseTypeCode) {
        if (item instanceof List) {
            List issuerCodes = (List) item;
            ComboBoxModel model = issuerBox.getModel();
            // The model is rebuilt only when it is not already a CollectionComboModel that matches
            // this type and code list. Setting the same list again keeps the current selection.
            if (!(model instanceof CollectionComboModel) ||
                !((CollectionComboModel) model).matches(caseTypeCode,
                                                           issuerCodes)) {
                CollectionComboModel cbm = new CollectionComboModel(this, caseTypeCode,
                    issuerCodes);
                CaseIssuer iss;
                for (Iterator i = issuerCodes.iterator(); i.hasNext();) {
                    Integer issuerCode = (Integer) i.next();
                    // Code 0 becomes an empty-string entry. A code that the registry cannot
                    // resolve is skipped.
                    if (issuerCode.intValue() == 0) {
                        cbm.addElement("");
                    } else {
                        iss = caseService.findCaseIssuer(
                            issuerCode.intValue(), caseTypeCode);
                        if (iss != null) {
                            cbm.addElement(iss.getName());
                        }
                    }
                }
                issuerBox.setModel(cbm);
                // The first entry is selected. The box is enabled only if that entry has text:
                // codes [0, 5] give ["", name of 5] and leave the box disabled.
                issuerBox.setSelectedItem(cbm.getSize() > 0 ?
                                              cbm.getElementAt(0) : null);
                setEnabledFocus(issuerBox,
                                       cbm.getSize() > 0 && AppUtils.isNotEmpty((String) cbm.getElementAt(0)));
            }
        } else {
            emptyBox(issuerBox);
            setEnabledFocus(issuerBox, ((Boolean) item).booleanValue());
        }
    }

    /**
     * Ignores calls for any field other than currentField. Upper-group lookups end in showDecision
     * or clearResults.
     */
    void onFieldChanged(RegistrationField regField) {
        if (!regField.equals(currentField)) {
            return;
        }

        resetCombos();
        if (registrationFields.contains(currentField)) {
            // The year is ignored while the registration number itself is being edited, so a year
            // picked for an earlier number cannot filter a new one. The issuer code is used only
            // while the issuer box is the active field and is enabled.
            Integer regNo = regNumberValue();
            Integer regYear = RegistrationField.REG_NUMBER.equals(
                currentField) ? null
                              : regYearValue();
            Integer regCode = null;

            if (RegistrationField.REG_ISSUER.equals(currentField)) {
                Object selection = regIssuerBox.getSelectedItem();
                regCode = regIssuerBox.isEnabled() ?
                          caseService.findRegIssuerId(
                    selection != null ? selection.toString() : null)
                          : null;
            }

            boolean removeYearBox = true;
            boolean removeIssuerBox = true;

            if (regNo != null) {
                Set regCases = caseService.findCases(
                    regNo.intValue(),
                    regYear,
                    regCode);
                // Exactly one match shows that decision right away. The issuer box is narrowed to
                // its single name unless the issuer box is the field being edited. Any other count
                // clears the other group and the result.
                if (regCases.size() == 1) {
                    if (registrationFields.contains(currentField)) {
                        CaseMeta ref = (CaseMeta) regCases.iterator().next();
                        if (!RegistrationField.REG_ISSUER.equals(currentField)) {
                            setComboOptions(regIssuerBox,
                                                   Arrays.asList(
                                                       new String[]{(String) caseService.getRegIssuers().get(
                                                               ref.getIssuerId())
                                                       }), null);
                        }
                        loadCaseById(ref.getId());
                    }
                    removeYearBox = false;
                    removeIssuerBox = false;
                } else {
                    clearResults();
                }
                // For example, a number found in 2001 and 2003 fills the year box with the prompt
                // plus both years, with the prompt selected. The prompt does not parse, so regYear
                // stays null and the issuer box is emptied below.
                if (regCases.size() > 0) {
                    if (RegistrationField.REG_NUMBER.equals(
                        currentField)) {
                        List years = yearLabels(regCases);
                        setComboOptions(regYearBox, years,
                                               " - Válasszon évet! -");
                        regYear = regYearValue();

                    }
                    if (!RegistrationField.REG_ISSUER.equals(
                        currentField)) {
                        Set issuerIds = issuerIds(regCases);
                        setComboOptions(regIssuerBox,
                                           issuerNames(issuerIds),
                                           " - Válasszon kibocsátót! -");

                    }
                    removeYearBox = false;
                    removeIssuerBox = regYear == null;
                }
            }
            if (removeYearBox) {
                emptyBox(regYearBox);
            }
            if (removeIssuerBox) {
                emptyBox(regIssuerBox);
            }
            // Only a box with two or more entries, meaning prompt plus choices, is enabled. A
            // single forced value stays visible but locked.
            setEnabledFocus(regYearBox,
                                   regYearBox.getModel().getSize() > 1);
            setEnabledFocus(regIssuerBox,
                                   regIssuerBox.getModel().getSize() > 1);
        } else {
            // Upper group: applying the type's rules can clear or disable the year, so the year is
            // read again afterwards. A disabled field reads as null.
            Integer caseTypeCode = selectedTypeId();
            Integer regNo = numberValue();
            Integer yearNum = yearValue();
            Integer issuerTypeCode = issuerTypeId();
            if ((RegistrationField.TYPE.equals(currentField) ||
                 RegistrationField.YEAR.equals(currentField))) {
                applyCaseRules(caseTypeCode, yearNum);
                yearNum = yearValue();
            }

            // A lookup needs a type and a number, plus a valid year unless the year field is
            // disabled. A missing year is sent as -1.
            if (caseTypeCode != null &&
                regNo != null &&
                (!yearField.isEnabled() ||
                 yearNum != null)) {
                if (yearNum == null) {
                    yearNum = -1;
                }
                // Read again because applyCaseRules may have replaced or disabled the issuer
                // model. A disabled box yields -128.
                issuerTypeCode = issuerTypeId();
                Integer exceptionId = caseService.findExceptionId(
                    yearNum.intValue(), regNo.intValue(),
                    caseTypeCode.intValue(),
                    issuerTypeCode.shortValue());
                DocumentRecord match;
                try {
                    DocumentIndex docService = AppStart.getSession().getDocumentStore();
                    // An exception id, when present, fetches that record directly. Otherwise the
                    // type is sent as a byte: code 130 becomes (byte) 2, and showDecision adds 128
                    // to get back 130.
                    if (exceptionId == null) {
                        Vector matches = docService.queryRecords(
                            yearNum, regNo.shortValue(),
                            issuerTypeCode.shortValue(),
                            (byte) (caseTypeCode - 128));
                        match = matches == null ? null : (DocumentRecord) matches.elementAt(0);
                    } else {
                        match =
                            docService.getCachedDocument(exceptionId);
                    }
                    if (match != null) {
                        showDecision(match);
                    } else {
                        clearResults();
                        return;
                    }
                } catch (UpdateException ex) {
                    AppUtils.logException(ex);
                    resultPane.setText("A szolgáltatás átmenetileg nem elérhető!");
                }
            } else {
                clearResults();
                return;
            }
        }
    }

    /**
     * Runs the same registration-number lookup as onFieldChanged's lower branch, without the
     * currentField guard or resetCombos, and loads a single match inline.
     */
    private void refreshRegistration() {
        Integer regNo = regNumberValue();
        Integer regYear = RegistrationField.REG_NUMBER.equals(currentField) ? null
                          : regYearValue();
        Integer regCode = null;
        if (RegistrationField.REG_ISSUER.equals(currentField)) {
            Object selection = regIssuerBox.getSelectedItem();
            regCode = regIssuerBox.isEnabled() ? caseService.findRegIssuerId(
                selection != null ? selection.toString() : null)
                          : null;
        }
        boolean removeYearBox = true;
        boolean removeIssuerBox = true;

        if (regNo != null) {
            Set regCases = caseService.findCases(regNo.intValue(),
                regYear,
                regCode);
            if (regCases.size() == 1) {
                if (registrationFields.contains(currentField)) {
                    CaseMeta ref =
                        (CaseMeta) regCases.iterator().next();
                    if (!RegistrationField.REG_ISSUER.equals(currentField)) {
                        setComboOptions(regIssuerBox,
                                               Arrays.asList(
                                                   new String[]{(String) caseService.getRegIssuers().get(
                                                           ref.getIssuerId())
                                                   }), null);
                    }
                    int caseId = ref.getId();
                    try {
                        DocumentRecord rd = AppStart.getSession().getDocumentStore().getCachedDocument(
                            caseId);
                        showDecision(rd);
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                        resultPane.setText("A szolgáltatás átmenetileg nem elérhető!");
                    }
                }
                removeYearBox = false;
                removeIssuerBox = false;
            } else {
                clearResults();
            }
            if (regCases.size() > 0) {
                if (RegistrationField.REG_NUMBER.equals(currentField)) {
                    List years = yearLabels(regCases);
                    setComboOptions(regYearBox, years,
                                           " - Válasszon évet! -");
                    regYear = regYearValue();

                }
                if (!RegistrationField.REG_ISSUER.equals(currentField)) {
                    Set issuerIds = issuerIds(regCases);
                    setComboOptions(regIssuerBox, issuerNames(issuerIds),
                                           " - Válasszon kibocsátót! -");
                }
                removeYearBox = false;
                removeIssuerBox = regYear == null;
            }
        }
        if (removeYearBox) {
            emptyBox(regYearBox);
        }
        if (removeIssuerBox) {
            emptyBox(regIssuerBox);
        }
        setEnabledFocus(regYearBox, regYearBox.getModel().getSize() > 1);

        setEnabledFocus(regIssuerBox, regIssuerBox.getModel().getSize() > 1);
    }

    /**
     * Runs the same rule and document lookup as onFieldChanged's upper branch, without the
     * currentField guard or resetCombos.
     */
    private void searchByNumber() {
        Integer caseTypeCode = selectedTypeId();
        Integer regNo = numberValue();
        Integer yearNum = yearValue();
        Integer issuerTypeCode = issuerTypeId();
        if ( (RegistrationField.TYPE.equals(currentField) ||
              RegistrationField.YEAR.equals(currentField))) {
            applyCaseRules(caseTypeCode, yearNum);
            yearNum = yearValue();
        }

        if (caseTypeCode != null && regNo != null && (!yearField.isEnabled() || yearNum != null)) {
            if (yearNum == null) {
                yearNum = -1;
            }

            issuerTypeCode = issuerTypeId();
            Integer exceptionId = caseService.findExceptionId(yearNum.intValue(),
                regNo.intValue(),
                caseTypeCode.intValue(),
                issuerTypeCode.shortValue());
            DocumentRecord match;
            try {
                DocumentIndex docService = AppStart.getSession().getDocumentStore();
                if (exceptionId == null) {
                    Vector matches = docService.queryRecords(
                        yearNum, regNo.shortValue(),
                        issuerTypeCode.shortValue(),
                        (byte) (caseTypeCode - 128));
                    match = matches == null ? null : (DocumentRecord) matches.elementAt(0);
                } else {
                    match =
                        docService.getCachedDocument(exceptionId);
                }
                if (match != null) {
                    showDecision(match);
                } else {
                    clearResults();
                    return;
                }
            } catch (UpdateException ex) {
                AppUtils.logException(ex);
                resultPane.setText("A szolgáltatás átmenetileg nem elérhető!");
            }
        } else {
            clearResults();
            return;
        }
    }

    /**
     * Fetches the record by id through the document store and shows it. Any exception is logged
     * and the unavailable-service text is shown instead.
     */
    private void loadCaseById(int caseId) {
        try {
            showDecision(AppStart.getSession().getDocumentStore().getCachedDocument(
                caseId));
        } catch (Exception ex) {
            AppUtils.logException(ex);
            resultPane.setText("A szolgáltatás átmenetileg nem elérhető!");
        }
    }

    /**
     * Records the key, shows title, subtitle and the related registration labels, and fills the
     * group the user is not typing in.
     */
    void showDecision(DocumentRecord rd) {
        selectedCaseId = rd.getDocumentKey();
        int caseTypeCode = rd.getTypeCode() + 128;
        StringBuilder sb = new StringBuilder(rd.getQualifiedTitle());
        if (AppUtils.isNotEmpty(rd.getSubtitleWithYear())) {
            sb.append(" - ").append(rd.getSubtitleWithYear());
        }

        // The registry's collection is copied into a new ArrayList so that sorting does not
        // reorder it.
        List groundCases = new ArrayList(caseService.getCasesForIssuer(selectedCaseId));
        CaseMeta ref = null;
        if (!groundCases.isEmpty()) {
            sb.append("\n--\n");
            Collections.sort(groundCases,
                             new RankComparator(this));
            CaseMeta crspRef;
            Set added = new HashSet();
            // Labels are trimmed and printed once each, in sorted order. ref keeps the first
            // sorted entry even when a later one has the same label.
            for (Iterator i = groundCases.iterator(); i.hasNext();) {
                crspRef = (CaseMeta) i.next();
                String crsp = crspRef.getLabel().trim();
                if (!added.contains(crsp)) {
                    added.add(crsp);

                    sb.append(crsp).append("\n");
                }
                if (ref == null) {
                    ref = crspRef;
                }
            }

        }
        resultPane.setText(sb.toString());
        // Moves the caret to 0 so the pane scrolls to the top of the new text.
        resultPane.setCaretPosition(0);
        // A lookup from the lower group fills the upper group. The record's type and year go
        // through applyCaseRules, then the number and year are written back unless the rules set
        // them to DISABLE. READONLY still gets its text.
        if (registrationFields.contains(currentField)) {
            numberField.setText(Integer.toString(rd.getRank()));
            caseTypeBox.setSelectedItem(caseService.getBhTypeName(caseTypeCode));
            applyCaseRules(Integer.valueOf(rd.getTypeCode() +
                                           128), Integer.valueOf(rd.getYear()));
            if (numberState != EditMode.DISABLE) {
                numberField.setText(Integer.toString(rd.getRank()));
            }
            if (yearState != EditMode.DISABLE) {
                // The record's year is used both for the rules and for the
                // year field.
                yearField.setText(Integer.toString(rd.getYear()));
            }
            if (issuerBox.getModel().getSize() > 0) {
                // The issuer is chosen by the record's first tag code, and only when the rules
                // left the issuer box with entries.
                short[] issuerCodes = rd.getTagCodes();
                if (issuerCodes != null && issuerCodes.length > 0) {
                    issuerBox.setSelectedItem(caseService.findCaseIssuer(
                        issuerCodes[0], caseTypeCode).getName());
                }
            }

        } else {
            // A lookup from the upper group fills the lower group from the first related case.
            // Each of its boxes gets a single value, so it stays disabled.
            if (ref != null) {
                regNumberField.setText(Integer.toString(ref.getNumber()));
                List model = Arrays.asList(
                    new String[]{(String) caseService.getRegIssuers().get(
                            ref.getIssuerId())
                    });
                setComboOptions(regIssuerBox, model, null);
                setEnabledFocus(regIssuerBox, model.size() > 1);
                model = Arrays.asList(new String[]{Integer.toString(ref.getYear())});
                setComboOptions(regYearBox, model, null);
                setEnabledFocus(regYearBox, model.size() > 1);
            }
            if (!issuerBox.isEnabled() && issuerBox.getModel().getSize() > 0) {
                short[] issuerCodes = rd.getTagCodes();
                if (issuerCodes != null && issuerCodes.length > 0) {
                    issuerBox.setSelectedItem(caseService.findCaseIssuer(
                        issuerCodes[0], caseTypeCode).getName());
                }
            }

        }
    }

    /**
     * Clears the group opposite to currentField, plus the result and selectedCaseId, so the fields
     * the user is typing in are kept. A null currentField clears the lower group.
     */
    final void clearResults() {
        if (registrationFields.contains(currentField)) {
            numberState = EditMode.ENABLE;
            yearState = EditMode.ENABLE;
            numberField.setText("");
            yearField.setText("");
            caseTypeBox.setSelectedIndex(0);
            emptyBox(issuerBox);
            setEnabledFocus(issuerBox, false);
        } else {
            regNumberField.setText("");
            emptyBox(regYearBox);
            setEnabledFocus(regYearBox, false);
            emptyBox(regIssuerBox);
            setEnabledFocus(regIssuerBox, false);
        }
        resultPane.setText("");
        selectedCaseId = 0;
    }

    private void emptyBox(JComboBox combo) {
        setComboOptions(combo, null, null);
    }

    /**
     * A single item is shown alone and selected, without the prompt. Otherwise the prompt comes
     * first and is selected: ["2003","2001"] gives three entries. An empty list gives only the
     * prompt, and null items give an empty model.
     */
    private static void setComboOptions(JComboBox combo, List items, String prompt) {
        DefaultComboBoxModel model;
        if (items != null) {
            List itemz;
            if (items.size() == 1) {
                itemz = new ArrayList(items);
            } else {
                itemz = new ArrayList(items.size() + 1);
                itemz.add(prompt);
                itemz.addAll(items);
            }
            model =
                new DefaultComboBoxModel(itemz.toArray());

            model.setSelectedItem(itemz.get(0));
        } else {
            model =
                new DefaultComboBoxModel();
        }
        combo.setModel(model);
    }

    /**
     * The "---" placeholder is passed to findBhTypeId like any name. applyCaseRules and
     * onFieldChanged treat a null result as no type.
     */
    private Integer selectedTypeId() {
        Object selection = caseTypeBox.getSelectedItem();
        return caseService.findBhTypeId(
            selection != null ? selection.toString() : null);
    }

    /**
     * The appendix flag is true here, so a Roman numeral is not accepted and only plain integers
     * parse.
     */
    private Integer numberValue() {
        return parseField(numberField, true);
    }

    /**
     * Accepts only four-digit years from 1000 to 9999. A Roman numeral is also accepted, but its
     * value must fall in the same range. A disabled field gives null.
     */
    final Integer yearValue() {
        Integer yearNum = parseField(yearField, false);
        if (yearNum == null ||
            yearNum.intValue() < 1000 ||
            yearNum.intValue() > 9999) {
            return null;
        }
        return yearNum;
    }

    /**
     * A disabled issuer box gives -128, which the lookups pass on as a short.
     */
    final Integer issuerTypeId() {
        Object selection = issuerBox.getSelectedItem();
        return issuerBox.isEnabled() ?
               caseService.findIssuerId(
            selection != null ? selection.toString() : null)
               : -128;
    }

    private Integer regNumberValue() {
        return parseField(regNumberField, true);
    }

    /**
     * Always parsed as enabled and without Roman numerals. The prompt entry does not parse, so
     * this stays null until a real year is selected.
     */
    final Integer regYearValue() {
        Object selection = regYearBox.getSelectedItem();
        return parseInteger(true,
                            selection != null ? selection.toString()
                            : null,
                            true);
    }

    /**
     * Null whenever the lower issuer box is disabled, whatever it shows.
     */
    private Integer regIssuerValue() {
        Object selection = regIssuerBox.getSelectedItem();
        return regIssuerBox.isEnabled() ? caseService.findRegIssuerId(
            selection != null ? selection.toString() : null)
               : null;
    }

    /**
     * @return Integer érvényes vagy null
     */
    private Integer parseField(JTextField field, boolean appendix) {
        // A disabled field gives null even when it still holds text.
        return parseInteger(field.isEnabled(),
                            field.getText(),
                            appendix);
    }

    private static Integer parseInteger(boolean enabled,
                                        String isset,
                                        boolean appendix) {
        // Steps in order: a disabled or empty input gives null. Without appendix, a positive Roman
        // reading wins. Otherwise Integer.valueOf is used, and text that is not a number or
        // overflows int, such as "99999999999", gives null.
        if (!enabled || !AppUtils.isNotEmpty(isset)) {
            return null;
        }
        int romanNumber;
        if (!appendix &&
            (romanNumber = AppUtils.parseRomanNumber(isset)) > 0) {
            return romanNumber;
        }
        Integer number;
        try {
            number = Integer.valueOf(isset);
        } catch (NumberFormatException ex) {
            return null;
        }
        return number;
    }

    /**
     * Years are collected as strings in a set, so a year shared by several cases appears once.
     * They are then sorted with ReverseStringComparator.
     */
    private List yearLabels(Collection bhRef) {
        Set yearLabels = new HashSet(bhRef.size());
        for (Iterator i = bhRef.iterator(); i.hasNext();) {
            CaseMeta ref = (CaseMeta) i.next();
            yearLabels.add(Integer.toString(ref.getYear()));
        }
        List yearValues = new ArrayList(yearLabels);
        Collections.sort(yearValues, new ReverseStringComparator(this));
        return yearValues;
    }

    private static Set issuerIds(Collection bhRef) {
        Set issuerIds = new HashSet(bhRef.size());
        for (Iterator i = bhRef.iterator(); i.hasNext();) {
            CaseMeta ref = (CaseMeta) i.next();
            issuerIds.add(ref.getIssuerId());
        }
        return issuerIds;
    }

    /**
     * Walks the registry's issuer map, not the id set, so names come out in the map's iteration
     * order. Ids missing from the map are dropped.
     */
    final List issuerNames(Collection issuerIds) {
        List model =
            new ArrayList(issuerIds.size());
        for (Iterator e =
            caseService.getRegIssuers().entrySet().iterator();
             e.hasNext(); ) {
            Map.Entry entry = (Map.Entry) e.next();
            if (issuerIds.contains(entry.getKey())) {
                model.add(entry.getValue());
            }
        }
        return model;
    }

    /**
     * Soronként behelyezi a paraméterlistát elemsorba.
     * Automata térköz.
     */
    private static void addRow(Container cp, Component... items) {
        // A row of n items gets n - 1 gap struts of 5 pixels. For example, label, field and strut
        // give 350 + 5 + 185 + 5 + 185 = 730.
        Box line = Box.createHorizontalBox();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                line.add(Box.createHorizontalStrut(GAP_WIDTH));
            }
            line.add(items[i]);
        }
        cp.add(Box.createVerticalStrut(0));
        cp.add(line);

    }

    /**
     * Enabled state and focusability change together, so disabled controls drop out of the Tab
     * order. Nothing changes when the enabled state already equals b.
     */
    private static void setEnabledFocus(JComponent ref, boolean b) {
        if (ref.isEnabled() != b) {
            ref.setEnabled(b);
            ref.setFocusable(b);
        }
    }
}
