/*
 * Extends the base emulator character with a data attribute byte, mark bits and a three-bit
 * extended attribute. The mark bits sit under mask 0x83 of one byte, and the extended value sits
 * in bits 2 to 4 of another. The setters clear only their own bits before writing, and the getters
 * mask or shift to read them back.
 */
package cail.emulator.tandem6530;

import cail.emulator.EmulCharA;

public final
class EmulChar6530 extends EmulCharA{

	/**
	 * New characters start with the byte of a space as their data attribute.
	 */
	private byte dataAttr = (byte) ' ';
	private byte data = (byte) 0;
	private static final byte MarkMask = (byte) 0x83; // 1000 0011
	private static final byte ExtMask  = (byte) 0x1C; // 0001 1100
	private byte extAttr = (byte) 0;


	public EmulChar6530(){
		this('\0');
	}

	public EmulChar6530(char chr){
		this(chr,(byte) 0);
	}

	public EmulChar6530(final char chr, final byte byVideoAttr){
		super(chr, byVideoAttr);
	}

	/**
	 * Copies through the accessors, so each attribute goes through the same masking as a normal
	 * set.
	 */
	public EmulChar6530(final EmulChar6530 orig){
		charValue = orig.charValue;
		isUnderlined(orig.isUnderlined());
		isSelected(orig.isSelected());
		setVideoAttribute(orig.getVideoAttribute());
		setDataAttribute(orig.getDataAttribute());
		setMarkAttribute(orig.getMarkAttribute());
		setExtAttribute(orig.getExtAttribute());
	}

	/* @return mark bits of data */
	public byte getMarkAttribute(){
		// Returns the mark bits in place, without shifting, as bits 7, 1 and 0.
		return (byte) (data & MarkMask);
	}

	/**
	 * Set mark attribute
	 * @param byVal mark bits
	 */
	public void setMarkAttribute(final byte byVal){
		// Clears the mark bits first, so a new value replaces rather than accumulates; other bits
		// of data are kept.
		data &= (byte) ~MarkMask;
		data |= byVal;
	}

	/* @return extended attribute */
	public byte getExtAttribute(){
		// Shifts down by two and keeps three bits: an extAttr of 0x14 reads as 5.
		return (byte) (((byte) (extAttr >> 2)) & (byte) 0x7);
	}

	/**
	 * Set extended attribute
	 * @param byVal extended attribute
	 */
	public void setExtAttribute(final byte byVal){
		extAttr &= (byte) ~ExtMask;
		// Stores the value two bits up, so 5 becomes 0x14 after the old bits 2 to 4 are cleared.
		extAttr |= (byte) (byVal << 2);
	}

	public void setDataAttribute(final byte byVal){
		dataAttr = byVal;
	}

	public byte getDataAttribute(){
		return dataAttr;
	}
}
