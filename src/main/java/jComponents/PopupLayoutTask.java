/*
 * Deferred job queued by ComboPopupResizer; the cast cannot fail because the popup was checked to
 * be a BasicComboPopup before queuing.
 */
package jComponents;

import javax.swing.plaf.basic.BasicComboPopup;

final class PopupLayoutTask implements Runnable
{
	private ComboPopupResizer listener;
	private Object popup;
	
	PopupLayoutTask (ComboPopupResizer listener, Object popup)
	{
		super();

		this.listener = listener;
		this.popup = popup;
	}

	@Override
	public final void run ()
	{
		listener.adjustPopup((BasicComboPopup) popup);
	}
}
