/*
 * Holds the application's process-wide state in static fields, with static helpers that the rest
 * of the program calls directly. Document rows are classified by their byte type codes into
 * records, structural rows and note rows, and the helpers decide whether a row falls inside the
 * current date range. The numbering methods walk a row list and use findOrAddRow's running group
 * list to give each row a level. Startup helpers check the data and index files, print system
 * details and derive a subscriber key from a key file. Dozens of flags and start switches are
 * plain static fields with getters and setters, and they are shared by every caller.
 */
package app.license;

import base.DocElement;
import base.DocumentModel;

import enter.AppStart;

import app.util.AppConfig;

import app.loader.YearRange;
import app.loader.RowChange;

import app.search2.MainWindow;

import app.util.AppUtils;

import app.view.DocumentLayout;

import app.config.ViewSettings;

import app.update.UpdateWorker;

import app.log.FileLogger;
import app.log.LogBase;

import proxy.ProxyConfig;

import app.DateCodes;

import java.awt.Component;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.net.smtp.SmtpClient;

public class AppState {
	/**
	 * Default logger shared by the whole process; closeListener closes it and clears allowed.
	 */
	private static LogBase listener = new FileLogger();
	private static String unknownLabel = "ismeretlen";
	private static String senderAddress = "";
	/**
	 * Base name of the information file that checkDataFiles looks for. updateInfrPrefix extends it
	 * with the version numbers.
	 */
	private static String infrPrefix = "infr";
	private static boolean flagH = false;
	private static boolean flagI = false;
	private static boolean flagJ = false;
	private static boolean flagK = false;
	private static String serverName = "";
	private static boolean flagQ = false;
	private static boolean flagR = false;
	private static boolean flagV2 = false;
	/**
	 * Starts true, and in the code shown only clearFlagX changes it.
	 */
	private static boolean flagX = true;
	private static byte modeByte = 0;
	private static boolean allowed = true;
	private static boolean flagE = false;
	private static boolean flagF = false;
	private static int counterI = 1;
	private static boolean flagJ2 = false;
	private static boolean flagKAlt = false;
	private static boolean flagLAlt = false;
	private static boolean flagQ3 = false;
	private static boolean flagT2 = false;
	private static boolean flagU = false;
	private static boolean flagV3 = false;
	private static UpdateWorker resourceManager;
	private static boolean flagY = false;
	/**
	 * Single shared settings instance. The deprecated host and port setters change it in place.
	 */
	private static final LicenseSettings serverSettings = new LicenseSettings();
	private static String versionText = null;
	private static String buildDate = "";
	private static int tabIndex;
	private static int tabCount;
	/**
	 * Date-only and date-with-time patterns that use dots as separators. Both formatters are
	 * shared static instances.
	 */
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	private static final SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	private static AffineTransform identityTransform = new AffineTransform();
	/**
	 * Built on an identity transform, so applying it changes no geometry.
	 */
	private static BufferedImageOp scaleOp = new AffineTransformOp(identityTransform, 2);
	private static RenderingHints renderHints = new RenderingHints(RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_SPEED);
	private static FontRenderContext fontContext = new FontRenderContext(identityTransform,
			RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	private static BufferedImage placeholderImage = new BufferedImage(1, 1, 12);
	private static Object[] labelOptions = new Object[] {"A kijel\u00f6ltet", "Az eg\u00e9szet", ""};
	private static MainWindow dataStore;
	private static boolean dataVerified = false;
	private static boolean flagD = false;
	private static boolean outputReady = false;
	private static ProxyConfig progressTracker;
	private static boolean ignoreFlag;
	private static boolean importFlag;
	private static String lastErrorText = "";
	/**
	 * Set to "open" when AppConfig.openByDefault is true at class load, and to an empty string
	 * otherwise.
	 */
	private static String openMode = AppConfig.openByDefault ? "open" : "";
	private static String serverHostLabel = null;
	private static boolean modeFlagOne = false;
	private static boolean modeFlagTwo = false;

	// XOR of the text with a repeating key string.
	public static String xorText(String string) {
		StringBuffer tmpBuffer = new StringBuffer(string.length());
		for(int i=0;i<string.length();i++) {
		    tmpBuffer.append((char)(string.charAt(i)^"".charAt(i%"".length())));
		}
		return tmpBuffer.toString();
	}

	/**
	 * Returns the first row that is neither a record type nor type 21. If every row is a record,
	 * it falls back to the first row, so the layout needs at least one row. A null layout gives
	 * null.
	 */
	public static DocElement firstContentElement(DocumentLayout rendered) {
	    if (rendered == null) return null;
	    for (DocElement er: rendered.getRows()) {
	        if (!isNoteRecord(er) && er.getType() != (byte)21) return er;
	    }
	    return rendered.getRows()[0];
	}
	
	public static boolean isNoteRecord(DocElement er) {
	    if (isRecordType(er.getType())) return true;
	    return false;
	}

	/**
	 * Ebben a metódusban döntjük el hogy az előírt
	 * típusú sor bekerüljön a rendezett sorok közé.
	 */
	public static boolean isIncludedType(int type, boolean showNotes) {
	    // Record types are included unconditionally. Structural types are tested with type 18
	    // allowed, so 18 is included, while type 1 appears only when showNotes is set. For
	    // example, type 1 with showNotes false returns false, and type 15 returns true. Any code
	    // that is not listed falls through to false.
	    if (isRecordType(type))			return true;
		if (isStructuralType(type,true)) {
			if (type != 1) {
				return true;
			} else {
				return showNotes;
			}
		} else {
			// Lekezeli a nem record típusú sorokat.
			switch (type) {
			case (byte)15:		return true;
			case (byte)11:		return true;
			case (byte)39:		return true;
			case (byte)45:		return true;
			case (byte)35:		return true;
			case (byte)41:		return true;
			
			// Ezek csak megjegyzések mutatásakor kerülnek be.
			case (byte)34:		return showNotes;
			case (byte)36:		return showNotes;
			case (byte)38:		return showNotes;
			case (byte)37:		return showNotes;
			case (byte)42:		return showNotes;
			case (byte)43:		return showNotes;
			case (byte)44:		return showNotes;
			case (byte)17:		return showNotes;
			case (byte)62:		return showNotes;
			}
		}

		return false;
	} // isIncludedType metódus vége
	
	/**
	 * Ez az eljárás adja vissza hogy az érték record típusú
	 * sor vagy sem.
	 * @param type Típus érték.
	 * @return Record típusú -e a kérdéses típus.
	 */
	public static boolean isRecordType(int type) {
		// Types 20 through 33 and type 69 are records; every other code returns false.
		switch (type) {
		case (byte)20:		return true;
		case (byte)21:		return true;
		case (byte)22:		return true;
		case (byte)23:		return true;
	    case (byte)24: 		return true;
	    case (byte)25:		return true;
	    case (byte)26:		return true;
	    case (byte)27:		return true;
	    case (byte)28:		return true;
	    case (byte)29:		return true;
	    case (byte)30:		return true;
	    case (byte)31:		return true;
	    case (byte)32:		return true;
	    case (byte)33:		return true;
	    case (byte)69: 		return true;
		default: 			return false;
		}
	}
	
	/**
	 * Five note-like codes (37, 38, 42, 43 and 44) count as text, and so does every record type.
	 * Anything else is not text.
	 */
	public static boolean isTextType(DocElement er) {
		switch (er.getType()) {
		case (byte)37:		return true;
		case (byte)38:		return true;
		case (byte)42:		return true;
		case (byte)43:		return true;
	    case (byte)44:		return true;
	    }
	    
		return isRecordType(er.getType());
	}

	/**
	 * Same classification as the DocElement overload, applied to a raw type code.
	 */
	private static boolean isTextType(int type) {
		switch (type) {
		case (byte)37:		return true;
		case (byte)38:		return true;
		case (byte)42:		return true;
		case (byte)43:		return true;
	    case (byte)44:		return true;
	    }
	    
		return isRecordType(type);
	}
	
	public static boolean isStructuralElement(DocElement er, boolean isAtipusosBo) {
		// Passes true for the type 18 switch whatever the second argument holds, so type 18 counts
		// as structural here.
		return isStructuralType(er.getType(),true);	
	}
	
	/**
	 * Ez a metodus donti el hogy a kivant sor reszt vegyen -e a dokumentum
	 * epitésében. A 18-as típus csak isAtipusosBo esetén.
	 */
	public static boolean isStructuralType(int type, boolean isAtipusosBo) {
		// Codes 1 to 10, 16, 19 and 46 to 54 are structural in all cases. Code 18 counts only when
		// isAtipusosBo is true, so numbering, which passes false, leaves 18 out of its group
		// handling.
		switch (type) {
		case (byte)49:      return true;
        case (byte)50:      return true;
        case (byte)51:      return true;
        case (byte)52:      return true;
        case (byte)53:      return true;
        case (byte)54:      return true;
        case (byte)46:      return true;
        case (byte)47:      return true;
        case (byte)48:      return true;
        
		case (byte)1:      	return true;
		case (byte)2:       return true;
		case (byte)3:       return true;
		case (byte)4:       return true;
		case (byte)5:       return true;
		case (byte)6:       return true;
		case (byte)7:       return true;
		case (byte)8:       return true;
		case (byte)9:       return true;
		case (byte)10:      return true;
		case (byte)16:      return true;
		case (byte)18:      return isAtipusosBo;
		case (byte)19:      return true;
		default: 			return false;
		}
	}
	
	private static final Set blankWords = new HashSet(Arrays.asList(new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
	}));
	
	
	/**
	 * Igaz, ha a szerkezeti sor szövege két részből áll, és a
	 * második rész a kiemelt szavak egyike.
	 */
	public static boolean isMatchingLabel(DocElement er) {
		// Only structural rows can match, with type 18 counted.
		if (!AppState.isStructuralType(er.getType(),true)) {
			return false;
		}
		// The trimmed text is split into at most three parts, and only a result of exactly two
		// parts goes on to the word lookup.
		String[] partss = er.getText().trim().split("",3);
		if (partss.length != 2) {
			return false;
		} else {
			// The second part is lower-cased before the set lookup, so the match ignores case.
			if (AppState.blankWords.contains(partss[1].toLowerCase())) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Compares the element's type code against the given list by exact byte equality; an empty
	 * list gives false.
	 */
	public static boolean isOneOfTypes(DocElement er, byte... types) {
		byte x = er.getType();
		return containsByte(x,types);
	}
	
	/**
	 * Egy egyszerû keresés byte vektorban.
	 */
	public static boolean containsByte(byte x, byte... types) {
		for (byte y:types) {
			if (x == y) return true;
		}
		return false;
	}
	
	/**
	 * Codes 72, 73, 71 and 40 form the group types; everything else is false.
	 */
	public static boolean isGroupType(int type) {
		switch (type) {
		  case (byte)72: return true;
		  case (byte)73: return true;
		  case (byte)71: return true;
		  case (byte)40: return true;
		}
		return false;
	}
	
	/**
	 * Shared visibility test used before the date-range checks. It returns false for a null
	 * element and for type 55. Type 61 is shown only when the project settings group by case.
	 */
	private static boolean isVisibleCandidate(DocElement er, boolean isCurrentGroup,
			boolean isMixed) {
		if (er == null) {
			return false;
		} 
		// The project settings come from the current session, so a session has to exist before the
		// first non-null check reaches this line.
		ViewSettings c = AppStart.getSession().getSession().getProject();
		if (er.getType() == (byte)55) {
			return false;
		}
		 
		if (er.getType() == (byte)61) {
			if  (!c.isGroupByCase()) return false;
		}
		// Ha egy sor endDate-je kisebb mint 
		// a startDate akkor nem jelenitjük meg.
		if (!isCurrentGroup && !isMixed) {
			if (er.getStartDate()>er.getEndDate()) {
				return false;
			}
		} 
		// In a mixed document only structural rows, with 18 counted, and type 40 rows stay
		// candidates.
		if (isMixed) {
		    if (!isStructuralType(er.getType(), true) && er.getType() != 40) {
		        return false;
		    }
		}
		return true;
	}
	
	/**
	 * Passes false for both mixing flags, so isMixedDocument has no effect on the result.
	 */
	public static boolean matchesLevel(DocElement er, short currentRange, boolean isMixedDocument) {
	    return matchesLevelEx(er, currentRange, false, false);
	}
	
	/**
	 * Forwards to matchesLevelFull with fromCp set to true, so a formatted type 40 row matches
	 * regardless of its dates.
	 */
	private static boolean matchesLevelEx(DocElement er, short currentRange,
			boolean mixExam, boolean isMixedDocument) {
	    return matchesLevelFull(er, currentRange, mixExam, isMixedDocument, true);
	}

	private static boolean matchesLevelFull(DocElement er, short currentRange,
            boolean mixExam, boolean isMixedDocument, boolean fromCp) {
        // When both mixing flags are set the decision rests only on the dirty mark, and type 40
        // rows are excluded. The visibility and date checks are skipped.
        if (mixExam && isMixedDocument) {
            if (er.isDirty() && er.getType() != (byte)40) return true;
            return false;
            
        }
        if (!isVisibleCandidate(er, mixExam, isMixedDocument)) {
            return false;
        }
        if (fromCp && er.hasFormat() && er.getType() == (byte)40) {
            return true;
        }
        // Inclusive range test. With start 10 and end 20, a current value of 10 or 20 matches,
        // while 21 does not.
        if ((er.getStartDate()) <= currentRange
            && er.getEndDate() >= currentRange) {
            return true;
        }
        return false;
    }

    /**
     * A flagged range selects rows by their dirty mark alone. Otherwise the row is tested against
     * the range's start; if no range is given, currentRange is used.
     */
    public static boolean matchesLevelWith(DocElement er,
            short currentRange, YearRange rd, boolean addSpecialIcons)
    {
        if (er == null) return false;
        if (rd != null && rd.isFlagged()) {
            return er.isDirty();
        }
        if (rd != null) {
            // The flagged case has already returned, so rd.isFlagged() is false at this point.
            return matchesLevelEx(er,
                    rd.getFrom(),
                    rd.isFlagged(), false);
        }
        else {
            return matchesLevelEx(er, currentRange, false, false);
        }
    }

    /**
     * The caller must make sure doc.getCurrent() is not null, because the range is dereferenced
     * right away.
     */
    private static boolean matchesDocument(DocElement e, DocumentModel doc, boolean isDraxis, boolean mxIl) {
        YearRange currentRange = doc.getCurrent();
        if (!isVisibleCandidate(e, currentRange.isFlagged(), mxIl)) {
            return false;
        }
        // A tartomány előtti napon záruló sorok is látszanak ikonok mutatásakor.
        short fefuSuC = DateCodes.addDays(currentRange.getFrom(), -1);
        if (doc.getSettings().isShowIcons() && e.getEndDate() == fefuSuC) {
            if (e.getType() != 64) return true;
        }
        return matchesLevelEx(e, currentRange.getFrom(), currentRange.isFlagged(), mxIl);
    }

    /**
     * With no current range, every row except types 55 and 64 is shown. With a flagged range in a
     * document that is not mixed, only dirty rows are shown. Every other case goes to
     * matchesDocument.
     */
    public static boolean isMatchingDocument(DocElement er, DocumentModel dm, boolean mixedDocument) {
        if (er == null) {
            return false;
        }
        YearRange yr;
        if ((yr = dm.getCurrent()) == null && er.getType() != 64) {
            if (er.getType() != 55) return true;
            else return false;
        }
        if (yr == null && er.getType() == 64) return false;
        if (yr.isFlagged()) {
            if (!mixedDocument) return er.isDirty();
        }
        return matchesDocument(er, dm, false, mixedDocument);
    }

    // Sorszámozza a dokumentum sorait; onlyBo esetén csak az aktuális
    // tartományba eső sorokat.
	public static void numberRows(DocumentModel dm, boolean onlyBo) {
		// Holds the open group rows that findOrAddRow keeps while the walk proceeds. It starts
		// empty for each call.
		Vector<DocElement> aRelevantElements = new Vector<DocElement>();
		YearRange currentRange;
		
		// Without a current range, range filtering is switched off. This also keeps
		// currentRange.getFrom() below from being reached with a null range.
		if ((currentRange = dm.getCurrent()) == null) onlyBo = false; 
		short currentNumber = 1;
		// With no tokens, every pending row is marked as external data, and the mark is set before
		// the range filter, so skipped rows get it too.
		boolean isAllRule = dm.getTokens() == null;
		Vector<DocElement> aElements = dm.getContext().getPending();
		// The pending vector is locked for the whole walk, so other code that locks the same
		// vector cannot change it while the rows are being numbered.
		synchronized (aElements) {
		for (DocElement er: aElements) {
			if (isAllRule) {
				er.setChangeState(RowChange.EXTERNAL_DATA);
			}
			if (onlyBo && !matchesLevelWith(er, currentRange.getFrom(), currentRange, false)) {
				continue;
			} else {
				// A non-null result is an earlier row of the same group, and this row takes that
				// row's level. For example, with open rows A (type 2, level 1) and B (type 3,
				// level 2), a new type 2 row gets level 1, and the counter continues from 2.
				DocElement gR = findOrAddRow(aRelevantElements,er);
				if (gR != null) {
					currentNumber = gR.getLevel();
					er.setLevel(currentNumber);
					// A csoportba tartozó sorok szintje megegyezik
					// a szülö szintjével.
				} else {
				    er.setLevel(currentNumber);
				    // Type 34 rows are pinned to level 2, but the counter still follows
				    // currentNumber.
				    if (er.getType() == 34) er.setLevel((short)2);
					// A row that is not structural (18 counted as non-structural), or is type 16,
					// and is not a record keeps its level but does not advance the counter.
					if ((!isStructuralType(er.getType(),false)
					        || er.getType() == 16) && !isRecordType(er.getType())) {
						continue;
					}
					}
			}
			currentNumber++;
		}
		}

	}
	
	private static void numberRowsDefault(DocumentModel dm) {
	    numberRows(dm, false);
	}

	/**
	 * Numbers a plain vector without locking it. Each row is first set to level 32767, so rows
	 * that the filter skips keep that value.
	 */
	public static void numberVector(Vector<DocElement> aElements, Short currentRange, YearRange currentRange1, boolean mixExam) {
		Vector<DocElement> aRelevantElements = new Vector<DocElement>(); 
		short currentNumber = 1;
		int msElement = aElements.size();
		for (int i=0; i<msElement; i++) {
			DocElement er = aElements.get(i);
			er.setLevel((short)32767);
			// With no range object, the short value filters through matchesLevelEx, and a null
			// short means no filtering at all. With a range object, matchesRangeFull decides
			// instead, with notes allowed.
			if (currentRange1 == null) {
				// The mixExam argument is passed in the isMixedDocument position here.
				if (currentRange == null || matchesLevelEx(er, currentRange, false, mixExam)) {
				
				} else {
					continue;
				}
			} else {
				if (!matchesRangeFull(er, currentRange1, mixExam, true)) continue;
			}
		
			DocElement gR = findOrAddRow(aRelevantElements, er);
			byte lGT = er.getType();
			if (gR != null) {
				currentNumber = gR.getLevel();
				er.setLevel(currentNumber);
			} else {
				er.setLevel(currentNumber);
				if (lGT == 34) er.setLevel((short)2);
                if ((!isStructuralType(lGT,false)
                        || lGT == 16)
                        && !isRecordType(er.getType())) {
                    continue;
                }
			}
			currentNumber++;
		}
	}

	/**
	 * Megkeresi a listában az elem csoportjához tartozó korábbi sort,
	 * eltávolítja azt és az utána következőket, majd szükség esetén
	 * felveszi az új elemet.
	 */
	private static DocElement findOrAddRow(Vector<DocElement> aElements, DocElement element) {
		// For a type 19 row, the list is cut back to its first entry and the new row is added at
		// level 2. The row itself is returned, so the caller copies level 2 from it. The list must
		// be non-empty in this case, or get(0) throws.
		byte gPT = element.getType();
		DocElement lastGP = null;
		boolean iA = false;
		int msGP = aElements.size();
		 
		if (gPT == 19) {
			DocElement tmp = aElements.get(0);
			aElements.clear();
			aElements.add(tmp);
			aElements.add(element);
			element.setLevel((short)2);
			return element;
		}
		
		boolean isGroupStart = false;
		// Structural rows (18 not counted) and special paragraphs open a group. A group-opening
		// row also closes any record row that comes after it in the list.
		if (isStructuralType(gPT, false) || element.isSpecialParagraph()) {
			isGroupStart = true;
		}
		// The scan looks for the first entry with the same type, or a record entry when this row
		// opens a group. From that entry to the end, every entry is removed; i is stepped back
		// after each removal so no entry is skipped. lastGP stays on the first match.
		for (int i=0; i<msGP; i++) {
			byte lGT2;
			if (!iA) {
				lastGP = aElements.get(i);
			}
			if ((lGT2 = lastGP.getType()) == gPT 
					|| (isGroupStart && AppState.isRecordType(lGT2))) {
				iA = true;
			}
			if (!iA) {
				lastGP = null;
			} else {
				aElements.remove(i);
				msGP--;
				i--;
			}
		}
		
		// Only group openers and records are added to the open list; other rows leave it shorter
		// or unchanged. Tracing [A(2), B(3)] with a new type 2 row C: A matches, A and B are
		// removed, the list becomes [C], and A is returned.
		if (isGroupStart || AppState.isRecordType(gPT)) {
			aElements.add(element);
			
		}
		return lastGP;
	}

    /**
     * Passes addSpecial in the isMixedDocument position, with notes enabled.
     */
    public static boolean matchesRange(DocElement er, YearRange rd, boolean addSpecial) {
        return matchesRangeFull(er, rd, addSpecial, true);
    }

	/**
	 * A null range accepts every row except type 55. A flagged range outside a mixed document
	 * selects dirty rows. Otherwise the range start drives matchesLevelFull, and addNotes decides
	 * whether formatted type 40 rows pass regardless of their dates.
	 */
	public static boolean matchesRangeFull(DocElement er, YearRange rd, boolean isMixedDocument, boolean addNotes) {
        if (er == null) return false;
		if (rd == null) {
			if (er.getType() != 55) return true;
			else return false;
		}
		if (rd.isFlagged() && !isMixedDocument) {
			return er.isDirty();
		}
		
		return matchesLevelFull(er, rd.getFrom(), rd.isFlagged(), isMixedDocument, addNotes);
	}

	/**
	 * With icons shown, this is true for a row that ends on the day before the current range
	 * starts, unless the row is type 64. A day code of Short.MIN_VALUE never matches.
	 */
	private static boolean matchesStart(DocElement e, DocumentModel dm) {
		short fefuSuC = DateCodes.addDays(dm.getCurrent().getFrom(), -1);
		if (dm.getSettings().isShowIcons() && e.getEndDate() == fefuSuC && fefuSuC != Short.MIN_VALUE) {
		    if (e.getType() == 64) return false;
			    return true;
		}
		return false;
	}
	private static boolean matchesEnd(DocElement e, DocumentModel doc) {
        // With icons shown, this is true for a row that starts on the current range's first day,
        // unless that day is also the context's validFrom or the row is type 64.
        if (doc.getSettings().isShowIcons() && e.getStartDate() == doc.getCurrent().getFrom() && doc.getContext().getValidFrom() != e.getStartDate()) {
            if (e.getType() == 64) return false;
                return true;
        }
        return false;
	}
	
    public static boolean isNegativeSpan(DocElement er) {
        // True for subtypes from -56 through -1 on any type other than 45. For example, -1 and -56
        // give true, while -57 and 0 give false.
        if (er != null && er.getType() != 45 && er.getSubtype() < 0 && er.getSubtype() >= -56) return true;
        return false;
    }

    private static boolean alwaysFalse() {
        return false;
    }

	public static Properties parseQuery(String query) 
	        throws UnsupportedEncodingException {
	    // Delimiters come back as tokens. "?" and "&" only separate pairs, and "=" makes the last
	    // plain token the key and the next token the value. For example, "?a=1&b=x%20y" gives a=1
	    // and b="x y". A later repeat of a key overwrites the earlier value. A key with no "=" is
	    // dropped when the next key replaces it, and "=" at the very end throws
	    // NoSuchElementException.
	    StringTokenizer st = new StringTokenizer(query, "?=&", true);
	    Properties result = new Properties();
	    String key=null;
	    while (st.hasMoreTokens()) {
	        String string = st.nextToken();
	        if ("?".equals(string) || "&".equals(string)) {
	        }
	        else if ("=".equals(string)) {
	            result.setProperty(URLDecoder.decode(key, "utf-8"),
	              URLDecoder.decode(st.nextToken(), "utf-8"));
	        }
	        else key = string;
	    }
	    return result;
	}


    /**
     * Igaz a felsorolt szavakra és a nem nulla egész számokra.
     */
    public static boolean isTruthy(String raw) {
        
        // The word check ignores case, so "TRUE" and "Yes" pass. Otherwise the text must parse as
        // a non-zero int: "-3" is true, while "0" and "abc" are false. A null argument throws
        // before the try block.
        if (raw.toLowerCase().equals("true") || raw.toLowerCase().equals("") || raw.toLowerCase().equals("yes")) return true;
        try {
            if (Integer.parseInt(raw) != 0) return true;
            return false;
        }
        catch(Exception e) {
            return false;
        }
    }

    // Reads four little-endian ints from the key file, checks them against
    // each other and returns the derived key.
    private static int[] keyTable = {};
    
    /**
     * The file is looked up by name in directory 9 of the application paths.
     */
    public static String computeKeyFromFile(String keyStoreId) throws IOException {
        FileInputStream fis = null;
        try {
            File inputFile = new File(AppStart.getPaths().getPath(9)
                    + File.separator + keyStoreId);
            fis = new FileInputStream(inputFile);
            // Each group of four bytes is read little-endian into one int. For example, bytes 01
            // 02 03 04 give 0x04030201. At end of file, read returns -1, which the mask turns into
            // 0xFF instead of failing.
            int c = fis.read();
            int fullKey1 = (c & 0xFF);
            c = fis.read();
            fullKey1 ^= ((c & 0xFF) << 8);
            c = fis.read();
            fullKey1 ^= ((c & 0xFF) << 16);
            c = fis.read();
            fullKey1 ^= ((c & 0xFF) << 24);
            c = fis.read();
            int fullKey2 = (c & 0xFF);
            c = fis.read();
            fullKey2 ^= ((c & 0xFF) << 8);
            c = fis.read();
            fullKey2 ^= ((c & 0xFF) << 16);
            c = fis.read();
            fullKey2 ^= ((c & 0xFF) << 24);
            c = fis.read();
            int fullKey3 = (c & 0xFF);
            c = fis.read();
            fullKey3 ^= ((c & 0xFF) << 8);
            c = fis.read();
            fullKey3 ^= ((c & 0xFF) << 16);
            c = fis.read();
            fullKey3 ^= ((c & 0xFF) << 24);
            c = fis.read();
            int fullKey4 = (c & 0xFF);
            c = fis.read();
            fullKey4 ^= ((c & 0xFF) << 8);
            c = fis.read();
            fullKey4 ^= ((c & 0xFF) << 16);
            c = fis.read();
            fullKey4 ^= ((c & 0xFF) << 24);
            fis.close();

            // The low three bits of the first int select one of eight table positions. The key
            // combines that entry with the first and fourth ints.
            int key = fullKey1 ^ fullKey4 ^ keyTable[fullKey1 & 0x00000007];
            // Consistency rule: the second and third ints XORed together must reproduce the first
            // int, or the key file is rejected.
            if ((fullKey2 ^ fullKey3) != (fullKey1)) throw new Exception("hibás előfizetői kulcs");
            return Integer.toString(key);
        }
        catch (Throwable e) {
            // Every failure, including a missing file and the rejected key, leaves the method as
            // its original throwable without being wrapped.
            throw AppState.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any checked throwable passes through without
        // being declared. The return type only lets callers write "throw".
        throw (T) thrown;
    }

    /**
     * Comparing versions is part of the unrestricted subscriptions only (see LicenseSettings.isRestricted).
     */
    public static boolean isCompareAvailable() {
        return !serverSettings.isRestricted();
    }

    public static void showFeatureDisabled() {
        // Shows the message over the session's desktop. This is the companion notice for features
        // that checks such as isCompareAvailable turn off.
        AppUtils.showInfoMessage(AppStart.getSession().getDesktop(), "Ez a funkció ebben az előfizetési\nformában nem engedélyezett!");
    }
    
    private static boolean headerPrinted = false;
    /**
     * Prints the OS, JRE and application paths to standard output once per process; the
     * headerPrinted latch makes later calls do nothing.
     */
    public static void printSystemInfo() {
        if (!AppState.headerPrinted) {
            System.out.print(AppConfig.osName + "\n");
            System.out.print("OS version\t: "+AppConfig.osVersion+"\n");
            System.out.print("OS platform\t: "+AppConfig.osArch+"\n");
            System.out.print("OS locale\t\t: "+Locale.getDefault()+"\n");
            System.out.print("JRE version\t: "+AppConfig.javaRuntimeInfo+"\n");
            System.out.print("Appl. path\t: "+AppStart.getPaths().getPath(0)+"\n");
            System.out.print("Data path\t\t: "+AppStart.getPaths().getPath(18)+"\n");
            System.out.print("Personal path\t: "+AppStart.getPaths().getPath(19)+"\n");
            AppState.headerPrinted = true;    
        }
        
    }
    
    // 1: az adatok megvannak, 2: újra kell ellenőrizni, 3: a felhasználó kilép.
    private static int checkDataFiles() {
        // Before setDataVerified has been called, this reports the data as present without
        // touching the disk.
        int ret;
        if (!dataVerified) return 1; 
        ret = 1;
        // The file name depends on infrPrefix, so updateInfrPrefix needs to run first when the
        // versioned name is expected.
        File inf = new File(AppStart.getPaths().getPath(4)+infrPrefix+"");
        if (!inf.exists()) ret = 0;
        File db = new File(AppStart.getPaths().getPath(3)+"database.dat");
        if (!db.exists()) ret = 0;
        if (ret == 0) {
            int response = AppUtils.confirmYesNo(null, "A program nem találja az adatokat. Kérjük\nhelyezze be a kiadványt a CD meghajtóba,\nmajd nyomja meg az Rendben gombot.\nA Mégsem gomb megnyomásával kiléphet a\nprogramból.",
                2, 0);
            // Answer 0 of the yes/no dialog means "try again" (2), and any other answer means quit
            // (3).
            if (response == 0) ret = 2;
            else ret = 3;
        }
        return ret;
    }

    
    /** 
     * Ellenőrzi az adatbázis- és indexfájlokat, szükség esetén
     * figyelmeztet vagy kilép.
     */
    public static void checkDatabaseFiles() {
    	
    	String hiaNzip = "";
        // The missing-file names are collected only when AppConfig.flagF is on and flagG is off;
        // the same condition gates the later checks.
        if (AppConfig.flagF && !AppConfig.flagG) {
            File Cgg = new File(AppStart.getPaths().getPath(3)+"database.dat");
            File Zgg = new File(AppStart.getPaths().getPath(3)+"database.idx");
            if (!Cgg.exists()) hiaNzip += "database.dat ";
            if (!Zgg.exists()) hiaNzip += "database.idx ";
        }
        
        if (hiaNzip.length() != 0) {
        	hiaNzip = hiaNzip.trim();
        	// The space-separated list becomes comma-separated for the message. For example,
        	// "database.dat database.idx " becomes "database.dat, database.idx".
        	hiaNzip = hiaNzip.replaceAll(" ", ", ");
        	String nemJoUzenet = "<b>Hiba történt a fájl olvasása közben."+
        	" Az "+hiaNzip+" fájl nem található.</b><br><br>További részletek:"+
        	"<br><i>java.io.FileNotFoundException</i>";
        	AppUtils.showError((Component) null, "<html>" + nemJoUzenet + "</html>");
        	// A missing database file ends the process with status 0 after the error dialog.
        	System.exit(0);
        }
        
        if (!AppConfig.flagF || AppConfig.flagG) {
            return;
        }
        int result = 0;
        // Repeats the check for as long as the user asks to retry, so the dialog comes back after
        // each failed attempt.
        do {
            result = checkDataFiles();
        } while(result == 2);
        
        if (result == 3) {
            System.exit(0);
        }
        File regiIndex = new File(AppStart.getPaths().getPath(7)+"info_rec"+
                File.separator+"index_ok.upd");
        File ujIndes = new File(AppStart.getPaths().getPath(7)+"info_rec"+
                File.separator+"index_begin.upd");
        File lockDir = new File(AppStart.getPaths().getPath(20));
        // The last index update is treated as failed when lock files remain in directory 20, or
        // when the begin marker exists without the completed marker. In that case the user is
        // warned, unless flagH is set.
        if (
                lockDir.listFiles(new LuceneLockFilter()).length > 0
            ||
                (!regiIndex.exists() && ujIndes.exists())
            ) {
            if (!flagH) AppUtils.showError((Component) null, "A legutóbbi index frissítés hibával zárult.\nA keresés helyes működéséhez a frissítő\nprogram futtatását kell megismételnie.");
        }
        File elozo_verzio = new File(AppStart.getPaths().getPath(7)+"info_rec"+
                File.separator+"");
        File uj_verzio = new File(AppStart.getPaths().getPath(7)+"info_rec"+
                    File.separator+"");
        // Nothing is cleared if the first marker exists, or if neither marker exists. Only the
        // second marker standing alone triggers the warning and the cleanup below.
        if (elozo_verzio.exists()) {
            return; 
        } else if (!uj_verzio.exists()) {
            return;
        } else {
            if (!flagH) AppUtils.showError((Component) null, "A legutóbbi frissítés sikertelenül zárult\nle, kérjük ismételje meg mégegyszer!\nA program a frissítés előtti állapotot\nhasználja.");
            // Deletes the direct files of directories 11, 12 and 14; subdirectories are not
            // descended into.
            File tmpDirectory1 = new File(AppStart.getPaths().getPath(11));
            File[] array = tmpDirectory1.listFiles();
            for(int i = 0; i < array.length; i++){
                array[i].delete();
            }
            File tmpDirectory2 = new File(AppStart.getPaths().getPath(12));
            array = tmpDirectory2.listFiles();
            for(int i = 0; i < array.length; i++){
                array[i].delete();
            }
            File tmpDirectory3 = new File(AppStart.getPaths().getPath(14));
            array = tmpDirectory3.listFiles();
            for(int i = 0; i < array.length; i++){
                array[i].delete();
            }
            return;
        }
    }
    
    public static void updateInfrPrefix() {
        // Extends the prefix only while it still equals "infr", so repeated calls append once. For
        // example, version 3, 1, 7 gives "infr3_1_7".
        if (AppConfig.flagE || flagK) {
            if (infrPrefix.equals("infr")) 
                infrPrefix +=  String.valueOf(AppConfig.majorVersion)+
                "_"+String.valueOf(AppConfig.minorVersion)+"_"+
                String.valueOf(AppConfig.buildNumber);
        }   
    }

    public static void exitApplication() {
        System.exit(0);
    }

	/**
	 * @return the listener
	 */
	public static LogBase getListener() {
		return listener;
	}
	
    public static boolean isDisabled() {
        return false;
    }

	/**
	 * @return the unknownLabel
	 */
	private static String getUnknownLabel() {
		return unknownLabel;
	}

	public static void setUnknownLabel(String nu) {
		unknownLabel = nu;
	}

	/**
	 * @param senderAddress the senderAddress to set
	 */
	public static void setSenderAddress(String senderAddress) {
		AppState.senderAddress = senderAddress;
	}

	/**
	 * @return the infrPrefix
	 */
	public static String getInfrPrefixValue() {
		return infrPrefix;
	}

	/**
	 * @param infrPrefix the infrPrefix to set
	 */
	public static void setInfrPrefix(String infrPrefix) {
		AppState.infrPrefix = infrPrefix;
	}

	/**
	 * @return the flagH
	 */
	public static boolean isFlagH() {
		return flagH;
	}

	public static void setFlagH(boolean flagH2) {
		flagH = flagH2;
	}

	/**
	 * @return the flagI
	 */
	public static boolean isFlagI() {
		return flagI;
	}

	/**
	 * @param b the flagI to set
	 */
	public static void setFlagI(boolean b) {
		flagI = b;
	}

	/**
	 * @return the flagJ
	 */
	public static boolean isFlagJ() {
		return flagJ;
	}

	public static void setFlagJ(boolean flagJ) {
		AppState.flagJ = true;
	}

	/**
	 * @return the flagK
	 */
	public static boolean isFlagK() {
		return flagK;
	}

	public static void setFlagK(boolean flagK) {
		AppState.flagK = true;
	}

	public static void markIgnored(boolean b) {
	}

	/**
	 * Reads the host of the primary server's URL. The URL is rebuilt from the settings on every
	 * call.
	 */
	@Deprecated
	public static String getServerHostDeprecated() {
	    URL url = AppUtils.toUrl(serverSettings.getServer().getUnresolvedUrl2());
		return url.getHost();
	}

	@Deprecated
	public static void setServerHostDeprecated(String serverHost) {
		// Keeps the current port and replaces the host. If the URL has no explicit port,
		// URL.getPort gives -1, and that value is passed on.
		URL url = AppUtils.toUrl(serverSettings.getServer().getUnresolvedUrl2());
		serverSettings.setPrimaryServer(serverHost, url.getPort());
	}

	@Deprecated
    public static void setSecondaryHostDeprecated(String serverHost) {
        // Same host replacement as the primary setter, applied to the secondary server entry.
        URL url = AppUtils.toUrl(serverSettings.getSecondaryServer().getUnresolvedUrl2());
        serverSettings.setSecondaryServer(serverHost, url.getPort());
    }

	/**
	 * @return the serverName
	 */
	private static String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	private static void setServerName(String serverName) {
		AppState.serverName = serverName;
	}

	@Deprecated
	private static int getServerPortDeprecated() {
	    URL url = AppUtils.toUrl(serverSettings.getServer().getUnresolvedUrl2());
		return url.getPort();	
	}

	@Deprecated
	public static void setServerPortDeprecated(int serverPort) {
		// Keeps the current host and replaces the port of the primary server.
		URL url = AppUtils.toUrl(serverSettings.getServer().getUnresolvedUrl2());
		serverSettings.setPrimaryServer(url.getHost(), serverPort);
	}

	@Deprecated
    public static void setSecondaryPortDeprecated(int serverPort) {
        // Same port replacement, applied to the secondary server entry.
        URL url = AppUtils.toUrl(serverSettings.getSecondaryServer().getUnresolvedUrl2());
        serverSettings.setSecondaryServer(url.getHost(), serverPort);
    }

	/**
	 * @return the flagQ
	 */
	public static boolean isFlagQ() {
		return flagQ;
	}

	public static void setFlagQ(boolean flagQ) {
		AppState.flagQ = true;
	}

	/**
	 * @return the flagR
	 */
	public static boolean isFlagR() {
		return flagR;
	}

	public static void setFlagR(boolean flagR) {
		AppState.flagR = true;
	}

	public static void resetFlagH(boolean flagS) {
	}

	public static void resetFlagI(boolean flagT) {
	}

	/**
	 * @return the flagV2
	 */
	public static boolean isFlagV2() {
		return flagV2;
	}

	public static void setFlagV2(boolean flagV2) {
		AppState.flagV2 = flagV2;
	}

	public static boolean isFlagW() {
		return false;
	}

	/**
	 * @return the flagX
	 */
	public static boolean isFlagX() {
		return flagX;
	}

	public static void clearFlagX(boolean flagX) {
		AppState.flagX = false;
	}

	public static void resetFlagL(boolean flagY) {
	}

	/**
	 * @return the modeByte
	 */
	public static byte getModeByte() {
		return modeByte;
	}

	/**
	 * @param modeByte the modeByte to set
	 */
	public static void setModeByte(byte modeByte) {
		AppState.modeByte = modeByte;
	}

	/**
	 * Reports whether printSystemInfo has already printed its header.
	 */
	public static boolean isFlagB() {
		return headerPrinted;
	}

	/**
	 * @return the allowed
	 */
	private static boolean isAllowed() {
		return allowed;
	}

	/**
	 * Clears allowed whatever the argument is, then closes the shared logger if there is one.
	 */
	public static void closeListener(boolean allowed) {
		AppState.allowed = false;
		if( listener != null) {
			listener.close();
		}
	}
	/**
	 * @return the flagE
	 */
	public static boolean isFlagE() {
		return flagE;
	}

	public static void setFlagE() {
		AppState.flagE = true;
	}


	/**
	 * @return the flagF
	 */
	public static boolean isFlagF() {
		return flagF;
	}

	public static void setFlagF(boolean flagF) {
		AppState.flagF = true;
	}

	/**
	 * @return the counterI
	 */
	public static int getCounterI() {
		return counterI;
	}

	/**
	 * Puts the counter back to its starting value of 1 whatever the argument is.
	 */
	public static void resetCounterI(int counterIAlt) {
		counterI = 1;
	}

	/**
	 * @return the flagJ2
	 */
	public static boolean isFlagJ2() {
		return flagJ2;
	}

	public static void setFlagJ2(boolean flagJ2) {
		AppState.flagJ2 = true;
	}

	private static boolean isFlagKAlt() {
		return flagKAlt;
	}

	private static void setFlagKAlt(boolean flagK2) {
		flagKAlt = flagK2;
	}

	private static boolean isFlagLAlt() {
		return flagLAlt;
	}

	private static void setFlagLAlt(boolean flagL2) {
		flagLAlt = flagL2;
	}

	public static void resetFlagP(boolean flagR2) {
	}

	public static boolean isFlagQ2() {
		return flagQ3;
	}

	public static void setFlagQ2(boolean flagQ3) {
		AppState.flagQ3 = true;
	}

	public static void resetFlagR(boolean flagS3) {
	}

	public static void resetCode(int flag) {
	}

	public static boolean isFlagT() {
		return flagT2;
	}

	private static void setFlagT(boolean flagT2) {
		AppState.flagT2 = flagT2;
	}

	/**
	 * @return the flagU
	 */
	public static boolean isFlagU() {
		return flagU;
	}

	public static void setFlagU(boolean flagU) {
		AppState.flagU = true;
	}

	public static boolean isFlagV() {
		return flagV3;
	}

	public static void setFlagV(boolean flagV3) {
		AppState.flagV3 = true;
	}

	/**
	 * @return the resourceManager
	 */
	public static UpdateWorker getResourceManager() {
		return resourceManager;
	}

	/**
	 * @param loader the resourceManager to set
	 */
	public static void setResourceManager(UpdateWorker loader) {
		AppState.resourceManager = loader;
	}

	public static void resetFlagU(boolean flagX2) {
	}

	public static void setFlagY(boolean flagY) {
		AppState.flagY = true;
	}

	/**
	 * @return the flagY
	 */
	public static boolean isFlagY() {
		return flagY;
	}

	/**
	 * @return the versionText
	 */
	public static String getVersionText() {
		return versionText;
	}

	/**
	 * @param versionText the versionText to set
	 */
	public static void setVersionText(String versionText) {
		AppState.versionText = versionText;
	}

	/**
	 * @return the buildDate
	 */
	public static String getBuildDate() {
		return buildDate;
	}

	public static void setBuildDate(String nu) {
		AppState.buildDate = nu;
	}

	// Visszaadja a verzió számot.
	public static String formatVersion() {
		// Joins the three version numbers with dots. For example, 3, 1 and 7 give "3.1.7".
		return String.valueOf(AppConfig.majorVersion)+"." + String.valueOf(AppConfig.minorVersion)+"." + String.valueOf(AppConfig.buildNumber);
	}
	// Visszaadja az oprendszer nevét és verzióját.
	public static String formatAppName() {
		return (AppConfig.osName + " " + 
		AppConfig.osVersion);
	}

	public static void ignoreLabel(String nu) {
	}

	/**
	 * @return the tabIndex
	 */
	private static int getTabIndex() {
		return tabIndex;
	}

	public static void setTabIndex(int nu) {
		AppState.tabIndex = nu;
	}

	/**
	 * @return the tabCount
	 */
	private static int getTabCount() {
		return tabCount;
	}

	public static void setTabCount(int nu) {
		AppState.tabCount = nu;
	}

	/**
	 * @return the shortDateFormat
	 */
	private static SimpleDateFormat getShortDateFormat() {
		return shortDateFormat;
	}

	/**
	 * @return the longDateFormat
	 */
	public static SimpleDateFormat getLongDateFormat() {
		return longDateFormat;
	}

	/**
	 * @return the scaleOp
	 */
	public static BufferedImageOp getScaleOp() {
		return scaleOp;
	}

	/**
	 * @return the renderHints
	 */
	public static RenderingHints getRenderHints() {
		return renderHints;
	}

	/**
	 * @return the fontContext
	 */
	public static FontRenderContext getFontContext() {
		return fontContext;
	}

	/**
	 * @return the placeholderImage
	 */
	public static BufferedImage getPlaceholderImage() {
		return placeholderImage;
	}

	/**
	 * @return the labelOptions
	 */
	public static Object[] getLabelOptions() {
		return labelOptions;
	}

	/**
	 * @param doc
	 */
	public static void setDataStore(MainWindow doc) {
		AppState.dataStore = doc;
	}

	/**
	 * @return the dataStore
	 */
	public static MainWindow getDataStore() {
		return dataStore;
	}

	/**
	 * Sets the flag to true whatever the argument is. Once set, checkDataFiles begins checking the
	 * data files on disk.
	 */
	public static void setDataVerified(boolean b) {
		dataVerified = true;
	}

	/**
	 * @return the flagD
	 */
	public static boolean isFlagD() {
		return flagD;
	}

	public static void setFlagD(boolean flagD) {
		AppState.flagD = true;
	}

	/**
	 * @return the outputReady
	 */
	public static boolean isOutputReady() {
		return outputReady;
	}

	public static void setOutputReady(boolean b) {
		outputReady = true;
	}

	public static void setProgressTracker(ProxyConfig nu) {
		progressTracker = nu;
	}

	/**
	 * @return the progressTracker
	 */
	public static ProxyConfig getProgressTracker() {
		return progressTracker;
	}
	/**
	 * The SmtpClient is created with senderAddress, which serves as the mail server host. A blank
	 * line separates the header lines from the body, and attachment bytes are appended after the
	 * body as single characters. An IOException anywhere ends the attempt silently.
	 */
	@SuppressWarnings("unused")
	private static void sendMail(String topic, String relevantInfo, String message, File attachement) {
        SmtpClient client = null;
        try {
            client = new SmtpClient(senderAddress);
        
            client.from("");
            client.to(topic);
            PrintStream message_ = client.startMessage();
            message_.println("" + topic);
            message_.println("Subject: "+relevantInfo);
            message_.println();
            message_.println(message);
            
            if (attachement != null) {
                FileInputStream in = new FileInputStream(attachement);
                int i;
                while ((i = in.read()) != -1) {
                    message_.print((char)i);
                }
            }
            
            message_.close(); // send the message...
            client.closeServer();
            
       } catch(IOException exc) {
            
       }        

	}
	/**
	 * Builds and sends the same message as sendMail; the extra parameter is not read in the body.
	 */
	@SuppressWarnings("unused")
	private static void sendMailEx(String topic, String relevantInfo, String message, File attachement, String parameter) {
        SmtpClient client = null;
        try {
            client = new SmtpClient(senderAddress);
        
            client.from("");
            client.to(topic);
            PrintStream message_ = client.startMessage();
            message_.println("" + topic);
            message_.println("Subject: "+relevantInfo);
            message_.println();
            message_.println(message);
            
            if (attachement != null) {
                FileInputStream in = new FileInputStream(attachement);
                int i;
                while ((i = in.read()) != -1) {
                    message_.print((char)i);
                }
            }
            
            message_.close(); // send the message...
            client.closeServer();
            
       } catch(IOException exc) {
            
       }        

	}

	public static boolean isImportReady() {
	    // Ready only when both the import flag and the ignore flag are set.
	    if (importFlag && ignoreFlag) return true;
	    return false;
	}

    public static void setIgnoreFlag(boolean ignoreFlag) {
        AppState.ignoreFlag = ignoreFlag;
    }

    public static void setImportFlag(boolean importFlag) {
        // Sets the import flag to true whatever the argument is; isFlagI2 and isImportReady read
        // it.
        AppState.importFlag = true;
    }


	/**
	 * @return the importFlag
	 */
	public static boolean isFlagI2() {
		return importFlag;
	}

    /**
     * @return the serverSettings
     */
    public static LicenseSettings getServerSettings() {
        return serverSettings;
    }

    public static boolean isServerReady() {
        // Requires the fallback option in the shared settings to be on.
        if (serverSettings == null || !serverSettings.isFallbackEnabled()) return false;
        return true;
    }

    public static void setLastErrorText(String lastErrorText) {
        AppState.lastErrorText = lastErrorText;
    }

    public static String getLastErrorText() {
        return lastErrorText;
    }

    public static void setOpenMode(String openMode) {
        AppState.openMode = openMode;
    }

    public static String getOpenMode() {
        return openMode;
    }

    public static void setServerHostLabel(String serverHostLabel) {
        AppState.serverHostLabel = serverHostLabel;
    }

    public static String getServerHostLabel() {
        return serverHostLabel;
    }

    public static void setModeFlagOne(boolean modeFlagOne) {
        // Sets the flag to true whatever the argument is; isFlagN reads it back.
        AppState.modeFlagOne = true;
    }
    /**
     * @return the modeFlagOne
     */
    public static boolean isFlagN() {
        return modeFlagOne;
    }

    public static boolean isFlagO() {
        return modeFlagTwo;
    }
    public static void setModeFlagTwo(boolean val) {
        // Sets the flag to true whatever the argument is; isFlagO reads it back.
        modeFlagTwo = true;
    }

	// Start switches read from the command line and the ini file (see AppStart.applySettings).
	private static boolean debugLog = false;
	private static boolean performanceLog = false;
	private static boolean extendedCheck = false;
	private static boolean devTest = false;
	private static boolean optimizing = false;
	private static boolean serverNoUpdate = false;
	private static boolean proxyEnabled = false;
	private static boolean inMode = false;
	private static boolean updateProduct = false;
	private static boolean updateServer = false;
	private static boolean extendedMode = false;
	private static boolean updateServerProduct = false;
	private static boolean sessionTimeout = false;
	private static String email = null;
	private static boolean testMode = false;
	private static boolean tableGen = false;
	private static String customers = null;
	private static boolean oltMode = false;
	private static boolean updateCommand = false;
	private static String visiblePr = null;
	private static boolean noLimit = false;
	private static String xBrowser = null;
	private static String browser = null;
	private static boolean execError = false;
	private static boolean partnerDev = false;
	private static boolean noClientConfig = false;
	private static String authCode = null;
	private static boolean updateInProgress = false;
	private static boolean updateLocked = false;
	private static boolean updateBlocked = false;
	private static int printBgColor = 0;

	public static void enableDebugLog() {
		// Also switches on debug logging in AppUtils, so the two stay in step.
		debugLog = true;
		AppUtils.setDebugLog(true);
	}

	/**
	 * True when the "debuglog" switch asked for detailed logging.
	 */
	public static boolean isVerbose() {
		return debugLog;
	}

	public static void setPerformanceLog(boolean b) {
		performanceLog = b;
	}

	public static void setExtendedCheck(boolean b) {
		extendedCheck = b;
	}

	/**
	 * The "ec=f" switch forces the status byte check of every server response.
	 */
	public static boolean isStatusCheckForced() {
		return extendedCheck;
	}

	public static void setDevTest(boolean b) {
		devTest = b;
	}

	public static boolean isDeveloperMode() {
		return devTest;
	}

	public static void setOptimizing(boolean b) {
		optimizing = b;
	}

	public static void setServerNoUpdate(boolean b) {
		serverNoUpdate = b;
	}

	public static void setProxyEnabled(boolean b) {
		proxyEnabled = b;
	}

	/**
	 * True when the "proxy" switch asked only for the proxy settings dialog.
	 */
	public static boolean hasStoredSettings() {
		return proxyEnabled;
	}

	public static void setInMode(boolean b) {
		inMode = b;
	}

	public static void setUpdateProduct(boolean b) {
		updateProduct = b;
	}

	public static void setUpdateServer(boolean b) {
		updateServer = b;
	}

	public static void setExtendedMode(boolean b) {
		extendedMode = b;
	}

	public static void setUpdateServerProduct(boolean b) {
		updateServerProduct = b;
	}

	/**
	 * The server update refreshes the product list when started with "updsrvprod".
	 */
	public static boolean isProductListEnabled() {
		return updateServerProduct;
	}

	/**
	 * The "srvschedupd" switch: the update the server schedules, ServerUpdateTask run from AppStart.main.
	 */
	public static void setSrvScheduledUpdate(boolean b) {
		// Writes the same field that isFlagI and setFlagI use, so this switch and those methods
		// share one value.
		flagI = b;
	}

	public static void setSessionTimeout(boolean b) {
		sessionTimeout = b;
	}

	/**
	 * Set by the "timeout" switch; the length is AppConfig.sessionTimeoutMs.
	 */
	public static boolean isInactivityTimeoutEnabled() {
		return sessionTimeout;
	}

	public static void setEmail(String address) {
		email = address;
	}

	public static void setTestMode(boolean b) {
		testMode = b;
	}

	public static void setTableGen(boolean b) {
		tableGen = b;
	}

	public static void setCustomers(String key) {
		customers = key;
	}

	public static void setOltMode(boolean b) {
		oltMode = b;
	}

	public static void setUpdateCommand(boolean b) {
		updateCommand = b;
	}

	public static void setVisiblePr(String products) {
		visiblePr = products;
	}

	public static void setNoLimit(boolean b) {
		noLimit = b;
	}

	public static void setXBrowser(String command) {
		xBrowser = command;
	}

	public static void setBrowser(String command) {
		browser = command;
	}

	public static void setExecError(boolean b) {
		execError = b;
	}

	public static void setPartnerDev(boolean b) {
		partnerDev = b;
	}

	public static void setNoClientConfig(boolean b) {
		noClientConfig = b;
	}

	public static void setAuthCode(String code) {
		authCode = code;
	}

	public static void setPrintBgColor(int color) {
		printBgColor = color;
	}

	public static void setUpdateInProgress(boolean b) {
		updateInProgress = b;
	}

	public static void setUpdateLocked(boolean b) {
		updateLocked = b;
	}

	public static void setUpdateBlocked(boolean b) {
		updateBlocked = b;
	}

	public static String getMachineName() {
		try {
			// If the host lookup fails, the name falls back to unknownLabel, which setUnknownLabel
			// can change.
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return unknownLabel;
		}
	}

	/**
	 * The local address used towards the primary server (see LicenseSettings.getIpAddress).
	 */
	public static String getIpAddress() {
		return serverSettings.getIpAddress();
	}
}
