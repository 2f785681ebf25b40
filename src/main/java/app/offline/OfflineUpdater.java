/*
 * Keeps the offline cache in step with the document store by queuing tasks on the single-threaded
 * offline executor. updateAll scans the version files for stale ids and queues one
 * DocumentUpdateTask per id. The other entry points queue tasks directly, or queue UpdateAllTask
 * or UpdateMapTask, which queue more tasks when they run. A DocumentUpdateTask either reads a
 * named document through doUpdateNamed or refreshes an id through doUpdateDocument, which compares
 * version files to decide what to fetch. A task with a callback queues a CallbackTask when it
 * ends. The instance fields only hold the constructor's values.
 */
package app.offline;

import app.config.OfflineCacheSettings;
import app.config.Favorite;
import app.database.DocumentContent;
import app.database.ServerDataSource;
import app.loader.TextLoader;
import app.search.FlagFile;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CompletionCallback;
import app.view.ImageSet;

import base.DocElement;
import base.DocumentRecord;
import base.JogAdatIdClassifier;
import base.Link;

import enter.AppStart;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OfflineUpdater {

    /**
     * These are sentinel version bytes at the two ends of the byte range. isEmpty treats either
     * one as no version, and filterIds drops ids whose info version is INVALID.
     */
    public final static byte INVALID = Byte.MIN_VALUE;
    public final static byte PARTIAL = Byte.MAX_VALUE;

    public boolean inserted;
    public boolean deleted;
    public String text;

    private OfflineUpdater() {
    }

    /**
     * Check for outdated files and update them
     */
    public static void updateAll(CompletionCallback callback) {

        final FlagFile offOldVersions = OfflineCache.getDocumentVersions();
        final FlagFile offNewVersions = OfflineCache.getVinfVersions();
        final FlagFile linkVersions = OfflineCache.getRevLinkVersions();
        final FlagFile linkVinfVersions = OfflineCache.getVinfAlternateVersions();

        final List<Integer> ids = new ArrayList<>();
        // Scans ids 0 to 999999. A missing Vinf or alternate Vinf file disables that half of the
        // test.
        for (int i = 0; i < 1000000; ++i) {
            byte version = offOldVersions.getValue(i);
            byte linkVersion = linkVersions.getValue(i);
            // && binds tighter than ||, so the test reads as (set document version and differs
            // from Vinf) or (set link version and differs from alternate Vinf). For example,
            // document version 4 against Vinf 5 selects the id even when the link versions agree.
            if (!isEmpty(version) && (offNewVersions != null && offNewVersions.getValue(i) != version) ||
                    !isEmpty(linkVersion) && (linkVinfVersions != null && linkVinfVersions.getValue(i) != linkVersion)) {
                ids.add(i);
            }
        }
        if (!ids.isEmpty()) {
            updateEach(ids, callback);
        } else if (callback != null) {
            callback.onComplete(null);
        }
    }

    /**
     * Only the last id's task carries the callback. The executor runs one task at a time in
     * submission order, so that callback is queued after every earlier update in the batch has
     * run.
     */
    private static void updateEach(List<Integer> ids, CompletionCallback callback) {
        for (int i = 0; i < ids.size(); i++) {
            CompletionCallback action = null;
            if (i + 1 == ids.size()) {
                action = callback;
            }

            updateDocument(ids.get(i), action);
        }
    }

    /**
     * Queues a forced update. Through shouldUpdate, it only refetches existing files of a stale
     * document and skips content work when the versions match.
     */
    public static void updateDocument(int documentId, CompletionCallback callback) {
        final DocumentUpdateTask task = new DocumentUpdateTask(documentId, true, callback);
        OfflineExecutor.submit(task);
    }

    public static void updateNamed(String code, String view, CompletionCallback callback) {
        final DocumentUpdateTask task = new DocumentUpdateTask(code, view, null);
        OfflineExecutor.submit(task);
    }

    /**
     * Queues one unforced update per id, each without a callback. Unforced updates also fetch
     * files that are missing for an up-to-date document.
     */
    public static void updateDocuments(final Collection<Integer> documents) {
        for (int i : documents) {
            OfflineExecutor.submit(new DocumentUpdateTask(i, false, null));
        }
    }

    public static void updateIds(int... ids) {
        for (int documentId : ids) {
            OfflineExecutor.submit(new DocumentUpdateTask(documentId, false, null));
        }
    }

    public static void scheduleAll() {
        OfflineExecutor.submit(new UpdateAllTask());
    }

    /**
     * Add task to offline executor that queues an update for every entry of the form rules map
     */
    public static void scheduleMapUpdate() {
        OfflineExecutor.submit(new UpdateMapTask());
    }

    private static void doUpdateDocument(int documentId, boolean force) throws IOException {

        // Nothing is done when auto update is off or the store has no record for the id.
        if (!AppConfig.isAutoUpdateEnabled()) {
            AppUtils.logInfo("Trying to update in offline mode.");
            return;
        }

        final DocumentRecord doc = AppStart.getSession().getDocumentStore().getDocument(documentId);
        if (doc == null) {
            return;
        }
        // A document is up to date when its Vinf version equals its document version. A stale
        // document first has its info record queued for saving.
        final boolean upToDate = OfflineCache.getVinfVersions().getValue(documentId) ==
                OfflineCache.getDocumentVersions().getValue(documentId);
        if (!upToDate) {
            DocumentInfo.saveDocumentInfo(Arrays.asList(doc));
        }

        // Forms and templates only have their stream read, and only when stale. They skip
        // attachments, tables, images and reverse links.
        if (JogAdatIdClassifier.isFormOrTemplate(documentId)) {
            if (!upToDate) {
                readDocument(documentId);
            }
        } else {
            // A forced update of an up-to-date document skips this block, leaving only the
            // reverse-link check.
            if (!force || !upToDate) {
                Vector<DocElement> elements;
                // An up-to-date marked document reuses its pending elements instead of reading its
                // content again.
                if (upToDate && doc.isMarked()) {
                    elements = doc.getPending();
                } else {
                    final DocumentContent content = AppStart.getSession().getDocumentStore().readContent(documentId, null, false);
                    if (content == null) {
                        // A null content ends the whole update, so reverse links and the
                        // info-record queue are skipped too.
                        return;
                    }
                    elements = content.getBody();
                }

                if (!upToDate) {
                    // Attachments
                    updateAttachments(documentId, elements);
                }

                // Tables
                if (shouldUpdate(OfflineCache.hasFiles(documentId, DocumentFileType.TABLE), force, upToDate)) {
                    // With force, tables are fetched only for a stale document that already has
                    // table files. Without force, they are fetched when the document is stale or
                    // has no table files.
                    updateTables(documentId, elements);
                }

                // Images
                if (shouldUpdate(OfflineCache.hasFiles(documentId, DocumentFileType.IMAGE), force, upToDate)) {
                    updateImages(documentId, elements);
                }
            }

            // Reverse links files
            updateReverseLinks(documentId, force);
        }
        // Runs for every non-null document that reaches this point, including forms and up-to-date
        // ones.
        DocumentInfos.queueDocumentInfoSave(documentId, false, false);
    }

    private static void doUpdateNamed(final String code, final String view) throws IOException {

        // Nothing is done when auto update is off. When the canonical name for code is known and
        // differs from view, the document found by code and that name is read to the end and its
        // bytes are discarded.
        if (!AppConfig.isAutoUpdateEnabled()) {
            AppUtils.logInfo("Trying to update in offline mode.");
            return;
        }

        final String title = AppStart.getSession().getDocumentStore().toCanonicalName(code);

        if (title != null && !title.equals(view)) {
            InputStream content = AppStart.getSession().getDocumentStore().findByCode(code, title);
            try {
                byte[] buf = new byte[8192];
                while (content.read(buf) > 0)
                    ;
            } finally {
                ImageSet.close(content);
            }
        }
    }

    /**
     * With force, the result is true only for a stale document whose file exists. Without force,
     * it is true for a stale document, or for a fresh one whose file is missing. A fresh document
     * with its file present gives false in both modes.
     */
    private static boolean shouldUpdate(boolean fileExists, boolean forceUpdate, boolean freshDocument) {
        if (forceUpdate) {
            return (!freshDocument && fileExists);
        } else {
            return !freshDocument || !fileExists;
        }
    }

    /**
     * Compares the alternate Vinf and reverse-link version files, and a forced call with matching
     * versions returns at once. Otherwise each doc type in Link.reverseCodes whose REVL file
     * passes shouldUpdate is queried for matches.
     */
    private static void updateReverseLinks(int documentId, boolean force) {
        final boolean upToDate = OfflineCache.getVinfAlternateVersions().getValue(documentId) ==
                OfflineCache.getRevLinkVersions().getValue(documentId);
        if (force && upToDate) {
            return;
        }
        final Collection<Byte> docTypes = new HashSet<>();
        for (Collection<Byte> col : (Collection<Collection<Byte>>) Link.reverseCodes.values()) {
            for (Byte docType : col) {
                final boolean exist = OfflineCache.fileExists(documentId, docType.toString(), DocumentFileType.REVL);
                if (shouldUpdate(exist, force, upToDate)) {
                    docTypes.add(docType);
                }
            }
        }

        if (docTypes.isEmpty()) {
            return;
        }

        final Collection<Integer> matchingDocIds = new HashSet<>();
        for (Byte docType : docTypes) {
            // A failure for one type is logged, and the remaining types are still queried.
            try {
                final Map<Byte, Map<Link, Integer>> matchMap = AppStart.getSession().getDocumentStore().collectMatches(
                        documentId, null, Arrays.asList(new Byte[]{docType}), null, null);
                if (matchMap != null && !matchMap.isEmpty()) {
                    for (Map<Link, Integer> col : matchMap.values()) {
                        for (Link link : col.keySet()) {
                            matchingDocIds.add(link.getSourceId());
                        }
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }
        if (!matchingDocIds.isEmpty()) {
            // The source ids of the matched links are narrowed by diffIndexes between the
            // info-record and Vinf version files, then their records are queued for an info save.
            final FlagFile newInfoVersions = OfflineCache.getInfoRecordVersions();
            final FlagFile newVinfVersions = OfflineCache.getVinfVersions();
            final Vector<Integer> docIdDiff = new Vector<>(
                    newInfoVersions.diffIndexes(matchingDocIds, newVinfVersions));
            final Vector<DocumentRecord> newInfoDocs = AppStart.getSession().getDocumentStore().filterVector(docIdDiff);
            DocumentInfo.saveDocumentInfo(newInfoDocs);
        }
    }

    private static void updateAttachments(int documentId, Vector<DocElement> elements) {
        // The current product's own id is skipped. Only inactive elements become loader rows, and
        // the loader is started with requestStart and then run through doWork.
        if (documentId == AppConfig.getCurrentProductId()) {
            return;
        }
        TextLoader loader = new TextLoader(null, null, elements);
        loader.setDocumentId(documentId);
        for (DocElement element : elements) {
            if (!element.isActive()) {
                loader.addRow(element);
            }
        }
        loader.requestStart();
        loader.doWork();
    }

    private static void updateImages(int documentId, Vector<DocElement> elements) {
        // The store is cast to ServerDataSource, and any exception here reaches
        // DocumentUpdateTask.run, where it is logged. Each element of type 38 loads its image by
        // its code.
        final ServerDataSource ds = (ServerDataSource) AppStart.getSession().getDocumentStore();
        for (DocElement element : elements) {
            if (element.getType() == 38) {
                ds.loadImage(documentId, element.getSszCode());
            }
        }
    }

    private static void updateTables(int documentId, Vector<DocElement> elements) {
        for (DocElement element : elements) {
            // One loadTables call per document is enough, so the loop stops at the first
            // type 37 element.
            if (element.getType() == 37) {
                ((ServerDataSource) AppStart.getSession().getDocumentStore()).loadTables(documentId);
                return;
            }
        }
    }

    // The stream is read to the end and its content discarded
    private static void readDocument(int documentId) throws IOException {
        InputStream attachment = AppStart.getSession().getDocumentStore().openDocumentStream(documentId);
        try {
            byte[] buf = new byte[8192];
            while (attachment.read(buf) > 0)
                ;
        } finally {
            ImageSet.close(attachment);
        }
    }

    private static boolean isEmpty(byte version) {
        // True for either sentinel, so updateAll ignores an id whose version is INVALID or
        // PARTIAL.
        return version == INVALID || version == PARTIAL;
    }

    private static final class UpdateAllTask implements Runnable {
        @Override
        public final void run() {

            if (!AppConfig.isAutoUpdateEnabled()) {
                return;
            }

            final OfflineCacheSettings cacheSettings = AppStart.getSession().getSession().getOfflineCacheSettings();
            final Set<Integer> cacheIds = OfflineCache.getFavoriteDocumentIds();
            // Document files
            AppStart.getSession().getDocumentStore();
            // Cached favorites with a known version get a forced update only when the cache settings
            // auto clears. Every other favorite gets an unforced update. All of these are
            // submitted from the executor thread, so they run after this task finishes.
            for (int docId : (Collection<Integer>) Favorite.getAllIds()) {
                if (cacheIds.contains(docId) && OfflineCache.isVersionKnown(docId)) {
                    if (cacheSettings.isAutoClear()) {
                        OfflineUpdater.updateDocument(docId, null);
                    }
                } else {
                    OfflineUpdater.updateIds(docId);
                }
            }

            // Product ids with no known version also get an unforced update.
            for (int docId : AppConfig.productIdList) {
                if (!OfflineCache.isVersionKnown(docId)) {
                    OfflineUpdater.updateIds(docId);
                }
            }
        }
    }

    /**
     * Queues one named update per form rule, with the key as code and the value as view. These run
     * after this task, one at a time.
     */
    private static final class UpdateMapTask implements Runnable {
        @Override
        public final void run() {
            if (!AppConfig.isAutoUpdateEnabled()) {
                return;
            }

            Map<String, String> map = OfflineCache.getFormRules();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String code = entry.getKey();
                String view = entry.getValue();
                final DocumentUpdateTask task = new DocumentUpdateTask(code, view, null);

                OfflineExecutor.submit(task);
            }
        }
    }

    /**
     * Holds either an id with a force flag, or a name and a value. A non-null name selects
     * doUpdateNamed, so named tasks log id 0.
     */
    static final class DocumentUpdateTask implements Runnable {

        private boolean force;
        private int id;
        private String name;
        private String value;
        final CompletionCallback callback;

        public DocumentUpdateTask(int id, boolean force, CompletionCallback callback) {
            this.id = id;
            this.force = force;
            this.callback = callback;
        }

        public DocumentUpdateTask(String name, String value, CompletionCallback callback) {
            this.name = name;
            this.value = value;
            this.force = false;
            this.callback = callback;
        }

        @Override
        public final void run() {

            AppUtils.logInfo("Start update document, id: " + id);

            try {
                if (name != null) {
                    doUpdateNamed(name, value);
                } else {
                    doUpdateDocument(id, force);
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            } finally {
                // The callback is queued as its own task even when the update threw. It therefore
                // runs after the tasks this update submitted through OfflineExecutor.
                if (callback != null) {
                    OfflineExecutor.submit(new CallbackTask(this));
                }
            }

            AppUtils.logInfo("End update document, id: " + id);
        }
    }

    private static final class CallbackTask implements Runnable {

        private DocumentUpdateTask task;

        CallbackTask(DocumentUpdateTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            // Runs on the executor thread and always passes null.
            task.callback.onComplete(null);
        }
    }

    public OfflineUpdater(boolean inserted, boolean deleted, String text) {
        this.inserted = inserted;
        this.deleted = deleted;
        this.text = text;
    }

    public boolean isInserted() {
        return inserted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getText() {
        return text;
    }

}
