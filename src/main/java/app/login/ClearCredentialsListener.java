/*
 * Handles the login frame's forget action: it shows the login frame and asks whether the typed
 * username and password should be cleared.
 */
package app.login;

import app.config.NameValuePair;
import app.util.AppUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

final class ClearCredentialsListener implements ActionListener {

	private MainSession session;

	ClearCredentialsListener(MainSession session) {
		this.session = session;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		session.loginFrame.display();
		final String message = "Az Igen-re kattintva a beírt felhasználónév és jelszó törlődik. Ezt szeretné?";
		if (AppUtils.confirm(session.loginFrame, message,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// A yes replaces the stored options with a pair whose name and value are both empty.
			session.getSession().setOptions(new NameValuePair("", ""));
		} else {
			// Any other answer, including closing the dialog, refills the frame with the stored
			// name and value.
			final NameValuePair nvp = session.getSession().getOptions();
			session.loginFrame.displayWithCredentials(nvp.getName(),
					nvp.getValue(), true);
		}
	}

}
