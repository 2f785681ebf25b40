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

import jComponents.EditableCombobox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hit window's filter fields, online: after a search they list the categories, years, numbers,
 * types and issuers of the documents found, and a type chosen in its field narrows the list to the hits of
 * that type, the searched word kept; the advanced search's category field lists the categories of its hits.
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
		final TitleTextSearchFrame frame = search(false, "helyi");
		// the law, the decision and the commentary
		SampleSession.waitFor(() -> frame.resultsPanel.getModel().getSize() == 3 ? frame : null);
		assertEquals("Kategória: Joganyagok; Döntvények; Kommentárok | Év: 2026 | 1 | [törvény, bírósági határozat, kommentár] | Kibocsátó: Országgyűlés; Kúria", SampleSession.onEdt(() -> fields(frame)));
		// bírósági határozat chosen in the type field
		choose(frame.typeList, "bírósági");
		SampleSession.waitFor(() -> frame.resultsPanel.getModel().getSize() == 1 && fields(frame).endsWith("Kúria") ? frame : null);
		assertEquals("Kategória: Döntvények | Év: 2026 | 1 | [bírósági határozat] | Kibocsátó: Kúria", SampleSession.onEdt(() -> fields(frame)));
		assertEquals("1.  BH 2026.1. A helyi adatbázis használatáról", SampleSession.onEdt(() -> {
			String title = SampleSession.hitTitles(frame.resultsPanel).get(0);
			frame.dispose();
			return title;
		}));
	}

	@Test
	public void aTypeChosenAfterATextSearchListsItsHitsOfTheTypeWithTheWordKept() throws Exception {
		final TitleTextSearchFrame frame = search(true, "törvény");
		// the law, the decision and the commentary hold the word
		SampleSession.waitFor(() -> frame.resultsPanel.getModel().getSize() == 3 ? frame : null);
		// kommentár chosen in the type field: a narrowing that sends the word of the term box again
		choose(frame.typeList, "kommentár");
		SampleSession.waitFor(() -> frame.getTotalCount() != 3 ? frame : null);
		// the commentary alone, the word in its box and in bold in the hit
		assertEquals("1 [törvény] Kommentár a 2026. évi I. <font style=\"font-weight:bold;\">törvény</font>hez", SampleSession.onEdt(() -> {
			String label = ((JLabel) frame.resultsPanel.getModel().getElementAt(0)).getText();
			frame.dispose();
			return frame.getTotalCount() + " " + frame.textTerms + " " + label.replaceAll("^.*?(Kommentár.*?hez).*$", "$1");
		}));
	}

	@Test
	public void theAdvancedSearchsCategoryFieldListsTheCategoriesOfItsHits() throws Exception {
		final AdvancedSearchWindow frame = SampleSession.onEdt(() -> {
			MainWindow.getInstance().openWindow(OpenWindowListener.ADVANCED_SEARCH);
			return SearchWindowsOnlineTest.frameOf(AdvancedSearchWindow.class);
		});
		// its record list of every document: the categories of their types, and no college
		SampleSession.waitFor(() -> frame.resultList.getModel().getSize() > 1 && frame.searchThread == null ? frame : null);
		assertEquals("Kategória: Joganyagok; Döntvények; Kommentárok | Ügyszak/Kollégium: nincs találat", SampleSession.onEdt(() -> {
			String texts = frame.categoryList.getTextField().getText() + " | " + frame.collegeList.getTextField().getText();
			frame.dispose();
			return texts;
		}));
	}

	@Test
	public void aCategoryChosenInTheAdvancedSearchNarrowsItsTitleHits() throws Exception {
		final AdvancedSearchWindow frame = SearchWindowsOnlineTest.openAdvancedSearch();
		SampleSession.onEdt(() -> {
			// the fields' popups show on the shown main window
			MainWindow.getInstance().setVisible(true);
			frame.titleField.setText("helyi");
			SearchWindowsOnlineTest.releaseKey(frame.titleField);
			return null;
		});
		// the law, the decision, the news and the commentary
		SampleSession.waitFor(() -> frame.getCount() == 4 && frame.searchThread == null && !frame.searchTimer.isRunning() ? frame : null);
		choose(frame.categoryList, "Komment");
		// the news and the commentary, of the commentary type
		SampleSession.waitFor(() -> frame.getCount() != 4 && frame.searchThread == null ? frame : null);
		assertEquals("Kategória: Kommentárok | [1.  Hírek, 2.  Kommentár a 2026. évi I. törvényhez a helyi mintaadatbázis kezeléséről]", SampleSession.onEdt(() -> {
			List<String> titles = SampleSession.hitTitles(frame.resultList);
			frame.dispose();
			return frame.categoryList.getTextField().getText() + " | " + titles;
		}));
	}

	/** A new search window's search for the words typed into its text field or its title field. */
	private static TitleTextSearchFrame search(boolean inText, String words) throws Exception {
		return SampleSession.onEdt(() -> {
			// the fields' popups show on the shown main window
			MainWindow.getInstance().setVisible(true);
			TitleTextSearchFrame search = SearchWindowsOnlineTest.newSearchFrame(() -> MainWindow.getInstance().openWindow(OpenWindowListener.SEARCH));
			(inText ? search.textField : search.titleField).setText(words);
			search.newSearchButton.doClick();
			return search;
		});
	}

	/** The value chosen in the field's popup: its filter, Down, Enter and OK. */
	private static void choose(EditableCombobox field, String filterText) throws Exception {
		SampleSession.onEdt(() -> {
			field.openPopup();
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JTextField filter = (JTextField) FormSession.find(popup, JTextField.class, null);
			filter.setText(filterText);
			key(filter, KeyEvent.KEY_RELEASED, KeyEvent.VK_I);
			key(filter, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
			key(filter, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
			((AbstractButton) FormSession.find(popup, AbstractButton.class, "OK")).doClick();
			return null;
		});
	}

	/**
	 * What the category, year, number, type and issuer fields show, each value once (the test session has
	 * loaded the type list for both data sources, so it holds each type twice).
	 */
	private static String fields(TitleTextSearchFrame frame) {
		List<String> texts = new ArrayList<>();
		texts.add(frame.categoryList.getTextField().getText());
		texts.add(frame.yearList.getTextField().getText());
		texts.add(((JTextField) frame.numberBox.getEditor().getEditorComponent()).getText());
		texts.add(new LinkedHashSet<>(Arrays.asList(frame.typeList.getTextField().getText().replace("Típus: ", "").split("; "))).toString());
		texts.add(frame.issuerList.getTextField().getText());
		return String.join(" | ", texts);
	}
}
