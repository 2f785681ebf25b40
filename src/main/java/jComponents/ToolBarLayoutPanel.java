package jComponents;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.event.AncestorEvent;

/**
 * Lays out toolbars in rows across the panel width by setting their locations directly, with
 * fixedBar right-aligned. An x of 1 marks a row start and an x of 0 marks a bar not yet placed.
 */
public final class ToolBarLayoutPanel extends GradientPanel {

  private JToolBar fixedBar;
  private JToolBar[] bars;
  /**
   * Bars are collected only on the first layoutBars call; toolbars added later are never part of
   * the layout.
   */
  private boolean initialized = false;

  /**
   * Create layout for toolbars
   *
   * @param rearrangedBar JToolbar kept at the right edge
   * @param layoutManager LayoutManager
   */
  public ToolBarLayoutPanel(JToolBar rearrangedBar, LayoutManager layoutManager) {
    this(rearrangedBar);
    setLayout(layoutManager);
  }

  /**
   * @param fixedBar JToolbar kept at the right edge
   */
  public ToolBarLayoutPanel(JToolBar fixedBar) {
    super();
    setName("ToolBarPanel");
    this.fixedBar = fixedBar;
  }

  /**
   * Wraps the toolbars into rows fitting the panel width
   */
  public final void layoutBars() {
    if (!initialized) {
      List toolbars = new LinkedList();

      // fixedBar and non-toolbar children are left out; bars keep the order of the panel's
      // components.
      Component[] baobabs = getComponents(); // components can be null
      for (int i = 0; i < baobabs.length; i++) {
        Component baobab = baobabs[i];
        if ( (baobab != null) && !baobab.equals(fixedBar)) {
          if (baobab instanceof JToolBar) {
            toolbars.add( (JToolBar) baobab);
          }

        }
      }

      bars = (JToolBar[]) toolbars.toArray(new JToolBar[0]);

    // refresh the UI once the bars are collected
    updateUI();

      initialized = true;
    }

    // A bar that overflows the right edge wraps to a new row, unless it already starts a row at x
    // 1.
    for (int i = 0; i < bars.length; i++) {
      JToolBar actualBar = bars[i];
      // Fit bars into panels
      if ( (actualBar.getBounds().getX() + actualBar.getSize().width)
          > getSize().width
          && actualBar.getBounds().getX() != 1) {

        // check for sibling bars
        if ( (i + 1 != bars.length
             && bars[i + 1].getBounds().getY() > actualBar.getBounds().getY())) {
          // move actualBar to the next row
          actualBar.setLocation(1,
                                (int) actualBar.getBounds().getY() +
                                actualBar.getSize().height);

          // place bar next to actualBar,
          // if it can fit to same row
          if ( (actualBar.getBounds().getX() + actualBar.getSize().width +
                bars[i + 1].getBounds().width) < getSize().width) {

            // The next bar joins actualBar's new row only if both widths fit; otherwise it starts
            // the row below.
            bars[i + 1].setLocation( (int) actualBar.getBounds().getX() +
                                    actualBar.getSize().width,
                                    (int) actualBar.getBounds().getY());
          } else {
            // place bar one row below actualBar
            bars[i + 1].setLocation(1,
                                    (int) actualBar.getBounds().getY() +
                                    bars[i + 1].getSize().height);
          }

          // wrap actualBar below the previous bar
        } else if (i - 1 >= 0) {
          // With no later bar on a lower row, the overflowing bar starts the row below the
          // previous bar.
          actualBar.setLocation(1,
                                (int) bars[i - 1].getBounds().getY() +
                                actualBar.getSize().height);
        }

      }

      // Pulls a bar up beside the previous bar when the panel is taller than one bar and there is
      // room, or when the previous bar is at x 0 or two rows up; the next bar then takes the freed
      // spot.
      if (getSize().height > actualBar.getSize().height
          && ( (i - 1) >= 0) &&
          // previous bar lies in a row above
          bars[i - 1].getBounds().getY()
          < actualBar.getBounds().getY()
          && (bars[i - 1].getBounds().getX() + bars[i - 1].getSize().width +
              actualBar.getSize().width
              < getSize().width // free space after the previous bar
              || bars[i - 1].getBounds().getX() == 0 ||
              (bars[i - 1].getBounds().getY() == (actualBar.getBounds().getY() -
              (2 * actualBar.getSize().height))))) {
        // check for sibling bars
        if (i + 1 != bars.length) {
          // next bar takes the place of actualBar
          bars[i + 1].setLocation( (int) actualBar.getBounds().getX(),
                                  (int) actualBar.getBounds().getY());

          // shift bar next to above one
          actualBar.setLocation( ( (int) bars[i - 1].getBounds().getX()
                                  +
                                  bars[i - 1].getSize().width) +
                                1, (int) bars[i - 1].getBounds().getY());

        } else if (i - 1 >= 0) {
          // shift bar next to above one
          actualBar.setLocation( ( (int) bars[i - 1].getBounds().getX()
                              + bars[i - 1].getSize().width) + 1,
                                (int) bars[i - 1].getBounds().getY());
        }
      }

    }

    // Right-aligned: a panel 800 wide and a fixed bar 120 wide give x 680.
    if (fixedBar != null) {
      double x = getSize().width - fixedBar.getSize().width;
      double y = 0;
      if (bars.length > 0) {
        JToolBar bar = bars[bars.length - 1];
        y = bar.getBounds().getY();

        // grow the panel if the fixed bar doesn't fit beside the last bar
        if ( (bar.getBounds().getX() + bar.getSize().width +
              fixedBar.getSize().width) > getSize().width) {
          // When the fixed bar would overlap the last bar, it drops one row and the panel grows by
          // its height.
          y += bar.getSize().height;

          setSize(getSize().width, getSize().height + fixedBar.getSize().height);
        }
      } else {
        // With no other bars, the panel is exactly as tall as the fixed bar.
        setSize(getSize().width, fixedBar.getSize().height);
      }
      fixedBar.setLocation( (int) x, (int) y);
    }

  }

  /**
   * @param ancestorEvent AncestorEvent
   */
  private void onAncestorEvent(AncestorEvent ancestorEvent) {
    // Order bars in panels
    int x = -1;
    // -1 for both coordinates means the mouse position is unknown.
    int y = -1;
    int srcIndex = 0;
    for (int i = 0; i < bars.length; i++) {
      // Matched by identity; if the event's component is not a collected bar, srcIndex stays 0 and
      // the first bar is moved. This needs layoutBars to have run and at least one bar.
      if (bars[i] == ancestorEvent.getComponent()) {
        srcIndex = i;
        break;
      }
    }

    // The NullPointerException is swallowed, leaving x and y at -1.
    try { // getMousePosition() is null when the mouse is outside
      x = (int) getMousePosition().getX();
      y = (int) getMousePosition().getY();
    } catch (Exception e) {
    }

    // an unplaced bar goes to the right end of the last row
    if (bars[srcIndex].getBounds().getX() == 0
        && ancestorEvent.getComponent().getSize().width
        == bars[srcIndex].getSize().width
        && ( (x >= 0 && y >= 0)
             || "ToolBarPanel".equals(
            ancestorEvent.getAncestorParent().getName())
             && (x == -1 && y == -1))) {
      // Only an unplaced bar (x 0) that keeps its width goes to the right end of the last bar's
      // row.
      bars[srcIndex].setLocation(getSize().width -
                                 bars[srcIndex].getSize().width,
                                 (int) bars[bars.length - 1].getBounds().getY());
    } else {

      for (int i = 0; i < bars.length; i++) {
        // left shift
        if (srcIndex != i && bars[i].getBounds().getX() != 0
            && // pass bars not in layout
            bars[i].getBounds().contains(x, y)) {

          // The source takes the location of the first placed bar under the mouse. The one-pixel
          // shifts below keep the two bars from sharing the same location.
          bars[srcIndex].setLocation( (int) bars[i].getBounds().getX(),
                                     (int) bars[i].getBounds().getY());

          if (srcIndex > i) { // reorder
            bars[i].setLocation( (int) bars[i].getBounds().getX() + 1,
                                (int) bars[i].getBounds().getY());
          } else if (((int) bars[i].getBounds().getX()) - 1 == 0
                     && bars[i].getLocation().getY() > 0) {

            bars[srcIndex].setLocation( (int) bars[srcIndex].getBounds().getX() +
                                       1,
                                       (int) bars[srcIndex].getBounds().getY());
          } else {
            bars[i].setLocation( (int) bars[i].getBounds().getX() - 1,
                                (int) bars[i].getBounds().getY());
          }

          // Only the first bar hit is swapped.
          break;
        }
      }
    }

    // keep the first bar at the start of the first row
    if (bars[0].getLocation().getX() > 1) {
      // This and the next step put the first bar at (1,0) unless it sits at x 0.
      bars[0].setLocation(1, (int) bars[0].getLocation().getY());
    }
    if (bars[0].getLocation().getX() == 1 && bars[0].getLocation().getY() > 0) {
      bars[0].setLocation(1, 0);
    }

    // Bars on the previous bar's row are packed one pixel apart: a previous bar at x 1 and 200
    // wide puts the next one at 202. Other placed bars move to x 1.
    for (int i = 1; i < bars.length; i++) {
      // same row as the previous bar
      if ( (bars[i].getBounds().getY() == bars[i - 1].getBounds().getY()
            && // but pass placed bar
            bars[i - 1].getBounds().getX() != 0)) {
        // place right after the previous bar
        bars[i].setLocation( (int) bars[i - 1].getBounds().getX() +
                            bars[i - 1].getSize().width + 1,
                            (int) bars[i].getBounds().getY());

      } else if (bars[i].getBounds().getX() != 0) {
        // move to the start of its row
        bars[i].setLocation(1, (int) bars[i].getBounds().getY());
      }
    }

  }
}
