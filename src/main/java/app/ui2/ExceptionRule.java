/*
 * Holds one EXCEPTIONS entry from CaseRegistry, whose id is returned when a case with this issuer,
 * year and number has one of the listed type ids. matches tests all four, and since no equals is
 * defined each instance is distinct.
 */
package app.ui2;

class ExceptionRule
{

    ExceptionRule(int id, int caseIssuerId, int year, int num, int typeIds[])
    {
        this.id = id;
        this.caseIssuerId = caseIssuerId;
        this.year = year;
        this.num = num;
        this.typeIds = typeIds;
    }

    public boolean matches(int caseIssuerId, int year, int num, int typeId)
    {
        if(!(this.caseIssuerId != caseIssuerId || this.year != year || this.num != num))
        {
            int j = typeIds.length;
            for(int i = 0; i < j; i++)
            {
                int tid = typeIds[i];
                if(tid == typeId)
                    return true;
            }

        }
        return false;
    }

    public int getId()
    {
        return id;
    }

    int id;
    int caseIssuerId;
    int year;
    int num;
    int typeIds[];
}
