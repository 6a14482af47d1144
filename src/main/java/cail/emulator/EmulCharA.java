package cail.emulator;

/**
 * Base class used by all the emulation classes to manipulate characters displayed on the screen.
 * Basically, this class consists of two items: the character being displayed at the specified location and the
 * video attributes used to render this character.  The class
 * includes the methods to set, unset, and get these attributes.
 */
public class EmulCharA {

	/**
	 * Besides the character, all state is packed into one byte: 0x40 underline, 0x20 selected, and
	 * the low five bits (0x1F) hold the video attribute.
	 */
	public char charValue = (char)0x00;

	private byte data = 0x00;

	static private final byte Underlined = (byte)0x40;
	static private final byte Selected = (byte)0x20;
	static private final byte Video = (byte)0x1F;

	public EmulCharA(){
		this((char)0);
	}
	
	public EmulCharA(char c){
		this(c, (byte)0x00);
	}
	
	public EmulCharA(char c, byte a){
		charValue = c;
		setVideoAttribute(a);
	}
	
	public EmulCharA(EmulCharA c){
		charValue = c.charValue;
		isSelected(c.isSelected());
		setVideoAttribute(c.getVideoAttribute());
		isUnderlined(c.isUnderlined());
	}

	/**
	 * Copies only the character and video attribute. This object's underline and selection flags
	 * are kept.
	 */
	protected void copy(EmulCharA c){
		try{
			charValue = c.charValue;
			setVideoAttribute(c.getVideoAttribute());
		}
		catch(Exception ex){}
	}
	
	public String toString(){
		char[] arr = {charValue};
		return new String(arr);
	}
	
	/**
	 * boolean isUnderlined(): returns true if this character is
	 * currently set to be underlined, false otherwise.
	 */
	public boolean isUnderlined(){
		return (((data & Underlined) == Underlined)?(true):(false));
	}
	
	public boolean isUnderlined(boolean underlined){
		if (underlined){
			data |= Underlined;
		}else{
			// ~ promotes to int, so the cast back to byte is needed before masking.
			data &= (byte)~Underlined;
		}
		return (((data & Underlined) == Underlined)?(true):(false));
	}
	
	/**
	 * boolean isSelected(): returns true if this character is
	 * currently set as selected, false otherwise.
	 */
	public boolean isSelected(){
		return (((data & Selected) == Selected)?(true):(false));
	}
	
	public boolean isSelected(boolean selected){
		if (selected)
			data |= Selected;
		else
			data &= (byte)~Selected;
		return (((data & Selected) == Selected)?(true):(false));
	}
	
	/**
	 * byte getVideoAttribute(): returns the number referring to
	 * the currently set video atributes for this character.
         * @return the video attribute
	 */
	public byte getVideoAttribute(){
		return (byte)(data & Video);
	}

	/**
	 * void setVideoAttribute(byte): sets the video attributes for this
	 * character with the specified number.
         * @param attr - the video attribute to set
	 */
	public void setVideoAttribute(byte attr){
		// attr is OR-ed in unmasked, so bits above 0x1F also set flags. For example, 0x41 sets
		// attribute 1 and turns underline on.
		data &= (byte)~Video;
		data |= attr;
	}
}
