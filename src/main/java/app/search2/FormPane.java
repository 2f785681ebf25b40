/*
 * Hyperlink pane for the welcome frame's views. showPage loads content on a worker with a progress
 * callback. An optional SearchPanel serves as a hint popup tied to the frame's vertical scroll
 * bar. A removeform link deletes an entry from the frequent, favorites or history list and
 * refreshes the view. The hint methods treat a null hintPopup as no visible hint.
 */
package app.search2;

import app.license.UiResources;
import app.util.AppUtils;
import enter.AppStart;
import jComponents.HyperlinkPane;
import jComponents.LinkActionListener;
import jComponents.ProgressSupport;
import jComponents.SearchPanel;
import jComponents.SyncImageEditorKit;

import java.awt.Color;

final class FormPane extends HyperlinkPane {	
	SearchPanel hintPopup = null;	
	final WelcomeFrame owner;
	
	public FormPane(WelcomeFrame frame, LinkActionListener listener) {
		super(listener);
		this.owner = frame;
		setEditorKit(new SyncImageEditorKit());				
	}
	
	final void showText(String href) {	
		this.showPage(href, true);		
	}

	final void showPage(final String href, boolean check) {
		// ContentLoadTask sets the HTML off the event thread; ViewLoadTask is the callback and
		// receives the check flag.
		ProgressSupport.runAsyncWithCallback( new ContentLoadTask(this, href), owner, new ViewLoadTask(this, check) );
	}
	
	protected final void captureHref() {
		super.captureHref();
	}
	
	SearchPanel getHintPopup() {
		return this.hintPopup;
	}
	
	void suppressHintClose() {
		if (hintPopup!=null) hintPopup.suppressClose();
	}
	
	final boolean isHintVisible() {
		if (hintPopup==null || !this.hintPopup.isVisible()) return false;
		return true;
	}
	
	private boolean isHintInteractive() {
		if (isHintVisible() && this.hintPopup.isSearchMode()) return true;
		return false;
	}
	
	public void scrollToHref() {
		super.scrollToHref();
		
		this.refreshHint();
	}
	
	/**
	 * beginSearch is called on the popup only when it is visible and in tooltip mode.
	 */
	final void refreshHint() {
		boolean tooltip = (isHintVisible() && hintPopup.isSearchMode() ? true : false);
		if (tooltip) this.hintPopup.beginSearch();
	}
	
	SearchPanel createHint() {		
		this.hintPopup = new SearchPanel(owner, this, owner.scrollPane.getVerticalScrollBar());
		this.hintPopup.setMarkerColor(Color.GREEN);
		this.hintPopup.showSearch();
		return this.hintPopup;
	}
	
	protected final void onLinkChanged(String caption, String href) {
		if (AppUtils.isNullOrEmpty(caption) || AppUtils.isNullOrEmpty(href)) {
			return;
		}

		// A leading slash is dropped, so "/12" and "12" both name entry 12.
		String name = href.startsWith("/") ? href.substring(1) : href;
		
		// A non-numeric href throws NumberFormatException, which the empty catch swallows, so
		// nothing is removed.
		if ("removeform".equals(caption)) {
			try {
				int selectedNo = Integer.parseInt(name);
				
				// The selected tab picks the list; each branch records the view's link position
				// before removing the entry and reloading.
				if (owner.isFrequentSelected()) {
					FormPane f = owner.frequentView;
					f.captureHref();
					
					AppStart
						.getSession()
							.getSession()
								.getHistoryCache()
									.removeEntry(selectedNo);
					
					// Of the three branches, only the frequent one saves the session here after
					// removing.
					AppStart
						.getSession()
							.getSession()
								.save();
					
					owner.loadFrequentTab();
				}
				else if (owner.isFavoritesSelected()) {
					FormPane f = owner.favoritesView;
					f.captureHref();
					
					AppStart
						.getSession()
							.getLibraryTree()
								.removeFavorite(selectedNo);
					
					AppStart
						.getSession()
							.getController();
											
					MainWindow.refreshFavorites();
				}
				else if (owner.isHistorySelected()) {
					FormPane f = owner.historyView;
					f.captureHref();
					
					AppStart
						.getSession()
							.getLibraryTree()
								.removeHistory(selectedNo);
					
					owner.loadHistoryTab();
				}					
			}
			catch(NumberFormatException ex) {
				
			}
		}
	}

	public void updateUI() {
		super.updateUI();
		// Set after super.updateUI, so the configured colour is applied once the new UI delegate
		// is in place.
		this.setBackground(UiResources.getColor("welcomePagesBackground"));
	}

	/**
	 * Synchronized on the pane, so overlapping setHtml calls, such as from two ContentLoadTask
	 * runs, take turns.
	 */
	public synchronized void setHtml(String html) {
		super.setHtml(html);
	}
}
