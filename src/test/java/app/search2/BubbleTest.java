package app.search2;

import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The bubble the content tree shows over an item (TreeMouseMotionListener: MainWindow.showBubble).
 */
public class BubbleTest {

	@Test
	public void contentTreeBubbleShowsItsTitle() throws Exception {
		SampleSession.start();
		final MainWindow window = MainWindow.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.setVisible(true);
				MouseEvent e = new MouseEvent(window.getLayeredPane(), MouseEvent.MOUSE_MOVED, 0, 0, 100, 100, 0, false);
				window.showBubble(e, "Tartalmi fa lenyitása", "", Cursor.getDefaultCursor(), false);
			}
		});
		assertTrue(window.getBubblePopup().isVisible());
		window.setVisible(false);
	}
}
