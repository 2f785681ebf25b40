package app.bubble;

import enter.AppStart;

import app.search2.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenNodeListener
    implements ActionListener
{
    private BubblePopup owner;

    OpenNodeListener(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // Without a node the click is ignored; otherwise the node opens, then the bubble hides.
        if(owner.node != null)
        {
            AppStart.getSession().getDesktop();
            MainWindow.openNode(owner.node);
            owner.hide();
        }
    }
}
