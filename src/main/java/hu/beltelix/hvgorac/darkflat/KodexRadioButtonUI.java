/*
 * Gives radio buttons an image-based indicator. installDefaults swaps in a KodexRadioButtonUIIcon
 * that picks one of ten preloaded images from the button state, and the listener hooks add and
 * remove the shared ButtonHover listener. The images are static and shared by every button, and
 * the icon reads them straight from this class's package-visible fields.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * RadioButton UI
 */
public class KodexRadioButtonUI extends javax.swing.plaf.basic.BasicRadioButtonUI {

	//
	// Factory method
	//
	  public static ComponentUI createUI(JComponent b) {
	    // Each call returns a new instance, so the icon and the iconInstalled flag are not shared
	    // between buttons.
	    return new KodexRadioButtonUI();
	  }


	  //
	  //  Installation
	  //
	  
	  private boolean iconInstalled = false;
	  
	  protected void installDefaults(AbstractButton b) {
		  super.installDefaults(b);
		  
	        // The flag keeps a repeated installDefaults from replacing the icon, which stays bound
	        // to the first button passed in.
	        if (!iconInstalled) {
	            icon = new KodexRadioButtonUIIcon(this,b);
	            iconInstalled = true;
	        }
		  
	      // With rollover disabled, Swing's own button listener no longer sets the model's
	      // rollover flag, which the icon reads to choose hover images.
	      b.setRolloverEnabled(false);
	  }
	  
	  
	  /**
	   * Install the listeners. Adds the hover mouse listener on top of the
	   * normal listeners.
	   */
	  protected void installListeners(AbstractButton b)
	  {
		  super.installListeners(b);
		  b.addMouseListener(hoverListener);
	  }
	  
	  /**
	   * Uninstall the listeners. Removes also the hoverListener.
	   */
	  protected void uninstallListeners(AbstractButton b)
	  {
		  super.uninstallListeners(b);
		  b.removeMouseListener(hoverListener);
	  }

	private final static MouseListener hoverListener = ButtonHover.hoverListener;
	
	static final Image radioImage = KodexUtils.loadImage("radio.png");
	static final Image radioSelectedImage = KodexUtils.loadImage("radioSelected.png");
	static final Image radioHoverImage = KodexUtils.loadImage("radioHover.png");
	static final Image radioHoverSelectedImage = KodexUtils.loadImage("radioHoverSelected.png");
	static final Image radioPressedImage = KodexUtils.loadImage("radioPressed.png");
	static final Image radioPressedSelectedImage = KodexUtils.loadImage("radioPressedSelected.png");
	static final Image radioDisabledImage = KodexUtils.loadImage("radioDisabled.png");
	static final Image radioDisabledSelectedImage = KodexUtils.loadImage("radioDisabledSelected.png");
	/**
	 * The focused images load the same files as the hover images, so focus and hover look alike.
	 */
	static final Image radioFocusedImage = KodexUtils.loadImage("radioHover.png");
	static final Image radioFocusedSelectedImage = KodexUtils.loadImage("radioHoverSelected.png");	

	  static {
		  MediaTracker tracker = new MediaTracker(new JPanel());
		  
		  tracker.addImage(radioImage,0);
		  tracker.addImage(radioSelectedImage,1);
		  tracker.addImage(radioHoverImage,2);
		  tracker.addImage(radioHoverSelectedImage,3);
		  tracker.addImage(radioPressedImage,4);
		  tracker.addImage(radioPressedSelectedImage,5);
		  tracker.addImage(radioDisabledImage,6);
		  tracker.addImage(radioDisabledSelectedImage,7);
		  tracker.addImage(radioFocusedImage,8);
		  tracker.addImage(radioFocusedSelectedImage,9);
		  
		  // An interrupt is swallowed; an image still loading then reports -1 as width or height
		  // to the icon.
		  try {
			  tracker.waitForAll();
		  } catch (InterruptedException e) {
		  }		  
	  }
	
	  
}
