/*
 * Builds a merged view of a document in a background worker. Each page document listed for it is
 * loaded, and the entries whose headings carry a bracketed "-hoz/-hez/-höz" reference are grouped.
 * Clones of each group are then inserted into the main document's pending entries right after
 * every location that reference names. compute runs the steps in order: it drops entries that
 * carry a format (every entry this class inserts is given one), takes a snapshot of the main
 * entries matching the current range, and then processes the pages one by one. The lookups that
 * place groups see only entries in that snapshot. compute reports progress only through published
 * tasks, and done refreshes the view and clears the worker's references.
 */
package app.loader;

import app.database.DocumentIndex;
import app.offline.DocumentInfos;
import app.license.AppState;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.IntStringPair;
import app.util.QueueWorker;
import app.util.Task;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.Link;
import base.LinkType;
import enter.AppStart;
import briteNor.ProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UnifiedViewBuilder extends QueueWorker
{

    /**
     * Main document that groups are merged into; release sets it to null.
     */
    private DocumentLoader loader;

    // Bracketed reference to a section, part, chapter or appendix ending in "-hoz/-hez/-höz"
    private static final String SECTION_REF_REGEX = "(\\[|\\(|\\{).*(§|része|fejezeté|mellékleté)?.*(hoz|hez|höz).*(\\]|\\)|\\})";

    /**
     * Used with find to locate the marker inside a heading. The greedy .* runs the match to the
     * last closing bracket: in "Cím (a 3. §-hoz)" start is 4 and end is the text length.
     */
    private static final Pattern sectionRefPattern = Pattern.compile(SECTION_REF_REGEX);

    /**
     * The same pattern padded with .* on both ends so that matches() tests the whole text. Because
     * this test runs first in addSectionEntries, the later find with sectionRefPattern always has
     * a match.
     */
    private static final Pattern sectionRefLinePattern = Pattern.compile(".*(\\[|\\(|\\{).*(§|része|fejezeté|mellékleté)?.*(hoz|hez|höz).*(\\]|\\)|\\}).*");

    /**
     * ProgressStart and ProgressFinish reach this through its package-visible access; done
     * disposes it.
     */
    ProgressDialog progressDialog = new ProgressDialog("Egységes szerkezet nézet előkészítése ...", false, false);

    /**
     * Current range of the main document, read in compute. It selects the matching main entries
     * and widens the dates of every inserted entry.
     */
    private YearRange range;

    /**
     * Passed to parseIdsOf when the page ids are resolved.
     */
    private boolean listOnly = false;

    /**
     * When this is -1, the page list is that single value instead of ids parsed from the main
     * document key.
     */
    private int requestedPageId;

    /**
     * Page ids processed by compute, in order. It is package-visible so ProgressStart can size the
     * dialog from its length.
     */
    int[] pageIds = null;

    /**
     * Next id for a generated entry. It starts at -100 and is decremented after each header or
     * copy, so inserted entries get -100, -101, -102 and so on within one run.
     */
    private int nextEntryId = -100;

    /**
     * The getIndex values of the main document's pending entries that matched range when the
     * snapshot was taken. Every lookup that places a group checks it through isSelected.
     */
    private Set selectedKeys;

    private UnifiedViewBuilder(DocumentLoader document, int pageId, boolean listOnly)
    {
        this.loader = document;
        this.requestedPageId = pageId;
        this.listOnly = listOnly;
    }

    /**
     * Creates a builder for the given loader with page id 0 and listOnly false, and starts it with
     * execute.
     */
    public static void launch(DocumentLoader document, int pageId, boolean fullReload) {
        UnifiedViewBuilder worker = new UnifiedViewBuilder(document, 0, false);
        worker.execute();
    }

    /**
     * Runs the whole merge. Any exception is logged and the window view is reset, and the method
     * returns null in every case.
     */
    @Override
    protected final Void compute()
    {
        try
        {
            // Kept so that the run can be padded to at least 500 ms at the end.
            long startTime = System.currentTimeMillis();
            DocumentModel model = this.loader.getModel();

            pageIds = requestedPageId == -1 ? new int[] { requestedPageId } : AppStart.getSession().getDocumentStore().parseIdsOf(this.loader.getDocumentKey(), listOnly);

            // With automatic updates off, every listed page must already be accessible. The first
            // page that is not stops the run with an error and toggles the info pane, before any
            // entry is changed.
            if (!AppConfig.isAutoUpdateEnabled()) {
                for (int pageId : pageIds) {
                    if (!AppStart.getSession().getDocumentStore().isAccessible(pageId))
                    {
                        String message = "Egységes nézethez tartozó dokumentum(ok)\nnem állnak rendelkezésre!";

                        AppUtils.showError(null, message);
                        model.getView().getPageController().toggleInfoPane();
                        return null;
                    }
                }
            }

            model.setReady(true);

            // Order matters: pruning first, so the snapshot and the later lookups see only entries
            // without a format. Only after that is the range read and the snapshot taken.
            this.pruneDocumentEntries();
            this.range = this.loader.getModel().getCurrent();
            this.collectMatchedKeys();
            // Sets the dialog total to pages + 2 and takes one step. For example, 3 pages give a
            // total of 5, and the dialog reaches 4 after the last page.
            this.runAsync(new ProgressStart(this));
            ProgressFinish progressFinish = new ProgressFinish(this);

            // Incremented only for pages that yield a range, so it is the position among pages
            // actually merged. It becomes documentOrder and from there the subtype code.
            int n = 0;
            for (int pageId : this.pageIds) {
                // Each page gets its own loader over the cached document, and that loader is
                // disposed at the end of the iteration.
                DocumentLoader sectionLoader  = new DocumentLoader(AppStart.getSession().getDocumentStore().getCachedDocument(pageId));

                // A page is loaded only when it has no pending entries yet. Loading is
                // non-interactive, and afterwards the result is marked unmodified and its info
                // saved.
                if (sectionLoader.getDocument().getPending() == null || sectionLoader.getDocument().getPending().size() == 0) {
                    sectionLoader.setInteractive(false);
                    sectionLoader.load();
                    sectionLoader.setModified(false);
                    DocumentInfos.saveDocumentInfo(pageId, false);
                }

                // The page's range closest to the main document's current range. When none exists
                // the page adds nothing, but it still counts toward progress.
                YearRange availableRange = YearRange.findClosest(this.range, sectionLoader.getDocument().getFilteredEntries(), false);

                if (availableRange != null) {
                    this.addSectionEntries(n ++, sectionLoader, availableRange);
                }

                sectionLoader.dispose();

                // The same task instance is published once per page, whether or not the page added
                // entries.
                this.runAsync(progressFinish);
            }

            // After all pages, the main document is locked and marked unmodified, and its summary
            // is invalidated now that records were added. Then the range that was current is
            // selected again.
            YearRange currentRange = model.getCurrent();
            this.loader.getDocument().setLocked(true);
            this.loader.setModified(false);
            this.loader.getDocument().getSummary().invalidate();
            this.loader.selectRange(currentRange);

            // Pads the run to at least 500 ms: after 120 ms it sleeps 380 ms, and after 600 ms it
            // does not sleep.
            long remainingSleep = 500 - (System.currentTimeMillis() - startTime);

            if (remainingSleep > 0)
            {
                AppUtils.sleepQuietly(remainingSleep);
            }
        }
        catch (Exception e)
        {
            // A failure from any page ends the whole run here, and the remaining pages are not
            // processed.
            AppUtils.logException(e);
            this.loader.getModel().getView().reset();
        }

        return null;
    }

    private void rebuild() {

        long startTime = System.currentTimeMillis();
        DocumentModel model = this.loader.getModel();

        pageIds = requestedPageId == -1 ? new int[] { requestedPageId } : AppStart.getSession().getDocumentStore().parseIdsOf(this.loader.getDocumentKey(), listOnly);

        if (!AppConfig.isAutoUpdateEnabled()) {
            for (int pageId : pageIds) {
                if (!AppStart.getSession().getDocumentStore().isAccessible(pageId))
                {
                    String message = "Egységes nézethez tartozó dokumentum(ok)\nnem állnak rendelkezésre!";

                    AppUtils.showError(null, message);
                    model.getView().getPageController().toggleInfoPane();
                    return ;
                }
            }
        }

        model.setReady(true);

        pruneDocumentEntries();

        range = loader.getModel().getCurrent();

        collectMatchedKeys();

        runAsync(new ProgressStart(this));

        ProgressFinish progressFinish = new ProgressFinish(this);

        int n = 0;
        for (int pageId : pageIds) {
            DocumentLoader sectionLoader = new DocumentLoader(AppStart.getSession().getDocumentStore().getCachedDocument(pageId));

            if (sectionLoader.getDocument().getPending() == null ||
                sectionLoader.getDocument().getPending().size() == 0) {
                sectionLoader.setInteractive(false);
                sectionLoader.load();
                sectionLoader.setModified(false);
                DocumentInfos.saveDocumentInfo(pageId, false);
            }

            YearRange availableRange = YearRange.findClosest(range, sectionLoader.getDocument().getFilteredEntries(), false);
            if (availableRange != null) {
                addSectionEntries(n ++, sectionLoader, availableRange);
            }
            sectionLoader.dispose();

            runAsync(progressFinish);
        }

        YearRange currentRange = model.getCurrent();
        loader.getDocument().setLocked(true);
        loader.setModified(false);
        loader.getDocument().getSummary().invalidate();
        loader.selectRange(currentRange);

        long remainingSleep = 500 - (System.currentTimeMillis() - startTime);

        if (remainingSleep > 0)
        {
            AppUtils.sleepQuietly(remainingSleep);
        }
    }

    /**
     * Refreshing, opening the library item and repainting happen only while the model exists. The
     * dialog is disposed and the references released in every case.
     */
    @Override
    protected final void done()
    {
        DocumentModel document = this.loader.getModel();
        // null when an error in compute reset the window, which disposes its loader
        if (document != null)
        {
            document.getView().refreshView(false, true);
            AppStart.getSession().getLibraryTree().openItemAsync(document.getContext(), this.loader);
            document.getView().getPageController().repaintRowsNow();
        }
        this.progressDialog.dispose();
        this.release();
    }

    private static void waitRemaining(long lastTime)
    {
        long remaining = 500 - (System.currentTimeMillis() - lastTime);
        if (remaining > 0)
        {
            AppUtils.sleepQuietly(remaining);
        }
    }

    private void initializeEntries() {
        pruneDocumentEntries();

        this.range = this.loader.getModel().getCurrent();
        this.collectMatchedKeys();

        runAsync(new ProgressStart(this));
        ProgressFinish progressFinish = new ProgressFinish(this);

        int n = 0;
        for (int pageId : pageIds) {
            DocumentLoader sectionLoader = new DocumentLoader(AppStart.getSession().getDocumentStore().getCachedDocument(pageId));

            if (sectionLoader.getDocument().getPending() == null ||
                sectionLoader.getDocument().getPending().size() == 0) {
                sectionLoader.setInteractive(false);
                sectionLoader.load();
                sectionLoader.setModified(false);
                DocumentInfos.saveDocumentInfo(pageId, false);
            }

            YearRange availableRange = YearRange.findClosest(range, sectionLoader.getDocument().getFilteredEntries(), false);
            if (availableRange != null) {
                addSectionEntries(n ++, sectionLoader, availableRange);
            }
            sectionLoader.dispose();

            runAsync(progressFinish);
        }
    }

    /**
     * compute never calls the dialog directly; each progress task is handed to publish.
     */
    private void runAsync(Task task)
    {
        this.publish(task);
    }

    /**
     * Prunes both the pending entries and the summary records of the main document.
     */
    private void pruneDocumentEntries()
    {
        pruneEmptyEntries(this.loader.getDocument().getPending());
        pruneEmptyEntries(this.loader.getDocument().getSummary().getAllRecords());
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the walk. Entries that carry a
     * format lose their spans and are removed, and an empty list is left unchanged.
     */
    private static void pruneEmptyEntries(List list)
    {
        Iterator it = list.iterator();
        while (it.hasNext())
        {
            DocElement entry = (DocElement)it.next();
            if (entry.hasFormat())
            {
                entry.setSpans(null);
                it.remove();
            }
        }
    }

    /**
     * Taken once per run, before any insertion. The wrapping setting of the window (false when
     * there is no window) is passed to the range test.
     */
    private void collectMatchedKeys()
    {
        Vector entries = this.loader.getDocument().getPending();
        this.selectedKeys = new HashSet(entries.size());
        DocumentFrame frame = this.loader.getModel().getView();
        boolean wrapping = frame != null && frame.isWrapping();

        for (DocElement entry : (Vector<DocElement>) entries)
        {
            if (AppState.matchesRange(entry, this.range, wrapping))
            {
                this.selectedKeys.add(entry.getIndex());
            }
        }
    }

    /**
     * Membership is by getIndex, so an entry counts as selected when its index was recorded by
     * collectMatchedKeys.
     */
    private boolean isSelected(DocElement entry)
    {
        return this.selectedKeys.contains(entry.getIndex());
    }

    /**
     * For each reference string, finds where the group belongs and inserts a generated header
     * followed by a clone of every content entry, so a group named by three references is inserted
     * three times. The parameter range is the page's own range, while this.range, the main
     * document's range, widens the dates.
     */
    private void insertSectionEntries(int documentOrder, DocumentRecord document, List contentEntries,
            ArrayList referenceStrings, YearRange range)
    {
        DocumentIndex index = AppStart.getSession().getDocumentStore();
        Vector mainEntries = this.loader.getDocument().getPending();

        for (int i = 0; i < referenceStrings.size(); ++i)
        {
            // splitRefs stores items as code|full text, and only the part before the first '|' is
            // used. The first letter picks the lookup: "F3" seeks a heading "3. fejezet", "R2"
            // seeks "2 rész", "M1" seeks an appendix, and anything else seeks a section.
            String reference = ((String)referenceStrings.get(i)).split("\\|")[0];
            int insertIdx;
            switch (reference.charAt(0))
            {
                case 'F':
                    insertIdx = this.findEntryByName(mainEntries, reference.substring(1) + ". fejezet");
                    break;

                case 'R':
                    insertIdx = this.findEntryByName(mainEntries, reference.substring(1) + " rész");
                    break;

                case 'M':
                    insertIdx = this.findAppendixIndex(mainEntries, reference);
                    break;

                default:
                    insertIdx = this.findSectionIndex(mainEntries, reference);
            }

            // Moves a found position past entries that carry a format, so a group lands after
            // groups already inserted at the same place rather than before them.
            if (insertIdx >= 0)
            {
                int listSize = mainEntries.size();
                while (insertIdx < listSize)
                {
                    DocElement entry = (DocElement)mainEntries.get(insertIdx);
                    if (!entry.hasFormat())
                    {
                        break;
                    }

                    ++insertIdx;
                }
            }

            // Nothing is inserted for an unresolved reference or an empty group, though the skip
            // above has already run.
            if (insertIdx == -1 || contentEntries.isEmpty())
            {
                continue;
            }

            // Tags every entry from this page with a subtype derived from its order: page 0 gives
            // 255, stored in a byte as -1, and page 1 gives 254, stored as -2.
            byte typeCode = (byte)(255 - documentOrder);
            DocElement firstEntry = (DocElement)contentEntries.get(0);
            // The header shows the page document's title, or the second value of its choice entry
            // when there is one, followed by the page range in brackets.
            DocElement header = new DocElement();
            header.setType((byte)69);

            String documentTitle = document.getTitle();
            IntStringPair choiceEntry = index.getChoiceFor(document.getDocumentKey());
            if (choiceEntry != null && choiceEntry.getSecond() != null)
            {
                documentTitle = (String)choiceEntry.getSecond();
            }

            header.setText(documentTitle + " [" + range + "]");

            // Link over the title part of the header text. It points at the page document and its
            // first content entry and is ranked by that entry's start date.
            Link headerLink = new Link((short)documentTitle.length(), LinkType.EGYSEGES_SZERK_DOC_LINK, 1, document.getDocumentKey(), firstEntry.getIndex());
            headerLink.setRank(firstEntry.getStartDate());
            header.setSpans(headerLink);
            header.setSubtype(typeCode);
            header.setSszCode(this.nextEntryId--);
            header.setActive(true);
            header.setSortKey(Short.valueOf((short)document.getDocumentKey()));
            header.setFormat(range);
            // Dates are widened to cover the main document's current range: an entry from 120 to
            // 130 with a range of 110 to 125 becomes 110 to 130.
            header.setStartDate((short)Math.min(header.getStartDate(), this.range.getFrom()));
            header.setEndDate((short)Math.max(header.getEndDate(), this.range.getTo()));
            header.setLevel((short)0);
            // Post-incrementing insertIdx keeps the header and then each copy in their original
            // order.
            mainEntries.insertElementAt(header, insertIdx++);

            for (int c = 0; c < contentEntries.size(); ++c)
            {
                DocElement sourceEntry = (DocElement)contentEntries.get(c);
                int savedIndex = sourceEntry.getIndex();
                // Clones are inserted, so the page's own entries stay unchanged. The index is read
                // from the source before cloning for the summary lookup.
                DocElement copy = (DocElement)sourceEntry.clone();
                copy.setSubtype(typeCode);
                copy.setSszCode((short)this.nextEntryId--);
                copy.setActive(true);
                copy.setSortKey(Short.valueOf((short)document.getDocumentKey()));
                copy.setFormat(range);
                copy.setStartDate((short)Math.min(copy.getStartDate(), this.range.getFrom()));
                copy.setEndDate((short)Math.max(copy.getEndDate(), this.range.getTo()));

                if (copy.getType() == 21)
                {
                    copy.setType((byte)20);
                }

                mainEntries.insertElementAt(copy, insertIdx++);

                // Summary records the page keeps for the source entry are copied into the main
                // summary, tagged with the copy's index and the page range.
                if (document.getSummary() != null)
                {
                    RecordIndex summaryIndex = document.getSummary();
                    this.loader.getModel();
                    List summaryRecords = summaryIndex.getRecordsFor(savedIndex);
                    Iterator iter = summaryRecords.iterator();
                    while (iter.hasNext())
                    {
                        DocElement summaryEntry = (DocElement)iter.next();
                        DocElement summaryCopy = summaryEntry.copy();
                        summaryCopy.setSszCode(copy.getIndex());
                        summaryCopy.setFormat(range);
                        this.loader.getDocument().getSummary().addRecord(summaryCopy);
                    }
                }
            }
        }
    }

    private static String formatRefLabel(String[] refParts)
    {
        switch (refParts[0].charAt(0))
        {
            case 'F':
                return refParts[0].substring(1) + "";

            case 'R':
                return refParts[0].substring(1) + "";

            case 'M':
        }

        String[] subParts = refParts[1].split("#");
        if (subParts.length == 1)
        {
            String[] s = subParts[0].split("-");
            if (s.length == 1)
            {
                return s[0] + "";
            }
            return s[0] + "-" + s[1] + "";

        }

        String baseLabel = subParts[0];
        String[] s = subParts[1].split("-");
        return baseLabel + "" + (s.length == 1 ? "(" + s[0] + ") pontjához" : "(" + s[0] + ")-(" + s[1] + "");
    }

    private int findInsertIndex(Vector entries, String reference)
    {
        int insertIdx;
        switch (reference.charAt(0))
        {
            case 'F':
                insertIdx = this.findEntryByName(entries, reference.substring(1) + ". fejezet");
                break;

            case 'R':
                insertIdx = this.findEntryByName(entries, reference.substring(1) + " rész");
                break;

            case 'M':
                insertIdx = this.findAppendixIndex(entries, reference);
                break;

            default:
                insertIdx = this.findSectionIndex(entries, reference);
        }

        if (insertIdx >= 0)
        {
            int listSize = entries.size();
            while (insertIdx < listSize)
            {
                DocElement entry = (DocElement)entries.get(insertIdx);
                if (!entry.hasFormat())
                {
                    break;
                }

                ++insertIdx;
            }
        }

        return insertIdx;
    }

    private int findPartIndex(Vector entries, String reference)
    {
        return this.findEntryByName(entries, reference.substring(1) + " rész");
    }

    private int findChapterIndex(Vector entries, String reference)
    {
        return this.findEntryByName(entries, reference.substring(1) + ". fejezet");
    }

    /**
     * Returns the position just after the first selected structural entry whose text, lowercased
     * in the Hungarian locale, equals targetText ignoring case; otherwise -1.
     */
    private int findEntryByName(Vector entries, String targetText)
    {
        int listSize = entries.size();

        for (int i = 0; i < listSize; ++i)
        {
            DocElement entry = (DocElement)entries.get(i);
            if (this.isSelected(entry) && AppState.isStructuralType(entry.getType(), false) && entry.getText().toLowerCase(AppConfig.hungarianLocale).equalsIgnoreCase(targetText))
            {
                return i + 1;
            }
        }

        return -1;
    }

    /**
     * The number follows the leading letter, so "M2" matches selected entries whose lowercased
     * text starts with "2 melléklet" or "2 számú melléklet". It returns the position after the
     * first such entry, or -1.
     */
    private int findAppendixIndex(Vector entries, String reference)
    {
        String appendixNr = reference.substring(1);
        String prefix1 = appendixNr + " melléklet";
        String prefix2 = appendixNr + " számú melléklet";
        int listSize = entries.size();

        for (int i = 0; i < listSize; ++i)
        {
            DocElement entry = (DocElement)entries.get(i);
            if (this.isSelected(entry) && AppState.isOneOfTypes(entry, new byte[0]))
            {
                String entryText = entry.getText().toLowerCase(AppConfig.hungarianLocale);
                if (entryText.startsWith(prefix1) || entryText.startsWith(prefix2))
                {
                    return i + 1;
                }
            }
        }

        return -1;
    }

    /**
     * A reference like "12#3" means section 12, subsection "(3)". The method finds the section
     * entry, then the subsection inside it if one is given. It returns the index of the next
     * selected heading after that, or the list size when none follows, so the group goes at the
     * end of that section or subsection; it returns -1 when nothing is found.
     */
    private int findSectionIndex(Vector entries, String reference)
    {
        int listSize = entries.size();
        String[] subRef = reference.split("#");
        String sectionName = subRef[0];
        String subSection = subRef.length > 1 ? "(" + subRef[1] + ")" : null;
        int idx = 0;

        // When this loop breaks, idx points just past the matching section entry.
        while (idx < listSize)
        {
            DocElement entry = (DocElement)entries.get(idx);
            ++idx;
            if (!entry.isRepealed() && this.isSelected(entry) && AppState.isOneOfTypes(entry, new byte[0]) && matchesPageRange(entry.getText(), sectionName))
            {
                break;
            }
        }

        // Reaching the end of the list counts as not found.
        if (idx == listSize)
        {
            return -1;
        }

        if (subSection == null)
        {
            while (idx < listSize)
            {
                DocElement entry = (DocElement)entries.get(idx);
                if (!entry.isRepealed() && this.isSelected(entry) && (AppState.isOneOfTypes(entry, new byte[0]) || AppState.isStructuralType(entry.getType(), true)))
                {
                    break;
                }

                ++idx;
            }

            return idx;
        }

        // Skips repealed entries and type 39. Meeting another selected section or heading before a
        // type 22 entry whose text is "(3)" means the subsection is absent.
        while (idx < listSize)
        {
            DocElement entry = (DocElement)entries.get(idx);
            ++idx;
            if (!entry.isRepealed() && entry.getType() != 39)
            {
                if (this.isSelected(entry))
                {
                    if (entry.getType() == 22 && entry.getText().equals(subSection))
                    {
                        break;
                    }

                    if (AppState.isOneOfTypes(entry, new byte[0]) || AppState.isStructuralType(entry.getType(), true))
                    {
                        return -1;
                    }
                }
            }
        }

        if (idx == listSize)
        {
            return -1;
        }

        // The same boundary search as in the case without a subsection, starting after the
        // subsection entry.
        while (idx < listSize)
        {
            DocElement entry = (DocElement)entries.get(idx);
            if (!entry.isRepealed() && this.isSelected(entry) && (AppState.isOneOfTypes(entry, new byte[0]) || AppState.isStructuralType(entry.getType(), true)))
            {
                break;
            }

            ++idx;
        }

        return idx;
    }

    /**
     * Compares the text before the first '.' (char 46) with the target. A span with '-' (char 45)
     * such as "5-7. §" matches any number from 5 to 7, so "6" matches, and non-numeric span parts
     * give false. Otherwise the part must equal the target ignoring case, as "12" does in "12. §".
     */
    private static boolean matchesPageRange(String text, String targetPage)
    {
        int dotIdx = text.indexOf(46);
        String pageRange = text.substring(0, dotIdx);
        int dashIdx = pageRange.indexOf(45);

        if (dashIdx >= 0)
        {
            try
            {
                int pageNum = Integer.parseInt(targetPage);
                int startPage = Integer.parseInt(pageRange.substring(0, dashIdx));
                int endPage = Integer.parseInt(pageRange.substring(dashIdx + 1));
                return startPage <= pageNum && pageNum <= endPage;
            }
            catch (NumberFormatException nfe)
            {
                return false;
            }
        }

        return pageRange.equalsIgnoreCase(targetPage);
    }

    /**
     * Collects groups from one page and then inserts them. The page's pending entries are filtered
     * to its range. Each structural, type 34 or type 35 entry whose whole text holds a bracketed
     * reference becomes the anchor of a group. All groups are collected before any insertion.
     */
    private void addSectionEntries(int documentOrder, DocumentLoader sectionLoader, YearRange range)
    {
        DocumentRecord document = sectionLoader.getDocument();
        Vector selectedEntries = document.getPending();
        selectedEntries = this.filterByRange(selectedEntries, range);
        List markedEntries = new ArrayList();
        int listSize = selectedEntries.size();
        int i = 0;

        while (i < listSize)
        {
            DocElement entry = (DocElement)selectedEntries.get(i);

            if (AppState.isStructuralType(entry.getType(), false) || entry.getType() == 35 || entry.getType() == 34)
            {
                Matcher matcher = sectionRefLinePattern.matcher(entry.getText());
                if (matcher.matches())
                {
                    List sectionGroup = new ArrayList();
                    entry = (DocElement)selectedEntries.get(i);
                    String entryText;
                    Matcher refMatcher;
                    int start;
                    int end;
                    int textLength;

                    entryText = entry.getText();
                    refMatcher = sectionRefPattern.matcher(entryText);
                    refMatcher.find();
                    start = refMatcher.start();
                    end = refMatcher.end();
                    textLength = entryText.length();

                    String cleanText;
                    // cleanText is the heading with the marker removed: null when the marker is
                    // the whole text, otherwise the text before the marker, after it, or both
                    // joined.
                    if (start == 0 && end == textLength)
                    {
                        cleanText = null;
                    }
                    else if (start != 0 && end != textLength)
                    {
                        cleanText = entryText.substring(0, start) + entryText.substring(end);
                    }
                    else if (start != 0)
                    {
                        cleanText = entryText.substring(0, start);
                    }
                    else
                    {
                        cleanText = entryText.substring(end);
                    }

                    // The anchor itself is not added. A copy without links and with the cleaned
                    // text stands in for it, but only when some text remains.
                    if (AppUtils.isNotEmpty(cleanText))
                    {
                        DocElement headerCopy = entry.copy();
                        headerCopy.setSpans(null);
                        headerCopy.setText(cleanText);
                        sectionGroup.add(headerCopy);
                    }

                    // Walks back over the run of headings and section entries just before the
                    // anchor, prepending each so their order is kept.
                    int idx = i - 1;
                    while (idx >= 0)
                    {
                        DocElement prev = (DocElement)selectedEntries.get(idx);
                        if (!AppState.isStructuralType(prev.getType(), false) && !AppState.isOneOfTypes(prev, new byte[0]))
                        {
                            break;
                        }

                        sectionGroup.add(0, prev);
                        --idx;
                    }

                    // Takes the headings directly after the anchor, then the first non-heading
                    // entry, then further entries until a heading or section entry appears. For
                    // anchor, heading, paragraph, paragraph, section, it takes the heading and
                    // both paragraphs.
                    int j = i + 1;
                    boolean atStartOfRun = true;
                    while (j < listSize)
                    {
                        DocElement next = (DocElement)selectedEntries.get(j);
                        if (next == null)
                        {
                            break;
                        }

                        if (!atStartOfRun)
                        {
                            if (!AppState.isStructuralType(next.getType(), false) && !AppState.isOneOfTypes(next, new byte[0]))
                            {
                                sectionGroup.add(next);
                            }
                            else
                            {
                                break;
                            }
                        }
                        else
                        {
                            boolean isStartType = AppState.isStructuralType(next.getType(), false);
                            atStartOfRun = atStartOfRun && isStartType;
                            sectionGroup.add(next);
                        }

                        ++j;
                    }

                    markedEntries.add(new SectionGroup(sectionGroup, entry));

                    // Scanning resumes at j, the entry that ended the group, so that entry can
                    // anchor the next group.
                    i = j - 1;
                }
            }

            ++i;
        }

        // Reads references from the anchor's links that point to the main document. The group
        // lists are cleared after insertion, since only clones were inserted.
        Iterator groupIt = markedEntries.iterator();
        while (groupIt.hasNext())
        {
            SectionGroup group = (SectionGroup)groupIt.next();
            ArrayList referenceStrings = this.extractRefs(group.anchor, this.loader.getDocumentKey());
            this.insertSectionEntries(documentOrder, document, group.entries, referenceStrings, range);
            referenceStrings.clear();
            group.entries.clear();
        }

        markedEntries.clear();
    }

    private static String stripSectionMarker(String entryText)
    {
        Matcher matcher = sectionRefPattern.matcher(entryText);
        matcher.find();
        int start = matcher.start();
        int end = matcher.end();
        int textLength = entryText.length();

        if (start == 0 && end == textLength)
        {
            return null;
        }
        else if (start != 0 && end != textLength)
        {
            return entryText.substring(0, start) + entryText.substring(end);
        }
        else if (start != 0)
        {
            return entryText.substring(0, start);
        }
        else
        {
            return entryText.substring(end);
        }
    }

    /**
     * Returns a new vector of the entries that match range, in their original order, leaving the
     * input unchanged. The window's wrapping setting is applied as in collectMatchedKeys.
     */
    private Vector filterByRange(Vector entries, YearRange range)
    {
        Vector filtered = new Vector(entries.size());
        DocumentFrame frame = this.loader.getModel().getView();
        boolean wrapping = frame != null && frame.isWrapping();
        Iterator iter = entries.iterator();

        while (iter.hasNext())
        {
            DocElement entry = (DocElement)iter.next();
            if (AppState.matchesRange(entry, range, wrapping))
            {
                filtered.add(entry);
            }
        }

        return filtered;
    }

    /**
     * Walks the link chain from the entry's spans through getParent and gathers codes from every
     * link whose source id is docId. The fragment comes from the lowercased text, which is why the
     * lookups compare lowercased headings.
     */
    private ArrayList extractRefs(DocElement refEntry, int docId)
    {
        ArrayList referenceCodes = new ArrayList();
        String entryText = refEntry.getText().toLowerCase(AppConfig.hungarianLocale);
        Link link = refEntry.getSpans();

        while (link != null)
        {
            if (link.getSourceId() == docId)
            {
                // Link starts are one-based, hence the -1 before taking the substring of the
                // link's length.
                int startPos = link.getStart() - 1;
                String refFragment = entryText.substring(startPos, startPos + link.getLength());

                if (refFragment.indexOf("") != -1)
                {
                    refFragment = lastWordBefore(refFragment, refFragment.indexOf(""));
                    referenceCodes.add("" + refFragment);
                }
                else if (refFragment.indexOf("") != -1)
                {
                    refFragment = lastWordBefore(refFragment, refFragment.indexOf(""));
                    referenceCodes.add("" + refFragment);
                }
                else if (refFragment.indexOf(" mellékletéhez") != -1)
                {
                    // For an appendix reference, the code is the word just before "
                    // mellékletéhez", as found by lastWordBefore.
                    String code = lastWordBefore(refFragment, refFragment.indexOf(" mellékletéhez"));
                    if ("".equals(code))
                    {
                        code = lastWordBefore(refFragment, refFragment.indexOf(""));
                    }
                    referenceCodes.add("" + code);
                }
                else
                {
                    // Other fragments can cite several sections; splitRefs adds one item per
                    // citation.
                    splitRefs(referenceCodes, refFragment);
                }
            }
            // Ends when a link has no parent; links from other sources are skipped but still
            // walked through.
            link = link.getParent();
        }

        return referenceCodes;
    }

    private void addRefs(ArrayList refList, String refText)
    {
        int pos = refText.indexOf("");
        if (pos != -1)
        {
            refText = lastWordBefore(refText, refText.indexOf(""));
            refList.add("" + refText);
            return;
        }

        if ((pos = refText.indexOf("")) != -1)
        {
            refText = lastWordBefore(refText, refText.indexOf(""));
            refList.add("" + refText);
            return;
        }

        if ((pos = refText.indexOf(" mellékletéhez")) != -1)
        {
            String code = lastWordBefore(refText, pos);
            if ("".equals(code))
            {
                code = lastWordBefore(refText, refText.indexOf(""));
            }
            refList.add("" + code);
            return;
        }

        splitRefs(refList, refText);
    }

    /**
     * Adds one "code|full text" string per citation the parser returns, stopping at the first
     * null.
     */
    private static void splitRefs(ArrayList refList, String refText)
    {
        CitationParser parser = new CitationParser(refText);
        String code;
        while ((code = parser.nextCitation()) != null)
        {
            refList.add(code + "|" + parser.getFullText());
        }
    }

    /**
     * Clears the key set and drops the loader and dialog references after done, so the finished
     * worker holds none of them.
     */
    private void release()
    {
        if (this.selectedKeys != null)
        {
            this.selectedKeys.clear();
        }
        this.selectedKeys = null;
        this.loader = null;
        this.progressDialog = null;
    }

    /**
     * Returns the word ending at position, meaning the text after the last space before it: "az 5
     * mellékletéhez" with position 4 gives "5". With no space before it, the word starts at index
     * 0.
     */
    private static String lastWordBefore(String text, int position)
    {
        int spacePos = text.lastIndexOf(' ', position - 1);
        return text.substring(spacePos + 1, position);
    }

    /**
     * Background entry point; all the work happens in compute.
     */
    @Override
    protected final Object doInBackground()
    {
        return this.compute();
    }

}
