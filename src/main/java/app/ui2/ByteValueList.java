/*
 * Holds a fixed list of signed byte values boxed as Byte, filled once in the constructor. Nothing
 * in this class changes the list after construction. The list is a raw ArrayList, so callers get
 * elements as Object and must cast them to Byte. Entries keep insertion order, so positions and
 * indexOf results depend on the sequence below.
 */
package app.ui2;

import java.util.ArrayList;

/**
 * Raw type: no element type is enforced, so anything a caller adds later is accepted.
 */
final class ByteValueList extends ArrayList {
	
	ByteValueList() {
		// Byte.valueOf returns the shared cached instance for every byte value, so equal entries
		// are also the same object. The casts only narrow int literals that are already inside the
		// byte range -128..127.
		add(Byte.valueOf(((byte)-113)));
        add(Byte.valueOf(((byte)-125)));
        add(Byte.valueOf(((byte)-124)));
        add(Byte.valueOf(((byte)-123)));
        add(Byte.valueOf(((byte)-122)));
        add(Byte.valueOf(((byte)-121)));
        add(Byte.valueOf(((byte)-118)));
        add(Byte.valueOf(((byte)-117)));
        add(Byte.valueOf(((byte)-116)));
        add(Byte.valueOf(((byte)-115)));
        add(Byte.valueOf(((byte)-114)));
        add(Byte.valueOf(((byte)-113)));
        add(Byte.valueOf(((byte)-112)));
        add(Byte.valueOf(((byte)-108)));
        add(Byte.valueOf(((byte)-107)));
        add(Byte.valueOf(((byte)-106)));
        add(Byte.valueOf(((byte)-104)));
        add(Byte.valueOf(((byte)-103)));
        add(Byte.valueOf(((byte)-99)));
        add(Byte.valueOf(((byte)-86)));
        add(Byte.valueOf(((byte)-72)));
        add(Byte.valueOf(((byte)-70)));
        add(Byte.valueOf(((byte)-68)));
        add(Byte.valueOf(((byte)-61)));
        add(Byte.valueOf(((byte)-23)));
        add(Byte.valueOf(((byte)-22)));
        add(Byte.valueOf(((byte)-21)));
        add(Byte.valueOf(((byte)-19)));
        add(Byte.valueOf(((byte)-11)));
        add(Byte.valueOf(((byte)-5)));
        add(Byte.valueOf(((byte)-4)));
        add(Byte.valueOf(((byte)-3)));
        add(Byte.valueOf(((byte)-2)));
        // From this entry on, the values are non-negative and ascending.
        add(Byte.valueOf(((byte)0)));
        add(Byte.valueOf(((byte)3)));
        add(Byte.valueOf(((byte)5)));
        add(Byte.valueOf(((byte)7)));
        add(Byte.valueOf(((byte)10)));
        add(Byte.valueOf(((byte)12)));
        add(Byte.valueOf(((byte)14)));
        add(Byte.valueOf(((byte)21)));
        add(Byte.valueOf(((byte)23)));
        add(Byte.valueOf(((byte)25)));
        add(Byte.valueOf(((byte)26)));
        add(Byte.valueOf(((byte)27)));
        add(Byte.valueOf(((byte)29)));
        add(Byte.valueOf(((byte)34)));
        add(Byte.valueOf(((byte)38)));
        add(Byte.valueOf(((byte)41)));
        add(Byte.valueOf(((byte)43)));
	}
}
