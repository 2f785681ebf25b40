package hu.beltelix.hvgorac.darkflat;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * InternalFrameUI of the look and feel: the Metal internal frame, which installs its border from
 * the "InternalFrame.border", "InternalFrame.paletteBorder" and "InternalFrame.optionDialogBorder"
 * defaults (the FrameBorder of the kodex look and feel).
 */
public class KodexInternalFrameUI extends MetalInternalFrameUI {

	public KodexInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexInternalFrameUI((JInternalFrame) c);
	}
}
