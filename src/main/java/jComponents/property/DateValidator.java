package jComponents.property;

import app.util.AppUtils;
import app.util.StringUtils;

import java.text.ParseException;
import java.util.regex.Matcher;

/**
 * Dátumvalidáló belső implementáció. A {@link Validators#dateValidator()} fabrikmetódus hozza létre.
 */
final class DateValidator implements Validator {
    @Override
    public final boolean validate(String value) {
        if (value != null && !value.isEmpty()) {
            Matcher dateMatcher = Validators.datePattern.matcher(value);
            if (!dateMatcher.matches()) {
                return false;
            } else if (!AppUtils.equalsNullable(StringUtils.trimToNull(dateMatcher.group(2)), StringUtils.trimToNull(dateMatcher.group(4)))) {
                return false;
            } else {
                // A dátumformátum helyes, de az egyeztetés csak formai ellenőrzés. Már ha az október 32-e, februárban
                // meg a 30. nap, az még passzolni fog a mintára, ezért érdemes külön megvizsgálni.
                String date = dateMatcher.group(1) + "-" + dateMatcher.group(3) + "-" + dateMatcher.group(5);
                try {
                    // The parsed Date is discarded; only the ParseException from strict parsing
                    // matters.
                    Validators.dateFormat.parse(date);
                    return date.length() == 10;
                } catch (ParseException ex) {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final String getMessage() {
        return "Nem létező dátum. Formátum: ÉÉÉÉ.HH.NN";
    }
}
