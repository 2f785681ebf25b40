/*
 * Builds the standard HTML views but sets each ImageView to load its image synchronously instead
 * of in the background.
 */
package jComponents;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

final class SyncImageViewFactory extends HTMLEditorKit.HTMLFactory {

  @Override
  public final View create(Element element) {
      
    View v = super.create(element);
    
    if(v instanceof ImageView){
        ((ImageView) v).setLoadsSynchronously(true);
    }
    return v;
  }
}
