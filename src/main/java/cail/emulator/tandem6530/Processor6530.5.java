package cail.emulator.tandem6530;
import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class Processor6530 extends ProcessorA
{
  byte m_byVideoPrior = 0x0;
  private int m_iStatLinePos = 1;
  private boolean m_bStatLineOut = false;
  private boolean m_bSetVideoMark = false;
  byte[] m_CR = {13};
  public boolean m_bBlankScrn = false;
  private int m_iPagesBl = 16;
  private byte m_byChldProc = 0;
  private Process m_prChild = null;
  private Hashtable m_htStreams = null;
  private boolean m_bFileWrite = false;
  private String m_sPrintFilePath = "";
  private boolean m_bASCII = true;
  private byte m_byStat = 0x20;
  protected boolean m_bProtected = false;
  protected Vector m_vBlPages;
  protected int m_iPageDispBl = 0;
  private int m_iPageSelBl = 0;
  private boolean m_bInsMode = false;
  boolean m_bDisableLineEd = false;
  private boolean m_bEntKeyAsFunc = false;
  private char[][] arDtTypes;
  public DeviceListener Listener = null;
  public int m_iMode = 0;
  public boolean m_bFullDuplex = true;
  public int m_iDevID = 0;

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
        case 45: //'-' - commands with numeric arguments separated by semicolons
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
                exitValueOrMinusOne = m_prChild.exitValue();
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

        case 48: // '0' - screen dump
          if (m_screen != null) m_screen.onScreenCapture();
          break;

        case 49: //'1' - Alt+1
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.ALT_MASK, 49, '1'));
          break;
        
        case 50: //'2' - Alt+Shift+1
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, 49, '1'));
          break;

        case 51: //'3' - Alt+3
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.ALT_MASK, 51, '3'));
          break;

        case 54: //'6' - set video attribute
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

        case 55: //'7' - set video prior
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
      
        case 56: //'8'  - 40 col mode
          if (getConfig().MaxColumns != 40)
          {
            getConfig().MaxColumns = 40;
            initialize(true);
          }
          break;

        case 57: //'9'  - 80 col mode
          if (getConfig().MaxColumns != 80)
          {
            getConfig().MaxColumns = 80;
            initialize(true);
          }
          break;

        case 58: //':' - select page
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

        case 59: //';' - display page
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

        case 60: //'<' - read whole page, safe fields only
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

        case 61: //'=' - read with address, attributes excluded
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
        
        case 62: //'>' - turn off alt char sets flag in unprotected positions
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

        case 63: //'?' - identification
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
            identification.append((char)sCol.charAt(sCol.length()-2));
            identification.append((char)sCol.charAt(sCol.length()-1));
          }
          else if (getBellColumn() <= 9 && getBellColumn() >= 0)
          {
            identification.append((char)0x20);
            identification.append((char)sCol.charAt(sCol.length()-1));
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

        case 64: //'@' - delay one second
        {
          long lStart = System.currentTimeMillis();
          while (System.currentTimeMillis() - lStart < 1000L) {}
          break;
        }

        case 65: //'A' - cursor up
          processKeyInput(new KeyInput(2000, 
                                      0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
          break;

        case 67: //'C' - cursor right
          processKeyInput(new KeyInput(2000, 
                                      0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
          break;

        case 70: //'F' - Shift+Home
          processKeyInput(new KeyInput(2000, 
                                      KeyEvent.SHIFT_MASK, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
          break;

        case 72: //'H'  - home
          processKeyInput(new KeyInput(2000, 
                                      0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
          break;

        case 73: //'I'  - clear display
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

        case 74: //'J' - Alt+Shift+2
          processKeyInput(new KeyInput(
                                      2000, KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, 50, '2'));
          break;
        
        case 75: //'K' - Alt+2
          processKeyInput(new KeyInput(
                                      2000, KeyEvent.ALT_MASK, 50, '2'));
          break;

        case 76: //'L'  - Ctrl+Insert
          if (this.isBlockMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.CTRL_MASK, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 77: //'M'  - Ctrl+Delete
          if (this.isBlockMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.CTRL_MASK, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 78: //'N' - disable line editing
          if (this.isBlockMode())
          {
            m_bDisableLineEd = true;
          }
          break;

        case 79: //'O' - insert a space at the cursor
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

        case 80: //'P' - delete the character at the cursor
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

        case 83: //'S'  - Alt+Up
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.ALT_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 84: //'T'  - Alt+Down
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.ALT_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 85: //'U'  - page down key
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 86: //'V'  - page up key
          if (this.isConversationalMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        0, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 87: //'W' - clear memory to protected spaces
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

        case 88: //'X' - clear memory to unprotected spaces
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

        case 91: //'[' - write attribute character at buffer address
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

        case 93: //']' - read with address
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

        case 94: // '^' - (SEND) KEY TABLE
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

        case 95: //'_' - terminal identification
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

        case 97: //'a' - read cursor address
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

        case 98: //'b' - unlock keyboard
          kbdLock(false);
          showStatLine(false);
          bKbdLockState = false;
          break;

        case 99: //'c' - lock keyboard
          kbdLock(true);
          bKbdLockState = true;
          m_bKbdLock = false;
          break;

        case 100: //'d' - simulate function key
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

        case 105: //'i'  - back tab (Shift+Tab)
          if (this.isBlockMode())
          {
            processKeyInput(new KeyInput(2000, 
                                        KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
          }
          break;

        case 111: //'o' - define primary status line
          for (int i=0; i<65; i++)
          {
            m_StatLine[i].setVideoAttribute((byte)0);
            m_StatLine[i].charValue = (char)0;
          }
          m_bStatLineOut = true;
          m_iStatLinePos = 1;
          break;

        case 112: //'p' - set number of pages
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

        case 113: //'q' - clear first page and enter block mode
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

        case 114: // 'r' - define data types, two hex digits per character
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
          
        case 116:// 't'
          getConfig().MaxColumns = 40;
          getConfig().MaxRows = 24;
          getEmulCharScreen().clear();
          initialize(true);
          setCursorPos(new Point(0, 0));
          m_iStartLine = 0;
          break;

        case 117: // pseudoinstruction - change CR into specified sequence
          try {
          byte bCrLen = (byte)(((Byte)_data.elementAt(index++)).byteValue() & 0x1F);
          byte[] baCr = new byte[bCrLen];
          for (int i=0; i < baCr.length; i++) baCr[i] =
              ((Byte)_data.elementAt(index++)).byteValue();
          if (baCr.length > 0 && this.isConversationalMode()) m_CR = baCr;
          } catch(Exception e) { throw new ParseException("Error to parse.", _start); }
          break;

        case 118: // 'v' - set terminal parameters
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

        case 123:
          // cmd input
        case 125:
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
            if (m_bFileWrite)
            {
              if (sFileName != null && sFileName.length() > 0)
              {
                File file = new File(sFileName);
                if (file.exists()) m_byStat = (byte)'z'; 
              }
            }
            m_byStat = (byte)' ';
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
                for (int u=0; u < _data.size(); u++) dataBytes.addElement((Byte)((Byte)_data.elementAt(u)));
              }
              else 
              {
                for (; k < args.length(); k++) 
                {
                  byte b = (byte)(args.charAt(k));
                  if (b == 0x1B && !getConfig().RawDataDevice) 
                  {
                    char ch2 = args.charAt(k++);
                    if (ch2 == 'a') m_bASCII = true;
                    else if (ch2 == 'b') m_bASCII = false;
                  }
                  else if (b >= 0x20 && b <= 0x7E || getConfig().RawDataDevice)
                  {
                    if (m_bASCII || getConfig().RawDataDevice) dataBytes.addElement(new Byte(b));
                    else
                    {    
                      if (b >= 0x30) sCom += b;
                      if (sCom.length() >= 2)
                      {
                        byte lo, hi;
                        lo = (byte)sCom.charAt(1);
                        while (lo > 0x10) lo -= 0x10;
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
}
