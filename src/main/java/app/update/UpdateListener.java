/*
 * Callback that UpdateWorker.publishMessage calls synchronously, on the publishing thread, for
 * each message.
 */
package app.update;

import java.util.EventListener;

// Eseményfigyelő interfész:
public interface UpdateListener extends EventListener {
	
	void onMessage (UpdateMessage event);
	}
