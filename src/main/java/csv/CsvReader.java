package csv;

/**
 * Karakterenkent olvas egy szoveget: a CsvUtil vesszovel tagolt rekordjai es a CsvField / CsvRecord
 * JSON szovegei is ezzel olvashatok.
 */
public class CsvReader {

    private final String text;
    private int pos;

    public CsvReader(String text) {
        this.text = text == null ? "" : text;
        this.pos = 0;
    }

    /**
     * A kovetkezo karakter; a szoveg vegen 0.
     */
    public char b() {
        if (pos < text.length()) {
            return text.charAt(pos++);
        }
        pos = text.length() + 1;
        return 0;
    }

    /**
     * Egy karakterrel visszalep, igy a legutobb olvasott karakter ujra olvashato.
     */
    public void a() {
        if (pos > 0) {
            pos--;
        }
    }

    /**
     * Hibajelzes a megadott uzenettel es az olvasasi hellyel (a hivo dobja).
     */
    public RuntimeException a(String message) {
        return new IllegalArgumentException(message + " at character " + pos);
    }

    /**
     * A szoveg a megadott hatarolo karakterig (vagy a sor vegeig), a szeleken levagott
     * szokozokkel; a hatarolot nem olvassa el.
     */
    public String a(char delimiter) {
        StringBuilder sb = new StringBuilder();
        for (;;) {
            char c = b();
            if (c == delimiter || c == 0 || c == '\n' || c == '\r') {
                if (c != 0) {
                    a();
                }
                return sb.toString().trim();
            }
            sb.append(c);
        }
    }

    /**
     * A kovetkezo nem szokoz karakter; a szoveg vegen 0.
     */
    char nextClean() {
        for (;;) {
            char c = b();
            if (c == 0 || c > ' ') {
                return c;
            }
        }
    }

    /**
     * A kovetkezo JSON ertek: CsvField (objektum), CsvRecord (tomb), String, Boolean, szam
     * (Integer, Long vagy Double) vagy CsvField.NULL.
     */
    Object nextValue() {
        char c = nextClean();
        switch (c) {
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                a();
                return new CsvField(this);
            case '[':
                a();
                return new CsvRecord(this);
            default:
                break;
        }
        StringBuilder sb = new StringBuilder();
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = b();
        }
        a();
        String s = sb.toString().trim();
        if (s.length() == 0) {
            throw a("Missing value");
        }
        return stringToValue(s);
    }

    /**
     * Egy idezojelek kozotti szoveg a nyito idezojel utan; a \-es jelolesek feloldva.
     */
    String nextString(char quote) {
        StringBuilder sb = new StringBuilder();
        for (;;) {
            char c = b();
            switch (c) {
                case 0:
                case '\n':
                case '\r':
                    throw a("Unterminated string");
                case '\\':
                    c = b();
                    switch (c) {
                        case 'b': sb.append('\b'); break;
                        case 't': sb.append('\t'); break;
                        case 'n': sb.append('\n'); break;
                        case 'f': sb.append('\f'); break;
                        case 'r': sb.append('\r'); break;
                        case 'u':
                            if (pos + 4 > text.length()) {
                                throw a("Illegal escape");
                            }
                            try {
                                sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            } catch (NumberFormatException e) {
                                throw a("Illegal escape");
                            }
                            pos += 4;
                            break;
                        case '"':
                        case '\'':
                        case '\\':
                        case '/':
                            sb.append(c);
                            break;
                        default:
                            throw a("Illegal escape");
                    }
                    break;
                default:
                    if (c == quote) {
                        return sb.toString();
                    }
                    sb.append(c);
            }
        }
    }

    /**
     * Egy idezojel nelkuli JSON ertek: true, false, null vagy szam; mas szoveg valtozatlanul.
     */
    static Object stringToValue(String s) {
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            return CsvField.NULL;
        }
        char first = s.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-') {
            try {
                if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
                    return Double.valueOf(s);
                }
                long l = Long.parseLong(s);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return Integer.valueOf((int) l);
                }
                return Long.valueOf(l);
            } catch (NumberFormatException e) {
                // nem szam: szovegkent marad
            }
        }
        return s;
    }

    /**
     * Ertek JSON szovegkent: a szovegek idezojelben, escape-elve.
     */
    static String valueToString(Object value) {
        if (value == null || CsvField.NULL.equals(value)) {
            return "null";
        }
        if (value instanceof Number) {
            String s = value.toString();
            if (value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN())) {
                return "null";
            }
            return s;
        }
        if (value instanceof Boolean || value instanceof CsvField || value instanceof CsvRecord) {
            return value.toString();
        }
        return quote(value.toString());
    }

    /**
     * A szoveg idezojelben, a JSON-ban kulon jelentesu karakterek escape-elve.
     */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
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
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }
}
