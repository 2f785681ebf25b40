/*
 * Holds one case entry read from the case data file: id, issuer, year, number, label and a
 * disabled flag. Equality and hashing use only issuer, year and number, so CaseRegistry's hash
 * sets treat entries sharing that triple as one case whatever their id, label or flag.
 */
package app.ui2;

public final class CaseMeta
{

    public CaseMeta(int id, int issuerId, int year, int number, String label, boolean disabled)
    {
        this.id = id;
        this.issuerId = issuerId;
        this.year = year;
        this.number = number;
        this.label = label;
        this.disabled = disabled;
    }

    public final int getId()
    {
        return id;
    }

    public final int getIssuerId()
    {
        return issuerId;
    }

    public final int getYear()
    {
        return year;
    }

    public final int getNumber()
    {
        return number;
    }

    public final String getLabel()
    {
        return label;
    }

    public final boolean isDisabled()
    {
        return disabled;
    }

    /**
     * The id, label and disabled flag play no part in the comparison.
     */
    public final boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;
        CaseMeta caseMeta = (CaseMeta)o;
        return issuerId == caseMeta.issuerId && number == caseMeta.number && year == caseMeta.year;
    }

    /**
     * Uses the usual 31-multiplier combination over the same three fields that equals compares;
     * e.g. issuer 2, year 2015, number 7 gives (2*31+2015)*31+7 = 64394.
     */
    public final int hashCode()
    {
        int result = issuerId;
        result = 31 * result + year;
        result = 31 * result + number;
        return result;
    }

    public final String toString()
    {
        return (new StringBuilder("CaseMeta[issuerId:")).append(issuerId).append(", year:").append(year).append(", number: ").append(number).append("]").toString();
    }

    private int id;
    private int issuerId;
    private int year;
    private int number;
    private String label;
    private boolean disabled;
}
