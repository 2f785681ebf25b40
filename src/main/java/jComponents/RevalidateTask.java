/*
 * Revalidates and then repaints the desktop pane; TaskBar.dockInto queues it when it runs off the
 * event dispatch thread.
 */
package jComponents;

final class RevalidateTask
	implements Runnable{
    
	private TaskBar taskBar;
    private FrameDesktopPane panel;
    
	RevalidateTask(TaskBar taskBar, final FrameDesktopPane panel) {
        this.panel = panel;
    }
    
	@Override
    public final void run() {
		this.panel.revalidate();
		this.panel.repaint();
    }
}
