package app.search2;

import static org.junit.Assert.assertEquals;

import app.form.FormSession;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hit window's filter fields, online: after a search they list the categories, years, numbers,
 * types and issuers of the documents found, and a type chosen in its field narrows the list to the hits of
 * that type.
 */
public class HitWindowFiltersTest {

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.startOnline();
	}

	private static void key(JComponent target, int id, int code) {
		target.dispatchEvent(new KeyEvent(target, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void theFieldsListTheValuesOfTheHitsAndATypeChosenNarrowsTheList() throws Exception {
		final SearchFrame2 frame = SampleSession.onEdt(() -> {
			// the field's popup shows on the shown main window
			MainWindow.getInstance().setVisible(true);
			SearchFrame2 search = SearchWindowsOnlineTest.newSearchFrame(() -> MainWindow.getInstance().openWindow(OpenWindowListener.SEARCH));
			search.titleField.setText("helyi");
			search.newSearchButton.doClick();
			return search;
		});
		// the law, the decision and the commentary
		SampleSession.waitFor(() -> frame.resultsPanel.getModel().getSize() == 3 ? frame : null);
		assertEquals("Kategória: Joganyagok; Döntvények; Kommentárok | Év: 2026 | 1 | [törvény, bírósági határozat, kommentár] | Kibocsátó: Országgyűlés; Kúria", SampleSession.onEdt(() -> fields(frame)));
		// bírósági határozat chosen in the type field's popup: its filter, Down, Enter and OK
		SampleSession.onEdt(() -> {
			frame.typeList.openPopup();
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JTextField filter = (JTextField) FormSession.find(popup, JTextField.class, null);
			filter.setText("bírósági");
			key(filter, KeyEvent.KEY_RELEASED, KeyEvent.VK_I);
			key(filter, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
			key(filter, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
			((AbstractButton) FormSession.find(popup, AbstractButton.class, "OK")).doClick();
			return null;
		});
		SampleSession.waitFor(() -> frame.resultsPanel.getModel().getSize() == 1 && fields(frame).endsWith("Kúria") ? frame : null);
		assertEquals("Kategória: Döntvények | Év: 2026 | 1 | [bírósági határozat] | Kibocsátó: Kúria", SampleSession.onEdt(() -> fields(frame)));
		assertEquals("1.  BH 2026.1. A helyi adatbázis használatáról", SampleSession.onEdt(() -> {
			String title = ((JLabel) frame.resultsPanel.getModel().getElementAt(0)).getText().replaceAll("<style>.*</style>|<[^>]*>", "").trim();
			frame.dispose();
			return title;
		}));
	}

	/**
	 * What the category, year, number, type and issuer fields show, each value once (the test session has
	 * loaded the type list for both data sources, so it holds each type twice).
	 */
	private static String fields(SearchFrame2 frame) {
		List<String> texts = new ArrayList<>();
		texts.add(frame.categoryList.getTextField().getText());
		texts.add(frame.yearList.getTextField().getText());
		texts.add(((JTextField) frame.numberBox.getEditor().getEditorComponent()).getText());
		texts.add(new LinkedHashSet<>(Arrays.asList(frame.typeList.getTextField().getText().replace("Típus: ", "").split("; "))).toString());
		texts.add(frame.issuerList.getTextField().getText());
		return String.join(" | ", texts);
	}
}
