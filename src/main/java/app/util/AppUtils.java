package app.util;

import enter.AppStart;
import app.loader.ReverseLink;
import app.loader.RowChange;
import app.search2.BaseInternalFrame;
import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;
import base.Campaign;
import base.DocElement;
import base.DocumentRecord;
import base.JogAdatIdClassifier;
import base.Link;
import base.LinkType;
import jComponents.SaveHintPane;
import java.util.Vector;
import java.util.Collection;
import java.util.List;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Altalanos statikus segedfuggvenyek: naplozas, uzenetablakok, szovegvizsgalat, fajlok es
 * eroforrasok olvasasa. Az osztalynak csak statikus tagjai vannak.
 */
public final class AppUtils {

    /**
     * Az uzenetablakok alapertelmezett cime.
     */
    private static final String DIALOG_TITLE = "Figyelem";
    private static final String ERROR_TITLE = "Hiba";
    private static final String INFO_TITLE = "Információ";
    private static final String CONFIRM_TITLE = "Megerősítés";

    /**
     * Be van-e kapcsolva a reszletes (debug) naplozas. A "debuglog" inditasi kapcsolo allitja.
     */
    private static volatile boolean debugLog = false;

    private AppUtils() {
    }

/// Naplozas

    /**
     * A naplosorok ele irt idobelyeg formaja.
     */
    private static String timestamp() {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date());
    }

    /**
     * A naplo a standard hibakimenet: a FileLogger ezt a futas sajat .err fajljaba iranyitja.
     */
    private static PrintStream log() {
        return System.err;
    }

    /**
     * Naplozza a kivetelt a verem-listajaval egyutt.
     */
    public static void logException(Throwable e) {
        if (e == null) {
            return;
        }
        PrintStream out = log();
        synchronized (out) {
            out.println(timestamp() + " EXCEPTION: " + e);
            e.printStackTrace(out);
        }
    }

    /**
     * A kivetelt csak bekapcsolt debug naplozasnal irja a naploba.
     */
    public static void logExceptionIfDebug(Throwable e) {
        if (debugLog) {
            logException(e);
        }
    }

    /**
     * Egy informacios sort ir a naploba.
     */
    public static void logInfo(String msg) {
        log().println(timestamp() + " " + msg);
    }

    /**
     * Egy hibasort ir a naploba.
     */
    public static void logError(String msg) {
        log().println(timestamp() + " ERROR: " + msg);
    }

    /**
     * A sort csak bekapcsolt debug naplozasnal irja a naploba.
     */
    public static void logDebug(String msg) {
        if (debugLog) {
            log().println(timestamp() + " DEBUG: " + msg);
        }
    }

    /**
     * Be- vagy kikapcsolja a debug naplozast (logDebug, logExceptionIfDebug).
     */
    public static void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    /**
     * A hivo metodus neve "osztaly.metodus(fajl:sor)" alakban: annak a metodusnak a hivoja, amely
     * ezt meghivja.
     */
    public static String currentCallerName() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // 0: currentCallerName, 1: a metodus, amely kerdez, 2: annak hivoja
        return trace.length > 2 ? trace[2].toString() : (trace.length > 1 ? trace[1].toString() : "");
    }

/// Uzenetablakok

    public static void showError(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Naplozza a kivetelt, es hibauzenetben mutatja (az uzenetevel).
     */
    public static void showError(Throwable e) {
        logException(e);
        String text = e.getMessage() != null ? e.getMessage() : e.toString();
        showError(null, "<html><b>Hiba történt.</b><br><br>További részletek:<br><i>" + escapeHtml(text) + "</i></html>");
    }

    public static void showInfoMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showWarning(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Uzenet a megadott cimmel, informacios ikonnal.
     */
    public static void showMessage(Component parent, String title, String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Uzenet a megadott cimmel es uzenettipussal (JOptionPane.*_MESSAGE).
     */
    public static void showDialog(Component parent, String message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    /**
     * Kerdes a megadott gombokkal (JOptionPane.*_OPTION); a valasztott gomb indexe, bezarasnal -1.
     */
    public static int confirm(Component parent, String message, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, CONFIRM_TITLE, optionType, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Kerdes a megadott cimmel es gombokkal.
     */
    public static int confirmWith(Component parent, Object message, String title, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Kerdes a megadott cimmel, gombokkal es uzenettipussal.
     */
    public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
    }

    /**
     * Bekeri egy szoveg erteket; a kezdeti ertek a mezoben all. Megszakitasnal null.
     */
    public static String promptInput(Component parent, Object message, Object initialValue) {
        return (String) JOptionPane.showInputDialog(parent, message, DIALOG_TITLE, JOptionPane.QUESTION_MESSAGE,
                null, null, initialValue);
    }

/// Szovegek

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Van-e a szovegben nem ures (nem csak szokozbol allo) resz.
     */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Null, ures vagy csak szokozbol allo szoveg.
     */
    public static boolean isBlank(String s) {
        return !hasText(s);
    }

    /**
     * A rovid cim (pl. egy dokumentum szokasos roviditese) megjelenitheto alakja: a szokozoktol
     * megtisztitott szoveg; ha nincs vagy ures, null.
     */
    public static String toDisplayTitle(String shortTitle) {
        return isBlank(shortTitle) ? null : shortTitle.trim();
    }

    public static boolean equalsNullable(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Object firstNonNull(Object first, Object second) {
        return first != null ? first : second;
    }

    /**
     * A HTML-ben kulon jelentesu karaktereket (&amp; &lt; &gt; &quot; ') entitasra csereli.
     */
    public static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Hozzafuz egy ' nev="ertek"' attributumot a builderhez, es visszaadja a buildert.
     */
    public static StringBuilder appendHtmlAttr(StringBuilder sb, String name, String value) {
        return sb.append(' ').append(name).append("=\"").append(value).append('"');
    }

    /**
     * Egy JavaScript/JSON szovegkonstansba irhato alakra hozza a szoveget (idezojel nelkul).
     */
    public static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Hozzafuz egy '"nev":"ertek"' JSON mezot a builderhez (az ertek mar escape-elt), es visszaadja
     * a buildert.
     */
    public static StringBuilder appendJsonField(StringBuilder sb, String name, String value) {
        return sb.append('"').append(name).append("\":\"").append(value).append('"');
    }

    /**
     * A tomb elemeit a szoveguk szerint osszefuzi, koztuk az elvalasztoval.
     */
    public static String joinArray(Object[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /**
     * A bejart elemeket a szoveguk szerint osszefuzi, koztuk az elvalasztoval; null lista eseten null.
     */
    public static String joinIterable(Iterable items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    /**
     * A ket szoveget az elvalasztoval fuzi ossze; ha az egyik ures vagy null, csak a masikat adja.
     */
    public static String joinNonEmpty(String first, String second, String separator) {
        if (isNullOrEmpty(first)) {
            return second == null ? "" : second;
        }
        if (isNullOrEmpty(second)) {
            return first;
        }
        return first + separator + second;
    }

    /**
     * Egesz szam-e a szoveg (elojel nelkuli decimalis szamjegyek).
     */
    public static boolean isInteger(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A szoveg egeszkent, ha nem ertelmezheto, az alapertek.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Azonos-e a szoveg minden karaktere (az ures es egybetus szoveg is ilyen).
     */
    public static boolean allCharsSame(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != s.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Az elso olyan karakter indexe, amely szerepel a chars szovegben; ha nincs ilyen, -1.
     */
    public static int indexOfAny(String s, String chars) {
        if (s == null || chars == null) {
            return -1;
        }
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) != -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Levagja a szoveg elejerol es vegerol a chars szovegben szereplo karaktereket.
     */
    public static String trimChars(String s, String chars) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && chars.indexOf(s.charAt(start)) != -1) {
            start++;
        }
        while (end > start && chars.indexOf(s.charAt(end - 1)) != -1) {
            end--;
        }
        return s.substring(start, end);
    }

    /**
     * A from szoveg i. karakteret a to szoveg i. karakterere csereli; ha a to rovidebb, a tobbi
     * karakter torlodik.
     */
    public static String replaceChars(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        if (to == null) {
            to = "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int idx = from.indexOf(c);
            if (idx == -1) {
                sb.append(c);
            } else if (idx < to.length()) {
                sb.append(to.charAt(idx));
            }
        }
        return sb.toString();
    }

    /**
     * Eltavolitja a HTML-cimkeket es feloldja a gyakori entitasokat.
     */
    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * ASCII irasjel-e a karakter (szam, betu es szokoz nem az).
     */
    public static boolean isAsciiPunctuation(char c) {
        return (c >= 33 && c <= 47) || (c >= 58 && c <= 64) || (c >= 91 && c <= 96) || (c >= 123 && c <= 126);
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            if (equalsNullable(item, value)) {
                return true;
            }
        }
        return false;
    }

/// Gyujtemenyek

    /**
     * Hozzaadja az elemet a listahoz, ha meg nincs benne.
     */
    public static boolean addIfAbsent(List list, Object item) {
        if (list.contains(item)) {
            return false;
        }
        return list.add(item);
    }

    /**
     * A map masolata; a lista es halmaz ertekek is masolatba kerulnek, igy a masolat bovitese nem
     * hat vissza az eredetire.
     */
    public static Map copyMap(Map map) {
        if (map == null) {
            return null;
        }
        Map copy = new HashMap(map.size() * 2);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value instanceof List) {
                value = new ArrayList((List) value);
            } else if (value instanceof java.util.Set) {
                value = new java.util.LinkedHashSet((java.util.Set) value);
            }
            copy.put(entry.getKey(), value);
        }
        return copy;
    }

    /**
     * Az objektum teljes (szerializacios) masolata; ha valamelyik resze nem szerializalhato, a
     * gyujtemenyek szerkezete masolodik (lasd copyContainers). Null-ra null.
     */
    public static Object deepCopy(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // nem szerializalhato elemek: a gyujtemenyek masolodnak, az elemek kozosek maradnak
            return copyContainers(object);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A Map, List es Set szerkezetek rekurziv masolata (azonos rendezessel es sorrenddel); mas
     * objektumok valtozatlanul.
     */
    private static Object copyContainers(Object object) {
        if (object instanceof Map) {
            Map source = (Map) object;
            Map copy = source instanceof java.util.SortedMap ? new java.util.TreeMap(((java.util.SortedMap) source).comparator())
                    : new LinkedHashMap();
            for (Iterator it = source.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                copy.put(entry.getKey(), copyContainers(entry.getValue()));
            }
            return copy;
        }
        if (object instanceof java.util.Set) {
            java.util.Set source = (java.util.Set) object;
            java.util.Set copy = source instanceof java.util.SortedSet
                    ? new java.util.TreeSet(((java.util.SortedSet) source).comparator()) : new java.util.LinkedHashSet();
            for (Iterator it = source.iterator(); it.hasNext();) {
                copy.add(copyContainers(it.next()));
            }
            return copy;
        }
        if (object instanceof List) {
            List copy = new ArrayList();
            for (Iterator it = ((List) object).iterator(); it.hasNext();) {
                copy.add(copyContainers(it.next()));
            }
            return copy;
        }
        return object;
    }

    /**
     * A short tomb int tombkent.
     */
    public static int[] toIntArray(short[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

/// Adatfolyamok

    /**
     * Lezarja a forrast, a hibat elnyeli. Null-ra nem csinal semmit.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // szandekosan elnyelve
            }
        }
    }

    /**
     * Var a megadott ezredmasodpercig; megszakitasnal a szal megszakitott allapota megmarad.
     */
    public static void sleepQuietly(long millis) {
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

/// Geometria

    /**
     * A megadott meretu teglalap a dimenzio kozepen.
     */
    public static Rectangle centerInDimension(Dimension area, int width, int height) {
        return new Rectangle((area.width - width) / 2, (area.height - height) / 2, width, height);
    }

    /**
     * A megadott meretu teglalap a bounds teglalap kozepen.
     */
    public static Rectangle centerRect(Rectangle bounds, int width, int height) {
        return new Rectangle(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
    }

/// Vagolap

    /**
     * A szoveget a rendszer vagolapjara teszi.
     */
    public static void copyToClipboard(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    /**
     * A rendszer vagolapjan levo szoveg; ha nincs ott szoveg, null.
     */
    public static String pasteFromClipboard() {
        try {
            Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return (String) contents.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

/// Romai szamok

    /**
     * A romai szamjegyek nagybetuvel.
     */
    public static final String ROMAN_CHARS = "IVXLCDM";

    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * A romai szamjegyek egybetus szovegkent, nagybetuvel.
     */
    public static String[] getRomanSymbols() {
        String[] symbols = new String[ROMAN_CHARS.length()];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = String.valueOf(ROMAN_CHARS.charAt(i));
        }
        return symbols;
    }

    /**
     * Romai szamjegy-e a karakter (kis- vagy nagybetuvel).
     */
    public static boolean isRomanChar(char c) {
        return ROMAN_CHARS.indexOf(Character.toUpperCase(c)) != -1;
    }

    /**
     * A szam romai alakja (1..3999); mas szamra ures szoveg.
     */
    public static String toRomanNumeral(int number) {
        if (number <= 0 || number >= 4000) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (number >= ROMAN_VALUES[i]) {
                sb.append(ROMAN_NUMERALS[i]);
                number -= ROMAN_VALUES[i];
            }
        }
        return sb.toString();
    }

    /**
     * A romai szam erteke (kis- es nagybetu egyarant); ha a szoveg nem szabalyos romai szam, 0.
     */
    public static int parseRomanNumber(String text) {
        if (isNullOrEmpty(text)) {
            return 0;
        }
        String s = text.trim().toUpperCase();
        int value = 0;
        int pos = 0;
        for (int i = 0; i < ROMAN_VALUES.length && pos < s.length(); i++) {
            // egy jegy legfeljebb haromszor ismetlodhet, a kivonasos alakok egyszer
            int repeat = ROMAN_NUMERALS[i].length() == 1 && (i % 4 == 0) ? 3 : 1;
            for (int r = 0; r < repeat && s.startsWith(ROMAN_NUMERALS[i], pos); r++) {
                value += ROMAN_VALUES[i];
                pos += ROMAN_NUMERALS[i].length();
            }
        }
        return pos == s.length() ? value : 0;
    }

    /**
     * Szabalyos romai szam-e a szoveg.
     */
    public static boolean isRomanNumeral(String text) {
        return parseRomanNumber(text) > 0;
    }

/// Szamok, datumok

    /**
     * A szoveg elso karaktere szamjegy vagy elojel, a tobbi mind szamjegy (azaz egesz szamkent
     * olvashato).
     */
    public static boolean isDigitsAfterFirst(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        char first = s.charAt(0);
        if (!Character.isDigit(first) && !((first == '-' || first == '+') && s.length() > 1)) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Napok szama a ket datum kozott (upper - lower), a napon beluli idot nem szamitva.
     */
    public static int daysBetween(Calendar lower, Calendar upper) {
        long l = Date.UTC(lower.get(Calendar.YEAR) - 1900, lower.get(Calendar.MONTH), lower.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long u = Date.UTC(upper.get(Calendar.YEAR) - 1900, upper.get(Calendar.MONTH), upper.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (int) ((u - l) / (24L * 60 * 60 * 1000));
    }

    /**
     * A szo ele illo magyar hatarozott nevelo: maganhangzoval kezdodo szo elott "az", egyebkent
     * "a"; capitalize eseten nagy kezdobetuvel.
     */
    public static String articleWithVowel(String word, boolean capitalize) {
        boolean vowel = word != null && word.trim().length() > 0
                && "aáeéiíoóöőuúüűAÁEÉIÍOÓÖŐUÚÜŰ".indexOf(word.trim().charAt(0)) != -1;
        String article = vowel ? "az" : "a";
        return capitalize ? Character.toUpperCase(article.charAt(0)) + article.substring(1) : article;
    }

    /**
     * Van-e kozos resze a ket zart intervallumnak.
     */
    public static boolean rangesOverlap(short from1, short to1, short from2, short to2) {
        return from1 <= to2 && from2 <= to1;
    }

    /**
     * Van-e kozos resze a ket zart (ezredmasodpercben adott) idointervallumnak.
     */
    public static boolean timeRangesOverlap(long from1, long to1, long from2, long to2) {
        return from1 <= to2 && from2 <= to1;
    }

    /**
     * Rendezi a szamokat (Number) novekvo sorrendbe; a szovegkent adottakat szamkent
     * hasonlitja.
     */
    public static void sortNumbers(List numbers) {
        Collections.sort(numbers, new Comparator() {
            public int compare(Object o1, Object o2) {
                return Double.compare(toDouble(o1), toDouble(o2));
            }
        });
    }

    private static double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * A first-tol kezdodo count darab egymast koveto szam felsorolva: "3", "3. es 4.",
     * "3., 4. es 5.".
     */
    public static String enumerateNumbers(int first, int count) {
        List numbers = new ArrayList();
        for (int i = 0; i < count; i++) {
            numbers.add(Integer.valueOf(first + i));
        }
        return joinNumbers(numbers);
    }

    /**
     * A szamok felsorolva, az utolso ket elem kozott "es"-sel: "2", "2. es 5.", "2., 5. es 7.".
     * Egyetlen szamnal nincs pont.
     */
    public static String joinNumbers(Collection numbers) {
        StringBuilder sb = new StringBuilder();
        int size = numbers.size();
        int i = 0;
        for (Iterator it = numbers.iterator(); it.hasNext(); i++) {
            Object n = it.next();
            if (i > 0) {
                sb.append(i == size - 1 ? " és " : ", ");
            }
            sb.append(n);
            if (size > 1) {
                sb.append('.');
            }
        }
        return sb.toString();
    }

    /**
     * Az also 8 bit a bitkeszletbol egy bajtba (a 0. bit a legalacsonyabb helyiertek).
     */
    public static byte bitSetToByte(BitSet bits) {
        int value = 0;
        for (int i = 0; i < 8; i++) {
            if (bits.get(i)) {
                value |= 1 << i;
            }
        }
        return (byte) value;
    }

    /**
     * A bajt bitjei bitkeszletkent (a 0. bit a legalacsonyabb helyiertek).
     */
    public static BitSet byteToBitSet(byte value) {
        BitSet bits = new BitSet(8);
        for (int i = 0; i < 8; i++) {
            if ((value & (1 << i)) != 0) {
                bits.set(i);
            }
        }
        return bits;
    }

    /**
     * A hosszusag pontban, tized milimeterben adott ertekbol (1 pont = 1/72 huvelyk).
     */
    public static float toPoints(float tenthMillimeters) {
        return tenthMillimeters / 254.0f * 72.0f;
    }

    /**
     * A pontban adott hosszusag milimeterben.
     */
    public static float toMillimeters(float points) {
        return points / 72.0f * 25.4f;
    }

/// Veletlen azonositok

    private static final Random RANDOM = new SecureRandom();
    private static final String TOKEN64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final String TOKEN20_CHARS = "ABCDEFGHIJKLMNOPQRST";

    private static String randomToken(String alphabet, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = alphabet.charAt(RANDOM.nextInt(alphabet.length()));
        }
        return new String(chars);
    }

    /**
     * Megadott hosszusagu veletlen szoveg a 64 betus (URL- es cookie-biztos) abecebol.
     */
    public static String randomToken64(int length) {
        return randomToken(TOKEN64_CHARS, length);
    }

    /**
     * Megadott hosszusagu veletlen szoveg egy 20 betus abecebol.
     */
    public static String randomToken20(int length) {
        return randomToken(TOKEN20_CHARS, length);
    }

/// Fajlok

    /**
     * Egy fajl vagy konyvtar torlese a teljes tartalmaval.
     */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Egy fajl vagy konyvtar masolasa a teljes tartalmaval.
     */
    public static void copyRecursively(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("A konyvtar nem hozhato letre: " + target);
            }
            String[] names = source.list();
            if (names != null) {
                for (String name : names) {
                    copyRecursively(new File(source, name), new File(target, name));
                }
            }
        } else {
            copyFile(source, target);
        }
    }

    /**
     * Egy fajl masolasa (a celt felulirja).
     */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Athelyezi a fajlt (a celt felulirja); siker eseten true.
     */
    public static boolean moveFile(File source, File target) {
        try {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            logException(e);
            return false;
        }
    }

    /**
     * A fajl merete bajtban; ha nem olvashato, -1.
     */
    public static long fileSize(String path) {
        File f = new File(path);
        return f.isFile() && f.canRead() ? f.length() : -1L;
    }

    private static String readFully(InputStream in, String charset) throws IOException {
        try {
            return new String(readBytes(in), charset);
        } finally {
            closeQuietly(in);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static File fileOf(String dir, String name) {
        return isNullOrEmpty(dir) ? new File(name) : new File(dir, name);
    }

    /**
     * A dir konyvtar (ures dir eseten az aktualis konyvtar, vagy name teljes utvonal) name
     * nevu fajljanak UTF-8 szovege; ha nem olvashato, null.
     */
    public static String readTextFile(String dir, String name) {
        try {
            return readFully(new FileInputStream(fileOf(dir, name)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A szoveget UTF-8 kodolassal a dir konyvtar name nevu fajljaba irja; siker eseten true.
     */
    public static boolean writeTextFile(String text, String dir, String name) {
        Writer w = null;
        try {
            File f = fileOf(dir, name);
            File parent = f.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            w.write(text == null ? "" : text);
            w.close();
            w = null;
            return true;
        } catch (IOException e) {
            logException(e);
            return false;
        } finally {
            closeQuietly(w);
        }
    }

    /**
     * A fajl tartalma ISO-8859-1 szovegkent (bajtonkent egy karakter); hibanal null.
     */
    public static String readFileAsIso(File file) {
        try {
            return readFully(new FileInputStream(file), "ISO-8859-1");
        } catch (IOException e) {
            logException(e);
            return null;
        }
    }

    /**
     * A fajlbol olvasott X.509 tanusitvany (DER vagy PEM); ha nem tanusitvany, null.
     */
    public static X509Certificate readCertificate(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

/// Ellenorzoosszeg, tomorites

    /**
     * A bajtok CRC32 erteke 8 jegyu nagybetus hexadecimalis szovegkent.
     */
    public static String crcOfBytes(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return String.format("%08X", crc.getValue());
    }

    /**
     * A folyam hatralevo tartalmanak CRC32 erteke (lasd crcOfBytes). A folyamot nem zarja le.
     */
    public static String crcOfStream(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            crc.update(buf, 0, n);
        }
        return String.format("%08X", crc.getValue());
    }

    /**
     * A fajl CRC32 erteke (lasd crcOfBytes); ha a fajl nem olvashato, ures szoveg.
     */
    public static String crcOfFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return crcOfStream(in);
        } catch (IOException e) {
            logException(e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * A zlib-tomoritett bajtok kicsomagolva.
     */
    public static ByteArrayOutputStream inflateBytes(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out;
    }

    /**
     * A bajtok zlib-tomoritve.
     */
    public static ByteArrayOutputStream deflateBytes(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION));
        deflater.write(data);
        deflater.close();
        return out;
    }

    /**
     * A folyam teljes (kicsomagolt) tartalma memoriabol olvashato folyamkent; a forrast lezarja.
     * Hibanal null.
     */
    public static InputStream readInflated(InputStream in) {
        try {
            return new ByteArrayInputStream(readBytes(in));
        } catch (IOException e) {
            logException(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

/// Eroforrasok

    private static Class classOf(Object owner) {
        if (owner instanceof Class) {
            return (Class) owner;
        }
        return owner != null ? owner.getClass() : AppUtils.class;
    }

    /**
     * Az owner osztalya melletti (vagy "/"-rel kezdodo abszolut) eroforras folyamkent; ha nincs
     * ilyen, null.
     */
    public static java.io.BufferedInputStream openResourceStream(Object owner, String path) {
        InputStream in = classOf(owner).getResourceAsStream(path);
        return in != null ? new java.io.BufferedInputStream(in) : null;
    }

    /**
     * Az eroforras UTF-8 szovege; ha nincs ilyen vagy nem olvashato, ures szoveg.
     */
    public static String readResource(Object owner, String path) {
        String text = readResourceTextNoCheck(owner, path);
        return text != null ? text : "";
    }

    /**
     * Az eroforras UTF-8 szovege, letezes-ellenorzes nelkul: ha nincs ilyen, null.
     */
    public static String readResourceTextNoCheck(Object owner, String path) {
        InputStream in = openResourceStream(owner, path);
        if (in == null) {
            logInfo("Resource not found: " + path);
            return null;
        }
        try {
            return readFully(in, "UTF-8");
        } catch (IOException e) {
            logException(e);
            return null;
        }
    }

    /**
     * Tobb HTML sablon egy dokumentumba: az elso sablon </body> zaroja ele kerul a tobbi sablon
     * <body> tartalma.
     */
    public static String mergeHtmlVarargs(String... templates) {
        if (templates == null || templates.length == 0) {
            return "";
        }
        String result = templates[0] == null ? "" : templates[0];
        StringBuilder bodies = new StringBuilder();
        for (int i = 1; i < templates.length; i++) {
            String t = templates[i];
            if (t == null) {
                continue;
            }
            String lower = t.toLowerCase();
            int start = lower.indexOf("<body");
            int end = lower.lastIndexOf("</body>");
            if (start != -1 && end > start) {
                start = t.indexOf('>', start) + 1;
                bodies.append(t, start, end);
            } else {
                bodies.append(t);
            }
        }
        int close = result.toLowerCase().lastIndexOf("</body>");
        if (close == -1) {
            return result + bodies;
        }
        return result.substring(0, close) + bodies + result.substring(close);
    }

/// Adatkonyvtar

    /**
     * A felhasznaloi adatok konyvtara (a felhasznalo home konyvtaraban).
     */
    private static File dataDir() {
        return new File(System.getProperty("user.home"), ".jogkodex");
    }

    /**
     * Az adatkonyvtar name nevu fajljanak szovege; ha nincs ilyen, null.
     */
    public static String readTextFromDataDir(String name) {
        return readTextFile(dataDir().getPath(), name);
    }

    /**
     * A szoveget az adatkonyvtar name nevu fajljaba irja.
     */
    public static boolean writeTextToDataDir(String text, String name) {
        return writeTextFile(text, dataDir().getPath(), name);
    }

/// Szoveg-atalakitas

    /**
     * A szoveg a CP852 (DOS kozep-europai) kodlapon abrazolhato alakban: a kodlapban nem szereplo
     * karakterek helyere '?' kerul.
     */
    public static String recodeCp852(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(s.getBytes("Cp852"), "Cp852");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * "kulcs=ertek" sorokbol allo szoveg (pl. a szerver bejelentkezesi valasza)
     * tulajdonsagokkent; a kulcsok kisbetusek, a kulcs es az ertek a szeleken levagva.
     */
    public static Properties parseProperties(String text) {
        Properties props = new Properties();
        if (text == null) {
            return props;
        }
        String[] parts = text.split("[\\r\\n]+");
        for (String part : parts) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                props.setProperty(part.substring(0, eq).trim().toLowerCase(), part.substring(eq + 1).trim());
            }
        }
        return props;
    }

    /**
     * Egy URL lekerdezo resze (a=1&b=2) kulcs-ertek parokkent, URL-dekodolva.
     */
    public static Map parseQueryString(String query) {
        Map map = new LinkedHashMap();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq == -1 ? pair : pair.substring(0, eq);
            String value = eq == -1 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                map.put(key, value);
            } catch (IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * A szoveg URL-kent; hibas cimnel IllegalArgumentException.
     */
    public static URL toUrl(String address) {
        try {
            return new URL(address);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(address, e);
        }
    }

    /**
     * Kiirja a standard kimenetre az objektum minden parameter nelkuli getter (get*, is*)
     * metodusanak nevet es erteket, soronkent "nev: ertek" alakban.
     */
    public static void dumpGetters(Object object) {
        java.lang.reflect.Method[] methods = object.getClass().getMethods();
        java.util.Arrays.sort(methods, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((java.lang.reflect.Method) o1).getName().compareTo(((java.lang.reflect.Method) o2).getName());
            }
        });
        for (java.lang.reflect.Method m : methods) {
            String name = m.getName();
            if (m.getParameterTypes().length == 0 && m.getDeclaringClass() != Object.class
                    && (name.startsWith("get") || name.startsWith("is")) && m.getReturnType() != void.class) {
                try {
                    System.out.println(name + ": " + m.invoke(object));
                } catch (Exception e) {
                    System.out.println(name + ": <" + e + ">");
                }
            }
        }
    }

/// Tovabbi uzenetablakok

    /**
     * Kerdes "Igen"/"Nem" jellegu gombokkal (optionType) es a megadott uzenettipussal; a
     * valasztott gomb indexe, bezarasnal -1.
     */
    public static int confirmYesNo(Component parent, String message, int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, message, DIALOG_TITLE, optionType, messageType);
    }

    /**
     * Kerdes cimkekent (JLabel) megjelenitett, HTML-t is elfogado uzenettel; a valasztott gomb
     * indexe, bezarasnal -1.
     */
    public static int confirmLabeled(Component parent, String message, int optionType) {
        String text = message.startsWith("<html>") ? message
                : "<html>" + escapeHtml(message).replace("\n", "<br>") + "</html>";
        return JOptionPane.showConfirmDialog(parent, new JLabel(text), CONFIRM_TITLE, optionType,
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Kerdes a megadott gombfeliratokkal; a valasztott gomb indexe, bezarasnal -1.
     */
    public static int confirmWithOptions(Component parent, String message, Object[] options) {
        return JOptionPane.showOptionDialog(parent, message, CONFIRM_TITLE, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options.length > 0 ? options[0] : null);
    }

    /**
     * Valasztas a megadott gombok kozul; a valasztott gomb indexe, bezarasnal -1.
     */
    public static int showOptionPane(Component parent, Object message, String title, int optionType,
            int messageType, javax.swing.Icon icon, Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
    }

    /**
     * Valasztas a megadott gombok kozul; a valasztott gomb objektuma, bezarasnal null.
     */
    public static Object showOptionDialog(Component parent, Object message, String title, int messageType,
            javax.swing.Icon icon, Object[] options, Object initialValue) {
        int index = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType,
                icon, options, initialValue);
        return index >= 0 && options != null && index < options.length ? options[index] : null;
    }

    /**
     * Valasztas egy listabol; a valasztott elem, megszakitasnal null.
     */
    public static Object showInput(Component parent, Object message, String title, int messageType,
            javax.swing.Icon icon, Object[] values, Object initialValue) {
        return JOptionPane.showInputDialog(parent, message, title, messageType, icon, values, initialValue);
    }

    /**
     * Informacios uzenet egy jelolonegyzettel (pl. "ne jelenjen meg tobbet"); a jelolonegyzet
     * allapota az ablak bezarasakor.
     */
    public static boolean showCheckboxConfirm(Component parent, String message, String checkboxText) {
        JCheckBox box = new JCheckBox(checkboxText);
        JOptionPane.showMessageDialog(parent, new Object[]{message, box}, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE);
        return box.isSelected();
    }

    /**
     * Figyelmeztet, ha a dokumentum betukeszletei kozul valamelyik nincs telepitve a gepen.
     */
    public static void showMissingFonts(Component parent, Collection fontNames) {
        java.util.Set installed = new java.util.HashSet(java.util.Arrays.asList(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        List missing = new ArrayList();
        for (Iterator it = fontNames.iterator(); it.hasNext();) {
            Object name = it.next();
            if (name != null && !installed.contains(name) && !missing.contains(name)) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            Collections.sort(missing, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return String.valueOf(o1).compareTo(String.valueOf(o2));
                }
            });
            showWarning(parent, "A dokumentum az alábbi, a gépen nem telepített betűtípusokat használja:\n"
                    + joinIterable(missing, "\n") + "\nEzek helyett más betűtípus jelenik meg.");
        }
    }

/// Bongeszo, konyvtarak, nyomtatok

    /**
     * Megnyitja a cimet az alapertelmezett bongeszoben; ha ez nem lehetseges, a cimet a
     * vagolapra teszi.
     */
    public static void openUrl(String url) {
        if (isNullOrEmpty(url)) {
            return;
        }
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            logException(e);
        }
        // bongeszo nelkul a cim a vagolapra kerul
        SwingUtilities.invokeLater(new UrlOpenTask(url));
        showInfoMessage(null, "A hivatkozás nem nyitható meg böngészőben, ezért a vágólapra került:\n" + url);
    }

    /**
     * Megnyitja a konyvtarat a rendszer fajlkezelojeben; hibanal uzenetet mutat az owner felett.
     */
    public static void openDirectory(String path, Component owner) {
        File dir = new File(path);
        try {
            if (!dir.isDirectory()) {
                throw new IOException("Nem létező könyvtár: " + path);
            }
            Desktop.getDesktop().open(dir);
        } catch (Exception e) {
            logException(e);
            showError(owner, "A könyvtár nem nyitható meg:\n" + path);
        }
    }

    /**
     * A telepitett nyomtatok listamodellje Pair(PrintService, nev) elemekkel, az alapertelmezett
     * nyomtato elol, kivalasztva.
     */
    public static ComboBoxModel createPrinterModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        PrintService def = PrintServiceLookup.lookupDefaultPrintService();
        if (def != null) {
            model.addElement(new Pair(def, def.getName()));
        }
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService service : services) {
            if (def == null || !service.getName().equals(def.getName())) {
                model.addElement(new Pair(service, service.getName()));
            }
        }
        return model;
    }

/// Swing segedfuggvenyek

    /**
     * A gyorsbillentyu olvashato alakja, pl. "Ctrl+C".
     */
    private static String keyStrokeText(KeyStroke ks) {
        String mods = KeyEvent.getModifiersExText(ks.getModifiers());
        String key = ks.getKeyCode() != KeyEvent.VK_UNDEFINED ? KeyEvent.getKeyText(ks.getKeyCode())
                : String.valueOf(ks.getKeyChar());
        return mods.length() > 0 ? mods + "+" + key : key;
    }

    /**
     * A gomb sugoja: a szoveg, a leiras (ha van) es zarojelben a gyorsbillentyu.
     */
    public static void setButtonTooltip(AbstractButton button, String text, String description, KeyStroke keyStroke) {
        StringBuilder sb = new StringBuilder(text);
        if (isNotEmpty(description)) {
            sb.append(" - ").append(description);
        }
        if (keyStroke != null) {
            sb.append(" (").append(keyStrokeText(keyStroke)).append(')');
        }
        button.setToolTipText(sb.toString());
    }

    /**
     * A sugo helye: az eger vizszintes helyen, kozvetlenul a komponens alatt.
     */
    public static Point tooltipLocation(JComponent component, MouseEvent event) {
        return new Point(event.getX(), component.getHeight() + 2);
    }

    /**
     * A combo legordulo listajanak sugohelye: a lista jobb szelenel, a combo szelessegevel
     * eltolva.
     */
    public static Point comboPopupLocation(JComboBox combo) {
        return new Point(combo.getWidth(), 0);
    }

    /**
     * Elrejti az eppen lathato sugot, es a sugokezelot alapallapotba hozza (pl. ablak
     * bezarasakor).
     */
    public static void resetTooltipManager() {
        ToolTipManager manager = ToolTipManager.sharedInstance();
        boolean enabled = manager.isEnabled();
        manager.setEnabled(false);
        manager.setEnabled(enabled);
    }

    /**
     * Azonnal megmutatja a komponens sugojat a megadott szoveggel.
     */
    public static void showTooltipNow(JComponent component, String text) {
        component.setToolTipText(text);
        ToolTipManager manager = ToolTipManager.sharedInstance();
        int delay = manager.getInitialDelay();
        manager.setInitialDelay(0);
        Point p = component.getMousePosition();
        if (p == null) {
            p = new Point(component.getWidth() / 2, component.getHeight() / 2);
        }
        manager.mouseMoved(new MouseEvent(component, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, p.x, p.y, 0, false));
        manager.setInitialDelay(delay);
    }

    /**
     * A HTML sugoszoveg; ha a komponens betukeszletevel szelesebb lenne a megadottnal, a torzs
     * szelesseget a megadottra korlatozza (a sorok tordelodnek).
     */
    public static String tooltipTextWithWidth(JComponent component, int width, String html) {
        JLabel probe = new JLabel(html);
        probe.setFont(component.getFont());
        if (probe.getPreferredSize().width <= width) {
            return html;
        }
        int body = html.toLowerCase().indexOf("<body");
        if (body != -1) {
            int end = html.indexOf('>', body);
            return html.substring(0, end) + " style='width: " + width + "px'" + html.substring(end);
        }
        return "<html><body style='width: " + width + "px'>" + html + "</body></html>";
    }

    /**
     * A sugo szovege rovidítve ("..."), hogy a sugo legfeljebb maxWidth szeles legyen.
     */
    public static String limitPreferredWidth(JToolTip tip, int maxWidth) {
        String text = tip.getTipText();
        if (text == null || tip.getPreferredSize().width <= maxWidth) {
            return text;
        }
        FontMetrics fm = tip.getFontMetrics(tip.getFont());
        Insets insets = tip.getInsets();
        int available = maxWidth - insets.left - insets.right - fm.stringWidth("...");
        int len = text.length();
        while (len > 0 && fm.stringWidth(text.substring(0, len)) > available) {
            len--;
        }
        return text.substring(0, len) + "...";
    }

    /**
     * A kepernyo hasznalhato terulete (a talca nelkul), amelyen a komponens van; komponens
     * nelkul az alapertelmezett kepernyoe.
     */
    public static Rectangle screenBounds(Component component) {
        GraphicsConfiguration gc = component != null ? component.getGraphicsConfiguration() : null;
        if (gc == null) {
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /**
     * A cimke szoveget roviditi ("..."), hogy elferjen a megadott szelessegen; a teljes szoveg a
     * sugoba kerul. HTML cimkenel a megjelenitett szoveget meri es roviditi, jelolesek nelkul.
     */
    public static void fitLabel(JLabel label, int width) {
        String text = label.getToolTipText() != null && label.getText().endsWith("...") ? label.getToolTipText() : label.getText();
        if (text == null) {
            return;
        }
        View html = (View) label.getClientProperty(BasicHTML.propertyKey);
        if (html != null && text.equals(label.getText())) {
            try {
                text = html.getDocument().getText(0, html.getDocument().getLength()).trim();
            } catch (BadLocationException e) {
                return;
            }
        }
        FontMetrics fm = label.getFontMetrics(label.getFont());
        int iconWidth = label.getIcon() != null ? label.getIcon().getIconWidth() + label.getIconTextGap() : 0;
        int available = width - iconWidth;
        label.setToolTipText(text);
        if (fm.stringWidth(text) <= available) {
            label.setText(text);
            return;
        }
        int len = text.length();
        while (len > 0 && fm.stringWidth(text.substring(0, len) + "...") > available) {
            len--;
        }
        label.setText(text.substring(0, len) + "...");
    }

    /**
     * A billentyu alapertelmezett kezeleset kikapcsolja a komponens adott feltetelu
     * (JComponent.WHEN_*) billentyu-tablajaban, igy a komponens sajat figyeloje kapja meg.
     */
    public static void replaceKeyBinding(JComponent component, KeyStroke keyStroke, int condition) {
        InputMap map = component.getInputMap(condition);
        map.put(keyStroke, "none");
    }

    /**
     * A Tab es Shift+Tab billentyuvel a fokusz a kovetkezo/elozo komponensre lep (a mezo nem
     * kapja meg a Tab karaktert).
     */
    public static void setFocusTraversalKeys(Component component) {
        component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
        component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK)));
    }

    public static void setWaitCursor(Component component) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void setDefaultCursor(Component component) {
        component.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * A szurke sugoszoveg (prompt) szine.
     */
    private static Color promptColor() {
        Color c = UIManager.getColor("TextField.inactiveForeground");
        return c != null ? c : Color.GRAY;
    }

    /**
     * Ures mezoben halvany sugoszoveget (prompt) mutat; a hossz legfeljebb maxLength (null: nincs
     * korlat).
     */
    private static void installPlaceholder(JTextComponent field, String text, Integer maxLength) {
        if (text == null) {
            return;
        }
        IntStringPair prompt = new IntStringPair(0, text);
        Document doc = field.getDocument();
        if (doc instanceof AbstractDocument) {
            ((AbstractDocument) doc).setDocumentFilter(new PlaceholderFilter(prompt, maxLength, field));
        }
        java.beans.PropertyChangeListener[] old = field.getPropertyChangeListeners("prompt");
        for (java.beans.PropertyChangeListener l : old) {
            if (l instanceof PromptListener) {
                field.removePropertyChangeListener("prompt", l);
            }
        }
        field.addPropertyChangeListener("prompt", new PromptListener(field, prompt, promptColor(), field.getHighlighter()));
        if (field.getText().isEmpty()) {
            field.firePropertyChange("prompt", true, false);
        }
    }

    /**
     * Ures mezoben halvany sugoszoveget (prompt) mutat.
     */
    public static void setPromptText(JTextComponent field, String text) {
        installPlaceholder(field, text, null);
    }

    /**
     * Ures mezoben halvany sugoszoveget (prompt) mutat, es a beirhato hosszt maxLength-re
     * korlatozza.
     */
    public static void installPromptWithFilter(JTextComponent field, String text, int maxLength) {
        installPlaceholder(field, text, Integer.valueOf(maxLength));
    }

/// Kepek

    /**
     * A kep BufferedImage-kent (ha mar az, onmaga); null-ra null.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image == null || image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        image = new javax.swing.ImageIcon(image).getImage();
        BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    /**
     * A kep kepponjainak szinet helyben invertalja (az atlatszosag marad); kijeloleskor es a
     * kijeloles megszunesekor hivjak, igy ketszeri hivas visszaallitja az eredetit.
     */
    public static void paintInvertedBackground(BufferedImage image) {
        if (image == null) {
            return;
        }
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                image.setRGB(x, y, (argb & 0xFF000000) | (~argb & 0x00FFFFFF));
            }
        }
    }

    /**
     * Informacios uzenet HTML torzzsel (a &lt;html&gt;&lt;body&gt; keret nelkul); a benne levo
     * hivatkozasokra kattintva a cim a bongeszoben nyilik meg.
     */
    public static void showHtmlMessage(Component parent, String htmlBody) {
        javax.swing.JEditorPane pane = new javax.swing.JEditorPane("text/html", "<html><body>" + htmlBody + "</body></html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.putClientProperty(javax.swing.JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.setFont(UIManager.getFont("Label.font"));
        pane.addHyperlinkListener(new HyperlinkOpener());
        JOptionPane.showMessageDialog(parent, pane, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

/// Jogszabályhelyek

    /**
     * Jogszabalyhely-hivatkozas a szovegben, pl. "12. §", "12/A. §", "5. cikk".
     */
    private static final java.util.regex.Pattern REFERENCE_PATTERN = java.util.regex.Pattern.compile(
            "\\d+(?:/[A-Za-zÁÉÍÓÖŐÚÜŰáéíóöőúüű])?\\s*\\.\\s*(?:§|[Cc][Ii][Kk][Kk])");

    /**
     * A hivatkozas egysegesitett alakja (a keresokulcs), ahogy a §-mezobe irt szam is: a pontok es
     * a § jel nelkul, a szokozok egyre vonva, levagva, nagybetusen. Pl. "12. §" es "12" egyarant
     * "12", "5. cikk" es "5 cikk" egyarant "5 CIKK".
     */
    public static String normalizeReference(String reference) {
        if (reference == null) {
            return null;
        }
        return reference.replace(".", " ").replace("§", " ").replaceAll("\\s+", " ").trim().replace("/ ", "/").replace(" /", "/").toUpperCase();
    }

    /**
     * A szovegben talalhato jogszabalyhely-hivatkozasok (pl. "12. §", "5. cikk") egysegesitett
     * alakban (lasd normalizeReference); ha nincs egy sem, null.
     */
    public static String[] parseReferences(String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = REFERENCE_PATTERN.matcher(text);
        List found = new ArrayList();
        while (m.find()) {
            String key = normalizeReference(m.group());
            if (!found.contains(key)) {
                found.add(key);
            }
        }
        return found.isEmpty() ? null : (String[]) found.toArray(new String[found.size()]);
    }

    /**
     * Hibauzenet: a szerver nem erheto el.
     */
    public static void showServerUnavailable() {
        showError(null, "A szerver jelenleg nem érhető el.\nKérjük, próbálja meg később.");
    }

    /**
     * A lista vegere teszi (egyszer) a megadott elemet, ha add igaz; egyebkent kiveszi belole.
     * Pl. a "- minden más -" elem a valasztolistak vegen.
     */
    public static void mergeEntry(List list, IntStringPair entry, boolean add) {
        while (list.remove(entry)) {
            // minden korabbi elofordulas torolve
        }
        if (add) {
            list.add(entry);
        }
    }

    /**
     * Novekvo sorrendbe rendezi a lista elemeit (helyben): a szamokat ertek szerint, a tobbit a
     * termeszetes rendezesuk szerint.
     */
    public static void sortAscending(List items) {
        Collections.sort(items, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof Number && o2 instanceof Number) {
                    return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
                }
                return ((Comparable) o1).compareTo(o2);
            }
        });
    }


/// Dokumentumok (a base csomag osztalyaira epulnek)

    /**
     * A dokumentum kereszteles- (hibakereso-) leirasa a cimek melle: azonosito, tipus, cimkek,
     * jelzok, kodok, es ha van, a hivatkozas tipusa es celja.
     */
    public static String describeDocument(DocumentRecord record, LinkType linkType, Link link) {
        StringBuilder sb = new StringBuilder(" [");
        sb.append(record.getDocumentKey()).append(", típus: ").append(record.getTypeCode())
          .append(", csoport: ").append(record.getResolvedType());
        if (record.getTagCodes() != null) {
            sb.append(", címkék: ").append(record.joinTagCodes());
        }
        if (record.getByteFlags() != null) {
            sb.append(", jelzők: ").append(record.joinByteFlags());
        }
        if (record.getBoxedCodes() != null) {
            sb.append(", kódok: ").append(record.joinBoxedCodes());
        }
        if (linkType != null) {
            sb.append(", hivatkozás: ").append(linkType);
        }
        if (link != null) {
            sb.append(", ").append(describeLink(link));
        }
        return sb.append(']').toString();
    }

    /**
     * A dokumentum cime ele irt HTML cimkek: a hatalyon kivuli dokumentum dolt, a meg nem
     * hatalyos dolt es felkover (mint a tartalomjegyzek-fan).
     */
    public static String openingTags(DocumentRecord record) {
        if (record == null || !record.isInactive()) {
            return "";
        }
        return record.isFuture() ? "<i><b>" : "<i>";
    }

    /**
     * Az openingTags cimkeinek zaroi, forditott sorrendben.
     */
    public static String closingTags(DocumentRecord record) {
        if (record == null || !record.isInactive()) {
            return "";
        }
        return record.isFuture() ? "</b></i>" : "</i>";
    }

    /**
     * A dokumentumelem rovid leirasa (naplozashoz): tipus, sorszam es a szoveg eleje.
     */
    public static String describeDocumentRecord(DocElement element) {
        if (element == null) {
            return "null";
        }
        String text = element.getText();
        if (text != null && text.length() > 40) {
            text = text.substring(0, 40) + "...";
        }
        return "DocElement[type=" + element.getType() + ", ssz=" + element.getSszCode() + ", text='" + text + "']";
    }

    /**
     * A hivatkozas rovid leirasa (naplozashoz).
     */
    public static String describeLink(Link link) {
        if (link == null) {
            return "null";
        }
        return "Link[type=" + link.getType() + ", source=" + link.getSourceId() + ", target=" + link.getTargetId()
                + ", start=" + link.getStart() + ", length=" + link.getLength() + ", label='" + link.getLabel() + "']";
    }

    /**
     * Az elem valtozasa az osszehasonlitasban (beszurt, torolt, ...); valtozasjelzes nelkul
     * UNCHANGED.
     */
    public static RowChange getChangeStatus(DocElement element) {
        RowChange change = element.getChangeState();
        return change != null ? change : RowChange.UNCHANGED;
    }

    /**
     * A dokumentum tipuscsoportja (lasd DocumentRecord.getResolvedType).
     */
    public static int classifyDocument(DocumentRecord record) {
        return record.getResolvedType();
    }

    /**
     * A nem rejtett hivatkozasok, az eredeti sorrendben.
     */
    public static Vector filterVisibleItems(Collection links) {
        Vector visible = new Vector();
        for (Iterator it = links.iterator(); it.hasNext();) {
            ReverseLink link = (ReverseLink) it.next();
            if (link != null && !link.isHidden()) {
                visible.add(link);
            }
        }
        return visible;
    }

    /**
     * Konyv (kommentar) azonositoja-e (JogAdatIdClassifier kommentar-tartomany).
     */
    public static boolean isSpecialDocById(int id) {
        return JogAdatIdClassifier.isCommentary(id);
    }

    /**
     * Jogszabaly-dokumentumot mutato ablak-e.
     */
    public static boolean isLawDocFrame(DocumentFrame frame) {
        return frame != null && frame.getFrameType() == DocFrameType.LAW_DOCFRAME;
    }

    /**
     * A dokumentum cime a dokumentumlistabol; ha nem ismert, az azonosito.
     */
    public static String getDocumentTitle(int id) {
        DocumentRecord record = AppStart.getSession().getDocumentStore().getCachedDocument(id);
        return record != null ? record.getTitle() : String.valueOf(id);
    }

    /**
     * Hivatkozas a dokumentumra a HTML listakban (a "documents" host a dokumentumot nyitja meg).
     */
    public static String getDocumentLink(int id) {
        return buildDocumentLink(id, 0, "DOCUMENT_LINK");
    }

    /**
     * Hivatkozas a dokumentum adott sorara (rowid), a megadott CSS osztallyal.
     */
    public static String buildDocumentLink(int id, int rowId, String cssClass) {
        return "<a class=\"" + cssClass + "\" href=\"http://documents/" + id + (rowId > 0 ? "?rowid=" + rowId : "")
                + "\">" + escapeHtml(getDocumentTitle(id)) + "</a>";
    }

/// Demo valtozat (licenc)

    /**
     * Teljes (nem demo) valtozat fut-e.
     */
    public static boolean isFullVersion() {
        return !AppConfig.isDemoVersion();
    }

    /**
     * Demo valtozatban jelzi, hogy a funkcio nem erheto el, es true-t ad (a hivo ilyenkor nem
     * folytatja); teljes valtozatban false.
     */
    public static boolean checkFreeVersion(Component owner) {
        return requireFullVersion(owner, "Ez a funkció a program demó változatában nem érhető el.");
    }

    /**
     * Demo valtozatban megmutatja az uzenetet, es true-t ad (a muvelet nem folytathato); teljes
     * valtozatban false.
     */
    public static boolean requireFullVersion(Component owner, String message) {
        if (isFullVersion()) {
            return false;
        }
        showInfoMessage(owner, message);
        return true;
    }

    /**
     * Demo valtozatban megmutatja a figyelmeztetest, es true-t ad; teljes valtozatban false.
     */
    public static boolean isNoticeDismissed(Component owner, String notice) {
        return requireFullVersion(owner, notice);
    }

/// Kampanyuzenetek

    private static String campaignHtml(Campaign campaign, String text, boolean withClose) {
        StringBuilder sb = new StringBuilder("<html><body style=\"margin:2px;");
        if (campaign.getBgColor() != null) {
            sb.append("background-color:").append(campaign.getBgColor()).append(';');
        }
        if (campaign.getTextColor() != null) {
            sb.append("color:").append(campaign.getTextColor()).append(';');
        }
        sb.append("\"><a href=\"http://campaign/\">").append(text).append("</a>");
        if (withClose) {
            sb.append(" <a href=\"http://campaign_close/\">[x]</a>");
        }
        return sb.append("</body></html>").toString();
    }

    /**
     * A kampany rovid cimkeje az ablak sugosavjaban; a hivatkozasra kattintva a kampany
     * celja nyilik meg, a [x] a savot osszecsukja. topMost eseten a sav elol lathato marad.
     */
    public static void showCampaignLabel(BaseInternalFrame frame, Campaign campaign, SaveHintPane pane, boolean topMost) {
        if (campaign == null || pane == null || isNullOrEmpty(campaign.getText())) {
            return;
        }
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setText(campaignHtml(campaign, campaign.getText(), true));
        for (javax.swing.event.HyperlinkListener l : pane.getHyperlinkListeners()) {
            if (l instanceof CampaignLinkListener) {
                pane.removeHyperlinkListener(l);
            }
        }
        pane.addHyperlinkListener(new CampaignLinkListener(campaign, frame, pane));
        pane.setVisible(true);
        if (topMost && pane.getParent() != null) {
            pane.getParent().setComponentZOrder(pane, 0);
        }
    }

    /**
     * A kampany szovege a sugosavban, bezaro nelkul.
     */
    public static void showCampaignHelpText(BaseInternalFrame frame, Campaign campaign, SaveHintPane pane) {
        if (campaign == null || pane == null || isNullOrEmpty(campaign.getText())) {
            return;
        }
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setText(campaignHtml(campaign, campaign.getText(), false));
        for (javax.swing.event.HyperlinkListener l : pane.getHyperlinkListeners()) {
            if (l instanceof CampaignLinkListener) {
                pane.removeHyperlinkListener(l);
            }
        }
        pane.addHyperlinkListener(new CampaignLinkListener(campaign, frame, pane));
        pane.setVisible(true);
    }

}
