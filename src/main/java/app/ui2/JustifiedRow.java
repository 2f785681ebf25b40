package app.ui2;

import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

/**
 * One row of a JustifiedParagraphView. JustifiedFlowStrategy fills it with fragments, splitting
 * every space into its own fragment; justify then spreads the row's free width over those space
 * fragments, so a justified row reaches the right edge.
 */
final class JustifiedRow extends BoxView {
    JustifiedRow(JustifiedParagraphView paragraph, Element element) {
        super(element, View.X_AXIS);
        this.paragraph = paragraph;
    }

    /**
     * Rows take their children from the flow strategy, not from the element.
     */
    @Override
    protected void loadChildren(javax.swing.text.ViewFactory f) {
    }

    @Override
    public AttributeSet getAttributes() {
        View parent = getParent();
        return parent != null ? parent.getAttributes() : null;
    }

    @Override
    public int getStartOffset() {
        int offs = Integer.MAX_VALUE;
        for (int i = 0; i < getViewCount(); i++) {
            offs = Math.min(offs, getView(i).getStartOffset());
        }
        return getViewCount() > 0 ? offs : super.getStartOffset();
    }

    @Override
    public int getEndOffset() {
        int offs = 0;
        for (int i = 0; i < getViewCount(); i++) {
            offs = Math.max(offs, getView(i).getEndOffset());
        }
        return getViewCount() > 0 ? offs : super.getEndOffset();
    }

    @Override
    protected int getViewIndexAtPosition(int pos) {
        if (pos < getStartOffset() || pos >= getEndOffset()) {
            return -1;
        }
        for (int i = getViewCount() - 1; i >= 0; i--) {
            View v = getView(i);
            if (pos >= v.getStartOffset() && pos < v.getEndOffset()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows follow the paragraph's alignment; justified rows start at the left edge.
     */
    @Override
    public float getAlignment(int axis) {
        if (axis == View.X_AXIS) {
            switch (StyleConstants.getAlignment(paragraph.getAttributes())) {
            case StyleConstants.ALIGN_RIGHT:
                return 1f;
            case StyleConstants.ALIGN_CENTER:
                return 0.5f;
            default:
                return 0f;
            }
        }
        return super.getAlignment(axis);
    }

    /**
     * A justified row may take the paragraph's whole width, where justify spreads the free part.
     */
    @Override
    public float getMaximumSpan(int axis) {
        if (axis == View.X_AXIS && StyleConstants.getAlignment(paragraph.getAttributes()) == StyleConstants.ALIGN_JUSTIFIED) {
            return Integer.MAX_VALUE;
        }
        return super.getMaximumSpan(axis);
    }

    /**
     * A justified row needs no less than its natural width, so the paragraph lays it out over its
     * whole width instead of the sum of its fragments' minimums.
     */
    @Override
    public float getMinimumSpan(int axis) {
        if (axis == View.X_AXIS && StyleConstants.getAlignment(paragraph.getAttributes()) == StyleConstants.ALIGN_JUSTIFIED) {
            return Math.min(super.getMinimumSpan(axis), getPreferredSpan(axis));
        }
        return super.getMinimumSpan(axis);
    }

    /**
     * Fragments of different fonts share one baseline, and the row is never taller than they need.
     */
    @Override
    protected javax.swing.SizeRequirements calculateMinorAxisRequirements(int axis, javax.swing.SizeRequirements r) {
        return baselineRequirements(axis, r);
    }

    @Override
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        baselineLayout(targetSpan, axis, offsets, spans);
    }

    @Override
    protected void setInsets(short top, short left, short bottom, short right) {
        super.setInsets(top, left, bottom, right);
    }

    @Override
    protected short getTopInset() {
        return super.getTopInset();
    }

    @Override
    protected short getLeftInset() {
        return super.getLeftInset();
    }

    @Override
    protected short getRightInset() {
        return super.getRightInset();
    }

    /**
     * For a justified paragraph, shares the free width of the row (line lineNumber counted from
     * 1) equally among its space fragments; other alignments keep no extra width.
     */
    final void justify(int lineNumber) {
        extraPerSpace = 0;
        if (StyleConstants.getAlignment(paragraph.getAttributes()) != StyleConstants.ALIGN_JUSTIFIED) {
            return;
        }
        float used = 0;
        for (int i = 0; i < getViewCount(); i++) {
            used += getView(i).getPreferredSpan(View.X_AXIS);
        }
        int spaces = 0;
        for (int i = 0; i < lastWord(); i++) {
            if (JustifiedParagraphView.isSpaceView(getView(i))) {
                spaces++;
            }
        }
        // The spaces after the last word stay at the right edge and take no share.
        float trailing = 0;
        for (int i = lastWord() + 1; i < getViewCount(); i++) {
            trailing += getView(i).getPreferredSpan(View.X_AXIS);
        }
        float free = paragraph.getFlowSpan(lineNumber - 1) - getLeftInset() - getRightInset() - used + trailing;
        if (spaces > 0 && free > 0) {
            extraPerSpace = free / spaces;
        }
    }

    /** index of the last fragment that is not a space, -1 when there is none */
    private int lastWord() {
        int i = getViewCount() - 1;
        while (i >= 0 && JustifiedParagraphView.isSpaceView(getView(i))) {
            i--;
        }
        return i;
    }

    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        if (extraPerSpace <= 0) {
            return;
        }
        // Every space fragment grows by the same share and pushes the fragments after it right.
        float shift = 0;
        int last = lastWord();
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] += (int) shift;
            if (i < last && JustifiedParagraphView.isSpaceView(getView(i))) {
                spans[i] += (int) extraPerSpace;
                shift += extraPerSpace;
            }
        }
    }

    private final JustifiedParagraphView paragraph;
    private float extraPerSpace;
}
