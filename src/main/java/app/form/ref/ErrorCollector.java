package app.form.ref;

import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Hibákat listázó egyszerű hibagyűjtő
 */
public final class ErrorCollector implements ErrorHandler {// <editor-fold defaultstate="collapsed" desc="Comment">

    private final Vector messages = new Vector();

    public final Vector getMessages() {// <editor-fold defaultstate="collapsed" desc="Comment">
        return messages;
    }// </editor-fold>

    @Override
    public final void error(SAXParseException pExc) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Every severity is recorded the same way, with its line number. None of these handlers
        // throws, so processing carries on and all messages are collected.
        messages.add("hiba (sor: " + pExc.getLineNumber() + "): " + localizeMessage(pExc.getMessage()));
    }// </editor-fold>

    @Override
    public final void fatalError(SAXParseException pExc) {// <editor-fold defaultstate="collapsed" desc="Comment">
        messages.add("kritikus hiba (sor: " + pExc.getLineNumber() + "): " + localizeMessage(pExc.getMessage()));
    }// </editor-fold>

    @Override
    public final void warning(SAXParseException pExc) {// <editor-fold defaultstate="collapsed" desc="Comment">
        messages.add("figyelmeztetés (sor: " + pExc.getLineNumber() + "): " + localizeMessage(pExc.getMessage()));
    }// </editor-fold>

    /** Üzenetet magyarosít egy egyszerű táblázat alapján */
    private static String localizeMessage(String r_msg) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Applied in order as regular expressions. The quoted text from "http to #": is removed,
        // and "complex" is replaced before "type". Matching is case-sensitive, so "complexType"
        // becomes "összetettType".
        String[][] regexList = {{"\"http.+#\":", ""},
        {"complex", "összetett"},
        {"type", "típus"}
        };
        for (String[] xregex : regexList) {
            // The message must be non-null, since replaceAll is called on it.
            r_msg = r_msg.replaceAll(xregex[0], xregex[1]);
        }

        return r_msg;
    }// </editor-fold>
}// </editor-fold>
