package cail.sdi;

import java.awt.Color;

/*
* ScreenChar: Record the information of every char 
 */
public class ScreenChar {
    public int iRctX,iRctY,iRctW,iRctH;             // Rect in the screen (pixels)
    public char charValue = 255;
    public boolean bUnderline = false;
    public boolean bSelected = false;
    public byte byVideoAttr = 0;
    public Color clFrgnd = null;
    public Color clBkgnd = null;
    /**
     * New cells start invalid, with an initial char value of 255.
     */
    public boolean bInvalid = true;

    /**
     * Returns a one-character string.
     */
    public String toString(){
      char [] cArr = {charValue};
      return new String(cArr);
    }
}
