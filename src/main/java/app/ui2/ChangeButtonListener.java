/*
 * Routes the Change button's action events to its owning ChangePasswordFrame, which validates the
 * fields and sends the password change to the server.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Referenced classes of package app.ui2:
//            ChangePasswordFrame

final class ChangeButtonListener
    implements ActionListener
{

    ChangeButtonListener(ChangePasswordFrame parentFrame)
    {
        this.parentFrame = parentFrame;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        parentFrame.changePassword();
    }

    private ChangePasswordFrame parentFrame;
}
