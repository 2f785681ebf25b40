/*
 * Internal frame that pages through a search result list and renders each page into the
 * DocumentListBase HTML template. The documents array holds every hit by zero-based position and
 * is filled on demand: loadPageRange fetches only the empty slots of the visible page from the
 * document store, using the window's pager to set the hit range. Records returned with a
 * non-positive key are kept in overflowDocuments and drawn as titled separator rows before the
 * next document. The filter toggle decides whether the searched and excluded terms table appears
 * in the page.
 */
package app.search2;

import enter.AppStart;

import app.search.RecordList;
import app.search.ListQuery;
import app.search.SearchQueryBase;
import app.search.UpdateException;
import app.search3.HitHighlighter;
import app.license.AppState;
import app.license.UiResources;
import app.registry.ProductRegistry;
import app.ui.SearchableComboBox;
import app.util.AppUtils;
import base.DocumentRecord;
import jComponents.ToolTipToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;

public final class DocumentListWindow
  extends ResultFrame
{
  private static final String TEMPLATE_FILE = "DocumentListBase.html";
  private static final String RESULTS_SUFFIX = " találatok";
  private static final String FILTER_TOOLTIP = "Keresési feltételek megjelenítése";
  /**
   * Used for any slot still null after fetching, so a failed fetch still yields a row instead of a
   * NullPointerException.
   */
  private static final DocumentRecord emptyDocument = new DocumentRecord();
  
  private static final int MAX_PAGE_SIZE = 10000;
  
  /**
   * The constructor switches the page-size combo to these choices only when there are more than
   * 10000 hits.
   */
  private static final DefaultComboBoxModel PAGE_SIZES = new DefaultComboBoxModel(new String[] { "25", "50", "100", String.valueOf(MAX_PAGE_SIZE) });
  
  private static final String ITEM_TEMPLATE_START = "<table class='Item' style='width:100%;background-color:#FFFFFF;';><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>";
  
  private static final String ITEM_TEMPLATE_END = "</td><td><hr /></td></tr></table>";
  
  /**
   * One slot per hit in zero-based result order; null means not fetched yet.
   */
  private DocumentRecord[] documents;
  /**
   * Separator records keyed by the one-based display number of the document they come before;
   * buildPageHtml looks them up with the same number.
   */
  private Map overflowDocuments;
  private ListQuery pager;
  /**
   * HTML table of searched and excluded terms, put into -*QUERY*- only while the filter toggle is
   * selected.
   */
  private String queryText;
  /**
   * Keywords from the list title; HitHighlighter bolds them in both parts of every document label.
   */
  private ArrayList queryTerms = new ArrayList();
  private String pendingQuery;
  
  private JToggleButton filterToggle = new ToolTipToggleButton(new SearchableComboBox("btnShowFilters.png"));

  private DocumentListWindow(ListQuery pager, RecordList recordList, 
		  							DocumentRecord[] documents, HashMap overflowDocuments, String filterExpr)
  {
    super("DocumentListBase.html", true);

    this.title = (filterExpr + " találatok");
    setTitle(title);
    
    this.toolBar.addSeparator();
    this.toolBar.add(this.filterToggle);
    this.filterToggle.setBorder(null);
    this.filterToggle.setToolTipText("Keresési feltételek megjelenítése");
    this.filterToggle.setOpaque(false);
    this.filterToggle.addActionListener(new DocumentListFilterListener(this));
    
    this.pager = pager;
    this.pager.setOptions((byte)0);
    this.pager.createClosedSublist();
    
    this.resultCount = recordList.getCount();
    
   // For example, 12000 hits switch the combo to PAGE_SIZES, while 10000 or fewer keep the model
   // ResultFrame set up.
   if (this.resultCount > MAX_PAGE_SIZE) {
          this.pageSizeCombo.setModel(PAGE_SIZES);
      }
   
    this.documents = documents;
    this.overflowDocuments = overflowDocuments;
    
    queryTerms.addAll(SearchQueryBase.splitKeywords(recordList.getTitleText()));
    queryText = ("<table class='Query'><tr><td>Keresett:</td><td>" + 
    		                      AdvancedSearchWindow.appendHighlight(recordList.getTitleText(), recordList.getOmittedTerms()) + 
	                                  "</td></tr><tr><td>" + "Kizárt: " + "</td><td>" + 
	                                  AdvancedSearchWindow.appendHighlight(recordList.getExcludedText(), recordList.getOmittedExcludedTerms()) + 
	                                  "</td></tr></table>");
  } 
  
  public static void open(ListQuery pager, RecordList recordList, DocumentRecord[] documents, HashMap overflowDocuments, String filterExpr)
  {
    // Any null argument makes open return without creating a window.
    if ((pager == null) || (recordList == null) || (documents == null) || (overflowDocuments == null)) return;
    // The window rewrites this pager's from and to hit range for every fetch, so it works on the
    // result of pager.copy().
    DocumentListWindow window = new DocumentListWindow(pager.copy(), recordList, documents, overflowDocuments, filterExpr);
    // The first page is built before the frame is added to the desktop and the task bar.
    window.reloadPage(true);
    
    AppStart.getSession().getDesktop();MainWindow.getDesktopPane().add(window);
    AppStart.getSession().getDesktop().getTaskBar().addFrameButton(window.getTitle(), window);
    
    window.show();
  }
  
  private void addFilterToggle() {
	  	this.toolBar.addSeparator();
	    this.toolBar.add(this.filterToggle);
	    this.filterToggle.setBorder(null);
	    this.filterToggle.setToolTipText("Keresési feltételek megjelenítése");
	    this.filterToggle.setOpaque(false);
	    this.filterToggle.addActionListener(new DocumentListFilterListener(this));
  }

  /**
   * Fills each run of null slots in [offset, range) with one store query, then returns that slice.
   * Example: range 0 to 5 with slots 2 and 3 empty opens a run at 2, closes it at the filled slot
   * 4, and queries hits 2 to 5.
   */
  private DocumentRecord[] loadPageRange(int offset, int range)
  {
    int first = -1;
    int last = -1;
    
    // Preload missing documents
    for (int i = offset; i < range; i++) {
      DocumentRecord doc;
      // A null slot with no open run starts one; if it is the range's last slot, the run is closed
      // at once with last = range.
      if (((doc = this.documents[i]) == null) && (first == -1)) {
        first = i;
        if (i == range - 1)
          last = range;
      } else if ((first != -1) && ((doc != null) || ((i == range - 1) && (doc == null)))) { 
        last = i;
      }
      
      if ((first != -1) && (last != -1)) {
        this.pager.setFromHits(first);
        this.pager.setToHits(last + 1);
        String qstr = this.pager.toQueryString();
        try {
          List list = AppStart.getSession().getDocumentStore().fetchRecords(qstr).toVector();
          int n = first;
          for (DocumentRecord record : (List<DocumentRecord>)list) {
            if (record.getDocumentKey() > 0) {
              this.documents[(n++)] = record;
            } else {
              // A separator takes no slot; one returned while n is 7 is stored under 8, the
              // display number of slot 7.
              this.overflowDocuments.put(Integer.valueOf(n + 1), record);
            }
          }
        } catch (UpdateException ex) {
          AppUtils.logException(ex);
        }
        // Both markers are reset so the scan can find the next run of empty slots.
        last = -1;
        first = -1;
      }
    }
    
    // The copy covers only the requested page, so callers never see the rest of the cache.
    DocumentRecord[] documents = new DocumentRecord[range - offset];
    System.arraycopy(this.documents, offset, documents, 0, documents.length);
    
    return documents;
  }
  
  private void fetchPageRange(int offset, int range) {
	    int first = -1;
	    int last = -1;
	    
	    // Preload missing documents
	    for (int i = offset; i < range; i++) {
	      DocumentRecord doc;
	      if (((doc = this.documents[i]) == null) && (first == -1)) {
	        first = i;
	        if (i == range - 1)
	          last = range;
	      } else if ((first != -1) && ((doc != null) || ((i == range - 1) && (doc == null)))) { 
	        last = i;
	      }
	      
	      if ((first != -1) && (last != -1)) {
	        this.pager.setFromHits(first);
	        this.pager.setToHits(last + 1);
	        String qstr = this.pager.toQueryString();
	        try {
	          List list = AppStart.getSession().getDocumentStore().fetchRecords(qstr).toVector();
	          storeDocuments(first,list);
	        } catch (UpdateException ex) {
	          AppUtils.logException(ex);
	        }
	        last = -1;
	        first = -1;
	      }
	    }
	  }
  
  /**
   * Same slot and separator rule as in loadPageRange, with n as the first slot to fill.
   */
  private void storeDocuments(int n, List list) {
	  for (DocumentRecord record : (List<DocumentRecord>)list) {
          if (record.getDocumentKey() > 0) {
            this.documents[(n++)] = record;
          } else {
              this.overflowDocuments.put(Integer.valueOf(n + 1), record);
          }
	  }
  }
  
  public final void openLink(int index)
  {
  }
  
  protected final String buildPageHtml() {
	    String content=html;
	    StringBuilder sb = new StringBuilder();
	    int n = 1;
	    
	    int startIndex,endIndex;
	    // The end is clamped to resultCount: page 2 of 25 with 60 hits gives start 50 and end 60,
	    // not 75.
	    startIndex = this.pageIndex * this.pageSize;
	    endIndex = (this.pageIndex * this.pageSize + this.pageSize > this.resultCount) ? this.resultCount : 
	      	this.pageIndex * this.pageSize + this.pageSize;
	    try {
	        for (DocumentRecord doc : this.loadPageRange(startIndex, endIndex)) {
	          if (doc == null) {
	            doc = emptyDocument;
	          }
	          boolean subscribed = ProductRegistry.isProductEnabled(doc.getDocumentKey(), false, false);
	          int index = this.pageSize * this.pageIndex + n;
	          // index is one-based, which matches the n + 1 keys used when separators are stored.
	          if (this.overflowDocuments.containsKey(Integer.valueOf(index))) {
	            DocumentRecord ofDocument = (DocumentRecord)this.overflowDocuments.get(Integer.valueOf(index));
	            sb.append(ITEM_TEMPLATE_START);
	            // Leading and trailing dashes are stripped from the separator title.
	            sb.append(ofDocument.getTitle().replaceAll("^-*|-*$", ""));
	            sb.append(ITEM_TEMPLATE_END);
	          }
	          
	          String appspec = "";
	          // describeDocument text is added to the link only when AppState.isFlagE() holds.
	          if (AppState.isFlagE()) {
	            appspec = AppUtils.describeDocument(doc, null, null);
	          }
	          String[] nameparts = doc.getLabelParts(false);
	          // Documents the store reports as not accessible get the OFFLINE_LINK style.
	          String linkStyle = !AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(doc.getDocumentKey())) ? "OFFLINE_LINK" : "DOCUMENT_LINK";
	          
	          sb.append("<div class=\"");
	          sb.append(subscribed ? "Item" : "ItemNotSubscribed");
	          sb.append("\">");
	          sb.append(index);
	          sb.append(AppUtils.openingTags(doc));
	          sb.append(". <a class=\"");
	          sb.append(linkStyle);
	          sb.append("\" href=\"http://");
	          sb.append("documents");
	          sb.append("/");
	          sb.append(doc.getDocumentKey());
	          sb.append("\">");
	          sb.append(HitHighlighter.highlight(nameparts[0], "<font style=\"font-weight:bold;\">%s</font>", queryTerms));
	          sb.append(appspec);
	          sb.append(" <font color=\"black\">");
	          sb.append(HitHighlighter.highlight(nameparts[1], "<font style=\"font-weight:bold;\">%s</font>", queryTerms));
	          sb.append("</font></a> ");
	          sb.append(AppUtils.closingTags(doc));
	          sb.append("</div>\r\n");
	          n++;
	        }
	      
	      // Placeholders are replaced only after every row is built, so an exception in the loop
	      // returns the template unchanged.
	      content = content.replace("-*CONTENTS*-", sb.toString());
	      content = content.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
	      content = content.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));
	      content = content.replace("-*QUERY*-", this.filterToggle.isSelected() ? queryText : "");
	      content = content.replace("-*TITLE*-", this.title);
	      content = content.replace("-*ITEMCOUNT*-", String.valueOf(this.resultCount));
	      content = content.replace("-*PAGEFROM*-", String.valueOf(startIndex + 1));
	      content = content.replace("-*PAGETO*-", String.valueOf(endIndex));

	    } catch (Exception ex) {
	      AppUtils.logException(ex);
	    }
	    return content;
	  }
  
  public final void updateUI() {
	  super.updateUI();
	  // Swing can call updateUI during superclass construction, before this field is set, hence
	  // the null check.
	  if (this.filterToggle != null)
		  this.filterToggle.setBorder(null);
  }
}
