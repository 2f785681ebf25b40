/*
 * Names the kinds of campaign link and maps numeric codes back to constants, with any unknown code
 * falling back to UNKNOWN.
 */
package base;

public enum CampaignLinkType {
    UNKNOWN(0),
    JK_LINK(1),
    URL(2);

    private final int code;

    private CampaignLinkType(int code) {
        this.code = code;
    }

    /**
     * Linear scan over values(); e.g. 2 gives URL and 7 gives UNKNOWN.
     */
    public static CampaignLinkType fromCode(int code) {
        for (CampaignLinkType val : values()) {
            if (code == val.code) {
                return val;
            }
        }
        return UNKNOWN;
    }
}
