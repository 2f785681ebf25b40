/*
 * Serves legal documents and their support lists from data files on local disk. reload() checks
 * that the required files exist, loads a tree and id table for each product code that AppConfig
 * does not already know, then builds the document index from infr.dat and runs the list loaders in
 * a fixed order. It ends by reading database.idx into indexEntries, and dbMode moves from DB_INIT
 * to DB_READY, or to DB_ERROR on a missing file or a failure. Reads then use indexEntries offsets
 * into database.dat. readContent inflates a document into body and notes, and
 * readBlock/readRawBlock load embedded object blocks into per-document caches. Many other
 * overrides return null, empty or fixed values without reading any file.
 */
package app.database;

import base.Campaign;
import base.DocElement;
import base.DocumentRecord;
import base.Link;

import app.search.CompanyRecord;
import legal.catalog.CatalogEntry;
import app.search.FlagFile;
import app.search.NamedInputStream;
import app.search.PipeLoader;
import app.search.RecordReader;
import app.search.RelationCollections;
import app.search.SearchRequest;

import app.config.ViewKey;

import app.license.UiResources;

import app.offline.DocumentInfos;

import app.registry.ProductRegistry;

import app.search2.ConfigSettingsReader;
import app.search2.SearchSettingsReader;

import app.search3.SearchEngine;
import app.search3.SearchQuery;

import app.util.AppUtils;
import app.util.AppConfig;
import app.util.Pair;

import enter.AppStart;

import jComponents.ProgressAction;
import jComponents.ProgressSupport;

import legal.catalog.DocumentType;
import legal.catalog.IssuerRegistry;
import legal.catalog.YearIndex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

/**
 * Each document is a compressed slice of database.dat, so most reads depend on indexEntries having
 * been filled by reload() first.
 */
public class LocalDatabase extends DocumentIndex {

   private String dbName;
   private String dbPath;
   /**
    * hasDataFiles requires every one of these nine names to exist in folder 4 before reload goes
    * on to load anything.
    */
   private final String[] dataFileNames = new String[]{"gvhr.dat", "info.dat", "infr.dat", "joro.dat", "jote.dat", "kib_.dat", "kozlony.dat", "tip_.dat", "tip2.dat"};
   /**
    * Keys are Integer. One table holds several key schemes: the document id in readBytes, id plus
    * 1000000 or 2000000 for object blocks, and twice the id in readStatus. reload() replaces the
    * whole table at its last step.
    */
   protected Hashtable indexEntries = new Hashtable();
   /**
    * Holds the header name of database.idx followed by the table count it gives. It is overwritten
    * by each index file read, so after an update it holds the update file's names.
    */
   private String[] tableNames = null;


   /**
    * Runs the full load. dbMode reads DB_INIT throughout, ends as DB_READY only if every step
    * completes, and ends as DB_ERROR if the files are missing or any step throws.
    */
   @Override
   public final void reload() {
      this.observers.fireProgress(ProgressAction.RESET_PROGRESS, 0);
      this.dbMode = SourceMode.DB_INIT;
      // hasDataFiles runs here for the log line and again in the test below, so the file checks
      // are done twice.
      System.out.println("DB Check: " + this.hasDataFiles());
      if(!this.hasDataFiles()) {
         this.dbMode = SourceMode.DB_ERROR;
      } else {
         AppStart.getSession().showStatus("Adatbázisok betöltése");
         AppStart.getSession().getAccessRights();
         ProductRegistry.readProductNames();

         try {
            Iterator productIds = AppStart.getSession().getAccessRights().getProducts().iterator();

            // The labelled nested loops walk every product id and then run the load sequence once,
            // when the iterator is empty, before breaking out of both loops.
            loadLoop:
            while(true) {
               while(true) {
                  if(!productIds.hasNext()) {
                     AppStart.getSession().showStatus("Termékfa betöltése");
                     // Passing true makes buildIndex read the base infr.dat and then overlay the
                     // update copy. The loaders after it run in this order, and an exception in
                     // any of them skips the ones that follow.
                     this.documents = this.buildIndex(true);
                     this.buildCodeMap();
                     this.loadCelexNames();
                     this.loadKibLists();
                     this.loadTipLists();
                     DocumentType.loadDocuments();
                     this.loadJoteLists();
                     this.loadGazetteRecords();
                     this.loadMultipleGazettes();
                     this.loadJoroTable();
                     this.loadTitleLists();
                     IssuerRegistry.load();
                     YearIndex.load();
                     this.loadAbbreviations();
                     this.loadSuffixes();
                     this.loadCovidDocs();
                     // Null paths select the defaults: folder 3 for the base index and folder 11
                     // for the update index.
                     this.indexEntries = this.loadIndex(null, null, true);
                     this.dbMode = SourceMode.DB_READY;
                     break loadLoop;
                  }

                  Integer id = (Integer)productIds.next();
                  // Only product codes unknown to AppConfig get their tree (tocCache) and id table
                  // (idTables) loaded. readTocItemDocuments relies on both.
                  if(!AppConfig.isKnownCode(id.intValue())) {
                     this.ensureLoaded(id.intValue());
                     this.loadIdTable(id.intValue());
                  }
               }
            }
         } catch (Exception ex) {
            this.dbMode = SourceMode.DB_ERROR;
         }

      }
   }

   /**
    * Opens the path relative to folder 19 with a 512 KiB buffer. It has no fallback folder and no
    * unzipping, unlike openDataFile.
    */
   public static RecordReader openDataStream(int signalId, String path, boolean asEntry) throws FileNotFoundException {
      File file = new File(AppStart.getPaths().getPath(19) + path);
      BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
      return new RecordReader(inputStream);
   }

   @Override
   public final RecordReader openDataFile(String name, boolean zipped) throws IOException {
      // Names ending in .ids, .leg, .toc or prod.dat count as config files and use folders 14 then
      // 6. All others use 12 then 4. For example, "5.toc" is looked for in folder 14 first.
      boolean isConfig = name.endsWith(".ids") || name.endsWith(".leg") || name.endsWith(".toc") || name.endsWith("prod.dat");
      // the update folder is tried first, then the base folder
      File file = new File(AppStart.getPaths().getPath(isConfig?14:12) + name);
      if(!file.exists()) {
         file = new File(AppStart.getPaths().getPath(isConfig?6:4) + name);
      }

      BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
      if(zipped) {
         ZipInputStream zipInputStream = new ZipInputStream(inputStream);
         // Positions the stream at the first zip entry. Only that entry's bytes reach the
         // RecordReader.
         zipInputStream.getNextEntry();
         return new RecordReader(zipInputStream);
      } else {
         return new RecordReader(inputStream);
      }
   }

   @Override
   public final byte[] readBytes(int id) {
      BufferedInputStream inputStream = null;
      byte[] data = null;
      try {
         // An unknown id throws inside the try, is printed, and leaves the method returning null.
         IndexEntry entry = (IndexEntry)this.indexEntries.get(new Integer(id));
         if(entry == null) {
            throw new Exception("Document not found! ID: " + id);
         }

         // The deleted flag set by loadIndex picks the folder: 11 for entries from the update
         // index, 3 for base entries.
         File file = new File(AppStart.getPaths().getPath(entry.deleted?11:3), "database.dat");
         inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
         // Bytes are returned still compressed. readContent and openPageStream inflate them.
         inputStream.skip(entry.offset);
         data = new byte[entry.length];
         inputStream.read(data);
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         AppUtils.closeQuietly(inputStream);
      }

      return data;
   }

   @Override
   public final InputStream openDocumentStream(int id) {
      return new ByteArrayInputStream(this.readBytes(id));
   }

   @Override
   public final NamedInputStream findByCode(String code, String table) {
      return null;
   }

   @Override
   public final String toCanonicalName(String name) {
      return null;
   }

   @Override
   public final CompanyRecord lookupEntry(String code) {
      return null;
   }

   @Override
   public final String getSourceName() {
      return null;
   }

   /**
    * Same as readContent with no progress reporting and async set to true.
    */
   @Override
   public final DocumentContent findDocument(int id) {
      return this.readContent(id, null, true);
   }

   @Override
   public final DocumentContent readContent(int id, ProgressSupport progressSupport, boolean async) {
      // The body and notes vectors are created before reading, so callers get empty vectors rather
      // than null even when nothing can be read.
      DocumentContent document = new DocumentContent();
      document.setId(id);
      document.setBody(new Vector());
      document.setNotes(new Vector());
      RecordReader reader = null;

      try {
         ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.readBytes(id));
         InflaterInputStream inflaterInputStream = new InflaterInputStream(byteArrayInputStream);
         reader = new RecordReader(inflaterInputStream);

         DocElement docElement;
         // Reads elements until readFormat returns null. Every element read is marked active.
         while((docElement = reader.readFormat()) != null) {
            docElement.setActive(true);
            // type 40 elements are notes, everything else belongs to the body
            if(docElement.getType() != 40) {
               document.getBody().add(docElement);
            } else {
               document.getNotes().add(docElement);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         AppUtils.closeQuietly(reader);
      }

      // Marked complete whether or not reading failed, so after an error the content holds only
      // the elements read before it.
      document.setComplete(true);
      return document;
   }

   @Override
   public final boolean isKnownName(String ownerName, boolean isCompany) {
      return true;
   }

   @Override
   public final ByteArrayInputStream readBlock(int id, int objectId) {
      // Images sit in the block at id + 2000000, e.g. id 42 gives key 2000042. The block is cached
      // in imageCache on first use. An empty table is cached when no block exists, so a missing
      // block is not looked up again.
      Hashtable images = (Hashtable)this.imageCache.get(id);
      if(images == null) {
         images = this.readObjectBlock(id, 2000000);
         this.imageCache.put(id, images);
      }

      // Returns null when the block has no objectId. Each call hands out the same cached stream,
      // so its read position carries over between callers.
      return (ByteArrayInputStream)images.get(objectId);
   }

   @Override
   public final ByteArrayInputStream readRawBlock(int id, int objectId) {
      // Same as readBlock, but with key id + 1000000 and the tableCache.
      Hashtable tables = (Hashtable)this.tableCache.get(id);
      if(tables == null) {
         tables = this.readObjectBlock(id, 1000000);
         this.tableCache.put(id, tables);
      }

      return (ByteArrayInputStream)tables.get(objectId);
   }

   /**
    * Synchronized so concurrent cache misses do not read the file together. It returns an empty
    * table, never null, when the index has no entry for id + keyRange or the file is missing.
    * Callers then cache that empty table.
    */
   private synchronized Hashtable readObjectBlock(int id, int keyRange) {
      BufferedInputStream inputStream = null;
      RecordReader reader = null;
      Hashtable objects = new Hashtable();
      IndexEntry idx = (IndexEntry)this.indexEntries.get(new Integer(id + keyRange));
      if(idx == null) {
         return objects;
      } else {
         File file = new File(AppStart.getPaths().getPath(idx.deleted?11:3) + "database.dat");
         if(!file.exists()) {
            return objects;
         } else {
            try {
               // Unlike readBytes, this path is built by string concatenation, so the folder path
               // must already end with a separator.
               inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
               reader = new RecordReader(inputStream);
               inputStream.skip(idx.offset);
               // Block layout: a short count, then count headers (object id, int length), then the
               // object bodies in header order. For example, count 2 means two headers followed by
               // two bodies back to back. A count of zero or below yields an empty table.
               short count = reader.readShort();
               Vector ids = new Vector();

               int i;
               int objectId;
               int objectLen;
               for(i = 0; i < count; ++i) {
                  // blocks of the 1000000 range store short ids, the others int ids
                  objectId = keyRange == 1000000?reader.readShort():reader.readInt();
                  objectLen = reader.readInt();
                  ids.add(new Pair(Integer.valueOf(objectId), Integer.valueOf(objectLen)));
               }

               Iterator iterator = ids.iterator();

               while(iterator.hasNext()) {
                  Pair entry = (Pair)iterator.next();

                  try {
                     byte[] bytes = new byte[((Integer)entry.getSecond()).intValue()];
                     // A body whose read returns a different byte count is printed and left out.
                     // The loop still goes on to the next header.
                     if((i = inputStream.read(bytes)) != ((Integer)entry.getSecond()).intValue()) {
                        throw new Exception("Error while loading embedded object (invalid length). ID: " + entry.getFirst());
                     }

                     // Keys are Integer, so readBlock and readRawBlock find them through the
                     // autoboxed objectId.
                     objects.put(entry.getFirst(), new ByteArrayInputStream(bytes));
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            } finally {
               AppUtils.closeQuietly(reader);
               AppUtils.closeQuietly(inputStream);
            }

            return objects;
         }
      }
   }

   @Override
   public final short readStatus(int id) {
      // The status is kept under twice the id, e.g. id 7 gives key 14. A result of -32768
      // means no entry.
      IndexEntry entry = (IndexEntry)this.indexEntries.get(new Integer(id + id));
      // flags is returned as stored; only a missing entry maps to -32768.
      return entry == null?-32768:entry.flags;
   }

   /**
    * Takes a raw key, so the caller must apply whichever key scheme the entry was stored under.
    */
   public final IndexEntry getIndexEntry(int key) {
      return (IndexEntry)this.indexEntries.get(new Integer(key));
   }

   public final Enumeration getIndexEntries() {
      return this.indexEntries.elements();
   }

   /**
    * Builds a fresh SearchEngine on every call and returns its result vector as is.
    */
   private static Vector convertList(SearchQuery searchQuery) {
      return (new SearchEngine()).search(searchQuery);
   }

   /**
    * True only when database.dat and database.idx exist in folder 3 and all dataFileNames exist in
    * folder 4. Any exception counts as false.
    */
   private boolean hasDataFiles() {
      boolean isLoaded = true;
      try {
         isLoaded = new File(AppStart.getPaths().getPath(3) + "database.dat").exists() && new File(AppStart.getPaths().getPath(3) + "database.idx").exists();
         String[] fileNames;
         int length = (fileNames = this.dataFileNames).length;

         for(int i = 0; i < length; ++i) {
            String filename = fileNames[i];
            isLoaded = isLoaded && new File(AppStart.getPaths().getPath(4) + filename).exists();
         }
      } catch (Exception e) {
         e.printStackTrace();
         isLoaded = false;
      }

      return isLoaded;
   }

   /**
    * With isUpdate true, it first calls itself with false to read filePath/database.idx into a new
    * table. It then overlays oldFilePath/database.idx, where an entry with the same id replaces
    * the base one. A missing update file returns the base table unchanged. A read error returns
    * null and discards the base table too.
    */
   protected final Hashtable loadIndex(String filePath, String oldFilePath, boolean isUpdate) {
      if(filePath == null) {
         filePath = AppStart.getPaths().getPath(3);
      }

      if(oldFilePath == null) {
         oldFilePath = AppStart.getPaths().getPath(11);
      }

      Hashtable hashtable = isUpdate?this.loadIndex(filePath, oldFilePath, false):new Hashtable();
      File file = new File((isUpdate?oldFilePath:filePath) + "database.idx");
      if(isUpdate && !file.exists()) {
         return hashtable;
      } else {
         RecordReader reader = null;

         try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
            reader = new RecordReader(inputStream);
            // Header: a 12-character name, a 24-bit count, then that many more 12-character names.
            // A count of 3 gives 4 names in tableNames.
            String firstName = reader.readFixedString(12);
            int tableCount = reader.readUInt24();
            this.tableNames = new String[tableCount + 1];
            this.tableNames[0] = firstName;

            for(int i = 0; i < tableCount; ++i) {
               this.tableNames[i + 1] = reader.readFixedString(12);
            }

            IndexEntry entry;
            // Entries are read until readLongRecord returns null. There is no count check against
            // the header.
            while((entry = reader.readLongRecord()) != null) {
               // This flag only records which folder the entry came from. readBytes and
               // readObjectBlock read database.dat from folder 11 when it is set, and from folder 3
               // otherwise.
               entry.deleted = isUpdate;
               hashtable.put(entry.id, entry);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            return null;
         } finally {
            AppUtils.closeQuietly(reader);
         }

         return hashtable;
      }
   }

   @Override
   protected final Hashtable buildIndex(boolean isUpdate) {
      Hashtable hashtable = isUpdate?this.buildIndex(false):new Hashtable();
      File file = new File(AppStart.getPaths().getPath(isUpdate?12:4) + "infr.dat");
      if(isUpdate && !file.exists()) {
         return hashtable;
      } else {
         RecordReader reader = null;

         try {
            FileInputStream fileStream = new FileInputStream(file);
            BufferedInputStream inputStream = new BufferedInputStream(fileStream, 524288);
            reader = new RecordReader(inputStream);
            // The leading count only sets the progress maximum. Records are read until readItem
            // returns null, and one progress step fires per record.
            int recordCount = reader.readInt();
            System.out.println(recordCount);
            if(recordCount > 0) {
               this.observers.fireProgress(ProgressAction.SET_PROGRESS_MAX, recordCount);
            }

            DocumentRecord documentRecord;
            while((documentRecord = reader.readItem()) != null) {
               // The sum is cast back to byte, so it wraps. For example, a mode of 5 becomes 133,
               // stored as -123.
               documentRecord.setMode((byte)(documentRecord.getMode() + 128));
               // A record in the update file replaces the base record with the same document key.
               hashtable.put(documentRecord.getDocumentKey(), documentRecord);
               this.observers.fireProgress(ProgressAction.STEP_PROGRESS, 0);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            return null;
         } finally {
            AppUtils.closeQuietly(reader);
         }

         return hashtable;
      }
   }

   /**
    * Update folder 12 holds celex.dat and base folder 4 holds celx.dat. Each record is a 24-bit
    * code, a length byte and that many characters. A code of -1 ends the list. Names go into
    * celexNames keyed by code.
    */
   private void loadCelexNames() {
      RecordReader reader = null;

      try {
         File file = new File(AppStart.getPaths().getPath(12) + "celex.dat");
         if(!file.exists()) {
            file = new File(AppStart.getPaths().getPath(4) + "celx.dat");
         }

         BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 524288);
         reader = new RecordReader(input);

         while(true) {
            Integer code = new Integer(reader.readUInt24());
            if(code.intValue() == -1) {
               // Closing here ends the read; the finally block closes the reader again quietly.
               reader.close();
               break;
            }

            // The length byte read just before sets how many characters form the name.
            String name = reader.readFixedString(reader.readByte());
            this.celexNames.put(code, name);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         AppUtils.closeQuietly(reader);
      }

   }

   @Override
   public final Vector readTocItemDocuments(int id, int itemIndex) {
      Vector vector = new Vector();
      Integer[] documentIds;
      // The item's id table is picked by its child count minus one, floored at zero. So 3 children
      // give key 2, and 0 or 1 children give key 0. Ids unknown to the data store are dropped.
      int length = (documentIds = (Integer[])((Hashtable)this.idTables.get(id)).get(Math.max(((TreeItem)((Vector)this.tocCache.get(Integer.valueOf(id))).elementAt(itemIndex)).getChildCount() - 1, 0))).length;

      for(int i = 0; i < length; ++i) {
         Integer documentId = documentIds[i];
         // Ids are resolved through the session's document store, not through this class's
         // documents table.
         DocumentRecord document = AppStart.getSession().getDocumentStore().getDocument(documentId.intValue());
         if(document != null) {
            vector.add(document);
         }
      }

      return vector;
   }

   @Override
   public final Vector filterVector(Vector set) {
      Vector vector = new Vector();
      Iterator iterator = set.iterator();

      while(iterator.hasNext()) {
         Integer documentId = (Integer)iterator.next();
         DocumentRecord document = AppStart.getSession().getDocumentStore().getDocument(documentId.intValue());
         if(document != null) {
            vector.add(document);
         }
      }

      return vector;
   }

   @Override
   public final SearchSettingsReader fetchRecords(String mainTextFile) {
      return new SearchSettingsReader();
   }

   @Override
   public final InputStream openPlainStream(String path) {
      return null;
   }

   private static ConfigSettingsReader createHelper() {
      return new ConfigSettingsReader();
   }

   @Override
   public final String getAliasFor(String canonicalCode) {
      return "";
   }

   @Override
   public final String getDatasetName() {
      return null;
   }

   @Override
   public final Set getSkippedIds() {
      return null;
   }

   @Override
   public final DocumentInfos getDocumentInfo(int id) {
      return null;
   }

   @Override
   public final String resolveAlias(String lispSource) {
      return "{}";
   }

   @Override
   public final synchronized Vector filterByRange(Vector input, ProgressSupport progressSupport, int step, int cycles) {
      return this.filterVector(input);
   }

   @Override
   public final InputStream openPageStream(int docId) throws IOException {
      byte flags = this.getFlags(docId);
      InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(this.readBytes(docId)));
      InputStream inputStream = AppUtils.readInflated(inflaterInputStream);
      if(flags == -76) {
         inputStream = this.injectImageUrls(inputStream);
      }

      return inputStream;
   }

   @Override
   public final List getAllIds() {
      return null;
   }

   @Override
   public final synchronized Vector queryRecords(int type, short classTag, short relationType, byte versionNum) {
      try {
         GroupKey descr = new GroupKey(type, classTag, relationType, versionNum);
         int[] ids;
         if((ids = this.docIdsByKey.get(descr)) == null) {
            return null;
         } else {
            Vector referenceObjects = new Vector();
            int length = ids.length;

            for(int i = 0; i < length; ++i) {
               int relationId = ids[i];
               DocumentRecord relation = this.documents.get(new Integer(relationId));
               if(relation != null) {
                  referenceObjects.add(relation);
               }
            }

            if(referenceObjects.size() == 0) {
               return null;
            } else {
               return referenceObjects;
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   @Override
   protected final synchronized void ensureLoaded(int id) {
      RecordReader reader = null;

      try {
         Vector items = new Vector();
         // The tree is read zipped from "<id>.toc", from config folder 14 first, else 6.
         reader = this.openDataFile(String.valueOf(id) + ".toc", true);

         TreeItem treeElement;
         while((treeElement = reader.readRefEntry()) != null) {
            // Every entry is set to type 112 whatever the file holds. On failure, tocCache
            // keeps its previous value for id.
            treeElement.setType((byte)112);
            items.add(treeElement);
         }

         // A successful read replaces any tree cached earlier for this id.
         this.tocCache.put(id, items);
         reader.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         AppUtils.closeQuietly(reader);
      }

   }

   @Override
   protected final String readRawText() {
      return AppUtils.readResourceTextNoCheck(this, "/" + UiResources.getTemplatesRoot() + "/casejump.dat");
   }

   @Override
   protected final String readRawList() {
      return AppUtils.readResourceTextNoCheck(this, "/" + UiResources.getTemplatesRoot() + "/acceldata.dat");
   }

   @Override
   public final Map collectMatches(int documentId, Collection rows, Collection codes, Collection indexCodes, ProgressSupport progressSupport) {
      return null;
   }

   @Override
   public final FlagFile openPrimarySource() {
      return null;
   }

   @Override
   public final FlagFile openSecondarySource() {
      return null;
   }

   @Override
   public final boolean containsAllIds(Collection ids) {
      return false;
   }

   @Override
   public final InputStream openEncryptedStream(String path) {
      return null;
   }

   @Override
   public final Map getCountIndex() {
      return null;
   }

   @Override
   public final Map getDateIndex() {
      return null;
   }

   @Override
   public final List queryRange(Link link, Link endLink, short minScore, short maxScore, boolean includePartial) {
      DocumentContent doc = this.readContent(link.getSourceId(), null, true);
      return PipeLoader.buildList(doc.getBody(), link.getSourceId(), (short)link.getTargetId(),
            endLink == null?null:Short.valueOf((short)endLink.getTargetId()),
            minScore, maxScore, Boolean.valueOf(includePartial), false);
   }

   @Override
   public final RelationCollections findRelations(String name) {
      return null;
   }

   @Override
   public final boolean matchesTitle(int titleId, String query) {
      return true;
   }

   @Override
   public final List getIdsForSubject(int subjectId) {
      return new Vector();
   }

   @Override
   public final boolean isExpired(Object obj) {
      return false;
   }

   @Override
   public final void setExpiry(Object expiryDate, Calendar _cal) {}

   @Override
   public final Campaign getCampaign(int id) {
      return null;
   }

   @Override
   public final String getCourtName(int courtId) {
      return null;
   }

   @Override
   public final String getSetting(ViewKey fragment) {
      return null;
   }

   @Override
   public final String saveSetting(ViewKey fragment, String details) {
      return null;
   }

   @Override
   public final String setSettingOption(ViewKey fragment, String prefix) {
      return null;
   }

   @Override
   public final Map getIndexMap() {
      return null;
   }

   @Override
   public final String getLabel(int id) {
      return null;
   }

   @Override
   public final List listByName(String prefix) {
      return null;
   }

   @Override
   public final String decodeText(String nameLower, byte[] data) {
      return null;
   }

   @Override
   public final String normalizeName(String name) {
      return null;
   }

   @Override
   public final String getSourceUrl() {
      return null;
   }

   @Override
   public final CatalogEntry findCourtEntry(String text, String startsWith) {
      return null;
   }

   @Override
   public final SearchRequest search(String name) {
      return new ConfigSettingsReader();
   }
}
