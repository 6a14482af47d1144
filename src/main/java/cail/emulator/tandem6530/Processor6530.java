package cail.emulator.tandem6530;
import cail.emulator.ColourPaletteA;
import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;
import cail.emulator.TalkThread;
import cail.emulator.TelnetAdapterA;
import cail.emulator.TickEvent;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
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
                     if (arDtTypes[m][8 - type] == '1')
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
         if (pbuf < 0 || pbuf >= m_vBlPages.size())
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
         int maxCol = getConfig().MaxColumns;
         int maxRow = getConfig().MaxRows;
         if (bFwd) {
            for (int r = (baseAddr.y < 0 ? 0 : baseAddr.y); r < maxRow; r++) {
               for (int c = 0; c < maxCol; c++) {
                  if (r * maxCol + c >= baseAddr.y * maxCol + baseAddr.x) {
                     EmulChar6530 cttChar = getCttCharBlock(pageNum, new Point(c, r));
                     if (((cttChar.getMarkAttribute() & 0x02) != 0) && ((cttChar.getDataAttribute() & 0x20) == 0)) {
                        // test not character selected which cursor is going to
                        int nc = c + 1;
                        int nr = r;
                        if(nc >= maxCol) {
                           nc = 0;
                           if (++nr >= maxRow)
                              nr = 0;
                        }
                        cttChar = getCttCharBlock(pageNum, new Point(nc, nr));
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
                     EmulChar6530 cttChar = getCttCharBlock(pageNum, new Point(c, r));
                     if (((cttChar.getMarkAttribute() & 0x02) != 0) && ((cttChar.getDataAttribute() & 0x20) == 0)) {
                        newc = c;
                        newr = r;
                        // use a first character more from next
                        if (++newc < maxCol) {
                           cttChar = getCttCharBlock(pageNum, new Point(newc, newr));
                           if ((cttChar.getMarkAttribute() & 0x02) == 0 && 
                              ((cttChar.getDataAttribute() & 0x20) == 0))
                              unAddr = new Point(newc, newr);
                        }
                        else {
                           newc = 0;
                           if (++newr < maxRow) {
                              cttChar = getCttCharBlock(pageNum, new Point(newc, newr));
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
                     EmulChar6530 cttChar = getCttCharBlock(pageNum, new Point(c, r));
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
         if (pbuf < 0 || pbuf >= m_vBlPages.size())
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
         return emulchars[x];
      }
   }
               
   /*! Get data from a field in block mode */
   public String getDataFromField(int pbuf, int fieldPos) {
      String fieldData;
      try {
         if (pbuf < 0 || pbuf >= m_vBlPages.size())
            pbuf = m_iPageDispBl;
         Vector fieldPoints = getFieldBlock(pbuf, fieldPos);
         if (fieldPoints == null)
            return null;
         Point point;
         char oChar;
         fieldData = "";
         for (int a = 0; a < fieldPoints.size(); a++) {
            point = (Point)fieldPoints.elementAt(a);
            if (point != null) {
               oChar = getCttCharBlock(pbuf, point).charValue;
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
  // ------------------------------------------------------------
  // Atributos
  // ------------------------------------------------------------

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Get a field
  // ------------------------------------------------------------
  private Vector getFieldBlock(int iPage, int iFld)
  {
    Vector vReturn = null;
    // This method is only for MultipleMode
    if (isBlockMode())
    {
      // If screen is protected (field by field) process the field
      if (m_bProtected)
      {
        BlockModePage bmp = null;
        Point pIni = null;

        try
        {
          int iCols = getConfig().MaxColumns;
          int iRows = getConfig().MaxRows;

          // Set processor page to process
          if ((iPage < 0) || (iPage >= m_vBlPages.size()))
            iPage = m_iPageDispBl;
          bmp = (BlockModePage) m_vBlPages.elementAt(iPage);

          // Initial address of the field
          if (iFld < 0)
          {
            if (bmp != null)
            {
              Point pCurs = bmp.cursAddr;
              boolean bEnd = false;
              for (int y = pCurs.y; ((y >= 0) && (!bEnd)); y--)
              {
                for (int x = (iCols - 1); x >= 0; x--)
                {
                  if ((((y) * iCols) + x) <= ((pCurs.y * iCols) + pCurs.x))
                  {
                    Point p = new Point(x, y);
                    byte byMark = getCttCharBlock(iPage, p).getMarkAttribute();
                    if ((byMark & 2) > 0)
                    {
                      pIni = new Point(x, y); // Initial point
                      bEnd = true;
                      break;
                    }
                  }
                }
              }
            }
          }
          else
          {
            if ((iFld >= 0) && (bmp != null))
            {
              int iFldCount = 0;
              boolean bEnd = false;
              for (int y = 0; ((y < iRows) && (!bEnd)); y++)
              {
                for (int x = 0; x < iCols; x++)
                {
                  Point p = new Point(x, y);
                  byte byMark = getCttCharBlock(iPage, p).getMarkAttribute();
                  if ((byMark & 2) > 0)
                  {
                    if (iFldCount++ == iFld)
                    {
                      pIni = new Point(x, y); // Initial point
                      bEnd = true;
                      break;
                    }
                  }
                }
              }
            }
          }

          // Fill the elements from initial point until next field or end of the screen
          if (pIni != null)
          {
            vReturn = new Vector();
            boolean bEnd = false;
            for (int y = pIni.y; ((y < iRows) && (!bEnd)); y++)
            {
              for (int x = 0; x < iCols; x++)
              {
                if (((y * iCols) + x) >= ((pIni.y * iCols) + pIni.x))
                {
                  Point pNew = new Point(x, y);
                  byte byMark = getCttCharBlock(iPage, pNew).getMarkAttribute();
                  if ((byMark & 2) != 0)
                  {
                    if (!pNew.equals(pIni)) // No more, different field
                      bEnd = true;
                  }

                  if (bEnd)
                    break;
                  else
                    vReturn.addElement(pNew); // Add in vector
                }
              }
            }
          }
        } // End try
        catch (Exception e)
        {
          handleException(e);
          vReturn = null;
        }
      }
    } // End

    return vReturn;
  } // End getFieldBlock

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Get the attribute of the previous position
  // ------------------------------------------------------------
  private byte getPrevPosAttr(Point p)
  {
    byte byAux = m_byVideoPrior;

    try
    {
      if (p.x > 0)
        byAux = (((EmulChar6530[]) getEmulCharScreen().elementAt(p.y))[p.x - 1]).getVideoAttribute();
      else if (p.x == 0)
      {
        if (p.y > 0)
        {
          EmulChar6530[] ecs = (EmulChar6530[]) getEmulCharScreen().elementAt(p.y - 1);
          byAux = (ecs[ecs.length - 1]).getVideoAttribute();
        }
        else if (p.y == 0)
          byAux = m_byVideoPrior;
      }
    } // End try
    catch (Exception e)
    {
      byAux = m_byVideoPrior;
    }

    return byAux;
  } // End getPrevPosAttr

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Get the attribute of the previous position
  // (0 = video, 1 = data type, 2 = mark)
  // ------------------------------------------------------------
  public byte getPrevPosAttrBl(int iPage, Point pActPos, int iTypeAttr)
  {
    byte byAux = 0;

    try
    {
      int iCols = getConfig().MaxColumns;
      BlockModePage bmp = (BlockModePage) m_vBlPages.elementAt(iPage);

      if (pActPos.x > 0)
      {
        switch (iTypeAttr)
        {
          case 1:
            byAux = getCttCharBlock(iPage, new Point((pActPos.x - 1), pActPos.y)).getDataAttribute();
            break;
          case 0:
            byAux = getCttCharBlock(iPage, new Point((pActPos.x - 1), pActPos.y)).getVideoAttribute();
            break;
          case 2:
            byAux = getCttCharBlock(iPage, new Point((pActPos.x - 1), pActPos.y)).getMarkAttribute();
            break;
          default:
            byAux = 0x00;
        }
      }
      else if (pActPos.x == 0)
      {
        if (pActPos.y > 0)
        {
          switch (iTypeAttr)
          {
            case 1:
              byAux = getCttCharBlock(iPage, new Point((iCols - 1), pActPos.y - 1)).getDataAttribute();
              break;
            case 0:
              byAux = getCttCharBlock(iPage, new Point((iCols - 1), pActPos.y - 1)).getVideoAttribute();
              break;
            case 2:
              byAux = getCttCharBlock(iPage, new Point((iCols - 1), pActPos.y - 1)).getMarkAttribute();
              break;
            default:
              byAux = 0;
          }
        }
        else if (pActPos.y == 0)
        {
          switch (iTypeAttr)
          {
            case 0:
              byAux = bmp.m_byVideoPrior;
              break;
            default:
              byAux = 0x00;
          }
        }
      }
    }
    catch (Exception e)
    {
      handleException(e);
    }

    return byAux;
  } // End getPrevPosAttrBl

//////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Get the video preview attribute
  // ------------------------------------------------------------
  public byte getVideoPriorScreen()
  {
    byte byAux = 0x00;

    try
    {
      if (isConversationalMode())
        byAux = m_byVideoPrior;
      else
        byAux = ((BlockModePage) m_vBlPages.elementAt(m_iPageDispBl)).m_byVideoPrior;
    }
    catch (Exception e)
    {
      handleException(e);
    }
    return byAux;
  }

  // ------------------------------------------------------------
  // Init data types
  // ------------------------------------------------------------
  private void initDataTypes()
  {
    // Table 3-1: a row a displayable character, [8 - type] '1' where data type 'type' accepts it
    arDtTypes = new char[0x60][9];
    for (int i = 0; i < arDtTypes.length; i++)
    {
      char c = (char)(i + 0x20);
      boolean bAlpha = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
      boolean bDigit = c >= '0' && c <= '9';
      boolean bNumeric = bDigit || ".,+-$".indexOf(c) >= 0;
      boolean bSpace = c == ' ';
      boolean[] bAccepts = { true, bAlpha, bDigit, bAlpha || bDigit, bNumeric,
                             bNumeric || bSpace, bAlpha || bSpace, bAlpha || bDigit || bSpace };
      arDtTypes[i][0] = c;
      for (int type = 0; type < 8; type++)
        arDtTypes[i][8 - type] = bAccepts[type] ? '1' : '0';
    }
  }

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Initialise emulator
  // ------------------------------------------------------------
  public void initialize(boolean bClearScreen)
  {
    try
    {
      super.initialize(bClearScreen);

      // Init data types
      initDataTypes();
    }
    catch (Exception e)
    {
      handleException(e);
    }
  } // End initialize

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Insert a character at the cursor, shifting the rest to the right
  // ------------------------------------------------------------
  private void insertCharBlock(char cAux, int iPage)
  {
    if (isBlockMode())
    {
      try
      {
        int iCols = getConfig().MaxColumns;
        int iRows = getConfig().MaxRows;

        Point pCurs = getAddrBl(iPage, true);
        BlockModePage bmp = (BlockModePage) m_vBlPages.elementAt(iPage);

        EmulChar6530 ecChar = new EmulChar6530(getCttCharBlock(iPage, pCurs));
        ecChar.charValue = cAux;
        EmulChar6530 ecAux = null;
        boolean bProtec = false;

        int iYExt = (m_bProtected) ? (iRows - 1) : pCurs.y;
        for (int y = pCurs.y; ((y <= iYExt) && (!bProtec)); y++)
        {
          for (int x = 0; x < iCols; x++)
          {
            if (((y * iCols) + x) >= ((pCurs.y * iCols) + pCurs.x))
            {
              Point pNew = new Point(x, y);
              EmulChar6530 ecNew = getCttCharBlock(iPage, pNew);

              if (m_bProtected)
              {
                byte cMark = ecNew.getMarkAttribute();
                if ((cMark & 2) > 0)
                {
                  bProtec = true;
                  break;
                }
              }

              // Process the point, except the current position
              if (!pCurs.equals(pNew))
              {
                if (ecAux != null)
                  setCttCharBl(iPage, pNew, ecAux);
              }
              ecAux = ecNew;
            }
          }
        }
        setCttCharBl(iPage, pCurs, ecChar);
        setModified(iPage, pCurs, true);
      }
      catch (Exception e)
      {
        handleException(e);
      }
    }
  } // End insertCharBlock

///////////////////////////////////////////////////////////////////////////////////////////////////

  private boolean isBellOn()
  {
    try
    {
      if (m_screen != null)
        m_bBellOn = ((EmulationScreen6530I) this.m_screen).isBellOn();
    }
    catch (Exception e)
    {
      handleException(e);
    }
    return m_bBellOn;
  }

///////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Terminal in ConversationalMode?
  // ------------------------------------------------------------
  public boolean isConversationalMode()
  {
    boolean bReturn = true; // Conversational mode ON by default
    try
    {
      switch (m_iMode)
      {
        case 0:
          bReturn = true;
          break;
        default:
          bReturn = false;
          break;
      } // Switch
    }
    catch (Exception e)
    {
      handleException(e);
    }
    return bReturn;
  } // End isConversationalMode

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Terminal in MultipleMode?
  // ------------------------------------------------------------
  public boolean isBlockMode()
  {
    return (!isConversationalMode());
  } // End isBlockMode

///////////////////////////////////////////////////////////////////////////////////////////////////

  private boolean isCursorBlink()
  {
    try
    {
      if (m_screen != null)
        m_bCursBlink = ((EmulationScreen6530I) m_screen).isCursorBlink();
    }
    catch (Exception e)
    {
      handleException(e);
    }
    return m_bCursBlink;
  }

///////////////////////////////////////////////////////////////////////////////////////////////////

  private boolean isCursorBlock()
  {
    try
    {
      if (m_screen != null)
        m_bCursBlock = ((EmulationScreen6530I) m_screen).isCursorBlock();
    }
    catch (Exception e)
    {
      handleException(e);
    }
    return m_bCursBlock;
  }

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Enter key acts as a function key?
  // ------------------------------------------------------------
  public boolean isEnterAsFunc()
  {
    boolean bAux = false;
    try
    {
      if (isBlockMode())
        bAux = m_bEntKeyAsFunc;
    }
    catch (Exception e)
    {
      handleException(e);
    }
    return bAux;
  } // End isEnterAsFunc

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ----------------------------------------------------------
  // Is it unprotected field?
  // ----------------------------------------------------------
  public boolean isUnprotField(int iPage, Point p)
  {
    boolean bReturn = false;
    try
    {
      int iCols = getConfig().MaxColumns;
      // Set processor page to process
      if ((iPage < 0) || (iPage >= m_vBlPages.size()))
        iPage = m_iPageDispBl;

      boolean bEnd = false;
      for (int y = p.y; ((y >= 0) && (!bEnd)); y--)
      {
        for (int x = (iCols - 1); x >= 0; x--)
        {
          if ((((y) * iCols) + x) <= ((p.y * iCols) + p.x))
          {
            Point pAux = new Point(x, y);
            EmulChar6530 ecAux = getCttCharBlock(iPage, pAux);
            byte cMark = ecAux.getMarkAttribute();
            byte cDispl = ecAux.getDataAttribute();
            if ((cMark & 2) > 0)
            {
              if ((cDispl & 0x20) == 0)
                bReturn = true;
              else
                bReturn = false;
              bEnd = true;
              break;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
    }

    return bReturn;
  } // End isUnprotField

///////////////////////////////////////////////////////////////////////////////////////////////////

  // ------------------------------------------------------------
  // Keyboard blocking / unblocking
  // ------------------------------------------------------------
  public void kbdLock(boolean bLock)
  {
    try
    {
      m_bKbdLock = bLock;
      showStatLine(false);
    }
    catch (Exception e)
    {
    }
  } // End kbdLock

///////////////////////////////////////////////////////////////////////////////////////////////////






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
							sendCtrlBytes(new byte[] { TelnetAdapterA.IAC, TelnetAdapterA.BREAK, TelnetAdapterA.IAC, TelnetAdapterA.AO});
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
									b[0] = SOH;
									b[1] = (byte) 0x76; // code type
									b[2] = (byte) (m_iPageDispBl + 33); // cell
									b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
									b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
									b[5] = ETX;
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
							b[0] = SOH;
							b[1] = (byte) 0x56; // code type
							b[2] = (byte) (m_iPageDispBl + 33); // cell
							b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
							b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
							b[5] = ETX;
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
								b[0] = SOH;
								b[1] = (byte) 0x73; // code type
								b[2] = (byte) (m_iPageDispBl + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = ETX;
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
						}
						break;

					}
					if (telnet != null) {
						BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
						byte b[] = new byte[7];
						b[0] = SOH;
						b[1] = (byte) 0x53; // code type
						b[2] = (byte) (m_iPageDispBl + 33); // cell
						b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
						b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
						b[5] = ETX;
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
								b[0] = SOH;
								b[1] = (byte) 0x72; // code type
								b[2] = (byte) (m_iPageDispBl + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = ETX;
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
						}
						break;

					}
					if (telnet != null) {
						BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(m_iPageDispBl);
						byte b[] = new byte[7];
						b[0] = SOH;
						b[1] = (byte) 0x52; // code type
						b[2] = (byte) (m_iPageDispBl + 33); // cell
						b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
						b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
						b[5] = ETX;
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
								b[0] = SOH;
								b[1] = (byte) 0x50; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = ETX;
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
							break;

						}
						if (k.isAlt() || k.isShift()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
								byte b[] = new byte[7];
								b[0] = SOH;
								b[1] = (byte) 0x70; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = ETX;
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
								b[0] = SOH;
								b[1] = (byte) 0x51; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = ETX;
								b[6] = (byte) 0;
								sendFuncKey(b);
							}
							break;

						}
						if (k.isAlt() || k.isShift()) {
							if (telnet != null) {
								BlockModePage cblPg = (BlockModePage) m_vBlPages.elementAt(j);
								byte b[] = new byte[7];
								b[0] = SOH;
								b[1] = (byte) 0x71; // code type
								b[2] = (byte) (j + 33); // cell
								b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
								b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
								b[5] = ETX;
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
							b[0] = SOH;
							b[1] = bCode; // code type
							b[2] = (byte) (m_iPageDispBl + 33); // cell
							b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
							b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
							b[5] = ETX;
							b[6] = (byte) 0;
							sendFuncKey(b);
						}
						break;
					}
					if (telnet != null) {
						byte b[] = new byte[5];
						b[0] = SOH;
						b[1] = bCode; // code type
						b[2] = (byte) (bufferToScreen(getCursorPos()).x + 32); // screen column
						b[3] = (byte) (bufferToScreen(getCursorPos()).y + 32); // screen line
						b[4] = CR;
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
							b[0] = SOH;
							b[1] = (byte) 0x74; // code type
							b[2] = (byte) (m_iPageDispBl + 33); // cell
							b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
							b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
							b[5] = ETX;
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
									b[0] = SOH;
									b[1] = (byte) 0x54; // code type
									b[2] = (byte) (j + 33); // cell
									b[3] = (byte) (cblPg.cursAddr.y + 32); // current addr line
									b[4] = (byte) (cblPg.cursAddr.x + 32); // current addr column
									b[5] = ETX;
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
								sendCtrlBytes(new byte[] { TelnetAdapterA.IAC, TelnetAdapterA.BREAK, TelnetAdapterA.IAC, TelnetAdapterA.AO});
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


	/*
	 * Statusleiste
	 */
	
	



	    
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
							
							int iY = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 0xff;
							iY -= 0x20;							
							
							int iX = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue() & 0xff;
							iX -= 0x20;

							setCursorAddrBl(m_iPageSelBl, new Point(iX, iY));
						}
						else {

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
							byte bAction = ((Byte)Bytes.elementAt(iPos+i1++)).byteValue();
							
							
							EmulChar6530 Ch = new EmulChar6530((char)0x00, bData);
							Ch.setDataAttribute(bAction);
							Ch.setMarkAttribute( bMark );
		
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

  private int parseEsc(Vector _data, int _start) throws ParseException
  {
    if (_data == null) throw new ParseException("Vector to parse is null", _start);
    if (_start >= _data.size()) throw new ParseException("Offset is greater than a size", _start);
    if (_start < 0) throw new ParseException("Offset is negative", _start);
    int index = _start+1; 
    // the keyboard lock state is restored from bKbdLockState on exit
    boolean bKbdLockState = m_bKbdLock;
    m_bKbdLock = false;
    try 
    {
      int iMcols = getConfig().MaxColumns;
      int iMrows = getConfig().MaxRows;
      byte byCode;
      try 
      {
        byCode = ((Byte)_data.elementAt(index++)).byteValue();
      } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
      switch(byCode)
      {
        case '-': // commands with numeric arguments separated by semicolons
        {
          String sArgs = "";
          char cCmd;
          try
          {
            while (true)
            {
              cCmd = (char)((Byte)_data.elementAt(index++)).byteValue();
              if ((cCmd < '0' || cCmd > '9') && cCmd != ';') break;
              sArgs += cCmd;
            }
          }
          catch(Exception ex) {throw new ParseException("Error to parse.", _start);}
          // the first character that is no argument is the command
          switch (cCmd)
          {
            case 'C': // set buffer address
              if (this.isBlockMode())
              {
                Point newAddr = new Point(0, 0);
                newAddr.y = Integer.parseInt(sArgs.substring(0, sArgs.indexOf(';'))) - 1;
                newAddr.x = Integer.parseInt(sArgs.substring(sArgs.indexOf(';')+1)) - 1;
                setBufferAddrBl(m_iPageSelBl, newAddr);
              }
              break;
            case 'D': // set cursor address
            {
              Point newAddr = new Point(0, 0);
              newAddr.y = Integer.parseInt(sArgs.substring(0, sArgs.indexOf(';'))) - 1;
              newAddr.x = Integer.parseInt(sArgs.substring(sArgs.indexOf(';')+1)) - 1;
              if (this.isConversationalMode())
              {
                setCursor(newAddr.x, newAddr.y);
                break;
              }
              EmulChar6530 attrChar = getCttCharBlock(m_iPageSelBl, newAddr);
              if ((attrChar.getDataAttribute() & 0x20) > 0) newAddr = findUnprotected(m_iPageSelBl, newAddr, true, false);
              setCursorAddrBl(m_iPageSelBl, newAddr);
              break;
            }
            case 'I': // clear memory to spaces
              if (this.isBlockMode())
              {
                int q1 = sArgs.indexOf(';');
                int q2 = sArgs.indexOf(';', q1+1);
                int q3 = sArgs.indexOf(';', q2+1);
                String sStartRow = sArgs.substring(0, q1);
                String sStartCol = sArgs.substring(q1+1, q2);
                String sEndRow = sArgs.substring(q2+1, q3);
                String sEndCol = sArgs.substring(q3+1);
                clearMemToSpacesBl(Integer.parseInt(sStartRow) - 1, Integer.parseInt(sStartCol) - 1,
                                   Integer.parseInt(sEndRow) - 1, Integer.parseInt(sEndCol) - 1);
              }
              break;
            case 'J': // read with address, attributes excluded
              if (this.isBlockMode())
              {
                int iStartRow, iStartCol, iEndRow, iEndCol;
                try
                {
                  int q1 = sArgs.indexOf(';');
                  int q2 = sArgs.indexOf(';', q1+1);
                  int q3 = sArgs.indexOf(';', q2+1);
                  String sStartRow = sArgs.substring(0, q1);
                  String sStartCol = sArgs.substring(q1+1, q2);
                  String sEndRow = sArgs.substring(q2+1, q3);
                  String sEndCol = sArgs.substring(q3+1);
                  iStartRow = Integer.parseInt(sStartRow) - 1;
                  iStartCol = Integer.parseInt(sStartCol) - 1;
                  iEndRow = Integer.parseInt(sEndRow) - 1;
                  iEndCol = Integer.parseInt(sEndCol) - 1;
                }
                catch(Exception e)
                {
                  // whole page by default
                  iStartRow = 0;
                  iStartCol = 0;
                  iEndRow = iMrows - 1;
                  iEndCol = iMcols - 1;
                }
                Vector buf = this.readWithAddr(iStartRow, iStartCol, iEndRow, iEndCol, true, false);
                if (buf == null) buf = new Vector();
                buf.addElement(new Byte((byte)0x04));
                byte[] dlebuf = new byte[buf.size()];
                for (int i=0; i<dlebuf.length; i++)
                  dlebuf[i] = ((Byte)buf.elementAt(i)).byteValue();
                sendCtrlBytes(dlebuf);
              }
              break;
            case 'K': // read with address
              if (this.isBlockMode())
              {
                int q1 = sArgs.indexOf(';');
                int q2 = sArgs.indexOf(';', q1+1);
                int q3 = sArgs.indexOf(';', q2+1);
                String sStartRow = sArgs.substring(0, q1);
                String sStartCol = sArgs.substring(q1+1, q2);
                String sEndRow = sArgs.substring(q2+1, q3);
                String sEndCol = sArgs.substring(q3+1);
                Vector buf = this.readWithAddr(Integer.parseInt(sStartRow) - 1, Integer.parseInt(sStartCol) - 1,
                                               Integer.parseInt(sEndRow) - 1, Integer.parseInt(sEndCol) - 1, false, false);
                if (buf == null) buf = new Vector();
                buf.addElement(new Byte((byte)0x04));
                byte[] dlebuf = new byte[buf.size()];
                for (int i=0; i<dlebuf.length; i++)
                  dlebuf[i] = ((Byte)buf.elementAt(i)).byteValue();
                sendCtrlBytes(dlebuf);
              }
              break;
            case 'W': // wait for child process
            {
              int exitValueOrMinusOne;
              try
              {
                exitValueOrMinusOne = (m_prChild == null) ? -1 : m_prChild.exitValue(); // no child started: not finished
              }
              catch (IllegalThreadStateException ex)
              {
                // the process has not finished yet
                exitValueOrMinusOne = -1;
              }
              int iCondition;
              if (exitValueOrMinusOne == 0) iCondition = 0x20;
              else iCondition = 0x22;
              sendCtrlBytes(new byte[] {1, 0x24, m_byChldProc, (byte)iCondition, 0, 0, 13});
              break;
            }
            case 'q': // redefine colors
            {
              String[] iArgs = new String[3];
              StringTokenizer tk = new StringTokenizer(sArgs, ";");
              int iCurArg = 0;
              while (tk.hasMoreTokens() && iCurArg < 3) 
              { 
                iArgs[iCurArg++] = tk.nextToken();
              }
              // missing arguments are filled in with default values
              if (iArgs[1]==null || iArgs[1].length() == 0) iArgs[1] = "1";
              if (iArgs[2]==null || iArgs[2].length() == 0) iArgs[2] = "32";
              if (iArgs[0].equals("1"))
              {
                // reset colors
                if (m_screen != null) ((EmulationScreen6530I)m_screen).resetColors();
              }
              else if (iArgs[0].equals("0"))
              {
                try
                {
                  for(int i = Integer.parseInt(iArgs[1]) - 1; 
                               i < Integer.parseInt(iArgs[2]); i++)
                  {
                    // each color value is given by two hex digits
                    char ch1 = (char)((Byte)_data.elementAt(index++)).byteValue();
                    char ch2 = (char)((Byte)_data.elementAt(index++)).byteValue();
                    String sHex = "" + ch1;
                    sHex += ch2;
                    if (m_screen != null) ((EmulationScreen6530I)m_screen).setColorMap(i, 
                                       (byte)Integer.parseInt(sHex, 16));
                  }
                }
                catch(Exception ex) {throw new ParseException("Error to parse.", _start);}
              }
              // need to invalidate the window
              if (m_screen != null) m_screen.changeColors();
              break;
            }
            default:
              break;
          }
          break;
        }

        case '0': // screen dump
          if (m_screen != null) m_screen.onScreenCapture();
          break;

        case '1': // Alt+1
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.ALT_MASK, 49, '1'));
          break;
        
        case '2': // Alt+Shift+1
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, 49, '1'));
          break;

        case '3': // Alt+3
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.ALT_MASK, 51, '3'));
          break;

        case '6': // set video attribute
        {
          byte byVidAttr;
          try
          {
            byVidAttr = (byte)(((Byte)_data.elementAt(index++)).byteValue() & 0x1F);
          } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
          // the attribute byte is replaced by a space and the index is set back to it
          _data.setElementAt(new Byte((byte)0x20), --index);
          if (m_bStatLineOut)
          {
            for (int i = m_iStatLinePos; i < 65; i++)
            {
              m_StatLine[i].setVideoAttribute(byVidAttr);
            }
            break;
          }
          if (this.isConversationalMode())
          {
            setVideoAttrFrom(getCursorPos(), new Point(iMcols - 1, m_iStartLine + iMrows - 1), byVidAttr);
          }
          else
          {
            Point addr = getAddrBl(m_iPageSelBl, false);
            setAttrFromBl(m_iPageSelBl, addr, new Byte(byVidAttr), null, null);
          }
          m_bSetVideoMark = true;
          break;
        }

        case '7': // set video prior
        {
          byte byVidAttr;
          try
          {
            byVidAttr = (byte)(((Byte)_data.elementAt(index++)).byteValue() & 0x1F);
          } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
          if (this.isConversationalMode())
          {
            m_byVideoPrior = byVidAttr;
            setVideoAttrFrom(new Point(0, 0), null, m_byVideoPrior);
          }
          else
          {
            ((BlockModePage)m_vBlPages.elementAt(m_iPageSelBl)).m_byVideoPrior = byVidAttr;
            setAttrFromBl(m_iPageSelBl, new Point(0, 0), new Byte(byVidAttr), null, null);
          }
          repaintScreen();
          break;
        }
      
        case '8': // 40 col mode
          if (getConfig().MaxColumns != 40)
          {
            getConfig().MaxColumns = 40;
            initialize(true);
          }
          break;

        case '9': // 80 col mode
          if (getConfig().MaxColumns != 80)
          {
            getConfig().MaxColumns = 80;
            initialize(true);
          }
          break;

        case ':': // select page
        {
          int iPage;
          try
          {
            iPage = ((Byte)_data.elementAt(index++)).byteValue() - 0x21;
          } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
          if (iPage < m_iPagesBl)
          {
            for (int size = m_vBlPages.size(); size < iPage + 1; size++)
            {
              BlockModePage page = new BlockModePage(size * iMrows);
              m_vBlPages.addElement(page);
            }
            for (int size = getEmulCharScreen().size(); size < (iPage + 1) * iMrows; size++)
            {
              EmulChar6530[] cttChar = new EmulChar6530[iMcols];
              for (int i=0; i < cttChar.length; i++)
              {
                EmulChar6530 ec = new EmulChar6530('\0', (byte)0);
                if (m_bProtected) ec.setDataAttribute((byte)0x20);
                else ec.setDataAttribute((byte)0);
                cttChar[i] = ec;
              }
              getEmulCharScreen().addElement(cttChar);
            }
            m_iPageSelBl = iPage;
          }
          break;
        }

        case ';': // display page
        {
          int iPage;
          try
          {
            iPage = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
          } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
          if (iPage < 0) throw new Exception("Negative value.");
          if (iPage == 0)
          {
            m_bBlankScrn = true;
            m_bKbdLock = true;
            repaintScreen();
          }
          else if (this.isConversationalMode() && iPage == 1)
          {
            m_bBlankScrn = false;
            m_bKbdLock = false;
            repaintScreen();
          }
          showStatLine(false);
          if (this.isBlockMode() && iPage > 0 && iPage - 1 < m_iPagesBl)
          {
            m_bBlankScrn = false;
            for (int size = m_vBlPages.size(); size < iPage; size++)
            {
              m_vBlPages.addElement(new BlockModePage(size * iMrows));
            }
            for (int size = getEmulCharScreen().size(); size < iPage * iMrows; size++)
            {
              EmulChar6530[] cttChar = new EmulChar6530[iMcols];
              for (int i=0; i < cttChar.length; i++)
              {
                EmulChar6530 ec = new EmulChar6530('\0', (byte)0);
                if (m_bProtected) ec.setDataAttribute((byte)0x20);
                else ec.setDataAttribute((byte)0);
                cttChar[i] = ec;
              }
              getEmulCharScreen().addElement(cttChar);
            }
            if (m_iPageDispBl != iPage - 1)
            {
              m_iPageDispBl = iPage - 1;
              BlockModePage page = (BlockModePage)m_vBlPages.elementAt(m_iPageDispBl);
              m_iStartLine = page.m_iStart;
              setCursorAddrBl(m_iPageDispBl, page.cursAddr);
            }
            repaintScreen();
          }
          break;
        }

        case '<': // read whole page, safe fields only
          if (this.isBlockMode())
          {
            Vector buf = this.readWithAddr(0, 0, iMrows - 1, iMcols - 1, false, true);
            if (buf == null) buf = new Vector();
            buf.addElement(new Byte((byte)0x04));
            byte[] dlebuf = new byte[buf.size()];
            for (int i=0; i<dlebuf.length; i++)
              dlebuf[i] = ((Byte)buf.elementAt(i)).byteValue();
            sendCtrlBytes(dlebuf);
          }
          break;

        case '=': // read with address, attributes excluded
          if (this.isBlockMode())
          {
            int iStartRow, iStartCol, iEndRow, iEndCol;
            try 
            {
              iStartRow = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
              iStartCol = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
              iEndRow = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
              iEndCol = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
            } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
            if (iStartRow < 0) throw new Exception("Negative value.");
            if (iStartCol < 0) throw new Exception("Negative value.");
            if (iEndRow < 0) throw new Exception("Negative value.");
            if (iEndCol < 0) throw new Exception("Negative value.");
            Vector buf = this.readWithAddr(iStartRow,
                          iStartCol,
                          iEndRow,
                          iEndCol, true, false);
            if (buf == null) buf = new Vector();
            buf.addElement(new Byte((byte)0x04));
            byte[] dlebuf = new byte[buf.size()];
            for (int i=0; i<dlebuf.length; i++)
              dlebuf[i] = ((Byte)buf.elementAt(i)).byteValue();
            sendCtrlBytes(dlebuf);
          }
          break;
        
        case '>': // turn off alt char sets flag in unprotected positions
          if (this.isBlockMode())
          {
            for (int uY=0; uY < getConfig().MaxRows; uY++)
            {
               for (int uX=0; uX < getConfig().MaxColumns; uX++)
               {
                  EmulChar6530 attrChar = getCttCharBlock(m_iPageSelBl, new Point(uX, uY));
                  byte byFldAttr = attrChar.getDataAttribute();
                  if ((byFldAttr & 0x20) == 0)
                  {
                    byFldAttr &= 0xFE;
                    attrChar.setDataAttribute(byFldAttr);
                  }
               }
            }
          }
          break;

        case '?': // identification
        {
          StringBuffer identification = new StringBuffer();
          identification.append((char)0x1);

          identification.append((char)0x21);
          identification.append((char)0x41);

          // display context cursor type 
          identification.append((char)0x20);
          if (!this.isCursorBlock() && !this.isCursorBlink()) identification.append((char)0x30);
          else if (!this.isCursorBlock() && this.isCursorBlink()) identification.append((char)0x31);
          else if (this.isCursorBlock() && !this.isCursorBlink()) identification.append((char)0x32);
          else if (this.isCursorBlock() && this.isCursorBlink()) identification.append((char)0x33);
          else identification.append((char)0);

          // bell column
          identification.append((char)0x42);
          String sCol = new Integer(getBellColumn()).toString();
          if (getBellColumn() > 79)
          {
            identification.append((char)0x37);
            identification.append((char)0x39);
          }
          else if (getBellColumn() <= 79 && getBellColumn() > 9)
          {
            identification.append(sCol.charAt(sCol.length()-2));
            identification.append(sCol.charAt(sCol.length()-1));
          }
          else if (getBellColumn() <= 9 && getBellColumn() >= 0)
          {
            identification.append((char)0x20);
            identification.append(sCol.charAt(sCol.length()-1));
          }
          else
          {
            identification.append((char)0x20);
            identification.append((char)0x20);
          }
          
          // audible alarm
          identification.append((char)0x43);
          identification.append((char)0x20);
          identification.append((char)(this.isBellOn() ? 0x31 : 0x30));
          identification.append((char)0x44);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x45);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x46);
          identification.append((char)0x20);
          identification.append((char)0x30);
          // emulation mode
          identification.append((char)0x47);
          identification.append((char)0x20);
          int iChar;
          switch(m_iMode)
          {
            case 2:
            case 3:
              iChar = 0x32;
            break;
            
            default: 
              iChar = 0x30;
          }
          identification.append((char)iChar);
          // device id
          identification.append((char)0x4B);
          sCol = new Integer(m_iDevID).toString();
          switch(sCol.length())
          {
            case 1: 
              identification.append((char)0x20);
              identification.append((char)(sCol.charAt(0) & 0xFF));
              break;
            case 2:
              identification.append((char)(sCol.charAt(sCol.length()-2) & 0xFF));
              identification.append((char)(sCol.charAt(sCol.length()-1) & 0xFF));
              break;
            default:
              identification.append((char)0x20);
              identification.append((char)0x30);
          }
          // enter key as function
          identification.append((char)0x4D);
          identification.append((char)0x20);
          if(m_bEntKeyAsFunc) identification.append((char)0x31);
          else identification.append((char)0x30);
          identification.append((char)0x4E);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x4F);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x50);
          identification.append((char)0x20);
          identification.append((char)0x30);
        
          // screen size
          identification.append((char)0x53);
          identification.append((char)0x20);
          if (getConfig().MaxRows == 27 && getConfig().MaxColumns == 132)
            iChar = 0x31;
          else if (getConfig().MaxRows == 24 && getConfig().MaxColumns == 40)
            iChar = 0x32;
          else if (getConfig().MaxRows == 27 && getConfig().MaxColumns == 66)
            iChar = 0x33;
          else if (getConfig().MaxRows == 48 && getConfig().MaxColumns == 80)
            iChar = 0x34;
          else if (getConfig().MaxRows == 54 && getConfig().MaxColumns == 132)
            iChar = 0x35;
          else iChar = 0x30;
          identification.append((char)iChar);
          identification.append((char)0x54);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x55);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x56);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x57);
          identification.append((char)0x20);
          identification.append((char)0x30);
          identification.append((char)0x58);
          identification.append((char)0x20);
          identification.append((char)0x36);
          identification.append((char)0x65);
          identification.append((char)0x20);
          identification.append((char)0x33);
        
          if (isConversationalMode())
          {
            identification.append((char)13);
          }
          else
          {
            identification.append((char)3);
            identification.append((char)0);
          }
        
          sendCtrlBytes(identification.toString().getBytes());
          break;
        }

        case '@': // delay one second
        {
          long lStart = System.currentTimeMillis();
          while (System.currentTimeMillis() - lStart < 1000L) {}
          break;
        }

        case 'A': // cursor up
          processKeyInput(new KeyInput(2000, 
                                      0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
          break;

        case 'C': // cursor right
          processKeyInput(new KeyInput(2000, 
                                      0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
          break;

        case 'F': // Shift+Home
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.SHIFT_MASK, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
          break;

        case 'H': // home
          processKeyInput(new KeyInput(2000, 
                                      0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
          break;

        case 'I': // clear display
        {
          if (this.isConversationalMode())
          {
            for (int u=0; u < getEmulCharScreen().size(); u++)
            {
              EmulChar6530 cttChar[] = (EmulChar6530[])getEmulCharScreen().elementAt(u);
              for (int i=0; cttChar != null && i < cttChar.length; i++)
              {
                cttChar[i].charValue = '\0';
                cttChar[i].setMarkAttribute((byte)0);
                cttChar[i].setVideoAttribute(m_byVideoPrior);
              }
            }
            setCursor(0, 0);
            m_iStartLine = 0;
            this.repaintScreen();
            break;
          }
          int iStartRow, iStartCol, iEndRow, iEndCol;
          try 
          {
            iStartRow = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
            iStartCol = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
            iEndRow = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
            iEndCol = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
          } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
          if (iStartRow < 0) throw new Exception("Negative value.");
          if (iStartCol < 0) throw new Exception("Negative value.");
          if (iEndRow < 0) throw new Exception("Negative value.");
          if (iEndCol < 0) throw new Exception("Negative value.");
          clearMemToSpacesBl(iStartRow, iStartCol, iEndRow, iEndCol);
          byte byVidAttrLast = this.getPrevPosAttrBl(m_iPageSelBl, 
                new Point(iStartCol, iStartRow), 0);
          this.setAttrFromBl(m_iPageSelBl, 
            new Point(iStartCol, iStartRow), 
               new Byte(byVidAttrLast), null, null);
          break;
        }

        case 'J': // Alt+Shift+2
          processKeyInput(new KeyInput(
                                      2000, KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, 50, '2'));
          break;
        
        case 'K': // Alt+2
          processKeyInput(new KeyInput(
                                      2000, KeyEvent.ALT_MASK, 50, '2'));
          break;

        case 'L': // Ctrl+Insert
          if (this.isBlockMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.CTRL_MASK, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'M': // Ctrl+Delete
          if (this.isBlockMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.CTRL_MASK, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'N': // disable line editing
          if (this.isBlockMode())
          {
            m_bDisableLineEd = true;
          }
          break;

        case 'O': // insert a space at the cursor
          if (this.isBlockMode())
          {
            boolean bInsModeLast = m_bInsMode;
            Point addr = getAddrBl(m_iPageSelBl, false);
            setBufferAddrBl(m_iPageSelBl, getAddrBl(m_iPageSelBl, true));
            m_bInsMode = true;
            processKeyInput(new KeyInput(2000, 0, KeyEvent.VK_SPACE, ' '));
            setBufferAddrBl(m_iPageSelBl, addr);
            m_bInsMode = bInsModeLast;
          }
          break;

        case 'P': // delete the character at the cursor
          if (this.isBlockMode())
          {
            boolean bInsModeLast = m_bInsMode;
            Point addr = getAddrBl(m_iPageSelBl, false);
            setBufferAddrBl(m_iPageSelBl, getAddrBl(m_iPageSelBl, true));
            m_bInsMode = true;
            processKeyInput(new KeyInput(2000, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            setBufferAddrBl(m_iPageSelBl, addr);
            m_bInsMode = bInsModeLast;
          }
          break;

        case 'S': // Alt+Up
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.ALT_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'T': // Alt+Down
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.ALT_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'U': // page down key
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'V': // page up key
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        0, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'W': // clear memory to protected spaces
          if (this.isBlockMode())
          {
            for (int u=0; u < m_vBlPages.size() * iMrows && u < getEmulCharScreen().size(); u++)
            {
              EmulChar6530 cttChar[] = (EmulChar6530[])getEmulCharScreen().elementAt(u);
              for (int i=0; i < cttChar.length; i++)
              {
                EmulChar6530 ec = cttChar[i];
                ec.charValue = '\0';
                ec.setDataAttribute((byte)0x20);
                ec.setVideoAttribute((byte)0);
              }
            }
            for (int u=0; u < m_vBlPages.size(); u++)
            {
              ((BlockModePage)m_vBlPages.elementAt(u)).m_byVideoPrior = 0;
            }
            m_iPageSelBl = 0;
            m_iPageDispBl = 0;
            for (int u=0; u < m_vBlPages.size(); u++)
            {
              setBufferAddrBl(u, new Point(0, 0));
            }
            for (int u=0; u < m_vBlPages.size(); u++)
            {
              setCursorAddrBl(u, new Point(0, 0));
            }
            m_bKbdLock = true;
            m_bInsMode = false;
            initDataTypes();
            m_bDisableLineEd = true;
            showStatLine(true);
            m_bProtected = true;
            repaintScreen();
          }
          break;

        case 'X': // clear memory to unprotected spaces
          if (this.isBlockMode())
          {
            for (int u=0; u < m_vBlPages.size() * iMrows && u < getEmulCharScreen().size(); u++)
            {
              EmulChar6530 cttChar[] = (EmulChar6530[])getEmulCharScreen().elementAt(u);
              for (int i=0; i < cttChar.length; i++)
              {
                EmulChar6530 ec = cttChar[i];
                ec.charValue = '\0';
                ec.setDataAttribute((byte)0);
                ec.setVideoAttribute((byte)0);
              }
            }
            for (int u=0; u < m_vBlPages.size(); u++)
            {
              ((BlockModePage)m_vBlPages.elementAt(u)).m_byVideoPrior = 0;
            }
            m_iPageSelBl = 0;
            m_iPageDispBl = 0;
            for (int u=0; u < m_vBlPages.size(); u++)
            {
              setBufferAddrBl(u, new Point(0, 0));
            }
            for (int u=0; u < m_vBlPages.size(); u++)
            {
              setCursorAddrBl(u, new Point(0, 0));
            }
            m_bKbdLock = true;
            m_bInsMode = false;
            m_bDisableLineEd = false;
            m_vTabs.removeAllElements();
            showStatLine(true);
            m_bProtected = false;
            repaintScreen();
          }
          break;

        case '[': // write attribute character at buffer address
          if (this.isBlockMode())
          {
            byte byVidAtt, byDtAtt, byExtAtt;
            try 
            {
              byVidAtt = ((Byte)_data.elementAt(index++)).byteValue();
              byDtAtt = ((Byte)_data.elementAt(index++)).byteValue();
              byExtAtt = ((Byte)_data.elementAt(index++)).byteValue();
            } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
            EmulChar6530 attr6530 = new EmulChar6530('\0', byVidAtt);
            attr6530.setDataAttribute(byDtAtt);
            attr6530.setExtAttribute(byExtAtt);
            attr6530.setMarkAttribute((byte)3);
            setCttCharBl(m_iPageSelBl, getAddrBl(m_iPageSelBl, false), attr6530);
            setAttrFromBl(m_iPageSelBl, getAddrBl(m_iPageSelBl, false), new Byte(attr6530.getVideoAttribute()), 
                    new Byte(attr6530.getDataAttribute()), new Byte(attr6530.getMarkAttribute()));
            setNextAddrBl(m_iPageSelBl, false);
          }
          break;

        case ']': // read with address
          if (this.isBlockMode())
          {
            int iStartRow, iStartCol, iEndRow, iEndCol;
            try 
            {
              iStartRow = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
              iStartCol = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
              iEndRow = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
              iEndCol = ((Byte)_data.elementAt(index++)).byteValue() - 0x20;
            } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
            if (iStartRow < 0) throw new Exception("Negative value.");
            if (iStartCol < 0) throw new Exception("Negative value.");
            if (iEndRow < 0) throw new Exception("Negative value.");
            if (iEndCol < 0) throw new Exception("Negative value.");
            Vector buf = this.readWithAddr(iStartRow,
                          iStartCol,
                          iEndRow,
                          iEndCol, false, false);
            if (buf == null) buf = new Vector();
            buf.addElement(new Byte((byte)0x04));
            byte[] dlebuf = new byte[buf.size()];
            for (int i=0; i<dlebuf.length; i++)
              dlebuf[i] = ((Byte)buf.elementAt(i)).byteValue();
            sendCtrlBytes(dlebuf);
          }
          break;

        case '^': // (SEND) KEY TABLE
          if(telnet != null) {
            byte[] byBuffer;
            if(this.isConversationalMode())
            {
              byBuffer = new byte[6];
              byBuffer[0] = (byte)1;
              byBuffer[1] = (byte)0x3F;
              byBuffer[2] = (byte)0x41;
              byBuffer[3] = (byte)0x46;
              byBuffer[4] = (byte)0x43;
              byBuffer[5] = 13;
            }
            else
            {
              byBuffer = new byte[10];
              byBuffer[0] = (byte)1;
              byBuffer[1] = (byte)0x3F;
              byBuffer[2] = (byte)0x41;
              byBuffer[3] = (byte)0x46;
              byBuffer[4] = (byte)0x43;
              byBuffer[5] = (byte)(m_iPagesBl + 0x40);
              byBuffer[6] = (byte)0x42;
              byBuffer[7] = (byte)0x40;
              byBuffer[8] = (byte)0x3;
              byBuffer[9] = (byte)0x0;
            }
            sendCtrlBytes(byBuffer);
          }
          break;

        case '_': // terminal identification
          if (telnet != null)
          {
            if (this.isConversationalMode())
            {
              sendCtrlBytes(new byte[] {1, 35, 67, 50, 49, 84, 79, 67, 50, 49, 13});
              break;
            }
            sendCtrlBytes(new byte[] {1, 35, 67, 50, 49, 84, 79, 67, 50, 49, 3, 0});
          }
          break;

        case 'a': // read cursor address
          if (telnet != null)
          {
            if (this.isConversationalMode())
            {
              byte[] byBuffer = new byte[6];
              byBuffer[0] = (byte)1;
              byBuffer[1] = (byte)0x5F;
              byBuffer[2] = (byte)0x21;
              byBuffer[3] = (byte)(bufferToScreen(getCursorPos()).y + 0x20);
              byBuffer[4] = (byte)(bufferToScreen(getCursorPos()).x + 0x20);
              byBuffer[5] = 13;
              sendCtrlBytes(byBuffer);
              break;
            }
            sendCtrlBytes(new byte[] {1, 0x5F, (byte)(m_iPageSelBl + 0x21),
                    (byte)(getAddrBl(m_iPageSelBl, true).y + 0x20),
                    (byte)(getAddrBl(m_iPageSelBl, true).x + 0x20), 3, 0});
          }
          break;

        case 'b': // unlock keyboard
          kbdLock(false);
          showStatLine(false);
          bKbdLockState = false;
          break;

        case 'c': // lock keyboard
          kbdLock(true);
          bKbdLockState = true;
          m_bKbdLock = false;
          break;

        case 'd': // simulate function key
          if (telnet != null)
          {
            if (this.isConversationalMode())
            {
              byte[] byBuffer = new byte[5];
              byBuffer[0] = (byte)1;
              try
              {
                byBuffer[1] = ((Byte)_data.elementAt(index++)).byteValue();
              } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
              byBuffer[2] = (byte)(bufferToScreen(getCursorPos()).x + 0x20);
              byBuffer[3] = (byte)(bufferToScreen(getCursorPos()).y + 0x20);
              byBuffer[4] = 13;
              sendFuncKey(byBuffer);
              break;
            }
            byte byKey;
            try
            {
              byKey = ((Byte)_data.elementAt(index++)).byteValue();
            } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
            sendFuncKey(new byte[] {1, byKey, (byte)(m_iPageDispBl + 0x21),
                    (byte)(getAddrBl(m_iPageDispBl, true).y + 0x20),
                    (byte)(getAddrBl(m_iPageDispBl, true).x + 0x20), 3, 0});
          }
          break;

        case 'i': // back tab (Shift+Tab)
          if (this.isBlockMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 'o': // define primary status line
          for (int i=0; i<65; i++)
          {
            m_StatLine[i].setVideoAttribute((byte)0);
            m_StatLine[i].charValue = (char)0;
          }
          m_bStatLineOut = true;
          m_iStatLinePos = 1;
          break;

        case 'p': // set number of pages
          if (this.isBlockMode())
          {
            int iPages;
            try
            {
              iPages = ((Byte)_data.elementAt(index++)).byteValue() - 0x30;
            } catch(Exception e) {throw new ParseException("Error to parse.", _start);}
            if (iPages > 0)
            {
              m_iPagesBl = iPages;
              while (getEmulCharScreen().size() > m_iPagesBl * iMrows)
              {
                getEmulCharScreen().removeElementAt(getEmulCharScreen().size() - 1);
              }
              for (int size = getEmulCharScreen().size(); size < m_iPagesBl * iMrows; size++)
              {
                EmulChar6530[] cttChar = new EmulChar6530[iMcols];
                for (int i=0; i < cttChar.length; i++)
                {
                  EmulChar6530 ec = new EmulChar6530('\0', (byte)0);
                  if (m_bProtected) ec.setDataAttribute((byte)0x20);
                  else ec.setDataAttribute((byte)0);
                  cttChar[i] = ec;
                }
                getEmulCharScreen().addElement(cttChar);
              }
              while (m_vBlPages.size() > m_iPagesBl)
              {
                m_vBlPages.removeElementAt(m_vBlPages.size() - 1);
              }
              for (int size = m_vBlPages.size(); size < m_iPagesBl; size++)
              {
                BlockModePage page = new BlockModePage(size * iMrows);
                m_vBlPages.addElement(page);
              }
            }
          }
          break;

        case 'q': // clear first page and enter block mode
          if (this.isBlockMode())
          {
            BlockModePage page = (BlockModePage)m_vBlPages.elementAt(0);
            for (int u=0; u < iMrows; u++)
            {
              EmulChar6530 cttChar[] = (EmulChar6530[])getEmulCharScreen().elementAt(u);
              for (int i=0; i < cttChar.length; i++)
              {
                cttChar[i] = new EmulChar6530('\0', page.m_byVideoPrior);
              }
            }
            enterBlockMode(true);
          }
          break;

        case 'r': // define data types, two hex digits per character
          for(int i = 0; i < 0x60; i++) {
            char ch1, ch2;
            try {
              ch1 = (char)((Byte)_data.elementAt(index++)).byteValue();
              ch2 = (char)((Byte)_data.elementAt(index++)).byteValue();
            } catch(Exception e) { throw new ParseException("Error to parse.", _start); }
            String str = ch1+"";
            byte hibyte = (byte)Integer.parseInt(str + ch2, 16);
            for (int u=0; u < this.arDtTypes.length; u++)
            {
              if (this.arDtTypes[u][0] == (char)(i + 0x20)) 
              {
                this.arDtTypes[u][1] = (hibyte & 0x80) > 0 ? '1' : '0';
                this.arDtTypes[u][2] = (hibyte & 0x40) > 0 ? '1' : '0';
                this.arDtTypes[u][3] = (hibyte & 0x20) > 0 ? '1' : '0';
                this.arDtTypes[u][4] = (hibyte & 0x10) > 0 ? '1' : '0';
                this.arDtTypes[u][5] = (hibyte & 0x08) > 0 ? '1' : '0';
                this.arDtTypes[u][6] = (hibyte & 0x04) > 0 ? '1' : '0';
                this.arDtTypes[u][7] = (hibyte & 0x02) > 0 ? '1' : '0';
                this.arDtTypes[u][8] = (hibyte & 0x01) > 0 ? '1' : '0';
              }
            }
          }
          break;
          
        case 't':
          getConfig().MaxColumns = 40;
          getConfig().MaxRows = 24;
          getEmulCharScreen().clear();
          initialize(true);
          setCursorPos(new Point(0, 0));
          m_iStartLine = 0;
          break;

        case 'u': // pseudoinstruction - change CR into specified sequence
          try {
          byte bCrLen = (byte)(((Byte)_data.elementAt(index++)).byteValue() & 0x1F);
          byte[] baCr = new byte[bCrLen];
          for (int i=0; i < baCr.length; i++) baCr[i] =
              ((Byte)_data.elementAt(index++)).byteValue();
          if (baCr.length > 0 && this.isConversationalMode()) m_CR = baCr;
          } catch(Exception e) { throw new ParseException("Error to parse.", _start); }
          break;

        case 'v': // set terminal parameters
        {
          String sParams = "";
          try
          {
            while (true)
            {
              char ch = (char)((Byte)_data.elementAt(index++)).byteValue();
              if (ch == '\r') break;
              sParams += ch;
            }
          }
          catch(Exception ex) {throw new ParseException("Error to parse.", _start);}
          // each parameter is a letter followed by its numeric value
          int iPos = 0;
          while (iPos < sParams.length())
          {
            try
            {
              int iArg = -1;
              char cType = sParams.charAt(iPos);
              String sArg = "";
              iPos++;
              while (iPos < sParams.length())
              {
                char ch = sParams.charAt(iPos++);
                if (ch >= '0' && ch <= '9')
                {
                  sArg += ch;
                  continue;
                }
                if (ch != ' ')
                {
                  // start of the next parameter
                  iPos--;
                  break;
                }
              }
              if (sArg.length() > 0) iArg = Integer.parseInt(sArg);
              switch(cType)
              {
                case 'A': // cursor type
                  switch(iArg)
                  {
                    case 0:
                      this.setCursorBlock(false);
                      this.setCursorBlink(false);
                    break;

                    case 1:
                      this.setCursorBlock(false);
                      this.setCursorBlink(true);
                    break;

                    case 2:
                      this.setCursorBlock(true);
                      this.setCursorBlink(false);
                    break;

                    case 3:
                      this.setCursorBlock(true);
                      this.setCursorBlink(true);
                    break;
                  }
                  break;

                case 'B': // bell column
                  if (iArg > 0) setBellColumn(iArg);
                  break;
                
                case 'C': // audible alarm
                  switch(iArg)
                  {
                    case 0:
                      this.setBellOn(false);
                      break;
                    case 1:
                      this.setBellOn(true); 
                      break;
                  }
                  break;                                   

                case 'G': // emulation mode
                  switch(iArg)
                  {
                    case 0:
                      m_iMode = 0;
                      break;
                    case 2:
                      m_iMode = 2;
                      break;
                    case 3:
                      m_iMode = 3;
                      break;
                  }
                  break;

                case 'J': // duplex
                  switch(iArg)
                  {
                    case 0:
                      m_bFullDuplex = true;
                      break;
                    case 1:
                      m_bFullDuplex = false;
                      break;
                  }
                  break;

                case 'M': // enter key as function
                  switch(iArg)
                  {
                    case 0:
                      m_bEntKeyAsFunc = false;
                    break;
                    case 1:
                      m_bEntKeyAsFunc = true;
                    break;
                  } 
                  break;

                case 'S': // screen size
                {
                  boolean bRecalc = false;
                  switch(iArg)
                  {
                    case 1:
                      if (iMrows != 27) 
                      {
                        getConfig().MaxRows = 27;
                        bRecalc = true;
                      } 
                      if (iMcols != 132) 
                      {
                        getConfig().MaxColumns = 132;
                        bRecalc = true;
                      }
                      break;

                    case 2:
                      if (iMrows != 24)
                      {
                        getConfig().MaxRows = 24;
                        bRecalc = true;
                      } 
                      if (iMcols != 40)
                      {
                        getConfig().MaxColumns = 40;
                        bRecalc = true;
                      }
                    break;

                    case 3: 
                      if (iMrows != 27) 
                      {
                        getConfig().MaxRows = 27;
                        bRecalc = true;
                      } 
                      if (iMcols != 66) 
                      {
                        getConfig().MaxColumns = 66;
                        bRecalc = true;
                      }
                      break;

                    case 4: 
                      if (iMrows != 48)
                      {
                        getConfig().MaxRows = 48;
                        bRecalc = true;
                      } 
                      if (iMcols != 80)
                      {
                        getConfig().MaxColumns = 80;
                        bRecalc = true;
                      }
                    break;

                    case 5: 
                      if (iMrows != 54)
                      {
                        getConfig().MaxRows = 54;
                        bRecalc = true;
                      } 
                      if (iMcols != 132)
                      {
                        getConfig().MaxColumns = 132;
                        bRecalc = true;
                      }
                    break;

                    default:
                      if (iMrows != 24) 
                      {
                        getConfig().MaxRows = 24;
                        bRecalc = true;
                      } 
                      if (iMcols != 80)
                      {
                        getConfig().MaxColumns = 80;
                        bRecalc = true;
                      }
                    break;
                  }
                  if (bRecalc) initialize(true);
                  break;
                }

                default:
                  break;
              }
            }
            catch(Exception ex) { break; }
          }
          break;
        }

        case '{':
          // cmd input
        case '}':
          // cmd output
        {
          m_byStat = 0x20;
          StringBuffer sbArgs = new StringBuffer();
          try
          {
            while (true)
            {
              char ch2 = (char)((Byte)_data.elementAt(index)).byteValue();
              if (ch2 < 0x20 && ch2 != 0x1B) break;
              sbArgs.append(ch2);
              index++;
            }
          }
          catch(Exception e) { handleException(e); break; }

          String args = sbArgs.toString();
          
          // the file name is given in quotes, the command code follows it
          int q1 = args.indexOf('\"');
          int q2 = args.indexOf('\"', q1+1);
          int counter = q2+1;
          String sFileName = args.substring(q1+1, q2);
          
          if (Listener != null && sFileName.indexOf("COM") == 0)
          {
            byte[] buf =  Listener.ComandReceived(args);
            if (buf != null && buf.length > 0)
            {
              telnet.talkThread.sendBytes(buf);
              break;
            }
          }
          
          if (m_htStreams == null) m_htStreams = new Hashtable();
  
          if (args.indexOf("3D") == counter)
          {
            m_byStat = (byte)' ';
            if (m_bFileWrite)
            {
              if (sFileName != null && sFileName.length() > 0)
              {
                File file = new File(sFileName);
                if (file.exists()) m_byStat = (byte)'z'; 
              }
            }
            try
            {
              Stream6530 letter = new Stream6530(sFileName, m_sPrintFilePath, m_bFileWrite);
              Vector vStreams = (Vector)m_htStreams.get(sFileName);
              if (vStreams == null)
              {
                vStreams = new Vector();
                vStreams.add(letter);
                m_htStreams.put(sFileName, vStreams);
              }
              else vStreams.add(letter);
            }
            catch(Exception e) { handleException(e); m_byStat = (byte)'}'; }
            byte[] byBuffer = new byte[5];
            byBuffer[0] = (byte)1;
            byBuffer[1] = (byte)0x25;
            byBuffer[2] = m_byStat;
            byBuffer[3] = (byte)0x3;
            byBuffer[4] = (byte)0x0;
            sendBytes(byBuffer);
          }
          else if (args.indexOf("3E") == counter)
          {
            try
            {
              Vector vStreams = (Vector)m_htStreams.get(sFileName);
              if (vStreams != null)
              {
                Stream6530 letter = (Stream6530)vStreams.lastElement();
                if (letter != null) letter.close();
                if (m_bFileWrite)
                {
                  vStreams.remove(letter);
                  if (vStreams.isEmpty())
                  {
                    m_htStreams.remove(sFileName);
                  }
                }
              }
              if (m_htStreams.isEmpty()) m_htStreams = null;
            }
            catch(Exception e) { handleException(e); }
            byte[] byBuffer = new byte[5];
            byBuffer[0] = (byte)1;
            byBuffer[1] = (byte)0x25;
            byBuffer[2] = (byte)' ';
            byBuffer[3] = 0x3;
            byBuffer[4] = 0x0;
            sendBytes(byBuffer); 
          }
          else if (args.indexOf("3F") == counter)
          {
            InputStream iStream = ((Stream6530)((Vector)m_htStreams.get(sFileName)).lastElement()).getFileInputStream();
            if (m_bFileWrite && iStream != null)
            {
              int iRead = 0;
              int nLim = 255;
              byte[] bytes = new byte[nLim];
              for (int u=0; u < nLim; u++) bytes[u] = 0;
              try
              {
                iRead = iStream.read(bytes);
                if (iRead == -1) iRead = 0;
                m_byStat = (byte)' ';
              }
              catch(Exception e) { handleException(e); m_byStat = 0x25; } 
              byte[] byBuffer = new byte[iRead+4];
              byBuffer[0] = (byte)1;
              byBuffer[1] = (byte)0x25;
              byBuffer[2] = m_byStat;
              for (int y=0; y < iRead; y++) byBuffer[y+3] = bytes[y];
              byBuffer[byBuffer.length-1] = 0xD;
              sendBytes(byBuffer);
            }
          }
          else if (args.indexOf("40") == counter)
          {
            Stream6530 letter = null;
            Vector vStreams = (Vector)m_htStreams.get(sFileName);
            if (vStreams != null) letter = (Stream6530)vStreams.lastElement();
            if (letter == null) 
            {
              letter = new Stream6530(sFileName, m_sPrintFilePath, m_bFileWrite);
              if (vStreams == null) vStreams = new Vector();

              vStreams.add(letter);
              m_htStreams.put(sFileName, vStreams);
            }
            byte[] byBuffer = new byte[5];
            byBuffer[0] = (byte)1;
            byBuffer[1] = (byte)0x25;
            byBuffer[2] = (byte)' ';
            byBuffer[3] = 0x3;
            byBuffer[4] = 0x0;
            sendBytes(byBuffer);
            try
            {
              Vector dataBytes = new Vector(); 
              String sCom = "";
              int k = args.indexOf((char)0x1B, counter-1);
              if (getConfig().RawDataDevice) 
              {
                for (int u=0; u < _data.size(); u++) dataBytes.addElement(_data.elementAt(u));
              }
              else 
              {
                for (; k < args.length(); k++) 
                {
                  byte b = (byte)(args.charAt(k));
                  if (b == 0x1B && !getConfig().RawDataDevice) 
                  {
                    char ch2 = args.charAt(++k);
                    if (ch2 == 'a') m_bASCII = true;
                    else if (ch2 == 'b') m_bASCII = false;
                  }
                  else if (b >= 0x20 && b <= 0x7E || getConfig().RawDataDevice)
                  {
                    if (m_bASCII || getConfig().RawDataDevice) dataBytes.addElement(new Byte(b));
                    else
                    {    
                      if (b >= 0x30) sCom += (char)b;
                      if (sCom.length() >= 2)
                      {
                        byte lo, hi;
                        lo = (byte)sCom.charAt(1);
                        while (lo >= 0x10) lo -= 0x10;
                        hi = (byte)sCom.charAt(0);
                        while (hi > 0x10) hi -= 0x10;
                        dataBytes.addElement(new Byte((byte)((byte)(hi << 4) + lo)));
                        sCom = "";
                      }
                    }
                  }
                }
              } 
              byte[] byteData = new byte[dataBytes.size()];
              for (int y=0; y < byteData.length; y++)
              {
                byteData[y] = ((Byte)dataBytes.elementAt(y)).byteValue();
              }
              if (byteData.length > 0) letter.write(byteData);
            }
            catch (Exception e) { handleException(e); }
          }
          break;
        }

        default:
          break;
      }
    } catch(ParseException e) { throw e; }
      catch(Exception e) 
      { 
        handleException(e);
        return index;
      }
      finally {
        m_bKbdLock = bKbdLockState;
    }
    return index;
  }
	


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
				int iStartRow = y1, iStartCol = x1;

				// Если в предыдущей позиции стоит атрибут OFF,
				// начинаем с этой позиции
				if ((getPrevPosAttrBl(m_iPageSelBl, new Point(iStartCol, iStartRow), 2) & 2) > 1) {
					iStartCol--;
					if (iStartCol < 0) {
						iStartRow--;
						if (iStartRow < 0) {
							iStartRow = y1;
							iStartCol = x1;
						} else
							iStartCol = maxcol - 1;
					}
				}
				for (int i = iStartRow; i < maxrow && !bDone; i++) {
					for (int j = 0; j < maxcol; j++) {
						EmulChar6530 ec;
						byte bMark;
						if (i * maxcol + j < iStartRow * maxcol + iStartCol)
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

				for (int i = y1; i <= y2; i++) {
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
					if (i == y1 && last < x1)
						bEmpty = true;
					for (int j = 0; j <= last && !bEmpty; j++) {
						EmulChar6530 ec;
						if (i * maxcol + j < y1 * maxcol + x1)
							continue;
						if (i * maxcol + j > y2 * maxcol + x2) {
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


	private void setAttrFromBl(int iPage, Point pnt, Byte byVideo, Byte byData, Byte byExt) {
		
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
						if(byVideo != null)
							ee.setVideoAttribute(byVideo.byteValue());
						if(byData != null)
							ee.setDataAttribute(byData.byteValue());
						if(byExt != null)
							ee.setExtAttribute(byExt.byteValue());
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
				if(bmp.buffAddr.y >= maxr)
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
			((EmulChar6530[])getEmulCharScreen().elementAt(bmp.m_iStart + pnt.y))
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

		boolean bFieldFound = false;
		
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
							bFieldFound = true;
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
		return bFieldFound;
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
				int maxc;
				Point p1 = pnt1, p2;
		
				maxc = getConfig().MaxColumns;
		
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



	/**
	 * Resets the TN6530 processor.
	 */
	public void softReset() {
		try {
			// Preset some variables
			if (m_screen != null) {
				m_screen.beep();
			}
			kbdLock(false);
			m_bInsMode = false;
			showStatLine(true);

			m_bStopParsing = false;
			m_bParsing = false;
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Types in any service string that might have been provided on start up.
	 */
	private void typeService() {
		try {
			String sService = getConfig().Service;

			// If the string is empty or null, don't do anything
			if (sService == null || sService.length() <= 0)
				return;

			// Generate the keys for the service string
			for (int i = 0; i < sService.length(); i++) {
				// Skip control characters
				if (sService.charAt(i) >= ' ') {
					processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_A, sService.charAt(i)));
				}
			}

			// End with an enter character in ASCII
			processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_ENTER, (char) 0));
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sends a number of bytes to the host and optionally writes
	 * these to a dump file.
	 * @param byData	the byte array containing the data
	 */
	@Override
	protected void sendBytes(byte[] byData) {
		if (byData == null)
			return;

		try {
			sendBytes(byData, 0, byData.length);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sends a number of bytes to the host and optionally writes
	 * these to a dump file.
	 * @param byData	the byte array containing the data
	 * @param i		the offset of the first byte to send
	 * @param iNum		the number of bytes to send
	 */
	@Override
	protected void sendBytes(byte[] byData, int i, int iNum) {
		if (byData != null && telnet != null) {
			try {
				new String(byData, i, iNum);
				telnet.sendThread.addBytes(byData, i, iNum);
			} catch (Exception e) {
				handleException(e);
			}
		}

		// Dump the data to a file if required
		fileDump(m_dumpFile, byData, i, iNum);
	}


	/**
	 * Dumps some character data to a file given by a path that includes the filename
	 * @param sPath		the path of the file to write to
	 * @param byData	the byte array containing the data
	 * @param i		the offset of the first byte to write
	 * @param iNum		the number of bytes to write
	 * @return true on success, false on failure
	 */
	private boolean fileDump(String sPath, byte[] byData, int i, int iNum) {
		// If we don't have a path, don't do anything
		if (!(sPath != null && sPath.length() != 0))
			return false;

		// This should not happen but do not want to make anyone cry (dump nothing)
		if (iNum < 1)
			return false;

		// Try and open the file
		FileOutputStream fosData = null;

		String stime = null;
		String calendar;
		GregorianCalendar gcal = null;

		if (m_bPreviousDumpWasSend == false) {
			gcal = new GregorianCalendar();
			calendar = "" + gcal.get(Calendar.YEAR);
			calendar = calendar + "/";
			calendar = calendar + (gcal.get(Calendar.MONTH) + 1);
			calendar = calendar + "/";
			calendar = calendar + gcal.get(Calendar.DAY_OF_MONTH);
			calendar = calendar + " ";
			calendar = calendar + gcal.get(Calendar.HOUR_OF_DAY);
			calendar = calendar + ":";
			calendar = calendar + gcal.get(Calendar.MINUTE);
			calendar = calendar + ":";
			calendar = calendar + gcal.get(Calendar.SECOND);
			calendar = calendar + "\r\n";
			stime = calendar;
		}

		try {
			fosData = new FileOutputStream(sPath, true);

			// Write the header to the file if required
			if (stime != null) {
				fosData.write(stime.getBytes());
				fosData.write("Sending\r\n".getBytes());
			}

			// Write the data to the file from the required start point (i)
			fosData.write(byData, i, iNum);
			// Close the file and return
			fosData.close();
			m_bPreviousDumpWasSend = true;
			return true;
		} catch (IOException ioe) {
			try { if (fosData != null) fosData.close(); } catch (IOException e) { }
			return false;
		}
	}

	/**
	 * Dumps some received data to a file given by a path that includes the filename
	 * @param sPath		the path of the file to write to
	 * @param vData		the vector of Bytes to write
	 * @return true on success, false on failure
	 */
	private boolean fileDump(String sPath, Vector vData) {
		// If we don't have a path, don't do anything
		if (!(sPath != null && sPath.length() != 0))
			return false;

		// This should not happen but do not want to make anyone cry (dump nothing)
		if (vData.size() == 0)
			return false;

		// Try and open the file
		FileOutputStream fosData = null;

		m_bPreviousDumpWasSend = false;

		String stime = null;
		String calendar;
		GregorianCalendar gcal = null;

		gcal = new GregorianCalendar();
		calendar = "" + gcal.get(Calendar.YEAR);
		calendar = calendar + "/";
		calendar = calendar + (gcal.get(Calendar.MONTH) + 1);
		calendar = calendar + "/";
		calendar = calendar + gcal.get(Calendar.DAY_OF_MONTH);
		calendar = calendar + " ";
		calendar = calendar + gcal.get(Calendar.HOUR_OF_DAY);
		calendar = calendar + ":";
		calendar = calendar + gcal.get(Calendar.MINUTE);
		calendar = calendar + ":";
		calendar = calendar + gcal.get(Calendar.SECOND);
		calendar = calendar + "\r\n";
		stime = calendar;

		try {
			fosData = new FileOutputStream(sPath, true);

			// Write the header to the file if required
			if (stime != null) {
				fosData.write(stime.getBytes());
				fosData.write("Receiving\r\n".getBytes());
			}

			int i;
			for (i = 0; i < vData.size(); i++) {
				fosData.write((Byte) (vData.elementAt(i)));
			}

			fosData.write("\r\n\r\n".getBytes());
			// Close the file and return
			fosData.close();
			return true;
		} catch (IOException ioe) {
			try { if (fosData != null) fosData.close(); } catch (IOException e) { }
			return false;
		}
	}

	/**
	 * Sets whether file writing is enabled and the file to write to.
	 * @param bSet		whether file writing is enabled
	 * @param sPath	the path of the file to write to
	 */
	public void setFileWriting(boolean bSet, String sPath) {
		m_bFileWrite = bSet;
		m_sPrintFilePath = sPath;
	}

	/**
	 * Gets the buffer with the specified index as a String.
	 * @return the buffer as a String (or null if the buffer is empty or does not exist)
	 */
	public String getBufferAsString(String sIndex) {
		// Get the buffer with this index and return as a string
		Vector vStr = (m_htStreams == null) ? null : (Vector) m_htStreams.get(sIndex);
		Stream6530 str = (vStr == null) ? null : (Stream6530) vStr.lastElement();
		if (str != null && str.getByteArrayOutputStream() != null)
			return str.getByteArrayOutputStream().toString();
		return null;
	}

	/**
	 * Gets the buffer with the specified index as a byte array.
	 * @return the buffer as a byte array (or null if the buffer is empty or does not exist)
	 */
	public byte[] getBufferAsByteArray(String sIndex) {
		// Get the buffer with this index and return as a byte array
		Vector vStr = (m_htStreams == null) ? null : (Vector) m_htStreams.get(sIndex);
		Stream6530 str = (vStr == null) ? null : (Stream6530) vStr.lastElement();
		if (str == null)
			return null;

		else {
			ByteArrayOutputStream baos = str.getByteArrayOutputStream();
			if (baos != null)
				return baos.toByteArray();

			else
				return null;
		}
	}

	/**
	 * Gets the buffer with the specified index as a ByteArrayOutputStream.
	 * @return the buffer as a ByteArrayOutputStream (or null if the buffer is empty or does not exist)
	 */
	public ByteArrayOutputStream getBufferAsByteStream(String sIndex) {
		Vector vStr = (m_htStreams == null) ? null : (Vector) m_htStreams.get(sIndex);
		Stream6530 str = (vStr == null) ? null : (Stream6530) vStr.lastElement();
		if (str != null)
			return str.getByteArrayOutputStream();

		else
			return null;
	}

	/**
	 * Gets the buffer with the specified index as a FileOutputStream.
	 * @return the buffer as a FileOutputStream (or null if the buffer does not exist)
	 */
	public FileOutputStream getBufferAsFileStream(String sIndex) {
		Vector vStr = (m_htStreams == null) ? null : (Vector) m_htStreams.get(sIndex);
		Stream6530 str = (vStr == null) ? null : (Stream6530) vStr.lastElement();
		if (str != null)
			return str.getFileOutputStream();

		else
			return null;
	}

	/**
	 * Gets a complete buffer as a vector of strings
	 * @return complete buffer as a vector of strings
	 */
	public Vector getCompleteBufferAsStrings(String sIndex) {
		Stream6530 str = null;
		Vector v = new Vector();
		Vector vStrs = null;

		try {
			if (m_htStreams != null) {
				// Get the vector of streams
				vStrs = (Vector) (m_htStreams.get(sIndex));
			} else
				return v; // Return the (empty) vector

			// If invalid, return an empty vector
			if (vStrs == null)
				return v;

			// Convert to strings
			int iEls = vStrs.size();
			for (int i = 0; i < iEls; i++) {
				try {
					str = (Stream6530) vStrs.get(i);
					if (str != null)
						v.add(str.getByteArrayOutputStream().toString());
				} catch (Exception e) {
					handleException(e);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}

		// Return the converted vector
		return v;
	}

	/**
	 * Gets a complete buffer as a vector of byte arrays
	 * @return complete buffer as a vector of byte arrays
	 */
	public Vector getCompleteBufferAsByteArrays(String sIndex) {
		Vector v = new Vector();

		// Get the vector of streams
		Vector vStrs = (Vector) (m_htStreams.get(sIndex));

		// Convert to byte arrays
		for (int i = 0; i < vStrs.size(); i++) {
			Stream6530 str = (Stream6530) vStrs.get(i);
			if (str != null) {
				ByteArrayOutputStream baos = str.getByteArrayOutputStream();
				if (baos != null)
					v.add(baos.toByteArray());
			}
		}

		// Return the converted vector
		return v;
	}

	/**
	 * Gets a complete buffer as a vector of ByteArrayOutputStream
	 * @return complete buffer as a vector of ByteArrayOutputStream
	 */
	public Vector getCompleteBufferAsByteArrayStreams(String sIndex) {
		Vector v = new Vector();

		// Get the vector of streams
		Vector vStrs = (Vector) (m_htStreams.get(sIndex));
		// Collect the byte array streams
		for (int i = 0; i < vStrs.size(); i++) {
			Stream6530 str = (Stream6530) vStrs.get(i);
			if (str != null)
				v.add(str.getByteArrayOutputStream());
		}

		// Return the vector
		return v;
	}

	/**
	 * Gets a complete buffer as a vector of FileOutputStream
	 * @return complete buffer as a vector of FileOutputStream
	 */
	public Vector getCompleteBufferAsFileStreams(String sIndex) {
		Vector v = new Vector();

		// Get the vector of streams
		Vector vStrs = (Vector) (m_htStreams.get(sIndex));
		// Collect the file streams

		for (int i = 0; i < vStrs.size(); i++) {
			Stream6530 str = (Stream6530) vStrs.get(i);
			if (str != null)
				v.add(str.getFileOutputStream());
		}

		// Return the vector
		return v;
	}

	/**
	 * Whether the buffer (or stream) of the specified index is empty or not.
	 * @return true if the buffer/stream is empty or the specified buffer/stream does not exist, otherwise false
	 */
	public boolean isBufferEmpty(String sIndex) {
		boolean bEmpty = true;
		try {
			// Get the buffer with this index and see if its empty
			Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
			bEmpty = (str.getByteArrayOutputStream() == null || str.getByteArrayOutputStream().toString().length() <= 0);
		} catch (Exception e) {
			bEmpty = true;
		}

		// Return the result
		return bEmpty;
	}

	/**
	 * Whether the buffer (or stream) of the specified index is still receiving data.
	 * @return true if the buffer/stream has finished receiving data or the specified buffer/stream does not exist, otherwise false
	 */
	public boolean isBufferReady(String sIndex) {
		boolean bReady = true;
		try {
			// Get the buffer with this index and find its ready status
			Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
			bReady = (str == null || str.isOpen()) ? false : true;
		} catch (Exception e) {
			bReady = true;
		}

		// Return the result
		return bReady;
	}

	/**
	 * Removes a buffer (or stream) from the internal list of those available.
	 * Does nothing if a buffer with the specified index does not exist.
	 */
	public void removeBuffer(String sIndex) {
		if (sIndex == null)
			return;

		try {
			// Remove the buffer with this index and ignore the return value
			m_htStreams.remove(sIndex);
		} catch (Exception e) {
		}
	}

	/**
	 * Converts the bytes of a string to space-separated hex values.
	 */
	public String HexConvert(String s) {
		String result = "";
		byte[] bytes = s.getBytes();

		for (int i = 0; i < s.length(); i++) {
			result += Integer.toHexString(bytes[i]);
			result += " ";
		}
		result = result.toUpperCase();
		return result;
	}

	/**
	 * Creates a colour palette specific to the processor.
	 */
	@Override
	public ColourPaletteA createColourPalette() {
		return new ColourPalette6530();
	}
}
