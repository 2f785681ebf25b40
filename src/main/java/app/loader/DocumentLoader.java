/*
 * Loads one document's rows and gets them ready for display, runs the loader tasks that fill in
 * text, images, tables and reverse links, and moves the view around the laid-out lines.
 * Constructing the loader binds it to a model and calls start on four loaders. run, load or
 * openNode then read the content (loadEntries), pass every row through processElement
 * (processEntries) and build the date ranges (reloadAll). refreshLoaders then registers tasks in
 * activeTasks and asks them to start, and onTaskFinished removes each finished task and reports to
 * the frame once the set is empty. The remaining methods manage user notes, the per-link-type
 * selection maps kept in the frame's DocumentState, scrolling between matching lines, and
 * disposal.
 */
package app.loader;

import base.JogAdatIdClassifier;
import base.ComponentState;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.DocumentState;
import base.Link;
import base.LinkSpan;
import base.LinkType;

import enter.AppStart;

import app.search2.NotesDialog;

import jComponents.DocumentViewPanel;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

import app.DateCodes;
import app.config.UserNote;
import app.config.ViewSettings;
import app.database.DocumentIndex;
import app.database.DocumentContent;
import app.reference.CommParaIndex;
import app.database.ServerDataSource;
import app.offline.DocumentInfos;
import app.license.AppState;
import app.search3.Direction;
import app.search3.HitHighlighter;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.IntStringPair;
import app.util.Pair;
import app.util.AppConfig;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.RowLayouter;

/**
 * A lapozóalapul használt szöveg- és képbetöltő.
 *
 */
public final class DocumentLoader extends Thread {
    /**
     * Replaces the text of external links that have an empty label in the rows of the two document
     * keys checked in onTaskFinished; its length becomes the new link length.
     */
    private static final String CONTINUE_LABEL = "Tovább";
    /**
     * Appended to the first row when the content has a change monitor. The link over it starts at
     * the row length after appending, minus the suffix length, plus two, and its length is the
     * suffix length minus one. So for a 10-character row it starts at 1-based position 12, which
     * skips the leading space of the suffix.
     */
    private static final String CHANGES_SUFFIX = " \u00a0Változások\u00a0közlönyönként\u00a0";
    /**
     * Appended by addAiSummaryLink. The link start is taken from the row length before appending,
     * plus two, so for the 12-character "Pertörténet:" row it starts at 14, which skips the
     * label's leading space, and its length is the label length minus one.
     */
    private static final String AI_SUMMARY_LABEL = " \u00a0AI-összefoglaló kérése\u00a0a\u00a0pertörténetről\u00a0";

    DocumentRecord document = null;
    DocumentModel model = null;
    /**
     * Index in the pending rows of the type-16 row with the smallest start date. It is set by
     * processEntries and stays -1 when there is no such row. selectFlagged inserts the
     * related-item rows right after it.
     */
    private int firstIndex = -1;
    /**
     * Index in the pending rows of the type-16 row whose range covers today, as found by
     * processEntries, or the row given to setResumePoint; currentElement reads it.
     */
    private int currentIndex = -1;
    /**
     * Titles from the document store for this document. Index 2 is used for the frame title and
     * index 0 for the progress panel title. dispose sets this to null, and getLabel then falls
     * back to fixed text.
     */
    private String[] titles = null;

    ImageLoader imageLoader = null;
    TableLoader tableLoader = null;
    private ReverseLinkLoader reverseLinkLoader = null;
    private TextLoader textLoader = null;

    private BuildMode buildMode;

    /**
     * Maps each reference key parsed from linkable rows to the set of rows that carry it.
     * findLinkTarget builds it on its first call and reuses it after that.
     */
    private Hashtable referenceIndex;
    /**
     * True until all tasks first finish. It picks onFirstLoadFinished or rebuild rather than
     * validateState or refreshLayout, and it is passed to the document info save.
     */
    private boolean firstLoad = true;
    private boolean interactive = true;
    /**
     * Set by load when it had to read the entries, or by setModified. dispose saves the document
     * info only while this is true.
     */
    private boolean modified = false;
    /**
     * Monitor held by dispose only. It is separate from this, so dispose does not wait for the
     * synchronized loading methods.
     */
    private final Object lock = new Object();

    /**
     * Tasks registered and not yet finished, each guarded by locking the set itself. dispose sets
     * it to null, and notifyTasks, onTaskFinished, hasTasks and copyActiveTasks all treat null as
     * no tasks.
     */
    private Set activeTasks = new HashSet<>();
    /** Set by requestStop: the stopped tasks do not run again. */
    private boolean stopped = false;
    /** The tasks suspendLoading paused, resumed by resumeLoading. */
    private List suspendedTasks = new ArrayList();

    /**
     * Konstruktor
     *
     * @param document Dokumentum
     */
    public DocumentLoader(DocumentRecord document) {
        // Wraps the record in a new model; the other constructor does the binding and starts the
        // loaders.
        this(new DocumentModel(document));
    }

    /**
     * Konstruktor
     *
     */
    public DocumentLoader(DocumentModel model) {
        // setSelection points the model back at this loader, and the document is read from the
        // model, so record and model agree. The TextLoader is created with the pending rows as
        // they are now; loadEntries later replaces them through setPending.
        buildMode = BuildMode.BUILD_NEW;
        this.model = model;
        this.model.setSelection(this);
        document = this.model.getContext();
        titles = AppStart.getSession().getDocumentStore().getTitles(document.getDocumentKey());
        startLoaders();
    }

    @Override
    public final void run() {
        // Same sequence as load, run on this thread: set the frame title and reset the progress
        // panel, read the entries unless the record is marked, process the rows, build the date
        // ranges, then start the loader tasks. Any exception is logged and the frame reset, so
        // nothing escapes the thread.
        try {
            DocumentFrame parentFrame = model.getView();
            if (parentFrame != null) {
                parentFrame.setTitle(titles[2]);
                if (parentFrame.getRightPanel() != null) {
                    parentFrame.getRightPanel().setValue(0);
                    parentFrame.getRightPanel().setTitle(titles[0]);
                }
            }

            if (!document.isMarked()) {
                loadEntries(true);
            }
            processEntries();
            reloadAll(true);
            refreshLoaders();
        } catch (Exception x) {
            AppUtils.logException(x);
            if (model.getView() != null) {
                model.getView().reset();
            }
        }
    }

    // Betöltők indítása
    private synchronized void startLoaders() {
        // Creates the four loaders in the order text, image, table, reverse link, each with a
        // progress listener tied to the current frame, which may be null, and calls start on each.
        // The work is requested later, when refreshLoaders or onTaskFinished registers a task and
        // calls requestStart on it.
        DocumentFrame parentFrame = model.getView();

        textLoader = new TextLoader(model, this, document.getPending());
        textLoader.addListener(new TextLoadProgress(this, parentFrame));
        textLoader.start();

        imageLoader = new ImageLoader(model, this);
        imageLoader.addListener(new ImageLoadProgress(this, parentFrame));
        imageLoader.start();

        tableLoader = new TableLoader(model, this);
        tableLoader.addListener(new ImageSaveProgress(this, parentFrame));
        tableLoader.start();

        reverseLinkLoader = new ReverseLinkLoader(model, this);
        reverseLinkLoader.addListener(new LoadingProgressTracker(this, parentFrame));
        reverseLinkLoader.start();
    }

    // Létező dokumentum betöltése
    private void bindModel(DocumentModel model) {
        // Repeats the constructor's binding for a replacement model: back-pointer, record, titles,
        // then new loaders.
        this.model = model;
        this.model.setSelection(this);
        this.document = model.getContext();
        this.titles = AppStart.getSession().getDocumentStore().getTitles(document.getDocumentKey());
        startLoaders();
    }

    // Létező dokumentum betöltése, és adott elemre pozicionálás / megnyitás
    public final void openNodeQuietly(DefaultMutableTreeNode node) {
        openNode(node, false);
    }

    public final void openNodeAndShow(DefaultMutableTreeNode node) {
        openNode(node, true);
    }

    /**
     * Runs the load steps with loadEntries(false), so no TextLoader result is passed to
     * readContent, and without refreshLoaders. It then asks the library tree to open the node
     * asynchronously with this loader. When doExit is true the loader is disposed right after that
     * request is issued, which is the case for openNodeAndShow and not for openNodeQuietly.
     */
    private void openNode(DefaultMutableTreeNode node, boolean doExit) {
        if (!document.isMarked()) {
            loadEntries(false);
        }
        processEntries();
        reloadAll(true);
        AppStart.getSession().getLibraryTree().openNodeAsync(node, this);
        if (doExit) {
            dispose();
        }
    }

    /**
     * Synchronous load in the caller's thread. A non-interactive loader leaves the frame's
     * title and progress panel alone. Loading the entries marks the loader modified.
     */
    public final void load() {
        // Unlike run, exceptions are not caught here, so a failed step propagates to the caller
        // and skips the steps after it.
        DocumentFrame parentFrame = model.getView();
        if (parentFrame != null && interactive) {
            parentFrame.setTitle(titles[2]);
            if (parentFrame.getRightPanel() != null) {
                parentFrame.getRightPanel().setValue(0);
                parentFrame.getRightPanel().setTitle(titles[0]);
            }
        }

        if (!document.isMarked()) {
            loadEntries(true);
            modified = true;
        }
        processEntries();
        reloadAll(true);
        refreshLoaders();
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * A loader still modified when it is disposed saves the document info of its record.
     */
    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Bejegyzések betöltése.
     *
     * @param forced Betöltésre kényszerítés.
     */
    public final void loadEntries(boolean forced) {

        // Locks this, which is the same monitor as the synchronized methods, so no row processing
        // or note change runs while the pending rows are replaced.
        synchronized(this) {

            // When forced, the result of textLoader.execute() is passed to readContent; otherwise
            // null is passed.
            DocumentContent content =
                    AppStart.getSession().getDocumentStore().readContent(this.document.getDocumentKey(),
                            forced ? textLoader.execute() : null, true);

            // A missing content, missing body or empty body is replaced by a fixed document read
            // from the store, so the steps below work on that document's rows.
            if (content == null || content.getBody() == null ||
                    content.getBody().size() == 0) {
                content =
                        AppStart.getSession().getDocumentStore().findDocument(79900);
            }

            this.document.setPending(content.getBody());

            // Hivatkozás létrehozása az egységeket összesítő bejegyzéshez
            Pattern pattern = Pattern.compile("");

            // For each note record with text, the link runs from the start of the first match to
            // the end of the last match, with a 1-based start. For example, a first match at index
            // 4 and a last match ending at 20 give start 5 and length 16. The link is bound to the
            // row and appended to its spans.
            for (DocElement row : this.document.getPending()) {
                if (row.getText() != null && AppState.isNoteRecord(row)) {
                    Matcher matcher = pattern.matcher(row.getText());
                    if (matcher.find()) {
                        int from = matcher.start();
                        int to = matcher.end();
                        while (matcher.find()) {
                            to = matcher.end();
                        }
                        Link l =
                            new Link((short) (to - from), LinkType.UNIT_LINK,
                                 from + 1, this.document.getDocumentKey(),
                                 row.getSszCode());
                        l.setDocument(row);
                        row.appendSpan(l);

                    }
                }
            }

            // User notes are copied into the record's extras only for a record that is not
            // overlayed. A failure is printed and leaves the extras as they were.
            if (!this.document.isOverlayed()) {
                try {
                    Hashtable info =
                        AppStart.getSession().getSession().getUserNotes(
                                        this.document.getDocumentKey());
                    this.document.setExtras(copyAttributes(info));
                } catch (Exception x) {
                 x.printStackTrace();
                }
            }

            // Store code 1 adds a final type-64 notice row that is valid from the earliest date up
            // to the day before the record's valid-from date. When the publish year code is -31,
            // the end is set to -32 instead.
            if (this.document.getPending() != null &&
                    AppStart.getSession().getDocumentStore().getCodeOf(this.document.getDocumentKey()) == 1) {
                DocElement row = new DocElement();
                row.setStartDate(Short.MIN_VALUE);
                row.setEndDate((short) (this.document.getValidFrom() - 1));
                if (this.document.getPublishYearCode() == -31) {
                    row.setEndDate((short) -32);
                }
                row.setText("Még nem hatályos jogszabály.");
                row.setType((byte) 64);
                row.setLevel((short) 2);
                row.setActive(true);
                this.document.getPending().add(row);
            }

            DocElement firstRow = this.document.getPending().get(0);

            if (AppState.isFlagE()) {
                String authorText = AppUtils.describeDocument(this.document, null, null);
                firstRow.setText(firstRow.getText() + authorText);
            }
            if(content.hasChangeMonitor()) {
                firstRow.setText(firstRow.getText() + CHANGES_SUFFIX);
                Link changes =
                    new Link((short) (CHANGES_SUFFIX.length()-1),
                             LinkType.CHANGEMONITOR_LINK,
                       firstRow.getTextLength()-CHANGES_SUFFIX.length()+2,
                       this.document.getDocumentKey(),
                       firstRow.getSszCode());

                // Spans form a chain through getParent, so the change-monitor link is attached
                // after the last link rather than replacing any.
                if(firstRow.getSpans() == null) {
                    firstRow.setSpans(changes);
                } else {
                    Link l = firstRow.getSpans();
                    while(l.getParent() != null) {
                        l = l.getParent();
                    }
                    l.setParent(changes);
                }
            }

            if(!AppConfig.isDecisionExtractDisabled() && content.hasDecisionExtract()) {
                addAiSummaryLink();
            }

            // For the current product's own document, an empty type-67 row is put first. This runs
            // after the first-row edits above, so those edits stay on the original first row.
            if(this.document.getDocumentKey() == AppConfig.getCurrentProductId()) {
                this.document.getPending().add(0, new DocElement("", (byte) 67));
            }

            // The summary is built from the notes only once and kept on later loads.
            if (this.document.getSummary() == null) {
                this.document.setSummary(new RecordIndex(content.getNotes()));
            }
            this.document.setAttributes(content.getAttributes());
            // The text loader's limit is the number of body rows plus the number of notes.
            textLoader.setLimit(content.getBody().size() + content.getNotes().size());
        }
    }

    /**
     * Adds the same not-yet-valid notice row that loadEntries adds, under the same condition on
     * the store code.
     */
    private void addLawNotice() {
        if (document.getPending() != null
                && AppStart.getSession().getDocumentStore().getCodeOf(document.getDocumentKey()) == 1) {
            DocElement row = new DocElement();
            row.setStartDate(Short.MIN_VALUE);
            row.setEndDate((short) (document.getValidFrom() - 1));
            if (document.getPublishYearCode() == -31) {
                row.setEndDate((short) -32);
            }
            row.setText("Még nem hatályos jogszabály.");
            row.setType((byte) 64);
            row.setLevel((short) 2);
            row.setActive(true);
            document.getPending().add(row);
        }
    }

    /**
     * Builds the same first-to-last match links on note records as loadEntries does.
     */
    private void linkUnits() {
        Pattern pattern = Pattern.compile("");
        for (DocElement row : document.getPending()) {
            if (row.getText() != null && AppState.isNoteRecord(row)) {
                Matcher matcher = pattern.matcher(row.getText());
                if (matcher.find()) {
                    int from = matcher.start();
                    int to = matcher.end();
                    while (matcher.find()) {
                        to = matcher.end();
                    }
                    Link l = new Link((short) (to - from), LinkType.UNIT_LINK,
                            from + 1, document.getDocumentKey(), row.getSszCode());
                    l.setDocument(row);
                    row.appendSpan(l);
                }
            }
        }
    }

    /**
     * Sorok feldolgozása.
     */
    private synchronized void processEntries() {
        // Makes a single pass over the pending rows, advancing the progress panel by one per row
        // after setting its maximum to the row count. Among type-16 rows, the strict comparison
        // keeps the first of equal earliest start dates, and the covering test (start ≤ today <
        // end) keeps the last row that matches. For example, start dates 100 at index 3 and 50 at
        // index 7 give firstIndex 7; with today at 120 and row 3 ending at 200, currentIndex is 3.
        Vector<DocElement> entries = model.getContext().getPending();
        int entriesCount = entries.size();
        DocElement elem;
        short minDate = Short.MAX_VALUE, currentDate = DateCodes.todayCode();
        DocumentFrame frame = model.getView();
        if (frame != null && frame.getRightPanel() != null) {
            frame.getRightPanel().setMaximum(document.getPending().size());
        }

        for (int i = 0; i < entriesCount; i++) {
            elem = entries.get(i);

            if(elem.getType() == 16) {
                if (elem.getStartDate() < minDate) {
                    firstIndex = i;
                    minDate = elem.getStartDate();
                }

                if (elem.getStartDate() <= currentDate && elem.getEndDate() > currentDate) {
                    currentIndex = i;
                }
            }

            processElement(elem);
            if(frame != null && frame.getRightPanel() != null) {
                frame.getRightPanel().advance(1);
            }
        }
        // A legkorábbi bejegyzés alsó határ nélküli legyen
        if (firstIndex >= 0) {
            // The earliest type-16 row gets no lower bound, so dates before its own start still
            // select it.
            entries.get(firstIndex).setStartDate(Short.MIN_VALUE);
        }
    }

    /**
     * Szövegsorok betöltése.
     */
    public final synchronized void loadTextRows() {
        // Uses a separate TextLoader with no model, queues only the rows not yet active, and runs
        // it with doWork on the caller's thread, so the method returns once those rows are done.
        TextLoader loader = new TextLoader(null, this, this.document.getPending());
        loader.setDocumentId(this.document.getDocumentKey());

        for(DocElement row: this.document.getPending()) {
            if(!row.isActive()) {
                loader.addRow(row);
            }
        }
        loader.requestStart();
        loader.doWork();
    }

    // Betöltők regisztrálása és indítása
    private synchronized void refreshLoaders() {

        // The text loader is always registered, the image loader only when the settings enable it
        // for this document, and the table loader only when tables are shown. The reverse link
        // loader is not registered here; onTaskFinished registers it once the text loader ends.
        registerTask(textLoader);

        if(model.getSettings().isEnabledForMode(model.getContext().getDocumentKey())) {
            registerTask(imageLoader);
        }

        if(model.getSettings().isShowTables()) {
            registerTask(tableLoader);
        }

       notifyTasks();
    }

    private void selectFirstFlagged() {
        selectFlaggedRow(firstIndex);
    }

    public final void selectFlagged() {
        selectFlaggedRow(firstIndex);
    }

    public final void addAiSummaryLink() {
        // Only the first row with SSZ code 32763 whose text is exactly "Pertörténet:" gets the
        // label. setSpans replaces any links the row already had with this one link.
        Vector entries = model.getContext().getPending();
        for(int i=0;i<entries.size();i++) {
            DocElement row = (DocElement) entries.get(i);
            if(row.getSszCode() == 32763 && "Pertörténet:".equals(row.getText())) {
                 Link pertortenetLink =
                    new Link((short) (AI_SUMMARY_LABEL.length()-1),
                             LinkType.DECISION_EXTRACT_LINK,
                       row.getTextLength()+2,
                       1,
                       1);
                 row.setText(row.getText() + AI_SUMMARY_LABEL);
                 row.setSpans(pertortenetLink);
                 break;
            }
        }
   }

    // Kapcsolódó kommentárok és egységes szerkezetű jogszabályok sorainak beszúrása
    private void selectFlaggedRow(int index) {
        // Builds up to two rows after the given index: one listing commentaries (type 66) and one
        // listing related documents (type 65), each with a chain of links over the titles. Nothing
        // happens when related info is disabled in the model.
        if (!model.isRelatedInfoEnabled()) {
            return;
        }
        Vector entries = model.getContext().getPending();
        // Rows after the index that isOneOfTypes accepts are removed first, so a repeated call
        // does not stack older generated rows.
        removeDuplicatesAfter(entries, index);
        int count = 0;
        Link link = null;
        Link firstLink = null;
        DocElement relatedRow = null;
        DocElement commentRow = null;
        int[] relatedIds = AppStart.getSession().getDocumentStore()
                .parseIdList(model.getContext().getDocumentKey(), 0, false);
        Vector commentIds = new Vector();
        Vector documentIds = new Vector();
        for (int id : relatedIds) {
            DocumentRecord related = AppStart.getSession().getDocumentStore().getCachedDocument(id);
            // An id counts as a commentary when its cached record has type code + 128 equal to 31,
            // or when the classifier says so. Otherwise, including when no record is cached, it
            // counts as a document.
            if ((related == null || related.getTypeCode() + 128 != 31)
                    && !JogAdatIdClassifier.isCommentary(id)) {
                documentIds.add(Integer.valueOf(id));
            } else {
                commentIds.add(Integer.valueOf(id));
            }
        }
        String text = "a jogszabályhoz tartozó kommentár(ok) megtekinthetö(k) itt: ";
        boolean first = true;
        for (Integer id : (Vector<Integer>) commentIds) {
            DocumentRecord commentary = AppStart.getSession().getDocumentStore().getCachedDocument(id);
            if (commentary != null) {
                if (first) {
                    // The first commentary link starts at the 1-based position right after the
                    // prefix text and spans the title length. Later links are chained to it
                    // through setParent.
                    firstLink = link = new Link((short) commentary.getTitle().length(), LinkType.EGYSEGESKOMM_SZERK_LINK,
                            (short) (text.length() + 1), commentary.getDocumentKey(), 1);
                    text = text + commentary.getTitle();
                    first = false;
                } else {
                    link.setParent(new Link((short) commentary.getTitle().length(), LinkType.EGYSEGESKOMM_SZERK_LINK,
                            (short) (text.length() + 3), commentary.getDocumentKey(), 1));
                    link = link.getParent();
                    text = text + (count != commentIds.size() - 2 ? "" : ", " + commentary.getTitle());
                }
                count++;
            }
        }
        if (count > 0) {
            commentRow = new DocElement(text, (byte) 66);
            commentRow.setSpans(firstLink);
        }
        if (documentIds.size() > 0) {
            DocumentIndex docIndex = AppStart.getSession().getDocumentStore();
            YearRange current = model.getCurrent();
            String docText = documentIds.size() > 0
                    ? "< amely az ikonra kattintva egységes szerkezetben is megtekinthető a(z) " : "";
            int added = 0;
            boolean firstDoc = true;
            Vector documents = new Vector();
            for (Integer id : (Vector<Integer>) documentIds) {
                DocumentRecord related = docIndex.getCachedDocument(id);
                if (related == null) {
                    AppUtils.logException(new IllegalStateException("Missing VHR ID: " + id));
                    continue;
                }
                // Each related document gets its own date ranges built, and it is kept only if it
                // is valid in the model's current range. Ids without a cached record are logged
                // and skipped.
                buildDateRanges(related, false);
                if (related.isValidIn(current)) {
                    documents.addElement(related);
                }
            }
            Collections.sort(documents, new OrderComparator(1));
            for (DocumentRecord related : (Vector<DocumentRecord>) documents) {
                if (related != null) {
                    String title = related.getTitle();
                    String abbreviation = docIndex.getAbbreviation(related.getDocumentKey());
                    if (abbreviation != null) {
                        title = title + " (a továbbiakban: " + abbreviation + ")";
                    }
                    String part = title
                            + (added == documents.size() - 2 ? "" : added == documents.size() - 1 ? "" : ", ");
                    docText = docText + part;
                    if (firstDoc) {
                        // The link start is the 1-based position where this part begins: the text
                        // length after appending minus the part length plus one. For example, a
                        // 70-character prefix makes the first title's link start at 71.
                        firstLink = link = new Link((short) related.getTitle().length(),
                                LinkType.EGYSEGES_SZERK_DOC_LINK,
                                (short) (docText.length() - part.length() + 1), related.getDocumentKey(), 1);
                        firstDoc = false;
                    } else {
                        link.setParent(new Link((short) related.getTitle().length(),
                                LinkType.EGYSEGES_SZERK_DOC_LINK,
                                (short) (docText.length() - part.length() + 1), related.getDocumentKey(), 1));
                        link = link.getParent();
                    }
                    added++;
                }
            }
            if (added > 0) {
                // The plural ending is used when more than one document passed the date filter.
                String rowText = docText + (documents.size() > 1 ? " című jogszabályokkal"
                        : " című jogszabállyal");
                relatedRow = new DocElement(rowText, (byte) 65);
                relatedRow.setSpans(firstLink);
            }
        }
        // Inserting is skipped when the index is negative, when there are two rows or fewer, or
        // when the row after the index already has the same type. The related row goes in first
        // and the comment row then goes to the same position, so the comment row ends up directly
        // after the index with the related row below it.
        if (relatedRow != null && index >= 0 && entries.size() > 2
                && ((DocElement) entries.get(index + 1)).getType() != 65) {
            entries.insertElementAt(relatedRow, index + 1);
        }
        if (commentRow != null && index >= 0 && entries.size() > 2
                && ((DocElement) entries.get(index + 1)).getType() != 66) {
            entries.insertElementAt(commentRow, index + 1);
        }
    }

    private static void removeDuplicatesAfter(List rows, int index) {
        // The position only advances when nothing was removed, so a run of matching rows is
        // removed in full. Removed rows also lose their spans.
        int from = index + 1;
        if (from >= rows.size()) {
            return;
        } else {
            for (; from < rows.size();) {
                DocElement row = (DocElement) rows.get(from);
                if (AppState.isOneOfTypes(row, new byte[]{})) {
                    row = (DocElement) rows.remove(from);
                    row.setSpans(null);
                } else {
                    from++;
                }
            }
        }
    }

    /**
     * Következő szöveg sor feldolgozása.
     *
     * @param row Sor.
     */
    private synchronized void processElement(DocElement row) {
        // Dispatches by row type. Type 1 loses its lower date bound. Type 37 gets a table link and
        // text built from the document key and SSZ code, and goes to the table loader unless it
        // already has a table. Type 38 goes to the image loader unless it has image data. Type 43
        // gets an external HTML link. Any other inactive row goes to the text loader.
        switch (row.getType()) {
        case 1: {
            row.setStartDate(Short.MIN_VALUE);
        }
        break;

        case 37:
            row.setSpans(
                new Link(row, LinkType.NORMAL_TABLE_LINK,1,
                         model.getContext().getDocumentKey(),
                         row.getSszCode()));
            String rowText = String.valueOf(model.getContext().getDocumentKey()) +
                             "" + String.valueOf(row.getSszCode());
            row.setText(rowText);

            if(row.getTable() == null) {
                tableLoader.addPending(row);
            }

            break;
        case 38:
            if(row.getImageData() == null) {
                imageLoader.queue(row);
            }

            break;

        case 43:
            Link l = new Link(row, LinkType.EXTERNAL_HTML,1,
                       model.getContext().getDocumentKey(),
                              row.getSszCode());
            row.setSpans(l);
            break;
        default:
            if(!row.isActive()) {
                textLoader.addRow(row);
            }
        }

        // Ne legyen üres bejegyzés
        if (row.getText() == null || row.getText().equals("")) {
            row.setText(" ");
        }

        applyLinkOffsets(row);
    }

    // Szóindex felépítése a hivatkozható sorokból
    public final void linkReferences() {
       // Rebuilds the model's word index from scratch, using the upper-cased text of every
       // linkable row in every laid-out line.
       model.clearIndex();
        List lines = model.getLines();
       for(Object line:lines) {
           DocumentLayout rowLayout = (DocumentLayout) line;
           for(DocElement row: rowLayout.getRows()) {
               if(isLinkableElement(row)) {
                 model.indexWords(row.getText().toUpperCase(), row);
              }
           }
       }
    }

    public static boolean isLinkableElement(DocElement row) {
        // Only types 20 to 33 can qualify, and then only when the text ends with one of the listed
        // endings and the row has no format. Every other case falls through to false.
        switch(row.getType()) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                String text = row.getText();
                if (text != null &&
                    (text.endsWith("") ||
                     text.endsWith("") ||
                     text.endsWith("")) &&
                    !row.hasFormat()) {
                    return true;
                }
        }
        return false;
    }

    // Hivatkozások sorhoz kötése, a már hatályba lépettek inaktiválása
    public final synchronized void applyLinkOffsets(DocElement row) {
       // Walks the whole span chain. Each link is bound to the row, and every link whose rank is
       // today or earlier is deactivated, unless it is an external HTML link.
       if(row.getSpans() != null) {
           Link link = row.getSpans();

           short currentDate = DateCodes.todayCode();
           while(link != null) {
              link.setDocument(row);
              if(link.getRank() <= currentDate && link.getType() !=
                 LinkType.EXTERNAL_HTML) {
                link.setActive(false);
              }
              link = link.getParent();
           }
       }
    }

    /**
     * Naptár beállítása.
     */
    public final synchronized void reloadAll(boolean isFirstViewOfDoc) {
        buildDateRanges(document, isFirstViewOfDoc);
    }

    /**
     * Builds the record's selectable date ranges from its boxed codes. Each code starts a range
     * that ends the day before the next code, and the last range is open-ended. For example, codes
     * 100, 200, 300 give 100–199, 200–299 and 300–MAX. When the codes are null the record gets an
     * empty range list.
     */
    private static void buildDateRanges(DocumentRecord ref, boolean isFirstViewOfDoc) {
        Vector ranges = new Vector();
        boolean hasValidFrom = false;
        // Only on a first view does any dirty row make the publish year code get prepended as an
        // extra single-day range.
        if(isFirstViewOfDoc) {
            for(DocElement row: ref.getPending()) {
                if(row.isDirty()) {
                   hasValidFrom = true;
                   break;
                }
            }
        }
        Short[] boxedCodes = null;
        if(ref.getBoxedCodes() != null) {
            if(hasValidFrom) {
                boxedCodes = new Short[ref.getBoxedCodes().length+1];
                boxedCodes[0] = ref.getPublishYearCode();
                for(int i=1;i<boxedCodes.length;i++) {
                    boxedCodes[i] = ref.getBoxedCodes()[i-1];
                }
            } else {
                boxedCodes = ref.getBoxedCodes();
            }
        }
        if(boxedCodes != null) {
            int defaultIndex = 0;
            // On a first view, entry 0 is a compared (0, 0) range; selectByDate and selectRange
            // start at index 1 past it.
            if(isFirstViewOfDoc) {
                YearRange firstRange = new YearRange((short) 0, (short) 0, ref);
                firstRange.markCompared(true);
                ranges.add(firstRange);
            }
            if(hasValidFrom) {
                defaultIndex = 1;
                YearRange firstRange = new YearRange(boxedCodes[0].shortValue(),
                    boxedCodes[0].shortValue(), ref);
                firstRange.setFlagged(true);
                // For code -31, the flagged range's label is the first four characters of the
                // title followed by ".01.01.".
                if(boxedCodes[0].shortValue() == -31) {
                    firstRange.setLabel(ref.getTitle().substring(0,4)+".01.01.");
                }

                ranges.add(firstRange);
            }
            // Gazette ids get only the leading ranges added above.
            if(!AppStart.getSession().getDocumentStore().isGazetteId(ref.getDocumentKey())) {
                for(int i = defaultIndex;i < boxedCodes.length; i++) {
                    // When the record is not yet valid, an extra range from the earliest date to
                    // the day before the first code is added ahead of it.
                    if(i == defaultIndex && ref.getValidFrom() > DateCodes.todayCode()) {
                        ranges.add(new YearRange(Short.MIN_VALUE,
                                DateCodes.addDays(boxedCodes[i].shortValue(),-1), ref));
                    }
                    if(i != boxedCodes.length-1) {
                        ranges.add(new YearRange(boxedCodes[i].shortValue(),
                            DateCodes.addDays(boxedCodes[i+1].shortValue(),-1), ref));
                    } else {
                         ranges.add(new YearRange(boxedCodes[i].shortValue(),
                            Short.MAX_VALUE, ref));
                    }
                }
            }
        }
        ref.setEntries(ranges);
    }

    // Görgetése az elem címe jelenik meg a tetején

    public final void scrollToRow(DocElement row) {
        // Scrolls so the row's layout is at the top. When the content panel is shown, its height
        // is subtracted so the row is not hidden under it, with a floor of 0.
        if (row != null) {
            DocumentLayout parent = model.findEntryFor(row);
            DocumentFrame panel = model.getView();
            if (parent != null && panel != null) {
                int offset = parent.getOffset();
                if (panel.isContentShown()) {
                    offset -= panel.getContentHeight();
                    if (offset < 0) {
                        offset = 0;
                    }
                }
                panel.scrollTo(offset);
            }
        }
    }

    // Görgetés a szöveg megadott sorai között


    private void navigateRows(List elements, boolean forward, String label, String[] backwardPrompt,
                              String[] forwardPrompt) {
        // Scrolls to the next or previous line of the list from the current scroll point. Forward
        // uses the fifth argument as its confirmation prompt and backward uses the fourth.
        if (elements == null || elements.isEmpty()) {
            return;
        }
        DocumentFrame parentFrame = model.getView();
        int contentHeight = (parentFrame == null) ? 0 : parentFrame.getContentHeight();

        // With the content panel shown, the reference point moves down by its height, so lines
        // under the panel count as above the view.
        int scrollPosition = (parentFrame == null) ? 0 : (parentFrame.isContentShown()) ?
                           parentFrame.getScrollPosition() + contentHeight :
                         parentFrame.getScrollPosition(),
        scrollMax = (parentFrame == null) ? 0 : parentFrame.getScrollRange();

        trimToVisible(elements);
        int listSize = elements.size(), index = 0;

        IndexFilter bottomFilter, topFilter;
        int wrapIndex;
        String[] prompt;

        if (forward) {
            bottomFilter = new MaxIndexFilter(this, scrollPosition);
            topFilter = new IndexNotEqualFilter(this, listSize, parentFrame, scrollMax);
            wrapIndex = 0;
            prompt = forwardPrompt;
        } else {
            bottomFilter = new LessThanIndexFilter(this, scrollPosition);
            topFilter = new MinusOneFilter(this);
            wrapIndex = listSize - 1;
            prompt = backwardPrompt;
        }

        // Counts the leading lines that the bottom filter accepts by offset. Forward uses that
        // count as the target index, and backward uses the one before it.
        while (index < listSize &&
               bottomFilter.accepts(new Integer[] { ((DocumentLayout) elements.get(index)).getOffset() })) {
            index++;
        }
        index = (forward) ? index : index - 1;

        // A lista végén körbefordulás csak megerősítés után
        if (topFilter.accepts(new Integer[] { index })) {
            if (scrollMax > 0 && singleRowNotice(elements, label, forward) && prompt != null) {
                index = DocumentModel.sameAs(prompt) ? wrapIndex : -1;
            } else {
                index = -1;
            }
        }
        if (index >= 0 && parentFrame != null) {
            int offset = ((DocumentLayout) elements.get(index)).getOffset();
            if(parentFrame.isContentShown()) {
                offset -= contentHeight;
                if(offset < 0) {
                    offset = 0;
                }
            }
            parentFrame.scrollTo(offset);
        }
    }

    // Következő

    /**
     * One step back in the frame's history. The history keeps the earlier entry as "previous"
     * (DocumentFrame.setCurrentLink), so the frame steps towards getPrevious().
     */
    public final void goBack() {
        if (model.getView() != null) {
            model.getView().setActive(true);
        }
    }

    /** One step forward in the frame's history, towards getNext(). */
    public final void goForward() {
        if (model.getView() != null) {
            model.getView().setActive(false);
        }
    }

    public final void showNextInSet() {
        stepLink(true);
    }

    // Előző

    public final void showPreviousInSet() {
        stepLink(false);
    }

    /**
     * Selectable lines, using the forward prompt arrays. An empty set shows a message and returns
     * before navigateRows.
     */
    public final void stepLink(boolean forward) {
        List elements = collectSelectable();
        if (elements.isEmpty()) {
            AppUtils.showInfoMessage(null, "");
            return;
        }
        navigateRows(elements, forward, "",
                Direction.FORWARD_LABELS, Direction.FORWARD_IDS);
    }

    private void showLinkFirst(LinkType type) {
        stepReverseLink(type, true);
    }

    private void showLinkLast(LinkType type) {
        stepReverseLink(type, false);
    }

    /**
     * Lines that hold a link of the given type. When there are none, a message says no such title
     * is embedded in the text.
     */
    public final void stepReverseLink(LinkType type, boolean forward) {
        List elements = collectRowsWithLink(type);
        if (elements.isEmpty()) {
            AppUtils.showInfoMessage(null,
                    "Ilyen típusú cím jelenleg nincs beágyazva a dokumentum szövegébe.");
            return;
        }
        navigateRows(elements, forward,
                "Ebben a nézetben nincs több beágyazott cím ",
                Direction.FORWARD_LABELS, Direction.FORWARD_IDS);
    }

    // Következő

    public final void moveDown() {
        navigateEmbedded(true);
    }

    // Előző

    public final void moveUp() {
        navigateEmbedded(false);
    }

    /**
     * Walks the lines currently displayed.
     */
    private void navigateEmbedded(boolean forward) {
        List elements =
                collectCurrentlyDisplayed();
        if (elements.isEmpty()) {
            AppUtils.showInfoMessage(null, "");
            return;
        }
        navigateRows(elements, forward,
                "Ebben a nézetben nincs több beágyazott jogszabály ",
                Direction.NEXT_LABELS, Direction.NEXT_IDS);
    }

    // Következő

    public final void showNextChanged() {
        navigateChanged(true, true);
    }

    // Előző

    public final void showPreviousChanged() {
        navigateChanged(false, true);
    }

    public final void showFirstChanged() {
        navigateChanged(true, false);
    }

    /**
     * When required is false, as in showFirstChanged, an empty list shows no message, and
     * navigateRows then returns silently.
     */
    private void navigateChanged(boolean forward, boolean required) {
        List elements = collectChanged();
        if (required && elements.isEmpty()) {
            AppUtils.showInfoMessage(AppStart.getSession().getDesktop(),
                    "Ebben a nézetben nincs változott sor!");
            return;
        }
        navigateRows(elements, forward,
                "Ebben a nézetben nincs több változott sor ",
                Direction.CHANGE_LABELS, Direction.CHANGE_IDS);
    }

    // Következő

    public final void nextCompared() {
        navigateCompared(true);
    }

    // Előző

    public final void previousCompared() {
        navigateCompared(false);
    }

    /**
     * Walks the flagged lines.
     */
    private void navigateCompared(boolean forward) {
        List elements = collectEmbedded();
        if (elements.isEmpty()) {
            AppUtils.showInfoMessage(AppStart.getSession().getDesktop(),
                    "Ebben a nézetben nincs beágyazott jogszabály!");
            return;
        }
        navigateRows(elements, forward,
                "Ebben a nézetben nincs több beágyazott jogszabály ",
                Direction.CHANGE_LABELS, Direction.CHANGE_IDS);
    }

    /**
     * Returns false, which blocks wrapping, only when the list has one line and compareRange
     * returns 0 for its offset against the span from the scroll position to the scroll position
     * plus the page height. It then shows the label with the direction word, unless the label is
     * null. The view is non-null here, because navigateRows only calls this when the scroll range
     * is positive.
     */
    private boolean singleRowNotice(List rows, String label, boolean forward) {
        if (rows.size() == 1) {
            DocumentFrame view = model.getView();
            int topRow = view.getScrollPosition();
            int bottomRow = topRow + view.getPageController().getHeight();
            DocumentLayout field = (DocumentLayout) rows.get(0);
            int rank = HitHighlighter.compareRange(field.getOffset(), topRow, bottomRow);
            if (rank == 0) {
                if (label != null) {
                    AppUtils.showInfoMessage(AppStart.getSession().getDesktop(),
                            label + ((forward) ? "lefelé" : "felfelé") + "!");
                }
                return false;
            }
        }
        return true;
    }

    private List collectRowsWithLink(LinkType type) {
        List rows = new ArrayList();
        DocumentLayout row;
        for (Iterator it = model.getLines().iterator(); it.hasNext();) {
            row = (DocumentLayout) it.next();
            if (row.hasLinkType(type)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List collectCurrentlyDisplayed() {
        List rows = new ArrayList();
        DocumentLayout row;
        for (Iterator it = model.getLines().iterator(); it.hasNext();) {
            row = (DocumentLayout) it.next();
            if (row.isCurrentlyDisplayed()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List collectSelectable() {
        List rows = new ArrayList();
        DocumentLayout row;
        for (Iterator it = model.getLines().iterator(); it.hasNext();) {
            row = (DocumentLayout) it.next();
            if (row.isSelectable()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List collectChanged() {
        List rows = new ArrayList();
        DocumentLayout row;
        for (Iterator it = model.getLines().iterator(); it.hasNext();) {
            row = (DocumentLayout) it.next();
            if (row.isChanged()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List collectEmbedded() {
        List rows = new ArrayList();
        DocumentLayout row;
        for (Iterator it = model.getLines().iterator(); it.hasNext();) {
            row = (DocumentLayout) it.next();
            if (row.isFlagged()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private void trimToVisible(List rows) {
        // Removes every line at or below the scroll range and puts back the one with the lowest
        // index among them. For example, with range 1000 and offsets 200, 1000, 1500, the list
        // becomes 200, 1000. An absent view gives range 0, so every line but the first is dropped.
        int maximum =
                (model.getView() == null) ? 0 : model.getView().getScrollRange();
        DocumentLayout top = null, row;
        for (int i = rows.size() - 1; i >= 0; --i) {
            row = (DocumentLayout) rows.get(i);
            if (row.getOffset() >= maximum) {
                top = row;
                rows.remove(i);
            }
        }
        if (top != null) {
            rows.add(top);
        }
    }

    private DocElement findFirstElement(String text) {
        return model.findFirst(text);
    }

    public final DocElement findLinkTarget(String key) {
        // The reference index is built lazily from the linkable pending rows, and each parsed key
        // maps to the rows that carry it.
        if (referenceIndex == null) {
            referenceIndex = new Hashtable();
            String[] referenceKeys;
            DocElement row;
            for (Object o: model.getContext().getPending()) {
                row = (DocElement) o;
                if (isLinkableElement(row)) {
                    referenceKeys = AppUtils.parseReferences(row.getText());
                    if (referenceKeys != null) {
                        indexKeys(referenceKeys, row);
                    }
                }
            }
        }
        String normalizedKey = AppUtils.normalizeReference(key);
        Pattern pattern =
            Pattern.compile(key.replaceAll("", "") + "",
                            Pattern.CASE_INSENSITIVE);
        ArrayList partialMatches = new ArrayList();
        // A key matches when it equals the normalized key or when the key-built pattern finds it,
        // ignoring case. The rows of all matching keys are pooled.
        for (Iterator it = referenceIndex.entrySet().iterator(); it.hasNext();) {
            Map.Entry l = (Map.Entry) it.next();
            String referenceKey = (String) l.getKey();
            if (!AppUtils.isNullOrEmpty(referenceKey) &&
                    (referenceKey.equals(normalizedKey) ||
                     ((pattern != null) && (pattern.matcher(referenceKey)) != null &&
                      pattern.matcher(referenceKey).find()))) {
                if (l.getValue() != null) {
                    partialMatches.addAll((Collection)l.getValue());
                }
            }
        }
        DocElement largest = null;
        // Of the pooled rows, the one with the latest end date wins, and on a tie the one seen
        // first is kept. The result is null when nothing matched.
        for (Iterator it = partialMatches.iterator(); it.hasNext();) {
            DocElement match = (DocElement) it.next();
            if (largest == null || largest.getEndDate() < match.getEndDate()) {
                largest = match;
            }
        }
        return largest;
    }

    private void indexKeys(String[] referenceKeys, DocElement row) {
        for (String s : referenceKeys) {
            Set l = (Set) referenceIndex.get(s);
            if (l == null) {
                l = new HashSet();
                referenceIndex.put(s, l);
            }
            l.add(row);
        }
    }

    /**
     * Builds a type-61 note row for the first pending row with the given SSZ code. It copies that
     * row's dates, links to it through a NOTE link whose source id is the code, and locks the row.
     * The note row is not added to the pending rows here. Returns null when no row has the code.
     */
    private DocElement createNoteFor(int key, String text) {
        DocElement row = null;
        for (DocElement element: document.getPending()) {
            if (element.getSszCode() != key) {
                continue;
            }
            row = new DocElement();
            row.setType((byte) 61);
            row.setEndDate(element.getEndDate());
            row.setStartDate(element.getStartDate());
            row.setSpans(new Link());
            row.getSpans().setSourceId(
                    element.getSszCode());
            row.getSpans().setType(LinkType.NOTE);
             row.setText(text);
             row.getSpans().setDocument(element);
             row.setActive(true);
            element.setLocked(true);
            new Pair(document.getPending().indexOf(element) + 1, row);
            break;
        }
        return row;
    }

    private void copyExtras() {
        if (document.isOverlayed()) {
            return;
        }
        try {
            Hashtable info =
                    AppStart.getSession().getSession().getUserNotes(document.getDocumentKey());
            document.setExtras(copyAttributes(info));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public final String getExtra(int sourceKey) {
        return (String) document.getExtras().get(new Integer(sourceKey));
    }

    /**
     * Magyarázat létrehozása egy sorhoz.
     *
     * @param current A sor.
     * @param key Hivatkozott elem azonosítója.
     * @param text A magyarázat szövege.
     */
    public final void addNote(DocumentLayout current, int key, String text) {
        // In group-by-case mode, the note is laid out as its own line after the current one, past
        // any following anchored or heading lines, and the text is laid out again from the top.
        // Otherwise only the note row is built. In both modes the current line gets a NOTE span
        // and the text is put into the extras and saved as a user note.
        DocumentPanel panel = AppStart.getSession().getDesktop().getCurrentPanel();
        current.setNoted(true);
        List rows = model.getLines();
        int index = rows.indexOf(current);
        if (AppStart.getSession().getSession().getProject().isGroupByCase()) {
            index++;
            DocumentLayout note = new DocumentLayout(createNoteFor(key, text));
            DocumentLayout next =
                            (index < rows.size()) ?
                    (DocumentLayout) rows.get(index) : null;
            if (next != null && (next.isAnchored() || next.isHeading())) {
                while (next != null && (next.isAnchored() || next.isHeading())) {
                    index++;
                    next = (index < rows.size()) ? (DocumentLayout) rows.get(index) : null;
                }
            }
            RowLayouter.rowHeightLinked(
                note,
                panel.getLeftMargin(),
                panel.getWidth() - panel.getRightMargin() - panel.getLeftMargin(),
                AppConfig.isMainProduct(document.getDocumentKey()), model);
            rows.add(index,note);
            panel.getLineIterator().getTextLayout().relayout(0);
        } else {
            createNoteFor(key,text);
        }
        Link link = new Link();
        DocElement row = current.getRows()[0];
        link.setType(LinkType.NOTE);
        link.setSourceId(row.getSszCode());
        int width = RowLayouter.rowWidth(row, true);
        current.addLinkSpan(
                new LinkSpan(20, width, 25,
                        width + 16, link));
        String comment = NotesDialog.buildItemTitle(document, key);
        document.getExtras().put(key, text);

        AppStart.getSession().getSession().saveUserNote(document.getDocumentKey(), key, text,
                document.getTitle(), comment);
        panel.scrollBuffer(model.getView().getVerticalScrollBar().getValue(), 0);
    }

    /**
     * Magyarázat módosítása.
     *
     * @param key Hivatkozott elem azonosítója.
     * @param text Új magyarázat.
     */
    public final void updateNote(int key, String text) {
        // Finds the note by its link source id, either as a laid-out type-61 line in group-by-case
        // mode or among the pending rows otherwise. It changes the text, then updates the extras
        // and saves. A missing note still gets saved.
        DocumentPanel panel = AppStart.getSession().getDesktop().getCurrentPanel();
        DocElement row;
        DocumentLayout elem;

        if (AppStart.getSession().getSession().getProject().isGroupByCase()) {
            List rows = model.getLines();
            DocumentLayout use = null;
            for (Object o: rows) {
                elem = (DocumentLayout) o;
                if(elem.getRows()[0].getType() == 61 &&
                   elem.getRows()[0].getSpans().getSourceId() == key) {
                    use = elem;
                   break;
                }
            }
            if (use != null) {
                use.getRows()[0].setText(text);
                RowLayouter.rowHeightLinked(
                    use,
                    panel.getLeftMargin(),
                    panel.getWidth() - panel.getRightMargin() - panel.getLeftMargin(),
                    AppConfig.isMainProduct(document.getDocumentKey()), model);
                panel.getLineIterator().getTextLayout().relayout(0);
                panel.scrollBuffer(
                    model.getView().getVerticalScrollBar().getValue(), 0);
            }
        } else {
            for (DocElement pending: document.getPending()) {
                row = pending;
                if (row.getType() == 61) {
                    if (row.getSpans().getSourceId() == key) {
                        row.setText(text);
                        break;
                    }
                }
            }
        }
        String comment = NotesDialog.buildItemTitle(document, key);
        document.getExtras().put(key, text);

        AppStart.getSession().getSession().saveUserNote(document.getDocumentKey(), key, text,
                document.getTitle(), comment);
    }

    /**
     * Magyarázat eltávolítása.
     *
     * @param key Hivatkozott elem azonosítója.
     */
    public final void removeNote(DocumentLayout current, int key) {
        // In group-by-case mode the note line and its row are removed. The scroll point is read
        // once and restored before and after the relayout, so the view stays put.
        DocumentPanel panel = AppStart.getSession().getDesktop().getCurrentPanel();
        int index = model.getLines().indexOf(current);
        current.setNoted(false);
        DocElement row;
        if (AppStart.getSession().getSession().getProject().isGroupByCase()) {
            List rows = model.getLines();
            DocumentLayout field;
            DocumentLayout noteLine = null;

            for (Object o: rows) {
                field = (DocumentLayout) o;
                if (field.getRows()[0].getType() == 61 &&
                    field.getRows()[0].getSpans().getSourceId() == key) {
                    noteLine = field;
                    break;
                }
            }
            if (noteLine != null) {
                int scrollPoint = model.getView().getVerticalScrollBar().getValue();
                panel.scrollBuffer(scrollPoint, 0);
                model.getLines().remove(noteLine);
                model.getContext().getPending().remove(noteLine.getRows()[0]);
                panel.getLineIterator().getTextLayout().
                        relayout(0);
                panel.scrollBuffer(scrollPoint, 0);
            }
        }

        // Rows with the key's SSZ code are unlocked. The loop stops right after removing the first
        // matching note row, which also keeps the removal from disturbing the iteration over the
        // same list.
        for (DocElement pending: document.getPending()) {
            row = pending;
            if (row.getSszCode() == key) {
                row.setLocked(false);
            }
            if (row.getType() == 61 &&
                row.getSpans().getSourceId() == key) {
                model.getContext().getPending().remove(row);
                panel.layoutFrom(current);
                break;
            }

        }
        DocElement first = current.getRows()[0];
        // The current line's spans are rebuilt from its first row's width. The extras entry is
        // dropped and a null text is saved for the key.
        current.setLinkSpans(DocumentLayout.copyWithSpan(current, 20, RowLayouter.rowWidth(first, true), true));
        panel.layoutFrom(current);
        document.getExtras().remove(Integer.valueOf(key));
        AppStart.getSession().getSession().saveUserNote(document.getDocumentKey(), key, null, null, null);
    }

    /**
     * Hivatkozás feloldása háttérben.
     *
     * @param current Sor, amelyben a hivatkozás van.
     * @param link Hivatkozás.
     */
    public final void showImage(DocumentLayout current, Link link) {
        ShowImageWorker as = new ShowImageWorker(this, current, link);
        as.execute();
    }

    public final void showTable(DocumentLayout current, Link link) {
        TableLoadWorker f = new TableLoadWorker(this, current, link);
        f.execute();
    }

    /**
     * Lines already embedded under current for this link type are removed first, even when the
     * method returns early. These are the run after any type-70 or anchored lines whose first link
     * type precedes this one. When there is a view and the link applies or is already embedded,
     * the link type is refreshed on current, current is taken out of the direct and indirect maps,
     * and it goes into the table-index map when the settings and links call for it.
     */
    void refreshFlags(DocumentLayout current, LinkType linkType) {
        DocumentFrame view = model.getView();
        List lines = model.getLines();
        int baseIndex = indexOfFirstAfter(linkType, lines, current);
        collectSelection(linkType, lines, baseIndex);
            boolean hasLink = shouldShowLink(current, linkType),
              shouldUnmark = current.isLinkedTo(linkType);
        if (view == null || !hasLink && !shouldUnmark) {
            return;
            }

        current.updateLinkType(linkType);
        current.refreshLinkType(linkType);
        unmarkSelection(linkType, current, view.getCurrentLink().getTableRows());
        unmarkSelection(linkType, current, view.getCurrentLink().getTableCells());
        ViewSettings settings = AppStart.getSession().getSession().getProject();

        if ((settings.isEmbeddedRow(linkType) &&
              model.getContext().hasBackLink(linkType)) ||
            (settings.isDocumentTitle(linkType) &&
              model.getContext().hasForwardLink(linkType))) {
            markSelection(linkType, current, view.getCurrentLink().getTableIndex());
        }
    }

    /** Embeds the related items of the link type below the layout, on a background worker. */
    public final void embed(DocumentLayout current, LinkType linkType) {
        EmbedWorker s = new EmbedWorker(this, linkType, current);
        s.execute();
    }

    /** True when the related items of the link type are already embedded below the layout. */
    public final boolean isEmbedded(DocumentLayout current, LinkType linkType) {
        return current.isLinkedTo(linkType);
    }

    /**
     * The index must already hold a set for the link type. Once a note record is added from
     * current's rows, only further note records are added. Consecutive note comments are collected
     * and added when a matching link was seen since the last flush and a non-note or type-21
     * comment ends the run. For example, [N1 with link, N2, B] adds N1 and N2.
     */
    public static void markSelection(LinkType linkType, DocumentLayout current, Map index) {
        Set rows = (Set) index.get(linkType);
        boolean countOnly = false;
        for (DocElement row: current.getRows()) {
            if (AppState.isIncludedType(row.getType(), AppState.isFlagE())
                    && (!countOnly || AppState.isNoteRecord(row))
                    && (!countOnly || AppState.isNoteRecord(row))) {
                rows.add(row);
                countOnly = AppState.isNoteRecord(row);
            }
        }
        if (current.getComments() != null) {
            List noteRows = new ArrayList();
            boolean primaryLinkMatches = false;
            for (DocElement note: (Collection<DocElement>) current.getComments()) {
                if (note.hasLinkOfType(linkType)) {
                    primaryLinkMatches = true;
                }
                if (AppState.isNoteRecord(note) &&
                        note.getType() != 21) {
                    noteRows.add(note);
                } else {
                    if (primaryLinkMatches) {
                        primaryLinkMatches = false;
                        if (!noteRows.isEmpty()) {
                            rows.addAll(noteRows);
                            noteRows.clear();
                        }
                    }

                }
            }
            if (primaryLinkMatches && !noteRows.isEmpty()) {
                rows.addAll(noteRows);
            }
        }
    }

    /**
     * Removes all of the layout's rows and comments from the link type's set, which must exist in
     * the map.
     */
    public static void unmarkSelection(LinkType linkType,
                                          DocumentLayout field,
                                          Map index) {
        Set rows = (Set)index.get(linkType);
        rows.removeAll(Arrays.asList(field.getRows()));
        if (field.getComments() != null) {
            rows.removeAll(field.getComments());
        }
    }

    /**
     * Looks only at the direct and indirect maps of the current state; the table-index map is not
     * checked.
     */
    public final boolean hasSelectedLinks() {
        DocumentFrame view = model.getView();
        if (view != null) {
            for (Set l: (Collection<Set>) view.getCurrentLink().
                    getTableRows().values()) {
                if (!l.isEmpty()) {
                    return true;
                }
            }
            for (Set l: (Collection<Set>) view.getCurrentLink().
                    getTableCells().values()) {
                if (!l.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean handlesDirectly(LinkType type, DocumentLayout row) {
        DocumentFrame view = model.getView();
        if (view != null) {
            return isInSelection(type, row, view.getCurrentLink().getTableRows());
        } else {
            return false;
        }
    }

    public final boolean handlesIndirectly(LinkType type, DocumentLayout row) {
        DocumentFrame view = model.getView();
        if (view != null) {
            return isInSelection(type, row,
                    view.getCurrentLink().getTableCells());
        } else {
            return false;
        }
    }

    public final boolean isSkippedLink(LinkType type, DocumentLayout row) {
        DocumentFrame view = model.getView();
        if (view != null) {
            return isInSelection(type, row,
                    view.getCurrentLink().getTableIndex());
        } else {
            return false;
        }
    }

    /**
     * True when any row or comment of the layout is in the link type's set.
     */
    private static boolean isInSelection(LinkType linkType, DocumentLayout current,
                                         Map index) {
        Set rows = (Set)index.get(linkType);
        for (DocElement row: current.getRows()) {
            if (rows.contains(row)) {
                return true;
            }
        }
        if (current.getComments() != null) {
            for (DocElement row: (Collection<DocElement>) current.getComments()) {
                if (rows.contains(row)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int indexOfFirstAfter(LinkType linkType, List lines,
                                         DocumentLayout current) {
        // Starts after current and skips lines that are type 70, or that are anchored with no
        // spans or a first link whose type precedes this one; the && binds tighter than the ||.
        // For example, with current at 4 and two such lines after it, the result is 7.
        int baseIndex = lines.indexOf(current) + 1;
        DocumentLayout row;
        DocElement first;
        while (baseIndex < lines.size()){
            row = (DocumentLayout) lines.get(baseIndex);
            first = row.getRows()[0];
            if (first.getType() == 70 || row.isAnchored() &&
                (first.getSpans() == null || linkType.precedes(first.getSpans().getType()))) {
                baseIndex++;
                continue;
            }
            break;
        }
        return baseIndex;
    }

    /**
     * Removes the consecutive lines from i on that are type 70, or anchored with no spans or with
     * exactly this link type.
     */
    private static void collectSelection(LinkType linkType, List lines, int i) {
        DocumentLayout row;
        Collection top = new ArrayList();
        DocElement first;
        while (i < lines.size()) {
            row = (DocumentLayout) lines.get(i);
            first = row.getRows()[0];
            if (first.getType() == 70 || row.isAnchored() &&
                (first.getSpans() == null || linkType == first.getSpans().getType())) {
                top.add(row);
                i++;
                continue;
            }
            break;
        }
        lines.removeAll(top);
    }

    /**
     * An own link always shows. Otherwise, when auto update is on, only reverse link types go on.
     * Then a line not already embedded shows only if the type is an embedded row in the settings,
     * the record has a back link of that type, and the line is not in the table-index map.
     */
    public final boolean shouldShowLink(DocumentLayout row, LinkType type) {
        if (row.hasLinkFor(type)) {
            return true;
        }
        if (!DocumentLayout.REVERSE_LINK_TYPES.contains(
                type) && AppConfig.isAutoUpdateEnabled()) {
            return false;
        }
        if (!row.isLinkedTo(type) &&
                (!model.getSettings().isEmbeddedRow(type)
                 || !model.getContext().
                        hasBackLink(type) ||
                 isSkippedLink(type, row))) {
            return false;
        }

        return true;
    }

    // Törli az eredmények közül előre meghatározott dokumentumok
    // hivatkozásait

    public final void clearSelections(Collection targets) {
        DocumentFrame view = model.getView();
        if (view == null) {
            return;
        }
        DocumentState currentLink = view.getCurrentLink();
        if (currentLink == null) {
            return;
        }
        // Rewinds to the earliest state through getPrevious, then walks forward through getNext.
        // Every state in the history loses the target keys from its three maps, and the do-while
        // makes sure the first state is handled.
        DocumentState first = currentLink;
        while (first.getPrevious() != null) {
            first = first.getPrevious();
        }
        DocumentState last = first;
        do {
            last.getTableRows().keySet().removeAll(targets);
            last.getTableCells().keySet().removeAll(targets);
            last.getTableIndex().keySet().removeAll(targets);
        } while ((last = last.getNext()) != null);
    }


    /**
     * Az időszakok szövegeinek összefűzése.
     *
     * @return Az összefűzött szöveg.
     */

    public final String joinTexts(String separator) {
        // Entries that are not compared and have non-empty text are joined, each followed by the
        // separator, so the separator also trails the result. For example, "A" and "B" with ", "
        // give "A, B, ".
        String joined = "";
        for (YearRange current: (Vector<YearRange>) document.getEntries()) {
            if (!current.isCompared() && !current.toString().equals("")) {
                joined += current.toString() + separator;
            }
        }
        return joined;
    }

    // Naptár pozicionálása az adott keltezésre

    private void selectByDate(short dateCode) {
        // Scans from index 1. Each range containing the date becomes current, so the last match
        // wins. If nothing matched before the last entry, the last entry is chosen.
        int size = model.getContext().getEntries().size();
        boolean selectMax = true;
        for (int i = 1; i < size; ++i) {
            YearRange range = (YearRange) model.getContext().getEntries().
                             get(i);
            if ((range.getFrom() <= dateCode &&
                 range.getTo() >= dateCode) ||
                ((i + 1 == size) && selectMax)) {
                model.setCurrent(range);
                selectMax = false;
            }
        }
    }

    // Naptár pozicionálása a megadott tartományra

    public final void selectRange(YearRange range) {
        // Makes the first range from index 1 that compares equal to the given one current; nothing
        // changes when none does.
        int size = model.getContext().getEntries().size();
        for (int i = 1; i < size; ++i) {
            YearRange current = (YearRange) model.getContext().getEntries().
                                get(i);
            if (current.compareRange(range) == 0) {
                model.setCurrent(current);
                return;
            }
        }
    }

    public final void restoreSettings(boolean allowCompared) {
        try {
            // The model gets a clone of the project settings, so later changes to the project are
            // not seen until applySettings. A failed clone falls back to default settings.
            model.setSettings((ViewSettings)AppStart.getSession().getSession().getProject().clone());
        } catch (CloneNotSupportedException x) {
            x.printStackTrace();
            model.setSettings(new ViewSettings());
        }
    }

    public final boolean settingsChanged() {
        return (model != null &&
                !model.getSettings().equals(AppStart.getSession().getSession().
                                      getProject()));
    }

    public final void applySettings(boolean pause) throws CloneNotSupportedException {
        // The current model settings are compared with the project before the clone replaces them.
        // The image or table loader is registered again only when its setting changed, and the
        // reverse link loader always is.
        ViewSettings settings = AppStart.getSession().getSession().getProject();
        if ((model.getSettings().isEnabledForMode(document.getDocumentKey()) !=
             settings.
             isEnabledForMode(document.getDocumentKey()))) {
            registerTask(imageLoader);
        }

        if (model.getSettings()
                .isShowTables() != settings.isShowTables()) {
            registerTask(tableLoader);
        }
        model.setSettings((ViewSettings) settings.clone());
        registerTask(reverseLinkLoader);
        notifyTasks();
    }

    public final int getDocumentKey() {
         return document.getDocumentKey();
    }

    /**
     * Index of the commentary paragraphs of the document; null when it has none.
     */
    public final CommParaIndex getSearchIndex() {
        return CommParaIndex.forId(document.getDocumentKey());
    }

    public final DocumentRecord getDocument() {
        return document;
    }

    /**
     * code indexes titles directly, so it must be within the array when titles is set.
     */
    public final String getLabel(int code) {
        if (titles != null) {
            return titles[code];
        } else {
           return "ORAC dokumentum";
       }
    }

    /**
     * The prefix of the files exported for this document (its images): the document's id, so the
     * files of several documents can share a folder.
     */
    public final String getPrefix() {
        return document.getDocumentKey() + "_";
    }

    public final DocumentModel getModel() {
        return model;
    }

    public final void dispose() {
        // activeTasks is set to null first, so notifyTasks and onTaskFinished ignore later
        // callbacks. The document info is saved if still modified, each loader is stopped with
        // stopAndWait, and then the fields are cleared. A repeated call finds them null and only
        // runs the checks. Exceptions are logged.
        synchronized(lock) {
            try {
                activeTasks = null;
                if (modified && document != null) {
                    DocumentInfos.saveDocumentInfo(document.getDocumentKey(), true);
                    modified = false;
                }

                if (imageLoader != null) {
                    imageLoader.stopAndWait();
                }
                if (tableLoader != null) {
                    tableLoader.stopAndWait();
                }
                if (reverseLinkLoader != null) {
                    reverseLinkLoader.stopAndWait();
                }
                if (textLoader != null) {
                    textLoader.stopAndWait();
                }

                imageLoader = null;
                tableLoader = null;
                reverseLinkLoader = null;
                textLoader = null;
                if (model != null) {
                    model.dispose();
                    model = null;
                }
                if (document != null) {
                    document = null;
                }
                titles = null;
            } catch (Exception x) {
                AppUtils.logException(x);
            }
        }
    }

    public final void showUnavailable() {
        // Replaces the pending rows with one active type-1 message row, evicts the document from
        // the store's cache and refreshes the view. The store must be a ServerDataSource, and the
        // model must have a view.
        DocElement row = new DocElement();
        row.setText("A szolgáltatás átmenetileg nem elérhető!");
        row.setSszCode(1);
        row.setType((byte) 1);
        row.setActive(true);

        Vector list = new Vector();
        list.addElement(row);
        document.setPending(list);
        ServerDataSource c = (ServerDataSource)AppStart.getSession().getDocumentStore();
        c.evictDocument(Integer.valueOf(document.getDocumentKey()));
        model.getView().refreshView(false, false);
    }

    @Override
    protected final void finalize() {
        dispose();
    }

    /**
     * Keeps only the text of each UserNote, under the same Integer key.
     */
    private static Hashtable copyAttributes(Hashtable attributes) {
        Hashtable copy = new Hashtable();
        UserNote config;
        Integer key;
        for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
            key = (Integer) it.next();
            config = (UserNote) attributes.get(key);
            copy.put(key, config.getText());
        }
        return copy;
    }

    // A sorokban talált URL-ek hivatkozássá alakítása
    public final void loadDocument(DocumentRecord document) {
        // URL linking runs once per record; setEnabled(true) marks it done.
        if (!document.isEnabled()) {
            for (DocElement element: document.getPending()) {
                linkUrls(document, element, 0, null);
            }
            document.setEnabled(true);
        }
    }

    /**
     * Visszahivatkozások feloldása.
     *
     * @param items Elemek
     * @param counter Számláló
     */
    public static void resolveReverseLinks(Vector items, int counter) {
        // Only blank title rows are filled in. Each row's SSZ code comes from counter, counting
        // up, and since counter is a local copy the caller's value does not change. A missing
        // document logs an error, gets a not-found title and makes the reference inactive; with
        // flag E it also gets a document id code prefixed to the label.
        DocumentIndex c = AppStart.getSession().getDocumentStore();
        Link reference;
        DocumentRecord current;
        String code;
        for (ReverseLink r: (Vector<ReverseLink>) items) {
            reference = r.getMeta();
            DocElement key = r.getTitle();

            if (!key.isBlank()) {
                continue;
            }
            current = c.getCachedDocument(reference.getSourceId());
            code = "";
            if (current == null) {
                System.err.println("ReverseLinkLoader:: Document not exists with the id:" + reference.getSourceId());
                if (AppState.isFlagE()) {
                    code = "{docid:" + reference.getSourceId() + "}";
                }
            } else {
                if (AppState.isFlagE()) {
                    code = AppUtils.describeDocument(current, reference.getType(), reference);
                }
            }
            reference.setStart(1);
            if (!"".equals(reference.getLabel())) {
                reference.setLabel(code + reference.getLabel());
            } else {
                reference.setLabel(code);
            }
            String[] titles = (current != null) ? current.getLabelParts(false) : null;
            if (titles != null) {
                key.setText(titles[2]);
            }
            String title = (current != null) ? titles[0] :
                           "A hivatkozott dokumentum nem található!";
            if (current != null &&
                AppUtils.isNullOrEmpty(current.getTitle())) {
                System.err.println("Document title missing. ID: " +
                                   current.getDocumentKey());
            }
            key.setLabel(title);

            if (reference.getLabel() != null &&
                reference.getLabel().length() != 0) {
                key.setText(key.getText() + " [" +
                            reference.getLabel() + "]");
            }
            key.setSszCode(counter++);
            key.setActive(true);
            if (key.getAttachment() != null) {
                key.getAttachment().setSimple(true);
            }
            if (current == null || current.isInactive()) {
                reference.setActive(false);
            }
            // The reference's length becomes the title length, and the secondary links below are
            // moved past the title and one separator character. For example, a 20-character title
            // adds 21 to each of their starts.
            reference.setLength((short) title.length());

            // Hivatkozások hozzáadása
            if (current != null && current.getPrimaryRef() != null) {
                // The document's primary link is copied and takes the reference's type and active
                // state, then the secondary links are chained after it. The chain is then bound to
                // the title row.
                key.setSpans(current.getPrimaryRef().copy());
                key.getSpans().setType(reference.getType());
                key.getSpans().setActive(reference.isActive());
            }
            if (current != null && current.getSecondaryRef() != null) {
                Link parent = key.getSpans(),
                     sibling;
                while (parent.getParent() != null) {
                    parent = parent.getParent();
                }
                parent.setParent(sibling = current.getSecondaryRef().copy());
                while(sibling != null) {
                    sibling.setStart(sibling.getStart() + title.length() + 1);
                    sibling = sibling.getParent();
                }
            }
            Link link = key.getSpans();
            while(link != null) {
                link.setDocument(key);
                link=link.getParent();
            }
        }
    }

    private void linkUrls(DocumentRecord parent, DocElement element,
                          int offset, Link parentLink) {
        String s;
        Pattern pattern;
        Matcher matcher;
        int position;
        int length;
        Link link;
        while (true) {
            s = ((offset > 0) ? element.getText().substring(offset) : element.getText());
            pattern = Pattern.compile("(https?://|www\\.)[^ \\)]+");
            matcher = pattern.matcher(s);
            position = (matcher.find()) ? matcher.start() : -1;
            if (position < 0) {
                return;
            }

            length = matcher.end(0) - position;
            link = new Link((short) length, LinkType.EXTERNAL_HTML,
                offset + position + 1,
                 parent.getDocumentKey(), element.getSszCode());

            // A row without spans takes the link as its first one. Otherwise it goes after the
            // previous link from this call, or on the first match after the chain entry reached by
            // walking parents until isRoot is true.
            Link run = element.getSpans();
            if (run == null) {
                element.setSpans(link);
            } else {
                if (parentLink != null) {
                    parentLink.setParent(link);
                } else {
                    while (!run.isRoot()) {
                        run = run.getParent();
                    }
                    run.setParent(link);
                }
            }

            offset += position + length;
            if (offset >= element.getTextLength()) {
                break;
            }
            parentLink = link;
        }
    }

    private void registerTask(BackgroundTask task) {
       // Locks the set itself, the same monitor used by notifyTasks, onTaskFinished and
       // copyActiveTasks.
       synchronized(activeTasks) {
           activeTasks.add(task);
       }
    }

    /**
     * Shows the progress panel and calls requestStart on every registered task, while holding the
     * set's lock.
     */
    private void notifyTasks() {
        if(activeTasks != null) {
            synchronized (activeTasks) {
                if (activeTasks.size() > 0) {
                    DocumentFrame view = model.getView();
                    if ((view != null) &&
                        (view.getRightPanel() != null)) {
                        view.getRightPanel().setVisible(true);
                    }
                    for (BackgroundTask task:
                         (Set<BackgroundTask>) activeTasks) {
                        task.requestStart();
                    }
                }
            }
        }
    }

    public final boolean hasTasks() {
        return activeTasks != null && activeTasks.isEmpty() == false;
    }

    /** True once requestStop has stopped the loading. */
    public final boolean isCancelled() {
        return stopped;
    }

    /**
     * Stops the loader tasks still at work and returns when each of them has ended its pass.
     */
    public final void requestStop() {
        stopped = true;
        for (Iterator it = copyActiveTasks().iterator(); it.hasNext();) {
            ((BackgroundTask) it.next()).stopAndWait();
        }
    }

    /** Pauses the running tasks at their next check until resumeLoading. */
    public final void suspendLoading() {
        for (Iterator it = copyActiveTasks().iterator(); it.hasNext();) {
            BackgroundTask task = (BackgroundTask) it.next();
            // Only tasks whose pause returned true are recorded, so resumeLoading restarts just
            // those.
            if (task.pause()) {
                suspendedTasks.add(task);
            }
        }
    }

    /** Lets the tasks paused by suspendLoading go on. */
    public final void resumeLoading() {
        for (Iterator it = suspendedTasks.iterator(); it.hasNext();) {
            ((BackgroundTask) it.next()).requestStart();
        }
        suspendedTasks.clear();
    }

    // A copy, so no lock on activeTasks is held while a task finishing its pass removes itself.
    private List copyActiveTasks() {
        if (activeTasks == null) {
            return new ArrayList();
        }
        synchronized (activeTasks) {
            return new ArrayList(activeTasks);
        }
    }

    /**
     * When the text loader ends, the reverse link loader is registered before the text loader is
     * removed. The set never empties in between, so the all-finished step waits for reverse links
     * too. The frame then chooses, matches and restores its date in that order.
     */
    public final void onTaskFinished(BackgroundTask task) {
        if(activeTasks == null) {
            return;
        }
        synchronized(activeTasks) {
            DocumentFrame parent = model.getView();
            DocumentViewPanel view = model.getDocumentView();

            if (task instanceof TextLoader)
            {
                registerTask(reverseLinkLoader);
                reverseLinkLoader.requestStart();
                if(parent != null) {
                    parent.chooseDate();
                    parent.selectMatchingDate();
                    parent.restorePreviousDate();
                }
                // For these two keys, every external link with an empty label takes its link text
                // as label, and its run of text is replaced by CONTINUE_LABEL. Later links in the
                // chain move back by the text removed so far. For example, a 25-character link at
                // 11 shrinks the text by 19, so a later link at 50 moves to 31.
                if (document.getDocumentKey() == 700000 || document.getDocumentKey() == 718402) {
                    for (DocElement row: document.getPending()) {
                        int derivation = 0;
                        Link l = row.getSpans();
                        while (l != null) {
                            l.setStart(l.getStart() - derivation);
                            if (l.getType() == LinkType.EXTERNAL_HTML &&
                                AppUtils.isNullOrEmpty(l.getLabel())) {
                                l.setLabel(l.getLinkText());
                                String prefix = "";
                                if (l.getStart() - 1 > 0) {
                                    prefix = row.getText().substring(0, l.getStart() - 1);
                                }
                                String stuffix = "";
                                if (l.getStart() - 1 + l.getLength() < row.getText().length()) {
                                    stuffix = row.getText().substring(l.getStart() - 1 +
                                            l.getLength());
                                }
                                row.setText(prefix + CONTINUE_LABEL + stuffix);
                                derivation += l.getLength() - CONTINUE_LABEL.length();
                                l.setLength((short) CONTINUE_LABEL.length());
                            }
                            l = l.getParent();
                        }
                    }
                }
            }

            // The last task to finish queues the document info save and tells the frame that
            // loading finished, on the first load, or asks it to validate state. Without a frame,
            // the document view is rebuilt or laid out again instead.
            activeTasks.remove(task);
            if (activeTasks.isEmpty()) {
                AppUtils.logInfo("loadersFinished: loaders finished (documentid:" +
                                  document.getDocumentKey() + ")");

                DocumentInfos.queueDocumentInfoSave(model.getContext().getDocumentKey(),
                        firstLoad, textLoader.isDone());
                if(firstLoad) {
                    firstLoad = false;
                    if(parent != null) {
                        parent.onFirstLoadFinished();
                    } else if(view != null) {
                        view.rebuild();
                    }
                } else {
                    if(parent != null) {
                        parent.validateState();
                    } else if(view != null) {
                        view.refreshLayout();
                    }
                }
            }
        }
    }

    /**
     * Does the same CONTINUE_LABEL rewrite as onTaskFinished, for the same two document keys.
     */
    private void fixExternalLinks() {
        if (document.getDocumentKey() != 700000 && document.getDocumentKey() != 718402) return;
        for (DocElement row: document.getPending()) {
            int derivation = 0;
            Link l = row.getSpans();
            while (l != null) {
                l.setStart(l.getStart() - derivation);
                if (l.getType() == LinkType.EXTERNAL_HTML &&
                    AppUtils.isNullOrEmpty(l.getLabel())) {
                    l.setLabel(l.getLinkText());
                    String prefix = "";
                    if (l.getStart() - 1 > 0) {
                        prefix = row.getText().substring(0, l.getStart() - 1);
                    }
                    String stuffix = "";
                    if (l.getStart() - 1 + l.getLength() < row.getText().length()) {
                        stuffix = row.getText().substring(l.getStart() - 1 +
                                l.getLength());
                    }
                    row.setText(prefix + CONTINUE_LABEL + stuffix);
                    derivation += l.getLength() - CONTINUE_LABEL.length();
                    l.setLength((short) CONTINUE_LABEL.length());
                }
                l = l.getParent();
            }
        }
    }

    /**
     * Returns the reverse link indexes of the rows that have reverse links, or links of the given
     * type. The indexes are kept in the record's attributes keyed by row, and the table is created
     * if missing. With a type, rows without an index, and in display mode rows whose non-reverse
     * type is not yet loaded or has no links, are loaded first. A null type loads nothing.
     */
    public final Collection buildReverseIndex(Collection elements, boolean display,
                                           LinkType linkType) {
        Collection unloaded = new ArrayList(),
                   links = new ArrayList();
        Hashtable attributes = document.getAttributes();

        for (Object o: elements) {
            DocElement row = (DocElement) o;
            if ((linkType == null) ? !row.hasReverseLinks() :
                !row.hasLinkOfType(linkType)) {
                continue;
            }

            if(attributes == null) {
              attributes = new Hashtable();
              document.setAttributes(attributes);
            }

            ReverseLinkIndex link =
                (ReverseLinkIndex)
                attributes.get(row);
            if (linkType != null &&
                (link == null ||
                 display && (!DocumentLayout.REVERSE_LINK_TYPES.
                             contains(linkType) &&
                             (AppConfig.isAutoUpdateEnabled() ?
                              !link.isLinkLoaded(
                                      linkType) :
                              !link.hasLinks(linkType))))) {
                unloaded.add(row);
                continue;
            }
            if(link != null) {
               links.add(link);
            }
        }

                if (!unloaded.isEmpty()) {
                    try {
                        // In display mode the type is passed as the fourth argument, otherwise as
                        // the third. After a load failure is logged, the rows are still looked up
                        // again, and only those that gained an index are returned. Under auto
                        // update each of those is marked loaded for the type.
                        reverseLinkLoader.loadLinks(unloaded, null, display ? null :
                                    Arrays.<LinkType>asList(linkType),
                                    display ? Arrays.<LinkType>asList(linkType) : null);
                    } catch (TextException x) {
                        AppUtils.logException(x);
                    }
                    ReverseLinkIndex link;
                    for (Object o: unloaded) {
                        DocElement row = (DocElement) o;
                        link = (ReverseLinkIndex) attributes.get(row);
                        if (link != null) {
                            links.add(link);
                            if (AppConfig.isAutoUpdateEnabled()) {
                                link.setLinkLoaded(linkType);
                            }
                        }
                    }
                }
        return links;
    }

    // Képek megjelenítése

    public final void refreshImages() {
        // Each line whose first row is hidden is shown again, and the cached image for that row's
        // SSZ code is painted with an inverted background.
        if(model != null) {
            DocumentLayout row;
            DocElement anchor;
            for(Object line:model.getLines()) {
                row = (DocumentLayout) line;
                DocElement[] rows = row.getRows();
                if(rows.length > 0) {
                    anchor = rows[0];
                    if (anchor.isHidden()) {
                        anchor.setHidden(false);
                        AppUtils.paintInvertedBackground((BufferedImage)row.
                                                         getImageCache().get(Integer.valueOf(anchor.getSszCode())));
                    }
                }
            }
        }
    }

    // Látható állapotú sorok alapállapotba állítása

    public final void resetVisibility() {
        // Every row of every line with numbering VISIBLE is set back to NEITHER.
        if(model != null) {
            DocElement anchor;
            for(Object line:model.getLines()) {
                DocumentLayout row = (DocumentLayout) line;
                DocElement[] rows = row.getRows();
                for (DocElement element: rows) {
                    anchor = element;
                    if (anchor.getNumbering() ==
                        ComponentState.VISIBLE) {
                        anchor.setNumbering(ComponentState.
                                            NEITHER);
                    }
                }
            }
        }
    }

    /** Makes the element the current one; an element not among the pending rows clears it. */
    public final void setResumePoint(DocElement element) {
        currentIndex = (element == null) ? -1 : document.getPending().indexOf(element);
    }

    public final DocElement currentElement() {
        // The index is a position in the pending rows, so rows inserted before it change which row
        // is returned.
        if(currentIndex >= 0) {
            return document.getPending().get(currentIndex);
        }

        return null;
    }

    public final void navigateList(List elements, boolean forward) {
        // Without a label or prompts, no message is shown and the end of the list is never
        // wrapped.
        navigateRows(elements, forward, null, null, null);
    }
}
