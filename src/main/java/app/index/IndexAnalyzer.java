package app.index;

import app.util.AppConfig;

import java.io.Reader;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Elemző a dokumentumok indexeléséhez.
 */

public final class IndexAnalyzer extends Analyzer {

    /**	Kötőszavak táblája. */

    private Set stopTable;

    /**	Csak szóközönkénti bontás és kisbetűsítés. */

    private boolean lowerCaseOnly = false;

    /*-----------------------------------------------------------------------
     *	Konstruktor.
     *
     *	Az elemzőben szerepelnek a kötőszavak.
     *----------------------------------------------------------------------*/
    public IndexAnalyzer() {

        // Stop words come from the shared AppConfig list; the cast throws ClassCastException
        // unless getItems returns a String array.
        this((String[]) AppConfig.stopWords.getItems());
    }

    /*-----------------------------------------------------------------------
     *	Konstruktor.
     *
     *	Az elemző szóközönként bont és kisbetűsít; a paraméter értéke
     *  nem számít.
     *----------------------------------------------------------------------*/
    public IndexAnalyzer(boolean lowerCase) {

        this();
        // The chained this() still builds the stop table, which this mode never reads.
        this.lowerCaseOnly = true;
    }

    /*-----------------------------------------------------------------------
     *	Konstruktor.
     *
     *	@param      stopWords a kötőszavak listája
     *----------------------------------------------------------------------*/
    private IndexAnalyzer(String[] stopWords) {

        stopTable = StopFilter.makeStopSet(stopWords);
    }

    /*-----------------------------------------------------------------------
     *	Elemző.
     *
     *	Kisbetűs módban: szóközönkénti bontás, majd kisbetűsítés.
     *  Egyébként: szabványos tokenizáló és szűrő, majd kötőszó elhagyása.
     *----------------------------------------------------------------------*/
    public final TokenStream tokenStream(String fieldName, Reader reader) {

        // The mode is fixed at construction, and each call wraps the given reader in a new chain.
        if (this.lowerCaseOnly) {

            return new LowerCaseFilter(new WhitespaceTokenizer(reader));

        } else {

            // Nothing lowercases tokens on this path, so a stop word removes only tokens with
            // exactly the same case.
            return new StopFilter(new StandardFilter(new StandardTokenizer(reader)),
                                  this.stopTable);
        }
    }
}
