/*
 * Runnable that copies the url string to the clipboard through AppUtils.
 */
package app.util;

final class UrlOpenTask implements Runnable {
	
	private String url;
	
	UrlOpenTask(String url) {
		this.url = url;
	}
	
	@Override
	public final void run() {
		AppUtils.copyToClipboard(url);
	}
	
}
