/*
 * Internal frame that lists the documents linking back to one document through a single reverse
 * link type. The constructor titles the frame from a shared type-to-title map, adds a task bar
 * button, enters the waiting state and starts a ReverseLinkLoader. That loader appends ReverseLink
 * entries to items and then calls reloadPage. buildPageHtml regroups and sorts items, writes group
 * headers and the current page's rows as HTML, and fills the placeholders of the page template.
 * Rows are read from the session document store's cache, so their documents must be loaded there
 * before a page is built.
 */
package app.search2;

import app.license.AppState;
import app.license.UiResources;
import app.loader.ReverseLink;
import app.loader.ReverseLinkIndex;
import app.loader.LinkGroup;
import app.registry.ProductRegistry;
import app.util.AppUtils;
import app.util.Pair;
import app.view.DocumentLayout;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.Link;
import base.LinkType;
import enter.AppStart;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class ReverseLinkWindow extends ResultFrame
{
    private static final String PAGE_NAME = "DocumentListBase.html";
    /**
     * One map shared by all windows, looked up by link type to get the window title.
     */
    private static final Map   titlesByLink = new ReverseLinkTitles();
    /**
     * Package-private so ReverseLinkLoader can append ReverseLink entries; buildPageHtml replaces
     * it with the regrouped list on each render.
     */
    Vector                items = new Vector();
    private LinkType       linkType;
    private DocumentRecord document;

    private ReverseLinkWindow(String pageName)
    {
        super(pageName, true);
    }

    /**
     * The constructor returns before loading finishes: the window stays waiting until the loader
     * calls reloadPage, or the loader disposes it when no links exist.
     */
    public ReverseLinkWindow(DocumentLayout doc, LinkType linkType,
                             DocumentModel request)
    {
        this(PAGE_NAME);
        // The context record is the key that sorting uses and the value that getDocument returns.
        document = request.getContext();
        this.linkType = linkType;
        title = (String) titlesByLink.get(linkType);
        setTitle(title);
        AppStart.getSession().getDesktop().getTaskBar().addFrameButton(title, this);
        setWaiting(true);
        (new ReverseLinkLoader(this, "build_reverselink_window_contents",
                doc, request, linkType)).start();
    }

    public final DocumentRecord getDocument()
    {
        return document;
    }

    private void reload(DocumentModel request, DocumentLayout doc,
                        LinkType linkType)
    {
        setWaiting(true);
        (new ReverseLinkLoader(this, "build_reverselink_window_contents",
                doc, request, linkType)).start();
    }

    /**
     * Writes the rows of one group that fall on the current page. counter is the global index of
     * the group's first entry; it is a copy, so the caller advances its own index separately.
     */
    private void appendItems(List items, StringBuffer sb, int counter)
    {
        Iterator i = items.iterator();
        ReverseLink link;

        // only the entries of the current page are rendered
        while (i.hasNext())
        {
            link = (ReverseLink) i.next();

            if (counter < pageSize * pageIndex)
            {
                counter++;
                continue;
            }

            if (counter >= pageSize * pageIndex + pageSize)
            {
                break;
            }

            Link l = link.getMeta();
            DocumentRecord rec;

            // A row whose source document is not cached is left out and does not advance counter.
            if ((rec = AppStart.getSession().getDocumentStore().getCachedDocument(l.getSourceId())) != null)
            {
                if (rec.isInactive())
                {
                    l.setActive(false);
                }

                // Subscription state picks the Item or ItemNotSubscribed div class. A link that is
                // inactive, or whose document is inactive, is built with INVALID_LINK in place of
                // its type name.
                boolean isSubscribed = ProductRegistry.isProductEnabled(rec.getDocumentKey(), false, false);
                String url = AppUtils.buildDocumentLink(l.getSourceId(),
                        l.getTargetId(),
                        (l.isActive() ? l.getType().toString() : "INVALID_LINK"));
                url = "<div class=\"" + ((isSubscribed ? "Item" : "ItemNotSubscribed")) + "\">" + AppUtils.openingTags(rec) + url + AppUtils.closingTags(rec);

                // A label other than empty or D is shown in brackets; for example, label 2 appends
                // [2].
                if (!l.getLabel().equals("") && !l.getLabel().equals("D"))
                {
                    url += " [" + l.getLabel() + "]";
                }

                sb.append(url + "</div>" + "\r\n");

                if (link.getLinks() != null)
                {
                    String separator = "";
                    sb.append("<div style=\"margin-left:45px;margin-right:15px;margin-bottom:3px;\">");
                    Iterator j = link.getLinks().iterator();

                    while (j.hasNext())
                    {
                        Pair pair;
                        l = (Link) (pair = (Pair) j.next()).getFirst();

                        DocElement[] elements = (DocElement[]) pair.getSecond();
                        if ((rec = AppStart.getSession().getDocumentStore().getCachedDocument(l.getSourceId())) != null)
                        {
                            if (rec.isInactive())
                            {
                                l.setActive(false);
                            }

                            String text;
                            // An inaccessible document takes precedence and marks the anchors
                            // OFFLINE_LINK.
                            boolean available = AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(rec.getDocumentKey()));
                            if (!available)
                            {
                                text = "OFFLINE_LINK";
                            }
                            else
                            {
                                text = (l.isActive() ? l.getType().toString() : "INVALID_LINK");
                            }

                            sb.append(separator);
                            // The separator starts empty, so an <hr> goes only between consecutive
                            // rendered pairs.
                            separator = "<hr>" + "\r\n";

                            DocElement[] arr = elements;

                            int len = elements.length;

                            for (int i2 = 0; i2 < len; i2++)
                            {
                                DocElement elem;
                                // Structural elements (headings) get no anchor of their own.
                                if (!AppState.isStructuralType((elem = arr[i2]).getType(), true))
                                {
                                    sb.append("<div>" + "\r\n");
                                    sb.append("<a class=\"" + text + "\" " +
                                            "href=\"" + "http://" +
                                            "documents" + "/");
                                    sb.append(l.getSourceId() + "?rowid=" +
                                            l.getTargetId() + "\">");

                                    sb.append(" <font color=\"black\">");
                                    sb.append(elem.getText());
                                    sb.append("</font></a> ");
                                    sb.append("</a>");
                                    sb.append("</div>" + "\r\n");
                                }
                            }
                        }
                    }

                    sb.append("</div>" + "\r\n");
                }

                counter++;
            }
        }
    }

    /**
     * Left empty: opening a row by its index does nothing in this window.
     */
    @Override
    public final void openLink(int row)
    {
    }

    @Override
    protected final String buildPageHtml()
    {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        List l;
        // Grouping and sorting run on every render, so ITEMCOUNT and PAGETO count the regrouped
        // list.
        items = ReverseLinkIndex.groupCommentary(linkType, items);
        ReverseLinkIndex.sortLinks(document.getDocumentKey(), linkType, items);
        // Each pair holds a LinkGroup, or null, as its header and the group's ReverseLink list.
        Iterator j = (l = ReverseLinkIndex.groupLinks(linkType, items)).iterator();

        Pair pair;
        while (j.hasNext())
        {
            if (i >= pageSize * pageIndex + pageSize)
            {
                break;
            }

            // A group's header is written only if its first entry falls on or after the page
            // start, so a group continuing from the previous page gets no header.
            if ((pair = (Pair) j.next()).getFirst() != null)
            {
                if (i >= pageSize * pageIndex)
                {
                    String typeStr = "";

                    // Font.BOLD (1) makes the title bold and Font.ITALIC (2) italic.
                    if ((((LinkGroup) pair.getFirst()).getFontStyle() &
                            1) != 0)
                    {
                        typeStr += "font-weight: bold;";
                    }

                    if ((((LinkGroup) pair.getFirst()).getFontStyle() &
                            2) != 0)
                    {
                        typeStr += "font-style: italic;";
                    }

                    sb.append("<div class=\"ItemWithoutBackground\" style=\"" +
                            typeStr + "\">");
                    // Runs of the box-drawing character U+2500 in the group name are wrapped in a
                    // Dialog-font span.
                    sb.append(((LinkGroup) pair.getFirst()).getName().replaceAll("(\u2500+)", "<span style=\"font-family: Dialog;\">$1</span>"));
                    sb.append("</div>");
                }
            }

            // Example with page size 20, page index 1 and groups of 15 and 10: the first group is
            // skipped whole and i becomes 15. The second group gets no header, its first 5 entries
            // are skipped, and entries 20 to 24 are written.
            appendItems((List) pair.getSecond(), sb, i);
            i += ((List) pair.getSecond()).size();
        }

        // Fills the template placeholders and blanks the query. PAGEFROM and PAGETO are 1-based,
        // and PAGETO is capped by the item count: 25 items on page index 1 of size 20 show 21 to
        // 25.
        return this.html.replace("-*FONTSIZE*-",
                                 String.valueOf(UiResources.getAllFonts()[
                                                14].
                                        getSize())).
                replace("-*TITLESIZE*-",
                        String.valueOf(UiResources.getAllFonts()[
                                       6].
                                       getSize())).
                replace("-*QUERY*-", "").
                replace("-*CONTENTS*-", sb.toString().intern()).
                replace("-*TITLE*-", title).
                replace("-*ITEMCOUNT*-", String.valueOf(items.size())).
                replace("-*PAGEFROM*-", String.valueOf(pageIndex * pageSize + 1)).
                replace("-*PAGETO*-",
                        String.valueOf(
                                pageIndex * pageSize + pageSize > items.size() ?
                                items.size() : pageIndex * pageSize + pageSize));
    }
}
