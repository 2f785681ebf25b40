package app.config;

import query.ExtractMode;

/**
 * Maps ExtractMode ordinals to case numbers 1 to 4. A constant missing at run time leaves its slot
 * 0.
 */
final class ExtractModeSwitchMap
{
	static final int[] $SwitchMap$query$ExtractMode;

	static
	{
		$SwitchMap$query$ExtractMode = new int[ExtractMode.values().length];

		try {
			$SwitchMap$query$ExtractMode[ExtractMode.ALLINPARA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$query$ExtractMode[ExtractMode.ALLWORDS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$query$ExtractMode[ExtractMode.WORDS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$query$ExtractMode[ExtractMode.PHRASE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
			;
		}

	}
}
