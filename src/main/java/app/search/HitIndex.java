package app.search;

import java.util.List;

/**
 * Хранит массив кодов и список элементов
 *
 */
public final class HitIndex {

    /**
     * Массив кодов.
     */
    private short codes[];

    /**
     * Список элементов.
     */
    private List items;

    /**
     * @return the codes
     */
    public short[] getCodes() {
        return codes;
    }

    /**
     * @param codes
     *            the codes to set
     */
    public void setCodes(final short[] codes) {
        // The array and the list are stored by reference, so later changes made by the caller show
        // through the getters.
        this.codes = codes;
    }

    /**
     * @return the items
     */
    public List getItems() {
        return items;
    }

    /**
     * @param items
     *            the items to set
     */
    public void setItems(final List items) {
        this.items = items;
    }

}
