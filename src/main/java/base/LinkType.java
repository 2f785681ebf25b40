package base;

/**
 * Linktípusok felsorolása.
 */
public enum LinkType {

	/** Hivatkozás. */
	NORMAL_LINK,

	/** Lábjegyzet. */
	FOOTNOTE,

	GLASSNORMAL_LINK,

	/** Táblázat hivatkozás. */
	NORMAL_TABLE_LINK,

	/** Kép hivatkozás. */
	NORMAL_IMAGE_LINK,

	/** Következő módosult sor. */
	NEXT_CHANGED_ROW,

	/** Előző módosult sor. */
	PREV_CHANGED_ROW,

	/** Módosult sor hivatkozás. */
	CHANGED_ROW_LINK,

	/** Egység hivatkozás. */
	UNIT_LINK,

	/** Törölt rész kiemelése az összehasonlításban. */
	HIGHLIGHT_CHANGED_ROW_DELETED_DIFF,

	/** Beszúrt rész kiemelése az összehasonlításban. */
	HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF,

	/** Keresési találat. */
	HIGHLIGHT_HITS_SEARCH_RESULT,

	/** Dokumentumon belüli keresési találatok. */
	HIGHLIGHT_HITS_DOCUMENT,

	/** Találat hivatkozás. */
	HIT_LINK,

	/** Külső HTML. */
	EXTERNAL_HTML,

	/** Megjegyzés. */
	NOTE,

	/** Egységes szerkezet hivatkozás. */
	EGYSEGES_SZERK_LINK,

	/** Egységes szerkezetű kommentár hivatkozás. */
	EGYSEGESKOMM_SZERK_LINK,

	/** Egységes szerkezet dokumentum hivatkozás. */
	EGYSEGES_SZERK_DOC_LINK,

	/** Visszavezetés. */
	REVERSE_LINK,

	/** Visszavezetés - Bírósági határozat. */
	REVERSE_PRECEDENT_LINK,

	/** Visszavezetés - Jogszabály. */
	REVERSE_LAW_LINK,

	/** Visszavezetés - BH. */
	REVERSE_BH_LINK,
	
	/** Visszavezetés - BHGY. */
	REVERSE_BHGY_LINK,
	
	/** Visszavezetés - Iratminta.*/
	REVERSE_TEMPLATE_LINK,
	
	/** Visszavezetés - Kommentár. */
	REVERSE_COMMENTARY_LINK,

	/** Visszavezetés - Szakcikk. */
	REVERSE_PUBLICATION_LINK,

	/** Visszavezetés - Indokolás. */
	REVERSE_JUSTIFICATION_LINK,

	/** Visszavezetés - Adó. */
	REVERSE_TAX_LINK,

	/** Visszavezetés - GVH.*/
	REVERSE_GVH_LINK,
	
	/** Hivatkozás az indokolásra. */
	INDOKOLAS_LINK,

	/** Dokumentum csatolmány hivatkozás. */
	ATTACHMENT_LINK,

	/** Bármely típus. */
	ANY_TYPE,

	/** Fa tartalom. */
	TREE_CONTENT,

	/** Ikon hivatkozás. */
	REV_TEXT_ICON_LINK,

	/** Mappa hivatkozás. */
	FOLDER_LINK,

	/** Dokumentum hivatkozás. */
	DOCUMENT_LINK,

	/** Keresés hivatkozás. */
	SEARCH_LINK,
	
	/** Magyar anyag */
	LANGUAGE_HU_LINK,
	
	/** Angol anyag */
	LANGUAGE_EN_LINK,
	
	/** Német anyag */
	LANGUAGE_DE_LINK,
	
	/** Változásfigyelő link */
	CHANGEMONITOR_LINK,

	/** Határozat kivonat link */
	DECISION_EXTRACT_LINK;
	
	/**
	 * True when this constant is declared after other. Inserting or reordering constants therefore
	 * changes the result.
	 */
	public final boolean precedes(final LinkType other) {
		return other.ordinal() < this.ordinal();
	}

	/**
	 * Only the two diff highlights and UNIT_LINK do not react to a click; every other type, and
	 * null, counts as clickable.
	 */
	public static boolean isClickable(final LinkType linkType) {
		return !(linkType == LinkType.HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF ||
				linkType == LinkType.HIGHLIGHT_CHANGED_ROW_DELETED_DIFF ||
				linkType == LinkType.UNIT_LINK);
	}
}
