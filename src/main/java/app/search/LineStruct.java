package app.search;

/**
 * Структура, описывающая абзац
 */
public final class LineStruct {
    /**
     * Признак gazette
     */
    private boolean gazette;

    /**
     * Значение sd
     */
    private short sd;

    /**
     * Значение ed
     */
    private short ed;

    /**
     * Идентификатор sid
     */
    private int sid;

    /**
     * Сообщение.
     */
    private String message;

    /**
     * @return the gazette
     */
    public boolean isGazette() {
        return gazette;
    }

    /**
     * @param gazette
     *            the gazette to set
     */
    public void setGazette(final boolean gazette) {
        this.gazette = gazette;
    }

    /**
     * @return the sd
     */
    public short getSd() {
        return sd;
    }

    /**
     * @param sd
     *            the sd to set
     */
    public void setSd(final short sd) {
        // sd and ed are shorts, so their values must lie between -32768 and 32767. An int cast
        // down by a caller wraps without error. Nothing here checks how sd relates to ed.
        this.sd = sd;
    }

    /**
     * @return the ed
     */
    public short getEd() {
        return ed;
    }

    /**
     * @param ed
     *            the ed to set
     */
    public void setEd(final short ed) {
        this.ed = ed;
    }

    /**
     * @return the sid
     */
    public int getSid() {
        return sid;
    }

    /**
     * @param sid
     *            the sid to set
     */
    public void setSid(final int sid) {
        this.sid = sid;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Lists every field. All fields default to false, 0 or null until set.
        return "LineStruct [gazette=" + gazette + ", sd=" + sd + ", ed=" + ed
                + ", sid=" + sid + ", message=" + message + "]";
    }

}
