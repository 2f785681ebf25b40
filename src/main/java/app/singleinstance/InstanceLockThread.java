package app.singleinstance;

import enter.AppStart;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Thread locking on the file started_s.txt, in order to determine if another instance
 * of this program is running.
 */
public final class InstanceLockThread extends Thread {
	
	private InstanceGuard guard;
	
	public InstanceLockThread(InstanceGuard guard) {
		this.guard = guard;
	}

	/**
	 * This thread locks the started_s.txt file and waits.
	 * When the wait ends, the lock is released and the file is deleted.
	 */
	@Override
	public final void run() {
		File timestamp_file = null;
		FileLock ipc_lock = null;
		
		try {
			timestamp_file = new File(AppStart.getPaths().getPath(19) + "started_s.txt");
			RandomAccessFile timestamp_raf = new RandomAccessFile(timestamp_file, "rws");
			FileChannel timestamp_fc = timestamp_raf.getChannel();
			// tryLock returns null at once when another process holds the lock, so the guard gets
			// an answer without this thread blocking.
			ipc_lock = timestamp_fc.tryLock();
			
			guard.reportLockResult(ipc_lock != null);
	
			synchronized (this) {
				// The lock stays held while this thread waits; the wait ends only on interrupt,
				// which then releases and deletes below.
				this.wait();
			}
			
		} catch (Exception e) {
			AppUtils.logException(e);
			// Any failure counts as locked, so startup continues rather than exiting.
			guard.reportLockResult(true);
		} finally {
			if (ipc_lock != null && timestamp_file != null) {
				try {
					ipc_lock.release();
				} catch (IOException e) {
					AppUtils.logException(e);
				}
				// Only the lock holder deletes the file, so another instance never removes it.
				timestamp_file.delete();
			}
		}
	}
	
}
