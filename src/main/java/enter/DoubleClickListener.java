/*
 * Turns mouse clicks on the profile list into a launch through the clickCount field it shares with
 * Indito; once that count has reached 2, each further click runs the selected profile.
 */
package enter;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class DoubleClickListener implements MouseListener { 
	private Indito target;

	DoubleClickListener(Indito target) {
		this.target=target;
	}

	public final void mouseReleased(MouseEvent e){
	}
	public final void mousePressed(MouseEvent e){
	}
	public final void mouseExited(MouseEvent e){
	}
	public final void mouseEntered(MouseEvent e){
	}
	
	public final void mouseClicked(MouseEvent e){
		// The count is never reset here, so every click after the second one starts the selected
		// profile.
		if (target.clickCount==2){
			target.runSelected();
		}else{
			target.clickCount++;
		}
	}
	
}
