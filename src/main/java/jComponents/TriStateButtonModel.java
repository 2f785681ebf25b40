package jComponents;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;

/**
 * A specialized button data model that allows  &quot;checking&quot;
 * of the button.  When the button is checked, the
 * <code>isSelected</code> method returns <code>false</code>.
 */

public final class TriStateButtonModel extends JToggleButton.ToggleButtonModel
{
	/** Indicates the button checked state */
	private boolean checked = false;

	/** Counter field; not used by this class. */
	private static int instanceCount = 0;

	/** Reference to the owning check box. */
	private TriStateCheckBox owner;

	/**
	 * Constructs a TriStateButtonModel instance.
	 */
	public TriStateButtonModel(TriStateCheckBox owner)
	{
	}

	/**
	 * Indicates the special checked state of the button.
	 * @return <code>true</code> the button is checked state.
	 */
	public final boolean isChecked()
	{
		return checked;
	}

	/**
	 * Specifies the special checked state of the button.
	 * @param newCheckedState <code>true</code> to set the checked state
	 */
	public final void setChecked(boolean newCheckedState)
	{
		this.checked = newCheckedState;
		// Checking a selected button deselects it through super, so the override below does not
		// clear checked again. This path returns before the item event below is fired.
		if (checked && isSelected())
		{
			super.setSelected(false);
			// When isChecked == true, isSelected() should return false.
			return;
		}

		// The button state has changed.
		// notify the change listeners and item-state listeners
		fireStateChanged();
		// The state value 0 matches neither ItemEvent.SELECTED (1) nor ItemEvent.DESELECTED (2).
		fireItemStateChanged(new ItemEvent(
								 this,
								 ItemEvent.ITEM_STATE_CHANGED,
								 this,
								 0
							 ));
	}

	/**
	 * Sets the selected state of the button and clears the checked state.
	 * @param selected true to turn the button on, false to turn it off
	 */
	@Override
	public final void setSelected(boolean selected)
	{
		super.setSelected(selected);
		// Any explicit selection change leaves the indeterminate state.
		if (checked)
		{
			checked = false;
		}
	}

	/**
	 * Sets when the button is in the <em>pressed</em> state.
	 * The item-state and action-listeners on the button are notified.
	 * @param pressed true to put the button in a pressed state
	 */
	@Override
	public final void setPressed(boolean pressed)
	{
		// Repeated presses and presses on a disabled button are ignored.
		if ((isPressed() == pressed) || !isEnabled())
		{
			return;
		}

		// When the button is released while armed, advance to the next state.
		if (!pressed && isArmed())
		{
			// Cycle on release: unselected becomes checked, checked becomes selected (which clears
			// checked), and selected becomes unselected.
			if (checked || this.isSelected())
			{
				setSelected(!this.isSelected());
			}
			else
			{
				// If it was not selected in the first place
				setChecked(!checked);
			}
		}

		if (pressed)
		{
			// The pressed bit is updated after the state change, so fireStateChanged reports both
			// together.
			stateMask |= PRESSED;
		}
		else
		{
			stateMask &= (~PRESSED);
		}

		fireStateChanged();

		// Notify the action listeners with the modifiers of the current event.
		if (!isPressed() && isArmed())
		{
			int modifiers = 0;

			// Modifiers come from the event being dispatched; they stay 0 when there is none.
			AWTEvent currentEvent = EventQueue.getCurrentEvent();
			if (currentEvent instanceof InputEvent)
			{
				modifiers = ((InputEvent) currentEvent).getModifiers();
			}
			else if (currentEvent instanceof ActionEvent)
			{
				modifiers = ((ActionEvent) currentEvent).getModifiers();
			}
			fireActionPerformed(
				new ActionEvent(
					this,
					ActionEvent.ACTION_PERFORMED,
					getActionCommand(),
					EventQueue.getMostRecentEventTime(),
					modifiers
				)
			);
		}
	}
}
