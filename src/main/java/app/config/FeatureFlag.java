/*
 * Named feature switches whose state is read from a shared static map of FeatureState entries
 * keyed by feature name. parseFlags builds such a map from feature child elements but does not
 * install it; setFlags must be called with the result. Until setFlags is called, isEnabled reads
 * the empty map created at class load and returns each constant's default. When an entry lists
 * product numbers, isEnabled checks the session's registered products to choose between the stored
 * state and its inverse.
 */
package app.config;

import app.registry.ProductRegistry;
import app.util.AppUtils;
import enter.AppStart;

import app.form.ref.XmlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * Funkciók állapota
 */
public enum FeatureFlag
{
	FORM_SECTION("form-section", true),
	FORM_COMPANY_DATA("form-company-data", false),
	/** XML export */
	FORM_XML_EXPORT("form-xml-export", false),
	FORM_PARTNER("form-partner", false),
	FORM_SECTION_CLEANER("form-section-cleaner", false),
	/** BH csevegés */
	BH_CHAT("bh-chat", true),;

	private final String name;
	private final boolean defaultEnabled;
	/**
	 * Shared by all constants and replaced as a whole by setFlags; it is keyed by the name string,
	 * not by the constant.
	 */
	private static Map flags;

	private FeatureFlag(String name, boolean defaultEnabled)
	{
		this.name = name;
		this.defaultEnabled = defaultEnabled;
	}

	/**
	 * A feature-set beállítás és a regisztrált termékek alapján
	 * 
	 * @return a beállított állapot, ha nincs termékhez kötve vagy valamelyik
	 *         termék regisztrált; egyébként annak ellentéte; beállítás
	 *         hiányában az alapértelmezés
	 */
	public boolean isEnabled()
	{
		// With no entry for this name, for example before setFlags, the result is the
		// defaultEnabled value, so BH_CHAT gives true.
		FeatureState fs = (FeatureState) flags.get(this.name);
		if (fs == null) {
			return this.defaultEnabled;
		} else {
			// Ha nincs termékhez kötve, akkor simán ez irányít
			if (fs.getProductIds().length == 0) {
				return fs.isEnabled();
			}
			// Termékazonosítók esetén az állapot csak regisztrált terméknél
			// érvényes, egyébként a fordítottja
			ProductRegistry pr = AppStart.getSession()
					.getAccessRights();
			boolean found = false;
			int len = fs.getProductIds().length;

			for (int i = 0; i < len; i++) {
				if (pr.isRegistered(fs.getProductIds()[i])) {
					found = true;
					break;
				}
			}

			if (found) {
				return fs.isEnabled();
			} else {
				// Example: state="on" with prod="12,15", and neither product registered, makes
				// isEnabled return false.
				return !fs.isEnabled() ? true : false;
			}
		}
	}

	public static void setFlags(Map flagSpecs)
	{
		flags = flagSpecs;
	}

	public static Map parseFlags(Element entry)
	{
		// This local map shadows the static field, so parsing alone changes no flag state.
		Map flags = new HashMap();
		Iterator i = entry.getChildren("feature")
				.iterator();

		while (i.hasNext()) {
			Element specEntry = (Element) i.next();
			String name = XmlUtil.getRequiredAttribute(specEntry,
					"name");
			String enabled = XmlUtil.getRequiredAttribute(specEntry,
					"state");
			// The prod attribute is optional; when it is absent or blank the feature gets an empty
			// product array and counts as unbound.
			String prods = specEntry.getAttributeValue("prod", "")
					.trim();
			String[] prodIds;
			int[] prodNumbers;
			if (prods.length() > 0) {
				// Example: "12, 15;x" splits into "12", "15" and "x", giving the product numbers
				// 12, 15 and -1.
				prodIds = prods.split("[ ,;]+");
				prodNumbers = new int[prodIds.length];

				for (int p = 0; p < prodIds.length; p++) {
					prodNumbers[p] = AppUtils.parseIntOrDefault(prodIds[p],
							-1);
				}
			} else {
				prodNumbers = new int[0];
			}

			// Only "1", "true" or "on" (the words in any case) enable a feature; any other state
			// value disables it.
			boolean enabledFlag = "1".equals(enabled)
					|| "true".equalsIgnoreCase(enabled)
					|| "on".equalsIgnoreCase(enabled);
			// When two entries share a name, the later one replaces the earlier.
			flags
					.put(name, new FeatureState(name, enabledFlag, prodNumbers));
		}

		return flags;
	}

	static
	{
		flags = new HashMap();
	}
}
