/*
 * Menu action for the save item; it calls the menu's static no-op doNothing, so choosing save has
 * no effect.
 */
package app.form.menu;

final class SaveFormListener implements java.awt.event.ActionListener 
{
    private FormTemplateMenu menu;
    
    SaveFormListener( FormTemplateMenu menu )
    {
        this.menu=menu;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) 
    {
        menu.doNothing();
    } //actionPerformed

}
