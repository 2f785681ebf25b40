/*
 * Stores Swing and java.util timers in one vector and hands out each one's index as its id. The
 * start, stop, restart, running and delay methods act only on Swing timers, recognized by their
 * toString prefix, and skip other entries.
 */
package app.timer;

import app.license.AppState;

import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Keeps Swing and java.util timers, addressed by their id.
 */
public final class Scheduler {
	
	/**
	 * used to remember id-s of timers
	 */
	private Vector timers = new Vector();
	
	/**
	 * Uses int arithmetic, so large counts wrap: DAY with n = 25 is 2,160,000,000, above
	 * Integer.MAX_VALUE, and comes out negative.
	 */
	private static int toMillis(Frequency s, int n) {
		switch (s) {
			case SECOND:
				return 1000 * n;
				
			case MINUTE:
				return 60 * 1000 * n;
				
			case HOUR:
				return 60 * 60 * 1000 * n;

			case DAY:
				return 24 * 60 * 60 * 1000 * n;

			case WEEK:
				return 7 * 24 * 60 * 60 * 1000 * n;

			default:
				return 0;
		}
	} 
	
	/**
	 * Adds a Swing timer with the given listener and returns its id, or -1.
	 */
	public final int addTimer(ActionListener timerEvent, int timerDuration) {
		int id = -1;
		try {
			final Timer t = new javax.swing.Timer(timerDuration, timerEvent);
			timers.add(t);
			// Ids are vector indexes; no entry is removed in this class, so indexOf finds the new
			// timer at the last index.
			id = timers.indexOf(t);

			// The timer is created stopped; startTimer with the returned id starts it.
			t.addActionListener(new TimerEventListener(this, id));		
			if (AppState.isVerbose())
				System.out.println("New Timer (id: " + id + "): delay: " + timerDuration );			
		} catch (Exception e) {
			System.err.println("Scheduler.addTimer(...)\r\n");
			e.printStackTrace();
		}		
		return id;
	}

	public final void startTimer(int id) {
		// Object.toString begins with the class name, so this test separates Swing timers from
		// java.util ones; an id outside the vector makes get throw.
		if (timers.get(id).toString().startsWith("javax.swing.Timer")) {
				((Timer)timers.get(id)).start();
				if (AppState.isVerbose())
					System.out.println("Timer (id: " + id + ") started.");			
		}
	}
	
	public final void stopTimer(int id) {
		if (timers.get(id).toString().startsWith("javax.swing.Timer")) {
			((Timer)timers.get(id)).stop();
			if (AppState.isVerbose())
				System.out.println("Timer (id: " + id + ") stopped.");			
		}
	}

	public final void restartTimer(int id) {
		if (timers.get(id).toString().startsWith("javax.swing.Timer")) {
			((Timer)timers.get(id)).restart();
			if (AppState.isVerbose())
				System.out.println("Timer (id: " + id + ") restarted.");			
		}
	}

	public final boolean isTimerRunning(int id) {
		boolean isRunning = false;
		if (timers.get(id).toString().startsWith("javax.swing.Timer")) {
			isRunning = ((Timer)timers.get(id)).isRunning();
			if (AppState.isVerbose())
				System.out.println("Timer (id: " + id + ") is running: " + isRunning);
		}
		// Entries that are not Swing timers report false.
		return isRunning;
	}

	private void setTimerDelay(int id, int newDur) {
		if (timers.get(id).toString().startsWith("javax.swing.Timer")) {
			((Timer)timers.get(id)).setDelay(newDur);
			if (AppState.isVerbose())
				System.out.println("Timer (id: " + id + ") delay changed to: " + newDur);
		}
	}
	
	/**
	 * Runs the task at a fixed rate, first at the given time, or a day later if it has passed.
	 */
	private int addDailySchedule(TimerTask ev, Date first, int delay) {
		int id = -1;
		try {
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = Calendar.getInstance();
			
			calSet.setTime(first);
			// A first time already past moves one day ahead, so a time two hours ago becomes 22
			// hours from now; delay is the period in milliseconds.
			if (calSet.before(calNow))
				calSet.add(Calendar.HOUR_OF_DAY, 24);
			
			if (AppState.isVerbose())
				System.out.println(calNow.getTime() + " - New Daily Scheduler: first run: " +  calSet.getTime());
			
			java.util.Timer t = new java.util.Timer();
			timers.add(t);
			id = timers.indexOf(t);
			// Each call creates its own java.util.Timer and thread, and its id shares the index
			// space with the Swing timers.
			t.scheduleAtFixedRate(ev, calSet.getTime(), delay);
		} catch (Exception e) {
			System.err.println("Scheduler.addScheduler(...)\r\n");
			e.printStackTrace();
		}
		return id;
	}
	
}
