/*
 * Suggestion overlay whose elements GroupCollector gathers from the owner panel's nodes on the
 * document's current page for a pattern field group. The constructor passes fixed values to the
 * superclass, and collectElements requires its model to be a PatternFieldGroup and throws
 * ClassCastException otherwise.
 */
package app.drawing;

import app.form.selector.FieldOverlay;
import app.form.selector.FormModel;
import app.form.selector.GroupCollector;
import app.form.values.xml.PatternFieldGroup;

import java.util.List;

/**
 * Mintamező-csoport elemeiből összeállitott felajánlási listát biztosit.
 * 
 */
final class PartnerSuggestions extends FieldOverlay {
	private FormEditorPanel owner;
	
	PartnerSuggestions(FormEditorPanel owner, String label, int defaultHeight, int maxHeight, int extraMax) {
		super(label, 30, 10, 2);
	}

	private static List findElements(FormEditorPanel owner, PatternFieldGroup hc) {
		return GroupCollector.collect(owner.getNodes(), 
			owner.getDocument().getFormatting().getCurrentPage(), hc);
	}

	@Override
	public final List collectElements(FormEditorPanel owner, FormModel comp) {
		return GroupCollector.collect(owner.getNodes(),
			owner.getDocument().getFormatting().getCurrentPage(), (PatternFieldGroup) comp);
	}
}
