/*
 * Six public boolean switches that callers set and read directly, all false on construction.
 */
package base;

public final class FeatureFlags
{
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF=false;

    public FeatureFlags()
    {
    }
}
