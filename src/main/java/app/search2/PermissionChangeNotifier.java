/*
 * Tells the user that their permissions have changed and asks them to log out and back in.
 */
package app.search2;

import enter.AppStart;

import javax.swing.Timer;

import app.util.AppUtils;

final class PermissionChangeNotifier implements Runnable {

    @Override
    public final void run() {
        // The HTML message warns that if the user does not exit, a second warning follows in two
        // hours and the application then closes.
        AppUtils.showInfoMessage(AppStart.getSession().getDesktop(), "<html><body width=\"500px\"><p align=\"center\"  style=\"margin: 5px;\">Önnek megváltozott a jogosultsága.</p><p align=\"center\"  style=\"margin: 5px;\"><font size=\"+1\">Kérem, lépjen ki a Jogkódexből, majd lépjen be újra, hogy az új jogosultsággal használhassa tovább!</font></p><p align=\"center\"  style=\"margin: 5px;\"><font color=\"#98272b\">A kilépés elmaradása esetén 2 óra múlva ismét kap egy figyelmeztető üzenetet, majd az azon lévő OK gomb megnyomása után a Jogkódex automatikusan bezáródik. Az azt követő újraindítással a Jogkódexet már a friss jogosultságokkal használhatja tovább.</font></p></body></html>");
        // 7,200,000 ms is two hours. The timer is only started after the info message call
        // returns.
        new Timer(7200000, new PermissionChangeReminder(this)).start();
    }
}
