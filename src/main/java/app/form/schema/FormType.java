package app.form.schema;

import app.search.CompanyFormType;

/**
 * Enum of all supported form templates.
 * Each entry lists the template names it is looked up by.
 */
public enum FormType {

    /**
     * Names run from generic to specific; findTemplates keeps this order, so the generic
     * template's TYPES text comes first in the joined header.
     */
    REGISTRATION_FORM      ( "altalanos", "cegnyomtatvany", "cegbejegyzesi-kerelem" ),
    CHANGE_REGISTRATION_FORM( "altalanos", "cegnyomtatvany", "valtozasbejegyzesi-kerelem" ),
    NAME_RESERVATION_FORM ( "altalanos", "cegnyomtatvany", "nevfoglalasi-kerelem" ),

    KFT_AO                ( "altalanos", "letesitookirat", "kft-alapito-okirat" ),
    KFT_TSZ               ( "altalanos", "letesitookirat", "kft-tarsasagi-szerzodes" ),

    SZM_BT_TSZ            ( "altalanos", "szerzodesminta", "szm-bt-tarsasagi-szerzodes" ),
    SZM_KFT_TSZ           ( "altalanos", "szerzodesminta", "szm-kft-tarsasagi-szerzodes" ),
    SZM_ESZ_KFT_AO        ( "altalanos", "szerzodesminta", "szm-esz-kft-alapito-okirat" ),
    SZM_ZRT_ASZ           ( "altalanos", "szerzodesminta", "szm-zrt-alapszabaly" ),
    SZM_ESZ_ZRT_ASZ       ( "altalanos", "szerzodesminta", "szm-esz-zrt-alapszabaly" ),
    SZM_KKT_TSZ           ( "altalanos", "szerzodesminta", "szm-kkt-tarsasagi-szerzodes" ),
    SZM_EC_AO             ( "altalanos", "szerzodesminta", "szm-egyeniceg-alapito-okirat" ),
    SZM_VHI_AO            ( "altalanos", "szerzodesminta", "szm-vhi-alapito-okirat" ),
    SZM_ESZ_VHI_AO        ( "altalanos", "szerzodesminta", "szm-esz-vhi-alapito-okirat" );

    /**
     * Package-visible so TemplateRegistry can read it; the array is shared, not copied.
     */
    final String[] names;

    FormType( String... names )
    {
        this.names = names;
    }

    /**
     * Check if any of this form type's names matches the given name (case-insensitive).
     */
    public final boolean matchesName( String name )
    {
        // A null name never matches, since equalsIgnoreCase(null) is false.
        for ( String n : this.names )
        {
            if ( n.equalsIgnoreCase( name ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Derive the FormType from a CompanyFormType request.
     *
     * @param formType the form type descriptor from the request, may be null
     * @return the corresponding FormType enum value, or null if formType is null
     * @throws UnsupportedOperationException if no matching form is found
     */
    public static FormType fromRequest( CompanyFormType formType )
    {
        if ( formType == null )
        {
            return null;
        }
        // The three flags are checked first and in this order, so a request with several flags set
        // gets the earliest match.
        if ( formType.isRegistrationForm() )
        {
            return REGISTRATION_FORM;
        }
        else if ( formType.isChangeForm() )
        {
            return CHANGE_REGISTRATION_FORM;
        }
        else if ( formType.isNameReservation() )
        {
            return NAME_RESERVATION_FORM;
        }

        // Otherwise the request's name must equal an enum constant name exactly, case included.
        String name = formType.name();
        for ( FormType type : values() )
        {
            if ( type.name().equals( name ) )
            {
                return type;
            }
        }

        // Anything else throws rather than returning null; null is returned only for a null
        // request.
        throw new UnsupportedOperationException( "Unknown form: template=" + formType + " type=" + formType.getPrintType() );
    }
}
