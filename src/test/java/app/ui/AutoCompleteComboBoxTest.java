package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.After;
import org.junit.Test;

/**
 * The law search's number and year fields: the list narrows to the items starting with the typed
 * text, and a single match completes the text, its untyped rest selected.
 */
public class AutoCompleteComboBoxTest {

	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private static List<Object> shown(AutoCompleteComboBox combo) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < combo.getModel().getSize(); i++) items.add(combo.getModel().getElementAt(i));
		return items;
	}

	@Test
	public void typingNarrowsTheListAndASingleMatchCompletesTheText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AutoCompleteComboBox combo = new AutoCompleteComboBox(new Object[] { "2010", "1999", "2011", "2020" });
			frame = new JFrame();
			frame.add(combo);
			frame.pack();
			frame.setVisible(true);

			combo.editorField.replaceSelection("2");
			combo.editorField.replaceSelection("0");
			assertEquals(Arrays.asList("2010", "2011", "2020"), shown(combo));
			assertTrue(combo.isPopupVisible());

			combo.editorField.replaceSelection("2");
			assertEquals(Arrays.asList("2020"), shown(combo));
			assertEquals("2020", combo.getUserText());
			assertEquals("0", combo.getSelectedText());
		});
	}

	@Test
	public void aPrefixMatchingAsManyOtherItemsTellsTheListItsRowsChanged() throws Exception {
		List<Integer> changedFrom = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			AutoCompleteComboBox combo = new AutoCompleteComboBox(new Object[] { "2010", "2011", "1999", "1998" });
			combo.setSearchDelay(2);
			frame = new JFrame();
			frame.add(combo);
			frame.pack();
			frame.setVisible(true);
			combo.getModel().addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) {}
				public void intervalRemoved(ListDataEvent e) {}
				public void contentsChanged(ListDataEvent e) {
					changedFrom.add(e.getIndex0());
				}
			});

			combo.editorField.replaceSelection("1");
			assertEquals(Arrays.asList("1999", "1998"), shown(combo));
		});
		// the two rows shown for the empty field now hold other years
		assertTrue(changedFrom.contains(0));
	}
}
