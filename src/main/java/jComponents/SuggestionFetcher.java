package jComponents;

import app.search.RecordReader;
import app.search.ResponseReader;
import app.search.ServerClient;
import app.util.AppUtils;
import app.view.ImageSet;
import enter.AppStart;

import java.io.InputStream;

/**
 * Keresési szó helyettesítésére alkalmas lehetőségeket lekérdező szál
 */
public final class SuggestionFetcher extends Thread {
	
	/**
	 * A felhasználó által megadott kereső szöveg
	 */
	private String query;
	
	/**
	 * A javaslatokat megjelenítő beviteli mező
	 */
	private SuggestionTextField view;
	
	/**
	 * A szerverről érkező adatok beolvasására szolgáló stream
	 */
	private InputStream stream;
	
	/**
	 * 
	 * @param query a lekérdezés szövege
	 * @param view a beviteli komponens
	 */
	public SuggestionFetcher(String query, SuggestionTextField view) {
		this.query = query;
		this.view = view;
	}
	
	/**
	 * Szálfunkció, ami lekéri és megjeleníti a lehetőségeket
	 */
	@Override
	public final void run() {
		// The lookup runs before the try block, so a null result returns without setting the busy
		// flag and without taking a comm id.
		String fullQuery = null;
		if((fullQuery = SuggestionTextField.buildSearchRequest(this.query, this.view))==null){
			return;
		}
		// -1 stands for "no id taken yet"; the finally block releases whatever value this holds on
		// every exit from the try.
		long commId = -1L;
		try{
			// Set before the stream opens; the finally block always clears it again, including on
			// the early returns below.
			this.view.scheduleSearch(true);
			
			commId = ServerClient.acquireCommId();
			
			this.stream = AppStart.getSession().getDocumentStore().openSuggestionStream(fullQuery);
			
			// A null stream ends the run quietly; finally still clears the busy flag and releases
			// the id.
			if(this.stream==null){
				return;
			}
			
			ResponseReader reader = new ResponseReader(this.stream);
			RecordReader recordReader = new RecordReader(reader.getStream());
			PacketHandler header = recordReader.readItemGroup();

			// Checked after the first group is read, so a fetch replaced by a newer one does not
			// overwrite the field's list.
			if(this.isInterrupted()){
				return;
			}
			
			if(header==null){
				return;
			}
			
			// A partial first group is shown at once, then the second group read from the same
			// stream replaces it through updateSuggestions.
			if(header.isDone()){
				this.view.showSuggestions(header.getItems(), header.getExtras());
			}else{
				AppUtils.logInfo("Showing partial (" + header.getItems().size()
						+ ") suggesting results...");
				this.view.showSuggestions(header.getItems(), header.getExtras());
				
				PacketHandler resultsInfo = recordReader.readItemGroup();
				
				if(this.isInterrupted()==false){
					this.view.updateSuggestions(resultsInfo.getItems(), resultsInfo.getExtras());
				}
			}
		}catch(Exception e){
			AppUtils.logException(e);
		}finally{
			this.view.scheduleSearch(false);
			ServerClient.releaseCommId(commId);
			ImageSet.close(this.stream);
		}
	}
	
	/**
	 * Megszakítja a szálat
	 */
	@Override
	public final void interrupt(){
	    // Closing the stream here makes a read blocked in run() end, and the busy flag is cleared
	    // at once instead of waiting for run's finally.
	    super.interrupt();
	    this.view.scheduleSearch(false);
	    ImageSet.close(this.stream);
	}
}
