/*
 * Keeps the application's per-user settings in a local SQLite database file and exposes them
 * through the AbstractWorkspace methods it overrides. Most data lives in the PersonalStore table
 * as rows with type 10, told apart by subtype and, for subtype 1, by a key in nvar1; recently
 * viewed documents, change monitoring and form autocomplete values use their own tables, which are
 * created on first use. The constructor rotates file backups, opens one shared connection,
 * rebuilds the file from a bundled template if a probe query fails, and then fills the inherited
 * view, print, history, recent-item, autocomplete and document-state fields. Writers that replace
 * a group of rows switch auto-commit off, delete, insert and commit, then switch auto-commit back
 * on in a finally block. Failures are logged rather than thrown, and most readers fall back to
 * default objects, null or empty collections.
 */
package app.config;

import enter.AppStart;

import app.search2.TitleTextSearchFrame;
import app.search2.FileUtils;
import app.util.AppConfig;
import app.util.AppUtils;
import app.license.AppState;
import app.offline.OfflineCache;
import app.search.SearchQuery;
import app.search.SearchExpression;
import app.search.SearchSettings;
import app.search.SearchMode;
import app.search.UpdateException;
import app.search3.SaveState;
import app.search3.StoredSearch;
import app.search3.SearchResult;
import app.search3.PatternType;
import app.form.model.PaperName;
import app.form.values.PartnerList;
import base.DocumentRecord;
import org.json.JSONArray;
import proxy.ProxyConfig;
import proxy.AuthScheme;
import proxy.ProxyMode;
import app.view.ImageSet;
import jComponents.CustomOptionPane;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Subtypes used below: 1 keyed settings (VIEW_SETTINGS, PRINT_SETTINGS, EXPORT_PATH in nvar1), 2
 * open documents, 3 favorites, 4 stored searches that are only read for conversion and then
 * deleted, 5 user notes, 6 value lists, 7 a host-bound name/value pair, 8 proxy settings, 9
 * offline cache settings, 10 user record, 11 login log, 13 bookmarks, 14 recent items, 15
 * workspace XML, 16 document state. Every method works through the one connection field and closes
 * its own statements and result sets with ImageSet.close in a finally block.
 */
public class SqliteSettingsStore extends AbstractWorkspace {
	/**
	 * The order matters: the path is set first because rotateBackups and restoreDefaultDatabase
	 * both use dbFilePath, and the view settings are read before loadPrintSettings, which falls
	 * back to viewSettings.isShowHints(). If loading the driver or opening the connection throws,
	 * connection stays null, so the probe in restoreDefaultDatabase throws too and the template
	 * file is written and opened instead.
	 */
	public SqliteSettingsStore() {
		final SqliteSettingsStore store = this;
		try {
			// The directory string is joined directly to the file name with no separator added,
			// and the same directory string is handed to rotateBackups.
			dbFilePath = AppStart.getPaths().getPath(18) + SETTINGS_FILE_NAME;
			// Loading the SQLite JDBC driver class registers it, so DriverManager can resolve the
			// "jdbc:sqlite:" URL on the next lines.
			Class.forName("org.sqlite.JDBC");
			// Runs before the connection opens, so the numbered copy is the file as it stood
			// before this run made any change.
			rotateBackups(AppStart.getPaths().getPath(18));
			connection = DriverManager.getConnection("jdbc:sqlite:" + dbFilePath);
			store.setAutoCommit(true);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
		// Must come before every read below: it probes PersonalStore and, when the query fails,
		// replaces the file with the bundled template and reopens the connection.
		restoreDefaultDatabase();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = store.connection.createStatement();
			if (stmt != null) {
				// The "NO_VIEW_SETTINGS" marker thrown for a null or closed result set is caught
				// below, where it yields default ViewSettings without being logged; any other
				// failure is logged and also yields defaults.
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";");
				if (rs == null || rs.isClosed()) {
					throw new Exception("NO_VIEW_SETTINGS");
				} else {
					if (rs.next()) {
						// nvar2 holds the text that setProject stores from
						// viewSettings.toString(), and the ViewSettings string constructor
						// rebuilds the object from it.
						store.viewSettings = new ViewSettings(rs.getString("nvar2"));
					} else {
						store.viewSettings = new ViewSettings();
					}
				}
			}
		} catch (Exception ex) {
			store.viewSettings = new ViewSettings();
			if (!ex.getMessage().equals("NO_VIEW_SETTINGS")) {
				AppUtils.logException(ex);
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		// Needs viewSettings set already, because a NULL int9 column is filled from
		// viewSettings.isShowHints().
		loadPrintSettings();
		stmt = null;
		rs = null;
		try {
			stmt = store.connection.createStatement();
			if (stmt != null) {
				// The same history load as initialize(); HistoryCache is built straight from the
				// result set before the finally block closes it.
				rs = stmt.executeQuery("select DocID, OpenTime, DocName from MostViewedDocs;");
				store.setHistoryCache(new HistoryCache(rs));
			}
		} catch (Exception ex) {
			String errMsg = ex.getMessage();
			// SQLite reports a missing table with a message containing "no such table"; only that
			// case creates MostViewedDocs and starts an empty history, and any other failure
			// leaves the history cache unset by this block.
			if (errMsg.contains("no such table")) {
				try {
					if (stmt == null) {
						stmt = store.connection.createStatement();
					}
					if (stmt != null) {
						// The key is the pair (DocID, OpenTime), so one document can appear once
						// per open time; saveMostViewed writes the three columns in this order.
						stmt.execute("create table MostViewedDocs ( DocID int, OpenTime long, DocName text, primary key(DocID,OpenTime) );");
						store.setHistoryCache(new HistoryCache(null));
					}
				} catch (Exception ex2) {
					AppUtils.logException(ex2);
				}
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		// Loads recent items (subtype 14) and then the form autocomplete values. loadFormAutocomplete also
		// creates its table when it is absent.
		loadRecentItems();
		loadFormAutocomplete();
		stmt = null;
		rs = null;
		try {
			stmt = store.connection.createStatement();
			if (stmt != null) {
				// Same read as loadPartnerList(): the first subtype 16 row gives int1 and nvar1,
				// and a missing row gives an empty PartnerList.
				rs = stmt.executeQuery(SELECT_DOC_STATE_SQL);
				if (rs != null && rs.next()) {
					String name = rs.getString(1);
					int docId = rs.getInt(2);
					store.docState = new PartnerList(docId, name);
				} else {
					store.docState = new PartnerList();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public final void initialize() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select DocID, OpenTime, DocName from MostViewedDocs;");
				setHistoryCache(new HistoryCache(rs));
			}
		} catch (Exception ex) {
			String errMsg = ex.getMessage();
			if (errMsg.contains("no such table")) {
				try {
					if (stmt == null) {
						stmt = connection.createStatement();
					}
					if (stmt != null) {
						stmt.execute("create table MostViewedDocs ( DocID int, OpenTime long, DocName text, primary key(DocID,OpenTime) );");
						setHistoryCache(new HistoryCache(null));
					}
				} catch (Exception ex2) {
					AppUtils.logException(ex2);
				}
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public final void loadChangeMonitoring() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("SELECT xml, lastViews FROM ChangeMonitoring2;");
				if (rs.next()) {
					String xml = rs.getString(1);
					String views = rs.getString(2);
					// lastViews is a comma-joined list, matching the joinIterable(..., ",") call
					// in saveChangeMonitoring().
					history.restore(Favorite.fromXml(xml), new JSONArray(views.split(",")));
				}
			}
		} catch (Exception ex) {
			String errMsg = ex.getMessage();
			// First run with the new table: it is created, then the document ids from the older
			// ChangeMonitoring table are imported and written at once with saveChangeMonitoring(). If the old
			// table is missing too, its query throws, the error is logged and nothing is imported.
			if (errMsg.contains("no such table")) {
				Collection<Integer> changes = new LinkedList<Integer>();
				try {
					if (stmt == null) {
						stmt = connection.createStatement();
					}
					if (stmt != null) {
						stmt.execute("CREATE TABLE ChangeMonitoring2 ( id INTEGER PRIMARY KEY AUTOINCREMENT, xml TEXT, lastViews VARCHAR(21));");
						// Reads the document ids from the older table through the same statement
						// that created the new one; a missing old table throws here and leaves
						// changes empty.
						rs = stmt.executeQuery("SELECT doc_id FROM ChangeMonitoring;");
						while (rs.next()) {
							changes.add(rs.getInt(1));
						}
					}
				} catch (Exception ex2) {
					AppUtils.logException(ex2);
				} finally {
					ImageSet.close(rs);
					ImageSet.close(stmt);
				}
				if (!changes.isEmpty()) {
					// The imported ids are passed to history.removeAll, and the result is written
					// at once so the next start finds the new table filled.
					history.removeAll(changes);
					saveChangeMonitoring();
					return;
				} else {
					return;
				}
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public void commit() {
		saveChangeMonitoring();
	}

	@Override
	public final void saveChangeMonitoring() {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.execute("DELETE FROM ChangeMonitoring2;");
				pstmt = connection.prepareStatement("INSERT INTO ChangeMonitoring2 ( xml, lastViews ) VALUES ( ?,? );");
				if (pstmt != null) {
					pstmt.setString(1, Favorite.listToXml(history.getEntries()));
					pstmt.setString(2, AppUtils.joinIterable(history.getRecentDates(), ","));
					// One row is added as a batch of one and run with executeBatch, in the same
					// way as the multi-row writers.
					pstmt.addBatch();
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void save() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// The statement is assigned inside the call so the finally block can close it along
			// with the result set.
			rs = queryOfflineCacheSettingsRow(stmt = connection.createStatement());
			if (rs != null && rs.next()) {
				loadOfflineCacheSettings();
			} else {
				OfflineCacheSettings cacheSettings = AppStart.getSession().getSession().getOfflineCacheSettings();
				if (cacheSettings.isPinned()) {
					offlineCacheSettings = cacheSettings;
				} else {
					String msg = OFFLINE_MODE_NOTICE_HTML;
					// The answer is compared with JOptionPane constants: YES_OPTION (0) turns the
					// cache on, and every answer except NO_OPTION (1) stores the settings, so an
					// answer of 1 changes the flag in memory without writing a row.
					int answer = CustomOptionPane.showOptionDialog(null, msg, "Megerősítés", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Beállítom", "Később állítom be.", "Kihagyom"}, "Beállítom");
					// getOfflineCacheSettings returns the offlineCacheSettings field itself, loading it first if needed. The
					// flag set here is therefore the one the finally block checks.
					OfflineCacheSettings is = getOfflineCacheSettings();
					boolean enabled = answer == JOptionPane.YES_OPTION;
					is.setEnabled(enabled);
					if (answer != JOptionPane.NO_OPTION) {
						setOfflineCacheSettings(is);
					}
					if (enabled) {
						// FileUtils.showDialog() is called only when the answer enabled the cache.
						FileUtils.showDialog();
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
			// Runs after success and after failure alike. The directory check result is stored
			// with setChecked, and only a directory that FileUtils.ensureDirectory reports as
			// usable resets OfflineCache and calls update() on the settings.
			if (offlineCacheSettings.isEnabled()) {
				boolean activated = FileUtils.ensureDirectory(offlineCacheSettings.getPath());
				offlineCacheSettings.setChecked(activated);
				if (activated) {
					OfflineCache.reset();
					offlineCacheSettings.update();
				}
			}
		}
	}

	/**
	 * Reads the single offline-state row (subtype 9). A missing row or any failure yields a
	 * default OfflineCacheSettings, so offlineCacheSettings is never left null here.
	 */
	private void loadOfflineCacheSettings() {
		Statement it = null;
		ResultSet result = null;
		try {
			result = queryOfflineCacheSettingsRow(it = connection.createStatement());
			if (result != null && result.next()) {
				boolean enabled = false;
				boolean active = true;
				// int3 becomes the two booleans passed fifth and sixth: 0 gives (true, false), 1
				// gives (false, false), 2 gives (false, true), and any other value keeps the
				// starting (false, true). setOfflineCacheSettings writes 2 when visible, 0 when
				// active, otherwise 1.
				switch (result.getInt("int3")) {
					case 0:
						enabled = true;
						active = false;
						break;
					case 1:
						enabled = false;
						active = false;
						break;
					case 2:
						enabled = false;
						active = true;
						break;
				}
				// Column use: nvar1 path, int1 limit, int2 flag (1 means true), int3 decoded
				// above, int4 and int5 flags. Any other int2, int4 or int5 value reads as false.
				offlineCacheSettings = new OfflineCacheSettings(this, result.getString("nvar1"), result.getInt("int1"), result.getInt("int2") == 1,
				enabled,
				active,
				result.getInt("int4") == 1,
				result.getInt("int5") == 1
				);
			 } else {
				offlineCacheSettings = new OfflineCacheSettings(this);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			offlineCacheSettings = new OfflineCacheSettings(this);
		} finally {
			ImageSet.close(result);
			ImageSet.close(it);
		}
	}

	/**
	 * Returns null when the statement is null or the query throws, so callers test for null before
	 * next(). The caller owns the statement and closes both it and the result set.
	 */
	private static ResultSet queryOfflineCacheSettingsRow(Statement st) {
		ResultSet result = null;
		try {
			if (st != null) {
				result = st.executeQuery("SELECT nvar1, int1, int2, int3, int4, int5 FROM PersonalStore WHERE type = 10 and subtype = 9;");
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
		return result;
	}

	@Override
	public final OfflineCacheSettings getOfflineCacheSettings() {
		if (offlineCacheSettings == null) {
			loadOfflineCacheSettings();
		}
		return offlineCacheSettings;
	}

	@Override
	public final void setOfflineCacheSettings(OfflineCacheSettings state) {
		ResultSet result = null;
		Statement set = null;
		PreparedStatement sql = null;
		try {
			String nvar = state.getPath();
			set = connection.createStatement();
			if (set != null) {
				boolean queried = false;
				result = queryOfflineCacheSettingsRow(set);
				if (result != null && result.next()) {
					queried = true;
				}
				String query = queried ? "UPDATE PersonalStore SET nvar1 = ?, int1 = ?, int2 = ?, int3 = ?, int4 = ?, int5 = ? WHERE type = 10 and subtype = 9;" : "INSERT INTO PersonalStore (CustomerId, type, subtype, nvar1, int1, int2, int3, int4, int5) VALUES ( 0, 10, 9, ?, ?, ?, ?, ?, ? );";
				sql = connection.prepareStatement(query);
				if (sql != null) {
					sql.setString(1, nvar);
					sql.setInt(2, state.getLimit());
					sql.setInt(3, state.isEnabled() ? 1 : 0);
					// Encoded as 2 when visible, otherwise 0 when active and 1 when not.
					// loadOfflineCacheSettings decodes this column.
					sql.setInt(4, state.isVisible() ? 2 : state.isActive() ? 0 : 1);
					sql.setInt(5, state.isAutoClear() ? 1 : 0);
					sql.setInt(6, state.isKeepAlive() ? 1 : 0);
					sql.executeUpdate();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(result);
			ImageSet.close(set);
			ImageSet.close(sql);
		}
	}

	@Override
	public final void load() {
		loadPrintSettings();
	}

	/**
	 * Fills printSettings from the PRINT_SETTINGS row and always leaves a Settings object in the
	 * field: defaults when the row is missing, when the result set is null or closed (the
	 * "NO_PRINT_SETTINGS" marker, not logged), or when any read throws (logged). Flag columns
	 * count as true only when they equal 1.
	 */
	private void loadPrintSettings() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";");
				if (rs == null || rs.isClosed()) {
					throw new Exception("NO_PRINT_SETTINGS");
				} else {
					if (rs.next()) {
						Settings ps = new Settings();
						ps.setMarkChangedLines(rs.getInt("int1") == 1);
						ps.setPrintFootnotes(rs.getInt("int2") == 1);
						// int3 is read and ignored. setPrintSettings always writes 1 there.
						rs.getInt("int3");
						ps.setTableOfContents(rs.getInt("int4") == 1);
						ps.setColumns(rs.getInt("int5"));
						ps.setPrintSpeed(rs.getInt("int6"));
						// int7 to int11 are read only when not NULL; a NULL column leaves the
						// value Settings already has, except int9, which falls back to the view
						// settings.
						if (rs.getObject("int7") != null) {
							ps.setFontLevel(rs.getInt("int7"));
						}
						if (rs.getObject("int8") != null) {
							ps.setNarrowMargin(rs.getInt("int8") == 1);
						}
						if (rs.getObject("int9") != null) {
							ps.setDefaultFont(rs.getInt("int9") == 1);
						} else {
							ps.setDefaultFont(viewSettings.isShowHints());
						}
						if (rs.getObject("int10") != null) {
							ps.setSingleSpacing(rs.getInt("int10") == 1);
						}
						if (rs.getObject("int11") != null) {
							ps.setFilledPagesOnly(rs.getInt("int11") == 1);
						}
						ps.setSides(rs.getString("nvar2"));
						// nvar3 holds four comma-separated sizes as written by setPrintSettings, for
						// example "12,14,16,20". 13 is passed as the fallback for each part.
						String sizes = rs.getString("nvar3");
						// A value with fewer than four parts, such as "12,14", throws
						// ArrayIndexOutOfBoundsException at the missing index; the catch block
						// then replaces the whole printSettings with defaults.
						if (sizes != null) {
							String[] asizes = sizes.split(",");
							ps.setLeftMargin(AppUtils.parseIntOrDefault(asizes[0], 13));
							ps.setRightMargin(AppUtils.parseIntOrDefault(asizes[1], 13));
							ps.setTopMargin(AppUtils.parseIntOrDefault(asizes[2], 13));
							ps.setBottomMargin(AppUtils.parseIntOrDefault(asizes[3], 13));
						}
						ps.setPrinterName(rs.getString("nvar4"));
						this.printSettings = ps;
					} else {
						printSettings = new Settings();
					}
				}
			}
		} catch (Exception ex) {
			printSettings = new Settings();
			if (!ex.getMessage().equals("NO_PRINT_SETTINGS")) {
				AppUtils.logException(ex);
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	/**
	 * Performs the same VIEW_SETTINGS read as the constructor, leaving viewSettings set to parsed
	 * or default settings.
	 */
	private void loadViewSettings() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";");
				if (rs == null || rs.isClosed()) {
					throw new Exception("NO_VIEW_SETTINGS");
				} else {
					if (rs.next()) {
						viewSettings = new ViewSettings(rs.getString("nvar2"));
					} else {
						viewSettings = new ViewSettings();
					}
				}
			}
		} catch (Exception ex) {
			viewSettings = new ViewSettings();
			if (!ex.getMessage().equals("NO_VIEW_SETTINGS")) {
				AppUtils.logException(ex);
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public final String getText() {
		Statement stmt = null;
		ResultSet rs = null;
		String val = AppConfig.getUserProfileDir();
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"EXPORT_PATH\";");
				if (rs == null || rs.isClosed()) {
					throw new Exception("NO_EXPORT_PATH");
				} else {
					if (rs.next()) {
						String path = rs.getString("nvar2");
						File dir = new File(path);
						if (dir.exists() && dir.canRead() && dir.isDirectory()) {
							val = path;
						}
					} else {
						// With no EXPORT_PATH row the default is returned here; the finally block
						// still closes the result set and statement.
						return val;
					}
				}
			}
		} catch (Exception ex) {
			if (!ex.getMessage().equals("NO_EXPORT_PATH")) {
				AppUtils.logException(ex);
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return val;
	}

	@Override
	public final void setText(String exportPath) {
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"EXPORT_PATH\";");
				String query = "";
				if (rs != null && rs.next()) {
					query = "update PersonalStore set nvar2=? where type=10 and subtype=1 and nvar1=\"EXPORT_PATH\";";
				} else {
					query = "insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar2) values (0,10,1,\"EXPORT_PATH\",?);";
				}
				pstmt = connection.prepareStatement(query);
				if (pstmt != null) {
					pstmt.setString(1, exportPath);
					pstmt.executeUpdate();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void saveMostViewed() {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.execute("delete from MostViewedDocs;");
				pstmt = connection.prepareStatement("insert into MostViewedDocs values( ?, ?, ? );");
				if (pstmt != null) {
					AppStart.getSession().getSession().getHistoryCache().writeTo(pstmt);
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void saveRecentItems() {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				// Recent items are replaced as subtype 14 rows. The timestamp is stored as text,
				// and loadRecentItems() parses it back with Long.parseLong.
				stmt.execute("DELETE FROM PersonalStore WHERE type = 10 and subtype = 14;");
				pstmt = connection.prepareStatement("INSERT INTO PersonalStore ( CustomerId, type, subtype, nvar1, nvar2, nvar3 ) values ( 0, 10, 14, ?, ?, ? );");
				if (pstmt != null) {
					List<FavoriteItem> items = recent.getEntries();
					// One row per entry, in getEntries() order. loadRecentItems() reads them
					// without ORDER BY and passes each parsed timestamp to addWithTime.
					for (FavoriteItem item : items) {
						pstmt.setString(1, item.getDirectory());
						pstmt.setString(2, item.getFileName());
						pstmt.setString(3, String.valueOf(item.getTimestamp()));
						pstmt.addBatch();
					}
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void loadRecentItems() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("SELECT nvar1, nvar2, nvar3 FROM PersonalStore WHERE type = 10 and subtype = 14;");
				while (rs != null && rs.next()) {
					// A NULL or non-numeric nvar3 makes Long.parseLong throw, which ends the loop;
					// the entries added before that row are kept.
					recent.addWithTime(rs.getString("nvar1"), rs.getString("nvar2"), Long.parseLong(rs.getString("nvar3")));
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public final void setViews(List list) {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.execute("DELETE FROM PersonalStore WHERE CustomerId = 0 AND type = 10 AND subtype = 15 AND nvar1=\"WORKSPACE\"");
				pstmt = connection.prepareStatement("INSERT INTO PersonalStore ( CustomerId, type, subtype, nvar1, nvar2 ) values ( 0, 10, 15, \"WORKSPACE\", ? )");
				if (pstmt != null) {
					String xml = FrameRestoreData.listToXml(list);
					pstmt.setString(1, xml);
					pstmt.executeUpdate();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final List getViews() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery(SELECT_WORKSPACE_SQL);
				if (rs != null && rs.next()) {
					String xmlText = rs.getString("nvar2");
					return FrameRestoreData.fromXmlList(xmlText);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return null;
	}

	@Override
	public final void loadPartnerList() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery(SELECT_DOC_STATE_SQL);
				if (rs != null && rs.next()) {
					String name = rs.getString(1);
					int docId = rs.getInt(2);
					docState = new PartnerList(docId, name);
				} else {
					docState = new PartnerList();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public final void savePartnerList() {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				// Keeps a single subtype 16 row, which loadPartnerList() reads back.
				stmt.execute(DELETE_DOC_STATE_SQL);
				pstmt = connection.prepareStatement(INSERT_DOC_STATE_SQL);
				if (pstmt != null) {
					pstmt.setString(1, docState.toJson());
					pstmt.setInt(2, docState.getNextId());
					pstmt.executeUpdate();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final ViewSettings getProject() {
		return viewSettings;
	}

	@Override
	public final void setProject(final ViewSettings viewSettings, boolean alsoSaveToFile) {
		this.viewSettings = viewSettings;
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		if (alsoSaveToFile) {
			try {
				stmt = connection.createStatement();
				if (stmt != null) {
					rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";");
					String query = "";
					if (rs != null && rs.next()) {
						query = "update PersonalStore set nvar2=? where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";";
					} else {
						query = "insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar2) values (0,10,1,\"VIEW_SETTINGS\",?);";
					}
					pstmt = connection.prepareStatement(query);
					if (pstmt != null) {
						pstmt.setString(1, viewSettings.toString());
						pstmt.executeUpdate();
					}
				}
			} catch (Exception ex) {
				AppUtils.logException(ex);
				AppUtils.showError((Component) null, "Hiba történt a beállítsok mentése közben.");
			} finally {
				ImageSet.close(rs);
				ImageSet.close(stmt);
				ImageSet.close(pstmt);
			}
		}
	}

	@Override
	public final Settings getPrintSettings() {
		return printSettings;
	}

	@Override
	public final void setPrintSettings(final Settings printSettings, boolean alsoSaveToFile) {
		this.printSettings = printSettings;
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		if (alsoSaveToFile) {
			try {
				stmt = connection.createStatement();
				if (stmt != null) {
					rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";");
					String query = "";
					if (rs.next()) {
						query = "update PersonalStore set int1=?, int2=?, int3=?, int4=?, int5=?, int6=?, int7=?, int8=?, int9=?, int10=?, int11=?, nvar2=?, nvar3=?, nvar4=? where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";";
					} else {
						query = "insert into PersonalStore (CustomerId, type, subtype, nvar1, int1, int2, int3, int4, int5, int6, int7, int8, int9, int10, int11, nvar2, nvar3, nvar4) values (0,10,1,\"PRINT_SETTINGS\",?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
					}
					pstmt = connection.prepareStatement(query);
					if (pstmt != null) {
						pstmt.setInt(1, printSettings.isMarkChangedLines() ? 1 : 0);
						pstmt.setInt(2, printSettings.isPrintFootnotes() ? 1 : 0);
						// int3 is always written as 1, and loadPrintSettings ignores it.
						pstmt.setInt(3, 1);
						pstmt.setInt(4, printSettings.isTableOfContents() ? 1 : 0);
						pstmt.setInt(5, printSettings.getColumns());
						pstmt.setInt(6, printSettings.getPrintSpeed());
						pstmt.setInt(7, printSettings.getFontLevel());
						pstmt.setInt(8, printSettings.isNarrowMargin() ? 1 : 0);
						pstmt.setInt(9, printSettings.isDefaultFont() ? 1 : 0);
						pstmt.setInt(10, printSettings.isSingleSpacing() ? 1 : 0);
						pstmt.setInt(11, printSettings.isFilledPagesOnly() ? 1 : 0);
						pstmt.setString(12, printSettings.getSides());
						// Margins are joined in the order left, right, top, bottom, for example
						// 10, 10, 15, 15 becomes "10,10,15,15", the order loadPrintSettings splits
						// them back in.
						pstmt.setString(13, AppUtils.joinArray(new Integer[]{printSettings.getLeftMargin(), printSettings.getRightMargin(), printSettings.getTopMargin(), printSettings.getBottomMargin()}, ","));
						pstmt.setString(14, printSettings.getPrinterName());
						pstmt.executeUpdate();
					}
				}
			} catch (Exception ex) {
				AppUtils.logException(ex);
				AppUtils.showError((Component) null, "Hiba történt a beállítsok mentése közben.");
			} finally {
				ImageSet.close(rs);
				ImageSet.close(stmt);
				ImageSet.close(pstmt);
			}
		}
	}

	@Override
	public Vector getOpenFiles() {
		Vector files = new Vector();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=2;");
				while (rs != null && rs.next()) {
					int docId = rs.getInt("int1");
					if (!files.contains(docId)) {
						files.add(docId);
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return files;
	}

	@Override
	public void setOpenFiles(Vector files) {
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.executeUpdate("delete from PersonalStore where type=10 and subtype=2;");
				pstmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1) values (0, 10, 2, ?);");
				if (pstmt != null) {
					for (Integer doc : (Vector<Integer>) files) {
						pstmt.setInt(1, doc);
						pstmt.addBatch();
					}
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void loadFavorites() {
		Vector favorites = new Vector();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				boolean defaultDB = true;
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=3 and int1 is NULL and int2 is NULL and int3=1 order by ID;");
				if (rs != null && rs.next()) {
					defaultDB = false;
					String docIds = rs.getString("nvar1");
					favorites.addAll(Favorite.fromXml(docIds));
				}
				ImageSet.close(rs);
				if (defaultDB) {
					rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=3 and int1 is NULL and int2 is NULL and int3=0 order by ID;");
					if (rs != null && rs.next()) {
						defaultDB = false;
						String docIds = rs.getString("nvar1");
						favorites.addAll(Favorite.fromXml(docIds));
					}
				}
				ImageSet.close(rs);
				if (defaultDB) {
					rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=3 order by ID;");
					while (rs != null && rs.next()) {
						Favorite f = new Favorite();
						f.setLevel(rs.getInt("int1"));
						f.setName(rs.getString("nvar1"));
						String docIds = rs.getString("nvar2");
						// Row layout for a single favorite: int1 level, nvar1 name, int2 id count,
						// nvar2 ids separated by ';'.
						f.replaceIds(new Integer[rs.getInt("int2")]);
						String docIdList[] = docIds.split(";");
						// For a non-null nvar2, split returns at least one element, so ids
						// replaces the array sized from int2. For example "5;x;9" gives [5, null,
						// 9], because a part that does not parse stays null.
						if (docIdList != null && docIdList.length > 0) {
							Integer[] ids = new Integer[docIdList.length];
							for (int i = 0; i < docIdList.length; i++) {
								try {
									ids[i] = Integer.valueOf(docIdList[i]);
								} catch (Exception ex) {
								}
							}
							f.replaceIds(ids);
						}
						favorites.add(f);
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
			Favorite.replaceFavorites(favorites);
			Favorite.saveFavorites();
		}
	}

	@Override
	public void syncFavorites(String xmlData) {
		saveFavorites(xmlData);
	}

	@Override
	public final void saveFavorites(String xmlData) {
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				pstmt = connection.prepareStatement("insert into PersonalStore ( CustomerId, type, subtype, int3, nvar1 ) VALUES ( 0, 10, 3, 1, ? );");
				if (pstmt != null) {
					// Deleting inside the transaction keeps at most one int3=1 row, the one
					// loadFavorites reads first.
					stmt.executeUpdate("delete from PersonalStore where type=10 and subtype=3 and int1 is NULL and int2 is NULL and int3=1;");
					pstmt.setString(1, xmlData);
					pstmt.addBatch();
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final Vector getBookmarks() {
		Vector states = new Vector();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=13 order by ID;");
				while (rs != null && rs.next()) {
					ByteArrayInputStream in = new ByteArrayInputStream(rs.getBytes("image1"));
					SaveState state = new SaveState(in);
					states.add(state);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			Vector converted;
			if ((converted = loadDocumentBlobs()) != null) {
				states.addAll(converted);
			}
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return states;
	}

	@Override
	public final void setBookmarks(Vector bookmarks) {
		if (bookmarks == null) {
			return;
		}
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.executeUpdate("delete from PersonalStore where type=10 and subtype=13;");
				pstmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, nvar1, image1) values (0, 10, 13, ?, ?, ?);");
				if (pstmt != null) {
					for (Object bookmark : bookmarks) {
						// Elements must be SaveState; any other type throws ClassCastException,
						// and the whole transaction is left uncommitted.
						SaveState bm = (SaveState) bookmark;
						pstmt.setInt(1, bm.isListMode() ? 1 : 0);
						pstmt.setString(2, bm.getName());
						pstmt.setBytes(3, bm.toBytes().toByteArray());
						pstmt.addBatch();
					}
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	// converts stored queries into save states and writes them back as bookmarks
	@Override
	public final Vector filterBy(Vector queries) {
		if (queries == null || queries.isEmpty()) {
			return null;
		}
		Vector states = new Vector(queries.size());
		for (Object o : queries) {
			StoredSearch sq = (StoredSearch) o;
			if (sq == null || !sq.isValid()) {
				continue;
			}
			SearchQuery q = new SearchQuery();
			// Types and sources are shifted down by 128 (see addIntegers). Issuers, subjects and
			// collections are copied unchanged. They go into the query's type, category, issuer,
			// legal field and product sets.
			addIntegers(q.newTypes(), sq.getTypes(), true);
			addIntegers(q.newCategories(), sq.getSources(), true);
			addIntegers(q.newIssuers(), sq.getIssuers(), false);
			addIntegers(q.newLegalFields(), sq.getSubjects(), false);
			addIntegers(q.initProducts(), sq.getCollections(), false);
			List keys = sq.getKeywords();
			List modes = sq.getPatternTypes();
			ArrayList<String> titles = new ArrayList<String>(0);
			ArrayList<String> texts = new ArrayList<String>(0);
			int keysSize = keys.size();
			int modesSize = modes.size();
			String exp = null;
			StringBuilder expbuilder = new StringBuilder();
			// mode and allInPara live outside the loop, so a group without a pattern type reuses
			// the mode of the previous group, and allInPara stays true once any group sets it.
			SearchMode mode = SearchMode.AUTOMATA;
			boolean allInPara = false;
			for (int k = 0; k < keysSize; k++) {
				List<String> kw = (List<String>) keys.get(k);
				if (kw == null || kw.isEmpty()) {
					continue;
				}
				PatternType pattern = null;
				pattern = modesSize > k ? (PatternType) modes.get(k) : null;
				if (pattern != null) {
					// Strict mode is cleared and then set again by ALLINPARA, PHRASE and any other
					// pattern, so only ALLWORDS and WORDS leave it off. With no pattern the strict
					// mode is left untouched.
					q.setStrictMode(false);
					switch (pattern) {
						case ALLINPARA:
							allInPara = true;
							q.setStrictMode(true);
							mode = SearchMode.ALL_WORDS;
							break;
						case ALLWORDS:
							mode = SearchMode.ALL_WORDS;
							break;
						case WORDS:
							mode = SearchMode.ANY_WORDS;
							break;
						case PHRASE:
							mode = SearchMode.PHRASE;
							q.setStrictMode(true);
							break;
						default:
							mode = SearchMode.AUTOMATA;
							q.setStrictMode(true);
							break;
					}
				}
				StringBuilder builder = new StringBuilder();
				// Only in phrase mode are underscores turned into spaces, for example "tax_law"
				// becomes "tax law". The keywords are added to builder with a single space as
				// separator.
				boolean removeUnderscores = mode == SearchMode.PHRASE;
				List<String> keywords = new ArrayList<String>(kw.size());
				String text = null;
				for (String keyword : kw) {
					text = keyword;
					if (removeUnderscores) {
						text = text.replaceAll("_", " ");
					}
					SearchSettings.appendSeparated(builder, text, " ");
					keywords.add(text);
				}
				exp = builder.toString();
				switch (k) {
					case 0:
						// The SearchExpression flags differ by role: the third argument is true
						// only for the negations, and the last two mark a text expression (true,
						// false) or a title expression (false, true). Only groups 0 and 1 feed the
						// texts and titles lists used to build the regex maps below.
						q.setExpression(new SearchExpression(exp, mode, false, allInPara, true, false));
						texts.add(exp);
						break;
					case 1:
						q.setTitleExpression(new SearchExpression(exp, mode, false, allInPara, false, true));
						titles.add(exp);
						break;
					case 2:
						q.setNegation(new SearchExpression(exp, mode, true, allInPara, true, false));
						break;
					case 3:
						q.setTitleNegation(new SearchExpression(exp, mode, true, allInPara, false, true));
						break;
				}
				SearchSettings.appendSeparated(expbuilder, exp, " ");
			}
			DocumentRecord[] docIds = null;
			Map docIdMap = sq.getDocumentMap();
			boolean listMode = sq.isListMode();
			try {
				// In list mode the array is sized to the larger of the result count and the
				// document map size. For example, 3 results and a map of 5 give five slots, of
				// which the last two stay null. An UpdateException switches list mode off, and
				// docIds keeps whatever was assigned, which is null when getResults itself throws.
				if (listMode) {
					Vector list = sq.getResults();
					int size = list.size();
					docIds = new DocumentRecord[Math.max(size, docIdMap != null ? docIdMap.size() : 0)];
					SearchResult r = null;
					for (int m = 0; m < size; m++) {
						r = (SearchResult) list.get(m);
						docIds[m] = r.getSource();
					}
				}
			} catch (UpdateException ue) {
				listMode = false;
			}
			// The chained searches share the mode and allInPara left by the last group of the
			// primary search.
			appendChainedQueries(q, sq.getNext(), titles, texts, expbuilder, mode, allInPara);
			// The regex "\\s" splits on each single whitespace character, so two spaces in a row
			// produce an empty part, which still goes to toRegex.
			String keySeparator = "\\s";
			// All three maps use the single key (byte) 0. For a text "tax law", docKeysAll maps it
			// to [toRegex("tax"), toRegex("law")] and docKeysOne maps it to ["tax", "law"]. Titles
			// only get the regex form, in docKeys.
			Map<Byte, Map<String,List<String>>> docKeys = new HashMap<Byte, Map<String,List<String>>>();
			Map<Byte, Map<String,List<String>>> docKeysAll = new HashMap<Byte, Map<String,List<String>>>();
			Map<Byte, Map<String,List<String>>> docKeysOne = new HashMap<Byte, Map<String,List<String>>>();
			if (!titles.isEmpty()) {
				Map<String,List<String>> map = new LinkedHashMap<String,List<String>>();
				for (String key : titles) {
					List<String> regexs = new ArrayList<String>();
					for (String kws : key.split(keySeparator)) {
						regexs.add(TitleTextSearchFrame.toRegex(kws));
					}
					map.put(key, regexs);
				}
				docKeys.put((byte) 0, map);
			}
			if (!texts.isEmpty()) {
				Map<String,List<String>> regexsAll = new LinkedHashMap<String,List<String>>();
				Map<String,List<String>> regexsOne = new LinkedHashMap<String,List<String>>();
				for (String key : texts) {
					List<String> keyRegexs = new ArrayList<String>();
					List<String> keyParts = new ArrayList<String>();
					for (String kws : key.split(keySeparator)) {
						keyRegexs.add(TitleTextSearchFrame.toRegex(kws));
						keyParts.add(kws);
					}
					regexsAll.put(key, keyRegexs);
					regexsOne.put(key, keyParts);
				}
				docKeysAll.put((byte) 0, regexsAll);
				docKeysOne.put((byte) 0, regexsOne);
			}
			// The count argument is the document map size, or 0 when there is no map. The
			// remaining trailing arguments are passed as null or false.
			SaveState state = new SaveState(q, docIds, docKeys, docKeysAll, null, docIdMap, sq.getName(), docKeysOne, docIdMap != null ? docIdMap.size() : 0, null, null, null, false, false, false, false, false, false, false, null, null);
			state.setListMode(listMode);
			states.add(state);
		}
		// The converted states are written before returning, and the same transaction deletes the
		// subtype 4 rows they came from.
		saveDocumentRecords(states);
		return states;
	}

	/**
	 * Walks the getNext() chain. Each link's ids are added to the sets filterBy already created on
	 * the primary query, and its keyword groups become filter expressions in chain order. The
	 * pattern types of the chained links are not read: every link uses the mode and allInPara
	 * passed in.
	 */
	private void appendChainedQueries(SearchQuery q, StoredSearch chained, ArrayList<String> titles, ArrayList<String> texts, StringBuilder expbuilder, SearchMode mode, boolean allInPara) {
		List<String> kw = null;
		while (chained != null) {
			// The query keeps no separate chained sets, so the values go into the primary query's
			// sets (made by filterBy).
			addIntegers(q.getTypes(), chained.getTypes(), true);
			addIntegers(q.getCategories(), chained.getSources(), true);
			addIntegers(q.getIssuers(), chained.getIssuers(), false);
			addIntegers(q.getLegalFields(), chained.getSubjects(), false);
			addIntegers(q.getProducts(), chained.getCollections(), false);
			List keys = chained.getKeywords();
			int keysSize = keys.size();
			for (int k = 0; k < keysSize; k++) {
				kw = (List<String>) keys.get(k);
				if (kw == null || kw.isEmpty()) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				boolean removeUnderscores = mode == SearchMode.PHRASE;
				List<String> keywords = new ArrayList<String>(kw.size());
				String text = null;
				for (String keyword : kw) {
					text = keyword;
					if (removeUnderscores) {
						text = text.replaceAll("_", " ");
					}
					SearchSettings.appendSeparated(builder, text, " ");
					keywords.add(text);
				}
				String exp = builder.toString();
				switch (k) {
					case 0:
						// Chained expressions are appended to the filter list in chain order, using
						// the same position-to-role mapping as filterBy.
						q.getFilters().add(new SearchExpression(exp, mode, false, allInPara, true, false));
						texts.add(exp);
						break;
					case 1:
						q.getFilters().add(new SearchExpression(exp, mode, false, allInPara, false, true));
						titles.add(exp);
						break;
					case 2:
						q.getFilters().add(new SearchExpression(exp, mode, true, allInPara, true, false));
						break;
					case 3:
						q.getFilters().add(new SearchExpression(exp, mode, true, allInPara, false, true));
						break;
				}
				SearchSettings.appendSeparated(expbuilder, exp, " ");
			}
			chained = chained.getNext();
		}
	}

	/**
	 * Inserts each state as a subtype 13 row, in the same column layout as setBookmarks, and then
	 * deletes every row with subtype 4, whatever its type, all in one transaction. The delete
	 * therefore takes effect only if the inserts also reach commit.
	 */
	private void saveDocumentRecords(Vector states) {
		if (states == null && !states.isEmpty()) {
			return;
		}
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			pstmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, nvar1, image1) values (0, 10, 13, ?, ?, ?);");
			if (pstmt != null && stmt != null) {
				for (Object o : states) {
					SaveState state = (SaveState) o;
					pstmt.setInt(1, state.isListMode() ? 1 : 0);
					pstmt.setString(2, state.getName());
					pstmt.setBytes(3, state.toBytes().toByteArray());
					pstmt.addBatch();
				}
				pstmt.executeBatch();
				stmt.execute("delete from PersonalStore where subtype=4;");
				connection.commit();
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	// flagged values are stored shifted by 128
	private static void addIntegers(Collection c, List list, boolean isDocId) {
		for (Integer integer : (List<Integer>) list) {
			// With isDocId true, a stored 130 becomes 2 and a stored 128 becomes 0; other lists
			// are copied unchanged. Elements are unboxed, so a null element throws
			// NullPointerException.
			c.add(isDocId ? integer.intValue() - 128 : integer.intValue());
		}
	}

	/**
	 * Deserializes each subtype 4 image1 blob into a StoredSearch, in ID order, and returns the
	 * result of filterBy on them. That result is null when there are none, which is why
	 * getBookmarks checks for null. A blob that fails to deserialize ends reading, and the
	 * searches read so far are still converted.
	 */
	private Vector loadDocumentBlobs() {
		final Vector queries = new Vector();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select image1 from PersonalStore where type=10 and subtype=4 order by ID;");
				while (rs != null && rs.next()) {
					ByteArrayInputStream in = new ByteArrayInputStream(rs.getBytes("image1"));
					StoredSearch queryBlob = new StoredSearch(in);
					queries.add(queryBlob);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return filterBy(queries);
	}

	@Override
	public final Hashtable getUserNotes(int documentId) {
		Hashtable notes = new Hashtable();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=5 and int1=" + documentId + ";");
				while (rs != null && rs.next()) {
					UserNote note = new UserNote();
					note.setNoteId(rs.getInt("int2"));
					note.setText(rs.getString("nvar1"));
					note.setDocumentTitle(rs.getString("nvar7"));
					note.setItemTitle(rs.getString("nvar8"));
					note.setDocumentId(documentId);
					// Keyed by note id. Rows for this document with the same int2 overwrite each
					// other, and the last one read wins.
					notes.put(note.getNoteId(), note);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return notes;
	}

	@Override
	public final Hashtable getAllUserNotes() {
		Hashtable notes = new Hashtable();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=5;");
				while (rs != null && rs.next()) {
					UserNote note = new UserNote();
					note.setDocumentId(rs.getInt("int1"));
					note.setNoteId(rs.getInt("int2"));
					note.setText(rs.getString("nvar1"));
					note.setDocumentTitle(rs.getString("nvar7"));
					note.setItemTitle(rs.getString("nvar8"));
					// Keyed by note id across all documents, so equal note ids in different documents
					// collapse into one entry.
					notes.put(note.getNoteId(), note);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return notes;
	}

	@Override
	public final void saveUserNote(int documentId, int noteId, String text, String documentTitle, String itemTitle) {
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				if (text != null) {
					rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=5 and int1=" + documentId + " and int2=" + noteId + ";");
					String query = "";
					if (rs != null && rs.next()) {
						// Update and insert bind text, documentTitle, itemTitle, documentId and noteId in the
						// same order.
						query = "update PersonalStore set nvar1=?, nvar7=?, nvar8=? where type=10 and subtype=5 and int1=? and int2=?;";
					} else {
						query = "insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar7, nvar8, int1, int2 ) values (0,10,5,?,?,?,?,?);";
					}
					pstmt = connection.prepareStatement(query);
					if (pstmt != null) {
						pstmt.setString(1, text);
						pstmt.setString(2, documentTitle);
						pstmt.setString(3, itemTitle);
						pstmt.setInt(4, documentId);
						pstmt.setInt(5, noteId);
						pstmt.executeUpdate();
					}
				} else {
					stmt.executeUpdate("delete from PersonalStore where type=10 and subtype=5 and int1=" + documentId + " and int2=" + noteId + ";");
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			AppUtils.showError((Component) null, "Hiba történt a megjegyzés mentése közben.");
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final Object[] getRow(int listId) {
		List list = new ArrayList();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=6 and int1=" + listId + ";");
				while (rs != null && rs.next()) {
					list.add(rs.getString("nvar1"));
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		if (list.isEmpty()) {
			return new Object[]{""};
		} else {
			return list.toArray();
		}
	}

	@Override
	public final void setRow(int listId, String[] values) {
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.executeUpdate("delete from PersonalStore where type=10 and subtype=6 and int1=" + listId + ";");
				pstmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, nvar1) values (0, 10, 6, ?, ?);");
				if (pstmt != null) {
					for (String v : values) {
						if (v.length() >= 2) {
							pstmt.setInt(1, listId);
							pstmt.setString(2, v);
							pstmt.addBatch();
						}
					}
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final NameValuePair getOptions() {
		NameValuePair pair = new NameValuePair();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=7;");
				String hostname = null;
				if (rs != null && rs.next()) {
					hostname = AppState.xorText(rs.getString("nvar3"));
					// The pair is bound to the host it was saved on. A different host name (case
					// ignored) gives an empty pair. AppState.xorText is applied both when writing
					// and when reading.
					if (hostname.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
						pair.setName(AppState.xorText(rs.getString("nvar1")));
						pair.setValue(AppState.xorText(rs.getString("nvar2")));
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return pair;
	}

	@Override
	public final void setOptions(final NameValuePair pair) {
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.executeUpdate("delete from PersonalStore where type=10 and subtype=7;");
				if (pair.getName().length() > 0) {
					pstmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar2, nvar3) values (0, 10, 7, ?, ?, ?);");
					if (pstmt != null) {
						pstmt.setString(1, AppState.xorText(pair.getName()));
						pstmt.setString(2, AppState.xorText(pair.getValue()));
						pstmt.setString(3, AppState.xorText(InetAddress.getLocalHost().getHostName()));
						pstmt.executeUpdate();
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final ProxyConfig getProxyConfig() {
		if (AppState.getProgressTracker() != null) {
			return AppState.getProgressTracker();
		}
		ProxyConfig proxy = new ProxyConfig();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			// Mode and authentication scheme are read with valueOf, which expects a constant name.
			// An unknown name throws IllegalArgumentException, which is logged, and the config is
			// returned with the fields set before it (port, host, and mode if it parsed).
			if ((rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=8;")) != null && rs.next()) {
				proxy.setPort(rs.getInt("int1"));
				proxy.setHost(rs.getString("nvar1"));
				proxy.setMode(ProxyMode.valueOf(rs.getString("nvar2")));
				proxy.setAuthScheme(AuthScheme.valueOf(rs.getString("nvar3")));
				proxy.setUsername(AppState.xorText(rs.getString("nvar4")));
				proxy.setPassword(AppState.xorText(rs.getString("nvar5")));
				proxy.setDomain(AppState.xorText(rs.getString("nvar6")));
				proxy.setEnabled(rs.getInt("int2") == 1);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
		return proxy;
	}

	@Override
	public final void setProxyConfig(final ProxyConfig proxyConfig) {
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=8;");
				String query = "";
				if (rs != null && rs.next()) {
					query = "update PersonalStore set int1=?, nvar1=?, nvar2=?, nvar3=?, nvar4=?, nvar5=?, nvar6=?, int2=? where type=10 and subtype=8;";
				} else {
					query = "insert into PersonalStore (CustomerId, type, subtype, int1, nvar1, nvar2, nvar3, nvar4, nvar5, nvar6, int2) values (0,10,8,?,?,?,?,?,?,?,?);";
				}
				pstmt = connection.prepareStatement(query);
				if (pstmt != null) {
					pstmt.setInt(1, proxyConfig.getPort());
					pstmt.setString(2, proxyConfig.getHost());
					pstmt.setString(3, proxyConfig.getMode().toString());
					pstmt.setString(4, proxyConfig.getAuthScheme().toString());
					pstmt.setString(5, AppState.xorText(proxyConfig.getUsername()));
					pstmt.setString(6, AppState.xorText(proxyConfig.getPassword()));
					pstmt.setString(7, AppState.xorText(proxyConfig.getDomain()));
					pstmt.setInt(8, proxyConfig.isEnabled() ? 1 : 0);
					pstmt.executeUpdate();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void logLogin() {
		insertLogEvent(LOGIN_EVENT);
	}

	@Override
	public final void logLogout() {
		insertLogEvent(LOGOUT_EVENT);
	}

	/**
	 * Appends a subtype 11 row: nvar1 the plan string, nvar2 the current time in milliseconds as
	 * text, nvar3 the event name, nvar4 the machine name, nvar5 the IP address, nvar6 the
	 * formatted version.
	 */
	private void insertLogEvent(String loginEvent) {
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(INSERT_LOGIN_LOG_SQL);
			pstmt.setString(1, AppState.getServerSettings().getPlan());
			pstmt.setString(2, Long.toString(System.currentTimeMillis()));
			pstmt.setString(3, loginEvent);
			pstmt.setString(4, AppState.getMachineName());
			pstmt.setString(5, AppState.getIpAddress());
			pstmt.setString(6, AppState.formatVersion());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close((ResultSet) null);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final Collection getLoginLog() {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection list = new ArrayList();
		try {
			pstmt = connection.prepareStatement(SELECT_LOGIN_LOG_SQL);
			pstmt.setString(1, AppState.getServerSettings().getPlan());
			rs = pstmt.executeQuery();
			LoginEntry entry = null;
			while (rs.next()) {
				entry = new LoginEntry(Long.parseLong(rs.getString("nvar2")), rs.getString("nvar1"), rs.getString("nvar3"), rs.getString("nvar4"), rs.getString("nvar5"), rs.getString("nvar6"));
				list.add(entry);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(pstmt);
		}
		return list;
	}

	@Override
	public final void clearLoginLog() {
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(DELETE_LOGIN_LOG_SQL);
			pstmt.setString(1, AppState.getServerSettings().getPlan());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final Trial getTree() {
		return findUser(AppState.getServerSettings().getPlan());
	}

	/**
	 * Returns null when the offline cache is disabled, when no subtype 10 row matches nvar1, or on
	 * any failure, for example when nvar3 does not parse as a long after xorText. nvar5 is an
	 * optional time in milliseconds. int1 is read as a string, and any non-null value counts as
	 * applied, which is the value refresh() writes.
	 */
	private Trial findUser(String user) {
		if (!getOfflineCacheSettings().isEnabled()) {
			return null;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = connection.prepareStatement(SELECT_USER_SQL);
			if (pstmt == null) {
				return null;
			} else {
				pstmt.setString(1, user);
			}
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				user = rs.getString("nvar1");
				long id = Long.parseLong(AppState.xorText(rs.getString("nvar3")));
				String name = AppState.xorText(rs.getString("nvar4"));
				String lastLogin = rs.getString("nvar5");
				Long lo = lastLogin == null ? null : Long.valueOf(Long.parseLong(lastLogin));
				String appliedChanges = rs.getString("int1");
				boolean applied = appliedChanges != null;
				Trial object = new Trial(user, id, name, lo, applied);
				return object;
			} else {
				return null;
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		} finally {
			ImageSet.close(rs);
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void rename(String user, String name) {
		if (!getOfflineCacheSettings().isEnabled()) {
			return;
		}
		Trial userObj = new Trial(user, name);
		PreparedStatement pstmt = null;
		try {
			Trial userObject = findUser(user);
			boolean exists = userObject != null;
			String query = exists ? UPDATE_USER_SQL : INSERT_USER_SQL;
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, Long.toString(userObj.getExpiresAt()));
			pstmt.setString(2, AppState.xorText(Long.toString(userObj.getExpiresAt())));
			pstmt.setString(3, AppState.xorText(userObj.getPlan()));
			pstmt.setString(4, userObj.getCode());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void close() {
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(UPDATE_USER_TIME_SQL);
			pstmt.setString(1, Long.toString(System.currentTimeMillis()));
			pstmt.setString(2, AppState.getServerSettings().getPlan());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(pstmt);
		}
	}

	@Override
	public final void refresh() {
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(UPDATE_USER_FLAG_SQL);
			pstmt.setString(1, "1");
			pstmt.setString(2, AppState.getServerSettings().getPlan());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(pstmt);
		}
	}

	@Override
	protected final void loadFormAutocomplete() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.execute("CREATE TABLE IF NOT EXISTS FormAutocomplete (id INTEGER PRIMARY KEY AUTOINCREMENT, xmlpath TEXT, value TEXT);");
				rs = stmt.executeQuery("SELECT xmlpath, value FROM FormAutocomplete;");
				if (rs != null) {
					while (rs.next()) {
						addMonitoredView(rs.getString(1), rs.getString(2));
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	@Override
	public final void dispose() {
		PreparedStatement pstmt = null;
		Statement stmt = null;
		try {
			setAutoCommit(false);
			stmt = connection.createStatement();
			if (stmt != null) {
				stmt.execute("DELETE FROM FormAutocomplete;");
				pstmt = connection.prepareStatement("INSERT INTO FormAutocomplete (xmlpath, value) VALUES(?, ?);");
				if (pstmt != null) {
					PaperName p = null;
					for (Iterator iter = monitoredViews.entrySet().iterator(); iter.hasNext();) {
						Map.Entry e = (Map.Entry) iter.next();
						for (PaperName pn : (Set<PaperName>) e.getValue()) {
							p = pn;
							if (p.isCustom()) {
								pstmt.setString(1, (String) e.getKey());
								pstmt.setString(2, p.getLabel());
								pstmt.addBatch();
							}
						}
					}
					pstmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			setAutoCommit(true);
			ImageSet.close(stmt);
			ImageSet.close(pstmt);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// closeConnection() closes the connection and clears the field. The store does not reopen it.
		closeConnection();
		super.finalize();
	}

	@Override
	public final void closeConnection() {
		try {
			connection.close();
			connection = null;
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}

	/**
	 * Failures are logged only. Every batch writer calls this with false before its statements and
	 * with true in finally, so the connection returns to auto-commit even after an error.
	 */
	private void setAutoCommit(boolean autocommit) {
		try {
			connection.setAutoCommit(autocommit);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}

	// keeps up to five numbered copies of the settings database
	private void rotateBackups(String backupsDir) throws IOException {
		// Backups rotate only when AppConfig.isShowWelcome() is true, and only if both the
		// directory and the database file exist.
		if (!AppConfig.isShowWelcome()) {
			return;
		}
		File dir = new File(backupsDir);
		File db = new File(dbFilePath);
		if (!dir.exists() || !db.exists()) {
			return;
		}
		File file;
		// For example, with copies .1 to .5 present, .5 is deleted, .4 becomes .5 down to .1
		// becoming .2, and the current file is then copied to .1. The results of delete and
		// renameTo are not checked.
		if ((file = new File(backupsDir + SETTINGS_FILE_NAME + "." + 5)).exists()) {
			file.delete();
		}
		for (int i = 4; i > 0; i--) {
			if ((file = new File(backupsDir + SETTINGS_FILE_NAME + "." + i)).exists()) {
				file.renameTo(new File(backupsDir + SETTINGS_FILE_NAME + "." + (i + 1)));
			}
		}
		AppUtils.copyFile(db, new File(backupsDir + SETTINGS_FILE_NAME + ".1"));
	}

	// recreates the database from the bundled template when it cannot be queried
	private void restoreDefaultDatabase() {
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";");
			}
		} catch (Exception ex) {
			FileOutputStream os = null;
			BufferedInputStream is = null;
			try {
				os = new FileOutputStream(dbFilePath);
				is = AppUtils.openResourceStream(this, "/Templates/settings.db");
				byte buf[] = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, so the > 0 condition ends the copy.
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
				connection = DriverManager.getConnection("jdbc:sqlite:" + dbFilePath);
				PersistenceLoader loader = new PersistenceLoader(this);
				loader.loadViewSettings();
				loader.loadProxySettings();
			} catch (Exception ex2) {
				AppUtils.logException(ex2);
				AppUtils.showError((Component) null, "A beállítások mentésére szolgáló adatbázis nem hozható létre!");
			} finally {
				ImageSet.close(os);
				ImageSet.close(is);
			}
		} finally {
			ImageSet.close(rs);
			ImageSet.close(stmt);
		}
	}

	/**
	 * Subtype 10 user rows are keyed by nvar1; nvar2 to nvar4 are written by rename, nvar5 by
	 * close and int1 by refresh.
	 */
	private static final String SELECT_USER_SQL = "SELECT nvar1, nvar2, nvar3, nvar4, nvar5, int1 FROM PersonalStore WHERE type = 10 AND subtype = 10 AND nvar1 = ?";
	private static final String INSERT_USER_SQL = "INSERT INTO PersonalStore ( nvar2, nvar3, nvar4, nvar1, type, subtype ) VALUES ( ?, ?, ?, ?, 10, 10 )";
	private static final String UPDATE_USER_SQL = "UPDATE PersonalStore SET nvar2 = ?, nvar3 = ?, nvar4 = ? WHERE nvar1 = ? AND type = 10 AND subtype = 10";
	private static final String UPDATE_USER_TIME_SQL = "UPDATE PersonalStore SET nvar5 = ? WHERE nvar1 = ? AND type = 10 AND subtype = 10";
	private static final String UPDATE_USER_FLAG_SQL = "UPDATE PersonalStore SET int1 = ? WHERE nvar1 = ? AND type = 10 AND subtype = 10";
	/**
	 * Subtype 11 login log rows are selected and deleted by the plan string in nvar1.
	 */
	private static final String SELECT_LOGIN_LOG_SQL = "SELECT nvar1, nvar2, nvar3, nvar4, nvar5, nvar6 FROM PersonalStore WHERE nvar1 = ? AND type = 10 AND subtype = 11 ORDER BY nvar2 ASC";
	private static final String INSERT_LOGIN_LOG_SQL = "INSERT INTO PersonalStore ( nvar1, nvar2, nvar3, nvar4, nvar5, nvar6, type, subtype ) VALUES ( ?, ?, ?, ?, ?, ?, 10, 11)";
	private static final String DELETE_LOGIN_LOG_SQL = "DELETE FROM PersonalStore WHERE nvar1 = ? AND type = 10 AND subtype = 11";
	private static final String LOGIN_EVENT = "login";
	private static final String LOGOUT_EVENT = "logout";
	/**
	 * HTML body of the dialog that save() shows when no offline settings row exists and the
	 * session settings are not pinned.
	 */
	private static final String OFFLINE_MODE_NOTICE_HTML = "<html><body><p style='width: 500px;text-align:justify;'>"
			+ "Mostantól Ön a Jogkódexet internetkapcsolat nélkül (offline) is használhatja úgy, hogy a Jogkódexbe offline is beléphet és a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben."
			+ "<br><br>Az Offline beállítások menüben meghatározhatja, hogy a Jogkódex az Ön számítógépe melyik háttértárolójára és milyen tárhelyméretet felhasználva mentse az Ön által online megnyitott dokumentumokat."
			+ "<br><br>A megadott tárhelyméret betelte esetén a legújabban megnyitott dokumentumok felülírják a legrégebbi dokumentumokat."
			+ "<br><br>A Kedvencek közé tett dokumentumok online kapcsolat esetén mindig frissülnek, és sosem íródnak felül."
			+ "<br><br>Ezen túlmenően a megnyitni kívánt dokumentum - amennyiben az az Ön számítógépén lévő letöltött dokumentumhoz képest nem változott, és az Ön számítógépe számára ez a gyorsabb - online használat esetén is az Ön számítógépéről fog megnyílni, ezzel is gyorsítva a dokumentum betöltését és tehermentesítve az Ön internetforgalmát. Ha internetelérés mellett olyan dokumentumot nyitna meg, amely megváltozott az Ön számítógépén lévőhöz képest, akkor az minden esetben újonnan letöltődik (és lementődik) az Ön számítógépére."
			+ "<br><br><font color=\"red\">FONTOS! Az offline használat korlátozott funkcionalitású az online-hoz képest. Tervezett használata előtt - szükség esetén - javasoljuk még internetelérés mellett (de annak megszakításával) ellenőrizni, hogy az offline elérhető funkciók elegendőek lesznek-e az Ön számára valós helyzetben internet nélküli használatkor.</font>"
			+ "<br><br>Az offline háttértár alapértelmezett mérete 256 MB, amelyet Ön az Offline beállítások menüben módosíthat.</p></body></html>";
	/**
	 * One connection shared by all methods. restoreDefaultDatabase may replace it, and
	 * closeConnection sets it to null.
	 */
	private Connection connection = null;
	private String dbFilePath = null;
	/**
	 * The workspace statements target the single WORKSPACE row of subtype 15 that setViews
	 * replaces.
	 */
	private static final String SELECT_WORKSPACE_SQL = "SELECT nvar2 FROM PersonalStore WHERE CustomerId = 0 AND type = 10 AND subtype = 15 AND nvar1=\"WORKSPACE\"";
	private static final String INSERT_WORKSPACE_SQL = "INSERT INTO PersonalStore ( CustomerId, type, subtype, nvar1, nvar2 ) values ( 0, 10, 15, \"WORKSPACE\", ? )";
	private static final String DELETE_WORKSPACE_SQL = "DELETE FROM PersonalStore WHERE CustomerId = 0 AND type = 10 AND subtype = 15 AND nvar1=\"WORKSPACE\"";
	/**
	 * Document-state statements for the single subtype 16 row, with nvar1 and int1 selected in the
	 * order loadPartnerList reads them.
	 */
	private static final String SELECT_DOC_STATE_SQL = "SELECT nvar1, int1 FROM PersonalStore WHERE CustomerId = 0 AND type = 10 AND subtype = 16";
	private static final String INSERT_DOC_STATE_SQL = "INSERT INTO PersonalStore ( CustomerId, type, subtype, nvar1, int1 ) values ( 0, 10, 16, ?, ? )";
	private static final String DELETE_DOC_STATE_SQL = "DELETE FROM PersonalStore WHERE CustomerId = 0 AND type = 10 AND subtype = 16";
	/**
	 * Used both as the database file name and as the base of the numbered backups .1 to .5.
	 */
	private static final String SETTINGS_FILE_NAME = "settings.db";
}
