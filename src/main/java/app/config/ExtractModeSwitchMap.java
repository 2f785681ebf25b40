package app.config;

import app.search3.PatternType;

/**
 * Maps PatternType ordinals to case numbers 1 to 4. A constant missing at run time leaves its slot
 * 0.
 */
final class ExtractModeSwitchMap
{
	static final int[] $SwitchMap$query$ExtractMode;

	static
	{
		$SwitchMap$query$ExtractMode = new int[PatternType.values().length];

		try {
			$SwitchMap$query$ExtractMode[PatternType.ALLINPARA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$query$ExtractMode[PatternType.ALLWORDS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$query$ExtractMode[PatternType.WORDS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$query$ExtractMode[PatternType.PHRASE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
			;
		}

	}
}
