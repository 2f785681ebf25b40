/*
 * Shows an internal window for changing a server account password. The constructor builds a
 * fixed-layout form of a username field and three password fields, with Change and Cancel buttons
 * whose listeners call back into changePassword and cancel. changePassword checks the input
 * locally, sends an encrypted request to the server gateway and reads the reply text. A reply
 * starting with Success stores the new password in the application's server settings and, when the
 * username matches, in the session options. After the reply check the method either returns with
 * focus on a field or disposes the window.
 */
package app.ui2;

import enter.AppStart;

import app.PbeCipher;
import app.config.NameValuePair;
import app.license.AppState;
import app.license.UiResources;
import app.search.ServerClient;
import app.util.AppConfig;
import app.util.AppUtils;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ChangePasswordFrame extends JInternalFrame
{

    public ChangePasswordFrame()
    {
        // Alignment 4 is SwingConstants.RIGHT, so the label text sits next to its field.
        usernameLabel = new JLabel("", 4);
        usernameField = new JTextField();
        oldPasswordLabel = new JLabel("", 4);
        newPasswordLabel = new JLabel("", 4);
        newPasswordField = new JPasswordField();
        oldPasswordField = new JPasswordField();
        confirmPasswordLabel = new JLabel("", 4);
        confirmPasswordField = new JPasswordField();
        changeButton = new JButton();
        cancelButton = new JButton();
        // Construction errors are only printed, and the frame is still created, possibly half
        // built.
        try
        {
            setName("ChangePasswordFrame");
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit()
    {
        setTitle("Jelszó megváltoztatása");
        setClosable(true);
        setMaximizable(false);
        setIconifiable(false);
        setResizable(false);
        setFrameIcon(null);
        // Four rows, one per label, line up against the four fields at y 28, 54, 80 and 106.
        JPanel labelPanel = new JPanel(new GridLayout(4, 1));
        labelPanel.setBounds(new Rectangle(10, 26, 135, 102));
        usernameLabel.setText("Felhasználói név:");
        labelPanel.add(usernameLabel);
        oldPasswordLabel.setText("Régi jelszó:");
        labelPanel.add(oldPasswordLabel);
        newPasswordLabel.setText("Új jelszó:");
        labelPanel.add(newPasswordLabel);
        confirmPasswordLabel.setText("Új jelszó ismét:");
        labelPanel.add(confirmPasswordLabel);
        // With a null layout every component is placed by the absolute bounds set below, so moving
        // one means editing its rectangle.
        getContentPane().setLayout(null);
        setBounds(10, 10, 230, 193);
        usernameField.setBounds(new Rectangle(154, 28, 92, 21));
        newPasswordField.setBounds(new Rectangle(154, 80, 92, 21));
        oldPasswordField.setBounds(new Rectangle(154, 54, 92, 21));
        confirmPasswordField.setBounds(new Rectangle(154, 106, 92, 21));
        changeButton.setBounds(new Rectangle(10, 156, 126, 27));
        changeButton.setText("Változtatás");
        changeButton.addActionListener(new ChangeButtonListener(this));
        cancelButton.setBounds(new Rectangle(141, 156, 115, 27));
        cancelButton.setText("Mégsem");
        cancelButton.addActionListener(new CancelButtonListener(this));
        getContentPane().add(labelPanel, null);
        getContentPane().add(usernameField, null);
        getContentPane().add(oldPasswordField, null);
        getContentPane().add(newPasswordField, null);
        getContentPane().add(confirmPasswordField, null);
        getContentPane().add(changeButton, null);
        getContentPane().add(cancelButton, null);
    }

    /**
     * Checks the old password, the username, the new password and then the confirmation match, in
     * that order. On the first failure it shows a message, focuses the field at fault and returns
     * before any network call.
     */
    final void changePassword()
    {
        if(oldPasswordField.getPassword().length == 0)
        {
            AppUtils.showError(this, "A régi jelszó nem lehet üres!\nMódosítás sikertelen.");
            oldPasswordField.grabFocus();
            return;
        }
        if(usernameField.getText().equals(""))
        {
            AppUtils.showError(this, "Adja meg a felhasználói nevet!\nMódosítás sikertelen.");
            usernameField.grabFocus();
            return;
        }
        if(newPasswordField.getPassword().length == 0)
        {
            AppUtils.showError(this, "Az új jelszó nem lehet üres!\nMódosítás sikertelen.");
            newPasswordField.grabFocus();
            return;
        }
        String newPassword;
        if(!(newPassword = new String(newPasswordField.getPassword())).equals(new String(confirmPasswordField.getPassword())))
        {
            AppUtils.showError(this, "Az új jelszó és a jelszó megismétlése különbözik!\nMódosítás sikertelen.");
            newPasswordField.grabFocus();
            return;
        }
        String response = "";
        try
        {
            // Builds the query with URL-encoded values. replaceAll treats $ and backslash in a
            // replacement specially, but URLEncoder output never contains them, so the values go
            // in exactly as encoded.
            String params = "cmd=change_password&username=@username&oldpassword=@oldpassword&newpassword=@newpassword".replaceAll("@username", URLEncoder.encode(usernameField.getText(), "utf-8")).replaceAll("@oldpassword", URLEncoder.encode(new String(oldPasswordField.getPassword()), "utf-8")).replaceAll("@newpassword", URLEncoder.encode(new String(newPasswordField.getPassword()), "utf-8"));
            InputStream conStream;
            // The gateway URL is the string returned by ServerClient.detectSystemProxy with the
            // encrypted query appended. A null stream is turned into an exception so the catch
            // below reports it.
            if((conStream = ServerClient.openUrlStream((new StringBuilder("@server/java_gw.aspx?params=".replaceAll("@server", ServerClient.detectSystemProxy()))).append(PbeCipher.encryptToUrl("CIPHER_KEY_PLACEHOLDER", params)).toString())) == null)
                throw new Exception("A kiszolgálóval nem sikerült felvenni a kapcsolatot.");
            int ch;
            // Reads the reply one byte at a time and casts each byte to a char, so only
            // single-byte text comes through intact; the status words checked below are plain
            // ASCII.
            while((ch = conStream.read()) != -1)
                response = (new StringBuilder(String.valueOf(response))).append((char)ch).toString();
        }
        catch(Exception ex)
        {
            // After a failure the response stays empty, so none of the prefixes below match and
            // the final branch closes the window.
            AppUtils.showError(UiResources.getMainWindow(), (new StringBuilder("<html><b>Hiba történt a jelszö módosítása közben.</b><br><br>További részletek:<br><i>")).append(ex.getMessage()).append("</i></html>").toString());
        }
        // From here newPassword holds the trimmed reply, which must begin with the status word,
        // since indexOf has to return 0.
        if((newPassword = response.trim()).indexOf("UnknownUserName") == 0)
        {
            AppUtils.showError(this, "A megadott felhasználói név nem létezik.\nMódosítás sikertelen.");
            usernameField.grabFocus();
            return;
        } else if(newPassword.indexOf("PasswordError") == 0)
        {
            AppUtils.showError(this, "A régi jelszó nem helyes.\nMódosítás sikertelen.");
            oldPasswordField.grabFocus();
            return;
        } else if(newPassword.indexOf("Success") == 0)
        {
            AppUtils.showInfoMessage(this, "A jelszava megváltozott.");
            // The new password is read again from the field, because newPassword now holds the
            // reply.
            AppState.getServerSettings().setPassword(new String(newPasswordField.getPassword()));
            NameValuePair prusername;
            // The session options are updated only when their stored name equals the entered
            // username.
            if((prusername = AppStart.getSession().getSession().getOptions()).getName().equals(usernameField.getText()))
            {
                prusername.setValue(new String(newPasswordField.getPassword()));
                AppStart.getSession().getSession().setOptions(prusername);
            }
            dispose();
            return;
        } else
        {
            // Any other reply, including an empty one, closes the window without a message.
            dispose();
            return;
        }
    }

    /**
     * Closes the window without contacting the server.
     */
    final void cancel()
    {
        dispose();
    }

    private JLabel usernameLabel;
    private JTextField usernameField;
    private JLabel oldPasswordLabel;
    private JLabel newPasswordLabel;
    private JPasswordField newPasswordField;
    private JPasswordField oldPasswordField;
    private JLabel confirmPasswordLabel;
    private JPasswordField confirmPasswordField;
    private JButton changeButton;
    private JButton cancelButton;
}
