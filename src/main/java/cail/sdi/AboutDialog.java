/*
 * Builds a modal About box laid out on a grid. Row 0 holds a pair of version labels. Each
 * non-empty line of the config's Build text gets a row of its own, followed by a visit line and an
 * OK button, and the box is centred on screen. Closing the window, clicking OK or releasing a key
 * on the button all dispose the dialog. show then returns focus to the terminal panel. iRow tracks
 * the next free grid row while initialize adds rows in order, and every error goes to an empty
 * handler.
 */
package cail.sdi;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

public class AboutDialog extends java.awt.Dialog {
	protected SDIFrame m_frame = null;
	private String m_sVisitUs = "Visit us at 'www.vendor.example'";

/**
 * initialize reads the config through m_frame, so the assignment must come first.
 */
public AboutDialog(SDIFrame owner ) 
{
	super(owner);
	m_frame = owner;
	initialize();
}

	private Panel ivjContentsPane = null;
	/**
	 * One listener object serves window, key and button events, and each path it handles ends in
	 * dispose.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener,java.awt.event.KeyListener {
		public void windowActivated(java.awt.event.WindowEvent e) {};
		public void windowClosed(java.awt.event.WindowEvent e) {};
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == AboutDialog.this) AboutDialog.this.onWindowClose(e);
		};
		public void windowDeactivated(java.awt.event.WindowEvent e) {};
		public void windowDeiconified(java.awt.event.WindowEvent e) {};
		public void windowIconified(java.awt.event.WindowEvent e) {};
		public void windowOpened(java.awt.event.WindowEvent e) {};
		public void keyPressed(KeyEvent e) {};
		/**
		 * Any key released while the OK button has focus closes the dialog, not just Enter.
		 */
		public void keyReleased(KeyEvent e) { doKeyReleased(e); }
		public void keyTyped(KeyEvent e) {};
		public void actionPerformed(java.awt.event.ActionEvent e) { doActionEvent(e);};
	};
	/**
	 * Field initializers run before the constructor body, so this handler exists when initialize
	 * registers it.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private Label ivjlblVersion = null;
	private Label ivjlblVersionString = null;
	private Label ivjlblCodeBase = null;

public void btnOK_ActionEvents() {
	dispose();
}

private void onWindowClose(java.awt.event.WindowEvent e) 
{
	try { dispose(); }catch(Throwable th) {handleException(th); }
}
private void doActionEvent(java.awt.event.ActionEvent e)
{
	try { dispose(); }catch(java.lang.Exception ex) {handleException(ex); }
}
private void doKeyReleased(java.awt.event.KeyEvent e)
{
	try { dispose(); }catch(java.lang.Exception ex) {handleException(ex); }
}
/**
 * Makes a new button on each call, unlike the cached label getters; initialize calls it once.
 */
private Button getButtonOK()
{
	Button button = null;
	try
	{
		button = new Button("OK");
		button.addActionListener(ivjEventHandler);
		button.addKeyListener(ivjEventHandler);
	} catch (java.lang.Throwable ex)
	{
		handleException(ex);
	}
	return button;
}
/**
 * Return the ContentsPane property value.
 * @return Panel
 */
private Panel getContentsPane() 
{
	// The getContentsPane calls inside this block see the panel already assigned, so they add to
	// it instead of creating another.
	if (ivjContentsPane == null) 
	{
		try 
		{
			ivjContentsPane = new Panel();
			ivjContentsPane.setName("ContentsPane");
			ivjContentsPane.setLayout(new GridBagLayout());
			GridBagConstraints constraintslblVersionString = new GridBagConstraints();
			// The version text sits in column 1, left-aligned beside the right-aligned "Version:"
			// label in column 0.
			constraintslblVersionString.gridx = 1; constraintslblVersionString.gridy = 0;
			constraintslblVersionString.anchor = GridBagConstraints.WEST;
			constraintslblVersionString.insets = new java.awt.Insets(10, 0, 4, 4);
			getContentsPane().add(getlblVersionString(), constraintslblVersionString);

			GridBagConstraints constraintslblVersion = new GridBagConstraints();
			constraintslblVersion.gridx = 0; constraintslblVersion.gridy = 0;
			constraintslblVersion.anchor = GridBagConstraints.EAST;
			constraintslblVersion.insets = new java.awt.Insets(10, 4, 4, 0);
			getContentsPane().add(getlblVersion(), constraintslblVersion);
		} 
		catch (java.lang.Throwable ex) 
		{
			handleException(ex);
		}
	}
	return ivjContentsPane;
}
private Label getlblVersion()
{
	if(ivjlblVersion == null)
	{
		try
		{
			ivjlblVersion = new Label();
			ivjlblVersion.setName("lblVersion");
			ivjlblVersion.setText("Version:");
		} catch (java.lang.Throwable ex)
		{
			handleException(ex);
		}
	}
	return ivjlblVersion;
}
private Label getlblVersionString()
{
	if(ivjlblVersionString == null)
	{
		try
		{
			ivjlblVersionString = new Label();
			ivjlblVersionString.setName("lblVersionString");
			ivjlblVersionString.setText("CAIL / Java 14.0b");
		} catch (java.lang.Throwable ex)
		{
			handleException(ex);
		}
	}
	return ivjlblVersionString;
}
private Label getlblCodeBase()
{
	if(ivjlblCodeBase == null)
	{
		try
		{
			ivjlblCodeBase = new Label();
			ivjlblCodeBase.setName("lblCodeBase");
			ivjlblCodeBase.setText(m_frame.getConfig().getCodeBase());
		} catch (java.lang.Throwable ex)
		{
			handleException(ex);
		}
	}
	return ivjlblCodeBase;
}

/**
 * Empty, so errors are dropped and building goes on with whatever parts succeeded.
 */
private void handleException(java.lang.Throwable e) {}
/**
 * Initialize connections
 */
private void initConnections() throws java.lang.Exception {
        addWindowListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try 
	{
		setName("AboutDlgA");
		setLayout(new BorderLayout());
		// Provisional size; pack later resizes the dialog to its laid-out contents.
		setSize(256, 234);
		setTitle("About CAIL Java");
		add(getContentsPane(), "Center");
		initConnections();
	} catch (java.lang.Throwable ex) 
	{
		handleException(ex);
	}
	try
	{
		setModal(true);
		// Row 0 holds the version labels, so added rows start at 1.
		int iRow = 1;
		if(m_frame.getConfig().Build != null)
		{
			// StringTokenizer treats any run of CR and LF as one break and returns no empty
			// tokens, so "A\r\n\r\nB" gives rows 1 and 2.
			StringTokenizer st = new StringTokenizer(m_frame.getConfig().Build, "\r\n");
			while(st.hasMoreTokens())
			{
				String sLine = st.nextToken();
				if(sLine != null && sLine.length() > 0)
				{
					GridBagConstraints constraintslblBuild = new GridBagConstraints();
					constraintslblBuild.gridx = 0; constraintslblBuild.gridy = iRow++;
					// Spans both columns so long build lines sit under the label pair.
					constraintslblBuild.gridwidth = 2;
					constraintslblBuild.anchor = GridBagConstraints.WEST;
					constraintslblBuild.insets = new java.awt.Insets(0, 4, 0, 4);
					getContentsPane().add(new Label(sLine), constraintslblBuild);
				}
			}
		}
		GridBagConstraints constraintslblVisitUs = new GridBagConstraints();
		// With two build lines, the visit line lands on row 3 and the OK button on row 4.
		constraintslblVisitUs.gridx = 0; constraintslblVisitUs.gridy = iRow++;
		constraintslblVisitUs.gridwidth = 2;
		constraintslblVisitUs.anchor = GridBagConstraints.WEST;
		constraintslblVisitUs.insets = new java.awt.Insets(0, 4, 0, 4);
		getContentsPane().add(new Label(m_sVisitUs), constraintslblVisitUs);

		//Add the OK buttong
		GridBagConstraints constraintsButtonOK = new GridBagConstraints();
		constraintsButtonOK.gridx = 1; constraintsButtonOK.gridy = iRow++;
		constraintsButtonOK.anchor = GridBagConstraints.SOUTHEAST;
		constraintsButtonOK.insets = new java.awt.Insets(4, 4, 4, 4);
		getContentsPane().add(getButtonOK(), constraintsButtonOK);
		// pack runs before centring so getSize gives the final size; for example, a 300x200 dialog
		// on a 1920x1080 screen is placed at (810, 440).
		pack();
		Dimension screenSize = getToolkit().getScreenSize();
		setLocation((screenSize.width - getSize().width) / 2,
					(screenSize.height - getSize().height) / 2);
	} catch(java.lang.Throwable th)
	{
		handleException(th);
	}
}

/**
 * Show the dialog on the screen.
 */
public void show() 
{
	try 
	{
		super.show();
		// A modal show blocks until the dialog is disposed, so this moves focus back to the
		// terminal after the box closes; any failure here is ignored.
		m_frame.getMainPanel().getTerminalPanel().requestFocus();
	} 
	catch (Exception e) 
	{
	}
}
}
