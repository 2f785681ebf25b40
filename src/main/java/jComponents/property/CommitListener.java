package jComponents.property;

/** Értékmódosítás-értesítő interfész. */
public interface CommitListener {
    /**
     * Jelzi az érték módosítását.
     *
     * @param key a sor kulcsa
     * @param noError hogy nincs-e hiba
     * @param value tárolt érték
     */
    void valueCommitted(String key, boolean noError, String value);
}
