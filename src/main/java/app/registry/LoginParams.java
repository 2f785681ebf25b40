/*
 * Holds login details, either parsed from a request query string or given directly as a token and
 * client id, plus a settable server name, level and note. The parsing constructor runs four
 * regexes over the whole string, and each falls back to a default when its key is absent.
 */
package app.registry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoginParams {

    private String token = null;
    private String label;
    private String extra;
    private String clientId = null;
    private String clientOs = "unknown";
    private String version = "unknown";
    private String serverName = "unknown";
    private int level = 3;
    private String note = null;

    public LoginParams(String raw) {
        // Each pattern must match the entire string. The greedy leading .* makes the last
        // occurrence of a key win, and a string holding a line break fails every match, since .
        // skips line terminators.
        Pattern pat = Pattern.compile(".*cid=([0-9a-zA-Z]+).*");
        Matcher m = pat.matcher(raw);
        clientId = m.matches() && m.groupCount() == 1 ? m.group(1) : null;

        pat = Pattern.compile(".*clientos=([0-9a-zA-Z\\ ]+).*");
        m = pat.matcher(raw);
        clientOs = m.matches() && m.groupCount() == 1 ? m.group(1) : "unknown";

        // Only a three-part numeric version is taken: ver=1.2.3 gives "1.2.3", and anything else
        // leaves "unknown".
        pat = Pattern.compile(".*ver=([0-9]+)\\.([0-9]+)\\.([0-9]+).*");
        m = pat.matcher(raw);
        version = m.matches() && m.groupCount() == 3 ? m.group(1) + "." + m.group(2) + "." + m.group(3) : "unknown";

        pat = Pattern.compile(".*servername=([0-9a-zA-Z]+).*");
        m = pat.matcher(raw);
        // An absent server name gives "local server", not the "unknown" field default.
        serverName = m.matches() && m.groupCount() == 1 ? m.group(1) : "local server";
    }

    /**
     * The other fields keep their defaults: "unknown" strings, level 3 and a null note.
     */
    public LoginParams(String token, String clientId) {
        this.token = token;
        this.clientId = clientId;
    }

    public final String getToken() { return token; }
    public final void setToken(String token) { this.token = token; }
    public final String getClientId() { return clientId; }
    public final String getClientOs() { return clientOs; }
    public final String getVersion() { return version; }
    public final String getServerName() { return serverName; }
    public final void setServerName(String n) { this.serverName = n; }
    public final int getLevel() { return level; }
    public final void setLevel(int l) { this.level = l; }
    public final String getNote() { return note; }
    public final void setNote(String n) { this.note = n; }
}
