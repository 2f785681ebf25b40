package app.form.schema;

/**
 * Maps an XML node name from the schema to an HTML input type
 * used when rendering form fields.
 */
public final class XmlTypeMapping {

    /**
     * This name is matched as a suffix of a schema node string, not by equality.
     */
    private final String xmlName;
    private final String type;

    public XmlTypeMapping(String xmlName, String type) {
        super();
        this.xmlName = xmlName;
        this.type = type;
    }

    public final String getXmlName() {
        return xmlName;
    }

    public final String getType() {
        return type;
    }
}
