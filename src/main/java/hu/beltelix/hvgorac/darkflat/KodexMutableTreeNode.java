/*
 * A tree node that carries an optional icon besides its user object; getIcon implements the
 * KodexHelper accessor, while setIcon and the constructors taking a user object are private, so
 * outside code can only create empty nodes.
 */
package hu.beltelix.hvgorac.darkflat;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class KodexMutableTreeNode extends DefaultMutableTreeNode implements KodexHelper
{
       	private static final long serialVersionUID = 6638160017006855283L;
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
		super(userObject, allowsChildren);
	}

	@Override
	public final ImageIcon getIcon()
	{
		return icon;
	}
	
	private void setIcon(ImageIcon icon)
	{
		this.icon = icon;
	}
}
