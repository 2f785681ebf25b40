/*
 * Splits a template string once into alternating literal Strings and Placeholder objects; render
 * then joins them, substituting values bound by name. Bindings live in a per-instance map, so bind
 * calls can be chained and accumulate until render. Unbound names are written back as ${name}.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Template {

    // ${nev}: a nev a legkozelebbi } karakterig tart, nincs escape
    private static final Pattern placeholderPattern = Pattern.compile("\\$\\{([^}]+)}");
    /**
     * The array begins and ends with a String, possibly empty. For example, "Hi ${a}!" gives ["Hi
     * ", Placeholder a, "!"].
     */
    private final Object[] parts;
    private final Map values = new HashMap();

    public Template(String template) {
        List parts = new ArrayList();

        Matcher m = placeholderPattern.matcher(template);

        int idx = 0;
        while (m.find()) {
            String phName = m.group(1);
            int mStart = m.start();
            int mEnd = m.end();
            parts.add(template.substring(idx, mStart));
            parts.add(new Placeholder(phName));
            idx = mEnd;
        }
        // This adds the text after the last match, or the whole template when there is no
        // placeholder.
        parts.add(template.substring(idx));

        this.parts = parts.toArray();
    }

    private Template(Object[] parts) {
        this.parts = parts;
    }

    /**
     * Valtozokat torli
     */
    private Template clearBindings() {
        values.clear();
        return this;
    }

    /**
     * Ellenorizetlen lecsere
     */
    public final Template bind(String name, Object value) {
        values.put(name, value);
        return this;
    }

    private Template copy() {
        // The copy shares the parts array but starts with its own empty values map.
        return new Template(parts);
    }

    public final String render() {
        StringBuilder buf = new StringBuilder();
        for (Object part : parts) {

            if (part instanceof String) {
                // nincs lecsereles
                buf.append((String) part);
                continue;
            }

            if (part instanceof Placeholder) {
                Placeholder ph = (Placeholder) part;
                Object value = values.get(ph.getName());
                // A value bound as null is treated the same as an unbound name.
                if (value != null) {
                    buf.append(value);
                } else {
                    // kotetlen valtozo: valtozatlanul marad
                    buf.append("${").append(ph.getName()).append("}");
                }
                continue;
            }
        }
        return buf.toString();
    }
}
