/*
 * A modal AWT dialog that edits the owning frame's EmulatorConfig: host address, port, service,
 * auto-connect, the SSL and SSH switches, and the SSH authentication type, host-check mode, user
 * name and password. The constructor calls initialize, which builds the widget tree through lazy
 * getters, registers the dialog as its own listener, and then copies the config into the widgets.
 * While the dialog is open, itemStateChanged keeps sets of checkboxes mutually exclusive by hand
 * and enables or disables the SSH controls. OK (button or Enter) writes the widgets back into the
 * config and sets m_bShouldReconn for changes that need a new connection; Cancel, Escape or
 * closing the window dispose without writing.
 */
package cail.sdi;

import cail.emulator.EmulatorConfig;
import cail.utility.EncDecString;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

public class ConnectionDialog extends Dialog implements ActionListener, ItemListener, KeyListener, WindowListener {
	/**
	 * Owning frame; it supplies the config being edited, receives every exception through
	 * handleException, and owns the terminal panel that gets focus back in show.
	 */
	protected SDIFrame m_frm = null;
	private Button ivjbtnCancel = null;
	private Button ivjbtnOK = null;
	private Panel ivjContentsPane = null;
	private TextField ivjtxtAddr = null;
	private TextField ivjtxtPort = null;
	private Checkbox ivjchAutoConn = null;
	/**
	 * Set to true by btnOK_ActionEvents when the address, port, SSL or SSH setting changes;
	 * nothing in this class reads it or sets it back to false.
	 */
	public boolean m_bShouldReconn = false;
	private Checkbox ivjchSSL = null;
	private Checkbox ivjchSSH = null;
	private Label ivjlblAddr = null;
	private Label ivjlblPort = null;
	private Label ivjlblService = null;
	private TextField ivjtxtService;
	private Label ivjlblAuth = null;
	private Checkbox ivjchPassAuth;
	private Checkbox ivjchkbAuth;
	private Label ivjlblHostCheck;
	private Checkbox ivjchHostYes;
	private Checkbox ivjchHostNo;
	private Checkbox ivjchHostAskUser;
	private Label ivjlblUserName;
	private Label ivjlblPass;
	private TextField ivjtxtUserName;
	/**
	 * A Swing password field inside an AWT dialog, so its text is read as a char array through
	 * getPassword.
	 */
	private JPasswordField ivjtxtPassword;


	/**
	 * 
	 * @param event java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		// Both checks run for every event, but a source can match only one button, so at most one
		// handler runs.
		if(event.getSource() == getButtonCancel()) {
			btnCancel_ActionEvents();
		}

		if(event.getSource() == getButtonOK()) {
			btnOK_ActionEvents();
		}

	}


	/**
	 * 
	 * @param e java.awt.event.ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		// Calling the getters makes sure every field is non-null before it is dereferenced below;
		// after the first call each getter returns the same instance.
		ivjchSSH			= getCheckBoxSSH();
		ivjchSSL			= getCheckBoxSSL();
		ivjchPassAuth		= getCheckBoxPasswordAuth();
		ivjchkbAuth			= getCheckBoxKbAuth();
		ivjchHostYes		= getCheckBoxHostYes();
		ivjchHostNo			= getCheckBoxHostNo();
		ivjchHostAskUser	= getCheckBoxHostAskUser();
		// The checkboxes are not in a CheckboxGroup, so exclusivity is kept by hand. Programmatic
		// setState calls do not raise further ItemEvents, so these updates do not re-enter this
		// method.
		if(e.getSource() == ivjchSSL) {
			connEtoC8(e);
			// Only checking SSL has a side effect; unchecking it leaves SSH and its controls as
			// they are.
			if(ivjchSSL.getState()) {
				ivjchSSH.setState(false);
				ivjchPassAuth.setEnabled(false);
				ivjchkbAuth.setEnabled(false);
				ivjchHostYes.setEnabled(false);
				ivjchHostNo.setEnabled(false);
				ivjchHostAskUser.setEnabled(false);
				getTextBoxUserName().setEnabled(false);
				getTextBoxPassword().setEnabled(false);
			}
		} else if (e.getSource() == ivjchSSH) {
			connEtoC8(e);
			// Checking SSH clears SSL and keyboard-interactive but does not tick Password, so the
			// user can be left with neither auth type checked.
			if(ivjchSSH.getState()){
				ivjchSSL.setState(false);
				ivjchkbAuth.setState(false);
				ivjchPassAuth.setEnabled(true);
				ivjchkbAuth.setEnabled(true);
				ivjchHostYes.setEnabled(true);
				ivjchHostNo.setEnabled(true);
				ivjchHostAskUser.setEnabled(true);
				getTextBoxUserName().setEnabled(true);
				getTextBoxPassword().setEnabled(true);
			}else{
				// With SSH unchecked, every SSH control is disabled, whatever SSL shows.
				ivjchPassAuth.setEnabled(false);
				ivjchkbAuth.setEnabled(false);
				ivjchHostYes.setEnabled(false);
				ivjchHostNo.setEnabled(false);
				ivjchHostAskUser.setEnabled(false);
				getTextBoxUserName().setEnabled(false);
				getTextBoxPassword().setEnabled(false);
			}
		} else if (e.getSource() == ivjchPassAuth) {
			// Unchecking Password by clicking it does not tick Keyboard-Interactive, so both can
			// end up clear; btnOK then leaves the stored auth type unchanged.
			if(ivjchPassAuth.getState()){
				ivjchkbAuth.setState(false);
				getTextBoxPassword().setEnabled(true);
			}
		} else if (e.getSource() == ivjchkbAuth) {
			// Keyboard-interactive also erases any typed password, so OK afterwards stores an
			// empty password.
			if(ivjchkbAuth.getState()){
				ivjchPassAuth.setState(false);
				getTextBoxPassword().setText("");
				getTextBoxPassword().setEnabled(false);
			}
		} else if (e.getSource() == ivjchHostYes) {
			// The three host-check boxes behave like radio buttons when one is ticked, but a
			// ticked box can still be clicked off, leaving none set.
			if(ivjchHostYes.getState()){
				ivjchHostNo.setState(false);
				ivjchHostAskUser.setState(false);
			}
		} else if (e.getSource() == ivjchHostNo) {
			if(ivjchHostNo.getState()){
				ivjchHostYes.setState(false);
				ivjchHostAskUser.setState(false);
			}
		} else if (e.getSource() == ivjchHostAskUser) {
			if(ivjchHostAskUser.getState()){
				ivjchHostYes.setState(false);
				ivjchHostNo.setState(false);
			}
		}
	}


     /**
     * 
     * @param event java.awt.event.KeyEvent
     */
	public void keyPressed(KeyEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.KeyEvent
     */
	public void keyReleased(KeyEvent event) {
		// Only key releases are acted on, so a held key fires once, when it is let go.
		doKeyReleased(event);
	}


     /**
     * 
     * @param event java.awt.event.KeyEvent
     */
	public void keyTyped(KeyEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowActivated(WindowEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowClosed(WindowEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowClosing(WindowEvent event) {
		// Closing the window acts like Cancel: the dialog is disposed and the config is left
		// untouched.
		if (event.getSource() == ConnectionDialog.this) {
			connEtoC1(event);
		}
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowDeactivated(WindowEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowDeiconified(WindowEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowIconified(WindowEvent event) {
	}


     /**
     * 
     * @param event java.awt.event.WindowEvent
     */
	public void windowOpened(WindowEvent event) {
	}


    
/**
 * ConnectionDialog constructor.
 * 
 * @param f the owning frame
 */
public ConnectionDialog(SDIFrame f) {
	super (f);
	m_frm =  f;
	// initialize relies on m_frm already being set, because it reads the config and routes errors
	// through the frame.
	initialize();
}


    
/**
 * 
 */
public void btnCancel_ActionEvents() {
	// Only disposes; nothing typed into the dialog is copied to the config.
	dispose();

}


    
/**
 * 
 */
public void btnOK_ActionEvents() {
	// Any exception jumps past dispose, so the dialog stays open. Fields written before the
	// failure stay written, but the port is parsed before anything is assigned.
	try {
		EmulatorConfig cfg = m_frm.getConfig();
		int iPort = Integer.parseInt(getTextBoxPort().getText()); // a bad port changes nothing
		// A case-insensitive comparison. For example, "Host.Example" against "host.example"
		// compares equal, so the stored address keeps its old spelling and no reconnection is
		// flagged.
		if (cfg.Address.toUpperCase().toLowerCase().compareTo(getTextBoxAddress().getText().toUpperCase().toLowerCase()) != 0) {
			cfg.Address = getTextBoxAddress().getText();
			m_bShouldReconn = true;
		}
		if (cfg.Port != iPort) {
			cfg.Port = iPort;
			m_bShouldReconn = true;
		}
		// A change to auto-connect, service or user name is stored but never sets the reconnection
		// flag.
		cfg.AutoConnect = getCheckBoxAutoConnect().getState();

		if (cfg.SSLEnabled != getCheckBoxSSL().getState()) {
			cfg.SSLEnabled = getCheckBoxSSL().getState();
			m_bShouldReconn = true;
		}
		try{
			// Copies the SSL switch into a second config field; a failure here is swallowed so the
			// remaining settings are still saved.
			m_frm.getConfig().m_bSSL = cfg.SSLEnabled;
		}catch (Exception e){
			//nothing to be done here
		};

		// Fetched again so the fields are non-null even if no item event has run yet.
		ivjchSSH			= getCheckBoxSSH();
		ivjchPassAuth		= getCheckBoxPasswordAuth();
		ivjchkbAuth			= getCheckBoxKbAuth();
		ivjchHostYes		= getCheckBoxHostYes();
		ivjchHostNo			= getCheckBoxHostNo();
		ivjchHostAskUser	= getCheckBoxHostAskUser();
		if (cfg.SSHEnabled != ivjchSSH.getState())
		{
			cfg.SSHEnabled = ivjchSSH.getState();
			m_bShouldReconn = true;
		}
		// If neither box is ticked, SSHAuthType keeps its previous value; the same holds for the
		// host-check value below. These strings match, ignoring case, the ones initialize looks
		// for.
		if(ivjchPassAuth.getState())
			cfg.SSHAuthType="Password";
		else if (ivjchkbAuth.getState()) {
			cfg.SSHAuthType="Keyboard-Interactive";
		}
		if(ivjchHostYes.getState())
			cfg.SSHStrictHostCheck = "Yes";
		else if (ivjchHostNo.getState()) {
			cfg.SSHStrictHostCheck="No";
		}else if (ivjchHostAskUser.getState()) {
			cfg.SSHStrictHostCheck="ask";
		}
		cfg.username = getTextBoxUserName().getText();
		cfg.Service = getTextBoxService().getText();
		// An empty password is stored as an empty string; any other value is stored as the result
		// of EncDecString.encryptPassword.
		char[] arPass = getTextBoxPassword().getPassword();
	    String pass = new String(arPass);
	    if(!pass.equals(""))
	    	cfg.password = EncDecString.encryptPassword(pass);
	    else
	    	cfg.password = "";

		// Reached only after every field has been written, so the dialog closes only on a full
		// save.
		dispose();

	} catch (Exception e) {
		handleException(e);

	}

}


    
/**
 * 
 * @param event java.awt.event.ItemEvent
 */
public void chSSL_ItemStateChanged(ItemEvent event) {
	try {
		setLabels();

	} catch (Exception e) {
		handleException(e);

	}

}


    
/**
 * 
 * @param event java.awt.event.WindowEvent
 */
private void connEtoC1(WindowEvent event) {
	try {
		dispose();

	} catch (Throwable e) {
		handleException(e);

	}

}


    
/**
 * 
 * @param event java.awt.event.ItemEvent
 */
private void connEtoC8(java.awt.event.ItemEvent event) {
	try {
		// Any Throwable from the handler, not just an Exception, is passed to the frame.
		chSSL_ItemStateChanged(event);

	} catch (Throwable e) {
		handleException(e);

	}

}


    
/**
 * Enter confirms the dialog (or cancels it when the Cancel button has focus), Escape cancels it.
 */
private void doKeyReleased(KeyEvent e) {
	try {
		// Key listeners are attached only to the components listed in initConnections, so Enter
		// and Escape work only while one of them has focus; the checkboxes that have item
		// listeners but no key listener ignore these keys.
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
				// Enter on the focused Cancel button cancels instead of saving.
				if(e.getSource() == getButtonCancel())
					btnCancel_ActionEvents();
				else
					btnOK_ActionEvents();
				break;
			case KeyEvent.VK_ESCAPE:
				btnCancel_ActionEvents();
        	break;
		}

	} catch (Exception genericException) {
		handleException(genericException);

	}

}


    
/**
 * Return the btnCancel property value.
 * 
 * @return Button
 */
private Button getButtonCancel() {
	// Each getter follows this pattern: build once, then return the cached instance. If
	// construction throws, the error goes to the frame and the getter returns null, or a partly
	// configured widget if setup after construction failed.
	if(ivjbtnCancel == null) {
		try {
			ivjbtnCancel = new Button();
			ivjbtnCancel.setName("btnCancel");
			ivjbtnCancel.setLabel("Cancel");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjbtnCancel;

}


    
/**
 * Return the btnOK property value.
 * 
 * @return Button
 */
private Button getButtonOK() {
	if(ivjbtnOK == null) {
		try {
			ivjbtnOK = new Button();
			ivjbtnOK.setName("btnOK");
			ivjbtnOK.setLabel("OK");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjbtnOK;

}


    
/**
 * Return the chAutoConn property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxAutoConnect() {
	if(ivjchAutoConn == null) {
		try {
			ivjchAutoConn = new Checkbox();
			ivjchAutoConn.setName("chAutoConn");
			ivjchAutoConn.setLabel("Auto Connect ");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchAutoConn;

}


    
/**
 * Return the chSSL property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxSSL() {
	if(ivjchSSL == null) {
		try {
			ivjchSSL = new Checkbox();
			ivjchSSL.setName("chSSL");
			ivjchSSL.setLabel("SSL");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchSSL;

}


    
/**
 * Return the chSSH property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxSSH() {
	if(ivjchSSH == null) {
		try {
			ivjchSSH = new Checkbox();
			ivjchSSH.setName("chSSH");
			ivjchSSH.setLabel("SSH");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchSSH;

}


/**
 * Return the chPassAuth property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxPasswordAuth() {
	if(ivjchPassAuth == null) {
		try {
			ivjchPassAuth = new Checkbox();
			ivjchPassAuth.setName("chPassAuth");
			ivjchPassAuth.setLabel("Password");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchPassAuth;

}


/**
 * Return the chHostYes property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxHostYes() {
	if(ivjchHostYes == null) {
		try {
			ivjchHostYes = new Checkbox();
			ivjchHostYes.setName("chHostYes");
			ivjchHostYes.setLabel("Yes");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchHostYes;

}

/**
 * Return the chHostNo property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxHostNo() {
	if(ivjchHostNo == null) {
		try {
			ivjchHostNo = new Checkbox();
			ivjchHostNo.setName("chHostNo");
			ivjchHostNo.setLabel("No");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchHostNo;

}

/**
 * Return the chHostAskUser property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxHostAskUser() {
	if(ivjchHostAskUser == null) {
		try {
			ivjchHostAskUser = new Checkbox();
			ivjchHostAskUser.setName("chHostAskUser");
			ivjchHostAskUser.setLabel("Ask User");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchHostAskUser;

}

/**
 * Return the chkbAuth property value.
 * 
 * @return Checkbox
 */
private Checkbox getCheckBoxKbAuth() {
	if(ivjchkbAuth == null) {
		try {
			ivjchkbAuth = new Checkbox();
			ivjchkbAuth.setName("chkbAuth");
			ivjchkbAuth.setLabel("Keyboard-Interactive");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjchkbAuth;

}


    
/**
 * Builds grid bag constraints with weights of 1.0 in both directions.
 * 
 * @return java.awt.GridBagConstraints
 */
private static GridBagConstraints addComponent(Insets insets, int x, int y, int w, int h, int anchor, int fill, int ipx, int ipy) {
   // The x and y weights are both 1.0, so spare space is spread evenly over every cell. ipx and
   // ipy go to ipadx and ipady; for example, 100 widens a component to its minimum width plus 100
   // pixels.
   return new GridBagConstraints(x, y, w, h, 1.0, 1.0, anchor, fill, insets, ipx, ipy);
}


    
/**
 * Return the ContentsPane property value.
 * 
 * @return Panel
 */
protected Panel getContentsPane() {
	// The field is assigned before the children are added, so the nested getContentsPane calls
	// below return this same panel instead of recursing again.
	if(ivjContentsPane == null) {
		try {
			ivjContentsPane = new Panel();
			ivjContentsPane.setName("ContentsPane");
			// The outer grid has one column and four rows: address, port and service; the SSL, SSH
			// and auto-connect boxes; the SSH settings; and the buttons.
			ivjContentsPane.setLayout(new GridBagLayout());

				GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();

				javax.swing.JPanel jpGrpAutoCon = new javax.swing.JPanel();
				javax.swing.JPanel jpAddress = new javax.swing.JPanel();
				jpAddress.setLayout(new BoxLayout(jpAddress, BoxLayout.Y_AXIS));

				javax.swing.JPanel jpPort = new javax.swing.JPanel();
				jpPort.setLayout(new BoxLayout(jpPort, BoxLayout.Y_AXIS));

				javax.swing.JPanel jpService = new javax.swing.JPanel();
				jpService.setLayout(new BoxLayout(jpService, BoxLayout.Y_AXIS));

				GridBagConstraints g;


		gridBagConstraints = new java.awt.GridBagConstraints();
		// The first of several constraints objects that replace the one created on the line above.
		gridBagConstraints = ConnectionDialog.addComponent(new java.awt.Insets(30, 20, 0, 0), 0, 0, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);

		jpAddress.add(getLabelAddress());
		jpAddress.add(getTextBoxAddress());

		jpPort.add(getLabelPort());
		jpPort.add(getTextBoxPort());

		jpService.add(getLabelService());
		jpService.add(getTextBoxService());


		jpGrpAutoCon.add(jpAddress);
		jpGrpAutoCon.add(jpPort);
		jpGrpAutoCon.add(jpService);

		// Each of the three sub-panels stacks a label over its field vertically, and the group
		// places the three side by side.
		getContentsPane().add(jpGrpAutoCon, gridBagConstraints);

		Panel jpGrpTop = new java.awt.Panel();

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints = ConnectionDialog.addComponent(new java.awt.Insets(0, 20, 10, 5), 0, 1, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);

		jpGrpTop.add(getCheckBoxSSL());
		jpGrpTop.add(getCheckBoxSSH());
		jpGrpTop.add(getCheckBoxAutoConnect());

		getContentsPane().add(jpGrpTop, gridBagConstraints);


				gridBagConstraints = new java.awt.GridBagConstraints();
				// Row 2 of the outer grid holds the titled SSH panel, which has its own grid with
				// labels in column 0 and controls in column 1 for authentication, user name and
				// password, and host check.
				gridBagConstraints = ConnectionDialog.addComponent(new java.awt.Insets(0, 15, 10, 15), 0, 2, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				javax.swing.JPanel jpSSH = new javax.swing.JPanel();
		TitledBorder blackline = new TitledBorder("SSH Settings");
		blackline.setTitleJustification(TitledBorder.LEADING);
		blackline.setTitlePosition(TitledBorder.TOP);
		jpSSH.setBorder(blackline);
				jpSSH.setLayout(new java.awt.GridBagLayout());



				g = new java.awt.GridBagConstraints();
				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 10, 0, 0), 0, 0, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				jpSSH.add(getLabelAuth(), g);

				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 0, 0, 0), 1, 0, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				javax.swing.JPanel jpAuth = new javax.swing.JPanel();
				jpAuth.setLayout(new FlowLayout());
				jpAuth.add(getCheckBoxPasswordAuth());
				jpAuth.add(getCheckBoxKbAuth());

				jpSSH.add(jpAuth, g);

				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 10, 0, 0), 0, 1, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				jpSSH.add(getLabelUsername(), g);

				GridBagConstraints gUserNamePass = ConnectionDialog.addComponent(new java.awt.Insets(0, 5, 0, 0), 1, 1, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				javax.swing.JPanel jpUserNamePass = new javax.swing.JPanel();
				jpUserNamePass.setLayout(new java.awt.GridBagLayout());
				// The user name and password fields get 100 pixels of extra width because AWT text
				// fields created without a column count are narrow.
				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 5, 0, 0), 0, 0, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 100, 0);
				jpUserNamePass.add(getTextBoxUserName(), g);


				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 10, 0, 0), 1, 0, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				jpUserNamePass.add(getLabelPassword(), g);

				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 10, 0, 10), 2, 0, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 100, 0);
				jpUserNamePass.add(getTextBoxPassword(), g);

				// The user name field, password label and password field share one nested panel,
				// so they sit in column 1 of the SSH grid's row 1.
				jpSSH.add(jpUserNamePass, gUserNamePass);


				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 10, 0, 0), 0, 2, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);
				jpSSH.add(getLabelHostCheck(), g);

				g = ConnectionDialog.addComponent(new java.awt.Insets(0, 0, 0, 0), 1, 2, 1, 1, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.CENTER, 0, 0);

				JPanel jpHostCheck = new javax.swing.JPanel();
				jpHostCheck.setLayout(new FlowLayout());

				jpHostCheck.add(getCheckBoxHostYes());
				jpHostCheck.add(getCheckBoxHostNo());
				jpHostCheck.add(getCheckBoxHostAskUser());

				jpSSH.add(jpHostCheck, g);

				getContentsPane().add(jpSSH, gridBagConstraints);



				javax.swing.JPanel jpButtons = new javax.swing.JPanel();
				jpButtons.setLayout(new FlowLayout());
				jpButtons.add(getButtonOK());
				jpButtons.add(getButtonCancel());

				gridBagConstraints = new java.awt.GridBagConstraints();
				// The buttons row is centred, while the rows above are anchored to the west edge.
				gridBagConstraints = ConnectionDialog.addComponent(new java.awt.Insets(0, 0, 0, 0), 0, 3, 1, 1, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.CENTER, 0, 0);
				getContentsPane().add(jpButtons, gridBagConstraints);



		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjContentsPane;

}


    
/**
 * Return the lblAddr property value.
 * 
 * @return Label
 */
private Label getLabelAddress() {
	if(ivjlblAddr == null) {
		try {
			ivjlblAddr = new Label();
			ivjlblAddr.setName("lblAddr");
			ivjlblAddr.setText("Host Name or IP Address         ");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblAddr;

}


    
/**
 * Return the lblPort property value.
 * 
 * @return Label
 */
private Label getLabelPort() {
	if(ivjlblPort == null) {
		try {
			ivjlblPort = new Label();
			ivjlblPort.setName("lblPort");
			ivjlblPort.setText("Port        ");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblPort;

}


    
/**
 * Return the lblService property value.
 * 
 * @return Label
 */
private Label getLabelService() {
	if(ivjlblService == null) {
		try {
			ivjlblService = new Label();
			ivjlblService.setName("lblService");
			ivjlblService.setText("Service:        ");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblService;

}


    
/**
 * Return the lblAuth property value.
 * 
 * @return Label
 */
private Label getLabelAuth() {
	if(ivjlblAuth == null) {
		try {
			ivjlblAuth = new Label();
			ivjlblAuth.setName("lblAuth");
			ivjlblAuth.setText("Authentication:");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblAuth;

}

/**
 * Return the lblHostCheck property value.
 * 
 * @return Label
 */
private Label getLabelHostCheck() {
	if(ivjlblHostCheck == null) {
		try {
			ivjlblHostCheck = new Label();
			ivjlblHostCheck.setName("lblHostCheck");
			ivjlblHostCheck.setText("Host Check:");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblHostCheck;

}

/**
 * Return the lblUserName property value.
 * 
 * @return Label
 */
private Label getLabelUsername() {
	if(ivjlblUserName== null) {
		try {
			ivjlblUserName = new Label();
			ivjlblUserName.setName("lblUserName");
			ivjlblUserName.setText("User Name:");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblUserName;

}

/**
 * Return the lblPass property value.
 * 
 * @return Label
 */
private Label getLabelPassword() {
	if(ivjlblPass == null) {
		try {
			ivjlblPass = new Label();
			ivjlblPass.setName("lblPass");
			ivjlblPass.setText("Password:");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjlblPass;

}






    
/**
 * Return the txtUserName property value.
 * 
 * @return TextField
 */
private TextField getTextBoxUserName() {
	if(ivjtxtUserName == null) {
		try {
			ivjtxtUserName = new TextField();
			ivjtxtUserName.setName("txtUserName");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjtxtUserName;

}

/**
 * Return the txtPassword property value.
 * 
 * @return JPasswordField
 */
private JPasswordField getTextBoxPassword() {
	if(ivjtxtPassword == null) {
		try {
			ivjtxtPassword = new JPasswordField();
			// Makes the field focusable explicitly, so the Swing field can receive the keyboard
			// focus in this AWT dialog.
			ivjtxtPassword.setFocusable(true);
			ivjtxtPassword.setName("txtPassword");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjtxtPassword;

}







    
/**
 * Return the txtAddr property value.
 * 
 * @return TextField
 */
private TextField getTextBoxAddress() {
	if (ivjtxtAddr == null) {
		try {
			ivjtxtAddr = new TextField();
			ivjtxtAddr.setName("txtAddr");
		} catch (Throwable e) {
			handleException(e);
		}
	}

	return ivjtxtAddr;
}


/**
 * Return the txtService property value.
 * 
 * @return TextField
 */
private TextField getTextBoxService()
{
	if (ivjtxtService == null)
    {
		try
		{
			ivjtxtService = new TextField();
			ivjtxtService.setName("txtService");
		} catch (Throwable e)
		{
			handleException(e);
		}
	}
	return ivjtxtService;
}

private TextField getTextBoxPort() {
	if(ivjtxtPort == null) {
		try {
			ivjtxtPort = new TextField();
			ivjtxtPort.setName("txtPort");
		} catch (Throwable e) {
			handleException(e);

		}

	}

	return ivjtxtPort;

}


    
/**
 * Passes the exception on to the owning frame.
 * 
 * @param exception java.lang.Throwable
 */
protected void handleException(Throwable exception) {
	// Every failure in the dialog, including those inside widget construction and event handling,
	// ends up in the frame's handler, so m_frm must be set before any getter runs.
	m_frm.handleException(exception);
}


    
/**
 * Registers this dialog as listener on its window and components.
 */
private void initConnections() throws java.lang.Exception {
	// The dialog is its own listener for window, action, item and key events; the dispatch methods
	// above tell sources apart by identity.
	this.addWindowListener(this);
	getButtonCancel().addActionListener(this);
	getButtonOK().addActionListener(this);
	getCheckBoxSSL().addItemListener(this);
	
	getButtonOK().addKeyListener(this);
	getTextBoxAddress().addKeyListener(this);
	getCheckBoxAutoConnect().addKeyListener(this);
	getTextBoxPort().addKeyListener(this);
	getTextBoxService().addKeyListener(this);
	getCheckBoxSSH().addItemListener(this);
	getButtonCancel().addKeyListener(this);
	
	getCheckBoxPasswordAuth().addItemListener(this);
	getCheckBoxKbAuth().addItemListener(this);
	getTextBoxUserName().addKeyListener(this);
	getTextBoxPassword().addKeyListener(this);
	getCheckBoxHostYes().addItemListener(this);
	getCheckBoxHostNo().addItemListener(this);
	getCheckBoxHostAskUser().addItemListener(this);
}


    
/**
 * Builds the dialog and fills it from the current configuration.
 * 
 */
private void initialize() {
	// The first block builds the UI; if it fails, the second block still runs so the config values
	// are loaded into whatever widgets exist.
	try {
		setName("ConnectionDlg");
		setLayout(new BorderLayout());
		setSize(400, 400);
		setModal(true);
		setTitle("Telnet Connection");
		// By the time getContentsPane returns, it has created every widget, which is why the
		// fields are used directly below without going through their getters.
		add(getContentsPane(), "Center");
		initConnections();
	} catch (Throwable e) {
		handleException(e);

	}

	try {
		EmulatorConfig cfg = m_frm.getConfig();

		// SSH controls start disabled and are enabled below only when the config has SSH on.
		ivjchPassAuth.setEnabled(false);
		ivjchkbAuth.setEnabled(false);
		ivjchHostYes.setEnabled(false);
		ivjchHostNo.setEnabled(false);
		ivjchHostAskUser.setEnabled(false);
		getTextBoxUserName().setEnabled(false);
		getTextBoxPassword().setEnabled(false);

		getTextBoxAddress().setText(cfg.Address);
		getTextBoxService().setText(cfg.Service);
		getTextBoxPort().setText(new Integer(cfg.Port).toString());
		getCheckBoxAutoConnect().setState(cfg.AutoConnect);
		getCheckBoxSSL().setState(cfg.SSLEnabled);
		getCheckBoxSSH().setState(cfg.SSHEnabled);
		// If the config has both SSL and SSH on, both boxes start checked; this block runs first
		// and the SSH block after it, so the SSH controls end up enabled.
		if (cfg.SSLEnabled)
		{
			ivjchPassAuth.setEnabled(false);
			ivjchkbAuth.setEnabled(false);
			ivjchHostYes.setEnabled(false);
			ivjchHostNo.setEnabled(false);
			ivjchHostAskUser.setEnabled(false);
			getTextBoxUserName().setEnabled(false);
			getTextBoxPassword().setEnabled(false);
		}
		if (cfg.SSHEnabled){
			ivjchkbAuth.setState(false);
			ivjchPassAuth.setEnabled(true);
			ivjchkbAuth.setEnabled(true);
			ivjchHostYes.setEnabled(true);
			ivjchHostNo.setEnabled(true);
			ivjchHostAskUser.setEnabled(true);
			getTextBoxUserName().setEnabled(true);
			getTextBoxPassword().setEnabled(true);
		}
		setLabels();
		// Matching ignores case and mirrors the strings btnOK writes. Any other value leaves both
		// boxes unticked, so OK keeps that value unchanged.
		if(cfg.SSHAuthType.equalsIgnoreCase("password")){
			getCheckBoxPasswordAuth().setState(true);
			getCheckBoxKbAuth().setState(false);
			// The password field is enabled only if SSH is on, even though password auth is
			// selected.
			getTextBoxPassword().setEnabled(cfg.SSHEnabled);
		}
		else if(cfg.SSHAuthType.equalsIgnoreCase("keyboard-interactive")){
			getCheckBoxPasswordAuth().setState(false);
			getCheckBoxKbAuth().setState(true);
			getTextBoxPassword().setEnabled(false);
		}
		// "ask", "Yes" and "No" each select exactly one host-check box; an unrecognised value
		// leaves all three unticked.
		if(cfg.SSHStrictHostCheck.equalsIgnoreCase("ask")){
			getCheckBoxHostAskUser().setState(true);
			getCheckBoxHostYes().setState(false);
			getCheckBoxHostNo().setState(false);
		}
		else if(cfg.SSHStrictHostCheck.equalsIgnoreCase("Yes")){
			getCheckBoxHostYes().setState(true);
			getCheckBoxHostAskUser().setState(false);
			getCheckBoxHostNo().setState(false);
		}
		else if(cfg.SSHStrictHostCheck.equalsIgnoreCase("No")){
			getCheckBoxHostNo().setState(true);
			getCheckBoxHostYes().setState(false);
			getCheckBoxHostAskUser().setState(false);
		}
		getTextBoxUserName().setText(cfg.username);
		// The stored password goes through EncDecString.decryptPassword, the counterpart of the
		// encryptPassword call made on save.
		getTextBoxPassword().setText(EncDecString.decryptPassword(cfg.password));


		setLabels();
		// pack resizes the dialog to the layout's preferred size, replacing the 400 by 400 set
		// earlier, so the centring below uses the packed size.
		pack();

		Dimension screenSize = getToolkit().getScreenSize();

		// Centres the dialog on the screen; for example, a 500 by 300 dialog on a 1920 by 1080
		// screen is placed at (710, 390).
		setLocation((screenSize.width - getSize().width) / 2,
			(screenSize.height - getSize().height) / 2);

	} catch (Exception e) {
		handleException(e);

	}

}


    
/**
 * Does nothing here.
 * 
 */
protected void readAdditionalComp() {
}


    
/**
 * Does nothing.
 */
private void setLabels() {
}


    
/**
 * Shows the dialog, then requests focus for the terminal panel.
 */
public void show() {
	try {
		super.show();
		// For this modal dialog, super.show blocks until it is disposed, so focus goes back to the
		// terminal panel only after the dialog has closed.
		m_frm.getMainPanel().getTerminalPanel().requestFocus();

	} catch (Exception e) {
		handleException(e);

	}

}

}
