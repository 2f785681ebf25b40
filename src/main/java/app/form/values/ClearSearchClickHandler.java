/*
 * Mouse listener that clears the dialog's search on every click, whatever the button or click
 * count, through clearSearch.
 */
package app.form.values;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearSearchClickHandler extends MouseAdapter {
    private ClientDataDialog frame;
    ClearSearchClickHandler(ClientDataDialog f) {
        super();
        frame = f;
    }
    @Override
    public final void mouseClicked(MouseEvent e) {
        frame.clearSearch();
    }
}
