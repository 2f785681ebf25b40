/*
 * Builds a list of TableGrid exports from the lines of a loaded document on a progress worker, for
 * subclasses to write out in closeDialog. The constructor reads view flags and labels from the
 * host and records which paragraphs to export: whole pages, or (from, to) character pairs per
 * paragraph in a map sorted by paragraph index. compute then takes one of three paths. It uses
 * that map; or, after setExplicit(true), it groups lines with their preceding tokens; otherwise it
 * takes every non-empty line. It stops once maxCount grids are collected when maxCount is
 * positive. Static helpers serve subclasses with image writing and scaling, offset arrays for
 * links and marks, and text cleanup and truncation.
 */
package app.export;

import app.text.Strings;
import base.DocElement;
import base.DocumentModel;
import base.Link;

import app.config.Settings;
import app.config.ViewSettings;

import enter.AppStart;

import app.license.AppState;

import app.loader.DocumentLoader;
import app.loader.RecordIndex;
import app.loader.YearRange;
import app.columns.Size;

import app.search3.MarkSpan;
import app.search3.WeightedList;

import app.util.AppUtils;
import app.util.ProgressWorker;

import app.view.DocumentLayout;
import app.view.Selection;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * doInBackground runs compute. completed becomes true only after closeDialog returns without an
 * exception, and done reports an error otherwise.
 */
public abstract class DocumentExporter extends ProgressWorker {

	private static String disabledMarker = "EXPORT_DISABLED";
	private static String appTitle = "Jogkódex - Jogszabályok, Szakcikkek, Döntvények, Könyvek";
	private static String siteUrl = "www.lawdocs.example";
	/**
	 * Both strings have three characters and are passed together to AppUtils.replaceChars by
	 * cleanText.
	 */
	private static String trimChars = "’■─";
	private static String replaceChars = "'•-";
	private final DocumentLoader host;
	/**
	 * Maps a paragraph index to a flat list of (from, to) pairs. It stays null when neither pages
	 * nor selections were given, which sends compute to the all-pages path.
	 */
	private Map rangeMap;
	/**
	 * Grids in export order, filled by compute and read by subclasses.
	 */
	protected List exports;
	private String docTitle;
	private String subtitle;
	/**
	 * Null for a locked document; otherwise the model's cursors, or a one-element array holding
	 * its current range.
	 */
	private YearRange[] sources;
	private boolean completed;
	protected Settings settings;
	/**
	 * When true, compute uses exportGrouped even if rangeMap is set.
	 */
	private boolean explicit;
	/**
	 * Captured once from the model's ready state; while false, hasMarkedPieces always returns
	 * false.
	 */
	private final boolean marksEnabled;
	protected final boolean withNotes;
	protected final boolean withAnnotations;
	protected final boolean withLinks;
	/**
	 * Upper bound on exports.size(); -1, or any value up to 0, means no limit.
	 */
	protected int maxCount;

	public DocumentExporter(List pages, DocumentLoader owner, String title) {
		this(owner, null, pages, title);
	}

	public DocumentExporter(DocumentLoader owner, List selections, String title) {
		this(owner, selections, null, title);
	}

	/**
	 * Selections win when both lists are given. With neither, rangeMap stays null.
	 */
	private DocumentExporter(DocumentLoader host, List selections, List pages, String title) {
		settings = new Settings();
		explicit = false;
		maxCount = -1;
		exports = new ArrayList();
		this.host = host;
		setTitle(title);
		// The three export flags and marksEnabled are final and fixed here, so later changes to
		// the view settings do not affect this exporter.
		ViewSettings viewSettings = AppStart.getSession().getSession().getProject();
		withNotes = viewSettings.isShowTables();
		withAnnotations = viewSettings.isFullTextVisible(false);
		withLinks = viewSettings.isGroupByCase();
		marksEnabled = host.getModel().isReady();
		docTitle = host.getLabel(0);
		subtitle = host.getLabel(1);
		DocumentModel document = this.host.getModel();
		DocumentExporter exporter;
		YearRange[] cursors;
		if (host.getDocument().isLocked()) {
			exporter = this;
			cursors = null;
		} else {
			exporter = this;
			cursors = document.getCursors() != null ? document.getCursors()
					: (new YearRange[] { document.getCurrent() });
		}
		exporter.sources = cursors;
		// The return skips the pages branch, so pages are ignored whenever selections exist.
		if (selections != null) {
			selectRanges(selections);
			return;
		}
		if (pages != null) {
			selectPages(pages);
		}
	}

	public abstract void closeDialog() throws FileNotFoundException;

	/**
	 * Returns the host's first label, read at construction.
	 */
	public final String getResult() {
		return docTitle;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final YearRange[] getSources() {
		return sources;
	}

	/**
	 * Publishes progress 1, then picks the ranged, grouped or all-pages path. Any exception,
	 * including one from closeDialog, is logged and leaves completed false.
	 */
	@Override
	public final Void compute() {
		completed = false;
		try {
			publishProgress(1);
			if (rangeMap != null && !explicit) {
				List lines = host.getModel().getLines();
				for (Map.Entry entry : (Set<Map.Entry>) rangeMap.entrySet()) {
					// The size check stops the loop once the limit is reached; with maxCount -1 it
					// never fires.
					if (maxCount > 0 && exports.size() == maxCount) {
						break;
					}
					DocumentLayout layout;
					if (!(layout = (DocumentLayout) lines.get((Integer) entry.getKey())).isEmpty()) {
						TableGrid grid = new TableGrid(layout);
						if (!layout.isEmpty()) {
							// Type 37 grids keep all their cells and ignore the stored ranges.
							if (grid.getType() != 37) {
								List cells = new ArrayList();
								// Span counts come from the full cell list, before any range is
								// taken.
								grid.setSpanCounts(RecordIndex.countHiddenBefore(grid.getCells(), host.getModel()));
								// the entry value holds (from, to) pairs; 0/-1 stands for the whole paragraph
								Iterator iterator = ((List) entry.getValue()).iterator();
								// Pairs are read two at a time, so each list holds an even count.
								// Cells from several pairs are appended in list order: a pair (0,
								// -1) adds all of grid.getCells(), while (3, 10) adds getRange(3,
								// 10).
								while (iterator.hasNext()) {
									mergeBlocks(grid);
									grid.normalizeLists();
									int from = ((Integer) iterator.next()).intValue();
									int to = ((Integer) iterator.next()).intValue();
									cells.addAll(from == 0 && to == -1 ? grid.getCells()
											: grid.getRange(from, to));
								}
								grid.setCells(cells);
							}
							exports.add(grid);
						}
					}
				}
			} else if (explicit) {
				exportGrouped();
			} else {
				exportAllPages();
			}
			// closeDialog is inside the try, so a write failure also makes done show the error
			// message.
			closeDialog();
			completed = true;
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
		return null;
	}

	@Override
	protected void done() {
		super.done();
		if (!completed) {
			AppUtils.showError((Component) null,
				"A dokumentum exportálása közben hiba történt, a kiválasztott dokumentum nem exportálható!");
		}
	}

	public final void setSettings(Settings settings) {
		this.settings = settings;
	}

	/**
	 * Indexes outside 0 to lines-1 are dropped, and duplicates collapse to one TreeMap key. For
	 * example, pages [5, 2, 5, 99] with 10 lines give keys 2 and 5, each with the pair 0, -1.
	 */
	private void selectPages(List pages) {
		rangeMap = new TreeMap();
		if (pages != null) {
			int size = host.getModel().getLines().size();
			for (Integer index : (List<Integer>) pages) {
				Integer indexBoxed;
				if ((indexBoxed = index).intValue() >= 0 && indexBoxed.intValue() < size) {
					ArrayList range;
					(range = new ArrayList()).add(Integer.valueOf(0));
					range.add(Integer.valueOf(-1));
					rangeMap.put(indexBoxed, range);
				}
			}
		}
	}

	/**
	 * Orders each selection so the earlier paragraph comes first, and within one paragraph the
	 * smaller position comes first. For example, a selection from paragraph 4 pos 7 back to
	 * paragraph 2 pos 3 becomes addRange(2, 3, 4, 7).
	 */
	private void selectRanges(List selections) {
		rangeMap = new TreeMap();
		for (Selection selection : (List<Selection>) selections) {
			Selection sel;
			int startPara = (sel = selection).getStartParagraph().getPosition();
			int endPara = sel.getEndParagraph().getPosition();
			int startPos = sel.getStartPos();
			int endPos = sel.getEndPos();
			if (startPara == endPara) {
				if (startPos > endPos) {
					addRange(startPara, endPos, endPara, startPos);
					continue;
				}
				addRange(startPara, startPos, endPara, endPos);
				continue;
			}
			if (startPara > endPara) {
				addRange(endPara, endPos, startPara, startPos);
				continue;
			}
			addRange(startPara, startPos, endPara, endPos);
		}
	}

	/**
	 * Adds one pair to every paragraph in the span: the first paragraph starts at fromPos, the
	 * last ends at toPos, and middle ones use 0 and -1. For example, addRange(2, 3, 4, 7) adds (3,
	 * -1) to 2, (0, -1) to 3 and (0, 7) to 4, while addRange(2, 3, 2, 7) adds (3, 7).
	 */
	private void addRange(int fromPara, int fromPos, int toPara, int toPos) {
		for (int para = fromPara; para <= toPara; para++) {
			int from = para == fromPara ? fromPos : 0;
			int to = para == toPara ? toPos : -1;
			DocumentLayout layout = (DocumentLayout) host.getModel().getLines()
					.get(para);
			// type 37 paragraphs are kept even for an empty range
			if (from != to || layout.getFirstRowType() == 37) {
				List range;
				// Pairs accumulate, so several selections in one paragraph each add their own pair
				// to the same list.
				if ((range = (List) rangeMap.get(para)) == null) {
					range = new ArrayList();
					rangeMap.put(para, range);
				}
				range.add(Integer.valueOf(from));
				range.add(Integer.valueOf(to));
			}
		}
	}

	/**
	 * Makes the same three-way choice as compute, but without the try, closeDialog or the
	 * completed flag, so exceptions reach the caller.
	 */
	private void exportRanged() {
		publishProgress(1);
		if (rangeMap != null && !explicit) {
			List lines = host.getModel().getLines();
			for (Map.Entry entry : (Set<Map.Entry>) rangeMap.entrySet()) {
				if (maxCount > 0 && exports.size() == maxCount) {
					break;
				}
				DocumentLayout layout;
				if (!(layout = (DocumentLayout) lines.get((Integer) entry.getKey())).isEmpty()) {
					TableGrid grid = new TableGrid(layout);
					if (!layout.isEmpty()) {
						if (grid.getType() != 37) {
							List cells = new ArrayList();
							grid.setSpanCounts(RecordIndex.countHiddenBefore(grid.getCells(), host.getModel()));
							Iterator iterator = ((List) entry.getValue()).iterator();
							while (iterator.hasNext()) {
								mergeBlocks(grid);
								grid.normalizeLists();
								int from = ((Integer) iterator.next()).intValue();
								int to = ((Integer) iterator.next()).intValue();
								cells.addAll(from == 0 && to == -1 ? grid.getCells()
										: grid.getRange(from, to));
							}
							grid.setCells(cells);
						}
						exports.add(grid);
					}
				}
			}
			return;
		}
		if (explicit) {
			exportGrouped();
			return;
		}
		exportAllPages();
	}

	/**
	 * Runs the ranged export without checking explicit; rangeMap must be non-null here, or the
	 * loop throws a NullPointerException.
	 */
	private void exportMarked() {
		List lines = host.getModel().getLines();
		for (Map.Entry entry : (Set<Map.Entry>) rangeMap.entrySet()) {
			if (maxCount > 0 && exports.size() == maxCount) {
				return;
			}
			DocumentLayout layout;
			if (!(layout = (DocumentLayout) lines.get((Integer) entry.getKey())).isEmpty()) {
				TableGrid grid = new TableGrid(layout);
				if (!layout.isEmpty()) {
					if (grid.getType() != 37) {
						List cells = new ArrayList();
						grid.setSpanCounts(RecordIndex.countHiddenBefore(grid.getCells(), host.getModel()));
						Iterator iterator = ((List) entry.getValue()).iterator();
						while (iterator.hasNext()) {
							mergeBlocks(grid);
							grid.normalizeLists();
							int from = ((Integer) iterator.next()).intValue();
							int to = ((Integer) iterator.next()).intValue();
							cells.addAll(from == 0 && to == -1 ? grid.getCells() : grid.getRange(from, to));
						}
						grid.setCells(cells);
					}
					exports.add(grid);
				}
			}
		}
	}

	/**
	 * Each non-empty line becomes one grid with merged blocks and normalised lists; no ranges or
	 * span counts are applied.
	 */
	private void exportAllPages() {
		for (DocumentLayout layout : (List<DocumentLayout>) host.getModel().getLines()) {
			if (maxCount > 0 && exports.size() == maxCount) {
				return;
			}
			if (!layout.isEmpty()) {
				TableGrid grid = new TableGrid(layout);
				mergeBlocks(grid);
				grid.normalizeLists();
				exports.add(grid);
			}
		}
	}

	/**
	 * Exports text lines together with the preceding tokens of their first row, emitting each
	 * token only once. A line whose head type is not 1, 16 or 17 and that does not force a break
	 * is skipped and closes the current group.
	 */
	private void exportGrouped() {
		DocElement prevHead = null;
		List pending = new LinkedList();
		int groupOpen = 0;
		int hasRanges = rangeMap != null && !rangeMap.isEmpty() ? 1
				: 0;
		List lines;
		for (DocumentLayout layout : (List<DocumentLayout>) (lines = host.getModel()
				.getLines())) {
			if (maxCount > 0 && exports.size() == maxCount) {
				return;
			}
			if (!layout.isEmpty()) {
				DocElement head;
				byte type;
				int textFlag = (type = (head = layout.getRows()[0]).getType()) != 1 && type != 17
						&& type != 16 ? 0 : 1;
				if (!layout.isForceBreak() && textFlag == 0) {
					groupOpen = 0;
					continue;
				}
				List prec = host.getModel().getPrecedingTokens(head);
				// With ranges set, a non-text line outside rangeMap is still walked, which keeps
				// pending and prevHead current, but none of its grids are added. Lines headed by
				// type 1, 16 or 17 are always emitted.
				int emit = hasRanges != 0 && textFlag == 0
						&& !rangeMap.containsKey(Integer.valueOf(lines.indexOf(layout))) ? 0 : 1;
				// keep only the part of the preceding tokens that was not emitted yet
				int common;
				// Tokens are compared by identity. For example, pending [A, B, C] and prec [A, B,
				// D] give common 2: pending becomes [A, B, D], and prec keeps only [D], the part
				// still to emit.
				for (common = 0; common < prec.size() && common < pending.size()
						&& prec.get(common) == pending.get(common); common++) {
				}
				for (int k = pending.size() - 1; k >= common; k--) {
					pending.remove(k);
				}
				for (int k = common - 1; k >= 0; k--) {
					prec.remove(k);
				}
				pending.addAll(prec);
				DocElement[] rows;
				int length = (rows = layout.getRows()).length;
				// Note records in this line also join pending, so pending can be non-empty while
				// prec is empty.
				for (int k = 0; k < length; k++) {
					DocElement row;
					if (AppState.isNoteRecord(row = rows[k])) {
						pending.add(row);
					}
				}
				// Only the first line after a closed group emits preceding material; later lines
				// in the same group emit just themselves.
				if (groupOpen == 0) {
					// With nothing pending, each element collectPreceding returns between prevHead
					// and this head becomes its own single-row grid.
					if (pending.isEmpty()) {
						List collected;
						for (DocElement row : (List<DocElement>) (collected = host.getModel()
								.collectPreceding(head, prevHead, true, false))) {
							TableGrid grid;
							(grid = new TableGrid(new DocumentLayout(
								Arrays.asList(new DocElement[] { row }),
								host.getModel(), null))).normalizeLists();
							if (emit != 0) {
								exports.add(grid);
							}
						}
					} else if (!prec.isEmpty()) {
						TableGrid grid;
						(grid = new TableGrid(
							new DocumentLayout(prec, host.getModel(), null))).normalizeLists();
						if (emit != 0) {
							exports.add(grid);
						}
					}
				}
				prevHead = head;
				TableGrid grid = new TableGrid(layout);
				mergeBlocks(grid);
				grid.normalizeLists();
				if (emit != 0) {
					exports.add(grid);
				}
				groupOpen = 1;
			}
		}
	}

	/**
	 * Grids of at most one cell are left untouched. Otherwise hidden records are removed and type
	 * 40 elements whose format fails AppState.matchesRangeFull are dropped. Type 40 elements with
	 * a level above 0 are moved to their text offset by interleave.
	 */
	private void mergeBlocks(TableGrid grid) {
		if (grid.getCells().size() <= 1) {
			return;
		}
		List positioned = new ArrayList();
		List plain = new ArrayList();
		RecordIndex.removeHiddenFrom(grid.getCells(), host.getModel());
		for (DocElement source : (List<DocElement>) grid.getCells()) {
			DocElement element;
			if ((element = source).getType() == 40) {
				if (element.hasFormat()
						&& !AppState.matchesRangeFull(element, element.getFormat(), false,
							false)) {
					continue;
				}
				if (element.getLevel() > 0) {
					positioned.add(element);
					continue;
				}
				plain.add(element);
				continue;
			}
			plain.add(element);
		}
		// setCells runs only when an element was positioned or dropped by the format check.
		if (positioned.size() > 0 || positioned.size() + plain.size() != grid.getCells().size()) {
			grid.setCells(interleave(plain, positioned));
		}
	}

	/**
	 * Inserts each positioned element at its text offset, splitting the text element
	 * that spans that offset.
	 */
	private static List interleave(List plain, List inserts) {
		List result = new ArrayList(plain);
		for (DocElement source : (List<DocElement>) inserts) {
			DocElement element;
			// Level is the offset plus one, so level 1 targets offset 0. For example, text
			// elements of lengths 4 and 6 with level 8 give target 7: since 4 < 7 < 10, the second
			// element is split at 3 into part0, element, part1.
			int target = (element = source).getLevel() - 1;
			int offset = 0;
			int size = result.size();
			for (int idx = 0; idx < size; idx++) {
				DocElement current;
				if ((current = (DocElement) result.get(idx))
						.getType() != 40) {
					int end = offset + current.getTextLength();
					// A target exactly at an element's start inserts before it, and idx skips past
					// the shifted element.
					if (offset == target) {
						result.add(idx, element);
						idx++;
					} else if (offset < target && target < end) {
						DocElement[] parts = current.split(target - offset);
						result.remove(idx);
						result.add(idx, parts[0]);
						result.add(idx + 1, element);
						result.add(idx + 2, parts[1]);
						idx += 2;
					}
					offset = end;
				}
			}
			// A target at or beyond the total text length appends the element at the end.
			if (target >= offset) {
				result.add(element);
			}
		}
		return result;
	}

	protected final void checkNotDisabled(Class type, boolean flag) {
		// Matches only the exact runtime class, not a subclass of type, and throws only when flag
		// is also true.
		if (getClass().equals(type) && flag) {
			throw new IllegalStateException("EXPORT_DISABLED");
		}
	}

	/**
	 * With toTempFile false and a file, the image goes to the sibling folder "<name>_elemei" and the
	 * path is relative to the file's parent, e.g. doc.html gives
	 * doc.html_elemei/<prefix>i<code>.png. Otherwise a temp file deleted on exit is used and its
	 * absolute path returned. Any failure is rethrown as RuntimeException.
	 */
	protected final String writeImage(DocElement element, File file, boolean toTempFile) {
		Object marker = null;
		ByteArrayInputStream stream = element.getImageData();
		try {
			File target;
			String path;
			if (!toTempFile && file != null) {
				File folder;
				if (!(folder = new File(file.getParent() + File.separator + file.getName() + "_elemei")).exists() ||
						!folder.isDirectory()) {
					folder.mkdir();
				}
				// The relative path is cut from the absolute path at the parent's length plus one
				// separator.
				path = (target = new File(folder.getAbsolutePath() + File.separator +
					host.getPrefix() + "i" + element.getSszCode() + ".png"))
						.getAbsolutePath()
						.substring(file.getParent().length() + File.separator.length());
			} else {
				(target = File.createTempFile(
					"lawdocs" + host.getPrefix() + "i" + element.getSszCode(), ".png"))
						.deleteOnExit();
				path = target.getAbsolutePath();
			}
			// reset returns the ByteArrayInputStream to its mark, position 0 unless a mark was
			// set, so the image is read from its start.
			stream.reset();
			BufferedImage image;
			// Decoding and re-encoding stores any format ImageIO can read as PNG.
			ImageIO.write(image = ImageIO.read(stream), "png", target);
			return path;
		} catch (Exception ex) {
			stream.reset();
			throw new RuntimeException("Bad image: row=" + element.getSszCode() +
				" size=" + stream.available() + "error=" + ex.getMessage(), ex);
		}
	}

	/**
	 * Returns false when full text is shown and the document is not cancelled, when tables are
	 * shown and it is not closing, or when it is not busy; otherwise true.
	 */
	public static boolean canExport(DocumentLoader host) {
		ViewSettings viewSettings = AppStart.getSession().getSession().getProject();
		DocumentModel document = host.getModel();
		if (viewSettings.isFullTextVisible(false) && !document.isCancelled()) {
			return false;
		}
		if (viewSettings.isShowTables() && !document.isClosing()) {
			return false;
		}
		if (!document.isBusy()) {
			return false;
		}
		return true;
	}

	/**
	 * Builds "title subtitle - source1 <-> source2 - app title". The source part is left out when
	 * sources or its first entry is null, and the second source only when it is present.
	 */
	public final String describe() {
		StringBuilder builder = (new StringBuilder(docTitle)).append(' ');
		builder.append(subtitle);
		if (sources != null && sources[0] != null) {
			builder.append(" - ");
			builder.append(sources[0]);
			if (sources.length > 1 && sources[1] != null) {
				builder.append(" <-> ");
				builder.append(sources[1]);
			}
		}
		return builder.append(" - ").append(Strings.APP_TITLE).toString();
	}

	/** Image size limited to 900 x 500 with the aspect ratio kept. */
	protected static Size scaledImage(DocElement element, int width, int height) {
		ByteArrayInputStream stream = element.getImageData();
		try {
			stream.reset();
			BufferedImage image = ImageIO.read(stream);
			Size size;
			// Width is capped first, then height, so both limits hold. For example, 1800 x 600
			// becomes 900 x 300, and 400 x 1000 becomes 200 x 500.
			if ((size = new Size(image.getWidth(), image.getHeight())).getWidth() > 900F) {
				size.setHeight(size.getHeight() * 900F / size.getWidth());
				size.setWidth(900F);
			}
			if (size.getHeight() > 500F) {
				size.setWidth(size.getWidth() * 500F / size.getHeight());
				size.setHeight(500F);
			}
			return size;
		} catch (IOException ex) {
			stream.reset();
			System.err.println("Bad image: row=" + element.getSszCode() + " size=" +
				stream.available() + " error=" + ex.getMessage());
			return new Size(100F, 100F);
		}
	}

	public final boolean isCompleted() {
		return completed;
	}

	/**
	 * Walks the parent chain. Without keepStart, a start above 0 moves back by one, e.g. start 5 length
	 * 3 gives 4, 7.
	 */
	private static int[] linkOffsets(Link link, boolean keepStart) {
		if (link == null) {
			return null;
		}
		List chain = new ArrayList();
		// The given link comes first, followed by its parents in order.
		for (; link != null; link = link.getParent()) {
			chain.add(link);
		}
		// start/end pairs followed by a closing 0
		int[] offsets = new int[(chain.size() << 1) + 1];
		int size = chain.size();
		for (int i = 0; i < size; i++) {
			Link current = (Link) chain.get(i);
			offsets[i << 1] = !keepStart && current.getStart() > 0 ? current.getStart() - 1
					: current.getStart();
			offsets[(i << 1) + 1] = offsets[i << 1] + current.getLength();
		}
		offsets[offsets.length - 1] = 0;
		return offsets;
	}

	/**
	 * Start/end pairs ending in 0. With shiftStart, starts move forward by one, e.g. spans (2,3),(10,1)
	 * without shiftStart give [2,5,10,11,0].
	 */
	protected static int[] collectOffsets(WeightedList list, boolean shiftStart) {
		if (list == null) {
			return null;
		}
		int[] offsets = new int[(list.size() << 1) + 1];
		int size = list.size();
		for (int i = 0; i < size; i++) {
			MarkSpan span = list.getItem(i);
			// With shiftStart, the spans in the example above give [3, 6, 11, 12, 0].
			offsets[i << 1] = span.getStart() + (shiftStart ? 1 : 0);
			offsets[(i << 1) + 1] = offsets[i << 1] + span.getLength();
		}
		offsets[offsets.length - 1] = 0;
		return offsets;
	}

	protected static boolean hasImages(TableGrid grid) {
		// Returns true as soon as any cell has a non-null annotation.
		for (DocElement source : (List<DocElement>) grid.getCells()) {
			DocElement element;
			if ((element = source).getAnnotation() != null) {
				return true;
			}
		}
		return false;
	}

	protected final boolean hasMarkedPieces(TableGrid grid) {
		// Returns true only if marks were enabled at construction and some cell has a format.
		if (!marksEnabled) {
			return false;
		}
		for (DocElement source : (List<DocElement>) grid.getCells()) {
			DocElement element;
			if ((element = source).hasFormat()) {
				return true;
			}
		}
		return false;
	}

	public final void setExplicit(boolean explicit) {
		// Takes effect only if set before compute runs.
		this.explicit = explicit;
	}

	/**
	 * For codes 1 and 32763, the text is cut at the start of the first change-tracking span in the
	 * parent chain, clamped to the text length. For example, 20 characters with such a span at 12
	 * keep the first 12. The result then goes through cleanText.
	 */
	public static String textOf(DocElement element) {
		String text = element.getText();
		if (element.getSszCode() == 1 || element.getSszCode() == 32763) {
			for (Link link = element.getSpans(); link != null; link = link.getParent()) {
				if (link.isChangeTracking()) {
					text = text.substring(0, Math.min(text.length(), link.getStart()));
					break;
				}
			}
		}
		return cleanText(text);
	}

	public static String cleanText(String s) {
		return AppUtils.replaceChars(s, trimChars, replaceChars);
	}

	public static String abbreviate(String s) {
		// Keeps at most 10 words.
		return truncateWords(s, 10);
	}

	/**
	 * Splits the trimmed string on single spaces and keeps the first maxWords words, adding "..."
	 * when some were cut; maxWords up to 0 means no limit. For example, "a b c d" with 2 gives "a
	 * b...". Null, empty or blank input gives "".
	 */
	public static String truncateWords(String s, int maxWords) {
		int limit = maxWords > 0 ? maxWords : Integer.MAX_VALUE;
		String[] words;
		if (s != null && s.length() > 0 && (words = s.trim().split(" ")).length > 0
				&& words[0] != null && words[0].length() > 0) {
			StringBuilder builder = new StringBuilder(words[0]);
			for (int idx = 1; idx < Math.min(limit, words.length); idx++) {
				builder.append(' ').append(words[idx]);
			}
			if (limit < words.length) {
				builder.append("...");
			}
			return builder.toString();
		}
		return "";
	}

	@Override
	public Object doInBackground() {
		return compute();
	}

}
