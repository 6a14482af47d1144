/*
 * Modal dialog into which callers add buttons, checkboxes and text fields. myShow centres it on
 * the owner frame, blocks while it is shown, and returns the label of the button that closed it.
 * One shared handler routes clicks and Enter key releases: a button closes the dialog with its own
 * label, and Enter elsewhere closes it with m_sDefaultBtn. Closing the window returns whatever
 * label is stored, which starts empty.
 */
package cail.sdi;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

public class UniversalDialog extends Dialog {

	private Frame m_frame = null;
	private java.awt.Panel ivjContentsPane = null;
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * Stays empty unless a button or the default action closes the dialog; closing the window does
	 * not change it.
	 */
	private String m_sButtLabel = "";
	/**
	 * Label that Enter on a non-button control returns; it can be changed before myShow.
	 */
	public String m_sDefaultBtn = "Ok";

	public UniversalDialog(Frame frm) {
		super(frm);
	
		m_frame = frm;

		initialize();
	
	}

	/**
	 * Listens for both clicks and key releases, so either a click or Enter closes the dialog with
	 * this button's label.
	 */
	public void addButton(Button b) {
		
		try {
			b.addActionListener(ivjEventHandler);
			b.addKeyListener(ivjEventHandler);
			add(b);
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	public void addButton(Button b, Object layoutConstraints) {
		
		try {
			b.addActionListener(ivjEventHandler);
			b.addKeyListener(ivjEventHandler);
			add(b, layoutConstraints);
		}
		catch(Exception e) {
			handleException(e);
		}
	}

	/**
	 * Only key events are wired, so Enter on a checkbox triggers the default label rather than
	 * toggling a result.
	 */
	public void addCheckBox(Checkbox cb) 
	{
		try {
			cb.addKeyListener(ivjEventHandler);
			add(cb);
		}
		catch(Exception e) {
			handleException(e);
		}
		
	}

	public void addCheckBox(Checkbox cb, Object constraints) {
		
		try {
			cb.addKeyListener(ivjEventHandler);
			add(cb, constraints);
		}
		catch(Exception e) {
			handleException(e);
		}
		
	}

	public void addTextFld(TextField txt) {

		try {
			txt.addKeyListener(ivjEventHandler);
			add(txt);
		}
		catch(Exception ex) {
			handleException(ex);
		}
	}

	public void addTextFld(TextField txt, Object constraints) {

		try {
			txt.addKeyListener(ivjEventHandler);
			add(txt, constraints);
		}
		catch(Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Takes the label from the event source, which must be a Button; any other source throws, the
	 * exception is ignored, and the dialog stays open.
	 */
	public void button_ActionPerformed(ActionEvent ae) {
		try {
			m_sButtLabel = ((Button)(ae.getSource())).getLabel();	
			dispose();		
		}
		catch(Exception ex) {
			handleException(ex);
		}
	}
	/**
	 * Closes the dialog when its window is closing.
	 */
	private void connEtoC1(WindowEvent event) {
		try {
				dispose();
		} catch (java.lang.Throwable ivjExc) {
	        handleException(ivjExc);
		}
	}

	protected void doDefault() {
		m_sButtLabel = m_sDefaultBtn;
		dispose();	
	}

	/**
	 * Acts only on Enter, and only on release. Other keys fall through the switch with no effect.
	 */
	private void doKeyReleased(KeyEvent ke) {
		
		try {
			switch (ke.getKeyCode()) {		
			case KeyEvent.VK_ENTER : {
				if (ke.getSource() instanceof Button)
					button_ActionPerformed(new ActionEvent(ke.getSource(), ke.getID(), ""));
				else
					doDefault();
				break;
			}
			}
		}
		catch(Exception e) {
			handleException(e);
		}
	}
	/**
	 * Returns the UI's contentsPane.
	 * @return java.awt.Panel
	 */
	private java.awt.Panel getContentsPane() {
		if (ivjContentsPane == null) {
			try {
				ivjContentsPane = new java.awt.Panel();
				ivjContentsPane.setName("ContentsPane");
				ivjContentsPane.setLayout(null);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjContentsPane;
	}
	/**
	 * Exceptions are ignored.
	 */
	private void handleException(Throwable ivjExc) {
	}
	/**
	 * Initializes connections
	 */
	private void initConnections() throws java.lang.Exception {
		addWindowListener(ivjEventHandler);
	}
	/**
	 * Initialize the class.
	 */
	private void initialize() {

		try {
			setName("UniversalDlg");

			setLayout(new FlowLayout());
			// Starting size only; myShow calls pack, which resizes the dialog to its preferred
			// size.
			setSize(426, 240);

			add(getContentsPane(), getContentsPane().getName());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Set outside the try, so the dialog is modal even if setup fails, and show() blocks in
		// myShow.
		setModal(true);
	}

/**
 * Returns null without showing when there is no owner frame.
 */
public String myShow() 
{
	String s = null;
	if (m_frame == null) return s;
	try {
		pack();

		java.awt.Rectangle r = m_frame.getBounds();
		// Centres on the frame. Example: frame at (100,50) sized 800x600 and dialog 400x200 give
		// (300,250). If either coordinate is 0 or below, the dialog goes at the frame's top-left
		// corner.
		int  x = r.x + (r.width  -  this.getSize().width)  / 2;
		int  y = r.y + (r.height - this.getSize().height) / 2;
		if (x>0 && y>0)
			setLocation(x, y);
		else
			setLocation(r.x, r.y);

		show();

		// Runs after the modal show returns, which happens once dispose has been called.
		s = m_sButtLabel;
	}catch(Exception e) {
			handleException(e);
	}
	return s;
}
	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener, java.awt.event.KeyListener {
		public void windowActivated(java.awt.event.WindowEvent e) {}
		public void windowClosed(java.awt.event.WindowEvent e) {}
		public void windowClosing(java.awt.event.WindowEvent e) {
		    if (e.getSource() == UniversalDialog.this)
			connEtoC1(e);
		}
		public void windowDeactivated(java.awt.event.WindowEvent e) {}
		public void windowDeiconified(java.awt.event.WindowEvent e) {}
		public void windowIconified(java.awt.event.WindowEvent e) {}
		public void windowOpened(java.awt.event.WindowEvent e) {}
			
		public void keyPressed(java.awt.event.KeyEvent e) 
		{
		}
		public void keyReleased(java.awt.event.KeyEvent e) 
		{
			doKeyReleased(e);
		}
		public void keyTyped(java.awt.event.KeyEvent e) {}
		
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			// Decides by the class name containing "Button"; any other source takes the default
			// label.
			if (e.getSource().getClass().getName().indexOf("Button") > -1)
				button_ActionPerformed(e);
			else
				doDefault();	
		}
	}
}
