package app.form.editor;

import app.license.AppState;
import app.search.CompanyFormType;
import app.util.AppUtils;
import app.util.Pair;

/**
 * Runnable that shows the outdated-form info message with owner.frame as the parent.
 */
final class ObsoleteFormWarning implements Runnable {

    private CompanyFormType namespace;
    private FormEditorPanel owner;
    private Pair nsSupplier;
    private String nsUri;
    private boolean regex;


    ObsoleteFormWarning(FormEditorPanel owner, String nsUri, boolean regex, CompanyFormType namespace, Pair nsSupplier) {
        this.owner = owner;
        this.nsUri = nsUri;
        this.regex = regex;
        this.namespace = namespace;
        this.nsSupplier = nsSupplier;
    }

    /**
     * The regex flag chooses the second label: the namespace's regex label or the fixed xsd label.
     * Either way it is followed by nsSupplier.getSecond().
     */
    @Override
    public final void run() {
        // namespace details are appended only when the flag is set
        String tech = AppState.isFlagE()
                ? "\n\nxsd nsURI: '" + nsUri + "'\n" +
                (regex ? namespace + " nsURI regex: '" : "KFT_BEJ xsd nsURI: '") +
                nsSupplier.getSecond() + "'"
                : "";
        // When the flag is off, tech is empty and only the base message is shown.
        AppUtils.showInfoMessage(owner.frame, "Ez a formanyomtatvány elavult, benyújtáshoz töltse ki a hatályos változatot!" + tech);
    }

}
