/*
 * A modal AWT dialog that lets the user change the colour pair of each display attribute in a
 * working ColourPaletteA (m_cttCols). It can also switch black-and-white printing on or off. A
 * list names the attributes, and two grids of 16 ColorPanel swatches pick the foreground and
 * background of the selected attribute. A mouse release on a swatch writes that swatch's colour
 * into m_cttCols. It then refreshes the sample text field and the check marks that show the
 * current choices. One IvjEventHandler receives every mouse, key, item, action and window event.
 * It forwards each to a connEtoC wrapper, which calls the real handler and passes any Throwable to
 * handleException. OK copies m_cttCols and the printing flag into the frame's configuration and
 * tells the terminal panel to reload its colours; Cancel, Escape and the window close box only
 * dispose the dialog.
 */
package cail.sdi;

import cail.emulator.ColourPaletteA;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** This class allows the end user to modify the colour palette used by the terminal emulator. */
public class ColourDialog extends Dialog {
	/** The string to print in the sample text box. */
	private String m_sTextSample = "Text Sample";

	/** The main container for the buttons and text sample. */
	private Panel ivjContentsPane = null;

	/** Routes the user interface events to this dialog. */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	/**
	 * One listener object is registered on every control in initConnections. Each callback finds
	 * the control by comparing e.getSource() by identity with the cached component its getter
	 * returns, then calls the matching connEtoC wrapper. Only actionPerformed, itemStateChanged,
	 * keyReleased, mouseReleased and windowClosing do any work; the other methods are empty and
	 * exist only to satisfy the interfaces.
	 */
	class IvjEventHandler implements ActionListener, ItemListener, KeyListener, MouseListener, WindowListener {

		public void actionPerformed(ActionEvent e) {
			// The getters return the same cached instance on each call, so an identity comparison
			// with the event source is enough to tell the OK and Cancel buttons apart.
			if (e.getSource() == ColourDialog.this.getbtnCancel())
				connEtoC34();

			if (e.getSource() == ColourDialog.this.getbtnOK())
				connEtoC35();
		}

		public void itemStateChanged(ItemEvent e) {
			// A change of selection in the attribute list goes through connEtoC36 to
			// lstAttr_ItemStateChanged, which moves both check marks and recolours the sample for
			// the newly selected attribute.
			if (e.getSource() == ColourDialog.this.getlstAttr())
				connEtoC36(e);
		}

		public void keyPressed(KeyEvent e) {
			;
		}

		public void keyReleased(KeyEvent e) {
			// Every key-release source, whether a swatch, the list, the check box, the sample
			// field or a button, ends in doKeyReleased. That method acts only on Enter and Escape.
			// The tests are separate ifs rather than else-ifs, so every comparison runs for each
			// event.
			if (e.getSource() == ColourDialog.this.getpFrBlack())
				connEtoC37(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkBlue())
				connEtoC38(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkGreen())
				connEtoC39(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkCyan())
				connEtoC40(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkRed())
				connEtoC41(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkMagenta())
				connEtoC42(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkYellow())
				connEtoC43(e);

			if (e.getSource() == ColourDialog.this.getpFrGray())
				connEtoC44(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkGray())
				connEtoC45(e);

			if (e.getSource() == ColourDialog.this.getpFrBlue())
				connEtoC46(e);

			if (e.getSource() == ColourDialog.this.getpFrGreen())
				connEtoC47(e);

			if (e.getSource() == ColourDialog.this.getpFrCyan())
				connEtoC48(e);

			if (e.getSource() == ColourDialog.this.getpFrRed())
				connEtoC49(e);

			if (e.getSource() == ColourDialog.this.getpFrMagenta())
				connEtoC50(e);

			if (e.getSource() == ColourDialog.this.getpFrYellow())
				connEtoC51(e);

			if (e.getSource() == ColourDialog.this.getpFrWhite())
				connEtoC52(e);

			if (e.getSource() == ColourDialog.this.getpBkBlack())
				connEtoC53(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkBlue())
				connEtoC54(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkGreen())
				connEtoC55(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkCyan())
				connEtoC56(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkRed())
				connEtoC57(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkMagenta())
				connEtoC58(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkYellow())
				connEtoC59(e);

			if (e.getSource() == ColourDialog.this.getpBkGray())
				connEtoC60(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkGray())
				connEtoC61(e);

			if (e.getSource() == ColourDialog.this.getpBkBlue())
				connEtoC62(e);

			if (e.getSource() == ColourDialog.this.getpBkGreen())
				connEtoC63(e);

			if (e.getSource() == ColourDialog.this.getpBkCyan())
				connEtoC64(e);

			if (e.getSource() == ColourDialog.this.getpBkRed())
				connEtoC65(e);

			if (e.getSource() == ColourDialog.this.getpBkMagenta())
				connEtoC66(e);

			if (e.getSource() == ColourDialog.this.getpBkYellow())
				connEtoC67(e);

			if (e.getSource() == ColourDialog.this.getpBkWhite())
				connEtoC68(e);

			if (e.getSource() == ColourDialog.this.getlstAttr())
				connEtoC69(e);

			if (e.getSource() == ColourDialog.this.getchkBlkWhtPrint())
				connEtoC70(e);

			if (e.getSource() == ColourDialog.this.gettxtSample())
				connEtoC71(e);

			if (e.getSource() == ColourDialog.this.getbtnOK())
				connEtoC72(e);

			if (e.getSource() == ColourDialog.this.getbtnCancel())
				connEtoC73(e);

			if (e.getSource() == ColourDialog.this.getchkBlkWhtPrint())
				connEtoC74(e);

			if (e.getSource() == ColourDialog.this.gettxtSample())
				connEtoC75(e);

			if (e.getSource() == ColourDialog.this.getlstAttr())
				connEtoC76(e);
		}

		public void keyTyped(KeyEvent e) {
			;
		}

		public void mouseClicked(MouseEvent e) {
			;
		}

		public void mouseEntered(MouseEvent e) {
			;
		}

		public void mouseExited(MouseEvent e) {
			;
		}

		public void mousePressed(MouseEvent e) {
			;
		}

		public void mouseReleased(MouseEvent e) {
			// Releasing the mouse over one of the 16 foreground swatches calls
			// foreground_MouseReleased through wrappers connEtoC2 to connEtoC17. The wrapper
			// numbers do not follow the colour order: connEtoC3 is black and connEtoC2 is dark
			// green.
			if (e.getSource() == ColourDialog.this.getpFrBlack())
				connEtoC3(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkGreen())
				connEtoC2(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkBlue())
				connEtoC4(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkCyan())
				connEtoC5(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkRed())
				connEtoC6(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkMagenta())
				connEtoC7(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkYellow())
				connEtoC8(e);

			if (e.getSource() == ColourDialog.this.getpFrGray())
				connEtoC9(e);

			if (e.getSource() == ColourDialog.this.getpFrDarkGray())
				connEtoC10(e);

			if (e.getSource() == ColourDialog.this.getpFrBlue())
				connEtoC11(e);

			if (e.getSource() == ColourDialog.this.getpFrGreen())
				connEtoC12(e);

			if (e.getSource() == ColourDialog.this.getpFrCyan())
				connEtoC13(e);

			if (e.getSource() == ColourDialog.this.getpFrRed())
				connEtoC14(e);

			if (e.getSource() == ColourDialog.this.getpFrMagenta())
				connEtoC15(e);

			if (e.getSource() == ColourDialog.this.getpFrYellow())
				connEtoC16(e);

			if (e.getSource() == ColourDialog.this.getpFrWhite())
				connEtoC17(e);

			// The 16 background swatches map in order to connEtoC18 (black) through connEtoC33
			// (white), each of which calls background_MouseReleased.
			if (e.getSource() == ColourDialog.this.getpBkBlack())
				connEtoC18(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkBlue())
				connEtoC19(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkGreen())
				connEtoC20(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkCyan())
				connEtoC21(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkRed())
				connEtoC22(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkMagenta())
				connEtoC23(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkYellow())
				connEtoC24(e);

			if (e.getSource() == ColourDialog.this.getpBkGray())
				connEtoC25(e);

			if (e.getSource() == ColourDialog.this.getpBkDarkGray())
				connEtoC26(e);

			if (e.getSource() == ColourDialog.this.getpBkBlue())
				connEtoC27(e);

			if (e.getSource() == ColourDialog.this.getpBkGreen())
				connEtoC28(e);

			if (e.getSource() == ColourDialog.this.getpBkCyan())
				connEtoC29(e);

			if (e.getSource() == ColourDialog.this.getpBkRed())
				connEtoC30(e);

			if (e.getSource() == ColourDialog.this.getpBkMagenta())
				connEtoC31(e);

			if (e.getSource() == ColourDialog.this.getpBkYellow())
				connEtoC32(e);

			if (e.getSource() == ColourDialog.this.getpBkWhite())
				connEtoC33(e);
		}

		public void windowActivated(WindowEvent e) {
			;
		}

		public void windowClosed(WindowEvent e) {
			;
		}

		public void windowClosing(WindowEvent e) {
			// Closing the window with the close box disposes the dialog without copying m_cttCols
			// back, so it has the same effect as Cancel.
			if (e.getSource() == ColourDialog.this)
				connEtoC1(e);
		}

		public void windowDeactivated(WindowEvent e) {
			;
		}

		public void windowDeiconified(WindowEvent e) {
			;
		}

		public void windowIconified(WindowEvent e) {
			;
		}

		public void windowOpened(WindowEvent e) {
			;
		}
	};

	/** A colour swatch that draws a check mark on itself while it is the selected colour. */
	class ColorPanel extends Panel {
		/** Indicates whether the colour panel is the currently selected colour. */
		boolean bSelected = false;

		/** Paints the panel. */
		public void paint(Graphics g) {
			// Only the check mark is drawn here. setSelectedFr and setSelectedBk set bSelected and
			// call repaint, so this is where their choice becomes visible.
			if (bSelected)
				drawMark(this);
		}
	}

	/** Indicates whether debugging messages should be displayed. */
	private boolean bDebug = true;

	/** The current set of attributes and colours. */
	protected ColourPaletteA m_cttCols = null;

	/** The parent of this dialog box. */
	protected SDIFrame m_frame = null;

	/** Indicates whether colour should be used when printing the terminal screen. */
	private Checkbox ivjchkBlkWhtPrint = null;

	/** Colour selection dialog. */
	public ColourDialog(SDIFrame parent) {
		// The parent frame becomes the dialog's owner. m_frame has to be stored before initialize
		// runs, because initialize reads the debug flag, the configuration font and the printing
		// flag through it.
		super(parent);
		m_frame = parent;
		initialize();
	}

	/** A colour was just selected, change the colours. */
	public void background_MouseReleased(MouseEvent e) {
		try {
			// The swatch's own background is the chosen colour. The cast holds because only
			// ColorPanel swatches have this listener. The palette is written first because
			// setColorSample and setSelectedBk both read the new value back from m_cttCols.
			setBkgndColor(((Panel) (e.getSource())).getBackground());
			setColorSample();
			setSelectedBk();
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/** The cancel button was just pressed, process it. */
	public void btnCancel_ActionEvents() {
		// Disposing without copying m_cttCols into the configuration discards every change made in
		// this session.
		dispose();
	}

	/** The OK button was just pressed, process it. */
	public void btnOK_ActionEvents() {
		try {
			// Only at this point does the working palette reach the frame's configuration; until
			// OK, every swatch click changes m_cttCols alone.
			m_frame.getConfig().getColours().copyColors(m_cttCols);
			// A ticked box means black-and-white printing, so its state is inverted before it is
			// stored as ColourPrinting. A ticked box stores false; an unticked box stores true.
			m_frame.getConfig().ColourPrinting = !getchkBlkWhtPrint().getState();

			// The terminal panel reloads its colours so the new palette shows at once on the live
			// screen.
			m_frame.getMainPanel().getTerminalPanel().changeColors();

			// The status line is repainted separately so that it also picks up the new colours.
			if (m_frame.getMainPanel() != null)
				m_frame.getMainPanel().paintStatusLine();
		} catch (Exception ex) {
			handleException(ex);
		} finally {
			// Because the dispose is in a finally block, the dialog closes after OK even when
			// copying the colours or repainting throws. The exception is only logged through
			// handleException.
			dispose();
		}
	}

	/**
	 * Each connEtoC wrapper catches Throwable, not just Exception. A failing handler is then
	 * logged and does not propagate into the AWT event dispatch thread.
	 */
	private void connEtoC1(WindowEvent arg1) {
		try {
			this.dispose();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC2 to connEtoC17 are identical foreground wrappers. They differ only in which swatch
	 * the event handler matched, and the swatch itself is recovered later from the event source.
	 */
	private void connEtoC10(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC11(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC12(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC13(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC14(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC15(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC16(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC17(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC18 to connEtoC33 are the matching background wrappers; the colour comes from the
	 * event source, not from the wrapper.
	 */
	private void connEtoC18(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC19(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC2(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC20(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC21(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC22(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC23(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC24(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC25(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC26(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC27(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC28(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC29(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * This wrapper serves the black foreground swatch, even though its number comes after the dark
	 * green one (connEtoC2).
	 */
	private void connEtoC3(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC30(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC31(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC32(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC33(MouseEvent arg1) {
		try {
			this.background_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Reached from actionPerformed when the Cancel button fires, whether by mouse or by the
	 * platform's own button activation.
	 */
	private void connEtoC34() {
		try {
			this.btnCancel_ActionEvents();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Reached from actionPerformed when the OK button fires. It applies the palette and closes the
	 * dialog through btnOK_ActionEvents.
	 */
	private void connEtoC35() {
		try {
			this.btnOK_ActionEvents();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * The ItemEvent is passed through but lstAttr_ItemStateChanged reads the selection from the
	 * list itself, not from the event.
	 */
	private void connEtoC36(ItemEvent arg1) {
		try {
			this.lstAttr_ItemStateChanged(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC37 to connEtoC76 all forward to doKeyReleased. Only the control that produced the
	 * event differs, and doKeyReleased checks that source only to tell the Cancel button apart.
	 */
	private void connEtoC37(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC38(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC39(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC4(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC40(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC41(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC42(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC43(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC44(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC45(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC46(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC47(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC48(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC49(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC5(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC50(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC51(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC52(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC53(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC54(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC55(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC56(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC57(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC58(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC59(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC6(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC60(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC61(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC62(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC63(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC64(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC65(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC66(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC67(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC68(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Key releases in the attribute list reach doKeyReleased, so pressing Enter while browsing
	 * attributes applies the palette as OK does.
	 */
	private void connEtoC69(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC7(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC70(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC71(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Enter released on the OK button reaches the VK_ENTER branch and applies the palette; Escape
	 * released there still cancels.
	 */
	private void connEtoC72(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Enter released on the Cancel button is the one Enter case that cancels instead of applying,
	 * because doKeyReleased checks for this source.
	 */
	private void connEtoC73(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC74(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC75(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC76(KeyEvent arg1) {
		try {
			doKeyReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC8(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC9(MouseEvent arg1) {
		try {
			this.foreground_MouseReleased(arg1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/** Enter confirms the dialog (or cancels it on the cancel button), Escape cancels it. */
	private void doKeyReleased(KeyEvent arg1) {
		try {
			// Only Enter and Escape are handled; every other key falls through the switch with no
			// effect. For example, Enter released while the sample field has focus calls
			// btnOK_ActionEvents, which copies the palette and disposes the dialog.
			switch (arg1.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// Cancel is checked by identity so that Enter on the focused Cancel button
					// cancels instead of confirming.
					if (arg1.getSource() == getbtnCancel())
						btnCancel_ActionEvents();
					else
						btnOK_ActionEvents();
					break;
				// Escape cancels from any control, including the OK button.
				case KeyEvent.VK_ESCAPE:
					btnCancel_ActionEvents();
					break;
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/** Draws a mark in the panel specified. */
	private void drawMark(Panel p) {
		// For an attribute whose name contains "invisible", the foreground is forced to equal the
		// background. No foreground swatch gets a mark then, although the background grid is still
		// marked as usual.
		if (p.getParent() == getpFrgnd() && getlstAttr().getSelectedItem().indexOf("invisible") >= 0)
			return;

		// The six points form a tick shape scaled to the panel's size. For a 40 by 20 swatch, the
		// points are (4,10), (16,18), (36,2), (32,2), (16,16) and (8,10), because the (int) casts
		// truncate toward zero.
		Polygon polyTmp = new Polygon();
		Rectangle rectSize = p.getBounds();

		rectSize.x = 0;
		rectSize.y = 0;

		// The polygon uses only the width and height from the bounds, so its points lie in the
		// panel's own coordinate space.
		polyTmp.addPoint((int) (rectSize.width * .1), (int) (rectSize.height * .5));
		polyTmp.addPoint((int) (rectSize.width * .4), (int) (rectSize.height * .9));
		polyTmp.addPoint((int) (rectSize.width * .9), (int) (rectSize.height * .1));
		polyTmp.addPoint((int) (rectSize.width * .8), (int) (rectSize.height * .1));
		polyTmp.addPoint((int) (rectSize.width * .4), (int) (rectSize.height * .8));
		polyTmp.addPoint((int) (rectSize.width * .2), (int) (rectSize.height * .5));

		// The graphics context is taken directly rather than from a paint call, so it is released
		// with dispose once the tick is filled.
		Graphics g = p.getGraphics();
		// The tick's colour is computed from the swatch's own background by
		// ColourPaletteA.changeColor, so each swatch gets its own mark colour.
		g.setColor(ColourPaletteA.changeColor(p.getBackground(), 85));
		g.fillPolygon(polyTmp);
		g.dispose();
	}

	/** A colour was just selected, change the colours. */
	public void foreground_MouseReleased(MouseEvent e) {
		try {
			// For an "invisible" attribute, the clicked swatch is ignored and the foreground is
			// set to the attribute's background colour. For example, with a dark blue background,
			// a click on red still stores dark blue, so the text stays hidden.
			if (getlstAttr().getSelectedItem().indexOf("invisible") >= 0)
				setFrgndColor(getBkgndColor());
			else
				setFrgndColor(((Panel) (e.getSource())).getBackground());

			// Sample first, then marks. Both read the value just stored, so the swatch click shows
			// at once in the sample field and in the foreground grid.
			setColorSample();
			setSelectedFr();
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/** Returns a reference to the "Attribute" label control. */
	private Label getattrLabel() {
		// Each getter builds its control on the first call and caches it in a field; later calls
		// return that same instance. The event handler's identity checks and the layout code both
		// rely on this.
		if (ivjattrLabel == null) {
			try {
				ivjattrLabel = new Label();
				ivjattrLabel.setName("attrLabel");
				ivjattrLabel.setAlignment(Label.CENTER);
				ivjattrLabel.setText("Attribute");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjattrLabel;
	}

	/** This label heads the list of attributes. */
	private Label ivjattrLabel = null;

	/** Returns the background colour of the currently selected attribute. */
	private Color getBkgndColor() {
		try {
			// The selected list item's text is the key into m_cttCols. When the lookup throws, the
			// error is logged and null is returned. A caller that passes that null to
			// setBackground makes the component inherit its parent's colour.
			return m_cttCols.getBkgndColor(getlstAttr().getSelectedItem());
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/** Returns a reference to the "Background" label control. */
	private Label getbkLabel() {
		if (ivjbkLabel == null) {
			try {
				ivjbkLabel = new Label();
				ivjbkLabel.setName("bkLabel");
				ivjbkLabel.setAlignment(Label.CENTER);
				ivjbkLabel.setText("Background");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjbkLabel;
	}

	/** This label indicates that the background colour panel has to do with the background colour of the attribute. */
	private Label ivjbkLabel = null;

	/** Returns a reference to the cancel button. */
	private Button getbtnCancel() {
		if (ivjbtnCancel == null) {
			try {
				ivjbtnCancel = new Button();
				ivjbtnCancel.setName("btnCancel");
				ivjbtnCancel.setLabel("Cancel");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjbtnCancel;
	}

	/** The cancel button. */
	private Button ivjbtnCancel = null;

	/** Returns a reference to the OK button. */
	private Button getbtnOK() {
		if (ivjbtnOK == null) {
			try {
				ivjbtnOK = new Button();
				ivjbtnOK.setName("btnOK");
				ivjbtnOK.setLabel("OK");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjbtnOK;
	}

	/** The OK button. */
	private Button ivjbtnOK = null;

	/** Returns a reference to the "Print in Black and White" check box. */
	private Checkbox getchkBlkWhtPrint() {
		// The check box's state is the inverse of the configuration's ColourPrinting flag.
		// initialize and btnOK_ActionEvents both do the inversion.
		if (ivjchkBlkWhtPrint == null) {
			try {
				ivjchkBlkWhtPrint = new Checkbox();
				ivjchkBlkWhtPrint.setName("chkBlkWhtPrint");
				ivjchkBlkWhtPrint.setLabel("Print in Black & White");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjchkBlkWhtPrint;
	}

	/** Loads the colours to edit into m_cttCols; does nothing by default. */
	protected void getColors() {

	}

	/** Returns the main container of the buttons and attributes list. */
	private Panel getContentsPane() {
		if (ivjContentsPane == null) {
			try {
				ivjContentsPane = new Panel();
				ivjContentsPane.setName("ContentsPane");

				// Create the main layout manager
				GridBagLayout gbLayout = new GridBagLayout();
				// The grid has four rows. Row 0 holds the three headings. Row 1 holds the
				// foreground grid, the background grid and the list spanning columns 2 and 3. Row
				// 2 holds the sample spanning columns 0 and 1, then OK and Cancel. Row 3 holds the
				// check box.
				ivjContentsPane.setLayout(gbLayout);

				// Create the constraints for each control
				GridBagConstraints gbConst = new GridBagConstraints();
				gbConst.gridx = 0;
				gbConst.gridy = 1;
				gbConst.fill = GridBagConstraints.BOTH;
				gbConst.weightx = 1;
				gbConst.weighty = 1;
				gbConst.insets = new Insets(0, 10, 5, 5);
				// Calling getContentsPane inside its own creation does not recurse, because
				// ivjContentsPane was assigned just before and the null test now fails.
				getContentsPane().add(getpFrgnd(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 1;
				gbConst.gridy = 1;
				gbConst.fill = GridBagConstraints.BOTH;
				gbConst.weightx = 1;
				gbConst.weighty = 1;
				gbConst.insets = new Insets(0, 5, 5, 5);
				getContentsPane().add(getpBkgnd(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 2;
				gbConst.gridy = 1;
				gbConst.gridwidth = 2;
				gbConst.fill = GridBagConstraints.BOTH;
				// The list's larger weights give it a greater share of any extra space when the
				// dialog is resized than the two swatch grids get.
				gbConst.weightx = 1.5;
				gbConst.weighty = 1.5;
				gbConst.insets = new Insets(0, 5, 5, 10);
				getContentsPane().add(getlstAttr(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 0;
				gbConst.gridy = 2;
				gbConst.gridwidth = 2;
				gbConst.fill = GridBagConstraints.HORIZONTAL;
				gbConst.anchor = GridBagConstraints.WEST;
				gbConst.weightx = 1;
				gbConst.insets = new Insets(0, 10, 0, 10);
				getContentsPane().add(gettxtSample(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 2;
				gbConst.gridy = 2;
				gbConst.anchor = GridBagConstraints.EAST;
				gbConst.weightx = 1;
				gbConst.insets = new Insets(0, 5, 0, 5);
				getContentsPane().add(getbtnOK(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 3;
				gbConst.gridy = 2;
				gbConst.anchor = GridBagConstraints.EAST;
				gbConst.weightx = 1;
				gbConst.insets = new Insets(0, 5, 0, 10);
				getContentsPane().add(getbtnCancel(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 0;
				gbConst.gridy = 0;
				gbConst.ipadx = 5;
				// A negative ipady makes the heading label 3 pixels shorter than its preferred
				// height.
				gbConst.ipady = -3;
				gbConst.insets = new Insets(6, 5, 4, 3);
				getContentsPane().add(getfrLabel(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 1;
				gbConst.gridy = 0;
				gbConst.ipadx = 3;
				gbConst.ipady = -3;
				gbConst.insets = new Insets(6, 4, 4, 2);
				getContentsPane().add(getbkLabel(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 2;
				gbConst.gridy = 0;
				gbConst.gridwidth = 2;
				// The ipadx of 71 widens the "Attribute" heading so that it stretches across the
				// two columns the list spans.
				gbConst.ipadx = 71;
				gbConst.insets = new Insets(3, 3, 4, 16);
				getContentsPane().add(getattrLabel(), gbConst);

				gbConst = new GridBagConstraints();
				gbConst.gridx = 0;
				gbConst.gridy = 3;
				gbConst.gridwidth = 2;
				gbConst.anchor = GridBagConstraints.WEST;
				gbConst.weightx = 1;
				gbConst.insets = new Insets(0, 10, 10, 10);
				getContentsPane().add(getchkBlkWhtPrint(), gbConst);

			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjContentsPane;
	}

	/** Returns the foreground colour of the attribute. */
	private Color getFrgndColor() {
		try {
			return m_cttCols.getFrgndColor(getlstAttr().getSelectedItem());
		} catch (Exception e) {
			handleException(e);
		}
		return null;
	}

	/** Returns a reference to the "Foreground" label control. */
	private Label getfrLabel() {
		if (ivjfrLabel == null) {
			try {
				ivjfrLabel = new Label();
				ivjfrLabel.setName("frLabel");
				ivjfrLabel.setAlignment(Label.CENTER);
				ivjfrLabel.setText("Foreground");
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjfrLabel;
	}

	/** This label indicates that the foreground colour panel has to do with the foreground colour of the attribute. */
	private Label ivjfrLabel = null;

	/** Returns a reference to the list control. */
	private List getlstAttr() {
		if (ivjlstAttr == null) {
			try {
				ivjlstAttr = new List();
				ivjlstAttr.setName("lstAttr");
				// The list gets an explicit white background and does not inherit one from its
				// container.
				ivjlstAttr.setBackground(java.awt.Color.white);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjlstAttr;
	}

	/** The list of the attributes. */
	private List ivjlstAttr = null;

	/** Returns a reference to the "black" background panel. */
	private Panel getpBkBlack() {
		if (ivjpBkBlack == null) {
			try {
				ivjpBkBlack = new ColorPanel();
				ivjpBkBlack.setName("pBkBlack");
				ivjpBkBlack.setLayout(null);
				ivjpBkBlack.setBackground(new java.awt.Color(0, 0, 0));
				// The second setBackground overrides the literal colour set just before it, so the
				// swatch shows whatever the palette maps CTT_BLACK to. setSelectedBk marks a
				// swatch only when this colour equals the attribute's stored colour, and a click
				// stores exactly this colour.
				ivjpBkBlack.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_BLACK));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkBlack;
	}

	/** This panel represents the nominal black colour. */
	private ColorPanel ivjpBkBlack = null;

	/** Returns a reference to the "blue" background panel. */
	private Panel getpBkBlue() {
		if (ivjpBkBlue == null) {
			try {
				ivjpBkBlue = new ColorPanel();
				ivjpBkBlue.setName("pBkBlue");
				ivjpBkBlue.setLayout(null);
				ivjpBkBlue.setBackground(new java.awt.Color(0, 0, 255));
				// This is the blue background swatch. As with each swatch, the colour that counts
				// for marking and storing is the palette's CTT_BLUE value, not the literal set
				// just before.
				ivjpBkBlue.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_BLUE));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkBlue;
	}

	/** This panel represents the nominal blue colour. */
	private ColorPanel ivjpBkBlue = null;

	/** Returns a reference to the "cyan" background panel. */
	private Panel getpBkCyan() {
		if (ivjpBkCyan == null) {
			try {
				ivjpBkCyan = new ColorPanel();
				ivjpBkCyan.setName("pBkCyan");
				ivjpBkCyan.setLayout(null);
				ivjpBkCyan.setBackground(java.awt.Color.cyan);
				ivjpBkCyan.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_CYAN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkCyan;
	}

	/** This panel represents the nominal cyan colour. */
	private ColorPanel ivjpBkCyan = null;

	/** Returns a reference to the "darkblue" background panel. */
	private Panel getpBkDarkBlue() {
		if (ivjpBkDarkBlue == null) {
			try {
				ivjpBkDarkBlue = new ColorPanel();
				ivjpBkDarkBlue.setName("pBkDarkBlue");
				ivjpBkDarkBlue.setLayout(null);
				ivjpBkDarkBlue.setBackground(new java.awt.Color(0, 0, 128));
				ivjpBkDarkBlue.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_BLUE));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkBlue;
	}

	/** This panel represents the nominal dark blue colour. */
	private ColorPanel ivjpBkDarkBlue = null;

	/** Returns a reference to the "darkcyan" background panel. */
	private Panel getpBkDarkCyan() {
		if (ivjpBkDarkCyan == null) {
			try {
				ivjpBkDarkCyan = new ColorPanel();
				ivjpBkDarkCyan.setName("pBkDarkCyan");
				ivjpBkDarkCyan.setLayout(null);
				ivjpBkDarkCyan.setBackground(new java.awt.Color(0, 128, 128));
				ivjpBkDarkCyan.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_CYAN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkCyan;
	}

	/** This panel represents the nominal dark cyan colour. */
	private ColorPanel ivjpBkDarkCyan = null;

	/** Returns a reference to the "darkgray" background panel. */
	private Panel getpBkDarkGray() {
		if (ivjpBkDarkGray == null) {
			try {
				ivjpBkDarkGray = new ColorPanel();
				ivjpBkDarkGray.setName("pBkDarkGray");
				ivjpBkDarkGray.setLayout(null);
				ivjpBkDarkGray.setBackground(new java.awt.Color(128, 128, 128));
				ivjpBkDarkGray.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_GRAY));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkGray;
	}

	/** This panel represents the nominal dark gray colour. */
	private ColorPanel ivjpBkDarkGray = null;

	/** Returns a reference to the "darkgreen" background panel. */
	private Panel getpBkDarkGreen() {
		if (ivjpBkDarkGreen == null) {
			try {
				ivjpBkDarkGreen = new ColorPanel();
				ivjpBkDarkGreen.setName("pBkDarkGreen");
				ivjpBkDarkGreen.setLayout(null);
				ivjpBkDarkGreen.setBackground(new java.awt.Color(0, 128, 0));
				ivjpBkDarkGreen.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_GREEN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkGreen;
	}

	/** This panel represents the nominal dark green colour. */
	private ColorPanel ivjpBkDarkGreen = null;

	/** Returns a reference to the "darkmagenta" background panel. */
	private Panel getpBkDarkMagenta() {
		if (ivjpBkDarkMagenta == null) {
			try {
				ivjpBkDarkMagenta = new ColorPanel();
				ivjpBkDarkMagenta.setName("pBkDarkMagenta");
				ivjpBkDarkMagenta.setLayout(null);
				ivjpBkDarkMagenta.setBackground(new java.awt.Color(128, 0, 128));
				ivjpBkDarkMagenta.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_MAGENTA));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkMagenta;
	}

	/** This panel represents the nominal dark magenta colour. */
	private ColorPanel ivjpBkDarkMagenta = null;

	/** Returns a reference to the "darkred" background panel. */
	private Panel getpBkDarkRed() {
		if (ivjpBkDarkRed == null) {
			try {
				ivjpBkDarkRed = new ColorPanel();
				ivjpBkDarkRed.setName("pBkDarkRed");
				ivjpBkDarkRed.setLayout(null);
				ivjpBkDarkRed.setBackground(new java.awt.Color(128, 0, 0));
				ivjpBkDarkRed.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_RED));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkRed;
	}

	/** This panel represents the nominal dark red colour. */
	private ColorPanel ivjpBkDarkRed = null;

	/** Returns a reference to the "darkyellow" background panel. */
	private Panel getpBkDarkYellow() {
		if (ivjpBkDarkYellow == null) {
			try {
				ivjpBkDarkYellow = new ColorPanel();
				ivjpBkDarkYellow.setName("pBkDarkYellow");
				ivjpBkDarkYellow.setLayout(null);
				ivjpBkDarkYellow.setBackground(new java.awt.Color(128, 128, 0));
				ivjpBkDarkYellow.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_YELLOW));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkDarkYellow;
	}

	/** This panel represents the nominal dark yellow colour. */
	private ColorPanel ivjpBkDarkYellow = null;

	/** Returns the main container of the background colour buttons. */
	private Panel getpBkgnd() {
		if (ivjpBkgnd == null) {
			try {
				ivjpBkgnd = new Panel();
				ivjpBkgnd.setName("pBkgnd");
				// The background colours sit in their own container so that setSelectedBk can walk
				// its getComponents and find only the 16 background swatches.
				ivjpBkgnd.setLayout(getpBkgndGridLayout());
				ivjpBkgnd.setBackground(java.awt.Color.lightGray);
				// The name string passed as a constraint is ignored by GridLayout. Swatches fill
				// the grid row by row, two per row: black and dark blue first, white last in the
				// bottom right.
				getpBkgnd().add(getpBkBlack(), getpBkBlack().getName());
				getpBkgnd().add(getpBkDarkBlue(), getpBkDarkBlue().getName());
				getpBkgnd().add(getpBkDarkGreen(), getpBkDarkGreen().getName());
				getpBkgnd().add(getpBkDarkCyan(), getpBkDarkCyan().getName());
				getpBkgnd().add(getpBkDarkRed(), getpBkDarkRed().getName());
				getpBkgnd().add(getpBkDarkMagenta(), getpBkDarkMagenta().getName());
				getpBkgnd().add(getpBkDarkYellow(), getpBkDarkYellow().getName());
				getpBkgnd().add(getpBkGray(), getpBkGray().getName());
				getpBkgnd().add(getpBkDarkGray(), getpBkDarkGray().getName());
				getpBkgnd().add(getpBkBlue(), getpBkBlue().getName());
				getpBkgnd().add(getpBkGreen(), getpBkGreen().getName());
				getpBkgnd().add(getpBkCyan(), getpBkCyan().getName());
				getpBkgnd().add(getpBkRed(), getpBkRed().getName());
				getpBkgnd().add(getpBkMagenta(), getpBkMagenta().getName());
				getpBkgnd().add(getpBkYellow(), getpBkYellow().getName());
				getpBkgnd().add(getpBkWhite(), getpBkWhite().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkgnd;
	}

	/** This panel provides place to group together the background colour buttons. */
	private Panel ivjpBkgnd = null;

	/** Returns the background grid layout manager. */
	private GridLayout getpBkgndGridLayout() {
		GridLayout gridLayoutResult = null;
		try {
			// Create the grid layout
			gridLayoutResult = new GridLayout(8, 2);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
		return gridLayoutResult;
	}

	/** Returns a reference to the "gray" background panel. */
	private Panel getpBkGray() {
		if (ivjpBkGray == null) {
			try {
				ivjpBkGray = new ColorPanel();
				ivjpBkGray.setName("pBkGray");
				ivjpBkGray.setLayout(null);
				// The AWT light gray set first is replaced by the palette's CTT_GRAY value on the
				// next line.
				ivjpBkGray.setBackground(java.awt.Color.lightGray);
				ivjpBkGray.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_GRAY));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkGray;
	}

	/** This panel represents the nominal gray colour. */
	private ColorPanel ivjpBkGray = null;

	/** Returns a reference to the "green" background panel. */
	private Panel getpBkGreen() {
		if (ivjpBkGreen == null) {
			try {
				ivjpBkGreen = new ColorPanel();
				ivjpBkGreen.setName("pBkGreen");
				ivjpBkGreen.setLayout(null);
				ivjpBkGreen.setBackground(new java.awt.Color(0, 255, 0));
				ivjpBkGreen.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_GREEN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkGreen;
	}

	/** This panel represents the nominal green colour. */
	private ColorPanel ivjpBkGreen = null;

	/** Returns a reference to the "magenta" background panel. */
	private Panel getpBkMagenta() {
		if (ivjpBkMagenta == null) {
			try {
				ivjpBkMagenta = new ColorPanel();
				ivjpBkMagenta.setName("pBkMagenta");
				ivjpBkMagenta.setLayout(null);
				ivjpBkMagenta.setBackground(java.awt.Color.magenta);
				ivjpBkMagenta.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_MAGENTA));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkMagenta;
	}

	/** This panel represents the nominal magenta colour. */
	private ColorPanel ivjpBkMagenta = null;

	/** Returns a reference to the "red" background panel. */
	private Panel getpBkRed() {
		if (ivjpBkRed == null) {
			try {
				ivjpBkRed = new ColorPanel();
				ivjpBkRed.setName("pBkRed");
				ivjpBkRed.setLayout(null);
				ivjpBkRed.setBackground(new java.awt.Color(255, 0, 0));
				ivjpBkRed.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_RED));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkRed;
	}

	/** This panel represents the nominal red colour. */
	private ColorPanel ivjpBkRed = null;

	/** Returns a reference to the "white" background panel. */
	private Panel getpBkWhite() {
		if (ivjpBkWhite == null) {
			try {
				ivjpBkWhite = new ColorPanel();
				ivjpBkWhite.setName("pBkWhite");
				ivjpBkWhite.setLayout(null);
				ivjpBkWhite.setBackground(java.awt.Color.white);
				ivjpBkWhite.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_WHITE));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkWhite;
	}

	/** This panel represents the nominal white colour. */
	private ColorPanel ivjpBkWhite = null;

	/** Returns a reference to the "yellow" background panel. */
	private Panel getpBkYellow() {
		if (ivjpBkYellow == null) {
			try {
				ivjpBkYellow = new ColorPanel();
				ivjpBkYellow.setName("pBkYellow");
				ivjpBkYellow.setLayout(null);
				ivjpBkYellow.setBackground(new java.awt.Color(255, 255, 0));
				ivjpBkYellow.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_YELLOW));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpBkYellow;
	}

	/** This panel represents the nominal yellow colour. */
	private ColorPanel ivjpBkYellow = null;

	/** Returns a reference to the "black" foreground panel. */
	private Panel getpFrBlack() {
		if (ivjpFrBlack == null) {
			try {
				ivjpFrBlack = new ColorPanel();
				ivjpFrBlack.setName("pFrBlack");
				ivjpFrBlack.setLayout(null);
				ivjpFrBlack.setBackground(new java.awt.Color(0, 0, 0));
				// This is the foreground counterpart of the black background swatch. Its colour
				// comes from the same palette constant, so the two grids hold equal colours.
				ivjpFrBlack.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_BLACK));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrBlack;
	}

	/** This panel represents the nominal black colour. */
	private ColorPanel ivjpFrBlack = null;

	/** Returns a reference to the "blue" foreground panel. */
	private Panel getpFrBlue() {
		if (ivjpFrBlue == null) {
			try {
				ivjpFrBlue = new ColorPanel();
				ivjpFrBlue.setName("pFrBlue");
				ivjpFrBlue.setLayout(null);
				ivjpFrBlue.setBackground(new java.awt.Color(0, 0, 255));
				ivjpFrBlue.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_BLUE));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrBlue;
	}

	/** This panel represents the nominal blue colour. */
	private ColorPanel ivjpFrBlue = null;

	/** Returns a reference to the "cyan" foreground panel. */
	private Panel getpFrCyan() {
		if (ivjpFrCyan == null) {
			try {
				ivjpFrCyan = new ColorPanel();
				ivjpFrCyan.setName("pFrCyan");
				ivjpFrCyan.setLayout(null);
				ivjpFrCyan.setBackground(java.awt.Color.cyan);
				ivjpFrCyan.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_CYAN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrCyan;
	}

	/** This panel represents the nominal cyan colour. */
	private ColorPanel ivjpFrCyan = null;

	/** Returns a reference to the "darkblue" foreground panel. */
	private Panel getpFrDarkBlue() {
		if (ivjpFrDarkBlue == null) {
			try {
				ivjpFrDarkBlue = new ColorPanel();
				ivjpFrDarkBlue.setName("pFrDarkBlue");
				ivjpFrDarkBlue.setLayout(null);
				ivjpFrDarkBlue.setBackground(new java.awt.Color(0, 0, 128));
				ivjpFrDarkBlue.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_BLUE));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkBlue;
	}

	/** This panel represents the nominal dark blue colour. */
	private ColorPanel ivjpFrDarkBlue = null;

	/** Returns a reference to the "darkcyan" foreground panel. */
	private Panel getpFrDarkCyan() {
		if (ivjpFrDarkCyan == null) {
			try {
				ivjpFrDarkCyan = new ColorPanel();
				ivjpFrDarkCyan.setName("pFrDarkCyan");
				ivjpFrDarkCyan.setLayout(null);
				ivjpFrDarkCyan.setBackground(new java.awt.Color(0, 128, 128));
				ivjpFrDarkCyan.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_CYAN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkCyan;
	}

	/** This panel represents the nominal dark cyan colour. */
	private ColorPanel ivjpFrDarkCyan = null;

	/** Returns a reference to the "darkgray" foreground panel. */
	private Panel getpFrDarkGray() {
		if (ivjpFrDarkGray == null) {
			try {
				ivjpFrDarkGray = new ColorPanel();
				ivjpFrDarkGray.setName("pFrDarkGray");
				ivjpFrDarkGray.setLayout(null);
				ivjpFrDarkGray.setBackground(new java.awt.Color(128, 128, 128));
				ivjpFrDarkGray.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_GRAY));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkGray;
	}

	/** This panel represents the nominal dark gray colour. */
	private ColorPanel ivjpFrDarkGray = null;

	/** Returns a reference to the "darkgreen" foreground panel. */
	private Panel getpFrDarkGreen() {
		if (ivjpFrDarkGreen == null) {
			try {
				ivjpFrDarkGreen = new ColorPanel();
				ivjpFrDarkGreen.setName("pFrDarkGreen");
				ivjpFrDarkGreen.setLayout(null);
				ivjpFrDarkGreen.setBackground(new java.awt.Color(0, 128, 0));
				ivjpFrDarkGreen.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_GREEN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkGreen;
	}

	/** This panel represents the nominal dark green colour. */
	private ColorPanel ivjpFrDarkGreen = null;

	/** Returns a reference to the "darkmagenta" foreground panel. */
	private Panel getpFrDarkMagenta() {
		if (ivjpFrDarkMagenta == null) {
			try {
				ivjpFrDarkMagenta = new ColorPanel();
				ivjpFrDarkMagenta.setName("pFrDarkMagenta");
				ivjpFrDarkMagenta.setLayout(null);
				ivjpFrDarkMagenta.setBackground(new java.awt.Color(128, 0, 128));
				ivjpFrDarkMagenta.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_MAGENTA));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkMagenta;
	}

	/** This panel represents the nominal dark magenta colour. */
	private ColorPanel ivjpFrDarkMagenta = null;

	/** Returns a reference to the "darkred" foreground panel. */
	private Panel getpFrDarkRed() {
		if (ivjpFrDarkRed == null) {
			try {
				ivjpFrDarkRed = new ColorPanel();
				ivjpFrDarkRed.setName("pFrDarkRed");
				ivjpFrDarkRed.setLayout(null);
				ivjpFrDarkRed.setBackground(new java.awt.Color(128, 0, 0));
				ivjpFrDarkRed.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_RED));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkRed;
	}

	/** This panel represents the nominal dark red colour. */
	private ColorPanel ivjpFrDarkRed = null;

	/** Returns a reference to the "darkyellow" foreground panel. */
	private Panel getpFrDarkYellow() {
		if (ivjpFrDarkYellow == null) {
			try {
				ivjpFrDarkYellow = new ColorPanel();
				ivjpFrDarkYellow.setName("pFrDarkYellow");
				ivjpFrDarkYellow.setLayout(null);
				ivjpFrDarkYellow.setBackground(new java.awt.Color(128, 128, 0));
				ivjpFrDarkYellow.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_DARK_YELLOW));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrDarkYellow;
	}

	/** This panel represents the nominal dark yellow colour. */
	private ColorPanel ivjpFrDarkYellow = null;

	/** Returns the main container of the foreground colour buttons. */
	private Panel getpFrgnd() {
		if (ivjpFrgnd == null) {
			try {
				ivjpFrgnd = new Panel();
				ivjpFrgnd.setName("pFrgnd");
				// The foreground grid uses its own GridLayout instance with the same 8 by 2 shape,
				// so both grids line up side by side.
				ivjpFrgnd.setLayout(getpFrgndGridLayout());
				ivjpFrgnd.setBackground(java.awt.Color.lightGray);
				// The foreground swatches are added in the same order as the background ones, so a
				// given colour sits in the same cell in both grids.
				getpFrgnd().add(getpFrBlack(), getpFrBlack().getName());
				getpFrgnd().add(getpFrDarkBlue(), getpFrDarkBlue().getName());
				getpFrgnd().add(getpFrDarkGreen(), getpFrDarkGreen().getName());
				getpFrgnd().add(getpFrDarkCyan(), getpFrDarkCyan().getName());
				getpFrgnd().add(getpFrDarkRed(), getpFrDarkRed().getName());
				getpFrgnd().add(getpFrDarkMagenta(), getpFrDarkMagenta().getName());
				getpFrgnd().add(getpFrDarkYellow(), getpFrDarkYellow().getName());
				getpFrgnd().add(getpFrGray(), getpFrGray().getName());
				getpFrgnd().add(getpFrDarkGray(), getpFrDarkGray().getName());
				getpFrgnd().add(getpFrBlue(), getpFrBlue().getName());
				getpFrgnd().add(getpFrGreen(), getpFrGreen().getName());
				getpFrgnd().add(getpFrCyan(), getpFrCyan().getName());
				getpFrgnd().add(getpFrRed(), getpFrRed().getName());
				getpFrgnd().add(getpFrMagenta(), getpFrMagenta().getName());
				getpFrgnd().add(getpFrYellow(), getpFrYellow().getName());
				getpFrgnd().add(getpFrWhite(), getpFrWhite().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrgnd;
	}

	/** This panel provides a place to group together the foreground colour buttons. */
	private Panel ivjpFrgnd = null;

	/** Returns the foreground grid layout manager. */
	private GridLayout getpFrgndGridLayout() {
		GridLayout gridLayoutResult = null;
		try {
			// Create the grid layout
			gridLayoutResult = new GridLayout(8, 2);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
		return gridLayoutResult;
	}

	/** Returns a reference to the "gray" foreground panel. */
	private Panel getpFrGray() {
		if (ivjpFrGray == null) {
			try {
				ivjpFrGray = new ColorPanel();
				ivjpFrGray.setName("pFrGray");
				ivjpFrGray.setLayout(null);
				ivjpFrGray.setBackground(java.awt.Color.lightGray);
				ivjpFrGray.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_GRAY));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrGray;
	}

	/** This panel represents the nominal gray colour. */
	private ColorPanel ivjpFrGray = null;

	/** Returns a reference to the "green" foreground panel. */
	private Panel getpFrGreen() {
		if (ivjpFrGreen == null) {
			try {
				ivjpFrGreen = new ColorPanel();
				ivjpFrGreen.setName("pFrGreen");
				ivjpFrGreen.setLayout(null);
				ivjpFrGreen.setBackground(new java.awt.Color(0, 255, 0));
				ivjpFrGreen.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_GREEN));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrGreen;
	}

	/** This panel represents the nominal green colour. */
	private ColorPanel ivjpFrGreen = null;

	/** Returns a reference to the "magenta" foreground panel. */
	private Panel getpFrMagenta() {
		if (ivjpFrMagenta == null) {
			try {
				ivjpFrMagenta = new ColorPanel();
				ivjpFrMagenta.setName("pFrMagenta");
				ivjpFrMagenta.setLayout(null);
				ivjpFrMagenta.setBackground(java.awt.Color.magenta);
				ivjpFrMagenta.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_MAGENTA));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrMagenta;
	}

	/** This panel represents the nominal magenta colour. */
	private ColorPanel ivjpFrMagenta = null;

	/** Returns a reference to the "red" foreground panel. */
	private Panel getpFrRed() {
		if (ivjpFrRed == null) {
			try {
				ivjpFrRed = new ColorPanel();
				ivjpFrRed.setName("pFrRed");
				ivjpFrRed.setLayout(null);
				ivjpFrRed.setBackground(new java.awt.Color(255, 0, 0));
				ivjpFrRed.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_RED));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrRed;
	}

	/** This panel represents the nominal red colour. */
	private ColorPanel ivjpFrRed = null;

	/** Returns a reference to the "white" foreground panel. */
	private Panel getpFrWhite() {
		if (ivjpFrWhite == null) {
			try {
				ivjpFrWhite = new ColorPanel();
				ivjpFrWhite.setName("pFrWhite");
				ivjpFrWhite.setLayout(null);
				ivjpFrWhite.setBackground(java.awt.Color.white);
				ivjpFrWhite.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_WHITE));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrWhite;
	}

	/** This panel represents the nominal white colour. */
	private ColorPanel ivjpFrWhite = null;

	/** Returns a reference to the "yellow" foreground panel. */
	private Panel getpFrYellow() {
		if (ivjpFrYellow == null) {
			try {
				ivjpFrYellow = new ColorPanel();
				ivjpFrYellow.setName("pFrYellow");
				ivjpFrYellow.setLayout(null);
				ivjpFrYellow.setBackground(new java.awt.Color(255, 255, 0));
				ivjpFrYellow.setBackground(ColourPaletteA.stringToColor(ColourPaletteA.CTT_YELLOW));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpFrYellow;
	}

	/** This panel represents the nominal yellow colour. */
	private ColorPanel ivjpFrYellow = null;

	/** Returns a reference to the sample screen text box. */
	private TextField gettxtSample() {
		if (ivjtxtSample == null) {
			try {
				ivjtxtSample = new TextField();
				ivjtxtSample.setName("txtSample");
				// Plain 14-point "dialog" is only the fallback font. initialize replaces it with
				// the configuration font at size 12 when that font can be read.
				ivjtxtSample.setFont(new java.awt.Font("dialog", 0, 14));
				// setColorSample clears this text for "invisible" attributes and restores it from
				// m_sTextSample otherwise.
				ivjtxtSample.setText(m_sTextSample);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjtxtSample;
	}

	/** A sample text box displayed when you change colours. */
	private TextField ivjtxtSample = null;

	/** Handles the exception specified. */
	protected void handleException(Throwable exception) {
		// Display the stack trace to standard output
		if (bDebug) {
			// bDebug starts as true and is replaced in initialize by the frame's debug flag, so an
			// exception raised before that point is still printed.
			System.out.println("--------- UNCAUGHT EXCEPTION ---------");
			exception.printStackTrace(System.out);
		}
	}

	/** Initialize the connections between the objects in the user interface. */
	private void initConnections() throws java.lang.Exception {
		// The getters create any control that does not yet exist, so registration can run in any
		// order. Key listeners go on every control that can hold focus, so Enter and Escape work
		// wherever focus is.
		getlstAttr().addItemListener(ivjEventHandler);
		this.addWindowListener(ivjEventHandler);
		getpFrBlack().addMouseListener(ivjEventHandler);
		getpFrDarkGreen().addMouseListener(ivjEventHandler);
		getpFrDarkBlue().addMouseListener(ivjEventHandler);
		getpFrDarkCyan().addMouseListener(ivjEventHandler);
		getpFrDarkRed().addMouseListener(ivjEventHandler);
		getpFrDarkMagenta().addMouseListener(ivjEventHandler);
		getpFrDarkYellow().addMouseListener(ivjEventHandler);
		getpFrGray().addMouseListener(ivjEventHandler);
		getpFrDarkGray().addMouseListener(ivjEventHandler);
		getpFrBlue().addMouseListener(ivjEventHandler);
		getpFrGreen().addMouseListener(ivjEventHandler);
		getpFrCyan().addMouseListener(ivjEventHandler);
		getpFrRed().addMouseListener(ivjEventHandler);
		getpFrMagenta().addMouseListener(ivjEventHandler);
		getpFrYellow().addMouseListener(ivjEventHandler);
		getpFrWhite().addMouseListener(ivjEventHandler);
		getpBkBlack().addMouseListener(ivjEventHandler);
		getpBkDarkBlue().addMouseListener(ivjEventHandler);
		getpBkDarkGreen().addMouseListener(ivjEventHandler);
		getpBkDarkCyan().addMouseListener(ivjEventHandler);
		getpBkDarkRed().addMouseListener(ivjEventHandler);
		getpBkDarkMagenta().addMouseListener(ivjEventHandler);
		getpBkDarkYellow().addMouseListener(ivjEventHandler);
		getpBkGray().addMouseListener(ivjEventHandler);
		getpBkDarkGray().addMouseListener(ivjEventHandler);
		getpBkBlue().addMouseListener(ivjEventHandler);
		getpBkGreen().addMouseListener(ivjEventHandler);
		getpBkCyan().addMouseListener(ivjEventHandler);
		getpBkRed().addMouseListener(ivjEventHandler);
		getpBkMagenta().addMouseListener(ivjEventHandler);
		getpBkYellow().addMouseListener(ivjEventHandler);
		getpBkWhite().addMouseListener(ivjEventHandler);
		getbtnCancel().addActionListener(ivjEventHandler);
		getbtnOK().addActionListener(ivjEventHandler);
		getlstAttr().addItemListener(ivjEventHandler);
		getpFrBlack().addKeyListener(ivjEventHandler);
		getpFrDarkBlue().addKeyListener(ivjEventHandler);
		getpFrDarkGreen().addKeyListener(ivjEventHandler);
		getpFrDarkCyan().addKeyListener(ivjEventHandler);
		getpFrDarkRed().addKeyListener(ivjEventHandler);
		getpFrDarkMagenta().addKeyListener(ivjEventHandler);
		getpFrDarkYellow().addKeyListener(ivjEventHandler);
		getpFrGray().addKeyListener(ivjEventHandler);
		getpFrDarkGray().addKeyListener(ivjEventHandler);
		getpFrBlue().addKeyListener(ivjEventHandler);
		getpFrGreen().addKeyListener(ivjEventHandler);
		getpFrCyan().addKeyListener(ivjEventHandler);
		getpFrRed().addKeyListener(ivjEventHandler);
		getpFrMagenta().addKeyListener(ivjEventHandler);
		getpFrYellow().addKeyListener(ivjEventHandler);
		getpFrWhite().addKeyListener(ivjEventHandler);
		getpBkBlack().addKeyListener(ivjEventHandler);
		getpBkDarkBlue().addKeyListener(ivjEventHandler);
		getpBkDarkGreen().addKeyListener(ivjEventHandler);
		getpBkDarkCyan().addKeyListener(ivjEventHandler);
		getpBkDarkRed().addKeyListener(ivjEventHandler);
		getpBkDarkMagenta().addKeyListener(ivjEventHandler);
		getpBkDarkYellow().addKeyListener(ivjEventHandler);
		getpBkGray().addKeyListener(ivjEventHandler);
		getpBkDarkGray().addKeyListener(ivjEventHandler);
		getpBkBlue().addKeyListener(ivjEventHandler);
		getpBkGreen().addKeyListener(ivjEventHandler);
		getpBkCyan().addKeyListener(ivjEventHandler);
		getpBkRed().addKeyListener(ivjEventHandler);
		getpBkMagenta().addKeyListener(ivjEventHandler);
		getpBkYellow().addKeyListener(ivjEventHandler);
		getpBkWhite().addKeyListener(ivjEventHandler);
		getlstAttr().addKeyListener(ivjEventHandler);
		getchkBlkWhtPrint().addKeyListener(ivjEventHandler);
		gettxtSample().addKeyListener(ivjEventHandler);
		getbtnOK().addKeyListener(ivjEventHandler);
		getbtnCancel().addKeyListener(ivjEventHandler);
	}

	/** Initializes connection from constructors. */
	private void initialize() {
		try {
			// This is read first because every later failure in initialize goes through
			// handleException, which checks bDebug.
			bDebug = m_frame.getDebug();

			// getColors must fill m_cttCols before the list is filled. If m_cttCols or its
			// attribute table is still null, the list stays empty and the calls that read the
			// selection later throw and are logged.
			getColors();

			if (m_cttCols != null && m_cttCols.m_arrAttr != null) {
				// Only column 0 of each m_arrAttr row is shown. That text is the key that every
				// later getFrgndColor and setBkgndColor call passes back to m_cttCols.
				for (int i = 0; i < m_cttCols.m_arrAttr.length; i++)
					getlstAttr().add(m_cttCols.m_arrAttr[i][0]);

				// Selecting the first entry gives getSelectedItem a value before setColorSample
				// and the mark setters run below.
				getlstAttr().select(0);
			}

			this.setName("ColorDlg");
			this.setResizable(true);
			this.setLayout(new BorderLayout());
			// The fixed starting size is what the centring below works from. On a 1024 by 768
			// screen, the dialog is placed at ((1024 - 289) / 2, (768 - 276) / 2) = (367, 246).
			this.setSize(289, 276);
			// Because the dialog is modal, show blocks its caller until the dialog is disposed.
			this.setModal(true);
			this.setTitle("Color Dialog");
			this.add(getContentsPane(), "Center");
			initConnections();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}

		// This second try block runs even when building the controls failed, so the sample and
		// marks are still attempted.
		try {
			// Setup the colour panels
			Font fFont = m_frame.getConfig().m_fFont;

			// A failure here, such as a null m_fFont, is ignored and leaves the sample in its
			// default font.
			try {
				gettxtSample().setFont(new Font(fFont.getName(), fFont.getStyle(), 12));
			} catch (Exception e) {
				;
			}

			// The sample is coloured first. The marks are set after the dialog is positioned, so
			// both grids show the first attribute's colours on opening.
			setColorSample();
			setResizable(true);

			Dimension dimLocation = getToolkit().getScreenSize();
			setLocation((dimLocation.width - getSize().width) / 2, (dimLocation.height - getSize().height) / 2);
			setSelectedFr();
			setSelectedBk();

			// The check box starts out as the inverse of the stored flag: ColourPrinting true
			// leaves it unticked.
			getchkBlkWhtPrint().setState(!m_frame.getConfig().ColourPrinting);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/** Another attribute was just selected, update the colour panels. */
	public void lstAttr_ItemStateChanged(ItemEvent e) {
		// Selecting an "invisible" attribute rewrites its foreground in m_cttCols to match its
		// background straight away, before any swatch is clicked. The rewrite reaches the
		// configuration only if the user presses OK.
		if (getlstAttr().getSelectedItem().indexOf("invisible") >= 0)
			setFrgndColor(this.getBkgndColor());

		// Marks are moved before the sample is refreshed. All three calls read the new selection
		// from the list, not from the event.
		setSelectedFr();
		setSelectedBk();
		setColorSample();
	}

	/** This paints the dialog box. */
	public void paint(Graphics g) {
		// Painting is left entirely to Dialog; the check marks are drawn by the swatches
		// themselves.
		super.paint(g);
	}

	/** Sets the background colour of the currently selected attribute. */
	private void setBkgndColor(Color col) {
		// The colour is stored under the selected list text. An empty selection makes the key
		// null, and whatever m_cttCols does with that key is what happens.
		m_cttCols.setBkgndColor(getlstAttr().getSelectedItem(), col);
	}

	/** Command that sets the colour of the sample text box. */
	private void setColorSample() {
		// For an "invisible" attribute, the sample text is blanked and its foreground set to the
		// background, so the field shows only the background colour.
		if (getlstAttr().getSelectedItem().indexOf("invisible") >= 0) {
			gettxtSample().setText("");
			gettxtSample().setForeground(this.getBkgndColor());
		} else {
			gettxtSample().setText(m_sTextSample);
			gettxtSample().setForeground(this.getFrgndColor());
		}

		// The background is applied in both branches. It comes from getBkgndColor, which returns
		// null on failure, and then the field inherits its parent's colour.
		gettxtSample().setBackground(this.getBkgndColor());
		// validate makes the text field revalidate its layout after the text and colour changes.
		gettxtSample().validate();
	}

	/** Sets the foreground colour of the currently selected attribute. */
	private void setFrgndColor(Color col) {
		m_cttCols.setFrgndColor(getlstAttr().getSelectedItem(), col);
	}

	/** Places a check mark on currently selected background colour. */
	private void setSelectedBk() {
		try {
			// Get the current colours
			String sAttr = getlstAttr().getSelectedItem();
			// The attribute's stored background is compared with each swatch below.
			Color colSel = m_cttCols.getBkgndColor(sAttr);

			// Search through the colours
			Component[] arrComp = getpBkgnd().getComponents();

			for (int i = 0; i < arrComp.length; i++) {
				// Color.equals compares the packed RGB and alpha values. If no swatch matches the
				// stored colour, no background swatch is marked; if two swatches had equal
				// colours, both would be marked. The cast holds because pBkgnd contains only
				// ColorPanel swatches.
				if (colSel.equals(arrComp[i].getBackground()))
					((ColorPanel) arrComp[i]).bSelected = true;
				else
					((ColorPanel) arrComp[i]).bSelected = false;

				// Each swatch is repainted, including the ones that lost their flag, so that an
				// old mark disappears as the new one is drawn.
				arrComp[i].repaint();
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/** Places a check mark on currently selected foreground colour. */
	private void setSelectedFr() {
		try {
			// Get the current colours
			String sAttr = getlstAttr().getSelectedItem();
			// This is the same search over the foreground grid. drawMark still hides the mark for
			// "invisible" attributes even when a swatch matches.
			Color colSel = m_cttCols.getFrgndColor(sAttr);

			// Search through the colours
			Component[] arrComp = getpFrgnd().getComponents();

			for (int i = 0; i < arrComp.length; i++) {
				// If the palette returns null for this attribute, equals throws here. The
				// exception is logged and the remaining swatches keep their old flags.
				if (colSel.equals(arrComp[i].getBackground()))
					((ColorPanel) arrComp[i]).bSelected = true;
				else
					((ColorPanel) arrComp[i]).bSelected = false;

				// Repainting every swatch is what turns the updated bSelected flags into visible
				// marks.
				arrComp[i].repaint();
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/** Shows the dialog, then returns the focus to the terminal panel. */
	public void show() {
		try {
			// For this modal dialog, super.show returns only after the dialog has been disposed by
			// OK, Cancel, a key or the close box.
			super.show();

			// Return focus to the terminal emulation panel
			m_frame.getMainPanel().getTerminalPanel().requestFocus();
		} catch (Exception e) {
			handleException(e);
		}
	}
}
