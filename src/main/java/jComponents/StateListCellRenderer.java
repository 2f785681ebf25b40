/*
 * Decorates a delegate renderer for a combo that lists year ranges. The value's text is set on the
 * cell, empty entries collapse, and String values stop there. A YearRange spanning today's date
 * code gets the state colours. Entries among a StateComboBox host's hidden items turn bold italic.
 * Compared ranges grey out while the server is active. The combo's display cell is made
 * transparent, and the next list cell gets its opaqueness back.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import app.DateCodes;
import app.loader.YearRange;
import app.license.UiResources;
import app.util.AppConfig;

/**
 * Wraps a default renderer and highlights year ranges containing the current date
 */
public final class StateListCellRenderer implements ListCellRenderer, UIResource {
  /**
   * Only a StateComboBox host can turn the bold italic font on; any other host gets the plain
   * font.
   */
  private JComboBox combo;
  private ListCellRenderer delegate;
  /**
   * Records that the display cell's opaqueness was switched off, so that the next list cell (index
   * >= 0) restores it.
   */
  private boolean wasOpaque = false;

  private Color stateForeground = UiResources.getColor(
                                         "actualTimeStateForeground");
  private Color selectedStateForeground = UiResources.getColor(
                                         "selectedActualTimeStateForeground");
  private Color selectedStateBackground = UiResources.getColor(
                                         "selectedActualTimeStateBackground");

  public StateListCellRenderer(JComboBox host, ListCellRenderer defaultRenderer) {
    super();
    combo = host;
    delegate = defaultRenderer;
  }

  /**
   * Delegate renderer with year state handling
   * @param index
   * @return Component
   */
  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    Component component = delegate.getListCellRendererComponent(list, value, index,
        isSelected, cellHasFocus);

    if (value == null) {
      if (component instanceof JLabel) {
        ((JLabel) component).setText("");
      }
      return component;
    } else if (component instanceof JLabel) {
      ((JLabel) component).setText(value.toString());
    }
//empty entries collapse
if (value.toString().equals("")) {
// A zero preferred size hides empty entries; all other entries get a fixed row height of 16
// pixels.
component.setPreferredSize(new Dimension(0, 0));
} else {
component.setPreferredSize(new Dimension(0, 16));
}

    // plain text entries get no year handling
    if (value instanceof String) {
      return component;
    }

    short today = DateCodes.todayCode();

    // Both bounds are inclusive. For example, with from 10 and to 12, a today code of 12 counts as
    // current, while 13 does not.
    if (((YearRange) value).getFrom() <= today
        && ((YearRange) value).getTo() >= today) {
      if (isSelected) {
        component.setForeground(selectedStateForeground);
        component.setBackground(selectedStateBackground);
      } else {
        component.setForeground(stateForeground);
      }
    }

    // While the static flagSet is on, the entry at the host's last index is also bold italic, even
    // if its start is not a hidden item.
    if (combo instanceof StateComboBox
        && ((StateComboBox) combo).getHiddenItems() != null
        && (((StateComboBox) combo).getHiddenItems().contains(((
        YearRange) value).getFrom()) ||
        (StateComboBox.flagSet
        && index == ((StateComboBox) combo).getLastIndex()))) {
      component.setFont(component.getFont().deriveFont(Font.BOLD | Font.ITALIC));
    } else {
      component.setFont(component.getFont().deriveFont(Font.PLAIN));
    }

    // the combo display cell (index < 0) is drawn transparent
    // with list colors, list cells get their opaqueness back
    if (component instanceof JComponent) {
      if (index < 0) {
        if (component.isOpaque()) {
          wasOpaque = true;
          ((JComponent) component).setOpaque(false);
        }
        component.setForeground(list.getForeground());
      } else if (wasOpaque) {
        ((JComponent) component).setOpaque(true);
        wasOpaque = false;
      }

    }

    // This runs last, so it overrides the current-range and display-cell foregrounds set above.
    if (((YearRange) value).isCompared() && AppConfig.isServerActive()) {
      component.setForeground(UIManager.getColor("Label.disabledForeground"));
    }

    return component;
  }

}
