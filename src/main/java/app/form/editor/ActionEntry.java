/*
 * Holds one page position with its Swing Action and builds a text key from that position. The
 * selected flag is only ever read, through isSelected.
 */
package app.form.editor;

import javax.swing.Action;

public final class ActionEntry {

    private boolean selected;
    private FormEditorPanel owner;
    private Action action;
    private int pageIndex;
    private int pageCount;


    public ActionEntry(FormEditorPanel owner, int pageIndex, int pageCount, boolean selected, Action action) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        // the selected argument is not used; entries always start unselected
        this.selected = false;
        this.action = action;
    }

    /**
     * Joins the two numbers with an underscore, so page index 2 of 5 pages gives "2_5".
     */
    public final String key() {
        return String.valueOf(pageIndex) + "_" + String.valueOf(pageCount);
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final Action getAction() {
        return action;
    }

}
