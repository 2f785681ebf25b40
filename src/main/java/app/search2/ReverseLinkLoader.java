/*
 * Background thread that fills a ReverseLinkWindow with the reverse links of one link type. It
 * builds the link index from the document layout and request, and appends each link of that type
 * to the window's items. It then stores the count in resultCount, loads the linking source
 * documents into the session document store in one call, and redraws the window with
 * reloadPage(false).
 */
package app.search2;

import app.loader.ReverseLink;
import app.loader.ReverseLinkIndex;
import app.search.UpdateException;
import app.util.AppUtils;
import app.view.DocumentLayout;
import app.view.RowLayouter;
import base.DocumentModel;
import base.LinkType;
import enter.AppStart;

import java.awt.Component;
import java.util.Vector;

final class ReverseLinkLoader extends Thread
{
    private DocumentLayout doc;
    private DocumentModel request;
    private LinkType linkType;
    private ReverseLinkWindow owner;
    ReverseLinkLoader(ReverseLinkWindow owner, String name, DocumentLayout doc,
                      DocumentModel request, LinkType linkType)
    {
        super(name);
        this.owner = owner;
        this.doc = doc;
        this.request = request;
        this.linkType = linkType;
    }

    @Override
    public final void run()
    {
        Vector       rows,
                     documents;
        ReverseLinkIndex  aborig  = null;
        ReverseLink link;
        int          i;
        documents = new Vector();
        aborig = RowLayouter.buildLinks(doc, request, linkType, true);
        rows = aborig != null ? aborig.getLinks(linkType) : null;

        // A null index and an empty list for this type are handled alike: an info message is shown
        // and the window is disposed.
        if (rows == null || rows.isEmpty())
        {
            AppUtils.showInfoMessage((Component) null, "A beágyazáshoz szükséges információk nem állnak rendelkezésre!");
            owner.dispose();
        }
        else
        {
            for (i = 0; i < rows.size(); i++)
            {
                link = (ReverseLink) rows.elementAt(i);
                owner.items.addElement(link);
                // Only source ids are collected here, because the page builder later finds each
                // row's document through the store cache.
                documents.add(new Integer(link.getSourceId()));
            }
        }

        owner.resultCount = owner.items.size();

        try
        {
            AppStart.getSession().getDocumentStore().loadDocuments(documents);
        }
        catch (UpdateException ex)
        {
            AppUtils.logException(ex);
            // If loading fails, an error page replaces the content and the window is not reloaded.
            owner.resultView.setHtml("<html><body><H1><font color=red><p align=\"center\">" +
                                    "A szolgáltatás átmenetileg nem elérhető!" +
                                    "</p></font></H1></body></html>");
            return;
        }

        owner.reloadPage(false);
    }

}
