/*
 * Holds a list of field groups tagged with one or more names, and builds a merged instance for a
 * form type from the entries registered through setCompanyDataList. Every registered entry whose
 * names match the type adds its groups to the result.
 */
package company.data;

import app.form.schema.FormType;
import app.form.selector.FormModel;
import app.search.CompanyFormType;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class CompanyData extends FormModel {
    private static List companyDataList = new ArrayList();
    private final String[] fieldNames;

    public static void setCompanyDataList(List list) {
        companyDataList = list;
    }

    public CompanyData(String s, List list) {
        super(list);
        // Runs of spaces, commas or semicolons separate names, so "a, b;c" gives a, b and c.
        fieldNames = s.split("[ ,;]+");
    }

    public static CompanyData forDocument(CompanyFormType current) {
        FormType formType;
        if ((formType = FormType.fromRequest(current)) == null) {
            return null;
        }

        List requiredNames = new ArrayList();
        List allGroups = new ArrayList();
        // An entry's groups are added once per matching name, so an entry with two matching names
        // adds its groups twice.
        for (CompanyData d : (List<CompanyData>)companyDataList){
            String[] names = d.fieldNames;
            for (int i = 0, count = names.length; i < count; ++i) {
                String fName = names[i];
                if (formType.matchesName(fName)) {
                    requiredNames.add(fName);
                    allGroups.addAll(d.getGroups());
                }
            }
        }

        if (allGroups.size() > 0) {
            // Joined with ", " so the new instance splits back into the same names.
            return new CompanyData(AppUtils.joinIterable(requiredNames, ", "), allGroups);
        } else {
            return null;
        }
    }

    private String[] getFieldNames() {
        return fieldNames;
    }
}
