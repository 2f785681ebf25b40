/*
 * Public class with no fields or methods, so it adds no behaviour.
 */
package hu.beltelix.hvgorac.kodex.template.theme;

public class LoginTheme 
{
}
