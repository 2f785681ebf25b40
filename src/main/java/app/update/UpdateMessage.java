/*
 * One notification for listeners and the report table. Its time is taken when it is built and its
 * type defaults to PROCESS. total and index (defaults 0 and 1) are package-visible so UpdateWorker
 * can set progress after building it. documentId stays 0 unless the three-argument constructor
 * sets it.
 */
package app.update;

import java.util.Calendar;
import java.util.Date;

public final class UpdateMessage {
	
	Date time = Calendar.getInstance().getTime();
	MessageType type = MessageType.PROCESS;
	
	int total = 0;
	int index = 1;
	
	int documentId = 0;
	String text;
	
	public UpdateMessage(final String text) {
		
		this.text = text;
		this.type = MessageType.PROCESS;
		}
	
	public UpdateMessage(final MessageType type, final int id, final String note) {
		
		this.type = type;
		this.documentId = id;
		this.text = note;
		}
	
	public final Date getTime () {
		
		return this.time;
		}
	
	public final MessageType getType () {
		
		return this.type;
		}
	
	public final int getTotal () {
		
		return this.total;
		}
	
	public final int getIndex () {
		
		return this.index;
		}
	
	public final int getDocumentId () {
		
		return this.documentId;
		}
	
	public final String getText () {
		
		return this.text;
		}
	}
