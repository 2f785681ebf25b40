/*
 * Performs a login against the server and turns its reply into an AuthResult, and also accepts a
 * stored reply for offline use. login builds a query string, encrypts it with PbeCipher into a URL
 * parameter and reads the reply through ServerClient. parseLoginResponse decodes that reply into
 * properties and maps the Result entry to an outcome. Both share AppState: the version text stored
 * from UpdateFiles after a successful parse switches later login calls from the user/password
 * command to the token command, and flagV2 is cleared before each attempt and set again only from
 * the Log entry.
 */
package proxy;

import app.PbeCipher;
import app.config.AbstractWorkspace;
import app.license.AppState;
import app.search.ServerClient;
import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

public final class LoginService {

    private final static String resultKey = "Result";
    private final static String resultCauseKey = "ResultCause";
    private final static String emptyValue1 = "";
    private final static String fullNameKey = "FullName";
    private final static String updateFilesKey = "UpdateFiles";
    private final static String logKey = "Log";
    private final static String versionKey = "Version";
    private final static String maxConnectionsKey = "MaxConnections";
    private final static String emptyValue2 = "";
    private final static String centralProfKey = "CentralProf";
    private final static String serverNameKey = "ServerName";
    private final static String autoOpenDocsKey = "AutoOpenDocs";
    private final static String accessDeniedKey = "AccessDenied";
    private final static String overMaxConnectionKey = "OverMaxConnection";
    private final static String emptyValue3 = "";
    private final static String zeroValue = "0";
    private final static String emptyValue4 = "";


    /**
     * Every exception while encoding parameters, contacting the server or parsing the reply ends
     * as authresultServerError, and a null user is one example.
     */
    public final AuthResult login(final String user, final String pass, final AbstractWorkspace rs) {
        AppState.setFlagV2(false);
        try {
            String urlData = "";
            String rw_cmdline = null;
            // A null version text means no earlier successful parse stored one, so the credentials
            // form is sent. Otherwise the stored text goes out as Customer in place of the user
            // name and password.
            if (AppState.getVersionText() == null) {
                rw_cmdline = "cmd=login2&UserName=@user&Password=@pass&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";
            } else {
                rw_cmdline = "cmd=login_token&Customer=@customer&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";
            }
            // Values are URL-encoded before substitution, which also turns any '$' or '\' into
            // %-escapes so replaceAll does not read them as group references. A placeholder absent
            // from the chosen template is never matched, so the null customer value in the login2
            // form is never used.
            rw_cmdline = rw_cmdline.replaceAll("@user", URLEncoder.encode(user, "utf-8"))
                    .replaceAll("@pass", URLEncoder.encode(pass, "utf-8"))
                    .replaceAll("@client", (AppState.getBuildDate() == null ? null : URLEncoder.encode(AppState.getBuildDate(), "utf-8")))
                    .replaceAll("@internalip", URLEncoder.encode(AppState.getServerSettings().getIpAddress(), "utf-8"))
                    .replaceAll("@customer", (AppState.getVersionText() == null ? null : URLEncoder.encode(AppState.getVersionText(), "utf-8")))
                    .replaceAll("@ver", URLEncoder.encode(AppState.formatVersion(), "utf-8"))
                    .replaceAll("@runningos", URLEncoder.encode(AppState.formatAppName(), "utf-8"));
            urlData = rw_cmdline;
            if((AppState.getServerSettings().getProxyHost() != null) && !AppState.getServerSettings().isProxyDisabled()) {
                //jeżeli urlData ma zawierać proxy
                urlData += "" + AppState.getServerSettings().getProxyHost() + "" + AppState.getServerSettings().getProxyPort();
            }

            String serverStr = "@server/java_gw.aspx?params=";
            serverStr = serverStr.replaceAll("@server", ServerClient.detectSystemProxy());
            String urlenc = serverStr + PbeCipher.encryptToUrl("", urlData);
            // Only the base address is printed, not the encrypted parameters.
            System.out.println("URL: " + serverStr);


            // Passing true makes the parser decrypt the reply, matching the encrypted request.
            return parseLoginResponse(ServerClient.openUrlStream(urlenc), user, rs, true);
        } catch (Exception ex) {
            return AuthResult.authresultServerError;
        }
    }

    /**
     * Reads the stream one byte at a time and casts each byte to a char, so bytes 0–255 map to the
     * same code points, and parseOfflineResponse relies on this by encoding its text as
     * ISO-8859-1. A null stream or a read or decryption failure gives authresultServerError.
     */
    private static AuthResult parseLoginResponse(InputStream d1, String login, AbstractWorkspace rs, boolean useDecode) {

        String input = "";
        try {
            if (d1 == null) {
                return AuthResult.authresultServerError;
            }

            int c;
            while ((c = d1.read()) != -1) {
                input += ((char) c);
            }


            if (useDecode) {
                input = PbeCipher.decryptToString("", input);
            }

        } catch (Exception ex) {
            return AuthResult.authresultServerError;
        }

        System.out.println(input);

        Properties pa = AppUtils.parseProperties(input);


        // Property names are looked up in lower-case form. A missing Result becomes an empty
        // string, which has length 0 and passes the multiple-of-3 check below.
        String result = pa.getProperty(resultKey.toLowerCase(), emptyValue1);

        if (result.equals(accessDeniedKey)) {

            // An empty ResultCause marks a ban, while a missing one returns null and gives a plain
            // denial.
            if ("".equals(pa.getProperty(resultCauseKey.toLowerCase()))) {
                return AuthResult.authResultAccessDeniedBan;
            }

            return AuthResult.authresultAccessDenied;
        }
        if (result.equals(overMaxConnectionKey)) {
            return AuthResult.authresultUserLimitExceed;
        }
        // The result must split evenly into 3-character codes, so "012045" passes and "01204" is
        // rejected.
        if ((result.length() % 3) != 0) {
            return AuthResult.authresultInvalidServerResponse;
        }
        if (AppState.getServerSettings().convertText(pa.getProperty(fullNameKey.toLowerCase(), null)) == null) {
            return AuthResult.authresultInvalidServerResponse;
        }


        String version = pa.getProperty(updateFilesKey.toLowerCase(), emptyValue1);
        // The version text is stored even when UpdateFiles is absent, as an empty string, so any
        // parse that gets this far makes the next login use the token form.
        AppState.setVersionText(version);
        AppState.setFlagV2(AppState.isTruthy(pa.getProperty(logKey.toLowerCase())));

        if (rs != null) {
            // Only the online path passes a workspace, and the offline path passes null and skips
            // this step.
            rs.rename(login, input);
        }

        // The shared authresultOk constant is filled in place, so every successful call returns
        // the same instance.
        AuthResult aa = AuthResult.authresultOk;
        aa.setDetail(pa.getProperty(emptyValue2.toLowerCase()));
        // The last error text is appended before the codes are split out, so it is read as further
        // 3-character chunks.
        aa.parseRawResponse(result + AppState.getLastErrorText());
        aa.setAutoOpenDocs(pa.getProperty(autoOpenDocsKey.toLowerCase()));
        aa.setMaxConnections(pa.getProperty(maxConnectionsKey.toLowerCase()));
        aa.setCentralProf(pa.getProperty(centralProfKey.toLowerCase()));
        aa.setNote(pa.getProperty(emptyValue3.toLowerCase()));
        aa.setInfo(pa.getProperty(emptyValue4.toLowerCase()));
        return aa;
    }

    /**
     * Replays a stored reply with no network call and no decryption, and null or empty input is
     * invalid.
     */
    public final AuthResult parseOfflineResponse(String aSeeds) {
        AppState.setFlagV2(false);
        if ((aSeeds == null) || (aSeeds.length() == 0)) {
            return AuthResult.authresultInvalidServerResponse;
        }
        AuthResult aa = AuthResult.authresultAccessDenied;
        try {
            // Every Java platform must support ISO-8859-1, so the empty catch is not reached and
            // aa keeps the parsed outcome.
            aa = parseLoginResponse(new ByteArrayInputStream(aSeeds.getBytes("ISO-8859-1")), null, null, false);
        } catch (UnsupportedEncodingException e) {
        }
        if (aa == AuthResult.authresultOk) {
            // Only the raw response, and the codes rebuilt from it, move to the offline constant,
            // and its other fields keep whatever they last held.
            return AuthResult.authresultOkOffline.parseRawResponse(aa.getRawResponse());
        }
        return aa;
    }
}
