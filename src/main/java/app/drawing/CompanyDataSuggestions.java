/*
 * Suggestion overlay whose elements GroupCollector gathers from the owner panel's nodes on the
 * document's current page for the given company data. The constructor passes fixed values to the
 * superclass, and collectElements casts its model to CompanyData.
 */
package app.drawing;

import app.form.selector.FieldOverlay;
import app.form.selector.FormModel;
import app.form.selector.GroupCollector;
import company.data.CompanyData;

import java.util.List;

/**
 * Felajánlási listát biztosit.
 * 
 */
final class CompanyDataSuggestions extends FieldOverlay {
	private FormEditorPanel owner;
	
	CompanyDataSuggestions(FormEditorPanel owner, String label, int defaultHeight, int maxHeight, int extraMax) {
		super(label, 40, 20, 1);
	}
	
	private static List findElements(FormEditorPanel owner, CompanyData comp) {
		return GroupCollector.collect(owner.getNodes(), owner.getDocument().getFormatting().getCurrentPage(), comp);
	}

	@Override
	public final List collectElements(FormEditorPanel owner, FormModel comp) {
		return GroupCollector.collect(owner.getNodes(), owner.getDocument().getFormatting().getCurrentPage(), (CompanyData) comp);
	}
}
