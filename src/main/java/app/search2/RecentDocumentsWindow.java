/*
 * Internal frame listing the documents opened most often on this computer, built from the
 * session's history cache. Each entry string splits into a name, a document id and an open count;
 * every row gets a remove link and a link to the document. The result count is recomputed from the
 * cache on every page build, and the close listener removes the frame from the task bar and the
 * open-window list.
 */
package app.search2;

import enter.AppStart;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JLabel;

import app.license.UiResources;
import jComponents.HyperlinkPane;

public final class RecentDocumentsWindow extends ResultFrame {
  private static final String TEMPLATE_FILE = "DocumentListBase.html";

  public RecentDocumentsWindow() {
	  this(TEMPLATE_FILE);
	      
	  Long time;
	  // Without an oldest history time the title gets no date suffix; otherwise the time is
	  // formatted as yyyy.MM.dd.
	  String timestamp = (time = AppStart.getSession().getSession().getHistoryCache().oldestTime()) == null ? "" : 
	    	" (" + new SimpleDateFormat("yyyy.MM.dd.").format(time) + " óta)";
	    
	    this.title =("Ezen a számítógépen legtöbbször megnyitott dokumentumok" + timestamp);
	    setTitle(this.title);
	    
	    // initFrame runs after the title is set, because the first page build puts this.title into
	    // the template.
	    initFrame();
	    
	    MainWindow mainWindow = AppStart.getSession().getDesktop();
	    addInternalFrameListener(new RecentWindowCloseListener(this, mainWindow));
	      
	    mainWindow.getTaskBar().addFrameButton(getTitle(), this);
  }
  
  /**
   * The handler serves as both the result view and its link listener, and it gets the frame's
   * scroll pane.
   */
  protected final HyperlinkPane createResultView() {
    RemoveFormHandler listener;
    (listener = new RemoveFormHandler(this, this)).setScrollPane(this.scrollPane);
    
    return listener;
  }

  private RecentDocumentsWindow(String template) {
    super(template, true);
  } 


  private void initFrame() {
	  // The position is kept and the frame is sized to 705 by 350.
	  setBounds(getBounds().x, getBounds().y, 705, 350);
	    reloadPage(false);
	      
	    for (int i = 0; i < this.toolBar.getComponentCount(); i++) {
	      JLabel label;
	      // The toolbar label containing "Megjelenített" has its text set to a fixed wording for
	      // this list.
	      if ((this.toolBar.getComponent(i) instanceof JLabel)) {
	    	  if ((label = (JLabel)this.toolBar.getComponent(i)).getText().contains("Megjelenített"))
	        	  label.setText("Megjelenített dokumentumok: ");
	      }
	    }
  }
  
  private void reloadAndRevalidate() {
    super.reloadPage(false);
    revalidate();
  }
  
   protected final String buildPageHtml() {
	    StringBuilder sb = new StringBuilder();
	    List items = AppStart.getSession().getSession().getHistoryCache().describeEntries();
	    URL url = getClass().getClassLoader().getResource(UiResources.getTemplatesRoot() + "/images/remove.png");
	    String html= this.html;
	    this.resultCount = items.size();
	    
	    // Example: 60 entries at 25 per page on page 2 show entries 50 to 59, and PAGETO is 60.
	    for (int i = this.pageIndex * this.pageSize; (i < this.resultCount) && (i < this.pageIndex * this.pageSize + this.pageSize); i++) {
		  String title;
	      String[] parts;
	      String name;
	      int documentId = Integer.valueOf((parts = ((String)items.get(i)).split("\u0080"))[1]).intValue();
	      
	      // When the store knows a label for the id, the row reads "label - name".
	      if ((title = AppStart.getSession().getDocumentStore().getLabel(documentId)) != null)
	        name = title + " - " + (name = parts[0]);
	      else
	        name = parts[0];
	      String count = parts[2];
	      
	      String itemHtml = "<div class=\"Item\">";
	      
	      String style = AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(documentId)) ? "DOCUMENT_LINK" : "OFFLINE_LINK";
	      
	      itemHtml = itemHtml + "<table style=\"width:100%\"><tr>";
	      itemHtml = itemHtml + "<td style =\"align:right;text-align:right;width:1%;\"><a class=\"Item\" href=\"http://removeform/" + documentId + "\"><img src=\"" + url + "\" border=\"0\"/></a></td>";
	      itemHtml = itemHtml + "<td style =\"align:left;text-align:left;width:99%;\"><a class=\"" + style + "\" href=\"http://" + "documents" + "/" + documentId + "\">" + name + "</a></td>";
	      itemHtml = itemHtml + "</tr></table>";
	      itemHtml = itemHtml + "<div style =\"display:inline-block;text-align:right;width:250px;\">Megnyitások száma: " + count + "</div>";
	      
	      sb.append(itemHtml + "</div>\r\n");
	    }
	    html = html.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
	    html = html.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));
	    html = html.replace("-*CONTENTS*-", sb.toString().intern());
	    // The loop's local title is out of scope here, so this is the frame's title field.
	    html = html.replace("-*TITLE*-", title);
	    
	    html = html.replace("-*ITEMCOUNT*-", String.valueOf(this.resultCount));
	    html = html.replace("-*PAGEFROM*-", String.valueOf(this.pageIndex * this.pageSize + 1));
	    html = html.replace("-*PAGETO*-", String.valueOf((this.pageIndex * this.pageSize + this.pageSize > this.resultCount) ? this.resultCount : this.pageIndex * this.pageSize + this.pageSize));
	    html = html.replace("-*QUERY*-", "");
	    
	    return html;
	  }
  
  public final void openLink(int index)
  {
  }
}
