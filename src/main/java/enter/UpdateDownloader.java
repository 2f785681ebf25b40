/*
 * Downloads each file from UpdateInfo into a temp file, checks it against a CRC text fetched from
 * the server, and moves it into place. Progress and the title are updated through ProgressWorker.
 * The shared static state and helpers of Updater are used for the server address, active files,
 * streaming and aborting. Any exception ends the loop and is stored, so callers check getResult
 * instead of the returned value.
 */
package enter;

import app.search.ReadTimeoutException;
import app.search.ServerClient;
import app.search.TimeoutInputStream;
import app.util.AppUtils;
import app.util.ProgressWorker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class UpdateDownloader extends ProgressWorker
{
  public UpdateDownloader(UpdateInfo source) {
    setTitle("Frissites");
    this.source = source;
  }
  @Override
  protected void process(List c) {
    // Chunks reach the dialog only while running. closeDialog clears the flag, so later progress
    // is dropped.
    if(running)
      super.process(c);
  }
  @Override
  protected Void compute() {
	  try
	  {
	    Set updateList;
		// An empty set returns with no failure recorded, so getResult stays null.
		if((updateList = source.getUpdateFiles()).size() == 0)
		  { 
		    AppUtils.logInfo("Everything is uptodate :)");
		    return null;
		  }
		
		// Determine how many chunks we'll make
		int progressSteps = Updater.progressStepsFor(source.getTotalSize());
		// The progress total is derived from the combined size of all update files.
		setTotal(progressSteps);
		
		long started = System.currentTimeMillis();
	
		int filesDownloaded = 0;
		long totalDownloaded = 0;
		int filesToDownload = updateList.size();
		
		// Shows the first file's 1-based number against the count, e.g. "1/4".
		setTitle("Frissítés: " + (filesDownloaded+1) + "/" + filesToDownload);
	
		for(Iterator files = updateList.iterator(); files.hasNext();)
		 {
		    UpdateFile nextFile = (UpdateFile)files.next();
		    FileOutputStream out = new FileOutputStream(nextFile.createTempFile());
		    // The file is recorded in the shared Updater.activeFiles before any byte is written to
		    // it.
		    Updater.activeFiles.add(nextFile);
		    
		    TimeoutInputStream is = null;
		    
		    try {
		      // Uses Updater.serverUrl when set, otherwise the built-in base address, then appends
		      // the file's versioned path.
		      String url = ((Updater.serverUrl == null) ? "http://update.vendor.example/online-v1/" : Updater.serverUrl) + nextFile.getVersionedPath();
		      is = new TimeoutInputStream(ServerClient.openUrlStream(url));
		      // Returns the running byte total carried into the next file. The counts and start
		      // time let Updater report progress.
		      totalDownloaded = Updater.downloadFile(this, out, is, 
		                filesToDownload, filesDownloaded, totalDownloaded, progressSteps, started);
		      
		      // Closed before the CRC fetch so the temp file is complete. The closeQuietly in
		      // finally then closes it a second time.
		      out.close();
		
		      
		      // Download and compare CRC
		      ByteArrayOutputStream baos = new ByteArrayOutputStream();
		      Updater.copyStream(is = new TimeoutInputStream(ServerClient.openUrlStream(url+".crc.htm")), baos);
		      // The CRC body, decoded as UTF-8, must equal getCrc exactly. Any extra whitespace
		      // fails the check.
		      if(!nextFile.getCrc().equals(new String(baos.toByteArray(), "UTF-8")))
		        throw new IOException("CRC-check for file=" + nextFile.getFileName() + " failed (" + nextFile.getCrc() + 
		                              "!=" + new String(baos.toByteArray(), "UTF-8") + ")");
		    } catch(ReadTimeoutException rte) {
		        // Rethrown unchanged, so the outer catch records it as the failure.
		        throw rte;
		    } finally {
		      // Runs on success and failure alike, so the open streams are released.
		      AppUtils.closeQuietly(is);
		      AppUtils.closeQuietly(out);
		    }
		
		    try {
		      if(!nextFile.moveIntoPlace()) 
		        throw new IOException("Failed renaming file=" + nextFile.getFileName() + " failed, revoking update!");
		    } catch(IOException ioe) {
		      // A failed move aborts the whole update before rethrowing, which stops the loop.
		      Updater.abortUpdate((short) 400);
		      throw ioe;
		    }
		
		    // Counts a file only once it has been moved into place.
		    filesDownloaded++;
	      } // foreach file
	  } 
	  catch(Exception e)
	  { setFailure(e); }
	  
	  // Always null. The outcome is reported through getResult.
	  return null;
    }

    //--------------------------
    //--- Instance variables ---
    //--------------------------

    private Exception failure = null;

    public void setFailure(Exception e) {
      this.failure = e;
    }
    
    /**
     * Returns the stored exception, or null when every file succeeded or none were needed.
     */
    public Exception getResult() {
      return failure;
    }
    //-- Dialog handling --

    public void closeDialog() {
      running = false;
    }

    private boolean running = true;

    @Override
    public void onStart() {
      cancel(true);
    }

    //-- Updater data
    
    private UpdateInfo source;
	@Override
	protected Object doInBackground() {
		return compute();
	}
  }
