package base;

/**
 * Font metrika fajták.
 */
public enum FontMetricKind {
	Ascent,
	Descent,
	Leading
}
