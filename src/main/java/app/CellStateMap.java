/*
 * Keeps one state character for each FunctionType: '-' for blank, '0' for off, '1' for on and '2'
 * for conflict. It converts between that map and a state string, where the character at index i
 * belongs to the type whose code is i. Each constructor first puts an entry for every type, so
 * getCell has a value for each one. In merging, a conflict wins over anything and a blank keeps
 * the old state; equals and hashCode treat null and '-' alike. difference compares two state
 * strings cell by cell.
 */
package app;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class CellStateMap {
	
	public static final Character BLANK = '-';
	public static final Character OFF = '0';
	private static Character ON = '1';
	private static Character CONFLICT = '2';
	
	private Character fill = OFF;
	/**
	 * Raw map from FunctionType to Character; each constructor puts an entry for every enum
	 * constant.
	 */
	private final Map cells = new HashMap();
	
	public CellStateMap() {
		this(BLANK);
	}

	/**
	 * Puts the given state for every FunctionType, including types with a negative code, which
	 * never appear in the state string.
	 */
	private CellStateMap(Character fill) {
		super();
		this.fill = fill;
		for (FunctionType type : FunctionType.values()) { 
			setCell(type, fill);
		}
	}
	
	/**
	 * Starts all blank, then copies character i into the type with code i. Indices with no such
	 * type are skipped, and types beyond the string's length stay '-'. With the shown constants,
	 * "1" sets BH_CHAT (code 0) to '1' while AI keeps '-'; a null string leaves everything blank.
	 */
	private CellStateMap(String presetCells) {
		this(BLANK);
		if (presetCells != null) {
			for (int i = 0; i < presetCells.length(); i++) {
				FunctionType cell;
				if ((cell = FunctionType.findByCode(i)) != null) {
					setCell(cell, presetCells.charAt(i));
				}
			}
		}
	}

	/**
	 * Starts every type at conflict. Then, for each day in the set, it marks the type holding that
	 * day as on, or as conflict when that type is flagged; types matched by no day stay at
	 * conflict.
	 */
	private CellStateMap(DaySet daySet) {
		this(CONFLICT);
		for (Integer day : (Set<Integer>) daySet.getDays()) {
			FunctionType cell;
			if ((cell = FunctionType.findByDay(day)) != null) {
				setCell(cell, cell.isFlagged() ? CONFLICT : ON);
			}
		}
	}
	
	public final void setCell(FunctionType type, Character newState) {
		cells.put(type, newState);
	}
	
	public final Character getCell(FunctionType type) {
		return (Character) cells.get(type);
	}

	/**
	 * True when every stored state is null or '-'; an empty map also gives true.
	 */
	@SuppressWarnings("unused")
	private boolean allBlank() {
		for (Entry<FunctionType, Character> cell : ((Set<Entry<FunctionType, Character>>)cells.entrySet())) {
			if (!isBlank(cell.getValue())) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unused")
	private boolean hasConflict() {
		for (Entry<FunctionType, Character> cell : ((Set<Entry<FunctionType, Character>>)cells.entrySet())) {
			Character value;
			if (CONFLICT.equals(value = cell.getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a string of maxIndex()+1 characters; position i takes the state of the type with code
	 * i, or '-' when no type has that code. With only BH_CHAT at code 0, an on state gives "1".
	 */
	public final String asString() {
		char[] chars = new char[maxIndex() + 1];
		for (int i = 0; i < chars.length; i++) {
			FunctionType cell;
			Character value = BLANK;
			if ((cell = FunctionType.findByCode(i)) != null) {
				value = (Character) cells.get(cell);
			}
			chars[i] = value;
		}
		return new String(chars);
	}
	
	/**
	 * Largest non-negative code among the constants, or null when there is none; negative codes
	 * mark types without a position.
	 */
	private static Integer maxIndex() { 
		Integer max = null;
		for (FunctionType cell : FunctionType.values()) {
			if (cell.getCode() >= 0 && (max == null || cell.getCode() > max)) {
				max = cell.getCode();
			}
		}
		return max;
	}

	/**
	 * Stores mergeValues(current, mergeState), so a blank mergeState leaves the cell as it was.
	 */
	public final void mergeCell(FunctionType cell, Character mergeState) {
		setCell(cell, mergeValues(getCell(cell), mergeState));
	}
	
	/**
	 * Merges a state string over this map without changing the map and returns the merged string.
	 * The array covers the longer of the string and maxIndex()+1: with maxIndex 0 and "-1" it has
	 * 2 places. Index 0 keeps BH_CHAT's state because '-' is blank, and index 1 has no type, so
	 * '1' is taken over null.
	 */
	@SuppressWarnings("unused")
	private String mergeWithString(String mergeCells) {
		if (mergeCells == null) {
			return asString();
		}
		Integer maxLength = maxIndex();
		char[] chars = new char[Math.max(mergeCells.length() - 1, maxLength) + 1];
		for (int i = 0; i < chars.length; i++) {
			Character c = mergeCells.length() > i ? mergeCells.charAt(i) : null;
			FunctionType cell = FunctionType.findByCode(i);
			Character oldState = null;
			if (cell != null) {
				oldState = (Character) cells.get(cell);
			}
			chars[i] = mergeValues(oldState, c);
		}
		return new String(chars);
	}
	
	/**
	 * Blank and null states add 0, matching equals, which treats them as equal; other states add
	 * their Character hash in the map's iteration order.
	 */
	@Override
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		for (Entry<FunctionType, Character> cell : ((Set<Entry<FunctionType, Character>>)cells.entrySet())) {
			Character value = cell.getValue();
			result = prime * result + (isBlank(value) ? 0 : value.hashCode()); 
		}
		return result;
	}
	
	/**
	 * A key matches when both states are blank (null or '-') or are the same Character object,
	 * compared with != rather than equals. The other map's keys are checked only when the sizes
	 * differ; a key missing on one side reads as null and so counts as blank.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true; 
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CellStateMap other = (CellStateMap) obj;
		Character oState, tState;
		for (Entry<FunctionType, Character> cell : ((Set<Entry<FunctionType, Character>>)cells.entrySet())) {
			oState = other.getCell(cell.getKey());
			if (!(isBlank(oState) && isBlank(cell.getValue())) && oState != cell.getValue()) {
				return false;
			}
		}
		if (cells.size() != other.cells.size()) {
			for (Entry<FunctionType, Character> cell : ((Set<Entry<FunctionType, Character>>)other.cells.entrySet())) {
				tState = getCell(cell.getKey());
				if (!(isBlank(tState) && isBlank(cell.getValue())) && tState != cell.getValue()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Examples: ('1','-') gives '1', ('0','1') gives '1', ('1','2') gives '2', and (null,null)
	 * gives null.
	 */
	public static Character mergeValues(Character oldChar, Character newChar) {
		if (isConflict(oldChar) || isConflict((newChar))) {
			return CONFLICT;
		} else {
			if (isBlank(newChar)) {
				return oldChar;
			} else {
				return newChar;
			}
		}
	}

	private static boolean isBlank(Character value) {
		if (value == null || BLANK.equals(value)) {
			return true;
		}
		return false;
	}

	private static boolean isConflict(Character value) {
		if (CONFLICT.equals(value)) {
			return true;
		}
		return false;
	}
	
	public static boolean isOn(Character value) {
		if (ON.equals(value)) {
			return true;
		}
		return false;
	}

	/**
	 * Parses oldString into a map (null gives all blank) and returns newString merged over it.
	 */
	@SuppressWarnings("unused")
	private static String mergeStrings(String oldString, String newString) {
		CellStateMap cellState = new CellStateMap(oldString);
		return cellState.mergeWithString(newString);	
	}

	/**
	 * With both strings given, the result is blank everywhere except the types whose parsed states
	 * differ, which take the new state. For example, old "0" and new "1" give BH_CHAT '1' and AI
	 * '-'. If only one string is null, the other is returned parsed; if both are null, an
	 * all-blank map is returned.
	 */
	public static CellStateMap difference(String oldCellState, String newCellState) {
		
		CellStateMap oStateMap;
		CellStateMap nStateMap;
		oStateMap = oldCellState == null ? null : new CellStateMap(oldCellState);
		nStateMap = newCellState == null ? null : new CellStateMap(newCellState);
		
		if (oldCellState != null && newCellState != null) {
			CellStateMap diff = new CellStateMap();
			for (Entry<FunctionType, Character> cell : ((Set<Entry<FunctionType, Character>>)nStateMap.cells.entrySet())) {
				// getCell is non-null here because both parsed maps have an entry for every type.
				if (!oStateMap.getCell(cell.getKey()).equals(cell.getValue())) {
					diff.setCell(cell.getKey(), cell.getValue());
				}
			}
			return diff;
		} else if (oldCellState == null && newCellState == null) {
			return new CellStateMap();
		} else if (oldCellState == null) {
			return nStateMap;
		} else {
			return oStateMap;
		}
		
	}
	
}
