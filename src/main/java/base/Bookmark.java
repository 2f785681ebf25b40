/*
 * Records a position in a document: the DocElement, an offset within it, a vertical offset and
 * optionally the DocumentLayout paragraph it lies in. All four fields are set once in the
 * constructors and only read afterwards.
 */
package base;

import app.util.AppUtils;
import app.view.DocumentLayout;

public final class Bookmark {
    private DocumentLayout paragraph;
    private DocElement dataSet;
    
    private int yOffset;
    private int dataSetOffset;

    /**
     * Leaves the paragraph null and both offsets at 0.
     */
    public Bookmark(DocElement aDataSet) {
        this(null, aDataSet, 0, 0);
    }

    /**
     * The paragraph stays null and dataSetOffset stays 0; only the vertical offset is supplied.
     */
    public Bookmark(DocElement aDataSet, int aYOffset) {
        this(null, aDataSet, 0, aYOffset);
    }

    public Bookmark(DocumentLayout aParagraph, DocElement aDataSet,
            int aDataSetOffset, int aYOffset) {
        this.paragraph = aParagraph;
        this.dataSet = aDataSet;
        this.dataSetOffset = aDataSetOffset;
        this.yOffset = aYOffset;
    }

    public final DocumentLayout getParagraph() {
        return paragraph;
    }

    public final DocElement getDataSet() {
        return dataSet;
    }

    public final int getDataSetOffset() {
        return dataSetOffset;
    }

    public final int getYOffset() {
        return yOffset;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("Bookmark[");
        sb.append(", mParagraphSet: ");
        sb.append(paragraph);
        sb.append(", mDataSet: ");
        // The element is rendered through AppUtils.describeDocumentRecord instead of its own
        // toString.
        sb.append(AppUtils.describeDocumentRecord(dataSet));
        sb.append(", mYOffset: ");
        sb.append(yOffset);
        sb.append(", mDataSetOffset: ");
        sb.append(dataSetOffset);
        
        sb.append("]");
        
        return sb.toString();
    }
}
