package jComponents;

/**
 * Enumeration of the possible check states supported by the {@link TriStateCheckBox} widget.
 *
 * @see #Selected
 * @see #Transition
 * @see #Unselected
 */
public enum CheckState
{
	/** Check box is selected. */
	Selected,
	/** Indeterminate check state. */
	Transition,
	/** Check box is unselected. */
	Unselected
}
