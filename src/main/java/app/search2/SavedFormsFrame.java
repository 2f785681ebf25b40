/*
 * Window listing blank and saved forms as one HTML page: placeholder links from a bundled
 * template, the children of the current library tree node, and a table of recent saved forms. The
 * constructor finds the saved-forms node in the library tree, then sets up the frame and toolbar,
 * and buildPageHtml assembles the page on each reload. Node clicks come back as indices through
 * openLink, which moves currentNode and reloads. Action/path pairs go through FormLinkHandler,
 * which changes recentEntries. nodeMap ties the page's link indices to tree nodes and is rebuilt
 * on every build.
 */
package app.search2;

import app.license.UiResources;
import app.config.RecentEntries;
import app.config.FavoriteItem;
import app.database.TreeItem;
import base.DocumentRecord;
import app.registry.ProductRegistry;
import enter.AppStart;

import jComponents.ToolTipButton;
import jComponents.LinkActionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SavedFormsFrame extends ResultFrame
		           implements LinkActionListener {

    /**
     * Shared with the link handler and the clear-history listener, which add, remove or clear
     * entries and then reload the page.
     */
    RecentEntries recentEntries;
    private JButton openTemplateButton = new JButton("Egyéb formanyomtatvány/iratminta megnyitása...");
    private JButton clearHistoryButton = new JButton("Előzménylista törlése");
    private JButton actionButton = new JButton();
    /**
     * Holds whether access right 622004 is registered, read once in loadPageSetting.
     */
    private boolean pageSetting;
    private ToolTipButton upButton = new ToolTipButton(new app.ui.SearchableComboBox("arrow_dir_up.png"));

    private String removeIconUrl;
    private String folderIconUrl;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");

    /**
     * rootNode is the saved-forms tree node, or null when no path matches; currentNode is the node
     * whose children are listed and starts equal to rootNode.
     */
    DefaultMutableTreeNode rootNode = null;
    DefaultMutableTreeNode currentNode = null;
    /**
     * Maps a page link index to its tree node: -1 is the up target, and 0, 1, ... are the TreeItem
     * children in listing order.
     */
    private Map nodeMap = new HashMap();

    private static String savedFormsTitle = "Üres/mentett formanyomtatványok";

    private static String pageName = "SavedForms";
    private static final String pageFileName = "SavedForms.html";
    private static final String openFormAction = "openform";
    
    private static final String tableHeaderHtml = "<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\">" +
            									  "<tr>" +
            									      "<th colspan=\"2\"></th>" +
                                                      "<th>Fájl név</th>" +
                                                      "<th>Mentés/megnyitás ideje</th>" +
                                                  "</tr>";

    private static final String rowTemplate = "<tr class=\"Item\" style=\"text-align: center; margin-left: 0px; margin-right: 0px\">" +
                                                  "<td width=\"%s\" align=\"right\">%s</td>" +
                                                  "<td width=\"%s\">%s</td>" +
                                                  "<td width=\"%s\">%s</td>" +
                                                  "<td width=\"%s\">%s</td>" +
                                              "</tr>";

    private static final String divTemplate = "<div class=\"%s\">";
    private static final String divClose = "</div>\r\n";

    private static final String ITEM_CLASS = "TOCItem";
    private static final String ITEM_NOT_SUBSCRIBED_CLASS = "TOCItemNotSubscribed";

	/**
	 * Patterns handed to TreeSelector.resolvePath to locate the saved-forms node.
	 */
	private static String[] savedFormsPathPatterns = {
		"^Minták.*nyomtatvány.*",
		"^Kitölthető.*formanyomtatvány.*"
	};

	/**
	 * Matches placeholders such as perm-15: group 1 is the lower-case method word and group 2 the
	 * numeric id.
	 */
	private static final Pattern linkPlaceholderPattern = Pattern.compile("([a-z]+)-(\\d+)");

	/**
	 * Holds the text readResource returns; the field is static, so a value set through
	 * setHtmlFileName applies to every frame.
	 */
	private static String htmlFileName = app.util.AppUtils.readResource(
            SavedFormsFrame.class,"FrmSavedFormsFrame.html");


	public SavedFormsFrame() {
		super(pageFileName,true);
		// This frame is passed as the LinkActionListener, so node index clicks reach openLink.
		resultView = new FormLinkHandler(this, this);
		resultView.setScrollPane(scrollPane);
		scrollPane.setViewportView(resultView);

		scrollHelper = new jComponents.SearchPanel(this,
							resultView, scrollPane.getVerticalScrollBar());

		scrollHelper.setMarkerColor(Color.GREEN);

		// recentEntries must be set before initLayout, because its reloadPage builds the forms
		// table from this list.
		recentEntries = AppStart.getSession().getSession().getRecent();

		TreePath path =
			app.view.TreeSelector.resolvePath(
                    AppStart.getSession().getLibraryTree().getModel(),savedFormsPathPatterns);

		// Same lookup as findSavedFormsNode; with no match rootNode stays null and no tree items
		// are listed.
		rootNode = (path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode)?
					(DefaultMutableTreeNode)path.getLastPathComponent():null;

		currentNode = rootNode;
		
		initFrame();
		initLayout();
	}


    private void initFrame() {
		setName(pageName);
		setTitle(savedFormsTitle);
		setMinimumSize(new Dimension(675, 350));
		// The frame is shown and added to the task bar before initLayout fills the toolbar and
		// loads the first page.
		setVisible(true);

		AppStart.getSession().getDesktop().getTaskBar().addFrameButton(savedFormsTitle,this);
    }

	private void initLayout() {
		// Drops whatever the parent put in the toolbar and replaces it with the up button, a
		// separator and the button panel.
		toolBar.removeAll();
		toolBar.add(upButton,0);
		toolBar.add(new JToolBar.Separator(null),1);

		upButton.setPreferredSize(BUTTON_SIZE);
		upButton.setToolTipText("Egy szinttel feljebb");
		upButton.setBorderPainted(true);
		upButton.addActionListener(new SavedFormsUpListener(this));

		JPanel panel = new JPanel(new FlowLayout());
		panel.setOpaque(false);

		panel.add(openTemplateButton);
		panel.add(clearHistoryButton);
		panel.add(Box.createHorizontalStrut(20));
		panel.add(actionButton);

		toolBar.add(panel);
		// Relies on the toolbar already being inside a container, since the scroll helper is added
		// to that parent.
		toolBar.getParent().add(scrollHelper,BorderLayout.SOUTH);

		openTemplateButton.addActionListener(new OpenTemplateListener(this));
		clearHistoryButton.addActionListener(new ClearHistoryListener(this));

		app.view.common.controls.ButtonStyler.style(actionButton);

		// These run last, so the first page is built only after the listeners and the scroll
		// helper are in place.
		loadPageSetting();
		reloadPage(false);
	}

	private void loadPageSetting() {
		pageSetting = AppStart.getSession().getAccessRights().isRegistered(622004);
        setNavigationVisible(false);
	}
	
	@Override
	public void updateUI() {
		removeIconUrl =
				getClass().getClassLoader().getResource(
				  UiResources.getTemplatesRoot()+"/images/remove.png").toString();
		folderIconUrl =
				getClass().getClassLoader().getResource(
				  UiResources.getTemplatesRoot()+"/images/open_folder.png").toString();
		super.updateUI();
	}
	
	private void updateUpButton() {
        // Enabled only below the root; when both nodes are null the button stays disabled.
        upButton.setEnabled(currentNode != rootNode);
    }
    
    public final void reloadForms() {
    	reloadPage(true);
    }
    
    private String formatDate(long date) {
    	// Formats epoch milliseconds with the yyyy.MM.dd. HH:mm:ss pattern, e.g. 0 in a UTC zone
    	// gives 1970.01.01. 00:00:00.
    	return dateFormat.format(new Date(date));
    }

	@Override
	protected final String buildPageHtml()
	{
		try {

			StringBuilder sb = new StringBuilder();

			// The order sets the page layout: template links, then tree items, then the saved
			// forms table; appendTocItems also rebuilds nodeMap for later openLink calls.
			appendPlaceholderLinks(sb);

			appendTocItems(sb);

			appendFormsTable(sb);
			// Runs after appendTocItems so the button matches the currentNode used for this build.
			updateUpButton();

			// The inherited html template's placeholders are filled in turn: font size from entry
			// 14 of the font table, then the built contents, then the project font name.
			String prepared =
                    html.replace("-*FONTSIZE*-",
                    String.valueOf(UiResources.getAllFonts()[14].getSize()));

			prepared = prepared.replace("-*CONTENTS*-",sb.toString());
																												   
			return prepared.replace("-*FONTFAMILY*-",AppStart.getSession().getSession().getProject().getFontName());


		} catch (Exception e) {
			// Any failure during the build, such as a placeholder id too large for an int, is
			// logged and the page becomes an empty string.
			app.util.AppUtils.logException(e);
			return "";
		}
	}

	private void appendFormsTable(StringBuilder sb) {
		// The current length is kept so the whole section, heading included, can be cut off when
		// no entries remain.
		int len = sb.length();
		sb.append("<br/>")
		  .append("<p class=\"SubTitle\">MENTETT NYOMTATVÁNYOK</p>")
		  .append(tableHeaderHtml);

		List<FavoriteItem> toDelete =
				new ArrayList<FavoriteItem>();

		List<FavoriteItem> temp =
                new ArrayList<FavoriteItem>(
                        recentEntries.getEntries());

		// Rows follow RecentEntries.RECENCY order on a copy and are numbered from 1.
		Collections.sort(temp,RecentEntries.RECENCY);
		int count = 1;

		for (FavoriteItem entry: temp)
		{
			if (entry != null)
			{
				File f = new File(entry.getDirectory()+entry.getFileName());
				// Entries whose file no longer exists are collected and dropped after the loop
				// rather than during it.
				if (!f.exists())
				{
					toDelete.add(entry);
				}
				else
				{
					boolean subscribeNeeded;
					String dirCode = entry.getDirectory();
					String fileName = entry.getFileName();
                    
                    // Only names ending in xml can need a subscription, and only while automatic
                    // update is off; such rows link to documents/-2 and use the OFFLINE_LINK
                    // style.
                    subscribeNeeded = entry.getFileName().endsWith("xml")?
                            !app.util.AppConfig.isAutoUpdateEnabled():false;

					String openFormLink = subscribeNeeded?"documents/-2":openFormAction+"/"+dirCode+fileName;
					String removeLink = "removeform/"+dirCode+fileName;
					String openFolderLink = "openfolder/"+ dirCode;
					
					String linkCss = subscribeNeeded ? "OFFLINE_LINK" : "Item";

					// Columns: running number, remove-icon link, file link with its directory and
					// folder-icon link, then the formatted timestamp.
					String newRow = String.format(rowTemplate,
									"2%",(count++)+".",
									"3%",
									"<a class=\"Item\" href=\"http://"+removeLink+"\">"+
											"<img src=\""+removeIconUrl+"\" border=\"0\"/></a>",
									"","<a class=\""+linkCss+"\" href=\"http://"+openFormLink+"\">"+fileName+"</a><br/>"+dirCode+

									"&nbsp;<a href=\"http://"+openFolderLink+"\">"+
									"<img src=\""+folderIconUrl+"\" border=\"0\"/></a>",
									"20%",formatDate(entry.getTimestamp())
								);

					sb.append(newRow);
				}
			}
		}

		// Missing entries are pruned and the recent list is saved on every page build.
		recentEntries.removeAll(toDelete);
		AppStart.getSession().getSession().saveRecentItems();

		sb.append("</table>");

		// With no entries left, the heading and table appended above are cut off.
		if (recentEntries.isEmpty()) sb.setLength(len);
	}

	@Override
	public final void openLink(int index) {
		// Index -1 from the up button maps to the parent or root; an index missing from nodeMap
		// leaves currentNode null and the tree section empty.
		saveScrollState(index);
		currentNode = (DefaultMutableTreeNode)nodeMap.get(index);
		// The wait state is set only when the glass pane is not already showing.
		if (!isGlassPaneShown()) setWaiting(true);
		reloadPage(true);
	}

	@Override
	public final boolean isValidRow(int row) {
		// Row -2 is rejected; any other row number counts as valid.
		return row != -2;
	}
	
	/**
	 * Repeats the constructor's lookup; returns null when no path is found or its last element is
	 * not a DefaultMutableTreeNode.
	 */
	private static DefaultMutableTreeNode findSavedFormsNode()
	{
		TreePath path = app.view.TreeSelector.resolvePath(
                                        AppStart.getSession().getLibraryTree().getModel(),
										savedFormsPathPatterns
									);

		if (path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
			return (DefaultMutableTreeNode) path.getLastPathComponent();
		} else {
			return null;
		}
	}

	private void appendPlaceholderLinks(
            StringBuilder sb) {

		// Without template text, only a line break is added.
		if (htmlFileName == null ||
		    htmlFileName.length() == 0) {
			sb.append("<br/>");

			return;
		}

		StringBuffer buff = new StringBuffer();
		Matcher matcher =
				linkPlaceholderPattern.matcher(
						htmlFileName);
		while (matcher.find()) {
			String method = matcher.group(1);
			// Group 2 is all digits, so parseInt fails only on numbers beyond int range.
			int linkId = Integer.parseInt(matcher.group(2));
			String cssClass = "";

			// perm-<id>: marks links to products without permission
			if ("perm".equals(method)) {
				// Example: perm-15 becomes "" when product 15 is enabled and NotPerm otherwise;
				// offline-15 becomes OFFLINE_LINK when right 15 is not registered.
				cssClass =
						ProductRegistry.isProductEnabled(linkId,false,false)?
								"":"NotPerm";
			}
			// offline-<id>: marks links to products that are not available
			else if ("offline".equals(method)) {
				cssClass = !
						AppStart.getSession().getAccessRights().isRegistered(Integer.valueOf(linkId))?
							"OFFLINE_LINK":"";
			}

			// Each placeholder is replaced by its CSS class, so an unknown method word such as
			// abc-3 becomes an empty string.
			matcher.appendReplacement(buff,cssClass);
		}

		matcher.appendTail(buff);
		// question.png references are pointed at questionIconPath after all placeholders are
		// replaced.
		sb.append(buff.toString().replace("question.png",questionIconPath));
	}

	private void appendTocItems(StringBuilder sb) {
		// Cleared first so indices left from an earlier page cannot point at other nodes.
		nodeMap.clear();

		if (currentNode != null) {
			AppStart.getSession().getLibraryTree().updateNodeSafely(currentNode);

			// At the root, -1 points back at the root itself, so going up from there reloads the
			// same node.
			nodeMap.put(-1,currentNode == rootNode ?
					 currentNode : (DefaultMutableTreeNode) currentNode.getParent());

			currentNode.getChildCount();
			Enumeration children = currentNode.children();
			// order counts only TreeItem children, so page indices match nodeMap keys even when
			// DocumentRecord children sit between them.
			int order = 0;

			while (children.hasMoreElements()) {
				DefaultMutableTreeNode node =
						(DefaultMutableTreeNode) children.nextElement();
				if (node.getUserObject() instanceof TreeItem)
				{
					sb.append(ContentFrame.buildItemHtml(
                            (TreeItem)node.getUserObject(),order,
										String.format(divTemplate,ITEM_CLASS),divClose));
					nodeMap.put(Integer.valueOf(order),node);
					order++;
				}
				else if (node.getUserObject() instanceof DocumentRecord) {
                    // DocumentRecord children are shown as subscription entries and get no nodeMap
                    // index, so they cannot be reached through openLink.
                    sb.append(ContentFrame.buildSubscriptionHtml(
                            (DocumentRecord)node.getUserObject(),
                            divTemplate,
                            ITEM_CLASS,
                            ITEM_NOT_SUBSCRIBED_CLASS,
                            divClose,
                            ViewMode.NORMAL));
				}
			}
		}
	}

    /**
     * The field is static, so the new text applies to every frame's next page build.
     */
    public static void setHtmlFileName(String _htmlFileName) {
		htmlFileName = _htmlFileName;
	}
}
