package jComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormSession;

/**
 * The search screens' year/type/issuer lists: typing in the popup's filter field narrows the list
 * (prefix matches first), Down and Enter check the first match, and OK writes it into the field.
 */
public class EditableComboboxTest {

	private JFrame frame;

	@BeforeClass
	public static void startSession() throws Exception {
		FormSession.start();
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private static void key(JComponent target, int id, int code) {
		target.dispatchEvent(new KeyEvent(target, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void theFilterNarrowsTheListAndTheCheckedMatchFillsTheField() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			EditableCombobox combo = new EditableCombobox(false);
			combo.setItems(Arrays.asList("Kalap", "Körte", "Alma"));
			frame = new JFrame();
			frame.add(combo);
			frame.setSize(300, 80);
			frame.setVisible(true);
			combo.openPopup();
			assertTrue(combo.popupOpen);

			combo.filterField.setText("al");
			key(combo.filterField, KeyEvent.KEY_RELEASED, KeyEvent.VK_L);
			List<Object> shown = new ArrayList<>();
			for (int i = 0; i < combo.checkList.getModel().getSize(); i++) {
				shown.add(combo.checkList.getModel().getElementAt(i).toString());
			}
			assertEquals(Arrays.asList("Alma", "Kalap"), shown);

			key(combo.filterField, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
			key(combo.filterField, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
			((AbstractButton) FormSession.find(combo.checkList.getParent().getParent().getParent(), AbstractButton.class, "OK")).doClick();

			assertEquals("Alma", combo.getTextField().getText());
			assertEquals(Arrays.asList("Alma"), combo.getSelectedItems());
		});
	}
}
