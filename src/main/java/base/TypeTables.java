/*
 * Sorts codes into small class bytes using one rule table, which is turned into lookup maps when
 * this class is first initialized. The code arrays serve as group lists inside that table, and the
 * table is wrapped in a ClassificationData instance that the public methods query. classify tries
 * a code/area pair, then the code alone, then a document-type fallback, and classifyScore works
 * from a bare score instead. classifyGroup and classifyAlt remap classify's result into coarser
 * numbers. replaceData swaps in other rules for every later lookup in the process.
 */
package base;

import java.util.Map;

public final class TypeTables {
    /**
     * KIND_0 is never assigned in the static block, so it keeps the default 0; the other fields
     * get 1 through 10 there.
     */
    private static byte KIND_0;
    private static byte KIND_1;
    private static byte KIND_10;
    private static byte KIND_2;
    private static byte KIND_3;
    private static byte KIND_4;
    private static byte KIND_5;
    private static byte KIND_6;
    private static byte KIND_7;
    private static byte KIND_8;
    private static byte KIND_9;
    /**
     * These arrays serve as group lists for three-part rules in classTable, so they must be
     * declared before it. Static fields initialize in textual order, and an array declared later
     * would still be null when the table is built. Editing an array afterwards does not change
     * lookups, because the maps are filled once from the values present at initialization.
     */
    public static final short[] primaryCodes = {7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 29, 30, 31, 32, 33, 34, 35, 36, 37, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 94, 95, 134, 135, 136, 137, 138, 139, 174, 272, 273, 275, 276, 277, 279, 463, 464, 467, 470, 650, 651, 655, 665, 684, 688, 689, 690, 691, 692, 695, 708, 714, 732, 750, 753, 754, 755, 761, 766, 768, 776, 778, 784, 786};
    public static final short[] secondaryCodes = {7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 29, 30, 31, 32, 33, 34, 35, 36, 37, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 94, 95, 134, 135, 136, 137, 138, 139, 174, 463, 464, 467, 470, 650, 651, 655, 665, 684, 688, 689, 690, 691, 692, 714, 732, 768, 776, 786, 272, 275, 276, 761, 279, 784, 766, 753, 754, 750, 778, 273, 755, 277, 708};
    public static final short[] tertiaryCodes = {7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 29, 30, 31, 32, 33, 34, 35, 36, 37, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 94, 95, 134, 135, 136, 137, 138, 139, 174, 463, 464, 467, 470, 650, 651, 655, 665, 684, 688, 689, 690, 691, 692, 695, 714, 732};
    /**
     * Repeated values such as 70, 195 and 650 only write the same pair key twice with the same
     * class.
     */
    public static final short[] extendedCodes = {1, 2, 3, 4, 8, 9, 12, 13, 14, 15, 17, 18, 20, 28, 29, 36, 37, 38, 40, 41, 43, 46, 48, 50, 51, 52, 53, 54, 57, 58, 60, 62, 63, 64, 65, 66, 67, 68, 70, 70, 72, 80, 81, 82, 84, 91, 92, 95, 104, 105, 106, 109, 111, 113, 115, 117, 118, 119, 120, 121, 122, 123, 124, 127, 129, 130, 131, 134, 135, 136, 137, 138, 139, 141, 145, 146, 148, 149, 159, 163, 164, 165, 166, 167, 169, 172, 174, 175, 176, 177, 179, 181, 193, 195, 195, 197, 213, 227, 232, 234, 235, 239, 240, 241, 246, 247, 250, 265, 269, 402, 411, 412, 413, 414, 428, 429, 430, 432, 442, 449, 452, 453, 457, 459, 461, 463, 464, 465, 467, 469, 470, 472, 476, 483, 490, 515, 518, 527, 528, 530, 531, 532, 533, 545, 553, 556, 566, 573, 576, 580, 585, 588, 594, 600, 602, 604, 609, 619, 620, 621, 622, 623, 631, 642, 643, 650, 650, 651, 655, 657, 658, 660, 671, 674, 676, 677, 680, 683, 687, 688, 689, 690, 691, 692, 693, 695, 697, 698, 699, 701, 706, 714, 716, 717, 719, 720, 724, 727, 729, 732, 733, 738, 739, 742, 745, 746, 748, 749, 764, 770, 776, 778, 784, 785, 795, 796, 801, 803, 855};
    public static final short[] rangeCodes = {85, 103, 108, 116, 125, 126, 140, 142, 143, 144, 151, 152, 153, 157, 158, 170, 182, 183, 184, 186, 187, 188, 189, 191, 192, 194, 196, 198, 199, 200, 221, 223, 225, 226, 228, 231, 233, 237, 242, 244, 249, 257, 262, 264, 267, 268, 270, 415, 416, 417, 418, 419, 431, 434, 436, 437, 438, 439, 440, 441, 443, 444, 445, 447, 448, 450, 451, 455, 456, 458, 460, 462, 466, 471, 473, 474, 475, 477, 478, 479, 480, 482, 487, 488, 489, 491, 492, 493, 494, 495, 496, 497, 498, 499, 500, 501, 502, 503, 506, 507, 508, 509, 510, 511, 512, 513, 514, 516, 517, 519, 520, 521, 522, 523, 524, 525, 526, 529, 537, 539, 540, 544, 547, 549, 550, 555, 562, 568, 575, 583, 586, 587, 589, 592, 593, 596, 598, 599, 600, 601, 602, 605, 606, 608, 610, 612, 614, 615, 616, 617, 618, 619, 620, 621, 624, 629, 631, 633, 636, 638, 639, 640, 645, 646, 649, 652, 653, 654, 656, 657, 658, 662, 664, 666, 667, 668, 669, 672, 673, 675, 676, 677, 678, 679, 680, 681, 683, 687, 707, 718, 746, 747, 771, 773, 774, 775, 854};
    public static final short[] fourthCodes = {4, 8, 9, 12, 17, 18, 27, 29, 36, 40, 41, 46, 50, 51, 60, 62, 67, 80, 82, 92, 95, 118, 122, 127, 134, 135, 136, 137, 139, 149, 165, 169, 175, 176, 177, 227, 235, 237, 245, 247, 250, 253, 259, 265, 402, 413, 428, 429, 442, 463, 464, 467, 469, 470, 483, 484, 533, 556, 566, 577, 588, 597, 600, 602, 620, 621, 643, 650, 651, 655, 657, 658, 671, 676, 677, 680, 689, 690, 691, 692, 695, 698, 702, 713, 714, 748, 779};
    public static final short[] fifthCodes = {103, 110, 141, 142, 198, 200, 228, 236, 238, 246, 249, 255, 257, 258, 264, 419, 434, 465, 534, 543, 548, 555, 582, 587, 639, 646, 663, 747};
    public static final short[] sixthCodes = {5, 67, 109, 118, 127, 149, 160, 167, 172, 178, 195, 227, 401, 428, 545, 604, 671, 695};
    public static final short[] seventhCodes = {1, 8, 9, 17, 36, 40, 51, 127, 136, 134, 470, 573, 651, 680, 690, 692, 714};
    /**
     * Each rule is either {class}, {codes} or {class}, {codes}, {groups}. For example, {4},{49}
     * maps code 49 alone to class 4, and {1},{35,39},{218,219} maps the four pairs 35/218, 35/219,
     * 39/218 and 39/219 to class 1. Rule order matters when a pair repeats: {3},{13},{51,63} sets
     * 13/51 to class 3, but the later {2},{13},fourthCodes also contains 51, so 13/51 ends at
     * class 2.
     */
    private static final short[][][] classTable = {new short[][]{new short[]{10}, new short[]{32, 182}}, new short[][]{new short[]{4}, new short[]{49}}, new short[][]{new short[]{4}, new short[]{31}}, new short[][]{new short[]{4}, new short[]{47}}, new short[][]{new short[]{4}, new short[]{110}}, new short[][]{new short[]{7}, new short[]{64}}, new short[][]{new short[]{5}, new short[]{104}}, new short[][]{new short[]{5}, new short[]{83}}, new short[][]{new short[]{5}, new short[]{97}}, new short[][]{new short[]{5}, new short[]{178}}, new short[][]{new short[]{5}, new short[]{85}}, new short[][]{new short[]{5}, new short[]{82}}, new short[][]{new short[]{5}, new short[]{165}}, new short[][]{new short[]{5}, new short[]{173}}, new short[][]{new short[]{5}, new short[]{172}}, new short[][]{new short[]{5}, new short[]{95}}, new short[][]{new short[]{5}, new short[]{91}}, new short[][]{new short[]{5}, new short[]{92}}, new short[][]{new short[]{5}, new short[]{96}}, new short[][]{new short[]{5}, new short[]{84}}, new short[][]{new short[]{5}, new short[]{87}}, new short[][]{new short[]{5}, new short[]{88}}, new short[][]{new short[]{5}, new short[]{181}}, new short[][]{new short[]{5}, new short[]{86}}, new short[][]{new short[]{5}, new short[]{168}}, new short[][]{new short[]{5}, new short[]{103}}, new short[][]{new short[]{5}, new short[]{167}}, new short[][]{new short[]{5}, new short[]{89}}, new short[][]{new short[]{5}, new short[]{90}}, new short[][]{new short[]{5}, new short[]{94}}, new short[][]{new short[]{5}, new short[]{102}}, new short[][]{new short[]{5}, new short[]{253}}, new short[][]{new short[]{5}, new short[]{254}}, new short[][]{new short[]{5}, new short[]{185}}, new short[][]{new short[]{5}, new short[]{186}}, new short[][]{new short[]{5}, new short[]{179}}, new short[][]{new short[]{5}, new short[]{184}}, new short[][]{new short[]{5}, new short[]{247}}, new short[][]{new short[]{5}, new short[]{180}}, new short[][]{new short[]{5}, new short[]{248}}, new short[][]{new short[]{5}, new short[]{177}}, new short[][]{new short[]{5}, new short[]{183}}, new short[][]{new short[]{5}, new short[]{187}}, new short[][]{new short[]{5}, new short[]{65}}, new short[][]{new short[]{1}, new short[]{38}, new short[]{102}}, new short[][]{new short[]{1}, new short[]{28}, new short[]{224}}, new short[][]{new short[]{1}, new short[]{29}, new short[]{210, 211, 212, 213}}, new short[][]{new short[]{1}, new short[]{29}, new short[]{856}}, new short[][]{new short[]{1}, new short[]{176}}, new short[][]{new short[]{1}, new short[]{175}}, new short[][]{new short[]{1}, new short[]{36}, new short[]{102, 201, 202, 203, 204, 206, 210, 211, 212, 213}}, new short[][]{new short[]{1}, new short[]{75}, new short[]{201, 202, 206}}, new short[][]{new short[]{1}, new short[]{41, 45, 46, 68, 17, 90}, new short[]{102, 201, 202, 203, 204, 206, 210, 211, 212, 213}}, new short[][]{new short[]{1}, new short[]{50}, new short[]{201, 202, 203, 204, 206}}, new short[][]{new short[]{1}, new short[]{35, 39}, new short[]{218, 219}}, new short[][]{new short[]{1}, new short[]{3}, new short[]{708, 716}}, new short[][]{new short[]{1}, new short[]{37, 69}, new short[]{0, 216}}, new short[][]{new short[]{1}, new short[]{93}, new short[]{201, 202, 203, 204, 206}}, new short[][]{new short[]{1}, new short[]{34, 45}, new short[]{102, 201, 202, 203, 204, 206, 210, 211, 212, 213}}, new short[][]{new short[]{6}, new short[]{252, 164}}, new short[][]{new short[]{8}, new short[]{161}, new short[]{111}}, new short[][]{new short[]{1}, new short[]{77, 79}, new short[]{696, 700}}, new short[][]{new short[]{3}, new short[]{80}, new short[]{703}}, new short[][]{new short[]{3}, new short[]{76, 78}, new short[]{63, 698}}, new short[][]{new short[]{3}, new short[]{59}, new short[]{63, 698}}, new short[][]{new short[]{3}, new short[]{5}, new short[]{696, 698, 700, 63}}, new short[][]{new short[]{3}, new short[]{7}, new short[]{696, 698, 700, 63}}, new short[][]{new short[]{3}, new short[]{13}, new short[]{696, 698, 700, 63}}, new short[][]{new short[]{3}, new short[]{13}, new short[]{51, 63}}, new short[][]{new short[]{3}, new short[]{16}, new short[]{63, 698}}, new short[][]{new short[]{3}, new short[]{43}, new short[]{63, 698}}, new short[][]{new short[]{2}, new short[]{14}, new short[]{1}}, new short[][]{new short[]{2}, new short[]{15}, new short[]{5}}, new short[][]{new short[]{2}, new short[]{10}, new short[]{4}}, new short[][]{new short[]{2}, new short[]{10}, new short[]{6}}, new short[][]{new short[]{2}, new short[]{10}, new short[]{38, 742, 733, 787}}, new short[][]{new short[]{2}, new short[]{10}, primaryCodes}, new short[][]{new short[]{2}, new short[]{10}, new short[]{70}}, new short[][]{new short[]{2}, new short[]{10}, new short[]{127}}, new short[][]{new short[]{2}, new short[]{11}, new short[]{70}}, new short[][]{new short[]{2}, new short[]{3, 17, 105, 106, 162}, new short[]{57, 58, 694}}, new short[][]{new short[]{2}, new short[]{163}}, new short[][]{new short[]{2}, new short[]{3}, new short[]{1}}, new short[][]{new short[]{2}, new short[]{3}, new short[]{4}}, new short[][]{new short[]{2}, new short[]{3}, secondaryCodes}, new short[][]{new short[]{2}, new short[]{3}, new short[]{38, 742}}, new short[][]{new short[]{2}, new short[]{3}, new short[]{3}}, new short[][]{new short[]{2}, new short[]{3}, new short[]{6}}, new short[][]{new short[]{2}, new short[]{1, 2, 3, 7, 13, 16}, new short[]{87, 413, 729, 727}}, new short[][]{new short[]{2}, new short[]{3}, new short[]{127}}, new short[][]{new short[]{2}, new short[]{5}, new short[]{127}}, new short[][]{new short[]{2}, new short[]{5}, seventhCodes}, new short[][]{new short[]{2}, new short[]{7}, extendedCodes}, new short[][]{new short[]{2}, new short[]{7}, rangeCodes}, new short[][]{new short[]{2}, new short[]{13}, fourthCodes}, new short[][]{new short[]{2}, new short[]{13}, fifthCodes}, new short[][]{new short[]{2}, new short[]{16}, new short[]{38}}, new short[][]{new short[]{2}, new short[]{16}, new short[]{693, 742, 792, 39, 733}}, new short[][]{new short[]{2}, new short[]{16}, primaryCodes}, new short[][]{new short[]{2}, new short[]{16, 42, 56}, new short[]{118}}, new short[][]{new short[]{2}, new short[]{16}, new short[]{58, 62, 67, 70, 84, 111, 176, 232, 606, 642, 643, 699, 704, 705, 706}}, new short[][]{new short[]{2}, new short[]{42, 3, 7, 12, 13, 16}, new short[]{78, 705, 757, 758, 759, 760}}, new short[][]{new short[]{2}, new short[]{22}}, new short[][]{new short[]{2}, new short[]{3}, sixthCodes}, new short[][]{new short[]{2}, new short[]{6, 13, 16, 42}, new short[]{674}}, new short[][]{new short[]{2}, new short[]{70}, new short[]{9, 690}}, new short[][]{new short[]{2}, new short[]{42}, new short[]{8, 194, 80, 467, 172}}, new short[][]{new short[]{2}, new short[]{59}, tertiaryCodes}, new short[][]{new short[]{2}, new short[]{44}, new short[]{9, 573, 453, 180, 181, 230, 145}}, new short[][]{new short[]{2}, new short[]{110}}, new short[][]{new short[]{2}, new short[]{3, 12, 107}, new short[]{167}}, new short[][]{new short[]{2}, new short[]{123}}, new short[][]{new short[]{2}, new short[]{124}}, new short[][]{new short[]{2}, new short[]{125}}, new short[][]{new short[]{2}, new short[]{128}}, new short[][]{new short[]{2}, new short[]{129}}, new short[][]{new short[]{2}, new short[]{131}}, new short[][]{new short[]{2}, new short[]{149}}, new short[][]{new short[]{2}, new short[]{153}}, new short[][]{new short[]{2}, new short[]{154}}, new short[][]{new short[]{2}, new short[]{155}}};
    /**
     * This must come after classTable for the same initialization-order reason; built earlier, it
     * would receive a null table and fail in its constructor.
     */
    private static final ClassificationData classData = new ClassificationData(classTable);

    static {
        KIND_1 = 1;
        KIND_2 = 2;
        KIND_3 = 3;
        KIND_4 = 4;
        KIND_5 = 5;
        KIND_6 = 6;
        KIND_7 = 7;
        KIND_8 = 8;
        KIND_9 = 9;
        KIND_10 = 10;
    }

    /**
     * classData stays the same object, so every static lookup in this class sees the copied maps
     * at once. The maps are copied rather than rebuilt, so data must already hold its built maps.
     */
    public static void replaceData(ClassificationData data) {
        classData.copyFrom(data);
    }

    // Packs a code and a group into a single lookup key.
    static Long pairKey(short code, short group) {
        // code is promoted to int and shifted into bits 16 and up, and group fills the low 16
        // bits. For example, code 35 with group 218 gives 35 × 65536 + 218 = 2293978. A negative
        // group would sign-extend and set the high bits as well; every group in classTable lies
        // between 0 and 856.
        return new Long((code << 16) | group);
    }

    static Short shortKey(short code) {
        // Keys of the single-code map are Short, so lookups must box through here; an Integer with
        // the same value would not match.
        return new Short(code);
    }

    /**
     * Returns the class of the first group, in array order, that forms a known pair with code. A
     * null or empty groups array, or no match at all, gives null.
     */
    private static Byte findInPairMap(short code, short[] groups) {
        if (groups != null) {
            for (short s : groups) {
                Byte type;
                if ((type = (Byte) classData.getPairMap().get(pairKey(code, s))) != null) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * The class of a type score (0..255) alone, without tag codes or document key: the class of
     * its code rule, else the class its code/group rules give it when they all agree, else 0.
     */
    public static byte classifyScore(int score) {
        // The score is narrowed to short before the lookup, which leaves scores in the documented
        // range unchanged.
        Byte type = (Byte) classData.getSingleMap().get(shortKey((short) score));
        if (type != null) {
            return type;
        }
        // 0 means no pair rule has been seen yet. No rule in classTable has class 0, so it cannot
        // be mistaken for a found class.
        byte found = 0;
        for (Object entry : classData.getPairMap().entrySet()) {
            // pairKey keeps the code in the bits above the group
            if (((Long) ((Map.Entry) entry).getKey()).longValue() >> 16 == score) {
                byte pairType = ((Byte) ((Map.Entry) entry).getValue()).byteValue();
                // Pair rules for the same code that disagree make the result 0. Map iteration
                // order does not matter, because only agreement is tested. For example, score 13
                // has no single rule, and its pairs give both class 3 (groups 696, 698, 700 and
                // 63) and class 2 (fourthCodes and others), so it returns 0. Score 10 appears only
                // in class 2 pairs, so it returns 2.
                if (found != 0 && found != pairType) {
                    return 0;
                }
                found = pairType;
            }
        }
        return found;
    }

    // Looks up the code/area pair first, then the code alone, then falls back to the document type.
    public static byte classify(short type, short[] area, Integer doctype) {
        // Codes are looked up shifted up by 128, so a type of -93 is looked up as 35.
        short shiftedType = (short) (type + 128);
        Byte supcodeType = null;
        if (area != null) {
            // The first area code, in array order, that pairs with the shifted code decides the
            // result. A null or empty area skips straight to the single-code lookup. With type -93
            // and area {218}, the pair 35/218 gives class 1.
            for (short areaCode : area) {
                if ((supcodeType = (Byte) classData.getPairMap().get(pairKey(shiftedType, areaCode))) != null) {
                    break;
                }
            }
        }
        if (supcodeType == null) {
            // This is the same shifted code as above. For example, type -46 becomes 82, which has
            // no pair rules but has a single rule of class 5.
            Byte primaryCodeType = (Byte) classData.getSingleMap().get(shortKey((short) (type + 128)));
            if (primaryCodeType == null) {
                if (doctype != null) {
                    // The fallback class is returned unchanged, so classifyGroup and classifyAlt
                    // remap it like any class taken from the table.
                    return JogAdatIdClassifier.getClassId(doctype);
                }
                return 0;
            }
            return primaryCodeType;
        }
        return supcodeType;
    }

    private static byte classifyInteger(Integer doctype) {
        // This is the same fallback as at the end of classify, but without any table lookup.
        if (doctype == null) {
            return 0;
        }
        return JogAdatIdClassifier.getClassId(doctype);
    }

    private static byte classifyAlt(short type, short[] refarea, Integer doctype) {
        byte classId = classify(type, refarea, doctype);
        // Folds class 6 into 1 and classes 7 and 10 into 4, and passes every other class through.
        // For example, code 252 (type 124) has class 6 and comes back as 1.
        switch (classId) {
            case 6:
                return 1;
            case 7:
            case 10:
                return 4;
            default:
                return classId;
        }
    }

    public static byte classifyGroup(short suptype, short[] area, Integer doctype) {
        byte classId = classify(suptype, area, doctype);
        // Collapses classes into group numbers: 1, 3, 6 and 8 become 2; 2 becomes 1; 4, 7 and 10
        // become 3; and 5 becomes 11. Anything else, including class 9 and the 0 that classify
        // returns when nothing matched, becomes 99. So type -46 (code 82, class 5) gives 11.
        switch (classId) {
            case 1:
            case 3:
            case 6:
            case 8:
                return 2;
            case 2:
                return 1;
            case 4:
            case 7:
            case 10:
                return 3;
            case 5:
                return 11;
            default:
                return 99;
        }
    }
}
