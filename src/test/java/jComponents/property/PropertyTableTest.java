package jComponents.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import app.form.FormSession;

/**
 * Drives rows of the property table the way a user does: the autocomplete suggestion list
 * narrows to the options starting with the typed text, Down picks the first suggestion and Enter
 * writes it into the row; Escape discards an edit, and invalid or missing values are reported.
 */
public class PropertyTableTest {

	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private static JList suggestionList() {
		for (Window w : Window.getWindows()) {
			JList list = (JList) FormSession.find(w, JList.class, null);
			if (list != null) return list;
		}
		return null;
	}

	/** Shows the table in a frame and starts editing the value of its first row. */
	private void showAndEdit(PropertyTable table) {
		frame = new JFrame();
		frame.add(new JScrollPane(table));
		frame.setSize(400, 200);
		frame.setVisible(true);
		assertTrue(table.editCellAt(0, 1));
	}

	private static List<Object> shown(JList list) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) items.add(list.getModel().getElementAt(i));
		return items;
	}

	private static void press(JTextField field, int keyCode) {
		KeyEvent e = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : field.getKeyListeners()) l.keyPressed(e);
	}

	@Test
	public void typingNarrowsTheSuggestionsAndEnterStoresTheChosenOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PropertyTable table = new PropertyTable();
			List<String> cities = List.of("Budapest", "Bécs", "Debrecen");
			table.addPropertyRow(new PropertyRow("city", "Város", EditorType.AUTOCOMPLETE).setOptions(cities));
			showAndEdit(table);
			JTextField field = (JTextField) table.getEditorComponent();

			field.replaceSelection("b");
			JList list = suggestionList();
			assertEquals(List.of("Budapest", "Bécs"), shown(list));
			JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, list);
			assertTrue(popup.isVisible());

			field.replaceSelection("U");
			assertEquals(List.of("Budapest"), shown(list));

			field.replaceSelection("x");
			// no option starts with "bux": the popup closes instead of showing an empty list
			assertFalse(popup.isVisible());

			field.setText("bu");
			assertTrue(popup.isVisible());
			press(field, KeyEvent.VK_DOWN);
			press(field, KeyEvent.VK_ENTER);
			assertFalse(table.isEditing());
			assertEquals("Budapest", table.getValues().get("city"));
		});
	}

	@Test
	public void escapeWithoutSuggestionsKeepsTheOldValue() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PropertyTable table = new PropertyTable();
			table.addPropertyRow(new PropertyRow("city", "Város", EditorType.AUTOCOMPLETE).setOptions(List.of("Budapest", "Bécs")));
			table.setValues(java.util.Map.of("city", "Bécs"));
			showAndEdit(table);
			JTextField field = (JTextField) table.getEditorComponent();
			field.setText("Bécsi");
			// no option matches, so Escape has no popup to close and discards the edit
			press(field, KeyEvent.VK_ESCAPE);
			assertFalse(table.isEditing());
			assertEquals("Bécs", table.getValues().get("city"));
		});
	}

	@Test
	public void invalidDatesAndBlankRequiredRowsAreReported() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PropertyTable table = new PropertyTable();
			table.addPropertyRow(new PropertyRow("from", "Kezdete", EditorType.TEXT).addValidator(Validators.dateValidator()));
			table.addPropertyRow(new PropertyRow("name", "Név", EditorType.TEXT).markRequired(true));
			showAndEdit(table);
			((JTextField) table.getEditorComponent()).setText("2023.02.30");
			assertEquals(List.of("from"), table.getInvalidKeys());
			assertEquals(List.of("name"), table.getMissingKeys());

			assertTrue(table.editCellAt(0, 1));
			// mixed separators are refused even for an existing day
			((JTextField) table.getEditorComponent()).setText("2023.02-28");
			assertEquals(List.of("from"), table.getInvalidKeys());

			assertTrue(table.editCellAt(0, 1));
			((JTextField) table.getEditorComponent()).setText("2023. 02. 28.");
			assertEquals(List.of(), table.getInvalidKeys());
		});
	}

	@Test
	public void upArrowFromBelowAButtonRowMovesAboveIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PropertyTable table = new PropertyTable();
			table.addPropertyRow(new PropertyRow("name", "Név", EditorType.TEXT));
			table.addButtonRow(new ButtonRow("address", "Lakóhely", null));
			table.addPropertyRow(new PropertyRow("city", "Helység", EditorType.TEXT));
			showAndEdit(table);
			table.changeSelection(2, 1, false, false);
			table.getActionMap().get("selectPreviousRow").actionPerformed(new java.awt.event.ActionEvent(table, 0, ""));
			assertEquals(0, table.getSelectedRow());
		});
	}
}
