/*
 * Taskbar button for one internal frame, showing an AutoSizeToolTip bound to itself and, when its
 * frame is closable, a small close icon painted over the normal button.
 */
package jComponents;

import app.license.UiResources;
import app.ui.SearchableComboBox;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JInternalFrame;
import javax.swing.JToolTip;

final class TaskBarButton 
	extends ToolTipButton{
	
	private TaskBar taskBar;

	private JInternalFrame frame;
	
	TaskBarButton(TaskBar taskBar, String text, JInternalFrame frame) {
		super(text);
		this.frame = frame;
	}

	@Override
	public final JToolTip createToolTip() {
		final AutoSizeToolTip tip = new AutoSizeToolTip(this);
		tip.setComponent(this);
		return tip;
	}

	/**
	 * Bezárható keret esetén a gomb jobb felső sarkába bezáró ikont rajzol
	 */
	@Override
	public final void paint(Graphics g) {
		super.paint(g);
		if (this.frame.isClosable()) {
			// Width minus 10 places the 7 by 7 icon 3 pixels from the right edge, matching its
			// 3-pixel gap from the top.
			final int x = this.getWidth() - 10;
			((Graphics2D)g).drawImage(
				UiResources.getImage(new SearchableComboBox("taskbarClose.png").getText()),
				x, 
				3, 
				7,
				7, 
				null
			);
		}
	}
}
