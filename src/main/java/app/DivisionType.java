/*
 * Maps lower-case unit names and spelling variants to division types; fromName matches exactly and
 * case-sensitively, and returns null for unknown names.
 */
package app;

public enum DivisionType {
    PART("r\u00e9sz"), 
    CHAPTER("fejezet", "fejezete"),
    ARTICLE("cikk", "czikk", "article");
    
    private final String[] aliases;

    private DivisionType(String... aliases) {
        this.aliases = aliases;
    }
    
    static DivisionType fromName(String name) {
        for (DivisionType mns : DivisionType.values()) {
            for (String aliase : mns.aliases) {
                if (aliase.equals(name)) return mns;
            }
        }
        return null;
    }
}
