/*
 * HTML parser callback that appends each text run to the given builder, back to back with no
 * separators.
 */
package app.util;

import javax.swing.text.html.HTMLEditorKit;

final class TextCollector extends HTMLEditorKit.ParserCallback {
	
	private StringBuilder builder;
	
	TextCollector(StringBuilder builder) {
		super();
		this.builder = builder;
	}
	
	@Override
	public final void handleText(char[] text, int pos) {
		builder.append(text);
	};
	
}
