/*
 * Menu action that starts FormTemplateMenu.newForm, which asks for template details and adds a new
 * form frame to the desktop.
 */
package app.form.menu;

/**
*	Új űrlap létrehozásához.
*/
final class NewFormListener implements java.awt.event.ActionListener 
{
    private FormTemplateMenu menu;
    
    NewFormListener( FormTemplateMenu menu )
    {
        this.menu=menu;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) 
    {
        menu.newForm();
    } //actionPerformed

}
