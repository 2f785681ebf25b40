package jComponents.property;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Kész {@link Validator} példányokat szolgáltató fabrikmetódusok.
 */
public final class Validators {
    /**
     * Shared by every DateValidator. setLenient(false) makes parse reject out-of-range days such
     * as 2023-02-30 instead of rolling them into March.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Takes a four-digit year and a two-digit month and day. Each separator is a dot, a dot plus
     * one space, a dash or nothing, and a trailing dot is optional, so 2024.03.15., 2024-03-15 and
     * 20240315 all match.
     */
    static final Pattern datePattern = Pattern.compile("(\\d{4})(\\. ?|-)?(\\d{2})(\\. ?|-)?(\\d{2})\\.?");
    static {
        dateFormat.setLenient(false);
    }

    /**
     * Létrehoz egy reguláris kifejezésen alapuló validátort, alapértelmezett üzenettel.
     * Üres vagy null értéknél a validáció sikeres.
     *
     * @param regexp a vizsgálathoz használt reguláris kifejezés
     * @return az elkészített validátor
     */
    public static Validator regexValidator(String regexp) {
        return regexValidatorWithMessage(regexp, null);
    }

    /**
     * Létrehoz egy reguláris kifejezésen alapuló validátort, egyedi hibaüzenettel.
     * Üres vagy null értéknél a validáció sikeres.
     *
     * @param regexp    a vizsgálathoz használt reguláris kifejezés
     * @param message   az érték formájának helytelensége esetén megjelenítendő egyedi üzenet
     * @return az elkészített validátor
     */
    public static Validator regexValidatorWithMessage(String regexp, String message) {
        // Compiled once here, so a malformed regexp throws PatternSyntaxException when the
        // validator is created.
        Pattern pattern = Pattern.compile(regexp);
        String validationMessage = message != null
                ? message
                : "Az értek nem felel meg a várt formátumnak.";
        return new RegexValidator(pattern, validationMessage);
    }

    /**
     * Létrehoz egy validátort, amely szöveges értékeknél az adott hosszra korlátozza maximálisan
     * az érték hosszát. Üres vagy null értéknél a validáció sikeres.
     *
     * @param limit a megengedett karakterszám
     * @return az elkészített validátor
     */
    public static Validator maxLengthValidator(int limit) {
        return new MaxLengthValidator(limit);
    }

    /**
     * Létrehoz olyan validátort, amely a dátumformátumra ellenőriz. Üres vagy null értéknél a validáció sikeres.
     *
     * @return az elkészített validátor
     */
    public static Validator dateValidator() {
        return new DateValidator();
    }
}
