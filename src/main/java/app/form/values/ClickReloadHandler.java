package app.form.values;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickReloadHandler extends MouseAdapter {
    private ClientDataDialog frame;
    ClickReloadHandler(ClientDataDialog f) {
        super();
        frame = f;
    }
    @Override
    public final void mouseClicked(MouseEvent e) {
        // Reacts to every click, regardless of mouse button or click count.
        frame.clearSearch();
    }
}
