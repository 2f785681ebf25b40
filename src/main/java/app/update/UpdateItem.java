/*
 * One entry of the server's update map: the id, the extra byte whose set bits choose which blocks
 * processUpdates fetches, the record, and the applied flag set once all blocks arrive.
 */
package app.update;

import base.DocumentRecord;

public final class UpdateItem {
	
	int id;
	private byte change;
	byte extra;
	DocumentRecord document;
	
	boolean applied = false;
	
	public UpdateItem(final int id, final byte type, final byte extra, final DocumentRecord jogadat) {
		
		this.id = id;
		this.extra = extra;
		this.document = jogadat;
		}
	
	public final int getId() {
		
		return this.id;
		}
	
	public final DocumentRecord getDocument() {
		
		return this.document;
		}
	
	private void setDocument (final DocumentRecord value) {
		
		this.document = value;
		}
	
	public final boolean isApplied () {
		
		return this.applied;
		}
	}
