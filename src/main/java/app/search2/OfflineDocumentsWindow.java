/*
 * Builds each page by running one SQL query against the offline cache for a slice of stored
 * documents, turning every row into a CacheRecord and rendering those records as an HTML table
 * that replaces placeholders in the inherited page template. Small listener classes drive the
 * toolbar. The sort combo and favorites box trigger a reload, and the abbreviations combo opens a
 * document. The update button or an update link starts OfflineUpdater with the window as callback.
 * The abbreviations combo is refilled only when the total document count changes between pages.
 * removeDocument clears a document's rows and marks its version flags so it is no longer reported
 * as outdated.
 */
package app.search2;

import enter.AppStart;

import base.DocumentRecord;
import base.RecordFragment;

import app.search.FlagFile;
import app.offline.OfflineCache;
import app.offline.OfflineUpdater;
import app.view.ImageSet;
import app.license.UiResources;
import app.registry.ProductRegistry;
import app.ui.SearchableComboBox;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CompletionCallback;
import app.util.IntStringPair;
import app.util.OpenMode;
import app.util.Pair;

import jComponents.HyperlinkPane;
import jComponents.ToolTipButton;

import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * Lists the documents stored offline a page at a time, with sort and favorites-first options, an
 * abbreviations combo and update actions. As the CompletionCallback target it reloads the page whenever
 * data changes.
 */
public final class OfflineDocumentsWindow extends ResultFrame implements CompletionCallback{

	/**
	 * Each item is a Pair whose first value is appended verbatim after ORDER BY in loadPage and
	 * whose second value is the label shown.
	 */
	private JComboBox sortCombo;
	/**
	 * Holds IntStringPair items keyed by document id; the first item, id 0, is the placeholder
	 * label and never opens anything.
	 */
	JComboBox filterCombo;
	private JCheckBox favoritesCheckBox;
	private JButton updateButton;
	Object selectedValue;
	/**
	 * The abbreviation list is fetched from the document store on the first refill that finds
	 * stored ids and is reused afterwards, so later refills only filter it.
	 */
	private Vector cachedItems;
	/**
	 * The component added last to the toolbar, which is the update button; ToolbarResizeListener
	 * uses its bottom edge to size the toolbar.
	 */
	Component lastToolbarComponent;
	
	private static String windowName = "offline_documents";
	private static final String windowTitle = "Offline dokumentumok";
	private static final String baseTemplate = "DocumentListBase.html";
	/**
	 * These are the tables that removeDocument deletes a document's rows from, one DELETE per table.
	 */
	static final String[] documentTables;
	private static final String deleteSql = "DELETE FROM %s WHERE id = ?;";
	/**
	 * The query is joined with StringBuilder rather than String.format, so the strftime % signs
	 * stay literal. DF.date is scaled by 0.001 from milliseconds to seconds and shown in local
	 * time, and substr from position 3 drops the first two year digits. Every row also carries the
	 * count of all system-0 documents, which loadPage reads as the total.
	 */
	private static final String listQuery = "SELECT DIF.id, DIF.year, DIF.temp1, DIF.temp2, DIF.kid, DIF.emd, DIF.sd, DIF.ed, DIF.type, DIF.num, DIF.version, DIF.issuers, DIF.legalfield, DIF.timestates, DIF.c1, DIF.c2, DF.favorite, substr( strftime( '%Y-%m-%d %H:%M', DF.date * 0.001, 'unixepoch', 'localtime' ), 3 ) as download_date, ( SELECT count( id ) FROM DocumentFiles WHERE system = 0 ) as count FROM DocumentFiles DF INNER JOIN DocumentInfoRecord DIF ON DF.system = 0 "
	+ "and DF.id = DIF.id ORDER BY ";
	/**
	 * Bound in loadPage: the first parameter is the page size and the second is the row offset.
	 */
	private static final String limitClause = " LIMIT ? OFFSET ?;";
	/**
	 * Lists the ids of all stored system-0 documents; refillAbbreviationsCombo keeps only combo
	 * entries whose id is among them.
	 */
	private static final String idsQuery = "SELECT id FROM DocumentFiles WHERE system = 0;";
	private static final String zeroWidth = "0%";
	private static final String statusColumnWidth = "85%";
	private static final String smallColumnWidth = "1%";
	private static final String checkColumnWidth = "1%";
	private static final String linkColumnWidth = "0%";
	private static final String dateColumnWidth = "12%";
	private static final String sizeColumnWidth = "1%";

	/**
	 * The first heading spans three columns, covering the row number, remove icon and document
	 * link cells of each row; the empty heading sits above the favorite icon cell.
	 */
	private static final String tableHeaderHtml = "<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\"><tr><th colspan=\"3\">Dokumentum címe:</th><th>Méret MB:</th><th></th><th>Letöltés dátuma:"
			+ "</th><th>Státusz:</th></tr>";
	/**
	 * Takes fifteen arguments: the row class, then a width and a content value for each of the
	 * seven cells.
	 */
	private static final String rowFormat = "<tr class=\"%s\" style=\"margin-left: 0px; margin-right: 0px\"><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">"
			+ "%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td></tr>";
	private static final String shortcutsItemLabel = "Rövidítések";
	private String favoritesIconUrl;

	private static final int ROW_HEIGHT = 32;
	/**
	 * Preferred height of both toolbar combos.
	 */
	private static final int COMBO_HEIGHT = 23;

	/**
	 * Creates the controls before initFrame, which lays them out, wires the listeners and loads
	 * the first page.
	 */
	public OfflineDocumentsWindow(){
		super(baseTemplate, true);
		sortCombo = new JComboBox(new Pair[] { new Pair("date desc", "Letöltési idő szerint csökkenő"), new Pair("date", "Letöltési idő szerint növekvő"), 
			new Pair("c1 desc", "Cím szerint csökkenő"), new Pair("c1", "Cím szerint növekvő") });
		filterCombo = new JComboBox();
		favoritesCheckBox = new JCheckBox("Kedvencek felül");
		updateButton = new ToolTipButton(new SearchableComboBox("update.png"));
		lastToolbarComponent = null;
		initFrame();
	}

	private void initFrame(){
		setName(windowName);
		setTitle(windowTitle);
		MainWindow mainWindow = AppStart.getSession().getDesktop();
		Dimension screenSize = MainWindow.getInstance().getSize();
		// The window is 1000 pixels wide, aligned to the main window's right edge, and runs from y
		// 120 to its bottom; for a 1600 by 900 main window the bounds are 600, 120, 1000, 780.
		setBounds(screenSize.width - 1000, 120, 1000, screenSize.height - 120);
		setMinimumSize(new Dimension(675, 350));
		setVisible(true);
		mainWindow.getTaskBar().addFrameButton(windowTitle, this);
		setToolBarSpacing(2);
		shownCountLabel.setText("Megjelenítve:");
		filterCombo.setEnabled(false);
		filterCombo.addItem(new IntStringPair(0, shortcutsItemLabel));
		updateButton.setToolTipText("Az összes letöltött és elavult dokumentum frissítése");
		sortCombo.setPreferredSize(new Dimension(230, COMBO_HEIGHT));
		filterCombo.setPreferredSize(new Dimension(200, COMBO_HEIGHT));
		// Inserts the abbreviations combo and a separator at toolbar positions 5 and 6 among the
		// components already present; the remaining controls are appended at the end.
		toolBar.add(filterCombo, 5);
		toolBar.add(new JToolBar.Separator(null), 6);
		toolBar.addSeparator();
		toolBar.add(sortCombo, null);
		toolBar.addSeparator();
		toolBar.add(favoritesCheckBox, null);
		toolBar.addSeparator();
		toolBar.add(updateButton, null);
		// Must run after every toolbar add so that it captures the last component, the update
		// button.
		lastToolbarComponent = toolBar.getComponent(toolBar.getComponentCount() - 1);
		favoritesCheckBox.setOpaque(false);
		// Favorites first is on by default, and the box is set before its listener is attached.
		favoritesCheckBox.setSelected(true);
		toolBar.addComponentListener(new ToolbarResizeListener(this));
		favoritesCheckBox.addActionListener(new FavoritesActionListener(this));
		updateButton.addActionListener(new UpdateActionListener(this));
		sortCombo.addActionListener(new SortActionListener(this));
		filterCombo.addKeyListener(new OpenSelectedKeyListener(this));
		filterCombo.addPopupMenuListener(new ComboPopupListener(this));
		// The first page loads only after all listeners are attached.
		reloadPage(false);
	}

	@Override
	public final void updateUI(){
		// buildPageHtml embeds this URL in each favorite row, so it is resolved here against the
		// current templates root.
		favoritesIconUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/tf_kedvencek.png").toString();
		super.updateUI();
	}

	// Opens the document chosen in the abbreviations combo and resets the selection.
	void openSelectedAbbreviation(){
		int i;
		// Only positive ids open a document, so the placeholder with id 0 is ignored; resetting to
		// index 0 shows the placeholder again after a document opens.
		if((i = ((Integer) ((IntStringPair) filterCombo.getSelectedItem()).getFirst()).intValue()) > 0){
			AppStart.getSession().openDocumentMode(i, OpenMode.NEW_WINDOW);
			filterCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Returns false after showing an error when auto update is disabled in AppConfig, which is
	 * checked first, or when the session's offline cache settings are disabled; an update may
	 * start only when both checks pass.
	 */
	final boolean canUpdateDocuments(){
		if(!AppConfig.isAutoUpdateEnabled()){
			AppUtils.showError(this, "Dokumentum frissítése offline módban nem lehetséges!");
			return false;
		}else if(!AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled()){
			AppUtils.showError(this, "Dokumentum frissítéséhez engedélyezze az offline módot!");
			return false;
		}else{
			return true;
		}
	}

	// A document can be updated when a stored version differs from the matching version info.
	private static boolean isUpdatable(int documentId){
		// Example: a stored version of 3 against a version info value of 4 makes the document
		// updatable. Equal values fall through to the second check, which compares the
		// revision-link flags against the alternate version info.
		FlagFile versionInfo = OfflineCache.getVinfVersions();
		byte versionA;
		// The values -128 (written by removeDocument) and 127 never count as outdated. A missing
		// version info file also means not updatable.
		if((versionA = OfflineCache.getDocumentVersions().getValue(documentId)) != -128 && versionA != Byte.MAX_VALUE && versionInfo != null 
			&& versionA != versionInfo.getValue(documentId)){
			return true;
		}
		versionInfo = OfflineCache.getVinfAlternateVersions();
		if((versionA = OfflineCache.getRevLinkVersions().getValue(documentId)) != -128 && versionA != Byte.MAX_VALUE && versionInfo != null 
			&& versionA != versionInfo.getValue(documentId)){
			return true;
		}
		return false;
	}

	// Refills the abbreviations combo with the entries whose documents are stored offline.
	private void refillAbbreviationsCombo(){
		Statement statement = null;
		ResultSet resultSet = null;
		ArrayList list = new ArrayList();
		try{
			Connection connection;
			// Without a connection the id list stays empty, which disables the combo below.
			if(((connection = OfflineCache.getConnection()) != null) && ((statement = connection.createStatement()) != null)){
				if((resultSet = statement.executeQuery(idsQuery)) == null) return;
				while(resultSet.next())list.add(Integer.valueOf(resultSet.getInt(1)));
			}
		}catch(Exception exception){
			// A failed query is only logged, and any ids read before the failure are still used.
			AppUtils.logException(exception);
		}finally{
			ImageSet.close(resultSet);
			ImageSet.close(statement);
		}
		// With no stored documents the combo is disabled, but its current items are left in place.
		if(list.isEmpty()){
			filterCombo.setEnabled(false);
			return;
		}
		if(cachedItems == null){
			cachedItems = AppStart.getSession().getDocumentStore().getAbbreviations();
		}
		// The placeholder is re-added first so that index 0 stays the neutral entry.
		filterCombo.removeAllItems();
		filterCombo.addItem(new IntStringPair(0, shortcutsItemLabel));
		if(cachedItems != null && !cachedItems.isEmpty()){
			IntStringPair item;
			Iterator iterator = cachedItems.iterator();
			// Entries keep the order of the cached list, and an entry is kept only if its id is
			// among the stored ids.
			while(iterator.hasNext())if(list.contains(Integer.valueOf(((Integer) (item = (IntStringPair) iterator.next()).getFirst()).intValue())))
				filterCombo.addItem(item);
			// Enabled only when at least one real entry follows the placeholder.
			filterCombo.setEnabled(filterCombo.getItemCount() > 1);
		}else{
			filterCombo.setEnabled(false);
		}
	}

	/**
	 * Deletes a document's rows from each of documentTables and marks both version flag files with
	 * -128, which isUpdatable treats as never outdated.
	 */
	static void removeDocument(int documentId){
		PreparedStatement preparedStatement = null;
		try{
			Connection connection;
			if((connection = OfflineCache.getConnection()) != null){
				FlagFile documentVersions = OfflineCache.getDocumentVersions();
				FlagFile revLinkVersions = OfflineCache.getRevLinkVersions();
				// Both flag files are backed up before any delete. The backups are removed only
				// after the commit and both flushes succeed, so an exception midway leaves them in
				// place.
				documentVersions.backup();
				revLinkVersions.backup();
				int i = documentTables.length;
				for(int j = 0; j < i; j++){
					String tableName = documentTables[j];
					if((preparedStatement = connection.prepareStatement(String.format("DELETE FROM %s WHERE id = ?;", tableName))) != null){
						preparedStatement.setInt(1, documentId);
						preparedStatement.execute();
						ImageSet.close(preparedStatement);
					}
				}
				// A single commit follows all of the deletes.
				connection.commit();
				documentVersions.setValue(documentId, (byte) -128);
				revLinkVersions.setValue(documentId, (byte) -128);
				documentVersions.flush();
				revLinkVersions.flush();
				documentVersions.deleteBackup();
				revLinkVersions.deleteBackup();
			}
		}catch(Exception exception){
			AppUtils.logException(exception);
		}finally{
			ImageSet.close(preparedStatement);
		}
	}

	/**
	 * Returns a Pair of the total count and a list of CacheRecords for the page. It returns null
	 * when there is no connection, when the statement or result set is null, or when any step
	 * throws.
	 */
	private Pair loadPage(String orderBy, int pageIndex, int pageSize){
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		Pair pair = null;
		try{
			Connection connection = OfflineCache.getConnection();
			ArrayList records = new ArrayList();
			Integer total = null;
			// With favorites first selected, sorting by date desc yields ORDER BY favorite desc,
			// date desc LIMIT ? OFFSET ?, so favorites lead and the chosen order applies within
			// each group.
			if(connection != null && (preparedStatement = connection.prepareStatement((new StringBuilder(listQuery)).append(favoritesCheckBox.isSelected() ? (new StringBuilder("favorite desc, ")).append(orderBy).toString() : orderBy).append(limitClause).toString())) != null){
				preparedStatement.setInt(1, pageSize);
				// Page index 2 with page size 20 skips 40 rows.
				preparedStatement.setInt(2, pageIndex * pageSize);
				if((resultSet = preparedStatement.executeQuery()) != null){
					while(resultSet.next()){
						DocumentRecord documentInfo = RecordFragment.loadInfoRecord(resultSet);
						String downloadDate = resultSet.getString("download_date");
						int documentKey = documentInfo.getDocumentKey();
						// favorite is true only when the column equals 1; outdated comes from
						// isUpdatable on the record's document key.
						records.add(new CacheRecord(this, documentInfo, downloadDate, isUpdatable(documentKey), resultSet.getInt("favorite") == 1));
						// The count column repeats on every row, so it is read from the first row
						// only; an empty page leaves it null and reports a total of 0.
						if(total == null) total = Integer.valueOf(resultSet.getInt("count"));
					}
					pair = new Pair(total == null ? 0 : total.intValue(), records);
				}
			}
		}catch(Exception exception){
			AppUtils.logException(exception);
			pair = null;
		}finally{
			ImageSet.close(resultSet);
			ImageSet.close(preparedStatement);
		}
		return pair;
	}

	/**
	 * The result view is an OfflineFormRemoveHandler given this window twice and attached to the
	 * inherited scroll pane.
	 */
	@Override
	protected final HyperlinkPane createResultView(){
		OfflineFormRemoveHandler hyperlinkPane;
		(hyperlinkPane = new OfflineFormRemoveHandler(this, this)).setScrollPane(scrollPane);
		return hyperlinkPane;
	}

	@Override
	protected final String buildPageHtml(){
		String finalTemplate;
		List pageResult;
		try{
			String orderBy = String.valueOf(((Pair) sortCombo.getSelectedItem()).getFirst());
			StringBuilder htmlTable = new StringBuilder(tableHeaderHtml);
			String template = html;
			Pair pair = null;
			if((pair = loadPage(orderBy, pageIndex, pageSize)) == null){
				finalTemplate = "";
				return finalTemplate;
			}
			pageResult = (List) pair.getSecond();
			int total = ((Integer) pair.getFirst()).intValue();
			// The combo is refilled only when the total differs from the last one seen, such as
			// after a removal; a page past the end also reports 0 and triggers a refill.
			if(resultCount != total){
				refillAbbreviationsCombo();
				resultCount = total;
			}
			URL removeIconUrl = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/remove.png");
			// Update links are drawn green when auto update is enabled and red otherwise.
			String statusColor = AppConfig.isAutoUpdateEnabled() ? "green" : "red";
			// Numbers continue across pages: page index 2 with page size 20 starts at 41.
			int rowNumber = pageIndex * pageSize + 1 ;
			CacheRecord cacheRecord;
			for(Iterator iterator = pageResult.iterator(); iterator.hasNext();){
				cacheRecord = (CacheRecord) iterator.next();
				int docKey = cacheRecord.document.getDocumentKey();
				float size = OfflineCache.getDocumentSize(docKey);
				String sizeString = "";
				// A negative size leaves the cell blank; otherwise the size is shown with three
				// decimals, so 1.23456 becomes 1.235 in the default locale.
				if(size >= 0f) sizeString = String.format("%.3f", new Object[] { Float.valueOf(size) });
				htmlTable.append(String.format(rowFormat, new Object[] { 
					ProductRegistry.isProductEnabled(docKey, false, false) ? "Item" : "ItemNotSubscribed", zeroWidth, 
					(new StringBuilder("<a href=\"\"/><font color=\"black\">")).append(rowNumber).append(".</font>").toString(), zeroWidth, 
					(new StringBuilder("<a class=\"Item\" href=\"http://removeform/")).append(docKey).append("\"><img src=\"").append(removeIconUrl).append("\" border=\"0\"/></a>").toString(), 
					statusColumnWidth, AppUtils.getDocumentLink(docKey), smallColumnWidth, sizeString, checkColumnWidth, 
					cacheRecord.favorite ? (new StringBuilder("<img src=\"")).append(favoritesIconUrl).append("\" border=\"0\"></a>").toString() : "", dateColumnWidth, cacheRecord.downloadDate, sizeColumnWidth, 
						cacheRecord.outdated ? (new StringBuilder("<a color=\"")).append(statusColor).append("\" class=\"TREENODE_LINK\" ").append("href=\"http://").append("treenode").append("/").append(docKey).append("\">Frissíthető</a>").toString() :"Naprakész" }));
				rowNumber++;
			}

			htmlTable.append("</table>");
			template = template.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
			template = template.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));
			// When the page has no rows, the whole table, header included, is left out.
			template = template.replace("-*CONTENTS*-", pageResult.isEmpty() ? "" : htmlTable.toString().intern());
			template = template.replace("-*TITLE*-", windowTitle);
			template = template.replace("-*ITEMCOUNT*-", String.valueOf(resultCount));
			template = template.replace("-*PAGEFROM*-", String.valueOf(pageIndex * pageSize + 1));
			// The last shown number is capped at the total: with 45 results, page index 2 and page
			// size 20, the page shows 41 to 45.
			template = template.replace("-*PAGETO*-", String.valueOf(pageIndex * pageSize + pageSize > resultCount ? resultCount : pageIndex * pageSize + pageSize));
			return template.replace("-*QUERY*-", "");
			
		}catch(Exception exception){
			AppUtils.logException(exception);
			finalTemplate = "";
		}
		return finalTemplate;	
	}

	@Override
	public final void openLink(int documentId){
		// This updates a single document only when canUpdateDocuments allows it, with the window
		// as callback.
		if(canUpdateDocuments()){
			// The waiting state is set before the update starts.
			setWaiting(true);
			OfflineUpdater.updateDocument(documentId, this);
		}
	}

	@Override
	public final void onComplete(Object obj){
		// Every completion, whatever its argument, reloads the page.
		reloadPage(true);
	}

	static{
		// This is the order removeDocument deletes in: DocumentFiles first, then RevFile, then
		// DocumentInfoRecord.
		documentTables = (new String[] { "DocumentFiles", "RevFile", "DocumentInfoRecord" });
	}
}
