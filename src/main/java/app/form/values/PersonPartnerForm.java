/*
 * Editor form for natural-person partners. The constructor registers field profiles in the
 * inherited rules: "@all" with every field, and "@general", "@vat" and "@address" with their
 * subsets. buildFields then creates the editors with labels, validators and this form as commit
 * listener. acceptsData picks this form for editor values whose group name is "person" in any
 * case, and getValues tags the result with the person type.
 */
package app.form.values;

import static app.form.values.PartnerConstants.*;

import app.form.selector.FieldMap;
import app.form.values.format.FieldFormat;
import jComponents.property.EditorType;
import jComponents.property.Validators;

import java.util.Map;

public final class PersonPartnerForm extends PartnerFormPanel {
    public PersonPartnerForm() {
        // The "@all" profile repeats the fields of the three group profiles below in the same
        // order, so a new field belongs in "@all" and in its group. Birth date and the no-tax-id
        // flag carry explicit formats.
        rules
            .getOrCreateProfile(GROUP_ALL).addFields(new String[]{FULL_NAME_KEY})
            .addField(BIRTH_DATE_KEY, FieldFormat.BIRTH_DATE).addFields(new String[]{MOTHER_NAME_KEY})
            .addFields(new String[]{VAT_ID_NUMBER_KEY})
            .addFields(new String[]{FOREIGN_VAT_ID_NUMBER_KEY})
            .addFields(new String[]{FOREIGN_VAT_ID_NUMBER_COUNTRY_KEY})
            .addField(NO_VAT_ID_NUMBER_KEY, FieldFormat.BOOLEAN)
            .addFields(new String[]{ADDRESS_COUNTRY_KEY})
            .addFields(new String[]{ADDRESS_POSTAL_CODE_KEY})
            .addFields(new String[]{ADDRESS_CITY_KEY})
            .addFields(new String[]{ADDRESS_DISTRICT_KEY})
            .addFields(new String[]{ADDRESS_PLACE_KEY})
            .addFields(new String[]{ADDRESS_TYPE_KEY})
            .addFields(new String[]{ADDRESS_HOUSE_NUMBER_KEY})
            .addFields(new String[]{ADDRESS_BUILDING_KEY})
            .addFields(new String[]{ADDRESS_STAIRWELL_KEY})
            .addFields(new String[]{ADDRESS_FLOOR_KEY})
            .addFields(new String[]{ADDRESS_DOOR_KEY});

        // General group: name, birth date and mother's name.
        rules
            .getOrCreateProfile(GROUP_GENERAL).addFields(new String[]{FULL_NAME_KEY})
            .addField(BIRTH_DATE_KEY, FieldFormat.BIRTH_DATE).addFields(new String[]{MOTHER_NAME_KEY});

        // Tax-id group; the checkbox field uses the BOOLEAN format as in "@all".
        rules
            .getOrCreateProfile(GROUP_VAT).addFields(new String[]{VAT_ID_NUMBER_KEY})
            .addFields(new String[]{FOREIGN_VAT_ID_NUMBER_KEY})
            .addFields(new String[]{FOREIGN_VAT_ID_NUMBER_COUNTRY_KEY})
            .addField(NO_VAT_ID_NUMBER_KEY, FieldFormat.BOOLEAN);

        // Address group, in the same order as PartnerConstants.ADDRESS_KEYS.
        rules
            .getOrCreateProfile(GROUP_ADDRESS).addFields(new String[]{ADDRESS_COUNTRY_KEY})
            .addFields(new String[]{ADDRESS_POSTAL_CODE_KEY})
            .addFields(new String[]{ADDRESS_CITY_KEY})
            .addFields(new String[]{ADDRESS_DISTRICT_KEY})
            .addFields(new String[]{ADDRESS_PLACE_KEY})
            .addFields(new String[]{ADDRESS_TYPE_KEY})
            .addFields(new String[]{ADDRESS_HOUSE_NUMBER_KEY})
            .addFields(new String[]{ADDRESS_BUILDING_KEY})
            .addFields(new String[]{ADDRESS_STAIRWELL_KEY})
            .addFields(new String[]{ADDRESS_FLOOR_KEY})
            .addFields(new String[]{ADDRESS_DOOR_KEY});
    }

    @Override
    protected final void buildFields() {
        // general properties
        addGroupField(GROUP_GENERAL, "Általános", this).withTooltip("Csoport adatainak beillesztése");
        // The full name is the only required field, limited to the inherited allowed characters
        // and at most 64 characters.
        addField(FULL_NAME_KEY, "Teljes név", EditorType.TEXT)
            .markRequired(true)
            .addValidators(allowedCharsRegex, Validators.maxLengthValidator(64))
            .setCommitListener(this);
        // The custom message shows the expected year.month.day format when the date validator
        // fails.
        addField(BIRTH_DATE_KEY, "Születési dátum", EditorType.TEXT)
            .addValidator(Validators.dateValidator())
            .setCustomMessage("Formátum: ÉÉÉÉ.HH.NN")
            .setCommitListener(this);
        addField(MOTHER_NAME_KEY, "Anyja neve", EditorType.TEXT)
            .addValidator(allowedCharsRegex)
            .setCommitListener(this);

        // VAT properties
        addField(VAT_ID_NUMBER_KEY, "Adóazonosító jel", EditorType.TEXT)
            .addValidator(Validators.regexValidator("8\\d{9}"))
            .setCommitListener(this);
        // The domestic tax id above accepts exactly ten digits starting with 8, for example
        // "8123456789". The foreign one allows the inherited character set up to 40 characters.
        addField(FOREIGN_VAT_ID_NUMBER_KEY, "Külföldi adóazonosító jel", EditorType.TEXT)
            .addValidators(allowedCharsRegex, Validators.maxLengthValidator(40))
            .setCommitListener(this);
        // The leading spaces indent the label under the foreign tax id. Only two capital letters
        // pass, for example "DE".
        addField(FOREIGN_VAT_ID_NUMBER_COUNTRY_KEY, "    Országkód", EditorType.TEXT)
            .addValidator(Validators.regexValidatorWithMessage("[A-Z]{2}", "Az országkód két nagybetűből áll."))
            .setCustomMessage("Az országkód két nagybetűből áll. Ha meg van adva és nem HU az országkód," +
                " akkor külföldi lakóhelyként kezeli a címet.")
            .setCommitListener(this);
        addField(NO_VAT_ID_NUMBER_KEY, "Nincs adóazonosító jel", EditorType.CHECKBOX)
            .setCommitListener(this);

        // address properties
        addGroupField(GROUP_ADDRESS, "Lakóhely", this).withTooltip("Csoport adatainak beillesztése");
        // Address editors come from the base class and follow their group header.
        addAddressFields();
    }

    @Override
    public final String getPartnerType() {
        // Returns the upper-case name matching PartnerType.PERSON, while the "$type" value stored
        // in the map is the lower-case "person".
        return "PERSON";
    }

    @Override
    public final String getTypeLabel() {
        return "Természetes személy";
    }

    @Override
    public final boolean acceptsData(FieldMap editorValues) {
        // Matches the group name produced by extraction, ignoring case.
        return PartnerConstants.PERSON_TYPE.equalsIgnoreCase(editorValues.getName());
    }

    @Override
    public final Map getValues() {
        Map map = super.getValues();
        // Adds the type to the inherited values so a saved or updated partner keeps its kind.
        map.put(PartnerConstants.TYPE_KEY, PartnerConstants.PERSON_TYPE);
        return map;
    }
}
