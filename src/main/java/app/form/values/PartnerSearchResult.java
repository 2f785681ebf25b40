/*
 * Turns stored partners into PaperName entries for a combo box field. findResults collects the
 * current session's partners of the selected type whose value under the combo box key is not
 * empty. toString renders each entry as HTML with the type code, the id, the entry name and the
 * matched value.
 */
package app.form.values;

import enter.AppStart;

import app.form.model.PaperName;
import app.form.selector.FieldOverlay;
import app.form.values.xml.PatternFieldGroup;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PartnerSearchResult extends PaperName {

    private final Partner partner;

    private PartnerSearchResult(Partner partner, String name, int pos) {
        super(name, 3, pos);
        this.partner = partner;
    }

    public final Partner getPartner() {
        return partner;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append(PartnerUtils.getTypeCode(partner));
        buffer.append(' ');
        buffer.append(partner.getPartnerId());
        buffer.append(" - ");
        // The entry name is printed only when it differs from the label, and the separator only
        // when both are printed. For example, entry Alpha with label 123 gives "Alpha :
        // <u>123</u>".
        boolean differentNames = !partner.getEntryName().equals(getLabel());
        boolean labelAvailable = StringUtils.isNotEmpty(getLabel());
        if (differentNames) {
            buffer.append(AppUtils.escapeHtml(partner.getEntryName()));
        }
        if (differentNames && labelAvailable) {
            buffer.append(" : ");
        }
        if (labelAvailable) {
            buffer.append("<u>");
            buffer.append(AppUtils.escapeHtml(getLabel()));
            buffer.append("</u>");
        }
        buffer.append(" - <i>(ismert ügyféladatok beírása)</i>");
        buffer.append("</html>");
        return buffer.toString();
    }

    public static List findResults(FieldOverlay combobox) {
        List results = new ArrayList();
        // A null key or a missing selection returns an empty list.
        String key = PartnerUtils.stripForeignPrefix(combobox.getSelectedKey());
        if (combobox.getSelected() == null || key == null) {
            return results;
        }
        PatternFieldGroup fieldGroup = (PatternFieldGroup) combobox.getFormObject();
        // Only main or id fields of the group produce results; other keys give an empty list.
        if (!fieldGroup.isMainField(key) && !fieldGroup.isIdField(key)) {
            return results;
        }
        String partnerType = combobox.getSelected().getName();
        // The session's partner list is copied, so the sort below does not reorder the original
        // list.
        List partners = new ArrayList(AppStart.getSession().getSession().
                getPartnerList().getPartners());
        Collections.sort(partners, Partner.NAME_ORDER);
        int length = partners.size();
        for (int i = 0; i < length; i++) {
            Partner partner = (Partner) partners.get(i);
            if (!partner.getEntryType().equalsIgnoreCase(partnerType)) {
                continue;
            }
            // toMap puts the entry name under "$", so the key "$" matches on the partner name.
            Map attributes = partner.toMap();
            final String value = (String) attributes.get(key);
            if (StringUtils.isNotEmpty(value)) {
                // pos is length - i, counting skipped partners too. With 3 partners in name order
                // the positions are 3, 2 and 1, so earlier names get higher positions.
                results.add(new PartnerSearchResult(partner, value, length - i));
            }
        }
        return results;
    }
}
