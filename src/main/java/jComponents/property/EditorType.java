package jComponents.property;

/**
 * Property editor type used by {@link PropertyRow}.
 *
 * <p>{@link #CHECKBOX} rows render as a centered checkbox.</p>
 */
public enum EditorType
{
	/**
	 * Only CHECKBOX changes rendering; the other types render as plain text.
	 */
	TEXT,
	MASKED,
	CHECKBOX,
	COMBOBOX,
	AUTOCOMPLETE
}
