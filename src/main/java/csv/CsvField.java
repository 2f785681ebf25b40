package csv;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Nevvel azonositott ertekek (JSON objektum). Az ertekek: String, Boolean, szam, CsvField,
 * CsvRecord vagy NULL. A JSON szovegbol a konstruktor olvas, a toString JSON szoveget ad.
 */
public class CsvField {

    /**
     * A JSON null erteke; equals(null) igaz, szovegkent "null".
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            return o == null || o == this;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    private final Map map = new LinkedHashMap();

    public CsvField() {
    }

    /**
     * JSON objektum szovegebol, pl. {"a":1,"b":"x"}; hibas szovegnel IllegalArgumentException.
     */
    public CsvField(String json) {
        this(new CsvReader(json));
    }

    CsvField(CsvReader reader) {
        if (reader.nextClean() != '{') {
            throw reader.a("A JSON object text must begin with '{'");
        }
        for (;;) {
            char c = reader.nextClean();
            String key;
            switch (c) {
                case 0:
                    throw reader.a("A JSON object text must end with '}'");
                case '}':
                    return;
                default:
                    reader.a();
                    key = reader.nextValue().toString();
            }
            c = reader.nextClean();
            if (c != ':') {
                throw reader.a("Expected a ':' after a key");
            }
            map.put(key, reader.nextValue());
            switch (reader.nextClean()) {
                case ';':
                case ',':
                    if (reader.nextClean() == '}') {
                        return;
                    }
                    reader.a();
                    break;
                case '}':
                    return;
                default:
                    throw reader.a("Expected a ',' or '}'");
            }
        }
    }

    /**
     * Van-e ilyen nevu ertek (a NULL is az).
     */
    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean hasKey(String key) {
        return has(key);
    }

    /**
     * Az ertek; ha nincs ilyen nevu, null.
     */
    public Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    /**
     * Az ertek; ha nincs ilyen nevu, IllegalArgumentException.
     */
    public Object get(String key) {
        Object value = opt(key);
        if (value == null) {
            throw new IllegalArgumentException("CsvField[" + CsvReader.quote(String.valueOf(key)) + "] not found.");
        }
        return value;
    }

    /**
     * Az ertek szovegkent; ha nincs ilyen nevu vagy NULL, null.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Az ertek szovegkent; ha nincs ilyen nevu vagy NULL, a megadott alapertek.
     */
    public String getString(String key, String defaultValue) {
        Object value = opt(key);
        return value == null || NULL.equals(value) ? defaultValue : value.toString();
    }

    /**
     * Az ertek szovegkent, ahogy a JSON-ban all; ha nincs ilyen nevu vagy NULL, null.
     */
    public String getRawString(String key) {
        return getString(key, null);
    }

    /**
     * Az ertek szovegkent (NULL eseten null); ha nincs ilyen nevu, IllegalArgumentException.
     */
    public String getRequiredString(String key) {
        Object value = get(key);
        return NULL.equals(value) ? null : value.toString();
    }

    /**
     * Az ertek szovegkent; ha nincs ilyen nevu vagy NULL, null.
     */
    public String getValue(String key) {
        return getString(key, null);
    }

    /**
     * Szam-e az ertek.
     */
    public boolean isNumeric(String key) {
        return opt(key) instanceof Number;
    }

    /**
     * Az ertek egeszkent (szam vagy szamot tartalmazo szoveg); kulonben
     * IllegalArgumentException.
     */
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("CsvField[" + CsvReader.quote(key) + "] is not a number.");
        }
    }

    /**
     * Az ertek egeszkent; ha nincs ilyen nevu vagy nem szam, az alapertek.
     */
    public int getInt(String key, int defaultValue) {
        Object value = opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null || NULL.equals(value)) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A beagyazott objektum; ha nincs ilyen nevu vagy nem objektum, a megadott alapertek.
     */
    public CsvField getObject(String key, CsvField defaultValue) {
        Object value = opt(key);
        return value instanceof CsvField ? (CsvField) value : defaultValue;
    }

    /**
     * A beagyazott tomb; ha nincs ilyen nevu vagy nem tomb, null.
     */
    public CsvRecord getRecord(String key) {
        Object value = opt(key);
        return value instanceof CsvRecord ? (CsvRecord) value : null;
    }

    public CsvRecord getArray(String key) {
        return getRecord(key);
    }

    /**
     * Beallitja az erteket; null ertek torli a nevet. Visszaadja ezt az objektumot.
     */
    public CsvField put(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("Null key.");
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public CsvField put(String key, String value) {
        return put(key, (Object) value);
    }

    public CsvField put(String key, int value) {
        return put(key, (Object) Integer.valueOf(value));
    }

    /**
     * Torli a nevet; a korabbi ertek, vagy null.
     */
    public Object remove(String key) {
        return map.remove(key);
    }

    /**
     * A nevek, a felvetel sorrendjeben.
     */
    public Set keys() {
        return map.keySet();
    }

    public Set keySet() {
        return keys();
    }

    /**
     * A nevek tombkent; ures objektumnal null.
     */
    public CsvRecord b() {
        if (map.isEmpty()) {
            return null;
        }
        CsvRecord names = new CsvRecord();
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            names.a((String) it.next());
        }
        return names;
    }

    /**
     * A megadott nevekhez tartozo ertekek tombkent, a nevek sorrendjeben; ures nevsornal null.
     */
    public CsvRecord a(CsvRecord names) {
        if (names == null || names.a() == 0) {
            return null;
        }
        CsvRecord values = new CsvRecord();
        for (int i = 0; i < names.a(); i++) {
            values.put(opt(String.valueOf(names.d(i))));
        }
        return values;
    }

    /**
     * Az objektum tomor JSON szovegkent, pl. {"a":1,"b":"x"}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(CsvReader.quote(entry.getKey().toString())).append(':')
                    .append(CsvReader.valueToString(entry.getValue()));
        }
        return sb.append('}').toString();
    }
}
