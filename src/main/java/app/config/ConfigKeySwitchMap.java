/*
 * Gives each ConfigKey constant a case number in a table indexed by ordinal and sized by the
 * constant count. The numbers 1 to 23 follow an order unlike the declaration order: CAMPAIGN,
 * ordinal 3, gets 1, and DOC_PRIO, ordinal 1, gets 2. Each assignment sits in its own try block,
 * so a constant absent at run time raises NoSuchFieldError. That error is caught, leaves that slot
 * 0, and the remaining slots are still filled.
 */
package app.config;

final class ConfigKeySwitchMap {
	/**
	 * A constant added to ConfigKey enlarges this array, but its slot keeps the value 0 until an
	 * assignment for it is added below.
	 */
	static final int[] $SwitchMap$settings$ConfigKey = new int[ConfigKey.values().length];

	static {
		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.CAMPAIGN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.DOC_PRIO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.WELCOME_DOC.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.OBSOLETE_FORM_XSD.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.PUB_ORDER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.JSZ_ORDER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.BH_ORDER.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FORM_XML_VALIDATOR_URL.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FORM_XML_PDF_CONVERTER_URL.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FORM_QUICK_LINKS.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FORM_XML_TEST.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FORM_COMPANY_DATA_MANAGERS.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.DISABLE_SYNONYM.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.DISABLE_SPELLCHECK.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.ENABLE_FULL_SPELLCHECK.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.DISABLE_DECISIONEXTRACT.ordinal()] = 16;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.UI_COLOR.ordinal()] = 17;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.AI_BUTTON.ordinal()] = 18;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FLOWYER_BUTTON.ordinal()] = 19;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.FEATURE_SET.ordinal()] = 20;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.PROPERTY.ordinal()] = 21;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$ConfigKey[ConfigKey.CLASSIFICATION.ordinal()] = 22;
		} catch (NoSuchFieldError e) {
		}

		try {
			// UNKNOWN has ordinal 0 and takes the last number, so slot 0 of the array ends up
			// holding 23.
			$SwitchMap$settings$ConfigKey[ConfigKey.UNKNOWN.ordinal()] = 23;
		} catch (NoSuchFieldError e) {
		}

	}
}
