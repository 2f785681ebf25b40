/*
 * Prints each update message to standard output as one tab-separated line: formatted time, message
 * type, index/total, document id and text.
 */
package app.update;

import app.license.AppState;

/**
 * Konzolos alkalmazásként üzenetet emel ki
 * a konzolra a frissítési csomagok process
 * objektumait kiolvasva...
 */
final class ConsoleLogListener implements UpdateListener {
	private ServerUpdateTask owner;
	
	ConsoleLogListener(ServerUpdateTask owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onMessage(UpdateMessage message) {
		System.out.print(AppState.getLongDateFormat().format(message.getTime()));
		System.out.print("	");
		System.out.print(message.getType().toString());
		System.out.print("	");
		// The index/total column is filled only when the total is positive; the tabs around it are
		// always printed, so later columns stay aligned.
		if (message.getTotal() > 0)
			System.out.print(String.valueOf(message.getIndex()) + "/" +
				String.valueOf(message.getTotal()));
		System.out.print("	");
		System.out.print(String.valueOf(message.getDocumentId()));
		System.out.print("	");
		System.out.print(message.getText() + "\r\n");
	}
}
