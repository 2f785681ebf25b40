/*
 * Fires when the two-hour timer expires. It tells the user that the application will close after
 * OK, then exits.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.util.AppUtils;

final class PermissionChangeReminder implements ActionListener {

    private PermissionChangeNotifier task;

    PermissionChangeReminder(PermissionChangeNotifier notifier) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The message is shown before the exit call, so the user sees the warning before the
        // application closes.
        AppUtils.showInfoMessage(AppStart.getSession().getDesktop(), "<html><body><p align=\"center\"  style=\"margin: 5px;\">Önnek megváltozott a jogosultsága, ezért az OK gomb megnyomása után a Jogkódex bezárul.</p><p align=\"center\"  style=\"margin: 5px;\">Ezután újraindítva már a friss jogosultságokkal használhatja tovább.</p></body></html>");
        // This calls exit with (false, true).
        MainWindow.exit(false, true);
    }
}
