package jComponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ContainerListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

//	A panel with manual layout that places a label at the left or right edge and tiles aligned
//	components leftwards from the label. Other children fill the whole panel.

public final class AlignedLabelPanel extends JPanel
{
	//  the label
	private JLabel label;
	//	components to be aligned against the label
	private ArrayList components = new ArrayList();
	//	alignment arguments
	private boolean autoLayout = true;
	//	horizontal label alignment (left or right)
	private float labelAlignment = JLabel.LEFT_ALIGNMENT;
	//	preferred size, taken from the last added child
	Dimension preferredSize;
	//	update preferred size and layout when children of added containers change
	private ContainerListener containerListener = new PreferredSizeUpdater(this); 
	
	//	construct
	public AlignedLabelPanel()
	{
		// With no layout manager, the manual placement in setBounds and layoutComponents is not
		// overwritten.
		super();
		//	manual layout
		this.setLayout(null);
		//	no overlay border
		this.setBorder(null);
	}

	//	label setter
	private void setLabel(JLabel l, float a)
	{
		// The label is assigned before add, so add recognizes it and skips the preferred-size
		// tracking.
		this.label = l;
		this.labelAlignment = a;
		//	add to panel
		this.add(label);
		//	immediate placement
		positionLabel();
	}
	
	//	add a component to hold against the label
	private void addAlignedComponent(JComponent component)
	{
		//	create list/arrays of all components to be aligned against label
		this.components.add(component);
		//	add to container
		this.add(component);
	}
	
	//	realign on demand
	final void layoutComponents()
	{
		//	align label first
		positionLabel();
		//	bail if manual layout
		if(!autoLayout || components == null) return;
		//	align the rolling position against the label in a right-aligned tiling
		int rollpos = label != null ? label.getBounds().x - (label.getInsets().left+label.getInsets().right) : getSize().width - (getInsets().left+getInsets().right);
		// Components are tiled right to left from the label's x; the last one in the list sits
		// nearest the label. Example: label at x=100, widths 30 then 20 with no insets: the second
		// goes to x=80, the first to x=50. Each step also subtracts the component's left and right
		// insets, leaving that much gap.
		for(int idx = components.size() - 1; idx >= 0; idx--)
		{
			//	retrieve length and margin, position component adjacent to position
			JComponent comp = (JComponent)components.get(idx);
			rollpos -= comp.getPreferredSize().width + (comp.getInsets().left + comp.getInsets().right);
			//	re-assign bounds
			comp.setBounds(rollpos,getBounds().y,comp.getPreferredSize().width,comp.getPreferredSize().height);
		}
	}
	
	//	auto/manual layout
	private void setAutoLayout(boolean s)
	{ this.autoLayout = s; }
	
	//	align components unless layout is manual
	private void alignComponents()
	{
		// Same tiling as layoutComponents, without first repositioning the label.
		if(!autoLayout || components == null) return;
		//	align backed against the label
		int upperPos = label != null ? label.getBounds().x - (label.getInsets().left+label.getInsets().right) : getSize().width - (getInsets().left+getInsets().right);
		for(int idx = components.size() - 1; idx >= 0; idx--)
		{
			//	retrieve width and margin, position component on the constraint side of label
			JComponent comp = (JComponent)components.get(idx);
			upperPos -= comp.getPreferredSize().width + (comp.getInsets().left + comp.getInsets().right);
			//	re-assign bounds
			comp.setBounds(upperPos,getBounds().y,comp.getPreferredSize().width,comp.getPreferredSize().height);
		}
	}
	
	//	fix the label horizontal position
	private void positionLabel()
	{
		//	fix label position if determinate
		if(preferredSize == null || label == null) return;
		//	position horizontal relative to trailing side
		int posX = labelAlignment == JLabel.RIGHT_ALIGNMENT ? getSize().width - (getInsets().left+getInsets().right) - label.getPreferredSize().width : 0;
		//	position if necessary
		label.setBounds(posX,getBounds().y,label.getPreferredSize().width,label.getPreferredSize().height);
	}
	
	//	return updated upon addition of components
	public final Dimension getPreferredSize()
	{
		//	return specified size
		if(preferredSize != null) return preferredSize;
		//	default
		return super.getPreferredSize();
	}
	
	//	align children on resize
	public final void setBounds(int x, int y, int width, int height)
	{
		//	resize to dimensions before anything
		super.setBounds(x,y,width,height);
		//	resize children
		for(int idx = 0; idx < getComponentCount(); idx++)
		{
			Component comp = getComponent(idx);
			// Children other than the label and the aligned components are stretched to cover the
			// whole panel.
			if(comp != label && !components.contains(comp))
			{
				comp.setBounds(0,0,width,height);
			}
		}
		//	align against label
		layoutComponents();
	}
	
	//	track preferred size of added components other than the label
	public final Component add(Component comp)
	{
		//	add and capture return
		Component result = super.add(comp);
		//	adjust child if necessary
		if(label != comp)
		{
			//	set preferred size to latest, immediate resize to available
			preferredSize = comp.getPreferredSize();
			// Provisional bounds at the child's preferred size until the next setBounds.
			comp.setBounds(0,0,comp.getPreferredSize().width,comp.getPreferredSize().height);
			//	listen for child component updates
			if(comp instanceof Container)
				((Container)comp).addContainerListener(containerListener);
		}
		return result;
	}
	
}
