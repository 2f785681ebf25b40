package app.drawing;

import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.util.LinkStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The inline editor of the form canvas: it holds the node being filled in or edited, its caret,
 * takes the typed keys and paints text nodes (types 4 and 6) and input fields (type 7).
 * <p>
 * Text nodes keep their text in paragraphs; the caret is an offset into the node's value, where
 * paragraphs are separated by one line break. Input fields fill the '#', 'C' and 'D' slots of
 * their pattern; the caret is the slot index, kept in the node's indent.
 */
public final class InlineEditor {

    private static final byte ALIGN_LEFT = 0;
    private static final byte ALIGN_RIGHT = 1;
    private static final byte ALIGN_CENTER = 2;
    private static final byte ALIGN_JUSTIFY = 3;

    private final XmlDocument context;
    private float zoom = 1.0f;
    private boolean active = false;
    private boolean editing = false;
    private FormNode node = null;
    /** Caret offset in a text node's value. */
    private int caret = 0;
    private final Rectangle2D.Float caretBounds = new Rectangle2D.Float();

    public InlineEditor(XmlDocument context) {
        this.context = context;
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Switching off also ends editing.
     */
    public final void setActive(boolean active) {
        this.active = active;
        if (!active) {
            editing = false;
        } else if (node != null) {
            editing = isEditable(node);
        }
    }

    /**
     * True while an active node takes the typed keys.
     */
    public final boolean isEditing() {
        return active && editing && node != null;
    }

    /**
     * True when the editor is active on a node, so its value can be offered and stored.
     */
    public final boolean isEnabled() {
        return active && node != null;
    }

    public final FormNode getNode() {
        return node;
    }

    /** The form panel of the document; its canvas offers the suggestions and the attached pages. */
    public final app.form.editor.FormEditorPanel getEditor() {
        return context.getFormatting();
    }

    /**
     * Makes node the edited one; the caret goes to the end of its value.
     */
    public final void setNode(FormNode node) {
        this.node = node;
        this.editing = node != null && active && isEditable(node);
        if (node != null) {
            caret = textOf(node).length();
            if (node.getNodeType() == 7) {
                node.setIndent(Math.min(node.getIndent(), Math.max(0, node.countPlaceholders() - 1)));
            }
        }
    }

    /**
     * Text nodes can be typed into only in design mode; boxes (6) and fields (7) when filling in.
     */
    private boolean isEditable(FormNode n) {
        boolean design = context.getFormatting() != null && context.getFormatting().isDesignMode();
        return n.getNodeType() == 6 || n.getNodeType() == 7 || (n.getNodeType() == 4 && design);
    }

    /**
     * Puts a value chosen from a list into the edited node.
     */
    public final void setValue(String value) {
        if (node == null) {
            return;
        }
        if (node.getNodeType() == 7) {
            node.applyMask(value);
        } else {
            node.setText(value);
            caret = value.length();
        }
        changed();
    }

    /**
     * Reads the node again after its value was changed from outside.
     */
    public final void update() {
        if (node != null) {
            caret = Math.min(caret, textOf(node).length());
        }
        changed();
    }

    private void changed() {
        if (context.getFormatting() != null) {
            context.getFormatting().setModified(true);
        }
        paint();
    }

    /**
     * Paints the edited node and its caret; a caret moved leaves the form unchanged.
     */
    private void paint() {
        if (context.getTemplate() != null) {
            // painted now: the key handler holds the event thread after each key, so a queued
            // repaint would show the typed characters only once the keys have all been handled
            context.getTemplate().redraw(false);
            context.getTemplate().paintImmediately(0, 0, context.getTemplate().getWidth(), context.getTemplate().getHeight());
        }
    }

    /**
     * The value of a text node, paragraphs joined by line breaks.
     */
    private static String textOf(FormNode n) {
        if (n.getNodeType() == 7) {
            return n.getInputText() == null ? "" : n.getInputText();
        }
        Vector rows = n.getRows();
        if (rows == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(((Paragraph) rows.get(i)).getText());
        }
        return sb.toString();
    }

    /**
     * A right click in design mode: the alignment menu of the edited text node.
     */
    public final void handleClick(int x, int y) {
        if (node == null || node.getRows() == null || context.getTemplate() == null) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        addAlignItem(menu, "Balra igazítás", ALIGN_LEFT);
        addAlignItem(menu, "Jobbra igazítás", ALIGN_RIGHT);
        addAlignItem(menu, "Középre igazítás", ALIGN_CENTER);
        addAlignItem(menu, "Sorkizárt", ALIGN_JUSTIFY);
        menu.show(context.getTemplate(), x, y);
    }

    private void addAlignItem(JPopupMenu menu, String text, final byte align) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyAlignment(align, true);
            }
        });
        menu.add(item);
    }

    /**
     * A double click starts editing at the clicked place.
     */
    public final void editAt(float x, float y) {
        if (node != null && isEditable(node)) {
            editing = true;
            placeCaret(x, y);
        }
    }

    /**
     * Dragging with the button held moves the caret along.
     */
    public final void moveTo(float x, float y) {
        if (isEditing()) {
            placeCaret(x, y);
        }
    }

    /**
     * Puts the caret where the page pixel (x, y) falls in the edited node.
     */
    public final void placeCaret(float x, float y) {
        if (node == null) {
            return;
        }
        float left = PaperSize.tenthsMmToPx(Math.min(node.getStartX(), node.getEndX()));
        float width = Math.abs(node.getWidth());
        if (node.getNodeType() == 7) {
            int slots = node.countPlaceholders();
            if (slots > 0 && width > 0) {
                int slot = (int) ((x - left) / (width / slots));
                node.setIndent(Math.max(0, Math.min(slots - 1, slot)));
            }
        } else {
            // The caret goes to the end of the line clicked: paragraphs count from the top.
            String text = textOf(node);
            Vector rows = node.getRows();
            if (rows == null || rows.isEmpty()) {
                caret = 0;
            } else {
                float top = PaperSize.tenthsMmToPx(Math.min(node.getStartY(), node.getEndY()));
                float rowHeight = Math.max(1f, node.getHeight() / rows.size());
                int row = Math.max(0, Math.min(rows.size() - 1, (int) ((y - top) / rowHeight)));
                int offset = 0;
                for (int i = 0; i < row; i++) {
                    offset += ((Paragraph) rows.get(i)).getText().length() + 1;
                }
                caret = Math.min(text.length(), offset + ((Paragraph) rows.get(row)).getText().length());
            }
        }
        paint();
    }

    /**
     * Typed characters go in at the caret; Backspace and Delete remove, the arrows, Home and End
     * move the caret. In input fields a character fills the current slot and steps to the next.
     */
    public final void typeKey(KeyEvent e) {
        if (!isEditing() || node.isReadOnly()) {
            return;
        }
        if (node.getNodeType() == 7) {
            typeIntoField(e);
        } else {
            typeIntoText(e);
        }
    }

    private void typeIntoField(KeyEvent e) {
        int slots = node.countPlaceholders();
        if (node.isCheckable()) {
            if (e.getID() == KeyEvent.KEY_TYPED && (e.getKeyChar() == ' ' || Character.toUpperCase(e.getKeyChar()) == 'X')) {
                node.setInputText(node.isChecked() ? " " : "X");
                LinkStyle.applyRules(node, this, true);
                changed();
            }
            return;
        }
        if (slots == 0) {
            return;
        }
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    node.setIndent(Math.max(0, node.getIndent() - 1));
                    break;
                case KeyEvent.VK_RIGHT:
                    node.setIndent(Math.min(slots - 1, node.getIndent() + 1));
                    break;
                case KeyEvent.VK_HOME:
                    node.setIndent(0);
                    break;
                case KeyEvent.VK_END:
                    node.setIndent(slots - 1);
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    node.setIndent(Math.max(0, node.getIndent() - 1));
                    node.setCharAt(' ');
                    changed();
                    return;
                case KeyEvent.VK_DELETE:
                    node.setCharAt(' ');
                    changed();
                    return;
                default:
                    return;
            }
            paint();
        } else if (e.getID() == KeyEvent.KEY_TYPED && !Character.isISOControl(e.getKeyChar())) {
            node.setCharAt(e.getKeyChar());
            node.setIndent(Math.min(slots - 1, node.getIndent() + 1));
            LinkStyle.applyRules(node, this, false);
            changed();
        }
    }

    private void typeIntoText(KeyEvent e) {
        String text = textOf(node);
        caret = Math.max(0, Math.min(caret, text.length()));
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    caret = Math.max(0, caret - 1);
                    break;
                case KeyEvent.VK_RIGHT:
                    caret = Math.min(text.length(), caret + 1);
                    break;
                case KeyEvent.VK_HOME:
                    caret = text.lastIndexOf('\n', Math.max(0, caret - 1)) + 1;
                    break;
                case KeyEvent.VK_END:
                    int end = text.indexOf('\n', caret);
                    caret = end < 0 ? text.length() : end;
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    if (caret == 0) {
                        return;
                    }
                    text = text.substring(0, caret - 1) + text.substring(caret);
                    caret--;
                    setText(text);
                    changed();
                    return;
                case KeyEvent.VK_DELETE:
                    if (caret >= text.length()) {
                        return;
                    }
                    text = text.substring(0, caret) + text.substring(caret + 1);
                    setText(text);
                    changed();
                    return;
                default:
                    return;
            }
            paint();
        } else if (e.getID() == KeyEvent.KEY_TYPED) {
            char c = e.getKeyChar();
            if (c == '\r') {
                c = '\n';
            }
            if (Character.isISOControl(c) && c != '\n') {
                return;
            }
            setText(text.substring(0, caret) + c + text.substring(caret));
            caret++;
            changed();
        }
    }

    /**
     * Writes the text back as paragraphs, one per line, keeping the paragraph settings of the
     * first one.
     */
    private void setText(String text) {
        Vector rows = node.getRows();
        Paragraph first = rows == null || rows.isEmpty() ? null : (Paragraph) rows.get(0);
        String[] lines = text.split("\n", -1);
        Vector newRows = new Vector(lines.length);
        Paragraph previous = null;
        for (int i = 0; i < lines.length; i++) {
            Paragraph row = new Paragraph(node, previous);
            if (first != null) {
                row.setAlign(first.getAlign());
                row.setLineSpacing(first.getLineSpacing());
                row.setPadding(first.getPadding());
                row.setLeftMargin(first.getLeftMargin());
                row.setRestIndent(first.getRestIndent());
                if (i == 0) {
                    row.setFirstIndent(first.getFirstIndent());
                    row.setMarkerIndent(first.getMarkerIndent());
                }
            }
            Vector chars = new Vector(lines[i].length());
            for (int j = 0; j < lines[i].length(); j++) {
                chars.add(new CharEntry(node.getFontFamily() == null ? "Times New Roman" : node.getFontFamily(), node.getHintFontSize(),
                        (byte) (node.getHintFontStyle() & 0x03), lines[i].charAt(j)));
            }
            row.setChars(chars);
            newRows.add(row);
            previous = row;
        }
        node.setRows(newRows);
        node.shiftRowsDown();
    }

    /**
     * Paints a text node (4 or 6): its paragraphs one under the other, with the caret when it is
     * the edited node and the page is drawn on the screen, not printed.
     */
    public final void paintHandles(FormNode item, Graphics2D g, boolean print) {
        Vector rows = item.getRows();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        // the edited node is laid out anew: setText writes paragraphs with no lines, and an empty
        // one would keep none, so FormNode.setText could not store the next value into it
        item.draw(g, print || item == node, caretBounds);
        boolean edited = !print && isEditing() && item == node;
        float y = PaperSize.tenthsMmToPx(item.getPaddingRight());
        int offset = 0;
        for (int i = 0; i < rows.size(); i++) {
            Paragraph row = (Paragraph) rows.get(i);
            int length = row.getText().length();
            int local = edited && caret >= offset && caret <= offset + length ? caret - offset : -1;
            row.setCaretBounds(local >= 0 ? caretBounds : null);
            y = row.paint(g, y, local, print, context, item.isHidden());
            offset += length + 1;
        }
        if (edited) {
            Color saved = g.getColor();
            g.setColor(Color.red);
            g.fill(caretBounds);
            g.setColor(saved);
        }
    }

    /**
     * Paints an input field (7): the pattern with its literal characters and the typed slots, or
     * a box with a cross for a check field. The edited field is underlaid and shows its slot on
     * the screen, not in print.
     */
    public final void paintNode(Graphics2D g, FormNode item, boolean print) {
        float x1 = PaperSize.tenthsMmToPx(Math.min(item.getStartX(), item.getEndX()));
        float y1 = PaperSize.tenthsMmToPx(Math.min(item.getStartY(), item.getEndY()));
        float width = Math.abs(item.getWidth());
        float height = Math.abs(item.getHeight());
        Color saved = g.getColor();
        Stroke savedStroke = g.getStroke();
        boolean edited = !print && isEditing() && item == node;
        if (edited) {
            g.setColor(new Color(255, 255, 200));
            g.fill(new Rectangle2D.Float(x1, y1, width, height));
        }
        g.setColor(item.getTextColor());
        g.setStroke(new BasicStroke(1f));
        if (item.isCheckable()) {
            float side = Math.min(width, height);
            g.draw(new Rectangle2D.Float(x1, y1, side, side));
            if (item.isChecked()) {
                g.draw(new java.awt.geom.Line2D.Float(x1, y1, x1 + side, y1 + side));
                g.draw(new java.awt.geom.Line2D.Float(x1 + side, y1, x1, y1 + side));
            }
        } else {
            String pattern = item.getPattern() == null ? "" : item.getPattern();
            String input = item.getInputText() == null ? "" : item.getInputText();
            Font font = item.getMaxWidth() > 0 ? item.fitFont(g)
                    : new Font(item.getFontFamily() == null ? "Times New Roman" : item.getFontFamily(), item.getHintFontStyle() & 0x03, item.getHintFontSize());
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            float cell = pattern.length() == 0 ? width : width / pattern.length();
            float baseline = y1 + (height + fm.getAscent() - fm.getDescent()) / 2;
            int slot = 0;
            for (int i = 0; i < pattern.length(); i++) {
                char p = pattern.charAt(i);
                boolean placeholder = p == '#' || p == 'C' || p == 'D';
                char shown = placeholder ? (i < input.length() ? input.charAt(i) : ' ') : p;
                float cx = x1 + i * cell;
                if (placeholder) {
                    g.draw(new Rectangle2D.Float(cx, y1, cell, height));
                    if (edited && slot == item.getIndent()) {
                        g.setColor(Color.red);
                        g.draw(new Rectangle2D.Float(cx + 1, y1 + 1, cell - 2, height - 2));
                        g.setColor(item.getTextColor());
                    }
                    slot++;
                }
                String s = String.valueOf(shown);
                g.drawString(s, cx + (cell - fm.stringWidth(s)) / 2, baseline);
            }
        }
        g.setStroke(savedStroke);
        g.setColor(saved);
    }

    /**
     * Frames the edited node.
     */
    public final void paintSelection(Graphics2D g, FormNode item, boolean focus) {
        if (!(active && item == node)) {
            return;
        }
        Color saved = g.getColor();
        g.setColor(focus ? Color.blue : Color.lightGray);
        g.draw(FormEditorPanel.unitBounds(item.getStartX(), item.getStartY(), item.getEndX(), item.getEndY(), 2));
        g.setColor(saved);
    }

    public final void alignLeft() {
        applyAlignment(ALIGN_LEFT, false);
    }

    public final void alignRight() {
        applyAlignment(ALIGN_RIGHT, false);
    }

    public final void alignCenter() {
        applyAlignment(ALIGN_CENTER, false);
    }

    public final void distributeEvenly() {
        applyAlignment(ALIGN_JUSTIFY, false);
    }

    /**
     * Top and bottom set the node's vertical alignment: 0 top, 2 bottom.
     */
    public final void alignTop() {
        if (node != null) {
            node.setAlignment((byte) 0);
            changed();
        }
    }

    public final void alignBottom() {
        if (node != null) {
            node.setAlignment((byte) 2);
            changed();
        }
    }

    /**
     * Adds one millimetre of spacing between the lines of every paragraph of the node.
     */
    public final void distributeSpacing() {
        if (node != null && node.getRows() != null) {
            for (int i = 0; i < node.getRows().size(); i++) {
                Paragraph row = (Paragraph) node.getRows().get(i);
                row.setLineSpacing(row.getLineSpacing() + 10);
            }
            changed();
        }
    }

    /**
     * Sets the alignment of the paragraph under the caret, or of every paragraph when all is set.
     */
    public final void applyAlignment(byte mode, boolean all) {
        if (node == null || node.getRows() == null) {
            return;
        }
        Vector rows = node.getRows();
        int offset = 0;
        for (int i = 0; i < rows.size(); i++) {
            Paragraph row = (Paragraph) rows.get(i);
            int length = row.getText().length();
            if (all || (caret >= offset && caret <= offset + length)) {
                row.setAlign(mode);
            }
            offset += length + 1;
        }
        changed();
    }
}
