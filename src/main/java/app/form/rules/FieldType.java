package app.form.rules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A mező értékére vonatkozó típusszabály: legnagyobb hossz, reguláris minta és megengedett
 * értékek. A beépített típusok ebből származnak; a szabályfájl TYPE elemei példányok.
 */
public class FieldType implements Cloneable {

    private String name;
    private String description;
    private String message;
    private String pattern;
    private Integer maxLength;
    private Set values;
    private boolean ifAllEmpty = false;
    /** PARAM elemek: kulcs szerint a hivatkozott beviteli elem. */
    private Map parameters = new HashMap();

    public FieldType() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /** The built-in types are named after their XSD type. */
    protected final void setTypeName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    protected final void setErrorMessage(String message) {
        this.message = message;
    }

    /**
     * The message of a failed check; a type without one names its description or name.
     */
    public final String getErrorMessage() {
        if (message != null) {
            return message;
        }
        return "A megadott érték nem felel meg a(z) " + (description != null ? description : name) + " típusnak.";
    }

    public final void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public final void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public final Set getValues() {
        return values;
    }

    public final void setValues(Set values) {
        this.values = values;
    }

    public final void setIfAllEmpty(boolean ifAllEmpty) {
        this.ifAllEmpty = ifAllEmpty;
    }

    public final void addParameter(String key, InputElement input) {
        parameters.put(key, input);
    }

    public final InputElement getParameter(String key) {
        return (InputElement) parameters.get(key);
    }

    /**
     * Checks the field's normalized value against the length limit, the pattern and the allowed
     * values; the first failure puts the message for the element and returns false.
     */
    public boolean check(InputElement inputElement, Map errors) {
        String value = inputElement.getFormField().getNormalizedValue();
        if (value == null) {
            value = "";
        }
        boolean ok = true;
        if (maxLength != null && value.length() > maxLength.intValue()) {
            ok = false;
        } else if (pattern != null && !value.matches(pattern)) {
            ok = false;
        } else if (values != null && !values.isEmpty() && !values.contains(value)) {
            ok = false;
        }
        if (!ok) {
            errors.put(inputElement, getErrorMessage());
        }
        return ok;
    }

    /**
     * A copy whose values set is its own, so a derived type can change it.
     */
    public FieldType copy() {
        try {
            FieldType copy = (FieldType) super.clone();
            copy.values = values == null ? null : new HashSet(values);
            copy.parameters = new HashMap(parameters);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * A copy whose parameters point at the copied inputs found in map, or null when no parameter
     * was copied, so the original can be shared.
     */
    public FieldType copyReplacing(Map map) {
        boolean replaced = false;
        Map copied = new HashMap();
        for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Object copy = map.get(entry.getValue());
            if (copy != null) {
                replaced = true;
                copied.put(entry.getKey(), copy);
            } else {
                copied.put(entry.getKey(), entry.getValue());
            }
        }
        if (!replaced) {
            return null;
        }
        FieldType result = copy();
        result.parameters = copied;
        return result;
    }

    @Override
    public String toString() {
        return "FieldType [name=" + name + ", pattern=" + pattern + ", maxLength=" + maxLength + ", values=" + values + "]";
    }
}
