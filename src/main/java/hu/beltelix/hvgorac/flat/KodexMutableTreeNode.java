/*
 * Tree node that carries an optional icon alongside its user object. Only the no-argument
 * constructor is public, and the icon field is set only through the private setter, so getIcon
 * returns null until that setter runs.
 */
package hu.beltelix.hvgorac.flat;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class KodexMutableTreeNode extends DefaultMutableTreeNode implements KodexHelper
{
  private static final long serialVersionUID=6638160017006855283L;
	
	private ImageIcon icon;

	public KodexMutableTreeNode()
  {
		super();
  }

	private KodexMutableTreeNode(Object userObject)
  {
		super(userObject);
  }

	private KodexMutableTreeNode(Object userObject, boolean allowsChildren)
  {
	  super(userObject,allowsChildren);
  }
	
	@Override
	public final ImageIcon getIcon()
  {
	  return icon;
  }
	
	@SuppressWarnings("unused")
	private void setIcon(ImageIcon icon)
  {
	  this.icon=icon;
  }

}
