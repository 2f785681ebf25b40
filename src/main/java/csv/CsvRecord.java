package csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Ertekek sorozata (JSON tomb). Az ertekek: String, Boolean, szam, CsvField, CsvRecord vagy
 * CsvField.NULL. A JSON szovegbol a konstruktor olvas, a toString JSON szoveget ad.
 */
public class CsvRecord {

    private final List list = new ArrayList();

    public CsvRecord() {
    }

    /**
     * JSON tomb szovegebol, pl. [1,"a",{"b":2}]; hibas szovegnel IllegalArgumentException.
     */
    public CsvRecord(String json) {
        this(new CsvReader(json));
    }

    /**
     * A megadott ertekek tombje.
     */
    public CsvRecord(Object[] values) {
        for (Object value : values) {
            put(value);
        }
    }

    CsvRecord(CsvReader reader) {
        if (reader.nextClean() != '[') {
            throw reader.a("A JSON array text must start with '['");
        }
        if (reader.nextClean() == ']') {
            return;
        }
        reader.a();
        for (;;) {
            if (reader.nextClean() == ',') {
                reader.a();
                list.add(CsvField.NULL);
            } else {
                reader.a();
                list.add(reader.nextValue());
            }
            switch (reader.nextClean()) {
                case ';':
                case ',':
                    if (reader.nextClean() == ']') {
                        return;
                    }
                    reader.a();
                    break;
                case ']':
                    return;
                default:
                    throw reader.a("Expected a ',' or ']'");
            }
        }
    }

    public int length() {
        return list.size();
    }

    public int size() {
        return list.size();
    }

    public int a() {
        return list.size();
    }

    /**
     * Az i. ertek; ha nincs ilyen, null.
     */
    public Object d(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Az i. ertek; ha nincs ilyen, IndexOutOfBoundsException.
     */
    public Object get(int index) {
        return list.get(index);
    }

    /**
     * Az i. ertek objektumkent; ha nincs ilyen vagy nem objektum, null.
     */
    public CsvField e(int index) {
        Object value = d(index);
        return value instanceof CsvField ? (CsvField) value : null;
    }

    /**
     * Az i. ertek objektumkent; ha nem objektum, IllegalArgumentException.
     */
    public CsvField getField(int index) {
        Object value = get(index);
        if (!(value instanceof CsvField)) {
            throw new IllegalArgumentException("CsvRecord[" + index + "] is not an object.");
        }
        return (CsvField) value;
    }

    /**
     * Hozzafuz egy erteket (null helyett NULL-t); visszaadja ezt a tombot.
     */
    public CsvRecord put(Object value) {
        list.add(value == null ? CsvField.NULL : value);
        return this;
    }

    public CsvRecord a(String value) {
        return put(value);
    }

    public CsvRecord a(CsvField value) {
        return put(value);
    }

    public CsvRecord add(CsvField value) {
        return put(value);
    }

    /**
     * Objektum, amelyben a names tomb i. neve ennek a tombnek az i. ertekehez tartozik; ures
     * nevsornal vagy ures tombnel null.
     */
    public CsvField a(CsvRecord names) {
        if (names == null || names.a() == 0 || list.isEmpty()) {
            return null;
        }
        CsvField field = new CsvField();
        for (int i = 0; i < names.a(); i++) {
            field.put(String.valueOf(names.d(i)), d(i));
        }
        return field;
    }

    /**
     * A tomb tomor JSON szovegkent, pl. [1,"a"].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(CsvReader.valueToString(list.get(i)));
        }
        return sb.append(']').toString();
    }
}
