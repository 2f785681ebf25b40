package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	
	private SettingsFrame editor;

    RefreshActionListener(SettingsFrame favoritesEditor) {
        editor = favoritesEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
      // Acts only when there are unsaved changes. It saves first only when modified is set, then
      // reloads.
      if(editor.hasUnsavedChanges()) { 
    	  if(editor.modified)
    		  editor.saveChanges();
    	  editor.reload();
      }  
    }
}
