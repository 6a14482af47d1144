/*
 * Edits the FTP connection settings held in an SDIConfig: server host and port, whether to run
 * through CAIL SSL, and the SSL gate or proxy address and port. Both constructors store the config
 * and call initialize, which builds a GridBagLayout panel through lazy getters, attaches one
 * shared IvjEventHandler, copies config values into the fields, adds the SSL rows if needed and
 * centres the dialog. Ticking the checkbox adds or removes the SSL rows through doPlacement. OK
 * validates every visible field, writes the values back into the config, sets m_bOK and disposes;
 * Cancel and Escape clear m_bOK and dispose. The dialog is modal.
 */
package cail.sdi;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Dialog that lets you get/set the connection parameters
 * that are associated with the FTP server.
 */
public final class FTPConnectionDialog extends Dialog
{

	/**
	 * Uses the frame's own config object, so OK writes the edited values straight into the object
	 * returned by getConfig.
	 */
	public FTPConnectionDialog(SDIFrame frame)
	{
		super(frame);
		m_frame = frame;
		m_conf = frame.getConfig();
		initialize();
	}

	/**
	 * initialize reads cfg's fields outside its try block, so cfg must not be null or the
	 * constructor throws.
	 */
	public FTPConnectionDialog(Frame frame, SDIConfig cfg) {
		super(frame);
		m_frame = frame;
		this.m_conf = cfg;
		initialize();
	}


	/**
	 * Leaves the config untouched and marks the result as cancelled.
	 */
	public void btnCancel_ActionEvents() {
		m_bOK = false;
		dispose();
	} // btnCancel_ActionEvents()


	/**
	 * Any empty address or port of zero or less returns without closing, leaving the dialog open
	 * and the config unchanged; a non-numeric port makes parseInt throw, which is caught below and
	 * printed only in debug mode. For example, host "host1" with port "0" returns at the port
	 * check.
	 */
	public void btnOK_ActionEvents() {
		try {
			String ftpHost = gettxtFtpAddr().getText();
			if(ftpHost.length() == 0) return;
			String stmp = gettxtFtpPrt().getText();
			int ftpPort = Integer.parseInt(stmp);
			if(ftpPort <= 0) return;
			// sAddrSsl stays null and iPortSsl stays -1 while the SSL fields are absent, so the
			// guarded writes below keep the stored SSL address and port.
			String sAddrSsl = null;
			if(txtSSLAddr != null) {
				sAddrSsl = txtSSLAddr.getText();
				if(sAddrSsl.length() == 0) return;
			}
			int iPortSsl = -1;
			if(txtSSLPrt != null) {
				iPortSsl = Integer.parseInt(txtSSLPrt.getText());
				if(iPortSsl <= 0) return;
			}
			if(ftpHost != null)
				m_conf.m_sFtpHost = ftpHost;
			if(ftpPort > 0)
				m_conf.m_iFtpPort = ftpPort;
			if(sAddrSsl != null)
				m_conf.m_sFtpSSLAddr = sAddrSsl;
			if(iPortSsl > 0)
				m_conf.m_iFtpSSLPort = iPortSsl;
			// 2 = run through CAIL SSL, 1 = direct
			m_conf.m_iFtpSSL = getchkCailSSL().getState() ? 2 : 1;
			// Set before dispose so a caller that reads it after the modal dialog closes sees
			// true.
			m_bOK = true;
			dispose();
		}
		catch(Exception e) {
			handleException(e);
		}
	} // btnOK_ActionEvents()


	/**
	 * doPlacement returns true only when it added the SSL rows, so the dialog is re-centred after
	 * growing; after removal it is only packed.
	 */
	public void chkCailSSL_ItemStateChanged(ItemEvent e) {
		if(doPlacement())
			setPosition();
	} // chkCailSSL_ItemStateChanged()

	/**
	 * Each connEtoC method wraps one handler call so that any Throwable goes to handleException
	 * instead of leaving the AWT event thread.
	 */
	private void connEtoC1(WindowEvent event) {
		try {
			this.dispose();
		}
		catch(Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC2(ItemEvent event) {
		try {
			this.chkCailSSL_ItemStateChanged(event);
		}
		catch(Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC3() {
		try {
			this.btnOK_ActionEvents();
		}
		catch(Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC4() {
		try {
			this.btnCancel_ActionEvents();
		}
		catch(Throwable e) {
			handleException(e);
		}
	}

	/**
	 * Handled on key release: Enter on the Cancel button cancels, Enter on any other listened
	 * component acts as OK, and Escape always cancels.
	 */
	private void doKeyReleased(KeyEvent e) {
		try {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				if (e.getSource() == getbtnCancel())
					btnCancel_ActionEvents();
				else
					btnOK_ActionEvents();
				break;
			case KeyEvent.VK_ESCAPE:
				btnCancel_ActionEvents();
				break;
			}
		}
		catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Create/delete 'CAIL SSL Gate Address/Port' fields.
	 *
	 * @return true if the fields were created
	 */
	private boolean doPlacement() {
		boolean bRetV = false;
		try {
			// The checked branch creates new label and field instances in grid rows 5 to 8, below
			// the checkbox in row 4.
			if(getchkCailSSL().getState()) {
				GridBagConstraints constraints;
				constraints = new GridBagConstraints();
				// m_bSSLversion only switches the label wording between Proxy and Gate; the fields
				// and the config values are the same.
				if(m_conf.m_bSSLversion)
					lblSSLAddr = new Label("CAIL SSL Proxy Address");
				else
					lblSSLAddr = new Label("CAIL SSL Gate Address");
				constraints.gridx = 0;
				constraints.gridy = 5;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.weightx = 1.0D;
				constraints.weighty = 1.0D;
				constraints.insets = new Insets(0, 10, 0, 0);
				getContentsPane().add(lblSSLAddr, constraints);
				// Pre-filled from m_sFtpSSLAddr; when that gives an empty field and m_bSSL is set,
				// m_sAddrOpt is used instead.
				String addr = m_conf.m_sFtpSSLAddr;
				txtSSLAddr =
					new TextField(addr == null ? "" : addr);
				if(	(txtSSLAddr.getText().length() == 0) &&
					m_conf.m_bSSL)
				{
					txtSSLAddr.setText(m_conf.m_sAddrOpt);
				}
				// Without this listener, Enter and Escape would do nothing while the new field has
				// focus.
				txtSSLAddr.addKeyListener(ivjEventHandler);
				constraints.gridx = 0;
				constraints.gridy = 6;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.gridwidth = 2;
				constraints.weightx = 1.0D;
				constraints.weighty = 1.0D;
				constraints.insets = new Insets(0, 10, 0, 0);
				getContentsPane().add(txtSSLAddr, constraints);
				if(m_conf.m_bSSLversion)
					lblSSLPrt = new Label("CAIL SSL Proxy Port");
				else
					lblSSLPrt = new Label("CAIL SSL Gate Port");
				constraints.gridx = 0;
				constraints.gridy = 7;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.weightx = 1.0D;
				constraints.weighty = 1.0D;
				constraints.insets = new Insets(0, 10, 0, 0);
				getContentsPane().add(lblSSLPrt, constraints);
				// The stored port is shown only when positive; otherwise, with m_bSSL set,
				// m_iPortOpt is used, else the field is blank. Example: m_iFtpSSLPort 0, m_bSSL
				// true, m_iPortOpt 8000 gives "8000".
				String stmp = "";
				if(m_conf.m_iFtpSSLPort > 0)
					stmp = Integer.toString(m_conf.m_iFtpSSLPort);
				if(	(stmp.length() == 0) &&
					m_conf.m_bSSL)
				{
					stmp = Integer.toString(m_conf.m_iPortOpt);
				}
				txtSSLPrt = new TextField(stmp);
				txtSSLPrt.addKeyListener(ivjEventHandler);
				constraints.gridx = 0;
				constraints.gridy = 8;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.gridwidth = 1;
				constraints.weightx = 1.0D;
				constraints.weighty = 1.0D;
				// The 100-pixel right inset keeps the port field narrow, matching the FTP port
				// field in row 3.
				constraints.insets = new Insets(0, 10, 10, 100);
				getContentsPane().add(txtSSLPrt, constraints);
				bRetV = true;
			}
			else {
				// Each removed component's field is set to null; btnOK_ActionEvents relies on
				// these nulls to skip SSL validation.
				if(lblSSLAddr != null) {
					getContentsPane().remove(lblSSLAddr);
					lblSSLAddr = null;
				}
				if(lblSSLPrt != null) {
					getContentsPane().remove(lblSSLPrt);
					lblSSLPrt = null;
				}
				if(txtSSLAddr != null) {
					getContentsPane().remove(txtSSLAddr);
					txtSSLAddr = null;
				}
				if(txtSSLPrt != null) {
					getContentsPane().remove(txtSSLPrt);
					txtSSLPrt = null;
				}
			}
			// Packing resizes the dialog to fit the rows just added or removed.
			pack();
		}
		catch(Exception e) {
			handleException(e);
		}
		return bRetV;
	} // doPlacement()


	/**
	 * Each lazy getter creates its component on first call and returns the same instance
	 * afterwards; if creation throws, the error is passed to handleException and null is returned.
	 */
	private Button getbtnCancel() {
		if (ivjbtnCancel == null) {
			try {
				ivjbtnCancel = new Button();
				ivjbtnCancel.setName("btnCancel");
				ivjbtnCancel.setLabel("Cancel");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjbtnCancel;
	}

	private Button getbtnOK() {
		if (ivjbtnOK == null) {
			try {
				ivjbtnOK = new Button();
				ivjbtnOK.setName("btnOK");
				ivjbtnOK.setLabel("OK");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjbtnOK;
	}

	private Checkbox getchkCailSSL() {
		if (ivjchkCailSSL == null) {
			try {
				ivjchkCailSSL = new Checkbox();
				ivjchkCailSSL.setName("chkCailSSL");
				ivjchkCailSSL.setLabel("Run through CAIL SSL");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjchkCailSSL;
	}

	/**
	 * Layout: column 0 holds the FTP address label and field in rows 0 and 1, the port label and
	 * field in rows 2 and 3, and the checkbox in row 4; OK and Cancel sit in column 2, rows 1 and
	 * 2.
	 */
	private Panel getContentsPane() {
		if (ivjContentsPane == null) {
			try {
				ivjContentsPane = new Panel();
				ivjContentsPane.setName("ContentsPane");
				ivjContentsPane.setLayout(new GridBagLayout());

				GridBagConstraints constraintschkCailSSL = new GridBagConstraints();
				constraintschkCailSSL.gridx = 0;
				constraintschkCailSSL.gridy = 4;
				constraintschkCailSSL.anchor = GridBagConstraints.WEST;
				constraintschkCailSSL.weightx = 1.0D;
				constraintschkCailSSL.weighty = 1.0D;
				constraintschkCailSSL.insets = new Insets(0, 10, 0, 0);
				// The nested getContentsPane calls return the panel already assigned above, so
				// they add to it rather than recursing.
				getContentsPane().add(getchkCailSSL(), constraintschkCailSSL);

				GridBagConstraints constraintsbtnOK = new GridBagConstraints();
				constraintsbtnOK.gridx = 2;
				constraintsbtnOK.gridy = 1;
				constraintsbtnOK.fill = GridBagConstraints.HORIZONTAL;
				constraintsbtnOK.weightx = 1.0D;
				constraintsbtnOK.weighty = 1.0D;
				constraintsbtnOK.insets = new Insets(0, 10, 5, 10);
				getContentsPane().add(getbtnOK(), constraintsbtnOK);

				GridBagConstraints constraintsbtnCancel = new GridBagConstraints();
				constraintsbtnCancel.gridx = 2;
				constraintsbtnCancel.gridy = 2;
				constraintsbtnCancel.fill = GridBagConstraints.HORIZONTAL;
				constraintsbtnCancel.weightx = 1.0D;
				constraintsbtnCancel.weighty = 1.0D;
				constraintsbtnCancel.ipadx = 3;
				constraintsbtnCancel.insets = new Insets(5, 10, 0, 10);
				getContentsPane().add(getbtnCancel(), constraintsbtnCancel);

				GridBagConstraints constraintslblFtpAddr = new GridBagConstraints();
				constraintslblFtpAddr.gridx = 0;
				constraintslblFtpAddr.gridy = 0;
				constraintslblFtpAddr.gridwidth = 2;
				constraintslblFtpAddr.anchor = GridBagConstraints.WEST;
				constraintslblFtpAddr.weightx = 1.0D;
				constraintslblFtpAddr.weighty = 1.0D;
				constraintslblFtpAddr.insets = new Insets(0, 10, 0, 0);
				getContentsPane().add(getlblFtpAddr(), constraintslblFtpAddr);

				GridBagConstraints constraintstxtFtpAddr = new GridBagConstraints();
				constraintstxtFtpAddr.gridx = 0;
				constraintstxtFtpAddr.gridy = 1;
				constraintstxtFtpAddr.gridwidth = 2;
				constraintstxtFtpAddr.fill = GridBagConstraints.HORIZONTAL;
				constraintstxtFtpAddr.weightx = 1.0D;
				constraintstxtFtpAddr.weighty = 1.0D;
				constraintstxtFtpAddr.insets = new Insets(0, 10, 0, 10);
				getContentsPane().add(gettxtFtpAddr(), constraintstxtFtpAddr);

				GridBagConstraints constraintslblFtpPrt = new GridBagConstraints();
				constraintslblFtpPrt.gridx = 0;
				constraintslblFtpPrt.gridy = 2;
				constraintslblFtpPrt.anchor = GridBagConstraints.WEST;
				constraintslblFtpPrt.weightx = 1.0D;
				constraintslblFtpPrt.weighty = 1.0D;
				constraintslblFtpPrt.insets = new Insets(0, 10, 0, 0);
				getContentsPane().add(getlblFtpPrt(), constraintslblFtpPrt);

				GridBagConstraints constraintstxtFtpPrt = new GridBagConstraints();
				constraintstxtFtpPrt.gridx = 0;
				constraintstxtFtpPrt.gridy = 3;
				constraintstxtFtpPrt.fill = GridBagConstraints.HORIZONTAL;
				constraintstxtFtpPrt.anchor = GridBagConstraints.WEST;
				constraintstxtFtpPrt.weightx = 1.0D;
				constraintstxtFtpPrt.weighty = 1.0D;
				constraintstxtFtpPrt.insets = new Insets(0, 10, 0, 100);
				getContentsPane().add(gettxtFtpPrt(), constraintstxtFtpPrt);
				
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjContentsPane;
	}

	private Label getlblFtpAddr() {
		if (ivjlblFtpAddr == null) {
			try {
				ivjlblFtpAddr = new Label();
				ivjlblFtpAddr.setName("lblFtpAddr");
				ivjlblFtpAddr.setText("FTP Server Address");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjlblFtpAddr;
	}

	private Label getlblFtpPrt() {
		if (ivjlblFtpPrt == null) {
			try {
				ivjlblFtpPrt = new Label();
				ivjlblFtpPrt.setName("lblFtpPrt");
				ivjlblFtpPrt.setText("FTP Server Port");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjlblFtpPrt;
	}

	private TextField gettxtFtpAddr() {
		if (ivjtxtFtpAddr == null) {
			try {
				ivjtxtFtpAddr = new TextField();
				ivjtxtFtpAddr.setName("txtFtpAddr");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjtxtFtpAddr;
	}

	private TextField gettxtFtpPrt() {
		if (ivjtxtFtpPrt == null) {
			try {
				ivjtxtFtpPrt = new TextField();
				ivjtxtFtpPrt.setName("txtFtpPrt");
			}
			catch (Throwable e) {
				handleException(e);
			}
		}
		return ivjtxtFtpPrt;
	}

	/**
	 * If debug mode, dump exception's stack trace.
	 *
	 * @param exception the caught exception
	 */
	private void handleException(Throwable exception) {
		// With no config yet, errors are always printed; otherwise only when m_bDebug is set.
		if(m_conf == null || m_conf.m_bDebug) {
			System.out.println("--------- UNCAUGHT EXCEPTION ---------");
			exception.printStackTrace(System.out);
		}
	} // handleException()


	/**
	 * Initialize connections.
	 *
	 */
	private void initConnections() throws Exception {
		// One handler instance serves every source; the text fields get their key listeners in
		// initialize and the SSL fields in doPlacement.
		this.addWindowListener(ivjEventHandler);
		this.getchkCailSSL().addItemListener(ivjEventHandler);
		this.getbtnOK().addActionListener(ivjEventHandler);
		this.getbtnCancel().addActionListener(ivjEventHandler);
		this.getchkCailSSL().addKeyListener(ivjEventHandler);
		this.getbtnOK().addKeyListener(ivjEventHandler);
		this.getbtnCancel().addKeyListener(ivjEventHandler);
	} // initConnections()


	/**
	 * Initialize the class.
	 */
	private void initialize() {
		// The panel and listeners are set up first; the values are loaded afterwards, outside the
		// try block.
		try {
			setName("FtpConnDlg");
			setLayout(new BorderLayout());
			setSize(303, 249);
			setTitle("FTP Connection Settings");
			setModal(true);
			add(getContentsPane(), "Center");
			initConnections();
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// 2 = SSL on; 0 = unset, fall back to the global SSL setting
		getchkCailSSL().setState(
			m_conf.m_iFtpSSL == 2 ||
			(m_conf.m_iFtpSSL == 0 && m_conf.m_bSSL));
		// Falls back to m_sAddrOpt only when the stored host is null, not when it is empty.
		gettxtFtpAddr().setText(
			m_conf.m_sFtpHost == null ?
				m_conf.m_sAddrOpt :
				m_conf.m_sFtpHost);
		this.gettxtFtpAddr().addKeyListener(ivjEventHandler);
		// A stored port of zero or less leaves the field blank, so OK cannot succeed until a port
		// is typed.
		if(m_conf.m_iFtpPort > 0)
			gettxtFtpPrt().setText(Integer.toString(m_conf.m_iFtpPort));
		this.gettxtFtpPrt().addKeyListener(ivjEventHandler);
		// setState on an AWT Checkbox fires no item event, so the SSL rows are placed explicitly;
		// centring comes last, after pack has fixed the size.
		doPlacement();
		setPosition();
	} // initialize()


	/**
	 * Set the Dialog's position.
	 */
	private void setPosition() {
		try {
			int iPosX;
			int iPosY;
			// Centres on the parent's bounds. If either coordinate is not positive, the dialog
			// goes to the parent's top-left corner: a parent at x 0 and 200 wide, with the dialog
			// 303 wide, gives (200-303)/2 = -51.
			Rectangle load = getParent().getBounds();
			iPosX = load.x + ((load.width - this.getSize().width) / 2);
			iPosY = load.y + ((load.height - this.getSize().height) / 2);
			if(iPosX > 0 && iPosY > 0)
				setLocation(iPosX, iPosY);
			else
				setLocation(load.x, load.y);

		}
		catch(Exception e) {
			handleException(e);
		}
	} // setPosition()


	/**
	 * Peforms all event processing for this dialog
	 */
	class IvjEventHandler
		implements
			ActionListener,
			ItemListener,
			KeyListener,
			WindowListener
	{
		/**
		 * Dispatches by event source, so one handler can serve both buttons.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == FTPConnectionDialog.
					this.getbtnOK()
				)
				connEtoC3();
			if (e.getSource() == FTPConnectionDialog.
					this.getbtnCancel()
				)
				connEtoC4();
		}

		/**
		 * Only the checkbox raises item events here; the source test guards the call anyway.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == FTPConnectionDialog.
					this.getchkCailSSL()
				)
				connEtoC2(e);
		}

		public void keyPressed(KeyEvent e) {
		}

		/**
		 * Key releases from all listened components go through doKeyReleased.
		 */
		public void keyReleased(KeyEvent e) {
			doKeyReleased(e);
		}

		public void keyTyped(KeyEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		/**
		 * Closing the window disposes without changing m_bOK, so the result stays cancelled unless
		 * OK already succeeded.
		 */
		public void windowClosing(WindowEvent e) {
			if (e.getSource() == FTPConnectionDialog.
					this
				)
				connEtoC1(e);
		}

		public void windowDeactivated(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}
	} // IvjEventHandler()


	protected Frame m_frame = null;
	private Button ivjbtnCancel = null;
	private Button ivjbtnOK = null;
	private Checkbox ivjchkCailSSL = null;
	private Panel ivjContentsPane = null;
	/**
	 * Created by the field initializer, which runs before the constructor body, so it exists when
	 * initialize attaches it.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private Label lblSSLAddr = null;
	private Label lblSSLPrt = null;
	/**
	 * These SSL components are non-null only while the checkbox is ticked.
	 */
	private TextField txtSSLAddr = null;
	private TextField txtSSLPrt = null;
	private SDIConfig m_conf = null;
	/**
	 * The dialog's result for its caller: true only after OK passed validation and wrote the
	 * config.
	 */
	boolean m_bOK = false;
	private Label ivjlblFtpAddr = null;
	private Label ivjlblFtpPrt = null;
	private TextField ivjtxtFtpAddr = null;
	private TextField ivjtxtFtpPrt = null;

} // class
