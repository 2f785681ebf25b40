/*
 * Builds readable paths for form nodes by following parent links, and reads the annotation texts
 * attached to a node. It also splits path strings into segments, finds where one segment array
 * sits inside another, and applies user input according to node type. groupByLevel uses getTexts
 * and collectMatches to find nodes whose annotation texts fully match a regular expression. The
 * results are collected per page number.
 */
package app.form.model;

import app.drawing.FormEditorPanel;
import app.form.ref.SchemaNode;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PathUtils {
	private static String ARROW = " ➔ ";
	private static String SEPARATOR = "::";
	private static final Pattern PATH_PATTERN = Pattern.compile("(::|!)?([^:!]+)");
	private static int MODE_NONE = 0;
	private static int MODE_SINGLE = 1;
	private static int MODE_MULTI = 2;
	private static int MODE_ALL = 3;
	private static int RESULT_OK = 0;
	private static int RESULT_FAIL = 1;
	private static int RESULT_RETRY = 2;

	/**
	 * Returns "--" for a null node. Otherwise it lists names from the root down: a node C under B
	 * under A gives "A ➔ B ➔ C". In edit mode it gives "{A} ➔ {B} ➔ {C}".
	 */
	public static String toPath(FormNode page, boolean editMode) {
		FormNode actualNode;

		String actualName;
		if (page == null) return "--";
		Stack<String> names = new Stack<String>();
		actualNode = page;
		while (actualNode != null) {
			actualName = actualNode.getName();
			if (editMode) {
				actualName = "{" + actualName + "}";
			}
			names.push(actualName);
			actualNode = actualNode.getParent();
		}
		return AppUtils.joinArray(drainToArray(names), " ➔ ");
	}

	private static String[] pathNames(FormNode page) {
		Stack<String> names = new Stack<String>();
		FormNode actualNode = page;
		while (actualNode != null) {
			names.push(actualNode.getName());
			actualNode = actualNode.getParent();
		}
		return PathUtils.drainToArray(names);
	}

	/**
	 * Empties the given stack. Popping reverses the push order, so names pushed from leaf to root
	 * come out root first.
	 */
	private static String[] drainToArray(Stack<String> names) {
		// kiürítjük a stacket, így a gyökértől induló sorrendet kapjuk
		String[] pathItems = new String[names.size()];
		for (int i = 0; i < pathItems.length; i++) {
			pathItems[i] = names.pop();
		}
		return pathItems;
	}

	/**
	 * Walks up to the topmost ancestor and returns it, or the node itself when it has no parent.
	 * The argument must not be null.
	 */
	private static FormNode lastNode(FormNode oldNode) {
		FormNode actualNode = oldNode;
		while (actualNode.getParent() != null) {
			actualNode = actualNode.getParent();
		}
		return actualNode;
	}

	public static String firstText(FormNode n) {
		String[] texts = getTexts(n);
		if (texts.length > 0)
			return texts[0];
		return "";
	}

	/**
	 * Never returns null. A null node, missing or empty annotations, or any exception while
	 * converting them gives an empty array; the exception is logged.
	 */
	public static String[] getTexts(FormNode n) {
		if (n == null) return new String[0];
		List<SchemaNode> annotations = n.getAnnotations();
		if (annotations == null || annotations.isEmpty()) return new String[0];
		try {
			String[] texts = new String[annotations.size()];
			for (int i = 0, len = annotations.size(); i < len; i++) {
				texts[i] = annotations.get(i).toString();
			}
			return texts;
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return new String[0];
		}
	}

	/**
	 * Keeps nodes whose page number equals level, in their original list order.
	 */
	public static Vector filterByLevel(List<FormNode> pageNodes, int level) {
		Vector<FormNode> filtered = new Vector<FormNode>();
		for (FormNode node : pageNodes) {
			if (node.getPageNumber() == level) {
				filtered.add(node);
			}
		}
		return filtered;
	}

	/**
	 * Each match is one name, with an optional "::" or "!" before it. "::" is dropped and "!"
	 * stays as a prefix, so "a::b!c" gives ["a", "b", "!c"]. A single ':' acts only as a break, so
	 * "a:b" gives ["a", "b"]. Null or empty input gives an empty array.
	 */
	public static String[] splitPath(final String directory) {
		final List<String> segments = new ArrayList<String>();

		// split segments to list
		if (directory != null && directory.length() > 0) {
			final Matcher matcher = PATH_PATTERN.matcher(directory);

			while (matcher.find()) {
				final String type = matcher.group(1);
				final String name = matcher.group(2);
				final String segment = "!".equals(type) ? "!" + name : name;
				segments.add(segment);
			}
		}
		return segments.toArray(new String[0]);
	}

	/**
	 * Slides selectedPath over items. The first window where every element is equal decides the
	 * result, based on that window's position: the only possible window gives MODE_ALL, the first
	 * gives MODE_NONE, the last gives MODE_MULTI, and any other gives MODE_SINGLE. It returns -1
	 * when nothing matches or selectedPath is longer. Example: items [A, B, C] and selectedPath
	 * [B, C] have two windows; the second matches, so the result is MODE_MULTI.
	 */
	public static int matchPosition(String[] items, String[] selectedPath) {
		if (items.length < selectedPath.length) return -1;
		int expectedCount = selectedPath.length;
		int possiblePositions = items.length - expectedCount + 1;
		int matchingCount;
		boolean atTop;
		boolean atBottom;
		for (int i = 0; i < possiblePositions; i++) {
			matchingCount = 0;
			// léptetjük, amíg hasonlítják a selected pathhoz
			while (matchingCount < expectedCount && items[matchingCount + i].equals(selectedPath[matchingCount])) {
				matchingCount++;
			}
			if (matchingCount == expectedCount) {
				atTop = i == 0;
				atBottom = i + 1 == possiblePositions;
				if (atTop && atBottom)
					return MODE_ALL;
				else if (atTop)
					return MODE_NONE;
				else if (atBottom)
					return MODE_MULTI;
				else
					return MODE_SINGLE;
			}
		}
		return -1;
	}

	/**
	 * A null input gives RESULT_FAIL. Node type 6 takes the text as is and sets the indent to its
	 * length, so "abc" gives indent 3. Node type 7 must accept the input through applyMask; if it
	 * does, the indent is reset to 0, and if not, the result is RESULT_RETRY. Any other type gives
	 * RESULT_FAIL.
	 */
	public static int applyInput(final FormNode actualNode, final String input) {
		if (input == null) return RESULT_FAIL;
		if (actualNode.getNodeType() == 6) {
			actualNode.setText(input);
			actualNode.setIndent(input.length());
			return RESULT_OK;
		} else if (actualNode.getNodeType() == 7) {
			boolean ok = actualNode.applyMask(input);
			if (ok) {
				actualNode.setIndent(0);
				return RESULT_OK;
			} else
				return RESULT_RETRY;
		}
		return RESULT_FAIL;
	}

	/**
	 * Does nothing when mainItem is null; otherwise it selects the node in the editor, passing
	 * false.
	 */
	public static void showPath(FormEditorPanel formBox, FormNode mainItem, boolean b) {
		if (mainItem != null) formBox.selectItem(mainItem, false);
	}

	/**
	 * Groups the matching nodes by their page index.
	 * 
	 * @param items
	 *        All elements.
	 * @param expr
	 *        Regular expression.
	 * @return A mapping between the page index and the matching nodes.
	 */
	public static Map groupByLevel(List<FormNode> items, String expr) {
		// A "::"-prefixed expression gets ".*" in front, so the full match may start anywhere
		// before the separator: "::Total" becomes ".*::Total".
		if (expr.startsWith(SEPARATOR)) {
			expr = ".*" + expr;
		}
		Pattern pattern = Pattern.compile(expr);
		// The TreeMap keeps page numbers in ascending order. Nodes with a negative page number are
		// skipped, and pages without matches get no key.
		Map results = new TreeMap();
		int level;
		List matchingNodes;
		for (FormNode node : items) {
			level = node.getPageNumber();
			if (level >= 0) {
				matchingNodes = new ArrayList<FormNode>();
				collectMatches(node, pattern, matchingNodes);
				if (matchingNodes.size() > 0) results.put(level, matchingNodes);
			}
		}
		return results;
	}

	/**
	 * Compare the list items against the expression. <b>Complete match is required.</b>
	 * 
	 * @param node
	 *        Root node of the matching process.
	 * @param pattern
	 *        Expression
	 * @param matchingNodes
	 *        Result list. All node will be added which has at least one matching node.
	 */
	private static void collectMatches(FormNode node, Pattern pattern, List matchingNodes) {
		// Adds a node at most once, when any one of its texts matches completely. It then descends
		// depth-first only into children of node type 50, so parents appear in the list before
		// their matching children.
		String[] texts = getTexts(node);
		for (int i = 0, len = texts.length; i < len; i++) {
			if (pattern.matcher(texts[i]).matches()) {
				matchingNodes.add(node);
				break;
			}
		}
		if (node.getNodeType() == 50 && node.getChildren() != null && !node.getChildren().isEmpty()) {
			for (FormNode child : (Vector<FormNode>) node.getChildren()) {
				collectMatches(child, pattern, matchingNodes);
			}
		}
	}

}
