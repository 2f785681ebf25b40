/*
 * Holds one parsed year condition from a CaseRegistry RULES line: operator '<', '>' or '=', the
 * four-digit year or -1, and the then and else values, each an issuer list, Boolean false, or null
 * for a missing else.
 */
package app.ui2;

public final class RuleClause
{

    public RuleClause(String operator, int year, Object thenValue, Object elseValue)
    {
        this.operator = operator;
        this.year = year;
        this.thenValue = thenValue;
        this.elseValue = elseValue;
    }

    public final String getOperator()
    {
        return operator;
    }

    public final int getYear()
    {
        return year;
    }

    public final Object getThenValue()
    {
        return thenValue;
    }

    public final Object getElseValue()
    {
        return elseValue;
    }

    private String operator;
    private int year;
    private Object thenValue;
    private Object elseValue;
}
