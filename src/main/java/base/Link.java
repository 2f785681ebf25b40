package base;

import app.view.DocumentLayout;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Hivatkozás rekord.
 */
public final class Link implements Serializable{

	/** 
	 * Visszavezetési linktípusok és a hozzájuk tartozó kódok.
	 */
	public static final Map reverseCodes= new ReverseLinkCodeMap();
	
	private int level= 0;
	private int start;
	private short length= 0;
	int sourceId;
	private int targetId;
	/**
	 * Defaults to Short.MAX_VALUE until setRank is called; copy carries the value over unchanged.
	 */
	private short rank= Short.MAX_VALUE;
	private Link parent= null;
	private DocElement document;
	private boolean active= true;
	private String label;
	private short order;
	private LinkType type;
	/**
	 * Defaults to Short.MIN_VALUE until setWeight is called.
	 */
	private short weight= Short.MIN_VALUE;
	
	/**
	 * Default konstruktor.
	 */
	public Link() {
	}

	/**
	 * @param document
	 * @param type
	 * @param start
	 * @param sourceId
	 * @param targetId
	 */
	public Link(final DocElement document, final LinkType type, final int start, final int sourceId, final int targetId) {
		this();
		this.document= document;
		this.type= type;
		this.start= start;
		this.sourceId= sourceId;
		this.targetId= targetId;
	}
	
	/**
	 * Előre kitöltött konstruktor.
	 */
	public Link(final short length, final LinkType type, final int start, final int sourceId, final int targetId) {
		this();
		this.length= length;
		this.type= type;
		this.start= start;
		this.sourceId= sourceId;
		this.targetId= targetId;
	}

	/**
	 * Típussal és címkével rendelkező linket hoz létre.
	 * 
	 * @param type linktype
	 * @param name megjelenítendő név
	 */
	public Link(final LinkType type, final String name) {
		this();
		this.type= type;
		label= name;
	}

	/**
	 * @return the start
	 */
	public final int getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public final void setStart(final int start) {
		this.start= start;
	}

	/**
	 * @return the length
	 */
	public final short getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public final void setLength(final short length) {
		this.length= length;
	}

	/**
	 * @return the sourceId
	 */
	public final int getSourceId() {
		return sourceId;
	}

	/**
	 * @param sourceId the sourceId to set
	 */
	public final void setSourceId(final int sourceId) {
		this.sourceId= sourceId;
	}

	/**
	 * @return the targetId
	 */
	public final int getTargetId() {
		return targetId;
	}

	/**
	 * @param targetId the targetId to set
	 */
	public final void setTargetId(final int targetId) {
		this.targetId= targetId;
	}
	
	/**
	 * @return the linktype
	 */
	public final LinkType getType() {
		return type;
	}

	/**
	 * @param linktype the linktype to set
	 */
	public final void setType(final LinkType linktype) {
		type= linktype;
	}

	/**
	 * True only for CHANGEMONITOR_LINK and DECISION_EXTRACT_LINK.
	 */
	public final boolean isChangeTracking() {
		return type == LinkType.CHANGEMONITOR_LINK || type == LinkType.DECISION_EXTRACT_LINK;
	}

	/**
	 * @return the rank
	 */
	public final short getRank() {
		return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public final void setRank(final short rank) {
		this.rank= rank;
	}

	/**
	 * @return the level
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public final void setLevel(final int level) {
		this.level= level;
	}

	/**
	 * @return the document
	 */
	public final DocElement getDocument() {
		return document;
	}

	/**
	 * @param document the document to set
	 */
	public final void setDocument(final DocElement document) {
		this.document= document;
	}

	/**
	 * Aktív állapot beállítása.
	 * 
	 * @param active
	 *           az új állapot
	 */
	public final void setActive(final boolean active) {
		this.active= active;
	}

	/**
	 * Aktív állapot lekérdezése.
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * @return the parent
	 */
	public final Link getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public final void setParent(final Link parent) {
		this.parent= parent;
	}

	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public final void setLabel(final String label) {
		this.label= label;
	}

	/**
	 * @return the order
	 */
	public final short getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public final void setOrder(final short order) {
		this.order= order;
	}

	/**
	 * @return the weight
	 */
	public final short getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public final void setWeight(final short weight) {
		this.weight= weight;
	}
	
	/**
	 * Típus állítás kód alapján.
	 * @param code meghatározott típuskód
	 */
	public final void setTypeByCode(final byte code) {
		// Acts only while the type is the generic REVERSE_LINK. Once resolved, later calls do
		// nothing. An unmatched code leaves REVERSE_LINK in place. The byte is boxed to Byte, so
		// it matches the Byte lists in reverseCodes: code 6 gives REVERSE_BH_LINK. Map order is
		// not fixed, so each code must belong to one type only.
		if (type == LinkType.REVERSE_LINK) {
			for (final Iterator it= reverseCodes.entrySet().iterator(); it.hasNext();) {
				final Map.Entry entry= (Map.Entry)it.next();
				if (((Collection) entry.getValue()).contains(code)) {
					this.type= (LinkType)entry.getKey();
					break;
				}
			}
		}
	}

	/**
	 * Rendezés a forrás linkek pozíciója szerint.
	 * 
	 * @param other
	 *           link
	 * @return the int
	 */
	private int comparePosition(final Link other) {
		// Only start is compared, so links starting at the same position compare equal whatever
		// their length or type.
		if (start < other.start) {
			return -1;
		}
		else if (start > other.start) {
			return 1;
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Links with the same source and target produce the same string.
		return "link_" + sourceId + "_" + targetId;
	}

	/**
	 * Linkmásolat készítés.
	 * @return a link másolata
	 */
	public final Link copy() {
		return copy(true);
	}
	
	/**
	 * Linkmásolat készítés.
	 * @param useReferences nem befolyásolja a másolást
	 * @return a link másolata
	 */
	private Link copy(final boolean useReferences) {
		// The whole parent chain is copied recursively, so the copy shares no Link objects with
		// the original. Document and label are the same references as in the original.
		final Link c= new Link(length, type, start, sourceId, targetId);
		c.level= level;
		c.weight= weight;
		c.rank= rank;
		c.parent= (parent== null)? null : parent.copy();
		c.document= document;
		c.active= active;
		c.label= label;
		c.order= order;
		return c;
	}
	
	/**
	 * A szülő, a címke és a dokumentum hivatkozás törlése.
	 */
	private void clearReferences() {
		parent= null;
		label= null;
		document= null;
	}
	
	/**
	 * Hivatkozáslánc eleje.
	 * @return true, ha gyökér linkről van szó
	 */
	public final boolean isRoot() {
		// A link without a parent is the head of its chain.
		return (parent == null)? true:false;
	}

	/**
	 * Visszavezetési linktípus vizsgálata.
	 * @return true, ha a linktípus visszavezetési típus
	 */
	public final boolean isReverseLinkType() {
		// Also true for any type that is a key of DocumentLayout.REVERSE_LINK_INFO, not just
		// REVERSE_LINK.
		return (type == LinkType.REVERSE_LINK || DocumentLayout.REVERSE_LINK_INFO.keySet().contains(type))?true:false;
	}
	
	/**
	 * A hossz mező legalsó bitjének vizsgálata.
	 * @param modulus nem használt
	 * @return true, ha a bit értéke 1
	 */
	public final boolean isFlagged(final int modulus) {
		// The argument is ignored. Bit 0 of length is set exactly when length is odd: 5 gives
		// true, 4 gives false.
		return testBit(length, 0);
	}

	/**
	 * Bitvizsgálat állapot ellenőrzéshez.
	 * 
	 * @param set
	 * @param p
	 *           bitpozíció
	 * @return true, ha az adott bit értéke 1
	 */
	public static boolean testBit(final int set, final int p) {
		// Java uses only the low five bits of the shift count, so p is effectively taken modulo
		// 32. For example set 6, p 1 gives true.
		return ((set & (1 << p)) != 0);
	}
	
	/**
	 * Null and every non-reverse type give "N/A". REVERSE_BHGY_LINK has a label but no code in
	 * reverseCodes, so setTypeByCode never yields it.
	 */
	public static String getTypeLabel(final LinkType type) {
		if (type == null) {
			return "N/A";
		}
		switch (type) {
			case REVERSE_LAW_LINK: return "JSZ";
			case REVERSE_TAX_LINK: return "Ado";
			case REVERSE_BH_LINK: return "BH";
			case REVERSE_BHGY_LINK: return "BHGY";
			case REVERSE_COMMENTARY_LINK: return "Kom";
			case REVERSE_PRECEDENT_LINK: return "Prec";
			case REVERSE_JUSTIFICATION_LINK: return "Indokolas";
			case REVERSE_PUBLICATION_LINK: return "Szakcikk";
			case REVERSE_GVH_LINK: return "GVH";
			case REVERSE_TEMPLATE_LINK: return "Iratminta";
			default: return "N/A";
		}
	}
	
	public final String getLinkText(){
		try{
			// start is 1-based, and the end is clipped to the text length. For example, start 3,
			// length 4 on a 5-character text gives substring(2, 5). A start of 0 or past the text
			// end throws; the trace is printed and null is returned.
			return (document==null)?null:document.getText().substring((start-1),Math.min((start+length-1),document.getText().length()));
		}catch (final Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
