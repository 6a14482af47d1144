package cail.emulator.tandem6530;

import cail.emulator.EmulationScreenI;

/**
 * Emulation screen with the 6530 specific colour, cursor, scrollbar and bell settings.
 */
public
interface EmulationScreen6530I extends EmulationScreenI{

	/**
	 * Same arguments as ColourPalette6530.setColorMap: a palette row and a byte of two colour
	 * nibbles.
	 */
	void setColorMap(int iIndex, byte byVal);
	void setCursorBlink(boolean bBlink);
	void setCursorBlock(boolean bBlock);
	boolean isCursorBlink();
	boolean isCursorBlock();
	void setScrollbarMenuEnabled(boolean bUserEnable); //enable/disable scrollbar menu
	void resetColors();
	void setBellOn(boolean bBell);
	boolean isBellOn();


}
