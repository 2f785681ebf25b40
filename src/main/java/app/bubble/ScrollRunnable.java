/*
 * Sets the owner's vertical scroll bar to one fixed value when run, so it should run on the Swing
 * event thread.
 */
package app.bubble;

import javax.swing.JScrollBar;

final class ScrollRunnable
    implements Runnable
{
    private int value;
    private BubblePopup owner;

    ScrollRunnable(BubblePopup owner, int value)
    {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run()
    {
        JScrollBar bar = owner.scrollPane.getVerticalScrollBar();
        bar.setValue(value);
    }
}
