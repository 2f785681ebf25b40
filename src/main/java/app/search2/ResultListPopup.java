/*
 * Shows paged search results for an AdvancedSearchWindow as numbered document rows grouped under
 * header rows, with load-more marker rows while the host has more to give. loadItems merges each
 * page into both the full items list and the visible model, tracking an ItemState per group and a
 * set of collapsed group keys. focusNextPanel collapses or expands a header's group, and
 * scrollToEdge turns a marker into a host.loadGroup call, which the scroll listener also triggers,
 * so groups, loadedKeys, items and model must stay in step.
 */
package app.search2;

import app.registry.ProductRegistry;
import app.search3.TextOwner;
import app.search3.HitHighlighter;
import app.util.AppUtils;
import app.util.OpenMode;
import base.DocumentRecord;
import jComponents.ItemLabel;
import jComponents.ItemState;
import jComponents.SearchBar;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class ResultListPopup extends jComponents.PagedResultList {
	
	private AdvancedSearchWindow host;
	
	public ResultListPopup(final AdvancedSearchWindow parent, boolean search) {
		host = parent;
		// Reaching the bottom of the host's scroll pane calls scrollToEdge(true), which loads more
		// when the last row is a marker.
		host.getScrollPane().getVerticalScrollBar().addAdjustmentListener(new ScrollEndListener(this, parent));
	}
	
	@Override
	protected final JScrollPane getScrollPane() {
		return host.getScrollPane();
	}
	
	@Override
	protected final JScrollBar getVerticalScrollBar() {
		return host.getVerticalScrollBar();
	}
	
	@Override
	protected final int countResults() {
		return host.getCount();
	}
	
	@Override
	protected final boolean hasMore() {
		return host.isAllShown();
	}
	
	/**
	 * Header and marker rows have no getSource() and go to focusNextPanel instead. With a
	 * non-empty query the document opens only if the query is a valid paragraph, and the query is
	 * attached as a TextOwner.
	 */
	@Override
	protected final void performAction(final OpenMode mode) {
		ItemLabel selection = (ItemLabel) getSelectedValue();
		if (null != selection) {
			final DocumentRecord min;
			if (null != (min = (selection).getSource())) {
				final String query;
				if (!AppUtils.isNullOrEmpty(query = host.getSectionText())) {
					if (SearchBar.isValidParagraph(query)) {
						host.openLinkWithResult(min.getDocumentKey(), 0, null, mode, new TextOwner(query, (byte) 0));
					}
				} else host.openLinkWithResult(min.getDocumentKey(), 0, null, mode, null);
			} else {
				focusNextPanel();
			}
		}
	}
	
	@Override
	protected final void positionItem(final ItemLabel item, final int x, final int y) {
		// The context menu opens only for document rows, since headers and markers have no source;
		// its new-window item mirrors the row's enabled state.
		if (null != item.getSource()) {
			newWindowItem.setEnabled(item.isEnabled());
			popupMenu.show(this, x, y);
		}
	}
	
	@Override
	protected final void loadItems(final Vector list, int page, byte key, final Collection ids) {
		int selIndex = -1, elIndex = -1;
		// A selected load-more marker is taken to be the last entry of both lists, so it is
		// removed from each before new rows arrive and the last row is selected.
		if ((elIndex = getSelectedIndex()) >= 0 && elIndex < model.size()
		&& "Kattintson ide a további találatokért...".equals(((ItemLabel) model.get(elIndex)).getTitle())) {
			model.remove(model.size() - 1);
			items.remove(items.size() - 1);
			selectLast();
		}
		// Numbering continues from the page offset: with page 20 and three document records the
		// rows are numbered 21, 22 and 23.
		int index = page;
		// Key 0 continues the group last seen in this.state; a known key makes the new rows go
		// right after that group's last row in both lists, while other keys append.
		byte group = ((0 == key) ? this.state : (key));
		if (0 == key || !groups.containsKey(key)) {
			selIndex = elIndex = -1;
		} else {
			final ItemLabel item = ((ItemState) groups.get(key)).getItem();
			elIndex = model.lastIndexOf(item);
			selIndex = items.lastIndexOf(item);
		}
		final String itemFormat;
		if (loading) {
			itemFormat = "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>".replace("<div class=\"size\">", widthDivStart);
		} else itemFormat = "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>";
		
		ItemLabel item = null;
		DocumentRecord rec = null;
		
		for (final Object row : list) {
			if (null == (rec = (DocumentRecord) row)) {
				continue;
			}
			final String text = rec.getLabelParts(false)[2].trim();
			final int docKey;
			// A positive document key marks a document row; any other record is a group header.
			if ((docKey = rec.getDocumentKey()) > 0) {
				String suffix = " ";
				if (app.license.AppState.isFlagE()) suffix += AppUtils.describeDocument(rec, null, null);
				index++;
				final int offset = ((0 != group) ? (10) : (0));
				// Rows inside a group are indented 10 pixels; the third text variant bolds the
				// terms of extraItems, and the row is enabled only when its product is.
				item = new ItemLabel(this, rec, text.concat(suffix).trim(), String.format(itemFormat, offset, index, text, suffix),
										String.format(itemFormat, offset, index,
														HitHighlighter.highlight(text, "<font style=\"font-weight:bold;\">%s</font>", extraItems),
                                        suffix),
								ProductRegistry.isProductEnabled(docKey, true, false), group);
			} else {
				// A new header closes the previous group: its column gets the current number and,
				// unless that group is collapsed, its last row and number are stored and it is
				// marked selected.
				if (groups.containsKey(group)) {
					final ItemState state = (ItemState) groups.get(group);
					state.setColumn(index);
					if (!loadedKeys.contains(group)) {
						state.setRow(index);
						state.setItem(item);
						state.setSelected(true);
					}
				}
				
				// The record's mode becomes the current group and is kept in this.state, so a
				// later page with key 0 continues it.
				group = rec.getMode();
				this.state = group;
				final String type = text;
				// Leading and trailing dashes are stripped from the header label, so --Rulings--
				// shows as Rulings.
				item = new ItemLabel(this, text, "<html><body>"
													+ "<table class=\"size\" style='width:700px;'>"
														+ "<tr>"
															+ "<td style='width:50px;'><div style='width:50px;'><hr /></div></td>"
															+ "<td style='width:1px; padding: 0px 10px; white-space: nowrap;'>"
															+ type.replaceAll("^-*|-*$", "")
															+ "</td>"
															+ "<td'><hr /></td>"
														+ "</tr>"
													+ "</table>"
												+ "</body></html>", "<html><body>"
																		+ "<table class=\"size\" style='width:700px;'>"
																			+ "<tr>"
																				+ "<td style='width:50px;'><div style='width:50px;'><hr /></div></td>"
																				+ "<td style='width:1px; padding: 0px 10px; white-space: nowrap;'>"
																				+ type.replaceAll("^-*|-*$", "")
                                                                                + "</td>"
																				+ "<td'><hr /></td>"
																			+ "</tr>"
																		+ "</table>"
																	+ "</body></html>", true, group);
				item.setIconKey("down_arrow.png");
				// Only the first header for a group key creates its ItemState at the current
				// number; later ones keep the existing state.
				if (!groups.containsKey(group)) {
					groups.put(group, new ItemState(this, index));
				}
			}
			
			// Rows of a collapsed group, one whose key is in loadedKeys, are kept out of both
			// lists; pre-incrementing the insertion indexes keeps a page's rows in order.
			if (!loadedKeys.contains(group)) {
				if (0 <= selIndex && items.size() > selIndex) {
					items.add(++selIndex, item);
				} else items.add(item);
				if (0 <= elIndex && model.size() > elIndex) {
					model.insertElementAt(item, ++elIndex);
				} else model.addElement(item);
			}
		}
		if (!list.isEmpty()) {
			// Each group contributes one header, so with 12 entries and 2 groups the count is 10.
			host.setResultCount(items.size() - groups.size());
			if (model.size() == list.size()) resetSelection();
			final ItemState state = (groups.containsKey(group)) ? (ItemState) groups.get(group) : null;
			if (null != state) {
				state.setRow(index);
				state.setItem(item);
				final int column;
				// The last group is marked selected when its stored column equals the last number,
				// or when the last number has reached the host's total count.
				if ((column = state.getColumn()) > 0 && column == index) {
					state.setSelected(true);
				} else if (host.getCount() == index) {
					state.setSelected(true);
				}
			}
			int idx = model.lastIndexOf(item) + 1;
			// The marker goes after the last row only while the host has not shown all its
			// results, and the group is 0 or not selected.
			if (!host.isAllShown() && (0 == group || 0 != group && null != state && !state.isSelected())) {
				// The marker gets key 0 when the group count differs from pageIndex and the group
				// has no column yet; otherwise it carries the group key.
				key = ((groups.size() != pageIndex && null != state && state.getColumn() <= 0) ? (byte) 0 : group);
				insertItem(idx, "Kattintson ide a további találatokért...",
								"<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", key);
			}
		}
	}
	
	private void addMoreRow(byte key) {
		int index = model.size();
		final byte group;
		if (groups.containsKey(key)) {
			index = model.indexOf(((ItemState) groups.get(key)).getItem()) + 1;
			group = key;
		} else group = 0;
		insertItem(index, "Kattintson ide a további találatokért...",
			"<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", group);
	}
	
	@Override
	protected final void focusNextPanel() {
		ItemLabel item, selection = (ItemLabel) getSelectedValue();
		if (null != selection && (selection).isEnabled()) {
			if ("Nyomjon ENTER-t a keresés megismétléséhez.".equals((selection).getTitle())) {
				host.runSearch();
				return;
			} else if ("Kattintson ide a további találatokért...".equals((selection).getTitle())) {
				scrollToEdge(false);
				return;
			}
			if (null == (selection).getSource()) {
				// getKind() yields the row's group key.
				byte key = (selection).getKind();
				// A key in loadedKeys means the group is collapsed, so this branch expands it:
				// rows are copied back from items into the model after the header until a row of
				// another group appears, where a marker is added if the group is not selected.
				if (loadedKeys.contains(key)) {
					loadedKeys.remove(key);
					final ItemState state = (ItemState) groups.get(key);
					(selection).setIconKey("down_arrow.png");
					int index = items.indexOf(selection) + 1,
								idx = model.indexOf(selection) + 1;
					while (index < items.size()) {
						if ((item = (ItemLabel) items.get(index)).getKind() == (key)) {
							model.insertElementAt(item, idx);
						} else {
							if (!state.isSelected()) {
								insertItem(idx, "Kattintson ide a további találatokért...",
										"<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", key);
							}
							break;
						}
						++index;
						++idx;
					}
					// If the expanded group ends the model, a marker is appended unless the host
					// has shown everything or a marker is already last.
					item = (ItemLabel) model.lastElement();
					if (!host.isAllShown() &&
							(!state.isSelected() &&	(item).getKind() == key
									&& !"Kattintson ide a további találatokért...".equals((item).getTitle()))) {
						insertItem(model.size(), "Kattintson ide a további találatokért...",
								"<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>", key);
					}
					return;
				}
				// Otherwise the group is collapsed: the rows and markers that follow the header
				// leave the model but stay in items for a later expand.
				loadedKeys.add(key);
				(selection).setIconKey("right_arrow.png");
				int index = model.lastIndexOf(selection) + 1,
							idx = index,
							size = model.size();
				// The loop reads from a snapshot because removing rows from the model would shift
				// the indexes it walks.
				final List locator = Collections.list(model.elements());
				while (idx < size && (item = (ItemLabel) locator.get(idx)) != null
						&& ("Kattintson ide a további találatokért...".equals((item).getTitle())
									|| (key) == (item).getKind())) {
					model.removeElement(item);
					++idx;
				}
				// If the header is now the last row and pageIndex differs from the group count,
				// the host loads the group's stored row with key 0.
				if (index == model.size() && pageIndex != groups.size()) {
					host.loadGroup(((ItemState) groups.get(key)).getRow(), (byte) 0);
				}
			}
		}
	}
	
	@Override
	protected final void loadNextPage() {
		scrollToEdge(false);
	}
	
	void scrollToEdge(final boolean scroll) {
		if (isEnabled()) {
			final ItemLabel selection;
			// A scroll-end call checks the last row and other calls check the selection; only an
			// enabled load-more marker is acted on.
			if ((selection = ((scroll && !model.isEmpty()) ? (ItemLabel) model.get(model.size() - 1) : (ItemLabel) getSelectedValue())) != null
					&& selection.isEnabled()
					&& "Kattintson ide a további találatokért...".equals(selection.getTitle())) {
				// The marker is removed first, then its group's stored row and its key go to
				// host.loadGroup; a key with no ItemState passes a null row.
				model.removeElement(selection);
				final byte key = selection.getKind();
				final ItemState state = (ItemState) groups.get(key);
				host.loadGroup((null == state) ? null : state.getRow(), key);
			}
		}
	}
	
}
