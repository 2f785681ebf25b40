/*
 * Validates a field value as an eight-digit year, month and day date: after the base type check,
 * the value is rejoined with hyphens and passed to AppUtil.parseDate, and a wrong length or any
 * exception records the error message under the element.
 */
package app.form.rules;

import app.AppUtil;
import java.util.Map;

public final class DateRule extends FieldType implements Cloneable {
	private static final DateRule INSTANCE = new DateRule();

	public DateRule() {
		this.setTypeName("{http://www.w3.org/2001/XMLSchema}date");
		this.setErrorMessage("A megadott dátum hibás.");
	}

	public static DateRule getInstance() {
		return INSTANCE;
	}

	public final boolean check(InputElement inputElement, Map map) {
		if (!super.check(inputElement, map)) {
			return false;
		}
		boolean error = true;
		String value = inputElement.getFormField().getNormalizedValue();
		// For example 20240131 is parsed as 2024-01-31.
		if (value.length() == 8) {

			try {
				AppUtil.parseDate(new StringBuilder().append(value.substring(0, 4)).append("-").append(value.substring(4, 6))
						.append("-").append(value.substring(6, 8)).toString());
				error = false;
			} catch (Exception ex) {
			} 
		}
		if (error) {
			map.put(inputElement, this.getErrorMessage());
			return false;
		}
		return true;
	}
}
