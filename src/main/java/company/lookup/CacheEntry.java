/*
 * Holds one lookup result whose expiry is fixed one hour after construction; isFresh reports
 * whether that moment is still ahead.
 */
package company.lookup;

final class CacheEntry {
	private final long expiresAt = System.currentTimeMillis() + (60 * 60 * 1000);
	private final LookupResult result;
	
	public CacheEntry(LookupResult result) {
		this.result = result;
	}
	
	public final LookupResult getResult() {
		return this.result;
	}
	
	public final boolean isFresh() {
		return this.expiresAt > System.currentTimeMillis();
	}
}
