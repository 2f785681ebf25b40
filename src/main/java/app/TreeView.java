/*
 * PageNavigator subclass that passes its editor panel, message bar and list straight to the parent
 * constructor.
 */
package app;

import java.util.List;

import app.drawing.MessageBar;
import app.form.editor.FormEditorPanel;
import app.form.rules.PageNavigator;

public final class TreeView extends PageNavigator {

    public TreeView(FormEditorPanel father, MessageBar view, List selector) {
        super(father, view, selector);
    }


}
