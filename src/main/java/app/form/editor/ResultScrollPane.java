package app.form.editor;

import jComponents.HyperlinkPane;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A cégkereső találati listájának görgető panele: csak függőlegesen görget, szélessége a
 * keresőpanelé.
 */
final class ResultScrollPane extends JScrollPane {

	private final CompanySearchPanel owner;

	ResultScrollPane(CompanySearchPanel owner, HyperlinkPane pane) {
		super(pane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.owner = owner;
		getVerticalScrollBar().setUnitIncrement(16);
	}

	/**
	 * As wide as the search panel, so the results wrap instead of scrolling sideways.
	 */
	@Override
	public final Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(Math.min(size.width, Math.max(owner.getWidth(), 1)), size.height);
	}
}
