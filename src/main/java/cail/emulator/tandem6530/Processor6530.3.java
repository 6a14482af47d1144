package cail.emulator.tandem6530;

import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Vector;

public final class Processor6530 extends ProcessorA {


	byte[] m_CR = {(byte) '\r'};

	int m_iTypeSrv = 0;
	protected boolean m_bProtected = false; // a block is protected or not
	protected Vector m_vBlPages;
	protected int m_iPageDispBl = 0;      // displayed ( and updated) block page
	private int m_iPageSelBl = 0;        // selected block page
	private boolean m_bInsMode = false;

	boolean m_bDisableLineEd = false; // disable line edition
	private boolean m_bEntKeyAsFunc = false;
	public boolean m_bFullDuplex = true;


	@Override
	public synchronized void processKeyInput(KeyInput k) {
		try {
			m_iTypeSrv = -1;
			if (getCursorPos() == null || getEmulCharScreen() == null || m_bKbdLock) {
				return;
			}
			int i, j;
			boolean bTopAlign = false;
			boolean bRepaint = false;
			int iMaxColumns = getConfig().MaxColumns;
			int iMaxRows = getConfig().MaxRows;

			switch (k.getKeyCode()) {

				case KeyEvent.VK_CANCEL:
				case KeyEvent.VK_PAUSE:
					if (k.isCtrl() && telnet != null) {
						if (bSSHConnection) {
							sendSSHBreak();
						} else {
							setStopParsing();
							sendCtrlBytes(new byte[] { (byte)0xFF, (byte) 0xF3, (byte) 0xFF, (byte) 0xF5}); // IAC BRK IAC AO
						}
					}
					break;

				case KeyEvent.VK_BACK_SPACE:
					if (!k.isModified() && !k.Shift) {
						processKeyInput(new KeyInput(k.getID(), k.getModifiers(), KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
						if (isBlockMode() && m_bInsMode) {
							processKeyInput(new KeyInput(k.getID(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
						}
					}
					break;

				case KeyEvent.VK_ESCAPE:
					k.setKeyCode(KeyEvent.VK_F6);
					k.Ctrl = true;
					processKeyInput(k);
					break;

				case KeyEvent.VK_TAB: {
					if (!k.isModified() && !k.Shift) {
						if (isConversationalMode()) {
							/* Conversational mode TAB */
							int a = 9999;
							int tab;
							for (int z = 0; z < m_vTabs.size(); z++) {
								tab = ((Integer) m_vTabs.elementAt(z)).intValue();
								if (tab > getCursorPos().x && tab < a) {
									a = tab;
								}
							}
							if (a > getCursorPos().x && a < iMaxColumns) {
								if (!m_bFullDuplex) {
									setCursor(a, getCursorPos().y);
								}
								if (telnet != null) {
									byte[] b1 = new byte[a - getCursorPos().x];
									for (i = 0; i < b1.length; i++) {
										b1[i] = (byte) ' ';
									}
									sendBytes(b1);
								}
								break;
							}
							if (!m_bFullDuplex && getCursorPos().y + 1 < getEmulCharScreen().size()) {
								setCursor(0, getCursorPos().y + 1);
							}
							if (telnet != null) {
								byte[] b1 = new byte[iMaxColumns - getCursorPos().x];
								for (i = 0; i < b1.length; i++) {
									b1[i] = (byte) ' ';
								}
								sendBytes(b1);
							}
							break;

						}

						/* Block mode TAB */
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						if (m_bProtected) {
							// move to unprotected
							Point pAddr = findUnprotected(j, getAddrBl(j, true), true, false);
							if (pAddr == null) {
								pAddr = findUnprotected(j, new Point(-1, 0), true, false);
							}
							if (pAddr != null) {
								setCursorAddrBl(j, pAddr);
							}
							break;

						}
						// move to next tab or next line as unprotected
						int a = 9999;
						int a2;
						int tab;
						Point pCurrAddr = getAddrBl(j, true);
						a2 = pCurrAddr.x;
						for (int z = 0; z < m_vTabs.size(); z++) {
							tab = ((Integer) m_vTabs.elementAt(z)).intValue();
							if (tab > a2 && tab < a) {
								a = tab;
							}
						}
						if (a > a2 && a < iMaxColumns) {
							setCursorAddrBl(j, new Point(a, pCurrAddr.y));
							break;
						}
						// move to the start of the next line
						a = pCurrAddr.y + 1;
						if (a >= iMaxRows) {
							a = 0;
						}
						setCursorAddrBl(j, new Point(0, a));
					} else if (k.isShift() && isBlockMode()) {
						/* Block mode SHIFT-TAB */
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						if (m_bProtected) {
							// move to unprotected
							Point pAddr = findUnprotected(j, getAddrBl(j, true), false, false);
							if (pAddr == null) {
								pAddr = findUnprotected(j, new Point(iMaxColumns, iMaxRows - 1), false, false);
							}
							if (pAddr != null) {
								setCursorAddrBl(j, pAddr);
							}
							break;

						}
						// move to previous tab or previous line
						int a2 = 0;
						int a = 0;
						Point pCurrAddr = getAddrBl(j, true);
						int x = pCurrAddr.x;
						int y = pCurrAddr.y;
						if (x == 0) {
							x = iMaxColumns;
							y--;
							if (y < 0) {
								y = iMaxRows - 1;
							}
						}
						for (int z = m_vTabs.size() - 1; z >= 0; z--) {
							a2 = ((Integer) m_vTabs.elementAt(z)).intValue();
							if (a2 < x && a2 >= a) {
								a = a2;
							}
						}
						if (a < x && a >= 0) {
							setCursorAddrBl(j, new Point(a, y));
							break;
						}
						setCursorAddrBl(j, new Point(0, y));
					}
				}
				break;

				case KeyEvent.VK_ENTER: {
					if (isConversationalMode()) {
						cancelSelection(false, true);
						if (k.isCtrl()) {
							// Conversational mode CTRL-ENTER: move after the last character of the line
							EmulChar6530 eChar6530[] = (EmulChar6530[]) getEmulCharScreen().elementAt(getCursorPos().y);
							int iLastPos = 0;
							for (int z = 0; z < eChar6530.length; z++) {
								if (eChar6530[z].charValue != 0) {
									iLastPos = z;
								}
							}
							if (iLastPos < iMaxColumns - 1) {
								iLastPos += 1;
							}
							setCursor(iLastPos, getCursorPos().y);
							break;

						}
						if (k.isModified()) {
							break;
						}
						// Conversational mode ENTER
						if (!m_bFullDuplex || telnet == null) {
							setCursor(0, getCursorPos().y);
						}
						if (telnet != null) {
							if (k.getID() == 2000) {
								setCursor(0, getCursorPos().y);
							} else {
								sendBytes(m_CR);
							}
						}
					} else {
						/* Block mode ENTER */
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						cancelSelection(true, true);
						if (k.isModified() || k.Shift) {
							if (k.isShift()) {
								if (m_bEntKeyAsFunc) {
									BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
									byte b[] = new byte[7];
									b[0] = (byte) 1; // SOH
									b[1] = (byte) 0x76; // code type
									b[2] = (byte) (m_iPageDispBl + 33); // cell
									b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
									b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
									b[5] = (byte) 3; // ETX
									b[6] = (byte) 0;
									sendFuncKey(b);
									break;

								}
								i = getAddrBl(j, true).y;
								setCursorAddrBl(j, new Point(0, i));
							}
							break;

						}
						if (m_bEntKeyAsFunc) {
							BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
							byte b[] = new byte[7];
							b[0] = (byte) 1; // SOH
							b[1] = (byte) 0x56; // code type
							b[2] = (byte) (m_iPageDispBl + 33); // cell
							b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
							b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
							b[5] = (byte) 3; // ETX
							b[6] = (byte) 0;
							sendFuncKey(b);
							break;

						}
						if (m_bProtected) {
							processKeyInput(new KeyInput(k.getID(), 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
							break;
						}
						// move to the start of the next line
						i = getAddrBl(j, true).y;
						i++;
						if (i >= iMaxRows) {
							i = iMaxRows - 1;
						}
						setCursorAddrBl(j, new Point(0, i));
					}
				}
				break;

				case KeyEvent.VK_SHIFT:
				case KeyEvent.VK_CONTROL:
				case KeyEvent.VK_ALT:
					break;

				case KeyEvent.VK_END: {
					if (k.isModified() || k.Shift) {
						break;
					}
					// Conversational mode END
					if (isConversationalMode()) {
						setCursor(0, getEmulCharScreen().size() - 1);
						j = m_iStartLine;
						m_iStartLine = getEmulCharScreen().size() - iMaxRows;
						if (m_iStartLine != j) {
							bRepaint = true;
						}
						break;
					}
					/* Block mode END */
					j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
					if (m_bProtected) {
						Point pAddr = findUnprotected(j, new Point(iMaxColumns, iMaxRows - 1), false, false);
						if (pAddr != null) {
							setCursorAddrBl(j, pAddr);
						}
						break;

					}
					i = 0;
					setCursorAddrBl(j, new Point(i, iMaxRows - 1));
				}
				break;

				case KeyEvent.VK_HOME: {
					if (k.isCtrl()) {
						/* Conversational mode CTRL-HOME: move after the last character of the buffer */
						if (isConversationalMode()) {
							int iLastLine = 0;
							int iLastColumn = 0;
							EmulChar6530 eChar6530[] = null;
							boolean bFound = false;
							for (j = getEmulCharScreen().size() - 1; j >= 0; j--) {
								eChar6530 = (EmulChar6530[]) getEmulCharScreen().elementAt(j);
								for (i = eChar6530.length - 1; i >= 0; i--) {
									if (eChar6530[i].charValue != 0) {
										iLastLine = j;
										iLastColumn = i;
										bFound = true;
										break;
									}
								}
								if (bFound) {
									break;
								}
							}
							if (bFound) {
								setCursor(iLastColumn, iLastLine);
								setCursorNextConv();

							} else {
								setCursor(0, 0);
							}
							Point pView = bufferToScreen(getCursorPos());
							if (pView == null) {
								m_iStartLine = getCursorPos().y - iMaxRows + 1;
								if (m_iStartLine < 0) {
									m_iStartLine = 0;
								}
								bRepaint = true;
							}
							break;

						}
						/* Block mode CTRL-HOME: move after the last character of the page */
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						if (j < m_vBlPages.size()) {
							int iLastLine = 0;
							int iLastCol = 0;
							EmulChar6530 eChar6530[] = null;
							boolean bFound = false;
							BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
							for (i = iMaxRows - 1; i >= 0; i--) {
								eChar6530 = (EmulChar6530[]) getEmulCharScreen().elementAt(cblPg.m_iStart + i);
								for (int x = eChar6530.length - 1; x >= 0; x--) {
									char cb = eChar6530[x].charValue;
									if (cb != 0 && cb != ' ') {
										iLastLine = i;
										iLastCol = x;
										bFound = true;
										break;
									}
								}
								if (bFound) {
									break;
								}
							}
							if (bFound) {
								setCursorAddrBl(j, new Point(iLastCol, iLastLine));
								setNextAddrBl(j, true);

							} else {
								setCursorAddrBl(j, new Point(0, 0));

							}
						}
						break;

					}

					if (k.isShift()) {
						// Conversational mode SHIFT-HOME
						if (isConversationalMode()) {
							setCursor(0, getEmulCharScreen().size() - 1);
							j = m_iStartLine;
							m_iStartLine = getEmulCharScreen().size() - iMaxRows;
							if (m_iStartLine != j) {
								bRepaint = true;
							}
							break;
						}
						/* Block mode SHIFT-HOME */
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						if (m_bProtected) {
							Point pAddr = findUnprotected(j, new Point(iMaxColumns, iMaxRows - 1), false, false);
							if (pAddr != null) {
								setCursorAddrBl(j, pAddr);
							}
							break;

						}
						i = 0;
						setCursorAddrBl(j, new Point(i, iMaxRows - 1));
						break;
					}

					if (k.isModified() || k.Shift) {
						break;
					}
					// Conversational mode HOME
					if (isConversationalMode()) {
						setCursor(0, 0);
						j = m_iStartLine;
						m_iStartLine = 0;
						if (m_iStartLine != j) {
							bRepaint = true;
						}
						break;

					}
					/* Block mode HOME */
					j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
					if (m_bProtected) {
						Point pAddr = findUnprotected(j, new Point(-1, 0), true, false);
						if (pAddr != null) {
							setCursorAddrBl(j, pAddr);
						}
						break;

					}
					i = 0;
					setCursorAddrBl(j, new Point(i, 0));
				}
				break;

				case KeyEvent.VK_PAGE_UP: {
					if (k.isCtrl()) {
						if (m_screen != null) {
							m_screen.showStatusLine(true);
						}
						break;
					}
					if (isConversationalMode()) {
						if (k.isModified() || k.Shift) {
							break;
						}
						setCursor(getCursorPos().x, getCursorPos().y - iMaxRows);
						m_iStartLine = m_iStartLine < iMaxRows ? 0 : m_iStartLine - iMaxRows;
						bRepaint = bTopAlign = true;
						break;

					}

					if (k.isModified() || k.Shift) {
						if (k.isShift()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
								byte b[] = new byte[7];
								b[0] = (byte) 1; // SOH
								b[1] = (byte) 0x73; // code type
								b[2] = (byte) (m_iPageDispBl + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = (byte) 3; // ETX
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
						}
						break;

					}
					if (telnet != null) {
						BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
						byte b[] = new byte[7];
						b[0] = (byte) 1; // SOH
						b[1] = (byte) 0x53; // code type
						b[2] = (byte) (m_iPageDispBl + 33); // cell
						b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
						b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
						b[5] = (byte) 3; // ETX
						b[6] = (byte) 0;
						sendFuncKey(b);
					}
				}
				break;

				case KeyEvent.VK_PAGE_DOWN: {
					if (k.isCtrl()) {
						if (m_screen != null) {
							m_screen.showStatusLine(false);
						}
						break;
					}
					if (isConversationalMode()) {
						if (k.isModified() || k.Shift) {
							break;
						}
						setCursor(getCursorPos().x, getCursorPos().y + iMaxRows);
						m_iStartLine = m_iStartLine > getEmulCharScreen().size() - iMaxRows
								? getEmulCharScreen().size() - iMaxRows : m_iStartLine + iMaxRows;
						bRepaint = true;
						break;

					}
					if (k.isModified() || k.Shift) {
						if (k.isShift()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
								byte b[] = new byte[7];
								b[0] = (byte) 1; // SOH
								b[1] = (byte) 0x72; // code type
								b[2] = (byte) (m_iPageDispBl + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = (byte) 3; // ETX
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
						}
						break;

					}
					if (telnet != null) {
						BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
						byte b[] = new byte[7];
						b[0] = (byte) 1; // SOH
						b[1] = (byte) 0x52; // code type
						b[2] = (byte) (m_iPageDispBl + 33); // cell
						b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
						b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
						b[5] = (byte) 3; // ETX
						b[6] = (byte) 0;
						sendFuncKey(b);
					}
				}
				break;

				case KeyEvent.VK_LEFT: {
					if (!m_bFullDuplex || telnet == null) {
						i = getCursorPos().x;
						j = getCursorPos().y;
						i--;
						if (i <= 0) {
							i = iMaxColumns;
							j--;
							if (j <= 0) {
								j = 0;
							}
						}
						setCursor(i, j);
					}
					if (telnet != null) {
						if (isConversationalMode()) {
							if (k.isCtrl()) {
								break;
							}
							byte b = 8;
							byte b1[] = new byte[1];
							b1[0] = b;
							sendBytes(b1);
							break;

						}
						if (k.isCtrl()) {
							break;
						}
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						Point ptAddr = getAddrBl(j, true);
						i = ptAddr.x;
						int y = ptAddr.y;
						i--;
						if (i < 0) {
							i = iMaxColumns - 1;
							y--;
							if (y < 0) {
								y = iMaxRows - 1;
							}
						}
						if (m_bProtected) {
							EmulChar6530 eChar = getCttCharBlock(j, new Point(i, y));
							if ((eChar.getDataAttribute() & 0x20) != 0 || (eChar.getMarkAttribute() & 0x02) != 0) {
								Point pAddr = findUnprotected(j, new Point(i, y), false, true);
								if (pAddr == null) {
									pAddr = findUnprotected(j, new Point(iMaxColumns, iMaxRows - 1), false, true);
								}
								if (pAddr != null) {
									setCursorAddrBl(j, pAddr);
								}
								break;

							}
							setCursorAddrBl(j, new Point(i, y));
							break;

						}
						setCursorAddrBl(j, new Point(i, y));
					}
				}
				break;

				case KeyEvent.VK_UP: {
					if (isConversationalMode()) {
						if (k.isAlt()) {
							// shift the screen by one row
							Point pAddr = bufferToScreen(getCursorPos());
							this.shiftScreen(1, false);
							setCursorPos(screenToBuffer(pAddr));
							break;
						}
						if (k.isModified() || k.Shift) {
							break;
						}
						// move line up
						setCursor(getCursorPos().x, getCursorPos().y - 1);
						bTopAlign = true;
						break;

					}
					j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
					if (k.isModified() || k.Shift) {
						if (k.isAlt()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
								byte b[] = new byte[7];
								b[0] = (byte) 1; // SOH
								b[1] = (byte) 0x50; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = (byte) 3; // ETX
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
							break;

						}
						if (k.isAlt() || k.isShift()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
								byte b[] = new byte[7];
								b[0] = (byte) 1; // SOH
								b[1] = (byte) 0x70; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = (byte) 3; // ETX
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
						}
						break;

					}
					if (m_bProtected) {
						Point ptAddr = new Point(getAddrBl(j, true));
						i = ptAddr.y - 1;
						if (i < 0) {
							i = iMaxRows - 1;
						}
						EmulChar6530 eChar = getCttCharBlock(j, new Point(ptAddr.x, i));
						if ((eChar.getDataAttribute() & 0x20) != 0) {
							ptAddr = new Point(ptAddr.x, i);
							Point pAddr = findUnprotected(j, ptAddr, false, false);
							if (pAddr == null) {
								pAddr = findUnprotected(j, new Point(iMaxColumns, iMaxRows - 1), false, false);
							}
							if (pAddr != null) {
								setCursorAddrBl(j, pAddr);
							}
							break;

						}
						setCursorAddrBl(j, new Point(ptAddr.x, i));
						break;

					}
					Point ptAddr = getAddrBl(j, true);
					i = ptAddr.y;
					i--;
					if (i < 0) {
						i = iMaxRows - 1;
					}
					setCursorAddrBl(j, new Point(ptAddr.x, i));
				}
				break;

				case KeyEvent.VK_RIGHT: {
					if (isConversationalMode()) {
						if (k.isCtrl()) {
							break;
						}
						i = getCursorPos().x;
						j = getCursorPos().y;
						i++;
						if (i >= iMaxColumns) {
							i = 0;
							j++;
							if (j >= getEmulCharScreen().size()) {
								j = getEmulCharScreen().size() - 1;
							}
						}
						setCursor(i, j);
						break;

					}
					if (k.isCtrl()) {
						break;
					}
					j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
					Point ptAddr2 = getAddrBl(j, true);
					i = ptAddr2.x;
					int y = ptAddr2.y;
					i++;
					if (i >= iMaxColumns) {
						i = 0;
						y++;
						if (y >= iMaxRows) {
							y = 0;
						}
					}
					setCursorAddrBl(j, new Point(i, y));
					if (m_bProtected) {
						EmulChar6530 eChar = getCttCharBlock(j, getAddrBl(j, true));
						if ((eChar.getDataAttribute() & 0x20) != 0 || (eChar.getMarkAttribute() & 0x02) != 0) {
							Point pAddr = findUnprotected(j, getAddrBl(j, true), true, false);
							if (pAddr == null) {
								pAddr = findUnprotected(j, new Point(-1, 0), true, false);
							}
							if (pAddr != null) {
								setCursorAddrBl(j, pAddr);
							}
							break;

						}
					}
				}
				break;

				case KeyEvent.VK_DOWN: {
					if (isConversationalMode()) {
						if (k.isAlt()) {
							// shift rows down
							Point pAddr = bufferToScreen(getCursorPos());
							shiftScreen(1, true);
							setCursorPos(screenToBuffer(pAddr));
							bTopAlign = true;
							break;
						}
						if (k.isModified() || k.Shift) {
							break;
						}
						if (getCursorPos().y + 1 >= getEmulCharScreen().size()) {
							addLine();
							setCursor(getCursorPos().x, getEmulCharScreen().size() - 1);
							break;

						}
						setCursor(getCursorPos().x, getCursorPos().y + 1);
						break;

					}
					j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
					if (k.isModified() || k.Shift) {
						if (k.isAlt()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
								byte b[] = new byte[7];
								b[0] = (byte) 1; // SOH
								b[1] = (byte) 0x51; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = (byte) 3; // ETX
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
							break;

						}
						if (k.isAlt() || k.isShift()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
								byte b[] = new byte[7];
								b[0] = (byte) 1; // SOH
								b[1] = (byte) 0x71; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = (byte) 3; // ETX
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
						}
						break;

					}
					if (m_bProtected) {
						Point ptAddr = new Point(getAddrBl(j, true));
						i = ptAddr.y + 1;
						if (i >= iMaxRows) {
							i = 0;
						}
						EmulChar6530 eChar = getCttCharBlock(j, new Point(ptAddr.x, i));
						if ((eChar.getDataAttribute() & 0x20) != 0) {
							ptAddr = new Point(ptAddr.x, i);
							Point pAddr = findUnprotected(j, ptAddr, true, false);
							if (pAddr == null) {
								pAddr = findUnprotected(j, new Point(-1, 0), true, false);
							}
							if (pAddr != null) {
								setCursorAddrBl(j, pAddr);
							}
							break;

						}
						setCursorAddrBl(j, new Point(ptAddr.x, i));
						break;

					}
					Point pCurrAddr = getAddrBl(j, true);
					i = pCurrAddr.y;
					i++;
					if (i >= iMaxRows) {
						i = 0;
					}
					setCursorAddrBl(j, new Point(pCurrAddr.x, i));
				}
				break;

				case KeyEvent.VK_F1:
				case KeyEvent.VK_F2:
				case KeyEvent.VK_F3:
				case KeyEvent.VK_F4:
				case KeyEvent.VK_F5:
				case KeyEvent.VK_F6:
				case KeyEvent.VK_F7:
				case KeyEvent.VK_F8:
				case KeyEvent.VK_F9:
				case KeyEvent.VK_F10:
				case KeyEvent.VK_F11:
				case KeyEvent.VK_F12: {
					// function key code: F1-F6 with CTRL/ALT send the codes of F11-F16
					int iFunc = k.getKeyCode() - KeyEvent.VK_F1;
					byte bCode;
					if (iFunc < 6 && (k.isCtrl() || k.isAlt())) {
						bCode = (byte) (0x4A + iFunc);
					} else if (iFunc < 6 && (k.isCtrlShift() || k.isAltShift())) {
						bCode = (byte) (0x6A + iFunc);
					} else if (k.isShift()) {
						bCode = (byte) (0x60 + iFunc);
					} else {
						bCode = (byte) (0x40 + iFunc);
					}
					if (isBlockMode()) {
						if (telnet != null) {
							BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
							byte b[] = new byte[7];
							b[0] = (byte) 1; // SOH
							b[1] = bCode; // code type
							b[2] = (byte) (m_iPageDispBl + 33); // cell
							b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
							b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
							b[5] = (byte) 3; // ETX
							b[6] = (byte) 0;
							sendFuncKey(b);
						}
						break;
					}
					if (telnet != null) {
						byte b[] = new byte[5];
						b[0] = (byte) 1; // SOH
						b[1] = bCode; // code type
						b[2] = (byte) (bufferToScreen(getCursorPos()).x + 32); // screen column
						b[3] = (byte) (bufferToScreen(getCursorPos()).y + 32); // screen line
						b[4] = (byte) 13; // CR
						sendFuncKey(b);
					}
				}
				break;

				case KeyEvent.VK_DELETE: {
					cancelSelection(false, true);
					if (k.isCtrl()) {
						if (isConversationalMode()) {
							// Conversational mode CTRL-DEL
							if (!m_bFullDuplex || telnet == null) {
								((EmulChar6530[]) getEmulCharScreen().elementAt(getCursorPos().y))[getCursorPos().x].charValue = 0x7f;
								Point pView = bufferToScreen(getCursorPos());
								if (pView != null && m_screen != null) {
									m_screen.drawChar(pView.x, pView.y, false, false);
								}
								setCursorNextConv();
							}
							if (telnet != null) {
								byte b[] = new byte[1];
								b[0] = 0x7f;
								sendBytes(b);
							}
							break;
						}

						/* Block mode CTRL-DEL: delete the line */
						Point ptAddr = null;
						j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
						if (k.getID() == 2000) {
							ptAddr = getAddrBl(j, false);
						} else {
							ptAddr = getAddrBl(j, true);
						}
						if (ptAddr != null && getEmulCharScreen() != null
								&& (!m_bProtected && !m_bDisableLineEd || k.getID() == 2000)) {
							byte vAttr = getCttCharBlock(j, new Point(iMaxColumns - 1, iMaxRows - 1)).getVideoAttribute();
							byte dAttr = getCttCharBlock(j, new Point(iMaxColumns - 1, iMaxRows - 1)).getDataAttribute();
							BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
							getEmulCharScreen().removeElementAt(cblPg.m_iStart + ptAddr.y);
							EmulChar6530 eLine[];
							eLine = new EmulChar6530[iMaxColumns];
							for (i = 0; i < eLine.length; i++) {
								eLine[i] = new EmulChar6530((char) 0);
								eLine[i].setVideoAttribute(vAttr);
								eLine[i].setDataAttribute(dAttr);
							}
							getEmulCharScreen().insertElementAt(eLine, cblPg.m_iStart + iMaxRows - 1);
							if (j == m_iPageDispBl) {
								bRepaint = true;
							}
							if (m_bProtected) {
								Point pAddr = findUnprotected(j, getAddrBl(j, true), true, false);
								if (pAddr == null) {
									pAddr = findUnprotected(j, new Point(-1, 0), true, false);
								}
								if (pAddr != null) {
									setCursorAddrBl(j, pAddr);
								}
							}
							break;
						}
						// line edition not allowed locally: let the host do it
						if ((m_bProtected || m_bDisableLineEd) && telnet != null) {
							BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
							byte b[] = new byte[7];
							b[0] = (byte) 1; // SOH
							b[1] = (byte) 0x74; // code type
							b[2] = (byte) (m_iPageDispBl + 33); // cell
							b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
							b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
							b[5] = (byte) 3; // ETX
							b[6] = (byte) 0;
							sendFuncKey(b);
						}
						break;

					}
					if (k.isModified() || k.Shift || !isBlockMode()) {
						break;
					}
					/* Block mode DEL */
					Point ptAddr;
					EmulChar6530 eChar;
					j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
					if (m_bProtected) {
						// delete char has action in the protected block
						ptAddr = getAddrBl(j, true);
						boolean bProtFound = false;
						Point pTemp = null;
						EmulChar6530 cb = null;
						for (i = ptAddr.y; i < iMaxRows && !bProtFound; i++) {
							for (int x = 0; x < iMaxColumns; x++) {
								if ((i * iMaxColumns + x) < (ptAddr.y * iMaxColumns + ptAddr.x)) {
									continue;
								}
								Point pt = new Point(x, i);
								eChar = getCttCharBlock(j, new Point(x, i));
								if ((eChar.getMarkAttribute() & 0x02) != 0) {
									//protected block
									bProtFound = true;
									break;
								} else {
									if (pTemp != null) {
										setCttCharBl(j, pTemp, eChar);
									}
									pTemp = pt;
									cb = eChar;
								}
							}
						}
						if (pTemp != null && cb != null) {
							cb = new EmulChar6530(cb);
							cb.charValue = (char) 0;
							setCttCharBl(j, pTemp, cb);
						}
						setModified(m_iPageDispBl, ptAddr, true);

						bRepaint = true;
						break;

					}
					// shift the characters right of the cursor one position left
					ptAddr = getAddrBl(j, true);
					for (i = ptAddr.x; i < iMaxColumns - 1; i++) {
						eChar = getCttCharBlock(j, new Point(i + 1, ptAddr.y));
						setCttCharBl(j, new Point(i, ptAddr.y), eChar);
					}
					eChar = new EmulChar6530(getCttCharBlock(j, new Point(iMaxColumns - 2, ptAddr.y)));
					eChar.charValue = (char) 0;
					setCttCharBl(j, new Point(iMaxColumns - 1, ptAddr.y), eChar);
					bRepaint = true;
				}
				break;

				case KeyEvent.VK_PRINTSCREEN:
					if (m_screen != null) {
						m_screen.onScreenCapture();
					}
					break;

				case KeyEvent.VK_INSERT:
					if (isBlockMode()) {
						if (k.isModified() || k.Shift) {
							if (k.isAlt()) {
								m_bInsMode = !m_bInsMode;
								// show/hide mode
								showStatLine(false);
								break;
							}
							if (k.isCtrl()) {
								// Block mode CTRL-INS: insert a line
								Point ptAddr = null;
								j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
								if (k.getID() == 2000) {
									ptAddr = getAddrBl(j, false);
								} else {
									ptAddr = getAddrBl(j, true);
								}
								if (ptAddr != null && getEmulCharScreen() != null
										&& (!m_bProtected && !m_bDisableLineEd || k.getID() == 2000)) {
									byte vAttr = getCttCharBlock(j, ptAddr).getVideoAttribute();
									byte dAttr = getCttCharBlock(j, ptAddr).getDataAttribute();
									BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
									getEmulCharScreen().removeElementAt(cblPg.m_iStart + iMaxRows - 1);
									EmulChar6530 eLine[];
									eLine = new EmulChar6530[iMaxColumns];
									for (i = 0; i < eLine.length; i++) {
										eLine[i] = new EmulChar6530((char) 0);
										eLine[i].setVideoAttribute(vAttr);
										eLine[i].setDataAttribute(dAttr);
									}
									getEmulCharScreen().insertElementAt(eLine, cblPg.m_iStart + cblPg.cursAddr.y);
									if (j == m_iPageDispBl) {
										bRepaint = true;
									}
									if ((getCttCharBlock(j, getAddrBl(j, true)).getDataAttribute() & 0x20) > 0) {
										Point pAddr = findUnprotected(j, getAddrBl(j, true), true, false);
										if (pAddr == null) {
											pAddr = findUnprotected(j, new Point(-1, 0), true, false);
										}
										if (pAddr != null) {
											setCursorAddrBl(j, pAddr);
										}
									}
									break;
								}
								// line edition not allowed locally: let the host do it
								if ((m_bProtected || m_bDisableLineEd) && telnet != null) {
									BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
									byte b[] = new byte[7];
									b[0] = (byte) 1; // SOH
									b[1] = (byte) 0x54; // code type
									b[2] = (byte) (j + 33); // cell
									b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
									b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
									b[5] = (byte) 3; // ETX
									b[6] = (byte) 0;
									sendFuncKey(b);
								}
								break;

							}
							break;
						}
						/* Block mode INS */
						if (!m_bInsMode) {
							insertCharBlock(' ', m_iPageDispBl);
							bRepaint = true;
							break;
						}
						m_bInsMode = false;
						// show/hide mode
						showStatLine(false);
					}
					break;

				default: {
					if (k.getKeyCode() != KeyEvent.VK_C || !k.isCtrl()) {
						cancelSelection(false, true);
					}
					if (!k.Ctrl && !k.Alt) {
						if (isConversationalMode() && k.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
							// Conversational mode: echo locally and send the typed character
							if (!m_bFullDuplex || telnet == null) {
								((EmulChar6530[]) getEmulCharScreen().elementAt(getCursorPos().y))[getCursorPos().x].charValue = k.getKeyChar();
								Point pView = bufferToScreen(getCursorPos());
								if (pView != null && m_screen != null) {
									m_screen.drawChar(pView.x, pView.y, false, false);
								}
								setCursorNextConv();
							}
							if (telnet != null) {
								byte b[] = new byte[1];
								b[0] = (byte) k.getKeyChar();
								sendBytes(b);
							}
							break;
						}
						if (isBlockMode() && k.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
							/* Block mode typed character */
							j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
							if (m_bProtected) {
								Point ptAddr = getAddrBl(j, true);
								EmulChar6530 eChar = getCttCharBlock(j, ptAddr);
								if ((eChar.getDataAttribute() & 0x20) != 0 || (eChar.getMarkAttribute() & 0x02) != 0) {
									// protected position
									if (m_screen != null) {
										m_screen.beep();
									}
									break;
								}
								char c = checkTypeUpshift(k.getKeyChar(), eChar.getDataAttribute(), eChar.getExtAttribute());
								if (c < ' ') {
									break;
								}
								if (!m_bInsMode) {
									eChar.charValue = c;
									if (m_screen != null) {
										m_screen.drawChar(ptAddr.x, ptAddr.y, false, false);
									}
									setModified(j, ptAddr, true);
								} else {
									insertCharBlock(c, j);
									bRepaint = true;
								}
								if ((eChar.getDataAttribute() & 0x10) == 0) {
									// advance the cursor, skipping protected positions
									setNextAddrBl(j, true);
									Point ptNext = getAddrBl(j, true);
									EmulChar6530 eNext = getCttCharBlock(j, ptNext);
									if ((eNext.getDataAttribute() & 0x20) != 0 || (eNext.getMarkAttribute() & 0x02) != 0) {
										Point pAddr = findUnprotected(j, ptNext, true, false);
										if (pAddr == null) {
											pAddr = findUnprotected(j, new Point(-1, 0), true, false);
										}
										if (pAddr != null) {
											setCursorAddrBl(j, pAddr);
										}
									}
									break;
								}
								// advance only if the next position does not start a protected field
								int x = ptAddr.x;
								int y = ptAddr.y;
								if (++x >= iMaxColumns) {
									if (++y < iMaxRows) {
										x = 0;
									} else {
										x = iMaxColumns - 1;
										y = iMaxRows - 1;
									}
								}
								if ((getCttCharBlock(j, new Point(x, y)).getMarkAttribute() & 0x02) == 0) {
									setNextAddrBl(j, true);
								}
								break;
							}
							if (m_bInsMode) {
								insertCharBlock(k.getKeyChar(), j);
								bRepaint = true;
							} else {
								Point ptAddr = getAddrBl(j, true);
								getCttCharBlock(j, ptAddr).charValue = k.getKeyChar();
								if (m_screen != null) {
									m_screen.drawChar(ptAddr.x, ptAddr.y, false, false);
								}
							}
							setNextAddrBl(j, true);
						}
						break;
					}

					/* CTRL and ALT combinations */
					switch (k.getKeyCode()) {
						case KeyEvent.VK_1: {
							int x;
							if (k.isAlt()) {
								// set a tab stop at the cursor column
								boolean bFound = false;
								if (isConversationalMode()) {
									x = getCursorPos().x;
								} else {
									j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
									x = getAddrBl(j, false).x;
								}
								for (int z = 0; z < m_vTabs.size(); z++) {
									if (((Integer) m_vTabs.elementAt(z)).intValue() == x) {
										bFound = true;
										break;
									}
								}
								if (!bFound) {
									m_vTabs.addElement(Integer.valueOf(x));
								}
								break;
							}
							if (!k.isAlt() && !k.isShift()) {
								break;
							}
							// clear the tab stop at the cursor column
							if (isConversationalMode()) {
								x = getCursorPos().x;
							} else {
								j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
								x = getAddrBl(j, false).x;
							}
							for (int z = 0; z < m_vTabs.size(); z++) {
								if (((Integer) m_vTabs.elementAt(z)).intValue() == x) {
									m_vTabs.removeElementAt(z);
									break;
								}
							}
						}
						break;

						case KeyEvent.VK_2: {
							if (isConversationalMode()) {
								if (k.isAltShift()) {
									// erase to the end of the buffer
									byte bPrevAttr = getPrevPosAttr(getCursorPos());
									for (int y = getCursorPos().y; y < getEmulCharScreen().size(); y++) {
										EmulChar6530 eChar6530[] = (EmulChar6530[]) getEmulCharScreen().elementAt(y);
										for (int x = 0; x < eChar6530.length; x++) {
											if (y * iMaxColumns + x >= getCursorPos().y * iMaxColumns + getCursorPos().x) {
												eChar6530[x].charValue = 0;
												eChar6530[x].setVideoAttribute(bPrevAttr);
												eChar6530[x].setMarkAttribute((byte) 0);
											}
										}
									}
									bRepaint = true;
									break;
								}
								if (k.isAlt()) {
									// erase to the end of the line
									EmulChar6530 eChar6530[] = (EmulChar6530[]) getEmulCharScreen().elementAt(getCursorPos().y);
									byte bPrevAttr = getPrevPosAttr(getCursorPos());
									if (eChar6530 != null) {
										for (int x = getCursorPos().x; x < eChar6530.length; x++) {
											eChar6530[x].charValue = 0;
											eChar6530[x].setVideoAttribute(bPrevAttr);
											eChar6530[x].setMarkAttribute((byte) 0);
										}
									}
									bRepaint = true;
								}
								break;
							}
							/* Block mode erase to end of line / page */
							Point ptAddr;
							j = (k.getID() == 2000) ? m_iPageSelBl : m_iPageDispBl;
							if (k.getID() == 2000) {
								ptAddr = getAddrBl(j, false);
							} else {
								ptAddr = getAddrBl(j, true);
							}
							if (k.isAlt() || k.isAltShift()) {
								int iLastRow;
								if (m_bProtected) {
									iLastRow = iMaxRows - 1;
								} else if (k.isAltShift()) {
									iLastRow = iMaxRows - 1;
								} else {
									iLastRow = ptAddr.y;
								}
								for (int y = ptAddr.y; y <= iLastRow; y++) {
									boolean bStop = false;
									for (int x = 0; x < iMaxColumns; x++) {
										if (y * iMaxColumns + x >= ptAddr.y * iMaxColumns + ptAddr.x) {
											Point pt = new Point(x, y);
											EmulChar6530 eChar = getCttCharBlock(j, pt);
											if (m_bProtected) {
												if ((eChar.getMarkAttribute() & 0x02) != 0) {
													// stop at the next field unless erasing the page
													if (!ptAddr.equals(pt) && !k.isAltShift()) {
														bStop = true;
														break;
													}
												} else if (!k.isAltShift() || (eChar.getDataAttribute() & 0x20) == 0) {
													eChar.charValue = 0;
													setModified(j, pt, true);
												}
											} else {
												eChar.charValue = 0;
											}
										}
									}
									if (bStop) {
										break;
									}
								}
							}
							bRepaint = true;
						}
						break;

						case KeyEvent.VK_3:
							if (k.isAlt()) {
								// clear all tab stops
								m_vTabs.removeAllElements();
							}
							break;

						case KeyEvent.VK_A:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 1;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_B:
							if (k.isCtrl() && telnet != null) {
								setStopParsing();
								sendCtrlBytes(new byte[] { (byte)0xFF, (byte) 0xF3, (byte) 0xFF, (byte) 0xF5}); // IAC BRK IAC AO
							}
							break;

						case KeyEvent.VK_C:
							if (k.isCtrl() && telnet != null) {
								onCopy();
							}
							break;

						case KeyEvent.VK_D:
							if (k.isCtrl() && telnet != null && isBlockMode()) {
								byte b[] = new byte[1];
								b[0] = 4;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_E:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 5;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_F:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 6;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_G:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 7;
								sendBytes(b);
							}
							break;

						case KeyEvent.VK_H:
							if (k.isCtrl() && telnet != null) {
								processKeyInput(new KeyInput(k.getID(), k.getModifiers(), KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
							}
							break;

						case KeyEvent.VK_I:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 9;
								sendBytes(b);
							}
							break;

						case KeyEvent.VK_J:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 10;
								sendBytes(b);
							}
							break;

						case KeyEvent.VK_M:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 13;
								sendBytes(b);
							}
							break;

						case KeyEvent.VK_Q:
							if (k.isCtrl() && telnet != null && isBlockMode()) {
								byte b[] = new byte[1];
								b[0] = 17;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_R:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 18;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_S:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 19;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_U:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 21;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_V:
							if (k.isCtrl()) {
								pasteString();
							}
							break;

						case KeyEvent.VK_X:
							if (k.isCtrl() && telnet != null) {
								sendBytes(new byte[] {24});
							}
							break;

						case KeyEvent.VK_Y:
							if (k.isCtrl() && telnet != null) {
								sendBytes(new byte[] {25});
							}
							break;

						case KeyEvent.VK_OPEN_BRACKET:
							if (k.isCtrl() && telnet != null) {
								byte b[] = new byte[1];
								b[0] = 27;
								sendCtrlBytes(b);
							}
							break;

						case KeyEvent.VK_CLOSE_BRACKET:
							if (k.isCtrl() && telnet != null && isBlockMode()) {
								byte b[] = new byte[1];
								b[0] = 29;
								sendCtrlBytes(b);
							}
							break;

						default:
							break;
					}
				}
				break;
			}
			// check bounds
			if (getCursorPos().x < 0) {
				getCursorPos().x = iMaxColumns - 1;
				getCursorPos().y--;
			} else if (getCursorPos().x >= iMaxColumns) {
				getCursorPos().x = 0;
				getCursorPos().y++;
			}
			if (getCursorPos().y < 0) {
				getCursorPos().y = 0;
			} else if (getCursorPos().y >= getEmulCharScreen().size()) {
				getCursorPos().y = getEmulCharScreen().size() - 1;
			}
			if (getCursorPos().y < m_iStartLine || getCursorPos().y >= m_iStartLine + iMaxRows) {
				if (bTopAlign) {
					m_iStartLine = getCursorPos().y;
				} else {
					m_iStartLine = getCursorPos().y - iMaxRows + 1;
				}
				if (m_iStartLine < 0) {
					m_iStartLine = 0;
				}
				bRepaint = true;
			}
			if (m_iStartLine + iMaxRows > getEmulCharScreen().size()) {
				m_iStartLine = getEmulCharScreen().size() - iMaxRows;
				bRepaint = true;
			}
			if (bRepaint) {
				repaintScreen();
			}

		} catch (Exception e) {
			handleException(e);
		}

	}


}
