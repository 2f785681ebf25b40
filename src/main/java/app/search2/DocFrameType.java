package app.search2;

/**
 * Enum types of DocumentFrames in this application
 *
 *
 *
 */
public enum DocFrameType {

	/**
	 * Kinds of document frame; constant names are used as they stand.
	 */
	LAW_DOCFRAME, SEARCH_RESEULT_DOCFRAME, REV_LINK_LIST_DOCFRAME, TITLE_INDEX_SITE_DOCFRAME, HTMLVIEWER_DOCFRAME, EDITABLEVIEWER_DOCFRAME;

}
