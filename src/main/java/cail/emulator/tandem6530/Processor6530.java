package cail.emulator.tandem6530;
import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.ProcessorA;
import cail.emulator.TalkThread;
import cail.emulator.TelnetAdapterA;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tandem 6530 emulator processor
 */

public final class Processor6530 extends ProcessorA {

   byte m_byVideoPrior = 0;
   private EmulCharA[] m_StatLineTmp = null;    // saved status line while an error message is shown
   private int m_iStatLinePos = 1;
   private boolean m_bStatLineOut = false;
   private boolean m_bSetVideoMark = false;
   byte[] m_CR = {13};
   public boolean m_bBlankScrn = false;
   private int m_iPagesBl = 16;
   int m_iTypeSrv = 0;
   private byte m_byChldProc = 0;
   private Process m_prChild = null;
   private Hashtable m_htStreams = null;
   private boolean m_bFileWrite = false;
   private String m_sPrintFilePath = "";
   private boolean m_bASCII = true;
   private byte m_byStat = 32;
   protected boolean m_bProtected = false;
   protected Vector m_vBlPages;            // block mode pages screen buffers
   protected int m_iPageDispBl = 0;        // displayed page number in block mode
   private int m_iPageSelBl = 0;           // selected page number in block mode
   private boolean m_bInsMode = false;     // Insert mode selector
   boolean m_bDisableLineEd = false;       // allow/disable line editor function keys
   private boolean m_bEntKeyAsFunc = false;
   private int m_iBellColumn = 72;         // position (column) on the screen where bell alarm goes on to beep
   private boolean m_bBellOn = false;      // bell sounding now

   private boolean m_bCursBlink = true;   // set the cursor blinking flag
   private boolean m_bCursBlock = true;   // set the cursor block/line flag

   private static final byte SOH = 1;
   private static final byte STX = 2;
   private static final byte ETX = 3;
   private static final byte EOT = 4;
   private static final byte EBT = 5;
   private static final byte ACK = 6;
   private static final byte DC2 = 18;
   private static final byte NAK = 21;
   private static final byte GS = 29;
   private char[][] arDtTypes;
   public DeviceListener Listener = null;
   public String m_dumpFile = "";
   private boolean m_bPreviousDumpWasSend = false;
   public int m_iMode = 0;
   public boolean m_bFullDuplex = true;
   public int m_iDevID = 0;

      public Processor6530(EmulatorConfig oEmulatorConfig) {
      super(oEmulatorConfig);
      try {
         setApplicationName("CailJava6530");
         for (int i = 0; i < m_StatLine.length; i++)
            m_StatLine[i] = new EmulChar6530();
      } catch (Exception e) {
         handleException(e);
      }
   } 

   /**
    * We have to check the block mode cursor position. If disabled it never blink.
    */
   public boolean beforeBlinkCursor() {
      boolean blinkable = true;
      try {
         if (isBlockMode() && m_iPageDispBl >= 0 && m_iPageDispBl < m_vBlPages.size()) {
            BlockModePage currentPage = (BlockModePage)m_vBlPages.elementAt(m_iPageDispBl);
            if (m_bProtected) {
               Point npAddr = null;
               if (currentPage.cursAddr != null) { 
                  if (!isUnprotField(m_iPageDispBl, currentPage.cursAddr)) {
                     npAddr = findUnprotected(m_iPageDispBl, currentPage.cursAddr, true, false);
                     if (npAddr == null) // no unprotected field below, search from the page start
                        npAddr = findUnprotected(m_iPageDispBl, new Point(-1, 0), true, false);
                  }
               }
               else // no cursor address yet
                  npAddr = findUnprotected(m_iPageDispBl, new Point(-1, 0), true, false);
               if (npAddr != null) {
                  if (npAddr != null)
                     setCursorAddrBl(m_iPageDispBl, npAddr);
                  getCursorPos().x = currentPage.cursAddr.x;
                  getCursorPos().y = currentPage.cursAddr.y +  currentPage.m_iStart;
               }
               if (!isUnprotField(m_iPageDispBl, currentPage.cursAddr)) // cursor not on unprotected field
                  blinkable = false;
            } 
            else { // no protected screen
               getCursorPos().x = currentPage.cursAddr.x;
               getCursorPos().y = currentPage.cursAddr.y + currentPage.m_iStart;
            }
         }
      } catch (Exception e) {
         handleException(e);
      }
      return blinkable;
   }
   
   /*! Send user credential */
   protected void sendCredential() {
      try {
         if (m_iTypeSrv == 0 && getConfig().Service.length() > 0)
            m_iTypeSrv = 1;
         if (getConfig().Credential != null && getConfig().Credential.length() > 0 && !m_bWaitingForText) {
            m_sTextToWait = "Credential?";
            m_lMillSecStartToWait = System.currentTimeMillis();
            m_lMillSecToWait = 300000;              // escape after some minutes
            m_bWaitShowChar = true;
            m_bWaitShowWord = false;
            m_bWaitingForText = true;
         }
      } catch (Exception e) {
         handleException(e);
      }
   }
   
   /*! Checks the typed character against the field data type and upshifts it */
   private char checkTypeUpshift(char typedChar, byte keyModifier, byte upshiftKey) {
      char outChar = '\0';
      try {
         if (typedChar >= ' ') {  // normal keystroke
            if (m_bProtected) {
               byte type = (byte)((keyModifier & 0x0E) >> 1);
               boolean permissive = false;      // character accepted by the field type
               for (int m = 0; m < arDtTypes.length; m++) {
                  if (arDtTypes[m][0] == typedChar) {
                     if (arDtTypes[m][8 - type] == 1)
                        permissive = true;
                     break;
                  }
               }
               if (typedChar > 127 && !permissive) // data in 8 bit section on all types
                  permissive = true;
               if (!permissive) { // character not allowed
                  if (m_screen != null)
                     m_screen.beep();
                  String errorMsg = "";
                  for (int i = 1; i < 13; i++) {
                     errorMsg += m_StatLine[i].charValue;
                  }
                  if (errorMsg.equals("INVALID DATA"))
                     return outChar;
                  m_StatLineTmp = m_StatLine;
                  m_StatLine = new EmulCharA[80];
                  for (int i = 0; i < m_StatLine.length; i++) {
                     m_StatLine[i] = new EmulCharA(m_StatLineTmp[i]);
                  }
                  String invalidData = "INVALID DATA";
                  for (int i = 1; i < 65; i++) {
                     if ((i - 1) < invalidData.length()) {
                        m_StatLine[i].charValue = invalidData.charAt(i - 1);
                     }
                     else
                        m_StatLine[i].charValue = '\0';
                  }
                  showStatLine(false);
                  return outChar;
               } 
               else if (m_StatLineTmp != null) {
                  m_StatLine = m_StatLineTmp;
                  m_StatLineTmp = null;
                  showStatLine(false);
               }
               if ((upshiftKey & 1) > 0) { // Data must to be upshifted
                  outChar = Character.toUpperCase(typedChar);
               }
               else // no upshift
                  outChar = typedChar;
            } 
            else { // No Protected field
               outChar = typedChar;
            }
         }
      } catch (Exception e) {
         handleException(e);
      }
      return outChar;
   }   
   
   /* Clear memory to blank using start and end address */
   private void clearMemToSpacesBl(int startRow, int startColumn, int endRow, int endColumn) {
      try {
         int maxCol = getConfig().MaxColumns;
         int maxRow = getConfig().MaxRows;
         if (startRow * maxCol + startColumn > endRow * maxCol + endColumn)
            return;
         EmulChar6530 cttc;
         if (m_bProtected) {
            for (int r = startRow; r <= endRow; r++) {
               for (int c = 0; c < maxCol; c++) {
                  if (r * maxCol + c >= startRow * maxCol + startColumn && r * maxCol + c <= endRow * maxCol + endColumn) {
                     cttc = getCttCharBlock(m_iPageSelBl, new Point(c, r));
                     cttc.charValue = '\0';
                     cttc.setMarkAttribute((byte)0);
                     cttc.setVideoAttribute((byte)0); 
                  }
               }
            }
            cttc = getCttCharBlock(m_iPageSelBl, getAddrBl(m_iPageSelBl, true));
            if ((cttc.getDataAttribute() & 0x20) > 0) { // cursor go to first unprotected
               Point npAddr = findUnprotected(m_iPageSelBl, getAddrBl(m_iPageSelBl, true), true, false);
               if (npAddr != null)
                  setCursorAddrBl(m_iPageSelBl, npAddr);
               else
                  setCursorAddrBl(m_iPageSelBl, new Point(0, 0));
            }
         } 
         else {
            for (int r = startRow; r <= endRow; r++) {
               for (int c = 0; c < maxCol; c++) {
                  if (r * maxCol + c >= startRow * maxCol + startColumn && r * maxCol + c <= endRow * maxCol + endColumn) {
                     cttc = getCttCharBlock(m_iPageSelBl, new Point(c, r));
                     cttc.charValue = '\0';
                     cttc.setMarkAttribute((byte)0);
                     cttc.charValue = '\0';
                     cttc.setVideoAttribute((byte)0); 
                  }      
               }   
            }
         }
         if (m_iPageSelBl == m_iPageDispBl)
            repaintScreen();
      } catch (Exception e) {
         handleException(e);
      }
   }  
   
   /* Count fields in a block mode page */
   public int countFieldsBlock(int pbuf) {
      if (!isBlockMode())
         return -1;
      int fieldCount = -1;
      try {
         BlockModePage thisPage;
         if (pbuf >= 0 && pbuf < m_vBlPages.size())
            thisPage = (BlockModePage)m_vBlPages.elementAt(pbuf);
         else
            thisPage = (BlockModePage)m_vBlPages.elementAt(m_iPageDispBl);
         int count = 0;
         EmulChar6530[] cLine;
         for (int m = thisPage.m_iStart; m < thisPage.m_iStart + getConfig().MaxRows && m < getEmulCharScreen().size(); m++) {
            cLine = (EmulChar6530[])getEmulCharScreen().elementAt(m);
            for (int n = 0; n < getConfig().MaxColumns && n < cLine.length; n++) {
               if ((cLine[n].getMarkAttribute() & 0x02) > 0)
                  count++;
            }
         }
         fieldCount = count;
      } catch (Exception e) {
         handleException(e);
      }
      return fieldCount;
   }

   protected EmulCharA createEmulChar(char charValue, byte attribute) {
      EmulChar6530 cttChar = null;
      try {
         cttChar = new EmulChar6530(charValue);
         cttChar.setVideoAttribute(attribute);
      } catch (Exception e) {
         handleException(e);
      }
      return cttChar;
   }
   
   protected EmulCharA[] createNewLine(int length, byte videoAttribute) {
      EmulChar6530[] newLine = null;
      try {
         newLine = new EmulChar6530[length];
         for (int a = 0; a < length; a++) {
            newLine[a] = (EmulChar6530) createEmulChar('\0', videoAttribute);
         }   
      } catch (Exception e) {
         handleException(e);
      }
      return newLine;
   }
   
   protected EmulCharA[][] createNewLineArray(int rows, int columns) {
      return new EmulChar6530[rows][columns];
   }
   
   protected TelnetAdapterA createTelnet(TalkThread talkthread) {
      TelnetAdapter6530 telnet = null;
      try {
         telnet = new TelnetAdapter6530(this, talkthread);
      } catch (Exception e) {
         handleException(e);
      }
      return telnet;
   }
  
   /**
    * Enter block mode
    */   
   private void enterBlockMode(boolean doInit) {
      try {
         if (m_iMode == 0) {   // not enter 2 times if is already in block mode
            m_iMode = 2;
            m_receivingthread.setScreenDelay(true);
            // initialize Emulation screen
            getConfig().MaxColumns = 80;
            getConfig().MaxRows = 24;       
            m_bProtected = false;
            for (int i = 0; i < m_iStartLine; i++) {  // delete all lines out of screen
               getEmulCharScreen().removeElementAt(0);
            }
            m_iStartLine = 0;
            while (getEmulCharScreen().size() > getConfig().MaxRows) {    // delete in excess
               getEmulCharScreen().removeElementAt(getEmulCharScreen().size() - 1);
            }
            // initialize block mode pages
            if (m_vBlPages != null)
               m_vBlPages.removeAllElements();
            else
               m_vBlPages = new Vector();
            m_vBlPages.addElement(new BlockModePage(0));// base 0 ; 1 displayed, 1 selected
            m_iPageDispBl = 0;
            m_iStartLine = getConfig().MaxRows * m_iPageDispBl;
            m_iPageSelBl = 0;
            m_bDisableLineEd = false;
            initDataTypes();
            // remove all tabs
            if (m_vTabs != null)
               m_vTabs.removeAllElements();
            // write status line
            showStatLine(true);
            setCursorAddrBl(m_iPageDispBl, new Point(0, 0));
            m_iStartLine = 0;
            // reinitialize screen if must to do
            if (doInit)
               initialize(true);
            m_bKbdLock = true;
            if (telnet != null)
               telnet.wontLineMode();
            if (m_screen != null) {
               m_screen.doScrollbar(false);
               ((EmulationScreen6530I)m_screen).setScrollbarMenuEnabled(false);
            }
         }
      } catch (Exception e) {
         handleException(e);
      }
   }

   /* Enter line mode */   
   private void enterConvMode(boolean doInit, boolean force) {
      try {
         if ((m_iMode != 0) || force) { // not enter 2 times if is already in line mode
            m_iMode = 0;
            if (m_receivingthread != null)
               m_receivingthread.setScreenDelay(false);
            getEmulCharScreen().clear();
            this.setCursor(0, 0);
            if (m_vTabs != null)
               m_vTabs.removeAllElements();
            m_byVideoPrior = 0;
            m_bKbdLock = false;
            showStatLine(true);
            initDataTypes();
            
            if (doInit) 
               initialize(true);
            if (telnet != null)
               telnet.willLineMode();
            if (m_screen != null) {
               ((EmulationScreen6530I)m_screen).setScrollbarMenuEnabled(true);
               m_screen.doScrollbar(true);
            }
         }
      } catch (Exception e) {
         handleException(e);
      }
   }

   /**
    * Get the start of a field in block mode page
    * @param pbuf block mode page number
    * @param ifield field number in the page
    */
   public Point findFieldStartBlock(int pbuf, int ifield) {
      Point bstart = null;
      if (!isBlockMode())
         return bstart;
      try {
         int fieldRef = 0;
         if (pbuf >= 0 && pbuf < m_vBlPages.size())
            pbuf = pbuf;
         else
            pbuf = m_iPageDispBl;
         BlockModePage bp = (BlockModePage)m_vBlPages.elementAt(pbuf);
         EmulChar6530[] cLine;
         for (int m = bp.m_iStart; m < bp.m_iStart + getConfig().MaxRows && m < getEmulCharScreen().size() && bstart == null; m++) {
            cLine = (EmulChar6530[])getEmulCharScreen().elementAt(m);
            for (int n = 0; n < getConfig().MaxColumns && n < cLine.length; n++) {
               if ((cLine[n].getMarkAttribute() & 0x02) > 0)
                  fieldRef++;
               if (fieldRef == ifield + 1) {
                  bstart = bufferToScreen(new Point(n, m));
                  break;
               }
            }
         }
      } catch (Exception e) {
         handleException(e);
      }
      return bstart;
   }
   
   /** 
    * Find an unprotected field forward or backward from a coordinate in block mode
    * @param baseAddr the base address coordinate to start the search from
    * @return the address found, or null
    */
   
   private Point findUnprotected(int pageNum, Point baseAddr, boolean bFwd, boolean bBlank) {
      Point unAddr = null;
      try{
         int page = pageNum;
         int maxCol = getConfig().MaxColumns;
         int maxRow = getConfig().MaxRows;
         if (bFwd) {
            for (int r = (baseAddr.y < 0 ? 0 : baseAddr.y); r < maxRow; r++) {
               for (int c = 0; c < maxCol; c++) {
                  if (r * maxCol + c >= baseAddr.y * maxCol + baseAddr.x) {
                     EmulChar6530 cttChar = getCttCharBlock(page, new Point(c, r));
                     if (((cttChar.getMarkAttribute() & 0x02) != 0) && ((cttChar.getDataAttribute() & 0x20) == 0)) {
                        // test not character selected which cursor is going to
                        int nc = c + 1;
                        int nr = r;
                        if(nc >= maxCol) {
                           nc = 0;
                           if (++nr >= maxRow)
                              nr = 0;
                        }
                        cttChar = getCttCharBlock(page, new Point(nc, nr));
                        if ((cttChar.getDataAttribute() & 0x20) == 0) {
                           unAddr = new Point(nc, nr);
                           break;
                        }
                     }
                  }
               }
               if (unAddr != null)
                  break;
            }
         } 
         else {
            int newc, newr;
            for (int r = (baseAddr.y < maxRow ? baseAddr.y : maxRow - 1); r >= 0; r--) {
               for (int c = maxCol - 1; c >= 0; c--) {
                  if (r * maxCol + c < baseAddr.y * maxCol + baseAddr.x) {  // before start address
                     EmulChar6530 cttChar = getCttCharBlock(page, new Point(c, r));
                     if (((cttChar.getMarkAttribute() & 0x02) != 0) && ((cttChar.getDataAttribute() & 0x20) == 0)) {
                        newc = c;
                        newr = r;
                        // use a first character more from next
                        if (++newc < maxCol) {
                           cttChar = getCttCharBlock(page, new Point(newc, newr));
                           if ((cttChar.getMarkAttribute() & 0x02) == 0 && 
                              ((cttChar.getDataAttribute() & 0x20) == 0))
                              unAddr = new Point(newc, newr);
                        }
                        else {
                           newc = 0;
                           if (++newr < maxRow) {
                              cttChar = getCttCharBlock(page, new Point(newc, newr));
                              if ((cttChar.getMarkAttribute() & 0x02) == 0 &&
                                 ((cttChar.getDataAttribute() & 0x20) == 0))
                                 unAddr = new Point(newc, newr);
                           }
                        }
                        if (!baseAddr.equals(unAddr))
                           break;
                        unAddr = null;
                     }
                  }
               }
               if (unAddr != null)
                  break;
            }
         } 
         if (unAddr != null && bBlank) {
            // Find last empty unprotected character from unAddr 
            boolean unuseCharFound = false;
            Point baseAddr2 = new Point(unAddr);
            for (int r = baseAddr2.y; r < maxRow && !unuseCharFound; r++) {
               for (int c = 0; c < maxCol; c++) {
                  if (r * maxCol + c > baseAddr2.y * maxCol + baseAddr2.x) {
                     EmulChar6530 cttChar = getCttCharBlock(page, new Point(c, r));
                     // test not character selected which cursor is going to
                     if ((cttChar.getMarkAttribute() & 0x02) != 0) {
                        unuseCharFound = true;
                        break;
                     }
                     else
                        baseAddr2 = new Point(c, r);
                  }
               }
            }
            unAddr = baseAddr2;
         }
      } catch (Exception e) {
         handleException(e);
      }
      return unAddr;   
   }
   
   /* Get the cursor or buffer address of a block mode page */
   private Point getAddrBl(int pbuf, boolean bAddrCurs) {
      Point addr = null;
      try {
         if (isBlockMode()) {
            BlockModePage bp = (BlockModePage)m_vBlPages.elementAt(pbuf);
            if (bAddrCurs)
               addr = bp.cursAddr;
            else {
               addr = bp.buffAddr;
            }
         } 
      } catch (Exception e) {
         handleException(e);
      }
      return addr;
   }
   
   /*! Return Bell Column */
   private int getBellColumn() {
      try {
         if (m_screen != null)
            m_iBellColumn = m_screen.getBellColumn();
      } catch (Exception e) {
         handleException(e);
      }
      return m_iBellColumn;
   }   
   
   /**
    * Get current character from buffer pool in block mode
    * @param pbuf block mode page number; the displayed page is used if out of range
    * @param bufferAddr coordinate of the char in the page
    * @return current character from buffer pool
    */
   private EmulChar6530 getCttCharBlock(int pbuf, Point bufferAddr) {
      EmulChar6530 cttCharBlock = null;
      try {
         if (pbuf >= 0 && pbuf < m_vBlPages.size())
            pbuf = pbuf;
         else
            pbuf = m_iPageDispBl;
         BlockModePage bp = (BlockModePage)m_vBlPages.elementAt(pbuf);
         // get current character
         EmulChar6530[] emulchars = (EmulChar6530[])getEmulCharScreen().elementAt(bp.m_iStart + bufferAddr.y);
         cttCharBlock = emulchars[bufferAddr.x];
      } catch (Exception e) {
      }
      return cttCharBlock;
   }
      
   /**
    * Get current character from buffer
    * @param x horizontal coordinate of the char from buffer
    * @param y vertical coordinate of the char from buffer
    * @return current character from buffer
    */
   public EmulCharA getCttChar(int x, int y) {
      if (getEmulCharScreen() == null)
         return null;
      else {
         EmulCharA[] emulchars = (EmulCharA[])getEmulCharScreen().elementAt(y);
         return (EmulCharA)emulchars[x];
      }
   }
               
   /*! Get data from a field in block mode */
   public String getDataFromField(int pbuf, int fieldPos) {
      String fieldData;
      try {
         if (pbuf >= 0 && pbuf < m_vBlPages.size())
            pbuf = pbuf;
         else
            pbuf = m_iPageDispBl;
         Vector fieldPoints = getFieldBlock(pbuf, fieldPos);
         if (fieldPoints == null)
            return null;
         Point point;
         EmulChar6530 oEmChar;
         char oChar;
         fieldData = new String("");
         for (int a = 0; a < fieldPoints.size(); a++) {
            point = (Point)fieldPoints.elementAt(a);
            if (point != null) {
               oChar = (oEmChar = getCttCharBlock(pbuf, point)).charValue;
               if (oChar == '\u0000')
                  oChar = ' ';
               fieldData += oChar;
            }
         }
      } catch (Exception e) {
         handleException(e);
         fieldData = null;
      }
      return fieldData;
   }
}
