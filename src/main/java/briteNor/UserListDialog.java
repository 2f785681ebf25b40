/*
 * Internal frame that lists users in a read-only nine-column table, with controls for master
 * server status and messages. The constructor fixes the frame size and builds the table.
 * UserDialogListener adds the other components on first show, and after that setOnline can display
 * the master server's state.
 */
package briteNor;

import app.search2.BaseInternalFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public final class UserListDialog extends BaseInternalFrame
{
    /**
     * Shared formatter with year-month-day and 24-hour time down to seconds.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * UserDialogListener sets this during the first show so the controls are built once.
     */
    protected boolean initialized = false;
    public DefaultTableModel userTableModel = new UserTableModel(this);
    protected JTable userTable;
    /**
     * sendField, the buttons and both labels stay null until the frame is first shown.
     */
    protected JTextField sendField;
    protected JButton sendButton;
    protected JButton closeButton;
    protected JLabel masterStatusLabel;
    protected JLabel statusLabel;
    private Timer refreshTimer = null;

    public UserListDialog()
    {
        try
        {
            // A setup failure is only printed, which leaves the frame partly built.
            this.jbInit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
    {
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.setClosable(true);
        this.setMaximizable(false);
        this.setIconifiable(false);
        this.setResizable(false);
        this.setFrameIcon(null);
        // The listener's absolute positions rely on this fixed, non-resizable size.
        this.setSize(new Dimension(1000, 600));

        userTable = new JTable(userTableModel);
        userTableModel.addColumn("Sorszm");
        userTableModel.addColumn("Kiszolgáló");
        userTableModel.addColumn("Felhasználó neve");
        userTableModel.addColumn("Állapot");
        userTableModel.addColumn("Kliens ID");
        userTableModel.addColumn("Kliens verzió");
        userTableModel.addColumn("Kliens OS");
        userTableModel.addColumn("Bejelentkezés időpontja");
        userTableModel.addColumn("Utolsó életjel");

        // Caps keep columns 0, 3 and 5 narrow at 60, 90 and 90 pixels, while the two time columns
        // 7 and 8 stay at least 100 wide.
        userTable.getColumnModel().getColumn(0).setMaxWidth(60);
        userTable.getColumnModel().getColumn(3).setMaxWidth(90);
        userTable.getColumnModel().getColumn(5).setMaxWidth(90);
        userTable.getColumnModel().getColumn(7).setMinWidth(100);
        userTable.getColumnModel().getColumn(8).setMinWidth(100);

        // the remaining components are built when the frame is first shown
        this.addComponentListener(new UserDialogListener(this));
    }
    private void clearUserTable()
    {
        userTable.removeAll();
    }



    private static void noOp() {}

    /**
     * statusLabel is created on first show, so this must not be called earlier. true paints ONLINE
     * in green, and false paints OFFLINE in red.
     */
    public final void setOnline(boolean status)
    {
        if (status)
        {
            statusLabel.setForeground(new Color(50, 200, 50));
            statusLabel.setText("ONLINE");
        }
        else
        {
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("OFFLINE");
        }
        statusLabel.updateUI();
    }
}
