package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.search2.SampleSession;
import app.ui2.DocumentFrame;
import app.view.DocumentLayout;
import base.DocumentModel;
import briteNor.CompareStatesDialog;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The law of the local sample database (stubs/datagen) has two time states; 1. § (2) is valid in the
 * first only. In the document window the user switches comparison on, picks the two states in the
 * dialog, and the comparison shows the paragraph as a change, to which the next-change button jumps;
 * a time state picked in the window's state combo shows its own text.
 */
public class ComparisonTaskTest {

	private static final String REPEALED = "(2) A helyi adatbázis tartalomjegyzékét a kiadó állítja össze.";

	private static DocumentFrame frame;

	@BeforeClass
	public static void openLaw() throws Exception {
		frame = SampleSession.openDocument(SampleSession.start(), 40101, new Dimension(700, 260));
	}

	@AfterClass
	public static void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	private static DocumentModel model() {
		return frame.getPageController().getDocument();
	}

	private static boolean isLaidOut() {
		DocumentModel model = model();
		return model != null && !model.getLines().isEmpty() && ((DocumentLayout) model.getLines().get(0)).getLineCount() > 0;
	}

	private static DocumentLayout changedRow() {
		for (Object line : model().getLines()) {
			if (((DocumentLayout) line).isChanged()) {
				return (DocumentLayout) line;
			}
		}
		return null;
	}

	@Test
	public void twoTimeStatesAreComparedAndTheChangeIsSteppedTo() throws Exception {
		assertEquals(2, frame.getVersionCombo().getItems().size());
		// the compare switch of the window (Ctrl+O); the states dialog is modal
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.toggleCompare((YearRange) null);
			}
		});
		CompareStatesDialog dialog = SampleSession.waitForDialog(CompareStatesDialog.class);
		final AbstractButton compare = (AbstractButton) FormSession.find(dialog.getContentPane(), AbstractButton.class, "Összehasonlítás");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				compare.doClick();
			}
		});
		for (int i = 0; i < 100 && !(model().isAlternate() && isLaidOut() && changedRow() != null); i++) {
			Thread.sleep(100);
		}
		DocumentLayout changed = changedRow();
		assertNotNull(changed);
		assertEquals(REPEALED, changed.getPlainText());
		assertEquals(RowChange.DELETED, changed.getChangeKind());

		final AbstractButton next = (AbstractButton) FormSession.find(frame.getContentPane(), AbstractButton.class, "Következő változás");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.scrollTo(0);
				next.doClick();
			}
		});
		assertTrue(frame.getScrollPosition() > 0);
		assertEquals(changed.getOffset(), frame.getScrollPosition());
	}

	@Test
	public void pickedTimeStateShowsItsText() throws Exception {
		pickState(1);
		// the later state, without the paragraph
		for (int i = 0; i < 100 && (model().isAlternate() || shows(REPEALED)); i++) {
			Thread.sleep(100);
		}
		assertFalse(model().isAlternate() || shows(REPEALED));
		pickState(0);
		for (int i = 0; i < 100 && !shows(REPEALED); i++) {
			Thread.sleep(100);
		}
		assertTrue(shows(REPEALED));
	}

	/** Picks a time state in the window's state combo; getItems lists them oldest first. */
	private static void pickState(final int index) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getVersionCombo().setSelectedItem(frame.getVersionCombo().getItems().get(index));
			}
		});
	}

	private static boolean shows(String text) {
		for (Object line : model().getLines()) {
			if (((DocumentLayout) line).getPlainText().equals(text)) {
				return true;
			}
		}
		return false;
	}
}
