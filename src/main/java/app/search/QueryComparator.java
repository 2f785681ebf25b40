package app.search;

import app.util.AppUtils;
import base.DocumentRecord;
import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

/**
 * Loads the document records (infr.dat) the server compares with the records of a client, for
 * the RequestHandler that answers the client's GET_UPDATE_MAP request.
 */
public final class QueryComparator {

   /**
    * @param handler the request handler the records are loaded for
    */
   public QueryComparator(RequestHandler handler) {
   }

   /**
    * The records by document key. Records from infr.dat in folder 4 come first; with withUpdates,
    * infr.dat in the update folder 12 then replaces records with the same key. Null when a file
    * cannot be read.
    */
   public Hashtable build(boolean withUpdates) {
      Hashtable records = withUpdates ? build(false) : new Hashtable();
      if (records == null) {
         return null;
      }
      File file = new File(AppStart.getPaths().getPath(withUpdates ? 12 : 4) + "infr.dat");
      if (withUpdates && !file.exists()) {
         return records;
      }
      RecordReader reader = null;
      try {
         reader = new RecordReader(new BufferedInputStream(new FileInputStream(file), 524288));
         reader.readInt();
         DocumentRecord record;
         while ((record = reader.readItem()) != null) {
            // The mode is shifted by 128 as in the local document store.
            record.setMode((byte)(record.getMode() + 128));
            records.put(record.getDocumentKey(), record);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      } finally {
         AppUtils.closeQuietly(reader);
      }
      return records;
   }
}
