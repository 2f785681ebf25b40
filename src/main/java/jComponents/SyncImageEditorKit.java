package jComponents;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Képeket tartalmazó szöveget tároló szövegszerkesztő szerkesztőfelülete
 */
public final class SyncImageEditorKit extends HTMLEditorKit{

    /**
     * Olyan nézetgyárat ad vissza, amelynek képnézetei szinkron módon 
     * töltik be a képeket
     */
    @Override
    public final ViewFactory getViewFactory() {
      // A new factory is returned on each call; its image views load images on the calling thread
      // instead of in the background.
      return new SyncImageViewFactory();
    }
}
