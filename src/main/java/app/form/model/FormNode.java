/*
 * Models one element of a laid-out form: its bounds, a type code, text rows held as Paragraph
 * objects, child nodes for groups, a character pattern matched against the user's input, and XSD
 * schema annotations. Reading a value depends on the type code. A table node yields its row
 * characters or an attached file name, a pattern node yields the characters at its placeholder
 * positions, and getNormalizedValue then reshapes that value by the resolved schema types. Layout
 * methods push indents and characters into the first Paragraph and re-lay each row. A single long
 * holds single-bit options in bits 0..6 and an 8-bit level in bits 7..14. Activity-group helpers
 * walk parent and children to find one sibling by its label prefix.
 */
package app.form.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.ws.jaxme.xs.XSType;

import app.drawing.CharEntry;
import app.drawing.LineInfo;
import app.drawing.Paragraph;
import app.form.ref.SchemaNode;
import app.form.ref.XsdFormField;
import app.util.AppUtils;

/**
 * Instances sort by page number, then by order. clone relies on Object.clone, so a copy shares the
 * rows, children, options and annotations objects with the original.
 */
public class FormNode implements Serializable, Cloneable, Comparable {

    /**
     * Compared with the local name of each annotation's resolved XSD type; a match means the value
     * keeps only its digits.
     */
    private static final String INTEGER_TYPE = "integer";
    /**
     * Pattern facets are compared with these strings by exact text equality, not by regex
     * matching; a match strips all non-digits from the value.
     */
    private static final String[] NUMERIC_PATTERNS = new String[]{
            "\\d{11}", "8\\d{9}"
    };
    /**
     * A pattern facet equal to one of these strings makes getNormalizedValue upper-case the value.
     */
    private static final String[] ALPHA_PATTERNS = new String[]{
            "[A-Z]{2}","[A-Z]{3}"
    };

    /**
     * ACTIVITY_WORD is looked for as a substring of a lower-cased label, while the three labels
     * below are matched with startsWith or by name. The activity-group methods use them to
     * recognise one fixed shape of nested nodes.
     */
    private static String ACTIVITY_WORD = "tevékenység";
    private static String TEAOR_LABEL = "TEÁOR";
    private static String ACTIVITY_GROUP_LABEL = "Tevékenységi kör neve";
    private static String TEAOR_2_LABEL = "TEÁOR_2";

    /**
     * Compared against nodeType. Only TYPE_TABLE nodes read rows or an attached file, only
     * TYPE_CONTINUE nodes read pattern and inputText, and only TYPE_GROUP nodes are walked through
     * children.
     */
    private static byte TYPE_HEADING = 0x05;
    private static byte TYPE_LINE = 0x01;
    private static byte TYPE_NUMBER = 0x02;
    private static byte TYPE_TEXT_BOX = 0x03;
    private static byte TYPE_CHECK = 0x04;
    private static byte TYPE_TABLE = 0x06;
    private static byte TYPE_CONTINUE = 0x07;
    private static byte TYPE_BLOCK = 0x08;
    private static byte TYPE_GROUP = 0x32;

    /**
     * Single-bit masks for hasFlag and setFlag. They occupy bits 0..6 (64 is bit 6), so they never
     * overlap the level stored in bits 7..14.
     */
    private static long FLAG_BIT_1 = 1;
    private static long FLAG_BIT_2 = 2;
    private static long FLAG_BIT_4 = 4;
    private static long FLAG_BIT_8 = 8;
    private static long FLAG_BIT_16 = 16;
    private static long FLAG_BIT_32 = 32;
    private static long FLAG_BIT_64 = 64;

    public static final Color DEFAULT_BACKGROUND_COLOR = Color.white;
    /**
     * The resolved pattern is split at the first occurrence of this separator into a label and a
     * trailing marker text.
     */
    private static String ROW_SEPARATOR = ";;";

    /**
     * Bounds in the internal unit that AppUtils.toPoints converts. getWidth and getHeight take the
     * absolute difference, so a start may lie past its end.
     */
    private int startX;
    private int endX;
    private int startY;
    private int endY;
    /**
     * Snapshot of the bounds at the last layout; draw skips relaying the rows while the current
     * bounds still equal these.
     */
    private int prevStartX;
    private int prevEndX;
    private int prevStartY;
    private int prevEndY;
    private int lineHeight;
    private Color textColor = new Color(0, 0, 0);
    private byte nodeType;
    /**
     * rows holds Paragraph objects, and setTextWithOptions writes only into the first one.
     * children holds FormNode objects and is walked only for group nodes.
     */
    private Vector rows;
    private Vector children;
    private String fileName = null;
    private List annotations = null;
    /**
     * For a C or D pattern node, getValue looks up the Integer key 1 when the box holds exactly
     * "X" and the key 0 otherwise.
     */
    private Map options = new HashMap();
    private byte alignment;
    private short pageNumber;
    private int order = 0;
    private boolean hidden = false;
    private Boolean cachedSelectable = null;
    private Color backgroundColor = Color.black;
    private BasicStroke borderStroke;
    private int indent = 0;
    private int paddingTop = 10;
    private int paddingLeft = 10;
    private int paddingRight = 10;
    private int paddingBottom = 10;
    private boolean wrapped = false;
    private int minWidth = 0;
    private int maxWidth = 0;
    private int minHeight = 0;
    /**
     * Read position by position against pattern. Every method that indexes both strings needs
     * inputText to be at least as long as pattern.
     */
    private String inputText = null;
    private boolean readOnly = false;
    private boolean adjustable = false;
    private String label = null;
    private int offsetX;
    private int offsetY;
    private int anchorX;
    private int gap = 3;
    private short lineIndex = 0;
    private String pattern = null;
    private String fontName = null;
    private byte fontSize = 12;
    private byte fontStyle = 0;
    private byte textAlign = 0;
    private String fontFamily = null;
    private byte hintFontSize = 12;
    private byte hintFontStyle = 0;
    private FormNode parent = null;
    /**
     * Bits 0..6 are the FLAG_BIT_* options and bits 7..14 the level. setFlags replaces both at
     * once.
     */
    private long flags = 0;
    /**
     * Only a node with groupRoot set, and only when labelPattern is non-null, drives pattern
     * resolution and the child number of the nodes below it.
     */
    private boolean groupRoot = false;
    private boolean locked = false;
    private String labelPattern;
    /**
     * Lazily filled cache for isSelectable; null means not yet computed. mergeActivityGroups
     * presets it to false.
     */
    private Boolean selectableOverride = null;
    private boolean collapseSpaces = false;
    /** Set by the rule check on fields that have an error. */
    private boolean marked = false;


    /**
     * Setting ORs in every bit of flag. Clearing XORs only when all of those bits are already set.
     * Example: flags 0b0101 and flag 0b0011 give 0b0001, not 0b0011, so nothing changes.
     */
    public final void setFlag(long flag, boolean enabled) {
        if (enabled) {
            flags |= flag;
        } else {
            if ((flags & flag) == flag)
                flags = flags ^ flag;
        }
    }

    // the level is kept in bits 7..14 of the flags
    public final void setLevel(long level) {
        // Levels above 255 would not fit the 8 bits and are ignored, leaving the old level in
        // place.
        if (level > 255)
            return;
        level <<= 7;
        // 32767 - 127 = 32640, which is bits 7..14 set. Example: level 3 shifted left by 7 gives
        // 384, and 384 & 32640 keeps it unchanged.
        long mask = (long) (Math.pow(2, 15) - 1 - (Math.pow(2, 7) - 1));
        // ANDing with this value drops the old level bits before the new level is ORed in, so the
        // previous level never leaks into the result.
        long inverse = (long) (Math.pow(2, 64) - 1) - mask;
        flags = flags & inverse;
        flags |= level;
    }

    public final int getLevel() {
        long mask = (long) (Math.pow(2, 15) - 1 - (Math.pow(2, 7) - 1));
        // Masks the level bits and shifts them back down. Example: flags 384 | 1 gives (384 &
        // 32640) >> 7 = 3.
        return (int) ((flags & mask) >> 7);
    }

    /**
     * True only when every bit of flag is set, so a flag of 0 always gives true.
     */
    public final boolean hasFlag(long flag) {
        if ((flags & flag) == flag)
            return true;
        return false;
    }

    /**
     * The stroke width comes from lineHeight and the dash pattern from alignment and the scaled
     * height. backgroundColor becomes a new opaque color with textColor's RGB, so it is stale
     * until this is called again.
     */
    public final void updateStroke(float scale) {
        float w = AppUtils.toPoints(lineHeight);
        borderStroke = new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, makeDashArray(this.alignment, Math.round(this.lineHeight * scale)), 0.0f);
        this.backgroundColor = new Color(this.textColor.getRed(),
                this.textColor.getGreen(), this.textColor.getBlue());
    }

    /**
     * Type 0 draws solid (a null dash array). Type 1 draws a dash of h followed by a gap of 2h.
     * Any other type draws 7h dashes with 7h gaps, where h is the height in points.
     */
    public static float[] makeDashArray(byte type, int height) {
        if (type == 0) {
            return null;
        } else if (type == 1) {
            return new float[]{AppUtils.toPoints(height), 2 * AppUtils.toPoints(height)};
        } else {
            return new float[]{7 * AppUtils.toPoints(height), 7 * AppUtils.toPoints(height)};
        }
    }

    public final float getWidth() {
        return AppUtils.toPoints(Math.abs(this.endX - this.startX));
    }

    public final float getHeight() {
        return AppUtils.toPoints(Math.abs(endY - startY));
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new InternalError(); /* should not happen */
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the label up to its first '#'. It falls back to the fixed text when the label is
     * null, empty or starts with '#'. Example: "Total#3" gives "Total".
     */
    public final String getName() {
        String res = "Névtelen objektum";
        if (label == null || label.length() == 0)
            return res;
        int ind;
        if ((ind = label.indexOf("#")) < 0) {
            res = label;
        } else {
            if ((res = label.substring(0, ind)).length() == 0)
                res = "Névtelen objektum";
        }
        return res;
    }

    @Override
    public String toString() {
        // Page numbers are stored zero-based and shown one-based, and groups are wrapped in
        // parentheses. Example: a group on page 0 with label "Sum#1" shows "(1) Sum".
        String mark = String.valueOf(pageNumber + 1);
        if (nodeType == TYPE_GROUP)
            mark = "(" + mark + ")";
        String title = "Névtelen objektum";
        if (label == null || label.length() == 0)
            return mark + " " + title;
        int ind;
        if ((ind = label.indexOf("#")) < 0) {
            title = label;
        } else {
            if ((title = label.substring(0, ind)).length() == 0)
                title = "Névtelen objektum";
        }
        return mark + " " + title;
    }

    /**
     * Uses the same ordering as compareTo: page number first, then order.
     */
    private int compareOrder(FormNode other) {
        if (this.pageNumber < other.pageNumber) {
            return -1;
        } else if (this.pageNumber > other.pageNumber) {
            return 1;
        } else if (this.order < other.order) {
            return -1;
        } else if (this.order > other.order) {
            return 1;
        }
        return 0;
    }

    /**
     * Checks direct children, and recurses only into children that are groups. A non-group child's
     * own children are not inspected.
     */
    public final boolean containsRequired() {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                FormNode fn = (FormNode) children.get(i);
                if (fn.isRequired())
                    return true;
                if (fn.nodeType == TYPE_GROUP)
                    if (fn.containsRequired())
                        return true;
            }
        }
        return false;
    }

    /**
     * All of these must hold: the node is TYPE_CONTINUE, its pattern is exactly "C" or "D", and
     * its label is non-null and starts with the fixed prefix.
     */
    public final boolean isContinuation() {
        if (nodeType != TYPE_CONTINUE)
            return false;
        if (label == null)
            return false;
        if (pattern == null)
            return false;
        if (!(pattern.equals("C") || pattern.equals("D")))
            return false;
        if (label.startsWith("Folytatás"))
            return true;
        return false;
    }

    /**
     * Table and continue nodes always count as required. A check node counts only when FLAG_BIT_1
     * is set, and every other type never does.
     */
    public final boolean isRequired() {
        if (nodeType != TYPE_CONTINUE && nodeType != TYPE_TABLE && (nodeType != TYPE_CHECK || !hasFlag(FLAG_BIT_1)))
            return false;
        return true;
    }

    /**
     * True only for a table node with bit 32 set. That is the same condition getValue and isEmpty
     * use to read fileName instead of rows.
     */
    public final boolean hasNoAttachment() {
        if (nodeType == TYPE_TABLE)
            if ((this.flags & FLAG_BIT_32) != 0)
                return true;
        return false;
    }

    /**
     * Walks up from this node, including itself, and returns the nearest node with groupRoot set.
     * Returns null when no node up to the root has it.
     */
    public final FormNode findFlaggedAncestor() {
        FormNode fn = this;
        while (fn != null) {
            if (fn.groupRoot)
                return fn;
            fn = fn.parent;
        }
        return null;
    }

    /**
     * For a numbering pattern under a group root with labelPattern set, drops the {#r}, {#a}, {#s}
     * and {#S} tokens and replaces {#R} or {#A} with labelPattern minus its first character.
     * Example: "{#R}. item" with labelPattern "x3" gives "3. item".
     */
    public final String getResolvedPattern() {
        if (pattern == null)
            return null;
        if (hasPatternKind()) {
            FormNode fn = findFlaggedAncestor();
            if (fn != null && fn.groupRoot) {
                if (fn.labelPattern == null)
                    return pattern;
                String res = pattern.replaceAll("\\{#[rasS]\\}", "");
                return res.replaceAll("\\{#[RA]\\}", fn.labelPattern.substring(1));
            }
        }
        return pattern;
    }

    /**
     * Only a token at the very start of the pattern counts: r, R, s and S mean numeric, a and A
     * mean alpha. pattern must be non-null here, and callers such as isValid inherit that
     * requirement.
     */
    public final NumberingStyle getPatternKind() {
        if (pattern.matches("\\{#[rRsS]\\}.*"))
            return NumberingStyle.NUMERIC;
        if (pattern.matches("\\{#[aA]\\}.*"))
            return NumberingStyle.ALPHA;
        return NumberingStyle.NONE;
    }

    public final boolean hasPatternKind() {
        if (getPatternKind() != NumberingStyle.NONE)
            return true;
        return false;
    }

    /**
     * True when any annotation resolves to an XSD type whose local name is "integer". An
     * annotation whose resolution throws is logged and skipped.
     */
    public final boolean hasIntegerType() {
        if (annotations != null)
            for (SchemaNode sn : (List<SchemaNode>) annotations) {
                try {
                    XSType type = XsdFormField.resolveType(sn.getSchemaObject());
                    if (type != null && type.getName() != null && INTEGER_TYPE.equals(type.getName().getLocalName()))
                        return true;
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        return false;
    }

    /**
     * A group is valid when every child is, and needs non-null children. A leaf is invalid only
     * when it is required, not empty, and has neither a numbering pattern nor an integer schema
     * type.
     */
    public final boolean isValid() {
        if (nodeType == TYPE_GROUP) {
            for (FormNode fn : (Vector<FormNode>) children)
                if (!fn.isValid())
                    return false;
            return true;
        }
        if (isRequired())
            if (!isEmpty())
                if (!hasPatternKind())
                    if (!hasIntegerType())
                        return false;

        return true;
    }

    /**
     * Returns true as soon as a '#' position of inputText holds a non-whitespace character.
     * inputText must be at least as long as pattern.
     */
    private boolean hasUnfilledPlaceholder() {
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '#')
                if (!Character.isWhitespace(inputText.charAt(i)))
                    return true;
        }
        return false;
    }

    /**
     * Collects only the characters at '#' positions and pads with a space past the end of
     * inputText. Example: pattern "##-##" with input "12-3" gives "123 ".
     */
    private String extractPlaceholderValues() {
        StringBuilder rv = new StringBuilder(pattern.length());
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '#') {
                rv.append(i < inputText.length() ? inputText.charAt(i) : " ");
            }
        }
        return rv.toString();
    }

    /**
     * Table nodes with bit 32 return the file name, or "" when none is attached. Other table nodes
     * join their rows with '\n'. Any node type not handled below returns "".
     */
    public final String getValue() {
        StringBuilder stringBuilder = new StringBuilder();
        if (nodeType == TYPE_TABLE) {
            if ((this.flags & FLAG_BIT_32) != 0) {
                if (fileName == null)
                    return "";
                return fileName;
            }
            for (int i = 0; i < rows.size(); i++) {
                if (i > 0)
                    stringBuilder.append('\n');
                Paragraph row = (Paragraph) rows.get(i);
                for (CharEntry ch : (Vector<CharEntry>) row.getChars())
                    stringBuilder.append(ch.getChar());
            }
        } else if (nodeType == TYPE_CONTINUE) {
            if (pattern.equals("C") || pattern.equals("D")) {
                if (options == null)
                    return null;
                // The int key is autoboxed to Integer, so options must be keyed by Integer 1 and
                // 0. A missing key gives null.
                return (String) options.get(inputText.length() == 1 && inputText.charAt(0) == 'X' ? 1 : 0);
            }
            // Example: pattern "##-##" and input "12-3" give "123 ", which is trimmed to "123".
            return extractPlaceholderValues().trim();
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Whitespace runs collapse to one space for tables or when collapseSpaces is set. After that,
     * the first annotation that decides wins: integer type, then a numeric, alpha or certificate
     * pattern facet. Example: facet "\d{11}" turns "123 456-78901" into "12345678901".
     */
    public String getNormalizedValue() {
        String baseValue = getValue();
        if (this.collapseSpaces || nodeType == TYPE_TABLE)
            baseValue = baseValue.replaceAll("\\s+", " ");
        if (annotations == null)
            return baseValue;
        for (SchemaNode sn : (List<SchemaNode>) annotations) {
            try {
                XSType xt = XsdFormField.resolveType(sn.getSchemaObject());
                if (xt == null)
                    continue;
                if (xt.getName() != null && INTEGER_TYPE.equals(xt.getName().getLocalName()))
                    return baseValue.replaceAll("\\D", "");
                if (xt.getSimpleType() != null && xt.getSimpleType().getPattern() != null) {
                    String[][] ptrn = xt.getSimpleType().getPattern();
                    for (int i = 0; i < ptrn.length; i++) {
                        if (ptrn[i] != null) {
                            for (int j = 0; j < ptrn[i].length; j++) {
                                String s = ptrn[i][j];
                                for (String num : NUMERIC_PATTERNS) {
                                    if (num.equals(s))
                                        return baseValue.replaceAll("\\D", "");
                                }
                                for (String alpha : ALPHA_PATTERNS) {
                                    if (alpha.equals(s))
                                        return baseValue.toUpperCase();
                                }
                                if (s.equals("-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]+-----END CERTIFICATE-----"))
                                    return XsdFormField.toPemString(getValue());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failing annotation is logged, and the loop goes on to the next annotation.
                AppUtils.logException(e);
            }
        }
        return baseValue;
    }

    /**
     * Uses the same scan as the certificate branch of getNormalizedValue: true when any pattern
     * facet of any annotation equals the certificate expression.
     */
    public final boolean hasCertificatePattern() {
        boolean result = false;
        if (annotations == null)
            return false;
        for (SchemaNode sn : (List<SchemaNode>) annotations) {
            try {
                XSType xt = XsdFormField.resolveType(sn.getSchemaObject());
                if (xt != null && xt.getSimpleType() != null && xt.getSimpleType().getPattern() != null) {
                    String[][] ptrn = xt.getSimpleType().getPattern();
                    for (int i = 0; i < ptrn.length; i++) {
                        if (ptrn[i] != null)
                            for (int j = 0; j < ptrn[i].length; j++) {
                                String s = ptrn[i][j];
                                if (s.equals("-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]+-----END CERTIFICATE-----"))
                                    return true;
                            }
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
        return result;
    }

    /**
     * A table with bit 32 is empty when no file is attached. A plain table is empty when rows is
     * null or every character is whitespace. Node types other than table and continue are never
     * empty.
     */
    public boolean isEmpty() {
        if (nodeType == TYPE_TABLE) {
            if ((this.flags & FLAG_BIT_32) != 0) {
                if (fileName == null)
                    return true;
                return false;
            }
            if (rows != null)
            {
                for (int j = 0; j < rows.size(); j++) {
                    Paragraph row = (Paragraph) rows.get(j);
                    for (CharEntry ch : (Vector<CharEntry>) row.getChars())
                        if (!Character.isWhitespace(ch.getChar()))
                            return false;
                }
            }
        } else if (nodeType == TYPE_CONTINUE) {
            if (pattern.equals("C") || pattern.equals("D")) {
                // Only the first character is tested here, while isChecked needs inputText to be
                // exactly "X".
                if (inputText.isEmpty() || inputText.charAt(0) != 'X')
                    return true;
                return false;
            }
            boolean rv = true;
            // Empty when every '#' position of inputText is whitespace. Literal positions do not
            // count.
            for (int i = 0; i < this.pattern.length(); i++) {
                if (this.pattern.charAt(i) == '#') {
                    if (!Character.isWhitespace(this.inputText.charAt(i))) {
                        rv = false;
                        break;
                    }
                }
            }
            if (rv)
                return true;
            return false;
        } else
            return false;
        return true;
    }

    public final boolean isCheckable() {
        if (nodeType == TYPE_CONTINUE && (pattern.equals("C") || pattern.equals("D")))
            return true;
        return false;
    }

    /**
     * Checked means a C or D node whose input is exactly the single character "X".
     */
    public final boolean isChecked() {
        if (isCheckable() && inputText.length() == 1 && inputText.charAt(0) == 'X') {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 unless this node is a group root with labelPattern set.
     */
    public final int getChildNumber() {
        if (!groupRoot || labelPattern == null)
            return 0;
        return parseChildNumber(this.children);
    }

    /**
     * Takes the first table child that has a numbering pattern and whose digits parse. Example: a
     * value of "No. 12" gives 12. A child whose value has no digits fails to parse, and the scan
     * moves to the next child.
     */
    private static int parseChildNumber(Vector vector) {
        for (FormNode fn : (Vector<FormNode>) vector) {
            if (fn.nodeType == TYPE_TABLE)
                if (fn.hasPatternKind()) {
                    try {
                        return Integer.parseInt(fn.getValue().replaceAll("\\D", ""));
                    } catch (Exception e) {

                    }
                }
        }
        return 0;
    }

    public final String getNamesText() {
        return joinNames(this.annotations);
    }

    /**
     * Joins each SchemaNode's toString with ";". A null list gives null and an empty list gives
     * "".
     */
    public static String joinNames(List list) {
        if (list == null)
            return null;
        StringBuilder vonalnevek = new StringBuilder();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            SchemaNode sn = (SchemaNode) i.next();
            vonalnevek.append((vonalnevek.length() == 0) ? "" : ";").append(sn.toString());
        }
        return vonalnevek.toString();
    }

    /**
     * indent is read as the index of the placeholder to overwrite, counting '#', 'C' and 'D'.
     * Example: pattern "#-#" with indent 1 writes at position 2. indent must be below
     * countPlaceholders() for the write to land on a placeholder.
     */
    public final void setCharAt(char c) {
        int placeholder, counter = 0;
        String temp = this.pattern;
        for (placeholder = 0; temp != null && placeholder < temp.length(); placeholder++) {
            char ch = temp.charAt(placeholder);
            if (ch == '#' || ch == 'C' || ch == 'D') {
                if (this.indent == counter)
                    break;
                counter++;
            }
        }
        char[] data = this.inputText.toCharArray();
        data[placeholder] = c;
        this.inputText = new String(data);
    }

    public final void draw(Graphics2D g, boolean check, Rectangle2D.Float clipBounds) {
        // A first character whose width is -1 forces a relayout even when the bounds have not
        // moved.
        if (this.rows != null && rows.size() > 0 && ((Paragraph) rows.get(0)).getChars() != null && ((Paragraph) rows.get(0)).getChars().size() > 0 && ((CharEntry) ((Paragraph) rows.get(0)).getChars().get(0)).getWidth() == -1.0f)
            check = true;
        if (!check && this.startX == this.prevStartX && startY == this.prevStartY && this.endX == this.prevEndX && this.endY == this.prevEndY)
            return;
        // The snapshot is taken before the null check, so a node without rows still records its
        // bounds.
        this.prevStartX = this.startX;
        this.prevEndX = this.endX;
        this.prevStartY = this.startY;
        this.prevEndY = this.endY;
        if (rows == null)
            return;
        for (int i = 0; i < rows.size(); i++) {
            Paragraph row = (Paragraph) rows.get(i);
            // Each row is laid out with this node's indent and then given the clip bounds for its
            // caret.
            row.layoutLines(g, this.indent);
            ((Paragraph) rows.get(i)).setCaretBounds(clipBounds);
        }
    }

    /**
     * Needs a non-empty rows list and a non-null resolved pattern. Returns the x offset of the
     * label and its height: paddingRight plus the font's ascent and leading.
     */
    public final float[] layoutLabel(Graphics2D g) {
        g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        FontMetrics fm = g.getFontMetrics();
        float textHeight = AppUtils.toPoints(this.paddingRight) + (float) fm.getAscent() + fm.getLeading();
        float startX = AppUtils.toPoints(this.paddingLeft);
        String txt = getResolvedPattern();
        int ind;
        String label;
        if ((ind = txt.indexOf(ROW_SEPARATOR)) >= 0) {
            label = txt.substring(0, ind);
            txt = txt.substring(ind + ROW_SEPARATOR.length());
        } else {
            label = txt;
            txt = "";
        }
        float width = (float) fm.getStringBounds(label, g).getWidth();
        float textWidth = (float) fm.getStringBounds(txt, g).getWidth();
        if (!hasFlag(FLAG_BIT_4)) {
            ((Paragraph) rows.get(0)).setFirstIndent(0);
        } else {
            // Rounds the label width up to whole millimetres, adds 2 and multiplies by 10.
            // Example: 15.2 gives (16 + 2) * 10 = 180. An empty label gives 0.
            int indent = (int) (Math.ceil(AppUtils.toMillimeters(width)) + 2) * 10;
            if (width == 0)
                indent = 0;

            // With FLAG_BIT_16, minHeight acts as the lower bound of the first indent.
            if (hasFlag(FLAG_BIT_16)) {
                if (indent < this.minHeight)
                    ((Paragraph) rows.get(0)).setFirstIndent(this.minHeight);
                else
                    ((Paragraph) rows.get(0)).setFirstIndent(indent);
            } else {
                ((Paragraph) rows.get(0)).setFirstIndent(indent);
            }
        }

        if (textWidth != 0) {
            // The marker text after the separator gets its indent from the same rounding rule, and
            // no marker resets the indent to 0.
            int markerIndent = (int) (Math.ceil(AppUtils.toMillimeters(textWidth)) + 2) * 10;
            ((Paragraph) rows.get(0)).setMarkerIndent(markerIndent);
        } else {
            ((Paragraph) rows.get(0)).setMarkerIndent(0);
        }

        float[] rv = new float[2];
        // With FLAG_BIT_4 the label starts at the left padding. Otherwise it sits left of the
        // origin at -width - 2.
        if (hasFlag(FLAG_BIT_4))
            rv[0] = startX;
        else
            rv[0] = -width - 2;
        rv[1] = textHeight;
        return rv;
    }

    /**
     * Chains every row to the row before it as its parent and clears the first row's parent.
     * Example with three rows: row 2 to row 1, row 1 to row 0, row 0 to null.
     */
    public final void shiftRowsDown() {
        int rc = rows.size();
        for (int r = rc - 1; r > 0; r--) {
            ((Paragraph) rows.get(r)).setParent((Paragraph) rows.get(r - 1));
        }
        if (rc > 0)
            ((Paragraph) rows.firstElement()).setParent((Paragraph) null);
    }

    /**
     * Counts '#', 'C' and 'D' positions, and only for TYPE_CONTINUE nodes; every other type gives
     * 0.
     */
    public final int countPlaceholders() {
        int counter = 0;
        if (this.nodeType == TYPE_CONTINUE) {
            String temp = this.pattern;
            for (int i = 0; temp != null && i < temp.length(); i++) {
                char ch = temp.charAt(i);
                if (ch == '#' || ch == 'C' || ch == 'D')
                    counter++;
            }
        }
        return counter;
    }

    /**
     * Grows the size from 3 until the advance of "W" exceeds maxWidth minus one unit, then returns
     * one size smaller. Example: if size 9 is the first too wide, the result is 8, and a too-wide
     * size 3 returns size 2.
     */
    public final Font fitFont(Graphics2D g) {
        float availableWidth = AppUtils.toPoints(this.maxWidth);
        int size = 3;
        FontRenderContext ff = g.getFontRenderContext();
        while (true) {
            Font f = new Font(this.fontFamily, hintFontStyle, size);
            GlyphVector gv = f.createGlyphVector(ff, "W");
            GlyphMetrics gm = gv.getGlyphMetrics(0);
            float adv = gm.getAdvance();
            if (adv > availableWidth - AppUtils.toPoints(1))
                break;
            size++;
        }
        return new Font(fontFamily, hintFontStyle, size - 1);
    }

    /**
     * fontName is read here as a comma-separated page list. A 'p' or 'P' prefix makes a number
     * negative, and tokens that do not parse are dropped. Example: "1, p3, x" gives [0, -3].
     */
    public final short[] getPageNumbers() {
        if (this.fontName != null && this.fontName != null && (this.fontName.trim().length() != 0)) {
            StringTokenizer st = new StringTokenizer(this.fontName, ",");
            Vector v = new Vector();
            while (st.hasMoreElements()) {
                String temp = st.nextToken().trim();
                if (temp.charAt(0) == 'p' || temp.charAt(0) == 'P')
                    temp = "-" + temp.substring(1);
                try {
                    v.add(new Short(Short.parseShort(temp.trim())));
                } catch (Exception e) {

                }
            }
            short[] rv = new short[v.size()];
            for (int i = 0; i < v.size(); i++) {
                short n = ((Short) v.get(i));
                // Non-negative page numbers are shifted to zero-based. Negative ones keep their
                // value.
                if (n >= 0)
                    n--;
                rv[i] = n;
            }
            return rv;
        } else {
            // Without a page list the node's own page number is the only entry.
            short[] rv = new short[1];
            rv[0] = this.pageNumber;
            return rv;
        }
    }

    public final void setText(String text) {
        setTextWithOptions(text, false);
    }

    /**
     * Makes sure one Paragraph exists and clears its characters. With resetSpecial set, it also
     * resets a paragraph that has no lines yet. Characters are added only when the paragraph has
     * lines, and every row is chained again at the end.
     */
    public final void setTextWithOptions(String text, boolean resetSpecial) {
        if (this.rows == null) {
            this.rows = new Vector();
        }
        if (this.rows.size() == 0) {
            this.rows.add(new Paragraph(this, null));
        }
        Paragraph p = (Paragraph) this.rows.get(0);
        p.getChars().clear();
        if (p.getLines().size() == 0 && resetSpecial)
            p.reset();
        if (p.getLines().size() != 0) {
            String ff = this.fontFamily;
            byte fs = this.hintFontSize;
            // For empty text, every line after the first is removed and the first line is set to
            // start at 0.
            if (text.length() == 0) {
                while (p.getLines().size() > 1)
                    p.getLines().remove(1);
                ((LineInfo) p.getLines().get(0)).setStart((short) 0);
            }
            for (int i = 0; i < text.length(); i++) {
                // Each character gets fontFamily, hintFontSize and only the low two bits of
                // hintFontStyle.
                CharEntry ce = new CharEntry(ff, fs, (byte) (this.hintFontStyle & 0x03), text.charAt(i));
                p.getChars().add(ce);
            }
        }
        shiftRowsDown();
    }

    /**
     * Fits input into the pattern around its literal characters and works on a copy whose
     * placeholders are blanked. Example: "##-##" with input "2-34" gives " 2-34". Returns false,
     * without touching inputText, when input is longer than the pattern or characters are left
     * over.
     */
    public final boolean applyMask(String input) {
        String temp = extractText();
        StringBuilder sb = new StringBuilder(temp);
        String mask = this.pattern;
        int p = 0;
        int e = 0;
        input = input.trim();
        int inputLength = input.length();
        int maskLength = mask.length();
        if (inputLength > maskLength)
            return false;
        for (int i = 0; i < maskLength; i++) {
            char ch = mask.charAt(i);
            if (ch == '#' || ch == 'C' || ch == 'D')
                continue;
            // Finds the next literal of the pattern in input. A literal that cannot be found stops
            // the aligned copying.
            int f = input.indexOf(temp.charAt(i), e);
            if (f == -1)
                break;
            int ip = f;
            // The first literal may have fewer input characters before it than the pattern allows,
            // but never more. Every later literal needs exactly the pattern's gap.
            if (e == 0 && p == 0) {
                if (ip - e > i - p)
                    break;
            } else if (ip - e != i - p) {
                sb.replace(0, temp.length(), temp);
                p = 0;
                e = 0;
                break;
            }
            int ii = i;
            // Copies backwards from the literal, so a short prefix ends up right-aligned against
            // it.
            while (ii >= p && ip >= e) {
                sb.setCharAt(ii, input.charAt(ip));
                ii--;
                ip--;
            }
            e = f + 1;
            p = i + 1;
            if (e >= inputLength)
                break;
        }
        if (e < inputLength) {
            // After a literal has matched, the rest of the input fills placeholders from left to
            // right.
            if (e > 0) {
                while (p < maskLength && e < inputLength) {
                    char ch = mask.charAt(p);
                    if (ch == '#' || ch == 'C' || ch == 'D') {
                        sb.setCharAt(p, input.charAt(e));
                        e++;
                    }
                    p++;
                }
                if (e != inputLength)
                    return false;
            } else {
                // When no literal matched at all, the input fills placeholders from right to left,
                // ending at the last one.
                int ip = inputLength - 1;
                int ii = maskLength - 1;
                while (ii >= 0 && ip >= 0) {
                    char ch = mask.charAt(ii);
                    if (ch == '#' || ch == 'C' || ch == 'D') {
                        sb.setCharAt(ii, input.charAt(ip));
                        ip--;
                    }
                    ii--;
                }
                if (ip != -1)
                    return false;
            }
        }
        String rv = sb.toString();
        this.inputText = rv;
        return true;
    }

    /**
     * Groups recurse into every child. A table with bit 32 loses its file and shows a fixed
     * notice. A plain table is emptied unless it has a numbering pattern, which keeps its text.
     */
    public final void clearInvalidValue() {
        if (this.nodeType == TYPE_GROUP) {
            for (FormNode child : (Vector<FormNode>) this.children)
                child.clearInvalidValue();
        } else if (this.nodeType == TYPE_TABLE) {
            if ((this.flags & FLAG_BIT_32) != 0) {
                this.fileName = null;
                this.setTextWithOptions("(nincs csatolt állomány)", false);
            } else {
                if (!hasPatternKind()) {
                    this.setTextWithOptions("", false);
                }
            }
        } else if (this.nodeType == TYPE_CONTINUE) {
            // Resets the input to the literal template. For "C", or for "D" with the fixed label
            // prefix, the level is also reset to 0.
            inputText = extractText();
            if (pattern.equals("C") || (pattern.equals("D")
                    && this.getLabel().startsWith("Folytatás")))
                setLevel(0);
        }
    }

    /**
     * Keeps literal characters and blanks 'C', 'D', '#' and '='. Example: pattern "##/##" with
     * input "12/34" gives "  /  ". inputText must be at least as long as pattern.
     */
    private String extractText() {
        String temp = "";
        for (int i = 0; i < this.pattern.length(); i++) {
            if (this.pattern.charAt(i) == 'C' ||
                    this.pattern.charAt(i) == 'D' ||
                    this.pattern.charAt(i) == '#' ||
                    this.pattern.charAt(i) == '=') {
                temp += " ";
            } else {
                temp += inputText.charAt(i);
            }
        }
        return temp;
    }

    /**
     * Acts only on a group with exactly two children whose label contains ACTIVITY_WORD. Any child
     * outside the expected shape returns without changes. When a TEAOR_2 node is found, it becomes
     * unselectable and its value is cleared.
     */
    public final void mergeActivityGroups() {
        if (this.nodeType == TYPE_GROUP) {
            if (this.children.size() != 2)
                return;
            if (!this.getLabel().toLowerCase().contains(ACTIVITY_WORD))
                return;
            FormNode teaor2 = null;
            for (FormNode child : (Vector<FormNode>) this.children) {
                if (child.nodeType == TYPE_GROUP) {
                    for (FormNode grandChild : (Vector<FormNode>) child.children) {
                        if (grandChild.nodeType != TYPE_CONTINUE)
                            return;
                        if (grandChild.getLabel() == null)
                            return;
                        // The name test must come first because TEAOR_2_LABEL also starts with
                        // TEAOR_LABEL. getName compares only the part before '#'.
                        if (grandChild.getName().equals(TEAOR_2_LABEL)) {
                            teaor2 = grandChild;
                        } else if (grandChild.getLabel().startsWith(TEAOR_LABEL)) {
                            continue;
                        } else {
                            return;
                        }
                    }
                } else if (child.getLabel().startsWith(ACTIVITY_GROUP_LABEL)) {
                    continue;
                } else {
                    return;
                }
            }
            if (teaor2 != null) {
                teaor2.selectableOverride = false;
                teaor2.clearInvalidValue();
            }
        }
    }

    /**
     * The result is computed once and cached in selectableOverride, so later changes to type or
     * parent are not reflected. Tables and continue nodes are selectable unless findActivityCode
     * finds a code field next to them.
     */
    public final boolean isSelectable() {
        if (selectableOverride != null)
            return selectableOverride;
        selectableOverride = (nodeType == TYPE_TABLE)
                || (nodeType == TYPE_CONTINUE);
        if (selectableOverride && this.findActivityCode() != null) {
            selectableOverride = false;
        }
        return selectableOverride;
    }

    /**
     * Applies to a table node whose label starts with ACTIVITY_GROUP_LABEL, inside a two-child
     * parent whose label contains ACTIVITY_WORD. The first group sibling decides the result: its
     * first matching continue grandchild, or null.
     */
    public final FormNode findActivityCode() {
        if (nodeType != TYPE_TABLE || this.parent == null || getLabel() == null)
            return null;
        if (this.parent.children.size() != 2 ||
                !getLabel().startsWith(ACTIVITY_GROUP_LABEL))
            return null;
        if (!this.parent.getLabel().toLowerCase().contains(ACTIVITY_WORD))
            return null;
        // This node is itself one of the parent's children. It is skipped because it is a table,
        // not a group or continue node.
        for (FormNode child : (Vector<FormNode>) this.parent.children) {
            if (child.nodeType == TYPE_GROUP) {
                if (child.getLabel().toLowerCase().contains(ACTIVITY_WORD)) {
                    return null;
                } else {
                    for (FormNode grandChild : (Vector<FormNode>) child.children) {
                        if (grandChild.nodeType == TYPE_CONTINUE)
                            if (grandChild.getLabel().startsWith(TEAOR_LABEL))
                                return grandChild;
                    }
                    return null;
                }
            } else {
                if (child.nodeType == TYPE_CONTINUE)
                    if (child.getLabel().startsWith(TEAOR_LABEL))
                        return child;
            }
        }
        return null;
    }

    public final int getStartX() {
        return startX;
    }

    public final void setStartX(int startX) {
        this.startX = startX;
    }

    public final int getEndX() {
        return endX;
    }

    public final void setEndX(int endX) {
        this.endX = endX;
    }

    public final int getStartY() {
        return startY;
    }

    public final void setStartY(int startY) {
        this.startY = startY;
    }

    public final int getEndY() {
        return endY;
    }

    public final void setEndY(int endY) {
        this.endY = endY;
    }

    private int getPrevStartX() {
        return prevStartX;
    }

    private int getPrevEndX() {
        return prevEndX;
    }

    public final void setPrevStartX(int prevStartX) {
        this.prevStartX = prevStartX;
    }

    private int getPrevStartY() {
        return prevStartY;
    }

    private int getPrevEndY() {
        return prevEndY;
    }

    public final void setPrevEndX(int prevEndX) {
        this.prevEndX = prevEndX;
    }

    public final void setPrevStartY(int prevStartY) {
        this.prevStartY = prevStartY;
    }

    public final void setPrevEndY(int prevEndY) {
        this.prevEndY = prevEndY;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    /**
     * Sets the stroke width but does not rebuild borderStroke; that happens only in updateStroke.
     */
    public final void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final Color getTextColor() {
        return textColor;
    }

    /**
     * backgroundColor follows this color only after updateStroke runs.
     */
    public final void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public final byte getNodeType() {
        return nodeType;
    }

    public final void setNodeType(byte nodeType) {
        this.nodeType = nodeType;
    }

    public final Vector getRows() {
        return rows;
    }

    /**
     * Replaces the list without rechaining it. setTextWithOptions calls shiftRowsDown to link the
     * rows.
     */
    public final void setRows(Vector rows) {
        this.rows = rows;
    }

    public final Vector getChildren() {
        return children;
    }

    public final void setChildren(Vector children) {
        this.children = children;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final List getAnnotations() {
        return annotations;
    }

    public final void setAnnotations(List annotations) {
        this.annotations = annotations;
    }

    public final Map getOptions() {
        return options;
    }

    private void setOptions(Map options) {
        this.options = options;
    }

    public final byte getAlignment() {
        return alignment;
    }

    /**
     * Also selects the dash style that makeDashArray uses for the border.
     */
    public final void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public final short getPageNumber() {
        return pageNumber;
    }

    public final void setPageNumber(short pageNumber) {
        this.pageNumber = pageNumber;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final Boolean getCachedSelectable() {
        return cachedSelectable;
    }

    /**
     * Stored only here. isSelectable uses selectableOverride instead.
     */
    public final void setCachedSelectable(Boolean cachedSelectable) {
        this.cachedSelectable = cachedSelectable;
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    private void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final BasicStroke getBorderStroke() {
        return borderStroke;
    }

    private void setBorderStroke(BasicStroke borderStroke) {
        this.borderStroke = borderStroke;
    }

    public final int getIndent() {
        return indent;
    }

    /**
     * The same value serves as the first-line indent in draw and as the placeholder index in
     * setCharAt.
     */
    public final void setIndent(int indent) {
        this.indent = indent;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public final int getPaddingLeft() {
        return paddingLeft;
    }

    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public final int getPaddingRight() {
        return paddingRight;
    }

    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public final int getPaddingBottom() {
        return paddingBottom;
    }

    public final void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public final boolean isWrapped() {
        return wrapped;
    }

    public final void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public final int getMinWidth() {
        return minWidth;
    }

    public final void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    /**
     * fitFont sizes the hint font to fit this width.
     */
    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public final int getMinHeight() {
        return minHeight;
    }

    /**
     * With FLAG_BIT_16 set, layoutLabel also uses this value as the minimum first indent.
     */
    public final void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public final String getInputText() {
        return inputText;
    }

    /**
     * Must stay at least as long as pattern, because several methods index both strings with the
     * same position.
     */
    public final void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public final boolean isAdjustable() {
        return adjustable;
    }

    public final void setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final short getLineIndex() {
        return lineIndex;
    }

    public final void setLineIndex(short lineIndex) {
        this.lineIndex = lineIndex;
    }

    private int getAnchorX() {
        return anchorX;
    }

    private void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }

    private int getGap() {
        return gap;
    }

    private void setGap(int gap) {
        this.gap = gap;
    }

    public final String getPattern() {
        return pattern;
    }

    /**
     * A leading {#...} token marks a numbering pattern, and "C" or "D" marks a checkable box.
     * Changing it leaves inputText unchanged.
     */
    public final void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public final String getFontName() {
        return fontName;
    }

    /**
     * Also parsed as a comma-separated page list by getPageNumbers.
     */
    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final byte getFontSize() {
        return fontSize;
    }

    public final void setFontSize(byte fontSize) {
        this.fontSize = fontSize;
    }

    public final byte getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(byte fontStyle) {
        this.fontStyle = fontStyle;
    }

    public final byte getTextAlign() {
        return textAlign;
    }

    public final void setTextAlign(byte textAlign) {
        this.textAlign = textAlign;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public final byte getHintFontSize() {
        return hintFontSize;
    }

    public final void setHintFontSize(byte hintFontSize) {
        this.hintFontSize = hintFontSize;
    }

    public final byte getHintFontStyle() {
        return hintFontStyle;
    }

    public final void setHintFontStyle(byte hintFontStyle) {
        this.hintFontStyle = hintFontStyle;
    }

    public final FormNode getParent() {
        return parent;
    }

    public final void setParent(FormNode parent) {
        this.parent = parent;
    }

    public final long getFlags() {
        return flags;
    }

    /**
     * Overwrites the single-bit options and the level together.
     */
    public final void setFlags(long flags) {
        this.flags = flags;
    }

    public final boolean isGroupRoot() {
        return groupRoot;
    }

    public final void setGroupRoot(boolean groupRoot) {
        this.groupRoot = groupRoot;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final String getLabelPattern() {
        return labelPattern;
    }

    public final void setLabelPattern(String labelPattern) {
        this.labelPattern = labelPattern;
    }

    /**
     * A null argument clears the mark.
     */
    public final void setMarked(Boolean marked) {
        this.marked = marked != null && marked.booleanValue();
    }

    public final void setCollapseSpaces(boolean collapseSpaces) {
        this.collapseSpaces = collapseSpaces;
    }

    /**
     * Returns the raw value formatted by XsdFormField.toPemString.
     */
    private String getSanitizedValue() {
        return XsdFormField.toPemString(this.getValue());
    }

    @Override
    public int compareTo(Object anotherInstance) {
        // A non-FormNode argument fails with ClassCastException. Equal page and order give 0,
        // whatever the other fields hold.
        FormNode other = (FormNode) anotherInstance;
        if (this.pageNumber < other.pageNumber) {
            return -1;
        } else if (this.pageNumber > other.pageNumber) {
            return 1;
        } else if (this.order < other.order) {
            return -1;
        } else if (this.order > other.order) {
            return 1;
        }
        return 0;
    }

}
