/*
 * Menu action that asks FormTemplateMenu.openForm to build the form frame from a file, passing
 * true.
 */
package app.form.menu;

/**
*	File load (ü.).
*/
final class LoadFormListener implements java.awt.event.ActionListener 
{
    private FormTemplateMenu menu;
    
    LoadFormListener( FormTemplateMenu menu )
    {
        this.menu=menu;
    }

    @Override
    public final void actionPerformed( final java.awt.event.ActionEvent e) 
    {
        menu.openForm( true );
    }

}
