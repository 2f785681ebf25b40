package app.search3;

import base.DocElement;

/**
 * The host a search panel drives: finds a pattern, steps between the hits, refreshes and clears
 * the highlights. The constants are the {title, question} pairs of the confirmations asked when
 * stepping past the first or last hit wraps around the document.
 */
public interface Direction {
	String[] WRAP_TO_START = {"Keresés", "Elérte a dokumentum végét. Folytatja a keresést a dokumentum elejéről?"};
	String[] WRAP_TO_END = {"Keresés", "Elérte a dokumentum elejét. Folytatja a keresést a dokumentum végéről?"};
	String[] FORWARD_LABELS = {"Jelölt sorok", "Nincs több jelölt sor a dokumentum eleje felé. Folytatja a dokumentum végéről?"};
	String[] FORWARD_IDS = {"Jelölt sorok", "Nincs több jelölt sor a dokumentum vége felé. Folytatja a dokumentum elejéről?"};
	String[] NEXT_LABELS = {"Beágyazott szövegek", "Nincs több beágyazott szöveg a dokumentum eleje felé. Folytatja a dokumentum végéről?"};
	String[] NEXT_IDS = {"Beágyazott szövegek", "Nincs több beágyazott szöveg a dokumentum vége felé. Folytatja a dokumentum elejéről?"};
	String[] CHANGE_LABELS = {"Változások", "Nincs több változás a dokumentum eleje felé. Folytatja a dokumentum végéről?"};
	String[] CHANGE_IDS = {"Változások", "Nincs több változás a dokumentum vége felé. Folytatja a dokumentum elejéről?"};

	boolean find(SearchPattern pattern, boolean fromFirst);

	void next();

	void previous();

	void refreshHighlights(boolean flag);

	void refresh();

	DocElement findElement(String text, DocElement element);

	SearchPattern getPattern();

	boolean isLargeDocument();

	void setSearchState(boolean flag);

	void clearHighlights();
}
