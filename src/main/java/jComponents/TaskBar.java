/*
 * Keeps a strip of buttons, one per internal frame, registered through addFrameButton and dropped
 * through removeFrameButton. Four vectors (buttons, frames, popupMenus, frameTypes) hold one entry
 * per frame at the same index, so every add and remove changes all four together. Buttons are
 * placed by hand in a null layout: side by side in the two south modes and stacked in a scrolled
 * column otherwise. Frames of listed classes, or whose record matches the current product, get a
 * zero-size button counted in hiddenCount. Many layout steps are queued with invokeLater, so sizes
 * settle on the event dispatch thread after the calling method returns.
 */
package jComponents;

import app.license.UiResources;
import app.search2.ContentWindow;
import app.search2.MainWindow;
import app.search2.WelcomeFrame;
import app.ui2.LawSearchFrame;
import app.util.AppConfig;
import base.DocumentRecord;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/*------------------------------------------------------------------------------
 * Belső keretekhez (JInternalFrame) tartozó ablakválasztó tálca. A gombokon 
 * a belső keretek címei jelennek meg.
 * 
 * A dockInto() módszerrel a tálca egy BorderLayout elrendezést használó 
 * komponens déli, nyugati vagy keleti szélére helyezhető.
 -----------------------------------------------------------------------------*/

public final class TaskBar
	extends JComponent{
	
    /**
     * A tálcát tartalmazó komponens
     */
    JComponent dockTarget = null;
	
    /**
     * Ablakgombok
     */
    Vector<JButton> buttons = new Vector<>();
    
    /**
     * Ablakmegjelenítők, amikhez az aktuális gombok tartoznak.
     */
    Vector<JInternalFrame> frames = new Vector<>();
    
    /**
     * Az ablakgombokhoz tartozó felugró menük
     */
    Vector<JPopupMenu> popupMenus = new Vector<>();

    /**
     * Document record of each frame, null when the button was added without one; isActiveTab on it
     * decides whether the button is hidden.
     */
    Vector<DocumentRecord> frameTypes = new Vector<>();

    /**
     * Minimálásra került keretek
     */
    private Set minimizedFrames = new HashSet();

    /**
     * Az elrejtett ablakgombok száma
     */
    int hiddenCount = 0;

    /**
     * Az aktuális rögzítési üzemmód
     */
    int dockMode = -1;

    /**
     * Ablakpanelt tartalmazó keret
     */
    JScrollPane scrollPane = new JScrollPane();

    /**
     * Tervezéshez határozza a gombméretet
     */
    private static int buttonMaxWidth  = 100;
    /**
     * Height of every button and the row unit of the column layout; the column formulas multiply
     * it by the frame count.
     */
    private static int buttonHeight = 25;
    private static final int closeIconWidth = 7;
    private static final int closeIconHeight = 7;
    private static final int ICON_MARGIN_X = 3;
    private static final int ICON_MARGIN_Y = 3;
    /**
     * Dock modes; dockInto's switch matches them by the literals 1 to 4, and dockMode is -1 until
     * the first dockInto.
     */
    private static int MODE_SOUTH = 1;
    private static int MODE_SOUTH_RESIZE = 2;
    private static int MODE_WEST = 3;
    private static int MODE_EAST = 4;
    private static final int MODE_DEFAULT = 1;
    private static final String CLOSE_ICON_FILE = "taskbarClose.png";
    /**
     * Labels for the items built per button and passed to FrameMenuMouseListener.
     */
    private static final String MENU_CLOSE = "Bezárás";
    private static final String MENU_SMALL_SIZE = "Kis méret";
    private static final String MENU_FULL_SIZE = "Teljes méret";
    private static final String MENU_CLOSE_ALL = "Összes ablak bezárása (CTRL-Z)";
    private static final String MENU_CLOSE_OTHER = "Többi ablak bezárása";
    private static final String MENU_CLOSE_ALTERNATE = "Ablakok alternatív bezárása (ALT-Z)";
    private static final String MENU_COPY_TITLE = "Cím másolása";
    private static final String MENU_ALL_TO_FAVORITES = "Összes ablak Kedvencekbe";
    private static final String MENU_PREVIOUS_SIZE = "Előző méret";
    private static final String MENU_FULL_SIZE_ALT = "Teljes méret";
    /**
     * UiResources key for the text colour of buttons whose frame is iconified; FOREGROUND_KEY is
     * the UIManager key used to restore the normal colour.
     */
    private static final String ICONIFIED_FOREGROUND_KEY = "taskBarIconifiedForeground";
    private static final String FOREGROUND_KEY = "Button.foreground";
    /**
     * Frame classes whose buttons are created zero-sized and counted as hidden; isLawSearchFrame
     * tests with isInstance, so subclasses match as well.
     */
    private static final Class[] FRAME_CLASSES = new Class[]  {
    	LawSearchFrame.class
    };

    /**
     * With a null layout each button gets its bounds only from the setLocation and setSize calls
     * in this class. The scroll pane scrolls only vertically, because the west and east modes
     * stack buttons in a column.
     */
    public TaskBar() {
    	//---------- Beállítjuk az általános felépítést ----------------------
        setLayout(null);
        setBorder(null);

    	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	scrollPane.setViewportBorder(null);
    	scrollPane.setBorder(null);
    }

    /**
     * Alkalmazza az elrendezést
     */
    public final void relayout(){
    	// Same as arrangeButtons, so it does nothing while there are no frames.
    	arrangeButtons();
    }
    
    /**
     * Az eseménykezelő szálon frissíti a tálca méretét és elrendezését
     */
    final void relayoutSoon() {
    	// Both runnables go onto the event queue, so the size update runs before the button
    	// layout queued by refreshLayout.
    	SwingUtilities.invokeLater(new TaskBarLayoutUpdater(this));
    	this.refreshLayout();
    }

    /**
     * Az eseménykezelő szálon frissíti a tálca méretét
     */
    private void relayoutLater() {
    	// Queues only the size update, without the button layout that relayoutSoon also schedules.
    	SwingUtilities.invokeLater(new TaskBarLayoutUpdater(this));
    }

    /**
     * Új ablakgombot hoz létre
     * 
     * @param title az ablakcím
     * @param frame a belső keret
     * 
     * @return az újonnan létrehozott ablak tálcagombja
     */
    public final JButton addFrameButton(final String title, final JInternalFrame frame) {
    	// No document record is passed, so only the frame's class can make this button hidden.
    	return addFrameButton(title, frame, null);
    }
    
    /**
     * Új ablakgombot hoz létre
     * 
     * @param title az ablakcím
     * @param frame a belső keret
     * @param type az ablakhoz tartozó dokumentumleíró
     * 
     * @return az újonnan létrehozott ablak tálcagombja
     */
    public final JButton addFrameButton(final String title, final JInternalFrame frame, DocumentRecord type) {
        //---------- Létrehozzuk a gombot ------------------------------------
    	final TaskBar bar = this;

    	final JButton button = new TaskBarButton(bar, title, frame);
    	button.setToolTipText(title);
    	button.setMaximumSize(new Dimension(buttonMaxWidth, buttonHeight));
        bar.add(button);
    	// Read before the new button is stored, so lastElement below is the previous button and
    	// true means this is the first one.
    	boolean emptyTaskBar = bar.buttons.isEmpty();
        // Hidden case: the button is zero-sized but still placed one pixel past the previous
        // button, along y in the column modes and along x in the south modes.
        if (isLawSearchFrame(frame) || (type != null && isActiveTab(type))) {
        	button.setSize(0, 0);
        	if (dockMode != MODE_SOUTH
        	&& dockMode != MODE_SOUTH_RESIZE) {
        		button.setLocation(
                    0,
                    (emptyTaskBar) ? 0 : bar.buttons.lastElement().getLocation().y + bar.buttons.lastElement().getSize().height + 1
               );
			}else{
				button.setLocation(
				    (emptyTaskBar) ? 0 : bar.buttons.lastElement().getLocation().x + bar.buttons.lastElement().getSize().width + 1,
				    0
				);
			}
        	bar.hiddenCount++;
		}else if (dockMode != MODE_SOUTH
       	&& dockMode != MODE_SOUTH_RESIZE) {
        	// Column case, which also covers dockMode -1 before any dockInto: y is the previous
        	// button's bottom plus 1, e.g. a previous button at y 26 with height 25 gives 52.
        	button.setLocation(
				0,
				(emptyTaskBar) ? 0 : bar.buttons.lastElement().getLocation().y + bar.buttons.lastElement().getSize().height + 1
        	);
        	button.setSize(new Dimension((int)scrollPane.getViewport().getViewSize().getWidth(), 25));

    		// frames.size() does not yet include the new frame, so the extra 25 makes room for it:
    		// 3 existing frames give a preferred height of 100.
    		setPreferredSize(new Dimension(
   				(int)scrollPane.getViewport().getViewSize().getWidth(),
   				(bar.frames.size() * 25) + 25
   			));
    		// The view takes the visible width and the bar's current height, not the preferred
    		// height just set.
    		scrollPane.getViewport().setViewSize(new Dimension(
   	    			(int)scrollPane.getViewport().getExtentSize().getWidth(),
   	    			bar.getHeight()
    		));
        	// Once the column is as tall as the scroll pane, a full relayout is scheduled; off the
        	// event dispatch thread it goes through LayoutRunnable instead of relayoutSoon.
        	if (getPreferredSize().getHeight() >= scrollPane.getHeight()) {
        		if(!SwingUtilities.isEventDispatchThread()){
        			SwingUtilities.invokeLater(
       					new LayoutRunnable(this)
        			);
        		}else{
                	relayoutSoon();
        		}
             }

    		scrollPane.getViewport().setView(bar);
    		// Scrolling to the maximum brings the bottom of the column, where the new button was
    		// placed, into view.
    		scrollPane.getVerticalScrollBar().setValue(
    			scrollPane.getVerticalScrollBar().getMaximum()
    		);
		}else{
			// South modes: a fixed 100 by 25 button one pixel right of the previous one, e.g. a
			// previous button at x 101 with width 100 gives x 202.
			button.setMaximumSize(new Dimension(buttonMaxWidth, buttonHeight));
			button.setSize(button.getMaximumSize().width, buttonHeight);
			button.setLocation(
			    (emptyTaskBar) ? 0 : bar.buttons.lastElement().getLocation().x + bar.buttons.lastElement().getSize().width + 1,
			    0
			);
		}
        //---------- Frissítjük a gombok és ablakok vektorait ----------------
        JPopupMenu popupMenu = new JPopupMenu();
        
        // A welcome frame goes first in all four vectors and any other frame goes last; using the
        // same position in each keeps indexes matched. Its location above was still computed from
        // the previous last button.
        if(frame instanceof WelcomeFrame) {
            bar.buttons.add(0, button);
            bar.frameTypes.add(0, type);
            bar.frames.add(0, frame);
            bar.popupMenus.add(0, popupMenu);
        } else {
            bar.buttons.add(button);
            bar.frameTypes.add(type);
            bar.frames.add(frame);
            bar.popupMenus.add(popupMenu);
        }
        // Selects the new button and its frame; a vetoed frame selection is ignored inside
        // setButtonSelected.
        bar.setButtonSelected(bar.buttons.indexOf(button), true);
        button.setSelected(true);
        button.addActionListener(new TaskButtonListener(bar));
        
        // The items are built per button and given to FrameMenuMouseListener together with the bar
        // and button; they are not added to popupMenu here.
        JMenuItem menuClose = new JMenuItem(MENU_CLOSE);
        JMenuItem menuMinimize = new JMenuItem(MENU_SMALL_SIZE);
        JMenuItem menuRestore = new JMenuItem(MENU_FULL_SIZE);
        JMenuItem menuCloseAll = new JMenuItem(MENU_CLOSE_ALL);
        JMenuItem menuCloseOther = new JMenuItem(MENU_CLOSE_OTHER);
        JMenuItem menuAllToFavorites = new JMenuItem(MENU_ALL_TO_FAVORITES);
        JMenuItem menuCloseAlt = new JMenuItem(MENU_CLOSE_ALTERNATE);
        JMenuItem menuCopyTitle = new JMenuItem(MENU_COPY_TITLE);

        button.addMouseListener(new FrameMenuMouseListener(bar, button, menuClose, menuMinimize, menuRestore, menuCloseAll, menuCloseAlt, menuCloseOther, menuAllToFavorites, menuCopyTitle));

        popupMenu.addFocusListener(new PopupHideFocusListener(this));
        
        //---------- Frissítjük a tálcát ---------------------------------
        if(button.getLocation().x+button.getSize().width > bar.getSize().width
        || frame instanceof ContentWindow) {
        	// Runs when the new button reaches past the bar's right edge, or for a ContentWindow
        	// frame: the first button moves to the origin and a layout is queued.
        	bar.arrangeButtons();
        }
        return button;
    }

    /**
     * Új ablakgombot hoz létre
     * 
     * @param title az ablakcím
     * @param frame a belső keret
     * @param type az ablakhoz tartozó dokumentumleíró
     * @param visible (nem használt)
     * 
	 * @return az újonnan létrehozott ablak tálcagombja
     */
    private JButton createFrameButton(
    	final String title, 
    	final JInternalFrame frame, 
    	DocumentRecord type, 
    	boolean visible){
        // Létrehozzuk a gombot --------------------------------------------------------
    	JButton button = new TaskBarButton(this, title, frame);
    	// Same steps as addFrameButton, using buttonHeight where that method writes 25; both give
    	// the same sizes while buttonHeight stays 25.
    	button.setToolTipText(title);
    	button.setMaximumSize(new Dimension(buttonMaxWidth, buttonHeight));
        this.add(button);
    	
    	boolean emptyTaskBar = this.buttons.isEmpty();
        if (isLawSearchFrame(frame) || (type != null && isActiveTab(type))){
        	button.setSize(0, 0);
        	if (dockMode != MODE_SOUTH
        	&& dockMode != MODE_SOUTH_RESIZE) {
        		button.setLocation(
                    0,
                    (emptyTaskBar) ? 0 : this.buttons.lastElement().getLocation().y + this.buttons.lastElement().getSize().height + 1
               );
			}else{
				button.setLocation(
				    (emptyTaskBar) ? 0 : this.buttons.lastElement().getLocation().x + this.buttons.lastElement().getSize().width + 1,
				    0
				);
			}
        	this.hiddenCount++;
		}else if (dockMode != MODE_SOUTH
       	&& dockMode != MODE_SOUTH_RESIZE) {
        	button.setLocation(
				0,
				(emptyTaskBar) ? 0 : this.buttons.lastElement().getLocation().y + this.buttons.lastElement().getSize().height + 1
        	);
        	button.setSize(new Dimension((int)scrollPane.getViewport().getViewSize().getWidth(), buttonHeight));

    		// frames.size() is taken before the new frame is appended, hence the extra
    		// buttonHeight row.
    		this.setPreferredSize(new Dimension(
   				(int)scrollPane.getViewport().getViewSize().getWidth(),
   				(this.frames.size() * buttonHeight) + buttonHeight
   			));
    		scrollPane.getViewport().setViewSize(new Dimension(
   	    			(int)scrollPane.getViewport().getExtentSize().getWidth(),
   	    			this.getHeight()
    		));
        	if (this.getPreferredSize().getHeight() >= scrollPane.getHeight()) {
        		if(!SwingUtilities.isEventDispatchThread()){
        			SwingUtilities.invokeLater(
       					new LayoutRunnable(this)
        			);
        		}else{
                	this.relayoutSoon();
        		}
             }
    		scrollPane.getViewport().setView(this);
    		scrollPane.getVerticalScrollBar().setValue(
    			scrollPane.getVerticalScrollBar().getMaximum()
    		);
		}else{
			button.setMaximumSize(new Dimension(buttonMaxWidth, buttonHeight));
			button.setSize(button.getMaximumSize().width, buttonHeight);
			button.setLocation(
			    emptyTaskBar ? 0 : this.buttons.lastElement().getLocation().x + this.buttons.lastElement().getSize().width + 1,
			    0
			);
		}
        // A gombok és ablakok vektorainak frissítése --------------------------------
        JPopupMenu popupMenu = new JPopupMenu();
        
        if(frame instanceof WelcomeFrame) {
            this.buttons.add(0, button);
            this.frameTypes.add(0, type);
            this.frames.add(0, frame);
            this.popupMenus.add(0, popupMenu);
        } else {
            this.buttons.add(button);
            this.frameTypes.add(type);
            this.frames.add(frame);
            this.popupMenus.add(popupMenu);
        }
        this.setButtonSelected(this.buttons.indexOf(button), true);
        button.setSelected(true);
        // Eseménykezelők --------------------------------------------------------------
        button.addActionListener(new TaskButtonListener(this));
        
        JMenuItem menuClose = new JMenuItem(MENU_CLOSE);
        JMenuItem menuMinimize = new JMenuItem(MENU_SMALL_SIZE);
        JMenuItem menuRestore = new JMenuItem(MENU_FULL_SIZE);
        JMenuItem menuCloseAll = new JMenuItem(MENU_CLOSE_ALL);
        JMenuItem menuCloseOther = new JMenuItem(MENU_CLOSE_OTHER);
        JMenuItem menuAllToFavorites = new JMenuItem(MENU_ALL_TO_FAVORITES);
        JMenuItem menuCloseAlt = new JMenuItem(MENU_CLOSE_ALTERNATE);
        JMenuItem menuCopyTitle = new JMenuItem(MENU_COPY_TITLE);

        button.addMouseListener(new FrameMenuMouseListener(
            this, button, menuClose, menuMinimize, menuRestore, menuCloseAll,
            menuCloseAlt, menuCloseOther, menuAllToFavorites, menuCopyTitle));

        popupMenu.addFocusListener(new PopupHideFocusListener(this));
        
        //---------- Frissítjük a tálcát ---------------------------------
        if(button.getLocation().x+button.getSize().width > this.getSize().width
        || frame instanceof ContentWindow) {
        	this.arrangeButtons();
        }
        
        return button;
    }


    /**
     * Eltávolít egy ablakgombot
     * 
     * @param frame a belső keret
     */
    public final void removeFrameButton(final JInternalFrame frame) {
        // A gomb eltávolítása ---------------------------------------------------------
        int buttonIndex = this.frames.indexOf(frame);
        
        // Frames without a button give -1 and are ignored.
        if (buttonIndex >= 0) {
	        // Same hidden test as when adding: a listed frame class, or a record matching the
	        // current product, decrements hiddenCount.
	        if (isLawSearchFrame(frame) 
	        || isActiveTab(this.frameTypes.get(buttonIndex))) {
	        	this.hiddenCount--;
			}
	        
	        // The button is detached from the bar first, then the entry at this index is dropped
	        // from all four vectors so they stay aligned.
	        final JButton button = this.buttons.get(buttonIndex);
	        remove(button);
	        // A gombok és ablakok vektorainak frissítése ----------------------------------
	        this.buttons.remove(buttonIndex);
	        this.frames.remove(buttonIndex);
	        this.popupMenus.remove(buttonIndex);
	        this.frameTypes.remove(buttonIndex);
	        // Only the west and east modes resize the column here, to frames.size() rows with no
	        // spare row (2 remaining frames give 50); other modes keep the previous preferred
	        // size.
	        if (this.dockMode == MODE_WEST
	        || this.dockMode == MODE_EAST) {
	    		setPreferredSize(new Dimension(
	   				(int)this.scrollPane.getViewport().getViewSize().getWidth(),
	   				(this.frames.size() * buttonHeight)
	   			));
	    		scrollPane.getViewport().setViewSize(new Dimension(
	   	    			(int)scrollPane.getViewport().getExtentSize().getWidth(),
	   	    			this.getHeight()
	    		));
	    		
			}
	        // If the first button was removed, the new first button is moved to the origin. Either
	        // way the remaining buttons are laid out again.
	        if (buttonIndex == 0) {
	        	arrangeButtons();
	        }else{
	        	this.refreshLayout();
	        }
	        // Queued after the layout runnable that arrangeButtons or refreshLayout has just
	        // queued, so the repaint runs after that layout.
	        SwingUtilities.invokeLater(new RepaintRunnable(this));
        }
    }

    /**
     * Az első ablakgombot a tálca elejére helyezi, és frissíti az elrendezést
     */
    private void arrangeButtons() {
    	// No frames means no buttons to place.
    	if (this.frames.isEmpty()) {
    		return;
		}
    	// Since frames is non-empty here and the four vectors have equal length, buttons.size() >
    	// 0 holds, so the first button is moved to the origin whenever this line is reached.
    	if (this.isActiveTab(this.frameTypes.get(0))
    	|| this.buttons.size() > 0){
    		this.buttons.get(0).setLocation(0, 0);
    	}
    	// Every other button is left to the LayoutButtonsRunnable that refreshLayout queues.
    	this.refreshLayout();
    }

    /**
     * Ikonizálja a keretet, és ennek megfelelően jelöli a gombját
     * 
     * @param frame a belső keret
     */
    public final void iconifyButton(final JInternalFrame frame) {
        int buttonIndex = this.frames.indexOf(frame);
        if(buttonIndex < 0) {
            return;
        }
        
        // A failed or vetoed iconify is swallowed, and the button is still recoloured and
        // deselected below.
        try {
            this.frames.get(buttonIndex).setIcon(true);
        } catch(final Exception ex) {
        }

        this.buttons.get(buttonIndex).setForeground(UiResources.getColor(ICONIFIED_FOREGROUND_KEY));
        this.setButtonSelected(buttonIndex, false);
    }
    
    /**
     * Only recolours the button as iconified and does not change the frame or the selection;
     * unknown frames are ignored.
     */
    public final void applyIconifiedStyle(final JInternalFrame frame) {
        int buttonIndex = this.frames.indexOf(frame);
        
        if (buttonIndex < 0) {
            return;
        }

        this.buttons.get(buttonIndex)
            .setForeground(UiResources.getColor(TaskBar.ICONIFIED_FOREGROUND_KEY));
    }
    
    /**
     * Az alkalmazás állapotától függően ikonizálja vagy visszaállítja a 
     * keretet, és engedélyezi vagy tiltja a gombját
     * 
     * @param frame a belső keret
     */
    public final void onFrameStateChanged(final JInternalFrame frame) {
    	// With auto update off, a frame that is not iconified is iconified and remembered. With it
    	// on, only frames remembered here are restored, so frames iconified by other means stay
    	// iconified. Turning auto update off and then on therefore minimizes and then restores the
    	// same frame.
    	if(AppConfig.isAutoUpdateEnabled() == false && frame.isIcon() == false) {
            this.iconifyButton(frame);
            this.minimizedFrames.add(frame);
        } else if(AppConfig.isAutoUpdateEnabled() == true && frame.isIcon() == true) {
            if(this.minimizedFrames.contains(frame) == true) {
                this.restoreButton(frame);
                this.minimizedFrames.remove(frame);
            }
        }
        
        int frameIndex = this.frames.indexOf(frame);   
        
        // A registered frame's button is enabled exactly when auto update is enabled, whichever
        // branch ran above.
        if(frameIndex >= 0) {
            this.buttons.get(frameIndex)
                .setEnabled(AppConfig.isAutoUpdateEnabled());
        }
    }

    /**
     * Visszaállítja a megfelelő gombot
     * 
     * @param frame a belső keret
     */
    final void restoreButton(JInternalFrame frame) {
        int buttonIndex = frames.indexOf(frame);
        if(buttonIndex < 0) {
            return;
        }
        // setIcon(false) comes first in the try, so a veto skips the recolouring, the selection
        // and moveToFront.
        try {
            frames.get(buttonIndex).setIcon(false);
            buttons.get(buttonIndex).setForeground(UIManager.getColor(FOREGROUND_KEY));
            this.setButtonSelected(buttonIndex, true);
            frames.get(buttonIndex).moveToFront();
        } catch(PropertyVetoException e) {
        }
    }

    /**
     * Módosítja egy gomb címét és típusát
     * 
     * @param frame a belső ablak
     * @param title az új név
     * @param type az ablak típusa
     */
    public final void updateFrameButton(
    	final JInternalFrame frame, 
    	final String title, 
    	final DocumentRecord type
    ){
    	// Three outcomes. A registered frame that is not of a listed class and not of the current
    	// product has its button updated later through UpdateButtonRunnable. A current-product
    	// record hides the button now. Anything else, such as a listed frame class, changes
    	// nothing.
    	final boolean currentTab = isActiveTab(type);
    	if (this.frames.contains(frame)
    	&& !isLawSearchFrame(frame)
    	&& !currentTab) {
    		SwingUtilities.invokeLater(
				new UpdateButtonRunnable(this, frame, title, type)
			);
		}else if (currentTab){
			// Expects the frame to be registered, because indexOf would give -1 here; the zero
			// size hides the button and hiddenCount records it.
			this.buttons.get(this.frames.indexOf(frame)).setSize(0, 0);
        	this.hiddenCount++;
			this.frameTypes.set(this.frames.indexOf(frame), type);
			this.refreshLayout();
		}
    }

    /**
     * Módosítja a megfelelő gomb kiválasztottsági helyzetét
     * 
     * @param option a belső keret
     * @param state a kiválasztottsági helyzet
     */
    public final void setFrameSelected(JInternalFrame option, boolean state) {
    	// An unregistered frame gives -1, which setButtonSelected ignores.
    	setButtonSelected(this.frames.indexOf(option), state);
    }

    /**
     * Módosítja a gomb kiválasztottsági helyzetét
     * 
     * @param optionIndex sorszám
     * @param state kiválasztottsági helyzet
     */
    void setButtonSelected(int optionIndex, boolean state) {
    	// Empty bar or negative index means there is nothing to select.
    	if(this.buttons.isEmpty() || optionIndex < 0) {
    		return;
    	}
    	this.buttons.get(optionIndex).setSelected(state);
        // The button is set before the frame, so a vetoed frame selection still leaves the button
        // changed.
        try {
            frames.get(optionIndex).setSelected(state);
        } catch(PropertyVetoException e) {
        }
    }

    /**
     * Frissíti a tálca elrendezését
     */
    final void refreshLayout() {
    	// Nothing is laid out synchronously; each call queues one more LayoutButtonsRunnable
    	// behind the events already pending.
    	SwingUtilities.invokeLater(new LayoutButtonsRunnable(this));
    }

    /**
     * @param mode rögzítési üzemmód
     */
    public final void dockInto(int mode, final FrameDesktopPane desktop, JComponent destination) {
		// No destination means nothing changes, not even dockMode.
		if (destination == null) {
			return;
		}
		// When the preferred size is at most 1 in both directions, the actual size is used as the
		// old desktop size for the flush checks below.
		Dimension prefSize = desktop.getPreferredSize();
		if (prefSize.getWidth() <= 1
		&& prefSize.getHeight() <= 1) {
			prefSize = desktop.getSize();
		}
		// Moving to another container first detaches from the old one: the scroll pane in west or
		// east mode, otherwise the bar itself. For a south move the desktop's preferred size
		// becomes the old container's full size.
		if (this.dockTarget != null
		&& !destination.equals(this.dockTarget)) {
			this.dockTarget.remove((this.dockMode == MODE_WEST
			|| this.dockMode == MODE_EAST) ? this.scrollPane : this);
			if (mode == MODE_SOUTH) {
				desktop.setPreferredSize(new Dimension(
					this.dockTarget.getWidth(),
					this.dockTarget.getHeight()
				));
			}
			this.dockTarget.revalidate();
		}
		// Modes are matched by literal value; any other mode adds nothing, yet dockMode and
		// dockTarget are still set after the switch.
		switch(mode) {
			// South: a 25-pixel strip across the destination's preferred width; the scroll pane is
			// removed in case it was docked there before.
			case 1: {
	    		setPreferredSize(new Dimension(
   	   				destination.getPreferredSize().width,
   	   				25
   	   			));
	    		destination.remove(this.scrollPane);
	    		destination.add(this, BorderLayout.SOUTH);
				break;
			}
			// South with resize: the desktop's preferred height gives up one button height, e.g. a
			// 700-pixel-high destination leaves 675.
			case 2: {
				desktop.setPreferredSize(new Dimension(
   	   				destination.getWidth(),
    				destination.getHeight() - buttonHeight
    			));
	    		this.setPreferredSize(new Dimension(
   	   				destination.getPreferredSize().width,
   	   				buttonHeight
   	   			));
	    		destination.remove(this.scrollPane);
	    		destination.add(this, BorderLayout.SOUTH);
	    		break;
			}
			case 3:
			// West or east: a 100-pixel-wide scroll pane wraps the bar, the bar is frames times 25
			// pixels tall, and the desktop keeps the rest of the width, e.g. 1000 leaves 900.
			case 4: {
				this.scrollPane.setPreferredSize(new Dimension(
					buttonMaxWidth,
					destination.getHeight()
				));
	    		setPreferredSize(new Dimension(
	    			(int)this.scrollPane.getViewport().getViewSize().getWidth(),
					(this.frames.size() * buttonHeight)
				));
	    		setLocation(0, 0);
	    		desktop.setPreferredSize(new Dimension(
	    			destination.getWidth() - (int)this.scrollPane.getPreferredSize().getWidth(),
	    			destination.getHeight()
	    		));
	    		scrollPane.getViewport().setView(this);
	    		destination.remove(this);
	    		destination.add(
	    			this.scrollPane,
	    			(mode == MODE_WEST) ? BorderLayout.WEST : BorderLayout.EAST
    			);
	    		break;
			}
	    }
		this.dockMode = mode;
		this.dockTarget = destination;
		// Only with frames present: the bar is hidden, the first button is reset, and each frame
		// plus the start page is fitted to the desktop's new preferred size.
		if (!this.frames.isEmpty()) {
			this.setVisible(false);
			this.arrangeButtons();
			Dimension fSize = desktop.getPreferredSize();
			int width = (int)fSize.getWidth();
			int height = (int)fSize.getHeight();
			// A set, so the start page is handled once even if it is also a registered frame.
			Set todo = new HashSet();
			todo.addAll(this.frames);
			AppStart.getSession().getDesktop();
			todo.add(MainWindow.getStartPage());
			Iterator i = todo.iterator();
			while (i.hasNext()) {
				JInternalFrame frame = (JInternalFrame)i.next();
				int x = frame.getLocation().x;
				int y = frame.getLocation().y;
				int w = frame.getWidth();
				int h = frame.getHeight();
				// Resizable frames are cut back to the new edge when they overflow, or stretched
				// to it when they were flush with the old edge: with an old width of 900 and a new
				// one of 1000, a frame at x 100 with width 800 becomes 900 wide.
				if (frame.isResizable() == true) {
					if (x + w >= width
					|| prefSize.getWidth() == (x + w)) {
						w = width - x;
					}
					if (y + h >= height
					|| prefSize.getHeight() == (y + h)) {
						h = height - y;
					}
					frame.setSize(w, h);
				}else{
					// Fixed-size frames are moved back inside instead, never past 0: with a new
					// width of 900, a frame at x 200 with width 800 moves to x 100.
					if (width < x + w) {
						x = Math.max(0, width - w);
					}
					if (height < y + h) {
						y = Math.max(0, height - h);
					}
					frame.setLocation(x, y);
				}
			}
			// Desktop revalidation runs directly on the event dispatch thread and is queued as a
			// RevalidateTask from any other thread.
			if(SwingUtilities.isEventDispatchThread()) {
				desktop.revalidate();
				desktop.repaint();
			} else {
				SwingUtilities.invokeLater(new RevalidateTask(this, desktop));
			}
		}
    }

    /**
     * Igaz, ha a keret olyan típusú, amelynek a gombja rejtve marad
     */
    static boolean isLawSearchFrame(JInternalFrame frame) {
    	// A null frame is never hidden.
    	if (frame == null) {
    		return false;
		}
    	for (Class clazz : FRAME_CLASSES) {
    		if (clazz.isInstance(frame)) {
    			return true;
			}
    	}
    	return false;
    }

    /**
     * Megállapítja, hogy az aktuális állapothordozó példány aktuálisnak számít-e 
     * 
     * @param status a vizsgálandó állapothordozó példány
     * 
     * @return igaz, ha a példány aktuális
     */
    static boolean isActiveTab(final DocumentRecord status){
		if(status == null) {
			return false;
		}
		// True when the record's document key equals the current product id, compared with ==.
		if((AppConfig.getCurrentProductId() == status.getDocumentKey())) {
			return true;
		}
		return false;
    }

    /**
     * @param mode ellenőrizendő típuskód
     */
    public static boolean isValidDockMode(int mode) {
    	// Only 1, 2 and 3 pass the nested checks; every other value returns false.
    	if (mode != MODE_SOUTH) {
	    	if (mode != MODE_SOUTH_RESIZE) {
	    		if (mode != MODE_WEST) {
	    			return false;
	    		}
			}
		}
    	return true;
    }
    @Override
    public final void updateUI() {
		super.updateUI();
		// Popup menus are not children of the bar, so each one is passed to updateComponentTreeUI
		// separately.
		if (this.popupMenus != null) {
			for (final JPopupMenu popupMenu : this.popupMenus) {
				SwingUtilities.updateComponentTreeUI(popupMenu);
			}
		}
		if (this.frames != null
		&& this.buttons != null) {
			// After the UI update, buttons of iconified frames get the iconified colour again.
			for(int i = 0; i < this.frames.size(); i++) {
				JInternalFrame aFrame = this.frames.get(i);
				if(aFrame.isIcon()) {
					this.buttons.get(i)
						.setForeground(UiResources.getColor(ICONIFIED_FOREGROUND_KEY));
				}
			}
		}
    }

    /**
     * Static forwarders taking a bar argument: this one selects the button at the index, and the
     * next two call isActiveTab and isLawSearchFrame.
     */
    static void access$600(TaskBar bar, int index, boolean state) {
    	bar.setButtonSelected(index, true);
    }

    static boolean access$1000(TaskBar bar, DocumentRecord status) {
    	return isActiveTab(status);
    }

    static boolean access$1500(TaskBar bar, JInternalFrame frame) {
    	return isLawSearchFrame(frame);
    }
}
