/*
 * Line-spacing choices, each with a display label and an extra factor; getTotalMultiplier adds 1,
 * so DOUBLE gives 2.0 and ONE_WHOLE_THREE gives 1.3. Lookups by constant name or by label ignore
 * case and fall back to ONE when nothing matches, including null input.
 */
package app.ui2;

public enum LineSpacing {

	ONE       ("1x", 0.0),      /** szorzó nélkül */
	ONE_WHOLE_THREE("1,3x", 0.3),
	ONE_WHOLE_SIX ("1,6x", 0.6),
	DOUBLE    ("2x", 1.0);      /** dupla eset */
	
	public final String getLabel() { return(label); }
	public final double getFactor() { return(factor); }
	public final double getTotalMultiplier() { return(factor + 1d); }
	
	public static LineSpacing fromConstantName(String value) {
		return(find(value, false));
	}
	
	private static LineSpacing findByLabel(String value) {
		return(find(value, true));
	}
	
	/**
	 * Constant-name matching uses toString, which is not overridden here, so it returns the
	 * constant name. Examples: "double" finds DOUBLE, the label "2x" finds DOUBLE, and the label
	 * "3x" gives ONE.
	 */
	static LineSpacing find(String name, boolean byLabel) {
		
		for(LineSpacing spacing : LineSpacing.values()) {
			if(byLabel && spacing.label.equalsIgnoreCase(name))
				return(spacing);
			if(!byLabel && spacing.toString().equalsIgnoreCase(name))
				return(spacing);
		}
		return(ONE);
	}
	
	private LineSpacing(String label, double factor) {
		this.label = label;
		this.factor = factor;
	}
	
	private String label;
	private double factor;
	
}
