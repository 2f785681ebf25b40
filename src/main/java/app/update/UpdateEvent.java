/*
 * Event object whose private constructor passes only obj on to EventObject as the source.
 */
package app.update;

import java.util.EventObject;

// Esemény típusa:
public final class UpdateEvent extends EventObject {

	private static final long serialVersionUID = 1L;  
	
	private UpdateWorker owner;
	
	private UpdateEvent(final UpdateWorker worker, final Object obj) {
		
		super(obj);
		}
	}
