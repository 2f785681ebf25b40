/*
 * Sample form generator (not part of the program): writes one XML form the way the document
 * server hands forms to the program, for the document-server stand-in
 * (stubs/server/DocumentServerStub.java) to serve. Into the folder given it writes
 *   minta.kfn              the form itself: the deflated saved-form layout the form window reads
 *                          (utils.form.io.FormFileReader.readElements: format 5 with the XSD and the root
 *                          element in the header, then the nodes): a line, labels, a postal code
 *                          field (pattern ####) and a company group with a name field and a tax
 *                          number field (pattern ########-#-##), each bound to its XML element
 *   minta.xsd              its XML schema (target namespace <base URL>minta#)
 *   minta.xslt             the stylesheet "XML megtekintése" turns the form's XML into HTML with
 *   minta-szabalyok.xml    its rule file (FORM_RULES, as app.form.rules.RuleXmlLoader reads it)
 *   ceg.kfn                a company form (change registration of a Kft., in a namespace of the
 *                          company register's forms, its XSD in the file alone): a company group
 *                          with the registry number, name and address fields that the company
 *                          register fills (the company data group of config.xml)
 * The namespace names where the schema and the stylesheet are served: <base URL>minta.xsd and
 * <base URL>minta.xslt (the stand-in gives its own loopback address).
 *
 *   java stubs/datagen/FormSampleGenerator.java OUTPUT_FOLDER http://127.0.0.1:8765/nyomtatvany/
 */

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

public final class FormSampleGenerator {

	static final byte LINE = 1, TEXT = 4, TEXT_FIELD = 6, INPUT = 7, GROUP = 50;

	public static void main(String[] args) throws IOException {
		File out = new File(args[0]);
		String base = args[1];
		String namespace = base + "minta#";
		out.mkdirs();
		String xsd = xsd(namespace);
		write(new File(out, "minta.xsd"), xsd);
		write(new File(out, "minta.xslt"), xslt(namespace));
		write(new File(out, "minta-szabalyok.xml"), rules());
		try (DataOutputStream form = new DataOutputStream(new DeflaterOutputStream(new FileOutputStream(new File(out, "minta.kfn"))))) {
			writeForm(form, xsd);
		}
		try (DataOutputStream form = new DataOutputStream(new DeflaterOutputStream(new FileOutputStream(new File(out, "ceg.kfn"))))) {
			writeCompanyForm(form);
		}
		System.out.println("Sample form written to " + out);
	}

	static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String xsd(String namespace) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + namespace + "\" xmlns=\""
				+ namespace + "\" elementFormDefault=\"qualified\">\n"
				+ " <xs:element name=\"Nyomtatvány\"><xs:complexType><xs:sequence>\n"
				+ "  <xs:element name=\"Irányítószám\"><xs:simpleType><xs:restriction base=\"xs:string\">"
				+ "<xs:pattern value=\"[1-9][0-9]{3}\"/></xs:restriction></xs:simpleType></xs:element>\n"
				+ "  <xs:element name=\"Cég\"><xs:complexType><xs:sequence>\n"
				+ "   <xs:element name=\"Név\"><xs:simpleType><xs:restriction base=\"xs:string\">"
				+ "<xs:minLength value=\"1\"/><xs:maxLength value=\"100\"/></xs:restriction></xs:simpleType></xs:element>\n"
				+ "   <xs:element name=\"Adószám\"><xs:simpleType><xs:restriction base=\"xs:string\">"
				+ "<xs:pattern value=\"[0-9]{11}\"/></xs:restriction></xs:simpleType></xs:element>\n"
				+ "  </xs:sequence></xs:complexType></xs:element>\n"
				+ " </xs:sequence></xs:complexType></xs:element>\n"
				+ "</xs:schema>\n";
	}

	/** An HTML table of the values; the HTML view cuts its META and COLGROUP out. */
	static String xslt(String namespace) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:n=\"" + namespace + "\">\n"
				+ " <xsl:output method=\"html\" encoding=\"UTF-8\"/>\n"
				+ " <xsl:template match=\"/\"><html><head><title>Minta nyomtatvány</title></head><body>\n"
				+ "  <h2>Minta nyomtatvány</h2><table border=\"1\"><COLGROUP><col/><col/></COLGROUP>\n"
				+ "   <tr><td>Irányítószám</td><td><xsl:value-of select=\"n:Nyomtatvány/n:Irányítószám\"/></td></tr>\n"
				+ "   <tr><td>Cég neve</td><td><xsl:value-of select=\"n:Nyomtatvány/n:Cég/n:Név\"/></td></tr>\n"
				+ "   <tr><td>Adószám</td><td><xsl:value-of select=\"n:Nyomtatvány/n:Cég/n:Adószám\"/></td></tr>\n"
				+ "  </table></body></html></xsl:template>\n"
				+ "</xsl:stylesheet>\n";
	}

	/** The postal code and the company's name are mandatory; the postal code has its own pattern. */
	static String rules() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<FORM_RULES>\n"
				+ " <PAGE number=\"0\" descr=\"1. oldal\">\n"
				+ "  <INPUT name=\"Irányítószám\" descr=\"Irányítószám\" mandatory=\"true\" checkedwhilefilling=\"true\">\n"
				+ "   <TYPE descr=\"négyjegyű irányítószám\"><PATTERN value=\"[1-9][0-9]{3}\"/>"
				+ "<MESSAGE>Az irányítószám négy számjegy, és nem kezdődhet nullával.</MESSAGE></TYPE>\n"
				+ "  </INPUT>\n"
				+ "  <SECTION name=\"Cég\">\n"
				+ "   <INPUT name=\"Név\" descr=\"Cég neve\" mandatory=\"true\"/>\n"
				+ "   <INPUT name=\"Adószám\" descr=\"Adószám\"/>\n"
				+ "  </SECTION>\n"
				+ " </PAGE>\n"
				+ "</FORM_RULES>\n";
	}

	// ---- the form file (FormFileReader.readElements, readElement) ------------------------------------

	static void writeForm(DataOutputStream out, String xsd) throws IOException {
		header(out, xsd, "Nyomtatvány");
		out.writeInt(7);
		node(out, LINE, 150, 250, 1900, 250, "", "", null);
		text(out, 150, 150, 1900, 230, "Minta nyomtatvány");
		text(out, 150, 330, 700, 390, "Irányítószám:");
		node(out, INPUT, 750, 320, 1150, 390, "Irányítószám#A székhely irányítószáma: négy számjegy.", "####", "Nyomtatvány::Irányítószám");
		text(out, 150, 470, 700, 530, "Cég neve:");
		text(out, 150, 570, 700, 630, "Adószám:");
		// the company group: its fields are the ones the partner register fills
		group(out, 740, 450, 1900, 650, "Nyomtatvány::Cég", 2);
		textField(out, 750, 460, 1900, 530, "Név#A cég teljes neve.", "Nyomtatvány::Cég::Név");
		node(out, INPUT, 750, 560, 1750, 630, "Adószám#A cég adószáma.", "########-#-##", "Nyomtatvány::Cég::Adószám");
	}

	/**
	 * A change registration form of a Kft.: its namespace and its form kind (Cégforma 09) make it
	 * a company form (app.form.catalog.FormType.formTypeOf gives KFT_VALT).
	 */
	static void writeCompanyForm(DataOutputStream out) throws IOException {
		String ns = "http://schema.e-cegjegyzek.hu/schema/cegnyomtatvany20260101#";
		String xsd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + ns + "\" xmlns=\""
				+ ns + "\" elementFormDefault=\"qualified\">\n"
				+ " <xs:element name=\"Nyomtatvány\"><xs:complexType><xs:sequence>\n"
				+ "  <xs:element name=\"VáltozásbejegyzésiKérelem\"><xs:complexType><xs:sequence>\n"
				+ "  <xs:element name=\"Cég\"><xs:complexType><xs:sequence>\n"
				+ "   <xs:element name=\"Cégjegyzékszám\" type=\"xs:string\"/>\n"
				+ "   <xs:element name=\"Név\" type=\"xs:string\"/>\n"
				+ "   <xs:element name=\"Irányítószám\" type=\"xs:string\"/>\n"
				+ "   <xs:element name=\"Település\" type=\"xs:string\"/>\n"
				+ "   <xs:element name=\"Közterület\" type=\"xs:string\"/>\n"
				+ "   <xs:element name=\"Jelleg\" type=\"xs:string\"/>\n"
				+ "   <xs:element name=\"Házszám\" type=\"xs:string\"/>\n"
				+ "  </xs:sequence></xs:complexType></xs:element>\n"
				+ "  </xs:sequence><xs:attribute name=\"Cégforma\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
				+ " </xs:sequence></xs:complexType></xs:element>\n"
				+ "</xs:schema>\n";
		// the form kind as a set value ('1' and the value), then the root element: the request it is an attribute of
		header(out, xsd, "Nyomtatvány::VáltozásbejegyzésiKérelem!Cégforma=109\nNyomtatvány::VáltozásbejegyzésiKérelem");
		out.writeInt(7);
		node(out, LINE, 150, 250, 1900, 250, "", "", null);
		text(out, 150, 150, 1900, 230, "Minta cégnyomtatvány (változásbejegyzési kérelem, Kft.)");
		text(out, 150, 330, 700, 390, "Cégjegyzékszám:");
		text(out, 150, 430, 700, 490, "Cég neve:");
		text(out, 150, 530, 700, 590, "Irányítószám, település:");
		text(out, 150, 630, 700, 690, "Közterület, házszám:");
		// the company group: its fields are the ones the company register fills
		String company = "Nyomtatvány::VáltozásbejegyzésiKérelem::Cég";
		group(out, 740, 310, 1900, 700, company, 7);
		node(out, INPUT, 750, 320, 1250, 390, "Cégjegyzékszám#A cég cégjegyzékszáma.", "##-##-######", company + "::Cégjegyzékszám");
		textField(out, 750, 420, 1900, 490, "Név#A cég teljes neve.", company + "::Név");
		node(out, INPUT, 750, 520, 1000, 590, "Irányítószám#A székhely irányítószáma.", "####", company + "::Irányítószám");
		textField(out, 1050, 520, 1900, 590, "Település#A székhely települése.", company + "::Település");
		textField(out, 750, 620, 1300, 690, "Közterület#A székhely közterületének neve.", company + "::Közterület");
		textField(out, 1350, 620, 1650, 690, "Jelleg#A közterület jellege.", company + "::Jelleg");
		textField(out, 1700, 620, 1900, 690, "Házszám#A székhely házszáma.", company + "::Házszám");
	}

	/** The header up to the nodes: format 5 with the XSD and the root lines, A4, no page settings or guides. */
	static void header(DataOutputStream out, String xsd, String root) throws IOException {
		out.writeByte(5);
		out.writeInt(0);
		out.writeUTF("A4");
		out.writeFloat(210f);
		out.writeFloat(297f);
		longText(out, xsd);
		longText(out, root);
		// page settings
		out.writeBoolean(false);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeUTF("");
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		// no guides
		for (int i = 0; i < 10; i++) {
			out.writeInt(0);
		}
	}

	static void longText(DataOutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	/** A node without rows. */
	static void node(DataOutputStream out, byte type, int x1, int y1, int x2, int y2, String label, String pattern, String name) throws IOException {
		head(out, type, x1, y1, x2, y2, label, pattern, name);
		out.writeShort(0);
	}

	/** The head of the group "Cég" bound to its XML element, the count of its nodes following. */
	static void group(DataOutputStream out, int x1, int y1, int x2, int y2, String name, int nodes) throws IOException {
		head(out, GROUP, x1, y1, x2, y2, "Cég", "", name);
		out.writeShort(0);
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeInt(nodes);
	}

	/** A text field of one empty row, bound to its XML element. */
	static void textField(DataOutputStream out, int x1, int y1, int x2, int y2, String label, String name) throws IOException {
		head(out, TEXT_FIELD, x1, y1, x2, y2, label, "", name);
		out.writeShort(1);
		row(out, "");
	}

	/** A text node of one row. */
	static void text(DataOutputStream out, int x1, int y1, int x2, int y2, String text) throws IOException {
		head(out, TEXT, x1, y1, x2, y2, "", "", null);
		out.writeShort(1);
		row(out, text);
	}

	/** A node up to its rows, in the order FormFileReader.readElement reads it. */
	static void head(DataOutputStream out, byte type, int x1, int y1, int x2, int y2, String label, String pattern, String name) throws IOException {
		out.writeInt(x1);
		out.writeInt(y1);
		out.writeInt(x2);
		out.writeInt(y2);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(0);
		out.writeShort(0);
		out.writeByte(type);
		out.writeInt(0);
		out.writeLong(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeBoolean(true);
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeShort(1);
		// the text of a pattern field: the pattern's literals, a blank in every slot
		out.writeUTF(pattern.replaceAll("[#CD=]", " "));
		out.writeInt(0);
		out.writeInt(50);
		out.writeInt(0);
		out.writeUTF(pattern);
		out.writeUTF("Times New Roman");
		out.writeByte(12);
		out.writeByte(0);
		out.writeUTF("Times New Roman");
		out.writeByte(12);
		out.writeByte(0);
		out.writeUTF("S0|" + label);
		out.writeUTF(name == null ? "" : name);
		out.writeByte(0);
		out.writeByte(0);
	}

	/** One paragraph; a width of -1 has the form lay its characters out when it first draws them. */
	static void row(DataOutputStream out, String text) throws IOException {
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(text.length());
		for (char c : text.toCharArray()) {
			out.writeChar(c);
			out.writeUTF("Times New Roman");
			out.writeByte(12);
			out.writeByte(0);
			out.writeFloat(0f);
			out.writeFloat(0f);
			out.writeFloat(0f);
			out.writeFloat(0f);
			out.writeFloat(-1f);
		}
	}
}
