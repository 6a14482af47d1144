/*
 * Abstract AWT panel that draws an emulator's character buffer as a grid of cells, blinks a
 * cursor, turns mouse and keyboard input into processor calls, and prints or saves screen and log
 * text. The processor calls in through the EmulationScreenI and ProcessorListener methods, and a
 * tick listener drives the cursor blink. repaintScreen(boolean) only raises a flag that a
 * background thread waits on, so a burst of requests becomes one pass of repaintScreen(Graphics),
 * which redraws the cells whose cached ScreenChar is marked invalid or differs visually from the
 * buffer. The cell grid m_arScrn is rebuilt by doScreen whenever it has been set to null, which
 * resizeScreen, doScrollbar and font changes do. Subclasses supply the decoding of emulator
 * characters into ScreenChar and the visual comparisons that decide what is redrawn.
 */
package cail.sdi;

import cail.emulator.EmulCharA;
import cail.emulator.EmulationScreenI;
import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;
import cail.emulator.ProcessorListener;
import cail.emulator.TickEvent;
import cail.emulator.TickListenerI;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The panel registers itself as the listener on itself and on each scrollbar it creates, so one
 * set of handlers serves all of them; the Runnable body is the repaint thread started by the
 * constructor.
 */
public abstract class TerminalPanelA extends Panel implements EmulationScreenI,
        ProcessorListener, Runnable, TickListenerI, AdjustmentListener,
        FocusListener, MouseListener, MouseMotionListener, KeyListener
{

    /**
     * Countdown set through setWaitRepaint and consumed by afterParse; while it is 2 or more, a
     * parse pass does not trigger a repaint unless the skip counter runs over.
     */
    protected int m_iWaitRepaintCnt = 0;
    /**
     * Number of parse passes since the last repaint; afterParse forces a repaint on the sixth
     * pass, so the screen still refreshes while the wait count is high.
     */
    protected int m_iRepaintSkipNmb = 0;
    /**
     * Visible cells indexed [column][row], sized to what fits the panel and capped at MaxColumns
     * by MaxRows, not the whole buffer; each cell holds its pixel rectangle and the last decoded
     * character. Null means the grid must be rebuilt by doScreen before anything is drawn.
     */
    protected ScreenChar m_arScrn[][] = null;
    protected ProcessorA proc = null;
    protected SDIFrame m_frm = null;
    protected Scrollbar scrlBar = null;
    protected boolean m_bScrlBar = true;
    /**
     * Visible-grid cell where the cursor was last painted; blinkCursor repaints it plainly once
     * the cursor has moved elsewhere, so no stale cursor image is left behind.
     */
    protected Point m_pMarker = null;     //marker position
    /**
     * True while the cursor is shown, so the next blink tick hides it; key handlers clear it to
     * keep the cursor lit.
     */
    protected boolean m_bBlinked = false;
    /**
     * Set by justActivated together with m_lActd; mouse presses within 600 ms of activation are
     * ignored so the click that activated the window does not start a selection.
     */
    private boolean bJustActd = false;
    private long m_lActd = 0;
    /**
     * True while repaintScreen(Graphics) runs; blinkCursor skips drawing and the repaint thread
     * keeps waiting while it is set.
     */
    protected boolean m_bRepainting = false;
    /**
     * Panel bounds seen by the last paint; a difference makes paint rebuild the grid through
     * resizeScreen instead of repainting part of it.
     */
    private Rectangle m_PnlRct = null;
    /**
     * Read and written under this object's monitor, set by repaintScreen(boolean) and cleared by
     * run, so any number of requests made before the thread wakes collapse into one repaint.
     */
    private boolean m_bDoRepaint = false;   //repaint requested
    /**
     * Set by close under the monitor; run leaves its loop on the next wake-up.
     */
    private boolean m_bStopThread = false;

    /**
     * Created lazily by showScrollBarX and showScrollBarY, and shown only when the panel is too
     * small for MaxColumns or MaxRows.
     */
    Scrollbar scrlBarX = null;
    Scrollbar scrlBarY = null;
    /**
     * Both offsets are added to visible-grid coordinates to reach emulation-screen coordinates,
     * and each is reset to 0 whenever its scrollbar changes visibility.
     */
    protected int m_iScrOffsX = 0;  //column -- x-offset of screen window
    protected int m_iScrOffsY = 0;  //row -- y-offset of screen
    /**
     * Key string of the most recent press; keyReleased sends a modified key only when the release
     * matches it.
     */
    private String m_sLastKeyStringPressed = null;
    /**
     * True between a key press and its release; while set, blinkCursor does not hide the cursor.
     */
    private boolean m_bKeyDown = false;

    public TerminalPanelA(ProcessorA p)
    {
        try
        {
            // The processor gets this panel as its screen before the thread starts; the thread
            // then waits until the first repaint request, so starting it before doNew is harmless.
            proc = p;
            proc.setEmulScreen(this);
            new Thread(this, "PanelHandlerThread").start();
            // Listener and appearance setup runs after the processor is known because doNew
            // registers this panel as a tick listener on it.
            doNew();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void afterConnect()
    {
        try
        {
            // A new connection starts with no pending wait and no skipped repaints, so the first
            // parse passes repaint at once.
            m_iRepaintSkipNmb = 0;
            m_iWaitRepaintCnt = 0;
            m_frm.afterConnect();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void afterParse()
    {
        try
        {
            // Post-decrement, so the old count is compared. With the count set to 5, passes one to
            // four only raise the skip counter to 4, and the fifth pass sees 1, repaints and
            // resets the counter. With the count at 100, the short-circuit lets the skip counter
            // reach 6 on every sixth pass, forcing a repaint.
            if (m_iWaitRepaintCnt-- < 2 || ++m_iRepaintSkipNmb > 5)
            {
                repaintScreen(false);
                m_iRepaintSkipNmb = 0;
            }
            // The counter is incremented only when the wait test fails, so it can sit above 5
            // after a forced repaint path; this clamp brings it back.
            if (m_iRepaintSkipNmb > 5)
                m_iRepaintSkipNmb = 0;
            // The decrement drives the count below zero once it reaches 0; clamping keeps later
            // passes repainting each time instead of counting toward very negative values.
            if (m_iWaitRepaintCnt < 0)
                m_iWaitRepaintCnt = 0;
            // Passing true forces the visible phase, so the cursor shows right after output
            // arrives.
            blinkCursor(true);
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void badAddressOrPort()
    {
        try
        {
            // Reacts only when a frame is attached; the dialog call comes from the frame's main
            // panel.
            if (m_frm != null)
                m_frm.getMainPanel().showConnectDlg(false);
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void badLicence(String info)
    {
        // Uses the frame directly with no try block, so it expects m_frm to be set.
        m_frm.popUpMessage("License Dialog", info, true);
    }

    /******************************************************************************/
    public void blinkCursor(boolean bSetBusyCurKp)
    {
        try
        {
            // The cursor can only be drawn once the processor, the cell grid and a cursor position
            // all exist.
            if (proc == null || m_arScrn == null)
                return;
            if (proc.getCursorPos() == null)
                return;
            // getGraphics returns null while the panel is not displayable, so nothing is drawn
            // before it is shown.
            Graphics g = getGraphics();
            if (g == null)
                return;
            FontMetrics fm = g.getFontMetrics();

            // Converts the buffer cursor through proc.bufferToScreen, then subtracts the scroll
            // offsets to get a visible cell; a cursor scrolled off to the left or top becomes null
            // and is not drawn.
            Point pCursor = proc.bufferToScreen(proc.getCursorPos());
            if (pCursor != null)
            {
                pCursor.x -= this.m_iScrOffsX;
                pCursor.y -= this.m_iScrOffsY;
                if (pCursor.x < 0 || pCursor.y < 0)
                    pCursor = null;
            }
            // When the cursor has moved, the cell that held the old cursor image is repainted
            // without it before the new one is considered.
            if (m_pMarker != null && !m_pMarker.equals(pCursor))
            {
                drawCharCttScreen(g, m_pMarker.x, m_pMarker.y, false, false, fm);
                m_pMarker = null;
            }
            // No cursor is drawn while a full repaint or a parse is in progress or when the cursor
            // lies right of or below the visible grid; only the old marker is cleared in that
            // case.
            if (m_bRepainting || proc.m_bParsing || pCursor == null ||
                    (pCursor.x >= m_arScrn.length || pCursor.y >= m_arScrn[0].length))
                ;
            else
            {
                // Chooses the hidden phase when the cursor was shown on the last tick with
                // blinking enabled, not forced visible and no key held, or when the keyboard is
                // locked, or when the panel lacks focus. Otherwise it paints a block or an
                // underline cursor according to BlockCursor.
                if ((m_bBlinked && m_frm.getConfig().BlinkingCursor &&
                        !bSetBusyCurKp && !m_bKeyDown) ||
                        (proc.m_bKbdLock) || !isFocusOwner())
                {
                    drawCharCttScreen(g, pCursor.x, pCursor.y, false, false, fm);
                    m_bBlinked = false;
                }
                else
                {
                    if (m_frm.getConfig().BlockCursor)
                        drawCharCttScreen(g, pCursor.x, pCursor.y, true, false, fm);
                    else
                        drawCharCttScreen(g, pCursor.x, pCursor.y, false, true, fm);
                    // Marking the cell invalid makes the next repaint pass redraw it even if its
                    // character did not change, which wipes the cursor image.
                    m_arScrn[pCursor.x][pCursor.y].bInvalid = true;
                    m_pMarker = pCursor;
                    m_bBlinked = true;
                }
            }

            // The Graphics came from getGraphics and is released here; sync flushes the drawing so
            // the blink shows at once.
            g.dispose();
            Toolkit.getDefaultToolkit().sync();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void changeColors()
    {
        // Invalidating every cell forces the next repaint to redraw them all, even cells whose
        // decoded character compares equal, so new colours reach the whole grid.
        if (m_arScrn != null)
        {
            try
            {
                for (int iCol = 0; iCol < m_arScrn.length; iCol++)
                    for (int iRow = 0; iRow < m_arScrn[iCol].length; iRow++)
                        m_arScrn[iCol][iRow].bInvalid = true;
                repaintScreen(false);
    		}
            catch (Exception e)
            {
                handleException(e);
    		}
    	}
    }

    /******************************************************************************/
    public void close()
    {
        try
        {
            // The stop flag is set and the thread woken under the monitor so run sees it at once
            // and ends; the tick listener is removed so the blink stops calling into a closing
            // panel.
            synchronized (this)
            {
                m_bStopThread = true;
                this.notifyAll();
            }
            if (proc != null)
                proc.removeTickListener(this);
            if (m_frm != null)
            {
                m_frm.dispose();
                m_frm = null;
            }
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    protected abstract boolean compareVisualAtr(EmulCharA emch1, EmulCharA emch2);

    /******************************************************************************/
    private void createScrollbar()
    {
        try
        {
            //vertical scrollbar that coalesces adjustment events so only the newest one is processed
            scrlBar = new Scrollbar(Scrollbar.VERTICAL)
            {
                // AWT offers this hook when an event is posted while one with the same ID from
                // this scrollbar is still queued. Returning the new adjustment event replaces the
                // queued one, so a fast drag leaves only the latest position; returning null
                // leaves other events uncoalesced.
                protected AWTEvent coalesceEvents(AWTEvent existingEvent, AWTEvent newEvent)
                {
                    AWTEvent e = null;
                    if (newEvent != null && newEvent instanceof AdjustmentEvent)
                        e = newEvent;
                    return e;
                }

            };
            // Width grows with screen width: (width-200)/100 uses integer division before the 1.3
            // factor, so a 1920-pixel screen gives 17*1.3 = 22.1, truncated to 22, for a bar 32
            // pixels wide.
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int iSize = 10;
            int iExt = (int)((dim.width-200)/100*1.3);
            if (iExt > 0)
                iSize += iExt;
            scrlBar.setSize(iSize, 0);
            scrlBar.setBackground(Color.gray);
            // The panel listens for mouse events on the bar to reset the pointer shape in
            // mouseEntered, and for adjustments to move the start line.
            scrlBar.addMouseListener(this);
            scrlBar.addAdjustmentListener(this);
            //end: ScrollBar
            scrlBar.setFocusable(false);
            // Values are set before the bar is shown and added, so it starts at the current start
            // line and buffer size.
            initScrollBar();
            scrlBar.setVisible(m_bScrlBar);
            this.add(scrlBar);
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    public void cursorChanged(Point ptCursor)
    {}

    /******************************************************************************/
    protected abstract void decodeIntoScrCh(EmulCharA emch, ScreenChar sct, boolean bCursor);

    /******************************************************************************/
    public void beep()
    {
        try
        {
            // Beeps only when the Bell option is on; testBeep skips this check.
            if (m_frm.getConfig().Bell)
                Toolkit.getDefaultToolkit().beep();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void testBeep()
    {
        try
        {
            // Sounds regardless of configuration, and any failure is silently ignored.
            Toolkit.getDefaultToolkit().beep();
    	}
        catch (Exception e)
        {}
    }

    /******************************************************************************/
    public void doDisconnect()
    {
        try
        {
            // Disconnects only an active connection, so repeated calls are harmless.
            if (proc.isConnected())
                proc.doDisconnect();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    protected void doInRepaintScreen(EmulCharA emch, ScreenChar sch, int iC, int iR)
    {
    }

    /******************************************************************************/
    protected void doNew()
    {
        try
        {
            // The panel handles its own mouse, motion and key events; the tick listener drives the
            // cursor blink through performTick.
            addMouseListener(this);
            addMouseMotionListener(this);
            addKeyListener(this);
            proc.addTickListener(this);
            // Null layout means the scrollbars are positioned by hand in doScreen.
            setLayout(null);
            setCursor(new Cursor(Cursor.TEXT_CURSOR));
            // m_frm is still null when the constructor calls this, so getBkgndColor falls back to
            // black.
            setBackground(getBkgndColor());
            // Clears the focus traversal keys so keys such as Tab reach keyPressed instead of
            // moving focus.
            invokeKeyboardFocusManager();
            setLayout(null);
            setCursor(new Cursor(Cursor.TEXT_CURSOR));
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    private void doScreen()
    {
        try
        {
            // An invisible panel has no useful bounds, so the grid is left as it is.
            if (!isVisible())
                return;
            int iMaxCols = proc.getConfig().MaxColumns;
            int iMaxRows = proc.getConfig().MaxRows;
            int iSrcW = getBounds().width;
            int iSrcH = getBounds().height;
            Font f = getFont();
            if (f == null)
                return;
            FontMetrics fmtrc = getFontMetrics(f);
            if (fmtrc == null)
                return;
            // Cell size is estimated from the '@' glyph width and the line height, widened by 1.2
            // for italic and then by 1.1 for bold, since those styles can render wider.
            double dCW = fmtrc.charWidth('@');
            double dCH = fmtrc.getHeight();
            if (f.isItalic())
                dCW = dCW*1.2;
            if (f.isBold())
                dCW = dCW*1.1;
            int iSBW = 0;
            //vertical scroll bar width
            if (scrlBar != null)
            {
                // The main vertical bar sits at the right edge at full height; its width is then
                // taken out of the text area.
                if (scrlBar.isVisible())
                    scrlBar.setBounds(iSrcW-scrlBar.getSize().width, 0,
                    scrlBar.getSize().width, iSrcH);
                iSBW = (scrlBar != null && scrlBar.isVisible())?
                    scrlBar.getSize().width:0;
            }
            // Horizontal scrolling is needed when the width left after the main bar holds fewer
            // than MaxColumns cells: 800 pixels, a 15-pixel bar and 10-pixel cells give 78.5,
            // below 80, so the X bar is shown.
            boolean bSclBrX = (iSrcW-iSBW)/dCW < iMaxCols;
            if (bSclBrX)
                showScrollBarX(true);
            else
                showScrollBarX(false);

            int iSBH = 0;
            if (scrlBarX != null && scrlBarX.isVisible())
                iSBH = scrlBarX.getSize().height;
            // The same test for rows, using the height left after a visible X bar.
            boolean bSclBrY = (iSrcH-iSBH)/dCH < iMaxRows;

            if (bSclBrY)
                showScrollBarY(true);
            else
                showScrollBarY(false);
            int iSBYW = 0;
            if (scrlBarY != null && scrlBarY.isVisible())
                iSBYW = scrlBarY.getSize().width;
            // A newly shown Y bar takes width, so the column test is repeated; the X bar may now
            // be needed after all, and the height taken by it is recomputed.
            if (bSclBrY && !bSclBrX)
            {
                bSclBrX = (iSrcW-iSBW-iSBYW)/dCW < iMaxCols;
                if (bSclBrX)
                    showScrollBarX(true);
                else
                    showScrollBarX(false);
                iSBH = 0;
                if (scrlBarX != null && scrlBarX.isVisible())
                    iSBH = scrlBarX.getSize().height;
            }
            //recalculate
            int iNewMaxCols = (int)((iSrcW-iSBW-iSBYW)/dCW);
            // Grid size is what fits after the bars, capped at MaxColumns and MaxRows.
            int iNewMaxRows = (int)((iSrcH-iSBH)/dCH);
            // When not even one cell fits, the method returns and the grid is not rebuilt.
            if (iNewMaxCols <= 0 || iNewMaxRows <= 0)//too big font for actual screen size
                return;
            if (iNewMaxCols > iMaxCols)
                iNewMaxCols = iMaxCols;
            if (iNewMaxRows > iMaxRows)
                iNewMaxRows = iMaxRows;
            // Splits the free width over the columns so the remainder goes to the later ones: each
            // width is (space left)/(columns left). For 10 pixels and 3 columns this gives 3, 3
            // and 4. Columns start at iSBYW because the Y bar sits at the left edge.
            int iCRcts[][] = new int[iNewMaxCols][2];
            for (int i = 0; i < iCRcts.length; i++)
            {
                int iX = iSBYW;
                for (int j = 0; j < i; j++)
                    iX += iCRcts[j][1];
                iCRcts[i][0] = iX;
                iCRcts[i][1] = (iSrcW-iSBW-iX)/(iCRcts.length-i);
            }
            // Same split for rows, starting from the top, with the X bar height kept free at the
            // bottom.
            int iRRcts[][] = new int[iNewMaxRows][2];
            for (int i = 0; i < iRRcts.length; i++)
            {
                int iY = 0;
                for (int j = 0; j < i; j++)
                    iY += iRRcts[j][1];
                iRRcts[i][0] = iY;
                iRRcts[i][1] = (iSrcH-iY-iSBH)/(iRRcts.length-i);
            }
            // Cells come from newScrnChar so subclasses can supply their own ScreenChar type.
            m_arScrn = new ScreenChar[iNewMaxCols][iNewMaxRows];
            for (int iR = 0; iR < m_arScrn[0].length; iR++)
            {
                for (int iC = 0; iC < m_arScrn.length; iC++)
                {
                    m_arScrn[iC][iR] = newScrnChar();
                    m_arScrn[iC][iR].iRctX = iCRcts[iC][0];
                    m_arScrn[iC][iR].iRctY = iRRcts[iR][0];
                    m_arScrn[iC][iR].iRctW = iCRcts[iC][1];
                    m_arScrn[iC][iR].iRctH = iRRcts[iR][1];
                }
            }
            // The main bar is reset because the grid and buffer may have changed size.
            initScrollBar();
            //emulation ScrollBarY
            if (scrlBarY != null)
            {
                // The Y bar covers the left edge from top to bottom, and its values match the new
                // row count.
                initScrlBarY();
                scrlBarY.setBounds(0, 0,
                    scrlBarY.getSize().width, iSrcH);
            }
            //emulation ScrollBarX
            if (scrlBarX != null)
            {
                initScrlBarX();
                int iBdrLt = 0;
                iSBW = 0;

                if (scrlBarY != null && scrlBarY.isVisible())
                    iSBW = scrlBarY.getSize().width;
                int iScbrX = 0;
                int iScbrY = scrlBarX.getSize().height;
                // The X bar runs along the bottom between the Y bar on the left and the main bar
                // on the right.
                scrlBarX.setBounds(iBdrLt+iSBW,
                    iSrcH-iScbrY,
                    iSrcW-iScbrX-iSBW - (scrlBar != null && scrlBar.isVisible()? scrlBar.getSize().width : 0),
                    iScbrY);
            }
            // A resize moves the status line as well, so it is repainted after the grid is
            // rebuilt.
            if (m_frm != null && m_frm.getMainPanel() != null)
                m_frm.getMainPanel().paintStatusLine();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void doScrollbar(boolean sderb)
    {
        if (scrlBar != null)
        {
            try
            {
                // Because & binds tighter than ^, this returns when the bar's visibility already
                // equals sderb AND ShowScrollBar. A visible bar with sderb false goes on and is
                // hidden; a hidden bar with sderb true goes on only when ShowScrollBar is set.
                if (!(scrlBar.isVisible() ^ sderb & m_frm.getConfig().ShowScrollBar))
                    return;
                scrlBar.setVisible(sderb);
                // The text area width changes with the bar, so the grid is dropped and rebuilt by
                // the next repaint.
                m_arScrn = null;
                // Repainting during a parse is left to afterParse.
                if (!proc.m_bParsing)
                    repaintScreen(false);
                if (m_frm != null)
                    m_frm.getMainPanel().setScrollBarMenuItemState(sderb);
    		}
            catch (Exception e)
            {
                handleException(e);
    		}
    	}
    }

    /******************************************************************************/
    public void drawChar(int iX, int iY, boolean bCursor, boolean bUnderline)
    {
        try
        {
            // Arguments are emulation-screen coordinates; cells outside the scrolled window are
            // ignored, and the rest are shifted into grid coordinates.
            if (iY < m_iScrOffsY || iY-m_iScrOffsY >= m_arScrn[0].length ||
                iX < m_iScrOffsX || iX-m_iScrOffsX >= m_arScrn.length)
                return;
            Graphics g = getGraphics();
            drawCharCttScreen(g, iX-m_iScrOffsX, iY-m_iScrOffsY, bCursor,
                    bUnderline, g.getFontMetrics());
            g.dispose();
    	}
        catch (Exception e)
        {}
    }

    /******************************************************************************/
    protected void drawCharCttScreen(Graphics g, int iX, int iY, boolean bCursor,
                                     boolean bUnderline, FontMetrics fm)
    {
        try
        {
            // A single cell is drawn as a run of one point.
            Vector vPnt = new Vector();
            vPnt.addElement(new Point(iX, iY));
            // The row base is the processor's start line plus the vertical scroll offset, matching
            // what repaintScreen passes.
            drawString(g, vPnt, bCursor, bUnderline, fm, proc.m_iStartLine+m_iScrOffsY);
    	}
        catch (Exception e)
        {}
    }

    /******************************************************************************/
    private synchronized void drawString(Graphics g, Vector vPnt, boolean bCursor,
                                         boolean bUnderline, FontMetrics fm, int iStrtLn)
    {
        try
        {
            // LCD subpixel text antialiasing is requested for every run drawn.
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
               RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            int iSz = vPnt.size();
            // When a run starts at grid column 0 and the window is not scrolled sideways, the
            // underline leaves out the first cell.
            boolean bCorrectUnderlining = false; // to correct the underlining position
			Vector<ScreenChar> vScChs = new Vector<ScreenChar>();
            for (int k = 0; k < iSz; k++)
            {
                Point pt = (Point)vPnt.elementAt(k);
                if (k == 0)
                {
                    if (pt.x == 0 && m_iScrOffsX == 0)
                        bCorrectUnderlining = true;
                }
                // Points are decoded in order; a missing cell before the first found one is
                // skipped, but a missing cell after it ends the run, so only one contiguous
                // stretch is drawn.
                ScreenChar sc = getScrnCh(pt.x, pt.y, bCursor, bUnderline, iStrtLn);
                if (sc != null)
                    vScChs.addElement(sc);
                else if (vScChs.size() > 0)
                    break;
            }
            if (vScChs.size() == 0)
                return;
            ScreenChar cScrCh0 = vScChs.elementAt(0);
            ScreenChar cScrChL = vScChs.elementAt(vScChs.size()-1);
            g2d.setColor(cScrCh0.clBkgnd);
            int iH = cScrCh0.iRctH;
            int iXX = cScrCh0.iRctX;

            int iY = cScrCh0.iRctY;

            // The run spans from the first cell's left edge to the last cell's right edge, and the
            // whole span is filled with the first cell's background.
            int iW = cScrChL.iRctX - cScrCh0.iRctX + cScrChL.iRctW;
            // Clipping to the run keeps glyphs that overhang their cell from painting into
            // neighbours.
            g2d.setClip(iXX, iY, iW, iH);
            g2d.fillRect(iXX, iY, iW, iH);

            boolean bClrFrgSet = false;
            int iDsc = fm.getDescent();
            for (int i = 0, iSz1=vScChs.size(); i < iSz1; i++)
            {
                ScreenChar sch = vScChs.elementAt(i);
                char chh = sch.charValue;
                // NUL cells get only the background fill; the foreground colour is set once from
                // the first visible character, so the run is drawn in one colour.
                if (chh != '\0')
                {
                    if (!bClrFrgSet)
                    {
                        g2d.setColor(sch.clFrgnd);
                        bClrFrgSet = true;
                    }
                    // substituteChar lets subclasses map a stored character to a different glyph
                    // before drawing.
                    char b[] = { substituteChar(chh) };
                    // Centres the glyph in its cell: a 9-pixel cell and a 7-pixel glyph give an
                    // offset of 1; a glyph wider than the cell is drawn from the left edge.
                    int iCox = (sch.iRctW-fm.charWidth(b[0]))/2;
                    if (iCox < 0)
                        iCox = 0;
                    // The baseline sits one descent above the cell bottom, so descenders stay
                    // inside the cell.
                    int iCoy = (iH-iDsc);
                    if (iCoy < 0)
                        iCoy = 0;
                    if (b != null && b.length == 1)
                        g2d.drawString(b[0]+"", sch.iRctX+iCox, sch.iRctY+iCoy);
                }
                // Every drawn cell is marked clean so the next repaint pass skips it unless it
                // changes.
                sch.bInvalid = false;
            }
            // Underline is decided by the first cell alone and drawn as a 2-pixel bar at the
            // bottom of the run.
            if (cScrCh0.bUnderline)
            {
                if (!bClrFrgSet)
                    g2d.setColor(cScrCh0.clFrgnd);
                int iXXu = iXX;
                int iWu = iW;
                if (bCorrectUnderlining)
                {
                    iXXu = iXX+cScrCh0.iRctW;
                    iWu = iW-cScrCh0.iRctW;
                }
                g2d.fillRect(iXXu, iY+iH-2, iWu, 2);
            }

    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public int getBellColumn()
    {
        int iBC = -1;

        try
        {
            // Returns -1 when the configuration cannot be reached.
            iBC = m_frm.getConfig().BellColumn;
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
        return iBC;
    }

    /******************************************************************************/
    protected Color getBkgndColor()
    {
    	Color c = null;

    	try
        {
    		// Falls back to black when the frame or colour table is not there yet, as during
    		// construction.
    		c = m_frm.getConfig().getColours().getBkgndColor("normal");
    	}
        catch (Exception e)
        {}
    	return (c != null)? c: Color.black;
    }

    /**
     * Maps a pixel position to a grid cell by scanning column rectangles in row 0, then row
     * rectangles in the found column. Edges are inclusive, so a pixel on a shared border maps to
     * the earlier cell; a pixel outside every rectangle yields null.
     */
    private Point getCttScrnPoint(Point pEmlScrn)
    {
        Point pCttScrn = null;
        if (pEmlScrn != null)
        {
            try
            {
				int iC = -1;
				int iR = -1;
                for (int i = 0; i < m_arScrn.length && pCttScrn == null; i++)
                    if (pEmlScrn.x >= m_arScrn[i][0].iRctX &&
                        pEmlScrn.x <= m_arScrn[i][0].iRctX+m_arScrn[i][0].iRctW)
                    {
                        iC = i;
                        break;
                    }
                for (int j = 0; iC >= 0 && j < m_arScrn[0].length; j++)
                    if (pEmlScrn.y >= m_arScrn[iC][j].iRctY &&
                        pEmlScrn.y <= m_arScrn[iC][j].iRctY+m_arScrn[iC][j].iRctH)
                    {
                         iR = j;
                         break;
                    }
                if (iC >= 0 && iR >= 0)
                    pCttScrn = new Point(iC, iR);
            }
            catch (Exception e)
            {
                handleException(e);
            }
    	}
        return pCttScrn;
    }

    /******************************************************************************/
    protected EmulCharA getEmulCharForDecodingIntoScreenChar(int iX, int iY) {
        return proc.getEmulCharScreen().getEmulChar(iX, iY);
    }

    /******************************************************************************/
    private Point getEmulScrnPoint(Point pCttScrn)
    {
        // Turns a pixel position into emulation-screen coordinates by finding the grid cell and
        // adding the scroll offsets.
        Point pEmlScrn = null;
        if (pCttScrn != null)
        {
            try
            {
                pEmlScrn = getCttScrnPoint(pCttScrn);
                pEmlScrn.x += m_iScrOffsX;
                pEmlScrn.y += m_iScrOffsY;
            }
            catch (Exception e)
            {
                handleException(e);
            }
    	}
        return pEmlScrn;
    }

    /******************************************************************************/
    public EventQueue getEventQueue()
    {
        EventQueue eq = null;
        try
        {
            // With bNetscape set, enPrivMeth is invoked on privManCl with a privilege name before
            // the system queue is read.
            if (proc.getConfig().bNetscape)
                if (proc.getConfig().enPrivMeth != null)
                    proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl,
                                        new String[] { "UniversalAwtEventQueueAccess"});
            eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
        }
        catch(Exception e)
        {
            handleException(e);
        }
        return eq;
    }

    /******************************************************************************/
    protected Color getFrgndColor()
    {
        Color c = null;
        try
        {
            c = m_frm.getConfig().getColours().getFrgndColor("normal");
        }
        catch (Exception e)
        {}
        return (c!=null)?c:Color.white;
    }

    /******************************************************************************/
    public String getLoggingString()
    {
        return proc.getLogFile();
    }


    /******************************************************************************/
    private ScreenChar getScrnCh(int iC, int iR, boolean bCursor, boolean bUnderline, int iStrtLn)
    {
        // Grid coordinates are checked against the grid, then shifted by the horizontal offset and
        // the given start line to look up the emulator character. Out-of-range cells or missing
        // characters give null.
        ScreenChar sch = null;
        try
        {
            int ic = this.m_iScrOffsX+iC;
            int ir = iStrtLn+iR;
            if (m_arScrn == null || iC < 0 || iC >= m_arScrn.length ||
                iR < 0 || iR >= m_arScrn[0].length)
                return null;
            EmulCharA emch = getEmulCharForDecodingIntoScreenChar(ic, ir);

            if (emch == null)
                return null;

            // The cached cell is decoded anew and marked invalid, and that same object is
            // returned, so the caller draws current content.
            if (m_arScrn[iC][iR] != null)
            {
                m_arScrn[iC][iR].bInvalid = true;
                decodeIntoScrCh(emch, m_arScrn[iC][iR], bCursor);
                // Underlining is written to both the cell and the emulator character, so it
                // persists in the buffer.
                if (bUnderline)
                {
                    m_arScrn[iC][iR].bUnderline = true;
                    emch.isUnderlined(true);
                }
                sch = m_arScrn[iC][iR];
            }
    	}
        catch (Exception e)
        {}
        return sch;
    }

    /******************************************************************************/
    public EmulCharA[] getStatusLine()
    {
        EmulCharA emchArStatLine[] = null;
        try
        {
            // Returns the processor's status-line array itself, not a copy.
            emchArStatLine = proc.m_StatLine;
        }
        catch (Exception e)
        {
            handleException(e);
        }
        return emchArStatLine;
    }

    /******************************************************************************/
    public int getWaitRepaint()
    {
        return m_iWaitRepaintCnt;
    }

    /******************************************************************************/
    protected void handleException(Throwable t)
    {
        // Forwards to the processor's handler only when its debug flag is on.
        if (proc == null || (proc != null && proc.getDebug()))
            proc.handleException(t);
    }

    /******************************************************************************/
    public void initialize(boolean bRepaintIfNecessary)
    {
        try
        {
            // The main scrollbar is created on the first call only.
            if (scrlBar == null)
                createScrollbar();
            //font change
            try
            {
                // A configured font that differs by name or style from the current one is applied,
                // and the screen is resized for it.
                if (m_frm.getConfig().m_fFont != null &&
                    (!getFont().getName().equals(m_frm.getConfig().m_fFont.getName()) ||
                     getFont().getStyle() != m_frm.getConfig().m_fFont.getStyle()))
                {
                    setFont(m_frm.getConfig().m_fFont);
                    repaintScreen(true);//resize screen here
                    // The resize already requested a repaint, so the optional second one is
                    // skipped.
                    bRepaintIfNecessary = false;
                }
            }
            catch(Exception e)
            {}
            try
            {
                // A failure to paint the status line is ignored so focus is still requested.
                m_frm.getMainPanel().paintStatusLine();
    		}
            catch(Exception e)
            {}
            if (bRepaintIfNecessary)
                repaintScreen(false);
            requestFocus();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void initProcessor(boolean b)
    {
        try
        {
            proc.initialize(b);
        }
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    private void initScrlBarX()
    {
        if (scrlBarX != null)
        {
            try
            {
                int iMCols = proc.getConfig().MaxColumns;
                // Value is the horizontal offset, the visible amount is the grid width and the
                // maximum is MaxColumns, so the thumb shows how many columns are in view; a page
                // step moves 10 columns.
                scrlBarX.setValues(m_iScrOffsX, m_arScrn.length, 0, iMCols);
                scrlBarX.setBlockIncrement(10);
                scrlBarX.setUnitIncrement(1);
            }
            catch (Exception e)
            {
                handleException(e);
        	}
    	}
    }

    /******************************************************************************/
    private void initScrlBarY()
    {
        if (scrlBarY != null)
        {
            try
            {
                int iMRows = proc.getConfig().MaxRows;
                // Same for rows: the thumb covers the rows in view out of MaxRows, and a page step
                // moves 5 rows.
                scrlBarY.setValues(m_iScrOffsY, m_arScrn[0].length, 0, iMRows);
                scrlBarY.setBlockIncrement(5);
                scrlBarY.setUnitIncrement(1);
            }
            catch (Exception e)
            {
                handleException(e);
            }
    	}
    }

    /******************************************************************************/
    protected void initScrollBar()
    {
        try
        {
            if (scrlBar == null)
                return;
            // The thumb covers MaxRows lines of the whole buffer. With 500 buffer lines and 24
            // rows, AWT limits the value to 0 through 476; without a buffer the maximum equals the
            // visible amount, so the bar cannot move.
            int iBlkIncr = proc.getConfig().MaxRows;
            scrlBar.setValues(proc.m_iStartLine, iBlkIncr, 0,
                proc.getEmulCharScreen() != null?
                proc.getEmulCharScreen().size():iBlkIncr);
            scrlBar.setBlockIncrement(iBlkIncr);
            scrlBar.setUnitIncrement(1);
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public boolean isLoggingPaused() {
        return proc.isLoggingPaused();
    }

    /******************************************************************************/
    protected abstract boolean isTheSameVisually(EmulCharA emch, ScreenChar sch);

    /******************************************************************************/
    protected void justActivated()
    {
        try
        {
            // Records when the window was activated so mousePressed can ignore the activating
            // click.
            bJustActd = true;
            m_lActd = System.currentTimeMillis();
            requestFocus();
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void justDisconnected()
    {
        try
        {
            if (m_frm != null)
            {
                // After the frame reacts to the disconnect, AutoExit closes the program through
                // the main panel.
                m_frm.afterDisconnect();
                if (m_frm.getConfig().AutoExit)
                    m_frm.getMainPanel().onExit();
            }
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void keyPressed(KeyEvent evt)//KeyListener
    {
        // The key string is stored on every press so keyReleased can check that a release matches
        // it.
        KeyInput ki = new KeyInput(evt);
        m_sLastKeyStringPressed = ki.getKeyString();
        m_bKeyDown = true;
        // Unmodified keys go to the processor on press; modified ones wait for the release.
        if (!ki.isModified())
            proc.processKeyInput(ki);
        // Forces the cursor visible, then clears the blink flag so the next tick draws it visible
        // again instead of hiding it.
        blinkCursor(true);
        m_bBlinked = false;
    }

    /******************************************************************************/
    public void keyReleased(KeyEvent evt)//KeyListener
    {
        if (evt != null)
        {
            KeyInput ki = new KeyInput(evt);
            try
            {
                String sKeyString = ki.getKeyString();
                // A modified key is sent only if its release matches the last press, after mapping
                // it to a configured macro when getKeyMapping returns one. A null last press makes
                // compareTo throw, and the empty catch then drops the key.
                if (sKeyString.compareTo(m_sLastKeyStringPressed) == 0 &&
                    ki.isModified())
                {
                    String macro = m_frm.getConfig().getKeyMapping(sKeyString);
                    if (macro != null)
                        ki.setKeyString(macro);
                    proc.processKeyInput(ki);
                }
            }
            catch(Exception e){}
            // The release is consumed whether or not anything was sent.
            evt.consume();
        }
        // The cursor can blink again once no key is held.
        m_bKeyDown = false;
        blinkCursor(true);
        m_bBlinked = false;
    }

    /******************************************************************************/
    public void keyTyped(KeyEvent evt)
    {}

    /******************************************************************************/
    public void mouseDragged(MouseEvent e){//MouseMotionListener
        try
        {
            // Extends the selection from the point recorded in mousePressed to the buffer position
            // under the pointer; pointer positions that map to no cell are ignored.
            Point p = proc.screenToBuffer(getEmulScrnPoint(e.getPoint()));
            if (p == null)
                return;
            // No selection is made while the dragged point equals the cursor position.
            if (!p.equals(proc.getCursorPos()))
                proc.makeSelection(proc.startSelPoint, p);
    	}
        catch (Exception err)
        {}
    }

    /******************************************************************************/
    protected ScreenChar newScrnChar()
    {
        // Subclasses may override this to return a ScreenChar subtype.
        return new ScreenChar();
    }

    /******************************************************************************/
    public void onConnect()
    {
        try
        {
            proc.onConnect();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void onCopy()
    {
        try
        {
            proc.onCopy();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void onPrint()
    {
        try
        {
            PrintJob pjb = null;
            try
            {
                // With bNetscape, enPrivMeth grants the print privilege first; otherwise the
                // security manager check is tried. Failures in both are ignored and printing still
                // goes ahead.
                if (proc.getConfig().bNetscape)
                {
                    if (proc.getConfig().enPrivMeth != null)
                        proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, new String[] { "UniversalPrintJobAccess"});
                }
                else
                    System.getSecurityManager().checkPrintJobAccess();
    		}
            catch(Exception se) {}
            if (proc.getEmulCharScreen() != null)
            {
                // Opens the platform print dialog; a null job means the user cancelled.
                pjb = Toolkit.getDefaultToolkit().
                            getPrintJob(m_frm, "Ctt: print", null);
                if (pjb != null)//May happen when printing dialog is cancelled
                {
                    // Prints the whole buffer, not only the visible page; end completes the job.
                    printTerm(pjb, proc.getEmulCharScreen().getAsVector());
                    pjb.end();
                }
    		}
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void onScreenCapture()
    {
        try
        {
            // Only MaxRows lines starting at the current start line are captured, so the output
            // matches one screen page.
            int iMRows = proc.getConfig().MaxRows;
            UniversalDialog dlgSaveAs = new UniversalDialog(m_frm);
            dlgSaveAs.setTitle("Screen Capture Output");
            dlgSaveAs.addButton(new Button("Print"));
            dlgSaveAs.addButton(new Button("to File"));
            dlgSaveAs.addButton(new Button("Cancel"));
            dlgSaveAs.setModal(true);
            // The reply is the label of the button pressed and drives the branch below.
            String sAns = dlgSaveAs.myShow();
            if (sAns.equals("Print"))
            {
                if (proc.getConfig().bNetscape)
                {
                    if (proc.getConfig().enPrivMeth != null)
                        proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, new String[] { "UniversalPrintJobAccess"});
                }
                else if (System.getSecurityManager() != null)
                    System.getSecurityManager().checkPrintJobAccess();
                PrintJob pjb = null;
                if (proc.getEmulCharScreen() != null)
                {
                    String tt = "Ctt: Screen Capture ";
                    pjb = Toolkit.getDefaultToolkit().
                                getPrintJob(m_frm, tt, null);
                    if (pjb != null)
                    {
                        Vector vLines = new Vector();
                        // The second condition does not depend on i, so either the whole page from
                        // the start line is printed or, when start line plus MaxRows exceeds the
                        // buffer size, no lines at all.
                        for (int i = proc.m_iStartLine; i < proc.m_iStartLine+iMRows &&
                                 proc.m_iStartLine+iMRows <= proc.getEmulCharScreen().size(); i++)
                            vLines.addElement(proc.getEmulCharScreen().elementAt(i));
                        printTerm(pjb, vLines);
                        pjb.end();
                    }
                }
            }
            else if (sAns.equals("to File"))
            {
                if (proc.getConfig().bNetscape)
                    if (proc.getConfig().enPrivMeth != null)
                        proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, new String[] { "UniversalFileAccess"});
                // The dialog blocks until a name is chosen; a null file name means it was
                // cancelled.
                FileDialog fdlg = new FileDialog(m_frm, "Save a Screen Capture to");
                fdlg.setMode(FileDialog.SAVE);
                fdlg.show();
                String sFlNm = fdlg.getFile();
                if (sFlNm != null)
                {
                    if (proc.getEmulCharScreen() != null){
                        String sFlDr = fdlg.getDirectory();
                        // The chosen directory and name are joined with the platform separator.
                        sFlDr = sFlDr + File.separator + sFlNm;
                        String sTrm = "";
                        // Builds plain text from the same page range as printing, one line per row
                        // ending in CR LF.
                        for (int i = proc.m_iStartLine; i < proc.m_iStartLine+iMRows &&
                          proc.m_iStartLine+iMRows <= proc.getEmulCharScreen().size(); i++){
                            String sTem = "";
                            EmulCharA emch[] = (EmulCharA[])proc.getEmulCharScreen().elementAt(i);
                            for (int j = 0; j < emch.length; j++){
                                // NUL characters become spaces so the saved columns stay aligned.
                                sTem = sTem + (emch[j].charValue != 0 ? emch[j].charValue : ' ');
                            }
                            sTrm = sTrm + sTem;
                            sTrm = sTrm+"\r\n";
                        }
                        saveStringToFile(sFlDr, sTrm);
                    }
                }
                // The dialog is released whether or not a file was chosen.
                fdlg.dispose();
                fdlg = null;
        	}
            // Focus returns to the panel so typing goes on after the dialog.
            requestFocus();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void onStopLogging()
    {
        try
        {
            UniversalDialog dlgSaveAs = new UniversalDialog(m_frm);
            dlgSaveAs.setTitle("Logging Output");
            dlgSaveAs.addButton(new Button("Print"));
            dlgSaveAs.addButton(new Button("to File"));
            dlgSaveAs.addButton(new Button("Discard"));
            dlgSaveAs.setModal(true);
            // The log text is taken after the dialog closes, whichever button was pressed.
            String sAns = dlgSaveAs.myShow();
            //make logging string
            String loggingString = getLoggingString();
            if (sAns.equals("Print"))
            {
                if (proc.getConfig().bNetscape)
                {
                    if (proc.getConfig().enPrivMeth != null)
                        proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, new String[] { "UniversalPrintJobAccess"});
                }
                else if (System.getSecurityManager() != null)
                    System.getSecurityManager().checkPrintJobAccess();
                PrintJob pjb = null;
                // An empty or missing log is neither printed nor saved.
                if (loggingString != null && loggingString.length() > 0)
                {
                    String tt = "Ctt: logging";
                    pjb = Toolkit.getDefaultToolkit().
                        getPrintJob(m_frm, tt, null);
                    if (pjb != null//May happen when printing dialog is cancelled
                    )
                    {
                        // The string overload is used because the log is plain text without video
                        // attributes.
                        printTerm(pjb, loggingString);
                        pjb.end();
                    }
                }
            }
            else if (sAns.equals("to File"))
            {
                if (proc.getConfig().bNetscape)
                    if (proc.getConfig().enPrivMeth != null)
                        proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, new String[] { "UniversalFileAccess"});
                FileDialog fdlg = new FileDialog(m_frm, "Save a Log To");
                fdlg.setMode(FileDialog.SAVE);
                fdlg.show();
                String sFlNm = fdlg.getFile();
                if (sFlNm != null)
                {
                    if (loggingString != null && loggingString.length() > 0)
                    {
                        String sFlDr = fdlg.getDirectory();
                        sFlDr = sFlDr + File.separator + sFlNm;
                        // Written through saveStringToFile, which uses the platform default
                        // charset.
                        saveStringToFile(sFlDr, loggingString);
                    }
                }
                fdlg.dispose();
                fdlg = null;
            }
            requestFocus();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void onTracing()
    {
        try
        {
            m_frm.getMainPanel().onTracing();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void paint(Graphics g)
    {
        // super.paint first paints the child scrollbars; the text grid is drawn afterwards.
        super.paint(g);
        try
        {
            try
            {
                Color clBkgr = getBkgndColor();
                // Background follows the configured normal colour, which may change after
                // construction.
                if (clBkgr != null && !clBkgr.equals(getBackground()))
                    setBackground(clBkgr);
                Rectangle pnlrctC = getBounds();
                // Changed bounds drop the grid through resizeScreen, which repaints it; otherwise
                // only the damaged area is redrawn.
                if (!pnlrctC.equals(m_PnlRct))
                {
                    resizeScreen();
                    m_PnlRct = pnlrctC;
                }
                else
                    repaintScreenPart(g);
    		}
            catch(Exception e)
            {
                handleException(e);
    		}
    	}
        finally
        {}
    }

    /******************************************************************************/
    public void pasteString(){

        try
        {
            proc.pasteString();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void printTerm(PrintJob pjb, String sTrm)
    {
        // Prints text at MaxColumns per line, choosing the largest font size that fits the page
        // width.
        if (sTrm == null)
            return;
        try
        {
            int iCols = proc.getConfig().MaxColumns;
            Graphics g = pjb.getGraphics();
            Dimension dimPg = pjb.getPageDimension();
            int iW = dimPg.width;
            int iH = dimPg.height;
            double dCW, dCH;
            boolean bEndLp = false;
            int ii = 0, jj = 0;
            // The search starts from the configured font.
            g.setFont(m_frm.getConfig().m_fFont);
            Font fnt;
            int iNs = 0;
            int iPs = 0;
            // Grows the font while MaxColumns cells fit; after the first size that does not fit,
            // the flags are set, the font shrinks, and the loop ends when a size fits again.
            // Starting at 10 with 12 too wide: 10, 11, 12, then back to 11, which ends the loop.
            do
            {
                fnt = g.getFont();
                int iSz = fnt.getSize();
                FontMetrics fm = g.getFontMetrics(fnt);
                dCW = fm.charWidth('@');
                dCH = fm.getHeight();
                if (dCW*iCols <= iW)
                {
                    if (iNs == 1 && iPs == 2)
                        bEndLp = true;
                    else
                    {
                        iNs = 2;
                        iPs = 1;
                        g.setFont(new Font(fnt.getName(), fnt.getStyle(),
                            iSz+1));
                    }
                }
                else
                {
                    iNs = 1;
                    iPs = 2;
                    // A font that never fits stops shrinking at size 1.
                    if (iSz-1 <= 1)
                    {
                        iSz = 2;
                        bEndLp = true;
                    }
                    g.setFont(new Font(fnt.getName(), fnt.getStyle(),
                        iSz-1));
                }
            }
            while (!bEndLp);
            if (bEndLp)
            {
                // The text block is centred horizontally on the page.
                double dXXp = (iW-dCW*iCols)/2;
                double dYYp = 0.;
                for (int i = 0; i < sTrm.length(); i++)
                {
                    char ch = sTrm.charAt(i);
                    // CR, LF and CR LF each count as one line break; other control characters are
                    // skipped.
                    if (ch == '\r' || ch == '\n')
                    {
                        if (ch == '\r' && (i+1) < sTrm.length() && sTrm.charAt(i+1)=='\n')
                            i++;
                        ii = 0;
                        jj++;
                    }
                    else if (ch >= 0x20)
                    {
                        // Each character is drawn in a white cell in black, centred horizontally
                        // with its baseline one descent above the cell bottom.
                        Rectangle rct = new Rectangle((int)(dXXp+ii*dCW),
                                         (int)(dYYp+jj*dCH),
                                         (int)dCW, (int)dCH);
                        FontMetrics fm = g.getFontMetrics();
                        g.setColor(Color.white);
                        g.fillRect(rct.x, rct.y, rct.width, rct.height);
                        g.setColor(Color.black);
                        g.drawString(""+ch, rct.x+(rct.width-fm.charWidth(ch))/2,
                            rct.y+(rct.height-fm.getDescent()));
                        ii++;
                        // Lines longer than MaxColumns wrap to the next row.
                        if (ii >= iCols)
                        {
                            ii = 0;
                            jj++;
                        }
                    }
                    // When the next row would pass the page bottom, the current page is released
                    // and a new page Graphics is fetched with the chosen font restored; with
                    // PrintJob each getGraphics call begins a new page.
                    if ((int)(dYYp+(jj+1)*dCH) > iH)
                    {
                        g.dispose();
                        jj = 0;
                        g = pjb.getGraphics();
                        g.setFont(fnt);
                    }
                }
                g.dispose();
            }
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    private void printTerm(PrintJob pjb, Vector vTrm)
    {        if (vTrm == null)
            return;
        try
        {
            Graphics g = pjb.getGraphics();
            Dimension dimPg = pjb.getPageDimension();
            int iW = dimPg.width;
            int iH = dimPg.height;
            double dCW, dCH;
            boolean bEndLp = false;
            int ii = 0;
            g.setFont(m_frm.getConfig().m_fFont);
            Font fnt;
            int iNs = 0;
            int iPs = 0;
            // The column count is taken from the first row, and every row is assumed to have at
            // least that many cells.
            int iC = ((EmulCharA[])vTrm.elementAt(0)).length;
            do
            {
                fnt = g.getFont();
                int iSz = fnt.getSize();
                FontMetrics fm = g.getFontMetrics(fnt);
                dCW = fm.charWidth('@');
                dCH = fm.getHeight();
                // Same font search as the string overload, using the buffer's row width.
                if (dCW*iC <= iW)
                {
                    if (iNs == 1 && iPs == 2)
                        bEndLp = true;
                    else
                    {
                        iNs = 2;
                        iPs = 1;
                        g.setFont(new Font(fnt.getName(), fnt.getStyle(),
                            iSz+1));
                    }
                }
                else
                {
                    iNs = 1;
                    iPs = 2;
                    if (iSz-1 <= 1)
                    {
                        iSz = 2;
                        bEndLp = true;
                    }
                    g.setFont(new Font(fnt.getName(), fnt.getStyle(),
                        iSz-1));
                }
            }
            while (!bEndLp);
            if (bEndLp)
            {
                double dXXp = (iW-dCW*iC)/2;
                double dYYp = 0.;
                ii = 0;
                // One ScreenChar is reused for every cell, since only its decoded colour attribute
                // and character are needed.
                ScreenChar sch = new ScreenChar();
                for (int m = 0; m < vTrm.size(); m++)
                {
                    EmulCharA emch[] = (EmulCharA[])vTrm.elementAt(m);
                    FontMetrics fm = g.getFontMetrics();
                    for (int k = 0; k < iC; k++)
                    {
                        Rectangle rct = new Rectangle((int)(dXXp+k*dCW),
                                         (int)(dYYp+ii*dCH),
                                         (int)dCW, (int)dCH);
                        decodeIntoScrCh(emch[k], sch, false);
                        // Colours come from the cell's video attribute; without ColourPrinting
                        // every cell is printed black on white.
                        Color cl = m_frm.getConfig().getColours().getBkgndColor(sch.byVideoAttr);
                        if (!m_frm.getConfig().ColourPrinting)
                            cl = Color.white;
                        g.setColor(cl);
                        g.fillRect(rct.x, rct.y, rct.width, rct.height);
                        cl = m_frm.getConfig().getColours().getFrgndColor(sch.byVideoAttr);
                        if (!m_frm.getConfig().ColourPrinting)
                            cl = Color.black;
                        g.setColor(cl);
                        // NUL cells print only their background.
                        if (sch.charValue != '\0')
                            g.drawString(sch.toString(),
                                rct.x+(rct.width-fm.charWidth(sch.charValue))/2,
                                rct.y+(rct.height-fm.getDescent()));
                    }
                    ii++;
                    // Page break, as in the string overload, when the next row would pass the page
                    // bottom.
                    if ((int)(dYYp+(ii+1)*dCH) > iH)
                    {
                        g.dispose();
                        ii = 0;
                        g = pjb.getGraphics();
                        g.setFont(fnt);
                    }
                }
                g.dispose();
            }
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void redrawStatLine()
    {
        try
        {
            if (m_frm != null && m_frm.getMainPanel() != null)
                m_frm.getMainPanel().paintStatusLine();
        }
        catch(Exception e)
        {
            handleException(e);
        }
    }

    /******************************************************************************/
    protected synchronized void repaintScreen(Graphics g)
    {
        try
        {
            // Everything runs under this object's monitor, so repaints cannot overlap a drawString
            // call, and the finally block clears the flag and wakes the repaint thread on every
            // exit.
            m_bRepainting = true;
            if (proc == null || proc.getEmulCharScreen() == null)
                return;
            // A dropped grid is rebuilt first; if it still cannot be built, nothing is drawn.
            if (m_arScrn == null)
                doScreen();
            if (m_arScrn == null)
                return;
            FontMetrics fm = g.getFontMetrics();
            Vector vPnt = new Vector();
            // First buffer line shown at grid row 0.
            int iStrtLn = proc.m_iStartLine+m_iScrOffsY;
            for (int j = 0; j < m_arScrn[0].length; j++)
            {
                // Rows past the end of the buffer are left as they are.
                if (iStrtLn+j >= proc.getEmulCharScreen().size())
                    break;
                EmulCharA emch[] = (EmulCharA[])proc.getEmulCharScreen().elementAt(iStrtLn+j);
                if (emch == null)
                    break;
                for (int i = 0; m_iScrOffsX+i < emch.length && i < m_arScrn.length; i++)
                {
                    try
                    {
                        // Hook that lets subclasses inspect or adjust each cell before the
                        // comparison.
                        doInRepaintScreen(emch[m_iScrOffsX+i], m_arScrn[i][j], i, j);
                        // A cell is redrawn when marked invalid or when it no longer looks like
                        // the buffer character. Consecutive changed cells with equal visual
                        // attributes are gathered into one run, so a row usually takes few
                        // drawString calls. A run is flushed when the attributes differ from the
                        // previous column or when an unchanged cell breaks it.
                        if (m_arScrn[i][j].bInvalid || !isTheSameVisually(emch[m_iScrOffsX+i], m_arScrn[i][j]))
                        {
                            m_arScrn[i][j].bInvalid = true;
                            if (vPnt.size() == 0)
                                vPnt.addElement(new Point(i, j));
                            else if (i != 0 && (i < 1 || !compareVisualAtr(emch[m_iScrOffsX+i-1], emch[m_iScrOffsX+i])))
                            {
                                drawString(g, vPnt, false, false, fm, iStrtLn);
                                vPnt.removeAllElements();
                                vPnt.addElement(new Point(i, j));
                            }
                            else
                                vPnt.addElement(new Point(i, j));
                        }
                        else if (!vPnt.isEmpty())
                        {
                            // An unchanged cell ends the current run.
                            drawString(g, vPnt, false, false, fm, iStrtLn);
                            vPnt.removeAllElements();
                        }
        			}
                    catch (Exception e)
                    {}
                }
                // Flushes the last run of each row, so runs never span rows.
                if (!vPnt.isEmpty())
                {
                    drawString(g, vPnt, false, false, fm, iStrtLn);
                    vPnt.removeAllElements();
                }
            }
            // Flushes drawing to the display at once.
            Toolkit.getDefaultToolkit().sync();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
        finally
        {
            // The flag is cleared and waiters are woken even when the method returns early or
            // throws.
            m_bRepainting = false;
            this.notifyAll();
        }
    }

    /******************************************************************************/
    public void repaintScreen(boolean bRedoScreen)
    {
        try
        {
            // A resize drops the grid and calls repaint, and the flag below then asks the thread
            // for a full pass.
            if (bRedoScreen)
                resizeScreen();
            // The flag is set and the thread woken under the monitor so a request cannot be lost
            // between the thread's check and its wait.
            synchronized (this)
            {
                m_bDoRepaint = true;
                this.notifyAll();
            }
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    private void repaintScreenPart(Graphics g)
    {
        try
        {
            // A freshly built grid is all invalid, so the whole screen is redrawn and the clip is
            // not consulted.
            boolean bCreated = false;
            if (m_arScrn == null)
            {
                doScreen();
                bCreated = true;
            }
            Point pntSc = null;
            Point pntEnd = null;
            if (!bCreated)
            {
                // Maps the clip rectangle's corners to cells so only damaged cells are
                // invalidated.
                Rectangle rct = g.getClipBounds();
                pntSc = getCttScrnPoint(new Point(rct.x, rct.y));
                int xr = (rct.x+rct.width);
                int yr = (rct.y+rct.height);
                pntEnd = getCttScrnPoint(new Point(xr, yr));
            }
            // A corner outside the grid falls back to the grid's first or last cell.
            if (pntSc == null)
                pntSc = new Point(0,0);
            if (pntEnd == null)
                pntEnd = new Point(m_arScrn.length-1, m_arScrn[0].length-1);
            // Invalidation and repaint share the monitor, so the repaint thread cannot clean these
            // cells before they are drawn.
            synchronized (this)
            {
                for (int i = pntSc.y; i <= pntEnd.y; i++)
                    for (int j = pntSc.x; j <= pntEnd.x; j++)
                        m_arScrn[j][i].bInvalid = true;
                repaintScreen(g);
            }
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void reset()
    {
        try
        {
            if (m_frm != null)
                m_frm.getMainPanel().onProgReset();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    protected void resizeScreen(){
        // Picks the font, drops the grid and calls repaint, so the next paint rebuilds the grid
        // for the current size.
        if (proc != null)
        {
            try
            {
                Font f;
                if (m_frm.getConfig().m_fFont != null)
                    f = m_frm.getConfig().m_fFont;
                else
                    f = getFont();
                // With FontAutoSize, searches for the largest size at which MaxColumns by MaxRows
                // fit. It grows while everything fits; the first size that does not fit only sets
                // bL, then the font shrinks until it fits again. From 12 with 14 too big: 12, 13,
                // 14, 14, 13, which stops the search.
                if (m_frm.getConfig().FontAutoSize)
                {
                    //fit font to screen size
                    int iW = getBounds().width;
                    int iH = getBounds().height;
                    int iC = proc.getConfig().MaxColumns;
                    int iR = proc.getConfig().MaxRows;
                    int iSb = (scrlBar != null && scrlBar.isVisible())? scrlBar.getSize().width : 0;
                    if (f == null)
                        return;
                    boolean bS = false;
                    boolean bL = false;
                    int ii = 0;
                    // At most 99 attempts, so the search always ends.
                    while (!bS && ++ii < 100)
                    {
                        FontMetrics fmtrc = getFontMetrics(f);
                        double dCW = fmtrc.charWidth('@');
                        // Italic widens by 1.2 and bold by 1.1, but not both here, unlike
                        // doScreen.
                        if (f.isItalic())
                            dCW = dCW*1.2;
                        else if (f.isBold())
                            dCW = dCW*1.1;
                        double dCH = fmtrc.getHeight();
                        // The width check allows for the main scrollbar only.
                        boolean bLe = (dCW*iC+iSb > iW) || (dCH*iR > iH);
                        if (!bLe && bL)
                            bS = true;
                        else if (bLe && bL)
                        {
                            int iSz = f.getSize()-1;
                            if (iSz < 1)
                            {
                                bS = true;
                                iSz = 1;
                            }
                            f = new Font(f.getName(), f.getStyle(), iSz);
                        }
                        else if (!bLe && !bL)
                            f = new Font(f.getName(), f.getStyle(), f.getSize()+1);
                        bL = bLe;
                    }
                }
                // setFont is called only when the font has changed.
                if (!f.equals(getFont()))
                    setFont(f);
                m_arScrn = null;
                repaint();
    		}
            catch(Exception e)
            {
                handleException(e);
    		}
    	}
    }

    /******************************************************************************/
    public void run()
    {
        try
        {
            Graphics g;
            // Repaint thread body: it waits on the monitor until a repaint is requested and none
            // is in progress, then draws outside the wait loop.
            while (!m_bStopThread)
            {
                synchronized (this)
                {
                    // Each time the thread wakes without a repaint to do, the main scrollbar is
                    // synced with the current start line and buffer size, keeping the thumb
                    // current as output arrives.
                    while ((!m_bDoRepaint || m_bRepainting) && !m_bStopThread)
                    {
                        try
                        {
                            if (scrlBar != null && proc.getEmulCharScreen() != null)
                                scrlBar.setValues(proc.m_iStartLine, proc.getConfig().MaxRows,
                                    0, proc.getEmulCharScreen().size());
                            this.wait();
                        }
                        catch(Exception e){}
                    }
                    // Cleared before drawing, so a request made during the repaint triggers one
                    // more pass.
                    m_bDoRepaint = false;
                }
                if (m_bStopThread)
                    return;
                // getGraphics returns null while the panel is not displayable; the request is then
                // dropped.
                g = getGraphics();
                if (g != null)
                {
                    repaintScreen(g);
                    g.dispose();
                }
            }
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    private void saveStringToFile(String sFileName, String str){
        try
        {
            // With bNetscape, enPrivMeth grants file access first.
            if (proc.getConfig().bNetscape)
                if (proc.getConfig().enPrivMeth != null)
                    proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, new String[] { "UniversalFileAccess"});
            if (sFileName != null)
            {
                File fl = new File(sFileName);
                FileOutputStream fout = new FileOutputStream(fl);
                // getBytes uses the platform default charset, and the stream is closed even when
                // writing fails.
                try { fout.write(str.getBytes()); }
                finally { fout.close(); }
            }
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    public void screenReady()
    {}

    /******************************************************************************/
    public void selectAll()
    {
        try
        {
            proc.selectAll();
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void setBellColumn(int iBC)
    {
        try
        {
            m_frm.getConfig().BellColumn = iBC;
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    protected void setCursorMouse(int iX, int iY)
    {
        // Cursor moves from mouse clicks go through here, so subclasses can change how a click
        // positions the cursor.
        if (proc != null)
            proc.setCursor(iX, iY);
    }

    /******************************************************************************/
    public void setCursorWait(boolean bWait)
    {
        try
        {
            // Toolbar cursor failures are ignored so the panel cursor still changes.
            if (bWait)
            {
                try
                {
                    m_frm.getMainPanel().setToolbarCursor(new Cursor(Cursor.WAIT_CURSOR));
        		}
                catch(Exception e) {}
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
            else
            {
                setCursor(new Cursor(Cursor.TEXT_CURSOR));
                try
                {
                    m_frm.getMainPanel().setToolbarCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        		}
                catch(Exception e) {}
    		}
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }


    /******************************************************************************/
    public void setLoggingPaused(boolean paused) {
        proc.setLoggingPaused(paused);
    }

    /******************************************************************************/
    public int setStartLine(int iStartLine){
        int iStL = -1;
        if (iStartLine >= 0)
        {
            try
            {
                // The start line is capped so a full page stays in view: with 500 buffer lines and
                // 24 rows, a request for 490 becomes 476. Negative requests return -1 and change
                // nothing.
                int iScSz = proc.getEmulCharScreen().size()-proc.getConfig().MaxRows;
                proc.m_iStartLine = (iStartLine > iScSz)? iScSz : iStartLine;
                iStL = proc.m_iStartLine;
                repaintScreen(false);
            }
            catch (Exception e)
            {
                handleException(e);
            }
        }
        return iStL;
    }

    /******************************************************************************/
    public void setTitle(String title)
    {
        try
        {
            if (m_frm != null)
            {
                // A null title is shown as empty.
                if (title == null)
                    title = "";
                m_frm.setTitle(title);
            }
        }
        catch (Exception e)
        {
            handleException(e);
        }
    }

    /******************************************************************************/
    public void setWaitRepaint(int iWait)
    {
        // afterParse counts this value down to pace its repaints.
        m_iWaitRepaintCnt = iWait;
    }

    /******************************************************************************/
    private void showScrollBarX(boolean bShow)
    {
        try
        {
            // Created once, on the first call that needs it.
            if (bShow && scrlBarX == null)
            {
                scrlBarX = new Scrollbar(Scrollbar.HORIZONTAL);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                int iSize = 10;
                // Integer division before the 0.7 factor: on a 1920-pixel screen 17*0.7 = 11.9,
                // truncated to 11, gives a 21-pixel bar.
                int iExt = (int)((dim.width-200)/100*0.7);
                if (iExt > 0)
                    iSize += iExt;
                scrlBarX.setSize(0, iSize);
                scrlBarX.setBackground(Color.darkGray);
                scrlBarX.addMouseListener(this);
                scrlBarX.addAdjustmentListener(this);
                //end: ScrollBar
                this.add(scrlBarX);
            }
            if (scrlBarX != null)
            {
                // The offset is reset only when visibility actually changes, so a window scrolled
                // sideways stays put across repeated layouts.
                if (bShow ^ scrlBarX.isVisible())
                    m_iScrOffsX = 0;
                scrlBarX.setVisible(bShow);
            }
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    private void showScrollBarY(boolean bShow)
    {
        try
        {
            // The vertical emulation bar is created once and placed at the left edge by doScreen.
            if (bShow && scrlBarY == null)
            {
                scrlBarY = new Scrollbar(Scrollbar.VERTICAL);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                int iSize = 10;
                int iExt = (int)((dim.width-200)/100*0.7);
                if (iExt > 0)
                    iSize += iExt;
                scrlBarY.setSize(iSize, 0);
                scrlBarY.setBackground(Color.darkGray);
                scrlBarY.addMouseListener(this);
                scrlBarY.addAdjustmentListener(this);
                //end: ScrollBar
                this.add(scrlBarY);
            }
            if (scrlBarY != null)
            {
                // As for the X bar, a change of visibility restarts the view at row 0 of the
                // window.
                if (bShow ^ scrlBarY.isVisible())
                    m_iScrOffsY = 0;
                scrlBarY.setVisible(bShow);
            }
    	}
        catch (Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void showStatusLine(boolean bShow)
    {
        try
        {
            if (m_frm != null){
                m_frm.getMainPanel().showStatusLine(bShow);
            }
    	}
        catch(Exception e)
        {
            handleException(e);
    	}
    }

    /******************************************************************************/
    public void startLogging()
    {
        proc.startLogging();
    }

    /******************************************************************************/
    public void startTracing()
    {
        proc.startTracing(null);
    }

    /******************************************************************************/
    public void stopLogging()
    {
        proc.stopLogging();
    }

    /******************************************************************************/
    public void stopTracing()
    {
        proc.stopTracing();
    }

    /******************************************************************************/
    protected char substituteChar(char c)
    {
        // Identity by default; subclasses override it to substitute glyphs.
        return c;
    }

    //on Java 1.4 and later, clears the focus traversal keys via reflection
    /******************************************************************************/
    public void invokeKeyboardFocusManager(){
        // Reads the java.version property: the step applies when the first dot-separated number is
        // above 1, or when it is 1 and the second number is at least 4. Non-numeric parts make
        // parseInt throw, and the empty catch then skips the step.
        String ver = System.getProperty("java.version");
        if (ver != null && ver.length() > 0){
            try{
                StringTokenizer st = new StringTokenizer(ver, ".");
                String fv = st.nextToken();
                boolean bJava14 = false;
                if (Integer.parseInt(fv) > 1)
                    bJava14 = true;
                else if (Integer.parseInt(fv) == 1){
                    if (st.hasMoreTokens()){
                        String sv = st.nextToken();
                        if (Integer.parseInt(sv) >= 4)
                            bJava14 = true;
                    }
                }
                if (bJava14){

                    // The class, fields and method are reached by reflection, so this compiles and
                    // runs even where KeyboardFocusManager is absent.
                    Class clsKbrdFocMan = Class.forName("java.awt.KeyboardFocusManager");
                    if (clsKbrdFocMan == null)
                        return;
                    Field fldBackwardKeys = clsKbrdFocMan.getField("BACKWARD_TRAVERSAL_KEYS");
                    Field fldForwardKeys = clsKbrdFocMan.getField("FORWARD_TRAVERSAL_KEYS");
                    Class clsData = Class.forName("java.util.Set");
                    Class pTyp[] = new Class[] {int.class, clsData};
                    Method mth = getClass().getMethod("setFocusTraversalKeys", pTyp);
                    if (mth == null)
                        return;
                    Class clsCollections = Class.forName("java.util.Collections");
                    if (clsCollections == null)
                        return;
                    // Sets an empty set for the forward keys, then for the backward keys, so focus
                    // traversal never takes keys from the panel.
                    Object arg[] = new Object[] { fldForwardKeys.get(clsKbrdFocMan),
                        clsCollections.getField("EMPTY_SET").get(clsCollections)};
                    mth.invoke(this, arg);
                    arg[0] = fldBackwardKeys.get(clsKbrdFocMan);
                    mth.invoke(this, arg);
                }
            }catch(Exception e){}
        }
    }

    /******************************************************************************/
    public void update(Graphics g)
    {
        try
        {
            // Calls paint directly, skipping the default update's background clear, which avoids
            // flicker.
            paint(g);
    	}
        catch(Exception e)
        {}
    }

    /******************************************************************************/
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        try
        {
            AWTEvent ev = null;
            try
            {
                // If another adjustment event from the same scrollbar is still queued, this one is
                // stale and is dropped, so only the newest position is applied.
                ev = this.getEventQueue().peekEvent(e.getID());
            }
            catch(Exception ex)
            {}
            if (ev != null && ev.getSource() == e.getSource())
                return;
            // The main bar moves the start line through the buffer; the X and Y bars only shift
            // the window within the rows and columns the grid cannot show.
            if (e.getSource() == scrlBar)
            {
                switch(e.getAdjustmentType())
                {
                    case AdjustmentEvent.TRACK:
                    case AdjustmentEvent.BLOCK_DECREMENT:
                    case AdjustmentEvent.BLOCK_INCREMENT:
                    case AdjustmentEvent.UNIT_DECREMENT:
                    case AdjustmentEvent.UNIT_INCREMENT:
                    {
                        try
                        {
                            setStartLine(e.getValue());
                        }
                        catch(Exception ex){}
                        break;
                    }
                }
            }
            else if (e.getSource() == scrlBarX)
            {
                switch (e.getAdjustmentType())
                {
                    case AdjustmentEvent.TRACK:
                    case AdjustmentEvent.BLOCK_DECREMENT:
                    case AdjustmentEvent.BLOCK_INCREMENT:
                    case AdjustmentEvent.UNIT_DECREMENT:
                    case AdjustmentEvent.UNIT_INCREMENT:
                    {
                        try
                        {
                            // The new column offset applies on the next repaint, which redraws the
                            // cells whose content differs.
                            m_iScrOffsX = e.getValue();
                            repaintScreen(false);
                        }
                        catch(Exception err){}
                        break;
                    }
                }
            }
            else if (e.getSource() == scrlBarY)
            {
                switch (e.getAdjustmentType())
                {
                    case AdjustmentEvent.TRACK:
                    case AdjustmentEvent.BLOCK_DECREMENT:
                    case AdjustmentEvent.BLOCK_INCREMENT:
                    case AdjustmentEvent.UNIT_DECREMENT:
                    case AdjustmentEvent.UNIT_INCREMENT:
                    {
                        try
                        {
                            // Same for rows: the offset is added to the start line when the grid
                            // is drawn.
                            m_iScrOffsY = e.getValue();
                            repaintScreen(false);
                        }
                        catch(Exception err){}
                        break;
                    }
                }
        	}
    	}
        catch(Exception ex)
    	{
            handleException(ex);
    	}
    }

    /******************************************************************************/
    public void mouseClicked(MouseEvent e){}//MouseListener

    /******************************************************************************/
    public void mouseEntered(MouseEvent e){
//MouseListener
        try
        {
            // The pointer shows the default arrow over any scrollbar and the text cursor over the
            // panel.
            if (e.getSource() == scrlBar ||
                e.getSource() == scrlBarX ||
                e.getSource() == scrlBarY)
                setCursor(Cursor.getDefaultCursor());
            if (e.getSource() == this)
                setCursor(new Cursor(Cursor.TEXT_CURSOR));
            }
        catch(Exception ex)
    	{
            handleException(ex);
    	}
    }

    /******************************************************************************/
    public void mouseExited(MouseEvent e){}//MouseListener

    /******************************************************************************/
    public void mouseMoved(MouseEvent e){//MouseMotionListener
    }

    /******************************************************************************/
    public void mousePressed(MouseEvent e){//MouseListener
        try
        {
            if (e.getSource() == this)
            {
                long lMls = System.currentTimeMillis();
                // Equals bJustActd with at most 600 ms since activation, so the click that
                // activated the window is ignored.
                if (bJustActd && !(bJustActd && lMls-m_lActd > 600))
                    ;
                else
                {
                    bJustActd = false;
                    if (e.isPopupTrigger())
                        m_frm.getMainPanel().showPopupmenu(e.getX(), e.getY());
                    else if (e.getSource() == this)
                    {
                        // A plain press cancels any selection and records the buffer position
                        // under the pointer as the start of a new selection for mouseDragged and
                        // mouseReleased.
                        proc.cancelSelection(false, true);
                        proc.startSelPoint = proc.screenToBuffer(getEmulScrnPoint(e.getPoint()));
                    }
                    requestFocus();
                }
            }
    		// Focus is requested on every press, including ignored ones and presses on scrollbars.
    		requestFocus();
    	}
    	catch(Exception ex)
    	{
            handleException(ex);
    	}
    }

    /******************************************************************************/
    public void mouseReleased(MouseEvent e){//MouseListener
        try
        {
            // Releases after an ignored activating press or on scrollbars do nothing except clear
            // the activation flag below.
            if (bJustActd || e.getSource() != this)
                ;
            else if (e.isPopupTrigger())
                m_frm.getMainPanel().showPopupmenu(e.getX(), e.getY());
            else if (e.getSource() == this)
            {
                Point p = proc.screenToBuffer(getEmulScrnPoint(e.getPoint()));
                if (p != null)
                {
                    // A missing cursor position is set to 0,0 so the processor has one before it
                    // is moved.
                    if (proc.getCursorPos() == null)
                        proc.setCursorPos(new Point(0, 0));
                    // A release on the cell where the press began is a click and moves the cursor
                    // there; a release elsewhere leaves the dragged selection.
                    if (proc.startSelPoint != null && proc.startSelPoint.equals(p))
                        setCursorMouse(p.x, p.y);
                }
            }
            bJustActd = false;
        }
        catch(Exception ex)
        {
            handleException(ex);
    	}
    }
    /******************************************************************************/
    public void performTick(TickEvent e)
    {
        // Passes false so each tick toggles the blink phase instead of forcing the cursor visible.
        blinkCursor(false);
    }

    /**
     * Calls with an Exception argument, which include every catch block here, resolve to this
     * overload rather than the Throwable one, so errors go to the frame and are dropped while
     * m_frm is null.
     */
    public void handleException(Exception ex){
        if (m_frm != null){
            m_frm.handleException(ex);
        }
    }

    public void focusGained(FocusEvent evt)
    {
        try{
            // Redraws the cursor at once so it shows when focus arrives; without focus blinkCursor
            // draws it hidden.
            blinkCursor(false);
        }
        catch(Exception ex)
        {}
    }

    /******************************************************************************/
    public void focusLost(FocusEvent evt)
    {
        try{
            // On focus loss the isFocusOwner test picks the hidden phase, so no cursor stays on an
            // unfocused panel.
            blinkCursor(false);
        }
        catch(Exception ex)
        {}
    }

}
