/*
 * A thread that waits 25 seconds, less if notified or interrupted, then queues a SpeedTest with
 * its stored flags.
 */
package app.offline;

final class DelayedSpeedTest extends Thread
{
	private boolean readTest;
	private boolean writeTest;

	DelayedSpeedTest(boolean readTest, boolean writeTest)
	{
		this.readTest = readTest;
		this.writeTest = writeTest;
	}

	public final void run()
	{
		try
		{
			synchronized (this)
			{
				wait(25000L);
			}
		}
		catch (InterruptedException e)
		{
		}
		ContentStreams.runSpeedTest(readTest, writeTest);
	}
}
