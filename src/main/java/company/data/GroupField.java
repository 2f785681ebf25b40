/*
 * A field tied to the CompanyGroup that created it, and getGroup returns that group.
 */
package company.data;

import app.form.selector.FieldGroup;

final class GroupField extends AddressFieldNames {
    private CompanyGroup owner;

    GroupField(CompanyGroup group, String fieldName, String xmlPath, boolean idFlag) {
        super(fieldName, xmlPath, idFlag);
        // Set once here; getGroup relies on this reference.
        owner = group;
    }

    private CompanyGroup getOwner() {
        return owner;
    }

    @Override
    public final FieldGroup getGroup() {
        return owner;
    }
}
