/*
 * Tandem 6530 entry point for the emulator applet. Its factory overrides supply the 6530 main
 * panel, terminal panel, processor and toolbar to the base applet. It also describes its own
 * parameters and can run standalone through main.
 */
package cail.sdi.tandem6530;

import cail.emulator.EmulatorConfig;
import cail.emulator.tandem6530.Processor6530;
import cail.sdi.SDIAppletA;
import cail.sdi.SDIConfig;
import cail.sdi.SDIMainPanelA;
import cail.sdi.SDIToolbar;
import cail.sdi.TerminalPanelA;

public final class SDIApplet6530 extends SDIAppletA 
{
	public SDIApplet6530() {
		super();
		
		// Asks for LCD horizontal-RGB font antialiasing, the same hint StatusLine sets when it
		// draws.
		System.setProperty("awt.useSystemAAFontSettings","lcd_hrgb");
		System.setProperty("swing.aatext", "true"); 
	}

	/*
	 * @see cail.sdi.SDIAppletA#createMainPanel()
	 */
	public SDIMainPanelA createMainPanel() {
		return new SDIMainPanel6530(this);
	}

	/*
	 * @see cail.sdi.SDIAppletA#createTerminalPanel()
	 */
	protected TerminalPanelA createTerminalPanel(SDIConfig cfg ){
		// Ignores cfg and builds the panel on m_proc, so createProcessor must already have set the
		// processor.
		return new TerminalPanel6530(m_proc);
	}

	/*
	 * @see cail.sdi.SDIAppletA#createProcessor()
	 */
	protected void createProcessor(EmulatorConfig ec) {
		try {
			// If the processor cannot be built, m_proc keeps its earlier value and the error goes
			// to handleException.
			m_proc = new Processor6530(ec);
		} catch (Exception e) {handleException(e);}
	}

	/*
	 * @see cail.sdi.SDIAppletA#getAppletInfo()
	 */
	public String getAppletInfo() {
		
		String s = null;
		// Any failure, such as a missing processor or config, leaves s null so the fixed text
		// below is used.
		try {s = m_proc.getConfig().Title;} catch(Exception e) {;}
		
		if (s == null) 
			s = "\r\n\r\n" + 
				"Applet for connectivity to a tandem host." + "\r\n" +
				"@author: Sample Developer" + "\r\n" +
				"info@vendor.example" + "\r\n" +
				"100 Example Street, Sample City Ph: 555-010-0000 Fax: 555-010-0001 1-800-555-0100" + "\r\n";
		
		return s;
	}

	/*
	 * @see cail.sdi.SDIAppletA#getParameterInfo()
	 */
	public String[][] getParameterInfo() {
		// Each row holds a parameter name, its type and a description, in the form
		// Applet.getParameterInfo uses. The last row is all empty strings.
		String[][] info = {
			{"host",                   "String",      "Host to connect to"},
			{"port",                   "Number",      "Port to connect to"},
			{"menu_disable",           "boolean",     "yes or no. Make disable some menus."},
			{"menu_FTP_disable",       "boolean",     "yes or no. Make disable the FTP menu."},
			{"autoconnect",            "boolean",     "yes or No"},
			{"font_name",              "String",      "for example:Courier"},
			{"service",                "String",      "A text has to be typed with delay after a connection has been established."},
			{"ssl",                    "boolean",     "yes or no. To try an SSL encrypted connection."},
			{"init_file",              "String",      "load and save from a local computer c:\\Del_me\\test2.ini. " +
												 "Load only from INet http://intranet.example/test2.ini"},
			{"16or32buttons",          "number",      "32-show 32 function key buttons, 0-not to show a button bar, anything other-show 16 function key buttons"},
			{"script",                 "boolean",     "yes or no. To allow scripting or access to the emulator from outside."},
			{"visible",                "boolean",     "yes or no. To create a visual presentation of the emulator. Used for scripting."},
			{"debug",                  "boolean",     "Allows to write debug information into the default putput and makes enable the TCP/IP tracing menu."},
			{"autoclose",              "boolean",     "yes or no. Not to close the emulator after a web page is changed."},
			{"exitOnDisconnect",       "boolean",     "yes or no. To close the emulator on disconnect."},
			{"loadbalancing_url",      "String",      "URL of the load balancing broker that hands out the session's settings."},
			{"loadbalancing_session",  "String",      "Name of the session the load balancing broker hands out."},
			{"",                       "",            ""}
		};
		
		return info;
	}
	/*
	 * @see cail.sdi.SDIAppletA#createToolbar()
	 */
	public SDIToolbar createToolbar() {
		// Needs the frame and its main panel to exist, since the toolbar is bound to their
		// terminal panel.
		return new SDIToolbar6530(this, m_frm.getMainPanel().getTerminalPanel());
	}

	/**
	 * Starts the applet. 
	 */
	public static void main(String[] args) {
		//--- Prepare to run as a standalone application
		
		SDIApplet6530 applet = new SDIApplet6530();
		// With no browser, this marks standalone mode, passes the command-line arguments, and runs
		// the applet lifecycle by hand: init, then start.
		applet.m_bAsApplication = true;
		applet.setArguments(args);
		applet.init();
		applet.start();
	}
}
