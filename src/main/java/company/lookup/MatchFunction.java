/*
 * Untyped callback that RegistryNumbers.applyMatcher invokes with a fully matched Matcher.
 */
package company.lookup;

interface MatchFunction {

	Object apply(Object t);
}
