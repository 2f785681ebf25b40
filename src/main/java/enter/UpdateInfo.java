/*
 * Fetches and parses the update manifest. The constructor starts a StreamFetchThread and waits on
 * lock for up to Updater.timeout until setStream delivers the stream. It then reads the whole body
 * with timeouts, runs it through AppState.xorText, and splits it into lines. getUpdateFiles then
 * turns the name-to-size map into UpdateFile objects and keeps those that need updating. totalSize
 * is filled only by that call.
 */
package enter;

import app.license.AppState;
import app.search.TimeoutInputStream;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class UpdateInfo{

	InputStream stream=null;
	Object lock=new Object();
	
	private HashMap fileSizes=new HashMap();
	private long totalSize=0;
	private Set updateFiles=null;
	
	public UpdateInfo(String updateDataUrl) throws IOException, InterruptedException{
		TimeoutInputStream tis=null;
		try{
			StreamFetchThread streamThread = new StreamFetchThread(updateDataUrl,this);
			synchronized(lock){
				streamThread.start();
				// The thread is started while lock is held, so setStream blocks until wait
				// releases the lock. A failed fetch calls setStream(null), which wakes this wait
				// early and leads to the timeout error path below.
				if(stream==null) lock.wait(Updater.timeout);
				if(stream==null){
					streamThread.interrupt();
					// Error code 100 means no stream arrived within the timeout.
					Updater.setErrorCode((short) 100); //timeout waiting for connection
					throw new IOException("Could not get inputstream in timeout!");
				}
			}
					
			tis = new TimeoutInputStream(stream);
			
			String text=null;
			int bytesRead=0;
			byte[] buf=new byte[500];
			StringBuffer sb=new StringBuffer();
			
			// Reads 500-byte chunks, decoding each as UTF-8, until the stream reports -1.
			while(-1 != (bytesRead=tis.readWithTimeout(buf,Updater.timeout))){
				text=new String(buf,0,bytesRead,"UTF-8");
				sb.append(text);text=null;
			}
			
			text=AppState.xorText(sb.toString().replaceAll("(\r\n)", "\n"));
			String[] rows=text.split("\n");
			
			// The first row must be at least 10 characters long, start with "20" and contain a tab
			// after position 0; a row like "x\t1" fails with code 200.
			if (rows.length==0 || (rows[0].length()<10 || rows[0].charAt(0) != '2' || rows[0].charAt(1) != '0' || rows[0].indexOf("\t")<=0)){ //if there is no entry, or entry first is something bad...
				Updater.setErrorCode((short) 200);
				throw new IOException("Updateurl responds badly, update failed!");
			}
								
			String[] pair=rows[0].split("\t");
			
			// The first row holds the new version and the size of the main application jar.
			Updater.newVersion=pair[0];
			this.fileSizes.put("hvggui2z.jar",Long.parseLong(pair[1]));
			
			for(short s=1;s<rows.length;s++){
				pair=rows[s].split("\t");
				if (pair.length!=2 || pair[0].length()==0 || pair[1].length()==0){
					// Every later row must be exactly name, tab, size; a bad row s gives error
					// code 250+s, for example 252 for row 2.
					Updater.setErrorCode((short) (s + 250));
					throw new IOException("updaterow is bad [" + rows[s] + "], update failed!");
				}
				this.fileSizes.put(pair[0], Long.parseLong(pair[1]));
			}
			
		}finally{
			try{
				if(tis!=null) tis.close();
			}catch(IOException e){
				AppUtils.logExceptionIfDebug(e);
			}
		}
	}
	
	void setStream(InputStream stream){
		synchronized(lock){
			this.stream=stream;
			lock.notify();
		}
	}
	
	private Set getFileNames(){
		return fileSizes.keySet();
	}
	
	private long getFileSize(String fileName){
		return ((Long)fileSizes.get(fileName)).longValue();
	}
	
	public final long getTotalSize(){
		return totalSize;
	}
	
	final Set getUpdateFiles() {
		// The result is cached, so totalSize is added up only on the first call.
		if (updateFiles!=null) return updateFiles;
		Set neededFiles=new HashSet();
		Iterator it=getFileNames().iterator();
		String fileName=null;
		while(it.hasNext()){
			fileName=(String)it.next();
			UpdateFile updateFile=null;
			try{
				updateFile=new UpdateFile(fileName,((Long)this.fileSizes.get(fileName)).longValue(), Updater.newVersion);
			}catch(Exception e){
				Updater.setErrorCode((short) 900); //creation fail
				// Any failure while building an UpdateFile becomes an undeclared IOException with
				// error code 900.
				throw UpdateInfo.<RuntimeException>rethrow(new IOException("UpdateInfo creation failed!"));
			}
			if (updateFile.isNeedsUpdate()){
				neededFiles.add(updateFile);
				totalSize+=updateFile.getSize();
			}
		}
		updateFiles=neededFiles;
		return updateFiles;
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
