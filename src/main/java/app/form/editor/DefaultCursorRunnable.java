/*
 * Gives the listener's form link label the default cursor; LinkMouseListener runs it through
 * ProgressSupport when the mouse leaves.
 */
package app.form.editor;

import java.awt.Cursor;

final class DefaultCursorRunnable implements Runnable {

    private LinkMouseListener owner;


    DefaultCursorRunnable(LinkMouseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.formLink.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

}
