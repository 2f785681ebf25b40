package jComponents;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JPanel;

import app.license.UiResources;

/**
 * Panel with a vertical gradient and an optional one-pixel bottom line. Colors are looked up by
 * key in updateUI, using the default keys when none are set.
 */
public class GradientPanel extends JPanel
{
	//	implement paint strategy
	private GradientPaint gradient;
	//	keys to the top, bottom and bottom line colors of this gradient panel
	private String topKey,bottomKey,bottomLineKey;
	private Color bottomLineColor;
	private boolean showBottomLine = true;
	
	//	set the top gradient color
	public final void setTopKey(String key)
	{ this.topKey = key; }

	//	set the bottom gradient color	
	public final void setBottomKey(String key)
	{ this.bottomKey = key; }
	
	//	set the bottom line color
	public final void setBottomLineKey(String key)
	{ this.bottomLineKey = key; }
	
	//	hide the bottom line; the argument is ignored
	public final void hideBottomLine(boolean s)
	{ this.showBottomLine = false; }
	
	//  paint interface implementation
	public void paint(Graphics page)
	{
		// This overrides paint itself, so the gradient covers the whole bounds and the children
		// must be painted explicitly at the end.
		Graphics2D page2D = (Graphics2D)page;
		Paint oldPaint = page2D.getPaint();
		page2D.setPaint(gradient);
		page2D.fillRect(0,0,getWidth(),getHeight());
		page2D.setPaint(oldPaint);
		
		//	draw line where indicated
		if(showBottomLine)
		{
			page2D.setColor(bottomLineColor);
			// y is height minus one so the line sits on the last visible pixel row.
			page2D.drawLine(0,getHeight()-1,getWidth(),getHeight()-1);
		}
		//	ensure children render
		paintComponents(page);
	}
	
	//	UI changing
	public void updateUI()
	{
		Color top = UiResources.getColor(topKey!=null?topKey:"gradientPanelTop");
		Color bottom = UiResources.getColor(bottomKey!=null?bottomKey:"gradientPanelBottom");
		// The gradient runs over the top 48 pixels; GradientPaint is acyclic, so every row below
		// y=48 gets the bottom color.
		gradient = new GradientPaint(0f,0f,top,0f,48f,bottom);
		bottomLineColor = UiResources.getColor(bottomLineKey!=null?bottomLineKey:"gradientPanelBottomLine");
		// Keys set after construction take effect only at the next updateUI call, because the
		// setters do not recompute colors.
		super.updateUI();
	}
	
}
