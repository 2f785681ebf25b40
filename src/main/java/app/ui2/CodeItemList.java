/*
 * Fixed list of three Pair entries, each joining a byte code with a three-letter label; the codes
 * are not in label order.
 */
package app.ui2;

import java.util.ArrayList;

import app.util.Pair;

final class CodeItemList extends ArrayList {
	
	CodeItemList() {
		add(new Pair(Byte.valueOf(((byte) 3)), "PJD"));
        add(new Pair(Byte.valueOf(((byte) 1)), "BDT"));
        add(new Pair(Byte.valueOf(((byte) 2)), "KGD"));
	}
}
