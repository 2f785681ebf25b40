package app.loader;

/**
 * Osszehasonlithato elem a szovegek kulonbsegkereseseben: ket elem akkor egyezik, ha a kulcsuk
 * egyenlo.
 */
public interface ErrorLog {

    /**
     * Az osszehasonlitas kulcsa.
     */
    String getKey();
}
