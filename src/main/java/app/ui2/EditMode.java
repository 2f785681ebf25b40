/*
 * An enum of three editing states for a component.
 */
package app.ui2;

enum EditMode {
	ENABLE,
	
	READONLY,
	
	DISABLE;
}
