/*
 * Defines the company or organisation partner form. It adds company rows to the panel that
 * PartnerFormPanel builds, and it groups those row keys into named paste profiles with optional
 * formats. The superclass constructor calls buildFields first, and only then does this constructor
 * fill the registry. Row commits and group buttons reach the inherited valueCommitted, which finds
 * profiles through getRules. acceptsData limits pasting to "company" and "legalRepresentative"
 * groups, and getValues tags its map with "$type".
 */
package app.form.values;

import java.util.Map;

import app.form.selector.FieldMap;
import app.form.values.format.FieldFormat;
import app.form.values.format.ProfileRegistry;
import jComponents.property.EditorType;
import jComponents.property.Validators;

public final class CompanyPartnerForm extends PartnerFormPanel {

    /**
     * getRules returns this registry in place of the inherited rules field, so every profile
     * lookup in valueCommitted and pasteEntries reads the profiles built below.
     */
    private final ProfileRegistry companyRules = new ProfileRegistry();

    /**
     * This body runs after the superclass constructor has already called buildFields, so
     * companyRules is still null while the rows are built and buildFields must not touch it.
     */
    public CompanyPartnerForm() {
        // "@all" repeats the group profiles' fields in paste order. The FieldFormat given to a key
        // here is the one a single-field paste uses, because valueCommitted formats through
        // "@all", while the group profiles below set formats for group pastes.
        companyRules.getOrCreateProfile("@all")
                .addFields("fullname")
                .addField("companyRegistrationNumber", FieldFormat.COMPANY_NUMBER)
                .addFields("registrationNumber")
                .addFields("foreignRegistrationNumber")
                .addFields("foreignRegistrationAuthorityName")
                .addFields("euid")
                .addField("noeuid", FieldFormat.BOOLEAN)
                .addField("vatNumber", FieldFormat.VAT_NUMBER)
                .addFields("foreignVatNumber")
                .addFields("foreignVatNumberCountry")
                .addField("noVatNumber", FieldFormat.BOOLEAN)
                .addFields("addressCountry")
                .addFields("addressPostalCode")
                .addFields("addressCity")
                .addFields("addressDistrict")
                .addFields("addressPlace")
                .addFields("addressType")
                .addFields("addressHouseNumber")
                .addFields("addressBuilding")
                .addFields("addressStairwell")
                .addFields("addressFloor")
                .addFields("addressDoor")
                .addFields("email")
                .addFields("phoneNumber")
                .addFields("kasz");

        // This profile shares its name with a group row added in buildFields. When valueCommitted
        // receives a name that matches a profile, pasteEntries pastes the listed keys in this
        // order.
        companyRules.getOrCreateProfile("@general")
                .addFields("fullname")
                .addField("companyRegistrationNumber", FieldFormat.COMPANY_NUMBER)
                .addFields("registrationNumber")
                .addFields("foreignRegistrationNumber")
                .addFields("foreignRegistrationAuthorityName")
                .addFields("euid")
                .addField("noeuid", FieldFormat.BOOLEAN);
        companyRules.getOrCreateProfile("@vat")
                .addField("vatNumber", FieldFormat.VAT_NUMBER)
                .addFields("foreignVatNumber")
                .addFields("foreignVatNumberCountry")
                .addField("noVatNumber", FieldFormat.BOOLEAN);
        companyRules.getOrCreateProfile("@address")
                .addFields("addressCountry")
                .addFields("addressPostalCode")
                .addFields("addressCity")
                .addFields("addressDistrict")
                .addFields("addressPlace")
                .addFields("addressType")
                .addFields("addressHouseNumber")
                .addFields("addressBuilding")
                .addFields("addressStairwell")
                .addFields("addressFloor")
                .addFields("addressDoor");
        companyRules.getOrCreateProfile("@contact")
                .addFields("email")
                .addFields("phoneNumber");
        // pasteEntries reads each listed key from getValues and uses "" for a key absent there, so
        // a key with no row on this panel is pasted as an empty string before formatting.
        companyRules.getOrCreateProfile("@legalRepresentative")
                .addFields("barName")
                .addFields("kasz");
    }

    @Override
    protected final void buildFields() {
        // The group row passes this panel as its listener, so a commit from it reaches
        // valueCommitted.
        addGroupField("@general", "Általános", this)
                .withTooltip("Csoport adatainak beillesztése");
        // The only required row here besides the inherited "$". getOwnerGroup() returns this
        // panel, so a commit goes to the same valueCommitted as the group rows.
        addField("fullname", "Teljes név", EditorType.TEXT)
                .markRequired(true)
                .addValidator(allowedCharsRegex)
                .setCommitListener(getOwnerGroup());

        // The pattern expects ten digits grouped 2-2-3-3, with an optional space or hyphen between
        // groups. For example, "01-09-123456", "01 09 123 456" and "0109123456" all match.
        addField("companyRegistrationNumber", "Cégjegyzékszám", EditorType.TEXT)
                .addValidator(
                        Validators.regexValidatorWithMessage(
                                "(\\d{2})[ -]?(\\d{2})[ -]?(\\d{3})[ -]?(\\d{3})",
                                "Hibás cégjegyzékszám formátum: CB-CF-NNNNNN")
                )
                .setCommitListener(getOwnerGroup());
        addField("registrationNumber", "Nyilvántartási szám", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(50))
                .setCommitListener(getOwnerGroup());

        addField("foreignRegistrationNumber", "Külföldi nyilvántartási szám", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(50))
                .setCommitListener(getOwnerGroup());
        // Leading spaces in the label indent it under the row above, like the other labels that
        // start with spaces.
        addField("foreignRegistrationAuthorityName", "    Külföldi nyilvántartó hatóság", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(255))
                .setCommitListener(getOwnerGroup());

        // The pattern needs two capital letters, then 2 to 15 non-space characters, a literal dot,
        // and 3 to 35 further characters. For example, "HUABC.1234" matches, but "HU A.1234" fails
        // on the space.
        addField("euid", "EUID", EditorType.TEXT)
                .addValidator(
                        Validators.regexValidatorWithMessage(
                                "[A-Z]{2}[^ ]{2,15}\\..{3,35}",
                                "Hibás EUID formátum."))
                .setCommitListener(getOwnerGroup());
        // Passing this panel directly has the same effect as getOwnerGroup(). In the profiles the
        // value is formatted as BOOLEAN.
        addField("noeuid", "    Nincs EUID", EditorType.CHECKBOX)
                .setCommitListener(this);

        addGroupField("@address", "Székhely címe", this)
                .withTooltip("Csoport adatainak beillesztése");
        addAddressFields();

        // Rows appear in the order general, address, VAT, while "@all" pastes general, VAT,
        // address. Paste order comes from the profile, not from the table.
        addGroupField("@vat", "Adószám", this)
                .withTooltip("Csoport adatainak beillesztése");
        // The pattern expects 8 digits, 1 digit and 2 digits, each separated by an optional space
        // or hyphen. For example, "12345678-1-42" and "12345678142" both match.
        addField("vatNumber", "Adószám", EditorType.TEXT)
                .addValidator(
                        Validators.regexValidatorWithMessage(
                                "(\\d{8})[ -]?(\\d)[ -]?(\\d{2})",
                                "Hibás adószám formátum: NNNNNNNN-A-TK"))
                .setCommitListener(getOwnerGroup());

        addField("foreignVatNumber", "Külföldi adószám", EditorType.TEXT)
                .addValidators(
                        allowedCharsRegex,
                        Validators.maxLengthValidator(40))
                .setCommitListener(getOwnerGroup());
        // The pattern takes exactly two capital letters, so "DE" passes and "de" or "D" fails.
        addField("foreignVatNumberCountry", "    Külföldi adószám országa", EditorType.TEXT)
                .addValidator(
                        Validators.regexValidatorWithMessage("[A-Z]{2}", "Az országkód két nagybetűből áll."))
                .setCustomMessage("Az országkód két nagybetűből áll. Ha meg van adva "+
                        "és nem HU az országkód, akkor külföldi lakóhelyként kezeli "+
                        "a címet.").setCommitListener(getOwnerGroup());

        addField("noVatNumber", "Nincs adószám", EditorType.CHECKBOX)
                .setCommitListener(this);
    }

    @Override
    public final ProfileRegistry getRules() {
        return companyRules;
    }

    @Override
    public final String getPartnerType() {
        // Returns the upper-case constant "COMPANY", while getValues tags the map with the
        // lower-case "company".
        return "COMPANY";
    }

    @Override
    public final String getTypeLabel() {
        return "Cég / Szervezet";
    }

    @Override
    public final boolean acceptsData(FieldMap group) {
        String partners = group.getName();
        // The match ignores case, so a group named "Company" or "LEGALREPRESENTATIVE" is accepted.
        // A null name fails both checks.
        return "company".equalsIgnoreCase(partners) || "legalRepresentative".equalsIgnoreCase(partners);
    }

    @Override
    public final Map getValues() {
        Map values = super.getValues();
        // This entry is written after the table values are read, so it replaces any row keyed
        // "$type".
        values.put("$type", "company");
        return values;
    }
}
