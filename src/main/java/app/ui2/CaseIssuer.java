/*
 * Holds one case issuer that CaseRegistry parses from a CASE_ISSUERS line of the form
 * id:types:name, that is, its id, the case type ids it accepts and its name, and answers whether a
 * given type belongs to it.
 */
package app.ui2;

public final class CaseIssuer
{

    CaseIssuer(int id, int typeIds[], String name)
    {
        this.id = id;
        this.typeIds = typeIds;
        this.name = name;
    }

    public final int getId()
    {
        return id;
    }

    private int[] getTypes()
    {
        return typeIds;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * Scans the type ids in order. With assertions enabled a zero argument fails; otherwise zero
     * matches only if it is listed.
     */
    public final boolean hasType(int caseTypeId)
    {
        assert caseTypeId != 0;
        int j = typeIds.length;
        for(int i = 0; i < j; i++)
        {
            int typeId = typeIds[i];
            if(typeId == caseTypeId)
                return true;
        }

        return false;
    }

    private int id;
    private int typeIds[];
    private String name;
}
