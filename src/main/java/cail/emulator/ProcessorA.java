/*
 * Holds the shared engine behind each terminal emulator: a scrollback buffer of character lines
 * from getEmulCharScreen, a cursor, a selection and a status line, plus the connection plumbing.
 * Received bytes enter doParsing, which puts any leftover bytes from m_vPrev in front, hands the
 * vector to the subclass's parseBytes and keeps whatever was not consumed for the next call.
 * Keyboard input goes the other way, through processKeyInput and sendBytes into the telnet
 * adapter's send thread. onConnect resets the buffer and starts a TalkThread and the licence
 * checker; doDisconnect stops those threads, clears the buffer and notifies the ProcessorListener
 * list. A TickThread started in the constructor drives performTick, which counts down m_iAutoConn
 * to make a delayed connect. getSSLSocket and getSSHSocket build TLS sockets and JSch shell
 * channels, and MyUserInfo answers JSch's host-key and credential questions through modal dialogs
 * and a known-hosts file.
 */
package cail.emulator;

import cail.utility.EncDecString;
import cail.utility.HostFile;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/*
 * The base class of the all emulators.
 * Any emulator must extend this class.
 */
public abstract class ProcessorA implements TickListenerI
{	
	/**
	 * Configuration passed to the constructor; every size (MaxRows, MaxColumns, MaxPages) and
	 * connection setting is read from it through getConfig.
	 */
	private EmulatorConfig m_conf = null;	
	/**
	 * Started in the constructor with this processor as a listener, so performTick runs on each
	 * tick; close stops it and sets it to null.
	 */
	public TickThread m_tickThread = null;
	/**
	 * Created lazily by getReceivingThread; doDisconnect and closeReceivingThread stop it and null
	 * the reference, so the next request starts a fresh thread.
	 */
	protected ReceivingThread m_receivingthread = null;
	
	/**
	 * Set through the package-private setInputBufferEmpty and only read back by
	 * isInputBufferEmpty.
	 */
	private boolean m_bInputBufferEmpty = false;
	/**
	 * Raised by doParsing after each batch of parsed data; getChangeFlag exposes it to callers
	 * that watch for edits.
	 */
	private boolean m_bChangeFlag = false;
	
	/**
	 * Scrollback buffer whose elements are EmulCharA arrays, one per line; created on first use by
	 * getEmulCharScreen.
	 */
	private EmulCharScreen m_emulcharscreen = null;
	/**
	 * getStatLineString reads every cell of this array, so each entry must hold an EmulCharA
	 * before that call.
	 */
	public EmulCharA[] m_StatLine = new EmulCharA[80]; // status line
	/**
	 * Index of the buffer line shown on the top screen row; bufferToScreen subtracts it,
	 * screenToBuffer adds it, and shiftScreen moves it between 0 and buffer size minus MaxRows.
	 */
	public int m_iStartLine = 0;// top line of the screen
	
	/**
	 * Cursor in buffer coordinates (x column, y buffer line), not screen coordinates; it stays
	 * null until setCursorPos or setCursor creates it.
	 */
	private Point cursorPos = null;
	
	public Point startSelPoint = null;// start selection point of the screen coordinate 
	/**
	 * makeSelection stores the points in reading order, line by line, which onCopy relies on to
	 * place line breaks and cancelSelection relies on to reuse a fetched line.
	 */
	private Vector vecSelPoints = new Vector();// vector of the selection points of the buffer coordinate
	
	/**
	 * Current protocol adapter, null when not connected; setNewTelnet assigns it and doDisconnect
	 * stops its threads and clears it.
	 */
	public TelnetAdapterA telnet = null;	

	/**
	 * Volatile so a stop set from another thread is seen by doParsing, which then skips parseBytes
	 * and drops the whole batch; only initialize clears it.
	 */
	protected volatile boolean m_bStopParsing = false;
	/**
	 * True while doParsing runs; repaintScreen and setCursor hold back repaints and listener
	 * events while it is set.
	 */
	public boolean m_bParsing = false;
	/**
	 * Elements left unconsumed by the last parseBytes call; doParsing puts them in front of the
	 * next batch so a sequence split across two receives is parsed whole.
	 */
	protected Vector m_vPrev = null;
	/**
	 * Cleared by initialize and doDisconnect.
	 */
	public boolean m_bKbdLock = false;// keyboard lock
	protected Vector m_vTabs = new Vector();// position of the tabs
	public boolean m_bLocalEcho = true;
	protected boolean bSSLConnection = false;
	protected boolean bSSHConnection = false;

	/**
	 * The system clipboard, or a private Clipboard when that cannot be obtained; filled lazily by
	 * getClipboard.
	 */
	private Clipboard m_clpbrd = null;
	
	// codes of some conrol char bytes
	protected static final byte NUL			= (byte)0x00;
	protected static final byte ENQ			= (byte)0x05;
	protected static final byte BEL			= (byte)0x07;
	protected static final byte BS			= (byte)0x08;
	protected static final byte HT			= (byte)0x09;
	protected static final byte LF			= (byte)0x0a;
	protected static final byte VT			= (byte)0x0b;
	protected static final byte FF			= (byte)0x0c;
	protected static final byte CR			= (byte)0x0d;
	protected static final byte SO			= (byte)0x0e;
	/**
	 * LS1 has the same value as SO and LS0 the same as SI, so a switch over these bytes cannot
	 * list both names of a pair as separate cases.
	 */
	protected static final byte LS1			= (byte)0x0e;
	protected static final byte SI			= (byte)0x0f;
	protected static final byte LS0			= (byte)0x0f;
	protected static final byte DC1			= (byte)0x11; /* X-ON  */
	protected static final byte DC3			= (byte)0x13; /* X-OFF */
	protected static final byte CAN			= (byte)0x18;
	protected static final byte SUB			= (byte)0x1a;
	protected static final byte ESC			= (byte)0x1b;
	protected static final byte DEL			= (byte)0x7f;

	// for waiting with showing characters on screen
	public boolean m_bWaitingForText = false;
	/**
	 * Text that ends a wait in doWaitForText; when null only the timeout can end the wait.
	 */
	public String m_sTextToWait = null;
	/**
	 * Length of the wait in milliseconds, counted from m_lMillSecStartToWait.
	 */
	public long m_lMillSecToWait = 0;
	public long m_lMillSecStartToWait = 0;
	/**
	 * When set, collected characters that turn out not to start m_sTextToWait are returned by
	 * doWaitForText for display.
	 */
	public boolean m_bWaitShowChar = true;
	/**
	 * When set, the matched stopping text itself is returned by doWaitForText for display.
	 */
	public boolean m_bWaitShowWord = true;
	/**
	 * Reset to zero whenever doWaitForText ends a wait.
	 */
	protected int m_iWaitSkipChars = 0;
	/**
	 * Characters gathered so far that could still be the beginning of m_sTextToWait.
	 */
	protected String m_sTmpTxtWait = "";
	/**
	 * GUI side of the emulator; every call on it here is guarded by a null check, so the processor
	 * also runs without a screen.
	 */
	protected EmulationScreenI m_screen = null;
	
	/* special for the auto connection */
	int m_iAutoConn = 0;
	/* * * * * * * * * * * * * * * * * * */

	/* status of the connecting */
	protected boolean m_bConnecting = false;
	/* * * * * * * * * * * * * * */
	
	/* listeners of the messages about some changings */
	Vector m_vProcLstn = new Vector();
	/* * * * * * * * * * * * * * * * * * * * * * * * *
	 * for example:
	 * cursor/buffer changing and events like connected/disconnected
	 */
	
	public PopUpMessageListener m_MsgLsn = null;
	
	/**
	 * Default of 600000 ms, from 1000 ms × 60 × 10; setCourtesySpan replaces it with any
	 * non-negative value.
	 */
	private long m_lTSpan = (1000*60*10);//make 10 minutes checking
	/**
	 * Construction time in milliseconds since the epoch.
	 */
	private long m_lTStart;
	/**
	 * Application name handed to each LicensingThread; setApplicationName must run before
	 * onConnect for the checker to receive it.
	 */
	private String m_sLicAppl;
	/**
	 * A new checker is started by licenceCheck after each successful onConnect and stopped by
	 * doDisconnect.
	 */
	private LicensingThread m_licensingthread = null;
	/**
	 * Raw pause flag; isLoggingPaused combines it with the logging state, and startLogging and
	 * stopLogging both clear it.
	 */
	private boolean m_bLoggingPause = false;
	
	/**
	 * JSch callback object, created anew for each session in getSSHSocket.
	 */
	private MyUserInfo ui;
	/**
	 * Password for the SSH login, set by getSSHSocket and replaced by showUsernamePassDialog when
	 * the user fills that dialog.
	 */
	private String passwd;
	/**
	 * Static, so one value is shared by every ProcessorA instance; getSSHSocket and the login
	 * dialogs all write the same variable.
	 */
	private static String username;	
	/**
	 * Answer constants returned by the host-key dialogs and compared in promptYesNo.
	 */
	private static String ANS_YES = "Yes";
	private static String ANS_NO = "No";
	private static String ANS_NEUTRAL = "Cancel";	
	
	/**
	 * Installs the subclass's colour palette into conf before storing it, then starts the tick
	 * thread. createColourPalette is a virtual call made during construction, so it runs before
	 * the subclass's own field initialisers and must not depend on them.
	 */
	public ProcessorA(EmulatorConfig conf)
	{
		try
		{
			conf.setColours(createColourPalette());
			m_conf = conf;
			m_lTStart = System.currentTimeMillis();
			m_tickThread = new TickThread();
			m_tickThread.addTickListener(this);
			m_tickThread.start();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/* add a new line */
	protected int addLine()
	{
		// Appends a blank line styled with the video attribute of the last cell of the current
		// last line, then drops the oldest lines until the buffer holds at most MaxPages × MaxRows
		// lines. The buffer must already hold at least one line. Returns how many lines were
		// removed, so callers can adjust stored line indexes; with 24 rows and 4 pages the limit
		// is 96, so a full 96-line buffer grows to 97 and one line is removed, returning 1.
		int iNumRmvd = 0;
		try
		{
			int iMaxColumns = getConfig().MaxColumns;
			int iMaxRows = getConfig().MaxRows;
			int iMaxPages = getConfig().MaxPages;
			if(getEmulCharScreen() == null)
				return iNumRmvd;
			
			EmulCharA lastLine[] = (EmulCharA[])getEmulCharScreen().elementAt(getEmulCharScreen().size()-1);
			
			EmulCharA aNewLine[] = createNewLine(iMaxColumns, lastLine[lastLine.length-1].getVideoAttribute());
			getEmulCharScreen().addElement(aNewLine);// add a new line to the scroll
			
			// A loop rather than one removal, so a buffer that is over the limit by several lines,
			// for example after MaxRows or MaxPages was lowered, is trimmed completely.
			while(getEmulCharScreen().size() > iMaxPages*iMaxRows)
			{
				getEmulCharScreen().removeElementAt(0);// remove the first line from the scroll
				iNumRmvd++;// increment the number of removed lines
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
		return iNumRmvd;
	}
	
	/*
	 * add an observer to notify about some changing
	 */
	public void addProcessorListener(ProcessorListener proclstn)
	{
		try
		{
			// Null and duplicates are ignored, so each listener receives each event once.
			if(proclstn != null && !m_vProcLstn.contains(proclstn))
				m_vProcLstn.addElement(proclstn);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/* hook for sending login credentials, does nothing by default */
	protected void sendCredential()
	{}
	
	/* convert the buffer coordinates on the screen one */
	public Point bufferToScreen(Point pBuff)
	{
		// Returns null when the buffer point lies above or below the visible window or at or past
		// MaxColumns, which setCursor and pasteString use to detect an off-screen cursor. With
		// m_iStartLine 50 and 24 rows, buffer (3, 60) maps to screen (3, 10) and buffer (3, 74)
		// gives null.
		Point ptScreen = null;
		try
		{
			int iMaxColumns = getConfig().MaxColumns;
			int iMaxRows = getConfig().MaxRows;
			/* it's just a simple converting */
			if(pBuff != null
					&& pBuff.y >= m_iStartLine
					&& pBuff.y < m_iStartLine + iMaxRows
					&& pBuff.x < iMaxColumns)
				ptScreen = new Point(pBuff.x, pBuff.y-m_iStartLine);
		}
		catch(Exception e)
		{
			handleException(e);
		}
		return ptScreen;
	}
	
	/* cancel the selection */
	public void cancelSelection(boolean bReset, boolean bRepaint)
	{
		// Clears the selected flag of each recorded point and empties the list; a line array is
		// fetched only when the line index changes and exists in the buffer, and a point whose
		// column is beyond that line's length is skipped.
		try
		{
			if(!vecSelPoints.isEmpty())
			{
				Point pt = null;
				EmulCharA aELine[] = null;
				int iSelLine = -1;
				for(int i=0; i<vecSelPoints.size(); i++)
				{
					pt = (Point)vecSelPoints.elementAt(i);
					if(iSelLine != pt.y
							&& pt.y < getEmulCharScreen().size())
					{
						aELine = (EmulCharA[])getEmulCharScreen().elementAt(pt.y);
						iSelLine = pt.y;
					}
					
					if(aELine != null
							&& pt.x < aELine.length)
						aELine[pt.x].isSelected(false);
				}
				
				vecSelPoints.removeAllElements();// removes all points
				
				// bRepaint false lets initialize and makeSelection clear the old selection without
				// an extra redraw, because they repaint or reinitialise the screen themselves.
				if(bRepaint)
					repaintScreen();
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/* close the processor */
	public void close()
	{	
		// Shuts down in order: disconnect, the receiving thread, the tick thread and finally the
		// screen. After close m_tickThread is null, so performTick no longer runs and
		// addTickListener and removeTickListener do nothing.
		try
		{
			doDisconnect();
			
			// doDisconnect normally has already stopped and cleared the receiving thread; this
			// call covers the case where its doStop threw before the field was set to null.
			closeReceivingThread();
			
			if(m_tickThread != null)
			{
				m_tickThread.doStop();
				
				m_tickThread = null;
			}
			

			if(m_screen != null)
				m_screen.close();
			m_screen = null;
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * create a new screen symbol implementation, for
	 * example, an instance of EmulCharT or EmulCharPC 
	 */
	protected abstract EmulCharA createEmulChar(char ascii, byte attr);
	
	/*
	 * create an array a screen symbols
	 */
	protected abstract EmulCharA[] createNewLine(int iColumns, byte yVideoAttr);
	
	/**
	 * Builds a block of iRows fresh lines with iColumns cells each.
	 */
	protected abstract EmulCharA[][] createNewLineArray(int iRows, int iColumns);
	
	/*
	 * create a new i/o thread
	 */
	protected boolean createTalkThread()
	{
		// Starts a TalkThread bound to this processor with its stop and running flags reset.
		// Returns true only when the thread was built and started without an exception; onConnect
		// brings up the screen, status line and licence checker only in that case. The telnet
		// field is not assigned here: setNewTelnet assigns it and clears m_bConnecting.
		boolean bOK = false;
		try
		{
			TalkThread talkth = new TalkThread(this);
			talkth.m_bStop = false;
			talkth.m_bRunning = false;
			talkth.start();
			
			bOK = true;
		}
		catch(Exception e)
		{
			handleException(e);
		}
		return bOK;
	}
	
	/*
	 * create a telnet protocol instance,
	 * implementaion may differs from one to one,
	 * for example, telnet protocol for unix or vm
	 */
	protected abstract TelnetAdapterA createTelnet(TalkThread talkth);
	
	/*
	 * disconnect
	 */
	public synchronized void doDisconnect()
	{
		// Synchronized, so it cannot interleave with doParsing, initialize or setNewTelnet on this
		// object. The protocol threads, the licensing thread and the receiving thread are stopped
		// in separate try blocks, so a failure in one does not skip the others; the talk thread is
		// stopped only if it is running and not already stopping. Afterwards the buffer is
		// emptied, the keyboard unlocked, the status line redrawn and justDisconnected sent to
		// each listener.
		System.out.println("\r\nBefore try on dodisconnect");
		try{
			if(telnet != null) {	
				if(telnet.talkThread != null) {
					if(telnet.talkThread.m_bRunning
						&& !telnet.talkThread.m_bStop){
						telnet.talkThread.doStop();
					}
					telnet.talkThread = null;
				}
				
				if(telnet.sendThread != null){
					telnet.sendThread.doStop();
					telnet.sendThread = null;				
				}
				
				telnet = null;
			
			}
		}
		catch(Exception e){
			handleException(e);
		}
		
		try{
			// m_licensingthread stays null until the first licenceCheck; that case ends in the
			// empty catch below.
			m_licensingthread.doStop();
		}catch(Exception e)
		{
			
		}
		
		try
		{			
			if(m_receivingthread != null) {
				m_receivingthread.doStop();
				m_receivingthread = null;
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
		
		getEmulCharScreen().clear();
		// Clearing the lock here means a keyboard lock left from the previous session does not
		// carry into the next one.
		m_bKbdLock = false;
		
		showStatLine(false);
		
		try
		{
			for(int i=0; i<m_vProcLstn.size(); i++)
				((ProcessorListener)m_vProcLstn.elementAt(i)).justDisconnected();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * initialization of the new emulation
	 */
	public void doNew()
	{
		// Reloads the configuration unless load balancing is on (load failures are ignored and the
		// current settings kept), reinitialises buffer and screen, and arms auto-connect by
		// setting m_iAutoConn to 2, so performTick calls onConnect on the tick thread rather than
		// in this call. In debug mode with tracing configured it also starts tracing to the
		// configured trace file.
		try
		{
			if(!getConfig().LoadBalancing)
			{
				try
				{
					getConfig().load();
				}
				catch(Exception e)
				{}
			}
			
			initialize(true);
			
			/* special for the auto connection */
			if(getConfig().AutoConnect)
				m_iAutoConn = 2;
			/* * * * * * * * * * * * * * * * * * */
			
			if(getConfig().Debug)
				if(getConfig().Tracing)
					startTracing(null);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * parse received data
	 */
	public synchronized void doParsing(Vector vb)
	{
		// Synchronized, so batches are parsed one at a time. sendCredential runs first on every
		// batch. parseBytes returns how many leading elements it consumed; the remaining ones are
		// saved in m_vPrev and placed before the next batch. A 10-element batch ending in the
		// first 3 bytes of a sequence that returns 7 leaves elements 7 to 9 waiting for the next
		// call.
		try
		{
			sendCredential();// check server's request for this emulator
			
			m_bParsing = true;
			// append incomplete buffer from previous parsing as prefix
			if(m_vPrev != null
					&& m_vPrev.size() > 0)
			{
				// Inserting from the last saved element backwards at index 0 keeps the saved
				// elements in their original order ahead of the new ones.
				for(int ii = m_vPrev.size()-1; ii >= 0; ii--)
					vb.insertElementAt(m_vPrev.elementAt(ii), 0);
				m_vPrev.removeAllElements();
			}
			
			// Default of everything consumed, so while parsing is stopped the whole batch,
			// including the carried-over prefix, is discarded.
			int iCount = vb.size();
			
			if(!m_bStopParsing)
				iCount = parseBytes(vb);
			
			int iMax = vb.size();
			if(iCount < iMax)
			{
				// m_vPrev was emptied above, so after this it holds only the unconsumed tail of
				// this batch.
				if(m_vPrev == null)
					m_vPrev = new Vector();
				
				for(int jj = iCount; jj < iMax; jj++)
					m_vPrev.addElement(vb.elementAt(jj));
			}
			
			// set flag for edit flushing
			setChangeFlag(true);
			
			// A failure in the screen's afterParse is logged on its own, so m_bParsing is still
			// cleared below.
			try
			{
				if(m_screen != null)
					m_screen.afterParse();
			}
			catch(Exception e)
			{
				handleException(e);
			}
			
			m_bParsing = false;
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * wait for some string
	 */
	protected String doWaitForText(char cByte)
	{
		// Feeds one received character into the current wait and returns what should be shown for
		// it: null to show nothing yet, or a string of buffered characters. Outside a wait it
		// returns null and leaves the character untouched. Characters are collected while they
		// still form a prefix of m_sTextToWait; a full match or the timeout ends the wait.
		String sRet =  null;
		try
		{
			if(m_bWaitingForText)// if we are still waiting for some string
			{
				boolean bExit = false;
				// The deadline is checked before the character is added, so a character arriving
				// after it is neither collected nor returned.
				if(System.currentTimeMillis() - m_lMillSecStartToWait >= m_lMillSecToWait)
					bExit = true;// waiting time is up
				else if(m_sTextToWait != null)
				{
					// Masking with 0xff keeps only the low byte of the char.
					m_sTmpTxtWait += ((char)((cByte) & 0xff));
					if(m_sTmpTxtWait.equals(m_sTextToWait))// we've just received the stopping string
					{
						bExit = true;
						if(m_bWaitShowWord)// word may have to be passed to the screen
                            sRet = m_sTmpTxtWait;// return the char
                        else
                        	sRet = null;// return nothing
						
						// When the matched text is the literal prompt Credential? and a credential
						// is configured, the credential plus CR is sent at once and the wait
						// restarts for 60 seconds on the credential text itself, hiding that
						// echoed word while other characters are still shown.
						if("Credential?".equals(m_sTextToWait) && getConfig().Credential != null)
						{
							telnet.sendCtrlBytes((getConfig().Credential+"\r").getBytes());
							m_sTextToWait = getConfig().Credential;
							m_lMillSecStartToWait = System.currentTimeMillis();
							m_lMillSecToWait = 60000;
							m_bWaitShowChar = true;
							m_bWaitShowWord = false;
							m_bWaitingForText = true;
							bExit = false;
							m_sTmpTxtWait = "";
						}
					}
					else if(m_sTextToWait.indexOf(m_sTmpTxtWait) == 0)
						sRet = null;// continue to wait and return nothing
                    else
                    {
                        // The collected text has stopped being a prefix, so it is released and
                        // collection restarts with the next character. Waiting for ab and
                        // receiving a, a, b: after the second a the text aa is released, and the
                        // following b alone does not match.
                        if(m_bWaitShowChar)// some chars may have to be passed to the screen
                            sRet = m_sTmpTxtWait;// return the chars
                        else
                        	sRet = null;// return nothing
                        m_sTmpTxtWait = "";
                    }
				}
				
				// Ending a wait resets every wait field and also clears the configured Credential,
				// so that value is sent at most once.
				if(bExit)// it's time to finish waiting
				{
					m_lMillSecStartToWait = 0;
					m_lMillSecToWait = 0;
					m_sTextToWait = null;
					m_bWaitingForText = false;
					m_sTmpTxtWait = "";
					m_iWaitSkipChars = 0;
					getConfig().Credential = null;
				}
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
		return sRet;
	}
	
	/**
	 * Obtains the system clipboard once and caches it. With bNetscape set it first invokes
	 * enPrivMeth on privManCl with the single argument UniversalSystemClipboardAccess; otherwise
	 * it runs the installed security manager's clipboard check, if there is one. Any failure is
	 * logged and the finally block falls back to a clipboard private to this processor, so copy
	 * and paste still work within it.
	 */
	public Clipboard getClipboard()
	{
		if(m_clpbrd == null)
		{
			try
			{
				if(getConfig().bNetscape)
				{
					if(getConfig().enPrivMeth != null)
					{
						String params[] = new String[1];
						params[0] = "UniversalSystemClipboardAccess";
						getConfig().enPrivMeth.invoke(getConfig().privManCl, (Object[])params);
					}
				}
				else
				{
					SecurityManager sm = System.getSecurityManager();
					if(sm != null)
					    sm.checkSystemClipboardAccess();
				}
				
				m_clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			}
			catch(Exception e)
			{
				handleException(e);
			}
			finally
			{
				if(m_clpbrd == null)
					m_clpbrd = new Clipboard("Cail Java");
			}
		}
		
		return m_clpbrd;
	}
	
	/*
	 * get clipboard string
	 */
	public String getClipBoardString()
	{
		// Returns the clipboard text, or an empty string when the contents do not offer a string
		// flavour or cannot be read.
		String sClp = "";
		if(getClipboard() != null)
		{
			try
			{
				Transferable tf = getClipboard().getContents(this);
		        if (tf.isDataFlavorSupported(DataFlavor.stringFlavor)) {
		        	try{
		        		sClp = (String)tf.getTransferData(DataFlavor.stringFlavor);
		        	} catch (UnsupportedFlavorException ufe) {
		        		sClp = "";
		        	} catch (IOException ioe) {
		        		sClp = "";
		        	}
		        }
			}
			catch(Exception e)
			{
				handleException(e);
			}
		}
		return sClp;
	}
	
	/*
	 * get the status line string
	 */
	public String getStatLineString()
	{
		// Produces one character per status-line cell, turning NUL cells into spaces, so the
		// string is as long as m_StatLine; returns null and logs when a cell cannot be read.
		String sStatLine = null;
		try
		{
			String sLine = "";
			for(int i=0; i<m_StatLine.length; i++)
			{
				char ch = m_StatLine[i].charValue;
				if(ch == 0)
					sLine += " ";
				else
					sLine += ch;
			}
			sStatLine = sLine;
		}
		catch(Exception e)
		{
			handleException(e);
		}
		return sStatLine;
	}
	
	/*
	 * initialize variables, screen buffers etc.
	 */
	public synchronized void initialize(boolean bInitXScrPost)
	{
		// Resizes the buffer to the configured rows and columns, then pulls m_iStartLine back so a
		// full screen fits: with 24 rows and a 30-line buffer a start line of 10 becomes 6, and
		// with a 20-line buffer it becomes 0. It also clears the selection without repainting,
		// resets the parsing flags and the keyboard lock, and lets the screen reinitialise.
		try
		{
			int iMaxRows = getConfig().MaxRows;
			
			m_bKbdLock = false;
			
			getEmulCharScreen().resizeScr(getConfig().MaxRows, getConfig().MaxColumns);// correct width of the screen
			if(getEmulCharScreen() != null)
			{
				m_iStartLine = (m_iStartLine+iMaxRows > getEmulCharScreen().size() ?
						(getEmulCharScreen().size() - iMaxRows > 0 ? getEmulCharScreen().size()-iMaxRows : 0) : m_iStartLine);// correct height of the scrool
			}
			
			cancelSelection(false, false);
			
			m_bStopParsing = false;
			m_bParsing = false;
			
			if(m_screen != null)
				m_screen.initialize(bInitXScrPost);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * return connection status
	 */
	public boolean isConnected()
	{
		// False whenever telnet is null; otherwise the adapter decides.
		if(telnet != null)
			return telnet.isConnected();
		else
			return false;
	}
	
	/*
	 * return whether a connection is being set up
	 */
	public boolean isInConnecting()
	{
		// Set at the start of onConnect and cleared only when setNewTelnet receives a non-null
		// adapter.
		return m_bConnecting;
	}
	
	/*
	 * return whether input buffer is empty
	 */
	public boolean isInputBufferEmpty(){
		return m_bInputBufferEmpty;
	}
	
	/*
	 * process a key input from keyboard
	 */
	public abstract void processKeyInput(KeyInput keyinp);
	
	/*
	 * LICENSE CHECKING
	 */
	protected void licenceCheck(EmulatorConfig conf)
	{
		// Starts a new LicensingThread for the configured licence file and the name from
		// setApplicationName on every call; doDisconnect stops it.
		try{
			m_licensingthread = new LicensingThread(this,getConfig().LicenseFile ,m_sLicAppl);
			m_licensingthread.start();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * select area of the screen
	 */
	public void makeSelection(Point pt1, Point pt2)
	{
		try
		{
			int iMaxColumns = getConfig().MaxColumns;
			Point pBgn, pEnd;
			cancelSelection(false, false);
			if(pt1.y*iMaxColumns + pt1.x <= pt2.y*iMaxColumns + pt2.x)
			{
				pBgn = pt1;
				pEnd = pt2;
			}
			else
			{
				pBgn = pt2;
				pEnd = pt1;
			}
			
			for(int i=pBgn.y; i<=pEnd.y; i++)
			{
				EmulCharA aELine[] = null;
				if(i < getEmulCharScreen().size())
					aELine = (EmulCharA[])getEmulCharScreen().elementAt(i);
				// Each column of a spanned line is tested against the linear range, so the first
				// and last lines are cut at the two points while inner lines are taken whole.
				for(int j=0; j<iMaxColumns; j++)
				{
					if(i*iMaxColumns+j >= pBgn.y*iMaxColumns+pBgn.x
							&& i*iMaxColumns+j <= pEnd.y*iMaxColumns+pEnd.x)
					{
						Point pt = new Point(j, i);
						vecSelPoints.addElement(pt);
						if(aELine != null
								&& j < aELine.length)
							aELine[j].isSelected(true);
					}
				}
			}
			
			repaintScreen();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * draw a message on the screen
	 */
	public synchronized void messageOnScreen(String sText, int iLine)
	{
		// Writes the text over the start of buffer line iLine (a buffer index, not a screen row),
		// cut at the line width; attributes and the cursor are left unchanged, and an out-of-range
		// iLine is caught and logged.
		try
		{
			EmulCharA aELine[] = (EmulCharA[])getEmulCharScreen().elementAt(iLine);
			for(int i=0; i<aELine.length && i<sText.length(); i++)
			{
				aELine[i].charValue = sText.charAt(i);
			}
			
			repaintScreen();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * simple moving a cursor
	 */
	protected void moveCursorNext()
	{
		try
		{
			int iMaxColumns = getConfig().MaxColumns;
			int iMaxRows = getConfig().MaxRows;
			
			int x = getCursorPos().x;
			int y = getCursorPos().y;
			if(++x >= iMaxColumns)
			{
				x = 0;
				y++;
				if(y >= m_iStartLine+iMaxRows)// scroll when the cursor leaves the screen
					shiftScreen(y-m_iStartLine-iMaxRows+1, false);
			}
			getCursorPos().x = x;
			getCursorPos().y = y;
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * set up a new adapter for a telnet protocol and
	 * set up a new i/o thread by a request from GUI
	 */
	public void onConnect()
	{
		// Marks the processor as connecting, drops any existing connection and gives the screen
		// focus. An empty address or a zero port only triggers badAddressOrPort on the listeners;
		// with both set the buffer is emptied, the cursor homed, everything reinitialised and a
		// TalkThread started, followed by the screen's afterConnect, the status line and the
		// licence check. A negative port with an address set takes neither branch.
		try
		{
			m_bConnecting = true;
			
			if(telnet != null)
				doDisconnect();
			
			/* return the focus on the screen */
			if(m_screen != null)
				m_screen.requestFocus();
			/* * * * * * * * * * * * * * * * * */
			
			/* Inform the listeners */
			if(getConfig().Address.length() == 0
					|| getConfig().Port == 0)
			{
				for(int i=0; i<m_vProcLstn.size(); i++)
					((ProcessorListener)m_vProcLstn.elementAt(i)).badAddressOrPort();
			}
			/* * * * * * * */
			
			if(getConfig().Address.length() > 0
					&& getConfig().Port > 0)
			{
				getEmulCharScreen().clear();
				
				setCursorPos(new Point(0, 0));
				
             		initialize(true);
				
				if(createTalkThread())
				{
					if(m_screen != null)
						m_screen.afterConnect();
					
					showStatLine(true);
					
					// LICENSE CHECKING
					licenceCheck(getConfig());
				}
			}
			
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * Bad license message shows up about error.
	 */
	public void badLicense(String sMsg)
	{
		// Reports the message to every listener and also prints it to standard output together
		// with the configured title.
		for(int i=0; i<m_vProcLstn.size(); i++)
			((ProcessorListener)m_vProcLstn.elementAt(i)).badLicence(sMsg);
		System.out.println("\r\n!!! "+getConfig().Title+": "+sMsg+" !!!");
	}
	
	/*
	 * copy the selected block to the clipboard
	 */
	public int onCopy()
	{
		// Builds the copied text from the selection points in their stored reading order and puts
		// it on the clipboard. NUL cells become spaces. When the previous point was in the last
		// column, trailing spaces and NULs of the finished line are trimmed and CR LF appended
		// before the next cell; a line holding ab followed by blanks, then a line holding c,
		// copies as ab, CR LF, c. Returns 1 after setting the clipboard and 0 when nothing was
		// selected or the copy failed.
		int iRet = 0;// nothing selected
		if(!vecSelPoints.isEmpty()
				&& getEmulCharScreen() != null)
		{
			try
			{
				int iMaxColumns = getConfig().MaxColumns;
				
				StringBuffer sb = new StringBuffer();
				Point ptPrev = new Point(0, 0);// previous
				
				for(int i=0; i<vecSelPoints.size(); i++)
				{
					Point pt = (Point)vecSelPoints.elementAt(i);
					
					EmulCharA aELine[] = (EmulCharA[])getEmulCharScreen().elementAt(pt.y);
					
					/* remove trailing spaces if it is a new line */
					if(ptPrev.x == iMaxColumns-1)
					{
						for(int ii = sb.length()-1; ii >= 0; ii--)
						{
							if(sb.charAt(ii) == ' '
									|| sb.charAt(ii) == 0)
								sb.setLength(ii);
							else
								break;
						}
						sb.append("\r\n");
					}
					/* * * * * * * * * * * * * * * * * */
					
					if(aELine[pt.x].charValue != 0)
						sb.append(aELine[pt.x].charValue);
					else
						sb.append(" ");// a null char is copied as a space
					
					ptPrev = pt;
				}
				
				// Final trim of spaces and NULs at the end of the whole text; it stops at the
				// first other character, so an emitted CR LF is kept.
				int ii = sb.length()-1;
				while(ii >= 0)
				{
					if(sb.charAt(ii) == ' '
							|| sb.charAt(ii) == 0)
						sb.setLength(ii);
					else
						break;
					ii--;
				}
				
				Transferable tran = new StringSelection(sb.toString());
				// A null owner means this processor is not told when another program replaces the
				// clipboard contents.
				ClipboardOwner clpbrdown = null;
				if(getClipboard() != null)
                {
                    getClipboard().setContents(tran, clpbrdown);
                    iRet = 1;// normal finishing
                }
			}
			catch(Exception e)
			{
				handleException(e);
			}
		}
		
		return iRet;
	}
	
	/*
	 * implementation of a specific parsing for particular emulator type
	 */
	protected abstract int parseBytes(Vector vb);
	
	/*
	 * paste a string from the clipboard
	 */
	public void pasteString()
	{
		try
		{
			typeString(getClipBoardString());
			
			int iMaxRows = getConfig().MaxRows;
			if(bufferToScreen(getCursorPos()) == null)// cursor pointer is out of the screen
				m_iStartLine = (getCursorPos().y-iMaxRows+1 < 0 ? 0 : getCursorPos().y-iMaxRows+1);
			
			repaintScreen();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/**
	 * m_iAutoConn counts down once per tick and onConnect fires on the tick where it equals 1, so
	 * the value 2 set by doNew connects on the second tick; at 0 nothing happens.
	 */
	public void performTick(TickEvent tickevent) {
		try
		{
			// special for auto connection
			if(m_iAutoConn > 0)
			{
				if(m_iAutoConn == 1)
					onConnect();
				m_iAutoConn--;
			}
			// * * * * * * * * * * * * * * * * * * * *
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * remove listener
	 */
	public void removeProcessorListener(ProcessorListener proclstn)
	{
		try
		{
			if(proclstn != null)
				m_vProcLstn.removeElement(proclstn);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * repaint the screen
	 */
	protected void repaintScreen()
	{
		// Skipped while doParsing runs; doParsing calls the screen's afterParse once the batch is
		// done instead.
		if(m_screen != null
				&& !m_bParsing)
			m_screen.repaintScreen(false);
	}
	
	/*
	 * convert screen coordinates to the buffer one
	 */
	public Point screenToBuffer(Point pScreen)
	{
		Point ptBuff = null;
		int iMaxColumns = getConfig().MaxColumns;
		if(pScreen != null
				&& pScreen.x < iMaxColumns
				&& pScreen.y+m_iStartLine < getEmulCharScreen().size())
			/* shift by the start line of the screen */
			ptBuff = new Point(pScreen.x, pScreen.y+m_iStartLine);
		return ptBuff;
	}
	
	/*
	 * select the whole buffer
	 */
	public void selectAll()
	{
		try
		{
			// Selects from the first cell of the buffer to the last column of its last line
			// through makeSelection, which also repaints.
			int iMaxColumns = getConfig().MaxColumns;
			if(getEmulCharScreen() != null)
			{
				Point ptBgn = new Point(0, 0);
				Point ptEnd = new Point(iMaxColumns-1, getEmulCharScreen().size()-1);
				makeSelection(ptBgn, ptEnd);
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * send bytes to the telnet protocol
	 */
	protected void sendBytes(byte[] bytes)
	{
		try
		{
			// A null array is ignored; otherwise the whole array is sent.
			if(bytes != null)
				sendBytes(bytes, 0, bytes.length);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	protected void sendBytes(byte bytes[], int iStart, int iSize)
	{
		try
		{
			// Queues the given range on the adapter's send thread; while telnet is null the bytes
			// are dropped.
			if(bytes != null
					&& telnet != null)			
				telnet.sendThread.addBytes(bytes, iStart, iSize);
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	public void setCourtesySpan(long lTSpan)
	{
		// Negative spans are ignored and the previous span kept.
		if(lTSpan >= 0)
			m_lTSpan = lTSpan;
	}
	
	/**
	 * Moves the cursor to buffer position (x, y) and clamps it into the buffer: x to
	 * 0..MaxColumns−1 and y to 0..last line, so with 80 columns and a 30-line buffer, (85, 40)
	 * becomes (79, 29). The cell under the old cursor is redrawn without the cursor first. Outside
	 * parsing the cursor blink restarts and each listener gets cursorChanged with the cursor Point
	 * itself.
	 */
	public void setCursor(int x, int y) {
		try
		{
			if(getEmulCharScreen() == null)
				return;
			
			int iMaxColumns = getConfig().MaxColumns;
			
			// clean old cursor
			{
				if(m_screen != null){
					Point p = bufferToScreen(getCursorPos());
					if(p != null)
						m_screen.drawChar(p.x, p.y, false, false);
				}
			}
			
			// The existing Point is updated in place, so anyone holding the result of getCursorPos
			// sees the move.
			if(getCursorPos() != null)
				getCursorPos().setLocation(x, y);
			else
			{
				Point ptCurPos = new Point(x, y);
				setCursorPos(ptCurPos);
			}
			if(getCursorPos().x < 0) getCursorPos().x = 0;
			if(getCursorPos().x >= iMaxColumns) getCursorPos().x = iMaxColumns-1;
			// With an empty buffer this sets y to −1, and the next check lifts it to 0.
			if(getCursorPos().y >= getEmulCharScreen().size()) getCursorPos().y = getEmulCharScreen().size()-1;
			if(getCursorPos().y < 0) getCursorPos().y = 0;
			
			if(!m_bParsing) {
				if(m_screen != null)
					m_screen.blinkCursor(true);
				for(int ii=0; ii<m_vProcLstn.size(); ii++)
					((ProcessorListener)m_vProcLstn.elementAt(ii)).cursorChanged(getCursorPos());
			}

		}
		catch(Exception e)
		{
			handleException(e);
		}
	}

	// EmulationScreenI
	public void setEmulScreen(EmulationScreenI emulationscreeni) {
		m_screen = emulationscreeni;	
	}
	
	void setInputBufferEmpty(boolean b){
		m_bInputBufferEmpty = b;
	}
	
	/*
	 * SET UP THE APPLICATION NAME FOR LICENSE CHECKING
	 */
	public void setApplicationName(String sAppl)
	{
		m_sLicAppl = sAppl;
	}
	
	/*
	 * set up new telnet protocol instance by request of the constructor
	 */
	protected synchronized void setNewTelnet(TelnetAdapterA telnet)
	{
		// Synchronized like doDisconnect, so the adapter is not replaced while it is being torn
		// down. A non-null adapter ends the connecting state; null leaves m_bConnecting as it is.
		this.telnet = telnet;
		if(this.telnet != null)
			m_bConnecting = false;		
	}
	
	/*
	 * set up a popup message listener
	 */
	public void setPopUpMessageListener(PopUpMessageListener pml)
	{
		m_MsgLsn = pml;
	}
	
	/*
	 * set a state of stop parsing
	 */
	protected void setStopParsing()
	{
		try
		{
			// Makes later doParsing calls discard their data, passes 0 to the screen's
			// setWaitRepaint and empties the receiving thread's queue so bytes already received
			// are not parsed. Every failure here, including a missing receiving thread, is
			// swallowed without logging.
			m_bStopParsing = true;
			
            if(m_screen != null)
            	m_screen.setWaitRepaint(0);
			
            // flush receiving buffer
            m_receivingthread.resetQueue();
            
        }
        catch(Exception e)
        {
        }
	}
	
	public int shiftScreen(int iLines, boolean bUp)
	{
		int iShift = 0;
		try
		{
			if(getEmulCharScreen() != null)
			{
                int iOldStartLine = m_iStartLine;
                for(int i=0; i<iLines; i++)
                {
                    if(bUp)
                    {
                        m_iStartLine--;
                        if(m_iStartLine < 0)
                            m_iStartLine = 0;
                    }
                    else
                    {
                        m_iStartLine++;
                        if(m_iStartLine > getEmulCharScreen().size()-getConfig().MaxRows)
                            m_iStartLine = getEmulCharScreen().size()-getConfig().MaxRows;
                    }
                }
                
                iShift = m_iStartLine-iOldStartLine;
                if(iOldStartLine != m_iStartLine)
                    repaintScreen();
			}
		}
		catch(Exception e)
		{
			handleException(e);
		}
		
		return iShift;
	}
	
	/*
	 * show status line with some info
	 */
	protected abstract void showStatLine(boolean bForceReset);
	
	/*
	 * start tracing
	 */
	public void startTracing(String sFile)
	{
		// A null or empty file name keeps the configured trace file; the screen is told through
		// onTracing.
		try
		{
			if(sFile != null
					&& sFile.length() > 0)
				getConfig().TraceFile = sFile;
			getConfig().Tracing = true;
			
			if(m_screen != null)
				m_screen.onTracing();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	/*
	 * type a string
	 */
	public void typeString(String sText)
	{
		// Replays text as synthetic key presses through processKeyInput. Each CR, LF or CR LF pair
		// becomes one Enter key, other characters below space are dropped, and printable
		// characters are sent as VK_A events carrying the character; a, CR, LF, b yields a, Enter,
		// b.
		if(sText != null
				&& sText.length() != 0)
		{
			try
			{
				for(int i=0; i<sText.length(); i++)
				{
					// convert all line brakes into Enter key
					if(sText.charAt(i) == '\r'
						|| sText.charAt(i) == '\n')
					{
						// A CR directly followed by LF is consumed as one line break, so CR LF
						// text does not produce two Enter keys.
						if(sText.charAt(i) == '\r'
								&& i+1 < sText.length()
								&& sText.charAt(i+1) == '\n')
							i++;
						
						processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
					}
					// * * * * * * * * * * * * * * * * * * * *
					else if(sText.charAt(i) >= ' ')
					{
						processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_A, sText.charAt(i)));
					}
				}
			}
			catch(Exception e)
			{
				handleException(e);
			}
		}
	}
	
	public void addTickListener(TickListenerI tli)
	{
		// Does nothing after close has cleared m_tickThread.
		if(m_tickThread != null)
			m_tickThread.addTickListener(tli);
	}
	
	public void removeTickListener(TickListenerI tli)
	{
		if(m_tickThread != null)
			m_tickThread.removeTickListener(tli);
	}
	
	/*
	 * Manipulate Receiving Thread
	 */
	public ReceivingThread getReceivingThread()
	{
		// Creates and starts the thread on first request and returns the same one until
		// closeReceivingThread or doDisconnect clears it.
		if(m_receivingthread == null)
		{
			m_receivingthread = new ReceivingThread(this);
			m_receivingthread.start();
		}
		return m_receivingthread;
	}

	public void closeReceivingThread()
	{
		if(m_receivingthread != null)
		{
			m_receivingthread.doStop();
			m_receivingthread = null;
		}
	}
	
	/*
	 * this methods are intended to reroute calls to the
	 * log object - it's done here for the convenience of the
	 * other code modules, so that they may access
	 * logging utilities easily.
	 */
	public void logMessage(final String msg)
	{
		getLog().log(msg);
	}
	
	public void logMessage(char cMessage)
	{
		getLog().log(cMessage);
	}
	
	public void handleException(final Throwable th)
	{
		// Each caught exception in this class is routed here, so logging depends on getConfig
		// returning a configuration whose log is set.
		getLog().exception(th);
	}
	
	public void setDebug(final boolean debugflag)
	{
		getLog().setDebug(debugflag);
	}
	
	public EmulatorLog getLog()
	{
		return getConfig().getLog();
	}
	
	// logging
	public void setLoggingPaused(boolean b){
		m_bLoggingPause=b;
	}
	protected boolean getLoggingPaused(){
		return m_bLoggingPause;
	}

	// logging
	public boolean isLoggingPaused(){
		// Paused is reported only while logging is on, the pause flag is set and a log file is
		// configured; getLoggingPaused returns the raw flag.
		return getLogging() && m_bLoggingPause && getLogFile()!=null;
	}

	/*
	 * this functions query the EmulatorLog object properties,
	 * as needed
	 */
	public boolean getDebug(){
		return getLog().getDebug();
	}

	public boolean getLogging(){
		return getLog().getLogging();
	}

	public void startLogging()
	{
		// Starting and stopping logging both clear the pause flag.
		getLog().setLogging(true);
		setLoggingPaused(false);
	}

	public void stopLogging()
	{
		getLog().setLogging(false);
		setLoggingPaused(false);
	}

	public void stopTracing()
	{
		try
		{
			getConfig().Tracing = false;
			
			if(m_screen != null)
				m_screen.onTracing();
		}
		catch(Exception e)
		{
			handleException(e);
		}
	}
	
	protected void setLogFile(String file){
		getLog().setLogFile(file);
	}
	
	public String getLogFile(){
		return getLog().getLogFile();
	}

	// abstract factory methods to be implemented 
	// by the subclasses as necessary
	protected abstract ColourPaletteA createColourPalette();
	/*
	 * return configuration instance
	 */
	public EmulatorConfig getConfig()
	{
		return m_conf;
	}

	public void setCursorPos(Point cursorPos)
	{
		this.cursorPos = cursorPos;
	}

	public Point getCursorPos(){
		// Returns the live Point, so changing it moves the cursor without setCursor's clamping,
		// redraw or listener events.
		return cursorPos;
	}
	
	public EmulCharScreen getEmulCharScreen()
	{
		// Created on first call, so this method returns the same non-null buffer from then on.
		if(m_emulcharscreen == null)
			m_emulcharscreen = new EmulCharScreen(this);
		return m_emulcharscreen;
	}

	/**
	 * SSL connection support
	 */
	public Socket getSSLSocket(String host, int port)
	{
		// Builds a TLS client socket to host:port by reflection on SSLContext: a TLS context is
		// initialised with a new SecureRandom, a socket is created from its factory, endpoint
		// identification is set to HTTPS and the handshake is started. It first sets the
		// process-wide security properties ssl.SocketFactory.provider and
		// ssl.ServerSocketFactory.provider, which affect every default SSL factory in the JVM.
		// Returns null when a step before the handshake fails; the exception is logged.
		Socket sslSocket = null;
	    
		try
	    {
			String sslProviderImpl = "sun.security.ssl.SSLSocketFactoryImpl";
	    	
	    	Security.setProperty("ssl.SocketFactory.provider",
	    	           sslProviderImpl);
	    	
	    	Security.setProperty("ssl.ServerSocketFactory.provider",
	    			sslProviderImpl);
	    	
	    	Class managerClass = Class.forName("javax.net.ssl.TrustManager");
	        // This zero-length array exists so its class, TrustManager[], can be named as a
	        // parameter type when init is looked up.
	        Object trustManagers =  Array.newInstance(managerClass,0);

	        // Selection of the JRE
	        // JRE1_4
	        
	        Class sslContextClass = Class.forName("javax.net.ssl.SSLContext");

	        // Method getInstance
	        Class partypes[] = new Class[1];
	        partypes[0] = String.class;
	        Method meth = sslContextClass.getMethod("getInstance",partypes);
	        Object args[] = new Object[1];
	        args[0] = "TLS";
	        Object ret = meth.invoke(null, args);

	        // Method init
	        Object arglist[] = new Object[3];
	        
	        managerClass = Class.forName("javax.net.ssl.KeyManager");
	        // Same role for KeyManager[] as the trust-manager array above.
	        Object keyManagers = Array.newInstance(managerClass,0);
	        // null selects the default key and trust managers
	        arglist[0] = null;
	        arglist[1] = null;
	        arglist[2] = new SecureRandom();
	        // init is found by its exact parameter classes: KeyManager[], TrustManager[] and
	        // SecureRandom.
	        partypes = new Class[3];
	        partypes[0] = keyManagers.getClass();
	        partypes[1] = trustManagers.getClass();
	        partypes[2] = arglist[2].getClass();

	        meth = sslContextClass.getMethod("init",partypes);
	        meth.invoke(ret,arglist);

	        // Method getSocketFactory
	        partypes = null;
	        meth = sslContextClass.getMethod("getSocketFactory",partypes);
	        ret = meth.invoke(ret, partypes);

	        Object sslsocket = null;
	        // Method createSocket(String host,int port)
	        partypes = new Class[2];
	        partypes[0] = String.class;
	        partypes[1] = Integer.TYPE;

	        arglist = new Object[2];
	        arglist[0] = host;
	        // createSocket takes an int, so the port is boxed here and the lookup uses
	        // Integer.TYPE.
	        arglist[1] = new Integer(port);

	        meth = javax.net.ssl.SSLSocketFactory.class.getMethod("createSocket",partypes);
	        sslsocket = meth.invoke(ret,arglist);

	        // the certificate must name the host connected to
	        SSLParameters sslParams = ((SSLSocket) sslsocket).getSSLParameters();
	        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
	        ((SSLSocket) sslsocket).setSSLParameters(sslParams);

	        // Method startHandshake
	        meth = javax.net.ssl.SSLSocket.class.getMethod("startHandshake", null);
	        try {
	        	meth.invoke(sslsocket, null);
	        } catch (Exception e) {
	        	this.handleException(e);
	        }
	        
	        sslSocket = (Socket) sslsocket;
	    }
	    catch(Exception e)
	    {
	    	this.handleException(e);
	    }

		return sslSocket;
	}
	
	public void setChangeFlag(boolean bChangeFlag)
	{
		this.m_bChangeFlag = bChangeFlag;
	}

	public boolean getChangeFlag()
	{
		return m_bChangeFlag;
	}
	
	/**
	 * Opens a shell channel on the already connected session and requests a pseudo-terminal with a
	 * fixed terminal type; the returned channel is not connected yet.
	 */
	private Channel openChannel(Channel channel,Session s) throws Exception {
		channel = s.openChannel("shell");
		((ChannelShell)channel).setPty(true);
		((ChannelShell)channel).setPtyType("TN6530-8");				
		
		return channel;
	}
	
	public ChannelMessage getSSHSocket(String host,int port,
				String username, 
				String passwd)
	{		
		// Opens an SSH session with JSch and returns a ChannelMessage holding a shell channel, or
		// a null channel with a message. Missing credentials are asked for first in modal dialogs
		// that block until closed: user and password when the auth type is password and both are
		// empty, otherwise only the user name when it is empty. With strict checking set to Yes, a
		// channel is opened only when the known-hosts file holds the exact host, port and
		// fingerprint.
		JSch jsch=null;
		Session session = null;    
		ChannelMessage cm = new ChannelMessage();
		Channel channel=null;
		String sshMsg = "";

		// this.username refers to the static field, so the dialogs below, which write
		// ProcessorA.username, change the same variable that is tested afterwards.
		this.username = username;
		this.passwd = passwd;
		
		try {			
			jsch=new JSch();
						
			HostFile.createKnownHostsFile();
			
			//Check if when type of authentication selected is Password and No user name and password given,show credential dialog
			if((this.username == null || this.username.equals(""))
				&& (passwd == null || passwd.equals(""))
				&& (getConfig().SSHAuthType.toLowerCase().equals("password")))
				 showUsernamePassDialog(host, port, this.username, passwd);
			 else if (this.username == null || this.username.equals("") ) // else If username is missing, pop a dialog for user name.
				 showUsernameDialog(host, port, this.username, passwd);
			 
			// Either dialog may leave the user name empty (Cancel in the user dialog sets it to an
			// empty string); then no session is created and the returned channel is null with an
			// empty message.
			if (this.username != null && !this.username.equals("")  )
			{
				session=jsch.getSession(this.username, host);			

				// StrictHostKeyChecking becomes ask when the setting is Yes and otherwise receives
				// the setting's own text; PreferredAuthentications is the auth type in lower case.
				Properties config = new Properties();
				// "Yes" is checked by MyUserInfo.promptYesNo, which JSch asks before the login
				config.put("StrictHostKeyChecking", getConfig().SSHStrictHostCheck.equals("Yes") ? "ask" : getConfig().SSHStrictHostCheck);
				config.put("PreferredAuthentications", getConfig().SSHAuthType.toLowerCase());
							
				session.setConfig(config);					
				// A daemon session thread does not keep the JVM running by itself.
				session.setDaemonThread(true);
				session.setPort(port);
				
				//If Host is unknown and Strict Host check is 'Yes', show error
				if(getConfig().SSHAuthType.toLowerCase().equalsIgnoreCase("keyboard-interactive")
						&& getConfig().SSHStrictHostCheck.equals("Yes"))
				{
					// For keyboard-interactive with strict checking, a known-hosts file whose
					// first line is missing, empty or the text null fails at once, before any
					// network connect.
					if(this.checkFileNotExistOrEmpty())
					{
						sshMsg = "Connection failed, unknown host!";
					}
					else 
					{
						if(getConfig().SSHAuthType.toLowerCase().equals("password")){
							session.setPassword(EncDecString.decryptPassword(this.passwd));
						}
								
						ui = new MyUserInfo(getConfig(),this);
						session.setUserInfo(ui);
						session.connect();
							
						// The fingerprint of the key the server just presented is compared as text
						// with the stored entries.
						String fingerPrint = session.getHostKey().getFingerPrint(jsch);
							
						boolean[] bHostExist = ui.checkHostKeyExistsInFile(session.getHost(),String.valueOf(session.getPort()),fingerPrint);
									
						// All three flags must be true: host and port found, and the stored
						// fingerprint equal to the one just seen.
						if(bHostExist[0] && bHostExist[1] && bHostExist[2])
							channel = openChannel(channel,session);
						else
						{
							sshMsg = "Connection failed, unknown host!";
							session.disconnect();
						}					
					}	
				}
				else
				{
					// Outside the keyboard-interactive strict branch, a password auth type
					// receives the decrypted password before connecting.
					if(getConfig().SSHAuthType.toLowerCase().equals("password")){
						session.setPassword(EncDecString.decryptPassword(this.passwd));
					}	
					
					ui = new MyUserInfo(getConfig(),this);								
					session.setUserInfo(ui);							
					// connect performs the host-key check and authentication, calling back into ui
					// for any questions and prompts.
					session.connect();
						
					//If Host is known/unknown and Strict Host check is 'Yes'					
					if(getConfig().SSHStrictHostCheck.equals("Yes"))
					{
						// Even after JSch accepted the key, strict checking repeats the lookup in
						// the known-hosts file and disconnects unless the exact host,port and
						// fingerprint line is there.
						String fingerPrint = session.getHostKey().getFingerPrint(jsch);		
						boolean[] bHostExist = ui.checkHostKeyExistsInFile(session.getHost(),String.valueOf(session.getPort()),fingerPrint);
							
						if(bHostExist[0] && bHostExist[1] && bHostExist[2])
							channel = openChannel(channel,session);
						else
						{
							sshMsg = "Connection failed, unknown host!";
							session.disconnect();
						}					
					}
					else
					{
						channel = openChannel(channel,session);	
					}
				}					
			}
		}
		catch(Exception e) 
		{	
			// String.valueOf turns a null message into the text null, so startsWith does not
			// throw; a host-key rejection under strict checking gets the same user-facing text as
			// the file checks.
			if(getConfig().SSHStrictHostCheck.equals("Yes") && String.valueOf(e.getMessage()).startsWith("reject HostKey"))
				sshMsg = "Connection failed, unknown host!";
			this.handleException(e);
		} 
		// The channel is set even after a failure, so callers must test getChannel for null and
		// read getMsg for the reason; the message stays empty when the failure was only logged.
		cm.setChannel(channel);
		cm.setMsg(sshMsg);
	    return cm;
	}
	
	/*
	 * ask for the user name and the password of the ssh login
	 */
	private void showUsernamePassDialog(String host, int port, String sUser, String sPass)
	{
		// Shows a modal login dialog on a new hidden Frame; setVisible(true) blocks the calling
		// thread until the dialog is disposed. OK closes it only when both fields are non-empty,
		// then stores the user name in the static field and the typed password in passwd. Cancel
		// closes it and leaves both values as they were.
		final Frame loginFrame = new Frame();
		final Dialog loginDialog = new Dialog(loginFrame, "SSH Login for" + host + ":" + Integer.toString(port), true);
		
		Label userLabel = new Label("Username: ");
		final TextField userField = new TextField(30);
		Label passLabel = new Label("Password: ");
		// JPasswordField masks the typed characters.
		final JPasswordField passField = new JPasswordField(30);
		passField.setFocusable(true);
		
		Button ok = new Button("OK");
		Button cancel = new Button("Cancel");
		
		GridBagConstraints c = new GridBagConstraints();
		
		loginDialog.setLayout(new GridBagLayout());
		//row 0
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		loginDialog.add(userLabel,c);
		
		c.gridx = 1;
		c.gridy = 0;
		loginDialog.add(userField,c);
		
		//row 1
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(10,0,0,0);
		loginDialog.add(passLabel,c);
		
		c.gridx = 1;
		c.gridy = 1;
		loginDialog.add(passField,c);
		
		//row 2
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10,0,0,0);
		loginDialog.add(ok,c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10,155,0,0);
		loginDialog.add(cancel,c);
		
		//Add button events
		ok.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e)                       
		    {
		    	// the dialog stays open until both fields are filled
		    	if(!userField.getText().isEmpty()
		    			&& !String.copyValueOf(passField.getPassword()).isEmpty())
		    	{
		    		ProcessorA.username = userField.getText();
		    		ProcessorA.this.passwd = String.copyValueOf(passField.getPassword());
		    		loginDialog.setVisible(false);
		    		loginDialog.dispose();
		    	}
		    }
		});
		
		cancel.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e)                       
		    {
		    	loginDialog.setVisible(false);
		    	loginDialog.dispose();
		    }
		});
		
		//set default settings for the dialog
		loginDialog.setSize(350,150);
		loginDialog.setLocationRelativeTo(loginFrame);
		loginDialog.setVisible(true);
	}
	
	/*
	 * ask for the user name of the ssh login
	 */
	private void showUsernameDialog(String host, int port, String sUser, String sPass)
	{
		// Modal user-name prompt that blocks until closed. OK stores whatever was typed, even an
		// empty string, and Cancel stores an empty string, which makes getSSHSocket skip the
		// session; no password is asked for here.
		final Frame userFrame = new Frame();
		final Dialog userDialog = new Dialog(userFrame, "SSH Username for Host " + host + ":" + Integer.toString(port), true);
		
		Label userLabel = new Label("Username: ");
		userLabel.setAlignment(Label.RIGHT);
		final TextField userField = new TextField(30);
		
		Button ok = new Button("OK");
		Button cancel = new Button("Cancel");
		
		GridBagConstraints c = new GridBagConstraints();
		
		userDialog.setLayout(new GridBagLayout());
		//row 0
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10,0,0,0);
		userDialog.add(userLabel,c);
		
		c.gridx = 1;
		c.gridy = 0;
		userDialog.add(userField,c);
		
		//row 1
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(10,0,0,0);
		userDialog.add(ok,c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets(10,155,0,0);
		userDialog.add(cancel,c);
		
		//Add button events
		ok.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e)                       
		    {
		    	ProcessorA.username = userField.getText();
		    	userDialog.setVisible(false);
		    	userDialog.dispose();
		    }
		});
		
		cancel.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e)                       
		    {
		    	ProcessorA.username = "";
		    	userDialog.setVisible(false);
		    	userDialog.dispose();
		    }
		});
		
		//set default settings for the dialog
		userDialog.setSize(350,120);
		userDialog.setLocationRelativeTo(null);
		userDialog.setVisible(true);
	}
	
	/**
	 * Result pair of getSSHSocket: the opened shell channel or null, and a message that stays
	 * empty unless a host check failed. As an inner class each instance belongs to a ProcessorA.
	 */
	public class ChannelMessage
	{		
		Channel channel=null;
		String msg = "";
		
		public Channel getChannel() {
			return channel;
		}
		public void setChannel(Channel channel) {
			this.channel = channel;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}		
	}
	
	/**
	 * JSch callback for credential and host-key questions, answered through modal dialogs and the
	 * plain-text known-hosts file at HostFile.filename, whose lines have the form host,port
	 * fingerprint.
	 */
	public static class MyUserInfo implements UserInfo,UIKeyboardInteractive
	{
		/**
		 * Filled by promptPassword and returned to JSch by getPassword.
		 */
		String passwd;
		EmulatorConfig _mConfig;
		ProcessorA _proc;
			
		public MyUserInfo(EmulatorConfig mConfig, ProcessorA proc)
		{
			_mConfig = mConfig;	
			_proc = proc;
		}
			
		public String getPassword(){ return passwd; }
		/**
		 * Key passphrases are not supported: getPassphrase returns null and promptPassphrase
		 * declines.
		 */
		public String getPassphrase(){ return null; }
		public boolean promptPassphrase(String message){ return false; }

		/**
		 * JSch asks this before trusting the server key. The fingerprint is cut from JSch's
		 * message as the text after fingerprint is up to the first period, and looked up under the
		 * configured address and port rather than a host named in the message. A matching entry
		 * accepts; otherwise strict checking rejects. With host and port known but a different
		 * fingerprint, the user may replace the stored line; an unknown host may be saved and
		 * trusted, trusted once or refused.
		 */
		public boolean promptYesNo(String str) {
			
			// Defaults to false, so any branch below that does not set it rejects the key.
			final boolean[] mResult = new boolean[1];			
			String answer = "";
			
			String host = _mConfig.Address; //Host
			int port = _mConfig.Port; //Port Number
			String strictHostCheck = _mConfig.SSHStrictHostCheck; //Strict Host Check Yes or No
			String fingerPrint = str.split("fingerprint is ")[1].split("\\.")[0].trim(); //Get only Fingerprint	
			// Entry written to the known-hosts file; host myhost, port 22 and fingerprint F give
			// the line myhost,22 F.
			String fingerPrintEntry = host+","+port+" "+fingerPrint; //Create Host entry format to be added to the File
			
			boolean[] bHostExist = this.checkHostKeyExistsInFile(host,String.valueOf(port),fingerPrint);		
			
			if(bHostExist[0] && bHostExist[1] && bHostExist[2])
				mResult[0] = true;	
			else if(strictHostCheck.equals("Yes"))
				mResult[0] = false;
			else if(bHostExist[0] && bHostExist[1] && !bHostExist[2])
			{
				answer = createFingerPrintMismatchAlertDialog("SSH Host Name / Fingerprint Mismatch!", "<html>Host Name and Port found, but fingerprint does not match. <br>Please check with servers admin to see if the servers key has been changed. <br>If the host key has not changed this could be indication of 'Man-In-The-Middle' attack! <br>Click 'Yes' to continue and save the new fingerprint. <br>Click 'No' to abort connection. ");
				if(answer.equals(ANS_YES))
				{
					// The complete new entry replaces the whole old line for this host and port.
					updateHostKeyInFile(host,String.valueOf(port),fingerPrintEntry);
					mResult[0] = true;
				}
				else if(answer.equals(ANS_NO))
					mResult[0] = false;						
			}		
			else if(!bHostExist[0] && !bHostExist[1] && !bHostExist[2])
			{
				answer = createAskUserAlertDialog("Save SSH Host to Known Hosts File?", "<html>Unknown host:<br><br>"+host+"<br><br>has provided a public key as identification.<br>The fingerprint for this host is: <br><br>"+ fingerPrint+ "<br><br> To always trust this host, click Yes. <br>To trust this host once, click No. <br>To cancel the connection, click Cancel. </html>");
				
				// Yes saves the entry and accepts, No accepts this once without saving, Cancel
				// refuses.
				if(answer.equals(ANS_YES))
				{
					addHostKeyInFile(fingerPrintEntry);
					mResult[0] = true;
				}	
				else if(answer.equals(ANS_NO))
					mResult[0] = true;
				else if(answer.equals(ANS_NEUTRAL))
					mResult[0] = false;							
			}				
			return mResult[0];
		}
		/**
		 * Shows JSch's message in a modal dialog whose label prefixes it with SSH Challenge for;
		 * OK or closing the window dismisses it.
		 */
		public void showMessage(String message)
		{
			final Frame showMessageFrame = new Frame();
			final Dialog showMessageDialog = new Dialog(showMessageFrame,"",true);
			showMessageDialog.setLayout(new FlowLayout());
			String sTitle = "SSH Challenge for "+message;
			showMessageDialog.add(new Label(sTitle));
			Button ok = new Button("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { showMessageDialog.dispose(); }
			});
			showMessageDialog.add(ok);
			showMessageDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { showMessageDialog.dispose(); }
			});
			showMessageDialog.pack();
			showMessageDialog.setLocationRelativeTo(null);
			showMessageDialog.setVisible(true);
		}
				
		/**
		 * Answers one keyboard-interactive round. Each prompt gets a label and a password field on
		 * grid rows 2i and 2i+1; with no prompts, the instruction text alone is shown. Returns the
		 * typed answers on OK and null on Cancel. If any prompt equals password: (case ignored),
		 * the built dialog is never shown: promptPassword asks instead, its text becomes the first
		 * answer and any further answers stay null.
		 */
		public String[] promptKeyboardInteractive(String dest,
		                                          String name,
		                                          String instruction,
		                                          String[] prompt,
		                                          boolean[] echo)
		{
			final boolean[] mResult = new boolean[1];
			
			String[] response = new String[prompt.length];		
			final Frame promptKeyboardInteractiveFrame = new Frame();
			String sTitle = "SSH Challenge for "+dest;
			final Dialog promptKeyboardInteractiveDialog = new Dialog(promptKeyboardInteractiveFrame,sTitle,true);
			
			Button ok = new Button("OK");
			Button cancel = new Button("Cancel");
			
			promptKeyboardInteractiveDialog.setLayout(new GridBagLayout());
			
			final ArrayList etList = new ArrayList();
			
			boolean bPasswordPromptExists = false;
			
			int buttonNum = 0;
			
			// loop that repeats depending on number of prompts received.
			for (int i = 0; i < prompt.length; i++) 
			{
				//A 'password: ' prompt is answered through the password dialog
				if(prompt[i].equalsIgnoreCase("password: "))
				{
					bPasswordPromptExists = true;					
				}
				
				// create a Label
								
				String sQueryString = "<html>"+prompt[i].replace("\n", "<br>")+"</html>";
				
				JLabel label = new JLabel(sQueryString);
				
				label.setAlignmentX(4.0F);
				promptKeyboardInteractiveDialog.add(label,addComponent(new Insets(0,10,0,0),0,2*i,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,0,0));

				// create a JPasswordField
				JPasswordField passField = new JPasswordField();
				passField.setFocusable(true);
				
				// A zero echo char makes JPasswordField show the text in clear where the server
				// allows echo.
				if (echo[i]) passField.setEchoChar((char) 0);
				promptKeyboardInteractiveDialog.add(passField,addComponent(new Insets(0,10,0,450),0,2*i+1,1,1,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,0,0));

				// add the text field to ArrayList
				etList.add(passField);

				// buttonNum counts grid rows in use, and the button panel goes on row buttonNum+1;
				// two prompts use rows 0 to 3, so the buttons land on row 5.
				buttonNum += 2;
			}
			
			if ((prompt.length == 0) && !(instruction.isEmpty())) 
			{
				// create set of components and add to the dialog
				final String sQueryString = "<html>"+instruction.replace("\n", " <br> ")+"</html>";
				
				JLabel label = new JLabel(sQueryString);
				label.setAlignmentX(0.0F);
				promptKeyboardInteractiveDialog.add(label,addComponent(new Insets(0,10,0,0),0,0,2,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,0,0));
				
				buttonNum += 1;
			}

			//Add button events
			ok.addActionListener(new ActionListener() 
			{
	            public void actionPerformed(ActionEvent e)                       
	            {
	            	// Answers are gathered in prompt order because the fields were added to etList
	            	// in that order.
	            	int n = 0;
	            	for (Iterator it = etList.iterator(); it.hasNext(); n++) 
	            	{
	            		JPasswordField passField = (JPasswordField) it.next();
	            		response[n] = String.copyValueOf(passField.getPassword());
	            	}
	            	mResult[0] = true;
	            	promptKeyboardInteractiveDialog.setVisible(false);
					promptKeyboardInteractiveDialog.dispose();					
	            }
	        });
			
	        cancel.addActionListener(new ActionListener() 
	        {
	            public void actionPerformed(ActionEvent e)                       
	            {
	            	promptKeyboardInteractiveDialog.setVisible(false);
					promptKeyboardInteractiveDialog.dispose();
					mResult[0] = false;
	            }
	        });
	        
	        JPanel btn = new JPanel();
	        btn.setLayout(new FlowLayout());
	        btn.add(ok);
	        btn.add(cancel);	        
	        promptKeyboardInteractiveDialog.add(btn,addComponent(new Insets(0,0,0,0),0,buttonNum+1,2,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,0,0));
	        
	        //set default settings for the dialog	        
	        if(bPasswordPromptExists == false)
	        {
	        	promptKeyboardInteractiveDialog.setSize(650,200);
	        	promptKeyboardInteractiveDialog.setResizable(false);
	        	promptKeyboardInteractiveDialog.setLocationRelativeTo(null);
	        	// On the modal dialog setVisible(true) blocks here until OK or Cancel disposes it,
	        	// so mResult holds the choice by the time it is returned.
	        	promptKeyboardInteractiveDialog.setVisible(true);	        
	        	promptKeyboardInteractiveDialog.pack();
	        	
	        }
	        else
	        {	        	
				passwd = "";
				mResult[0] = promptPassword(dest);
				response[0] = passwd;
	        	
	        }
	        
	        return mResult[0] ? response : null;
		}	

		public boolean promptPassword(String prompt)
		{
				// Modal password prompt titled with the given text. OK sets passwd from the field
				// and returns true; Cancel also copies the field into passwd but returns false.
				final boolean[] mResult = new boolean[1];
				
				final Frame promptPasswordFrame = new Frame();
				String sTitle = "SSH Challenge for " + prompt;
				final Dialog promptPasswordDialog = new Dialog(promptPasswordFrame,sTitle,true);

				Label enterPasswordLabel = new Label("Password : ");
				enterPasswordLabel.setAlignment(Label.RIGHT);
				final JPasswordField passField = new JPasswordField(30);
				passField.setFocusable(true);
			
				Button ok = new Button("OK");
				Button cancel = new Button("Cancel");
					
				GridBagConstraints c = new GridBagConstraints();
					
				promptPasswordDialog.setLayout(new GridBagLayout());
				//row 0
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridx = 0;
				c.gridy = 0;
				c.insets = new Insets(10,0,0,0);
				promptPasswordDialog.add(enterPasswordLabel,c);
					
				c.gridx = 1;
				c.gridy = 0;
				promptPasswordDialog.add(passField,c);
					
				//row1
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridx = 0;
				c.gridy = 1;
				c.insets = new Insets(10,0,0,0);
				promptPasswordDialog.add(ok,c);
					
				c.gridx = 1;
				c.gridy = 1;
				c.insets = new Insets(10,155,0,0);
				promptPasswordDialog.add(cancel,c);
					
				//Add button events
				ok.addActionListener(new ActionListener() 
				{
				    public void actionPerformed(ActionEvent e)                       
				    {
				    	passwd = String.copyValueOf(passField.getPassword());						
						promptPasswordDialog.setVisible(false);
						promptPasswordDialog.dispose();
						mResult[0] = true;
				    }
				 });
					
				 cancel.addActionListener(new ActionListener() 
				 {
				     public void actionPerformed(ActionEvent e)                       
				     {
				    	passwd = String.copyValueOf(passField.getPassword());						
				     	promptPasswordDialog.setVisible(false);
				     	promptPasswordDialog.dispose();
				     	mResult[0] = false;
				     }
				  });
				  
				  //set default settings for the dialog
				  promptPasswordDialog.setSize(330,120);    
				  promptPasswordDialog.setLocationRelativeTo(null);
				  promptPasswordDialog.setVisible(true);
				  return mResult[0];
		}

		private String createAskUserAlertDialog(String sTitle, String sMsg) 
		{
		     // Three-button modal question that returns ANS_YES, ANS_NO or ANS_NEUTRAL for the
		     // button pressed; no window listener is attached, so the buttons are the only way to
		     // close it.
		     final String[] sAnswer = new String[1];
		     
		     Insets insets = new Insets(10,10,10,10);
		     
		     final Frame infoFrame = new Frame();
		     final Dialog askUserAlertDialog = new Dialog(infoFrame,sTitle,true);
		     GridBagLayout gridbag = new GridBagLayout(); 
		     infoFrame.setSize(100, 100);
		     askUserAlertDialog.setLayout(gridbag);

		     JLabel infoLabel = new JLabel(sMsg);
		     askUserAlertDialog.add(infoLabel,addComponent(insets,0,0,3,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,0,0));
		     
		     JPanel buttonPanel = new JPanel();
		     buttonPanel.setLayout(new FlowLayout());

		     JButton yesButton = new JButton("Yes");
		     JButton noButton = new JButton("No");
		     JButton cancelButton = new JButton("Cancel");
		     //add button event
		     yesButton.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent e) {
		        	 sAnswer[0] = ANS_YES;		        	 
		        	 askUserAlertDialog.setVisible(false);     
		        	 askUserAlertDialog.dispose();		        	 
		         }
		     });
		     noButton.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent e) {
		        	 sAnswer[0] = ANS_NO;		        	 
		        	 askUserAlertDialog.setVisible(false);     
		        	 askUserAlertDialog.dispose();		        	 
		         }
		     });
		     cancelButton.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent e) {
		        	 sAnswer[0] = ANS_NEUTRAL;		        	 
		        	 askUserAlertDialog.setVisible(false);     
		        	 askUserAlertDialog.dispose();		        	 
		         }
		     });
		     
		     buttonPanel.add(yesButton);
		     buttonPanel.add(noButton);
		     buttonPanel.add(cancelButton);
		     // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the button panel takes the
		     // rest of its row.
		     askUserAlertDialog.add(buttonPanel,addComponent(insets,0,1,0,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,0,0));
		     
		     askUserAlertDialog.setResizable(false);
		     askUserAlertDialog.setSize(400,300);
		     askUserAlertDialog.setLocationRelativeTo(null);
		     askUserAlertDialog.setVisible(true);
		     
		     return sAnswer[0];
		     			     
		 }
		

		private static GridBagConstraints addComponent(Insets insets, int gridx, int gridy, int gridwidth, int gridheight,
				int anchor, int fill, int ipadx, int ipady) {
			// Packs position, span, anchor, fill, insets and padding into constraints with weight
			// 1.0 in both directions, so each component shares any extra space.
			return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, 1.0D, 1.0D, anchor, fill, insets, ipadx, ipady);
		}
		
		public String createFingerPrintMismatchAlertDialog(String sTitle, String sMsg) 
		{
		     // Two-button modal question returning ANS_YES or ANS_NO for the button pressed.
		     final String[] sAnswer = new String[1];
		     
		     final Frame infoFrame = new Frame();
		     final Dialog fingerPrintMismatchAlertDialog = new Dialog(infoFrame,sTitle,true);
		     GridBagLayout gridbag = new GridBagLayout();			     
		     infoFrame.setSize(100, 100);
		     fingerPrintMismatchAlertDialog.setLayout(gridbag);

		     JLabel infoLabel = new JLabel(sMsg);
		     
		     Insets insets = new Insets(5,10,0,5);		     
		     fingerPrintMismatchAlertDialog.add(infoLabel,addComponent(insets,0,0,2,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,0,0));
		     
		     JButton yesButton = new JButton("Yes");
		     JButton noButton = new JButton("No");		     
		     
		     //add button event
		     yesButton.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent e) {
		        	 sAnswer[0] = ANS_YES;		        	 
		        	 fingerPrintMismatchAlertDialog.setVisible(false);     
		        	 fingerPrintMismatchAlertDialog.dispose();		        	 
		         }
		     });
		     noButton.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent e) {
		        	 sAnswer[0] = ANS_NO;		        	 
		        	 fingerPrintMismatchAlertDialog.setVisible(false);     
		        	 fingerPrintMismatchAlertDialog.dispose();		        	 
		         }
		     });
		     
		     JPanel buttonPanel = new JPanel();
		     buttonPanel.setLayout(new FlowLayout());
		     
		     buttonPanel.add(yesButton);
		     buttonPanel.add(noButton);
		     
		     fingerPrintMismatchAlertDialog.add(buttonPanel,addComponent(insets,0,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,0,0));
		     
		     fingerPrintMismatchAlertDialog.setResizable(false);
		     fingerPrintMismatchAlertDialog.setSize(400,200);
		     fingerPrintMismatchAlertDialog.setLocationRelativeTo(null);
		     fingerPrintMismatchAlertDialog.setVisible(true);
		     
		     return sAnswer[0];			     
		 }

		public boolean[] checkHostKeyExistsInFile(String hostName,String port,String fingerPrint)
		{
			// Scans the known-hosts file for a line whose first whitespace-separated field is
			// exactly host,port; lines without a comma are skipped. The first such line sets flags
			// 0 and 1 together and sets flag 2 if its second field equals the fingerprint; later
			// lines for the same host are not compared. With the line myhost,22 AB, fingerprint AB
			// gives true, true, true and CD gives true, true, false. A missing file or read error
			// prints the stack trace and returns what was found so far.
			final boolean[] mVals = new boolean[3];
			mVals[0] = false;
			mVals[1] = false;
			mVals[2] = false;
			
			String strToFind = hostName+","+port;
			
			try 
			{					
				BufferedReader bufferedReader=new BufferedReader(new FileReader(HostFile.filename));		
				String strLine = null;
				while((strLine = bufferedReader.readLine()) != null)
				{
					if(strLine.contains(","))
					{
						String[] sArray = strLine.split("\\s+");
						String strFile = sArray[0]; //Host Name + port
						String strFile2 = sArray[1]; //Fingerprint					
						
						if(strFile.equals(strToFind) && mVals[0]==false && mVals[1] == false)
						{
							mVals[0] = true;
							mVals[1] = true;
							
							if(strFile2.equals(fingerPrint) && mVals[2] == false)
							{
								mVals[2] = true; 
							}	
						}							
					}
				}					
				bufferedReader.close();	    	
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	

			return mVals;
		}
		
		private void addHostKeyInFile(String sEntryLine)
		{
			// Appends the entry with a CR LF ending; FileWriter's append flag keeps the existing
			// lines, and errors are printed rather than thrown.
			File file=new File(HostFile.filename);
			BufferedWriter bufferedWriter = null;
			FileWriter fileWriter = null;				
			try 
			{
				fileWriter = new FileWriter(file,true);							
	            bufferedWriter = new BufferedWriter(fileWriter);
	            bufferedWriter.write(sEntryLine+"\r\n");								            
	        } 
			catch (Exception e) 
			{	
				e.printStackTrace();
	        } 
			finally 
			{
			    try 
			    {
			        if (bufferedWriter != null)
			        	bufferedWriter.close();
			        if (fileWriter != null)
			        	fileWriter.close();
			    } 
			    catch (IOException e) 
			    {			    	
			    	e.printStackTrace();
			    }
			}
		}
		
		private void updateHostKeyInFile(String hName, String port, String fPrint)
		{				
			// Reads the whole file, remembering the first line that contains host,port anywhere in
			// its text, then rewrites the file with every occurrence of that line's text replaced
			// by fPrint, which promptYesNo passes as a complete new entry. Every line is written
			// back with a CR LF ending.
			try 
			{
				String entryToFind = hName+","+port;
				boolean bFound = false;
				//Creating Input Stream   
			    String filename = HostFile.filename;  
			    
			    BufferedReader reader = new BufferedReader(new FileReader(filename));  
			    String line = "", oldtext = "", newStr = "";  
			    while((line = reader.readLine()) != null)  
			    {  
						if(line.contains(entryToFind) && !bFound)
						{
							newStr = line;
							bFound = true;
						}
					
			    	oldtext += line + "\r\n";  
			    } 			    
			   
			    String newtext = oldtext.replace(newStr, fPrint);
			    
			    //Writing into the file  
			    FileWriter writer = new FileWriter(filename);  
			    writer.write(newtext);			    
			    writer.close();  
			    reader.close();			    
			} 
			catch(FileNotFoundException e)
			{ 
				e.printStackTrace(); 
			}
			catch(IOException ioe)
			{ 
				ioe.printStackTrace(); 
			}		    
		}
	}
	
	public boolean checkFileNotExistOrEmpty()
	{
		// Returns true when the known-hosts file is missing or its first line is absent, empty or
		// the literal text null; other read errors return false, and only the first line is
		// examined.
		boolean bRes=false;
		String sTmp;
		try{
			BufferedReader hostList=new BufferedReader(new FileReader(HostFile.filename));
			sTmp=hostList.readLine();
			if(sTmp==null || sTmp.isEmpty() || sTmp.equals("null"))
				bRes=true;
			hostList.close();
		}catch (FileNotFoundException fnfe){

			fnfe.printStackTrace();
			bRes=true;
		}catch (IOException ioe){

			ioe.printStackTrace();
		}
		
		return bRes;
	}}
