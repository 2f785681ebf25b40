/*
 * Kinds of move PageNavigator resolves: next error, previous error, or a given page.
 */
package app.form.rules;

enum PageMove {
	FORWARD, BACKWARD, CURRENT_PAGE;
}
