package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalToolBarUI;

/**
 * <p> A KodexToolBar példányok ToolBarUI interfészének implementációja.</p>
 */
public class KodexToolBarUI extends MetalToolBarUI implements ContainerListener {
    
    /**
     * <p> Függvény új KodexToolBarUI objektum példányosításához.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> component: komponens, melynek az uj ToolBarUI-ját keressük.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Uj KodexToolBarUI objektum.</li>
     * </ul>
     */ 
    public static ComponentUI createUI(JComponent component) {
        // A new instance is created per toolbar, since the inherited toolBar field and the
        // container listener belong to one toolbar.
        return new KodexToolBarUI();
    }

    /**
     * <p> Függvény, mely meghatározza egy adott panelen található komponensek minimális méretét.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> component: komponens, melyen található objektumok minimális méretét keressük.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> A komponens minimális méreteinek meghatározására bevett módon meghívja a preferált méret
     *       lekérdezését célzó függvényt.</li>
     * </ul>
     */    
    public Dimension getMinimumSize(JComponent component) {
        // Minimum equals preferred size, so layouts that honour minimum sizes cannot shrink the
        // toolbar below what its components need.
        return component.getPreferredSize();
    }

    /**
     * <p> Függvény a toolbar megfelelő komponenseinek elkészítéséhez.</p>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Egyesével meghívja azon metódusokat, melyek a toolbar-hoz tartozó gombok módosításáért
     *       és frissítéséért felelnek.</li>
     * </ul>
     */    
    protected void installComponents()  {
        super.installComponents();
        
        int componentCount = toolBar.getComponentCount();
        for (int x = 0; x < componentCount; x++) {
            flattenComponent(toolBar.getComponent(x));
        }
        // The listener is added after the initial pass, so existing children are flattened once
        // here and later children through componentAdded.
        toolBar.addContainerListener(this);
    }
    
    /**
     * <p> Függvény a toolbarokhoz tartozó komponensek frissítéséhez.</p>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Egyesével meghívja azon metódusokat, melyek a toolbar-hoz tartozó gombok keretének
     *       visszaállításáért felelnek.</li>
     * </ul>
     */    
    protected void uninstallComponents() {
        // The listener is removed first, mirroring installComponents, so this UI stops reacting to
        // added or removed children before the rest of the uninstall runs.
        toolBar.removeContainerListener(this);
        
        int componentCount = toolBar.getComponentCount();
        for (int x = 0; x < componentCount; x++) {
            unflattenComponent(toolBar.getComponent(x));
        }
        super.uninstallComponents();
    }
    
    /**
     * <p> Függvény a toolbarokhoz tartozó gombok beállításához.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> component: gomb, melynek a borderjét állítjuk be.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Ha a gomb nem a hoverBorder keretet használja, az ősosztály szerinti keretet állítja be,
     *       a rollover beállítás megtartásával.</li>
     * </ul>
     */    
    protected void setBorderToNonRollover(Component component) {
        if (component instanceof AbstractButton) {
            AbstractButton abstractButton = (AbstractButton)component;
            // Buttons already carrying the shared hoverBorder are left alone, so the superclass
            // cannot swap it out. The check is by identity, which works because hoverBorder is one
            // static instance. The rollover flag is saved and written back around the superclass
            // call, so switching borders never changes whether the button shows rollover effects.
            if (abstractButton.getBorder() != hoverBorder) {
                boolean rollover = abstractButton.isRolloverEnabled();
                super.setBorderToNonRollover(component);
                abstractButton.setRolloverEnabled(rollover);
            }
        }
    }
    
    /**
     * <p> Függvény a toolbarokhoz tartozó gomb rollover tagjainak beállításához.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> component: gomb, melynek a borderjét állítjuk be.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> A megnevezett gombhoz egy, az egérkurzor által okozott hatásnak megfelelő kerete állít be.</li>
     * </ul>
     */  
    protected void setBorderToRollover(Component component) {
        if (component instanceof AbstractButton) {
            AbstractButton abstractButton = (AbstractButton)component;
            // Same rule as in setBorderToNonRollover: hoverBorder is kept, and the button's
            // rollover flag survives the superclass call.
            if (abstractButton.getBorder() != hoverBorder) {
                boolean rollover = abstractButton.isRolloverEnabled();
                super.setBorderToRollover(component);
                abstractButton.setRolloverEnabled(rollover);
            }
        }
    }
    
    /**
    * <p> Függvény, mely kirajzolja a toolbar hátterét.</p>
    * <p> Paraméterek:</p>
    * <ul>
    *  <li> graphics: a megnevezett komponens grafikája.</li>
    *  <li> component: a kirajzolandó toolbar.</li>
    * </ul>
    * <p> Visszatérési érték:</p>
    * <ul>
    *  <li> Nem átlátszó, vízszintes toolbar esetén kitölti a hátteret és alsó vonalat húz,
    *       egyébként az ősosztály rajzolását használja.</li>
    * </ul>
    */    
    public void update(Graphics graphics, JComponent component) {
        // The custom fill applies only when the toolbar is opaque and horizontal, has a
        // look-and-feel (UIResource) background rather than one set by the application, and the
        // graphics is a Graphics2D. Every other case falls back to the Metal painting.
        if (component.isOpaque() && (component.getBackground() instanceof UIResource) &&
            ((JToolBar)component).getOrientation() ==  HORIZONTAL && graphics instanceof Graphics2D) {
                
            Graphics2D g = (Graphics2D)graphics;
            // The previous Paint is restored before drawing the line, so later painting with this
            // Graphics does not inherit the gradient.
            Paint oldPaint = g.getPaint();
            g.setPaint(backgroundPaint);
            g.fillRect(0,0,component.getWidth(), component.getHeight());
            g.setPaint(oldPaint);
            
            g.setColor(lineColor);
            // The line sits on the last pixel row, height - 1. For a 30 px high toolbar that is y
            // = 29.
            g.drawLine( 0,
                component.getHeight() - 1,
                component.getWidth(),
                component.getHeight() - 1 );
            // paint is called directly because super.update, which would otherwise fill and then
            // paint, is skipped here.
            paint( graphics, component );
            
        } else {
            super.update(graphics,component);
        }
    }
    
    /**
     * <p> Függvény, mely alkalmazza az egyes ToolBarHoz tartozó gombok esemény listenerét.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> e: elindított esemény.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> A megfelelő gombok módosítják magukat a flattenComponent paranccsal.</li>
     * </ul>
     */  
    public void componentAdded(ContainerEvent e) {
        flattenComponent( e.getChild() );
    }
    
    /**
     * <p> Függvény, mely központilag gondoskodik a ToolBarhoz tartozó elemek eltávolításáról.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> e: elindított esemény.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Az eltávolított gombok keretrajzolását az unflattenComponent paranccsal állítja vissza.</li>
     * </ul>
     */  
    public void componentRemoved(ContainerEvent e) {
        unflattenComponent( e.getChild() );
    }
    
    /**
     * <p> Függvény, mely egységesíti a felvett gombok alakját.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> component: létrehozott komponens.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Ha az elem nem toolbar és van rajta keret, a hoverBorder keretet állítja neki;
     *       gomb esetén, ha nem ellenőrzőgomb, kikapcsolja a keret rajzolását.</li>
     * </ul> 
     */  
    private static void flattenComponent(Component component) {
        // Only components that already have a border get hoverBorder; borderless ones stay
        // borderless. Nested toolbars are skipped, and checkboxes keep their border painted.
        if (component instanceof JComponent && !(component instanceof JToolBar)) {
            JComponent jComponent = (JComponent)component;
            Border border = jComponent.getBorder();
            if ( border != null ) {
                jComponent.setBorder( hoverBorder );
                if (jComponent instanceof AbstractButton && !(jComponent instanceof JCheckBox)) {
                    ((AbstractButton)jComponent).setBorderPainted(false);
                }
            }
        }
        if (component instanceof JToolBar.Separator) {
            ((JToolBar.Separator)component).updateUI();
        }
    }
    
    /**
     * <p> Függvény, mely visszaállítja a keret rajzolását az eltávolított elemen, ha az nem egy ellenőrzőgomb.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> component: komponens, melynek keretét visszaállítjuk.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Amennyiben a komponens megfelelő kritériumainak eleget tesz, true paraméterrel hivatkozik
     *       a setBorderPainted metódusra.</li>
     * </ul>
     */
    private static void unflattenComponent(Component component) {
        if ( component instanceof AbstractButton && !(component instanceof JCheckBox)) {
            AbstractButton abstractButton = (AbstractButton)component;
            // Only borderPainted is restored, and only on buttons still using the shared
            // hoverBorder. The border itself is not changed back.
            if ( abstractButton.getBorder() == hoverBorder ) {
                abstractButton.setBorderPainted(true);
            }
        }
    }
    
    /** Flat formátumú keret. */
    private static final HoverBorder hoverBorder = new HoverBorder( 5, 5, 5, 5 );
    /** Háttér. */
    private static final GradientPaint backgroundPaint = new GradientPaint(0,0,new Color(215,220,220),0,48,new Color(215,220,220));
    /** Alsó vonal színe. */
    private static final Color lineColor = new Color(215,220,220);
}
