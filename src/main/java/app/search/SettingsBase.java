package app.search;

/**
 * Base of the single search terms (SearchTerm). The terms keep their own fields and build their
 * query strings through the static helpers of SearchQueryBase.
 */
public abstract class SettingsBase {
}
