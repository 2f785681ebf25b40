package app.form.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed template definition.
 * Holds the template name, the XML type mappings and the raw TYPES text.
 */
public final class Template
{
    private final String name;
    private List xmlTypes = new ArrayList();
    /**
     * Stays null until a TYPES child is found and matched.
     */
    private String typesText;

    public Template( String name )
    {
        super();
        this.name = name;
    }

    public final String getName()
    {
        return this.name;
    }

    /**
     * Returns the live list; parseTemplate fills it in place through this getter.
     */
    public final List getXmlTypes()
    {
        return this.xmlTypes;
    }

    private void setXmlTypes( List xmlTypes )
    {
        this.xmlTypes = xmlTypes;
    }

    public final String getTypesText()
    {
        return this.typesText;
    }

    public final void setTypesText( String typesText )
    {
        this.typesText = typesText;
    }
}
