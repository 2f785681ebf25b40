package app.config;

/**
 * The string values must match the stored parameter keys exactly, including the mix of underscores
 * and hyphens.
 */
public enum ConfigKey
{
	/**
	 * UNKNOWN has a null key, so fromKey never matches it directly and only returns it as the
	 * fallback.
	 */
	UNKNOWN(null),
	DOC_PRIO("doc_prio"),
	WELCOME_DOC("welcome_doc"),
	CAMPAIGN("campaign"),
	/** régi nyomtatványok XSD */
	OBSOLETE_FORM_XSD("obsolete_form"),
	/** dok. sorrendje */
	PUB_ORDER("pub_order"),
	/** dok. jogszabályok sorrendje */
	JSZ_ORDER("jsz_order"),
	/** dok. BH sorrendje */
	BH_ORDER("bh_order"),
	/** XML validátor szolgáltatás URL */
	FORM_XML_VALIDATOR_URL("xml_validator_url"),
	/** XML-PDF konvertáló szolgáltatás URL */
	FORM_XML_PDF_CONVERTER_URL("xml_pdf_converter_url"),
	/** Nyomtatvány gyorslinkek */
	FORM_QUICK_LINKS("form_quick_links"),
	/** szinonimák letiltása */
	DISABLE_SYNONYM("disable_synonym"),
	/** helyesírás-ellenőrzés letiltása */
	DISABLE_SPELLCHECK("disable_spellcheck"),
	/** teljes helyesírás-ellenőrzés engedélyezése */
	ENABLE_FULL_SPELLCHECK("enable_full_spellcheck"),
	/** felhasználói felületek színvilágának beállítása */
	UI_COLOR("ui-color"),
	/** Nyomtatvány XML teszt */
	FORM_XML_TEST("form_xml_test"),
	/** Döntéskiemelés letiltása */
	DISABLE_DECISIONEXTRACT("disable_decision_extract"),
	/** AI gomb megjelenítése */
	AI_BUTTON("ai-button"),
	FLOWYER_BUTTON("flowyer_button"),
	/** Céges adatkezelő gombok megjelenítése a nyomtatványon */
	FORM_COMPANY_DATA_MANAGERS("company-data-managers"),
	/** Funkciók állapotai */
	FEATURE_SET("feature-set"),
	PROPERTY("property"),
	CLASSIFICATION("classification");

	private final String value;

	ConfigKey(String value)
	{
		this.value = value;
	}

	/**
	 * @param key Paraméter kulcsa
	 * @return Enum érték a megadott kulcshoz, vagy UNKNOWN
	 */
	public static ConfigKey fromKey(String key)
	{
		// This is an exact, case-sensitive match in declaration order. A null or unrecognised key
		// yields UNKNOWN.
		for (ConfigKey item: values()) {
			if (item.value != null && item.value.equals(key)) {
				return item;
			}
		}

		return UNKNOWN;
	}

}
