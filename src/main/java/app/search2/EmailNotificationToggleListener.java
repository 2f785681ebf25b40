/*
 * Saves the email-notification checkbox to the server setting ViewKey.CHANGE_MONITORING_EMAIL. Any
 * reply other than "OK" shows an error and flips the checkbox back, so the box matches the stored
 * value. On success, turning sending on also shows an informational HTML dialog, while turning it
 * off shows nothing.
 */
package app.search2;

import enter.AppStart;

import app.config.ViewKey;
import app.util.AppUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailNotificationToggleListener implements ActionListener {
		private ChangeMonitorFrame frmChangeMonitor;

		EmailNotificationToggleListener(ChangeMonitorFrame frm) {
			this.frmChangeMonitor = frm;
		}

		@Override
		public final void actionPerformed(ActionEvent evt) {
			boolean paramval = frmChangeMonitor.emailCheckBox.isSelected();
			
			// The setting is sent as d={"emailsending":"true"}, or with "false", built from the
			// checkbox state.
			String uri = "d={\"emailsending\":\""+paramval+"\"}";

			String valto = AppStart.getSession().getDocumentStore().setSettingOption(
				ViewKey.CHANGE_MONITORING_EMAIL, uri);
			
			boolean changeResult = "OK".equals(valto);
			if (!changeResult) {
				AppUtils.showError((Component) frmChangeMonitor, "Az emailküldési beállítás módosítása sikertelen!");
				// setSelected fires no action event, so this revert does not re-enter this
				// listener.
				frmChangeMonitor.emailCheckBox.setSelected(!paramval);
				return;// ******** visszalépés, változatlan állapottal
			} // Különben - siker:
			
			if (paramval) {

				String info = "<html><body style=\"width: 500px;\"><p>Lehet, hogy az emailes értesítés a Levélszemét, Promóciók, Spam (vagy hasonló értelmű) "
					+ "mappákba érkezik Önnek. Ebben az esetben a levelezőrendszere eszközeivel beállíthatja, hogy a Jogkódex értesítés &lt;noreply@mailer.example&gt; "
					+ "feladó biztonságosnak minősüljön és a levelei a fő postaládájába érkezzenek.</p><br> <p>"
					
					+ "Az egyes emaileket megtekintheti a Webes Jogkódex Változásfigyelés menüjében is.</p></body></html>";
				AppUtils.showInfoMessage(frmChangeMonitor, info);
			}
		}
	}
