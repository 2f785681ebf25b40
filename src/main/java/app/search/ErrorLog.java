package app.search;

import app.util.AppUtils;

/**
 * A szerverkapcsolat utolso hibaallapota. A kapcsolatfigyelo (ConnectionMonitor) ebbol latja, hogy
 * a kapcsolat megszakadt-e, illetve kell-e ujra bejelentkezni.
 */
public final class ErrorLog {

    /**
     * A szerver ujboli bejelentkezest ker (UpdateException CODE_LOGIN_PENDING).
     */
    private static final byte CODE_LOGIN_PENDING = 18;

    /**
     * Az utolso kapcsolati hiba kodja; 0: nincs hiba.
     */
    private static volatile byte connectError = 0;

    /**
     * A fuggo ujrabejelentkezesi keres kodja; 0: nincs ilyen.
     */
    private static volatile byte reloginError = 0;

    private ErrorLog() {
    }

    /**
     * Rogziti a kapcsolat allapotat: 0 a hiba megszuneset (sikeres kapcsolat), mas kod a
     * kapcsolati hibat jelenti. A 0 a fuggo ujrabejelentkezesi kerest is torli.
     */
    public static void record(byte code) {
        connectError = code;
        if (code == 0) {
            reloginError = 0;
        }
    }

    /**
     * Naplozza a szerver altal kuldott hibakodot. Az ujrabejelentkezesi keres kulon rogzul; a
     * szerver allapotat jelzo kodok (frissites, ujrainditas, nem elerheto: azok, amelyeknek
     * uzenete van) kapcsolati hibakent, a tobbi (pl. nem letezo dokumentum) csak a naploba kerul.
     */
    public static void logCode(byte code) {
        UpdateException.initMessages();
        String[] messages = UpdateException.getMessages();
        String text = code >= 0 && code < messages.length && messages[code] != null ? messages[code] : "";
        AppUtils.logInfo("Server error code: " + code + text);
        if (code == CODE_LOGIN_PENDING) {
            reloginError = code;
        } else if (text.length() > 0) {
            connectError = code;
        }
    }

    /**
     * Az utolso kapcsolati hiba kodja; 0, ha a kapcsolat rendben van.
     */
    public static byte getConnectError() {
        return connectError;
    }

    /**
     * A fuggo ujrabejelentkezesi keres kodja (0: nincs). A keres a lekerdezessel teljesitettnek
     * szamit, igy egy keresre egy ujrabejelentkezes indul.
     */
    public static synchronized byte getReloginError() {
        byte code = reloginError;
        reloginError = 0;
        return code;
    }
}
