/*
 * Draws an 80-column status row for a terminal panel. Both paint(Graphics) and update route to
 * paint(), which gets its own Graphics and resizes the font to the panel height. It splits the
 * width left of any visible vertical scroll bar into 80 cells, decodes each status character into
 * a ScreenChar through the terminal panel, and draws it with drawChar. Exceptions in painting are
 * passed to the terminal panel's handleException.
 */
package cail.sdi;

import cail.emulator.EmulCharA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.RenderingHints;

public final class StatusLine extends Panel {
	private TerminalPanelA m_terminalpanel = null;

public StatusLine(TerminalPanelA t) {
	super();
	
	m_terminalpanel  = t;
	
	initialize();
	
}

/**
 * Fills the cell with its background, then draws the character centred across the cell with its
 * baseline one descent above the bottom edge. A zero character leaves only the background.
 * Underline is a 2-pixel bar along the cell bottom. Any exception here is swallowed, so one bad
 * cell does not stop the row.
 */
private void drawChar(Graphics g, FontMetrics fm, ScreenChar sc) 
{
	try {
		Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2D.setColor(sc.clBkgnd); 
		g2D.fillRect(sc.iRctX, sc.iRctY, sc.iRctW, sc.iRctH); 

		g2D.setColor(sc.clFrgnd); 
		char c= sc.charValue;
		if (c !=0) {
			g2D.drawString(""+c,  sc.iRctX + (sc.iRctW - fm.charWidth(c)) / 2,
					sc.iRctY +(sc.iRctH  - fm.getDescent()));	
		}
		if (sc.bUnderline) 
			g2D.fillRect(sc.iRctX, sc.iRctY + sc.iRctH  - 2 , sc.iRctW, 2);
	} catch (Exception e) {;}
}

private void handleException(Throwable e) {
	m_terminalpanel.handleException(e);

}

private void initialize() {
	try {
		setLayout(null);
	
		// Keeps the current width but fixes the height at 15 pixels.
		this.setSize(getSize().width, 15);
		if (m_terminalpanel   !=null)
			setFont(m_terminalpanel.getFont());
			
	} catch(Exception ex) {
		handleException(ex);
	}	
}

public void paint(Graphics g) 
{
	paint();
}

public void paint() 
{
	try {
		if (m_terminalpanel == null) 
			return;
		
		Dimension d = getSize();
		Graphics g = getGraphics();
		if (g==null) return;
		FontMetrics fm;
		Font font = getFont();
		fm = getFontMetrics(font);
		//--- Resize the best font to the new size -----------------------------------------
		boolean bIsTooTall = false;
		int counter = 0;
		// Steps the font size by 1, down while too tall and up otherwise. The loop goes on while
		// the new size is too tall or the last step grew, so it ends on the first shrink that
		// fits, or after 100 steps. Example: height 15 and a font 12 high keeps growing until it
		// reaches 16, then shrinks once to 15 and stops.
		do {
			bIsTooTall = fm.getHeight() > d.height;
			
			if (bIsTooTall)
				font = new Font(font.getName(), font.getStyle(), font.getSize()-1 );
			else
				font = new Font(font.getName(), font.getStyle(), font.getSize()+1 );
			
			fm = getFontMetrics(font);
		} while ((fm.getHeight() > d.height || bIsTooTall == false) && ++counter < 100);
		if (! font.equals(getFont()))	setFont(font);
		//----------------------------------------------------------------------------------
		g.setColor(java.awt.Color.black);
		g.fillRect(0, 0, d.width, d.height);

		int vw = 0;  //vscrollbar width
		if (m_terminalpanel.scrlBar != null) {
			if (m_terminalpanel.scrlBar.isVisible())
				vw = m_terminalpanel.scrlBar.getSize().width;
		}
	
		int NCOLS = 80;
		int NMSGCOLS = 66;
		
		// For each column, [0] is x (the sum of earlier widths) and [1] is the width, taken as
		// remaining pixels divided by remaining columns so leftover pixels go to the last columns.
		// Example: 805 pixels gives columns 0-74 a width of 10 and columns 75-79 a width of 11.
		int[][] iai = new int[NCOLS][2];
		for (int c1=0; c1<NCOLS; ++c1)
		{
			iai[c1][0] = 0;
			for (int i=0; i<c1; ++i)
				iai[c1][0] += iai[i][1]; 
			iai[c1][1] = (d.width - vw  - iai[c1][0] )/ (NCOLS - c1); //Screen char Width 
		}
		
		ScreenChar sc = new ScreenChar();
	
		EmulCharA[] arrstatusline = m_terminalpanel.getStatusLine();
		if (arrstatusline != null) 
		{
			// Holds the array's monitor while decoding, so code synchronizing on the same array
			// cannot change it mid-row.
			synchronized (arrstatusline) 
			{
				for (int c=0; c < arrstatusline.length; ++c)
				{
					if (c >= NCOLS) 
						break;
					m_terminalpanel.decodeIntoScrCh(arrstatusline[c],  sc, false);
	
					sc.iRctX = iai[c][0];
					sc.iRctY = 0;
					sc.iRctW = iai[c][1];
					sc.iRctH = d.height;
			
					// Columns 0 to 64 keep their decoded colours; from column 65 on, the colours
					// are forced to white on black.
					if (c < NMSGCOLS - 1)
					{
						drawChar(g, fm, sc);
					}
					else //last controlling chars: inverse them
					{
						sc.clBkgnd = Color.black;
						sc.clFrgnd = Color.white;
						drawChar(g, fm, sc);
					}		
				} 
			}
		}
		//-----------------------------------------------------------
		g.setColor(java.awt.Color.lightGray);
		g.drawLine(0, 0,d.width, 0);
		// Disposes the Graphics obtained from getGraphics; the one handed to paint(Graphics) is
		// never used.
		g.dispose();
	
		java.awt.Toolkit.getDefaultToolkit().sync();
		}	
		catch(Exception e) {
		handleException(e);
		}
}

/**
 * Skips the default background clear before painting, since paint() fills every pixel anyway.
 */
public void update(Graphics g) {
	paint(g);
}
}
