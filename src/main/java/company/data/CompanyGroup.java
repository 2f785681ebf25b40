/*
 * A named field group whose addField wraps name, XML path and id flag in a GroupField owned by
 * this group.
 */
package company.data;

import app.form.selector.FieldGroup;

public final class CompanyGroup extends FieldGroup {
    public CompanyGroup(String s) {
        super(s);
    }

    public final void addField(String fieldName, String xmlPath, boolean idFlag) {
        addField(new GroupField(this, fieldName, xmlPath, idFlag));
    }
}
