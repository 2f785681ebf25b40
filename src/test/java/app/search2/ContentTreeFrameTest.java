package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;
import app.ui2.DocumentFrame;
import base.DocumentRecord;
import briteNor.AddFavoriteDialog;

import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The library windows of the main window, on the session whose documents the server stand-in
 * serves: the product tree and its content index open a document, a favourite added from the
 * tree is listed, a favourites folder is made (not with an empty name), and an opened document is
 * among the recent ones.
 */
public class ContentTreeFrameTest {
	private static final int LAW = 40101;

	@BeforeClass
	public static void startSession() throws Exception {
		SampleSession.startOnline();
	}

	/** The law through the content index of the product: its branch, then the document. */
	private static DocumentFrame openLawFromTheContentIndex() throws Exception {
		final ContentTreeFrame tree = SampleSession.openTree();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultMutableTreeNode product = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.tree.getModel().getRoot()).getChildAt(0);
				tree.tree.setSelectionPath(new TreePath(product.getPath()));
				tree.showInWindowItem.doClick();
			}
		});
		final ContentFrame index = SampleSession.waitForFrame(ContentFrame.class);
		SampleSession.waitForPage(index, "http://treenode/0\">Jogszab&#225;lyok</a>");
		SampleSession.clickLink(index, "http://treenode/0");
		SampleSession.waitForPage(index, "http://documents/" + LAW);
		SampleSession.closeDocuments();
		SampleSession.clickLink(index, "http://documents/" + LAW);
		DocumentFrame opened = SampleSession.waitForDocument(LAW);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				index.dispose();
			}
		});
		return opened;
	}

	@Test
	public void theProductTreeListsTheLawAndItsContentIndexOpensIt() throws Exception {
		final ContentTreeFrame tree = SampleSession.openTree();
		DocumentRecord law = SampleSession.waitFor(new Callable<DocumentRecord>() {
			public DocumentRecord call() {
				DefaultMutableTreeNode branch = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.tree.getModel()
						.getRoot()).getChildAt(0)).getChildAt(0);
				Object first = ((DefaultMutableTreeNode) branch.getChildAt(0)).getUserObject();
				return first instanceof DocumentRecord ? (DocumentRecord) first : null;
			}
		});
		assertEquals(LAW, law.getDocumentKey());
		assertTrue(openLawFromTheContentIndex().isVisible());
	}

	@Test
	public void aFavouriteAddedFromTheTreeIsListed() throws Exception {
		final ContentTreeFrame tree = SampleSession.openTree();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultMutableTreeNode branch = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.tree.getModel()
						.getRoot()).getChildAt(0)).getChildAt(0);
				tree.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) branch.getChildAt(0)).getPath()));
			}
		});
		// the tree's menu item; the dialog is modal
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.addFavoriteItem.doClick();
			}
		});
		final AddFavoriteDialog dialog = SampleSession.waitForDialog(AddFavoriteDialog.class);
		FormSession.click(dialog, "OK");
		assertTrue(tree.tree.getFavoriteItems().contains(LAW));
		assertTrue(listsChild(tree.tree.getFavoritesNode(), "2026. évi I. törvény"));
	}

	@Test
	public void aFavouritesFolderIsMadeFromTheTreeAndAnEmptyNameIsRefused() throws Exception {
		final ContentTreeFrame tree = SampleSession.openTree();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.createFolderItem.doClick();
			}
		});
		final AddFavoriteDialog dialog = SampleSession.waitForDialog(AddFavoriteDialog.class);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((AbstractButton) FormSession.find(dialog, AbstractButton.class, "OK")).doClick();
			}
		});
		assertEquals("Üres szöveg nem adható meg!", SampleSession.closeMessage());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) ((Container) dialog.getContentPane().getComponent(0)).getComponent(3)).setText("Munkajog");
				((AbstractButton) FormSession.find(dialog, AbstractButton.class, "OK")).doClick();
			}
		});
		assertTrue(listsChild(tree.tree.getFavoritesNode(), "Munkajog"));
	}

	/** Whether a child of the node shows the text. */
	private static boolean listsChild(DefaultMutableTreeNode node, String text) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (String.valueOf(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anOpenedDocumentIsAmongTheRecentOnesAndOpensFromThere() throws Exception {
		openLawFromTheContentIndex();
		SampleSession.closeDocuments();
		SampleSession.clickMenu("Fájl", "Legutóbbi dokumentumok");
		RecentDocumentsWindow recent = SampleSession.waitForFrame(RecentDocumentsWindow.class);
		SampleSession.waitForPage(recent, "http://documents/" + LAW);
		SampleSession.clickLink(recent, "http://documents/" + LAW);
		assertTrue(SampleSession.waitForDocument(LAW).isVisible());
	}
}
