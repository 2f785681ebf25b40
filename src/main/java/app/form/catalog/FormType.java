/*
 * Works out which company form type an opened XML document is, by checking its schema target
 * namespace and then either its root node name or its numbered values. A static initializer builds
 * one entry for each registration, change or name-reservation form type, pairing a fixed field
 * name with the type's code, and collects those field names. For founding-deed and
 * contract-template namespaces, the root node name is looked up in one of two title maps. For the
 * company-form namespace, a name-reservation root returns at once; otherwise a numbered value
 * stored under one of the known field names must equal a type code.
 */
package app.form.catalog;

import app.form.model.XmlDocument;
import app.form.ref.SchemaNode;
import app.form.ref.XsdDocument;
import app.search.CompanyFormType;
import app.util.AppUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Megnyitott <code>XmlDocument</code> alapján egy <code>CompanyFormType</code>,
 * ha lehetséges megállapítani.
 */
public final class FormType {
    
    /**
     * A céges típus.
     */
    private final CompanyFormType formType;
    /**
     * A résztvevő neve.
     */
    private final String formName;
    /**
     * A résztvevő címe (sb., leírás, megnevezés).
     */
    private final String formTitle;
    /**
     * Minden létező céges űrlap típusa.
     */
    private static final Set allFormTypes=new LinkedHashSet();
    /**
     * Minden létező céges űrlapban résztvevő neve.
     */
    private static final Set knownFormNames;
    /**
     * "Cégbejegyzési kérelem!Cégforma" - általános cégbejegyzési kérelmekben.
     */
    private static final String CORPORATE_REGISTRATION_NAME="Nyomtatvány::CégbejegyzésiKérelem!Cégforma";
    /**
     * "Változásbejegyzési kérelem!Cégforma" - általános változásbejegyzési kérelmekben.
     */
    private static final String CORPORATE_CHANGE_NAME="Nyomtatvány::VáltozásbejegyzésiKérelem!Cégforma";
    /**
     * "Névfoglalási kérelem" - általános névfoglalási kérelmekben.
     */
    private static final String NAME_RESERVATION_NAME="Nyomtatvány::NévfoglalásiKérelem";
    /**
     * Feloldás létesítőokirat típusokra.
     */
    private static final Map kftTitles=new KftTitleMap();
    /**
     * Feloldás szerződés minta típusokra.
     */
    private static final Map szmTitles=new SzmTitleMap();
    public static final String[] formCategories=new String[] { "Nyomtatvány", "*", "Adatlap", "Mellékletek", "Melléklet", "Megnevezés" };
    
    static {
        // Runs after allFormTypes and both title maps are set, because static initializers execute
        // in textual order; placed above those declarations, this block would meet a null set and
        // throw.
        final CompanyFormType types[]=CompanyFormType.values();
        for( int index=types.length, i=0; i<index; i++ ) {
            CompanyFormType type;
            // Each type is classed by the first predicate that holds, so a type that is both a
            // registration and a change form counts only as registration; types matching none are
            // left out, and the numbered-value path can never return them.
            if( ( type=types[i] ).isRegistrationForm() ) allFormTypes.add( new FormType( type, CORPORATE_REGISTRATION_NAME ) );
            else if( type.isChangeForm() ) allFormTypes.add( new FormType( type, CORPORATE_CHANGE_NAME ) );
            else if( type.isNameReservation() ) allFormTypes.add( new FormType( type, NAME_RESERVATION_NAME ) );
        } //for
        // Holds at most three distinct names, one per fixed field name, in first-seen order.
        knownFormNames=new LinkedHashSet();
        for( final Iterator i=allFormTypes.iterator(); i.hasNext(); ) knownFormNames.add( ((FormType)i.next() ).formName );
    }
    
    private FormType( final CompanyFormType type, final String name ) {
        // The title defaults to the type's code, which is the value formTypeOf compares against
        // the document's numbered value.
        this( type, name, type.getCode() );
    } //FormType(2p)
    private FormType( final CompanyFormType type, final String name, final String title ) {
        formType=type;
        formName=name;
        formTitle=title;
    } //FormType(3p)
    
    private CompanyFormType getType() {
        return formType;
    } //getType
    
    private String getTitle() {
        return formTitle;
    } //getTitle
    
    private String getName() {
        return formName;
    } //getName
    
    /**
     * Returns null when the document has no primary node, the namespace starts with none of the
     * three handled prefixes, no title or value matches, or an exception occurs while scanning
     * numbered values.
     */
    public static CompanyFormType formTypeOf( final XmlDocument doc )
    {
        XsdDocument xsd;
        if( ( xsd=doc.getPrimaryNode() )==null ) return null;
        // The target namespace decides which lookup applies; this call is outside the try block,
        // so a null at any step here throws to the caller.
        final String tns=doc.getPrimaryNode().getSchema().getTargetNamespace().getURI();
        SchemaNode node;
        if( ( node=doc.getRootNode() )!=null )
        {
        	final String name=node.toString();
	        // Only a non-null root takes these two branches; with a null root, the company-form
	        // namespace check below returns null for these namespaces anyway.
	        if( tns.startsWith( "http://schema.e-cegjegyzek.hu/schema/letesitookirat" ) )
	        { // ha ez, akkor AO/TSZ csak
	        	// Titles compare case-insensitively; the same title text maps to different types
	        	// in the two maps (KFT_TSZ and SZM_KFT_TSZ), so the namespace, not the title,
	        	// picks between them.
	        	for( final Iterator i=kftTitles.entrySet().iterator(); i.hasNext(); ) {
	                Map.Entry entry;
	                if( ( (String)( entry=(Map.Entry)i.next() ).getValue() ).equalsIgnoreCase( name ) ) return (CompanyFormType)entry.getKey();
	            }
	        	return null;
	        }
	        else if( tns.startsWith( "http://schema.e-cegjegyzek.hu/schema/szerzodes_minta" ) )
	        {
	        	for( final Iterator i=szmTitles.entrySet().iterator(); i.hasNext(); ) {
	                Map.Entry entry;
	                if( ( (String)( entry=(Map.Entry)i.next() ).getValue() ).equalsIgnoreCase( name ) ) return (CompanyFormType)entry.getKey();
	            }
	        	return null;
	        }
        }
        if( !tns.startsWith( "http://schema.e-cegjegyzek.hu/schema/cegnyomtatvany" ) ) return null;
        String name;
        // Name-reservation documents are recognised by their root node alone, before the numbered
        // values are read.
        if( node!=null && "Nyomtatvány::NévfoglalásiKérelem".equals( name=node.toString() ) ) return CompanyFormType.NEV_FOGL;
        final Map map;
        if( ( map=doc.getNumberedValues() )==null ) return null;
        try {
            for( final Iterator i=map.entrySet().iterator(); i.hasNext(); ) {
                final Map.Entry entry;
                // Example: an entry whose key prints as the registration field name and whose
                // value equals a registration type's code returns that type; entries under other
                // keys are skipped.
                if( knownFormNames.contains( ( (SchemaNode)( entry=(Map.Entry)i.next() ).getKey() ).toString() ) ) {
                    for( final Iterator j=allFormTypes.iterator(); j.hasNext(); ) {
                        FormType form;
                        if( ( form=(FormType)j.next() ).formName.equals( ( (SchemaNode)entry.getKey() ).toString() ) ) {
                            // A matching name with a different code keeps the scan going, so the
                            // first entry in map iteration order whose name and code both match
                            // wins.
                            if( form.formTitle.equals( entry.getValue() ) ) return form.formType;
                        }
                    }
                }
            }
        } catch( final Exception e ) {
            // Cast failures on unexpected keys or values land here; they are logged and the method
            // falls through to null.
            AppUtils.logException( e );
        } //catch
        return null;
    } //formTypeOf

}
