/*
 * States of an ExpandableIcon; UNKNOWN is its value before the first step.
 */
package jComponents;

public enum ExpandState {
	UNKNOWN, DEFAULT, FULLY_EXPANDED, DEFAULT_USER_OVERRIDE ;
}
