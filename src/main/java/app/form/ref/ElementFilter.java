/*
 * JDOM filter accepting every object except the given element; detach uses it with removeContent.
 */
package app.form.ref;

import org.jdom.Element;
import org.jdom.filter.Filter;

final class ElementFilter implements Filter {

	private Element element;
	
	ElementFilter(Element element) {
		this.element=element;
	}

	public final boolean matches(Object obj) {
		return !obj.equals(this.element);
	}

}
