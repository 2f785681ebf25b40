/*
 * Makes two labels act as links. Entering a label shows a hand cursor and leaving restores the
 * default one, both through ProgressSupport.runOnEdtOrNow. A click opens a web page chosen by
 * which of the two labels was clicked.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import app.util.AppConfig;
import app.util.AppUtils;
import jComponents.ProgressSupport;

final class LinkMouseListener extends MouseAdapter {

    /**
     * Package-private because HandCursorRunnable and DefaultCursorRunnable set this label's
     * cursor.
     */
    final JLabel formLink;
    private JLabel helpLink;
    private FormEditorPanel owner;


    LinkMouseListener(FormEditorPanel owner, JLabel formLink, JLabel helpLink) {
        this.formLink = formLink;
        this.helpLink = helpLink;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        ProgressSupport.runOnEdtOrNow(new HandCursorRunnable(this));
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        ProgressSupport.runOnEdtOrNow(new DefaultCursorRunnable(this));
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Clicks on any other component open nothing.
        if (e.getComponent() == formLink) {
            AppUtils.openUrl("https://vendor.example/formanyomtatvany/xml");
        } else if (e.getComponent() == helpLink) {
            // The help link's target comes from AppConfig instead of a fixed address.
            AppUtils.openUrl(AppConfig.getCompanyFormValidatorUrl());
        }
    }

}
