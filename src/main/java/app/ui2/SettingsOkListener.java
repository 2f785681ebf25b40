package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsOkListener implements ActionListener {
	
	private SettingsFrame editor;

    SettingsOkListener(SettingsFrame favoritesEditor) {
        editor = favoritesEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
      // Acts only when confirmComparison allows it. It saves first only when modified is set, then
      // closes the frame.
      if(editor.confirmComparison()) { 
    	  if(editor.modified)
    		  editor.saveSettings();
    	  editor.closeFrame();
      }  
    }
}
