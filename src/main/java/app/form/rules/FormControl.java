package app.form.rules;

import java.util.Collection;
import java.util.Map;

/**
 * A szabályfájl egy lapja (PAGE): lapszámmal és névvel ellátott szakasz.
 */
public final class FormControl extends FieldMap {

    private short page;
    private final String name;

    public FormControl(short page, String name) {
        this.page = page;
        this.name = name;
    }

    public final short getPageNumber() {
        return page;
    }

    public final void setPage(short page) {
        this.page = page;
    }

    public final String getName() {
        return name;
    }

    protected final FormContext createEmpty() {
        return new FormControl(page, name);
    }

    /**
     * A copy of this page over the given fields (the fields of the new page); the copies of the
     * rule items are collected in copies, so later rules can be pointed at them.
     */
    public final FormControl copyFor(Collection fields, Map copies) {
        return (FormControl) copy(fields, copies);
    }
}
