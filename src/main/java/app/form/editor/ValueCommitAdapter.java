package app.form.editor;

import jComponents.HyperlinkPane;
import jComponents.LinkActionListener;

/**
 * A kiválasztott értéket továbbítja a panelnek
 * 
 * 
 */
final class ValueCommitAdapter extends HyperlinkPane {

	/** tulajdonos panel */
	private CompanySearchPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	ValueCommitAdapter(final CompanySearchPanel parent, final LinkActionListener linkListener) {
		super(linkListener);
		this.parent = parent;
	}

	/**
	 * Passes selection on without its first character. An empty selection throws
	 * StringIndexOutOfBoundsException.
	 */
	@Override
	protected final void onLinkChanged(final String value, final String selection) {
		// az első karakter nélkül adjuk tovább
		parent.handleAction(value, selection.substring(1));
	}

}
