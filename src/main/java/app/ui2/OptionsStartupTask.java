/*
 * Runnable that installs a new FontSizeCacheWorker, created with false, as the session's load
 * task.
 */
package app.ui2;

import enter.AppStart;

final class OptionsStartupTask implements Runnable {
   private SettingsFrame panel;
   OptionsStartupTask(SettingsFrame panel) {
   }

   @Override
   public final void run() {
      AppStart.getSession().setLoadTask(new base.FontSizeCacheWorker(false));
   }
}
