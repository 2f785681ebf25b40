/*
 * Builds the user list frame's controls the first time the frame is shown. These are a scroll pane
 * around the user table, a pair of master status labels, a message field with its send button, and
 * a close button. Positions come from the content pane width, and the send field's bounds depend
 * on AppConfig.remoteServerMode. The close and send handlers reach the frame through this
 * listener's dialog field.
 */
package briteNor;

import app.license.UiResources;
import app.util.AppConfig;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class UserDialogListener implements ComponentListener
{
    final UserListDialog dialog;

    UserDialogListener(UserListDialog userListDialog)
    {
        this.dialog = userListDialog;
    }

    @Override
    public final void componentResized(ComponentEvent e) {}

    @Override
    public final void componentMoved(ComponentEvent e) {}

    @Override
    public final void componentShown(ComponentEvent e)
    {
        // initialized stops a second build when the frame is shown again after being hidden.
        if (this.dialog.initialized) return;

        this.dialog.initialized = true;

        this.dialog.setTitle("Felhasználók");
        this.dialog.userTable.setBackground(Color.WHITE);
        this.dialog.userTable.setCellSelectionEnabled(false);
        JScrollPane scrollPane = new JScrollPane(this.dialog.userTable);
        // For example, with a content pane 990 wide the scroll pane is 982 wide and 510 high.
        scrollPane.setBounds(4, 4, this.dialog.getContentPane().getWidth() - 8, 510);
        scrollPane.setBorder(BorderFactory.createBevelBorder(2));
        // With AppConfig.remoteServerMode the field starts at x=230, leaving room for the master status
        // labels. Otherwise it runs from x=4 up to just left of the send button.
        Rectangle sendFieldBounds = AppConfig.remoteServerMode ? new Rectangle(230, 518, this.dialog.getContentPane().getWidth() - 350, 22) : new Rectangle(4, 518, this.dialog.getContentPane().getWidth() - 120, 22);
        // Both status labels are built and added in either mode, and statusLabel only gets text
        // through setOnline.
        this.dialog.masterStatusLabel = new JLabel("Mester kiszolgáló állapota: ");
        this.dialog.masterStatusLabel.setBounds(4, 518, 150, 22);
        this.dialog.statusLabel = new JLabel();
        this.dialog.statusLabel.setBounds(155, 518, 80, 22);
        this.dialog.statusLabel.setFont(UiResources.getVerdanaPlain16());
        this.dialog.sendField = new JTextField("<küldendő üzenet>");
        // With width 990 the remote-mode field runs from x 230 to 870 and the other from x 4 to
        // 874, both left of the send button at 878.
        this.dialog.sendField.setBounds(sendFieldBounds);
        this.dialog.sendButton = new JButton("Üzenet küldése");
        this.dialog.sendButton.setBounds(this.dialog.getContentPane().getWidth() - 112, 518, 106, 22);
        this.dialog.closeButton = new JButton("Bezár");
        // (990 - 100) / 2 centres the close button at x 445 on the row at y 550.
        this.dialog.closeButton.setBounds((this.dialog.getContentPane().getWidth() - 100) / 2, 550, 100, 22);

        this.dialog.getContentPane().setLayout(null);
        this.dialog.getContentPane().add(scrollPane);
        this.dialog.getContentPane().add(this.dialog.masterStatusLabel);
        this.dialog.getContentPane().add(this.dialog.statusLabel);
        this.dialog.getContentPane().add(this.dialog.sendField);
        this.dialog.getContentPane().add(this.dialog.closeButton);
        this.dialog.getContentPane().add(this.dialog.sendButton);
        this.dialog.masterStatusLabel.updateUI();
        this.dialog.statusLabel.updateUI();
        this.dialog.sendButton.updateUI();
        this.dialog.sendButton.setEnabled(false);
        this.dialog.sendField.setEnabled(false);
        this.dialog.closeButton.updateUI();

        // Handlers are attached only here, inside the one-time build, so each button gets exactly
        // one listener.
        this.dialog.closeButton.addActionListener(new CloseButtonListener(this));
        this.dialog.sendButton.addActionListener(new SendButtonListener(this));
        this.dialog.userTable.removeAll();
        // statusLabel is set to OFFLINE only when AppConfig.remoteServerMode is set. Otherwise it has no text.
        if (AppConfig.remoteServerMode) this.dialog.setOnline(false);
    }

    @Override
    public final void componentHidden(ComponentEvent e) {}
}
