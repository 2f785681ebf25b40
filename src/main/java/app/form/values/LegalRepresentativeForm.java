/*
 * Defines the form panel for a legal representative partner. The constructor registers field
 * profiles in rules. "@all" lists every field named here, while "@legalRepresentative" and
 * "@address" split them into personal data and office or employer address data. buildFields then
 * lays out three groups, each headed by a group field with a paste tooltip and followed by its
 * fields, and every field reports commits back to this panel. getValues tags the collected values
 * with the legalRepresentative type.
 */
package app.form.values;

import app.form.selector.FieldMap;

import jComponents.property.EditorType;
import jComponents.property.Validators;

import java.util.Map;

public final class LegalRepresentativeForm extends PartnerFormPanel {

    public LegalRepresentativeForm() {
        rules.getOrCreateProfile("@all").addFields("fullname").addFields("barName").addFields("kasz").
                addFields("email").addFields("phoneNumber").addFields("employerName").
                addFields("addressCountry").addFields("addressPostalCode").addFields("addressCity").
                addFields("addressDistrict").addFields("addressPlace").addFields("addressType").
                addFields("addressHouseNumber").addFields("addressBuilding").
                addFields("addressStairwell").addFields("addressFloor").addFields("addressDoor");
        // email and phoneNumber sit in this profile, although buildFields places them under the
        // "@contact" group, for which no profile is registered here.
        rules.getOrCreateProfile("@legalRepresentative").addFields("fullname").addFields("barName").addFields("kasz").
                addFields("email").addFields("phoneNumber");
        rules.getOrCreateProfile("@address").addFields("employerName").addFields("addressCountry").
                addFields("addressPostalCode").addFields("addressCity").
                addFields("addressDistrict").addFields("addressPlace").
                addFields("addressType").addFields("addressHouseNumber").
                addFields("addressBuilding").addFields("addressStairwell").
                addFields("addressFloor").addFields("addressDoor");
    }

    protected final void buildFields() {
        addGroupField(
                "@legalRepresentative", "Jogi képviselő adatai", this).
                withTooltip("Csoport adatainak beillesztése");

        addField("fullname", "Teljes név",
                EditorType.TEXT).markRequired(true).
                addValidator(allowedCharsRegex).
                setCommitListener(this);

        addField("barName", "Ügyvédi kamara neve",
                EditorType.TEXT).
                addValidator(allowedCharsRegex).
                setCommitListener(this);

        // kasz must match 36 followed by six digits, as in 36123456; the custom message shows the
        // same format.
        addField("kasz", "Kamarai azonosító szám",
                EditorType.TEXT).
                addValidator(Validators.regexValidatorWithMessage("36\\d{6}",
                "Hibás kamarai azonosító formátum.")).
                setCustomMessage("Azonosító formátum: 36xxxxxx").setCommitListener(this);

        addGroupField("@address",
                "Jogi képviselő iroda/munkáltató", this).
                withTooltip("Csoport adatainak beillesztése");

        addField("employerName", "Munkáltató neve", EditorType.TEXT).
                addValidator(allowedCharsRegex).
                setCommitListener(this);

        // The address fields come from the inherited addAddressFields and appear inside the
        // "@address" group after the employer name.
        addAddressFields();

        addGroupField("@contact",
                "Elérhetőség", this).
                withTooltip("Csoport adatainak beillesztése");

        addField("email", "E-mail", EditorType.TEXT).
                addValidator(Validators.regexValidatorWithMessage(
                "[0-9A-Za-z!\"&'\\*\\+\\./\\?#$%=_\\{\\|\\}\\^~\u00a7-]+@([-a-zA-Z0-9]+\\.)+[a-zA-Z0-9]+",
                "Hibás e-mail cím formátum.")).
                setCommitListener(this);
                
        addField("phoneNumber", "Telefon", EditorType.TEXT).
                addValidator(allowedCharsRegex).
                setCommitListener(this);
    }

    public final String getPartnerType() {
        return "LEGAL_REPRESENTATIVE";
    }

    public final String getTypeLabel() {
        return "Jogi képviselő";
    }

    /**
     * Accepts a field map only when its name is "legalRepresentative", ignoring case.
     */
    public final boolean acceptsData(FieldMap fieldMap) {
        return "legalRepresentative".equalsIgnoreCase(fieldMap.getName());
    }

    /**
     * Adds "$type" to the map built by the superclass, replacing any value already stored under
     * that key.
     */
    public final Map getValues() {
        Map map = super.getValues();
        map.put("$type",
                "legalRepresentative");
        return map;
    }
}
