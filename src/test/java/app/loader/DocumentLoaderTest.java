package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.database.DocumentIndex;
import app.license.AppState;
import app.search2.SampleSession;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.view.DocumentLayout;
import base.DocElement;
import base.DocumentRecord;
import base.Link;
import enter.AppStart;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A document of the local sample database loaded as the notes list loads one outside a window
 * (NotesDialog): the loader reads its elements, and a link of an element leads to a document of
 * the database.
 */
public class DocumentLoaderTest {

	private static DocumentIndex index;

	@BeforeClass
	public static void startSession() throws Exception {
		index = SampleSession.start().getDocumentStore();
	}

	@Test
	public void loaderBuildsTheElementsAndTheLinksResolve() throws Exception {
		DocumentRecord document = index.getCachedDocument(40101);
		DocumentLoader loader = new DocumentLoader(document);
		loader.setInteractive(false);
		loader.load();
		loader.loadTextRows();
		Vector<DocElement> elements = document.getPending();
		assertEquals(13, elements.size());
		assertEquals("2. §", elements.get(8).getText());
		// the link of the 2nd section leads to the commentary, over the word "kommentár"
		Link link = elements.get(9).getSpans();
		assertNotNull(link);
		assertEquals("kommentár", link.getLinkText());
		DocumentRecord target = index.getCachedDocument(link.getSourceId());
		assertEquals("Kommentár a 2026. évi I. törvényhez", target.getTitle());
	}

	@Test
	public void aUnifiedViewOfTheLawThatCannotBeBuiltEndsWithoutAnError() throws Exception {
		DocumentFrame frame = SampleSession.openDocument(SampleSession.start(), 40101);
		Constructor<UnifiedViewBuilder> make = UnifiedViewBuilder.class.getDeclaredConstructor(DocumentLoader.class, int.class, boolean.class);
		make.setAccessible(true);
		// as launch makes it; the law lists no parts, which an online session (no automatic update) checks first
		UnifiedViewBuilder builder = make.newInstance(frame.getDocLoader(), 0, false);
		boolean automatic = AppConfig.isAutoUpdateEnabled();
		AppConfig.setAutoUpdateEnabled(false);
		try {
			// the build and its end (done) in one pass on the event thread
			SwingUtilities.invokeAndWait(builder);
		} finally {
			AppConfig.setAutoUpdateEnabled(automatic);
			SampleSession.closeDocuments();
		}
	}

	@Test
	public void aNoteOnTheLastParagraphAfterItsNoteGoesToTheEnd() throws Exception {
		// "a megjegyzések" on: the note of the paragraph's text is the last row, then a note on its §
		final DocumentLoader loader = SampleSession.openDocument(SampleSession.start(), 40101).getDocLoader();
		final List lines = loader.getModel().getLines();
		final DocumentLayout last = (DocumentLayout) lines.get(lines.size() - 1);
		final int text = AppState.firstContentElement(last).getSszCode(), section = last.getRows()[0].getSszCode();
		AppStart.getSession().getSession().getProject().setGroupByCase(true);
		try {
			SwingUtilities.invokeAndWait(() -> loader.addNote(last, text, "szöveg"));
			SwingUtilities.invokeAndWait(() -> loader.addNote(last, section, "szakasz"));
			assertEquals("szakasz", ((DocumentLayout) lines.get(lines.size() - 1)).getRows()[0].getText());
		} finally {
			SwingUtilities.invokeAndWait(() -> { loader.removeNote(last, section); loader.removeNote(last, text); });
			AppStart.getSession().getSession().getProject().setGroupByCase(false);
			SampleSession.closeDocuments();
		}
	}
}
