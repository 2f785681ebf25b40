/*
 * Builds a form menu with new, load, save and fill items and hosts the resulting form frames on a
 * desktop pane. The constructor picks the desktop: a supplied one is used as it is, otherwise the
 * menu's own desktop goes into a panel added to the frame's content pane. attachMenu must then be
 * called to put the menu into the frame's menu bar and wire each item to its listener, which calls
 * back into newForm, openForm or doNothing. A static counter tracks instances.
 */
package app.form.menu;

import app.form.editor.FormFrame;
import app.form.editor.ItemEditor;

/**
*	Formanyomtatvány menü.
*/
public final class FormTemplateMenu {   
    
    /**
     * Incremented on each construction and decremented in finalize, so it counts instances not yet
     * finalized.
     */
    private static int instanceCount=0;
    
    private javax.swing.JPanel panel = new javax.swing.JPanel();
    javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
    private javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
    private javax.swing.JMenu formMenu = new javax.swing.JMenu("Formanyomtatvány");
    private javax.swing.JMenuItem newItem = new javax.swing.JMenuItem("Új formanyomtatvány");
    private javax.swing.JMenuItem loadItem = new javax.swing.JMenuItem("Formanyomtatvány betöltés");
    private javax.swing.JMenuItem saveItem = new javax.swing.JMenuItem("Formanyomtatvány mentés");
    private javax.swing.JMenuItem fillItem = new javax.swing.JMenuItem("Formanyomtatvány kitöltés");
    
    javax.swing.JFrame frame;
    
    public FormTemplateMenu( javax.swing.JFrame frame, javax.swing.JDesktopPane desktop )
    {
        instanceCount++;
        // The tooltip manager is shared by the whole Swing application, so each new menu resets
        // these delays for every component.
        final javax.swing.ToolTipManager stt=javax.swing.ToolTipManager.sharedInstance();
        stt.setDismissDelay( 10000 ); // 10 mp
        stt.setInitialDelay( 100 ); // 0,1 mp
        this.frame=frame;
        // With a supplied desktop, the own panel is never added to the frame and the caller
        // controls where the desktop sits.
        if( desktop!=null ) this.desktop=desktop;
        panel.setLayout( new java.awt.BorderLayout() );
        // Megadott asztal hiányában saját panel kerül a keretbe
        if( desktop==null ) this.frame.getContentPane().add( panel, null );
        this.desktop.setOpaque( false );
        if( desktop==null ) panel.add( this.desktop, java.awt.BorderLayout.CENTER );
    }
    
    /**
     * Reuses the frame's existing menu bar if there is one, otherwise installs this instance's
     * bar. Each call adds the menu again and registers one more listener per item, so after two
     * calls a click runs its action twice.
     */
    public final void attachMenu() 
    {
            // MENÜ
            if (frame.getJMenuBar() == null) {
                frame.setJMenuBar(menuBar);
            }
            else {
                menuBar = frame.getJMenuBar();
            }
            menuBar.add(formMenu);
            formMenu.add(newItem);
            formMenu.add(loadItem);
            formMenu.add(saveItem);
            formMenu.add(fillItem);
            
            // Eseménykezelők kapcsolása
            FormTemplateMenu menu = this;
            newItem.addActionListener(new NewFormListener(menu));
            menu.loadItem.addActionListener(new LoadFormListener(menu));
            menu.saveItem.addActionListener(new SaveFormListener(menu));
            menu.fillItem.addActionListener(new FillFormListener(menu));
    } //attachMenu()
    
    private void addListeners()
    {
        newItem.addActionListener(new NewFormListener(this));
        loadItem.addActionListener(new LoadFormListener(this));
        saveItem.addActionListener(new SaveFormListener(this));
        fillItem.addActionListener(new FillFormListener(this));
    
    }
    
    void newForm()
    {
        final ItemEditor editor=new ItemEditor( frame );
        editor.setVisible( true );
        // A result of 0 from the editor ends here with nothing created; otherwise the template and
        // category come from ItemEditor's static state and the name and description from this
        // editor instance.
        if( ItemEditor.getResult()==0 ) return;
        // Dokumentum létrehozása, ennek alapján létrehozzuk az űrlapot:
        final FormFrame doc=new FormFrame( ItemEditor.getSelectedTemplate(), ItemEditor.getSelectedCategory(), editor.getFormName(), editor.getFormDescription() );
        doc.setFormTitle( "Új formanyomtatvány" );
        desktop.add( doc );
        doc.setVisible( true );
    }
    
    /**
     * loadFromFile is passed to FormFrame: the load item passes true and the fill item false.
     * If construction throws, nothing is added to the desktop.
     */
    final void openForm( boolean loadFromFile )
    {
            try {
                FormFrame doc=new FormFrame( loadFromFile );
                desktop.add( doc );
                doc.setVisible( true );
            }
            catch (java.lang.Exception ex) {
            } //catch
    } //openForm
    
    private void openBlankForm()
    {
        openForm( false );
    } //openBlankForm
    
    /**
     * Static no-op that the save item calls.
     */
    static void doNothing() {
        
    }

    @Override
    protected final void finalize() {
        // Runs only when the garbage collector finalizes this object, so the count can lag behind
        // instances that are no longer reachable.
        instanceCount--;
    }
    
}
