/*
 * Match callback that ignores its argument and always yields Boolean.TRUE.
 */
package company.lookup;

final class AlwaysTrueFunction implements MatchFunction {
	private static Boolean alwaysTrue() { return Boolean.TRUE; }
	
	@Override
	public final Object apply(Object t) {
		return Boolean.TRUE;
	}
}
