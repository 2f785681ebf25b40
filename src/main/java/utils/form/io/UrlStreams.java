/*
 * Opens a URL string as an input stream. It returns null when the string is not a valid URL or the
 * stream cannot be opened, and no exception reaches the caller, so callers must check for null.
 */
package utils.form.io;

import java.io.InputStream;
import java.net.URL;

public final class UrlStreams {

    /*-----------------------------------------------------------------------
     *	Adatfolyam megnyitása egy URL-ről.
     *
     *	@return      a folyam, vagy null hiba esetén
     *----------------------------------------------------------------------*/
    public static java.io.InputStream openUrl(String key) {

        InputStream is = null;
        URL u = null;

        try {

            u = new URL(key);
            is = u.openStream();
        } catch (Exception e) {}

        return is;
    }
}
