/*
 * Provides the shared Swing panel that edits partner data in a PropertyTable and pastes it into
 * the selected partner group of the active form document. The constructor adds a title row and the
 * required "$" name row, then calls the subclass's buildFields. Subclasses add rows through
 * addField, addGroupField and addAddressFields, and supply paste profiles through getRules. Each
 * row or group commit, and pasteAll, enters valueCommitted. It checks the active document, its
 * selected group and acceptsData, then pastes either a whole profile through pasteEntries or one
 * formatted value into a single node.
 */
package app.form.values;

import enter.AppStart;

import app.util.StringUtils;

import app.search2.MainWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.util.AppUtils;
import app.license.UiResources;
import app.text.Texts;
import app.drawing.FormEditorPanel;
import app.form.editor.FormFrame;
import app.form.model.FormNode;
import app.form.model.PathUtils;
import app.form.schema.TemplateCatalog;
import app.form.selector.FieldMap;
import app.form.selector.FieldOverlay;
import app.form.values.format.FormatProfile;
import app.form.values.format.ProfileRegistry;
import jComponents.property.ButtonRow;
import jComponents.property.ColumnPosition;
import jComponents.property.CommitListener;
import jComponents.property.EditorType;
import jComponents.property.PropertyRow;
import jComponents.property.PropertyTable;
import jComponents.property.Validator;
import jComponents.property.Validators;

/**
 * A partnerek adatainak szerkesztő- és beilleszto panelja. A konkrét implementációk ebből
 * származnak le.
 *
 */
public abstract class PartnerFormPanel extends JPanel implements CommitListener {

    private static final Color groupColor = new Color(200, 200, 200);

    /**
     * The first icon goes on the table itself, and the light one on each group row created by
     * addGroupField.
     */
    private static final Icon fillDataIcon = UiResources.getIcon("form-fill-data-r-sm.png");
    private static final Icon fillDataIconLight = UiResources.getIcon("form-fill-data-r-sm-light.png");

/*------------------------------------------------------------------------------------------*
 * Validátor a speciális karakterek szűrésére.                                              *
 *------------------------------------------------------------------------------------------*/
    protected static final Validator allowedCharsRegex =
            Validators.regexValidatorWithMessage(
                    "[0-9A-Za-zÁÉÍÓÖŐÚÜŰáéíóöőúüű!\"&'<>\\(\\)\\*\\+\\./,:;@\\?#$%=\\[\\]_\\{\\|\\}\\^~§äÄß-]" +
                            "[ 0-9A-Za-zÁÉÍÓÖŐÚÜŰáéíóöőúüű!\"&'<>\\(\\)\\*\\+\\./,:;@\\?#$%=\\[\\]_\\{\\|\\}\\^~§äÄß-]*",
                    "A következő karakterek a megengedettek: 0-9, A-Z, a-z, ÁÉÍÓÖŐÚÜŰáéíóöőúüű, !\"&'<>()*+./,:;@?#$%=[]_{|}^~§äÄß-");


    /**
     * Holds every row in the order it was added. scrollPane wraps it, and setValues rewinds that
     * pane.
     */
    private final PropertyTable entryPanel = new PropertyTable();
    private final JScrollPane scrollPane = new JScrollPane(entryPanel);

    /**
     * Returned by the default getRules; a subclass that overrides getRules, as CompanyPartnerForm
     * does, uses its own registry instead.
     */
    protected final ProfileRegistry rules = new ProfileRegistry();

    public PartnerFormPanel() {
        super(new BorderLayout());
        setMinimumSize(new Dimension(300, 200));

        entryPanel.setPlaceholder("Beillesztés");
        entryPanel.hideHeader(false);
        entryPanel.setBandColor(groupColor);
        entryPanel.setColumnPosition(ColumnPosition.END);
        entryPanel.setIcon(fillDataIcon);

        add(scrollPane, BorderLayout.CENTER);

        // getTypeLabel and buildFields run here, before subclass field initialisers.
        // Implementations must therefore use only constants or static state; CompanyPartnerForm's
        // getTypeLabel returns a literal.
        addGroupField("partner-entry-group", getTypeLabel(), null);
        // The "$" name row has no commit listener, so editing it never triggers a paste.
        addField("$", "Elnevezés", EditorType.TEXT)
                .markRequired(true)
                .addValidator(allowedCharsRegex);

        buildFields();
    }

    public abstract String getPartnerType();

    public abstract String getTypeLabel();

    public abstract boolean acceptsData(FieldMap group);

/*------------------------------------------------------------------------------------------*
 * Az implementációs osztály ezen a ponton rakja rá a mezőket a panelra.                    *
 *------------------------------------------------------------------------------------------*/
    protected abstract void buildFields();

    protected ProfileRegistry getRules() {
        return rules;
    }

    /**
     * Rows are appended in call order. The returned PropertyRow lets callers chain validators and
     * listeners.
     */
    protected final PropertyRow addField(String key, String label, EditorType type) {
        PropertyRow row = new PropertyRow(key, label, type);
        entryPanel.addPropertyRow(row);
        return row;
    }

    private ButtonRow addPlainField(String key, String label) {
        return addGroupField(key, label, null);
    }

    /**
     * A null listener, as for the title row, gives a group row that triggers no paste.
     */
    protected final ButtonRow addGroupField(String key, String label, CommitListener commitListener) {
        ButtonRow group = new ButtonRow(key, label, commitListener);
        group.withIcon(fillDataIconLight);
        entryPanel.addButtonRow(group);
        return group;
    }

    public final void setValues(Map values) {
        // Rewinds to the top before loading, so a newly loaded partner is shown from its first
        // row.
        scrollPane.getVerticalScrollBar().setValue(0);
        entryPanel.setValues(values);
    }

    public Map getValues() {
        return entryPanel.getValues();
    }

    /**
     * Returns the table's invalid keys; pasteEntries asks for confirmation when any of them
     * belongs to the profile being pasted.
     */
    public final List getEntryKeys() {
        return entryPanel.getInvalidKeys();
    }

    /**
     * Returns the table's missing keys, not values.
     */
    public final List getEntryValues() {
        return entryPanel.getMissingKeys();
    }

    /**
     * Returns this panel, so rows registered through it and rows given this directly reach the
     * same valueCommitted.
     */
    protected final CommitListener getOwnerGroup() {
        return this;
    }

    /**
     * Forwards the string to entryPanel.focusProperty; no label text is changed here.
     */
    public final void setGroupTitle(String title) {
        entryPanel.focusProperty(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the table is switched; super.setEnabled is not called, so the panel's own enabled
        // state stays as it was.
        entryPanel.setEnabled(enabled);
    }

/*------------------------------------------------------------------------------------------*
 * Cím adatok megadása.                                                                     *
 *------------------------------------------------------------------------------------------*/
    protected final void addAddressFields() {
        List addressTypes = new ArrayList();
        // The empty first entry gives the autocomplete a blank choice ahead of the catalogue's
        // address types.
        addressTypes.add("");
        addressTypes.addAll(TemplateCatalog.getInstance().getAddressTypes());

        // Every address row commits to this panel. When hasForeignCountry reports a foreign
        // country, pastes of keys listed in "@address" get the foreign prefix.
        addField("addressCountry", "Országkód", EditorType.TEXT)
                .addValidator(
                        Validators.regexValidatorWithMessage("[A-Z]{2}", "Az országkód két nagybetűből áll."))
                .setCustomMessage("Az országkód két nagybetűből áll. Ha meg van adva "+
                        "és nem HU az országkód, akkor külföldi lakóhelyként kezeli "+
                        "a címet.").setCommitListener(this);

        addField("addressPostalCode", "Irányítószám", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(20))
                .setCommitListener(this);

        addField("addressCity", "Helység", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(64))
                .setCommitListener(this);

        addField("addressDistrict", "Kerület", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(64))
                .setCommitListener(this);

        addField("addressPlace", "Terület", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(64))
                .setCommitListener(this);

        // An autocomplete row still runs its validators, so a typed type longer than 32 characters
        // is flagged even though options are offered.
        addField("addressType", "Jelleg", EditorType.AUTOCOMPLETE)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(32))
                .setOptions(addressTypes)
                .setCommitListener(this);

        addField("addressHouseNumber", "Házszám/hrsz.", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(50))
                .setCommitListener(this);

        addField("addressBuilding", "Épület", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(16))
                .setCommitListener(this);

        addField("addressStairwell", "Lépcsőház", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(16))
                .setCommitListener(this);

        addField("addressFloor", "Szint", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(16))
                .setCommitListener(this);

        addField("addressDoor", "Ajtó", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(16))
                .setCommitListener(this);
    }

/*------------------------------------------------------------------------------------------*
 * Az űrlap összes adatának beillesztése az aktív nyomtatványba.                            *
 *------------------------------------------------------------------------------------------*/
    public final void pasteAll() {
        // Passes silent, so no confirmation is asked. With a registry lacking "@all", the call
        // takes the single-field path with "@all" as the key.
        valueCommitted("@all", true, null);
    }

    @Override
    public final void valueCommitted(String profileName, boolean silent, String value) {
        FormEditorPanel document;
        if ((document = getActiveDocument()) == null) {
            AppUtils.showDialog(this, "Az aktív dokumentum ablak nem formanyomtatvány ablak.", Texts.DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }
        FieldOverlay filler;
        if (!(filler = document.getPartnerSelector()).hasFormObject()) {
            AppUtils.showDialog(this, "Az aktuális nyomtatványba nem lehet ügyféladatot beilleszteni.", Texts.DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }
        FieldMap group;
        if ((group = filler.getSelected()) == null) {
            AppUtils.showDialog(this, "Az aktuális nyomtatvány oldalon nincs kijelölt ügyféladatot-csoport.", Texts.DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!acceptsData(group)) {
            AppUtils.showDialog(this, "A kijelölt partneradat-csoport nem '" + getTypeLabel() + "' típusú.", Texts.DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }

        ProfileRegistry rules;
        FormatProfile profile;
        // A name that matches a profile pastes the whole profile and skips the single-field path
        // entirely.
        if ((profile = (rules = getRules()).findProfile(profileName)) != null) {
            pasteEntries(document, filler, profile);
            return;
        }

    //  Nem formázott adatok kezelése:
        if (!silent) {
            // For example, a value "abc" gives ": abc", while a null or empty value ends the
            // question with ".".
            String suffix = (StringUtils.isNotEmpty(value) ? ": " + value : ".");
            // Any answer other than 0, the first option, cancels the paste.
            if (AppUtils.confirmWith(this,
                    "A beilleszteni kívánt adat nem felel meg a formai "+
                            "követelményeknek" + suffix + "\n\nBiztos, hogy beilleszti?",
                    "Ügyféladat beillesztése", 1) != 0) return;
        }

        // The prefix is applied only when the country is foreign and the key is listed in
        // "@address". For example, "addressCity" gets the prefix, while "vatNumber" never does.
        profileName = PartnerUtils.withForeignPrefix(
                PartnerUtils.hasForeignCountry(group, getValues()) &&
                        rules.findProfile("@address").hasField(profileName), profileName);

        FormNode node;
        // The lookup uses the possibly prefixed key, so a foreign group must hold the prefixed
        // node.
        if ((node = group.get(profileName)) == null) {
            AppUtils.showDialog(this, "A kitölteni kívánt mező nincs a kijelölt adatcsoportban.", Texts.DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Single values are always formatted by the "@all" profile, whatever group row they came
        // from.
        value = rules.findProfile("@all").format(profileName, value);

        // The document is marked modified before the value is applied, whatever applyInput
        // returns.
        document.getDocument().getFormatting().setModified(true);

        // Result 0 scrolls to the filled node, and 2 reports the formatted value. Any other result
        // returns without a message.
        switch (PathUtils.applyInput(node, value)) {
            case 0: PathUtils.showPath(document, node, false);
                return;
            case 2:
                AppUtils.showDialog(this, "A kiválasztott szöveg formátuma nem megfelelő: " + value, Texts.DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
                return;
        }
    }

    /**
     * Pastes every field of the profile in order, then scrolls to the first node that failed, or
     * else to the first one filled.
     */
    private void pasteEntries(FormEditorPanel document, FieldOverlay filler, FormatProfile profile) {
        Map entries = getValues(),
                destination = new LinkedHashMap();

        String key, value;
        // LinkedHashMap keeps the profile's field order; keys with no entry are stored as "".
        for (Object fieldKey : profile.getFieldNames()) {
            destination.put(fieldKey, StringUtils.defaultString((String) entries.get(fieldKey), ""));
        }

        boolean confirm = false;
        // Stops at the first invalid key that is also being pasted, so one confirmation covers all
        // of them.
        for (Object fieldKey : getEntryKeys()) {
            if (destination.containsKey(fieldKey)) {
                confirm = true;
                break;
            }
        }
        if (confirm && AppUtils.confirmWith(this,
                "A van hibásan kitöltött mező a beilleszteni "+
                        "kívánt adatokban.\n\nBiztos, hogy beilleszti őket?",
                "Partner adat beillesztése", 1) != 0) {

            return;
        }

        FieldMap group = filler.getSelected();

        ProfileRegistry rules = getRules();
        // The foreign check reads the pasted map, so it sees only the profile's own fields.
        boolean foreign = PartnerUtils.hasForeignCountry(group, destination);
        FormatProfile baseProfile = rules.findProfile("@address");

    //  A végén az első hibás, ennek hiányában az első sikeresen kitöltött mező jelenik meg.
        FormNode field, lastField = null, errorField = null;
        for (Map.Entry entry : (Set<Map.Entry>) destination.entrySet()) {
            key = (String) entry.getKey();
            // A null from the profile's format skips the key entirely.
            if ((value = profile.format(key, (String)entry.getValue())) == null) continue;

            key = PartnerUtils.withForeignPrefix(foreign && baseProfile.hasField(key), key);
            // Keys absent from the selected group are skipped silently, so a profile may list more
            // fields than a group holds.
            if ((field = group.get(key)) == null) continue;

            document.getDocument().getFormatting().setModified(true);

            switch (PathUtils.applyInput(field, value)) {
                // Both nodes are set only while null, so each holds the first success or the first
                // failure.
                case 0: if (lastField == null) lastField = field; break;
                default : if (errorField == null) errorField = field;
            }
        }

        if (lastField != null || errorField != null) {
            // A failed node takes precedence, so the user lands on what needs attention.
            PathUtils.showPath(document, errorField != null ? errorField : lastField, false);
        }
    }

    /**
     * Returns null when the active internal frame is not a FormFrame, including when there is
     * no active frame.
     */
    public static FormEditorPanel getActiveDocument() {
        AppStart.getSession().getDesktop();

        JInternalFrame window = MainWindow.getActiveFrame();
        // instanceof is false for null, which covers the case of no active frame.
        if (!(window instanceof FormFrame)) return null;
        return ((FormFrame)window).getEditor().getCanvas();
    }
}
