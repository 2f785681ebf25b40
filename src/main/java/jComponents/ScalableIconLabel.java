package jComponents;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import app.license.UiResources;
import app.ui.SearchableComboBox;

//	optionally scales icons down to fit the label while keeping proportion; the scale factor has a
//	lower bound.

public class ScalableIconLabel extends JLabel
{
	private String iconKey;
	private String disabledIconKey;
	//	pertinent components
	protected Image icon;
	Image disabledIcon;
	//	strategy arguments
	boolean scaled = false;
	/**
	 * Lower bound of 2/3: a scaled icon never shrinks below about 67% of its natural size, even if
	 * the label is smaller.
	 */
	private double minScale = 2.0 / 3.0;
	
	//	property getters/setters
	private boolean isScaled()
	{ return scaled; }
	
	public final void setScaled(boolean b)
	{
		// Always turns scaling on; the argument is not read. The images are then reloaded from
		// their keys so the current size applies.
		this.scaled = true;
		//	reprocess defaulted icon and disabled icon
		setIconKey(iconKey); setDisabledIconKey(disabledIconKey);
	}
	
	private double getMinScale()
	{ return minScale; }
	
	private void setMinScale(double s)
	{ this.minScale = s; }

	//	key i/o
	public final String getIconKey()
	{ return iconKey; }
	
	/**
	 * Keeps the unscaled image in the icon field so resize events can rescale it. A null key or a
	 * failed load clears the icon.
	 */
	public final void setIconKey(String s)
	{
		this.iconKey = s;
		//	set label icon
		if(this.iconKey != null)
		{
			//	scale to maintain aspect ratio within label area
			icon = UiResources.getImage(iconKey);
			if(icon != null)
				this.setIcon(scaleIcon(icon));
			else this.setIcon(null);
		}
		else this.setIcon(null);
	}
	
	private String getDisabledIconKey()
	{ return disabledIconKey; }
	
	public final void setDisabledIconKey(String s)
	{
		this.disabledIconKey = s;
		//	set label icon
		if(this.disabledIconKey != null)
		{
			//	scale to maintain aspect ratio within label area
			disabledIcon = UiResources.getImage(disabledIconKey);
			if(disabledIcon != null)
				setDisabledIcon(scaleIcon(disabledIcon));
			else setDisabledIcon(null);
		}
		else setDisabledIcon(null);
	}
	
	//	scale according to rules
	ImageIcon scaleIcon(Image src)
	{
		//	no scaling requested
		if(!scaled) return new ImageIcon(src);
		//	no size yet
		if(getWidth()==0 || getHeight()==0) return new ImageIcon(src);
		//	image size
		int imgHt = src.getHeight(null), imgWt=src.getWidth(null);
		if(imgWt == 0 || imgHt==0) return new ImageIcon(src);
		//	already fits
		if(imgHt <= getHeight() && imgWt <= getWidth()) return new ImageIcon(src);
		//	scale, not below the minimum factor
		double sHt = (double)getHeight() / imgHt;
		double sWt = (double)getWidth()/imgWt;
		// Example: label 40x30, image 80x40 gives sHt=0.75 and sWt=0.5, so scale is 0.5. That is
		// raised to 0.667, giving 53x26, which is wider than the label.
		double scale = Math.min(sHt, sWt);
		if(scale < minScale) scale = minScale;
		//	got scale factor; create portion to fit
		return new ImageIcon(
			src.getScaledInstance((int)(imgWt*scale),(int)(imgHt*scale),Image.SCALE_SMOOTH)
			);
	}
	
	//	define a default label with no text or icon. You can set them later
	public ScalableIconLabel()
	{ super(); initListeners(); }
	
	//	define a label with initial text string
	public ScalableIconLabel(String text)
	{ super(text); initListeners(); }
	
	//	define a label with initial icon image
	private ScalableIconLabel(Icon image)
	{ super(image); initListeners(); }
	
	//	define a label with initial text and horizontal text position
	private ScalableIconLabel(String text, int horizontalAlignment)
	{ super(text, horizontalAlignment); initListeners(); }
	
	//	define a label with initial icon and horizontal text position
	private ScalableIconLabel(Icon image, int horizontalAlignment)
	{ super(image,horizontalAlignment); initListeners(); }
	
	//	define a label with label and icon with alignment
	private ScalableIconLabel(String text, Icon icon, int horizontalAlignment)
	{ super(text,icon,horizontalAlignment); initListeners(); }
	
	//	define a label using an icon key
	public ScalableIconLabel(SearchableComboBox name)
	{
		super();
		// The combo box text is used as the image key.
		this.setIconKey(name.getText());
		initListeners();
	}

	//	define with text
	public ScalableIconLabel(String s, SearchableComboBox name)
	{
		super(s);
		this.setIconKey(name.getText());
		initListeners();
	}

	//	define with text and alignment
	public ScalableIconLabel(String s, int a, SearchableComboBox name)
	{
		super(s,a);
		this.setIconKey(name.getText());
		initListeners();
	}

	//	define with key
	public ScalableIconLabel(SearchableComboBox name, int a)
	{
		// Delegates to another constructor, so the resize listener is added exactly once.
		this(name);
		this.setHorizontalAlignment(a);
	}
	
	//	define with text, key and horizontal text position
	private ScalableIconLabel(String text, SearchableComboBox name, int horizontalAlignment)
	{
		super(text,horizontalAlignment);
		this.setIconKey(name.getText());
		initListeners();
	}
	
	//	attach resize listener
	private void initListeners()
	{
		//	force resize icon on resize
		addComponentListener(new ScaleOnResizeListener(this));
	}
	
	//	rescale image on UI updates
	public void updateUI()
	{
		// Reloads both images from their keys after the new UI is installed. A null key clears
		// that icon.
		super.updateUI();
		//	reset image
		setIconKey(this.iconKey);
		setDisabledIconKey(this.disabledIconKey);
	}
	
}
