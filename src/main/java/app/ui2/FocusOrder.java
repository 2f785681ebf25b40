/*
 * Gives the law search frame a fixed Tab order, mapping each known component to its successor and
 * predecessor and skipping disabled targets at a few branch points. Editable combos are matched by
 * their editor component, because that is what receives focus, while issuerCombo, the radios and
 * the buttons are matched directly. The cycle wraps from clearButton back to yearField in both
 * directions, and any component not listed yields null.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

final class FocusOrder extends FocusTraversalPolicy {
	private LawSearchFrame owner;

	FocusOrder(LawSearchFrame prog_main_copy)
	{
		owner = prog_main_copy;
	}

	@Override
	public final Component getComponentAfter(Container container, Component component)
	{
		if (owner.yearField.getEditor().getEditorComponent().equals(component))
			return owner.numberField;
		if (owner.numberField.getEditor().getEditorComponent().equals(component))
			return owner.sectionCombo;
		if (owner.sectionCombo.getEditor().getEditorComponent().equals(component))
			return owner.issuerCombo;
		if (owner.issuerCombo.equals(component))
			return owner.lawCombo;
		// After lawCombo, disabled fields are passed over in order of preference, so focus lands
		// on paragraphField, then reasonCheckBox, then searchButton.
		if (owner.lawCombo.getEditor().getEditorComponent().equals(component))
		{
			if (owner.paragraphField.isEnabled())
				return owner.paragraphField;
			if (owner.reasonCheckBox.isEnabled())
				return owner.reasonCheckBox;
			return owner.searchButton;
		}
		if (owner.paragraphField.getEditor().getEditorComponent().equals(component))
			return owner.lawRadio;
		if (owner.lawRadio.equals(component))
			return owner.decisionRadio;
		// The same fallback applies after decisionRadio, with sectionPanel tried first.
		if (owner.decisionRadio.equals(component))
		{
			if (owner.sectionPanel.isEnabled())
				return owner.sectionPanel;
			if (owner.reasonCheckBox.isEnabled())
				return owner.reasonCheckBox;
			return owner.searchButton;
		}
		if (owner.resultScroll.equals(component))
			return owner.paragraphField;
		if (owner.sectionPanel.equals(component))
			return owner.searchButton;
		if (owner.reasonCheckBox.equals(component))
			return owner.searchButton;
		if (owner.searchButton.equals(component))
			return owner.clearButton;
		// Leaving the section panel's inner focusable component closes its popup before focus
		// moves on, here and in getComponentBefore.
		if (owner.sectionPanel.getFocusableComponent().equals(component))
		{
			owner.sectionPanel.hidePopup();
			if (owner.reasonCheckBox.isEnabled())
				return owner.reasonCheckBox;
			return owner.searchButton;
		} 
		// Wraps to yearField, matching getFirstComponent.
		if (owner.clearButton.equals(component))
			return owner.yearField;
		else
			return null;
	}

	@Override
	public final Component getComponentBefore(Container container, Component component)
	{
		if (owner.yearField.getEditor().getEditorComponent().equals(component))
			return owner.clearButton;
		if (owner.numberField.getEditor().getEditorComponent().equals(component))
			return owner.yearField;
		if (owner.sectionCombo.getEditor().getEditorComponent().equals(component))
			return owner.numberField;
		if (owner.issuerCombo.equals(component))
			return owner.sectionCombo;
		if (owner.lawCombo.getEditor().getEditorComponent().equals(component))
			return owner.issuerCombo;
		if (owner.paragraphField.getEditor().getEditorComponent().equals(component))
			return owner.lawCombo;
		if (owner.lawRadio.equals(component))
			return owner.paragraphField;
		if (owner.decisionRadio.equals(component))
			return owner.lawRadio;
		if (owner.resultScroll.equals(component))
			return owner.lawCombo;
		if (owner.sectionPanel.equals(component))
			return owner.decisionRadio;
		// Going backward from reasonCheckBox or searchButton passes over a disabled reasonCheckBox
		// or decisionRadio, with lawCombo as the last fallback.
		if (owner.reasonCheckBox.equals(component))
		{
			if (owner.decisionRadio.isEnabled())
                return owner.decisionRadio;
			return owner.lawCombo;
		}
		if (owner.searchButton.equals(component))
		{
			if (owner.reasonCheckBox.isEnabled())
				return owner.reasonCheckBox;
			if (owner.decisionRadio.isEnabled())
                return owner.decisionRadio;
			return owner.lawCombo;
		}
		if (owner.sectionPanel.getFocusableComponent().equals(component))
		{
			owner.sectionPanel.hidePopup();
			return owner.lawRadio;
		}
		if (owner.clearButton.equals(component))
			return owner.searchButton;
		else
			return null;
	}

	@Override
	public final Component getFirstComponent(Container container)
	{
		return owner.yearField;
	}

	@Override
	public final Component getLastComponent(Container container)
	{
		return owner.clearButton;
	}

	/**
	 * Initial focus goes to lawCombo, although yearField heads the traversal cycle.
	 */
	@Override
	public final Component getDefaultComponent(Container container)
	{
		return owner.lawCombo;
	}
}
