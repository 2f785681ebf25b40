package app.form.ref;

/**
 * Öt logikai jelző együttese
 */
final class FlagSet {// <editor-fold defaultstate="collapsed" desc="Comment">
// <editor-fold defaultstate="collapsed" desc="Members">

    /** Jelző egytől ötig */
    private boolean flagOne = false;
    /** Jelző egytől ötig */
    private boolean flagTwo = false;
    /** Jelző egytől ötig */
    private boolean flagThree = false;
    /** Jelző egytől ötig */
    private boolean flagFour = false;
    /** Jelző egytől ötig */
    private boolean flagFive = false;
    private XmlBuilder owner;
// </editor-fold>

    public FlagSet(XmlBuilder aThis) {// <editor-fold defaultstate="collapsed" desc="Comment">
    }// </editor-fold>

    /**
     * Jelzők átmásolása
     */
    private void copyFrom(FlagSet previousFlags) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Replaces all five flags with the other set's values. The order of assignment does not
        // matter.
        this.flagOne = previousFlags.flagOne;
        this.flagFour = previousFlags.flagFour;
        this.flagThree = previousFlags.flagThree;
        this.flagTwo = previousFlags.flagTwo;
        this.flagFive = previousFlags.flagFive;
    }// </editor-fold>

    /**
     * Jelzők összevagyolása
     */
    public void mergeFrom(FlagSet previousFlags) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // OR-merging means a flag can only turn on here, never off. Example: true merged with
        // false stays true.
        this.flagOne |= previousFlags.flagOne;
        this.flagFour |= previousFlags.flagFour;
        this.flagThree |= previousFlags.flagThree;
        this.flagTwo |= previousFlags.flagTwo;
        this.flagFive |= previousFlags.flagFive;
    }// </editor-fold>

    /**
     * Konvertálás logolási célzattal
     */
    @Override
    public String toString() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Prints the flags in order one to five, separated by spaces, e.g. "true false false true
        // false".
        StringBuilder buff = new StringBuilder();
        buff.append(this.flagOne).append(" ");
        buff.append(this.flagTwo).append(" ");
        buff.append(this.flagThree).append(" ");
        buff.append(this.flagFour).append(" ");
        buff.append(this.flagFive);
        return buff.toString();
    }// </editor-fold>

    /** Jelző egytől ötig */
    public boolean isFlagOne() {
        // Flags default to false; each setter overwrites exactly one flag.
        return flagOne;
    }

    /** Jelző egytől ötig */
    public void setFlagOne(boolean flagOneArg) {
        this.flagOne = flagOneArg;
    }

    /**
     * flagTwo is still read by copyFrom, mergeFrom and toString through the field directly.
     */
    private boolean isFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwoArg) {
        this.flagTwo = flagTwoArg;
    }

    /** Jelző egytől ötig */
    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThreeArg) {
        this.flagThree = flagThreeArg;
    }

    public boolean isFlagFour() {
        return flagFour;
    }

    public void setFlagFour(boolean flagFourArg) {
        this.flagFour = flagFourArg;
    }

    public boolean isFlagFive() {
        return flagFive;
    }

    public void setFlagFive(boolean flagFiveArg) {
        this.flagFive = flagFiveArg;
    }
}// </editor-fold>
