/*
 * Transparent component that paints the LoginFrame background image at its top-left corner; it
 * copies its size from the frame once, at construction.
 */
package app.search2;

import java.awt.Graphics;

import javax.swing.JComponent;

final class BackgroundPanel extends JComponent {
   private LoginFrame frame;

   BackgroundPanel(LoginFrame frame) {
      this.frame = frame;
      this.setOpaque(false);
      this.setSize(frame.getSize());
   }

   @Override
   public final void paintComponent(Graphics g) {
      g.drawImage(LoginFrame.backgroundImage, 0, 0, this);
   }
}
