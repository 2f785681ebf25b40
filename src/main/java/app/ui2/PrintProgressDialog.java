/*
 * Modal dialog shown while a print job runs, with a centered message label and a cancel button.
 * The button's CancelListener calls cancel, which aborts printJob and disposes the dialog, so
 * printJob must be set before the user can press the button. messageLabel is public so other code
 * can change the status text. Layout is absolute, with a 250 by 120 window centered on the data
 * store's bounds.
 */
package app.ui2;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import app.license.AppState;
import app.print.PrintPreview;
import app.util.AppUtils;

/**
 * Jelzi a nyomtatás aktuális állapotát.
 */
public final class PrintProgressDialog extends JDialog {
   
	public PrintProgressDialog(JDialog parent) {
      // The true argument makes the dialog modal, so setVisible(true) blocks its caller until the
      // dialog is disposed.
      super(parent, "Nyomtatás folyamatban", true);
      // With a null layout, the label and the button keep the fixed bounds set below.
      setLayout(null);
      setBounds(AppUtils.centerRect(AppState.getDataStore().getBounds(), 250, 120));
      messageLabel.setBounds(0, 20, 250, 20);
      messageLabel.setHorizontalAlignment(JLabel.CENTER);
      this.cancelButton.setBounds(80, 60, 90, 20);
      this.getContentPane().add(this.messageLabel);
      this.getContentPane().add(cancelButton);
      cancelButton.addActionListener(new CancelListener(this));
    }


  void cancel() {
    printJob.abort();
    this.dispose();
  }
  
  /**
   * Field initializers run before the constructor body, so both components exist when the
   * constructor lays them out.
   */
  public JLabel messageLabel = new JLabel();
  private JButton cancelButton = new JButton("Megszakítás");

  private void layoutComponents() {
    this.setLayout(null);
    this.setBounds(AppUtils.centerRect(AppState.getDataStore().getBounds(), 250, 120));
    this.messageLabel.setBounds(0, 20, 250, 20);
    this.messageLabel.setHorizontalAlignment(JLabel.CENTER);
    this.cancelButton.setBounds(80, 60, 90, 20);
    this.getContentPane().add(this.messageLabel);
    this.getContentPane().add(cancelButton);
    cancelButton.addActionListener(new CancelListener(this));
  }

  public PrintPreview printJob;

}
