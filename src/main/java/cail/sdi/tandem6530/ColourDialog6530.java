/*
 * Gives the colour dialog a ColourPalette6530 as its working palette, filled by copying the
 * colours from the frame's configuration.
 */
package cail.sdi.tandem6530;

import cail.emulator.tandem6530.ColourPalette6530;
import cail.sdi.ColourDialog;
import cail.sdi.SDIFrame;

final class ColourDialog6530 extends ColourDialog {
	public ColourDialog6530(SDIFrame frm) {
		super(frm);
	}

	/*
	 * @see cail.sdi.ColourDialog#getColors()
	 */
	protected void getColors() { 
		try {
			//Retrieve colour info.
			m_cttCols = new ColourPalette6530();
			m_cttCols.copyColors(m_frame.getConfig().getColours());
		} catch (Exception e) {handleException(e);}
	}

}
