package company.data;

import app.form.selector.FieldGroup;

public final class CompanyGroup extends FieldGroup {
    public CompanyGroup(String s) {
        super(s);
    }

    /**
     * The field is created with this group as its owner, so its getGroup returns this group.
     */
    public final void addField(String s, String s1, boolean flag) {
        addField(new GroupField(this, s, s1, flag));
    }
}
