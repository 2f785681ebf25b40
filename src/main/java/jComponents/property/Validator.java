package jComponents.property;

/**
 * Szöveges értéket ellenőrző validátor.
 */
public interface Validator {
    /**
     * @param value a vizsgált érték
     * @return {@code true}, ha az érték érvényes a validátor szabályai szerint
     */
    boolean validate(String value);

    /**
     * @return a validálás sikertelensége esetén megjelenítendő hibaüzenet
     */
    String getMessage();
}
