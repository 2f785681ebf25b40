/*
 * Table from SortOrder ordinals to case numbers, ABC 1, YEAR 2, GORDER 3 and DATE 4; a slot stays
 * 0 when its constant is absent at run time.
 */
package app.config;

final class SortModeSwitchMap {
	static final int[] $SwitchMap$settings$SortOrder = new int[SortOrder.values().length];

	static {
		try {
			$SwitchMap$settings$SortOrder[SortOrder.ABC.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$settings$SortOrder[SortOrder.YEAR.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$settings$SortOrder[SortOrder.GORDER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
			;
		}

		try {
			$SwitchMap$settings$SortOrder[SortOrder.DATE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
			;
		}

	}
}
