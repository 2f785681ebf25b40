/*
 * Contents pane states; the FORCED ones apply while display is blocked and keep the user's choice.
 */
package jComponents;

enum TocVisibility {
	HIDDEN,
	FORCED_HIDDEN_HIDDEN,
	FORCED_HIDDEN_VISIBLE,
	VISIBLE;
}
