package cail.emulator.tandem6530;
import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

public final class Processor6530 extends ProcessorA {
	/*
	 * Statusleiste
	 */
	private int m_iStatLinePos = 1;
	private boolean m_bStatLineOut = false;
	
	private boolean m_bSetVideoMark = false;
	
	int m_iTypeSrv = 0;

	protected int m_iPageDispBl = 0;
	private int m_iPageSelBl = 0;

	public String m_dumpFile = "";

	public int m_iMode = 0;
	    
	@Override
    public void onConnect() {
		try
		{
   			m_iMode = 0;
   			enterConvMode(true, true);

			super.onConnect();
			
			m_iTypeSrv = 0;
		}
		catch (Exception e)
		{
			handleException(e);	
		}
    }

	/** 
		Stream-Interpreter for 6530.

		@param[in]	Bytes			Byte- Stream to interpret.
		
		@return		Number of parsed bytes
	*/
	@Override
	protected int parseBytes(Vector Bytes)
	{  
		int iPos = 0;

		if ((Bytes == null) || (getEmulCharScreen() == null))
			return iPos;
		
		if (Bytes.isEmpty())
			return iPos;
		
		fileDump(m_dumpFile, Bytes);
		
		if (m_bStopParsing) {
			// Parser soll abgebrochen werden
			// alle Daten verwerfen
			return Bytes.size();
		}

		if (getCursorPos() == null)
		   setCursorPos(new Point(0, 0));

		try {
			// Cursor merken
			Point CursorPos;

			m_bParsing = true;
			
			// Pruefvariablen
			boolean bErr = false;
	
			int iToken = 0;
			EmulChar6530[] Line = null;
			int iLastRow = 0;
			
			boolean bLineFrwrd = false;
			
			CursorPos = getCursorPos();
			iLastRow = getCursorPos().y;

			// Standard Spaltenbreite
			int iMaxCol = getConfig().MaxColumns;
			int iMaxRows = getConfig().MaxRows;
			int iMaxPages = getConfig().MaxPages;

			// Bildschirmverzoegerung nur im Block Mode
			if (isBlockMode())
				m_receivingthread.setScreenDelay(true);
			else
				m_receivingthread.setScreenDelay(false);
						
			
			while ((iPos < Bytes.size()) && !bErr && !m_bStopParsing) {
				if ((iLastRow != getCursorPos().y) || (iMaxCol != getConfig().MaxColumns)) {
					// Zeile neu lesen, wenn Zeile oder Spaltenanzahl gewechselt hat
					Line = null;
					iLastRow = getCursorPos().y;
					iMaxCol = getConfig().MaxColumns;
				}

				iToken = ((Byte)Bytes.elementAt(iPos)).byteValue();
				iPos++;

				switch (iToken) {
				
				//----- CURSOR FUNKTIONEN UND SYSTEM ----
				case 0x00:	// NUL Time Fill
				case 0x03:	// ETX No Function
				case 0x0b:	// Vertical Tab No Function 
				case 0x0c:	// Form Feed No Function
				case 0x12:	// DC2 - No Function
					break;

				case 0x01:	// SOH Lead in
					// B = Block Mode, C = Conversational Mode, jeweils mit ETX abgeschlossen
					try
					{
						iPos--;
							
						int i1 = 1;
						char Ch = (char)0x40;
						
						String strCmp = "";

						while (Ch >= 0x20) {
							Ch = (char)((Byte)Bytes.elementAt(iPos+i1++)).byteValue();
							
							strCmp+= Ch;
						}
						
						// Endzeichen ausser ETX oder CR nicht mitverbrauchen
						if ((Ch != 0x03) && (Ch != 0x0d))
							i1--;

						if (strCmp.length() >= 2) {
							if ( ((strCmp.charAt(0) == 'B') || (strCmp.charAt(0) == 'C')) && 
								  (strCmp.charAt(1) == 0x03) )			// ETX angehangen...
							{
								if (strCmp.charAt(0) == 'B') {
									// in Block Mode schalten!
									enterBlockMode(true);
								}
								else if (strCmp.charAt(0) == 'C') {
									// in Conversational Mode schalten
									enterConvMode(true, false);
								}
							}
						}

						iPos += i1;
					}
					catch (Exception e)
					{
						bErr = true;
					}

					break;

				case 0x04:	// EOT
					if (m_bStatLineOut)
						showStatLine(false);
					break;

				case 0x05:	// ENQ
					m_receivingthread.setScreenDelay(false);
					break;

				case 0x07:	// BEL Bell
					if (m_screen != null)
						m_screen.beep();

					break;
					
				case 0x08:  // BS	Backspace.	Moves the logical cursor one position toward the left margin. 
			
					if ( (m_bWaitingForText) && (!m_bWaitShowChar) )
						break;
					
					if (getLogging())
						if (!getLoggingPaused())
							logMessage((char)iToken);
	
					if (isConversationalMode()) {
						int iCol = CursorPos.x - 1;
						int iRow = CursorPos.y;
						if (iCol < 0) {
							iCol = iMaxCol-1;
							iRow--;
							if (iRow < 0)
						  		iRow = 0;
						}

						setCursor(iCol, iRow);
					}
					else {
						KeyInput Backspace = new KeyInput(2000, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
						processKeyInput(Backspace);
					}
					
					break;
					
				case 0x09:	// HT Conversational:	Moves the logical cursor to the next tab position.
							// 		Has no effect if the cursor is at or to the right of the rightmost position.
				
					if (getLogging())
						if (!getLoggingPaused())
							logMessage((char)iToken);

					if (isConversationalMode()) {
						int iTabPos = java.lang.Integer.MAX_VALUE;

						for (int j = 0; j < m_vTabs.size(); j++)
							if ((((Integer)m_vTabs.elementAt(j)).intValue() > getCursorPos().x) && (((Integer)m_vTabs.elementAt(j)).intValue() < iTabPos))
								iTabPos = ((Integer)m_vTabs.elementAt(j)).intValue();

						if ((iTabPos > getCursorPos().x) && (iTabPos < iMaxCol))
							setCursor(iTabPos, getCursorPos().y);
					}
					else {
						KeyInput Tab = new KeyInput(2000, 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED);
						processKeyInput(Tab);
					}
					
					break;

				case 0x0a:	// LF	Conv:	eine Zeile nach unten
							//		Block:	Cursor Adresse eine Zeile weiter, am Seitenende wieder oben
				            
					if ( (m_bWaitingForText) && (!m_bWaitShowChar) )
						break;

					if (getLogging())
						if (!getLoggingPaused())
							logMessage((char)iToken);
	
					if (isConversationalMode()) {
						CursorPos.y++;
						bLineFrwrd = true;
					}
					else {
						int iDispPage = m_iPageDispBl;
						
						Point CursorBlPos = getAddrBl(iDispPage, true);
						
						int iY = CursorBlPos.y + 1;
						
						if (iY >= iMaxRows)
							iY = 0;
						
						setCursorAddrBl(iDispPage, new Point(CursorBlPos.x, iY));
					}
	
					break;

				case 0x0d:	// CR	Conv:	Cursor an den Zeilenanfang
							//		Block:	Cursor Adresse an den Zeilenanfang
					if (m_bStatLineOut)
						showStatLine(false);
					else {
						if  ( (m_bWaitingForText) && (!m_bWaitShowChar) )
							break;
	
						if (getLogging())
							if (!getLoggingPaused())
								logMessage((char)iToken);
							
						if (isConversationalMode()) {
							CursorPos.x = 0;
						}
						else {
							int iDispPage = m_iPageDispBl;
							
							Point CursorBlPos = getAddrBl(iDispPage, true);
							
							setCursorAddrBl(iDispPage, new Point(0, CursorBlPos.y));
						}
					}
					
					break;

				case 0x11:	// DC1 - Set Buffer Address
					// erst nachschauen, ob genuegend Zeichen
					try {
						iPos--;
						int i1 = 1;
	
						if (isBlockMode()) {
	
							int iPage = -1;
							int iAddr = -1;
							
							int iY = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue()-0x20;
							int iX = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue()-0x20;
	
							setBufferAddrBl(m_iPageSelBl, new Point(iX, iY));
						}
						
						iPos+=i1;
					}
					catch (Exception e)	{
						bErr = true;
					}

					break;
				case 0x13:	// DC3 - Set Cursor Address
					try {
						iPos--;
						int i1 = 1;
	
						if (isBlockMode()) {
							
							int iPage = -1;
							int iAddr = -1;
							
							int iY = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 0xff;
							iY -= 0x20;							
							
							int iX = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 0xff;
							iX -= 0x20;

							setCursorAddrBl(m_iPageSelBl, new Point(iX, iY));
						}
						else {
							int iPage = -1;
							int iAddr = -1;

							int iY = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 0xff;
							iY -= 0x20;
							
							int iX = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 0xff;
							iX -= 0x20;
							
							setCursor(iX, iY);
						}
						iPos+=i1;
					}
					catch (Exception e)
					{
						bErr = true;
					}

					break;
					
				//----- ESC Sequenzen ------
				case 0x1b:	// ESC
					try	{
						iPos--;
						iPos = parseEsc(Bytes, iPos);
					}
					catch (ParseException e) {
						bErr = true;
						iPos = e.getErrorOffset();
					}
					break;

				//----- Block Mode Funktionen ----------
				case 0x1d: // Write data to current buffer address
					
					// erst nachschauen, ob genuegend Zeichen
					try {
						iPos--;
						int i1 = 1;
						
						if (isBlockMode()) {
							byte bMark = (byte) 3;
							byte bData = (byte) (((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 31);
							byte bAction = (byte)((Byte)Bytes.elementAt(iPos+i1++)).byteValue();
							
							
							EmulChar6530 Ch = new EmulChar6530((char)0x00, bData);
							Ch.setDataAttribute(bAction);
							Ch.setMarkAttribute( (byte) (bMark) );
		
							setCttCharBl(m_iPageSelBl, getAddrBl(m_iPageSelBl, false), Ch);
				    		
						   	// Video Attribut uebernehmen
				    		setAttrFromBl(m_iPageSelBl, getAddrBl(m_iPageSelBl, false), new Byte(Ch.getVideoAttribute()), new Byte(Ch.getDataAttribute()), null);

						   	// next...
						   	setNextAddrBl(m_iPageSelBl, false);
						}
						
						iPos+=i1;
					}
					catch (Exception e)
					{
						bErr = true;
					}

					break;			
						
				// Ohne Token = normaler Text
				default:
					if ( ((iToken & 0xff) >= 32) ) {		// Ohne Token

						if (m_bWaitingForText && (m_iWaitSkipChars -- <= 0)) {
							m_iWaitSkipChars = 0;

							String strWaitFor = doWaitForText((char)(iToken & 0xff));

							if (strWaitFor != null) {
								
								if (strWaitFor.length() > 1) {

									if (m_bWaitingForText)
										m_iWaitSkipChars = strWaitFor.length();

									for (int a = strWaitFor.length() - 1; a >= 0; a--)
										Bytes.insertElementAt(new Byte((byte)strWaitFor.charAt(a)), iPos);
									break;
								}
							}
							else
								break;
						}
						
						if (getLogging())
							if (!getLoggingPaused())
								logMessage((char)(iToken & 0xff));						

						if (m_bStatLineOut) {
							if (m_iStatLinePos > 64)
								m_iStatLinePos = 1;
							
							m_StatLine[m_iStatLinePos++].charValue = (char) (iToken & 0xff);
						}
						else {
						
							if (isConversationalMode()) {
			
								// Zeile lesen
								if (Line == null)
									Line = (EmulChar6530[])(getEmulCharScreen().elementAt(CursorPos.y));
			
		   						// Zeichen mit Video-Marke: Attribut der vorigen Position uebernehmen
				   				if (((Line[CursorPos.x].getMarkAttribute() & 0x00000001) > 0) && !m_bSetVideoMark) {
									setVideoAttrFrom(CursorPos, null, getPrevPosAttr(CursorPos));
				   				}
		
					    		Line[CursorPos.x].charValue = (char) (iToken & 0xff);
		
					    		// Attribute setzten
					    		int iMarkAttr = 0;
		
					    		if (m_bSetVideoMark)
					    			iMarkAttr = 1;
		
					    		m_bSetVideoMark = false;
								   
								Line[CursorPos.x].setMarkAttribute((byte)iMarkAttr);
		
								// Beep, wenn Cursorposition an der gewuenschten Stelle steht
								if (m_screen != null)
									if (CursorPos.x == getBellColumn())
										m_screen.beep();
		
								// Cursor nach rechts wandern
							    CursorPos.x++;
						        if (CursorPos.x >= iMaxCol) {
								   		CursorPos.y++;
							       	bLineFrwrd = true;
						     		CursorPos.x = 0;
								}
	
						    }
							else {
								// Zeilenobjekt muss neu gelesen werden
								Line = null;
								
								// Standard Zeichenausgabe ------------
								Point BlCursorPos = getAddrBl(m_iPageSelBl, false); 
								EmulChar6530 ChBl = getCttCharBlock(m_iPageSelBl, BlCursorPos);
								
								if (((ChBl.getMarkAttribute() & 1) > 0) && ((ChBl.getMarkAttribute() & 0x00000002) == 0) && !m_bSetVideoMark) {
									byte bVideoAttr = getPrevPosAttrBl(m_iPageSelBl, BlCursorPos, 0);
									setAttrFromBl(m_iPageSelBl, BlCursorPos, new Byte(bVideoAttr), null, null); 
								}
								
								// Video Attribut Modifizieren...
								if (m_bSetVideoMark) {
									ChBl.setMarkAttribute((byte) (ChBl.getMarkAttribute() | 1) );
									m_bSetVideoMark = false;
								}
								
								ChBl.charValue = (char) (iToken & 0xff);
								
								// Cursor addr naechste Position
								setNextAddrBl(m_iPageSelBl, false);
							}
						}
							
						// Set change flag for a valid char
						setChangeFlag(true);
						
			        }
					
					break;
				}

				// Neue Zeile
				if (bLineFrwrd && isConversationalMode()) {
					if (CursorPos.y < getEmulCharScreen().size()) {
						// Neue Zeile lesen
						Line = (EmulChar6530[])(getEmulCharScreen().elementAt(CursorPos.y));
					}
	   				else {
						int iAddCount = addLine();
	
			    		CursorPos.y -= iAddCount;
			    		m_iStartLine -= iAddCount;
			    		if (m_iStartLine < 0)
			    			m_iStartLine = 0;
	
						Line = (EmulChar6530[])(getEmulCharScreen().elementAt(CursorPos.y));
	   				}
	
					bLineFrwrd = false;
				
					// Anzeige nachziehen, wenn der Cursor ausserhalb des sichtbaren Bereichs liegt
					if (CursorPos.y >= m_iStartLine+iMaxRows) {
						m_iStartLine = CursorPos.y-iMaxRows+1;
				    }
					else if (CursorPos.y < m_iStartLine)
						m_iStartLine = CursorPos.y;
				}

			}
		}
		catch (Exception e) {
			handleException(e);	
		}
	
		// Anzahl der gelesenen Daten zurueckbringen
		return iPos;
	}
}
