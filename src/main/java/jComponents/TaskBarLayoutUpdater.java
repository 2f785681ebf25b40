/*
 * Recomputes the bar's column size on the event queue: the preferred height is frames times 25
 * plus one spare row (4 frames give 125), then the viewport view is sized and the scroll pane
 * revalidated.
 */
package jComponents;

import java.awt.Dimension;

final class TaskBarLayoutUpdater
	implements Runnable{
	
	private TaskBar taskBar;
	
    TaskBarLayoutUpdater(TaskBar taskBar) {
        this.taskBar = taskBar;
    }
    
    @Override
    public final void run() {
		this.taskBar.setPreferredSize(new Dimension(
			(int)this.taskBar.scrollPane.getViewport().getViewSize().getWidth(),
			(this.taskBar.frames.size() * 25) + 25
		));
		this.taskBar.scrollPane.getViewport().setViewSize(new Dimension(
   	    		(int)this.taskBar.scrollPane.getViewport().getExtentSize().getWidth(),
   	    		this.taskBar.getHeight()
		));
		this.taskBar.scrollPane.revalidate();
    }
}
