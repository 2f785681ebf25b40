package app.form.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Resolves template definitions for a given FormType by looking up
 * the type's candidate names in the registry.
 */
public class TemplateRegistry
{
    /**
     * Keyed by template name; the map passed in is kept as is, not copied.
     */
    private final Map templates;

    TemplateRegistry( Map templates )
    {
        this.templates = templates;
    }

    /**
     * Find all templates matching the given form type.
     * Tries each name variant from the FormType's names array.
     */
    public final List findTemplates( FormType formType )
    {
        // A null type yields an immutable empty list.
        if ( formType == null )
        {
            return Collections.emptyList();
        }

        // Results follow the order of formType.names; names with no template are skipped.
        List result = new ArrayList();
        for ( String name : formType.names )
        {
            Template t = (Template) this.templates.get( name );
            if ( t != null )
            {
                result.add( t );
            }
        }
        return result;
    }

    /**
     * Join the raw TYPES XML texts of a template list with newlines.
     */
    public static String concatTypes( List templates )
    {
        StringBuilder sb = new StringBuilder();
        for ( Object obj : templates )
        {
            Template t = (Template) obj;
            if ( t.getTypesText() != null )
            {
                // Every text gets a trailing newline, so texts "a" and "b" give "a\nb\n"; null
                // texts are skipped.
                sb.append( t.getTypesText() ).append( '\n' );
            }
        }
        return sb.toString();
    }

    /**
     * Collect all XmlTypeMapping entries from a list of templates.
     */
    public static List collectXmlTypes( List templates )
    {
        List all = new ArrayList();
        for ( Object obj : templates )
        {
            Template t = (Template) obj;
            // Mappings are appended in template order and duplicates are kept.
            all.addAll( t.getXmlTypes() );
        }
        return all;
    }
}
