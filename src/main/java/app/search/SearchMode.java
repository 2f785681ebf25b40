/*
 * Four search modes, declared as plain constants with no fields or methods.
 */
package app.search;

public enum SearchMode {
 AUTOMATA,
 ALL_WORDS,
 ANY_WORDS,
     PHRASE

}
