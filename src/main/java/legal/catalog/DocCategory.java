/*
 * Lists document categories, each with a short numeric code and an optional display label, and
 * maps stored codes back to categories. A static block runs after all constants exist. It collects
 * each labeled category as a code/label pair, in declaration order rather than code order, into a
 * list that it then makes read-only.
 */
package legal.catalog;

import app.util.IntStringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum DocCategory {

	UNCATEGORIZED(0),
	LAW(0x1, "Joganyagok"),
	CASE(0x2, "Döntvények"),
	PUBLICATIONS(0x7, "Szakcikkek"),
	TEMPLATE(0x9, "Iratminták"),
	FOMR(0xA, "Formanyomtatványok"),
	TAX(0x8, "Adó/Számvitel"),
	COMMENTARY(0xB, "Kommentárok"),
	JUSTIFICATION(0xC, "Indokolások"),
	EU(0x3, "EU"),
	SYSTEM(0x64),
	CATEGORY(0xFF)
	;
	
	private static List labeledCategories = new ArrayList(values().length);
	private static DocCategory[] EMPTY = new DocCategory[0];
	private final short code;
	private final String label;
	
	private DocCategory(int code) {
		this.code = (short)code;
		this.label = null;
	}

	private DocCategory(int code, String label) {
		this.code = (short)code;
		this.label = label;		
	}
	
	public final short getCode() { return code; } 
	public final String getLabel() { return label; } 
	/**
	 * Returns the label, so UNCATEGORIZED, SYSTEM and CATEGORY print as null.
	 */
	public final String toString() { return label; }
	
	public static List getLabeledCategories() { return labeledCategories; }
	
	public static DocCategory[] fromCodes(short[] codes) {
		final int len;
		// A null or empty input returns the one shared empty array instead of a new array.
		if ((len = codes != null ? codes.length : 0) > 0) {
			DocCategory[] categories = new DocCategory[len];
			for (int i = 0; i < len; i++) {
				categories[i] = fromCode(codes[i]);
			}
			return categories;
		} else {
			return EMPTY;
		}
	}
	
	public static DocCategory fromCode(short code) {
		
		for (DocCategory category : values()) {
			if (category.code == code) {
				return category;
			}
		}
		// Unknown codes fall back to UNCATEGORIZED, so this method never returns null; for
		// example, code 5 gives UNCATEGORIZED.
		return UNCATEGORIZED;
	}
	
	
	static {
		for (DocCategory category : values()) {
			if (category.label != null) {
				labeledCategories.add(new IntStringPair(category.code, category.label));
			}
		}
		// Wrapping the list after it is filled means callers of getLabeledCategories cannot modify
		// it.
		labeledCategories = Collections.unmodifiableList(labeledCategories);
	}
}
