package app.form.editor;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns a form XML into HTML with the stylesheet that its xml-stylesheet instruction names.
 */
public final class StylesheetTransformer {

	/**
	 * @param xml a form XML holding an xml-stylesheet instruction
	 * @return the HTML the stylesheet makes of the XML
	 * @throws TransformerException when the instruction is missing or the stylesheet fails
	 */
	public final String transform(String xml) throws TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		Source stylesheet = factory.getAssociatedStylesheet(new StreamSource(new StringReader(xml)), null, null, null);
		if (stylesheet == null) {
			throw new TransformerException("Az XML nem tartalmaz stíluslap hivatkozást.");
		}
		StringWriter html = new StringWriter();
		factory.newTransformer(stylesheet).transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
		return html.toString();
	}
}
