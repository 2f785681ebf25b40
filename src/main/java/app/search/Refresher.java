package app.search;

import enter.AppStart;

import app.registry.LoginParams;
import app.util.AppUtils;
import base.TableData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Semaphore;

/**
 * Szerver uzemmodban a helyi halozat klienseit kiszolgalo szerver: fogadja a kapcsolatokat (minden
 * kapcsolatot egy RequestHandler szal kezel), es nyilvantartja a bejelentkezett klienseket, a
 * szerver allapotkodjat es a kiszolgalashoz gyorsitotarazott adatokat.
 */
public final class Refresher {

    /**
     * A teljes jogu hozzaferes szintje (a szerver sikeres bejelentkezeskor ezt kuldi).
     */
    public static final String DEFAULT = "OK";

    /**
     * Rogzitett hozzaferesi szint: ha ez van ervenyben, mas szint nem valthatja fel.
     */
    public static final String LOCKED = "Locked";

    /**
     * A hozzaferes szintje offline (szerver nelkuli) uzemmodban.
     */
    public static final String instance = "Offline";

    /**
     * Ennyi ideig szamit elonek egy kliens az utolso jelzese (bejelentkezes, ping, aktivitas)
     * utan; a kliensek percenkent pingelnek.
     */
    private static final long CLIENT_TIMEOUT_MILLIS = 3 * 60 * 1000L;

    /**
     * Egyszerre legfeljebb ennyi kapcsolat kiszolgalasa fut.
     */
    private static final int MAX_SLOTS = 50;

    /**
     * A bejelentkezesi naplo legfeljebb ennyi bejegyzest tart meg.
     */
    private static final int MAX_LOG_ENTRIES = 1000;

    private static final Semaphore slots = new Semaphore(MAX_SLOTS);
    private static final List logins = new ArrayList();
    private static final List loginLog = new ArrayList();
    private static final Map tocEntries = new Hashtable();
    private static final Hashtable recordCache = new Hashtable();
    private static int activeCount = 0;
    private static byte status = 0;
    private static boolean stopped = false;
    private static byte[] idTipusBytes;
    private static byte[] allLegBytes;

    /**
     * Egy bejelentkezett kliens: a bejelentkezes adatai es az utolso jelzesenek ideje.
     */
    private static final class Client {
        final LoginParams login;
        long lastSeen;
        boolean active = true;

        Client(LoginParams login) {
            this.login = login;
            this.lastSeen = System.currentTimeMillis();
        }

        boolean isAlive(long now) {
            return now - lastSeen <= CLIENT_TIMEOUT_MILLIS;
        }
    }

    public Refresher() {
    }

    /**
     * Megnyitja a portot, es a szalat lezarasaig a beerkezo kapcsolatokat fogadja; minden
     * kapcsolatot kulon RequestHandler szal szolgal ki, egyszerre legfeljebb MAX_SLOTS.
     */
    public void start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        AppUtils.logInfo("Server mode: listening on port " + port);
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Socket socket = server.accept();
                try {
                    slots.acquire();
                } catch (InterruptedException e) {
                    socket.close();
                    Thread.currentThread().interrupt();
                    break;
                }
                new RequestHandler(socket).start();
            }
        } finally {
            server.close();
        }
    }

    /**
     * Frissites idejere leallitja a kiszolgalast: lefoglalja az osszes helyet (megvarja a
     * folyamatban levo kerelmek veget, ujat nem szolgal ki), es eldobja a gyorsitotarakat, hogy
     * az ujrainditas utan mar a frissitett fajlok toltodjenek be.
     */
    public static void stopServer() {
        synchronized (Refresher.class) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        slots.acquireUninterruptibly(MAX_SLOTS);
        synchronized (tocEntries) {
            tocEntries.clear();
        }
        recordCache.clear();
        synchronized (Refresher.class) {
            idTipusBytes = null;
            allLegBytes = null;
        }
    }

    /**
     * A stopServer altal lefoglalt helyeket felszabaditja: a kiszolgalas folytatodik.
     */
    public static void startServer() {
        synchronized (Refresher.class) {
            if (!stopped) {
                return;
            }
            stopped = false;
        }
        slots.release(MAX_SLOTS);
    }

    /**
     * Egy kapcsolat kiszolgalasa befejezodott: a helye felszabadul.
     */
    public static void releaseSlot() {
        slots.release();
    }

    /**
     * A folyamatban levo kiszolgalasok szamanak valtoztatasa.
     */
    public static synchronized void changeActiveCount(int delta) {
        activeCount += delta;
    }

    /**
     * A valaszok elejen kuldott allapotkod (0: rendben; pl. 11: a szerver frissites alatt van).
     */
    public static synchronized void sendCommand(byte code) {
        status = code;
        AppUtils.logInfo("Server mode: status code " + code);
    }

    /**
     * A valaszok fejlece: az allapotkod egy bajton.
     */
    public static synchronized byte[] getHeaderBytes() {
        return new byte[]{status};
    }

/// Bejelentkezett kliensek

    /**
     * Felveszi a klienst a bejelentkezettek koze; ugyanazon kliens korabbi bejegyzeset lecsereli.
     */
    public static synchronized void registerLogin(LoginParams login) {
        removeClient(login.getClientId());
        logins.add(new Client(login));
        recordLogin(login);
    }

    /**
     * A megadott felhasznaloi azonositoval (token) bejelentkezett kliensek szama; onlyAlive
     * eseten csak azoke, amelyek az utobbi CLIENT_TIMEOUT_MILLIS idoben jelentkeztek.
     */
    public static synchronized int countConnections(String token, boolean onlyAlive) {
        long now = System.currentTimeMillis();
        int count = 0;
        for (Iterator it = logins.iterator(); it.hasNext();) {
            Client client = (Client) it.next();
            if (AppUtils.equalsNullable(token, client.login.getToken()) && (!onlyAlive || client.isAlive(now))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Torli a megadott azonositoval bejelentkezett, de mar nem jelentkezo (elavult) klienseket.
     */
    public static synchronized void removeToken(String token) {
        long now = System.currentTimeMillis();
        for (Iterator it = logins.iterator(); it.hasNext();) {
            Client client = (Client) it.next();
            if (AppUtils.equalsNullable(token, client.login.getToken()) && !client.isAlive(now)) {
                it.remove();
            }
        }
    }

    /**
     * Torli az elavult (mar nem jelentkezo) klienseket.
     */
    public static synchronized void refresh() {
        long now = System.currentTimeMillis();
        for (Iterator it = logins.iterator(); it.hasNext();) {
            if (!((Client) it.next()).isAlive(now)) {
                it.remove();
            }
        }
    }

    private static Client findClient(String clientId) {
        if (clientId == null) {
            return null;
        }
        for (Iterator it = logins.iterator(); it.hasNext();) {
            Client client = (Client) it.next();
            if (clientId.equals(client.login.getClientId())) {
                return client;
            }
        }
        return null;
    }

    private static void removeClient(String clientId) {
        Client client = findClient(clientId);
        if (client != null) {
            logins.remove(client);
        }
    }

    /**
     * A kliens azonositoja a keresbol ("...&ClientId=x&..." vagy "...cid=x...").
     */
    private static String clientIdOf(String command) {
        StringTokenizer st = new StringTokenizer(command, "&?");
        while (st.hasMoreTokens()) {
            String part = st.nextToken();
            int eq = part.indexOf('=');
            if (eq > 0) {
                String key = part.substring(0, eq);
                if (key.equalsIgnoreCase("ClientId") || key.equalsIgnoreCase("cid")) {
                    try {
                        return java.net.URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                    } catch (Exception e) {
                        return part.substring(eq + 1);
                    }
                }
            }
        }
        return new LoginParams(command).getClientId();
    }

    /**
     * A kliens aktivitasjelzese (CLT_ACTIVITY&ClientId=..&ClientActivity=true|false).
     */
    public static synchronized void handleActivity(String command) {
        Client client = findClient(clientIdOf(command));
        if (client != null) {
            client.lastSeen = System.currentTimeMillis();
            client.active = command.indexOf("ClientActivity=false") < 0;
        }
    }

    /**
     * A kliens pingje: frissiti az utolso jelzes idejet, es "Online" valaszt ir.
     */
    public static void handlePing(String command, OutputStream output) throws IOException {
        synchronized (Refresher.class) {
            Client client = findClient(clientIdOf(command));
            if (client != null) {
                client.lastSeen = System.currentTimeMillis();
            }
        }
        output.write("Online\r\n".getBytes("UTF-8"));
        output.flush();
    }

    /**
     * A kliens kilepese: torlodik a bejelentkezettek kozul.
     */
    public static synchronized void handleQuit(String command) {
        removeClient(clientIdOf(command));
    }

/// Bejelentkezesi naplo

    /**
     * Egy bejelentkezes a naploba (idobelyeggel); a legregebbi bejegyzesek kiesnek.
     */
    public static synchronized void recordLogin(Object entry) {
        loginLog.add(new Object[]{Long.valueOf(System.currentTimeMillis()), entry});
        while (loginLog.size() > MAX_LOG_ENTRIES) {
            loginLog.remove(0);
        }
    }

    /**
     * Torli a bejelentkezesi naplot.
     */
    public static synchronized void clearLog() {
        loginLog.clear();
    }

/// Kiszolgalasi gyorsitotarak

    /**
     * A tartalomjegyzek (toc) kiszolgalasi adatai; az elso kereskor jon letre a fajl nevevel es
     * valtozatanak (modositasi idejenek) azonositojaval, az adatait a RequestHandler tolti be.
     */
    public static TableData getTocEntry(String tocName) {
        synchronized (tocEntries) {
            TableData table = (TableData) tocEntries.get(tocName);
            if (table == null) {
                table = new TableData();
                File file = localFile(tocName + ".toc");
                table.setName(tocName + "_" + (file != null ? Long.toString(file.lastModified(), 36) : "0"));
                tocEntries.put(tocName, table);
            }
            return table;
        }
    }

    /**
     * A kiszolgalt dokumentumrekordok gyorsitotara (kod -> elem).
     */
    public static Map getRecordCache() {
        return recordCache;
    }

    /**
     * Elteszi az elemet a kod alatt; a -1 kod a teljes gyorsitotarat uriti.
     */
    public static void storeRecord(int code, Object item) {
        if (code == -1) {
            recordCache.clear();
        } else if (item != null) {
            recordCache.put(Integer.valueOf(code), item);
        }
    }

    /**
     * Beolvassa (egyszer) az azonosito-tipus tablat ("IDTipus" fajl).
     */
    public static synchronized void prepareIdTipus() {
        if (idTipusBytes == null) {
            idTipusBytes = readLocalFile("IDTipus");
        }
    }

    public static synchronized byte[] getIdTipusBytes() {
        return idTipusBytes != null ? idTipusBytes : new byte[0];
    }

    /**
     * Beolvassa (egyszer) a jogszabalyok osszesitett listajat ("all.leg" fajl).
     */
    public static synchronized void prepareAllLeg() {
        if (allLegBytes == null) {
            allLegBytes = readLocalFile("all.leg");
        }
    }

    public static synchronized byte[] getAllLegBytes() {
        return allLegBytes != null ? allLegBytes : new byte[0];
    }

    /**
     * A helyi adatfajl: elobb a frissitesek konyvtaraban (14), aztan az adatkonyvtarban (6);
     * ha egyikben sincs, null.
     */
    private static File localFile(String name) {
        File updated = new File(AppStart.getPaths().getPath(14) + name);
        if (updated.exists()) {
            return updated;
        }
        File data = new File(AppStart.getPaths().getPath(6) + name);
        return data.exists() ? data : null;
    }

    private static byte[] readLocalFile(String name) {
        File file = localFile(name);
        if (file == null) {
            AppUtils.logInfo("Server mode: missing data file " + name);
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int n;
            while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
                offset += n;
            }
            return data;
        } catch (IOException e) {
            AppUtils.logException(e);
            return null;
        } finally {
            AppUtils.closeQuietly(in);
        }
    }
}
