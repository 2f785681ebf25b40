/*
 * Runs as a thread that brings a Lucene index in line with the local document database. buildIndex
 * reads the IDs already indexed and gathers the database entries not yet indexed. When
 * AppState.isFlagT is set, it also gathers indexed IDs the database no longer has and deletes them
 * through an IndexReader. It then opens an IndexWriter, adds each queued document through
 * indexItem, and finally optimizes and closes the writer. The lock file index.works is created in
 * openWriter and removed on failure there or in closeWriter. The progress bar, the verbose console
 * output and the stop flag are read on every pass of the loop.
 */
package app.index;

import app.DateCodes;
import app.database.DocFactory;
import app.database.LocalDatabase;
import app.database.IndexEntry;
import app.license.AppState;
import app.util.AppConfig;
import app.util.AppUtils;

import base.DocumentRecord;
import base.JogAdatIdClassifier;

import enter.AppStart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Az adatbázis dokumentumainak indexelése külön szálon.
 */

public final class IndexBuilder extends Thread {

    public JLabel label;
    public JLabel detailLabel;
    public boolean finished = false;

    /**    Százalékos kiírás a konzolra. */

    public boolean verbose = false;

    private static boolean logging;

    private String basePath;

    /**    Zárolófájl az indexelés idejére. */

    private File lockFile;

    /**
     * In-memory target of the writer when useRam is set; buildIndex later copies it into a new
     * index at indexDir followed by "RAM\\".
     */
    private RAMDirectory ramDirectory;

    private IndexAnalyzer analyzer;

    /**
     * Open only between openWriter and closeWriter; indexItem adds documents through it, so it
     * must run only while the writer is open.
     */
    private IndexWriter writer;

    private String indexDir;

    public JProgressBar progressBar;

    /**
     * Number of IDs queued by the current buildIndex run; the progress bar maximum and the verbose
     * percentage both use it.
     */
    private int total;

    /**
     * Counts loop passes that index a document or end in an exception; documents that indexItem
     * reports as missing are not counted.
     */
    private int processed;

    /**
     * Checked before each document, so a stop ends the run after the current item and the writer
     * is still optimized and closed.
     */
    private boolean stopRequested;

    private boolean useRam;

    /**
     * When true, the writer is opened with create set, which starts an empty index and discards
     * any existing one in the directory.
     */
    private boolean createNew;

    /**
     * Date code taken when the builder is made; computeBoost and the validity check compare
     * against it for the whole run.
     */
    private short todayCode;

    private IndexBuilder(boolean useRam, boolean overwrite, String indexDir,
                         JProgressBar progressBar) {
        /*
         *  --- változók inicializása
         */
        AppStart.getPaths().getPath(3);

        this.lockFile = null;
        this.writer = null;
        this.total = 0;
        this.processed = 0;
        this.stopRequested = false;
        this.todayCode = DateCodes.todayCode();
        this.createNew = false;
        this.progressBar = null;
        this.useRam = false;

        this.indexDir = indexDir;
        // The default IndexAnalyzer reads the stop words from AppConfig, so they must be loaded
        // before a builder is made.
        this.analyzer = new IndexAnalyzer();
    }

    /**
     * Builds on disk in the given directory with no progress bar.
     */
    public IndexBuilder(String indexDir) {

        this(false, false, indexDir, null);
    }

    private void setIndexDir(String indexDir) {}

    /*-----------------------------------------------------------------------
     *	A megadott azonosítójú dokumentumok törlése az indexből.
     *----------------------------------------------------------------------*/
    public static void deleteDocuments(Vector ids, String indexDir) {

        int indexed = 0;

        // Nothing is opened for an empty list. Each ID is deleted by exact match on the
        // DocFactory.ID term as its decimal string, the same form readIndexedIds parses. An
        // IOException, including one from a missing index, ends the deletions without any report.
        if ((indexed = ids.size()) > 0) {

            try {

                IndexReader reader = IndexReader.open(indexDir);

                for (int j = 0; j < indexed; j++) {
                    reader.deleteDocuments(new Term(DocFactory.ID, String.valueOf(
                            ((Integer) ids.get(j)).intValue())));
                }

                // Closing the reader writes the deletions to the index.
                reader.close();

            } catch (IOException ex) {
            }
        }
    }

    private static void deleteFromDefault(Vector ids) {

        // Path 5 is the default index directory that run also builds.
        deleteDocuments(ids, AppStart.getPaths().getPath(5));
    }

    /*-----------------------------------------------------------------------
     *	Az aktuális dátumkódhoz tartozó érték a dokumentum kódjai közül:
     *  az utolsó, ha az régebbi, különben az első nagyobb előtti;
     *  -30000, ha nincs ilyen.
     *----------------------------------------------------------------------*/
    private short computeBoost(DocumentRecord doc) {

        // -30000 marks "no value", and the loop below uses it to tell that a code was found. Codes
        // are read as ascending. Example with codes {100, 200, 300}: todayCode 250 gives 200,
        // todayCode 350 gives 300, and todayCode 300 gives -30000, since no code is greater and
        // the last is not smaller.
        short boost = -30000;

        if (doc.getBoxedCodes() == null || doc.getBoxedCodes().length == 0) {

            return boost;
        }

        if (doc.getBoxedCodes()[doc.getBoxedCodes().length - 1].shortValue() < this.todayCode) {

            return doc.getBoxedCodes()[doc.getBoxedCodes().length - 1].shortValue();
        }

        for (int i = 0; i < doc.getBoxedCodes().length; i++) {

            if (doc.getBoxedCodes()[i].shortValue() > this.todayCode) {

                if (i != 0) {

                    boost = doc.getBoxedCodes()[i - 1].shortValue();

                } else {

                    boost = doc.getBoxedCodes()[0].shortValue();
                }
            }

            // Stops at the first code greater than todayCode. When that is the first code it is
            // returned itself: with codes {100, 200, 300}, todayCode 50 gives 100.
            if (boost != -30000) break;
        }

        return boost;
    }

    /*-----------------------------------------------------------------------
     *	Egy dokumentum felvétele az indexbe.
     *
     *	@return     false, ha a dokumentum nem található
     *----------------------------------------------------------------------*/
    private boolean indexItem(int azon) throws IOException {

        // System IDs count as handled without being indexed, so the caller counts them as
        // processed.
        if (JogAdatIdClassifier.isJszSystemId(azon)) {

            return true;
        }

        DocumentRecord doc = null;
        // A document absent from the store returns false, so the caller skips it without counting
        // it.
        if ((doc = AppStart.getSession().getDocumentStore().getCachedDocument(azon)) == null) {

            return false;
        }

        int type = AppUtils.classifyDocument(doc);

        // Forms and templates of type 4 or 6 are indexed from their stored bytes after zlib
        // inflation; all other documents go through their record with a date-based boost. In the
        // first branch true is returned even when nothing was added.
        if (JogAdatIdClassifier.isFormOrTemplate(azon) && (type == 4 || type == 6)) {

            InputStream dataSrc = null;
            Document d = null;

            /*
             *  --- formátumok: forma vagy sablon
             */
            ByteArrayInputStream bi = new ByteArrayInputStream(
                    AppStart.getSession().getDocumentStore().readBytes(azon));
            InputStream is = new InflaterInputStream(bi);

            if ((dataSrc = AppUtils.readInflated(is)) != null) {

                if ((d = DocFactory.createDocument(loadItem(azon),
                                                   dataSrc)) != null) {

                    this.writer.addDocument(d);
                }
            }

        } else {

            short boost = 0;
            DocumentRecord record = null;

            if ((record = loadItem(azon)) == null) {

                return false;
            }

            boost = this.computeBoost(record);

            // A document whose validity ended before today gets -30000, whatever its codes give.
            if (this.todayCode > record.getValidTo()) boost = -30000;

            /*
             *  --- hozzáadjuk indexhez
             */
            Document dd = null;
            if ((dd = DocFactory.createDocument(record, boost, true)) != null) {

                this.writer.addDocument(dd);
            }

            /*
             *  --- a listák felszabadítása
             */
            if (record.getPending() != null) {

                record.getPending().clear();
                record.setPending(null);
            }

            if (record.getEntries() != null) {

                record.getEntries().clear();
                record.setEntries(null);
            }

            if (record.getSummary() != null) {

                record.getEntries().clear();
                record.setEntries(null);
            }
        }

        return true;
    }

    /*-----------------------------------------------------------------------
     *	Az indexben már szereplő azonosítók.
     *----------------------------------------------------------------------*/
    private static HashSet readIndexedIds(String indexDir) {

        HashSet indexedIds = new HashSet(50000, (float) 50000);
        Document doc = null;

        // Every live document's ID field is parsed into an Integer, and deleted slots are skipped.
        // An IOException, such as a missing index, returns what was read so far, so an empty or
        // absent index yields an empty set and every eligible database entry gets queued.
        try {

            IndexReader reader = IndexReader.open(indexDir);
            int indexed = reader.maxDoc();

            for (int j = 0; j < indexed; j++) {

                if (reader.isDeleted(j)) {

                    continue;
                }

                if ((doc = reader.document(j)) == null) {

                    continue;
                }

                String s = doc.get(DocFactory.ID);

                if (!indexedIds.contains(new Integer(Integer.parseInt(s)))) {

                    indexedIds.add(new Integer(Integer.parseInt(s)));
                }
            }

        } catch (IOException ioe) {
        }

        return indexedIds;
    }

    private void indexDefault() {

        this.buildIndex(AppStart.getPaths().getPath(5));
    }

    /*-----------------------------------------------------------------------
     *	Az index felépítése vagy frissítése.
     *
     *	@return     false, ha az indexíró nem nyitható meg
     *----------------------------------------------------------------------*/
    public boolean buildIndex(String indexDir) {

        boolean okay = true;
        HashSet indexedIds = readIndexedIds(indexDir);
        File d = new File(indexDir);

        /*
         *  --- üres könyvtár: új index
         */
        File[] files = d.listFiles();

        // An empty or unlistable directory marks the index as new before any writer is opened.
        if (files == null || (files != null && files.length == 0)) {

            this.createNew = true;
        }

        /*
         *  --- a még nem indexelt azonosítók
         */
        Vector ids = null, deletedIds = null;

        // With useRam no IDs are collected, so total stays 0 and nothing is added.
        if (!this.useRam) {

            ids = this.collectIdsToIndex(indexedIds);

            /*
             *  --- kell törölni?
             */
            if (AppState.isFlagT()) {

                deletedIds = this.collectMissingIds(indexedIds);

                if (deletedIds.size() != 0) {

                    deleteFromDefault(deletedIds);
                }
            }

        } else {

            ids = new Vector();
        }

        this.total = ids.size();

        // When the run only deleted, the writer is still opened and closed, and optimize then
        // removes the deleted documents from the index files. deletedIds is non-null here because
        // it is only read when flag T is set.
        if (AppState.isFlagT() && this.total == 0 && deletedIds.size() != 0) {

            this.openWriter();
            this.closeWriter(true);
        }

        boolean deleted = true;

        // Nothing to add counts as success, and no writer or lock file is opened.
        if (this.total == 0) {

            okay = true;

        } else if ((okay = this.openWriter())) {

            int id = 0;
            int j = 0;

            if (this.progressBar != null) {

                this.progressBar.setMaximum(this.total);
                this.progressBar.setValue(0);
            }

            try {

                while (!this.stopRequested && j < this.total) {

                    try {

                        id = ((Integer) ids.get(j++)).intValue();

                        if (this.progressBar != null) {

                            this.progressBar.setValue(j);
                        }

                        if (this.verbose) {

                            // Example: j 37 of total 200 prints "18 %", then four backspaces move
                            // the cursor back so the next value overwrites it. After the last item
                            // the text stays, and closeWriter ends the line.
                            String pct = String.valueOf((int) (j / (float) this.total * 100)) + " %";
                            System.out.print(pct);
                            if (j != this.total) for (int k = 0; k < pct.length(); k++) System.out.print(
                                    '\b');
                        }

                        if (!this.indexItem(id)) {

                            continue;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.processed++;
                }

                if (this.useRam) {

                    IndexWriter tempWriter = new IndexWriter(this.indexDir +
                                                             "RAM\\",
                                                             analyzer,
                                                             true);

                    tempWriter.addIndexes(new Directory[]{this.ramDirectory});
                    tempWriter.close();
                }

                // A failed optimize or close makes deleted false, which blocks the success marker
                // below.
                deleted = this.closeWriter(true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The marker file index_ok.upd in path 7's info_rec folder is written only in verbose
        // mode, and only when the writer closed cleanly or there was nothing to add.
        if (this.verbose && deleted && okay) {

            File f = new File(AppStart.getPaths().getPath(7) +
                              "info_rec" +
                              File.separator +
                              "index_ok.upd");
            try {

                f.createNewFile();

            } catch (IOException io) {
                io.printStackTrace();
            }
        }

        return okay;
    }

    @Override
    public final void run() {

        this.buildIndex(AppStart.getPaths().getPath(5));
    }

    /*-----------------------------------------------------------------------
     *	Az indexíró megnyitása; közben zárolófájl jelzi az indexelést.
     *----------------------------------------------------------------------*/
    private boolean openWriter() {

        // The lock file in path 8 is created before the writer opens, and a failure to create it
        // is ignored.
        this.lockFile = new File(AppStart.getPaths().getPath(8) + "index.works");
        try {

            this.lockFile.createNewFile();

        } catch (IOException io) {
        }

        try {

            if (this.useRam) {

                this.ramDirectory = new RAMDirectory();
                this.writer = new IndexWriter(ramDirectory, analyzer, true);

            } else {

                File d = new File(this.indexDir);
                // A missing directory, or one holding fewer than two entries, is created and the
                // index started anew.
                if ((!d.exists()) || (d.exists() && d.isDirectory() && (d.list().length < 2))) {

                    this.createNew = true;
                    d.mkdirs();
                }

                this.writer = new IndexWriter(indexDir,
                                              analyzer,
                                              this.createNew);
            }

        } catch (Exception e) {

            this.lockFile.delete();
            return false;
        }

        // Lets each field take up to 950000 tokens, so long documents are not cut short at a lower
        // limit.
        this.writer.setMaxFieldLength(950000);

        return true;
    }

    /*-----------------------------------------------------------------------
     *	Az index optimalizálása és lezárása, a zárolófájl törlése.
     *----------------------------------------------------------------------*/
    private boolean closeWriter(boolean force) {

        boolean okay = true;

        try {

            if (this.verbose) System.out.println();

            this.writer.optimize();
            this.writer.close();

        } catch (IOException e) {

            okay = false;
        }

        // The lock file is removed even when optimize or close fails.
        this.lockFile.delete();

        return okay;
    }

    private static DocumentRecord loadItem(int azon) {

        DocumentRecord dd = null;

        // Replaces the record's document key with the ID of the document the store finds for that
        // key.
        if ((dd = AppStart.getSession().getDocumentStore().getCachedDocument(azon)) == null) {

            return null;
        }

        /*
         *  --- dokumentumkulcs frissítése
         */
        dd.setDocumentKey(AppStart.getSession().getDocumentStore()
                .findDocument(dd.getDocumentKey()).getId());

        return dd;
    }

    private void requestStop() {

        this.stopRequested = true;
    }

    private void setThreadPriority(int priority) {

        this.setPriority(priority);
    }

    /*-----------------------------------------------------------------------
     *	Az indexben szereplő, de az adatbázisban már nem található azonosítók.
     *----------------------------------------------------------------------*/
    private static Vector collectMissingIds(HashSet indexedIds) {

        Vector deletedIds = new Vector(50000, 50000);

        for (Iterator i = indexedIds.iterator(); i.hasNext(); ) {

            int j = ((Integer) i.next()).intValue();

            // An indexed ID is queued for deletion when the store has no index entry for it. The
            // flag check repeats the caller's condition, so with the flag off nothing is
            // collected.
            if (((LocalDatabase) AppStart.getSession().getDocumentStore()).getIndexEntry(j) ==
                null && AppState.isFlagT()) {

                deletedIds.add(new Integer(j));
            }
        }

        deletedIds.trimToSize();

        return deletedIds;
    }

    /*-----------------------------------------------------------------------
     *	Az adatbázis még nem indexelt azonosítói.
     *----------------------------------------------------------------------*/
    private static Vector collectIdsToIndex(HashSet indexedIds) {

        Vector ids = new Vector(50000, 50000);

        for (Enumeration e = ((LocalDatabase) AppStart.getSession().getDocumentStore()).getIndexEntries();
             e.hasMoreElements();) {

            IndexEntry indexEntry = (IndexEntry) e.nextElement();

            // IDs of 1000000 or more are never queued.
            if (indexEntry.getId() >= 1000000) {

                continue;
            }

            if (!indexedIds.contains(new Integer(indexEntry.getId()))) {

                // An unindexed entry is queued whenever flag H or V is set, deleted or not.
                // Otherwise it is queued only if it is not deleted and either
                // AppConfig.indexEnabled or flag T is set.
                if ((AppState.isFlagH() || AppState.isFlagV()) ||
                    (AppConfig.indexEnabled || AppState.isFlagT()) &&
                    !indexEntry.isDeleted()) {

                    ids.add(new Integer(indexEntry.getId()));
                }
            }
        }

        return ids;
    }
}
