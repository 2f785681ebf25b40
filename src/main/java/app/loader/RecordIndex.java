package app.loader;

import app.license.AppState;
import base.DocElement;
import base.DocumentModel;
import base.RecordStatus;
import enter.AppStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps DocElement records grouped by integer sszcode, with each group sorted by start date, and
 * derives from them a filtered map for display. applyMode picks a DisplayMode from the project's
 * show-records setting, the compare flag and an AppState flag. It then walks every record, sets
 * its change and repealed state, and copies the visible ones into the filtered map. Callers add
 * records, build the filtered map through refresh or setCompareSources, and then read it with
 * getVisibleRecords. invalidate forces the next build. Static helpers count or remove type-40
 * records by whether their dates overlap the current range.
 */
public final class RecordIndex {
	/**
	 * Each value list is kept in ascending start-date order by insertSorted.
	 */
	private Map entries = new HashMap(); // {sszcode, List(DocElement)}
	/**
	 * Stays null until the first applyMode, and invalidate sets it back to null.
	 */
	private Map filteredEntries = null; // {sszcode, List(DocElement)}

	/**
	 * The mode the filtered map was last built for. A build is skipped while this matches and the
	 * map exists.
	 */
	private DisplayMode mode = null;
	/**
	 * Indexes 0 and 1 are read in both compared modes, so they must be set before either mode is
	 * used.
	 */
	private YearRange[] compareSources = null;
	/**
	 * Filled once from the model's top names, and kept after that.
	 */
	private Set changedKeys = null;

	//	Key a szûréshez
	private static final DocElement sentinel = new DocElement();

	//	***************************************************************
	//	Interface ***************************************************
	//	***************************************************************

	public RecordIndex(List initial) {
		// feltöltjük a belsõ tömböt a rekordokkal
		if (initial != null) {
			// A null list gives an empty index.
			final Iterator it = initial.iterator();
			while (it.hasNext()) {
				final DocElement elem = (DocElement) it.next();
				addRecord(elem);
			}
		}
	}

	/**
	 *	Ez a metódus steal szemantikát valósít meg, azaz a belsõ tömbben
	 *	tárolja a bejövõ elemet.
	 */
	public final void addRecord(DocElement elem) {
		// The incoming element itself is changed. Type 73 becomes a MISSING_PLACEHOLDER, and types
		// 71 and 72 become GENERATED, with only 71 marked dirty. All three are stored as type 40.
		if (elem.getType() == 73) {
			elem.setState(RecordStatus.MISSING_PLACEHOLDER);
			elem.setType((byte) 40);
		} else if (elem.getType() == 71
				|| elem.getType() == 72) {
			// generált elemek, 40-es típusként tároljuk õket
			elem.setState(RecordStatus.GENERATED);
			if (elem.getType() == 71) {
				elem.markDirty(true);
			}
			elem.setType((byte) 40);
		} else {
			// minden más rekord normál
			elem.setState(RecordStatus.NORMAL);
		}
		insertSorted(elem, this.entries);
	}

	/**
	 *	Visszaadja a belsõ állapot planarizált változatát.
	 */
	public final List getAllRecords() {
		// Records of one sszcode keep their start-date order, but the order of the groups follows
		// HashMap iteration.
		final List recs = new ArrayList(this.entries.size());
		final Iterator sszcode_it = this.entries.entrySet().iterator();
		while (sszcode_it.hasNext()) {
			final Map.Entry next = (Map.Entry) sszcode_it.next();
			recs.addAll((List) next.getValue());
		}
		return recs;
	}

	/**
	 *	Kivesz a belsõ állapotból minden olyan DocElement elemet,
	 *	amelyre a hasFormat() igaz.
	 */
	private void removeHidden() {
		// The group lists stay in the map even when they become empty.
		final Iterator sszcode_it = this.entries.entrySet().iterator();
		while (sszcode_it.hasNext()) {
			final Map.Entry next = (Map.Entry) sszcode_it.next();
			final List l = (List) next.getValue();
			final Iterator l_it = l.iterator();
			while (l_it.hasNext()) {
				final DocElement child = (DocElement) l_it.next();
				if (child.hasFormat()) {
					l_it.remove();
				}
			}
		}
	}

	/**
	 *	Meghívja az applyMode()-ot a megfelelõ állapotjelzõkkel.
	 */
	public final void refresh(DocumentModel baseWindow) {
		// The compare flag comes from the model's alternate state.
		this.applyMode(baseWindow.isAlternate(), baseWindow);
	}

	/**
	 *	Beilleszt egy rekordot a szûrt belsõ állapotba.
	 */
	private void addToFiltered(DocElement elem) {
		// The filtered map must already exist, which applyMode ensures before it adds anything.
		insertSorted(elem, this.filteredEntries);
	}

	/**
	 *	Beszúrja a rekordot a megfelelõ helyre
	 *	egy kulcshoz rendelt List elembe.
	 *	Ha szükséges létrehozza azt.
	 */
	private static void insertSorted(DocElement elem, Map subtree) {
		// The new element goes before the first record whose start date is not earlier. For start
		// dates [10, 20, 20] and a new 20, ptr is 1.
		List l = (List) subtree.get(new Integer(elem.getSszCode()));
		if (l == null) {
			l = new ArrayList();
			subtree.put(new Integer(elem.getSszCode()), l);
		}

		int ptr = 0;
		while (ptr < l.size() && ((DocElement) l.get(ptr)).getStartDate() < elem.getStartDate()) {
			ptr++;
		}

		// Only the record at ptr is checked. If it has the same start date and equal text, the
		// element is dropped as a duplicate, so a different text with an equal start date ends up
		// ahead of the existing ones.
		if (ptr < l.size() &&
				((DocElement) l.get(ptr)).getStartDate() == elem.getStartDate() &&
				((DocElement) l.get(ptr)).getText().equals(elem.getText())) {
			// már szerepel, nem szúrjuk be újra
		} else {
			l.add(ptr, elem);
		}
	}

	/**
	 *	Létezõ állapot módosítása megadot állapotjelzõk alapján
	 *	illetve szûrak hozzáadása, eltávolítása.
	 */
	private void applyMode(boolean compared, DocumentModel baseWindow) {
		// ==========================================================
		// 0. állpot meghatározás
		// ==========================================================

		final DisplayMode theMode;
		// With show-records off, the mode is SHOW_ALL or COMPARED_SHOW_ALL. With it on, compared
		// gives COMPARED_SHOW_LAST, and otherwise AppState.isFlagI2 picks SHOW_LAST over LEGACY.
		if (!AppStart.getSession().getSession().getProject().isShowRecords()) {
			if (compared) {
				theMode = DisplayMode.COMPARED_SHOW_ALL;
			} else {
				theMode = DisplayMode.SHOW_ALL;
			}
		} else {
			if (compared) {
				theMode = DisplayMode.COMPARED_SHOW_LAST;
			} else {
				if (AppState.isFlagI2()) {
					theMode = DisplayMode.SHOW_LAST;
				} else {
					theMode = DisplayMode.LEGACY;
				}
			}
		}

		// ==========================================================
		// Guard
		// ==========================================================
		if (this.filteredEntries == null || this.mode != theMode) {

			// ========================================================
			// 1a. paraméterek elõkészítése
			// ========================================================

			// YearRange comparedSide
			final YearRange comparedSide = selectCompareSide(baseWindow);
			// This point is reached only when no filtered map exists or the mode has changed. New
			// compare sources under the same mode therefore need invalidate() to take effect. A
			// flagged compared side limits the result to changedKeys.
			final boolean flaggedCompared = comparedSide != null ? comparedSide.isFlagged() : false;

			// changedKeys egyszeri feltöltése, elemeik TITLE12 állapotot kapnak
			if (this.changedKeys == null) {
				// The elements under every collected key get TITLE12 state, and this happens once,
				// before any filtering.
				this.changedKeys = baseWindow.collectTopNames();
				final Iterator keysIterator = this.changedKeys.iterator();
				while (keysIterator.hasNext()) {
					final Integer next = (Integer) keysIterator.next();
					final Iterator it = this.getRecordsForKey(next.intValue()).iterator();
					while (it.hasNext()) {
						final DocElement elem = (DocElement) it.next();
						elem.setState(RecordStatus.TITLE12);
					}
				}
			}

			// kéne egy map
			if (this.filteredEntries == null) {
				this.filteredEntries = new HashMap();
			}
			// The map is rebuilt from scratch, so records from the previous mode do not stay.
			this.filteredEntries.clear();

			// ========================================================
			// 1b. minden sor bejárása
			// ========================================================

			final Iterator sszcode_it = this.entries.entrySet().iterator();

			// 1b.ii iteráció a sszcodeokban
			while (sszcode_it.hasNext()) {
				final Map.Entry next = (Map.Entry) sszcode_it.next();
				final List rows = (List) next.getValue();

				// 1b.iii iteráció a sorokon
				final Iterator rows_it = rows.iterator();
				while (rows_it.hasNext()) {
					final DocElement elem = (DocElement) rows_it.next();

					// The cases fall through on purpose. LEGACY checks state, then the SHOW_LAST
					// range test, then SHOW_ALL's marking. COMPARED_SHOW_LAST checks
					// compareSources[1] before COMPARED_SHOW_ALL's classification. Each break
					// inside an if leaves the whole switch.
					boolean proceed = true; // jöhet
					switch (theMode) {
					case LEGACY: 
						if (elem.getState() != RecordStatus.NORMAL 
								&& elem.getState() != RecordStatus.REPEALED
								&& elem.getState() != RecordStatus.TITLE12
								&& elem.getState() != RecordStatus.TITLE12_REPEALED) {
							proceed = false;
							break;
						}
					case SHOW_LAST:
						// This range test uses the model's current range, and failing it skips the
						// SHOW_ALL marking.
						if (!AppState.matchesRange(elem, baseWindow.getCurrent(), false)) {
							proceed = false;
							break;
						}
					case SHOW_ALL: 
						// Every record that reaches here is kept, and it is marked repealed when
						// it falls outside the current range.
						elem.setChangeState(RowChange.UNCHANGED);
						elem.setRepealedState(!AppState.matchesRange(elem, baseWindow.getCurrent(), false));
						break;

					case COMPARED_SHOW_LAST: 
						if (!AppState.matchesRange(elem, this.compareSources[1], false)) {
							proceed = false;
							break;
						}
					case COMPARED_SHOW_ALL: 
						// Bit 0 is set by matching compareSources[0] and bit 1 by matching
						// compareSources[1]. A record only in the second source gives 0 + 1*2 = 2,
						// INSERTED. A record in both gives 3.
						int count = (
								(AppState.matchesRange(elem, this.compareSources[0], false) ? 1 : 0) + 
								(AppState.matchesRange(elem, this.compareSources[1], false) ? 1 : 0) * 2);
						switch (count) {
						case 0: 
							elem.setChangeState(RowChange.UNCHANGED);
							elem.setRepealedState(true);
							break;

						case 1: 
							if (theMode == DisplayMode.COMPARED_SHOW_ALL) {
								// TÖRÖLT
								elem.setChangeState(RowChange.DELETED);
								elem.setRepealedState(true);
								break;
							}
							// In COMPARED_SHOW_LAST a record found only in the first source is
							// left out, while COMPARED_SHOW_ALL keeps it as DELETED.
							proceed = false;
							break;

						case 2: 
							// BESZÚRT
							elem.setChangeState(RowChange.INSERTED);
							elem.setRepealedState(false);
							break;

						case 3: 
							elem.setChangeState(RowChange.UNCHANGED);
							elem.setRepealedState(false);
							break;
						}
					}

					// ========================================================
					// 1c. itt eldõlt hogy kell-e a rekord
					// ========================================================

					if (proceed) {
						// ========================================================
						// 1d. mentjük az elemet
						// ========================================================
						if (!flaggedCompared
								|| this.changedKeys.contains(new Integer(elem.getSszCode()))) {
							// A record is stored only when the compared side is not flagged or its
							// sszcode is among changedKeys.
							addToFiltered(elem);
						}
					}

				} // iteráció sorokon
			} // iteráció sszcodeokon

			// ========================================================
			// utómunka
			// ========================================================

			// mode beállítás
			this.mode = theMode;
		}
	}

	/**
	 * Egy elemre alkalmazza a megjelenítési módot,
	 * és visszaadja, hogy az elem látható-e.
	 */
	private boolean applyModeTo(DocElement elem, YearRange comparedSide,
			boolean flaggedCompared, DisplayMode theMode) {
		// Uses the same decision table as applyMode for a single element, but tests the LEGACY,
		// SHOW_LAST and SHOW_ALL ranges against comparedSide instead of the model's current range.
		// It returns the visibility and adds nothing to the filtered map.
		boolean proceed = true; // jöhet
		switch (theMode) {
		case LEGACY: 
			if (elem.getState() != RecordStatus.NORMAL 
					&& elem.getState() != RecordStatus.REPEALED
					&& elem.getState() != RecordStatus.TITLE12
					&& elem.getState() != RecordStatus.TITLE12_REPEALED) {
				proceed = false;
				break;
			}
		case SHOW_LAST:
			if (!AppState.matchesRange(elem, comparedSide, false)) {
				proceed = false;
				break;
			}
		case SHOW_ALL: 
			elem.setChangeState(RowChange.UNCHANGED);
			elem.setRepealedState(!AppState.matchesRange(elem, comparedSide, false));
			break;

		case COMPARED_SHOW_LAST: 
			if (!AppState.matchesRange(elem, this.compareSources[1], false)) {
				proceed = false;
				break;
			}
		case COMPARED_SHOW_ALL: 
			int count = (
					(AppState.matchesRange(elem, this.compareSources[0], false) ? 1 : 0) + 
					(AppState.matchesRange(elem, this.compareSources[1], false) ? 1 : 0) * 2);
			switch (count) {
			case 0: 
				elem.setChangeState(RowChange.UNCHANGED);
				elem.setRepealedState(true);
				break;

			case 1: 
				if (theMode == DisplayMode.COMPARED_SHOW_ALL) {
					// TÖRÖLT
					elem.setChangeState(RowChange.DELETED);
					elem.setRepealedState(true);
					break;
				}
				proceed = false;
				break;

			case 2: 
				// BESZÚRT
				elem.setChangeState(RowChange.INSERTED);
				elem.setRepealedState(false);
				break;

			case 3: 
				elem.setChangeState(RowChange.UNCHANGED);
				elem.setRepealedState(false);
				break;
			}
		}

		// ========================================================
		// 1c. itt eldõlt hogy kell-e a rekord
		// ========================================================

		if (proceed) {
			// This needs changedKeys to have been filled by an earlier applyMode build.
			if (flaggedCompared) {
				return this.changedKeys.contains(new Integer(elem.getSszCode()));
			}
			return true;
		}

		return false;
	}

	/**
	 * Same result as getRecordsForKey.
	 */
	public final List getRecordsFor(int topName) {
		return getRecordsForKey(topName);
	}

	/**
	 *	Visszaadja a megadott topName-hoz tartozó szûretlen adatokat.
	 */
	public final List getRecordsForKey(int topName) {
		List l = (List) this.entries.get(new Integer(topName));
		// An unknown key gives an empty list, not null.
		if (l == null) {
			l = Collections.EMPTY_LIST;
		}

		// A read-only view of the live group list, so later inserts show through it.
		return Collections.unmodifiableList(l);
	}

	/**
	 *	Visszaadja a megadott topName-hoz tartozó szûrt adatokat.
	 */
	public final List getVisibleRecords(int topName, DocumentModel baseWindow) {
		// The filtered map must have been built by refresh or setCompareSources, and not
		// invalidated since. A key with no filtered rows gives null, not an empty list.
		final List rows = (List) this.filteredEntries.get(new Integer(topName));
		if (rows != null) {
			final List filtered = new ArrayList();
			final Iterator it = rows.iterator();
			while (it.hasNext()) {
				final DocElement elem = (DocElement) it.next();
				// EXTERNAL_DATA rows are dropped only when a model is given, and a null model
				// returns every filtered row.
				if (baseWindow == null || elem.getChangeState() != RowChange.EXTERNAL_DATA) {
					filtered.add(elem);
				}
			}

			return filtered;
		}
		return null;
	}

	//	***************************************************************
	//	Beállítómetódusok *******************************************
	//	***************************************************************
	/**
	*	Beállítja az összehasonlítandó tartományokat
	*	Ezzel a metódussal indítod a szûrést összehasonlítási módban.
	*/
	public final void setCompareSources(YearRange[] sources, DocumentModel baseWindow) {
		// The sources are set before applyMode so the compared cases can read them.
		this.compareSources = sources;
		this.applyMode(true, baseWindow);
	}

	//	***************************************************************
	//	Segédmetódusok **********************************************
	//	***************************************************************
	/**
	*	Törli a 40-es típusú elemek közül azokat, amelyek nem esnek
	*	az aktuális naptári tartományba.
	**/
	public static void removeHiddenFrom(List elems, DocumentModel baseWindow) {

		// An element is removed when it is type 40 and isHidden gives false. That covers dirty or
		// GENERATED elements as well as those outside the selected range.
		final Iterator it = elems.iterator();
		while (it.hasNext()) {
			final DocElement elem = (DocElement) it.next();
			if (elem.getType() == 40 && !isHidden(elem, baseWindow)) {
				it.remove();
			}
		}
	}

	/**
	 * Maps the element that ends each run of removable type-40 elements to the run's length, using
	 * the same test as removeHiddenFrom. For [A, B, C], where A and B are removable and C is not,
	 * the result is {C=2}.
	 */
	public static Map countHiddenBefore(List elems, DocumentModel baseWindow) {
		final Map hiddenCount = new HashMap();
		int last = 0;
		final Iterator it = elems.iterator();
		while (it.hasNext()) {
			final DocElement elem = (DocElement) it.next();
			if (elem.getType() == 40 && !isHidden(elem, baseWindow)) {
				// hidden!
				last++;
			} else {
				if (last != 0) {
					hiddenCount.put(elem, new Integer(last));
					last = 0;
				}
			}
		}
		// A run that reaches the end of the list is stored under the shared sentinel key.
		if (last != 0) {
			hiddenCount.put(sentinel, new Integer(last));
		}
		return hiddenCount;
	}

	/**
	*	Visszaadja a hiddenCount Mapben a lista végén álló
	*	rejtett elemek számát.
	**/
	public static int getHiddenCount(Map hiddenCount) {
		// Reads the count stored under the sentinel by countHiddenBefore, and gives 0 when the
		// list ended without such a run.
		final Integer i = (Integer) hiddenCount.get(sentinel);
		return i == null ? 0 : i.intValue();
	}

	/**
	 *	Visszaadja hogy a rekord hatályos-e a megadott
	 *	naptári tartományban. 
	 */
	private static boolean isHidden(DocElement elem, DocumentModel baseWindow) {
		// Dirty and GENERATED records always give false here, whatever their dates.
		if (elem.isDirty() || elem.getState() == RecordStatus.GENERATED) {
			return false;
		} else {
			final YearRange range = selectCompareSide(baseWindow);
			// The end date must exceed the range's from, while the start date may equal its to.
			// For the range 2000 to 2010, a start of 2005 with an end of 2012 gives true, and an
			// end of 2000 gives false.
			if (elem.getEndDate() > range.getFrom() 
					&& elem.getStartDate() <= range.getTo()) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static YearRange selectCompareSide(DocumentModel baseWindow) {
		// YearRange compared
		final YearRange yr;
		// In alternate state the second cursor is used, which needs at least two cursors.
		if (baseWindow.isAlternate()) {
			final YearRange[] cursors = baseWindow.getCursors();
			yr = cursors[1];
		} else {
			yr = baseWindow.getCurrent();
		}
		return yr;
	}

	/**
	 * Visszaadja, hogy a megadott sszcode szûrt elemei közül
	 * esik-e valamelyik az aktuális tartományba.
	 */
	private boolean hasVisibleChange(Integer sszcode, DocumentModel baseWindow) {
		// Each element is tested against the range from selectCompareSide, and the first match
		// returns true.
		final List visible = (List) this.filteredEntries.get(sszcode);
		if (visible != null) {
			final Iterator vit = visible.iterator();
			while (vit.hasNext()) {
				final DocElement eelem = (DocElement) vit.next();
				if (AppState.matchesRange(eelem, selectCompareSide(baseWindow), false)) {
					return true;
				}
			}
		}
		return false;
	}

	private void copyRecordAt(DocElement eelem, int sszCode) {
		// The clone gets the new sszcode and the source's change state and generated state, and
		// then goes into the filtered map only.
		final DocElement elem = (DocElement) eelem.clone();
		elem.setSszCode(sszCode);
		elem.setChangeState(eelem.getChangeState());
		elem.updateGeneratedState(eelem.getState());
		addToFiltered(elem);
	}

	//	***************************************************************
	//	Ürítõ- és érvényesítõmetódusok *******************************
	//	***************************************************************
	/**
	 *	Ez a metódus minden elemet kiüríti a memóriából.
	 */
	public final void resetAll() {
		// Each element is cleared and removed, but the sszcode keys stay with empty lists. The
		// filtered map is emptied but not set to null, and the mode is kept.
		int cnt = 1;

		final Iterator sszcode_it = this.entries.entrySet().iterator();
		while (sszcode_it.hasNext()) {
			final Map.Entry next = (Map.Entry) sszcode_it.next();
			final List l = (List) next.getValue();
			final Iterator nit = l.iterator();
			while (nit.hasNext()) {
				final DocElement elem = (DocElement) nit.next();
				elem.clear();
				nit.remove();
			}
		}

		if (this.filteredEntries != null) {
			this.filteredEntries.clear();
		}
	}

	private void clearAll(boolean inFilter) {
		// Same steps as resetAll, and the inFilter argument is not read.
		final Iterator sszcode_it = this.entries.entrySet().iterator();
		while (sszcode_it.hasNext()) {
			final Map.Entry next = (Map.Entry) sszcode_it.next();
			final List l = (List) next.getValue();
			final Iterator nit = l.iterator();
			while (nit.hasNext()) {
				final DocElement elem = (DocElement) nit.next();
				elem.clear();
				nit.remove();
			}
		}

		if (this.filteredEntries != null) {
			this.filteredEntries.clear();
		}
	}

	public final void invalidate() {
		// The next refresh or setCompareSources rebuilds the filtered map whatever the mode. Until
		// then getVisibleRecords cannot be used.
		this.filteredEntries = null;
	}
}
