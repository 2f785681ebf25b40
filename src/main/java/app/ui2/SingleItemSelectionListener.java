/*
 * Selection listener for the frame's result list: when the list model holds exactly one entry, any
 * selection change clears the selection, so that single entry stays unselected. Lists of any other
 * size are left alone.
 */
package app.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SingleItemSelectionListener implements ListSelectionListener{
	
	private LawSearchFrame owner;

    SingleItemSelectionListener(LawSearchFrame finder) {
        owner = finder;
    }

    @Override
    public final void valueChanged(ListSelectionEvent selectionEvent) {
        if(owner.resultList.getModel().getSize() == 1) { 
        	owner.resultList.clearSelection();
        }    
    }
}
