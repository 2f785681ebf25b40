package app.search;

/**
 * Parsed lookup parameters
 *
 */
public class LookupQuery extends QueryParam {

	/**
	 * Parses a colon-separated query string, or returns null if it is not valid
	 */
	public static LookupQuery parse(String input) {
		// Parse query string
		String[] params = input.split("[:]");
		// split drops trailing empty parts, so "GEIR:" has one part and is rejected.
		if (params.length < 2) {
			return null;
		}
		// Obtain config
		LookupMode kind = LookupMode.fromCode(params[0]);
		if (kind == null) {
			return null;
		}
		// Fill config
		LookupQuery lookup = new LookupQuery();
		lookup.setKind(kind);
		switch (kind) {
			case VERSION_BY_HASH:
			case GET_BY_HASH:
				lookup.setText(params[1]);
				break;
			case OBSOLETE_BY_NAME:
				lookup.setLabel(params[1]);
				break;
		}
		// Fill parameters: only the version name (v=...) is read
		if (params.length > 2) {
			String[] keyValue;
			for (int i = 2; i < params.length; i++) {
				// Parts without a value, such as "v=", and other keys are ignored; a later v=
				// overrides an earlier one.
				keyValue = params[i].split("[=]");
				if (keyValue.length >= 2) {
					if ("v".equals(keyValue[0])) {
						lookup.setName(keyValue[1]);
					}
				}
			}
		}
		return lookup;
	}
}
