package app.ui2;

import app.search2.FileUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The settings frame's "Tovább az offline beállításokhoz" link: any click opens the modal offline
 * settings dialog.
 */
final class OfflineSettingsClickListener extends MouseAdapter {
   @Override
   public final void mouseClicked(MouseEvent event) {
      FileUtils.showDialog();
   }
}
