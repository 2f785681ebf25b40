/*
 * Keeps the list of registered product ids and a static table of one million enabled flags indexed
 * by product id. Registering an id adds it to the list and merges bits into the flags, which
 * isProductEnabled later reads. The bits come from the product's data file, or from an all-ones
 * block when the server conditions hold. loadTreeFile rebuilds the list from the saved
 * registration file. readProductInfo builds ProductEntry objects, and saveTreeFile writes the
 * selected ones back through the static entries table, with names cached statically from prod.dat.
 */
package app.registry;

import base.DocumentRecord;

import app.license.AppState;
import app.license.UiResources;

import app.search.ServerClient;
import app.search.RecordReader;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.IntStringPair;

import legal.catalog.DocCategory;
import legal.catalog.DocumentType;
import legal.catalog.LawLinkIndex;

import jComponents.ProgressAction;
import jComponents.ProgressSupport;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public final class ProductRegistry {

    /**
     * Registered ids as Integer objects. registerProduct adds only absent ids, and loadTreeFile
     * replaces the list wholesale.
     */
    private ArrayList products = new ArrayList();
    /**
     * Maps product id to display name. readProductNames fills it and nothing clears it, so names
     * from earlier reads stay.
     */
    private static Hashtable productNames = new Hashtable();
    /**
     * ProductEntry objects keyed by Short id. saveTreeFile reads this table, so setEntries must
     * come first; otherwise the null table sends the save into its failure branch.
     */
    private static Hashtable entries = null;
    /**
     * One flag per product id from 0 to 999,999. readFlagBits only sets flags, so enabled products
     * accumulate across loads.
     */
    private static boolean[] productFlags = new boolean[1000000];
    private static boolean unlocked = false;
    /**
     * Chooses path 19 over path 9 for the registration file in both loadTreeFile and saveTreeFile.
     */
    private static boolean useLocalDir = true;

    public static Hashtable getEntries() { return entries; }
    public static void setEntries(Hashtable e) { entries = e; }
    public static boolean[] getProductFlags() { return productFlags; }
    public static boolean isUnlocked() { return unlocked; }
    public static void markUnlocked(boolean b) { unlocked = b; }
    public static void disableLocalDir(boolean b) { useLocalDir = false; }

    /* ---- Product registration ---- */

    public final Set getUnregisteredIds() {
        // Collects the ids to leave out: the ids packed in the last error text when the server
        // conditions hold, plus 188, 4 and the configured hidden products. The result is every
        // other registered id outside 700–799, returned as Short values.
        Set result = new HashSet();
        if (AppUtils.isNotEmpty(AppState.getLastErrorText()) && AppState.getServerSettings().isActive() && AppState.isServerReady()) {
            // the text is a sequence of 3-digit product ids
            String[] ranges = AppState.getLastErrorText().split("(?<=\\G.{3})");
            // The \G lookbehind cuts the text every three characters, so "004188012" gives 4, 188
            // and 12; a shorter trailing piece fails the length check and is skipped.
            for (String range : ranges) {
                if (range.length() == 3) result.add(Integer.parseInt(range));
            }
        }
        result.add(188);
        result.add(4);
        for (int id : AppConfig.getHiddenProducts()) result.add(id);

        // The exclusion set holds Integers while the returned set holds Shorts, so callers must
        // look up Short values.
        Set unregistered = new HashSet();
        for (Integer id : (ArrayList<Integer>) products) {
            if (!isExcludedRange(id) && !result.contains(id)) unregistered.add(id.shortValue());
        }
        return unregistered;
    }

    /**
     * Null or empty input returns at once. Otherwise the progress maximum is set to the id count
     * and stepped once per id, and each id and the elapsed milliseconds are logged.
     */
    public final void registerAll(List ids) {
        if (ids == null || ids.isEmpty()) return;
        ProgressSupport task = AppStart.getSession().getDocumentStore().getObservers();
        task.fireProgress(ProgressAction.SET_PROGRESS_MAX, ids.size());
        long start = System.currentTimeMillis();
        System.out.print("Register products:");
        for (Integer id : (List<Integer>) ids) {
            registerProduct(id);
            System.out.print(" " + id);
            task.fireProgress(ProgressAction.STEP_PROGRESS, 1);
        }
        System.out.println("\n\t...time: " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Adds the id only when absent but always reloads its flags. Exceptions are printed rather
     * than thrown, so one failing id does not stop registerAll or loadTreeFile.
     */
    private void registerProduct(Integer id) {
        try {
            if (!products.contains(id)) products.add(id);
            loadProduct(id.intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids 700–799 and known config codes are ignored. Otherwise the id's bits are merged into
     * productFlags, from "<id>.leg" (id 12 reads "12.leg") or from an all-ones block when the
     * server conditions hold.
     */
    public static void loadProduct(int id) {
        if (isExcludedRange(id) || AppConfig.isKnownCode(id)) return;
        try {
            if (AppUtils.isNotEmpty(AppState.getLastErrorText()) && AppState.getServerSettings().isActive() && AppState.isServerReady()) {
                // every bit set: all products enabled
                byte[] payload = new byte[125000];
                // 125,000 bytes of 0xFF set flags 1 through 999,999. The last bit maps to
                // 1,000,000, which falls past the array and is dropped; flag 0 is never set.
                Arrays.fill(payload, (byte) 0xFF);
                readFlagBits(new RecordReader(new ByteArrayInputStream(payload)));
                return;
            }
            readFlagBits(AppStart.getSession().getDocumentStore().openDataFile(id + ".leg", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up id 4. Like the other lookups it relies on Integer boxing, since the list holds
     * Integers.
     */
    public final boolean hasBaseProduct() { return products.contains(4); }

    /**
     * Keys must be Integer. Every key is registered and counted, including ids already present, so
     * the count equals the table size.
     */
    public final int registerFromTable(Hashtable table) {
        int count = 0;
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            int id = ((Integer) e.nextElement()).intValue();
            registerProduct(Integer.valueOf(id));
            count++;
        }
        return count;
    }

    /**
     * The number of the table's product ids that are registered; registers nothing.
     */
    public final int checkPublication(Hashtable table) {
        int count = 0;
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            if (isRegistered(((Integer) e.nextElement()).intValue())) count++;
        }
        return count;
    }

    private void unregisterProduct(Integer id) {
        if (products.contains(id)) products.remove(id);
    }

    public final int size() { return products.size(); }
    public final ArrayList getProducts() { return products; }

    /**
     * The registered product ids, as a copy.
     */
    public final Set getAllowedSet() { return new HashSet(products); }

    /**
     * Pairs each registered id with its cached name. Unnamed ids are dropped unless developer mode
     * is on, where the id's digits serve as the name.
     */
    public final Vector getProductItems() {
        Vector items = new Vector();
        boolean skipUnknown = !AppState.isDeveloperMode();
        for (Integer id : (ArrayList<Integer>) products) {
            String name = (String) productNames.get(id);
            if (name == null) {
                if (skipUnknown) continue;
                name = String.valueOf(id);
            }
            items.add(new IntStringPair(id.intValue(), name));
        }
        return items;
    }

    /* ---- Product enabled checks ---- */

    public static boolean isProductEnabled(int id, boolean allowReserved, boolean useSearchFlags) {
        // Reserved ids pass when allowReserved is set. An id outside 0–999,999 throws on the array
        // access; the exception is printed and leaves the result false. Any false result then
        // falls back to the law-link id set once that set is loaded.
        boolean result = false;
        try {
            if (allowReserved && isReservedId(id)) return true;
            result = productFlags[id];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result && LawLinkIndex.isLoaded()) result = LawLinkIndex.getIds().contains(id);
        return result;
    }

    /**
     * Returns 707645 when the cached document or its type code is unknown, and 715701 only when
     * its type has the publications category.
     */
    public static int checkPublication(int id) {
        DocumentRecord rec = AppStart.getSession().getDocumentStore().getCachedDocument(id);
        if (rec == null) { AppUtils.logInfo("Document not found: " + id); return 707645; }
        DocumentType dt = DocumentType.findByCode(rec.getTypeCode());
        if (dt == null) { AppUtils.logInfo("Unknow docType: " + (rec.getTypeCode() + 128) + " ID=" + id); return 707645; }
        return dt.hasCategory(DocCategory.PUBLICATIONS.getCode()) ? 715701 : 707645;
    }

    public final boolean isRegistered(int id) { return products.contains(id); }

    /**
     * True for ids in the configured product list, for ids above 4,000,000, and for ids in
     * 79900–79999.
     */
    public static boolean isReservedId(int id) {
        for (int pid : AppConfig.productIdList) { if (pid == id) return true; }
        if (id > 4000000) return true;
        return id >= 79900 && id <= 79999;
    }

    /* ---- Product names & info loading ---- */

    public static Hashtable readProductNames() {
        // prod.dat holds records of a short id, then a visibility byte unless skipVisibilityByte
        // is set, then a UTF name; reading stops at end of file.
        RecordReader input = null;
        try {
            input = AppStart.getSession().getDocumentStore().openDataFile("prod.dat", false);
            try {
                while (true) {
                    short code = input.readShort();
                    if (!AppConfig.skipVisibilityByte) {
                        byte flag = input.readByte();
                        // Hidden records are skipped outside developer mode, but their name is
                        // still read so the next record starts in the right place.
                        if (flag == 0 && !AppState.isDeveloperMode()) { input.readUTF(); continue; }
                    }
                    String name = input.readUTF();
                    productNames.put((int) code, name);
                }
            } catch (EOFException eofe) { /* expected end */ }
        } catch (Exception e) {
            // Any failure other than end of file shows an error dialog and returns an empty table,
            // leaving the cache as far as it was filled.
            AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a fájl olvasása közben. A kiadvány adatbázis hibás, vagy nem található.<br>" + "A regisztráció nem lehetséges.</b><br><br>További részletek:<br><i>" + e.toString() + "</i></html>");
            e.printStackTrace();
            return new Hashtable();
        } finally {
            AppUtils.closeQuietly(input);
        }
        // Returns a copy, so a caller can edit it without touching the cache, as readProductInfo
        // does when it removes id 29.
        return new Hashtable(productNames);
    }

    public final void loadTreeFile(boolean sort) {
        String filename = "tree.dll";
        // The list is cleared first. demo.dll from path 4 is preferred; otherwise tree.dll is read
        // from path 19 or 9, with a nonzero mode byte as a prefix (mode 2 gives "2tree.dll").
        products = new ArrayList();
        if (AppState.getModeByte() != 0) filename = String.valueOf(AppState.getModeByte()) + filename;
        File file = new File(AppStart.getPaths().getPath(4) + "demo.dll");
        if (!file.exists()) file = new File(AppStart.getPaths().getPath(useLocalDir ? 19 : 9) + filename);
        try {
            FileInputStream fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);
            while (true) {
                short pid;
                try {
                    // A failed read of the next id marks the end of the records.
                    pid = dis.readShort();
                } catch (Exception e) {
                    dis.close();
                    return;
                }
                // Each record is three shorts: the id, then two fillers written by saveTreeFile,
                // which are read and ignored.
                registerProduct(new Integer(pid));
                dis.readShort();
                dis.readShort();
            }
        } catch (Exception e) { }
    }

    /**
     * Builds one ProductEntry per record in the first zip entry of info.dat; each record is a
     * short id and an encoded long timestamp. Names fall back to the id's digits, and selected
     * starts as whether the id is registered.
     */
    public final Hashtable readProductInfo() {
        ArrayList regIds = products;
        Hashtable names = readProductNames();
        names.remove(Integer.valueOf(29));
        // This local table shadows the static field, which this method leaves unchanged.
        Hashtable entries = new Hashtable(50);
        try {
            FileInputStream fis = new FileInputStream(AppStart.getPaths().getPath(4) + "info.dat");
            ZipInputStream zis = new ZipInputStream(fis);
            zis.getNextEntry();
            DataInputStream dis = new DataInputStream(zis);
            while (true) {
                short pid;
                try {
                    pid = dis.readShort();
                } catch (Exception e) {
                    dis.close();
                    return entries;
                }
                // stored value is offset and doubled
                long timestamp = (dis.readLong() + 192837465L) / 2L;
                // Decoding example: a stored 7,162,535 gives (7,162,535 + 192,837,465) / 2 =
                // 100,000,000.
                entries.put(new Short(pid), new ProductEntry(Short.valueOf(pid), names.get(Integer.valueOf(pid)) != null ? (String) names.get(Integer.valueOf(pid)) : String.valueOf(pid), Long.valueOf(timestamp), regIds.contains(Integer.valueOf(pid))));
            }
        } catch (Exception e) {
            // A missing info.dat shows an error and ends the program; any other failure returns
            // null.
            if (e instanceof FileNotFoundException) {
                AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a fájl olvasása közben. A(z) info.dat fájl hibás, vagy nem található.<br>" + "A regisztráció nem lehetséges.</b><br><br>További részletek:<br><i>" + e.toString() + "</i></html>");
                System.exit(0);
            }
            return null;
        }
    }

    /**
     * Each selected entry of the static table is written and registered, which also loads its
     * flags; each unselected id is removed from the list. On any failure an error naming the file
     * is shown and false is returned.
     */
    public final boolean saveTreeFile() {
        String base = AppStart.getPaths().getPath(useLocalDir ? 19 : 9);
        String filename = base + "tree.dll";
        try {
            if (AppState.getModeByte() != 0) filename = base + String.valueOf(AppState.getModeByte()) + "tree.dll";
            FileOutputStream fos = new FileOutputStream(filename);
            DataOutputStream dos = new DataOutputStream(fos);
            Enumeration e = entries.elements();
            while (e.hasMoreElements()) {
                ProductEntry entry = (ProductEntry) e.nextElement();
                if (entry.isSelected()) {
                    // product id followed by two filler values
                    dos.writeShort(entry.getProductId().shortValue());
                    // The random fillers only keep the three-short record layout that loadTreeFile
                    // skips over.
                    dos.writeShort((short) (entry.getProductId().shortValue() * Math.random() * 65.0 - 32.0));
                    dos.writeShort((short) (entry.getProductId().shortValue() * Math.random() * 199.0 + 8.0));
                    registerProduct(new Integer(entry.getProductId().shortValue()));
                    continue;
                }
                unregisterProduct(Integer.valueOf(entry.getProductId().shortValue()));
            }
            dos.close();
            AppUtils.showInfoMessage(null, "A regisztrációs adatok módosítása sikeresen befejeződött.");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a fájl írása közben. A(z) " + filename + " fájl írása sikertelen.<br>" + "A regisztráció nem történt meg.</b><br><br>További részletek:<br><i>" + e.toString() + "</i></html>");
            return false;
        }
    }

    /* ---- Auth code management ---- */

    public static void loadAuthCode() {
        // A stored code is kept only when it is exactly 20 characters. Otherwise a new
        // 20-character token becomes the auth code and the file is rewritten with the build date.
        // The file name depends on flagG, as in deleteAuthCode.
        String dir = AppStart.getPaths().getPath(19);
        String filename = AppConfig.flagG ? "server.authenti.cat" : "authenti.cat";
        String code = AppUtils.readTextFile(dir, filename);
        if (code != null && code.length() == 20) { AppState.setAuthCode(code); return; }
        AppState.setAuthCode(AppUtils.randomToken20(20));
        AppUtils.writeTextFile(AppState.getBuildDate(), dir, filename);
    }

    public static void deleteAuthCode() {
        // The file is removed only while the application state is disabled.
        if (AppState.isDisabled()) {
            String filename = AppConfig.flagG ? "server.authenti.cat" : "authenti.cat";
            File f = new File(AppStart.getPaths().getPath(19) + filename);
            f.delete();
        }
    }

    /* ---- Network login ---- */

    private static boolean sendLoginRequest() {
        // Sends the keys that LoginParams(String) parses: the server name from the last status,
        // the client id from the build date, the version as major.minor.build, and the OS name.
        // Success means the response stream opened; the notified flag records the outcome, and the
        // comm id is released in every case.
        long connId = -1;
        try {
            String urlTemplate = "SRVLOGIN?servername=@localname&cid=@client&ver=@ver&clientos=@runningos";
            urlTemplate = urlTemplate.replaceAll("@localname", URLEncoder.encode(AppConfig.getLastStatus(), "utf-8")).replaceAll("@client", AppState.getBuildDate()).replaceAll("@ver", URLEncoder.encode(String.valueOf(AppConfig.majorVersion) + "." + String.valueOf(AppConfig.minorVersion) + "." + String.valueOf(AppConfig.buildNumber), "utf-8")).replaceAll("@runningos", AppConfig.osName);
            connId = ServerClient.acquireCommId();
            InputStream gr = ServerClient.getData(urlTemplate).getStream();
            gr.close();
            AppConfig.setNotified(true);
            return true;
        } catch (Exception e) {
            AppConfig.setNotified(false);
            return false;
        } finally {
            ServerClient.releaseCommId(connId);
        }
    }

    /* ---- Binary format reading ---- */

    public static void readFlagBits(RecordReader input) throws IOException {
        // Reads up to 125,000 bytes, logs and stops early on a short stream, and always closes the
        // input before mapping bits to flags.
        byte[] buffer = new byte[125000];
        int totalRead = 0;
        try {
            int bytesRead;
            while (totalRead < buffer.length) {
                bytesRead = input.read(buffer, totalRead, buffer.length - totalRead);
                if (bytesRead < 0) {
                    AppUtils.logInfo(".leg file length is smaller than 125000 bytes");
                    break;
                }
                totalRead += bytesRead;
            }
        } finally {
            AppUtils.closeQuietly(input);
        }
        // each set bit marks a product id, most significant bit first
        for (int i = 0; i < totalRead; i++) {
            int val = buffer[i] & 0xFF;
            for (int j = 7; j >= 0; j--) {
                if ((val & (byte) (1 << j)) > 0) {
                    // Byte i covers ids 8i+1 to 8i+8. For example, byte 2 bit 5 gives 16 + 8 − 5 =
                    // 19.
                    int bitIndex = (i << 3) + 8 - j;
                    if (bitIndex < productFlags.length) productFlags[bitIndex] = true;
                }
            }
        }
    }

    /**
     * Ids 700 to 799 inclusive are never loaded and never reported as unregistered.
     */
    private static boolean isExcludedRange(int id) {
        if (700 <= id && id <= 799) return true;
        return false;
    }
}
