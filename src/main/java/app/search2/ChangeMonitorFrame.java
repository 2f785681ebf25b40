/*
 * Shows the documents under change monitoring as an HTML table in a result frame, with a sort
 * selector and, when possible, an email-notification checkbox in the toolbar. Each page build
 * calls buildChangeEntries, which records today on the session's change monitor, reads alert, diff
 * and gazette-date data from the refreshed profile, and turns each monitored document into a
 * ChangeEntry. findBracket then picks each document's nearest past and future change day codes
 * around today. The entries are sorted by the combo's choice and rendered row by row through
 * rowTemplate, and buildPageHtml keeps resultCount and the window title in step.
 */
package app.search2;

import enter.AppStart;
import app.ui.SearchableComboBox;
import app.license.AppState;
import app.license.UiResources;
import app.config.ViewKey;
import app.config.ChangeMonitor;
import app.config.Favorite;
import app.util.AppUtils;
import app.util.AppConfig;
import app.util.Pair;
import app.DateCodes;
import app.database.DocumentIndex;
import app.search.ProfileCheckThread;
import app.registry.ProductRegistry;
import base.DocumentRecord;
import org.json.JSONObject;
import jComponents.ScalableIconLabel;
import jComponents.ProgressSupport;
import jComponents.HyperlinkPane;
import jComponents.LinkActionListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ChangeMonitorFrame extends ResultFrame implements LinkActionListener {
	/**
	 * Name given to the frame both in the constructor and in placeWindow.
	 */
	private static String windowName = "ChangeMonitoring";
	/**
	 * The single %s receives resultCount, both at construction and in refreshTitle.
	 */
	private static final String titleFormat = "Változásfigyelt dokumentumok - összesen [%s] találat";
	private static final String helpPage = "ChangeMonitoring.html";
	/**
	 * The three sort labels are the combo items, and sortRows compares the selected item against
	 * them by string equality, so editing one label here also changes which sort it selects.
	 */
	private static final String sortByPublishDesc = "Változás kihirdetése szerint csökkenően";
	private static final String sortByAmendmentAsc = "Jövőbeli változások szerint növekvően";
	private static final String sortByLaterChangeDesc = "Múltbeli változások szerint csökkenően";
	private static final String timestateLinkToken = "TIMESTATE_LINK";
	private static final String colonSeparator = ":";
	/**
	 * Marks a missing date in the table; buildPageHtml also treats a change text equal to this as
	 * having no link.
	 */
	private static final String dashSeparator = "-";
	private static final String openWebAction = "openweb";
	private static final String emailSendFormat = "Változásfigyelési email küldése %s címre";
	private static final String emailHelpTooltip = "<html><body width=\"500px\"><p>Változásfigyelési email kérése esetén az itt látható emailcímre küldjük az emailt a változásokról (ez van a bejelentkezett profilhoz emailcímként beállítva). Ha az emailcímen módosítani szeretne, írjon ügyfélszolgálatunkra: helpdesk@support.example</p><br><p>Lehet, hogy az emailes értesítés a Levélszemét, Promóciók, Spam (vagy hasonló értelmű) mappákba érkezik Önnek. Ebben az esetben a levelezőrendszere eszközeivel beállíthatja, hogy a Jogkódex értesítés &lt;noreply@support.example&gt; feladó biztonságosnak minősüljön és a levelei a fő postaládájába érkezzenek.</p><br><p>Az egyes emaileket megtekintheti a Webes Jogkódex Változásfigyelés menüjében is.</p></body></html>";

	/**
	 * Starts with the three labels in order, but the constructor clears the selection so that the
	 * first build can choose a default.
	 */
	JComboBox sortCombo = new JComboBox(new String[] { sortByPublishDesc, sortByAmendmentAsc, sortByLaterChangeDesc });
	JCheckBox emailCheckBox = new JCheckBox();

	private JLabel helpLabel = new ScalableIconLabel(new SearchableComboBox("question.png"));

	/**
	 * Filled by loadIconUrls and used in the favourite and alert icon cells of each row.
	 */
	private String favouritesIconUrl = null;
	private String alertIconUrl = null;
	private int resultCount = 0;
	boolean loaded = false;

	/**
	 * The two zero-width cells hold the row number and the remove link. The title takes 63%, the
	 * favourite icon 1% and the three date columns 12% each, which adds up to 100%.
	 */
	private static final String colWidthZeroA = "0%";
	private static final String colWidthZeroB = "0%";
	private static final String colWidthTitle = "63%";
	private static final String colWidthIcon = "1%";
	private static final String colWidthDateA = "12%";
	private static final String colWidthDateB = "12%";
	private static final String colWidthDateC = "12%";
	private static final String colWidthFlagA = "0%";
	private static final String colWidthFlagB = "0%";

	/**
	 * Takes nineteen arguments: the row's CSS class, then a width and content pair for each of the
	 * nine cells. Only the last four cells are centred.
	 */
	private static final String rowTemplate = "<tr class=\"%s\" style=\"margin-left: 0px; margin-right: 0px\"><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td width=\"%s\">%s</td><td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td><td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td><td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td><td style=\"text-align: center; vertical-align: middle;\" width=\"%s\">%s</td></tr>";

	/**
	 * The first heading spans the number, remove and title cells. The next two empty headings sit
	 * over the favourite and alert cells, and the rest head the open-web link and the three date
	 * columns.
	 */
	private static final String tableHeaderHtml = "<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\">" + "<tr><th colspan=\"3\">Dokumentum címe:</th><th></th><th></th><th>Változások közlönyönként</th><th>Kihirdetés napja</th><th>Első jövőbeli változás</th><th>Utolsó múltbeli változás</th></tr>";

	/**
	 * Lays out the toolbar, loads the icons and builds the first page before the frame is
	 * registered on the task bar.
	 */
	public ChangeMonitorFrame() {
		super(helpPage, true);
		this.setName(windowName);
		AppStart.getSession().getDesktop();
		Dimension screen = MainWindow.getDesktopPane().getSize();
		// Docks the frame to the right edge of the desktop pane: 1000 px wide, starting 120 px
		// from the top and reaching the bottom.
		this.setBounds(screen.width - 1000, 120, 1000, screen.height - 120);
		this.setMinimumSize(new Dimension(675, 350));
		this.setVisible(true);
		this.toolBar.setLayout(new BorderLayout());
		this.toolBar.removeAll();

		this.toolBar.setBorder(BorderFactory.createEmptyBorder(3, 9, 2, 14));

		// The checkbox is shown only when the server allows email sending and the stored profile
		// JSON has an "email" entry; otherwise it is hidden and left out of the toolbar.
		if (AppState.getServerSettings().isEmailSendingAvailable()) {
			String profileEmail = null;
			String profile;
			if (((profile = AppStart.getSession().getDocumentStore().getProfileData()) != null) && (profile.length() > 0)) {
				JSONObject profileJson = new JSONObject(profile);
				profileEmail = profileJson.optString("email", null);
			}

			if (profileEmail != null) {
				// replace substitutes the address literally into the label text.
				this.emailCheckBox.setText(emailSendFormat.replace("%s", profileEmail));
				boolean emailSending = false;
				try {
					String changeMonitoringEmail;
					if (((changeMonitoringEmail = AppStart.getSession().getDocumentStore().getSetting(ViewKey.CHANGE_MONITORING_EMAIL)) != null) && (changeMonitoringEmail.length() > 0)) {
						JSONObject changeMonitoringEmailJson = new JSONObject(changeMonitoringEmail);
						// optString turns a JSON boolean true into "true" as well, so both the
						// string and the boolean form switch the box on, and any other value
						// leaves it off.
						emailSending = "true".equals(changeMonitoringEmailJson.optString("emailsending", null));
					}
				} catch (Exception ex) {
					AppUtils.logException(ex);
				}
				this.emailCheckBox.setSelected(emailSending);
				// The box shows the stored state in either case but can only be toggled when
				// automatic update is enabled.
				this.emailCheckBox.setEnabled(AppConfig.isAutoUpdateEnabled());
			} else {
				this.emailCheckBox.setVisible(false);
			}
		} else {
			this.emailCheckBox.setVisible(false);
		}
		// JComponents are visible by default, so this is true unless one of the branches above hid
		// the box.
		if (this.emailCheckBox.isVisible()) {
			this.helpLabel.setToolTipText(emailHelpTooltip);

			JPanel emailPanel = new BorderlessPanel(this);
			this.toolBar.add(emailPanel, BorderLayout.WEST);
			emailPanel.add(this.emailCheckBox);
			emailPanel.add(this.helpLabel);
			emailPanel.setBorder(null);
			this.emailCheckBox.setBorder(BorderFactory.createEmptyBorder());
		}
		// The listener is attached even when the box is hidden.
		this.emailCheckBox.addActionListener(new EmailNotificationToggleListener(this));
		this.toolBar.add(this.sortCombo, BorderLayout.EAST);
		this.toolBar.add(Box.createHorizontalStrut(4));
		// Widens the combo by 6 px over its preferred width and keeps its height.
		this.sortCombo.setPreferredSize(new Dimension(this.sortCombo.getPreferredSize().width + 6, this.sortCombo.getPreferredSize().height));

		// Starting with no selection lets buildChangeEntries pick the default ordering on the first
		// load.
		this.sortCombo.setSelectedIndex(-1);
		this.loadIconUrls();
		this.reloadPage(false);
		// The title is formatted after the first page load, so it shows whatever count that load
		// stored in resultCount.
		this.setTitle(String.format(titleFormat, this.resultCount));
		AppStart.getSession().getDesktop().getTaskBar().addFrameButton(this.getTitle(), this);
	}

	/**
	 * Repeats the constructor's sizing and placement steps.
	 */
	private void placeWindow() {
		this.setName(windowName);
		AppStart.getSession().getDesktop();
		Dimension screen = MainWindow.getDesktopPane().getSize();
		this.setBounds(screen.width - 1000, 120, 1000, screen.height - 120);
		this.setMinimumSize(new Dimension(675, 350));
		this.setVisible(true);
	}

	/**
	 * Repeats the constructor's toolbar setup and clears the sort selection again, so that the
	 * next build chooses its default order once more. Each call adds one more
	 * EmailNotificationToggleListener to the checkbox.
	 */
	private void rebuildHeader() {
		this.toolBar.setLayout(new BorderLayout());
		this.toolBar.removeAll();

		this.toolBar.setBorder(BorderFactory.createEmptyBorder(3, 9, 2, 14));

		if (AppState.getServerSettings().isEmailSendingAvailable()) {
			String profileEmail = null;
			String profile;
			if (((profile = AppStart.getSession().getDocumentStore().getProfileData()) != null) && (profile.length() > 0)) {
				JSONObject profileJson = new JSONObject(profile);
				profileEmail = profileJson.optString("email", null);
			}

			if (profileEmail != null) {
				this.emailCheckBox.setText(emailSendFormat.replace("%s", profileEmail));
				boolean emailSending = false;
				try {
					String changeMonitoringEmail;
					if (((changeMonitoringEmail = AppStart.getSession().getDocumentStore().getSetting(ViewKey.CHANGE_MONITORING_EMAIL)) != null) && (changeMonitoringEmail.length() > 0)) {
						JSONObject changeMonitoringEmailJson = new JSONObject(changeMonitoringEmail);
						emailSending = "true".equals(changeMonitoringEmailJson.optString("emailsending", null));
					}
				} catch (Exception ex) {
					AppUtils.logException(ex);
				}
				this.emailCheckBox.setSelected(emailSending);
				this.emailCheckBox.setEnabled(AppConfig.isAutoUpdateEnabled());
			} else {
				this.emailCheckBox.setVisible(false);
			}
		} else {
			this.emailCheckBox.setVisible(false);
		}
		if (this.emailCheckBox.isVisible()) {
			this.helpLabel.setToolTipText(emailHelpTooltip);

			JPanel emailPanel = new BorderlessPanel(this);
			this.toolBar.add(emailPanel, BorderLayout.WEST);
			emailPanel.add(this.emailCheckBox);
			emailPanel.add(this.helpLabel);
			emailPanel.setBorder(null);
			this.emailCheckBox.setBorder(BorderFactory.createEmptyBorder());
		}
		this.emailCheckBox.addActionListener(new EmailNotificationToggleListener(this));
		this.toolBar.add(this.sortCombo, BorderLayout.EAST);
		this.toolBar.add(Box.createHorizontalStrut(4));
		this.sortCombo.setPreferredSize(new Dimension(this.sortCombo.getPreferredSize().width + 6, this.sortCombo.getPreferredSize().height));

		this.sortCombo.setSelectedIndex(-1);
		this.loadIconUrls();
		this.reloadPage(false);
	}

	/**
	 * Runs InitComboTask with the chosen sort label on the event dispatch thread and blocks until
	 * it finishes, so buildChangeEntries can go on with that task already done.
	 */
	private void runLater(String choice) {
		ProgressSupport.runOnEdtBlocking(new InitComboTask(this, choice));
	}

	@Override
	public final void updateUI() {
		// Icon URLs are resolved before the superclass refresh. toolBar can still be null when
		// this runs before the field is assigned.
		this.loadIconUrls();
		super.updateUI();
		if (this.toolBar != null) {
			this.toolBar.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
		}
	}

	/**
	 * Resolves both row icons to URL strings: the favourites image from the class path under the
	 * templates root, and the alert image through UiResources.
	 */
	private void loadIconUrls() {
		this.favouritesIconUrl = this.getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/tf_kedvencek.png").toString();
		this.alertIconUrl = UiResources.getImageUrl("change_monitoring_alert.png").toString();
	}

	/**
	 * Rebuilds the page with true passed to reloadPage, whereas the constructor passes false.
	 */
	public final void reloadChanges() {
		this.reloadPage(true);
	}

	/**
	 * Returns an empty list when there is no change monitor or no matching document, and an
	 * exception thrown while building the rows is only logged. Every entry is flagged as
	 * favourite, alert or diff by looking its document key up in the sets parsed from the profile.
	 */
	private ArrayList buildChangeEntries() {
		ArrayList resultSet = new ArrayList();
		ChangeMonitor changeMonitor;
		if ((changeMonitor = AppStart.getSession().getSession().getHistory()) != null) {
			changeMonitor.recordToday();
			// Each profile value is a comma-separated string. changeAlertIds and diffIds hold
			// plain integers, and gazetteDates holds key:daycode pairs. For example,
			// "12:9000,15:9100" maps document 12 to 9000 and document 15 to 9100.
			Map profileChanges = ProfileCheckThread.refreshProfile();
			Set changeAlertIds = new HashSet();
			Set diffIds = new HashSet();
			Map gazetteDates = new HashMap();
			if (profileChanges != null) {
				String changeAlertIdsString;
				if (AppUtils.isNotEmpty(changeAlertIdsString = (String) profileChanges.get("changeAlertIds"))) {
					String[] alertIds = changeAlertIdsString.split(",");
					for (int i = 0, n = alertIds.length; i < n; i++) {
						// These parses run outside the try below, so a non-numeric item throws
						// NumberFormatException out of this method.
						changeAlertIds.add(Integer.parseInt(alertIds[i]));
					}
				}

				String diffIdentifiersString;
				if (AppUtils.isNotEmpty(diffIdentifiersString = (String) profileChanges.get("diffIds"))) {
					String[] diffIdentifiers = diffIdentifiersString.split(",");
					for (int i = 0, n = diffIdentifiers.length; i < n; i++) {
						diffIds.add(Integer.parseInt(diffIdentifiers[i]));
					}
				}

				String gazetteDatesString;
				if (AppUtils.isNotEmpty(gazetteDatesString = (String) profileChanges.get("gazetteDates"))) {
					String[] gazetteDatesArray = gazetteDatesString.split(",");
					for (int i = 0, n = gazetteDatesArray.length; i < n; i++) {
						String[] gazetteDateArray = gazetteDatesArray[i].split(colonSeparator);
						gazetteDates.put(Integer.parseInt(gazetteDateArray[0]), Integer.parseInt(gazetteDateArray[1]));
					}
				}
			}
			Collection ids = changeMonitor.getIds();
			// Default order on the first build: when every monitored id has a gazette date, e.g. 5
			// ids and 5 dates, sort by publication descending; otherwise sort by future change
			// ascending.
			if (this.sortCombo.getSelectedIndex() < 0) {
				if (ids.size() == gazetteDates.size()) {
					this.runLater(sortByPublishDesc);
				} else {
					this.runLater(sortByAmendmentAsc);
				}
			}

			if ((ids != null) && (!ids.isEmpty())) {
				try {
					DocumentIndex documentIndex = AppStart.getSession().getDocumentStore();
					Vector all;
					if (((all = documentIndex.filterVector(new Vector(ids))) != null) && (!all.isEmpty())) {
						// Today's day code is the target that findBracket places between each
						// document's change codes.
						short today = DateCodes.todayCode();
						Iterator documents = all.iterator();
						DocumentRecord documentRecord;
						Pair pair;
						String firstAmendmentText;
						String lastAmendmentText;
						while (documents.hasNext()) {
							Short[] summaries = (documentRecord = (DocumentRecord) documents.next()).getBoxedCodes();
							int documentKey = documentRecord.getDocumentKey();
							ChangeEntry changeEntry = new ChangeEntry(this, documentRecord, Favorite.containsId(documentKey), changeAlertIds.contains(documentRecord.getDocumentKey()), diffIds.contains(documentRecord.getDocumentKey()));
							// With no bracket, the entry keeps no past or future date and the date
							// cells later show a dash.
							if ((pair = this.findBracket(summaries, today)) != null) {
								Integer first = (Integer) pair.getFirst();
								Integer second = (Integer) pair.getSecond();
								Integer firstDate = null;
								Integer secondDate = null;
								firstAmendmentText = dashSeparator;
								lastAmendmentText = dashSeparator;
								if (first != null) {
									firstDate = summaries[first].intValue();
								}
								if (second != null) {
									secondDate = summaries[second].intValue();
								}
								// firstDate comes from the past index and secondDate from the
								// future index. A null or sentinel past date leaves only the
								// future text, and a sentinel future date leaves only the past
								// text. This can happen because findBracket does not screen the
								// neighbour it pairs with.
								if (isSentinel(firstDate)) {
									lastAmendmentText = DateCodes.formatDate(secondDate.intValue());
								} else if (isSentinel(secondDate)) {
									firstAmendmentText = DateCodes.formatDate(firstDate.intValue());
								} else {
									firstAmendmentText = DateCodes.formatDate(firstDate.intValue());
									lastAmendmentText = DateCodes.formatDate(secondDate.intValue());
								}
								changeEntry.setPastDate(firstDate);
								changeEntry.setFutureDate(secondDate);
								changeEntry.setPastChange(firstAmendmentText);
								changeEntry.setFutureChange(lastAmendmentText);
							}

							// Documents missing from gazetteDates get a null date, which the table
							// shows as a dash.
							changeEntry.setDate((Integer) gazetteDates.get(documentKey));
							resultSet.add(changeEntry);
						}

						this.sortRows(resultSet, (String) this.sortCombo.getSelectedItem());
					}
				} catch (Exception ex) {
					AppUtils.logException(ex);
				}
			}
		}

		return resultSet;
	}

	/**
	 * Sorts in place with EntryComparator, given one flag per label. Any other choice, including
	 * no selection (null), leaves the list in the order it was built.
	 */
	private void sortRows(List rows, String sortChoice) {
		boolean bySecondAmendmentDesc = sortByLaterChangeDesc.equals(sortChoice);
		boolean byFirstAmendmentAsc = sortByAmendmentAsc.equals(sortChoice);
		boolean byGazetteDateDesc = sortByPublishDesc.equals(sortChoice);
		if (!bySecondAmendmentDesc && !byFirstAmendmentAsc && !byGazetteDateDesc)
			return;

		Collections.sort(rows, new EntryComparator(this, bySecondAmendmentDesc, byFirstAmendmentAsc, byGazetteDateDesc));
	}

	// Special day codes that do not stand for a real date
	static boolean isSentinel(Integer value) {
		// A null value counts as a sentinel too, which is how buildChangeEntries treats a missing
		// bracket side.
		if ((value == null) || (value.intValue() == 32765) || (value.intValue() == 32766) || (value.intValue() == -32768)) {
			return true;
		} else
			return false;
	}

	// Returns the indices of the last past and the first future change around the target day code
	private Pair findBracket(Short[] keys, short target) {
		int limit;
		if ((keys != null) && ((limit = keys.length) > 0)) {
			for (int i = limit - 1; i >= 0; i--) {
				Short keyShort;
				if (!isSentinel(Integer.valueOf((keyShort = keys[i]).shortValue()))) {
					/* earliest change lies after the target */
					if ((i == 0) && (keyShort.shortValue() > target))
						return new Pair(null, i);
					/* latest change lies before the target */
					if ((i == (limit - 1)) && (keyShort.shortValue() < target))
						return new Pair(i, null);
					/* target lies between two changes */
					if ((keyShort.shortValue() < target) && ((i + 1) < limit) && (keys[(i + 1)].shortValue() > target))
						return new Pair(i, i + 1);
					// Only the key at i is checked against the sentinels, so a neighbour chosen
					// here or above may be one, e.g. a trailing 32765 is accepted as the future
					// side.
					if ((keyShort.shortValue() > target) && ((i - 1) >= 0) && (keys[(i - 1)].shortValue() < target))
						return new Pair(i - 1, i);
					if (keyShort.shortValue() == target)
						return new Pair(i, i);
				}
			}
		}

		return null;
	}

	@Override
	protected final HyperlinkPane createResultView() {
		ListPanel documentLinkHandler = new DocumentLinkHandler(this, this);
		documentLinkHandler.addKeyListener(new CtrlKeyTracker(this));
		documentLinkHandler.setScrollPane(this.scrollPane);
		return documentLinkHandler;
	}

	/**
	 * Updates both the frame title and its task bar button, so the two show the same count.
	 */
	private void refreshTitle() {
		this.setTitle(String.format(titleFormat, this.resultCount));
		AppStart.getSession().getDesktop().getTaskBar().updateFrameButton(this, this.getTitle(), null);
	}

	@Override
	protected final String buildPageHtml() {
		StringBuilder html = new StringBuilder(tableHeaderHtml);
		ArrayList changeMonitorData = null;
		int fixedRowCount = 0;

		String html2 = this.html;
		if ((changeMonitorData = this.buildChangeEntries()) != null) {
			// The title is refreshed only when the row count differs from the last build.
			if ((fixedRowCount = changeMonitorData.size()) != this.resultCount) {
				this.resultCount = fixedRowCount;
				this.refreshTitle();
			}
			if (!changeMonitorData.isEmpty()) {
				String remove = "/images/remove.png";
				URL removeLink = this.getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + remove);
				URL openFlaggedInWeb = UiResources.getImageUrl("open_diff_link.png");
				// Row numbers continue from the current page. For example, pageIndex 2 and
				// pageSize 50 number the first row 101, and each further row adds one.
				int rowLimit = this.pageIndex * this.pageSize + 1;
				String rowStyle;
				Iterator it = changeMonitorData.iterator();
				DocumentRecord documentRecord;
				while (it.hasNext()) {
					boolean productEnabled = false;
					ChangeEntry changeEntry = (ChangeEntry) it.next();
					int documentKey = ((documentRecord = changeEntry.getDocument())).getDocumentKey();
					String subtitle;
					String titleCellContent = documentRecord != null ? (!(AppUtils.isNullOrEmpty(subtitle = documentRecord.getSubtitleWithYear())) ? (documentRecord.getQualifiedTitle() + " " + subtitle).trim() : documentRecord.getQualifiedTitle().trim()) : "";
					if ((ProductRegistry.isProductEnabled(documentKey, false, false)))
						productEnabled = true;
					// Documents whose product is not enabled get the ItemNotSubscribed row class
					// instead of Item.
					rowStyle = productEnabled ? "Item" : "ItemNotSubscribed";
					String titleSuffix = " ";
					// With flag E set, the title cell also gets the text from
					// AppUtils.describeDocument after a space.
					if (AppState.isFlagE()) {
						titleSuffix = titleSuffix + AppUtils.describeDocument(documentRecord, null, null);
					}

					html.append(String.format(rowTemplate, rowStyle, colWidthZeroA, "<a href=\"\"/><font color=\"black\">" + (rowLimit++) + ".</font>", colWidthZeroB, "<a class=\"Item\" href=\"http://removeform/" + documentKey + "\"><img src=\"" + removeLink + "\" border=\"0\"/></a>", colWidthTitle, (AppUtils.openingTags(documentRecord) + titleCellContent + AppUtils.closingTags(documentRecord) + titleSuffix).trim(), colWidthIcon,
							(changeEntry.isFavorite()) ? "<img src=\"" + this.favouritesIconUrl + "\" border=\"0\"></a>" : "",
							colWidthFlagA, (changeEntry.isHighlighted() ? "<img src=\"" + this.alertIconUrl + "\" border=\"0\"></a>" : ""), colWidthFlagB, (changeEntry.isFlagged() ? "<a class=\"Item\" href=\"http://" + openWebAction + "/" + documentKey + "\"><img src=\"" + openFlaggedInWeb + "\" border=\"0\"/></a>" : ""), colWidthDateA, changeEntry.getDate() == null ? dashSeparator : DateCodes.formatDate(changeEntry.getDate().intValue()), colWidthDateB, ((changeEntry.getFutureChange() != null) && !(dashSeparator.equals(changeEntry.getFutureChange()))) ? "<a class=\"DOCUMENT_LINK\" href=\"http://" + timestateLinkToken + "/" + documentKey + colonSeparator + changeEntry.getFutureDate() + "\">" + changeEntry.getFutureChange() + "</a>" : dashSeparator, colWidthDateC, ((changeEntry.getPastChange() != null) && !(dashSeparator.equals(changeEntry.getPastChange()))) ? "<a class=\"DOCUMENT_LINK\" href=\"http://" + timestateLinkToken + "/" + documentKey + colonSeparator + changeEntry.getPastDate() + "\">" + changeEntry.getPastChange() + "</a>" : dashSeparator));
				}
			}
		}
		html.append("</table>");

		String pageHtml =
				html2.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize())).replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize())).replace("-*FONTFAMILY*-", AppStart.getSession().getSession().getProject().getFontName())
						.replace("-*CONTENTS*-", html.toString().intern());

		return pageHtml;
	}

	/**
	 * Builds the same title text as the title cell in buildPageHtml: the qualified title plus the
	 * subtitle with year when there is one, trimmed, or "" for a null record.
	 */
	private static String describeDocument(DocumentRecord documentRecord) {
		String description;
		if (documentRecord != null) {
			if (!(AppUtils.isNullOrEmpty(description = documentRecord.getSubtitleWithYear()))) {
				description = (documentRecord.getQualifiedTitle() + " " + description).trim();
			} else {
				description = (documentRecord.getQualifiedTitle()).trim();
			}
		} else {
			description = "";
		}
		return description;

	}

	@Override
	public final void openLink(int attributesId) {
	}

}
