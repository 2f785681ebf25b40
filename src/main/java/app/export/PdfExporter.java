/*
 * Turns the loader's exported blocks into a PDF. closeDialog can register system TrueType fonts
 * once per class, then turns each block into iText paragraphs, tables or images, each paired with
 * a change flag. It then opens the subclass's stream and drives DocumentWriter through start,
 * content, footnotes, metadata and end, checking for cancellation between steps. The style cache
 * and the two derived styles are static, so all exporters share them. Running text is split into
 * chunks so inserted or deleted ranges get their own lines, and apostrophes, bullets and hyphens
 * can get a Times Roman font. extractPagesUpTo separately copies pages out of an existing PDF.
 */
package app.export;

import base.DocElement;

import app.ui2.SettingsFrame;
import app.ui2.LineSpacing;

import app.view.RowLayouter;

import app.util.AppUtils;
import app.util.Pair;

import app.license.AppState;

import app.ui.FontLoadState;

import app.config.Settings;
import app.config.ViewSettings;

import export.style.Alignment;
import export.style.PdfFontStyle;
import export.style.StyleRepository;

import app.loader.RowChange;
import app.loader.DocumentLoader;

import app.columns.DocumentWriter;

import enter.AppStart;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Utilities;
import com.itextpdf.text.html.HtmlUtilities;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class PdfExporter extends DocumentExporter {
	// Set after the first font scan so later exports skip the directory walk; it is also the lock
	// object for that scan.
	private static Boolean fontsLoaded = false;
	// Each is looked up in fontCache on first use and then kept for the life of the class, even
	// when a later export replaces fontCache.
	private static PdfFontStyle innerTextStyle, unifiedViewStyle;
	// Margin in points for all four sides when narrow margins are chosen.
	private static int defaultFontSize = 18;
	// Replaced at the start of every closeDialog with the print-scaled styles for the current font
	// scale; the static helpers read it, so they must run after that point.
	private static StyleRepository fontCache = null;
	
	// Holds Pair(element, Boolean change flag) in document order; filled by addElement and handed
	// to DocumentWriter.
	private List elements = new ArrayList();
	protected OutputStream output;
	// 1-based page numbers as Integer, read by extractPagesUpTo; null keeps every page.
	protected Set selectedPages = null;
	// Running footnote number for this exporter; it is never reset, so numbering continues across
	// all blocks.
	private int footnoteCounter = 0;
	// Base font size the next footnote mark is derived from; writeBlock resets it to null for
	// every block.
	private Integer footnoteSize;
	protected Rectangle pageSize = PageSize.A4;
	private float marginLeft, marginTop, marginRight, marginBottom;
	private boolean unifiedView = false;
	
	// Zero margins and no unified view.
	public PdfExporter(DocumentLoader loader, List includes, String subtitle) {
		this(loader, includes, subtitle, 0, 0, 0, 0, false);
	}
	
	public PdfExporter(DocumentLoader loader, List includes, String subtitle, float left, float top, float right, float bottom, boolean unifiedView) {
		super(loader, includes, subtitle);
		setMargins(left, top, right, bottom, unifiedView);
	}
	
	// Same as the other full constructor, but passes includes and loader to the superclass in
	// swapped order.
	public PdfExporter(List includes, DocumentLoader loader, String subtitle, float left, float top, float right, float bottom, boolean unifiedView) {
		super(includes, loader, subtitle);
		setMargins(left, top, right, bottom, unifiedView);
	}
	
	private void setMargins(float marginLeft, float marginTop, float marginRight, float marginBottom, boolean unifiedView) {
		this.unifiedView = unifiedView;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		checkNotDisabled(PdfExporter.class, AppState.isFlagV2());
	}
	
	// Called once per export, only after all elements are built; the returned stream is closed at
	// the end of closeDialog.
	protected abstract OutputStream openOutput() throws FileNotFoundException;
	
	@Override
	public void closeDialog() throws FileNotFoundException {
		// Must come first: every style lookup below, including the lazily cached static styles,
		// reads fontCache.
		fontCache = StyleRepository.getPrintScaled(settings.getFontScale());
		// Null means the constructor margins are used.
		Integer fontSize = (settings.isNarrowMargin() ? defaultFontSize : null);
		publishProgress(9);
		
		ViewSettings appSettings;
		// Fonts are scanned and applied only when the project's isShowHints flag is false.
		if(!(appSettings = AppStart.getSession().getSession().getProject()).isShowHints()) {
			synchronized(fontsLoaded) {
				if(!fontsLoaded) {
					// Waits for the application's own font loading. The scan then registers only
					// .ttf files whose family name is in SettingsFrame.getFontNames(); nothing is
					// scanned when that list is null or adds nothing to the set.
					FontLoadState.waitForFonts();
					HashSet fontLookup = new HashSet();
					
					if(SettingsFrame.getFontNames() != null && Collections.addAll(fontLookup, SettingsFrame.getFontNames())) {
						// The Windows font folder is built from the windir variable and skipped
						// when it is unset. The X11 and Linux trees below are searched
						// recursively, the macOS folders only at top level.
						String dirName = System.getenv("windir");
						String fs = System.getProperty("file.separator");
						
						if(dirName != null && fs != null) {
							scanFontDir(fontLookup, new File(dirName + fs + "fonts"), false);
						}
						
						scanFontDir(fontLookup, new File("/usr/share/X11/fonts"), true);
						scanFontDir(fontLookup, new File("/usr/X/lib/X11/fonts"), true);
						scanFontDir(fontLookup, new File("/usr/openwin/lib/X11/fonts"), true);
						scanFontDir(fontLookup, new File("/usr/share/fonts"), true);
						scanFontDir(fontLookup, new File("/usr/X11R6/lib/X11/fonts"), true);
						scanFontDir(fontLookup, new File("/Library/Fonts"), false);
						scanFontDir(fontLookup, new File("/System/Library/Fonts"), false);
					}
					
					// Set even when no folder was scanned, so the scan is attempted only once per
					// class.
					fontsLoaded = true;
				}
			}
			
			StyleRepository.applyFontNames(appSettings.getFontName(), fontCache);
		}
		
		// Each check throws CancellationException, so a cancelled export stops before its next
		// costly step.
		checkCancelled();
		// Elements must exist before DocumentWriter is built, since it receives the list itself.
		buildElements();
		checkCancelled();
		output = openOutput();
		checkCancelled();
		
		// When settings.isNarrowMargin() is true, all four margins become defaultFontSize (18)
		// instead of the constructor values.
		DocumentWriter writer = new DocumentWriter(cleanText(this.getResult()), cleanText(this.getSubtitle()), this.getSources(), settings, this.elements, output, pageSize, (fontSize != null? fontSize.intValue() : marginLeft), (fontSize != null? fontSize.intValue() : marginTop), (fontSize != null? fontSize.intValue() : marginRight), (fontSize != null? fontSize.intValue() : marginBottom));
		checkCancelled();
		writer.writeStart();
		checkCancelled();
		writer.writeContent();
		checkCancelled();
		writer.writeFootnotes();
		checkCancelled();
		writer.writeMetadata();
		checkCancelled();
		writer.writeEnd();
		checkCancelled();
		AppUtils.closeQuietly(output);
		checkCancelled();
	}
	
	// Walks exports in order and appends the PDF elements for each block. Blocks of type 37 or 38
	// are dropped unless their option is on or they are visible. When kept, their type-40 footnote
	// cells go first as a separate paragraph, then each table or image. Any other non-empty block
	// becomes one paragraph.
	private void buildElements() {
		// Unified view ignores the app scale, and the text types of RowLayouter (titles)
		// always use the ONE multiplier.
		double default_multiplier = (unifiedView? LineSpacing.ONE.getTotalMultiplier() : AppStart.getSession().getSession().getProject().getLineSpacing().getTotalMultiplier());
		
		for(Iterator i_ = exports.iterator(); i_.hasNext();) {
			TableGrid block;
			byte type;
			double multiplier = (RowLayouter.isTextType(type = (block = (TableGrid)i_.next()).getType())? LineSpacing.ONE.getTotalMultiplier() : default_multiplier);
			
			switch(type) {
				case 37: { // tables
					if(withNotes || block.isVisible()) {
						addRunsBlock(block.getCellsOfType((byte)40), multiplier);
						List tables_ = block.getCellsOfType((byte)37);
						
						for(Iterator iter = tables_.iterator(); iter.hasNext();) {
							// One source table can yield several PdfPTable objects; each is added
							// with the block's change flag.
							for(Iterator pdf_ = TableExporter.export((DocElement)iter.next(), fontCache).iterator(); pdf_.hasNext();) {
								addElement((PdfPTable)pdf_.next(), block);
							}
						}
					}
					break;
				}
				case 38: { // images
					if(withAnnotations || block.isVisible()) {
						addRunsBlock(block.getCellsOfType((byte)40), multiplier);
						
						for(Iterator iter = block.getCellsOfType((byte)38).iterator(); iter.hasNext();) {
							try {
								DocElement elem_;
								(elem_ = (DocElement)iter.next()).getImageData().reset();
								Image image = Image.getInstance(this.writeImage(elem_, null, true));
								image.setAlignment(Image.MIDDLE);
								addElement(image, block);
							}
							catch(Exception ex_) {
								AppUtils.logException(ex_);
							}
						}
					}
					break;
				}
				default: {
					if(!block.isEmpty()) {
						writeBlock(block, multiplier);
					}
					break;
				}
			}
		}
	}
	
	// Builds one paragraph for a block. Layout comes from the block type's style, overridden by
	// .INNERTEXT values when the block has images and widened by .UNIFIEDVIEW when it has marked
	// pieces. Each cell then becomes a footnote mark or text chunks. The paragraph is added only
	// if it got at least one chunk.
	private void writeBlock(TableGrid block, double scaling) {
		PdfFontStyle style_ = (PdfFontStyle)fontCache.getStyle(block.getType());
		List cells = block.getCells();
		DocElement elem_;
		// Base leading is 12 points times the text scale, e.g. 18 at scale 1.5; ensureLeading may
		// raise it later.
		Paragraph p_ = new Paragraph((float)(12 * settings.getFontScale().getTextScale()));
		boolean isRun = hasImages(block), isMarked = hasMarkedPieces(block);
		
		if(style_ != null) {
			if(isRun) {
				// Copied so the cached style is left unchanged. Each inner value that is set
				// replaces the block's value; otherwise the block's value stays.
				style_ = new PdfFontStyle(style_);
				PdfFontStyle inner_;
				
				if(innerTextStyle == null) {
					innerTextStyle = (PdfFontStyle)fontCache.getStyle(".INNERTEXT");
				}
				
				inner_ = innerTextStyle;
				style_.setScalePercent(inner_.getScalePercent() != null? inner_.getScalePercent() : style_.getScalePercent());
				style_.setRise(inner_.getRise() != null? inner_.getRise() : style_.getRise());
				style_.setIndentLeft(inner_.getIndentLeft() != null? inner_.getIndentLeft() : style_.getIndentLeft());
				style_.setIndentRight(inner_.getIndentRight() != null? inner_.getIndentRight() : style_.getIndentRight());
				style_.setSpacingBefore(inner_.getSpacingBefore() != null? inner_.getSpacingBefore() : style_.getSpacingBefore());
				style_.setSpacingAfter(inner_.getSpacingAfter() != null? inner_.getSpacingAfter() : style_.getSpacingAfter());
				style_.setAlignment(inner_.getAlignment() != null? inner_.getAlignment() : style_.getAlignment());
			}
			
			if(isMarked) {
				PdfFontStyle unified_;
				
				if(unifiedViewStyle == null) {
					unifiedViewStyle = (PdfFontStyle)fontCache.getStyle(".UNIFIEDVIEW");
				}
				
				if((unified_ = unifiedViewStyle) != null) {
					// Indents and spacing are summed, e.g. left indent 10 plus 20 gives 30. Scale
					// percent comes from the unified style when set, else it is kept, with 100 as
					// the last default.
					PdfFontStyle merged_ = new PdfFontStyle(style_);
					merged_.setIndentLeft(Integer.valueOf(valueOrDefault(merged_.getIndentLeft(), 0) + valueOrDefault(unified_.getIndentLeft(), 0)));
					merged_.setSpacingBefore(Integer.valueOf(valueOrDefault(merged_.getSpacingBefore(), 0) + valueOrDefault(unified_.getSpacingBefore(), 0)));
					merged_.setIndentRight(Integer.valueOf(valueOrDefault(merged_.getIndentRight(), 0) + valueOrDefault(unified_.getIndentRight(), 0)));
					merged_.setSpacingAfter(Integer.valueOf(valueOrDefault(merged_.getSpacingAfter(), 0) + valueOrDefault(unified_.getSpacingAfter(), 0)));
					merged_.setScalePercent(Integer.valueOf(valueOrDefault(unified_.getScalePercent(), valueOrDefault(merged_.getScalePercent(), 100))));
					merged_.refresh();
					style_ = merged_;
				}
			}
			
			// Only leading and spacing before are multiplied by the line spacing; e.g. leading 18
			// with multiplier 1.5 gives 27. Spacing after and the indents are not scaled.
			p_.setLeading(Math.round(p_.getLeading() * scaling));
			p_.setAlignment(HtmlUtilities.alignmentValue(alignmentName(style_.getAlignment())));
			p_.setSpacingBefore(Math.round(valueOrDefault(style_.getSpacingBefore(), 0) * scaling));
			p_.setSpacingAfter(valueOrDefault(style_.getSpacingAfter(), 0));
			// The style's rise value serves as the first-line indent.
			p_.setFirstLineIndent(valueOrDefault(style_.getRise(), 0));
			p_.setIndentationLeft(valueOrDefault(style_.getIndentLeft(), 0));
			p_.setIndentationRight(valueOrDefault(style_.getIndentRight(), 0));
			ensureLeading(p_, style_);
		}
		
		footnoteSize = null;
		// True when the previous cell was a footnote reference, so adjacent marks are joined with
		// ", ".
		boolean startNote = false;
		
		for(int idx = 0, size = cells.size(); idx < size; idx++) {
			elem_ = (DocElement)cells.get(idx);
			style_ = (PdfFontStyle)fontCache.getStyle(elem_.getType());
			// Each cell's style can raise the paragraph leading, so the tallest scaled font in the
			// block sets it.
			ensureLeading(p_, style_);
			byte type;
			
			if((type = elem_.getType()) == 40) { // footnote reference
				if(settings.isPrintFootnotes()) {
					PdfFontStyle next_;
					
					// A footnote before any text takes its size from the next non-footnote cell,
					// default 12.
					if(footnoteSize == null && (next_ = findNextTextStyle(cells, idx)) != null) {
						footnoteSize = valueOrDefault(next_.getFontSize(), 12);
					}
					
					p_.add(applyDecorations(createFootnoteChunk(style_, elem_, startNote)));
				}
			}
			else if(type != 61 || withLinks) {
				// Each text cell resets the footnote base to its own font size, default 12.
				footnoteSize = valueOrDefault(style_.getFontSize(), 12);
				
				// In a normalized block every cell after the first gets appendComma true, which
				// createChunks passes on to collectOffsets.
				for(Iterator i_ = createChunks(style_, elem_, block.isNormalized() && idx > 0, isMarked).iterator(); i_.hasNext();) {
					p_.add(applyDecorations((Chunk)i_.next()));
				}
			}
			
			// Set for every type-40 cell, whether or not it was printed.
			startNote = type == 40;
		}
		
		if(!p_.getChunks().isEmpty()) {
			addElement(p_, block);
		}
	}
	
	// Returns the style of the first cell after idx that is not a footnote reference, or null when
	// only footnotes follow.
	private static PdfFontStyle findNextTextStyle(List cells, int idx) {
		DocElement next_;
		
		for(int idx2 = idx + 1, size = cells.size(); idx2 < size; idx2++) {
			if((next_ = (DocElement)cells.get(idx2)).getType() != 40) {
				return (PdfFontStyle)fontCache.getStyle(next_.getType());
			}
		}
		
		return null;
	}
	
	// Swaps the font's underline and strikethrough flags for explicit lines that include the
	// chunk's text rise. Underline sits 1 point below the baseline. Strike sits a third of the
	// font size above it, e.g. 4 points for a 12-point font. The font is copied before its style
	// changes.
	private static Chunk applyDecorations(Chunk c_) {
		Font f_ = null;
		
		if(c_.getFont().isUnderlined()) {
			(f_ = new Font(c_.getFont())).setStyle(f_.getStyle() & (~Font.UNDERLINE));
			addUnderline(c_, 0.0625F, -1 + c_.getTextRise());
		}
		
		if(c_.getFont().isStrikethru()) {
			(f_ != null? f_ : (f_ = new Font(c_.getFont()))).setStyle(f_.getStyle() & (~Font.STRIKETHRU));
			addUnderline(c_, 0.0625F, (f_.getSize() / 3) + c_.getTextRise());
		}
		
		if(f_ != null) {
			c_.setFont(f_);
		}
		
		return c_;
	}
	
	private static void addUnderline(Chunk c_, float thickness, float yPos) {
		HashMap attr_;
		
		if((attr_ = c_.getAttributes()) == null) {
			c_.setAttributes(attr_ = new HashMap());
		}
		
		// Appends to any lines the chunk already has. Each entry is a null colour and iText's five
		// line values. 0.0625 fills the thickness-multiplier slot, so a 12-point font gets a
		// 0.75-point line; yPos fills the absolute position slot.
		attr_.put(Chunk.UNDERLINE, Utilities.addToArray((Object[][])attr_.get(Chunk.UNDERLINE), new Object[] { null, new float[] { 0, thickness, yPos, 0, 0 } }));
	}
	
	// Turns one text cell into chunks, forcing italic in marked blocks. Inserted or deleted cells
	// with a layout are cut at the offsets from collectOffsets. Segments at odd positions use the
	// mark style (underline for inserted, strikethrough and bold for deleted); even ones use the
	// normal style.
	private List createChunks(PdfFontStyle style_, DocElement elem_, boolean appendComma, boolean isMarked) {
		List chunks = new ArrayList();
		int[] offsets = null;
		PdfFontStyle markStyle_ = null;
		
		if(isMarked) {
			style_ = new PdfFontStyle(style_);
			style_.setItalic(Boolean.valueOf(true));
			style_.refresh();
		}
		
		if(elem_.getLayout() != null && (elem_.getChangeState() == RowChange.INSERTED || elem_.getChangeState() == RowChange.DELETED)) {
			offsets = collectOffsets(elem_.getLayout(), appendComma);
			markStyle_ = new PdfFontStyle(style_);
			
			if(elem_.getChangeState() == RowChange.INSERTED) {
				markStyle_.getFont().setStyle(markStyle_.getFont().getStyle() | Font.UNDERLINE);
			}
			else if(elem_.getChangeState() == RowChange.DELETED) {
				markStyle_.getFont().setStyle((markStyle_.getFont().getStyle() | Font.STRIKETHRU) | Font.BOLD);
			}
		}
		
		String text = textOf(elem_);
		
		if(offsets == null) {
			chunks.add(createChunk(style_, text, elem_.getChangeState()));
		}
		else {
			// The last offset is forced to the text length. E.g. offsets {3, 7, x} on a
			// 10-character text give [0,3) normal, [3,7) marked, [7,10) normal; empty segments are
			// skipped.
			offsets[offsets.length - 1] = text.length();
			int idx0 = 0;
			
			for(int idx = 0; idx < offsets.length; idx++) {
				if(idx0 < offsets[idx]) {
					String value_ = (offsets[idx] >= text.length()? text.substring(idx0) : text.substring(idx0, offsets[idx]));
					if(idx % 2 == 1) chunks.add(createChunk(markStyle_, value_, elem_.getChangeState()));
					else chunks.add(createChunk(style_, value_, elem_.getChangeState()));
				}
				
				idx0 = offsets[idx];
			}
		}
		
		// When settings.isTableOfContents() is on, the first chunk of a heading carries the tag "TITLE"
		// followed by its text.
		if(settings.isTableOfContents() && AppState.isStructuralType(elem_.getType(), true)) {
			((Chunk)chunks.get(0)).setGenericTag("TITLE" + text);
		}
		
		// Only when textOf returned a different String instance than getText() are apostrophes,
		// bullets and hyphens split into their own chunks.
		if(text != elem_.getText()) {
			splitMarkChunks(chunks);
		}
		
		return chunks;
	}
	
	// The style's leading value is used as the chunk's text rise.
	private static Chunk createChunk(PdfFontStyle style_, String value_, RowChange change_) {
		Chunk c_ = new Chunk(value_, applyRevisionStyle(style_.getFont(), change_));
		Integer rise;
		
		if((rise = style_.getLeading()) != null) {
			c_.setTextRise(rise.floatValue());
		}
		
		return c_;
	}
	
	// The base size is raised to at least the reference style's size. The mark is half the base
	// plus one, e.g. base 12 gives a 7-point mark raised 5 points plus the style's leading value.
	// Its background is the style colour, else black. The generic tag carries the number and the
	// footnote text.
	private Chunk createFootnoteChunk(PdfFontStyle style_, DocElement elem_, boolean appendComma) {
		footnoteCounter++;
		int fontSize = (int)style_.getFont().getSize();
		
		if(footnoteSize == null || footnoteSize < fontSize) {
			footnoteSize = fontSize;
		}
		
		int footSize = ((footnoteSize / 2) + 1);
		Font f_;
		(f_ = new Font(style_.getFont())).setSize(footSize);
		
		Chunk c_ = new Chunk((appendComma? ", " : "") + Integer.toString(footnoteCounter), applyRevisionStyle(f_, elem_.getChangeState()));
		BaseColor col;
		c_.setBackground((col = style_.getBaseColor()) != null? col : BaseColor.BLACK);
		Integer rise;
		c_.setTextRise(footnoteSize - footSize + ((rise = style_.getLeading()) != null? rise.floatValue() : 0.0F));
		c_.setGenericTag("FOOTNOTE*[" + footnoteCounter + "] " + elem_.getText());
		return c_;
	}
	
	// Writes footnote cells as their own paragraph. An empty type-39 cell goes first, so
	// footnoteSize starts from that style's font size and the first mark gets no comma. An empty
	// list writes nothing.
	private void addRunsBlock(List cellsOfType, double multiplier) {
		if(cellsOfType.size() > 0) {
			TableGrid tmpBlock = new TableGrid(null);
			List tmpCells = new ArrayList(cellsOfType);
			tmpCells.add(0, new DocElement("", (byte)39));
			tmpBlock.setCells(tmpCells);
			this.writeBlock(tmpBlock, multiplier);
		}
	}
	
	// Font size times scale percent over 100, with 12 and 100 as defaults; e.g. 14 at 150 gives
	// 21, with integer division truncating.
	private static int computeLeading(PdfFontStyle style_) {
		return valueOrDefault(style_.getFontSize(), 12) * valueOrDefault(style_.getScalePercent(), 100) / 100;
	}
	
	// Only ever raises the leading, never lowers it.
	private static void ensureLeading(Paragraph p_, PdfFontStyle style_) {
		int leading;
		
		if((leading = (valueOrDefault(style_.getFontSize(), 12) * valueOrDefault(style_.getScalePercent(), 100) / 100)) > p_.getLeading()) {
			p_.setLeading(leading);
		}
	}
	
	// Same steps as the image case in buildElements.
	private void writeImages(TableGrid block, double multiplier) {
		if(this.withAnnotations || block.isVisible()) {
			this.addRunsBlock(block.getCellsOfType((byte)40), multiplier);
			for(Iterator<DocElement> images = block.getCellsOfType((byte)38).iterator(); images.hasNext();) {
				try {
					DocElement elem_;
					(elem_ = images.next()).getImageData().reset();
					Image image = Image.getInstance(this.writeImage(elem_, null, true));
					image.setAlignment(Image.MIDDLE);
					addElement(image, block);
				}
				catch(Exception ex_) {
					AppUtils.logException(ex_);
				}
			}
		}
	}
	
	// Same steps as the table case in buildElements.
	private void writeTables(TableGrid block, double multiplier) {
		if(this.withNotes || block.isVisible()) {
			this.addRunsBlock(block.getCellsOfType((byte)40), multiplier);
			for(Iterator tables = block.getCellsOfType((byte)37).iterator(); tables.hasNext();) {
				for(Iterator pdf_ = TableExporter.export((DocElement)tables.next(), fontCache).iterator(); pdf_.hasNext();) {
					addElement((PdfPTable)pdf_.next(), block);
				}
			}
		}
	}
	
	private void addElement(Element element, TableGrid grid) {
		// The flag paired with each element is true when the grid's table is inserted, or when it
		// is marked while settings.isMarkChangedLines() is on. Elements with no table get false.
		elements.add(new Pair(element,
				Boolean.valueOf(grid.getTable() != null && (
						(this.settings.isMarkChangedLines() && grid.getTable().isChanged()) ||
						(grid.getTable().getChangeKind() == RowChange.INSERTED)))));
	}
	
	/**
	 * Stops the export once the worker has been cancelled.
	 */
	protected final void checkCancelled() {
		if(isCancelled()) {
			throw new CancellationException();
		}
	}
	
	// A missing alignment maps to "left" before iText resolves the name.
	private static String alignmentName(Alignment align_) {
		return (align_ != null? align_.getLabel() : "left");
	}
	
	private static int valueOrDefault(Integer value, int default_) {
		return (value != null? value.intValue() : default_);
	}
	
	// Copies the font only for changed cells. Deleted adds strikethrough; inserted and any other
	// change keep the style as is.
	private static Font applyRevisionStyle(Font f_, RowChange change_) {
		if(change_ != null && change_ != RowChange.UNCHANGED) {
			f_ = new Font(f_);
			int shade = 0;
			
			switch(change_) {
				case INSERTED : {
					shade = 0;
					break;
				}
				case DELETED : {
					shade = Font.STRIKETHRU;
					break;
				}
			}
			
			f_.setStyle(f_.getStyle() | shade);
		}
		
		return f_;
	}
	
	// Same merge as the marked branch of writeBlock; returns the input style when no .UNIFIEDVIEW
	// style exists.
	private static PdfFontStyle mergeUnifiedView(PdfFontStyle style_) {
		PdfFontStyle unified_;
		
		if(unifiedViewStyle == null) {
			unifiedViewStyle = (PdfFontStyle)fontCache.getStyle(".UNIFIEDVIEW");
		}
		
		if((unified_ = unifiedViewStyle) == null) {
			return style_;
		}
		
		PdfFontStyle merged_ = new PdfFontStyle(style_);
		merged_.setIndentLeft(Integer.valueOf(valueOrDefault(merged_.getIndentLeft(), 0) + valueOrDefault(unified_.getIndentLeft(), 0)));
		merged_.setSpacingBefore(Integer.valueOf(valueOrDefault(merged_.getSpacingBefore(), 0) + valueOrDefault(unified_.getSpacingBefore(), 0)));
		merged_.setIndentRight(Integer.valueOf(valueOrDefault(merged_.getIndentRight(), 0) + valueOrDefault(unified_.getIndentRight(), 0)));
		merged_.setSpacingAfter(Integer.valueOf(valueOrDefault(merged_.getSpacingAfter(), 0) + valueOrDefault(unified_.getSpacingAfter(), 0)));
		merged_.setScalePercent(Integer.valueOf(valueOrDefault(unified_.getScalePercent(), valueOrDefault(merged_.getScalePercent(), 100))));
		merged_.refresh();
		return merged_;
	}
	
	// Same lazy lookup as the inline one in writeBlock.
	private static PdfFontStyle getInnerTextStyle() {
		if(innerTextStyle == null) {
			innerTextStyle = (PdfFontStyle)fontCache.getStyle(".INNERTEXT");
		}
		
		return innerTextStyle;
	}
	
	private static PdfFontStyle getUnifiedViewStyle() {
		if(unifiedViewStyle == null) {
			unifiedViewStyle = (PdfFontStyle)fontCache.getStyle(".UNIFIEDVIEW");
		}
		
		return unifiedViewStyle;
	}
	
	// Splits each chunk at its first apostrophe, bullet or hyphen. After a split the index steps
	// past the head and the mark, so the tail is scanned again: "a-b-c" becomes "a", "-", "b",
	// "-", "c".
	private static void splitMarkChunks(List list) {
		for(int idx1 = 0; idx1 < list.size(); idx1++) {
			Chunk c_;
			String content_;
			
			if(AppUtils.isNotEmpty(content_ = (c_ = (Chunk)list.get(idx1)).getContent())) {
				int idx2;
				
				if((idx2 = AppUtils.indexOfAny(content_, "'\u2022-")) != -1) {
					idx1 += splitChunk(list, idx1, idx2);
				}
			}
		}
	}
	
	// Replaces the chunk at idx1 with up to three chunks sharing its attributes: text before the
	// mark, the mark in Times Roman, and text after. Returns 1 when a head chunk was made, so the
	// caller can step past it.
	private static int splitChunk(List list, int idx1, int idx2) {
		Chunk c_;
		String value_ = (c_ = (Chunk)list.get(idx1)).getContent();
		Font f_ = c_.getFont();
		HashMap attr_ = c_.getAttributes();
		List return_ = new ArrayList();
		
		if(idx2 > 0) {
			Chunk head_;
			(head_ = new Chunk(value_.substring(0, idx2), f_)).setAttributes(attr_);
			return_.add(head_);
		}
		
		Chunk mark_;
		(mark_ = new Chunk(value_.substring(idx2, idx2 + 1))).setAttributes(attr_);
		mark_.setFont(toTimesRoman(f_));
		return_.add(mark_);
		
		if(idx2 + 1 < value_.length()) {
			Chunk tail_;
			(tail_ = new Chunk(value_.substring(idx2 + 1), f_)).setAttributes(attr_);
			return_.add(tail_);
		}
		
		list.remove(idx1);
		int size = return_.size();
		
		for(int idx = 0; idx < size; idx++) {
			list.add(idx1 + idx, return_.get(idx));
		}
		
		return (idx2 > 0? 1 : 0);
	}
	
	// Keeps size, style and colour; only the family changes.
	private static Font toTimesRoman(Font f_) {
		return new Font(Font.FontFamily.TIMES_ROMAN, f_.getSize(), f_.getStyle(), f_.getColor());
	}
	
	// Copies every page, still limited by selectedPages.
	public final byte[] extractPages(byte[] input) {
		return extractPagesUpTo(input, -1);
	}
	
	/** 
	 * Copies the pages of a PDF file, limited to the selected pages if a selection is set.
	 * 
	 * @param input A PDF file in byte representation.
	 * @param maxPages Maximum number of pages, or a value below 1 for all pages.
	 * @return A PDF file in byte representation, or null on failure.
	 */
	public final byte[] extractPagesUpTo(byte[] input, int maxPages) {
		try {
			PdfReader reader = new PdfReader(input);
			int count = reader.getNumberOfPages();
			// E.g. a 10-page file with maxPages 3 and selectedPages {2, 5} yields a one-page PDF
			// holding page 2.
			if(maxPages > 0 && count > maxPages) {
				count = maxPages;
			}
			
			Document doc;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The output document is opened with the first page's size and rotation.
			PdfCopy copy = new PdfCopy(doc = new Document(reader.getPageSizeWithRotation(1)), output);
			doc.open();
			
			for(int i_ = 1; i_ <= count; i_++) {
				// Page numbers are 1-based and autoboxed to Integer for the lookup.
				if(selectedPages == null || selectedPages.contains(i_)) {
					copy.addPage(copy.getImportedPage(reader, i_));
				}
			}
			
			doc.close();
			copy.close();
			return output.toByteArray();
		}
		catch(Exception ex_) {
			AppUtils.logException(ex_);
		}
		
		return null;
	}
	
	// Same folder scan that closeDialog does inline, but without the fontsLoaded guard or the wait
	// for fonts.
	private static void registerFonts() {
		HashSet fontLookup = new HashSet();
		
		if(SettingsFrame.getFontNames() != null && Collections.addAll(fontLookup, SettingsFrame.getFontNames())) {
			String dirName = System.getenv("windir");
			String fs = System.getProperty("file.separator");
			
			if(dirName != null && fs != null) {
				scanFontDir(fontLookup, new File(dirName + fs + "fonts"), false);
			}
			
			scanFontDir(fontLookup, new File("/usr/share/X11/fonts"), true);
			scanFontDir(fontLookup, new File("/usr/X/lib/X11/fonts"), true);
			scanFontDir(fontLookup, new File("/usr/openwin/lib/X11/fonts"), true);
			scanFontDir(fontLookup, new File("/usr/share/fonts"), true);
			scanFontDir(fontLookup, new File("/usr/X11R6/lib/X11/fonts"), true);
			scanFontDir(fontLookup, new File("/Library/Fonts"), false);
			scanFontDir(fontLookup, new File("/System/Library/Fonts"), false);
		}
	}
	
	// Registers with FontFactory each .ttf file whose AWT family name is in fontLookup; the suffix
	// check is case-sensitive. Subfolders are entered only when recursive is true. A file that
	// cannot be parsed is printed and skipped.
	private static void scanFontDir(HashSet fontLookup, File dir, boolean recursive) {
		if(dir != null && dir.exists() && dir.isDirectory()) {
			File[] entries = dir.listFiles();
			
			for(int idx = 0, size = entries.length; idx < size; idx++) {
				File file_;
				
				if((file_ = entries[idx]).isDirectory()) {
					if(recursive) {
						scanFontDir(fontLookup, file_, recursive);
					}
				}
				else if(file_.getName().endsWith(".ttf")) {
					try {
						// Type 0 is AWT's TRUETYPE_FONT; the whole file is parsed just to read its
						// family name.
						if(fontLookup.contains(java.awt.Font.createFont(0, file_).getFamily())) {
							FontFactory.register(file_.getAbsolutePath());
						}
					} catch(Exception ex_) {
						ex_.printStackTrace();
					}
				}
			}
		}
	}
}
