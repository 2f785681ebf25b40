/*
 * Builds a fixed table from integer keys to ordered lists of integer codes, filled entirely in the
 * constructor. Each key gets its own ArrayList, so a change to one list leaves the others alone,
 * even though many codes appear under several keys. It is a raw HashMap, so the int literals are
 * boxed to Integer for both keys and list elements.
 */
package base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lookups must use Integer keys, because a Long or Short with the same value is not equal to an
 * Integer key and returns null.
 */
final class CodeGroupMap extends HashMap {
    CodeGroupMap() {
        // Arrays.asList gives a fixed-size view, so wrapping it in a new ArrayList is what makes
        // each list resizable. Putting a key that is already present would replace its list rather
        // than merge with it.
        put(76865, new ArrayList(Arrays.asList(new Integer[]{720076, 713628, 714336, 702620, 716135, 725000, 701812, 707978, 703297})));
        // Lists keep their given order. This key holds all but two of the codes under 76865, but
        // in a different order, so code that reads the first element sees a different value.
        put(30017, new ArrayList(Arrays.asList(new Integer[]{713628, 720076, 714336, 725000, 701812, 707978, 703297})));
        put(72600, new ArrayList(Arrays.asList(new Integer[]{722193, 720019, 724075, 713136, 703330, 710014, 724321, 703329})));
        put(1260, new ArrayList(Arrays.asList(new Integer[]{724075, 722193, 720019, 713136, 703330, 710014, 724321, 703329})));
        put(1333, new ArrayList(Arrays.asList(new Integer[]{707978, 703297, 720076, 714336, 725000, 701812})));
        put(298, new ArrayList(Arrays.asList(new Integer[]{724321, 703329, 722193, 713136, 703330, 720019})));
        put(69620, new ArrayList(Arrays.asList(new Integer[]{730562, 721231, 724230, 713108, 711601})));
        put(996, new ArrayList(Arrays.asList(new Integer[]{721231, 724230, 713108, 711601, 704189})));
        put(69518, new ArrayList(Arrays.asList(new Integer[]{713566, 711602, 721231, 724230, 713108, 711601, 707240})));
        put(995, new ArrayList(Arrays.asList(new Integer[]{700023, 713566, 711602, 721231, 724230, 713108, 711601, 707240})));
        put(59723, new ArrayList(Arrays.asList(new Integer[]{707240, 700023, 713566, 711602, 721231, 724230, 713108, 711601})));
        put(985, new ArrayList(Arrays.asList(new Integer[]{713567, 711608, 704022, 721231, 724230, 713108, 711601, 704189})));
        put(24162, new ArrayList(Arrays.asList(new Integer[]{733441, 733542, 701370, 713085, 705714})));
        put(69444, new ArrayList(Arrays.asList(new Integer[]{730663, 728097, 724316, 705695})));
        put(1129, new ArrayList(Arrays.asList(new Integer[]{705695, 728097, 724316})));
        // Keys 66287, 691 and 482184 hold the same three codes in the same order, and 10201 holds
        // them in another order. Each key still gets a separate list.
        put(66287, new ArrayList(Arrays.asList(new Integer[]{727250, 707681, 705905})));
        put(10201, new ArrayList(Arrays.asList(new Integer[]{727250, 705905, 707681})));
        put(691, new ArrayList(Arrays.asList(new Integer[]{727250, 707681, 705905})));
        put(69622, new ArrayList(Arrays.asList(new Integer[]{701289, 708006, 722193, 713136, 720019})));
        put(155, new ArrayList(Arrays.asList(new Integer[]{701289, 708006})));
        put(487601, new ArrayList(Arrays.asList(new Integer[]{702620, 716135, 720076, 714336, 707978})));
        put(421793, new ArrayList(Arrays.asList(new Integer[]{710014, 724321, 722193, 713136, 720019})));
        // Lists with a single code are still ArrayLists, so they can grow like the others.
        put(485320, new ArrayList(Arrays.asList(new Integer[]{713566})));
        put(482184, new ArrayList(Arrays.asList(new Integer[]{727250, 707681, 705905})));
        put(335, new ArrayList(Arrays.asList(new Integer[]{726540, 704502, 720076, 714336, 725000, 701812})));
        put(445, new ArrayList(Arrays.asList(new Integer[]{726545})));
        put(10138, new ArrayList(Arrays.asList(new Integer[]{702772})));
        put(487774, new ArrayList(Arrays.asList(new Integer[]{733441, 733542, 701370, 702620, 716135})));
        put(488869, new ArrayList(Arrays.asList(new Integer[]{701371, 702620, 716135})));
        put(28022, new ArrayList(Arrays.asList(new Integer[]{724135, 714164})));
        put(402724, new ArrayList(Arrays.asList(new Integer[]{714033, 720076, 714336, 724511})));
        put(1052, new ArrayList(Arrays.asList(new Integer[]{732920, 715649, 702787})));
        put(57577, new ArrayList(Arrays.asList(new Integer[]{729216, 724356})));
        put(409780, new ArrayList(Arrays.asList(new Integer[]{721897})));
        put(780, new ArrayList(Arrays.asList(new Integer[]{722823})));
        put(68829, new ArrayList(Arrays.asList(new Integer[]{722974})));
        put(419994, new ArrayList(Arrays.asList(new Integer[]{720182})));
        put(65047, new ArrayList(Arrays.asList(new Integer[]{724928})));
        put(415547, new ArrayList(Arrays.asList(new Integer[]{730521})));
    }
}
