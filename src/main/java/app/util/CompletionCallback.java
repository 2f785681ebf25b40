package app.util;

/**
 * Visszahivas egy hatterben futo feladat befejezesekor; az argumentum a feladat eredmenye vagy a
 * hivo altal megadott ertek (lehet null).
 */
public interface CompletionCallback {

    void onComplete(Object result);
}
