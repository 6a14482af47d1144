package cail.emulator.tandem6530;
import cail.emulator.ProcessorA;
import cail.emulator.TickEvent;

import java.awt.Point;
import java.util.Vector;

/**
 *   Class for processing data for Emulation Screen6530.
 */
public final class Processor6530 extends ProcessorA {
	
	private int m_iStatLinePos = 1;
	private boolean m_bStatLineOut = false;
	int m_iTypeSrv = 0;
	protected boolean m_bProtected = false;
	protected Vector m_vBlPages;
	protected int m_iPageDispBl = 0; // Номер отображаемой страницы
	private int m_iPageSelBl = 0;
	private boolean m_bInsMode = false;
	private int m_iBellColumn = 72;
	private boolean m_bBellOn = false;
	private boolean m_bCursBlink = true;
	private boolean m_bCursBlock = true;
	public int m_iMode = 0;


    /**
     * Override performTick.
     * @param tev - tick event.
     */
    public void performTick(TickEvent tev) {
			
		try {
			super.performTick(tev);
			if(m_iTypeSrv > 0) {
				if(m_iTypeSrv == 1) {
					m_iTypeSrv = -1;
					typeService();
				}
				else
					m_iTypeSrv--;
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	/**
	 *   Copies input data to the text field in the current screen.
	 */
	public boolean putDataToField(String s, int pageId, int posId) {
		boolean ret = false;
		
		if(isBlockMode()) {
			try {
					int i;
					Vector v;
					
					if(pageId >= 0 && pageId < m_vBlPages.size())
						i = pageId;
					else
						i = m_iPageDispBl;
						
					if(isUnprotField(i, findFieldStartBlock(i, posId))) {
						v = getFieldBlock(i, posId);
						if(v != null) {
							int count;
								if(s == null)
									s = "";
							for(count = 1; count < v.size(); count++) {
								Point p;
									p = (Point)v.elementAt(count);
								if(p != null) {
									char ch = 0x00;
									int index = count - 1;
										if(index < s.length())
											ch = s.charAt(index);
										getCttCharBlock(i, p).charValue = ch;
								}
							}
							if(v.size() > 1)
								setModified(i, (Point)v.elementAt(1), true);
							ret = true;
							repaintScreen();
						}
					}
			}
			catch(Exception e) {
				handleException(e);
			}
		}
		return ret;
	}

	/**
	 *   Returns the bytes of the screen text between two positions, with field addresses and video attributes.
	 */
	private Vector readWithAddr(int y1, int x1, int y2, int x2, boolean bModCond,
			boolean bField) {
		
		Vector v = null;
		
		try {
			int maxcol = getConfig().MaxColumns;
			int maxrow = getConfig().MaxRows;

			if (y1 * maxcol + x1 > y2 * maxcol + x2)
				return null;
		
			v = new Vector();
			if (m_bProtected) {
				boolean bStart = false, bEnd = false, bDone = false, bBuf = false;
				int mindex1 = y1, mindex2 = x1;

				// Если в предыдущей позиции стоит атрибут OFF,
				// начинаем с этой позиции
				if ((getPrevPosAttrBl(m_iPageSelBl, new Point(mindex2, mindex1), 2) & 2) > 1) {
					mindex2--;
					if (mindex2 < 0) {
						mindex1--;
						if (mindex1 < 0) {
							mindex1 = y1;
							mindex2 = x1;
						} else
							mindex2 = maxcol - 1;
					}
				}
				for (int i = mindex1; i < maxrow && !bDone; i++) {
					for (int j = 0; j < maxcol; j++) {
						EmulChar6530 ec;
						byte bMark;
						if (i * maxcol + j < mindex1 * maxcol + mindex2)
							continue;
						ec = getCttCharBlock(m_iPageSelBl, new Point(j, i));
						bMark = ec.getMarkAttribute();
						if ((bMark & 2) > 1) {
							bBuf = false;
							if ((bField && (ec.getDataAttribute() & 0x20) == 0)
									|| !bField)
								if ((bModCond && (ec.getDataAttribute() & 0x1) > 0)
										|| !bModCond) {
									// Удаляем символы до последнего атрибута OFF
									int ind;
									ind = v.size() - 1;
									while (ind >= 0
											&& ((Byte) v.elementAt(ind)).byteValue() <= 0x20) {
										if (ind - 2 >= 0) {
											byte bChar = ((Byte) v
													.elementAt(ind)).byteValue();
											if (bChar == 0x11 || bChar == 0x1b)
												break;
										}
										v.removeElementAt(ind);
										ind--;
									}
									if (bStart && bEnd) {
										bDone = true;
										break;
									}
									if (!bStart)
										bStart = true;
									if (bStart && !bEnd) {
										int i1, i2;
										v.addElement(new Byte((byte) 0x11));
										i1 = i;
										i2 = j + 1;
										if (i2 >= maxcol) {
											i2 = 0;
											i1++;
											if (i1 >= maxrow)
												i1 = 0;
										}
										v.addElement(new Byte((byte) (i1 + 32)));
										v.addElement(new Byte((byte) (i2 + 32)));
										bBuf = true;
									}
								} else
									bBuf = false;
						} else {
							if (bBuf) {
								if ((ec.getMarkAttribute() & 1) > 0) {
									byte bAttr;
									v.addElement(new Byte((byte) 0x1b));
									v.addElement(new Byte((byte) 0x36));
									bAttr = 0x40;
									bAttr |= ec.getVideoAttribute();
									v.addElement(new Byte(
											(byte) (bAttr & 0x7f)));
								} else {
									char ccb = ec.charValue;
									if (ccb == 0)
										ccb = 0x20;
									if (ccb >= 0x20)
										v.addElement(new Byte((byte) ccb));
								}
							}
						}
						// Дошли до конца
						if (i * maxcol + j == y2 * maxcol + x2) {
							bEnd = true;
						}
					}
				}
				{
					int ind = v.size() - 1;
					while (ind >= 0
							&& ((Byte) v.elementAt(ind)).byteValue() <= 0x20) {
						if (ind - 2 >= 0)
							if (((Byte) v.elementAt(ind - 2)).byteValue() == 0x11
									|| ((Byte) v.elementAt(ind - 2))
											.byteValue() == 0x1b)
								break;
						v.removeElementAt(ind);
						ind--;
					}
				}
			} else {
				boolean bBrk = false;
				int mindex1 = y1, mindex2 = x1, mindex3 = y2, mindex4 = x2;

				for (int i = mindex1; i <= mindex3; i++) {
					int last = maxcol - 1;
					boolean bEmpty = false;
					while (last >= 0) {
						EmulChar6530 ec = getCttCharBlock(m_iPageSelBl,
								new Point(last, i));
						if (ec.charValue > 32
								|| (ec.getMarkAttribute() & 1) > 0)
							break;
						else
							last--;
					}
					if (i == mindex1 && last < mindex2)
						bEmpty = true;
					for (int j = 0; j <= last && !bEmpty; j++) {
						EmulChar6530 ec;
						if (i * maxcol + j < mindex1 * maxcol + mindex2)
							continue;
						if (i * maxcol + j > mindex3 * maxcol + mindex4) {
							bBrk = true;
							break;
						}
						ec = getCttCharBlock(m_iPageSelBl, new Point(j, i));
						if ((ec.getMarkAttribute() & 1) > 0) {
							byte bAttr;
							v.addElement(new Byte((byte) 0x1b));
							v.addElement(new Byte((byte) 0x36));
							bAttr = 0x40;
							bAttr |= ec.getVideoAttribute();
							v.addElement(new Byte((byte) (bAttr & 0x7f)));
						} else if (ec.charValue >= 0x20)
							v.addElement(new Byte((byte) ec.charValue));
						else if (ec.charValue == 0)
							v.addElement(new Byte((byte) 0x20));
					}
					if (bBrk)
						break;
					v.addElement(new Byte((byte) 0x0d));
				}
			}
		}
		catch(Exception e) {
			handleException(e);
		}
		return v;
	}
	
	/**
	 * Sends data to the host.
	 * @param data - data to send.
	 */
	void sendCtrlBytes(byte data[]) {
		if(telnet != null)
			telnet.sendCtrlBytes(data);
	}

		void sendSSHBreak() {
			if(telnet != null)
				telnet.sendSSHBreak();
		}
	
	private void sendFuncKey(byte[] b) {

		if(isBlockMode()) {
			kbdLock(true);
		}

		sendCtrlBytes(b);
 	}


	private void setAttrFromBl(int iPage, Point pnt, Byte b1, Byte b2, Byte b3) {
		
		try {
			
			if(isConversationalMode())
				return;

			if(getEmulCharScreen() != null && pnt != null) {
				int maxc = getConfig().MaxColumns;
				int maxr = getConfig().MaxRows;
			
				if(iPage >= m_vBlPages.size())
					return;
				for(int  i = pnt.y; i < maxr; i++) {
					boolean bStop = false;
					
					for(int j = 0; j < maxc; j++) {
						EmulChar6530 ee;
						byte bMark;
		
						if(pnt.y * maxc + pnt.x > i * maxc + j)
							continue;
	
						ee = getCttCharBlock(iPage, new Point(j, i));
						bMark = ee.getMarkAttribute();
	
						if(((bMark & 2) > 0
							|| (bMark & 1) > 0)
							&& !pnt.equals(new Point(j, i))) {
								bStop = true;
								break;
						}
						if(b1 != null)
							ee.setVideoAttribute(b1.byteValue());
						if(b2 != null)
							ee.setDataAttribute(b2.byteValue());
						if(b3 != null)
							ee.setExtAttribute(b3.byteValue());
					}
					if(bStop)
						break;
				}
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	private void setBellColumn(int iBellColumn) {
		try {
			m_iBellColumn = iBellColumn;
			if(m_screen != null)
				m_screen.setBellColumn(m_iBellColumn);
		}
		catch(Exception e) {
			handleException(e);
		}
	}
	
	private void setBellOn(boolean bBell) {
		try {
			m_bBellOn = bBell;
			if(m_screen != null)
				((EmulationScreen6530I)m_screen).setBellOn(m_bBellOn);
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sets the buffer address (not for conversation mode).
	 * @param iPage - page index.
	 * @param pnt - insertion point.
	 */
	void setBufferAddrBl(int iPage, Point pnt) {
		try {
			if(!isBlockMode() || iPage >= m_vBlPages.size())
				return;
			if(pnt != null) {
				int maxc = getConfig().MaxColumns, maxr = getConfig().MaxRows;

				BlockModePage bmp = (BlockModePage)m_vBlPages.elementAt(iPage);
				bmp.buffAddr = new Point(pnt);
				if(bmp.buffAddr.x < 0)
					bmp.buffAddr.x = 0;
				if(bmp.buffAddr.x >= maxc)
					bmp.buffAddr.x = maxc - 1;
				if(bmp.buffAddr.y < 0)
					bmp.buffAddr.y = 0;
				if(bmp.buffAddr.y >= getEmulCharScreen().size())
					bmp.buffAddr.y = maxr - 1;
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Sets new CCB into Char Screen Array.
	 * @param iPage - page index.
	 * @param pnt - insertion point.
	 * @param ec - a new CCB.
	 */
	private boolean setCttCharBl(int iPage, Point pnt, EmulChar6530 ec) {

		boolean ret = false;
		
		try {
			BlockModePage bmp;
			
			bmp = (BlockModePage)m_vBlPages.elementAt(iPage);
			((EmulChar6530[])(EmulChar6530[])getEmulCharScreen().elementAt(bmp.m_iStart + pnt.y))
													[pnt.x] = ec;
			ret = true;
		}
		catch(Exception e) {
			handleException(e);
		}
		return ret;
	}
	
	/**
	 * Sets cursor position.
	 */
	public void setCursor(int x, int y) {
		try {
			int maxc = getConfig().MaxColumns;

			if(isConversationalMode())
				super.setCursor(x, y);
			else {
				BlockModePage bmp;
				int z;

				bmp = (BlockModePage)m_vBlPages.elementAt(m_iPageDispBl);
				z = y - bmp.m_iStart;
				// В блочном режиме позиция курсора должна заноситься по новым
				// координатам
				setCursorAddrBl(m_iPageDispBl, new Point(x, z));
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sets the address of the cursor.
	 * @param iPage - page index.
	 * @param pnt - insertion point.
	 */
	void setCursorAddrBl(int iPage, Point pnt) {
		try {
			int maxc = getConfig().MaxColumns, maxr = getConfig().MaxRows;

			if(!isBlockMode() || iPage >= m_vBlPages.size())
				return;
			BlockModePage bmp = (BlockModePage)m_vBlPages.elementAt(iPage);
			Point oldp = bmp.cursAddr;
			bmp.cursAddr = new Point(pnt);
			if(bmp.cursAddr != null) {

				if(bmp.cursAddr.x < 0)
					bmp.cursAddr.x = 0;
				if(bmp.cursAddr.x >= maxc)
					bmp.cursAddr.x = maxc - 1;
				if(bmp.cursAddr.y < 0)
					bmp.cursAddr.y = 0;
				if(bmp.cursAddr.y >= maxr)
					bmp.cursAddr.y = maxr - 1;
				if(m_bProtected) {
					EmulChar6530 ec;
	
					ec = getCttCharBlock(iPage, getAddrBl(iPage, true));
					if((ec.getDataAttribute() & 0x20) != 0
						|| (ec.getMarkAttribute() & 2) != 0) {
						Point p1 = findUnprotected(iPage, bmp.cursAddr, true, false);
	
						if(p1 == null)
							p1 = findUnprotected(iPage,
								new Point(-1, 0), true, false);
						if(p1 != null)
							bmp.cursAddr = new Point(p1);
					}
				}
			}
			if(iPage == m_iPageDispBl) {
				m_iStartLine = bmp.m_iStart;
				if(bmp.cursAddr != null)
					super.setCursor(bmp.cursAddr.x, bmp.m_iStart + bmp.cursAddr.y);
				else
					setCursorPos(null);
				if(!m_bParsing && m_screen != null)
					m_screen.blinkCursor(true);
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}
	
	private void setCursorBlink(boolean bBlink) {
		try {
			m_bCursBlink = bBlink;
			if(m_screen != null)
				((EmulationScreen6530I)m_screen).setCursorBlink(m_bCursBlink);
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	private void setCursorBlock(boolean bCurs) {
		try {
			m_bCursBlock = bCurs;
			if(m_screen != null)
				((EmulationScreen6530I)m_screen).setCursorBlock(m_bCursBlock);
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	void setCursorNextConv() {

		try {
			if(isConversationalMode()) {
				int maxcol, maxrow;
				int nx, ny;
	
				maxcol = getConfig().MaxColumns;
				maxrow = getConfig().MaxRows;
				nx = getCursorPos().x;
				ny = getCursorPos().y;
				nx++;
				if(nx >= maxcol) {
					nx = 0;
					ny++;
					if(ny >= m_iStartLine + maxrow)
						shiftScreen(ny - m_iStartLine - maxrow + 1, false);
				}
				setCursor(nx, ny);
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	/**
	 *   Sets modified data flag to the input field.
	 */
	private boolean setModified(int iPage, Point pnt, boolean bMod) {

		boolean bMod2 = false;
		
		try {
			if(isBlockMode() && m_bProtected) {
				int maxcol = getConfig().MaxColumns;
				EmulChar6530 ec;
				boolean bDone = false;
		
				for(int i = pnt.y; i >= 0; i--) {
					for(int j = maxcol - 1; j >= 0; j--) {
						if(i * maxcol + j > pnt.y * maxcol + pnt.x)
							continue;
						ec = getCttCharBlock(iPage, new Point(j, i));
						if((ec.getMarkAttribute() & 2) > 0) {
							if(bMod)
								ec.setDataAttribute((byte)(ec.getDataAttribute() | 1));
							else
								ec.setDataAttribute((byte)(ec.getDataAttribute() & 0xfe));
							bDone = true;
							bMod2 = true;
							break;
						}
					}
					if(bDone)
						break;
				}
			}
		}
		catch(Exception e) {
			handleException(e);
		}
		return bMod2;
	}

	/**
	 * Sets address of the next character (W/O string scroll)
	 * @param iPage - page index.
	 * @param bCursAddr - true is set cursor, false is set buffer.
	 */
	private void setNextAddrBl(int iPage, boolean bCursAddr) {
		try {
			if(isBlockMode()) {
				Point pnt;
				int x, y, maxcol, maxrow;
				BlockModePage bmp;

				maxcol = getConfig().MaxColumns;
				maxrow = getConfig().MaxRows;

				bmp = (BlockModePage)m_vBlPages.elementAt(iPage);
				pnt = bCursAddr?(bmp.cursAddr):(bmp.buffAddr);
				if(pnt != null) {
					x = pnt.x;
					y = pnt.y;
					x++;
					if(x >= maxcol) {
						y++;
						if(y < maxrow)
							x = 0;
						else {
							x = maxcol - 1;
							y = maxrow - 1;
						}
					}
					if(bCursAddr) {
						bmp.cursAddr.x = x;
						bmp.cursAddr.y = y;
						if(iPage == m_iPageDispBl) {
							super.setCursor(bmp.cursAddr.x, bmp.m_iStart + bmp.cursAddr.y);
							if(m_screen != null)
								m_screen.blinkCursor(true);
						}
					}
					else {
						bmp.buffAddr.x = x;
						bmp.buffAddr.y = y;
					}
				}
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}
	
	private void setVideoAttrFrom(Point pnt1, Point pnt2, byte bAttr) {
		
		if(getEmulCharScreen() != null && pnt1 != null) {

			try {
				int maxc, maxr;
				Point p1 = pnt1, p2;
		
				maxc = getConfig().MaxColumns;
				maxr = getConfig().MaxRows;
		
				if(pnt2 == null)
					p2 = new Point(maxc - 1, getEmulCharScreen().size() - 1);
				else
					p2 = pnt2;
				if(p1.y * maxc + p1.x > p2.y * maxc + p2.x) {
					Point pTmp = new Point(p1);
					p1 = p2;
					p2 = pTmp;
				}
				boolean bStop = false;
				
				for(int i = p1.y; i <= p2.y && !bStop; i++) {
					EmulChar6530[] ecs;
					
					ecs = (EmulChar6530[])getEmulCharScreen().elementAt(i);
					for(int j = 0; j < ecs.length; j++) {
						if(i * maxc + j < p1.y * maxc + p1.x
								|| i * maxc + j > p2.y * maxc + p2.x)
							continue;
						// Начальная позиция не прерывает обработку
						if(!p1.equals(new Point(j, i))) {
							if((ecs[j].getMarkAttribute() & 1) > 0) {
								bStop = true;
								break;
							}
						}
						ecs[j].setVideoAttribute(bAttr);
					}
				}
			}
			catch(Exception e) {
				handleException(e);
			}
		}
	}

	protected void showStatLine(boolean bAll) {
		
		try {
			synchronized(m_StatLine) {
				m_bStatLineOut = false;
				m_iStatLinePos = 1;
	
				if(bAll) {
					for(int i = 0; i < m_StatLine.length; i++) {
						m_StatLine[i].setVideoAttribute((byte)0);
						m_StatLine[i].charValue = 0x00;
					}
				}
				
				String s2 = "Test";
				String s = null;
				int iStart = 66;
				
				if(m_bKbdLock)
					s = "KBD LOCK";
				else {
					switch(m_iMode) {
						case 2:
						case 3:
							if(m_bInsMode)
								s = "INSERT MODE";
							else
								s = "BLOCK";
							break;
	
						default:
							s = "CONV";
							break;
					}
				}
				for(int i = iStart; i < m_StatLine.length; i++) {
					if(i - iStart < s.length())
						m_StatLine[i].charValue = s.charAt(i - iStart);
					else
						m_StatLine[i].charValue = 0x00;
				}
				if(bSSLConnection) {
					s2 = "SSL";
					for(int i = m_StatLine.length - s2.length(); i < m_StatLine.length; i++)
						m_StatLine[i].charValue = s2.charAt(i - m_StatLine.length + s2.length());
				}
				if(bSSHConnection) {
					s2 = "SSH";
					for(int i = m_StatLine.length - s2.length(); i < m_StatLine.length; i++)
						m_StatLine[i].charValue = s2.charAt(i - m_StatLine.length + s2.length());
				}
				if(m_screen != null)
					m_screen.redrawStatLine();
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}
}
