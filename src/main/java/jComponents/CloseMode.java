/*
 * Confirmation modes for closeFramesExcept: one question up front, or one question per frame for
 * ALL.
 */
package jComponents;

public enum CloseMode
{
	ONCE,
	OTHER_ONCE,
	ALL;
}
