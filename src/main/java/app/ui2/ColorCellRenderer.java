/*
 * Wraps another list renderer and recolors each unselected list row with the background and text
 * colors of its ColorScheme item. The colors are looked up in the UiResources color arrays by the
 * scheme's indexes.
 */
package app.ui2;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

import app.license.UiResources;

final class ColorCellRenderer implements ListCellRenderer, UIResource {

	private SettingsFrame editor;
	private ListCellRenderer delegate;

    public ColorCellRenderer(SettingsFrame favoritesEditor, ListCellRenderer listCellRenderer) {
        delegate = listCellRenderer;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object item, int index, boolean selected, boolean focused) {
        Component component = delegate.getListCellRendererComponent(list, item, index, selected, focused);
        // Index is -1 when a combo box paints its closed display cell, so only unselected popup
        // rows get the scheme colors; selected rows keep the delegate's highlight. The item must
        // be a ColorScheme or the cast fails.
        if(index >= 0 && !selected) { 
        	ColorScheme colorScheme = (ColorScheme) item;
        	component.setBackground(UiResources.backgroundColors[colorScheme.getBackgroundIndex()]);
        	component.setForeground(UiResources.textColors[colorScheme.getForegroundIndex()]);
        }
        return component;
    }
}
