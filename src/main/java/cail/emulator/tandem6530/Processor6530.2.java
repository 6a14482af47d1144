package cail.emulator.tandem6530;
import cail.emulator.ProcessorA;

import java.awt.Point;
import java.util.Vector;

public final class Processor6530 extends ProcessorA
{
  // ------------------------------------------------------------
  // Atributos
  // ------------------------------------------------------------
  byte m_byVideoPrior     = 0x00;             // Preview attribute
  protected boolean m_bProtected = false;                    // Screen protected status
  protected Vector m_vBlPages = null;                       // Vector of processor's pages (BlockModePage)
  protected int m_iPageDispBl = 0;
  private boolean m_bEntKeyAsFunc  = false;     // Intro by function
  private boolean m_bBellOn        = false;                   // Bell on?
  private boolean m_bCursBlink     = true;                    // Cursor blinking?
  private boolean m_bCursBlock     = true;                    // Cursor type (block/underline)
  private char[][] arDtTypes         = null;
  public  int     m_iMode          = 0;                       // Processor mode (0 = ConversationalMode, otherwise Block mode)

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
              Point pCurs = (Point) bmp.cursAddr;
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
      int iRows = getConfig().MaxRows;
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
    arDtTypes = new char[][]
        {
        };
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
} // End Processor6530
