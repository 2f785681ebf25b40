/*
 * Accepts only processing instructions whose target is xml-stylesheet; every other node, including
 * other instructions, is rejected by matches.
 */
package app.form.ref;

import org.jdom.ProcessingInstruction;
import org.jdom.filter.Filter;

final class StylesheetFilter implements Filter {

    private XmlBuilder owner;

    StylesheetFilter(XmlBuilder aThis) {
    }

    @Override
    public boolean matches(Object obj) {
        return obj instanceof ProcessingInstruction && "xml-stylesheet".equals(((ProcessingInstruction) obj).getTarget());
    }
}
