/*
 * Stages of a title and text search; RemoveTermListener passes Refine to rerun from the remaining
 * terms.
 */
package app.search2;

public enum SearchStep {
	Search,
	Refine,
	NextStep,
	LineResults,
	ViewLineResults
}
