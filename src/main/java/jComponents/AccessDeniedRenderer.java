/*
 * Wraps another list cell renderer for combo items. The delegate builds the cell first. Unselected
 * items whose key the product registry reports as not enabled then get a configured background.
 * When auto-update is off, cells whose key the session's access rights do not register are
 * disabled.
 */
package jComponents;

import enter.AppStart;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

import app.registry.ProductRegistry;
import app.license.UiResources;
import app.util.AppConfig;

final class AccessDeniedRenderer implements ListCellRenderer, UIResource {
  private CommentComboBox combo;
  private ListCellRenderer delegate;

  private Color deniedBackground = UiResources.getColor(
                                          "accessDeniedBackground");

  public AccessDeniedRenderer(CommentComboBox host, ListCellRenderer defaultRenderer) {
    super();

    delegate = defaultRenderer;
  }

  /**
   * Delegate renderer marking items without access
   *
   * @param index
   * @return Component
   */
  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    Component component = delegate.getListCellRendererComponent(list, value, index,
        isSelected, cellHasFocus);

    if (!isSelected &&
        !ProductRegistry.isProductEnabled(((ComboItem) value).getKey(),
                                          true, false)) {
      component.setBackground(deniedBackground);
    }

    if (!AppConfig.isAutoUpdateEnabled()) {
      // Both casts require every value to be a ComboItem; a null value fails on getKey and any
      // other type throws ClassCastException.
      component.setEnabled(AppStart.getSession().getAccessRights().isRegistered(
          Integer.valueOf( ((ComboItem) value).getKey())))
          ;
    }

    return component;
  }
}
