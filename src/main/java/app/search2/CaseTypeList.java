/*
 * Fixed list of three pairs, each a byte code with its short label, in insertion order.
 */
package app.search2;

import app.util.Pair;

import java.util.ArrayList;

final class CaseTypeList
extends ArrayList {
  
  CaseTypeList() {
    super();
    add(new Pair(Byte.valueOf((byte) 3), "PJD"));
    add(new Pair(Byte.valueOf((byte) 1), "BDT"));
    add(new Pair(Byte.valueOf((byte) 2), "KGD"));
  }
}
