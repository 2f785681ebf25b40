package app.form.rules;

import java.util.Comparator;

import app.AppUtil;

/**
 * This is a raw Comparator, so both arguments must be FormContext or compare throws
 * ClassCastException. The order comes from AppUtil.COLLATOR, not from String.compareTo.
 */
final class ItemNameComparator implements Comparator {

    /**
     * A context with no form field is compared as if its name were the empty string.
     */
    private static int compareNames(FormContext a, FormContext b) {
        return AppUtil.COLLATOR.compare(a.getFormField() == null ? "" : a.getFormField().getName(), b.getFormField() == null ? "" : b.getFormField().getName());
    }

    /**
     * A <CODE>FormContext</CODE> peldanyokat a hozzajuk tartozo mezo neve
     * alapjan rendezi; mezo nelkul ures nevvel szamol.
     *
     * @param   o1  Egy <CODE>FormContext</CODE> peldany.
     * @param   o2  Ugyancsak egy <CODE>FormContext</CODE> peldany.
     * @return  Az osszehasonlitas eredmenye a <CODE>Comparator</CODE>
     * specifikacionak megfeleloen.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        FormContext a = (FormContext) o1;
        FormContext b = (FormContext) o2;
        return compareNames(a, b);
    }

}
