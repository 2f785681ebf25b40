/*
 * Modes passed to FormContext.fill; PageNavigator runs each one for a different query.
 */
package app.form.rules;

public enum FillMode {
	NORMAL, EXPORT, FILL_IN;
}
