/*
 * Fixed table from lowercase tag names to byte codes; the tag registry uses it both for
 * name-to-code lookups and as the set of known tag names. The codes are not contiguous, and
 * findName answers UNKNOWN for any code without a name.
 */
package export.style;

import java.util.Hashtable;

final class TagMap extends Hashtable {

    /**
     * Names are lowercased on insert, so callers must lowercase a name before looking it up, as
     * findCode does.
     */
    TagMap() {
        addTag("TITLE1", 1);
        addTag("TITLE2", 2);
        addTag("TITLE3", 3);
        addTag("TITLE4", 4);
        addTag("TITLE5", 5);
        addTag("TITLE6", 6);
        addTag("TITLE7", 7);
        addTag("TITLE8", 8);
        addTag("TITLE9", 9);
        addTag("TITLE10", 10);
        addTag("MAIN_SUBTITLE", 16);
        addTag("BH_TITLE1", 17);
        addTag("SUBTITLE", 18);
        addTag("MELLEKLET_CIM", 19);
        addTag("PARAGRAPH", 20);
        addTag("CENTER_PARAGRAPH", 21);
        addTag("UNIT", 22);
        addTag("UNIT_1", 23);
        addTag("UNIT_2", 24);
        addTag("UNIT_3", 25);
        addTag("UNIT_4", 26);
        addTag("UNIT_5", 27);
        addTag("UNIT_6", 28);
        addTag("UNIT_7", 29);
        addTag("UNIT_8", 30);
        addTag("UNIT_9", 31);
        addTag("FRANCIA_1", 32);
        addTag("FRANCIA_2", 33);
        addTag("SIGN", 34);
        addTag("PAR_TITLE", 35);
        addTag("FOG_NEV", 36);
        addTag("TABLE", 37);
        addTag("TABLE_CELL", 68);
        addTag("IMAGE", 38);
        addTag("TEXT", 39);
        addTag("FOOTNOTE", 40);
        addTag("PREAMB", 41);
        addTag("HTML", 42);
        addTag("HTML_TITLE", 43);
        addTag("IMG_IN_TBL", 44);
        addTag("RICHTEXT", 45);
        addTag("TITLE1A", 46);
        addTag("TITLE2A", 47);
        addTag("TITLE3A", 48);
        addTag("TITLE4A", 49);
        addTag("TITLE5A", 50);
        addTag("TITLE6A", 51);
        addTag("TITLE7A", 52);
        addTag("TITLE8A", 53);
        addTag("TITLE9A", 54);
        addTag("4_INDEX", 55);
        addTag("TOC", 60);
        addTag("NOTE", 61);
        addTag("TITLES", 62);
        addTag("HITPAR", 63);
        addTag("MEGNEMHATALYOS", 64);
        addTag("INFO", 65);
        addTag("INFO2", 66);
        addTag("TABLE_CELL", 68);
        addTag("REV_TEXT", 70);
        addTag("TAG_UNIFIEDVIEW_HEADER", 69);
    }

    /**
     * Tagkód beillesztése a kódtárba.
     * Kulcsként a tag kisbetűs neve, értékként a konstans bájtkód jelenik meg.
     *
     * @param p_tag Tag neve
     * @param p_code Tag kódja
     */
    private void addTag(String p_tag, int p_code) {
        // The cast keeps values from 0 to 127 unchanged, e.g. 68 stays 68, while a code above 127
        // would wrap to a negative byte; boxing as Byte matches the casts in the registry.
        put(p_tag.toLowerCase(), Byte.valueOf((byte)p_code));
    }
}
