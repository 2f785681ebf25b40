/*
 * Measures online download speed and local file-write speed and stores both in ContentStreams. It
 * runs only with auto-update on and the offline cache settings enabled-and-checked and visible. A
 * speed that was never measured is always measured, and write speed is measured only when read
 * speed reaches 1 mbps.
 */
package app.offline;

import app.config.OfflineCacheSettings;
import app.search.ServerClient;
import app.search.UpdateException;
import app.util.AppConfig;
import app.util.AppUtils;
import app.view.ImageSet;
import enter.AppStart;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class SpeedTest implements Runnable
{
	private static final String TEMP_FILE_NAME = "speed.tmp";
	private static final int SYNC_INTERVAL = 10;
	private static final int ONLINE_SIZE_KB = 2048;
	private static final int ONLINE_SMALL_KB = 256;
	private static final int WRITE_BLOCKS = 40;
	private static double speedFactor = 1.0;

	private boolean readNeeded;
	private boolean writeNeeded;

	public SpeedTest(boolean readNeeded, boolean writeNeeded)
	{
		this.readNeeded = readNeeded;
		this.writeNeeded = writeNeeded;
	}

	public final void run()
	{
		final OfflineCacheSettings cacheSettings = AppStart.getSession().getSession().getOfflineCacheSettings();
		if (!AppConfig.isAutoUpdateEnabled() || !cacheSettings.isEnabledAndChecked() || !cacheSettings.isVisible())
			return;
		try
		{
			Double readSpeed = ContentStreams.getReadSpeed();
			Double writeSpeed = ContentStreams.getWriteSpeed();
			readNeeded |= readSpeed == null;
			writeNeeded |= writeSpeed == null;
			if (readNeeded)
			{
				// use 256 KB test file to check if it's slow
				if ((readSpeed = measureOnlineSpeed(ONLINE_SMALL_KB)) >= 1.0)
					// it's fairly fast, use the big file
					readSpeed = measureOnlineSpeed(ONLINE_SIZE_KB);
				ContentStreams.setReadSpeed(readSpeed);
			}
			// readSpeed cannot be null here: a null stored value forces the read test, which sets
			// it.
			if (writeNeeded && readSpeed >= 1.0)
				ContentStreams.setWriteSpeed(measureWriteSpeed(WRITE_BLOCKS));
		}
		catch (Exception e)
		{
			AppUtils.logException(e);
		}
	}

	private static double measureOnlineSpeed(int sizeKb) throws UpdateException, IOException, InterruptedException
	{
		// The buffer fits the whole file, so a fast connection may finish in a few reads.
		final byte[] buffer = new byte[sizeKb << 10];
		InputStream input = null;
		try
		{
			input = ServerClient.getData("SPED" + sizeKb).getStream();
			int syncs = 0;
			final long startMs = System.currentTimeMillis();
			for (int bytesRead; (bytesRead = input.read(buffer)) > 0; syncs++)
				Thread.sleep(SYNC_INTERVAL);  // 10 ms pause after each read, subtracted below
			// The sleep time is subtracted. With 2048 KB, 3 reads and 530 ms elapsed, (530 − 30) /
			// 1000 = 0.5 s, and 2 MB × 8 / 0.5 gives 32 mbps; a zero elapsed time yields Infinity.
			final double sec = (double)(System.currentTimeMillis() - startMs - syncs * SYNC_INTERVAL) / 1000.0;
			final double mb = (double)sizeKb / 1024.0;
			AppUtils.logInfo("Online reading time (size: " + sizeKb + " KB): " + sec + " sec");
			AppUtils.logInfo("Online reading speed: " + (mb * 8.0 / sec) + " mbps");
			return mb * 8.0 / sec;
		}
		finally
		{
			ImageSet.close(input);
		}
	}

	/**
	 * Writes 1 MB random blocks, up to 40. The elapsed time is checked only once, after the tenth
	 * block is synced, and writing stops there if a second or more has passed.
	 */
	private static double measureWriteSpeed(int size) throws IOException
	{
		final byte[] buffer = new byte[1 << 20];	// 1 MB
		new Random().nextBytes(buffer);
		final File file = new File(OfflineCache.getOfflineFolder() + TEMP_FILE_NAME);
		file.deleteOnExit();
		FileOutputStream output = null;
		try
		{
			file.createNewFile();
			output = new FileOutputStream(file);
			final FileDescriptor sync = output.getFD();
			int blocks = 0;
			final long startMs = System.currentTimeMillis();
			while (blocks < WRITE_BLOCKS)
			{
				output.write(buffer);
				if (++blocks == SYNC_INTERVAL)
				{
					sync.sync();
					if (System.currentTimeMillis() - startMs >= 1000L)
						// took more than 1 second
						break;
				}
			}
			// sync at the final block
			sync.sync();
			final double sec = (double)(System.currentTimeMillis() - startMs) / 1000.0;
			// Ten blocks in 1.25 s give 10 << 3 = 80 megabits, so 80 / 1.25 = 64 mbps.
			final double mb = (blocks << 3);	// it's 8 bits
			AppUtils.logInfo("File writing time (size: " + blocks + " MB): " + sec + " sec");
			AppUtils.logInfo("File writing speed: " + (mb / sec) + " mbps");
			return mb / sec;
		}
		finally
		{
			ImageSet.close(output);
			// The temp file is deleted here, and deleteOnExit also schedules its removal when the
			// JVM exits.
			file.delete();
		}
	}
}
