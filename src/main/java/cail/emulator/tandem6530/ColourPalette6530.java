/*
 * Maps 6530 video attribute bytes to named palette rows and lets a byte recolour one row.
 * decodeVideoAttr builds a space-separated name from the low five bits in the fixed word order
 * underline, invisible, reverse, dim, blink, which is the same order used by the names in the
 * table that initialize builds. Each row holds a name and two colour constants. setColorMap
 * overwrites those two colours from the two nibbles of a byte. The copy constructor duplicates
 * every row and falls back to the default table if the source cannot be read.
 */
package cail.emulator.tandem6530;

import cail.emulator.ColourPaletteA;

public final
class ColourPalette6530 extends ColourPaletteA{

	//=====================================================================
	public ColourPalette6530(){}

	//=====================================================================
	public ColourPalette6530(ColourPalette6530 orig){
		try{
			// Each row is rebuilt with exactly three slots, so a null source table or a row
			// shorter than three throws and lands in the catch below.
			m_arrAttr = new String[orig.m_arrAttr.length][3];
			for(int i=0; i<m_arrAttr.length; i++){
				m_arrAttr[i][0] = new String(orig.m_arrAttr[i][0]);
				m_arrAttr[i][1] = new String(orig.m_arrAttr[i][1]);
				m_arrAttr[i][2] = new String(orig.m_arrAttr[i][2]);
			}
		}
		catch(Exception e){
			// Any failure part way through the copy is replaced by the whole default table, so no
			// half-copied table is left.
			initialize();
		}
	}

	//=====================================================================
	protected
	String decodeVideoAttr(byte byAttr){
		String sAttr = "";
		try{
			// Zero is the only byte named "normal"; any other byte gets a name from its set bits.
			if(byAttr == 0)				{ sAttr = "normal"; }
			else{
				// Only bits 0x01 to 0x10 are tested; for example 0x13 sets underline, dim and
				// blink and yields "underline dim blink", because underline is appended first and
				// dim before blink.
				if((byAttr & 0x10) != 0){
					// A space is added only when a word is already present, so the result never
					// starts with a space.
					if(sAttr.length() > 0) sAttr += " ";
					sAttr += "underline";
				}
				if((byAttr & 0x08) != 0){
					if(sAttr.length() > 0) sAttr += " ";
					sAttr += "invisible";
				}
				if((byAttr & 0x04) != 0){
					if(sAttr.length() > 0) sAttr += " ";
					sAttr += "reverse";
				}
				if((byAttr & 0x01) != 0){
					if(sAttr.length() > 0) sAttr += " ";
					sAttr += "dim";
				}
				if((byAttr & 0x02) != 0){
					if(sAttr.length() > 0) sAttr += " ";
					sAttr += "blink";
				}
			}
		}
		catch(Exception e){
			sAttr = "normal";
		}
		return sAttr;
	}

	//=====================================================================
	public
	void initialize(){
		// Row index equals the attribute bits: dim 1, blink 2, reverse 4, invisible 8, underline
		// 16. So row 19 (0x13) is "underline dim blink", the same name decodeVideoAttr gives for
		// 0x13.
		m_arrAttr = new String[][]{
		  {"normal"                           ,CTT_DARK_BLUE    ,CTT_YELLOW    }
		, {"dim"                              ,CTT_DARK_BLUE    ,CTT_GRAY      }
		, {"blink"                            ,CTT_DARK_YELLOW  ,CTT_DARK_BLUE }
		, {"dim blink"                        ,CTT_DARK_MAGENTA ,CTT_GREEN     }
		, {"reverse"                          ,CTT_YELLOW       ,CTT_DARK_BLUE }
		, {"reverse dim"                      ,CTT_DARK_YELLOW  ,CTT_DARK_BLUE }
		, {"reverse blink"                    ,CTT_YELLOW       ,CTT_BLUE      }
		, {"reverse dim blink"                ,CTT_DARK_YELLOW  ,CTT_BLUE      }
		, {"invisible"                        ,CTT_DARK_MAGENTA ,CTT_DARK_MAGENTA}
		, {"invisible dim"                    ,CTT_DARK_BLUE    ,CTT_DARK_BLUE }
		, {"invisible blink"                  ,CTT_BLUE         ,CTT_BLUE      }
		, {"invisible dim blink"              ,CTT_BLUE         ,CTT_BLUE      }
		, {"invisible reverse"                ,CTT_YELLOW       ,CTT_YELLOW    }
		, {"invisible reverse dim"            ,CTT_DARK_YELLOW  ,CTT_DARK_YELLOW}
		, {"invisible reverse blink"          ,CTT_YELLOW       ,CTT_YELLOW    }
		, {"invisible reverse dim blink"      ,CTT_DARK_YELLOW  ,CTT_DARK_YELLOW}
		, {"underline"                        ,CTT_BLACK        ,CTT_RED       }
		, {"underline dim"                    ,CTT_BLACK        ,CTT_GRAY      }
		, {"underline blink"                  ,CTT_BLACK        ,CTT_RED       }
		, {"underline dim blink"              ,CTT_BLACK        ,CTT_DARK_GRAY }
		, {"underline reverse"                ,CTT_DARK_RED     ,CTT_GRAY      }
		, {"underline reverse dim"            ,CTT_DARK_RED     ,CTT_BLACK     }
		, {"underline reverse blink"          ,CTT_RED          ,CTT_BLACK     }
		, {"underline reverse dim blink"      ,CTT_RED          ,CTT_GRAY      }
		, {"underline invisible"              ,CTT_YELLOW       ,CTT_YELLOW    }
		, {"underline invisible dim"          ,CTT_RED          ,CTT_RED       }
		, {"underline invisible blink"        ,CTT_BLUE         ,CTT_BLUE      }
		, {"underline invisible dim blink"    ,CTT_DARK_GRAY    ,CTT_DARK_GRAY }
		, {"underline invisible reverse"      ,CTT_DARK_RED     ,CTT_DARK_RED  }
		, {"underline invisible reverse dim"  ,CTT_DARK_RED     ,CTT_DARK_RED  }
		, {"underline invisible reverse blink",CTT_YELLOW       ,CTT_YELLOW    }
		, {"underline invisible reverse dim blink",CTT_BLUE     ,CTT_BLUE      }
		};
	}

	//=====================================================================
	public
	void setColorMap(int iIndex, byte byVal){

		// An index outside the table or a null table throws and is swallowed, leaving the palette
		// unchanged.
		try{
			String sFCol = CTT_BLACK;
			String sBCol = CTT_BLACK;
			// The low nibble picks the colour for column 2; masking keeps it in 0..15, so every
			// value hits a case. For example, 0x1E gives CTT_YELLOW.
			switch(byVal & 0x0F){
				case 0x00 : sBCol = CTT_BLACK; break;
				case 0x01 : sBCol = CTT_DARK_BLUE; break;
				case 0x02 : sBCol = CTT_DARK_GREEN; break;
				case 0x03 : sBCol = CTT_DARK_CYAN; break;
				case 0x04 : sBCol = CTT_DARK_RED; break;
				case 0x05 : sBCol = CTT_DARK_MAGENTA; break;
				case 0x06 : sBCol = CTT_DARK_YELLOW; break;
				case 0x07 : sBCol = CTT_GRAY; break;
				case 0x08 : sBCol = CTT_DARK_GRAY; break;
				case 0x09 : sBCol = CTT_BLUE; break;
				case 0x0A : sBCol = CTT_GREEN; break;
				case 0x0B : sBCol = CTT_CYAN; break;
				case 0x0C : sBCol = CTT_RED; break;
				case 0x0D : sBCol = CTT_MAGENTA; break;
				case 0x0E : sBCol = CTT_YELLOW; break;
				case 0x0F : sBCol = CTT_WHITE; break;
				default: sBCol = CTT_GRAY; break;
			}
			// Column 2 is written before the high nibble is read, so a failure cannot occur
			// between the two writes from the switches themselves.
			m_arrAttr[iIndex][2] = sBCol;
			// The shift sign-extends a negative byte, and the mask strips that extension:
			// (byte)0xF0 is -16, -16>>4 is -1, and -1&0x0F is 15, giving CTT_WHITE. For 0x1E the
			// high nibble is 1, giving CTT_DARK_BLUE.
			switch ((byVal>>4) & 0x0F){
				case 0x00 : sFCol = CTT_BLACK; break;
				case 0x01 : sFCol = CTT_DARK_BLUE; break;
				case 0x02 : sFCol = CTT_DARK_GREEN; break;
				case 0x03 : sFCol = CTT_DARK_CYAN; break;
				case 0x04 : sFCol = CTT_DARK_RED; break;
				case 0x05 : sFCol = CTT_DARK_MAGENTA; break;
				case 0x06 : sFCol = CTT_DARK_YELLOW; break;
				case 0x07 : sFCol = CTT_GRAY; break;
				case 0x08 : sFCol = CTT_DARK_GRAY; break;
				case 0x09 : sFCol = CTT_BLUE; break;
				case 0x0A : sFCol = CTT_GREEN; break;
				case 0x0B : sFCol = CTT_CYAN; break;
				case 0x0C : sFCol = CTT_RED; break;
				case 0x0D : sFCol = CTT_MAGENTA; break;
				case 0x0E : sFCol = CTT_YELLOW; break;
				case 0x0F : sFCol = CTT_WHITE; break;
				default: sFCol = CTT_BLACK; break;
			}
			m_arrAttr[iIndex][1] = sFCol;
		}
		catch(Exception e){}
	}

}
