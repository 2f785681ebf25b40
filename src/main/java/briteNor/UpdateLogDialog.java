/*
 * Internal frame that shows update messages as rows of a read-only table with date, entry type,
 * document ID and remark columns. The constructor fixes the frame size and builds the table.
 * UpdateLogDialogListener adds the remaining components on first show, and addLogEntry and
 * clearLog then fill and empty the rows.
 */
package briteNor;

import app.license.AppState;
import app.search2.BaseInternalFrame;
import app.update.UpdateMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public final class UpdateLogDialog extends BaseInternalFrame
{
    /**
     * UpdateLogDialogListener sets this on first show so the components are built only once.
     */
    boolean initialized = false;
    private DefaultTableModel tableModel = new UpdateLogTableModel(this);
    JTable table;
    JLabel lastUpdatedLabel = new JLabel("Utolsó frissítés: ");
    /**
     * statusField, the buttons and the scroll pane stay null until the frame is first shown.
     */
    JTextField statusField;
    JButton refreshButton;
    JButton closeButton;
    JScrollPane scrollPane;

    public UpdateLogDialog()
    {
        // A failure during setup is only printed, which leaves a partly built frame.
        try
        {
            jbInit();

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
        // The listener's absolute coordinates rely on this fixed, non-resizable 1000x600 size.
        this.setSize(new Dimension(1000, 600));

        this.table = new JTable(tableModel);
        this.table.setBackground(Color.WHITE);
        this.table.setCellSelectionEnabled(false);

        // JTable picks up each column as it is added to the model, so indices 0 to 3 exist for the
        // width settings below.
        tableModel.addColumn("Dátum");
        tableModel.addColumn("Bejegyzés típusa");
        tableModel.addColumn("Dokumentum ID");
        tableModel.addColumn("Megjegyzés");

        // Setting min equal to max pins the date, type and ID columns at 200, 150 and 100 pixels,
        // and the remark column takes the rest.
        this.table.getColumnModel().getColumn(0).setMinWidth(200);
        this.table.getColumnModel().getColumn(0).setMaxWidth(200);
        this.table.getColumnModel().getColumn(1).setMinWidth(150);
        this.table.getColumnModel().getColumn(1).setMaxWidth(150);
        this.table.getColumnModel().getColumn(2).setMinWidth(100);
        this.table.getColumnModel().getColumn(2).setMaxWidth(100);

        // the remaining components are built when the frame is first shown
        this.addComponentListener(new UpdateLogDialogListener(this));
    }

    public final void addLogEntry(UpdateMessage message)
    {
        String[] rowData = {AppState.getLongDateFormat().format(message.getTime()), message.getType().toString(), String.valueOf(message.getDocumentId()), message.getText()};
        tableModel.addRow(rowData);
        // A row index past the end makes getCellRect return a rectangle at the table's bottom
        // edge, so the view scrolls to the newest row.
        table.scrollRectToVisible(table.getCellRect(table.getRowCount() + 1, 0, true));
    }

    public final void clearLog()
    {
        tableModel.getDataVector().removeAllElements();
        // statusField exists only after the first show, so clearLog must not run before the frame
        // has been displayed.
        this.statusField.setText(AppState.getLongDateFormat().format(Calendar.getInstance().getTime()));
    }

}
