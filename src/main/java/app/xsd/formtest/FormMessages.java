/*
 * Holds the texts and the list of test cases used by FormTestRunner. The hint and the failure
 * header are HTML fragments. The failure header carries a %LIST% marker, but its replacement is
 * done elsewhere. DEFAULT has no test cases, so a runner that uses it finds no applicable tests.
 */
package app.xsd.formtest;

import java.util.Collections;
import java.util.List;

public final class FormMessages {
//----------------------------------------------------------------------------------------------------------------------

    public static final FormMessages DEFAULT =
        new FormMessages(
            "A nyomtatvány xml mentéséhez küldje meg <u>a KFN fájlt</u> a <a " +
                "href=\"mailto:helpdesk@support.example\">helpdesk@support.example</a> emailcímre!",
            "Az XML exportálás során a következő adatcsoporto(ka)t nem sikerült feldolgozni:" +
                "<br/>%LIST%<br/>Felhasználónak megjelnített üzenet:<br/>",
            Collections.emptyList());

//----------------------------------------------------------------------------------------------------------------------

    private final String hint;

//----------------------------------------------------------------------------------------------------------------------

    private final String failureHeader;

//----------------------------------------------------------------------------------------------------------------------

    private final List failures;

//----------------------------------------------------------------------------------------------------------------------

    public FormMessages(String hint, String failureHeader, List failures) {

        // The references are stored as given. FormTestRunner casts every element of failures to
        // FormTestCase, so the list must hold only that type.
        this.hint          = hint;
        this.failureHeader = failureHeader;
        this.failures      = failures;
    }

//----------------------------------------------------------------------------------------------------------------------

    public final String getHint() {
        return hint;
    }

//----------------------------------------------------------------------------------------------------------------------

    public final String getFailureHeader() {
        return failureHeader;
    }

//----------------------------------------------------------------------------------------------------------------------

    public final List getFailures() {
        // Returns the test cases that FormTestRunner picks from by form type.
        return failures;
    }

//----------------------------------------------------------------------------------------------------------------------

}
