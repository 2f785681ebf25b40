/*
 * Loads document types from a data file into shared static lists and a per-scope index, and looks
 * types up by code. loadDocuments reads records until end of file and shifts each record's codes
 * by -128. It appends every type to the full list. A type whose scope word has the GENERAL bit
 * also joins the general, secondary or tracked list when one of its codes equals a flag byte
 * there. Each type is then filed under every scope whose bit is set. Lookups read these shared
 * collections, so they return null until loading has added matching types.
 */
package legal.catalog;

import app.search.RecordReader;

import app.util.AppUtils;

import enter.AppStart;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentType {

	private static Byte[] ignoredFlags = new Byte[] { (byte) 124 };
	/**
	 * These are compared as signed bytes with the shifted codes; for example, (byte)233 is -23,
	 * which matches a stored code of 105 after the -128 shift.
	 */
	public static final Byte[] primaryFlags = new Byte[] { (byte) 233, (byte) 234, (byte) 34, (byte) 35 };
	
	public static final Map subtypeCodes = new SubtypeMap();
	private static Collection trackedFlags = Arrays.asList(new Byte[] { (byte)174, (byte)207, (byte)205, (byte)124, (byte)169, (byte)168, (byte)178 } );
	public static final List generalDocs = new ArrayList();
	private static List secondaryDocs = new ArrayList();
	public static final List trackedDocs = new ArrayList();
	
	private static final short BYTE_OFFSET = (short) -128;
	
	private static Map docsByScope = new HashMap();
	private static List allDocs = new ArrayList();
	

	private short[] codes;
	private short[] relatedCodes;
	private String name;
	private DocCategory[] categories;
	
	/**
	 * Shifts the caller's array in place by -128 and keeps that same array; for example, a stored
	 * 200 becomes 72 and a stored 0 becomes -128.
	 */
	protected DocumentType(short[] codes, String name, DocCategory[] categories, short[] relatedCodes) {
		for (int i = 0; i < codes.length; i++) {
			codes[i] = (short) (codes[i] + BYTE_OFFSET);
		}
		
		this.codes = codes;
		this.name = name;
		this.relatedCodes = relatedCodes;
		this.categories = categories;
	}
	
	public final short[] getCodes() { return codes; }

	public final List getCodeBytes() {
		List codeBytes = new ArrayList();
		short[] codes;
		// Each short is narrowed with byteValue, which keeps its low 8 bits, so codes outside
		// -128..127 wrap around.
		for (int i = 0, len = (codes = this.codes).length; i < len; codeBytes.add(Byte.valueOf(new Short(codes[i++]).byteValue())));
		return codeBytes;
	} 
	
	public final String getName() { return name; }
	private DocCategory[] getCategories() { return categories; }
	public final short[] getRelatedCodes() { return relatedCodes; }
	
	/**
	 * The int argument is compared with each short code; byte flags passed in are sign-extended
	 * first.
	 */
	private boolean hasCode(int code) {
		short c;
		for (short candidate : codes) {
			if ((c = candidate) == code) return true;
		}
		return false;
	}
	
	public final boolean hasCategory(int codeVal) {
		for (DocCategory category : categories) {
			if (category.getCode() == codeVal) return true;
		}
		return false;
	}
	
	/**
	 * Returns true if any of this type's categories is identical to any given category; an empty
	 * collection gives false.
	 */
	private boolean hasAnyCategory(Collection categories) {
		for (DocCategory category : (Collection<DocCategory>)categories) {
			for (DocCategory ownCategory : this.categories) {
				if (ownCategory == category) return true;
			}
			
		}
		return false;
	}
	
	public String toString() { return name; }
	
	public static void loadDocuments() {
		
		RecordReader reader = null;
		try {
			
			reader = AppStart.getSession().getDocumentStore().openDataFile("doctypes.dat", true);

			try {
				// The loop ends only when the reader throws EOFException, which marks the normal
				// end of the file. Any other exception is logged and stops loading, and the types
				// read before it stay registered.
				for (;;) {
					// Record layout: an unsigned-byte count followed by codes, a short count
					// followed by related codes, a UTF name, an unsigned-byte count followed by
					// category codes, and an int scope word.
					final short[] codes = reader.readShortArray(reader.readUnsignedByteAsShort());
					final short[] relatedCodes = reader.readShortArray(reader.readShort());
					final String name = reader.readUTF();
					final DocCategory[] categories = DocCategory.fromCodes(reader.readOffsetShorts(reader.readUnsignedByteAsShort()));
					final int scope = reader.readInt();
					
					final DocumentType doc = new DocumentType(codes, name, categories, relatedCodes);

					allDocs.add(doc);
					
					for (Byte flag : primaryFlags) {
						if (doc.hasCode(flag.byteValue()) && DocScope.GENERAL.matches(scope)) {
							generalDocs.add(doc);
						}
					}
					
					for (Byte flag : ignoredFlags) {
						if (doc.hasCode(flag.byteValue()) && DocScope.GENERAL.matches(scope)) {
							secondaryDocs.add(doc);
						}
					}
					
					// The contains check keeps a type in trackedDocs only once, even when several
					// tracked flags match.
					for (Byte flag : (Collection<Byte>)trackedFlags) {
						if (doc.hasCode(flag.byteValue()) && DocScope.GENERAL.matches(scope)
							&& !trackedDocs.contains(doc))
						{
							trackedDocs.add(doc);
						}
					}
					
					// A scope's list is created on first use; for example, scope word 0x3 files
					// the type under GENERAL and LAW.
					for (DocScope docScope : DocScope.values()) {
						if (docScope.matches(scope)) {
							List docsOfScope = (List)docsByScope.get(docScope);
							if (docsOfScope == null) {
								docsOfScope = new ArrayList();
								docsByScope.put(docScope, docsOfScope);
							}
							docsOfScope.add(doc);
						}
					}
				}
			} catch (EOFException eof) {}
			

		} catch (Exception e) {
			AppUtils.logException(e);
			
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	/**
	 * Applies the same classification as loadDocuments to a type and scope word that are already
	 * built.
	 */
	private static void register(DocumentType doc, int scope) {

		allDocs.add(doc);
		
		for (Byte flag : primaryFlags) {
			if (doc.hasCode(flag.byteValue()) && DocScope.GENERAL.matches(scope)) {
				generalDocs.add(doc);
			}
		}
		
		for (Byte flag : ignoredFlags) {
			if (doc.hasCode(flag.byteValue()) && DocScope.GENERAL.matches(scope)) {
				secondaryDocs.add(doc);
			}
		}
		
		for (Byte flag : (Collection<Byte>)trackedFlags) {
			if (doc.hasCode(flag.byteValue()) && DocScope.GENERAL.matches(scope)
				&& !trackedDocs.contains(doc))
			{
				trackedDocs.add(doc);
			}
		}
		
		for (DocScope docScope : DocScope.values()) {
			if (docScope.matches(scope)) {
				List docsOfScope = (List)docsByScope.get(docScope);
				if (docsOfScope == null) {
					docsOfScope = new ArrayList();
					docsByScope.put(docScope, docsOfScope);
				}
				docsOfScope.add(doc);
			}
		}
		
	}
	
	/**
	 * With null or empty category codes, returns the scope's shared list itself, which may be
	 * null. Otherwise it returns a new list of the scope's types that carry at least one given
	 * category, or null if the scope has no types. Unknown codes become UNCATEGORIZED.
	 */
	private static List filterDocs(DocScope scope, Collection categoryCodes) {
		
		List docs;
		final boolean onlyGeneral = categoryCodes == null || categoryCodes.isEmpty();
		
		if (onlyGeneral) {
			
			docs = (List)docsByScope.get(scope);
			
		} else if ((docs = (List)docsByScope.get(scope)) != null) {

			final List categories = new ArrayList(categoryCodes.size());
			DocCategory category;
			for (Short categoryCode : (Collection<Short>)categoryCodes) {
				category = DocCategory.fromCode(categoryCode.shortValue());
				categories.add(category);
			}
			
			final List docsToFilter = docs;
			docs = new ArrayList(docsToFilter.size());
			
			for (DocumentType doc : (List<DocumentType>)docsToFilter) {
				if (doc.hasAnyCategory(categories)) {
					docs.add(doc);
				}
			}
		}
		return docs;
	}

	public static List getDocsFor(DocScope scope) {
		// Returns the live shared list, or null when no loaded type has that scope bit.
		return (List)docsByScope.get(scope);
	}
	
	/**
	 * Returns the first match in load order.
	 */
	public static DocumentType findByCode(int code) {
		for (DocumentType doc : (List<DocumentType>)allDocs) {
			if (doc.hasCode(code)) {
				return doc;
			}
		}
		return null;
	}

	/**
	 * Takes the first type with exactly one code if there is one. Otherwise it keeps the earliest
	 * type with the fewest codes, since a later type replaces it only when it has strictly fewer;
	 * matches with 3, 2 and 2 codes give the first two-code type.
	 */
	public static DocumentType findBestByCode(int code) {
		DocumentType found = null;
		for (DocumentType doc : (List<DocumentType>)allDocs) {
			if (doc.hasCode(code)) {
				if (doc.codes.length == 1) {
					found = doc;
					break;
				} else if (found == null || found.codes.length > doc.codes.length) {
					found = doc;
				}
			}
		}
		return found;
	}
	
}
