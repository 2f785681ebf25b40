/*
 * A Swing timer that fires once per start and relies on the CheckerListener added in its
 * constructor to start it again with a chosen delay. Subclasses supply computeDelay and isDue.
 */
package app.timer;

import javax.swing.Timer;

/**
 * Used to poll.
 */
public abstract class PeriodicChecker extends Timer {
		
	protected int period = 0;

	private int firstDelay = 0;

	private String name = null;

	private PeriodicChecker(int period, int firstDelay) {		
		this(null, period, firstDelay);
	}
	
	public PeriodicChecker(String name, int period, int firstDelay) {		
		super(period, null);
		this.name = name;
		this.firstDelay = firstDelay;
		this.period = period;
		addActionListener(new CheckerListener(this));
		// Without repeats, each firing ends the cycle unless start is called again.
		setRepeats(false);
		setInitialDelay(firstDelay);
	}
	
	protected abstract int computeDelay();

	protected abstract boolean isDue();

	/**
	 * Schedules the next check after a full period, if a check is due.
	 */
	public final void runCheck() {
		// When isDue is false, the timer is not restarted from here.
		if (isDue()) {
			setInitialDelay(period);
			start();
		}
	}	
	
	@Override
	public String toString() {
		return "PeriodicCheckerScheduler[ " + (name == null ? "" : "name=" + name + ", ")+ " mCheckPeriod=" + period + ", mDelayOfFirstCheck=" + firstDelay + " ]";
	}

}
