/*
 * Abstract SearchQueryBase subtype that adds no methods and only declares private constants.
 */
package app.search;

public abstract class CampaignBase extends SearchQueryBase {
	private static String CAMPAIGN_NAME = "CAMPAIGN";
	private static String SEPARATOR = ":";
	private static byte DEFAULT_CODE = 1;
	private static String ID_KEY = "id";

}
