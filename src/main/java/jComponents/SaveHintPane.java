/*
 * Editor pane that can collapse into a thin strip in save mode. Entering save mode stores the
 * current text, clears the pane, pins its height to 8 pixels and sets a hint tooltip; leaving it
 * restores the free sizing and the stored text. The saveMode and hintShown flags track this state,
 * and setSaveModeRaw changes only the flag. The pane is not focusable, renders through
 * SyncImageEditorKit, and pairs a HoverMouseListener with a one-shot timer that runs a
 * ClickActionListener on this pane.
 */
package jComponents;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.Timer;

import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.view.DocumentLayout;

public final class SaveHintPane
extends JEditorPane
implements TooltipProvider {
   private String savedText = null;
   boolean saveMode = false;
   boolean hintShown = false;
   private DocumentLayout handler = null;
   DocumentFrame host = null;
   private static final int SAVE_HEIGHT = 8;
   /**
    * The timer fires once, 750 ms after it starts, because the constructor calls
    * setRepeats(false).
    */
   Timer hintTimer = new Timer(750, new ClickActionListener(this));

   public SaveHintPane() {
      this(null);
   }

   public SaveHintPane(DocumentFrame documentFrame) {
      this.host = documentFrame;
      this.hintTimer.setRepeats(false);
      this.setFocusable(false);
      this.addMouseListener(new HoverMouseListener(this));
      this.setEditorKit(new SyncImageEditorKit());
   }

   public final void enterSaveMode() {
      Dimension dimension = this.getPreferredSize();
      // Keeps the current preferred width but pins preferred, minimum and maximum height to 8, the
      // value of SAVE_HEIGHT, so layouts cannot stretch the strip.
      this.applySize(new Dimension(dimension.width, 8));
      // The text is stored before the pane is cleared so exitSaveMode or cancelSave can put it
      // back. Calling this a second time would store the empty text, which is why setSaveMode only
      // calls it on a real change.
      this.savedText = this.getText();
      this.setText("");
      this.saveMode = true;
      this.hintShown = true;
      this.setToolTipText("A s\u00e1v r\u00f6gz\u00edt\u00e9s\u00e9hez kattintson ide!");
      this.revalidate();
   }

   public final void exitSaveMode() {
      this.getPreferredSize();
      // Passing null to the size setters drops the fixed sizes, so the look and feel computes them
      // from the content again.
      this.applySize(null);
      this.setText(this.savedText);
      this.hintShown = false;
      this.revalidate();
   }

   /**
    * Pins the preferred, minimum and maximum sizes to the same dimension, or clears all three when
    * given null.
    */
   void applySize(Dimension dimension) {
      this.setPreferredSize(dimension);
      this.setMaximumSize(dimension);
      this.setMinimumSize(dimension);
   }

   /**
    * Acts only when the flag really changes. Leaving save mode restores free sizing without
    * restoring the stored text, and entering calls enterSaveMode. The flag is assigned last, after
    * enterSaveMode has already set it to true.
    */
   public final void setSaveMode(boolean saveMode) {
      if (saveMode != this.saveMode) {
         if (this.saveMode) {
            this.applySize(null);
            this.hintShown = false;
            this.revalidate();
         } else {
            this.enterSaveMode();
            this.hintShown = true;
         }
      }
      this.saveMode = saveMode;
   }

   public final boolean isSaveMode() {
      return this.saveMode;
   }

   /**
    * Changes only the flag; size, text and hintShown stay as they are.
    */
   public final void setSaveModeRaw(boolean saveMode) {
      this.saveMode = saveMode;
   }

   public final boolean isHintShown() {
      return this.hintShown;
   }

   private String getSavedText() {
      return this.savedText;
   }

   public final void setSavedText(String savedText) {
      this.savedText = savedText;
   }

   public final void setHandler(DocumentLayout documentLayout) {
      this.handler = documentLayout;
   }

   public final DocumentLayout getHandler() {
      return this.handler;
   }

   /**
    * Restores the stored text only if the pane is still empty, so any text set during save mode is
    * kept. It then clears both flags, hides the pane and blanks the tooltip.
    */
   public final void cancelSave() {
      if ("".equals(this.getText())) {
         this.setText(this.savedText);
      }
      this.saveMode = false;
      this.hintShown = false;
      this.setVisible(false);
      this.setToolTipText("");
   }

   @Override
   public final Point getToolTipLocation(MouseEvent mouseEvent) {
      return AppUtils.tooltipLocation(this, mouseEvent);
   }
}
