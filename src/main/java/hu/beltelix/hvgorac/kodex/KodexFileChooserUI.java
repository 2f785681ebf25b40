/*
 * After Metal builds the file chooser's components, walks the whole component tree and re-borders
 * each icon-only button. A button qualifies if it has an icon with empty text, or null text. Its
 * left and right insets become the mean of its top and bottom insets. Toggle buttons get a plain
 * empty border and other buttons get a HoverBorder.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class KodexFileChooserUI extends MetalFileChooserUI {
	public static ComponentUI createUI(JComponent c) {
		return new KodexFileChooserUI((JFileChooser) c);
	}

	private KodexFileChooserUI(JFileChooser filechooser) {
		super(filechooser);
	}

	@Override
	public void installComponents(JFileChooser fc) {
		super.installComponents(fc);
		adjustButtonBorders(fc);
	}

	/**
	 * Recurses into every JComponent child before checking it, so nested panels are covered too.
	 */
	private void adjustButtonBorders(JComponent panel) {
		int n = panel.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component c = panel.getComponent(i);
			if (c instanceof JComponent) {
				adjustButtonBorders((JComponent) c);
			}
			if (!(c instanceof AbstractButton)) {
				continue;
			}
			AbstractButton button = (AbstractButton) c;
			// Null text qualifies even when there is no icon.
			if ((button.getIcon() != null && "".equals(button.getText()))
					|| button.getText() == null) {
				Insets insets = button.getBorder().getBorderInsets(c);
				// Integer mean: for example, top 3 and bottom 4 give left = right = 3.
				insets.left = (insets.top + insets.bottom) / 2;
				insets.right = insets.left;
				button.setBorder(button instanceof JToggleButton ? new EmptyBorderUIResource(
						insets) : new HoverBorder(insets));
			}
		}
	}
}
