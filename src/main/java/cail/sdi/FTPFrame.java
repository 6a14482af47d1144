/*
 * Provides a two-pane AWT window for moving files between the local disk and an FTP server through
 * an FtpHandler. Button, menu, key and mouse events arrive at the listener methods, which dispatch
 * by event source to handlers. These handlers read the path and file fields, confirm through modal
 * UniversalDialog boxes and then call the handler's do... requests. Results come back through
 * actionComplete, which refreshes the remote listing and path, updates the title and restores the
 * cursor set to wait before a request. The handlers share sPathLocal, the SDIConfig held by the
 * handler, and the layout of a shown listing as one name per line between control characters,
 * which selectLine, checkIfExist and showFilesRemote all rely on.
 */
package cail.sdi;

import cail.ftp.FtpEvent;
import cail.ftp.FtpHandler;
import cail.ftp.FtpListener;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Acts as its own listener for buttons, menu items, path fields, listings and the window, and as
 * the FtpListener that receives completion and error callbacks; initConnections attaches all of
 * these.
 */
public final class FTPFrame extends java.awt.Frame implements FtpListener,java.awt.event.ActionListener,java.awt.event.KeyListener,java.awt.event.MouseListener,java.awt.event.TextListener,java.awt.event.WindowListener
{
	/**
	 * Owning window: dispose and handleException reach the applet through it, so it has to be set
	 * before any handler can report an error.
	 */
	private SDIFrame m_frame = null;
	/**
	 * Handler that carries out every FTP request and holds the SDIConfig read by the connect,
	 * title and privilege code.
	 */
	private FtpHandler m_ftp = null;
	private java.awt.Panel ivjContentsPane = null;
	/**
	 * When true, the next text change of the local path applies that path at once instead of
	 * enabling Apply; txtPathLocal_TextEvents resets it to false when it does so.
	 */
	private boolean bRepeatApplyLocal = false;	
	private java.awt.Panel ivjpnLocalHost = null;
	private java.awt.Panel ivjpnRemoteHost = null;
	private java.awt.Button ivjbtnApplyLocal = null;
	private java.awt.Button ivjbtnApplyRemote = null;
	private java.awt.Button ivjbtnCopyLocal = null;
	private java.awt.Button ivjbtnCopyRemote = null;
	private java.awt.Button ivjbtnNavigLocal = null;
	private java.awt.Label ivjLabel1 = null;
	private java.awt.Label ivjLabel2 = null;
	private java.awt.Label ivjLabel3 = null;
	private java.awt.Label ivjLabel4 = null;
	private java.awt.TextField ivjtxtFileLocal = null;
	private java.awt.TextField ivjtxtFileRemote = null;
	private java.awt.TextArea ivjtxtFilesLocal = null;
	private java.awt.TextArea ivjtxtFilesRemote = null;
	private java.awt.TextField ivjtxtPathLocal = null;
	private java.awt.TextField ivjtxtPathRemote = null;
	private java.awt.MenuBar ivjFtpFrameMenuBar = null;
	private java.awt.MenuItem ivjMenuSeparator1 = null;
	private java.awt.Menu ivjmnFile = null;
	private java.awt.MenuItem ivjmniClose = null;
	private java.awt.MenuItem ivjmniConnect = null;
	private java.awt.MenuItem ivjmniConnSet = null;
	private java.awt.MenuItem ivjmniDisconn = null;
	private java.awt.Menu ivjmnSett = null;
	private java.awt.Button ivjbtnDel = null;
	/**
	 * Starts true; showFilesRemote moves the caret of the remote listing to the top only after
	 * myShow has set this to false.
	 */
	private boolean bHidden = true;
	/**
	 * Used whenever the configured port is 0 or below, both when connecting and when building the
	 * window title.
	 */
	final static int DEFAULT_FTP_PORT = 21;
	/**
	 * Local directory of the last successful listing, with a trailing separator added by
	 * showFilesLocal; txtFilesLocal_MouseClicked builds clicked paths from it.
	 */
	private String sPathLocal = "";
	private java.awt.Label ivjLabel5 = null;
	private java.awt.Label ivjLabel6 = null;
	private java.awt.Button ivjbtnConDis = null;
	private java.awt.Button ivjbtnRename = null;
	private java.awt.Panel ivjPanel2 = null;
	/**
	 * Set by mniClose_ActionEvents; when LOGOUT_COMPLETE reaches actionComplete while it is true,
	 * the frame is disposed.
	 */
	private boolean m_bExit = false;
	
	/**
	 * Base window title; afterLogin appends the server address and port, and onCloseConnection
	 * restores the plain value.
	 */
	private final String m_sTitle = "Cail/FTP";
	/**
 * Constructor
 */
public FTPFrame()
{
	// Builds the widgets only: m_frame and m_ftp stay null, so handlers that use them,
	// handleException included, depend on the two-argument constructor.
	super();
	initialize();
}
/**
 * Constructor
 */
public FTPFrame(SDIFrame frame,FtpHandler ftpH)
{
	super();
    setTitle( m_sTitle );	
	// Handler and owner are stored before initialize, because an exception while building is
	// passed to handleException, which reads m_frame.
	m_ftp = ftpH;
	m_frame = frame;
	initialize();
}
/**
 * Invoked when an action occurs.
 * @param e java.awt.event.ActionEvent
 */
public void actionPerformed(java.awt.event.ActionEvent e) 
{
	// Each source is a distinct cached component, so at most one branch runs for an event; all
	// these sources were registered in initConnections.
	if(e.getSource() == getbtnCopyLocal())
	{
		btnCopyLocal_ActionEvents();
	}
	if(e.getSource() == getbtnCopyRemote())
	{
		btnCopyRemote_ActionEvents();
	}
	if (e.getSource() == getbtnApplyLocal())
	{
		btnApplyLocal_ActionEvents();
	}
	if (e.getSource() == getbtnApplyRemote())
	{
		btnApplyRemote_ActionEvents();
	}
	if (e.getSource() == getbtnNavigLocal())
	{
		btnNavigLocal_ActionEvents();
	}
	if (e.getSource() == getmniConnect())
	{
		mniConnect_ActionEvents();
	}
	if (e.getSource() == getmniDisconn())
	{
		mniDisconn_ActionEvents();
	}
	if (e.getSource() == getmniClose())
	{
		mniClose_ActionEvents();
	}
	if (e.getSource() == getmniConnSet())
	{
		mniConnSet_ActionEvents();
	}
	if (e.getSource() == getbtnDel())
	{
		btnDel_ActionEvents();
	}
	if (e.getSource() == getbtnConDis())
	{
		btnConDis_ActionEvents();
	}
	if (e.getSource() == getbtnRename())
	{
		btnRename_ActionEvents();
	}
}
/**
 * Invoked when a key has been pressed.
 * @param e java.awt.event.KeyEvent
 */
public void keyPressed(java.awt.event.KeyEvent e) 
{
}
/**
 * Invoked when a key has been released.
 * @param e java.awt.event.KeyEvent
 */
public void keyReleased(java.awt.event.KeyEvent e) 
{
}
/**
 * Invoked when a key has been typed.
 * @param e java.awt.event.KeyEvent
 */
public void keyTyped(java.awt.event.KeyEvent e) 
{
	// Only the two path fields have this key listener; the handlers react just to Enter.
	if (e.getSource() == gettxtPathLocal())
	{
		txtPathLocal_KeyTyped(e);
	}
	if (e.getSource() == gettxtPathRemote())
	{
		txtPathRemote_KeyTyped(e);
	}
}
/**
 * Invoked when the mouse has been clicked on a component.
 * @param e java.awt.event.MouseEvent
 */
public void mouseClicked(java.awt.event.MouseEvent e) 
{
	// A click in either listing selects the line under the caret through selectLine and copies it
	// into the matching file field.
	if (e.getSource() == gettxtFilesLocal())
	{
		txtFilesLocal_MouseClicked(e);
	}
	if (e.getSource() == gettxtFilesRemote())
	{
		txtFilesRemote_MouseClicked(e);
	}
}
/**
 * Invoked when the mouse enters a component.
 * @param e java.awt.event.MouseEvent
 */
public void mouseEntered(java.awt.event.MouseEvent e) 
{
}
/**
 * Invoked when the mouse exits a component.
 * @param e java.awt.event.MouseEvent
 */
public void mouseExited(java.awt.event.MouseEvent e) 
{
}
/**
 * Invoked when a mouse button has been pressed on a component.
 * @param e java.awt.event.MouseEvent
 */
public void mousePressed(java.awt.event.MouseEvent e) 
{
}
/**
 * Invoked when a mouse button has been released on a component.
 * @param e java.awt.event.MouseEvent
 */
public void mouseReleased(java.awt.event.MouseEvent e) 
{
}
/**
 * Invoked when the value of the text has changed.
 * @param e java.awt.event.TextEvent
 */
public void textValueChanged(java.awt.event.TextEvent e) 
{
	// A change to either path field offers its Apply button; the local one applies at once instead
	// when bRepeatApplyLocal is set.
	if (e.getSource() == gettxtPathLocal())
	{
		txtPathLocal_TextEvents();
	}
	if (e.getSource() == gettxtPathRemote())
	{
		txtPathRemote_TextEvents();
	}
}
/**
 * Invoked when a window has been activated.
 * @param e java.awt.event.WindowEvent
 */
public void windowActivated(java.awt.event.WindowEvent e) 
{
}
/**
 * Invoked when a window has been closed.
 * @param e java.awt.event.WindowEvent
 */
public void windowClosed(java.awt.event.WindowEvent e) 
{
}
/**
 * Invoked when a window is in the process of being closed.
 * @param e java.awt.event.WindowEvent
 */
public void windowClosing(java.awt.event.WindowEvent e) 
{
	// The frame is disposed first, which also calls resetFtp on the main panel; then a logout is
	// requested and m_bExit set, the same as File/Close.
	if (e.getSource() == this)
	{
		dispose();
	}
	if (e.getSource() == this)
	{
		mniClose_ActionEvents();
	}
}
/**
 * Invoked when a window has been deactivated.
 * @param e java.awt.event.WindowEvent
 */
public void windowDeactivated(java.awt.event.WindowEvent e) 
{
}
/**
 * Invoked when a window has been deiconified.
 * @param e java.awt.event.WindowEvent
 */
public void windowDeiconified(java.awt.event.WindowEvent e) 
{
}
/**
 * Invoked when a window has been iconified.
 * @param e java.awt.event.WindowEvent
 */
public void windowIconified(java.awt.event.WindowEvent e) 
{
}
/**
 * Invoked when a window has been opened.
 * @param e java.awt.event.WindowEvent
 */
public void windowOpened(java.awt.event.WindowEvent e) 
{
}
/**
 * Occurs when the action has been completed
 * @param ev cail.ftp.FtpEvent
 */
public void actionComplete(FtpEvent ev)
{
	try
	{
		// A null event skips the switch but still reaches the cursor reset below.
		if(ev != null)
		{
			switch(ev.getType())
			{				
				// The handler reports the login result as the message text; only "true", in any
				// letter case, counts as connected, so null or any other text takes the failure
				// path in afterLogin.
				case FtpEvent.LOGIN_COMPLETE:					
					afterLogin("true".equalsIgnoreCase(ev.getMessage()));										
					break;
				// The connection is closed here for each logout, whether it came from Disconnect,
				// Close or the window; the frame itself is disposed only when m_bExit was set.
				case FtpEvent.LOGOUT_COMPLETE:	
					m_ftp.closeConnection();
					if(m_bExit)
					{
						dispose();
					}
					break;
				// The message carries the raw name list, which showFilesRemote splits on control
				// characters into one name per line.
				case FtpEvent.NAMELIST_COMPLETE:
					showFilesRemote(ev.getMessage());
					break;
				// Upload, delete and rename each end with a new name list, so the remote pane
				// shows the change; the list argument is null here, as in every call in this
				// class.
				case FtpEvent.UPLOAD_COMPLETE:
					m_ftp.doNameList(null);
					break;
				case FtpEvent.DELETE_COMPLETE:
					m_ftp.doNameList(null);
					break;
				case FtpEvent.RENAME_COMPLETE:
					m_ftp.doNameList(null);
					break;
				// A download changes only the local disk, so the local pane is listed again from
				// the current path field instead of asking the server.
				case FtpEvent.DOWNLOAD_COMPLETE:
					showFilesLocal(gettxtPathLocal().getText());
					break;
				// The server's working directory replaces whatever was typed in the remote path
				// field; a null message leaves the field empty.
				case FtpEvent.WORKDIRECTORY_COMPLETE:
				{
					String msg = ev.getMessage();
					gettxtPathRemote().setText(msg != null ? msg : "");
					break;
				}
				// A directory change triggers two more requests: the working directory, to show
				// the path the server resolved, and the name list of the new directory. Each of
				// their completions passes through this method again.
				case FtpEvent.CHANGEDIRECTORY_COMPLETE:
					m_ftp.doWorkDirectory();
					m_ftp.doNameList(null);
					break;
			}
		}
		// Each completion event restores the normal cursor that the initiating handler had
		// switched to wait, including event types not matched above.
		setCursorDefault();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs when the connection with the Ftp server occurred
 */
private void afterLogin(boolean bConnected)
{
	try
	{
		// One flag drives the Disconnect and Connect menu items, both copy buttons and the
		// Connect/Disconnect label, keeping them consistent; onCloseConnection sets them back to
		// the disconnected state.
		getmniDisconn().setEnabled(bConnected);
		getmniConnect().setEnabled(!bConnected);
		getbtnCopyLocal().setEnabled(bConnected);
		getbtnCopyRemote().setEnabled(bConnected);
		getbtnConDis().setLabel(bConnected ? "Disconnect" : "Connect");

		if(bConnected)
		{
			// These two requests return as WORKDIRECTORY_COMPLETE and NAMELIST_COMPLETE, which
			// fill the remote path field and the remote listing.
			m_ftp.doWorkDirectory();    
			m_ftp.doNameList(null);
			
			// set the title
			String sAddr = m_ftp.getSDIConfig().m_sFtpHost != null && 
								m_ftp.getSDIConfig().m_sFtpHost.length() > 0 ?
								m_ftp.getSDIConfig().m_sFtpHost : 
								m_ftp.getSDIConfig().m_sAddrOpt;
			
			
			// A port of 0 or below is shown as DEFAULT_FTP_PORT, the same fallback
			// mniConnect_ActionEvents uses when connecting.
			int iPort = m_ftp.getSDIConfig().m_iFtpPort > 0 ?
								m_ftp.getSDIConfig().m_iFtpPort : DEFAULT_FTP_PORT;
			
			// The host falls back to m_sAddrOpt when m_sFtpHost is null or empty; with host H and
			// port 0 the title reads "Cail/FTP connected to H:21", followed by "(SSL)" when the
			// handler reports an SSL connection.
			setTitle( m_sTitle + " connected to " + sAddr  + ":" + iPort +
						(m_ftp.isConnectedWithSSL() ? "(SSL)" : "") );
		}
		else
		{
			// The connection opened by ftpConnect is closed before the modal error box is shown,
			// so a failed login leaves no connection open.
			m_ftp.closeConnection();
			UniversalDialog dlg = new UniversalDialog(this);
			dlg.setTitle("Error establishing FTP connection!");
			Label lb = new Label("Error establishing FTP connection!");
			lb.setForeground(Color.red);
			dlg.add(lb);
			dlg.addButton(new Button("Close"));
			dlg.setModal(true);
			dlg.myShow();
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the button  btnApplyLocal has been pressed
 */
protected void btnApplyLocal_ActionEvents()
{
	try
	{
		// An empty path field makes the charAt(-1) below throw; the exception goes to
		// handleException before anything else changes, and Apply keeps its state.
		String sNewPath = gettxtPathLocal().getText();

		// A trailing separator is added so the field can be joined directly with a file name:
		// "/tmp" becomes "/tmp/", and "/tmp/" plus "a.txt" then names the file.
		if(sNewPath.charAt(sNewPath.length()-1) != File.separatorChar)
		{
			sNewPath += File.separatorChar;
			gettxtPathLocal().setText(sNewPath);
		}

		SDIConfig conf = m_ftp.getSDIConfig();
		// When m_bNetscape is set, the method object in m_enPrivMeth is invoked on m_privManCl
		// with the single argument "UniversalFileAccess" before the disk is read; a failure is
		// reported, but listing is still attempted.
		if(conf.m_bNetscape)
		{
			String sUniver =  "UniversalFileAccess";
			String [] prop ={sUniver};
			try
			{
				conf.m_enPrivMeth.invoke(conf.m_privManCl, prop);
			}
			catch(Exception ex)
			{
				handleException(ex);
			}
		}

		// showFilesLocal may rewrite the path field and sPathLocal; the existence test below reads
		// the field after that.
		showFilesLocal(sNewPath);
		
		// A file name that does not exist in the new directory is cleared, so the copy handlers
		// never pair an old name with a new path.
		if(!(new File(gettxtPathLocal().getText()+gettxtFileLocal().getText())).exists())
		{			
			gettxtFileLocal().setText("");
		}		
		
		// Apply stays disabled until the next change of the path field offers it again.
		getbtnApplyLocal().setEnabled(false);
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the button  btnApplyRemote has been pressed
 */
protected void btnApplyRemote_ActionEvents()
{
	try 
	{
		// Leading and trailing blanks are dropped; when the handler reports isTandem the path is
		// sent in upper case, so " vol.sub " becomes "VOL.SUB".
		String sNewPath = gettxtPathRemote().getText().trim();
		
		if(m_ftp.isTandem())
		{
			sNewPath = sNewPath.toUpperCase();
		}

		// The wait cursor lasts until actionComplete handles the resulting event; the remote path
		// and listing are updated there through CHANGEDIRECTORY_COMPLETE, not here.
		setCursorWait();
		m_ftp.doChangeDirectory(sNewPath);
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs when btnConDis has been pressed
 */
protected void btnConDis_ActionEvents()
{
    try
    {
        // The label is kept in step by afterLogin and onCloseConnection, but the choice here
        // follows isConnected, not the label text.
        if(m_ftp.isConnected())
        {
            mniDisconn_ActionEvents();
        }    
        else
        {
            mniConnect_ActionEvents();
        }
        // Focus returns to the frame after the dialogs that connecting or disconnecting can open.
        requestFocus();
    }
    catch(Exception ex)
    {
        handleException(ex);
    }
}
/**
 * Occurs as the button  btnCopyLocal has been pressed
 */
protected void btnCopyLocal_ActionEvents()
{
	try
	{
		// Upload needs both a local file name and a local path; sPathLocal here is a local
		// variable holding the field text, and it hides the field of the same name.
		String sFileLocal = gettxtFileLocal().getText();
		String sPathLocal = gettxtPathLocal().getText();

		if(sFileLocal.length() != 0 && sPathLocal.length() != 0 )
		{
			// Both Apply steps run first: the remote directory change is requested and the local
			// path gets its trailing separator. The local step can clear the file field when the
			// file is not in that directory, and then the dialog starts with an empty remote name.
			btnApplyRemote_ActionEvents();
			btnApplyLocal_ActionEvents();

			UniversalDialog dialog = new UniversalDialog(this); 
			dialog.setTitle("Uploading to host");
			dialog.setLayout(new GridBagLayout());
			dialog.setBackground(SystemColor.controlHighlight);

			GridBagConstraints gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 0;
			gbConstraints.fill = GridBagConstraints.BOTH;
			dialog.add(new Label("Copy from:"),gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 1;
			gbConstraints.gridwidth = 3;
			gbConstraints.fill = GridBagConstraints.BOTH;
			// The source is the full local path, made of the normalised path field and the file
			// field; the user may still edit it.
			TextField fldLocalFile = new TextField(gettxtPathLocal().getText()+gettxtFileLocal().getText());
			fldLocalFile.setBackground(Color.white);
			dialog.addTextFld(fldLocalFile,gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 2;
			gbConstraints.fill = GridBagConstraints.BOTH;
			dialog.add(new Label("Copy to:"),gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 3;
			gbConstraints.gridwidth = 2;
			gbConstraints.fill = GridBagConstraints.BOTH;
			// The target directory is shown read-only, so only the remote file name can be changed
			// in this dialog.
			TextField fldRemotePath = new TextField(gettxtPathRemote().getText());
			fldRemotePath.setBackground(SystemColor.controlHighlight);
			fldRemotePath.setEditable(false);
			dialog.addTextFld(fldRemotePath,gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 2;
			gbConstraints.gridy = 3;
			gbConstraints.gridwidth = 1;
			gbConstraints.fill = GridBagConstraints.BOTH;
			String s = gettxtFileLocal().getText();
			// For isTandem servers the suggested name has every dot removed, is cut to 8
			// characters and upper-cased: "report.data.txt" becomes "reportdatatxt", then
			// "reportda", then "REPORTDA".
			if(m_ftp.isTandem())
			{
				int ind = -1;
				// Each pass joins the text before and after the first remaining dot; a dot as the
				// last character is simply dropped, so "a." becomes "a".
				while ( (ind = s.indexOf('.')) > -1)
				{
					String t = s.substring(0,ind);
					if(ind < s.length() -1)
					{
						t += s.substring(ind + 1);
					}
					s = t;
				}

				if(s.length() >  8)
				{
					s = s.substring(0,8);
				}

				s = s.toUpperCase();
			}
			TextField fldRemoteFile = new TextField(s);
			fldRemoteFile.setBackground(Color.white);
			dialog.addTextFld(fldRemoteFile,gbConstraints);

			//checkbox group
			CheckboxGroup chkGrp = new CheckboxGroup();

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 4;
			gbConstraints.gridwidth = 1;
			gbConstraints.fill = GridBagConstraints.BOTH;
			// Binary and ASCII share one CheckboxGroup, so exactly one is on; only the ASCII state
			// is passed on, and Binary means false.
			Checkbox chkBin = new Checkbox("Binary", chkGrp, true);
			dialog.addCheckBox(chkBin ,gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 2;
			gbConstraints.gridy = 4;
			gbConstraints.gridwidth = 1;
			gbConstraints.fill = GridBagConstraints.BOTH;
			Checkbox chkASCII = new Checkbox("ASCII", chkGrp, false);
			dialog.addCheckBox(chkASCII, gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 5;
			dialog.add(new Label(""),gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 6;
			gbConstraints.insets = new Insets(4,4,4,4);
			dialog.addButton(new Button("Ok"), gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 2;
			gbConstraints.gridy = 6;
			gbConstraints.insets = new Insets(4,4,4,4);
			dialog.addButton(new Button("Cancel") ,gbConstraints);

			// Ok is the default button; the text returned by myShow is compared with the button
			// label "Ok" below.
			dialog.m_sDefaultBtn = "Ok";
			dialog.setModal(true);
			String s1 = dialog.myShow();

			// Upload goes ahead only on Ok and, when the remote name is already in the remote
			// listing, only after the user confirms. checkIfExist also gives false for an empty
			// name, so an emptied name field uploads nothing.
			if ("Ok".equals(s1) && 
				checkIfExist(fldRemoteFile.getText(), gettxtFilesRemote()))
			{
				setCursorWait();
				// The remote listing is refreshed later by the UPLOAD_COMPLETE branch of
				// actionComplete.
				m_ftp.doUpLoad(fldLocalFile.getText(), fldRemoteFile.getText(), chkASCII.getState());
			}
		}
		else
		{
			// Reached when either the file field or the path field is empty.
			UniversalDialog dialog = new UniversalDialog(this); 
			dialog.setTitle("File is not defined");
			Label lb = new Label("File is not defined!");
			lb.setForeground(Color.red);
			dialog.add(lb);
			dialog.addButton(new Button("Close"));
			dialog.setModal(true);
			dialog.myShow();
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the button btnCopyRemote has been pressed
 */
protected void btnCopyRemote_ActionEvents()
{	
	try
	{
		String sFileRemote = gettxtFileRemote().getText();
		String sPathRemote = gettxtPathRemote().getText();

		// Download needs a remote file name and a remote path in the fields.
		if(sFileRemote.length() != 0 && sPathRemote.length() != 0)
		{
			// The same two Apply steps as for upload run first; the local step supplies the
			// trailing separator that the suggested target below relies on.
			btnApplyRemote_ActionEvents();
			btnApplyLocal_ActionEvents();

		    UniversalDialog dialog = new UniversalDialog(this); 
            dialog.setTitle("Downloading from host");
            dialog.setLayout(new GridBagLayout());
            dialog.setBackground(SystemColor.controlHighlight);
            
            
            GridBagConstraints gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 0;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            dialog.add(new Label("Copy from:"),gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 1;
            gbConstraints.gridwidth = 2;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemotePath = new TextField(gettxtPathRemote().getText());
            fldRemotePath.setBackground(SystemColor.controlHighlight);
            fldRemotePath.setEditable(false);
            dialog.addTextFld(fldRemotePath,gbConstraints);
            
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 1;
            gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemoteFile = new TextField(gettxtFileRemote().getText());
            fldRemoteFile.setBackground(Color.white);
            dialog.addTextFld(fldRemoteFile,gbConstraints);
            
            
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 2;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            dialog.add(new Label("Copy to:"),gbConstraints);


            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 3;
            gbConstraints.gridwidth = 3;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            // The suggested local target is the local path field followed by the remote name, for
            // example "/tmp/" plus "a.txt".
            TextField fldLocalFile = new TextField(gettxtPathLocal().getText()+gettxtFileRemote().getText());
            fldLocalFile.setBackground(Color.white);
            dialog.addTextFld(fldLocalFile,gbConstraints);
                     
			//checkbox group
			CheckboxGroup chkGrp = new CheckboxGroup();

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 4;
			gbConstraints.gridwidth = 1;
			gbConstraints.fill = GridBagConstraints.BOTH;
			Checkbox chkBin = new Checkbox("Binary", chkGrp, true);
			dialog.addCheckBox(chkBin ,gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 2;
			gbConstraints.gridy = 4;
			gbConstraints.gridwidth = 1;
			gbConstraints.fill = GridBagConstraints.BOTH;
			Checkbox chkASCII = new Checkbox("ASCII", chkGrp, false);
			dialog.addCheckBox(chkASCII, gbConstraints);                        

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 5;
            dialog.add(new Label(""),gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 1;
            gbConstraints.gridy = 5;
            gbConstraints.insets = new Insets(4,4,4,4);
            dialog.addButton(new Button("Ok") ,gbConstraints);
            
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 5;
            gbConstraints.insets = new Insets(4,4,4,4);
            dialog.addButton(new Button("Cancel") ,gbConstraints);
                        
            dialog.m_sDefaultBtn = "Ok";
            dialog.setModal(true);
            String s = dialog.myShow();

            // Only the last name element of the local target is checked against the local listing.
            // The comparison in checkIfExist ignores case, which matters because showFilesLocal
            // shows files in lower case and directories in upper case.
            if ("Ok".equals(s) && 
            	checkIfExist(new File(fldLocalFile.getText()).getName(),gettxtFilesLocal()))
            {
                setCursorWait();    
				// The arguments are the remote name, the local path and the ASCII flag, in that
				// order; DOWNLOAD_COMPLETE then lists the local pane again.
				m_ftp.doDownLoad(fldRemoteFile.getText(), fldLocalFile.getText(), chkASCII.getState());                                
            }
		}
		else
		{
			UniversalDialog dialog = new UniversalDialog(this); 
			dialog.setTitle("File is not defined");
			Label lb = new Label("File is not defined!");
			lb.setForeground(Color.red);
			dialog.add(lb);
			dialog.addButton(new Button("Close"));
			dialog.setModal(true);
			dialog.myShow();
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the button btnDel has been pressed
 */
protected void btnDel_ActionEvents() 
{
	try
	{
		String sFileRemote = gettxtFileRemote().getText();
		String sPathRemote = gettxtPathRemote().getText();

		if(sFileRemote.length() != 0 && sPathRemote.length() != 0)
		{
			// Only the remote directory change is requested; the local pane plays no part in a
			// delete.
			btnApplyRemote_ActionEvents();

		    UniversalDialog dialog = new UniversalDialog(this); 
            dialog.setTitle("Deleting file from host");
            dialog.setLayout(new GridBagLayout());
            dialog.setBackground(SystemColor.controlHighlight);

            GridBagConstraints gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 0;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            dialog.add(new Label("Delete from:"),gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 1;
            gbConstraints.gridwidth = 2;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemotePath = new TextField(gettxtPathRemote().getText());
            fldRemotePath.setBackground(SystemColor.controlHighlight);
            fldRemotePath.setEditable(false);
            dialog.addTextFld(fldRemotePath,gbConstraints);
            
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 1;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemoteFile = new TextField(gettxtFileRemote().getText());
            fldRemoteFile.setBackground(Color.white);
            dialog.addTextFld(fldRemoteFile,gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 2;
			dialog.add(new Label(""),gbConstraints);
                
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 1;
            gbConstraints.gridy = 3;
            gbConstraints.insets = new Insets(4,4,4,4);
            dialog.addButton(new Button("Ok") ,gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 3;
            gbConstraints.insets = new Insets(4,4,4,4);
            dialog.addButton(new Button("Cancel") ,gbConstraints);
            dialog.m_sDefaultBtn = "Ok";
            dialog.setModal(true);            

            String s = dialog.myShow();

			// No existence check runs for a delete; after Ok the file field is cleared, so the
			// next listing has no name to keep selected.
			if ("Ok".equals(s)) 
			{                
				setCursorWait();
                m_ftp.doDelete(fldRemoteFile.getText());
            	gettxtFileRemote().setText("");
                setCursorWait();
                // A name list is requested here right after the delete, and DELETE_COMPLETE
                // requests another one when it arrives.
                m_ftp.doNameList(null);
			}            
		}
		else
		{
			UniversalDialog dialog = new UniversalDialog(this); 
			dialog.setTitle("File is not defined");
			Label lb = new Label("File is not defined!");
			lb.setForeground(Color.red);
			dialog.add(lb);
			dialog.addButton(new Button("Close"));
			dialog.setModal(true);
			dialog.myShow();
		}
	}
	catch(Exception e)
	{
		handleException(e);
	}
}
/**
 * Occurs as the button btnNavigLocal has been pressed
 */
protected void btnNavigLocal_ActionEvents()
{
	try
	{
		// The dialog starts at the current local path and file name, in LOAD mode.
		FileDialog fileDial = new FileDialog(this);
		fileDial.setDirectory(gettxtPathLocal().getText());
		fileDial.setFile(gettxtFileLocal().getText());
		fileDial.setMode(FileDialog.LOAD);
		fileDial.show();

		if(fileDial.getFile() == null) // cancelled: the fields stay
			return;
		// The chosen name and directory replace both fields, and the directory is listed at once;
		// showFilesLocal adds the trailing separator when needed.
		gettxtFileLocal().setText(fileDial.getFile());
		gettxtPathLocal().setText(fileDial.getDirectory());
		
		showFilesLocal(gettxtPathLocal().getText());			
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the button btnRename has been pressed
 */
protected void btnRename_ActionEvents()
{
	try
	{
		String sFileRemote = gettxtFileRemote().getText();
		String sPathRemote = gettxtPathRemote().getText();
		
		if(sFileRemote.length() != 0 && sPathRemote.length() != 0)
		{
			btnApplyRemote_ActionEvents();

		    UniversalDialog dialog = new UniversalDialog(this); 
            dialog.setTitle("Rename host file");
            dialog.setLayout(new GridBagLayout());
            dialog.setBackground(SystemColor.controlHighlight);

            GridBagConstraints gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 0;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            dialog.add(new Label("Rename from:"),gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 1;
            gbConstraints.gridwidth = 2;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemotePath = new TextField(gettxtPathRemote().getText());
            fldRemotePath.setBackground(SystemColor.controlHighlight);
            fldRemotePath.setEditable(false);
            dialog.addTextFld(fldRemotePath,gbConstraints);
            
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 1;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemoteFile = new TextField(gettxtFileRemote().getText());
            fldRemoteFile.setBackground(Color.white);
            dialog.addTextFld(fldRemoteFile,gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 2;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            dialog.add(new Label("Rename to:"),gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 0;
            gbConstraints.gridy = 3;
            gbConstraints.gridwidth = 2;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            // The target directory is the same read-only path as the source, so a rename here can
            // change only the name, never the directory.
            TextField fldRemoteToPath = new TextField(gettxtPathRemote().getText());
            fldRemoteToPath.setBackground(SystemColor.controlHighlight);
            fldRemoteToPath.setEditable(false);
            dialog.addTextFld(fldRemoteToPath,gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 3;
            gbConstraints.gridwidth = 3;
    		gbConstraints.fill = GridBagConstraints.BOTH;
            TextField fldRemoteFileTo = new TextField(gettxtFileRemote().getText());
            fldRemoteFileTo.setBackground(Color.white);
            dialog.addTextFld(fldRemoteFileTo,gbConstraints);

			gbConstraints = new GridBagConstraints();
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 5;
			dialog.add(new Label(""),gbConstraints);
                
            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 1;
            gbConstraints.gridy = 5;
            gbConstraints.insets = new Insets(4,4,4,4);
            dialog.addButton(new Button("Ok") ,gbConstraints);

            gbConstraints = new GridBagConstraints();
            gbConstraints.gridx = 2;
            gbConstraints.gridy = 5;
            gbConstraints.insets = new Insets(4,4,4,4);
            dialog.addButton(new Button("Cancel") ,gbConstraints);
            dialog.m_sDefaultBtn = "Ok";
            dialog.setModal(true);            

            String s = dialog.myShow();

			// checkIfExist asks for confirmation when the new name is already listed; renaming a
			// file to its own name therefore always asks, because the source itself is in the
			// listing.
			if ("Ok".equals(s)  && 
				checkIfExist(fldRemoteFileTo.getText(), gettxtFilesRemote())) 
			{
				setCursorWait();    
				m_ftp.doRename(fldRemoteFile.getText(), fldRemoteFileTo.getText());
                // The file field gets the new name before the listing returns, so showFilesRemote
                // finds it there and keeps it instead of clearing it.
                gettxtFileRemote().setText(fldRemoteFileTo.getText());
			}            
		}
		else
		{
			UniversalDialog dialog = new UniversalDialog(this); 
			dialog.setTitle("File is not defined");
			Label lb = new Label("File is not defined!");
			lb.setForeground(Color.red);
			dialog.add(lb);
			dialog.addButton(new Button("Close"));
			dialog.setModal(true);
			dialog.myShow();
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}	
}
/**
 * Occurs as the button btnSettings has been pressed
 */
protected void btnSettings_ActionEvents()
{	
	// Opens the same dialog as Settings/Connection; the dialog's OK result is not used here.
	mniConnSet_ActionEvents();
}
/**
 * Occurs when change the ftp host dir
 * @param sDir String
 */
public void changeDir(String sDir)
{
	try
	{
		// Lets callers outside the frame move the remote pane: the path is written to the field
		// and applied exactly as if typed, including the isTandem upper-casing.
		gettxtPathRemote().setText(sDir);
		btnApplyRemote_ActionEvents();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs to check if the file exists 
 * @param sName String
 */
private boolean checkIfExist(String sName, TextArea list)
{
	// Stays false for a null or empty name, a null list or any exception, which callers treat as
	// "do not proceed"; true means the name is not listed or the user chose Ok.
	boolean bOK = false;
	
	if(sName != null && sName.length() > 0 && list != null)
	{
		try
		{
			String sList = list.getText(); 
			// Both sides are lower-cased, so the match ignores case, while the dialog label below
			// shows the listing's own spelling.
			sName = sName.toLowerCase();			
			sList = sList.toLowerCase();			
			// Example with name "ab" and listing "abc\nab\n": the first hit at 0 lies inside "abc"
			// because the next character is 'c', so the search resumes and accepts the hit at 4,
			// which has line breaks on both sides.
			int ind = sList.indexOf(sName);
			// skip places where sName is only part of a longer name
			while(ind > -1 && !((ind == 0 || sList.charAt(ind - 1) < ' ') && (ind + sName.length() == sList.length() || sList.charAt(ind + sName.length()) < ' ')))
				ind = sList.indexOf(sName, ind + 1);
			if(ind > -1)
			{	
				// The line holding the hit is found by widening while characters are at least a
				// space, the same rule selectLine uses; the equality test then confirms the whole
				// line is the name.
				int iBegin = ind;
				int iEnd = ind;
				
				while(iBegin > 0 && sList.charAt(iBegin - 1) >= ' ') iBegin--;

				while(iEnd < sList.length() && sList.charAt(iEnd) >= ' ') iEnd++;

				if (sName.equals(sList.substring(iBegin, iEnd))) 
				{
					UniversalDialog dialog = new UniversalDialog(this); 
					dialog.setTitle("File exists");
					dialog.setLayout(new GridBagLayout());

					GridBagConstraints gbConstraints = new GridBagConstraints();
					gbConstraints.gridx = 0;
					gbConstraints.gridy = 0;
					gbConstraints.fill = GridBagConstraints.BOTH;
					dialog.add(new Label("File with name"),gbConstraints);

					gbConstraints = new GridBagConstraints();
					gbConstraints.gridx = 1;
					gbConstraints.gridy = 0;
					gbConstraints.fill = GridBagConstraints.BOTH;
					// The label takes the same range from the unchanged listing text, so the name
					// appears in its listed case.
					Label lblBold = new Label(list.getText().substring(iBegin, iEnd));
					lblBold.setFont(new Font("dialog", Font.BOLD, 12));
					dialog.add(lblBold,gbConstraints);
					 
					gbConstraints = new GridBagConstraints();
					gbConstraints.gridx = 2;
					gbConstraints.gridy = 0;
					gbConstraints.fill = GridBagConstraints.BOTH;
					dialog.add(new Label("exists"),gbConstraints);

					gbConstraints = new GridBagConstraints();
					gbConstraints.gridx = 0;
					gbConstraints.gridy = 3;
					gbConstraints.gridwidth = 3;
					gbConstraints.fill = GridBagConstraints.BOTH;
					dialog.add(new Label("Continue?"),gbConstraints);

					gbConstraints = new GridBagConstraints();
					gbConstraints.gridx = 1;
					gbConstraints.gridy = 4;
					gbConstraints.insets = new Insets(4,4,4,4);
					dialog.addButton(new Button("Ok"), gbConstraints);

					gbConstraints = new GridBagConstraints();
					gbConstraints.gridx = 2;
					gbConstraints.gridy = 4;
					gbConstraints.insets = new Insets(4,4,4,4);
					dialog.addButton(new Button("Cancel") ,gbConstraints);

					dialog.m_sDefaultBtn = "Ok";
					dialog.setModal(true);
					String sAnswer = dialog.myShow();

					// Any answer other than Ok, such as Cancel, keeps the result false and stops
					// the caller.
					if (sAnswer.equals("Ok"))
					{
						bOK = true;
					}
					else
					{
						bOK = false;
					}
				}
				else
				{
					bOK = true;
				}
			}
			else
			{
				// No whole-line match was found, so nothing would be overwritten and the caller
				// may go ahead.
				bOK = true;
			}
		}
		catch(Exception ex)
		{
			handleException(ex);
		}
	}
	return bOK;
}
/**
 * Occurs on close of the frame
 */
public void close()
{
	try
	{
		// Only disposes the window; unlike File/Close, no logout is requested.
		dispose();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Disconnects from the Ftp server
 */
public void disconnect()
{
	try
	{
		// Public entry to the same logout as File/Disconnect; the connection itself is closed when
		// LOGOUT_COMPLETE reaches actionComplete.
		mniDisconn_ActionEvents();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs on dispose of the frame
 */
public void dispose()
{	
	try
	{
		// Tells the main panel to drop this FTP window; any exception, for example from a null
		// m_frame after the no-argument constructor, is ignored so super.dispose still runs.
		m_frame.m_SDIApplet.m_mainpanel.resetFtp();
	}
	catch(Exception ex)
	{
	}	
	super.dispose();
}
/**
 * Occurs to verify if file exists
 * @return boolean
 * @param sFName java.lang.String
 */
public boolean existsFileLocal(String sFName)
{
	boolean bOk = false;

	try
	{
		// Null or empty names give false without touching the disk; blanks around the name are
		// trimmed first, so " a.txt " tests "a.txt".
		if(sFName != null && sFName.length() > 0)
		{
			sFName = sFName.trim();
			File file = new File(sFName);
			if(file.exists())
			{
				bOk = true;
			}
			else
			{
				bOk = false;
			}
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
	
	return bOk;
}
/**
 * Return the btnApplyLocal property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnApplyLocal()
{
	// Each getter creates its component on the first call and returns the same object afterwards,
	// which is what lets actionPerformed and the other dispatchers compare sources by identity.
	if (ivjbtnApplyLocal == null)
	{
		try
		{
			ivjbtnApplyLocal = new java.awt.Button();
			ivjbtnApplyLocal.setName("btnApplyLocal");
			// Starts disabled; txtPathLocal_TextEvents enables it when the path changes, and
			// btnApplyLocal_ActionEvents disables it again.
			ivjbtnApplyLocal.setEnabled(false);
			ivjbtnApplyLocal.setLabel("Apply");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnApplyLocal;
}
/**
 * Return the btnApplyRemote property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnApplyRemote()
{
	if (ivjbtnApplyRemote == null)
	{
		try
		{
			ivjbtnApplyRemote = new java.awt.Button();
			ivjbtnApplyRemote.setName("btnApplyRemote");
			// Starts disabled and is enabled by txtPathRemote_TextEvents when the remote path
			// changes.
			ivjbtnApplyRemote.setEnabled(false);
			ivjbtnApplyRemote.setLabel("Apply");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnApplyRemote;
}
/**
 * Return the btnConDis property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnConDis()
{
	if (ivjbtnConDis == null)
	{
		try
		{
			ivjbtnConDis = new java.awt.Button();
			ivjbtnConDis.setName("btnConDis");
			// The label is padded with spaces only here; afterLogin and onCloseConnection later
			// set it without padding.
			ivjbtnConDis.setLabel(" Connect ");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnConDis;
}
/**
 * Return the btnCopyLocal property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnCopyLocal()
{
	if (ivjbtnCopyLocal == null)
	{
		try
		{
			ivjbtnCopyLocal = new java.awt.Button();
			ivjbtnCopyLocal.setName("btnCopyLocal");
			// Upload stays disabled until afterLogin reports a successful login.
			ivjbtnCopyLocal.setEnabled(false);
			ivjbtnCopyLocal.setLabel("Copy -->");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnCopyLocal;
}
/**
 * Return the btnCopyRemote property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnCopyRemote()
{
	if (ivjbtnCopyRemote == null)
	{
		try
		{
			ivjbtnCopyRemote = new java.awt.Button();
			ivjbtnCopyRemote.setName("btnCopyRemote");
			// Download stays disabled until afterLogin reports a successful login.
			ivjbtnCopyRemote.setEnabled(false);
			ivjbtnCopyRemote.setLabel("<-- Copy");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnCopyRemote;
}
/**
 * Return the btnDel property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnDel()
{
	if (ivjbtnDel == null)
	{
		try
		{
			ivjbtnDel = new java.awt.Button();
			ivjbtnDel.setName("btnDel");
			ivjbtnDel.setLabel("Delete");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnDel;
}
/**
 * Return the btnNavigLocal property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnNavigLocal()
{
	if (ivjbtnNavigLocal == null)
	{
		try
		{
			ivjbtnNavigLocal = new java.awt.Button();
			ivjbtnNavigLocal.setName("btnNavigLocal");
			ivjbtnNavigLocal.setLabel("Navigate");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnNavigLocal;
}
/**
 * Return the btnRename property value.
 * @return java.awt.Button
 */
private java.awt.Button getbtnRename()
{
	if (ivjbtnRename == null)
	{
		try
		{
			ivjbtnRename = new java.awt.Button();
			ivjbtnRename.setName("btnRename");
			ivjbtnRename.setLabel("Rename");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjbtnRename;
}
/**
 * Return the ContentsPane property value.
 * @return java.awt.Panel
 */
private java.awt.Panel getContentsPane()
{
	if (ivjContentsPane == null)
	{
		try
		{
			ivjContentsPane = new java.awt.Panel();
			ivjContentsPane.setName("ContentsPane");
			// A GridLayout with default arguments puts the two host panels in one row with equal
			// widths, the local panel on the left.
			ivjContentsPane.setLayout(new java.awt.GridLayout());
			getContentsPane().add(getpnLocalHost(), getpnLocalHost().getName());
			getContentsPane().add(getpnRemoteHost(), getpnRemoteHost().getName());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjContentsPane;
}
/**
 * Occurs to get Ftp remote server directory
 * @return java.lang.String
 */
public String getDirRemote()
{
	String sDir = null;
	
	try
	{
		sDir = gettxtPathRemote().getText();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
	// Never returns null, so callers can use the text directly even when reading the field failed.
	return sDir == null ? "" : sDir;
}
/**
 * Return the FtpFrameMenuBar property value.
 * @return java.awt.MenuBar
 */
private java.awt.MenuBar getFtpFrameMenuBar()
{
	if (ivjFtpFrameMenuBar == null)
	{
		try
		{
			ivjFtpFrameMenuBar = new java.awt.MenuBar();
			// Holds the File and Settings menus; their items are wired to actionPerformed in
			// initConnections.
			ivjFtpFrameMenuBar.add(getmnFile());
			ivjFtpFrameMenuBar.add(getmnSett());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjFtpFrameMenuBar;
}
/**
 * Return the Label1 property value.
 * @return java.awt.Label
 */
private java.awt.Label getLabel1()
{
	if (ivjLabel1 == null)
	{
		try
		{
			ivjLabel1 = new java.awt.Label();
			ivjLabel1.setName("Label1");
			ivjLabel1.setText("Path");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjLabel1;
}
/**
 * Return the Label2 property value.
 * @return java.awt.Label
 */
private java.awt.Label getLabel2()
{
	if (ivjLabel2 == null)
	{
		try
		{
			ivjLabel2 = new java.awt.Label();
			ivjLabel2.setName("Label2");
			ivjLabel2.setAlignment(java.awt.Label.LEFT);
			ivjLabel2.setText("File");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjLabel2;
}
/**
 * Return the Label3 property value.
 * @return java.awt.Label
 */
private java.awt.Label getLabel3()
{
	if (ivjLabel3 == null)
	{
		try
		{
			ivjLabel3 = new java.awt.Label();
			ivjLabel3.setName("Label3");
			// Caption shown above the remote path field.
			ivjLabel3.setText("Volume.Subvolume");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjLabel3;
}
/**
 * Return the Label4 property value.
 * @return java.awt.Label
 */
private java.awt.Label getLabel4()
{
	if (ivjLabel4 == null)
	{
		try
		{
			ivjLabel4 = new java.awt.Label();
			ivjLabel4.setName("Label4");
			ivjLabel4.setText("File");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjLabel4;
}
/**
 * Return the Label5 property value.
 * @return java.awt.Label
 */
private java.awt.Label getLabel5()
{
	if (ivjLabel5 == null)
	{
		try
		{
			ivjLabel5 = new java.awt.Label();
			ivjLabel5.setName("Label5");
			// Style 1 is Font.BOLD, giving a bold 18-point heading for the local pane; Label6 uses
			// the same font for the remote pane.
			ivjLabel5.setFont(new java.awt.Font("dialog", 1, 18));
			ivjLabel5.setAlignment(java.awt.Label.CENTER);
			ivjLabel5.setText("Local Computer");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjLabel5;
}
/**
 * Return the Label6 property value.
 * @return java.awt.Label
 */
private java.awt.Label getLabel6()
{
	if (ivjLabel6 == null)
	{
		try
		{
			ivjLabel6 = new java.awt.Label();
			ivjLabel6.setName("Label6");
			ivjLabel6.setFont(new java.awt.Font("dialog", 1, 18));
			ivjLabel6.setText("Remote Computer");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjLabel6;
}
/**
 * Return the MenuSeparator1 property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getMenuSeparator1()
{
	if (ivjMenuSeparator1 == null)
	{
		try
		{
			ivjMenuSeparator1 = new java.awt.MenuItem();
			// AWT shows a menu item labelled "-" as a separator line, here between Disconnect and
			// Close.
			ivjMenuSeparator1.setLabel("-");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjMenuSeparator1;
}
/**
 * Return the mnFile property value.
 * @return java.awt.Menu
 */
private java.awt.Menu getmnFile()
{
	if (ivjmnFile == null)
	{
		try
		{
			ivjmnFile = new java.awt.Menu();
			ivjmnFile.setLabel("File");
			ivjmnFile.add(getmniConnect());
			ivjmnFile.add(getmniDisconn());
			ivjmnFile.add(getMenuSeparator1());
			ivjmnFile.add(getmniClose());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjmnFile;
}
/**
 * Return the mniClose property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getmniClose()
{
	if (ivjmniClose == null)
	{
		try
		{
			ivjmniClose = new java.awt.MenuItem();
			ivjmniClose.setLabel("Close");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjmniClose;
}
/**
 * Return the mniConnect property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getmniConnect()
{
	if (ivjmniConnect == null)
	{
		try
		{
			ivjmniConnect = new java.awt.MenuItem();
			ivjmniConnect.setLabel("Connect");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjmniConnect;
}
/**
 * Return the mniConnSet property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getmniConnSet()
{
	if (ivjmniConnSet == null)
	{
		try
		{
			ivjmniConnSet = new java.awt.MenuItem();
			ivjmniConnSet.setLabel("Connection");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjmniConnSet;
}
/**
 * Return the mniDisconn property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getmniDisconn()
{
	if (ivjmniDisconn == null)
	{
		try
		{
			ivjmniDisconn = new java.awt.MenuItem();
			// Disconnect is offered only once afterLogin(true) enables it.
			ivjmniDisconn.setEnabled(false);
			ivjmniDisconn.setLabel("Disconnect");
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjmniDisconn;
}
/**
 * Return the mnSett property value.
 * @return java.awt.Menu
 */
private java.awt.Menu getmnSett()
{
	if (ivjmnSett == null)
	{
		try
		{
			ivjmnSett = new java.awt.Menu();
			ivjmnSett.setLabel("Settings");
			ivjmnSett.add(getmniConnSet());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjmnSett;
}
/**
 * Return the Panel2 property value.
 * @return java.awt.Panel
 */
private java.awt.Panel getPanel2()
{
	if (ivjPanel2 == null)
	{
		try
		{
			ivjPanel2 = new java.awt.Panel();
			ivjPanel2.setName("Panel2");
			ivjPanel2.setLayout(null);
			ivjPanel2.setBounds(28, 57, 426, 240);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjPanel2;
}
/**
 * Return the pnLocalHost property value.
 * @return java.awt.Panel
 */
private java.awt.Panel getpnLocalHost()
{
	if (ivjpnLocalHost == null)
	{
		try
		{
			ivjpnLocalHost = new java.awt.Panel();
			ivjpnLocalHost.setName("pnLocalHost");
			ivjpnLocalHost.setLayout(new java.awt.GridBagLayout());
			ivjpnLocalHost.setBackground(SystemColor.controlShadow);

			java.awt.GridBagConstraints constraintsbtnNavigLocal;
			java.awt.GridBagConstraints constraintsLabel5;
			java.awt.GridBagConstraints constraintstxtPathLocal;
			java.awt.GridBagConstraints constraintsLabel1;
			java.awt.GridBagConstraints constraintstxtFileLocal;
			java.awt.GridBagConstraints constraintsLabel2;
			java.awt.GridBagConstraints constraintsbtnApplyLocal;
			java.awt.GridBagConstraints constraintsbtnCopyLocal;
			java.awt.GridBagConstraints constraintsbtnConDis;
			// Four-column grid: column 0 holds Connect/Disconnect, Apply and Navigate in rows 0, 2
			// and 4; columns 1 to 3 hold the heading, the path label and field, and the file label
			// and field; row 5 is the listing across all columns and the only row with vertical
			// weight, so it takes the extra height.
			constraintstxtPathLocal = new java.awt.GridBagConstraints();
			constraintstxtPathLocal.gridx = 1; constraintstxtPathLocal.gridy = 2;
			constraintstxtPathLocal.gridwidth = 3;
			constraintstxtPathLocal.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintstxtPathLocal.weightx = 1.0;
			constraintstxtPathLocal.insets = new java.awt.Insets(0, 10, 0, 10);
			getpnLocalHost().add(gettxtPathLocal(), constraintstxtPathLocal);

			constraintsLabel1 = new java.awt.GridBagConstraints();
			constraintsLabel1.gridx = 1; constraintsLabel1.gridy = 1;
			constraintsLabel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsLabel1.weightx = 1.0;
			constraintsLabel1.insets = new java.awt.Insets(0, 10, 0, 0);
			getpnLocalHost().add(getLabel1(), constraintsLabel1);

			constraintstxtFileLocal = new java.awt.GridBagConstraints();
			constraintstxtFileLocal.gridx = 1; constraintstxtFileLocal.gridy = 4;
			constraintstxtFileLocal.gridwidth = 3;
			constraintstxtFileLocal.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintstxtFileLocal.anchor = java.awt.GridBagConstraints.EAST;
			constraintstxtFileLocal.weightx = 1.0;
			constraintstxtFileLocal.insets = new java.awt.Insets(0, 50, 0, 10);
			getpnLocalHost().add(gettxtFileLocal(), constraintstxtFileLocal);

			constraintsLabel2 = new java.awt.GridBagConstraints();
			constraintsLabel2.gridx = 3; constraintsLabel2.gridy = 3;
			constraintsLabel2.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			constraintsLabel2.weightx = 1.0;
			constraintsLabel2.insets = new java.awt.Insets(0, 0, 0, 10);
			getpnLocalHost().add(getLabel2(), constraintsLabel2);

			constraintsbtnCopyLocal = new java.awt.GridBagConstraints();
			constraintsbtnCopyLocal.gridx = 3; constraintsbtnCopyLocal.gridy = 0;
			constraintsbtnCopyLocal.gridheight = 2;
			constraintsbtnCopyLocal.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnCopyLocal.anchor = java.awt.GridBagConstraints.EAST;
			constraintsbtnCopyLocal.weightx = 0.5;
			constraintsbtnCopyLocal.insets = new java.awt.Insets(20, 0, 0, 10);
			getpnLocalHost().add(getbtnCopyLocal(), constraintsbtnCopyLocal);

			constraintsbtnApplyLocal = new java.awt.GridBagConstraints();
			constraintsbtnApplyLocal.gridx = 0; constraintsbtnApplyLocal.gridy = 2;
			constraintsbtnApplyLocal.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnApplyLocal.anchor = java.awt.GridBagConstraints.WEST;
			constraintsbtnApplyLocal.weightx = 0.5;
			constraintsbtnApplyLocal.insets = new java.awt.Insets(0, 10, 0, 0);
			getpnLocalHost().add(getbtnApplyLocal(), constraintsbtnApplyLocal);

			java.awt.GridBagConstraints constraintstxtFilesLocal;
			constraintstxtFilesLocal = new java.awt.GridBagConstraints();
			constraintstxtFilesLocal.gridx = 0; constraintstxtFilesLocal.gridy = 5;
			constraintstxtFilesLocal.gridwidth = 4;
			constraintstxtFilesLocal.fill = java.awt.GridBagConstraints.BOTH;
			constraintstxtFilesLocal.weightx = 1.0;
			constraintstxtFilesLocal.weighty = 1.0;
			constraintstxtFilesLocal.insets = new java.awt.Insets(10, 10, 10, 10);
			getpnLocalHost().add(gettxtFilesLocal(), constraintstxtFilesLocal);

			constraintsbtnNavigLocal = new java.awt.GridBagConstraints();
			constraintsbtnNavigLocal.gridx = 0; constraintsbtnNavigLocal.gridy = 4;
			constraintsbtnNavigLocal.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnNavigLocal.weightx = 0.5;
			constraintsbtnNavigLocal.insets = new java.awt.Insets(0, 10, 0, 0);
			getpnLocalHost().add(getbtnNavigLocal(), constraintsbtnNavigLocal);

			constraintsLabel5 = new java.awt.GridBagConstraints();
			constraintsLabel5.gridx = 1; constraintsLabel5.gridy = 0;
			constraintsLabel5.gridwidth = 2;
			constraintsLabel5.weightx = 1.0;
			constraintsLabel5.insets = new java.awt.Insets(0, 20, 0, 0);
			getpnLocalHost().add(getLabel5(), constraintsLabel5);

			constraintsbtnConDis = new java.awt.GridBagConstraints();
			constraintsbtnConDis.gridx = 0; constraintsbtnConDis.gridy = 0;
			constraintsbtnConDis.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnConDis.weightx = 0.5;
			// The negative right inset lets the Connect/Disconnect button extend 20 pixels past
			// its cell to the right.
			constraintsbtnConDis.insets = new java.awt.Insets(4, 10, 0, -20);
			getpnLocalHost().add(getbtnConDis(), constraintsbtnConDis);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjpnLocalHost;
}
/**
 * Return the pnRemoteHost property value.
 * @return java.awt.Panel
 */
private java.awt.Panel getpnRemoteHost()
{
	if (ivjpnRemoteHost == null)
	{
		try
		{
			ivjpnRemoteHost = new java.awt.Panel();
			ivjpnRemoteHost.setName("pnRemoteHost");
			ivjpnRemoteHost.setLayout(new java.awt.GridBagLayout());
			ivjpnRemoteHost.setBackground(SystemColor.controlShadow);

			java.awt.GridBagConstraints constraintsbtnRename;
			java.awt.GridBagConstraints constraintsLabel6;
			java.awt.GridBagConstraints constraintsLabel3;
			java.awt.GridBagConstraints constraintstxtPathRemote;
			java.awt.GridBagConstraints constraintstxtFilesRemote;
			java.awt.GridBagConstraints constraintsLabel4;
			java.awt.GridBagConstraints constraintstxtFileRemote;
			java.awt.GridBagConstraints constraintsbtnApplyRemote;
			java.awt.GridBagConstraints constraintsbtnCopyRemote;
			java.awt.GridBagConstraints constraintsbtnDel;
			// Mirrors the local panel with the controls on the right: Copy at the top left, Apply
			// after the path field in column 3, Delete and Rename beside the file field in row 4,
			// and the listing again in row 5 with all the vertical weight.
			constraintstxtPathRemote = new java.awt.GridBagConstraints();
			constraintstxtPathRemote.gridx = 0; constraintstxtPathRemote.gridy = 2;
			constraintstxtPathRemote.gridwidth = 3;
			constraintstxtPathRemote.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintstxtPathRemote.weightx = 1.0;
			// An internal padding of 210 pixels keeps the remote path field wide even when the
			// panel is narrow.
			constraintstxtPathRemote.ipadx = 210;
			constraintstxtPathRemote.insets = new java.awt.Insets(0, 10, 0, 10);
			getpnRemoteHost().add(gettxtPathRemote(), constraintstxtPathRemote);

			constraintsLabel3 = new java.awt.GridBagConstraints();
			constraintsLabel3.gridx = 1; constraintsLabel3.gridy = 1;
			constraintsLabel3.gridwidth = 2;
			constraintsLabel3.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			constraintsLabel3.weightx = 1.0;
			getpnRemoteHost().add(getLabel3(), constraintsLabel3);

			constraintstxtFilesRemote = new java.awt.GridBagConstraints();
			constraintstxtFilesRemote.gridx = 0; constraintstxtFilesRemote.gridy = 5;
			constraintstxtFilesRemote.gridwidth = 4;
			constraintstxtFilesRemote.fill = java.awt.GridBagConstraints.BOTH;
			constraintstxtFilesRemote.anchor = java.awt.GridBagConstraints.NORTH;
			constraintstxtFilesRemote.weightx = 1.0;
			constraintstxtFilesRemote.weighty = 1.0;
			constraintstxtFilesRemote.insets = new java.awt.Insets(10, 10, 10, 10);
			getpnRemoteHost().add(gettxtFilesRemote(), constraintstxtFilesRemote);

			constraintsbtnApplyRemote = new java.awt.GridBagConstraints();
			constraintsbtnApplyRemote.gridx = 3; constraintsbtnApplyRemote.gridy = 2;
			constraintsbtnApplyRemote.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnApplyRemote.weightx = 0.5;
			constraintsbtnApplyRemote.insets = new java.awt.Insets(0, 0, 0, 10);
			getpnRemoteHost().add(getbtnApplyRemote(), constraintsbtnApplyRemote);

			constraintsbtnCopyRemote = new java.awt.GridBagConstraints();
			constraintsbtnCopyRemote.gridx = 0; constraintsbtnCopyRemote.gridy = 0;
			constraintsbtnCopyRemote.gridheight = 2;
			constraintsbtnCopyRemote.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnCopyRemote.anchor = java.awt.GridBagConstraints.WEST;
			constraintsbtnCopyRemote.weightx = 0.5;
			constraintsbtnCopyRemote.insets = new java.awt.Insets(20, 10, 0, 0);
			getpnRemoteHost().add(getbtnCopyRemote(), constraintsbtnCopyRemote);

			constraintstxtFileRemote = new java.awt.GridBagConstraints();
			constraintstxtFileRemote.gridx = 0; constraintstxtFileRemote.gridy = 4;
			constraintstxtFileRemote.gridwidth = 3;
			constraintstxtFileRemote.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintstxtFileRemote.anchor = java.awt.GridBagConstraints.WEST;
			constraintstxtFileRemote.weightx = 1.0;
			// The large right inset leaves room for the Delete button, which sits in column 2 of
			// the same row.
			constraintstxtFileRemote.insets = new java.awt.Insets(0, 10, 0, 80);
			getpnRemoteHost().add(gettxtFileRemote(), constraintstxtFileRemote);

			constraintsLabel4 = new java.awt.GridBagConstraints();
			constraintsLabel4.gridx = 0; constraintsLabel4.gridy = 3;
			constraintsLabel4.anchor = java.awt.GridBagConstraints.SOUTHWEST;
			constraintsLabel4.weightx = 1.0;
			constraintsLabel4.insets = new java.awt.Insets(0, 10, 0, 0);
			getpnRemoteHost().add(getLabel4(), constraintsLabel4);

			constraintsbtnDel = new java.awt.GridBagConstraints();
			constraintsbtnDel.gridx = 2; constraintsbtnDel.gridy = 4;
			constraintsbtnDel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsbtnDel.weightx = 0.5;
			constraintsbtnDel.insets = new java.awt.Insets(0, 0, 0, 10);
			getpnRemoteHost().add(getbtnDel(), constraintsbtnDel);

			constraintsLabel6 = new java.awt.GridBagConstraints();
			constraintsLabel6.gridx = 1; constraintsLabel6.gridy = 0;
			constraintsLabel6.gridwidth = 2;
			constraintsLabel6.anchor = java.awt.GridBagConstraints.NORTH;
			constraintsLabel6.weightx = 1.0;
			constraintsLabel6.insets = new java.awt.Insets(0, 10, 0, 0);
			getpnRemoteHost().add(getLabel6(), constraintsLabel6);

			constraintsbtnRename = new java.awt.GridBagConstraints();
			constraintsbtnRename.gridx = 3; constraintsbtnRename.gridy = 4;
			constraintsbtnRename.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsbtnRename.weightx = 0.5;
			constraintsbtnRename.insets = new java.awt.Insets(0, 0, 0, 10);
			getpnRemoteHost().add(getbtnRename(), constraintsbtnRename);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjpnRemoteHost;
}
/**
 * Return the txtFileLocal property value.
 * @return java.awt.TextField
 */
private java.awt.TextField gettxtFileLocal()
{
	if (ivjtxtFileLocal == null)
	{
		try
		{
			ivjtxtFileLocal = new java.awt.TextField();
			ivjtxtFileLocal.setName("txtFileLocal");
			ivjtxtFileLocal.setBackground(SystemColor.window);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjtxtFileLocal;
}
/**
 * Return the txtFileRemote property value.
 * @return java.awt.TextField
 */
private java.awt.TextField gettxtFileRemote()
{
	if (ivjtxtFileRemote == null)
	{
		try
		{
			ivjtxtFileRemote = new java.awt.TextField();
			ivjtxtFileRemote.setName("txtFileRemote");
			ivjtxtFileRemote.setBackground(SystemColor.window);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjtxtFileRemote;
}
/**
 * Return the txtFilesLocal property value.
 * @return java.awt.TextArea
 */
private java.awt.TextArea gettxtFilesLocal()
{
	if (ivjtxtFilesLocal == null)
	{
		try
		{
			ivjtxtFilesLocal = new java.awt.TextArea();
			ivjtxtFilesLocal.setName("txtFilesLocal");
			ivjtxtFilesLocal.setBackground(SystemColor.window);
			// Read-only: its text is written only by showFilesLocal, and clicks pick lines through
			// selectLine.
			ivjtxtFilesLocal.setEditable(false);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjtxtFilesLocal;
}
/**
 * Return the txtFilesRemote property value.
 * @return java.awt.TextArea
 */
private java.awt.TextArea gettxtFilesRemote()
{
	if (ivjtxtFilesRemote == null)
	{
		try
		{
			ivjtxtFilesRemote = new java.awt.TextArea();
			ivjtxtFilesRemote.setName("txtFilesRemote");
			ivjtxtFilesRemote.setBackground(SystemColor.window);
			// Read-only; showFilesRemote replaces its whole text on every name list.
			ivjtxtFilesRemote.setEditable(false);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjtxtFilesRemote;
}
/**
 * Return the txtPathLocal property value.
 * @return java.awt.TextField
 */
private java.awt.TextField gettxtPathLocal()
{
	if (ivjtxtPathLocal == null)
	{
		try
		{
			ivjtxtPathLocal = new java.awt.TextField();
			ivjtxtPathLocal.setName("txtPathLocal");
			ivjtxtPathLocal.setBackground(SystemColor.window);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjtxtPathLocal;
}
/**
 * Return the txtPathRemote property value.
 * @return java.awt.TextField
 */
private java.awt.TextField gettxtPathRemote()
{
	if (ivjtxtPathRemote == null)
	{
		try
		{
			ivjtxtPathRemote = new java.awt.TextField();
			ivjtxtPathRemote.setName("txtPathRemote");
			ivjtxtPathRemote.setBackground(SystemColor.window);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjtxtPathRemote;
}
/**
 * Passes the exception to the applet's handler.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) 
{
	// Every error caught in this class ends here, so m_frame and its applet have to be set
	// whenever a handler can fail.
	m_frame.m_SDIApplet.handleException(exception);
}
/**
 * Initialize connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception
{
	// The frame listens to its own window events; each getter call here also creates its component
	// if it does not exist yet.
	addWindowListener(this);
	getbtnCopyLocal().addActionListener(this);
	getbtnCopyRemote().addActionListener(this);
	getbtnApplyLocal().addActionListener(this);
	getbtnApplyRemote().addActionListener(this);
	getbtnNavigLocal().addActionListener(this);
	gettxtFilesLocal().addMouseListener(this);
	gettxtFilesRemote().addMouseListener(this);
	gettxtPathLocal().addKeyListener(this);
	gettxtPathRemote().addKeyListener(this);
	// The path fields get both key and text listeners: Enter applies the path, and any change
	// offers Apply.
	gettxtPathLocal().addTextListener(this);
	gettxtPathRemote().addTextListener(this);
	getmniConnect().addActionListener(this);
	getmniDisconn().addActionListener(this);
	getmniClose().addActionListener(this);
	getmniConnSet().addActionListener(this);
	getbtnDel().addActionListener(this);
	getbtnConDis().addActionListener(this);
	getbtnRename().addActionListener(this);
}
/**
 * Initialize the class.
 */
private void initialize()
{
	try
	{
		setName("FtpFrame");
		// The menu bar is set before the layout and size; getContentsPane builds both host panels
		// with all their components on first use.
		setMenuBar(getFtpFrameMenuBar());
		setLayout(new java.awt.BorderLayout());
		setSize(640, 460);
		add(getContentsPane(), "Center");
		// Listeners are attached last, after every component exists, and only once per frame,
		// because initialize is called only from the constructors.
		initConnections();
	}
	catch (Throwable ivjExc)
	{
		handleException(ivjExc);
	}
}
/**
 * Occurs when the menu item File/Close is selected
 */
protected void mniClose_ActionEvents()
{
	try
	{
		// Closing takes two steps: a logout is requested now, and the frame is disposed when
		// LOGOUT_COMPLETE reaches actionComplete with m_bExit set.
		m_ftp.doLogout();           
		m_bExit = true;		
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the menu item File/Connect has been pressed
 */
protected void mniConnect_ActionEvents()
{
	try
	{
		SDIConfig conf = m_ftp.getSDIConfig();
		
		// Because && binds tighter than ||, the connection dialog opens when both m_sFtpHost and
		// m_sAddrOpt are empty, or when the port is below 1 whatever the host; cancelling that
		// dialog stops the connect.
		if((conf.m_sFtpHost == null || conf.m_sFtpHost.length() == 0) &&
			(conf.m_sAddrOpt == null || conf.m_sAddrOpt.length() == 0) ||
			conf.m_iFtpPort < 1)
		{		
			if(!showConnDlg())
			{
				return;
			}
		}

		UniversalDialog dialog = new UniversalDialog(this); 
		dialog.setTitle("User Information");
		dialog.setLayout(new GridBagLayout());

		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		gbConstraints.fill = GridBagConstraints.BOTH;
		dialog.add(new Label("User"),gbConstraints);

		gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		gbConstraints.gridwidth = 2;
		gbConstraints.fill = GridBagConstraints.BOTH;
		// The user field is 30 columns wide; the password goes into a PasswordTextField, which is
		// initialized before it is added.
		TextField fldUser = new TextField("",30);
		dialog.addTextFld(fldUser,gbConstraints);

		gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 3;
		gbConstraints.fill = GridBagConstraints.BOTH;
		dialog.add(new Label("Password"),gbConstraints);

		gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 4;
		gbConstraints.gridwidth = 2;
		gbConstraints.fill = GridBagConstraints.BOTH;
		PasswordTextField fldPassword = new PasswordTextField("",20);
		fldPassword.initialize();
		dialog.addTextFld(fldPassword,gbConstraints);

		gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 5;
		dialog.add(new Label(""),gbConstraints);

		gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 6;
		gbConstraints.insets = new Insets(4,4,4,4);
		dialog.addButton(new Button("Ok"), gbConstraints);

		gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 6;
		gbConstraints.insets = new Insets(4,4,4,4);
		dialog.addButton(new Button("Cancel") ,gbConstraints);

		dialog.m_sDefaultBtn = "Ok";
		dialog.setModal(true);
		String s = dialog.myShow();
		
		boolean bError = false;
		
		if (s.equals("Ok")) 
		{
			// The remote listing, file and path are cleared before connecting, so nothing from an
			// earlier session stays visible; they are filled again after login.
			gettxtFilesRemote().setText("");
	
			gettxtFileRemote().setText("");
			gettxtPathRemote().setText("");

           	String sAddr = conf.m_sFtpHost != null && 
            					conf.m_sFtpHost.length() > 0 ?
                                conf.m_sFtpHost : conf.m_sAddrOpt;            
          

            setCursorWait();
			// ftpConnect runs under the wait cursor and reports success as a boolean; the cursor
			// is reset right after and set to wait again only when a login is sent.
			bError = !m_ftp.ftpConnect(sAddr, conf.m_iFtpPort > 0 ?                                 
				conf.m_iFtpPort : DEFAULT_FTP_PORT);
			setCursorDefault();
                         
			if (!bError)
			{
                setCursorWait();
				// The login finishes through LOGIN_COMPLETE in actionComplete, which passes the
				// reported result to afterLogin.
				m_ftp.doLogin(fldUser.getText(), fldPassword.getText());     
			}    
		} 
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the menu item File/Connection has been pressed
 */
protected void mniConnSet_ActionEvents()
{	
	// The dialog's OK flag is not used here; mniConnect_ActionEvents reads the shared SDIConfig
	// again on each connect.
	showConnDlg();
}
/**
 * Occurs as the menu item File/Disconnect has been pressed
 */
protected void mniDisconn_ActionEvents()
{	
	// Nothing changes locally here: the LOGOUT_COMPLETE branch of actionComplete closes the
	// connection, and with m_bExit false the frame stays open.
	m_ftp.doLogout();
}
/**
 * Occurs to show component
 */
protected void myShow()
{
	try
	{	
		// Example on a 1024x768 screen: the 640x460 frame is widened to 700, then placed at x =
		// (1024 - 700) / 2 = 162 and y = (768 - 460) / 2 = 154.
		Dimension d = getToolkit().getScreenSize();

		if(d.width > 700 && getSize().width < 700)
		{
			setSize(700, getSize().height);		
		}
		
		int x = (d.width - getSize().width)/2;
		int y = (d.height - getSize().height)/2;
		// When the frame is at least as wide or as tall as the screen, x or y is not positive and
		// the frame goes to the top-left corner instead.
		if(x > 0 && y > 0)
		{
			this.setLocation(x, y);
		}
		else
		{	
			setLocation(0, 0);
		}
		// From here on, showFilesRemote also moves the remote listing caret to the top.
		bHidden = false;

		SDIConfig conf = m_ftp.getSDIConfig();
		
		// When m_bNetscape is set, m_enPrivMeth is invoked on m_privManCl with
		// "UniversalPropertyRead" before the system property is read; a failure is reported and
		// startup continues.
		if(conf.m_bNetscape)
		{
			String sUniver =  "UniversalPropertyRead";
			String [] prop ={sUniver};
			try
			{
				conf.m_enPrivMeth.invoke(conf.m_privManCl, prop);
			}
			catch(Exception ex)
			{
				handleException(ex);
			}
		}

		// The local pane starts at the process working directory each time the frame is shown, and
		// sPathLocal is reset to it.
		sPathLocal = System.getProperty("user.dir");
		gettxtPathLocal().setText(sPathLocal);

        show();  
        requestFocusInWindow();
        // Applying after show lists the starting directory and gives the path its trailing
        // separator.
        btnApplyLocal_ActionEvents();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs on connection lost
 */
public void onCloseConnection()
{
	try
	{
		// Sets the controls to the same disconnected state afterLogin(false) would, without
		// closing anything or showing a dialog.
		getmniConnect().setEnabled(true);
		getmniDisconn().setEnabled(false);
		getbtnCopyLocal().setEnabled(false);
		getbtnCopyRemote().setEnabled(false);
		getbtnConDis().setLabel("Connect");    
		setTitle(m_sTitle);
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs on error
 * @param sTypeOfCall java.lang.String
 */
public void onError(String sTypeOfCall, String sErrorCode)
{
	try
	{
		UniversalDialog dlg = new UniversalDialog(this);
		// The dialog title is the call type, or "Error" when none is given.
		dlg.setTitle(sTypeOfCall == null ? "Error" : sTypeOfCall);
		dlg.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;

		// The conditional covers the whole concatenation, so a null type shows just "Error" and a
		// type T shows "T in FTP session.".
		Label lb = new Label(sTypeOfCall == null ? "Error" : sTypeOfCall + 
					" in FTP session.");
		lb.setForeground(Color.red);
		dlg.add(lb, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.insets = new Insets(4,4,4,4);
		// The error code is trimmed for display; a null code makes trim throw, and the exception
		// goes to handleException instead of a dialog being shown.
		dlg.add(new Label(sErrorCode.trim()), constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.insets = new Insets(4,4,4,4);
		dlg.addButton(new Button("Close"), constraints);

		dlg.m_sDefaultBtn = "Close";
		dlg.setModal(true);
		dlg.myShow();
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs to select string in txtArea
 */
private String selectLine(TextComponent text)
{
	// Returns null for a null component or empty text; otherwise it returns the line under the
	// caret and also selects it in the component.
	String retVal = null;

	if(text != null)
	{
	   try
	   {
		String sP = text.getText();

		if(sP != null && sP.length() != 0)
		{
			int posCursor = text.getCaretPosition();

			if(m_ftp.getSDIConfig().m_bNetscape)
			{
				// caret position there counts line breaks differently, correct it
				int cntN = 0;
				int k = 0;

				for(k = 0; k < posCursor && k < sP.length(); k++)
				{
					if (sP.charAt(k) == '\n') cntN++;
				}
				// Example with text "ab\ncd\nef" and caret 7: two line breaks come before it, so
				// posStart is 5; one break lies at 5 or 6, so the caret becomes 6.
				int posStart = posCursor - cntN;

				cntN = 0;
				for(k = posStart; k < posCursor && k < sP.length(); k++)
				{
					if (sP.charAt(k)=='\n') cntN++;
				}                    
				posCursor = posStart + cntN;
			}

			// The caret is clamped into the text; a caret at the very end moves back onto the last
			// character, so a click past the last line still picks that line.
			if(posCursor < 0) posCursor = 0;
			if(posCursor >= sP.length()) posCursor = sP.length() - 1;

			// Widening stops at any character below a space; in "a.txt\nb.txt" a caret at 7 gives
			// the range 6 to 11, "b.txt", and a caret on the break at 5 gives "a.txt".
			int iBegin = posCursor;
			int iEnd = posCursor;

			while(iBegin > 0 && sP.charAt(iBegin - 1) >= ' ') iBegin--;

			while(iEnd < sP.length() && sP.charAt(iEnd) >= ' ') iEnd++;

			text.select(iBegin, iEnd);

			retVal = sP.substring(iBegin, iEnd);
		}           
	   }
	   catch(Exception ex)
	   {
			handleException(ex);
	   }        
	}
	return retVal;
}
/**
 * Occurs to set default cursor
 */
private void setCursorDefault()
{	
	try
	{	
		// The frame gets the arrow and each text component the text cursor, undoing setCursorWait
		// on the same set of components.
		Cursor csDef = new Cursor(Cursor.DEFAULT_CURSOR);
		Cursor csText = new Cursor(Cursor.TEXT_CURSOR);
		setCursor(csDef);
		gettxtFileLocal().setCursor(csText);
		gettxtFilesLocal().setCursor(csText);
		gettxtFileRemote().setCursor(csText);
		gettxtFilesRemote().setCursor(csText);
		gettxtPathLocal().setCursor(csText);
		gettxtPathRemote().setCursor(csText);
	}
	catch(Exception ex)
	{
		handleException(ex);
	}        
}
/**
 * Occurs to set wait cursor
 */
private void setCursorWait()
{	
	try
	{	
		// The wait cursor is set on the text components as well, because each has its own cursor
		// that would otherwise show over the frame's.
		Cursor cs = new Cursor(Cursor.WAIT_CURSOR);		
		setCursor(cs);
		gettxtFileLocal().setCursor(cs);
		gettxtFilesLocal().setCursor(cs);
		gettxtFileRemote().setCursor(cs);
		gettxtFilesRemote().setCursor(cs);
		gettxtPathLocal().setCursor(cs);
		gettxtPathRemote().setCursor(cs);
	}
	catch(Exception ex)
	{
		handleException(ex);
	}        
}
/**
 * Occurs to set server address and port number
 */
public boolean setFtpServer(String _sFtpHost, int _iFtpPort)
{
	
	boolean bRetVal = false;

	try
	{
		// Writes straight into the shared SDIConfig without checks; mniConnect_ActionEvents later
		// treats a port below 1 as missing and asks for settings.
		m_ftp.getSDIConfig().m_sFtpHost = _sFtpHost;
		m_ftp.getSDIConfig().m_iFtpPort = _iFtpPort;
		bRetVal = true;
	}
	catch(Exception ex)
	{
		handleException(ex);
	}

	return(bRetVal);
}
/**
 * Occurs to set SSL server address and port number
 * @return boolean
 * @param sFtpSSLAddr String
 * @param iFtpSSLPort int
 */
public boolean setFtpSSLServer(String  sFtpSSLAddr, int iFtpSSLPort)
{
	boolean bRetVal = false;

	try
	{
		// Stores the values in the shared SDIConfig held by the handler; false is returned only if
		// writing them throws.
		m_ftp.getSDIConfig().m_sFtpSSLAddr = sFtpSSLAddr;
		m_ftp.getSDIConfig().m_iFtpSSLPort = iFtpSSLPort;
		bRetVal = true;
	}
	catch(Exception ex)
	{
		handleException(ex);
	}

	return bRetVal;
}
/**
 * Occurs to show connection dialog
 */
private boolean showConnDlg()
{
	boolean bRetVal = false;

	try
	{
		// The dialog gets the shared SDIConfig; the result is its m_bOK flag read after show
		// returns, or false when building or showing it throws.
		FTPConnectionDialog _dlg = new FTPConnectionDialog(this, 
								m_ftp.getSDIConfig());
		_dlg.show();
		bRetVal = _dlg.m_bOK;
	}
	catch(Exception ex)
	{
		handleException(ex);
	}

	return bRetVal;
}
/**
 * Occurs to show the content of the current directory at local host
 */
private void showFilesLocal(String sPath)
{
	// A null or empty path is ignored and the listing stays as it was.
	if(sPath != null && sPath.length() > 0)
	{
		try
		{
			SDIConfig conf = m_ftp.getSDIConfig();
			if(conf.m_bNetscape)
			{
				String sUniver =  "UniversalFileAccess";
				String [] prop ={sUniver};
				try
				{
					conf.m_enPrivMeth.invoke(conf.m_privManCl, prop);
				}
				catch(Exception ex)
				{
					handleException(ex);
				}
			}

			String sNewPath = sPath.trim();
			
			// File.list gives null when the path is not a readable directory; the listing is then
			// left empty, while the path field and sPathLocal keep their old values.
			String sLst[] = (new File(sNewPath)).list();
			gettxtFilesLocal().setText("");
			
			if(sLst != null)
			{
				if(sNewPath.charAt(sNewPath.length()-1) != File.separatorChar)
				{
					sNewPath += File.separatorChar;								
				}
			
				sPathLocal = sNewPath;		
				gettxtPathLocal().setText(sPathLocal);
				// A ".." line is offered except at a root: a one-character path such as "/", or a
				// path whose second-last character is a colon, such as "C:\".
				if(sPathLocal.length() > 1 && sPathLocal.charAt(sPathLocal.length()-2) != ':')
				{
					gettxtFilesLocal().append("..\n");
				}
				for(int cnt = 0; cnt < sLst.length; cnt++)
				{
					String sFile = sLst[cnt];
					
					File dir = new File(sNewPath + sFile);
					// Directories are shown in upper case and files in lower case, so the two
					// kinds can be told apart in the plain text area; the names on disk stay
					// unchanged.
					if(dir.isDirectory())
					{
						sFile = sFile.toUpperCase();
					}
					else
					{
						sFile = sFile.toLowerCase();
					}
					gettxtFilesLocal().append(sFile + "\n");
				}
				// The caret goes back to the top so the start of the listing is in view.
				gettxtFilesLocal().setCaretPosition(0);
			}
		}
		catch(Exception ex)
		{
			handleException(ex);
		}
	}
}
/**
 * Occurs to show the content of the current directory at remote host
 * @param sTxt java.lang.String
 */
private void showFilesRemote(String sTxt)
{
	try
	{
		String sOutTxt = "";
		String sInnerTxt = "";
		
		// The text is split at any character below a space, and empty runs are dropped, so a CR LF
		// pair ends one line; "a.txt\r\nb.txt\r\n" becomes "a.txt\nb.txt\n".
		for(int cnt = 0; sTxt != null && cnt < sTxt.length(); cnt++)
		{
			char c = sTxt.charAt(cnt);
			if (c >= ' ')
			{
				sInnerTxt += c;
			}
			else
			{
				if (sInnerTxt.length() > 0)
				{
					sOutTxt += sInnerTxt + "\n";
				}
				sInnerTxt = "";
			}
		}
		// A last name without a line end is kept, without a trailing newline.
		if (sInnerTxt.length() > 0)
		{
			sOutTxt += sInnerTxt;
		}

		gettxtFilesRemote().setText(sOutTxt);
		if (!bHidden)
		{
			gettxtFilesRemote().setCaretPosition(0);
		}

		// The remote file field keeps its value only if the name still begins a line in the new
		// listing; otherwise it is cleared.
		String sFilePath = gettxtFileRemote().getText();
		if(sFilePath != null && sFilePath.trim().length() > 0)
		{
			boolean bFound = false;

			int iStart = 0;

			do
			{
				iStart = sOutTxt.indexOf(sFilePath, iStart);
				if (iStart > -1)
				{
					try
					{
						int iNl = sOutTxt.indexOf("\n", iStart);

						// A hit is skipped when its line runs on more than two characters past the
						// name: with name "a", the line "abc" counts but "abcd" does not. A hit on
						// a last line without a newline gives iNl of -1 and is never skipped.
						if (iStart + sFilePath.length()+2 < iNl)
						{
							iStart += sFilePath.length();
							continue;
						}
						// The hit also has to begin a line, at offset 0 or right after a newline.
						if (0 == iStart || "\n".equals(sOutTxt.substring(iStart-1, iStart)))
						{
							bFound = true;
							break;
						}
						iStart += sFilePath.length();
					}
					catch(Exception ex)
					{			  
					}
				}
			}
			while(iStart > -1);
	  
			if(!bFound)
			{
				gettxtFileRemote().setText("");
			}
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}        
}
/**
 * Occurs as the mouse clicks on txtFilesLocal
 * @param e java.awt.event.MouseEvent
 */
protected void txtFilesLocal_MouseClicked(java.awt.event.MouseEvent e) 
{
	try
	{
		String selectedFile = selectLine(gettxtFilesLocal());
		if(selectedFile != null && selectedFile.length() > 0)
		{
			SDIConfig conf = m_ftp.getSDIConfig();
			if(conf.m_bNetscape)
			{
				String sUniver =  "UniversalFileAccess";
				String [] prop ={sUniver};
				try
				{
					conf.m_enPrivMeth.invoke(conf.m_privManCl, prop);
				}
				catch(Exception ex)
				{
					handleException(ex);
				}
			}
			
			// sPathLocal gets a trailing separator so the clicked name can be appended directly.
			if(sPathLocal.charAt(sPathLocal.length()-1) != File.separatorChar)
			{
				sPathLocal += File.separatorChar;								
			}
			
			String sRet = sPathLocal;
			// For ".." the path is cut at its second-last separator: "/home/u/docs/" has
			// separators at 0, 5, 7 and 12, so the loop ends with iPrevSlsh 7 and the result is
			// "/home/u".
			if ("..".equals(selectedFile))
			{
				int iLastSlsh = -1;
				int iPrevSlsh = -1;
				do
				{
					iPrevSlsh = iLastSlsh;				  
					iLastSlsh = sRet.indexOf(File.separatorChar, iPrevSlsh+1);		  
				}
				while(iLastSlsh > -1 && iLastSlsh < sRet.length()-1);
				
				if (iPrevSlsh > -1)
				{
					sRet = sRet.substring(0, iPrevSlsh);
				}
			}
			else
			{
				sRet += selectedFile;
			}

// select directory
			File dir = new File(sRet);
			// A directory becomes the new path and is applied at once, which lists it and adds the
			// trailing separator.
			if(dir.isDirectory())
			{
				gettxtPathLocal().setText(sRet);
				btnApplyLocal_ActionEvents();    	
				return;
			}
						
// select file
			File file = new File(sRet);
			// A plain file only fills the file field; the path field is set back to sPathLocal,
			// the directory it was listed from.
			if(file.isFile())
			{
				gettxtFileLocal().setText(selectedFile);
				gettxtPathLocal().setText(sPathLocal);
			}
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the mouse clicks on txtFilesRemote
 * @param e java.awt.event.MouseEvent
 */
protected void txtFilesRemote_MouseClicked(MouseEvent e)
{
	try
	{
		String sFileRemote = selectLine(gettxtFilesRemote());
		if(sFileRemote != null && sFileRemote.length() > 0)
		{
			// The picked line becomes the remote file name that download, delete and rename read.
			gettxtFileRemote().setText(sFileRemote.trim());
		}		
	}
	catch(Exception ex)
	{
		handleException(ex);
	}	
}
/**
 * Occurs as the txtPathLocal  key typed
 * @param e java.awt.event.KeyEvent
 */
protected void txtPathLocal_KeyTyped(java.awt.event.KeyEvent e) 
{
	try
	{
		// Enter applies the typed path without waiting for the Apply button.
		if (e.getKeyChar() == '\n')
		{
			btnApplyLocal_ActionEvents();			
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the txtPathLocal  text events
 */
protected void txtPathLocal_TextEvents() 
{
	try
	{
		if(bRepeatApplyLocal)
		{
			bRepeatApplyLocal = false;
			btnApplyLocal_ActionEvents();
		}
		else
		{
			// Otherwise the change only offers Apply; the listing does not change until Apply or
			// Enter.
			getbtnApplyLocal().setEnabled(true);
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the txtPathRemote key typed
 * @param e java.awt.event.KeyEvent
 */
protected void txtPathRemote_KeyTyped(java.awt.event.KeyEvent e) 
{
	try
	{
		// Enter sends the directory change at once, as the Apply button would.
		if (e.getKeyChar() == '\n')
		{	
			btnApplyRemote_ActionEvents();			
		}
	}
	catch(Exception ex)
	{
		handleException(ex);
	}
}
/**
 * Occurs as the txtPathRemote text events
 */
protected void txtPathRemote_TextEvents() 
{
	// Offers Apply after any change of the remote path.
	getbtnApplyRemote().setEnabled(true);
}
}
