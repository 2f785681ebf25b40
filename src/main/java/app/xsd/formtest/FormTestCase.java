/*
 * Describes one check: which form templates it applies to, the XML path suffix that marks a field,
 * and the message to show. FormTestRunner first filters cases with matches and then tests each
 * node path with matchesXmlPath.
 */
package app.xsd.formtest;

import app.search.CompanyFormType;

public final class FormTestCase {
//----------------------------------------------------------------------------------------------------------------------

    final private String template;

    final private String xmlPath;

    final private String message;

//----------------------------------------------------------------------------------------------------------------------

    public FormTestCase(String template, String xmlPath, String message) {
        this.template = template;
        this.xmlPath = xmlPath;
        this.message = message;
    }

//----------------------------------------------------------------------------------------------------------------------

    private String getTemplate() {
        return template;
    }

//----------------------------------------------------------------------------------------------------------------------

    private String getXmlPath() {
        return xmlPath;
    }

//----------------------------------------------------------------------------------------------------------------------

    public final String getMessage() {
        return message;
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public final String toString() {
        // This text appears in the log line FormTestRunner writes for each applicable test.
        StringBuffer sb = new StringBuffer("FormTest{");
        sb.append("template='").append(template).append('\'');
        sb.append(", xmlPath='").append(xmlPath).append('\'');
        sb.append(", message'").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }

//----------------------------------------------------------------------------------------------------------------------

    public final boolean matches(CompanyFormType writer) {
        // A null form type matches nothing. Otherwise the template is compared, ignoring case,
        // with both the type's name() and the name() of its print type.
        if (writer != null) {
            return
                writer.name().equalsIgnoreCase(template) ||
                writer.getPrintType().name().equalsIgnoreCase(template);
        } else {
            return false;
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    public final boolean matchesXmlPath(String path) {
        // This is a plain suffix test with no separator check, so "Adoszam" matches both
        // ".../Adoszam" and "...XAdoszam".
        return path.endsWith(xmlPath);
    }

//----------------------------------------------------------------------------------------------------------------------

}
