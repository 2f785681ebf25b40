/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package hu.beltelix.hvgorac.darkflat.template.theme;

public class LoginTheme {
}
