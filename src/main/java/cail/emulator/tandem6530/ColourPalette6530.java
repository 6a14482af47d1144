package cail.emulator.tandem6530;

import cail.emulator.ColourPaletteA;

public final
class ColourPalette6530 extends ColourPaletteA{

	//=====================================================================
	public ColourPalette6530(){}

	//=====================================================================
	public ColourPalette6530(ColourPalette6530 orig){
		try{
			m_arrAttr = new String[orig.m_arrAttr.length][3];
			for(int i=0; i<m_arrAttr.length; i++){
				m_arrAttr[i][0] = new String(orig.m_arrAttr[i][0]);
				m_arrAttr[i][1] = new String(orig.m_arrAttr[i][1]);
				m_arrAttr[i][2] = new String(orig.m_arrAttr[i][2]);
			}
		}
		catch(Exception e){
			initialize();
		}
	}

	//=====================================================================
	protected
	String decodeVideoAttr(byte byAttr){
		String sAttr = "";
		try{
			if(byAttr == 0)				{ sAttr = "normal"; }
			else{
				if((byAttr & 0x10) != 0){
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
		m_arrAttr = new String[][]{
		  {"normal"                           ,"0,0,128"        ,"255,255,0"   }
		, {"dim"                              ,"0,0,128"        ,"196,196,196" }
		, {"blink"                            ,"128,128,0"      ,"0,0,128"     }
		, {"dim blink"                        ,"128,0,128"      ,"0,255,0"     }
		, {"reverse"                          ,"255,255,0"      ,"0,0,128"     }
		, {"reverse dim"                      ,"128,128,0"      ,"0,0,128"     }
		, {"reverse blink"                    ,"255,255,0"      ,"0,0,255"     }
		, {"reverse dim blink"                ,"128,128,0"      ,"0,0,255"     }
		, {"invisible"                        ,"128,0,128"      ,"128,0,128"   }
		, {"invisible dim"                    ,"0,0,128"        ,"0,0,128"     }
		, {"invisible blink"                  ,"0,0,255"        ,"0,0,255"     }
		, {"invisible dim blink"              ,"0,0,255"        ,"0,0,255"     }
		, {"invisible reverse"                ,"255,255,0"      ,"255,255,0"   }
		, {"invisible reverse dim"            ,"128,128,0"      ,"128,128,0"   }
		, {"invisible reverse blink"          ,"255,255,0"      ,"255,255,0"   }
		, {"invisible reverse dim blink"      ,"128,128,0"      ,"128,128,0"   }
		, {"underline"                        ,"0,0,0"          ,"255,0,0"     }
		, {"underline dim"                    ,"0,0,0"          ,"196,196,196" }
		, {"underline blink"                  ,"0,0,0"          ,"255,0,0"     }
		, {"underline dim blink"              ,"0,0,0"          ,"128,128,128" }
		, {"underline reverse"                ,"128,0,0"        ,"196,196,196" }
		, {"underline reverse dim"            ,"128,0,0"        ,"0,0,0"       }
		, {"underline reverse blink"          ,"255,0,0"        ,"0,0,0"       }
		, {"underline reverse dim blink"      ,"255,0,0"        ,"196,196,196" }
		, {"underline invisible"              ,"255,255,0"      ,"255,255,0"   }
		, {"underline invisible dim"          ,"255,0,0"        ,"255,0,0"     }
		, {"underline invisible blink"        ,"0,0,255"        ,"0,0,255"     }
		, {"underline invisible dim blink"    ,"128,128,128"    ,"128,128,128" }
		, {"underline invisible reverse"      ,"128,0,0"        ,"128,0,0"     }
		, {"underline invisible reverse dim"  ,"128,0,0"        ,"128,0,0"     }
		, {"underline invisible reverse blink","255,255,0"      ,"255,255,0"   }
		, {"underline invisible reverse dim blink","0,0,255"    ,"0,0,255"     }
		};
	}

	//=====================================================================
	public
	void setColorMap(int iIndex, byte byVal){

		try{
			String sFCol = "0,0,0";
			String sBCol = "0,0,0";
			switch(byVal & 0x0F){
				case 0x00 : sBCol = "0,0,0"; break;
				case 0x01 : sBCol = "0,0,128"; break;
				case 0x02 : sBCol = "0,128,0"; break;
				case 0x03 : sBCol = "0,128,128"; break;
				case 0x04 : sBCol = "128,0,0"; break;
				case 0x05 : sBCol = "128,0,128"; break;
				case 0x06 : sBCol = "128,128,0"; break;
				case 0x07 : sBCol = "196,196,196"; break;
				case 0x08 : sBCol = "128,128,128"; break;
				case 0x09 : sBCol = "0,0,255"; break;
				case 0x0A : sBCol = "0,255,0"; break;
				case 0x0B : sBCol = "0,255,255"; break;
				case 0x0C : sBCol = "255,0,0"; break;
				case 0x0D : sBCol = "255,0,255"; break;
				case 0x0E : sBCol = "255,255,0"; break;
				case 0x0F : sBCol = "255,255,255"; break;
				default: sBCol = "196,196,196"; break;
			}
			m_arrAttr[iIndex][2] = sBCol;
			switch ((byVal>>4) & 0x0F){
				case 0x00 : sFCol = "0,0,0"; break;
				case 0x01 : sFCol = "0,0,128"; break;
				case 0x02 : sFCol = "0,128,0"; break;
				case 0x03 : sFCol = "0,128,128"; break;
				case 0x04 : sFCol = "128,0,0"; break;
				case 0x05 : sFCol = "128,0,128"; break;
				case 0x06 : sFCol = "128,128,0"; break;
				case 0x07 : sFCol = "196,196,196"; break;
				case 0x08 : sFCol = "128,128,128"; break;
				case 0x09 : sFCol = "0,0,255"; break;
				case 0x0A : sFCol = "0,255,0"; break;
				case 0x0B : sFCol = "0,255,255"; break;
				case 0x0C : sFCol = "255,0,0"; break;
				case 0x0D : sFCol = "255,0,255"; break;
				case 0x0E : sFCol = "255,255,0"; break;
				case 0x0F : sFCol = "255,255,255"; break;
				default: sFCol = "0,0,0"; break;
			}
			m_arrAttr[iIndex][1] = sFCol;
		}
		catch(Exception e){}
	}

}
