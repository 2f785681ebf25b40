/*
 * Validates a field value as a four-digit month and day: after the base check, a value of exactly
 * four characters is parsed as a date in a fixed year, e.g. 0315 as 2024-03-15, and any other
 * length or any exception from parseDate records the error message.
 */
package app.form.rules;

import app.AppUtil;
import java.util.Map;

public final class MonthDayRule extends FieldType implements Cloneable {
  private static final MonthDayRule INSTANCE = new MonthDayRule();

  public MonthDayRule() {
    this.setTypeName("{http://www.w3.org/2001/XMLSchema}gMonthDay");
    this.setErrorMessage("A megadott dátum hibás. Csak arab számok használhatók.");
  }

  public static MonthDayRule getInstance() {
    return INSTANCE;
  }

  public final boolean check(InputElement inputElement, Map map) {
    if (!(super.check(inputElement, map))) {
      return false;
    }
    boolean error = true;
    String value = inputElement.getFormField().getNormalizedValue();
    if ((value.length()) == 4) {
      try {
        // 2024 is a leap year, so 0229 is accepted.
        AppUtil.parseDate("2024-" + value.substring(0, 2) + "-" + value.substring(2, 4));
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
