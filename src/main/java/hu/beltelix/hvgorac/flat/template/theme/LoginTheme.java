/*
 * Declares an empty public class with no fields or methods.
 */
package hu.beltelix.hvgorac.flat.template.theme;

public class LoginTheme {
}
