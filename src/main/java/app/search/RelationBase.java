/*
 * Abstract SearchQueryBase parent of RelationRequest and RelationCollections; it only declares
 * private key-name constants.
 */
package app.search;

public abstract class RelationBase extends SearchQueryBase {
	private static String ID_KEY = "id";
	private static String ROOT_TEXT_KEY = "roottext";
	private static String TAGS_KEY = "tags";
	private static String RELATION_TYPES_KEY = "rltypes";
	private static String ROW_IDS_KEY = "rowids";
}
