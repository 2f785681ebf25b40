/*
 * Draws progress bars from two stretchable images through Scale9Panel.drawScale9: a track covering
 * the whole bar and a fill drawn over it. The images are loaded once when the class initializes,
 * and paintDeterminate can swap them for images taken from a theme class named in a client
 * property. The determinate fill is sized by the value's share of the range, the indeterminate one
 * is placed at the animation box from getBox, and any progress string is painted last, on top.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * ProgressBarUI
 */
public class KodexProgressBarUI extends BasicProgressBarUI {

	  public static ComponentUI createUI(JComponent c)
	  {
		  return new KodexProgressBarUI();
	  }
	  
	  private static final Insets borderInsets = new Insets(0,0,0,0);

	  private static final Insets paddingInsets = new Insets(0,0,0,0);

	  private static final Image backgroundImage = KodexUtils.loadImage("progressBackground.png");

	  private static final Image foregroundImage = KodexUtils.loadImage("progressForeground.png");

		/**
		 * Waits for both images before any bar is painted so that their sizes are known; an
		 * interrupt is swallowed, and the images may then still be loading.
		 */
		static
		{
			final JPanel panel = new JPanel();
			final MediaTracker tracker = new MediaTracker(panel);

			tracker.addImage(backgroundImage,0);
			tracker.addImage(foregroundImage,1);

			
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {			
			}
		}

	  /**
	   * paintString draws text in this color where it lies over the filled part, and in
	   * selectionBackgroundColor where it lies over the empty part.
	   */
	  private static final Color selectionForegroundColor =
	      new ColorUIResource(0,0,0);

	  private static final Color selectionBackgroundColor =
	      new ColorUIResource(163,59,80);

	  protected Color getSelectionBackground()
	  {
	    return selectionBackgroundColor;
	  }

	  /**
	   * @see javax.swing.plaf.basic.BasicProgressBarUI#getSelectionForeground()
	   */
	  protected Color getSelectionForeground()
	  {
	    return selectionForegroundColor;
	  }

	  
	  protected void installDefaults()
	  {
	    super.installDefaults();
	    // Dropping the border lets the track image cover the whole component.
	    progressBar.setBorder(null);
	  }

	  protected void paintIndeterminate(Graphics g, JComponent c)
	  {
		    JProgressBar pb=(JProgressBar)c;

		    Scale9Panel.drawScale9(g,
		    		0,0,
		            c.getWidth(),c.getHeight(),
		            backgroundImage,
		            paddingInsets, pb);
		    
		    
		    // our padded area
		    Insets ins = paddingInsets;
		    int x = ins.left;
		    int y = ins.right;
		    int w = c.getWidth() - ins.right - ins.left;
		    int h = c.getHeight() - ins.bottom - ins.top;

		    // getBox places the moving box for the current animation frame inside the padded area,
		    // which with zero insets is the whole bar.
		    Rectangle box = getBox(new Rectangle(x, y, w, h));

		    Scale9Panel.drawScale9(g,
		                      box.x,
		                      box.y,
		                      box.width,
		                      box.height,                      
		                      foregroundImage, borderInsets, pb);

		    if (progressBar.isStringPainted())
		    {        
		      if (progressBar.getOrientation() == JProgressBar.HORIZONTAL)
		      {
		        paintString(g, x, ins.top, w, h, w, ins);
		      }
		      else
		      {
		        paintString(g, x, ins.top, h, w, h, ins);
		      }
		    }
	  }

	  
	  
	  protected void paintDeterminate(Graphics g, JComponent c ) {
		    JProgressBar pb=(JProgressBar)c;

		    
			/*
			 * Theming support
			 */
			Image backgroundImg = backgroundImage;
			Image foregroundImg = foregroundImage;
			
			// With a themeClass property set, the images are reloaded from that class on every
			// paint and stored back as client properties.
			final Class clazz = (Class)c.getClientProperty("themeClass");
			if(clazz!=null)
			{
				backgroundImg = KodexUtils.loadClassImage(clazz,"progressBackground.png");
				c.putClientProperty("theme_progressBackground",backgroundImg);
				foregroundImg = KodexUtils.loadClassImage(clazz,"progressForeground.png");
				c.putClientProperty("theme_progressForeground",foregroundImg);
			}

		    Scale9Panel.drawScale9(g,
		    		0,0,
		            c.getWidth(),c.getHeight(),
		            backgroundImg,
		            paddingInsets, pb);

		    
		    Insets ins = paddingInsets;
		    // Share of the range covered: with min 0, max 200 and value 50 this gives 0.25, so a
		    // 120-pixel-wide horizontal bar gets a 30-pixel fill; when max equals min, 0/0 yields
		    // NaN and the int cast gives a zero-size fill.
		    float percent = ((float)(pb.getValue()-pb.getMinimum()))/
		                    ((float)(pb.getMaximum()-pb.getMinimum()));

		    int dw = c.getWidth() - ins.right - ins.left;
		    int dh = c.getHeight() - ins.bottom - ins.top;

		    // Only the length along the bar is scaled; a vertical fill starts at the top edge and
		    // grows downward.
		    if (pb.getOrientation() == JProgressBar.VERTICAL)
		      dh = (int)(dh * percent);
		    else
		      dw = (int)(dw * percent);


		    Scale9Panel.drawScale9(g,
		                      ins.left,
		                      ins.top,
		                      dw,
		                      dh,
		                      foregroundImg, borderInsets, pb);
		    
		   
		    // The string is laid out over the whole component rather than over the filled part.
		    if (progressBar.isStringPainted())
		    {
		      if (progressBar.getOrientation() == JProgressBar.HORIZONTAL)
		        paintString(g,
		                    0,
		                    0,
		                    c.getWidth(),
		                    c.getHeight(),
		                    c.getWidth(),
		                    ins);
		      else
		        paintString(g, 
		                    0, 
		                    0, 
		                    c.getWidth(), 
		                    c.getHeight(), 
		                    c.getHeight(), 
		                    ins);
		    }
		  }  
	}
