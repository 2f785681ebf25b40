package proxy;

import static org.junit.Assert.assertEquals;

import app.form.FormSession;
import app.search2.SampleSession;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The proxy settings dialog that the login window's Proxy button opens
 * (ProxyHelper.openSettingsDialog) on the session's stored settings, as MainSession applies them.
 */
public class ProxySettingsDialogTest {

    @Test
    public void directConnectionIsSavedWithAnAuthenticationSchemeLeftChosen() throws Exception {
        ProxyHelper.applySettings(FormSession.start().getSession().getProxyConfig());
        new Thread(ProxyHelper::openSettingsDialog).start();
        final ProxySettingsDialog dialog = SampleSession.waitForDialog(ProxySettingsDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.authCombo.setSelectedIndex(1);
            dialog.proxyModeCombo.setSelectedIndex(0);
        });
        SwingUtilities.invokeLater(() -> ((JButton) FormSession.find(dialog, JButton.class, "Rendben")).doClick());
        Object shown = SampleSession.waitFor(() -> {
            JOptionPane refusal = SampleSession.messagePane();
            if (refusal != null) {
                SwingUtilities.getWindowAncestor(refusal).dispose();
                dialog.dispose();
                return refusal.getMessage();
            }
            return dialog.isShowing() ? null : "saved";
        });
        assertEquals("saved", shown);
    }
}
