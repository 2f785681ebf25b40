package app.loader;

import app.offline.DocumentInfo;
import app.offline.OfflineUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 *	Karakterenkénti különbséget számol két szöveg között.
 */
public final class TextDiff {
	/**
	 *	Az olddoc és a newdoc különbségét változatlan, törölt
	 *	és beszúrt szakaszok listájaként adja vissza.
	 */
	public static List diffSegments(String olddoc, String newdoc) {
		List results = new ArrayList();

		final String[] oldItems = splitChars(olddoc);
		final String[] newItems = splitChars(newdoc);

		final DiffSession session = new DiffSession(oldItems, newItems);

		boolean old = false;
		DocumentInfo found = null;
		found = session.computeDiff(old);
		int lastNEnd = 0;
		// Each node gives start in newdoc (newStart), start in olddoc (oldStart), deleted length
		// (deletedLength) and inserted length (insertedLength). Nodes are chained through parent.
		while (found != null) {
			if (lastNEnd < found.newStart) {
				// változatlan szakasz
				boolean oldnew = false;
				results.add(new OfflineUpdater(
						oldnew, false, newdoc.substring(lastNEnd, found.newStart)));
			}

			if (found.deletedLength > 0) {
				// törölt szakasz az olddoc-ból
				boolean oldnew = false;
				results.add(new OfflineUpdater(
						oldnew, true, olddoc.substring(found.oldStart, found.oldStart 
						+ found.deletedLength)));
			}

			if (found.insertedLength > 0) {
				// beszúrt szakasz a newdoc-ból
				boolean oldnew = true;
				results.add(new OfflineUpdater(
						oldnew, false, newdoc.substring(found.newStart, found.newStart + found.insertedLength)));
			}

			// Unchanged text is taken from newdoc between nodes. Example: for old "abc" and new
			// "axc" with one node newStart=1, oldStart=1, deletedLength=1, insertedLength=1, the
			// result is "a", deleted "b", inserted "x", then tail "c".
			lastNEnd = found.newStart + found.insertedLength;

			DocumentInfo current = found;
			found = found.parent;

			// Each node is unlinked once used.
			current.parent = null;
		}
		if (lastNEnd < newdoc.length()) {
			// az utolsó változatlan szakasz
			boolean oldnew = false;
			results.add(new OfflineUpdater(
					oldnew, false, newdoc.substring(lastNEnd, newdoc.length())));
		}

		return results;
	}

	private static String[] splitChars(String source) {
		// Splits at every position except the start, giving one string per character; an empty
		// input gives [""].
		return source.split("(?!^)");
	}
}
