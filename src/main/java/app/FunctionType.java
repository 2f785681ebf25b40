/*
 * Lists the functions that have a state cell. Each one's code is the index of its character in
 * CellStateMap's state string, and a negative code, as for AI, means it has no character there.
 * findByCode and findByDay find a constant by linear scan over values().
 */
package app;

public enum FunctionType {

	//@formatter:off
	// arguments: cell index in the state string (negative: no cell), flag, display name, key, description, days
	AI				(-1, false, "AI", 		"ai", "AI funkció", null),
	BH_CHAT			( 0, false , "BHChat", 		"bhchat", "BH chat funkció", null);
	//@formatter:on

	private int code;
	private boolean flagged;
	private String displayName;
	@SuppressWarnings("unused")
	private String key;
	private String description;
	@SuppressWarnings("unused")
	private DaySet days;

	FunctionType(int cellIndex, boolean flagged, String displayName, String key, String description, DaySet days) {
		this.code = cellIndex;
		this.displayName = displayName;
		this.flagged = false;
		this.key = key;
		this.description = description;
		this.days = null;
	}

	public final int getCode() {
		return this.code;
	}

	public final boolean isFlagged() {
		return this.flagged;
	}

	@SuppressWarnings("unused")
	private String getDisplayName() {
		return displayName;
	}

	@SuppressWarnings("unused")
	private String getKey() {
		return key;
	}

	@SuppressWarnings("unused")
	private String getDescription() {
		return description;
	}

	@SuppressWarnings("unused")
	private DaySet getDays() {
		return days;
	}

	/**
	 * Returns the first constant with the given code, or null. findByCode(-1) returns AI, but
	 * CellStateMap only looks up indices from 0 upward.
	 */
	public static FunctionType findByCode(int code) {
		for (FunctionType codeValue : FunctionType.values()) {
			if (codeValue.code == code) {
				return codeValue;
			}
		}
		return null;
	}

	/**
	 * Returns the first constant whose day set contains day, or null when none does.
	 */
	public static FunctionType findByDay(Integer day) {
		for (FunctionType codeValue : FunctionType.values()) {
			if (codeValue.days.containsDay(day)) {
				return codeValue;
			}
		}
		return null;
	}
}
