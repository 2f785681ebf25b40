package app.form.values.format;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a mix of profiles of formats per set of fields.
 */
public final class ProfileRegistry {

  /**
   * Map with all defined groups for different set of fields.
   */
  private final Map profiles = new LinkedHashMap();

  /**
   * Allow to search for a assigned group to a profile or create one and then assign it
   *
   * @param profile name of profile
   * @return the profile of formats
   */
  public final FormatProfile getOrCreateProfile(final String profile) {
    // After the first call, a name always returns the same instance. Fields added to it therefore
    // accumulate across calls.
    FormatProfile formatProfile = (FormatProfile) profiles.get(profile);
    if (formatProfile == null) {
      formatProfile = new FormatProfile();
      profiles.put(profile, formatProfile);
    }
    return formatProfile;
  }

  /**
   * Seeks for existing a defined profile for a given name. or NULL instead.
   *
   * @param profile name of profile
   * @return the formatting profile instance
   */
  public final FormatProfile findProfile(String profile) {
    // Never creates anything. Unknown names give null, so callers must check before use.
    return (FormatProfile) profiles.get(profile);
  }

}
