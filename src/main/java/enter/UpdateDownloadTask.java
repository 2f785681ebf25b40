/*
 * Downloads and installs a sequence of update files from a RecordReader. The stream, total bytes
 * and file count must be set before compute runs. Each record holds a name, a version and a CRC
 * string, followed by a long size. The file's bytes go into a temp file through
 * Updater.downloadFile, are checked against the CRC, and are then renamed into the versioned
 * location.
 */
package enter;

import app.search.RecordReader;
import app.search.TimeoutInputStream;
import app.util.AppUtils;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class UpdateDownloadTask extends UpdateDownloader {
	
	private int fileCount=0;
	private long totalBytes=0;
	private RecordReader stream=null;
	
	public UpdateDownloadTask() {
		super(null);
	}
	
	public UpdateDownloadTask(boolean showDialog) {
		super(null);
		// Creates the task with no progress dialog by closing the dialog straight away.
		if(!showDialog) super.closeDialog();
	}

	public final void setTotalBytes(long bytes){
		this.totalBytes=bytes;
		// Keeps the byte count and also passes its kilobyte value to the progress display.
		setTotal(Updater.toKilobytes(bytes));
	}
	
	public final void setFileCount(int count){
		this.fileCount=count;
	}
	
	public final void setStream(RecordReader stream){
		this.stream=stream;
	}

	/**
	 * Reads a string as a 24-bit length prefix followed by that many UTF-8 bytes; a negative
	 * length means the stream ended.
	 */
	private String readString() throws IOException{
		final int length=stream.readUInt24();
		if (length<0){
			throw new EOFException();
		}
		return new String(stream.readBytes(length),"UTF-8");
	}
	
	@Override
	protected final Void compute(){
		try{
			final long started = System.currentTimeMillis();
						
			String fileName="";String crc="";long size=0;String ver="";
			
			int filesDownloaded=0;long bytesDone=0;UpdateFile f=null;
			TimeoutInputStream is=null;
			int kbTotal=Updater.toKilobytes(totalBytes);
			Set installedFiles=new HashSet();
						
			try{
				String s=null;
				is = new TimeoutInputStream(stream);
				FileOutputStream os=null;
				// readString never returns null, so the loop ends only through the EOFException
				// caught below.
				while(null!=(s=readString())){//fetch filename
					fileName=s;s=null;
					ver=readString();//fetch version
					crc=readString();//fetch crc
					size=stream.readLong();//fetch size
					f=new UpdateFile(fileName,0,ver);

					// The file is registered as pending before any bytes arrive, and it is removed
					// only after the whole stream has been processed.
					Updater.pendingFiles.add(f);
					os=null;
					try{
						os = new FileOutputStream(f.createTempFile());
						final long totalbyteCount=size;
						// Returns the new running byte total, which carries the overall progress
						// over to the next file.
						bytesDone=Updater.downloadFile(this, os, is, fileCount, filesDownloaded++, bytesDone, kbTotal, started, totalbyteCount);
									
					}finally{
						AppUtils.closeQuietly(os);
					}

					//check crc
					if (crc==null || !crc.equals(f.getCrc())) throw new IOException("CRC-check for file=" + f.getFileName() + " failed (" + f.getCrc() + "!=" + crc + ")");
							
					//move up into version structure
					if (!f.moveIntoPlace()) throw new IOException("Failed renaming file=" + f.getFileName() + " failed, revoking update!");

					//mark off
					installedFiles.add(f);
					// Downloading the main application jar records its version as the new
					// application version.
					if ("hvggui2z.jar".equals(fileName)) Updater.newVersion=ver;
						
				}
			} catch (EOFException e){
				//downloaded stream ends now!
			}
			//remove from allfiles
			Iterator fi=installedFiles.iterator();
			while(fi.hasNext()) Updater.pendingFiles.remove(fi.next());	
		}catch(Exception e){
			// A cancelled task ends without recording a failure; any other exception skips the
			// pending-list cleanup, so the files stay in Updater.pendingFiles.
			if (!isCancelled()){
				super.setFailure(e);
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground() {
		return compute();
	}

}
