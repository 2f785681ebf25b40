package jComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import app.form.FormSession;
import app.search2.BaseInternalFrame;
import app.search2.MainWindow;

/**
 * The main window's task bar: each window on the desktop gets a button; a click brings its window
 * forward, a second click on the selected window's button minimizes it and a third restores it;
 * the button goes when the window does; docked on the left it shows a button a window in a column.
 */
public class TaskBarTest {

	@Rule
	public final FormSession.MainWindowRule main = new FormSession.MainWindowRule();

	/** A program window: its frame listener keeps the task bar in step with the desktop. */
	private static JInternalFrame frame(String title) {
		BaseInternalFrame frame = new BaseInternalFrame();
		frame.setTitle(title);
		frame.setIconifiable(true);
		frame.setClosable(true);
		frame.setBounds(10, 10, 200, 150);
		MainWindow.getDesktopPane().add(frame);
		frame.setVisible(true);
		return frame;
	}

	@Test
	public void theButtonsSelectMinimizeAndRestoreTheirWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TaskBar bar = MainWindow.getTaskBar();
			JInternalFrame first = frame("első");
			JButton firstButton = bar.addFrameButton("első", first);
			JInternalFrame second = frame("második");
			bar.addFrameButton("második", second);
			assertTrue(second.isSelected());

			firstButton.doClick();
			assertTrue(first.isSelected());
			firstButton.doClick();
			assertTrue(first.isIcon());
			firstButton.doClick();
			assertFalse(first.isIcon());
			assertTrue(first.isSelected());

			first.doDefaultCloseAction();
			assertFalse(Arrays.asList(bar.getComponents()).contains(firstButton));
		});
	}

	@Test
	public void dockedOnTheLeftTheBarShowsAButtonForEachWindowInAColumn() throws Exception {
		JButton[] buttons = new JButton[2];
		SwingUtilities.invokeAndWait(() -> {
			buttons[0] = MainWindow.getTaskBar().addFrameButton("első", frame("első"));
			buttons[1] = MainWindow.getTaskBar().addFrameButton("második", frame("második"));
			// "Dokumentum-fülek a bal oldalon" confirmed in Beállítások
			main.window.setTabPlacement(3);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(MainWindow.getTaskBar().isVisible());
			assertEquals(buttons[0].getX(), buttons[1].getX());
			assertEquals(buttons[0].getY() + 26, buttons[1].getY());
		});
	}
}
