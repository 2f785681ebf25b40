/*
 * Swing tree node that also carries an icon, exposed through the getIcon method that KodexHelper
 * requires.
 */
package hu.beltelix.hvgorac.kodex;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class KodexMutableTreeNode extends DefaultMutableTreeNode  implements KodexHelper {

  private static final long serialVersionUID = 6638160017006855283L;
  private ImageIcon icon;

  public KodexMutableTreeNode() {
    super();
  }

  private KodexMutableTreeNode(final Object userObject) {
    super(userObject);
  }

  private KodexMutableTreeNode(final Object userObject, final boolean allowsChildren) {
    super(userObject, allowsChildren);
  }

  /**
   * Returns the stored icon, which stays null unless the private setIcon is called from inside
   * this class.
   */
  @Override
  public final ImageIcon getIcon() {
    return icon;
  }

  private void setIcon(final ImageIcon icon) {
    this.icon = icon;
  }
}
