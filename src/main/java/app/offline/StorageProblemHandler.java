/*
 * Turns a StorageProblem into a UI action: SAVING_PATH and GIVEN_SIZE open the offline settings,
 * PATH_SIZE shows the storage dialog of StorageChecker, and any other value is only logged.
 */
package app.offline;

import enter.AppStart;

import app.util.AppUtils;

/**
 * Az offline beallitasok ellenorzesi problemajanak kezelese.
 * 
 */
final class StorageProblemHandler implements Runnable
{
   private StorageProblem problem;

   StorageProblemHandler(StorageProblem p)
   {
      problem = p;
   }

   @Override
   public final void run()
   {
      switch (problem)
      {
         case SAVING_PATH:
         case GIVEN_SIZE :
            AppStart.getSession().getWelcomeFrame().openOfflineSettings();
            break;
            
         case PATH_SIZE :
            StorageChecker.showStorageDialog();
            break;

         default :
            AppUtils.logInfo("Unhandled OfflineSettingsProblem type: " + problem);
      }
   }
}
