/*
 * Wraps another LayoutStyle and overrides the gaps around specific controls of a print frame,
 * passing every other request to the wrapped style. Both gap methods read the frame's fields, so
 * setOwner must be called before the layout first asks for a gap.
 */
package app.search2;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LayoutStyle;

/**
 * Layout style for the print form.
 */
public final class LayoutGapStyle extends LayoutStyle
{
  private PrintDocumentFrame owner;

  private LayoutStyle delegate;

  /**
   * Class constructor.
   *
   * @param l The layout style
   */
  public LayoutGapStyle(LayoutStyle l)
  {
    delegate=l;
  }

  public final void setOwner(PrintDocumentFrame o)
  {
    owner=o;
  }

  public final int getPreferredGap(JComponent comp1,JComponent comp2,
      ComponentPlacement type,int pos,Container parent)
  {
    // Any gap next to the navigation toolbar or the button panel, on either side, is removed.
    if (comp2==owner.navigationToolbar||comp1==owner.navigationToolbar||
        comp1==owner.buttonPanel||comp2==owner.buttonPanel)
    {
      return 0;
    }
    return delegate.getPreferredGap(comp1,comp2,type,pos,parent);
  }

  private static int zeroGap=0;
  private static int defaultGap=5;

  public final int getContainerGap(JComponent comp,int pos,Container parent)
  {
    // The copies and page-range controls get a fixed container gap of 5 no matter what the wrapped
    // style would give.
    if (comp==owner.copiesLabel||comp==owner.copiesField)
    {
      return defaultGap;
    }
    else if (comp==owner.pageRangeButton||
        comp==owner.pageNumbersField||
        comp==owner.narrowMarginCheck||comp==owner.saveSettingsButton||
        comp==owner.loadSettingsButton)
    {
      return defaultGap;
    }
    else
    {
      return delegate.getContainerGap(comp,pos,parent);
    }
  }
}
