/*
 * Runs the answering side of form checking. It fills a sorted map of errors from the FieldMap rule
 * model, marks the affected fields, and shows one error at a time in the message bar with its
 * position among all errors. Every move goes through resolveTarget, which reloads the map and
 * picks an entry. applyPageRequest then displays that entry, records the current key and page, and
 * refreshes the marking and repaint. The class also copies the rules of continuation pages onto
 * new page numbers, and removes pages together with rule expressions that reference their fields.
 */
package app.form.rules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import app.drawing.MessageBar;
import app.form.editor.FormEditorPanel;
import app.form.model.FormNode;
import app.util.AppUtils;

/**
 * Az urlap ellenőrzés válaszadás részét vezérlő osztály.
 * - Kijelzi és kezeli az üzenetablakot és rajta a mezőket.
 * - Oldalankénti navigálást végez (az egyes laphatárokhoz tartozó hibákon).
 */
public class PageNavigator {
	private FormEditorPanel document;
	private MessageBar view;
	/**
	 * Error the navigator currently stands on; previous and next moves step from it in pageMap's
	 * key order, and null makes both start at the first entry.
	 */
	private InputElement currentKey;
	private String message;
	private FieldMap form;
	private String unusedText;
	/**
	 * Page recorded by a refocusing request or by showPage; it stays null until then, and
	 * resolveTarget treats null as page 0.
	 */
	private Integer currentPage;
	/**
	 * Errors from the latest NORMAL fill, mapping each key to its message. It is a TreeMap without
	 * a comparator, so it is ordered by the keys' natural ordering; it is created on first load,
	 * then cleared and reused.
	 */
	private NavigableMap pageMap;
	/**
	 * Form nodes that collectGroupFields scans to find the fields lying on each new continuation
	 * page.
	 */
	private List fields;
	/**
	 * Keys whose fields are marked right now, kept so refreshView can unmark exactly these before
	 * marking the new set.
	 */
	private final Collection selectedKeys = new LinkedList();
	private Map values = new HashMap();
	private static final String NO_MESSAGE_TEXT = "Nincs megadva üzenet.";
	private static final String PRINT_READY_TEXT = "A nyomtatvány beküldésre alkalmas.";
	private static final String NO_ERRORS_TEXT = "Ezen az oldalon nincs hiba.";

/**
 * Létrehozza a navigátort.
 * @param aDocument Az urlapszerkesztő
 * @param aFeedBack Az üzenetablak
 * @param fieldList Az urlap mezői
 */
	public PageNavigator(FormEditorPanel aDocument, MessageBar aFeedBack, List fieldList) {
		this.document = aDocument;
		this.view = aFeedBack;
		this.fields = fieldList;
	}

	/**
	 * Builds a navigator with neither editor nor message bar; moveFields then skips its closing
	 * reload because document is null.
	 */
	private PageNavigator(List formFields, FieldMap fieldMap) {
		this.fields = formFields;
		this.form = fieldMap;
	}

/**
 * A következő hibára ugrik.
 */
	public final void forward() {
		applyPageRequest(resolveTarget(this.currentPage, PageMove.FORWARD));
	}

/**
 * Az előző hibára ugrik.
 */
	public final void backward() {
		applyPageRequest(resolveTarget(this.currentPage, PageMove.BACKWARD));
	}

/**
 * Nem csinál semmit.
 */
	public final void setStatus(String aText) {
	}

/**
 * Beállítja az űrlap mezőit.
 */
	public final void setFields(List fieldList) {
		this.fields = fieldList;
	}

	private static void setComponentsEnabled(Collection keyList, boolean enabled) {
		Iterator iter = keyList.iterator();
		// The update clause runs after the body assigns key, so the marked flag is set on the
		// field of each key in the collection.
		for (InputElement key; iter.hasNext(); key.getFormField().setMarked(Boolean.valueOf(enabled))) {
			key = (InputElement)iter.next();
		}
	}

	private void refreshView() {
		// Unmarking the old selection first makes fields whose errors disappeared lose their
		// marking; pageMap must already be loaded at this point.
		setComponentsEnabled(this.selectedKeys, false);
		this.selectedKeys.clear();
		for (Object item : this.pageMap.entrySet()) {
			this.selectedKeys.add(((Entry)item).getKey());
		}

		setComponentsEnabled(this.selectedKeys, true);
		this.document.getDocument().getTemplate().redraw(false);
		this.document.getDocument().getTemplate().repaint();
		this.document.getDocument().getPageView().repaint();
	}

	private void applyPageRequest(PageRequest request) {
		// A navigator without a form ignores every request; null is what resolveTarget returns for
		// a move it does not handle.
		if (this.form == null || request == null) {
			return;
		}

		// An empty request means no errors remain: the map is cleared, the markings are removed
		// and the message bar is emptied.
		if (request.isEmpty()) {
			clearPages();
			return;
		}

		if (request.getKey() != null) {
			this.currentKey = request.getKey();
		}

		// A request built from a key and a map without note text carries a position flag and is
		// shown positioned. One built with note text has a number but no flag, so it takes the
		// third branch. One with no number shows plain text.
		if (request.hasPosition()) {
			this.view.showPositionedMessage(request.getMessage(), request.getPageNumber(), request.getPageCount());
		}
		else if (request.getPageNumber() == null) {
			this.view.showMessage(request.getMessage());
		}
		else {
			this.view.showMessage(request.getMessage(), request.getPageNumber().intValue(), request.getPageCount().intValue());
		}

		// Refocusing moves currentPage to the error's page and selects its field in the template,
		// so later forward and backward steps start from this error.
		if (request.isRefocus()) {
			setCurrentPageNumber(request.getKey().getFormField().getPageNumber());
			this.document.getDocument().getTemplate().selectItem(request.getKey().getFormField(), true);
		}

		refreshView();
	}

/**
 * Újratölti a hibalistát.
 */
	public final void reloadPages(boolean forceMiss) {
		reloadPagesAt(forceMiss, null);
	}
	
	/**
	 * Fills a fresh TreeMap in FILL_IN mode on every call, then scans it linearly for the key
	 * whose form field equals formObject and returns that key's value. Returns null when no form
	 * is set or nothing matches.
	 */
	public final String findValue(FormNode formObject) {
		if (this.form == null) {
			return null;
		}

		Map pageMap = new TreeMap();
		this.form.fill(pageMap, FillMode.FILL_IN);
		Iterator iter = pageMap.entrySet().iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry)iter.next();
			InputElement key = (InputElement)entry.getKey();
			if (formObject.equals(key.getFormField())) {
				return (String)entry.getValue();
			}
		}
		return null;
	}

/**
 * Újratölti a hibalistát, és a megadott mező hibájára áll, ha van ilyen.
 * @param forceMiss Ha true, a nem látható ablaknál is frissít, és az első hibára áll.
 * @param ignoreField A mező, amelyre állni kell, ha hibás.
 */
	public final void reloadPagesAt(boolean forceMiss, FormNode ignoreField) {
		// While the message bar is hidden nothing is reloaded, unless forceMiss asks for it.
		if (forceMiss || this.view.isVisible()) {
			loadPages(FillMode.NORMAL);
			if (this.pageMap.isEmpty()) {
				applyPageRequest(new PageRequest(true));
			}
			else {
				Entry nearEntry;
				InputElement iterElem;
				// A checkable ignoreField that has an error of its own becomes the current key;
				// the new InputElement is found by the map's key ordering, not by identity.
				if (ignoreField != null && ignoreField.isCheckable()) {
					iterElem = new InputElement(ignoreField);
					if (this.pageMap.containsKey(iterElem)) {
						this.currentKey = iterElem;
					}
				}

				if (!forceMiss && this.currentKey != null) {
					// Stays near the old position: it takes the first key at or after it, else the
					// last one at or before it. The map is non-empty here, so one of the two
					// exists.
					if ((nearEntry = this.pageMap.ceilingEntry(this.currentKey)) == null) {
						nearEntry = this.pageMap.floorEntry(this.currentKey);
					}

					this.currentKey = (InputElement)nearEntry.getKey();
					// When the editor shows a different page from the error's page, showPage takes
					// over and the message follows the editor page instead of jumping away from
					// it.
					if ((short)this.document.getCurrentPage() != this.currentKey.getFormField().getPageNumber()) {
						showPage(this.document.getCurrentPage());
						return;
					}
				}
				else {
					// A forced reload, or a navigator with no current error, starts at the first
					// error in key order.
					this.currentKey = (InputElement)this.pageMap.firstKey();
				}

				// Refocus, and with it the jump to the error's page, happens only on a forced
				// reload.
				PageRequest request = new PageRequest(this.currentKey, this.pageMap, forceMiss);
				applyPageRequest(request);
			}
		}
	}

/**
 * Beállítja az űrlapmodellt.
 * @param form Az új modell.
 */
	public final void setForm(FieldMap form) {
		// The model is stored before collectGroupFields runs, because moveFields returns at once
		// while form is null.
		this.form = form;
		if (this.form != null) {
			// Continuation pages are expanded against the current field list, so fields must
			// already hold the full node list.
			this.collectGroupFields(this.fields);
			boolean forcePage = false;
			PageNavigator thisObject = this;
			reloadPagesAt(forcePage, null);
		}
		else {
			this.clearPages();
		}

		this.document.updateCheckButton();
	}

/**
 * Visszaadja, hogy be van-e töltve urlapelem.
 */
	public final boolean hasForm() {
		return this.form != null;
	}

/**
 * Beállítja az értékeket.
 */
	public final void setValues(Map values) {
		this.values = values;
	}

	public final Map getValues() {
		return this.values;
	}

	public final void clearPages() {
		// With no map yet there are no markings to undo, so only the message is cleared.
		if (this.pageMap != null) {
			this.pageMap.clear();
			this.refreshView();
		}

		this.view.showMessage(null);
	}

	public final boolean hasDocument() {
		return this.form != null;
	}

	public final boolean hasExportableContent() {
		if (this.form == null) {
			return false;
		}
		else {
			// A throwaway map receives the EXPORT fill; any entry in it means there is something
			// to export.
			Map valueMap = new HashMap();
			this.form.fill(valueMap, FillMode.EXPORT);
			return !valueMap.isEmpty();
		}
	}

	private void loadPages(FillMode mode) {
		if (this.pageMap == null) {
			this.pageMap = new TreeMap();
		}
		else {
			this.pageMap.clear();
		}

		if (this.form != null) {
			this.form.fill(this.pageMap, mode);
		}
	}

	/**
	 * Returns the entry strictly before currentKey, or null before the first one; it does not
	 * wrap, because resolveTarget supplies the wrap. Without a current key it gives the first
	 * entry, just like nextEntry.
	 */
	private Entry previousEntry() {
		if (this.pageMap != null) {
			if (this.currentKey == null) {
				return this.pageMap.firstEntry();
			}
			else {
				return this.pageMap.lowerEntry(this.currentKey);
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Mirrors previousEntry with the entry strictly after currentKey, and null past the last one.
	 */
	private Entry nextEntry() {
		if (this.pageMap != null) {
			if (this.currentKey == null) {
				return this.pageMap.firstEntry();
			}
			else {
				return this.pageMap.higherEntry(this.currentKey);
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Walks the node tree and descends into nodes of type 50. For each continuation node whose
	 * input text is "X" and whose level is non-zero, it copies the rules of the listed pages onto
	 * consecutive pages starting at that level.
	 */
	private void collectGroupFields(List formObjects) {
		for (int i = 0; i < formObjects.size(); ++i) {
			FormNode formObject;
			if ((formObject = (FormNode)formObjects.get(i)).getNodeType() == 50) {
				this.collectGroupFields(formObject.getChildren());
			}
			else if (formObject.isContinuation() && formObject.getInputText().equals("X")) {
				int mainPage = formObject.getLevel();
				if (mainPage != 0) {
					int subPageCount;
					short[] subPages;
					short[] targetPages = new short[(subPages = formObject.getPageNumbers()).length];
					List formRows = new ArrayList(subPageCount = subPages.length);

					for (int j = 0; j < subPageCount; ++j) {
						// Example: level 5 with page numbers {2, 3} gives target pages {5, 6}, and
						// the two rows hold the fields of page 5 and of page 6 in field-list
						// order.
						short sub = (short)(mainPage + j);
						targetPages[j] = sub;
						List fieldRow = new LinkedList();

						for (int k = 0; k < this.fields.size(); ++k) {
							FormNode candidate;
							if ((candidate = (FormNode)this.fields.get(k)).getPageNumber() == sub) {
								fieldRow.add(candidate);
							}
						}

						formRows.add(fieldRow);
					}

					this.moveFields(formObject.getPageNumber(), subPages, targetPages, formRows);
				}
			}
		}
	}

/**
 * Lapok szabályait másolja át új lapokra.
 * @param sourcePage A forrás lap.
 * @param fromPages A másolandó lapok.
 * @param toPages Az új lapszámok.
 * @param formFieldRows Az új lapok mezői, laponként.
 */
	public final void moveFields(short sourcePage, short[] fromPages, short[] toPages, List formFieldRows) {
		if (this.form == null) {
			return;
		}

		// Failures anywhere below are logged through AppUtils and not rethrown.
		try {
			// One original-to-copy map is shared by every page copy and by the rule copying that
			// follows, so copyRules can look up the copies made for every page.
			HashMap copiedObjectsMap = new HashMap();
			FormControl ruleGroup = null;

			int k;
			for (k = 0; k < fromPages.length; ++k) {
				Iterator iter = this.form.getChildren().iterator();

				while (iter.hasNext()) {
					FormContext item;
					// For each source page only the first child on that page is copied. The copy
					// is bound to that page's field row, renumbered to the target page and added
					// to the form, so ruleGroup ends as the copy made last.
					if (((FormControl)(item = (FormContext)iter.next())).getPageNumber() == fromPages[k]) {
						(ruleGroup = ((FormControl)item).copyFor((Collection)formFieldRows.get(k), copiedObjectsMap)).setPage(toPages[k]);
						this.form.addPage(ruleGroup);
						break;
					}
				}
			}

			List ruleHolders;
			// All copied group rules go to the page copy made last.
			for (Iterator iter = (ruleHolders = this.form.copyRules(copiedObjectsMap, true)).iterator(); iter.hasNext();) {
				ruleGroup.addGroupRule((GroupRule)iter.next());
			}

			// k is reused as a flag here: it becomes 1 when sourcePage is one of the copied pages,
			// either directly or through its chain of original pages.
			k = 0;

			int g;
			for (g = 0; g < fromPages.length; ++g) {
				if (fromPages[g] == sourcePage) {
					k = 1;
					break;
				}
			}

			if (k == 0) {
				Map pageMap = this.buildIndexMap(this.fields);
				int destPage;
				// The cast keeps the lookup key an Integer, matching the boxed int keys from
				// buildIndexMap; a boxed short would never be found.
				if (pageMap.containsKey((int)sourcePage)) {
					// Follows new-to-original links until it reaches a page with no entry.
					// Example: with 5 mapped to 2 and 6 to 3, sourcePage 5 ends at page 2.
					for (destPage = sourcePage; pageMap.containsKey(destPage); destPage = ((Integer)pageMap.get(destPage)).intValue()) {
					}

					for (g = 0; g < fromPages.length; ++g) {
						if (fromPages[g] == destPage) {
							k = 1;
							break;
						}
					}
				}
			}

			// Only when the source page was not itself copied are its nested rules gathered by
			// applyItemChanges and added to the newest copy.
			if (k == 0) {
				Iterator iter = this.form.getChildren().iterator();

				while (iter.hasNext()) {
					FormContext item;
					if (((FormControl)(item = (FormContext)iter.next())).getPageNumber() == sourcePage) {
						this.applyItemChanges(ruleGroup, (FormControl)item, copiedObjectsMap);
						break;
					}
				}
			}

			if (this.document != null) {
				this.reloadPages(false);
			}
		}
		catch (Exception ex) {
			Exception exc = ex;
			AppUtils.logException(exc);
		}

	}

	// Az új lapszámokat az eredeti lapszámokra képezi le.
	private Map buildIndexMap(List itemList) {
		Map pageMap = new HashMap();
		int mainPage;
		int destPage;
		Iterator iter = itemList.iterator();

		while (true) {
			FormNode object;
			do {
				if (!iter.hasNext()) {
					return pageMap;
				}
			} while ((object = (FormNode)iter.next()).getPageNumber() < 0);

			if (object.getNodeType() == 50) {
				pageMap.putAll(this.buildIndexMap(object.getChildren()));
			}
			else if (object.isContinuation() && "X".equals(object.getInputText())) {
				mainPage = object.getLevel();
				short[] targetPages;
				int i = 0;

				// Example: level 5 with pages {2, 3} records 5 to 2 and 6 to 3. Unlike
				// collectGroupFields, a level of 0 is not skipped here.
				for (targetPages = object.getPageNumbers(); i < targetPages.length; ++i) {
					destPage = mainPage + i;
					pageMap.put(destPage, (int)targetPages[i]);
				}
			}
		}
	}

	/**
	 * Works depth first: the rules of nested FieldMap children are added to ruleGroup before
	 * parentGroup's own rules. Each set is copied with the second copyRules argument set to false.
	 */
	private void applyItemChanges(FieldMap ruleGroup, FieldMap parentGroup, Map copiedObjectsMap) {
		Iterator iter = parentGroup.getChildren().iterator();

		FormContext item;
		while (iter.hasNext()) {
			if ((item = (FormContext)iter.next()) instanceof FieldMap) {
				this.applyItemChanges(ruleGroup, (FieldMap)item, copiedObjectsMap);
			}
		}

		iter = parentGroup.copyRules(copiedObjectsMap, false).iterator();

		while (iter.hasNext()) {
			ruleGroup.addGroupRule((GroupRule)iter.next());
		}

	}

/**
 * Megmondja, hogy a pótlap csatolható-e: null, ha igen, egyébként az ok.
 * @param node A pótlapot kérő elem.
 */
	public final String checkRemoval(FormNode node) {
		// A continuation node with no page list has nothing to copy.
		if (node.getPageNumbers() == null || node.getPageNumbers().length == 0) {
			return "A pótlaphoz nincsenek megadva oldalak!";
		}
		return null;
	}

/**
 * Kitöröl egy lapot, és eltávolítja a lap mezőire hivatkozó feltételeket.
 * @param pageNumber A lap, amelyiket el kell távolítani.
 */
	public final void removePage(short pageNumber) {
		if (this.form == null) {
			return;
		}

		// Every child on the removed page is dropped, and children on later pages move down one
		// page. Removal goes through the iterators so that each loop can keep walking its
		// collection.
		Iterator iterFormObject = this.form.getChildren().iterator();

		FormControl object;
		Iterator iterNear;
		while (iterFormObject.hasNext()) {
			if ((object = (FormControl)iterFormObject.next()).getPageNumber() == pageNumber) {
				// Field keys of the removed page; any rule expression that refers to one of them
				// is dropped.
				Set itemsToRemove = object.getInputElements();
				Iterator iter = this.form.getRules().iterator();

				while (iter.hasNext()) {
					GroupRule group;
					// A unique expression is removed when any of its optional objects, or failing
					// that any of its required objects, belongs to the removed page.
					if (!(group = (GroupRule)iter.next()).getUniqueExpressions().isEmpty()) {
						iterNear = group.getUniqueExpressions().iterator();

						while (iterNear.hasNext()) {
							GroupRuleExpression expression = (GroupRuleExpression)iterNear.next();
							boolean remove = false;
							Iterator iterItem = expression.getOptionalObjects().iterator();

							while (iterItem.hasNext()) {
								if (itemsToRemove.contains((InputElement)iterItem.next())) {
									remove = true;
									break;
								}
							}

							if (!remove) {
								iterItem = expression.getRequiredObjects().iterator();

								while (iterItem.hasNext()) {
									if (itemsToRemove.contains((InputElement)iterItem.next())) {
										remove = true;
										break;
									}
								}
							}

							if (remove) {
								iterNear.remove();
							}
						}
					}

					// Within each search expression, children of both the expression tree and the
					// alternatives tree that touch a removed field are deleted; the holder itself
					// stays.
					if (!group.getSearchExpressions().isEmpty()) {
						Iterator iterRule = group.getSearchExpressions().iterator();

						while (iterRule.hasNext()) {
							ExpressionHolder rule;
							Iterator iterExpr = (rule = (ExpressionHolder)iterRule.next()).getExpressions().getChildren().iterator();

							while (iterExpr.hasNext()) {
								boolean remove = false;
								Expression expr;
								Iterator iterObj = (expr = (Expression)iterExpr.next()).getInputElements().iterator();

								while (iterObj.hasNext()) {
									if (itemsToRemove.contains((InputElement)iterObj.next())) {
										remove = true;
										break;
									}
								}

								if (remove) {
									iterExpr.remove();
								}
							}

							iterExpr = rule.getAlternatives().getChildren().iterator();

							while (iterExpr.hasNext()) {
								boolean remove = false;
								Expression expr;
								Iterator iterObj = (expr = (Expression)iterExpr.next()).getInputElements().iterator();

								while (iterObj.hasNext()) {
									if (itemsToRemove.contains((InputElement)iterObj.next())) {
										remove = true;
										break;
									}
								}

								if (remove) {
									iterExpr.remove();
								}
							}
						}
					}
				}

				iterFormObject.remove();
			}
			else if (object.getPageNumber() > pageNumber) {
				int page;
				page = object.getPageNumber();
				object.setPage((short)(page - 1));
			}
		}

		// Only a navigator attached to an editor reloads, and it reloads unforced, so the error
		// list refreshes only while the message bar is visible.
		if (this.document != null) {
			boolean forcePage = false;
			PageNavigator thisObject = this;
			reloadPagesAt(forcePage, null);
		}

	}

	private void setCurrentPageNumber(int pageNumber) {
		this.currentPage = new Integer(pageNumber);
	}

/**
 * Az adott oldal hibájára ugrik, ha az üzenetablak látható.
 * @param pageNumber Az új oldal száma, amelyiket meg kell jeleníteni.
 */
	public final void showPage(int pageNumber) {
		// Nothing happens while the message bar is hidden. currentPage is set after the request is
		// applied, so it ends as the requested page even when the shown error sits on another
		// page.
		if (this.view.isVisible()) {
			applyPageRequest(resolveTarget(Integer.valueOf(pageNumber), PageMove.CURRENT_PAGE));
			setCurrentPageNumber(pageNumber);
		}
	}

	/**
	 * Reloads the errors and builds the request for a move; fallbackPage is the page to search
	 * from whenever stepping from the current key does not apply.
	 */
	private PageRequest resolveTarget(Integer fallbackPage, PageMove moveType) {
		this.loadPages(FillMode.NORMAL);
		if (fallbackPage == null) {
			fallbackPage = Integer.valueOf(0);
		}
		Iterator iter = null;
		Entry currentEntry = null;
		Entry previousEntry = null;
		Entry nextEntry = null;

		Entry entry;
		findEntry:
		switch (moveType) {
			case BACKWARD:
			case FORWARD:
				// With no errors, a move yields an empty request, which clears the display.
				if (this.pageMap.isEmpty()) {
					return new PageRequest(true);
				}

				// Steps from the current key only when that key lies on the current page, or when
				// there is no current key. It takes the entry strictly after or before, wrapping
				// to the first or last key at either end. Example: with three errors and the last
				// one current, forward gives the first.
				if (this.currentPage != null && (this.currentKey == null || this.currentPage.intValue() == this.currentKey.getFormField().getPageNumber())) {
					entry = moveType == PageMove.FORWARD ? this.nextEntry() : this.previousEntry();
					if (entry != null) {
						return new PageRequest((InputElement)entry.getKey(), this.pageMap, true);
					}

					return new PageRequest(moveType == PageMove.FORWARD ? (InputElement)this.pageMap.firstKey() : (InputElement)this.pageMap.lastKey(), this.pageMap, true);
				}

				// Otherwise the entries are scanned in key order for the first error on
				// fallbackPage or beyond it, remembering the last earlier one. Every exit breaks
				// out of the switch, so control never falls into CURRENT_PAGE.
				iter = this.pageMap.entrySet().iterator();

				while (true) {
					if (!iter.hasNext()) {
						break findEntry;
					}

					entry = (Entry)iter.next();
					if (((InputElement)entry.getKey()).getFormField().getPageNumber() == fallbackPage.intValue()) {
						currentEntry = entry;
						break findEntry;
					}

					if (((InputElement)entry.getKey()).getFormField().getPageNumber() > fallbackPage.intValue()) {
						nextEntry = entry;
						break findEntry;
					}

					previousEntry = entry;
				}
			case CURRENT_PAGE:
				// Same scan, used by showPage; the update clause records the previous entry only
				// when the loop did not break.
				for (iter = this.pageMap.entrySet().iterator(); iter.hasNext(); previousEntry = entry) {
					entry = (Entry)iter.next();
					if (((InputElement)entry.getKey()).getFormField().getPageNumber() == fallbackPage.intValue()) {
						currentEntry = entry;
						break;
					}

					if (((InputElement)entry.getKey()).getFormField().getPageNumber() > fallbackPage.intValue()) {
						nextEntry = entry;
						break;
					}
				}

				// An error on the page is shown positioned and without refocus, so the editor
				// stays where it is.
				if (currentEntry != null) {
					return new PageRequest((InputElement)currentEntry.getKey(), this.pageMap, false);
				}

				// With no error on the page, the no-errors text is shown numbered at the nearest
				// earlier error, else at the next later one; no errors at all give an empty
				// request.
				if (previousEntry != null) {
					return new PageRequest((InputElement)previousEntry.getKey(), this.pageMap, "Ezen az oldalon nincs hiba.");
				}

				if (nextEntry != null) {
					return new PageRequest((InputElement)nextEntry.getKey(), this.pageMap, "Ezen az oldalon nincs hiba.");
				}

				return new PageRequest(true);
			default:
				return null;
		}

		// Forward and backward land, with refocus, on an error of fallbackPage when one exists.
		if (currentEntry != null) {
			return new PageRequest((InputElement)currentEntry.getKey(), this.pageMap, true);
		}

		// Otherwise backward takes the last error before the page and forward the first error
		// after it, each wrapping to the opposite end of the map when there is none.
		switch (moveType) {
			case BACKWARD:
				if (previousEntry != null) {
					return new PageRequest((InputElement)previousEntry.getKey(), this.pageMap, true);
				}

				return new PageRequest((InputElement)this.pageMap.lastKey(), this.pageMap, true);
			case FORWARD:
				if (nextEntry != null) {
					return new PageRequest((InputElement)nextEntry.getKey(), this.pageMap, true);
				}

				return new PageRequest((InputElement)this.pageMap.firstKey(), this.pageMap, true);
			default:
				return null;
		}
	}

}
