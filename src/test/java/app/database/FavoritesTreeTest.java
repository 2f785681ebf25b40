package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.ChangeMonitor;
import app.config.SqliteSettingsStore;
import app.login.BasicSession;
import app.search2.MainWindow;
import app.search3.SaveState;
import app.util.AppConfig;
import base.DocumentRecord;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The library tree of the session (favourites, history, saved searches) and the monitored documents,
 * on a settings folder the test makes: what is added and removed there is kept in settings.db and
 * is there again the next start (a new settings store and a new tree, loaded as the start loads
 * them).
 */
public class FavoritesTreeTest {
	private static BasicSession session;
	private static DocumentRecord first, second;

	@BeforeClass
	public static void sessionWithTwoDocuments() throws Exception {
		AppConfig.setAutoUpdateEnabled(false);
		first = record(30001, "Első törvény");
		second = record(30002, "Második rendelet");
		session = new BasicSession();
		session.setDocumentStore(new ServerDataSource() {
			{
				// the records the server sent earlier
				documents.put(first.getDocumentKey(), first);
				documents.put(second.getDocumentKey(), second);
			}
		});
		Field field = AppStart.class.getDeclaredField("session");
		field.setAccessible(true);
		field.set(null, session);
	}

	@Before
	public void newSettingsFolder() throws Exception {
		File settings = Files.createTempDirectory("settings").toFile();
		AppStart.getPaths().setPath(18, settings.getAbsolutePath() + File.separator);
	}

	private static DocumentRecord record(int id, String title) {
		DocumentRecord record = new DocumentRecord();
		record.setDocumentKey(id);
		record.setTitle(title);
		record.setSubtitle("");
		return record;
	}

	/** A new settings store and library tree, loaded as at the start of the program. */
	private static FavoritesTree start() throws Exception {
		session.setSession(new SqliteSettingsStore());
		FavoritesTree tree = new FavoritesTree();
		Field field = app.login.MainWindow.class.getDeclaredField("libraryTree");
		field.setAccessible(true);
		field.set(session, tree);
		tree.clearTree();
		tree.loadFavorites();
		return tree;
	}

	@Test
	public void favouritesAreAddedListedRemovedAndKeptForTheNextStart() throws Exception {
		FavoritesTree tree = start();
		assertTrue(tree.addItems(Arrays.asList(first, second), null, tree.getFavoritesNode()));
		assertEquals(Arrays.asList(30001, 30002), tree.getFavoriteItems());

		tree.removeFavorite(30001);
		assertEquals(Arrays.asList(30002), tree.getFavoriteItems());

		tree = start();
		assertEquals(Arrays.asList(30002), tree.getFavoriteItems());
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getFavoritesNode().getChildAt(0);
		assertEquals("Második rendelet", ((DocumentRecord) node.getUserObject()).getTitle());

		// deleted from the tree's menu, kept when the program closes
		assertEquals(1, tree.deleteNode((byte) 117, node));
		MainWindow.saveSettings();
		tree = start();
		assertEquals(0, tree.getFavoriteItems().size());
	}

	@Test
	public void historyKeepsTheLastReadFirstAndSurvivesTheNextStart() throws Exception {
		FavoritesTree tree = start();
		tree.addHistoryItem(first, true);
		tree.addHistoryItem(second, true);
		tree.addHistoryItem(first, true);
		assertEquals(Arrays.asList(30001, 30002), tree.getHistoryItems());

		tree = start();
		assertEquals(Arrays.asList(30001, 30002), tree.getHistoryItems());

		tree.removeHistory(30001);
		tree = start();
		assertEquals(Arrays.asList(30002), tree.getHistoryItems());
	}

	@Test
	public void savedSearchesAreKeptAndDeletedForTheNextStart() throws Exception {
		FavoritesTree tree = start();
		tree.addSearchItem(new SaveState(null, null, null, null, null, null, "munkajog", null, 0, null, null, null,
				false, false, false, false, false, false, false, null, null));
		tree.addSearchItem(new SaveState(null, null, null, null, null, null, "adójog", null, 0, null, null, null,
				false, false, false, false, false, false, false, null, null));

		tree = start();
		assertTrue(tree.hasSavedSearch("munkajog"));
		assertTrue(tree.hasSavedSearch("adójog"));
		assertEquals(1, tree.deleteNode((byte) 119, (DefaultMutableTreeNode) tree.savedSearchNode.getChildAt(0)));

		tree = start();
		assertEquals(1, tree.savedSearchNode.getChildCount());
	}

	@Test
	public void monitoringOfChangesIsStartedEndedAndKeptForTheNextStart() throws Exception {
		start();
		ChangeMonitor monitor = session.getSession().getHistory();
		monitor.addId(30001);
		monitor.addId(30002);
		monitor.touch(30001);
		assertFalse(monitor.contains(30001));

		start();
		assertEquals(Arrays.asList(30002), new ArrayList(session.getSession().getHistory().getIds()));
	}
}
