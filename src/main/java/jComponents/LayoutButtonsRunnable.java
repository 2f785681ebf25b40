package jComponents;

import java.awt.Dimension;

/**
 * Places the task bar buttons. Modes 1 and 2 lay them out in a row, modes 3 and 4 in a column,
 * each 25 pixels high with a 1 pixel gap. Buttons of active-tab or hidden frames are only moved,
 * not resized.
 */
final class LayoutButtonsRunnable implements Runnable {
	private TaskBar owner;

	LayoutButtonsRunnable(final TaskBar taskBar) {
		this.owner = taskBar;
	}

	@Override
	public final void run() {
		if (!owner.buttons.isEmpty()) {
			switch (owner.dockMode) {
			case 1: // horizontal bar
			case 2:
				double panelWidth;
				// Falls back to the dock target's width while the preferred width is not positive.
				if ((panelWidth = owner.getPreferredSize().getWidth()) <= 0) {
					panelWidth = owner.dockTarget.getSize().getWidth();
				}
				double btnWidth;
				// With n = buttons minus hidden, each gets (width - n) / n, n pixels being kept
				// for the gaps. 503 pixels and 5 buttons give 99.6. The width is capped at the
				// last button's maximum width.
				if ((btnWidth = (panelWidth - (owner.buttons.size() - owner.hiddenCount))
						/ (owner.buttons.size() - owner.hiddenCount)) > owner.buttons.lastElement().getMaximumSize().width) {
					btnWidth = owner.buttons.lastElement().getMaximumSize().width;
				}
				// remainder of the distribution
				final int delta = (int) ((panelWidth - (owner.buttons.size() - owner.hiddenCount)) - (int) btnWidth
						* (owner.buttons.size() - owner.hiddenCount));
				// For 503 and 5: 498 - 99 * 5 = 3 pixels left over.
				for (int i = 0; i < owner.buttons.size(); ++i) {
					if (!owner.isActiveTab(owner.frameTypes.get(i))
							&& !owner.isLawSearchFrame(owner.frames.get(i))) {
						// window visible&not active
						// the trailing buttons get one more pixel to use up the remainder
						if(delta <= owner.buttons.size() && i == owner.buttons.size() - delta) {
							btnWidth++;
						}
						owner.buttons.get(i).setSize((int) btnWidth, 25);
						// The first button keeps its current location; each later one starts 1
						// pixel after the previous one's right edge.
						if (i > 0) {
							owner.buttons.get(i).setLocation(owner.buttons.get(i - 1).getLocation().x
							+ owner.buttons.get(i - 1).getSize().width + 1 /* iconGap */, 0);
						}
					} else {
						// this may mean, that the previous frame which got hidden belongs now to the active frame,
						// so to process this exception, manually set location
						owner.buttons.get(i).setLocation(
								// first button
								((i == 0) ? 0
										// btnidx!=0
										: owner.buttons.get(i - 1).getLocation().x
										+ owner.buttons.get(i - 1).getSize().width + 1 /* iconGap */),
								0);
					}
				}
				break;
			case 3: // vertical bar
			case 4:
				// The height is 25 pixels per frame and the width follows the current view.
				final Dimension newSize = new Dimension(
						(int) (owner.scrollPane.getViewport().getViewSize().getWidth()),
						owner.frames.size() * 25);
				owner.setPreferredSize(newSize);
				// The view then has the viewport's visible width and the task bar's height.
				owner.scrollPane.getViewport().setViewSize(new Dimension(
						(int) (owner.scrollPane.getViewport().getExtentSize()).getWidth(), owner.getHeight()));
				for (int i = 0; i < owner.buttons.size(); ++i) {
					if (!owner.isActiveTab(owner.frameTypes.get(i))
							&& !owner.isLawSearchFrame(owner.frames.get(i))) {
						// if window visible&not active
						owner.buttons.get(i).setSize(new Dimension((int) owner.getPreferredSize().getWidth(),
								25));
						if (i > 0) {
							owner.buttons.get(i).setLocation(owner.buttons.get(i - 1).getLocation().x, owner.buttons.get(i - 1).getLocation().y
							+ owner.buttons.get(i - 1).getHeight() + 1 /* iconGap */);
						}
					} else {
						// this may mean, that the previous frame which got hidden belongs now to the active frame,
						// so to process this exception, manually set location
						owner.buttons.get(i).setLocation(0,// first
								// button
																	(i == 0) ? 0
										// btnidx!=0
										: owner.buttons.get(i - 1).getLocation().y
										+ owner.buttons.get(i - 1).getSize().height + 1 /* iconGap */);
					}
				}
				owner.scrollPane.revalidate();
				break;
			default:
				break;
			}
		}
		// Shows the task bar once laid out, even when there are no buttons.
		if (!owner.isVisible()) {
			owner.setVisible(true);
		}
	}
}
