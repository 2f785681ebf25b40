/*
 * Holds one parsed feature entry: its name, the stored state and the product numbers it is bound
 * to, where an empty array means unbound.
 */
package app.config;

/**
 * Funkciók állapotát leíró adatok
 */
public final class FeatureState
{
	private final String name;
	private final boolean enabled;
	private final int[] productIds;

	public FeatureState(String name, boolean enabled, int[] productIds)
	{
		this.name = name;
		this.enabled = enabled;
		this.productIds = productIds;
	}

	private String getName()
	{
		return this.name;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

	public final int[] getProductIds()
	{
		// Returns the held array itself, so changes made by a caller are seen by every later
		// isEnabled call.
		return this.productIds;
	}
}
