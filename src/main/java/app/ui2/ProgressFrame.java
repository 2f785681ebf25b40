/*
 * Shows an HTML message above a progress bar in an internal frame centred on the application
 * desktop, and advances the bar with a 250 ms Swing timer until it is full, then hides itself. The
 * range is BASE_STEPS plus one step per thousand rows, so a rowCount of 2500 gives a maximum of 6
 * and the frame hides on the seventh tick, about 1.75 seconds after start. A ticker and a closer
 * listener share the timer.
 */
package app.ui2;

import enter.AppStart;

import app.search2.MainWindow;
import app.util.AppUtils;
import jComponents.FrameDesktopPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public final class ProgressFrame extends JInternalFrame {
	private static final int BASE_STEPS = 4;
	
	private ProgressFrame(String title, String html, int rowCount)
	{
		// The frame is closable only, not resizable, maximizable or iconifiable.
		super(title, false, true, false, false);
		// Disposing on close fires internalFrameClosed, which stops the timer.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		JPanel root = new JPanel(new BorderLayout(10, 10));
		pane.add(root, "Center");
		
		root.setBorder
		(
			BorderFactory.createEmptyBorder
			(
				5,5,5,5
			)
		);
		
		JLabel label = new JLabel("<html>" + html + "</html>");
		root.add(label, "Center");
		JProgressBar bar = new JProgressBar(0, BASE_STEPS + rowCount / 1000);
		bar.setMinimumSize(new Dimension(200, 41));
		root.add(bar, "South");
		// Packing precedes centring so getWidth and getHeight return the packed size.
		pack();
		
		AppStart.getSession().getDesktop();
		FrameDesktopPane desktop = MainWindow.getDesktopPane();
		desktop.add(this);
		setBounds(AppUtils.centerRect(desktop.getBounds(), getWidth(), getHeight()));
		
		Timer timer = new Timer(250,null);
		timer.addActionListener(new ProgressTicker(this, bar, timer));
		addInternalFrameListener(new ProgressFrameCloser(this, timer));
		// The frame is shown before the timer starts, so the first tick acts on a visible frame.
		setVisible(true);
		timer.start();
	}
	
	/**
	 * Only hides the frame; the timer keeps ticking until the bar is full and then stops itself.
	 */
	public final void close()
	{
		if (isVisible())
			setVisible(false);
	}
	
	public static ProgressFrame create(String title, String html, int rowCount)
	{
		return new ProgressFrame(title, html, rowCount);
	}
}
