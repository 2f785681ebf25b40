/*
 * Holds five numbered slots, each a byte array paired with a short date code, plus four ints; int0
 * takes the slot number given to the private constructor. Index-based helpers address slots 0 to
 * 4, and setBytesAndShortAt stores data together with a code derived from a millisecond time.
 * Apart from the empty public constructor, every member is private, so only this class reads or
 * writes the slots.
 */
package base;

import app.DateCodes;

public final class SlotRecord {
	private byte[] bytes0, bytes1, bytes2, bytes3, bytes4;
	private short short0, short4, short1, short2, short3;
	private int int0, int1, int2, int3;

	// create empty slot
	public SlotRecord(){}
	private SlotRecord(int slotNumber){
		int0 = slotNumber;
	}

	// helper - allows a generic set of slot data
	private void setBytesAt(byte[] data, int index){
		// select field
		if(index == 0) this.bytes0 = data;
		// An index outside 0..4 matches no branch and changes nothing.
		if(index == 1) this.bytes1 = data;
		if(index == 2) this.bytes2 = data;
		if(index == 3) this.bytes3 = data;
		if(index == 4) this.bytes4 = data;
	}

	// helper - sets slot data together with its date code
	private void setBytesAndShortAt(byte[] data, int index, long millis){
		// The code is computed before the index is checked, so DateCodes.millisToCode runs even
		// for an index that then stores nothing.
		final short code = DateCodes.millisToCode(millis);

		// select field
		if(index == 0){
			this.bytes0 = data;
			this.short0 = code;
		}
		if(index == 1){
			this.bytes1 = data;
			this.short1 = code;
		}
		if(index == 2){
			this.bytes2 = data;
			this.short2 = code;
		}
		if(index == 3){
			this.bytes3 = data;
			this.short3 = code;
		}
		if(index == 4){
			this.bytes4 = data;
			this.short4 = code;
		}
	}

	// helper - clear all buffers
	private void clearBytes(){
		// Only the arrays are cleared; the date codes and ints keep their values.
		this.bytes0 = null;
		this.bytes4 = null;
		this.bytes1 = null;
		this.bytes2 = null;
		this.bytes3 = null;
	}

	// helper to get a typed slot
	private byte[] getBytesAt(int slot){
		// Any slot other than 0, 1, 2 or 4 falls through to bytes3, so getBytesAt(7) or
		// getBytesAt(-1) returns slot 3, unlike the setters, which ignore such indexes.
		if(slot == 0){
			return this.bytes0;
		}else if(slot == 1){
			return this.bytes1;
		}else if(slot == 2){
			return this.bytes2;
		}else if(slot == 4){
			return this.bytes4;
		}
		return this.bytes3;
	}

	// helper returns a short at corresponding index
	private short getShortAt(int slot){
		// Same fallback as getBytesAt: an unknown index reads short3.
		if(slot == 0){
			return this.short0;
		}else if(slot == 1){
			return this.short1;
		}else if(slot == 2){
			return this.short2;
		}else if(slot == 4){
			return this.short4;
		}
		return this.short3;
	}

	// raw getters/setters
	private byte[] getBytes0()				{ return this.bytes0; }				private void setBytes0(byte[] bytes){ this.bytes0 = bytes; }
	private byte[] getBytes1()				{ return this.bytes1; }				private void setBytes1(byte[] bytes){ this.bytes1 = bytes; }
	private byte[] getBytes2()				{ return this.bytes2; }				private void setBytes2(byte[] bytes){ this.bytes2 = bytes; }
	private byte[] getBytes3()				{ return this.bytes3; }				private void setBytes3(byte[] bytes){ this.bytes3 = bytes; }
	private byte[] getBytes4()				{ return this.bytes4; }				private void setBytes4(byte[] bytes){ this.bytes4 = bytes; }
	private short getShort0()				{ return this.short0; }				private void setShort0(short code){ this.short0 = code; }
	private short getShort4()				{ return this.short4; }				private void setShort4(short code){ this.short4 = code; }
	private short getShort1()				{ return this.short1; }				private void setShort1(short code){ this.short1 = code; }
	private short getShort2()				{ return this.short2; }				private void setShort2(short code){ this.short2 = code; }
	private short getShort3()				{ return this.short3; }				private void setShort3(short code){ this.short3 = code; }
	private int getInt0()					{ return this.int0; }				private void setInt0(int value){ this.int0 = value; }
	private int getInt1()					{ return this.int1; }				private void setInt1(int value){ this.int1 = value; }
	private int getInt2()					{ return this.int2; }				private void setInt2(int value){ this.int2 = value; }
	private int getInt3()					{ return this.int3; }				private void setInt3(int value){ this.int3 = value; }
}
