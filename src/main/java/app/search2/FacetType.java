/*
 * Nine facet kinds; their ordinals follow the declared order, 0 to 8.
 */
package app.search2;

public enum FacetType {
	Year, Number, Types, Issuers, CaseYears, IssuerColleges, Categories, LegalFields, Tagsynms;
}
