/*
 * Empty subclass through which StringUtils' inherited static helpers, such as isNumeric, are
 * called.
 */
package app;

import app.util.StringUtils;

public final class Placeholder extends StringUtils {
}
