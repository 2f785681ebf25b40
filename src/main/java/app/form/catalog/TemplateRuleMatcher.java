/*
 * Pairs a namespace regular expression and a list of form names with a list of entries. findEntry
 * walks the rules in list order and returns the entries of the first rule whose pattern matches
 * the whole namespace and whose names include one that the form type accepts.
 */
package app.form.catalog;

import app.form.schema.FormType;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class TemplateRuleMatcher
{
    private final String[] names;
    private String label;
    private final Pattern pattern;
    private final List entries;
    
    public TemplateRuleMatcher( final String pattern, final String names, final List entries )
    {
        // The pattern is compiled once; an invalid pattern makes the constructor throw
        // PatternSyntaxException.
        this.pattern=Pattern.compile( pattern );
        // Names are split on runs of spaces, commas and semicolons, so "A, B;C" gives A, B and C;
        // a leading separator yields an empty first name.
        this.names=names.split( "[ ,;]+" );
        this.entries=entries;
    }
    
    private List getEntries()
    {
    	return this.entries;
    }
    
    private boolean matches( String xsd )
    {
    	return this.pattern.matcher( xsd ).matches();
    }
    
    /**
     * The type here is the schema package's FormType, not the catalog class of the same name.
     * Returns null when type is null or no rule fits; every element of list must be a
     * TemplateRuleMatcher.
     */
    public static List findEntry( final List list, final String xsdTns, final FormType type )
    {
    	if( type==null ) return null;
    	for( final Iterator i=list.iterator(); i.hasNext(); )
    	{
    		final TemplateRuleMatcher r=(TemplateRuleMatcher)i.next();
    		if( r.pattern.matcher( xsdTns ).matches() )
    		{
        		for( final String formName : r.names )
        		{
        			if( type.matchesName( formName ) ) return r.entries;        			
        		}    			
    		}
    	}
    	return null;
    }
}
