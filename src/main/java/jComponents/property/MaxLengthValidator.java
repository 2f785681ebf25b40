/*
 * Validator that rejects text longer than a fixed character count and names that limit in its
 * error message.
 */
package jComponents.property;

/**
 * Karakterhossz szerinti {@link Validator}. A {@link Validators#maxLengthValidator(int)} fabrikmetódus hozza létre.
 */
final class MaxLengthValidator implements Validator {
    private int maxLength;

    MaxLengthValidator(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public final boolean validate(String value) {
        // Null or empty text always passes. For example, a limit of 5 accepts "abcde" but rejects
        // "abcdef" (6).
        if (value != null && !value.isEmpty()) {
            return value.length() <= maxLength;
        } else {
            return true;
        }
    }

    @Override
    public final String getMessage() {
        return "Az értek hossza nem haladhatja meg a " + maxLength + " karaktert.";
    }
}
