package jComponents;

import javax.swing.JCheckBox;

/**
 * Class to implement tri state checkboxes.
 * It has three states:
 * <br>Selected (checked)
 * <br>Unselected (unchecked)
 * <br>Transition (indeterminate)
 */
public final class TriStateCheckBox extends JCheckBox
{
	/**
	 * The tri-state button model of this check box.
	 */
	private TriStateButtonModel model = new TriStateButtonModel(this);

	/**
	 * Public constructor creates a new TriStateCheckBox.
	 */
	public TriStateCheckBox()
	{
		// Empty text and the unselected state.
		this("");
	}

	/**
	 * Public constructor creates a new TriStateCheckBox.
	 * @param name the text of the check box
	 */
	public TriStateCheckBox(String name)
	{
		this(name, CheckState.Unselected);
	}

	/**
	 * Private constructor creates a new TriStateCheckBox.
	 * This method invokes the private <code>initialize</code> method.
	 * @param name the text of the check box
	 * @param state check/select state
	 * @see #initialize(java.lang.String, CheckState)
	 */
	private TriStateCheckBox(String name, CheckState state)
	{
		initialize(name, state);
	}

	private void initialize(String name, CheckState state)
	{
		// The model field is only assigned after the JCheckBox constructor has run. It is
		// therefore installed here, replacing the default toggle model.
		super.init(name, null);
		setModel(model);

		switch (state)
		{
		case Selected:
			setSelected(true);
			break;
		case Unselected:
			setSelected(false);
			break;
		case Transition:
			// The indeterminate state is kept as the model's checked flag, separate from
			// selection.
			setChecked(true);
			break;
		default:
			break;
		}

		// The listener keeps no reference to the check box.
		addKeyListener(new CheckBoxKeyListener(this));
	}

	/**
	 * Indicates the special checked (indeterminate) state of the model.
	 * @return <code>true</code> the check box is in checked state.
	 */
	public final boolean isChecked()
	{
		return model.isChecked();
	}

	/**
	 * Specifies the special checked (indeterminate) state of the model.
	 * @param checkState <code>true</code> to check the check box,
	 * <code>false</code> to uncheck.
	 */
	public final void setChecked(boolean checkState)
	{
		model.setChecked(checkState);
	}

}
