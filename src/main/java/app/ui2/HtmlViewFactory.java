package app.ui2;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The styled views of the template editor, with paragraphs laid out by JustifiedParagraphView so
 * justified paragraphs fill their rows.
 */
final class HtmlViewFactory implements ViewFactory {
    public final View create(Element elem) {
        String kind = elem.getName();
        if (AbstractDocument.ParagraphElementName.equals(kind)) {
            return new JustifiedParagraphView(elem);
        }
        if (AbstractDocument.SectionElementName.equals(kind)) {
            return new BoxView(elem, View.Y_AXIS);
        }
        if (StyleConstants.ComponentElementName.equals(kind)) {
            return new ComponentView(elem);
        }
        if (StyleConstants.IconElementName.equals(kind)) {
            return new IconView(elem);
        }
        return new LabelView(elem);
    }
}
