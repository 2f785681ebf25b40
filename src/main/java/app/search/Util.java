package app.search;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens the local data files the RequestHandler serves to the clients in server mode.
 */
public final class Util {

   private Util() {
   }

   /**
    * Opens name.extension in the given folder. The stream carries no status byte, so none is read.
    */
   public static ResponseReader openEntry(String name, String extension, String dir) throws IOException, UpdateException {
      return openEntry(name, extension, dir, null);
   }

   /**
    * Opens name.extension: first from the update folder (when one is given), then from the base
    * folder.
    */
   public static ResponseReader openEntry(String name, String extension, String dir, String updateDir) throws IOException, UpdateException {
      String fileName = name + "." + extension;
      File file = null;
      if (updateDir != null && updateDir.length() > 0) {
         file = new File(updateDir + fileName);
      }
      if (file == null || !file.exists()) {
         file = new File(dir + fileName);
      }
      if (!file.exists()) {
         throw new FileNotFoundException(file.getPath());
      }
      return new ResponseReader(new BufferedInputStream(new FileInputStream(file)), false);
   }

   /**
    * Opens the file a request of the form "CMD=name,entry" names: name.extension, from the update
    * folder or the base folder.
    */
   public static ResponseReader openEntryAlt(String request, String extension, String dir, String updateDir) throws IOException, UpdateException {
      String name = request.substring(request.indexOf('=') + 1);
      if (name.indexOf(',') >= 0) {
         name = name.substring(0, name.indexOf(','));
      }
      return openEntry(name, extension, dir, updateDir);
   }
}
