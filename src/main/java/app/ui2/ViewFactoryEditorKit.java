/*
 * Styled editor kit whose views come from HtmlViewFactory; each getViewFactory call returns a new
 * factory instance.
 */
package app.ui2;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

final class ViewFactoryEditorKit extends StyledEditorKit {

    @Override
    public final ViewFactory getViewFactory() {
      return new HtmlViewFactory();
    }
}
