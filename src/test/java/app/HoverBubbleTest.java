package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import app.form.FormSession;

/**
 * The link-hover bubble: a link's tooltip opens as a bubble on the main window's popup layer,
 * below the pointer, and closes with the hover.
 */
public class HoverBubbleTest {

	@Rule
	public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();

	@Test
	public void theTooltipBubbleOpensBelowThePointerAndClosesWithTheHover() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JPanel documentView = new JPanel();
			main.window.getDesktopPane().add(documentView);
			documentView.setBounds(0, 0, 400, 300);
			HoverLinkHandler handler = new HoverLinkHandler(documentView);
			handler.showTooltip(new MouseEvent(documentView, MouseEvent.MOUSE_MOVED, 1L, 0, 50, 40, 0, false),
					null, "Megtekintés egységes szerkezetben", Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			assertTrue(handler.popup.isVisible());
			assertEquals(main.window.getLayeredPane(), handler.popup.getParent());
			// the bubble's text sits 20 px below the pointer
			int pointerY = SwingUtilities.convertPoint(documentView, 50, 40, main.window.getLayeredPane()).y;
			int top = SwingUtilities.convertPoint(handler.popup.getComponent(0), 0, 0, main.window.getLayeredPane()).y;
			assertEquals(pointerY + 20, top);
			assertTrue(handler.popup.getComponent(0).getWidth() > 0);
			handler.popup.paint(new BufferedImage(900, 600, BufferedImage.TYPE_INT_ARGB).getGraphics());

			handler.closeHover(true);
			assertFalse(handler.popup.isVisible());
		});
	}
}
