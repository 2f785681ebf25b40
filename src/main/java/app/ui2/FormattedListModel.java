/*
 * List model that wraps each string of its array in an HTML div sized to the owner's result scroll
 * pane, optionally coloured and numbered.
 */
package app.ui2;

import javax.swing.AbstractListModel;

import app.license.UiResources;
import app.util.AppUtils;

final class FormattedListModel extends AbstractListModel {
	private String items[];
	private boolean htmlFormat;
	private LawSearchFrame owner;
	
	FormattedListModel(LawSearchFrame owner, String array[], boolean htmlFormat)
	{
		this.owner = owner;
		items = array;
		this.htmlFormat = htmlFormat;
	}
	
	@Override
	public final int getSize()
	{
		return items.length;
	}
	
	@Override
	public final Object getElementAt(int index)
	{
		// The colour attribute is added only in HTML mode and for a non-empty item; otherwise the
		// div has no colour.
		String color = "";
		if (this.htmlFormat && !AppUtils.isNullOrEmpty(items[index]))
			color = " color=\"" + UiResources.toHtmlColor
			(
				UiResources.getColor("jumpFormMessage")
			) + "\" ";
		// A lone item gets no grey ordinal; otherwise index 0 shows as "1.".
		String number = items.length == 1 ? "" : String.format
		(
			"<font color=\"#808080\">%d.</font>  ",
			new Object[] {
				Integer.valueOf(index + 1)
			}
		);
		
		int width;
		// The div gets about 70% of the scroll width: 500 gives 500 - 150.000000015, truncated to
		// 349. It is recomputed on every call, so it follows resizing.
		int listWidth = (int) ((width = owner.resultScroll.getWidth()) - width / 3.333333333D);
		return String.format
		(
			"<html><div %s style='font-weight:normal;width:%dpx;'>%s%s</div></html>",
			new Object[] {
				color, Integer.valueOf(listWidth), number, items[index]
			}
		);
	}
}
