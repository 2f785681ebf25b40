package app.util;

/**
 * Visszahivas, amelyet egy folyamat a vegen (vagy egy valtozaskor) hiv meg, egy tetszoleges
 * ertekkel (lehet null).
 */
public interface Callback {

    void call(Object arg);
}
