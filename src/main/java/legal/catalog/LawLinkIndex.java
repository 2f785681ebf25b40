/*
 * Reads link records, each an owner id, a kind and a target id, into a map from id to an int array
 * of linked ids indexed by kind, plus the set of all target ids. Each record is stored both ways:
 * the owner gets the target at slot kind, and the target gets the owner at slot 0. The new map and
 * set replace the old ones only when the file has been read to its end, and loaded reports whether
 * that happened.
 */
package legal.catalog;

import base.DocumentRecord;

import app.search.RecordReader;

import app.util.AppUtils;

import enter.AppStart;

import java.io.EOFException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LawLinkIndex {

	private static short KIND_PLAIN = 0;
	private static short KIND_LINKED = 1;
	private static short KIND_GROUP = 2;

	private static final short SECTION_CODE = Short.valueOf((short)41);

	private static boolean loaded = false;
	private static Map linksById = new HashMap();
	private static Set ids = new HashSet();
	
	public static void load() {

		RecordReader reader = null;
		try {
			loaded = false;
			
			reader = AppStart.getSession().getDocumentStore().openDataFile("lawlang.dat", false);
			
			Map buffer = new HashMap();
			Set idsBuffer = new HashSet();
			int targetId;
			
			try {
				for (;;) {
					final int ownerId = reader.readUInt24();
					final short kind = reader.readShort();
					targetId = reader.readUInt24();
					
					// A later record with the same id and slot overwrites the earlier one. When
					// owner equals target, the second put writes slot 0 of the same array.
					buffer.put(Integer.valueOf(ownerId), withLink((int[])buffer.get(Integer.valueOf(ownerId)), kind, targetId));
					buffer.put(Integer.valueOf(targetId), withLink((int[])buffer.get(Integer.valueOf(targetId)), KIND_PLAIN, ownerId));
					
					idsBuffer.add(Integer.valueOf(targetId));
				}
				
			} catch (EOFException eof) {
				linksById  = buffer;
				ids = Collections.unmodifiableSet(idsBuffer);
				loaded = true;
			} 
			
		} catch (Exception e) {
			AppUtils.logException(e);
			
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	/**
	 * On first use, creates an array of at least 10 slots, or kind + 1 slots when kind is 10 or
	 * more. Slots never set hold 0, and a kind at or beyond an existing array's length is logged
	 * and dropped.
	 */
	private static int[] withLink(int[] list, short kind, int linkId) {
		
		if (list == null) {
			list = new int[Math.max(kind + 1, 10)];
		}
		if (list.length <= kind) {
			AppUtils.logException(new IllegalArgumentException());
		} else {
			list[kind] = linkId;
		}
		return list;
	}

	public static boolean isLoaded() { return loaded; }
	
	public static Set getIds() { return ids; }
	public static int[] getLinks(int id) { return (int[])linksById.get(Integer.valueOf(id)); }

	public static boolean isSection(DocumentRecord doc) {
		// A null record counts as not a section.
		return doc != null && doc.getTypeCode() == SECTION_CODE;
	}
}
