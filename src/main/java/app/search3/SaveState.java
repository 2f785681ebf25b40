/*
 * Holds a saved search state (result cells, highlight maps, selections, extended filter lists,
 * flags and two SearchQuery boards) and converts it to and from a versioned binary stream. toBytes
 * writes the current version tag first and then every section in a fixed order. readFrom reads the
 * tag and uses SaveStateVersion checks to skip or reinterpret sections that older streams lack or
 * encode differently. Both sides share private helpers for counted number lists, nested maps and
 * search expressions, so any change to the write order must be mirrored in readFrom and readBoard.
 */
package app.search3;

import base.DocumentRecord;

import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchProtocol;
import app.search.SearchQuery;
import app.search.SortOrder;
import app.search.RecordReader;
import app.search.ClassFileWriter;

import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mentett allapot, mely verziozott binaris formaba irhato
 * es onnan visszaolvashato.
 */
public final class SaveState {
	/**
	 * Result cells indexed by position; slots may be null. They are serialized only in list mode,
	 * where the reader rebuilds an array of length size and puts each cell back at its saved
	 * index.
	 */
	private DocumentRecord[] documents;
	/**
	 * Keyed by Byte, each value a map from String to a list of Strings, as writeNestedMap expects;
	 * a key of another type fails the cast while writing.
	 */
	private Map titleHighlights = new HashMap();
	
	/**
	 * Same nested shape as titleHighlights.
	 */
	private Map textHighlights = new HashMap();
	
	/**
	 * Same nested shape; V1 streams hold one string per entry, which readSingleMap turns into a
	 * list holding that string.
	 */
	private Map categories = new HashMap();
	
	/*extended*/
	private Collection years = new ArrayList();
	/**
	 * These extended lists, together with years, start empty, and the add methods append to them,
	 * so adding the same values twice keeps duplicates; they are written only when hasExtended is
	 * true.
	 */
	private Collection types = new ArrayList();
	private Collection issuers = new ArrayList();
	private Collection caseYears = new ArrayList();
	private Collection colleges = new ArrayList();
	private Collection categoryCodes = new ArrayList();
	private Collection legalFields = new ArrayList();
	private Collection tagSymbols = new ArrayList();
	private Collection numbers = new ArrayList();

	/**
	 * Maps String keys to Sets of Strings; it is null until a non-V1 stream is read or the
	 * constructor gets a non-null map, and a null index is written as count zero.
	 */
	private Map index;

	/**
	 * Both labels and sequence are persisted only inside the hasExtended section.
	 */
	private String primaryLabel = null;
	private String secondaryLabel = null;

	/**
	 * Integer keys to DocumentRecord values, persisted only in list mode; after reading it stays
	 * null when the saved count is zero.
	 */
	private HashMap extras;
	/**
	 * Integer document keys to lists of Short codes; the writer casts each element to Short.
	 */
	private Map codesByDocument;
	/**
	 * mainBoard is always read back, auxBoard only from V8 streams on.
	 */
	private SearchQuery mainBoard, auxBoard;
	private String name;
	private int sequence;
	/**
	 * Length of the rebuilt documents array, so it must exceed the highest saved cell index.
	 */
	private int size;
	/**
	 * Not set by the constructor; call setListMode before toBytes to include the codes, extras and
	 * documents sections.
	 */
	private boolean listMode = false;
	private boolean hasExtended = false;
	private boolean strictMode = false;
	private boolean reversed = false;
	private boolean locked = false;
	/**
	 * hidden is written twice, inside the extended section and again after frozen; when reading,
	 * the later copy overrides the first.
	 */
	private boolean hidden = false;
	private boolean frozen = false;
	private boolean readonly = false;
	/**
	 * Three-state flags (null, TRUE or FALSE), stored as the text null, true or false.
	 */
	private Boolean optionalFlagOne = null;
	private Boolean optionalFlagTwo = null;

	/**
	 * Read back into HashSets, so duplicate values collapse; selectedInts stays null for streams
	 * older than V6.
	 */
	private Collection selectedBytes = null;
	private Collection selectedInts = null;
	
	/**
	 * Tag written first by toBytes; the reader looks it up by name with valueOf, so an unknown tag
	 * throws, is logged, and leaves the fields at their defaults.
	 */
	private static final SaveStateVersion currentVersion = SaveStateVersion.V12;

	/**
	 * Builds the state from a serialized stream; a null stream leaves every field at its default,
	 * and read errors are logged rather than thrown.
	 */
	public SaveState(ByteArrayInputStream reader) {
		readFrom(reader);
	}

	/**
	 * Stores the given values by reference; listMode, sequence, labels, auxBoard and the extended
	 * lists are not parameters and must be set afterwards.
	 */
	public SaveState(SearchQuery mainBoard, DocumentRecord[] documents,
			Map titleHighlights, Map textHighlights, HashMap extras, Map codesByDocument,
			String name, Map categories, int size, 
			Collection bytesSelection, Map index,
			Collection intsSelection, boolean strictMode, boolean hasExtended, 
			boolean hidden, boolean reversed, 
			boolean locked, boolean frozen,
			boolean readonly, Boolean optionalFlagOne, Boolean optionalFlagTwo) {
		this.name = name;
		this.size = size;
		this.documents = documents;
		this.mainBoard = mainBoard;

		// A null map keeps the field's default: an empty map for titleHighlights, textHighlights and
		// categories, and null for index, extras and codesByDocument. Non-null maps are stored by
		// reference.
		if (titleHighlights != null) {
			this.titleHighlights = titleHighlights;
		}

		if (textHighlights != null) {
			this.textHighlights = textHighlights;
		}

		if (categories != null) {
			this.categories = categories;
		}

		if (index != null) {
			this.index = index;
		}

		if (extras != null) {
			this.extras = extras;
		}

		if (codesByDocument != null) {
			this.codesByDocument = codesByDocument;
		}

		// Selections are stored as given, null included; writeNumbers writes a null selection as
		// count zero.
		this.selectedBytes = bytesSelection;
		this.selectedInts = intsSelection;
		this.strictMode = strictMode;
		this.hasExtended = hasExtended;
		this.hidden = hidden;
		this.reversed = reversed;
		this.locked = locked;
		this.frozen = frozen;
		this.readonly = readonly;

		this.optionalFlagOne = optionalFlagOne;
		this.optionalFlagTwo = optionalFlagTwo;
	}

	public final void setListMode(boolean listMode) {
		this.listMode = listMode;
	}

	public final int getSize() {
		return size;
	}

	/**
	 * Returns the internal array itself, so changes to it show up in the next toBytes.
	 */
	public final DocumentRecord[] getCells() {
		return documents;
	}

	public final Map getTitleHighlights() {
		return titleHighlights;
	}

	public final Map getTextHighlights() {
		return textHighlights;
	}

	public final Map getCategories() {
		return categories;
	}

	public final SearchQuery getMainBoard() {
		return mainBoard;
	}

	public final HashMap getExtras() {
		return extras;
	}

	public final Map getCodesByDocument() {
		return codesByDocument;
	}

	public final Map getIndex() {
		return index;
	}

	public final String getName() {
		return name;
	}

	public final Collection getYears() {
		return years;
	}

	/**
	 * Appends rather than replaces; list must not be null, since addAll is called on it.
	 */
	public final void addYears(Collection list) {
		years.addAll(list);
	}

	public final Collection getTypes() {
		return types;
	}

	public final void addTypes(Collection list) {
		types.addAll(list);
	}

	public final Collection getIssuers() {
		return issuers;
	}

	public final void addIssuers(Collection list) {
		issuers.addAll(list);
	}

	public final Collection getCaseYears() {
		return caseYears;
	}

	public final void setAuxBoard(SearchQuery board) {
		auxBoard = board;
	}

	public final SearchQuery getAuxBoard() {
		return auxBoard;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void addCaseYears(Collection list) {
		caseYears.addAll(list);
	}

	public final Collection getColleges() {
		return colleges;
	}

	public final void addColleges(Collection list) {
		colleges.addAll(list);
	}

	public final Collection getCategoryCodes() {
		return categoryCodes;
	}

	public final void addCategoryCodes(Collection list) {
		categoryCodes.addAll(list);
	}

	public final Collection getLegalFields() {
		return legalFields;
	}

	public final void addLegalFields(Collection list) {
		legalFields.addAll(list);
	}

	public final Collection getTagSymbols() {
		return tagSymbols;
	}

	public final void addTagSymbols(Collection list) {
		tagSymbols.addAll(list);
	}

	public final Collection getNumbers() {
		return numbers;
	}

	public final void addNumbers(Collection list) {
		numbers.addAll(list);
	}

	public final void setPrimaryLabel(String label) {
		primaryLabel = label;
	}

	public final String getPrimaryLabel() {
		return primaryLabel;
	}

	public final void setSecondaryLabel(String label) {
		secondaryLabel = label;
	}

	public final String getSecondaryLabel() {
		return secondaryLabel;
	}

	public final boolean isListMode() {
		return listMode;
	}

	public final boolean isStrictMode() {
		return strictMode;
	}

	public final boolean isReversed() {
		return reversed;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final boolean isFrozen() {
		return frozen;
	}

	public final boolean isReadonly() {
		return readonly;
	}

	public final boolean hasExtended() {
		return hasExtended;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final Collection getSelectedBytes() {
		return selectedBytes;
	}

	public final Collection getSelectedInts() {
		return selectedInts;
	}

	public final Boolean getOptionalFlagOne() {
		return optionalFlagOne;
	}

	public final Boolean getOptionalFlagTwo() {
		return optionalFlagTwo;
	}

	@Override
	public final String toString() {
		return name;
	}

	/**
	 * Appends one label for list mode and a different one otherwise; a null name yields the text
	 * null in front.
	 */
	public final String describe() {
		return name + (listMode ? " (lista)" : " (felté"+'t'+"el)");
	}

	/**
	 * State beallitasa az InStream szerint.
	 */
	private void readFrom(ByteArrayInputStream reader) {
		// A null stream is ignored, so the object keeps its field defaults.
		if (reader == null) {
			return;
		}

		DataInputStream in = new DataInputStream(reader);
		RecordReader dis = new RecordReader(in);
		try {
			// The version tag comes first and decides how every later section is parsed.
			SaveStateVersion v = SaveStateVersion.valueOf(readString(dis));
			name = readString(dis);
			if (SaveStateVersion.V1 == v) {
				// V1 stored each entry as a single string rather than a list.
				readSingleMap(dis, categories);
			} else {
				readStringLists(dis, categories);
			}

			// listMode is read early but only consulted after the flag sections, where it gates
			// the codes, extras and documents sections.
			listMode = dis.readBoolean();
			size = dis.readInt();
			if (SaveStateVersion.V1 == v) {
				readSingleMap(dis, titleHighlights);
				readSingleMap(dis, textHighlights);
			} else {
				readStringLists(dis, titleHighlights);
				readStringLists(dis, textHighlights);

				// Streams other than V1 carry the index section right after the highlights.
				index = new HashMap();
				readStringSets(dis, index);
			}
			
			selectedBytes = new HashSet();
			readNumbers(dis, selectedBytes, Byte.class);

			// Each isAtLeast block reads a section that toBytes always writes for the current
			// version; when an older stream lacks it, the field keeps its default.
			if (SaveStateVersion.isAtLeast(v,SaveStateVersion.V6)) {
				selectedInts = new HashSet();
				readNumbers(dis, selectedInts, Integer.class);
			}

			if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V7)) {
				strictMode = dis.readBoolean();
			}

			if (SaveStateVersion.isAtLeast(v,SaveStateVersion.V8)) {
				hasExtended = dis.readBoolean();

				// The extended values are appended to the field lists, which start empty in a
				// newly built object.
				if (hasExtended) {
					hidden = dis.readBoolean();
					readNumbers(dis, years, Short.class);
					readNumbers(dis, types, Byte.class);
					readNumbers(dis, issuers, Short.class);
					readNumbers(dis, caseYears, Integer.class);
					readNumbers(dis, colleges, Short.class);
					readNumbers(dis, categoryCodes, Byte.class);
					readNumbers(dis, legalFields, Byte.class);
					readNumbers(dis, tagSymbols, Integer.class);
					readNumbers(dis, numbers, Integer.class);
					primaryLabel = readString(dis);
					secondaryLabel = readString(dis);
					sequence = dis.readInt();
				}
			}

			if (SaveStateVersion.isAtLeast(v,SaveStateVersion.V9)) {
				reversed = dis.readBoolean();
				locked = dis.readBoolean();
			}
			
			if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V10)) {
				frozen = dis.readBoolean();
				// This second hidden value overrides the one read in the extended section.
				hidden = dis.readBoolean();
				readonly = dis.readBoolean();
			}
			
			if (SaveStateVersion.isAtLeast(v,SaveStateVersion.V11)) {
				// Boolean.valueOf gives TRUE only for the text true in any letter case, so any
				// other text except null reads as FALSE.
				String flagOneText = dis.readUTF();
				
				this.optionalFlagOne = "null".equals(flagOneText) ? null : 
					Boolean.valueOf(flagOneText);
				
				String flagTwoText = dis.readUTF();
				
				this.optionalFlagTwo = "null".equals(flagTwoText) ? null : 
					Boolean.valueOf(flagTwoText);
			}

			// These sections exist only when listMode is set, and toBytes uses the same condition,
			// so both sides must change together. codesByDocument and extras stay null when their
			// count is zero.
			if (listMode) {
				// One local holds three successive counts; it shadows the size field, which is why
				// the array below uses this.size.
				int size = 0;
				if ((size = dis.readInt()) > 0) {
					codesByDocument = new HashMap(size);

					for (int i = 0; i < size; i++) {
						int key = dis.readInt();
						int vsize = dis.readInt();
						List list = new ArrayList(vsize);
						for (int j = 0; j < vsize; j++) {
							list.add(Short.valueOf(dis.readShort()));
						}
						// The int key is autoboxed to Integer, matching the Integer cast in
						// toBytes.
						codesByDocument.put(key, list);
					}
				}

				if ((size = dis.readInt()) > 0) {
					extras = new HashMap(size);
					for (int i = 0; i < size; i++) {
						extras.put(dis.readInt(), dis.readItem());
					}
				}

				size = dis.readInt();
				// The array is created whenever list mode is on, even with no cells, from the
				// saved size; for size 5 with saved cells 1 and 3, slots 0, 2 and 4 stay null.
				documents = new DocumentRecord[this.size];
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						documents[dis.readInt()] = dis.readItem();
					}
				}
			}
			
			// Boards come last; a stream that ends early throws EOFException, which is swallowed,
			// so the fields read so far remain.
			mainBoard = readBoard(dis, v);
			
			if (SaveStateVersion.isAtLeast(v,SaveStateVersion.V8)) {
				auxBoard = readBoard(dis, v);
			}
		}
		catch (EOFException e1) {}
		catch (Exception e) {
			// Other failures, such as an unknown enum name, are logged and the partly filled state
			// is kept.
			AppUtils.logException(e);
		} finally {
			AppUtils.closeQuietly(dis);
		}
	}

	/**
	 * Serializes in the exact order readFrom expects for the current version, so every
	 * version-gated section is written here without a check. Failures are logged and the bytes
	 * written up to that point are returned.
	 */
	public final ByteArrayOutputStream toBytes() {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		ClassFileWriter dis = new ClassFileWriter(dos);
		try {
			// The tag name goes first so readFrom can choose its parsing path.
			writeString(dis, currentVersion.toString());
			writeString(dis, name);
			// Categories are always written in the nested-list form; the single-string form is
			// only read, for V1.
			writeNestedMap(dis, categories);
			dis.writeBoolean(listMode);
			dis.writeInt(size);
			writeNestedMap(dis, titleHighlights);
			writeNestedMap(dis, textHighlights);
			writeStringSets(dis, index);
			writeNumbers(dis, selectedBytes, Byte.class);
			writeNumbers(dis, selectedInts, Integer.class);
			dis.writeBoolean(strictMode);
			dis.writeBoolean(hasExtended);

			// Same condition and field order as the reader's extended block.
			if (hasExtended) {
				dis.writeBoolean(hidden);
				writeNumbers(dis, years, Short.class);
				writeNumbers(dis, types, Byte.class);
				writeNumbers(dis, issuers, Short.class);
				writeNumbers(dis, caseYears, Integer.class);
				writeNumbers(dis, colleges, Short.class);
				writeNumbers(dis, categoryCodes, Byte.class);
				writeNumbers(dis, legalFields, Byte.class);
				writeNumbers(dis, tagSymbols, Integer.class);
				writeNumbers(dis, numbers, Integer.class);
				writeString(dis, primaryLabel);
				writeString(dis, secondaryLabel);
				dis.writeInt(sequence);
			}

			dis.writeBoolean(reversed);
			dis.writeBoolean(locked);
			dis.writeBoolean(frozen);
			// Written again to match the reader's V10 block; both copies hold the same value.
			dis.writeBoolean(hidden);
			dis.writeBoolean(readonly);
			
			// A null flag is stored as the text null, which the reader maps back to null.
			dis.writeUTF(optionalFlagOne == null ? "null" : 
				optionalFlagOne.toString());
			
			dis.writeUTF(optionalFlagTwo == null ? "null" : 
				optionalFlagTwo.toString());

			// Each of the three sections below writes a zero count when its field is null, so the
			// reader always finds three counts.
			if (listMode) {
				if (codesByDocument != null) {
					dis.writeInt(codesByDocument.size());
					for (Iterator i = codesByDocument.entrySet().iterator(); 
					i.hasNext();) {
						Map.Entry ent = (Map.Entry)i.next();
						dis.writeInt((Integer)ent.getKey());
						List sg = (List)ent.getValue();
						dis.writeInt(sg.size());
						for (Iterator j = sg.iterator(); j.hasNext();) {
							// Each code must be a Short; another element type fails the cast and
							// aborts the write.
							dis.writeShort(((Short)j.next()).shortValue());
						}
					}
				} else {
					dis.writeInt(0);
				}

				if (extras != null) {
					dis.writeInt(extras.size());
					for (Iterator i = extras.entrySet().iterator(); 
							i.hasNext();) {
						Map.Entry ent = (Map.Entry)i.next();
						dis.writeInt((Integer)ent.getKey());
						// writeMethodInfo is the writer-side counterpart of the reader's readItem
						// for DocumentRecord values.
						dis.writeMethodInfo((DocumentRecord)ent.getValue());
					}
				} else {
					dis.writeInt(0);
				}

				if (documents != null) {
					int len = documents.length;
					// Collects only non-null cells with their positions, since null slots have no
					// encoding; the reader restores them by index.
					Map n = new HashMap();
					for (int i = 0; i < len; i++) {
						DocumentRecord cell = documents[i];
						if (cell != null) {
							n.put(i, cell);
						}
					}
					// For a length-5 array with cells at 1 and 3, this writes count 2 followed by
					// the pairs for 1 and 3, in HashMap iteration order.
					dis.writeInt(n.size());
					for (Iterator i = n.entrySet().iterator(); i.hasNext();) {
						Map.Entry en = (Map.Entry)i.next();
						dis.writeInt((Integer)en.getKey());
						dis.writeMethodInfo((DocumentRecord)en.getValue());
					}
				} else {
					dis.writeInt(0);
				}
			}
			// writeBoard writes nothing for a null board.
			writeBoard(dis, mainBoard);
			writeBoard(dis, auxBoard);
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			AppUtils.closeQuietly(dis);
		}

		return out;
	}

	/**
	 * Builds a fresh SearchQuery from one board section and reinterprets older layouts: before V4,
	 * numbers were shorts, case years held year values, and expressions were plain strings
	 * combined with a mode that is read later.
	 */
	private SearchQuery readBoard(RecordReader dis, SaveStateVersion v) throws IOException {
		SearchQuery mainBoard = new SearchQuery();

		mainBoard.setTreeSearchProd(dis.readInt());
		mainBoard.setTreeSearchNode(dis.readInt());
		mainBoard.setPage(dis.readInt());

		mainBoard.setOptions(dis.readByte());
		mainBoard.setRows(dis.readInt());

		// Each new... call supplies the collection that its list is read into.
		readNumbers(dis, mainBoard.newClosedSublists(), Byte.class);
		if (SaveStateVersion.isOlderThan(v, SaveStateVersion.V4)) {
			// Pre-V4 numbers were stored as shorts and are widened to Integer here.
			Collection shorts = new ArrayList();
			readNumbers(dis, shorts, Short.class);
			Collection intcodes = mainBoard.newNumbers();
			for (Iterator s = shorts.iterator(); s.hasNext();) {
				intcodes.add(((Short)s.next()).intValue());
			}
		} else {
			readNumbers(dis, mainBoard.newNumbers(), Integer.class);
		}
		readNumbers(dis, mainBoard.newYears(), Short.class);
		readNumbers(dis, mainBoard.newTypes(), Byte.class);
		readNumbers(dis, mainBoard.newIssuers(), Short.class);
		readNumbers(dis, mainBoard.newCaseYears(), Integer.class);
		// For streams older than V4 the values in getCaseYears are narrowed to shorts, so 40000
		// becomes -25536.
		if (SaveStateVersion.isOlderThan(v, SaveStateVersion.V4)) {
			for (Iterator s = mainBoard.getCaseYears().iterator(); 
					s.hasNext();) {
				Short id = ((Integer)s.next()).shortValue();
				mainBoard.getYears().add(id);
			}
			mainBoard.newCaseYears();
		}
		readNumbers(dis, mainBoard.newLegalFields(), Byte.class);
		readNumbers(dis, mainBoard.newTagSymbols(), Integer.class);
		readNumbers(dis, mainBoard.newColleges(), Short.class);
		readNumbers(dis, mainBoard.newCategories(), Byte.class);
		mainBoard.setIncludeRelated(dis.readBoolean());

		// Pre-V4 text fields are buffered in these locals because the mode they need is read only
		// after the products and ids sections.
		String expressionText = null;
		String negationText = null;
		String titleExpressionText = null;
		String titleNegationText = null;
		String textFilters = null;
		String textNegationFilters = null;
		String titleFilters = null;
		String titleNegationFilters = null;
		boolean strictFlag = false;

		if (SaveStateVersion.isOlderThan(v, SaveStateVersion.V4)) {
			strictFlag = dis.readBoolean();
			expressionText = readString(dis);
			negationText = readString(dis);
			titleExpressionText = readString(dis);
			titleNegationText = readString(dis);
		} else {
			// From V4 on, each expression is a self-contained entry carrying its own mode and
			// flags.
			mainBoard.setExpression(readEntry(dis));
			mainBoard.setNegation(readEntry(dis));
			mainBoard.setTitleExpression(readEntry(dis));
			mainBoard.setTitleNegation(readEntry(dis));
		}

		readNumbers(dis, mainBoard.initProducts(), Short.class);
		// Favorites and history sections exist only from V4 on.
		if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V4)) {
			readNumbers(dis, mainBoard.initFavorites(), Integer.class);
			readNumbers(dis, mainBoard.initHistory(), Integer.class);
		}

		readNumbers(dis, mainBoard.initIds(), Integer.class);
		// The protocol is stored by name; an unknown name makes valueOf throw, which ends the
		// read.
		mainBoard.setProtocol(SearchProtocol.valueOf(readString(dis)));

		SearchMode modeType = SearchMode.AUTOMATA; // fallback
		if (SaveStateVersion.isOlderThan(v, SaveStateVersion.V4)) {
			modeType = SearchMode.valueOf(readString(dis));
			textFilters = readString(dis);
			textNegationFilters = readString(dis);
			titleFilters = readString(dis);
			titleNegationFilters = readString(dis);
		} else {
			// Filters are appended to the board's filter list, followed by the sort order name.
			readEntries(dis, mainBoard.getFilters());
			mainBoard.setSortType(SortOrder.valueOf(readString(dis)));
		}

		if (SaveStateVersion.isOlderThan(v, SaveStateVersion.V4)) {
			// V3 streams carry two extra booleans here, which are read and discarded.
			if (v == SaveStateVersion.V3) {
				dis.readBoolean();
				dis.readBoolean();
			}
			// Legacy boards are set to the V3 protocol, overriding the one read above, and their
			// buffered strings become expressions; a null string yields no expression.
			mainBoard.setProtocol(SearchProtocol.V3);
			mainBoard.setExpression(
					newEntry(expressionText, modeType, false, strictFlag, true, false));
			mainBoard.setNegation(
					newEntry(negationText, modeType, true, strictFlag, true, false));
			mainBoard.setTitleExpression(
					newEntry(titleExpressionText, modeType, false, strictFlag, false, true));
			mainBoard.setTitleNegation(
					newEntry(titleNegationText, modeType, true, strictFlag, false, true));

			// Each filter string may hold several expressions joined by a separator character;
			// addEntries splits them.
			List filters = mainBoard.getFilters();
			addEntries(filters, 
					textFilters, modeType, false, strictFlag, true, false);
			addEntries(filters, 
					textNegationFilters, modeType, true, strictFlag, true, false);
			addEntries(filters, 
					titleFilters, modeType, false, strictFlag, false, true);
			addEntries(filters, 
					titleNegationFilters, modeType, true, strictFlag, false, true);
		}
		
		// The remaining booleans follow writeBoard's order, and each group is gated by the version
		// that added it.
		mainBoard.setLineResults(dis.readBoolean());

		if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V5)) {
			mainBoard.setStrictMode(dis.readBoolean());
		}
		
		if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V10)) {
			mainBoard.setLineResults2(dis.readBoolean());    
		    mainBoard.setActive(dis.readBoolean());
		    mainBoard.setMergeYears(dis.readBoolean());
		    mainBoard.setJumpSearchMode(dis.readBoolean());    
		}
		
		if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V11)) {
		    mainBoard.setAllInOneParagraph(dis.readBoolean());
		    mainBoard.setAllExpressionsInOneParagraph(dis.readBoolean());
		}
		
		if (SaveStateVersion.isAtLeast(v, SaveStateVersion.V12)) {
			mainBoard.setNeedFilterDesignateWords(dis.readBoolean());
			mainBoard.setOnlyExactMatches(dis.readBoolean());
		}
		return mainBoard;
	}

	private void writeBoard(ClassFileWriter dis, SearchQuery mainBoard) 
				throws IOException {
		// A null board writes nothing at all.
		if (mainBoard != null) {
			dis.writeInt(mainBoard.getTreeSearchProdId());
			dis.writeInt(mainBoard.getTreeSearchNodeId());
			dis.writeInt(mainBoard.getPage());
			dis.writeByte(mainBoard.getOptions());
			dis.writeInt(mainBoard.getRows());
			
			writeNumbers(dis, mainBoard.getClosedSublists(), Byte.class);
			writeNumbers(dis, mainBoard.getNumbers(), Integer.class);
			writeNumbers(dis, mainBoard.getYears(), Short.class);
			writeNumbers(dis, mainBoard.getTypes(), Byte.class);
			writeNumbers(dis, mainBoard.getIssuers(), Short.class);
			writeNumbers(dis, mainBoard.getCaseYears(), Integer.class);
			writeNumbers(dis, mainBoard.getLegalFields(), Byte.class);
			
			writeNumbers(dis, mainBoard.getTagSymbols(), Integer.class);
			writeNumbers(dis, mainBoard.getColleges(), Short.class);
			writeNumbers(dis, mainBoard.getCategories(), Byte.class);
			
			dis.writeBoolean(mainBoard.isIncludeRelated());
			writeEntry(dis, mainBoard.getExpression());
			writeEntry(dis, mainBoard.getNegation());
			writeEntry(dis, mainBoard.getTitleExpression());
			writeEntry(dis, mainBoard.getTitleNegation());
			
			writeNumbers(dis, mainBoard.getProducts(), Short.class);
			writeNumbers(dis, mainBoard.getFavorites(), Integer.class);
			writeNumbers(dis, mainBoard.getHistory(), Integer.class);
			writeNumbers(dis, mainBoard.getIds(), Integer.class);
			// The protocol is stored as its string form and read back with valueOf.
			writeString(dis, String.valueOf(mainBoard.getProtocol()));
			
			List filters = mainBoard.getFilters();
			
			// A null filter list is written as count zero.
			if (filters != null) {
				dis.writeInt(filters.size());
				for (Iterator i = filters.iterator();
						i.hasNext();) {
					writeEntry(dis, (SearchExpression)i.next());
				}
			} else {
				dis.writeInt(0);
			}
			writeString(dis, mainBoard.getSortType().toString());
			// Ten trailing booleans, matching in order the reader's unconditional flag and its V5,
			// V10, V11 and V12 blocks.
			dis.writeBoolean(mainBoard.getLineResults());
			dis.writeBoolean(mainBoard.isStrictMode());
			dis.writeBoolean(mainBoard.isLineResults());
			dis.writeBoolean(mainBoard.isActive());
			dis.writeBoolean(mainBoard.isMergeYears());
			dis.writeBoolean(mainBoard.getJumpSearchMode());
			dis.writeBoolean(mainBoard.isAllInOneParagraph());
			dis.writeBoolean(mainBoard.isAllExpressionsInOneParagraph());
			dis.writeBoolean(mainBoard.isNeedFilterDesignateWords());
			dis.writeBoolean(mainBoard.isOnlyExactMatches());
		}
	}
	
	/**
	 * Wraps a non-null expression text; a null text, including an empty one turned into null by
	 * readString, gives null.
	 */
	private static SearchExpression 
			newEntry(String expression, SearchMode modeType, boolean negation, 
					boolean strictFlag, boolean text, boolean title) {
		SearchExpression toReturn = null;
		if (expression != null) {
			toReturn = new SearchExpression(expression, 
					modeType, negation, strictFlag, text, title);
		}
		return toReturn;
	}

	/**
	 * Splits the text on the separator character and appends one expression per piece; a null or
	 * empty text adds nothing, and nothing is added when list is null.
	 */
	private void addEntries(List list, String multipleEntry,
			SearchMode modeType, boolean negation, boolean strictFlag, 
			boolean text, boolean title) {
		if (!AppUtils.isNullOrEmpty(multipleEntry)) {
			for (String s : multipleEntry.split(String.valueOf('\u263a'))) {
				SearchExpression e = newEntry(s, modeType, negation, 
						strictFlag, text, title);
				if (e != null && list != null) {
					list.add(e);
				}
			}
		}
	}

	/**
	 * Reads the V1 layout: a count of Byte keys, each with a count of strings, where every string
	 * becomes both the inner key and the only list element, in input order.
	 */
	private void readSingleMap(RecordReader dis, Map map) 
													throws IOException {
		int size = dis.readInt();
		for (int j = 0; j < size; j++) {
			byte b = dis.readByte();
			int vsize = dis.readInt();
			Map data = new LinkedHashMap(vsize);

			for (int k = 0; k < vsize; k++) {
				String s = readString(dis);
				List sl = new ArrayList(1);
				sl.add(s);
				data.put(s, sl);
			}
			map.put(b, data);
		}
	}

	/**
	 * Reads a count of String keys, each with a counted set of strings, the layout writeStringSets
	 * produces; duplicate values within a set collapse.
	 */
	private void readStringSets(RecordReader dis, Map map) 
													throws IOException {
		int size = dis.readInt();

		for (int i = 0; i < size; i++) {
			String val = readString(dis);
			int vsize = dis.readInt();
			Set data = new HashSet(vsize);

			for (int j = 0; j < vsize; j++) {
				data.add(readString(dis));
			}
			map.put(val, data);
		}
	}

	/**
	 * Reads the layout writeNestedMap produces: a Byte key, then String keys each with a counted
	 * string list, with insertion order kept by LinkedHashMap.
	 */
	private void readStringLists(RecordReader dis, Map map) 
													throws IOException {
		int size = dis.readInt();
		for (int j = 0; j < size; j++) {
			byte b = dis.readByte();
			int vsize = dis.readInt();
			Map data = new LinkedHashMap(vsize);

			for (int k = 0; k < vsize; k++) {
				String s = readString(dis);
				int ssize = dis.readInt();
				List sl = new ArrayList(ssize);

				for (int i = 0; i < ssize; i++) {
					sl.add(readString(dis));
				}
				data.put(s, sl);
			}
			map.put(b, data);
		}
	}

	/**
	 * A marker of 0 or more precedes a present entry and -1 marks null. Java evaluates the
	 * constructor arguments left to right, so text, mode name and the four flags are read in the
	 * order writeEntry writes them.
	 */
	private SearchExpression readEntry(RecordReader dis) 
													throws IOException {
		SearchExpression expr = null;

		byte b = dis.readByte();
		
		if (b >= 0) {
			expr = new SearchExpression(readString(dis), 
					SearchMode.valueOf(readString(dis)), dis.readBoolean(), 
					dis.readBoolean(), dis.readBoolean(), dis.readBoolean());
		}
		return expr;
	}

	/**
	 * Reads the count only when list is non-null, and drops null entries.
	 */
	private void readEntries(RecordReader dis, List list) throws IOException {

		if (list != null) {
			int size = dis.readInt();

			for (int i = 0; i < size; i++) {
				SearchExpression e = readEntry(dis);
				if (e != null) {
					list.add(e);
				}
			}
		}
	}

	/**
	 * Reads a count and then that many values; Integer reads an int, Short a short, and any other
	 * class a byte, each boxed into the collection.
	 */
	@SuppressWarnings("unchecked")
	private void readNumbers(RecordReader dis, Collection list, 
			Class type) throws IOException {
		int size = dis.readInt();
		for (int j = 0; j < size; j++) {
			if (type == Integer.class) {
				list.add(dis.readInt());
			} else if (type == Short.class) {
				list.add(dis.readShort());
			} else {
				list.add(dis.readByte());
			}
		}
	}

	/**
	 * Reads one value of the given width, with no count before it.
	 */
	@SuppressWarnings("unchecked")
	private static void readNumberList(RecordReader dis, Collection list, 
			Class type) throws IOException {
		if (type == Integer.class) {
			list.add(dis.readInt());
		} else if (type == Short.class) {
			list.add(dis.readShort());
		} else {
			list.add(dis.readByte());
		}
	}

	/**
	 * Maps an empty string to null, so a null that writeString stored as an empty string reads
	 * back as null.
	 */
	private static String readString(RecordReader dis) 
			throws IOException {
		String s = dis.readStringValue();
		return AppUtils.isNullOrEmpty(s) ? null : s;
	}

	/**
	 * Trims the value and writes null as an empty string; a blank value therefore reads back as
	 * null.
	 */
	private static void writeString(ClassFileWriter dis, String val) 
			throws IOException {
		dis.writeModifiedUtf(null != val ? val.trim() : "");
	}

	/**
	 * Writes a count, then each entry; keys must be Byte and values maps from String to String
	 * lists, or the casts fail.
	 */
	private void writeNestedMap(ClassFileWriter dis, Map map) 
			throws IOException {
		if (map != null) {
			dis.writeInt(map.size());
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry)i.next();
				dis.writeByte((Byte)e.getKey());
				Map m = (Map)e.getValue();
				dis.writeInt(m.size());
				for (Iterator j = m.entrySet().iterator(); j.hasNext();) {
					Map.Entry e2 = (Map.Entry)j.next();
					writeString(dis, (String)e2.getKey());
					List l = (List)e2.getValue();
					dis.writeInt(l.size());
					for (Iterator k = l.iterator(); k.hasNext();) {
						writeString(dis, (String)k.next());
					}
				}
			}
		} else {
			dis.writeInt(0);
		}
	}

	/**
	 * Writes a count, then each String key with a counted set of Strings; a null map writes count
	 * zero.
	 */
	private void writeStringSets(ClassFileWriter dis, Map map) 
			throws IOException {
		if (map != null) {
			dis.writeInt(map.size());
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry)i.next();
				writeString(dis, (String)e.getKey());
				java.util.Set s = (java.util.Set)e.getValue();
				dis.writeInt(s.size());
				for (Iterator j = s.iterator(); j.hasNext();) {
					writeString(dis, (String)j.next());
				}
			}
		} else {
			dis.writeInt(0);
		}
	}

	/**
	 * Writes marker 0 and the entry fields, or marker -1 alone for null, as readEntry expects.
	 */
	private void writeEntry(ClassFileWriter dis, SearchExpression entry)
			throws IOException {
		if (entry != null) {
			dis.writeByte(0);
			writeString(dis, entry.getText());
			writeString(dis, String.valueOf(entry.getSearchType()));
			dis.writeBoolean(entry.isNegated());
			dis.writeBoolean(entry.isInParagraph());
			dis.writeBoolean(entry.isSearchInText());
			dis.writeBoolean(entry.isSearchInTitle());
		} else {
			dis.writeByte(-1);
		}
	}

	/**
	 * Writes a count and then each entry; a null list writes count zero.
	 */
	private void writeEntries(ClassFileWriter dis, List list) 
			throws IOException {
		if (list != null) {
			dis.writeInt(list.size());
			for (Iterator i = list.iterator(); i.hasNext();) {
				SearchExpression e = (SearchExpression)i.next();
				writeEntry(dis, e);
			}
		} else {
			dis.writeInt(0);
		}
	}

	/**
	 * Narrows each number to the target width, so 300 written as Byte becomes 44 and 40000 written
	 * as Short becomes -25536; elements must be Number instances.
	 */
	private void writeNumbers(ClassFileWriter dis, Collection list, 
			Class type) throws IOException {

		if (list != null) {
			dis.writeInt(list.size());

			for (Iterator i = list.iterator(); i.hasNext();) {
				Number n = (Number)i.next();
				if (type == Integer.class) {
					dis.writeInt(n.intValue());
				} else if (type == Short.class) {
					dis.writeShort(n.shortValue());
				} else {
					dis.writeByte(n.byteValue());
				}
			}
		} else {
			dis.writeInt(0);
		}
	}

	/**
	 * Writes one value at the given width, with no count, narrowing the same way writeNumbers
	 * does.
	 */
	private static void writeNumber(ClassFileWriter dis, Number n, Class type)
			throws IOException {
		if (type == Integer.class) {
			dis.writeInt(n.intValue());
		} else if (type == Short.class) {
			dis.writeShort(n.shortValue());
		} else {
			dis.writeByte(n.byteValue());
		}
	}
}
