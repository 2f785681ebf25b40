/*
 * Table model for the user list that reports every cell as not editable.
 */
package briteNor;

import javax.swing.table.DefaultTableModel;

final class UserTableModel extends DefaultTableModel
{
    private UserListDialog dialog;

    UserTableModel(UserListDialog userListDialog) {}

    @Override
    public final boolean isCellEditable(int i, int j)
    {
        return false;
    }
}
