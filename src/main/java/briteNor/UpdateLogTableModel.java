/*
 * Table model for the update log whose isCellEditable returns false for every cell, so users
 * cannot edit rows.
 */
package briteNor;

import javax.swing.table.DefaultTableModel;

final class UpdateLogTableModel extends DefaultTableModel
{
    private static final long serialVersionUID = 1;
    private UpdateLogDialog dialog;

    UpdateLogTableModel(UpdateLogDialog updateLogDialog) {}

    @Override
    public final boolean isCellEditable(int i, int j)
    {
        return false;
    }
}
