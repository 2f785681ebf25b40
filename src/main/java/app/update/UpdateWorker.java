/*
 * Runs update cycles on its own thread: run sleeps on a private lock until requestUpdate sets a
 * flag and notifies, then calls the subclass's performUpdate while still holding that lock. The
 * protected steps share the updates vector. loadUpdateMap appends server entries, processUpdates
 * downloads each entry's blocks and sets applied, and saveInfoFile and rebuildIndex act only on
 * applied entries, so they find nothing unless processUpdates ran first. Every step reports
 * through publishMessage, which calls registered listeners synchronously and, when reportTable is
 * set, also writes a row through reportWriter.
 */
package app.update;

import base.DocumentRecord;

import app.DateCodes;
import app.database.LocalDatabase;
import app.database.IndexEntry;
import app.index.IndexBuilder;
import app.license.AppState;
import app.log.LogBase;
import app.registry.ProductRegistry;
import app.search.ClassFileWriter;
import app.search.RecordReader;
import app.search.ResponseReader;
import app.search.ServerClient;
import app.util.AppUtils;

import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.event.EventListenerList;

import lombok.SneakyThrows;

public abstract class UpdateWorker extends Thread {
	
	private String statusText;
	
	private boolean updateRequested = false;
	private boolean updating = false;
	private boolean stopped = false;
	private final Object lock = new Object();
	
	/**
	 * Mask that mergeMask ORs other masks into in place; its length also sets how many mask bytes
	 * are read.
	 */
	private byte[] flags = new byte[125000];
	/**
	 * Looked up by int index in loadUpdateMap to supply each product's mode byte; an index with no
	 * entry sends -1 instead.
	 */
	protected Hashtable documents = new Hashtable();
	/**
	 * UpdateItem entries in server order; loadUpdateMap appends without clearing, and the later
	 * steps read them by position.
	 */
	protected Vector updates = new Vector();
	
	/**
	 * Set from AppState.getListener() in the constructor and only written to when reportTable is
	 * non-null.
	 */
	protected LogBase reportWriter = null;
	protected String reportTable = null;
	
	// Eseménykezelés:
	private EventListenerList listeners = new EventListenerList();
	
	public final synchronized void addListener (UpdateListener listener) {
		
		this.listeners.add(UpdateListener.class,listener);
		}
	
	private synchronized void removeListener (UpdateListener listener) {
		
		this.listeners.remove(UpdateListener.class,listener);
		}
	
	/**
	 * EventListenerList returns alternating class and listener entries, hence the step of 2 and
	 * the check on the even slot before casting the odd one.
	 */
	private void notifyListeners (final UpdateMessage message) {
		
		Object[] listeners = this.listeners.getListenerList();
		
		for (int index = 0; index < listeners.length; index = index + 2) {
			
			if (listeners[index] == UpdateListener.class) ((UpdateListener)listeners[index+1]).onMessage(message);
			}
		}
	
	/**
	 * Called from run() while the worker holds its lock; run ignores the returned value.
	 */
	protected abstract boolean performUpdate ();
	protected abstract boolean checkUpdate ();
	public abstract void reset ();

	public UpdateWorker () {
		
		reportWriter = AppState.getListener();
		}
	
	/**
	 * Loops until stopped, each pass serving a pending request and then waiting. Because the flag
	 * is checked before waiting, a requestUpdate made before the thread first reaches wait is
	 * still served, and a wake-up with no request just waits again.
	 */
	@Override
	public void run () {
		
		while (this.stopped == false) {
			
			synchronized (this.lock) {

				if ((this.updateRequested == true) && (this.updating == false)) {

					this.updateRequested = false;
					this.updating = true;
					
					if (AppState.isFlagB() == true) System.out.println("Starting update process...");
					
		            // The lock is held here, so a concurrent requestUpdate blocks until
		            // performUpdate returns; the request it then records is served on the next
		            // pass.
		            this.performUpdate();

					this.updating = false;
					}
					
				try {
					
					// wait releases the lock so requestUpdate can enter; returning from it leads
					// back to the flag check.
					this.lock.wait();
					} 
				catch (InterruptedException ex) {

					// An interrupt ends the loop: an ERROR message is published and stopped is
					// set, so no later request is served.
					UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,new StringBuilder().append("Hiba történt az update-várakozás közben: ")
							.append(ex.getMessage()).toString())
						);
					ex.printStackTrace();
					this.stopped = true;
					}
				}
			}
		}
	
	/**
	 * Records the request and wakes run(); several calls made before the worker wakes lead to a
	 * single update.
	 */
	public final void requestUpdate () {
		
		synchronized (this.lock) {
		
			this.updateRequested = true;
			
			try {
				
				this.lock.notify();
				} 
			catch (IllegalMonitorStateException ex) {
				
				UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,new StringBuilder().append("Hiba történt az update-ébresztés közben: ")
						.append(ex.getMessage()).toString())
					);
				ex.printStackTrace();
				this.stopped = true;
				}
			}
		}
	
	/**
	 * Empties the path-24 directory, or creates it, then copies every entry of the path-7
	 * directory except one named backup, passing the path-7 entry first to
	 * AppUtils.copyRecursively. A failed copy is printed and the remaining entries are still
	 * copied.
	 */
	protected static void restoreBackup () {
		
		String documentPath = AppStart.getPaths().getPath(7);
		String backupPath = AppStart.getPaths().getPath(24);
		
		File backup;
		
		// backup is assigned inside the condition so the else branch can call mkdirs on the same
		// File.
		if ((backup = new File(backupPath)).exists() && backup.isDirectory()) {
			
			for (File item : backup.listFiles()) {
				
				AppUtils.deleteRecursively(item);
				}
			}
		else backup.mkdirs();
		
		for (String item : new File(documentPath).list()) {
			
			if (! item.equals("backup")) {
				
				try { AppUtils.copyRecursively(new File(new StringBuilder().append(documentPath).append(File.separator)
						.append(item).toString()),new File(new StringBuilder().append(backupPath).append(File.separator)
						.append(item).toString())
					); } 
				catch (IOException ex) { ex.printStackTrace(); }
				}
			}
		}
	
	/**
	 * Within the path-7 directory, deletes any entry named backup, or creates the directory, then
	 * for each name there calls AppUtils.copyRecursively with the path-24 entry first and the
	 * path-7 entry second. Copy failures are printed and skipped.
	 */
	protected static void makeBackup () {
		
		String documentPath = AppStart.getPaths().getPath(7);
		String backupPath = AppStart.getPaths().getPath(24);
		
		File backup;
		
		if ((backup = new File(documentPath)).exists() && backup.isDirectory()) {
			
			for (File item : backup.listFiles()) {
				
				if (item.getName().equals("backup")) AppUtils.deleteRecursively(item);
				}
			}
		else backup.mkdirs();
		
		for (String item : new File(documentPath).list()) {
			
			try { AppUtils.copyRecursively(new File(new StringBuilder().append(backupPath).append(File.separator)
					.append(item).toString()),new File(new StringBuilder().append(documentPath).append(File.separator)
					.append(item).toString())
				); } 
			catch (IOException ex) { ex.printStackTrace(); }
			}
		}
	
	/**
	 * Makes up to five attempts; an exception or a CRC mismatch moves on to the next. A matching
	 * CRC ends the loop either way: true once the temp file is moved, false at once if the move
	 * fails. destination is joined directly to filename, so it needs a trailing separator. After
	 * five failed attempts an ERROR message is published.
	 */
	protected final boolean downloadFile (final String category, final String filename, final String destination) {
		
		for (int n = 0; n < 5; ++n) {
			
			try {
				
				// Every attempt reuses the same temp file under path 20, and FileOutputStream
				// truncates it, so an earlier partial download is overwritten.
				String temp = new StringBuilder().append(AppStart.getPaths().getPath(20)).append("~temp.file").toString();
				File tempFile = new File(temp);
				
				ResponseReader response = ServerClient.getData("GET_FILE&category=@category&filename=@filename&crc=@crc"
						.replace("@category",category).replace("@filename",filename).replace("@crc","true")
					);
				
				int data;
				
				// Unless flag H is set, the response starts with one extra byte that is skipped
				// before the header.
				if (! AppState.isFlagH()) {
					
					response.getStream().read();
					}
					
				// The header is one length byte followed by that many bytes taken as CRC
				// characters; read() gives -1 at end of stream, so a missing header leaves the CRC
				// string empty.
				int length = response.getStream().read();
				String crc = "";
				
				// Szerver CRC értékének lekérdezése:
				for (int index = 0; index < length; ++index) {
					
					crc = crc + (char)response.getStream().read();
					}
				
				// Fájl letöltése:
				FileOutputStream stream = new FileOutputStream(tempFile);
				
				// Everything after the header, up to end of stream, is the file content, and only
				// these bytes are checked against the CRC.
				while ((data = response.getStream().read()) != -1) {
					
					stream.write(data);
					}
				
				response.getStream().close();
				stream.close();
				
				// CRC ellenőrzése:
				if (AppUtils.crcOfFile(tempFile).equals(crc)) {
					
					if (AppUtils.moveFile(tempFile,new File(destination + filename))) UpdateWorker.this.publishMessage(
							new UpdateMessage(MessageType.PROCESS,0,filename + " (frissítve)")
						);
					else return false;
				
					return true;
					}
				} 
			catch (Exception ex) {
				
				ex.printStackTrace();
				}
			}
		
		UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,new StringBuilder().append("Hiba történt a féjl letöltése közben: ").append(filename).toString()));

		return false;
		}
	
	/**
	 * ORs mask into flags byte by byte, so bits are only ever set, never cleared. Extra mask bytes
	 * are ignored. A mask shorter than flags throws after the earlier bytes are already merged, so
	 * false is returned with flags partly updated.
	 */
	private boolean mergeMask (final byte[] mask) {
		
		try {
			
			for (int bytePos = 0; bytePos < this.flags.length; ++bytePos) {
				
				this.flags[bytePos] |= mask[bytePos];
				}
			} 
		catch (Exception ex) {

			ex.printStackTrace();
			return false;
			}
		
		return true;
		}
	
	/**
	 * Sends the server one zip entry named "1" that lists every enabled product index with its
	 * local mode and date code. It then reads the reply zip into UpdateItem entries appended to
	 * updates. Errors are only printed; no message is published.
	 */
	protected final void loadUpdateMap () {
		
		try {
			
			// Jogadatok felsorolása, létrehozás dátumával együtt:
			ByteArrayOutputStream rawData = new ByteArrayOutputStream();
			
			ZipOutputStream zipStream = new ZipOutputStream(rawData);
			zipStream.putNextEntry(new ZipEntry("1"));
			
			ClassFileWriter writer = new ClassFileWriter(zipStream);
			
			// Each enabled index adds a record of int index, byte mode and short date code; an
			// index with no local IndexEntry sends 1 as the short.
			for (int index = 0; index < ProductRegistry.getProductFlags().length; ++index) {
				
				if (ProductRegistry.getProductFlags()[index]) {
					
					try {
						
						byte flag = (byte)-1;
						short birthDay = 1;
						
						if (this.documents.containsKey(index)) {
							
							flag = ((DocumentRecord)this.documents.get(index)).getMode();
							}
						
						// Typeflag, Version:
						writer.writeInt(index);
						writer.writeByte(flag);

						// BirthDay:
						IndexEntry entry;
						
						if ((entry = ((LocalDatabase)AppStart.getSession().getDocumentStore()).getIndexEntry(index)) == null) {
							
							writer.writeShort(birthDay);
							if (AppState.isFlagB() == true) System.out.println(new StringBuilder().append("Local ID: ").append(index)
									.append(", Birthday: ").append(birthDay).append(", Version: ").append(flag).toString()
								);
							}
						else {
							
							writer.writeShort(entry.getFlags());
							if (AppState.isFlagB() == true) System.out.println(new StringBuilder().append("Local ID: ").append(index).append(", Birthday: ")
									.append(DateCodes.formatDateWithSeparators(entry.getFlags(),true)).append(", BirthDay (short): ")
									.append(entry.getFlags()).append(", Version: ").append(flag).toString()
								);
							}
						}
					catch (Exception ex) {
						
						// A failure for one index is printed and the loop moves on to the next
						// index.
						System.out.println(ex.getMessage());
						}
					}
				}
			
			// Closing finishes the zip, so rawData holds the whole archive before it is posted.
			zipStream.close();
			
			// Jogadat-jegyzék lekérdezése:
			ResponseReader response = ServerClient.postQuery("GET_UPDATE_MAP",rawData.toByteArray());
			
			if (! AppState.isFlagH()) {
				
				response.getStream().read();
				}
			
			// Lekérdezés feldolgozása:
			ZipInputStream stream = new ZipInputStream(response.getStream());
			RecordReader reader = new RecordReader(stream);
			
			DocumentRecord jogadat;
			// Positions on the reply's first entry, whose records are int id, byte mode, byte
			// extra, then a record.
			stream.getNextEntry();
			
			// The loop has no normal exit; any exception from the reader, such as at end of data,
			// ends it.
			while (true) {
				
				int id;
				
				try {
					
					// Azonosító:
					id = reader.readInt();
					
					byte mode = reader.readByte();
					byte documents = reader.readByte();
					
					// Jogadat:
					if ((jogadat = reader.readItem()) == null) {
						
						// A null record skips the entry without adding it to updates.
						System.out.println("Jogadat is missing at ID: " + id);
						continue;
						}
					
					// The mode byte goes in as type, while extra carries the bits processUpdates
					// uses to pick blocks.
					this.updates.add(new UpdateItem(id,mode,documents,jogadat));
					if (AppState.isFlagB() == true) System.out.println(new StringBuilder().append("UpdateVector added. ID: ").append(id)
							.append(", Change: ").append(mode).append(", AdditionalDoc: ").append(documents).toString()
						);
					} 
				catch (Exception ex) {
					
					break;
					}
				}
			
			reader.close();
			} 
		catch (Exception ex) {

			ex.printStackTrace();
			}
		}
	
	/**
	 * Makes up to 5 attempts and returns null after the last one fails. Layout: an optional skip
	 * byte, a length byte, CRC characters, a short size, then data to end of stream; the block
	 * returned holds the id, the size and the data.
	 */
	private DocumentBlock downloadDocument (final int id) {
		
		// One block object is shared by all attempts: size is overwritten on each attempt, while
		// id and data are set only on success.
		DocumentBlock document = new DocumentBlock();
		
		for (int attempt = 0; attempt < 5; ++attempt) {
			
			ResponseReader response = null;
			
			try {
				
				// Request exceptions are swallowed; a null response or stream then publishes a
				// PROCESS message and starts the next attempt.
				response = ServerClient.getData(new StringBuilder().append("CRCGBD2").append(String.valueOf(id)).toString());
				
				if (! AppState.isFlagH()) {
					
					response.getStream().read();
					}
				} 
			catch (Exception ex) {}
			
			if (response == null || response.getStream() == null) {
				
				UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.PROCESS,id,new StringBuilder().append("Hiba történt a dokumentum letöltése közben. ID: ")
						.append(id).toString())
					);
				continue;
				}
			
			// Fájl letöltése:
			RecordReader reader = new RecordReader(response.getStream());
			ByteArrayOutputStream stream = new ByteArrayOutputStream(50000);
			ZipInputStream zipStream = null;
			
			int data;
			boolean succes = false;
			boolean validCrc = false;
			
			try {
				
				// Szerver CRC értékének lekérdezése:
				int length = response.getStream().read();
				String crc = "";
				
				for (int index = 0; index < length; ++index) {
					
					crc = crc + (char)response.getStream().read();
					}
				
				// Méret:
				document.size = reader.readShort();
				
				// Adat:
				while ((data = reader.read()) != -1) {
					
					stream.write(data);
					}

				succes = true;
				reader.close();
				response.getStream().close();
				
				// The CRC is computed over the data bytes only, not over the size short.
				String downloadCrc = AppUtils.crcOfBytes(stream.toByteArray());
				validCrc = crc.equals(downloadCrc);
				} 
			catch (Exception ex) {
				
				ex.printStackTrace();
				}
				
			// Both a complete read and a matching CRC are needed; otherwise the next attempt
			// starts.
			if (validCrc == true && succes == true) {
				
				document.id = id;
				document.data = stream.toByteArray();
				return document;
				}
			}
		
		return null;
		}
	
	/**
	 * For each update, downloads one block per set bit of its extra byte and marks the item
	 * applied only when every block arrives. The block for bit b has id b * 1000000 + item id, so
	 * bits 0 and 2 on item 42 give 42 and 2000042. On success the message carries the total and
	 * the 1-based position.
	 */
	protected final void processUpdates () {
		
		for (int index = 0; index < this.updates.size(); ++index) {
			
			// Jogadat és dokumentumok letöltése:
			UpdateItem jogadat = (UpdateItem)this.updates.get(index);
			Vector documents = new Vector();
			BitSet bitset = AppUtils.byteToBitSet(jogadat.extra);
			
			for (int bit = 0; bit < 8; bit++) {
				
				if (bitset.get(bit)) {
					
					DocumentBlock block = this.downloadDocument((bit * 1000000) + jogadat.id);

					// One failed block discards those already fetched and stops this item, so it
					// is reported as an error.
					if (block == null) {
						
						documents.clear();
						break;
						}

					documents.add(block);
					}
				}
			
			// Ha minden OK (jogadat és dokumentumok letöltve):
			if (documents.size() > 0) {
				
				Iterator it = documents.iterator();
				
				while (it.hasNext()) {
					
					DocumentBlock item = (DocumentBlock)it.next();
					}
				
				jogadat.applied = true;
				// set stores back the same object, which already carries the applied flag.
				this.updates.set(index,jogadat);
				
				UpdateMessage msg = new UpdateMessage(MessageType.DOCUMENT,jogadat.id,new StringBuilder().append(jogadat.document.getTitle())
						.append(" (frissítve)").toString()
					);
				
				msg.total = this.updates.size();
				msg.index = (index + 1);
				UpdateWorker.this.publishMessage(msg);
				}
			else {
				
				// An item whose extra byte has no bits set also ends with an empty list and lands
				// here.
				UpdateMessage msg = new UpdateMessage(MessageType.ERROR,jogadat.id,"Hiba történt a joganyag letöltése közben.");
				msg.total = this.updates.size();
				msg.index = (index);
				UpdateWorker.this.publishMessage(msg);
				}
			}
		}
	
	/**
	 * Appends each applied record to the prefix-named .dat file under path 7 + info_rec. On
	 * IOException an ERROR message is published and, through SneakyThrows, a checked Exception is
	 * thrown; on success the method returns before that throw.
	 */
	@SneakyThrows
	protected final void saveInfoFile () {
		
		File file;
		
		boolean exists = (file = new File(new StringBuilder().append(AppStart.getPaths().getPath(7)).append("info_rec").append(File.separator)
				.append(AppState.getInfrPrefixValue()).append(".dat").toString())
			).exists();
		
		ClassFileWriter writer = new ClassFileWriter(new BufferedOutputStream(new FileOutputStream(file,true)));
		
		try {
			
			// An int 0 is written first only when the file already existed, ahead of the appended
			// records.
			if (exists) writer.writeInt(0);
			
			Iterator i = this.updates.iterator();
			
			// For each applied item, 128 is subtracted from the mode byte, the reverse of
			// loadInfo's +128, with byte wrap-around: -123 becomes 5 and 0 becomes -128. This
			// changes the record inside the item itself.
			while (i.hasNext()) {
				
				UpdateItem jogadat;
				
				// Minden sikeresen frissített jogadat mentése:
				if ((jogadat = (UpdateItem)i.next()).applied) {
					
					// Állapotmező visszatolása:
					jogadat.document.setMode((byte)(jogadat.document.getMode() - 128));
					
					// Jogadat-fájlrészlet kiírása:
					writer.writeMethodInfo(jogadat.document);
					}
				}
				
			writer.close();
			return;
			} 
		catch (IOException ex) {
			
			UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,"Hiba történt az infr.dat fájl írása közben."));
			ex.printStackTrace();
			}
		
		throw new Exception("Ismeretlen hiba történt az infor.dat frissítése közben.");
		}
	
	/**
	 * Removes applied ids from the path-5 index, then rebuilds it. A failed removal only publishes
	 * an ERROR and indexing goes on. A lock file that can't be deleted publishes an ERROR and
	 * returns without indexing. Any other exception publishes an ERROR and is rethrown as a new
	 * Exception carrying only the message.
	 */
	@SneakyThrows
	protected final void rebuildIndex () {
		
		try {
			
			// Indexelendő, sikeresen frissített jogadatok ID-jainak összegyűjtése:
			Vector ids = new Vector(this.updates.size());
			
			Iterator i = this.updates.iterator();
			
			while (i.hasNext()) {
				
				UpdateItem jogadat;
				
				// Minden sikeresen lekérdezett joganyag azonosítójának mentése:
				if ((jogadat = (UpdateItem)i.next()).applied) ids.add(jogadat.id);
				}
			
			// Frissített jogadatok időközbeni törlése az indexből:
			try {
				
				IndexBuilder.deleteDocuments(ids,AppStart.getPaths().getPath(5));
				} 
			catch (Exception ex) {

				UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,"Hiba történt az indexelés előkészítése közben."));
				}
			
			// Indexelő beállítása:
			IndexBuilder indexer = new IndexBuilder(AppStart.getPaths().getPath(5));
			
			indexer.verbose = true;
			indexer.finished = true;
			indexer.progressBar = null;
			indexer.label = null;
			indexer.detailLabel = null;
			
			// Indexlockok törlése:
			File lockDir = new File(AppStart.getPaths().getPath(5));
			// listFiles returns null for a missing directory, and the resulting exception is
			// handled by the outer catch.
			FilenameFilter locks = new LockFileFilter(this);
			
			for (final File lock : lockDir.listFiles(locks)) {
				
				if (! lock.delete()) {
					
					UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,"Hiba történt az index lock törlése közben."));
					return;
					}
				}
			
			// Indexelés:
			if (indexer.buildIndex(new StringBuilder().append(AppStart.getPaths().getPath(5)).append(File.separatorChar).toString()) == false) {
				
				UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,"Hiba történt az index frissítése közben."));
				}
			} 
		catch (Exception ex) {
			
			UpdateWorker.this.publishMessage(new UpdateMessage(MessageType.ERROR,0,"Ismeretlen hiba történt az index frissítése közben."));
			throw new Exception(ex.getMessage());
			}
		}
	
	/**
	 * Publishes typeflag as the text of a PROCESS message with document id 0.
	 */
	protected final void logMessage (final String typeflag) {
		
		this.publishMessage(new UpdateMessage(typeflag));
		}
	
	/**
	 * Calls every registered UpdateListener synchronously on the caller's thread. If reportTable
	 * is set, it then writes one row: formatted time, type name, document id and text.
	 */
	protected final void publishMessage (final UpdateMessage message) {
		
		// Üzenet küldése a figyelőknek:
		Object[] listeners = this.listeners.getListenerList();
		
		for (int index = 0; index < listeners.length; index = index + 2) {
			
			if (listeners[index] == UpdateListener.class) ((UpdateListener)listeners[index+1]).onMessage(message);
			}
		
		if (this.reportTable == null) return;

		this.reportWriter.writeLines(this.reportTable,new String[] {
				AppState.getLongDateFormat().format(message.time),
				message.type.toString(),
				String.valueOf(message.documentId),
				message.text
				},
			false
			);
		}
	
	/**
	 * With directory false, reads infr.dat under path 4. With true, it first loads that result,
	 * then overlays records from infr.dat under path 12, which replace entries with the same key.
	 * A missing overlay file returns the base table as it is. Any read failure returns null, and a
	 * null base leads to null in either case.
	 */
	public final Hashtable loadInfo (final boolean directory) {
		
		Hashtable jogadatok = (directory ? this.loadInfo(false) : new Hashtable());
		
		// Jogadatok betöltése fájlból:
		File jogadatFile = new File(AppStart.getPaths().getPath(directory ? 12 : 4) + "infr.dat");
		
		if (directory && (jogadatFile.exists() == false)) return jogadatok;
		
		try {
			
			FileInputStream file = new FileInputStream(jogadatFile);
			BufferedInputStream stream = new BufferedInputStream(file,524288);
			RecordReader reader = new RecordReader(stream);
			
			// The leading int is read and discarded before the records.
			reader.readInt();
			
			DocumentRecord jogadat;
			
			// Records are read until readItem returns null, each with 128 added to its mode byte
			// under byte wrap-around (5 becomes -123, -1 becomes 127), which saveInfoFile
			// subtracts again.
			while ((jogadat = reader.readItem()) != null) {
				
				// Állapotmező eltolása:
				jogadat.setMode((byte)(jogadat.getMode() + 128));
				jogadatok.put(jogadat.getDocumentKey(),jogadat);
				}
			
			reader.close();
			file.close();
			} 
		catch (Exception ex) {

			ex.printStackTrace();
			return null;
			}
		
		return jogadatok;
		}
	}
