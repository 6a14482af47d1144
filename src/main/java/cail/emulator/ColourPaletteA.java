package cail.emulator;

import java.awt.Color;

/**
 * Subclasses fill m_arrAttr in initialize(), which runs from this constructor before any subclass
 * field initializers have run.
 */
public abstract class ColourPaletteA {

	// used for storing and retrieving the colours associated with each video attribute
	// arranged in a 2D array like so:
	//
	//  | video attribute |   | background (RGB) |   | foreground (RGB) |
	//
	public String[][] m_arrAttr = null;

	// computer-based color constants.  stored as strings in the above structure and then 
	// converted to Color objects as required
	public static final String CTT_BLACK = "0,0,0";
	public static final String CTT_BLUE = "0,0,255";
	public static final String CTT_CYAN = "0,255,255";
	public static final String CTT_DARK_BLUE = "0,0,128";
	public static final String CTT_DARK_CYAN = "0,128,128";
	public static final String CTT_DARK_GRAY = "128,128,128";
	public static final String CTT_DARK_GREEN = "0,128,0";
	public static final String CTT_DARK_MAGENTA = "128,0,128";
	public static final String CTT_DARK_RED = "128,0,0";
	public static final String CTT_DARK_YELLOW = "128,128,0";
	public static final String CTT_GRAY = "196,196,196";
	public static final String CTT_GREEN = "0,255,0";
	public static final String CTT_MAGENTA = "255,0,255";
	public static final String CTT_RED = "255,0,0";
	public static final String CTT_WHITE = "255,255,255";
	public static final String CTT_YELLOW = "255,255,0";

	public ColourPaletteA(){
		initialize();
	}

	/**
	 * Change a color by shifting each of its components by the given amount.
	 * 
	 * @param color the color to be changed
	 * @param delta the amount to shift each component by
	 * @return the new color, or null if there's a problem
	 */
	public static Color changeColor(Color color, int delta) {
	    if (color == null)
	        return null;
	    // Components above 128 move up by delta and the rest move down, both wrapping modulo 256.
	    // With delta 10, red 200 becomes 210 and red 100 becomes 90.
	    delta = delta % 256;
	    int red, green, blue;
	    if (color.getRed() > 128)
	        red = (color.getRed() + delta) % 256;
	    else
	        red = (color.getRed() - delta + 256) % 256;
	    if (color.getGreen() > 128)
	        green = (color.getGreen() + delta) % 256;
	    else
	        green = (color.getGreen() - delta + 256) % 256;
	    // Green is then nudged up by 5 with wrap-around, so 253 becomes 2.
	    green += 5;
	    green %= 256;
	    if (color.getBlue() > 128)
	        blue = (color.getBlue() + delta) % 256;
	    else
	        blue = (color.getBlue() - delta + 256) % 256;
	    // Blue is nudged down by 5 with wrap-around: 3 becomes 254, and 5 becomes 256 and then 0.
	    if (blue > 5)
	        blue -= 5;
	    else
	        blue = blue - 5 + 256;
	    blue %= 256;
	    return new Color(red, green, blue);
	}

	/**
	 * convert a Color to a string of the form "red,green,blue"
	 * @param <b>color</b> - the Color object to convert to a string
	 * @return the string representation of the color
	 */
	private String colorToString(Color color){
		// For example, Color(0,128,255) gives "0,128,255". A null colour ends in the catch and
		// returns null.
		String strRet = null;
		try{
			strRet = "";
			strRet += (new Integer(color.getRed())).toString();
			strRet += ",";
			strRet += (new Integer(color.getGreen())).toString();
			strRet += ",";
			strRet += (new Integer(color.getBlue())).toString();
		}catch(Exception ex){
			strRet = null;
		}
		return strRet;
	}

	/**
	 * Copy the color from one ColourPalette to another.
	 * 
	 * @param colours ColourPalette object from where to copy the colours
	 */
	public void copyColors(ColourPaletteA colours){
		try {
			// Copies every row. Each source row must have at least three non-null entries. Any
			// failure, including a null source, rebuilds the defaults through initialize().
			m_arrAttr = new String[colours.m_arrAttr.length][3];
			for (int i = 0; i<m_arrAttr.length; i++){
				m_arrAttr[i][0] = new String(colours.m_arrAttr[i][0]);
				m_arrAttr[i][1] = new String(colours.m_arrAttr[i][1]);
				m_arrAttr[i][2] = new String(colours.m_arrAttr[i][2]);
			}
		} catch (Exception ex){
			initialize();
		}
	}

	/**
	 * Returns the name of the given video attribute.
	 * 
	 * @param attribute video attribute to return the name of
	 */
	protected abstract String decodeVideoAttr(byte attribute);

	/**
	 * Returns the background colour used for a specific charcter.
	 * @param <b>byte attribute</b> - the attribute of the character to return the background colour for.
	 * @return the Color object being used as the background colour for that character.
	 */
	public Color getBkgndColor(byte attribute){
		Color clrBkgnd = null;
		String strAttr = null;
		try{
			// Any exception while decoding or looking up the attribute gives null instead of
			// propagating.
			strAttr = decodeVideoAttr(attribute);
			clrBkgnd = getBkgndColor(strAttr);
		}catch(Exception ex){
		}
		return clrBkgnd;
	}

	/**
	 * Returns the background colour used for a specific charcter.
     * @param strAttr - the (constant) name of the attribute of the character to return the background colour for.
     * @return the Color object being used as the background colour for that character.
	 */
	public Color getBkgndColor(String strAttr){
	    Color clrBkgnd = null;
	    int iLoop = 0;
		if ((m_arrAttr != null) && (strAttr != null)){
		    try{
    	        for (iLoop = 0; iLoop < m_arrAttr.length; iLoop++){
    		        // Names match case-insensitively and the first matching row wins, so only the
    		        // first of two rows with the same name is ever used.
    		        if (strAttr.equalsIgnoreCase(m_arrAttr[iLoop][0])){
    		            clrBkgnd = stringToColor(m_arrAttr[iLoop][1]);
    		            break;
    		        }
    		    }
    	    }catch(Exception ex){}
		}
	    return clrBkgnd;
	}

	/**
	 * Returns the foreground colour used for a specific charcter.
	 * @param <b>byte attribute</b> - the attribute of the character to return the foreground colour for.
	 * @return the Color object being used as the foreground colour for that character.
	 */
	public Color getFrgndColor(byte attribute){
		Color clrFrgnd = null;
		String strAttr = null;
		try{
			strAttr = decodeVideoAttr(attribute);
			clrFrgnd = getFrgndColor(strAttr);
		}catch(Exception ex){
		}
		return clrFrgnd;
	}

	/**
	 * Returns the foreground colour used for a specific charcter.
     * @param strAttr - the name of the attribute of the character to return the foreground colour for.
     * @return the Color object being used as the foreground colour for that character.
	 */
	public Color getFrgndColor(String strAttr){
	    Color clrFrgnd = null;
	    int iLoop = 0;
		if ((m_arrAttr != null) && (strAttr != null)){
		    try{
    	        for (iLoop = 0; iLoop < m_arrAttr.length; iLoop++){
    		        if (strAttr.equalsIgnoreCase(m_arrAttr[iLoop][0])){
    		            clrFrgnd = stringToColor(m_arrAttr[iLoop][2]);
    		            break;
    		        }
    		    }
    	    }catch(Exception ex){}
		}
	    return clrFrgnd;
	}

	/**
	 * initialize(): called by the constructor to set up the palette; does nothing here and is meant
	 * to be overridden by subclasses that define the video attributes and their colours.
	 */
	public void initialize(){
	}

	/**
	 * Set the background colour for the specified character attribute to be the specified Color value.
	 * @param <b>strAttr</b> - the attribute to set the colour for
	 * @param <b>clr<b> - the colour to set as the background colour for the specified attribute.
	 * @return set to true on success, false otherwise
	 */
	public boolean setBkgndColor(String strAttr, Color clr){
	    boolean ret = false;
	    int iLoop = 0;
		if ((m_arrAttr != null) && (strAttr != null) && (clr != null)){
		    try{
    	        for (iLoop = 0; iLoop < m_arrAttr.length; iLoop++){
    		        if (strAttr.equalsIgnoreCase(m_arrAttr[iLoop][0])){
    		            m_arrAttr[iLoop][1] = colorToString(clr);
    		            // For "invisible" attributes the foreground follows the background so the
    		            // text stays hidden. This substring test is case-sensitive, unlike the row
    		            // match above.
    		            if (strAttr.indexOf("invisible") >= 0)
    		                m_arrAttr[iLoop][2] = colorToString(clr);
    		            ret = true;
    		            break;
    		        }
    		    }
    	    }catch(Exception ex){}
		}
	    return ret;
	}

	/**
	 * Set the background colour for the specified character attribute to the colour specified.
	 * @param <b>strAttr</b> - the attribute to set the colour for
	 * @param <b>strColr<b> - the string representation of the colour to set as the background colour for the specified attribute.
     * @return set to true on success, false otherwise
	 */
	public boolean setBkgndColor(String strAttr, String strColr){
	    boolean ret = false;
	    int iLoop = 0;
	    Color bkgndClr = null;
		if ((m_arrAttr != null) && (strAttr != null) && (strColr != null)){
		    try{
    	        for (iLoop = 0; iLoop < m_arrAttr.length; iLoop++){
    		        if (strAttr.equalsIgnoreCase(m_arrAttr[iLoop][0])){
    		            // The string is parsed and then rewritten, so the stored form is
    		            // normalised ("007,0,0" is stored as "7,0,0"). An unparseable string
    		            // returns false and changes nothing.
    		            bkgndClr = stringToColor(strColr);
    		            if (bkgndClr == null)
    		                break;
    		            m_arrAttr[iLoop][1] = colorToString(bkgndClr);
    		            if (strAttr.indexOf("invisible") >= 0)
    		                m_arrAttr[iLoop][2] = colorToString(stringToColor(strColr));
    		            ret = true;
    		            break;
    		        }
    		    }
    	    }catch(Exception ex){}
		}
	    return ret;
	}

	/**
	 * Set the foreground colour for the specified character attribute to be the specified Color value.
	 * @param <b>strAttr</b> - the attribute to set the colour for
	 * @param <b>clr</b> - the colour to set as the foreground colour for the specified attribute.
     * @return set to true on success, false otherwise
	 */
	public boolean setFrgndColor(String strAttr, Color clr){
	    boolean ret = false;
	    int iLoop = 0;
		if ((m_arrAttr != null) && (strAttr != null) && (clr != null)){
		    try{
    	        for (iLoop = 0; iLoop < m_arrAttr.length; iLoop++){
    		        if (strAttr.equalsIgnoreCase(m_arrAttr[iLoop][0])){
    		            m_arrAttr[iLoop][2] = colorToString(clr);
    		            ret = true;
    		            break;
    		        }
    		    }
    	    }catch(Exception ex){}
		}
	    return ret;
	}

	/**
	 * Set the foreground colour for the specified character attribute to the Colour specified.
	 * @param <b>strAttr</b> - the attribute to set the colour for
	 * @param <b>strColr</b> - the string representation of the colour to set as the foreground colour for the specified attribute.
     * @return set to true on success, false otherwise
	 */
	public boolean setFrgndColor(String strAttr, String strColr){
	    boolean ret = false;
	    int iLoop = 0;
	    Color frgndClr = null;
		if ((m_arrAttr != null) && (strAttr != null) && (strColr != null)){
		    try{
    	        for (iLoop = 0; iLoop < m_arrAttr.length; iLoop++){
    		        if (strAttr.equalsIgnoreCase(m_arrAttr[iLoop][0])){
    		            frgndClr = stringToColor(strColr);
    		            if (frgndClr == null)
    		                break;
    		            m_arrAttr[iLoop][2] = colorToString(frgndClr);
    		            ret = true;
    		            break;
    		        }
    		    }
    	    }catch(Exception ex){}
		}
	    return ret;
	}

	/**
	 * Convert a Color object from the string representation stored.
	 * 
	 * @param colorString the string version of a colour, organized as red,green,blue
	 */
	public static Color stringToColor(String colorString){
		// Needs exactly "r,g,b" with integers from 0 to 255 and no spaces. Null input, a missing
		// comma, a fourth field ("1,2,3,4" leaves "3,4" to parse) or an out-of-range value returns
		// null.
		Color color = null;
		try{
			String data = colorString;
			int dataLoop = 0;
			int nextComma = data.indexOf(',',dataLoop);
			String number = data.substring(dataLoop,nextComma);
			int iRed = new Integer(number).intValue();
			dataLoop = nextComma + 1;
			nextComma = data.indexOf(',',dataLoop);
			number = data.substring(dataLoop,nextComma);
			int iGreen = new Integer(number).intValue();
			dataLoop = nextComma + 1;
			number = data.substring(dataLoop);
			int iBlue = new Integer(number).intValue();
			color = new Color(iRed,iGreen,iBlue);
		}catch(Exception ex){}
		return color;
	}
}
