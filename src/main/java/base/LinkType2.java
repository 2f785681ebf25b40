package base;

public enum LinkType2 {
    UNKNOWN(0),
    JK_LINK(1),
    URL(2);

    private final int code;

    private LinkType2(int code) {
        this.code = code;
    }

    /**
     * Codes with no matching constant map to UNKNOWN rather than throwing.
     */
    public static LinkType2 fromCode(int code) {
        for (LinkType2 val : values()) {
            if (code == val.code) {
                return val;
            }
        }
        return UNKNOWN;
    }
}
