/*
 * Lists the protocol versions; SearchParams sends the constant's name as the ver parameter.
 */
package app.search;

public enum SearchParamsProtocol {
    V1,
    V2
}
