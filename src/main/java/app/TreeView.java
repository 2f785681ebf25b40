package app;

import java.util.List;

import app.drawing.PrintView;
import app.form.editor.FormEditorPanel;
import app.form.rules.PageNavigator;

public final class TreeView extends PageNavigator {

    public TreeView(FormEditorPanel father, PrintView view, List selector) {
        super(father, view, selector);
    }


}
