/*
 * Wraps another list renderer and draws each entry in its own font, so a font list previews every
 * family. The family name comes from the editor's fontNameOf for the item; the style is always
 * plain.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

final class FontFamilyCellRenderer implements ListCellRenderer, UIResource {

	private SettingsFrame editor;
	private ListCellRenderer delegate;

    public FontFamilyCellRenderer(SettingsFrame favoritesEditor, ListCellRenderer listCellRenderer) {
        editor = favoritesEditor;
        delegate = listCellRenderer;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object item, int index, boolean selected, boolean focused) {
    
        Component component = delegate.getListCellRendererComponent(list, item, index, selected, focused);
        Font font = component.getFont();
        // A new Font is built on every render call. The size comes from the component the delegate
        // returned, so the list's own size setting still applies.
        component.setFont(new Font(editor.fontNameOf(item), Font.PLAIN, font.getSize()));
    
        return component;
    }
    
}
