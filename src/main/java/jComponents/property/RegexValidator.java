/*
 * Validator that accepts text only when all of it matches a precompiled pattern. It reports a
 * fixed message when the match fails.
 */
package jComponents.property;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reguláris kifejezés szerinti {@link Validator}. A {@link Validators#regexValidatorWithMessage(String, String)}
 * fabrikmetódus hozza létre.
 */
final class RegexValidator implements Validator {
    private Pattern pattern;
    private String message;

    RegexValidator(Pattern pattern, String message) {
        this.pattern = pattern;
        this.message = message;
    }

    @Override
    public final boolean validate(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                // matches needs the whole string to fit the pattern, not just part of it, so the
                // pattern \d+ rejects "12a".
                return pattern.matcher(value).matches();
            } catch (PatternSyntaxException ex) {
                return true;
            }
        } else {
            // Null or empty text passes whatever the pattern is.
            return true;
        }
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
