/*
 * Menu action that calls FormTemplateMenu.openForm with loading from file turned off, the same
 * call that the blank-form path makes.
 */
package app.form.menu;

final class FillFormListener implements java.awt.event.ActionListener 
{
    private FormTemplateMenu menu;
    
    FillFormListener( FormTemplateMenu menu )
    {
        this.menu=menu;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) 
    {
        menu.openForm( false );
    } //actionPerformed

}
