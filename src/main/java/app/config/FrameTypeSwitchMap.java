/*
 * Table from FrameType ordinals to case numbers, DOC 1 and NONE 2; a constant absent at run time
 * leaves its slot 0.
 */
package app.config;

final class FrameTypeSwitchMap {
	static final int[] $SwitchMap$settings$FrameType = new int[FrameType.values().length];

	static {
		try {
			$SwitchMap$settings$FrameType[FrameType.DOC.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$settings$FrameType[FrameType.NONE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

	}
}
