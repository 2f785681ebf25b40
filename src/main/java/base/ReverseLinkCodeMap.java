/*
 * Fixed table from each specific reverse link type to the byte codes that select it, scanned by
 * Link.setTypeByCode to refine a generic REVERSE_LINK.
 */
package base;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Visszavezetési kódtípusok összerendelései.
 */
final class ReverseLinkCodeMap extends HashMap {

	/**
	 * Default konstruktor.
	 */
	ReverseLinkCodeMap() {
		super();
		// Codes 1 to 10 each sit in exactly one list, so a code selects at most one type; code 6,
		// for example, gives REVERSE_BH_LINK.
		put(LinkType.REVERSE_LAW_LINK, Arrays.asList(new Byte[] {2}));
		put(LinkType.REVERSE_BH_LINK, Arrays.asList(new Byte[] {1, 6}));
		put(LinkType.REVERSE_PRECEDENT_LINK, Arrays.asList(new Byte[] {9}));
		put(LinkType.REVERSE_COMMENTARY_LINK, Arrays.asList(new Byte[] {4}));
		put(LinkType.REVERSE_PUBLICATION_LINK, Arrays.asList(new Byte[] {5}));
		put(LinkType.REVERSE_JUSTIFICATION_LINK, Arrays.asList(new Byte[] {7}));
		put(LinkType.REVERSE_TAX_LINK, Arrays.asList(new Byte[] {3}));
		put(LinkType.REVERSE_GVH_LINK, Arrays.asList(new Byte[] {8}));
		put(LinkType.REVERSE_TEMPLATE_LINK, Arrays.asList(new Byte[] {10}));
	}

}
