/*
 * Builds the update log frame's scroll pane, status row and buttons the first time the frame is
 * shown, sizing them from the content pane width at that moment. It wires the close and refresh
 * handlers, which reach the frame through this listener's dialog field.
 */
package briteNor;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class UpdateLogDialogListener implements ComponentListener
{
    final UpdateLogDialog dialog;

    UpdateLogDialogListener(UpdateLogDialog updateLogDialog)
    {
        this.dialog = updateLogDialog;
    }

    @Override
    public final void componentShown(ComponentEvent e)
    {
        // The initialized flag makes the build run once, so later shows return here and keep the
        // existing components.
        if (this.dialog.initialized) return;

        this.dialog.initialized = true;

        this.dialog.setTitle("Kiszolgáló frissítése");
        this.dialog.scrollPane = new JScrollPane(dialog.table);
        // For example, with a content pane 990 wide the scroll pane spans x 4 to 986 and is 510
        // high, ending just above the status row at y 518.
        this.dialog.scrollPane.setBounds(4, 4, this.dialog.getContentPane().getWidth() - 8, 510);
        this.dialog.scrollPane.setBorder(BorderFactory.createBevelBorder(2));
        this.dialog.lastUpdatedLabel.setBounds(4, 518, 100, 22);
        this.dialog.statusField = new JTextField("A kiszolgáló indítása óta még nem történt adatbázis frissítés.");
        // In that case the status field is 755 wide, from x 104 to 859, and the refresh button at
        // x 865 ends at 985.
        this.dialog.statusField.setBounds(104, 518, this.dialog.getContentPane().getWidth() - 235, 22);
        this.dialog.closeButton = new JButton("Bezár");
        // The close button is centred on its own row at y 550: (990 - 100) / 2 gives x 445.
        this.dialog.closeButton.setBounds((this.dialog.getContentPane().getWidth() - 100) / 2, 550, 100, 22);
        this.dialog.refreshButton = new JButton("Azonnali frissítés");
        this.dialog.refreshButton.setBounds(this.dialog.getContentPane().getWidth() - 125, 518, 120, 22);
        this.dialog.closeButton.addActionListener(new UpdateCloseListener(this));
        this.dialog.refreshButton.addActionListener(new RefreshButtonListener(this));
        this.dialog.statusField.setEditable(false);

        // A null layout makes the setBounds values above the only positioning.
        this.dialog.getContentPane().setLayout(null);
        this.dialog.getContentPane().add(this.dialog.scrollPane);
        this.dialog.getContentPane().add(this.dialog.lastUpdatedLabel);
        this.dialog.getContentPane().add(this.dialog.statusField);
        this.dialog.getContentPane().add(this.dialog.closeButton);
        this.dialog.getContentPane().add(this.dialog.refreshButton);
        this.dialog.lastUpdatedLabel.updateUI();
        this.dialog.statusField.updateUI();
        this.dialog.closeButton.updateUI();
        this.dialog.refreshButton.updateUI();
    }

    @Override
    public final void componentResized(ComponentEvent e) {}

    @Override
    public final void componentMoved(ComponentEvent e) {}

    @Override
    public final void componentHidden(ComponentEvent e) {}
}
