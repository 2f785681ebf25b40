/*
 * Runs a continuation only after the offline cache settings pass their checks: the saving path on
 * every run, the free space at most once per interval. Problems go to a StorageProblemHandler
 * through ProgressSupport.runOnEdtBlocking. For a space problem, showStorageDialog lets the user
 * reset the limit, open the settings or disable the cache.
 */
package app.offline;

import enter.AppStart;

import javax.swing.JOptionPane;

import jComponents.ProgressSupport;

import app.config.AbstractWorkspace;
import app.config.OfflineCacheSettings;
import app.search2.FileUtils;
import app.util.AppUtils;

// offline tarhely beallitasainak ellenorzese a folytatas futtatasa elott
public final class StorageChecker implements Runnable
{
  /**
   * Read once when the class loads; run and showStorageDialog both take their settings from this
   * same workspace.
   */
  static final AbstractWorkspace workspace = AppStart.getSession().getSession();
  
  /**
   * 10 * 60 * 1000 = 600000 ms between space checks.
   */
  private static final int CHECK_INTERVAL_MS = 10 * 60 * 1000;

   /**
    * Static, so it is shared by every instance; the starting value of 0 makes the first run after
    * class loading perform the space check.
    */
   private static long lastCheckTime = 0;

   private Runnable continuation;

   public StorageChecker(Runnable continuation)
   {
      this.continuation = continuation;
   }

   @Override
   public final void run()
   {
      OfflineCacheSettings state;
      if ((state = workspace.getOfflineCacheSettings()).isEnabled())
      {
         // A failed path check reports SAVING_PATH and returns at once, so neither the space check
         // nor the continuation runs.
         if (!state.refreshChecked())
         {
            reportProblem(StorageProblem.SAVING_PATH);
            return;
         }

         if (System.currentTimeMillis() - lastCheckTime > CHECK_INTERVAL_MS)
         {
            if (!state.isFull())
            {
               reportProblem(StorageProblem.PATH_SIZE);
            }
            // Updated whether or not a problem was found, so a failing space check is reported at
            // most once per interval.
            lastCheckTime = System.currentTimeMillis();
         }

         // Read again because handling a problem can end in disable(false) inside
         // showStorageDialog; the continuation runs only while the cache is still enabled.
         if (state.isEnabled())
         {
            continuation.run();
         }
      }
   }

   public static void reportProblem(StorageProblem problem)
   {
      // Without a welcome frame the problem is dropped silently and no handler is run.
      if (AppStart.getSession().getWelcomeFrame() == null)
      {
         return;
      }

      ProgressSupport.runOnEdtBlocking(new StorageProblemHandler(problem));
   }

   static void showStorageDialog()
   {
      final OfflineCacheSettings cacheSettings = StorageChecker.workspace.getOfflineCacheSettings();
      final Object[] options = new Object[] { "<html><body><p style='width: 150px;text-align:center;'>Átváltok csak online használatra. (ajánlott)</p></body></html>",
            "<html><body><p style='width: 150px;text-align:center;'>Módosítom a rendelkezésre álló tárhelyet. (haladó)</p></body></html>" };
      int shouldModify;

      // Option 0 switches to online-only use and option 1 leads to the modification dialog. Only a
      // result of 1 enters this branch; any other result falls through to disable(false). The %n
      // marker in the text is replaced with the configured limit.
      if ((shouldModify = AppUtils.showOptionPane(null, "<html><body><p style='width: 400px;text-align:justify;'>Ön %n MB tárhelyet engedélyezett a Jogkódex számára, de sajnos ennél kevesebb áll rendelkezésre (számítógépe betelt).<br/><br/>Az alábbiakban Ön választhat, hogy:<br/>- a megnyitott dokumentumok ne mentődjenek a számítógépére (átváltás online használatra), vagy<br/>- módosíthatja a Jogkódex számára engedélyezett tárhelyet (haladó beállítások)."
            .replaceFirst("%n", String.valueOf(cacheSettings.getLimit())) + "</p></body></html>", app.text.Strings.APP_TITLE, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0])) == 1)
      {
         // keves hely eseten az automatikus meretcsokkentes nem valaszthato (MB, as in resetLimit)
         final boolean onlyFreeSpace = FileUtils.bytesToMegabytes(cacheSettings.getReserve() + cacheSettings.getSize()) < 256L;
         String increase = "<html><body><p style='width: 100px;text-align:center;'>Automatikus méretcsökkentés.</p></body></html>";
         String free = "<html><body><p style='width: 100px;text-align:center;'>Kézzel tárhelyet szabadítottam fel.</p></body></html>";
         String path = "<html><body><p style='width: 100px;text-align:center;'>Eltérő mentési útvonal megadása.</p></body></html>";
         final Object[] modifyOptions = onlyFreeSpace ? new Object[] { free, path } : new Object[] { increase, free, path };
         final int where = AppUtils.showOptionPane(null, "<html><body><p style='width: 400px;text-align:justify;'>Az engedélyezett tárhely módosítása jelentheti azt, hogy:<br/>"
               + (onlyFreeSpace ? "" : "- a Jogkódex számára rendelkezésre álló tárhely automatikusan csökkenjen;<br/>") + "- kézzel tárhelyet szabadít fel a számítógépén, és ezután folytatódik a Jogkódex művelete; vagy<br/>- eltérő mentési útvonal megadásával kiválaszt egy másik tárhelyet és oda átmásolja a Jogkódex teljes mentett tartalmát, és ezután folytatódik a Jogkódex művelete.</p></body></html>",
               app.text.Strings.APP_TITLE, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, modifyOptions, modifyOptions[0]);
         // When onlyFreeSpace hides the first option, the index is shifted so the cases always
         // mean 0 resetLimit, 1 space freed by hand and 2 another path. For example, with
         // onlyFreeSpace and the path option chosen, 1 + 1 = 2. A negative result is not shifted,
         // matches no case and ends in disable(false).
         switch (where + (onlyFreeSpace && where >= 0 ? 1 : 0))
         {
            case 0:
            {
               cacheSettings.resetLimit();
               return;
            }
            case 1:
            {
               // If the freed space is still not enough, the user is told, and break leads to
               // disable(false); otherwise the method returns and the cache stays enabled.
               if (!cacheSettings.isFull())
               {
                  AppUtils.showInfoMessage(AppStart.getSession().getWelcomeFrame(), "<html><body><p style='width: 200px;text-align:justify;'>A felszabadított tárhely mennyisége nem elegendő, ezért az offline funkció kikapcsolásra került. Később módosíthatja a beállításokat.</p></body></html>");
                  break;
               }
               return;
            }
            case 2:
            {
               AppStart.getSession().getWelcomeFrame().openOfflineSettings();
               return;
            }
         }
      }

      // Reached when the first dialog did not return 1, when the second matched no case, or when
      // the freed space was not enough.
      cacheSettings.disable(false);
   }
}
