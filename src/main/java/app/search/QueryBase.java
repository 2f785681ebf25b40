/*
 * Provides static helpers that join name=value parts into a URL query string, encoding values as
 * UTF-8. isTitle holds a title flag that subclasses read directly. The parameter name constants
 * are private.
 */
package app.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

public class QueryBase {
    private static String VERSION_PARAM = "ver";

    private static String SEARCH_PARAM = "search";

    private static String TITLE_PARAM = "title";

    private static String FAVORITES_PARAM = "favorites";

    private static String HISTORY_PARAM = "history";

    private static String PRODUCTS_PARAM = "products";

    private static String SKIP_DOCUMENTS_PARAM = "skipdocuments";

    private static String SKIP_NEXT_TERMS_PARAM = "skipnextterms";

    private static String SEARCH_SUGGESTION_PARAM = "searchsuggestion";

    private static String TYPE_PARAM = "type";

    private static String PARAM_SEPARATOR = "&";

    private static String KEY_VALUE_SEPARATOR = "=";

    private static String SPACE = " ";

    protected boolean isTitle = false;

    private boolean getIsTitle() {
        return this.isTitle;
    }

    public final void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
        return;
    }

    /**
     * Only the value is URL-encoded; name and separator go in as given. For example, ("search", "a
     * b", "=") gives search=a+b. UTF-8 is a charset every Java platform must support, so the catch
     * is not reached in practice.
     */
    protected static String encodeParam(String name, String value, String separator) {
        try {
            return new StringBuilder().append(name).append(separator).append(URLEncoder.encode(value, "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(new StringBuilder().append("Encodable text: ").append(value).toString(), e);
        }
    }

    /**
     * The separator is added only when the builder already holds text, so the first part gets no
     * leading separator. For example, appending ver=V2 and then search=x gives ver=V2&search=x.
     */
    public static void appendPart(StringBuilder builder, String part, String separator) {
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(part.trim());
        return;
    }

    /**
     * Null values are skipped and the trailing separator is cut off; for example, [a, null, b]
     * with " " gives "a b". An empty or all-null collection gives "".
     */
    private static String joinValues(Collection values, String separator) {
        StringBuilder builder = new StringBuilder();
        boolean appended = false;
        for (Object value : values) {
            if (value != null) {
                builder.append(value.toString());
                builder.append(separator);
                appended = true;
            }
        }

        if (appended) {
            builder.setLength(builder.length() - separator.length());
        }

        return builder.toString();
    }

    /**
     * Appends nothing when values is null or empty, or when the name or any separator is null. The
     * values are joined first and the joined text is encoded as one value, so a space separator
     * becomes +; for example, products {1, 2} gives products=1+2.
     */
    protected static void appendParamList(StringBuilder builder, String name, String valueSeparator, String keyValueSeparator, String paramSeparator, Collection values) {
        if (values != null) {
            if (values.isEmpty()) {
                return;
            } else if (name != null && valueSeparator != null && keyValueSeparator != null) {
                if (paramSeparator != null) {
                    QueryBase.appendPart(builder, QueryBase.encodeParam(name, QueryBase.joinValues(values, valueSeparator), keyValueSeparator), paramSeparator);
                }
            }
        }
    }
}
