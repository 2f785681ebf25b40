/*
 * Lists ten search modes, including five numbered distance modes.
 */
package app.search3;

/**
 Keresési módok.
 */
public enum PatternType {
	WORDS,
	ALLWORDS,
	PHRASE,
	ALLINPARA,
	PARAGRAPH,
	DISTANCE1, DISTANCE2, DISTANCE3, DISTANCE4, DISTANCE5;
}
