package app.form.editor;

import app.license.AppState;
import app.search.CompanyFormType;
import app.util.AppUtils;
import app.util.Pair;

/**
 * Runnable that shows the outdated-form info message with owner.frame as the parent.
 */
final class ObsoleteFormWarning implements Runnable {

    private CompanyFormType formType;
    private FormEditorPanel owner;
    private Pair typeAndRegex;
    private String nsUri;
    private boolean regex;


    ObsoleteFormWarning(FormEditorPanel owner, String nsUri, boolean regex, CompanyFormType formType, Pair typeAndRegex) {
        this.owner = owner;
        this.nsUri = nsUri;
        this.regex = regex;
        this.formType = formType;
        this.typeAndRegex = typeAndRegex;
    }

    /**
     * The regex flag chooses the second label: the formType's regex label or the fixed xsd label.
     * Either way it is followed by typeAndRegex.getSecond().
     */
    @Override
    public final void run() {
        // namespace details are appended only when the flag is set
        String tech = AppState.isFlagE()
                ? "\n\nxsd nsURI: '" + nsUri + "'\n" +
                (regex ? formType + " nsURI regex: '" : "KFT_BEJ xsd nsURI: '") +
                typeAndRegex.getSecond() + "'"
                : "";
        // When the flag is off, tech is empty and only the base message is shown.
        AppUtils.showInfoMessage(owner.frame, "Ez a formanyomtatvány elavult, benyújtáshoz töltse ki a hatályos változatot!" + tech);
    }

}
