/*
 * Lists the outcomes of a login attempt and, on each constant, holds the details parsed from a
 * server reply. Enum constants are single shared instances, so fields that LoginService sets on
 * authresultOk or authresultOkOffline stay on that constant until a later parse overwrites them.
 * parseRawResponse turns the reply's result string into a de-duplicated list of product codes,
 * leaving out ids that AppConfig lists as hidden.
 */
package proxy;

import app.util.AppConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum AuthResult {
    authresultOk,
    authresultOkOffline,
    authresultAccessDenied,
    authresultUserLimitExceed,
    authresultUpdateNeeded,
    authresultServerError,
    authresultInvalidServerResponse,
    authResultAccessDeniedBan;

    private String detail;
    private String rawResponse;
    private String autoOpenDocs;
    private Integer maxConnections;
    private Boolean centralProf;
    private String note;
    private String info;
    private List codes;


    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final String getRawResponse() {
        return rawResponse;
    }

    /**
     * Stores s and rebuilds codes in first-seen order, and a chunk that is not all digits makes
     * Integer.parseInt throw. Example: "012045012" gives [12, 45], and with 45 hidden it gives
     * [12]. "01204" gives [12] because the length check skips the two-character tail.
     */
    public final AuthResult parseRawResponse(String s) {
        rawResponse = s;
        Set<Integer> set = new HashSet<Integer>();
        for (int x : AppConfig.getHiddenProducts()) {
            set.add(x);
        }

        // 3-digit product ids one after the other, split as ProductRegistry.getUnregisteredIds does.
        String[] unpackedResponse = rawResponse.split("(?<=\\G.{3})");
        codes = new ArrayList<Integer>(unpackedResponse.length);
        for (String unpacked : unpackedResponse) {
            if (unpacked.length() == 3) {
                Integer a = Integer.parseInt(unpacked);
                if (!codes.contains(a) && !set.contains(a)) {
                    codes.add(a);
                }

            }
        }

        return this;
    }

    public final String getAutoOpenDocs() {
        return autoOpenDocs;
    }

    public final AuthResult setAutoOpenDocs(String autoOpenDocs) {
        this.autoOpenDocs = autoOpenDocs;
        return this;
    }

    /**
     * Both the online and the offline OK states count as success, and every other constant is a
     * failure.
     */
    public final boolean isSuccess() {
        return ((this == AuthResult.authresultOk) || (this == AuthResult.authresultOkOffline));
    }

    public final Integer getMaxConnections() {
        return maxConnections;
    }

    /**
     * A null argument or unparsable text leaves the previous value in place, which on a shared
     * constant may come from an earlier login.
     */
    public final void setMaxConnections(String maxConnections) {
        if (maxConnections != null) {
            try {
                this.maxConnections = Integer.parseInt(maxConnections);
            } catch (NumberFormatException ex) {
                AppUtils.logException(ex);
            }
        }
    }

    public final Boolean getCentralProf() {
        return centralProf;
    }

    public final void setCentralProf(String centralProf) {

        if (centralProf != null) {
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other text, such as "1", gives false.
                this.centralProf = Boolean.parseBoolean(centralProf);
            } catch (NumberFormatException ex) {
                AppUtils.logException(ex);
            }
        }
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getInfo() {
        return info;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final List getCodes() {
        return codes;
    }
}
