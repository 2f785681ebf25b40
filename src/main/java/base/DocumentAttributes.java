/*
 * Declares, as private static strings, the tag and attribute names of the docstate XML element
 * that DocumentState writes and reads. Because these fields are private, the subclass cannot see
 * them and spells out the same literals itself, so a renamed name must be changed in both places.
 */
package base;

public class DocumentAttributes {
	// control tags
	private static String docStateTag				= "docstate";

	// identification
	private static String typeAttr				= "type";
	private static String docIdAttr				= "docid";

	// positional
	private static String rowIdAttr				= "rowid";
	private static String rowOffsetAttr			= "rowoffset";

	// global state
	private static String unifiedAttr				= "unified";
	private static String comparedAttr			= "compared";
	private static String comparePanelHiddenAttr	= "comparepanelhidden";
	private static String comparePanelSmallAttr	= "comparepanelsmall";
	private static String tocViewAttr				= "tocview";
	private static String navigatorVisibleAttr	= "navigatorvisible";
	/**
	 * Unlike the other global flags, opentimestate is written only when it holds a value.
	 */
	private static String openTimeStateAttr		= "opentimestate";

	// ui attributes
	private static String campaignSmallAttr		= "campaignsmall";
	private static String covidPanelSmallAttr		= "covidpanelsmall";

	// time states
	private static String timeState1GtAttr		= "timestate1gt";
	private static String timeState1StartAttr		= "timestate1start";
	private static String timeState1EndAttr		= "timestate1end";
	/**
	 * timestate2start and timestate2end are written only when a second range exists, and on
	 * reading the start decides whether two ranges are built.
	 */
	private static String timeState2StartAttr		= "timestate2start";
	private static String timeState2EndAttr		= "timestate2end";

	// static jump constants
	private static String jumpFirstChangedRowAttr	= "jumpfirstchangedrow";
}
