/*
 * Layout patterns that FrameDesktopPane.arrangeFrames applies to document and form frames.
 */
package jComponents;

public enum ArrangeMode
{
	BASE,
	STEP,
	TOPDOWN,
	SIDEBYSIDE,
	MOSAIC;
}
