/*
 * Metal file chooser delegate that restyles buttons once the standard components are built. It
 * walks the whole component tree recursively and gives each icon-only button a border whose
 * horizontal padding equals the average of its vertical padding. Toggle buttons get a plain empty
 * border, and other buttons get a HoverBorder. After that pass, the approve button's background is
 * set.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class KodexFileChooserUI extends MetalFileChooserUI
{
	private static final Color approveButtonColor = new Color(141,18,48);

	public static ComponentUI createUI(JComponent c)
	{
		return new KodexFileChooserUI((JFileChooser)c);
	}

	private KodexFileChooserUI(JFileChooser filechooser) {
		super(filechooser);
	}

	@Override
	public void installComponents(JFileChooser fc)
	{
		super.installComponents(fc);
		styleButtons(fc);
		JButton button = getApproveButton(fc);
		button.setBackground(approveButtonColor);
	}

	private void styleButtons(JComponent comp)
	{
		int cnt = comp.getComponentCount();
		for (int i=0; i<cnt; i++)
		{
			Component subComp = comp.getComponent(i);
			// The recursion runs before the button check, so buttons nested at any depth are
			// reached.
			if (subComp instanceof JComponent) styleButtons((JComponent)subComp);
			if (subComp instanceof AbstractButton)
			{
				AbstractButton button = (AbstractButton)subComp;
				// A button qualifies if it has an icon and empty text, or if its text is null,
				// whether or not it has an icon.
				if ((button.getIcon()!=null && "".equals(button.getText())) || button.getText()==null)
				{
					// ikonos gombok: vízszintes margó a függőleges margók átlaga
					Insets insets = button.getBorder().getBorderInsets(subComp);
					// Integer average: top 2 and bottom 5 give left and right 3.
					insets.left = (insets.top + insets.bottom) / 2;
					insets.right = insets.left;
					button.setBorder(button instanceof JToggleButton ? new EmptyBorderUIResource(insets) : new HoverBorder(insets));
				}
			}
		}
	}
}
