package jComponents;

import enter.AppStart;

import java.io.InputStream;

import app.search.RecordReader;
import app.search.ResponseReader;
import app.search.ServerClient;
import app.search.TermListQuery;
import app.util.AppUtils;
import app.view.ImageSet;

/**
 * Szálat implementáló osztály.
 * 
 */
public final class FetchThread extends Thread {
	private SearchingTextField owner;
	private String url;
	private InputStream stream;

	/**
	 * Konstruktor.
	 * 
	 * @param url String
	 * @param owner SearchingTextField
	 */
	public FetchThread(String url, SearchingTextField owner) {
		this.url = url;
		this.owner = owner;
	}

	/**
	 * Keresési szálat implementálja.
	 * 
	 * @see Thread#run()
	 */
	@Override
	public final void run() {
		long commId = -1L;

		try {
			// The busy state is set before the request; the finally block clears it on every path,
			// including the early returns.
			owner.scheduleSearch(true);
			commId = ServerClient.acquireCommId();
			// The query is built from url plus the owner's auto-search and search-done flags.
			stream = AppStart.getSession().getDocumentStore().openStream(SearchingTextField.buildSearchPattern(url, owner.isAutoSearch(), owner.isSearchDone()));

			if (stream == null) {
				return;
			}

			RecordReader merger = new RecordReader((new ResponseReader(stream)).getStream());
			TermListQuery termList = merger.readKeyValueList();

			// A thread interrupted while reading drops its results, so a cancelled search shows
			// nothing.
			if (isInterrupted()) {
				return;
			}

			if (termList != null) {
				owner.showResults(termList.getTermResultList());
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			owner.scheduleSearch(false);
			// Runs even when acquireCommId was never reached, in which case commId is still -1.
			ServerClient.releaseCommId(commId);
			ImageSet.close(stream);
		}
	}

	/**
	 * Megszakítja a szál futását.
	 * 
	 * @see Thread#interrupt()
	 */
	@Override
	public final void interrupt() {
		// Also clears the busy state and closes the stream from the calling thread; the finally
		// block closes it again.
		super.interrupt();
		owner.scheduleSearch(false);
		ImageSet.close(stream);
	}
}
