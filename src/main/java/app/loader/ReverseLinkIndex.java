package app.loader;

import app.database.DocumentIndex;
import legal.catalog.DocumentType;
import app.util.AppUtils;
import app.util.Pair;
import app.view.DocumentLayout;
import base.DocElement;
import base.DocumentRecord;
import base.Link;
import base.LinkType;
import enter.AppStart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds reverse links per LinkType, each type with an ItemHolder for the link list and a loaded
 * flag. A holder is created on first use, and only for types listed in
 * DocumentLayout.REVERSE_LINK_INFO. Static helpers work on raw link lists: groupCommentary merges
 * commentary links by source, sortLinks orders a list with a comparator chosen by type, and
 * groupLinks splits a list into labelled Pair groups for display.
 */
public final class ReverseLinkIndex {
	/**
	 * Only known link types get entries, because getLinkState refuses all others.
	 */
	private Map linksByType = new HashMap();

	//	*************************************************************
	//	Állapotlekérdezõk ********************************************
	//	*************************************************************

	public final void setLinkLoaded(LinkType type) {
		// Calling this for an unlisted type dereferences null.
		this.getLinkState(type).markDone(true);
	}

	public final boolean isLinkLoaded(LinkType type) {
		// Checking containsKey first means an unknown type gives false without creating a holder.
		return this.linksByType.containsKey(type) 
				&& this.getLinkState(type).isDone();
	}

	public final boolean hasLinks(LinkType type) {
		return this.linksByType.containsKey(type) 
				&& !this.getLinks(type).isEmpty();
	}

	public final void addReverseLink(DocElement doc, DocElement[] fromDocs) {
		final ReverseLink link = new ReverseLink(doc, fromDocs);
		// The holder is chosen by the type of the new link's metadata.
		this.getLinkState(link.getMeta().getType()).getItems().add(link);
	}

	public final Vector getLinks(LinkType type) {
		return this.getLinkState(type).getItems();
	}

	/**
	 * Types missing from DocumentLayout.REVERSE_LINK_INFO are only logged and give null. Callers that use
	 * the result directly must be given listed types.
	 */
	private ItemHolder getLinkState(LinkType linkClass) {
		ItemHolder value = (ItemHolder) this.linksByType.get(linkClass);
		if (value == null) {
			if (!DocumentLayout.REVERSE_LINK_INFO.containsKey(linkClass)) {
				AppUtils.logInfo("Unknown reverselink type: " + linkClass);
				return null;
			}
			value = new ItemHolder(); // items és loaded falgnek
			this.linksByType.put(linkClass, value);
		}

		return value;
	}

	// ========================================================================

	public static Vector groupCommentary(LinkType type, Vector rawLinks) {
		// Only commentary links are regrouped, and a null list or any other type is returned
		// unchanged.
		if (type == LinkType.REVERSE_COMMENTARY_LINK) {
			if (rawLinks != null) {
				final Map priorities = new HashMap();
				final Map rest = new HashMap();
				final Iterator pit = rawLinks.iterator();
				while (pit.hasNext()) {
					final ReverseLink crlink = (ReverseLink) pit.next();
					final Collection lt = crlink.getLinks();
					// A link with at most one pair is keyed by its own source id in the priority
					// or rest map, chosen by isHidden. A later link with the same source id
					// replaces the earlier one.
					if (lt == null || lt.size() <= 1) {
						final Map target = 
								crlink.isHidden() ? priorities : rest;
						target.put(crlink.getSourceId(), crlink);
					} else /* size() > 1 */ {
						// ugyanahoz a szekcióhoz több link
						final DocElement crlinkelem = crlink.getTitle();
						// Each pair is split out by the source id of its Link, and flag 0 on that
						// link selects the priority map.
						final Iterator cpit = lt.iterator();
						while (cpit.hasNext()) {
							final Pair pair = (Pair) cpit.next();
							final Link clink = (Link) pair.getFirst();
							final Map target = clink.isFlagged(0) ? priorities : rest;
							ReverseLink mlink = (ReverseLink) target.get(clink.getSourceId());
							// The first pair for a source creates a new ReverseLink from a copy of
							// the title element, with spans copied from the link and set to its
							// length. Every pair, the first included, is then appended.
							if (mlink == null) {
								final DocElement celem = crlinkelem.copy();
								celem.setSpans(clink.copy());
								celem.getSpans().setLength(clink.getLength());
								mlink = new ReverseLink(celem, 
										(DocElement[]) pair.getSecond());
								target.put(clink.getSourceId(), mlink);
							}
							mlink.getLinks().add(pair);
						}
					} // if...else
				} // while

				// merge
				final Vector merged = new Vector(priorities.size() + rest.size());
				// Priority entries come before the rest, while the order inside each map follows
				// HashMap iteration.
				merged.addAll(priorities.values());
				merged.addAll(rest.values());

				return merged;
			} else {
				return rawLinks;
			} // if..else
		} else {
			return rawLinks;
		} // if..else
	}

	//	*************************************************************
	//	Rendezések ********************************************
	//	*************************************************************

	public static void sortLinks(int sortKey, LinkType type, Vector links) {
		// Template links are ordered by title, and all other types by the cached records' sort
		// key. The list is sorted in place.
		Comparator c;
		if (type == LinkType.REVERSE_TEMPLATE_LINK) {
			c = new TemplateComparator(sortKey);
		} else {
			c = new SortKeyComparator(sortKey);
		}
		Collections.sort(links, c);
	}

	/**
	 * Orders Pair entries by the order of the Link held as their first item.
	 */
	static final Comparator linkComparator = new SlotComparator();

	public static List groupLinks(LinkType type, List links) {
		List inGroups = new ArrayList();
		// Each result entry is a Pair of a LinkGroup label and its list. Precedent links form one
		// group holding the given list itself.
		if (type == LinkType.REVERSE_PRECEDENT_LINK) {
			Pair g = new Pair(LinkGroup.PRECEDENT, links);
			inGroups.add(g);
		} else if (type == LinkType.REVERSE_BH_LINK) {
			final List typedRel = new ArrayList();
			final List marked = new ArrayList();
			final List rest = new ArrayList(links.size());
			final DocumentIndex rs = AppStart.getSession().getDocumentStore();
			for (Iterator it = links.iterator(); it.hasNext();) {
				final ReverseLink crlink = (ReverseLink) it.next();
				final DocumentRecord idr = rs.getCachedDocument(crlink.getSourceId());
				boolean typeKompat = false;
				// A link counts as type-compatible only when its cached record exists and the
				// record's type code has an entry in subtypeCodes.
				if (idr != null && DocumentType.subtypeCodes.containsKey(idr.getTypeCode())) {
					final Collection typeKompatTypeCodes = 
							(Collection) DocumentType.subtypeCodes.get(idr.getTypeCode());
					// A null entry accepts the type code alone. Otherwise at least one tag code
					// must be in the collection, so null tag codes give false.
					if (typeKompatTypeCodes == null) {
						// returns true iff we're not expecting a tagCode
						typeKompat = true;
					} else if (idr.getTagCodes() != null) {
						// returns true iff we're expecting a tagCode and the typeKompatTypeCodes
						// contains any of the tagCodes
						final short[] tagCodes = idr.getTagCodes();
						for (int i = 0, len = tagCodes.length; i < len; i++) {
							final short tagCode = tagCodes[i];
							typeKompat = typeKompatTypeCodes.contains(
									new Short(tagCode));
							if (typeKompat) {
								// once is enough
								break;
							}
						}
					}
				}
				// Type-compatible links win over marked ones, so each link goes to exactly one
				// group.
				if (typeKompat) {
					typedRel.add(crlink);
				} else if (crlink.isMarked()) {
					marked.add(crlink);
				} else {
					rest.add(crlink);
				}
			}
			// Empty groups are left out, and the remaining groups keep the order typed, marked,
			// other.
			if (!typedRel.isEmpty()) {
				Pair g = new Pair(
						LinkGroup.BH_PRIMARY_TYPES, typedRel);
				inGroups.add(g);
			}
			if (!marked.isEmpty()) {
				Pair g = new Pair(LinkGroup.BH_PRIMARY, marked);
				inGroups.add(g);
			}
			if (!rest.isEmpty()) {
				Pair g = new Pair(LinkGroup.BH_OTHER, rest);
				inGroups.add(g);
			}
		} else if (type == LinkType.REVERSE_COMMENTARY_LINK) {
			final List priority = new ArrayList();
			final List rest = new ArrayList(links.size());
			for (Iterator it = links.iterator(); it.hasNext();) {
				final ReverseLink crlink = (ReverseLink) it.next();
				// Hidden commentary links go into the priority group, which is added before the
				// rest.
				if (crlink.isHidden()) {
					priority.add(crlink);
				} else {
					rest.add(crlink);
				}
			}
			if (!priority.isEmpty()) {
				Pair g = new Pair(LinkGroup.COMMENTARY_PRIORITY_HEADER, priority);
				inGroups.add(g);
			}
			if (!rest.isEmpty()) {
				Pair g = new Pair(LinkGroup.COMMENTARY_OTHER_HEADER, rest);
				inGroups.add(g);
			}
		} else {
			// Any other type gives a single unlabelled group with the given list.
			final Pair g = new Pair(null, links);
			inGroups.add(g);
		}
		return inGroups;
	}
}
