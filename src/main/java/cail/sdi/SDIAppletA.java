/*
 * Runs a terminal emulator either as a browser applet or as a standalone application, with
 * subclasses supplying the processor, the main panel, the terminal panel and the toolbar. init
 * makes a worker thread that start launches. Its run builds a session in startNewSession from
 * command-line arguments or page parameters, creates the processor, registers this object as its
 * tick listener, and builds the frame and panels. Processor ticks drive later changes: performTick
 * tears everything down when m_bDoExit is set, or starts a fresh session when m_bReset is set. An
 * FTP handler, with an optional window, can be opened for the session and is closed on stop or
 * exit.
 */
package cail.sdi;

import cail.emulator.EmulatorConfig;
import cail.emulator.ProcessorA;
import cail.emulator.TickEvent;
import cail.emulator.TickListenerI;
import cail.ftp.FtpHandler;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * The SDIAppletA class is an extension of the Applet class and implements properties of an
 * emulation applet.
 *
 */
public abstract class SDIAppletA extends Applet
implements Runnable, TickListenerI
{
     /**
      * Configuration of the current session; performTick clears it on reset so that the next
      * session is built again from the arguments.
      */
     private SDIConfig       m_config = null;

    //------------ Other ------------------------------
    private Thread            m_thread    = null;
    /**
     * Assigned by the subclass's createProcessor; null before a session exists and after stop or
     * doExit, which many methods here check for.
     */
    protected ProcessorA       m_proc      = null;
    FtpHandler              m_ftp       = null;
    protected SDIFrame        m_frm       = null;
    /**
     * Heartbeat thread, stopped through its own doExit when this applet exits.
     */
    LoadBalancingThread     m_LoadBalancer = null;
    //----------
    protected boolean       m_bAsApplication = false;
    private String          m_sInitFileAsApplication = null;
    private String[]        m_args      = null;
    /**
     * Flags read on each processor tick; performTick acts on them, and exit takes priority over
     * reset.
     */
    protected boolean       m_bReset    = false,
                            m_bDoExit   = false;
    /**
     * Image and build text cached by paint on its first successful pass.
     */
    private Image           m_Image     = null;
    private String          m_sBuild    = null;
    //------------
    public SDIMainPanelA      m_mainpanel = null;
    private Image           iconImage = null;
    public boolean          m_bAutoclose = true;


    /**
     * Clearing the field lets createFtp make a new handler next time.
     */
    public void closeFtp()
    {
        try
        {
            if (m_ftp != null)
            {
                m_ftp.close();
                m_ftp = null;
            }
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    public FtpHandler createFtp(boolean i_bWithGUI)
    {
        // An existing handler is reused as it is; settings are copied and a handler built only
        // when none exists.
        if (m_ftp == null)
        {
            try
            {
                // Both variables refer to the same config object seen through two types; the SSL,
                // address, port, privilege and debug values are copied into its m_-prefixed fields
                // before the handler is made.
                SDIConfig sdiConfig = m_frm.getConfig();
                EmulatorConfig emulatorConfig = m_frm.getConfig();
                sdiConfig.m_bSSLversion = emulatorConfig.SSLVersion;
                sdiConfig.m_bSSL = emulatorConfig.SSLEnabled;
                sdiConfig.m_sAddrOpt = emulatorConfig.Address;
                sdiConfig.m_iPortOpt = emulatorConfig.Port;
                sdiConfig.m_bNetscape = emulatorConfig.bNetscape;
                sdiConfig.m_privManCl = emulatorConfig.privManCl;
                sdiConfig.m_enPrivMeth = emulatorConfig.enPrivMeth;
                sdiConfig.m_bDebug = emulatorConfig.Debug;
                    m_ftp   = new FtpHandler(this, m_proc);
                    // With a GUI, an FTP window owned by the frame becomes the handler's listener
                    // and is shown.
                    if (i_bWithGUI)
                    {
                        FTPFrame ftpFrame = new FTPFrame(m_frm, m_ftp);
                        if (getIconImage() != null) ftpFrame.setIconImage(getIconImage());
                        m_ftp.setFtpListener(ftpFrame);
                        ftpFrame.myShow();
                    }
            }catch(Exception e)
            {
                handleException(e);
            }
        }
        // The FTP session menu state follows whether a handler exists, including after a failed
        // creation.
        m_frm.getMainPanel().setFtpSessMenuItemState(m_ftp != null);
        return m_ftp;
    }

    /**
     * Subclass hooks; createProcessor is expected to assign m_proc, since startNewSession checks
     * it right after the call.
     */
    protected abstract SDIMainPanelA createMainPanel();
    protected abstract TerminalPanelA createTerminalPanel(SDIConfig i_Config);
    protected abstract void createProcessor(EmulatorConfig i_EmulatorConfig);

    /**
     * Allows this applet to be removed cleanly from a browser's memory.
     */
    public void destroy()
    {
        super.destroy();
    }

    /**
     * Tears down in order: the load-balancing heartbeat, then the processor, then FTP. Each
     * reference is cleared, so a repeated call skips what is already gone.
     */
    private void doExit()
    {
        try
        {
            if (m_LoadBalancer != null)
            {
                m_LoadBalancer.doExit();
                m_LoadBalancer = null;
            }
            if (m_proc != null)
            {
                m_proc.close();
                m_proc = null;
            }
            closeFtp();
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    /**
     * The old frame and main panel are dropped first, so a reset does not leave a second set on
     * screen.
     */
    private void doFrame()
    {
        if (m_frm != null)
        {
            m_frm.dispose();
            m_frm = null;
        }
        if (m_mainpanel != null)
        {
            remove(m_mainpanel);
            m_mainpanel = null;
        }
        // As an applet the frame stays hidden and the panels are added to the applet itself; as an
        // application the frame holds the applet and is shown at the end.
        if (!m_bAsApplication)
        {
            m_frm=new SDIFrame(this);
                    m_frm.setVisible(false);
        }else
        {
            // a new frame keeps the place and size of the one the applet was in
            if (getParent() != null)
                setBounds(getParent().getBounds());
            m_frm=new SDIFrame(this);
            m_frm.add(this);
        }
        TerminalPanelA terminalPanel = null;
        try
        {
            // The frame must exist before this point: it receives popup messages and is stored in
            // the config before the terminal panel is built from that config.
            m_proc.setPopUpMessageListener(m_frm);
            getConfig().setFrame(m_frm);
            terminalPanel = createTerminalPanel(getConfig());
            m_proc.addProcessorListener(terminalPanel);
            // The main panel gets the terminal panel only after it has been added, and the
            // terminal panel is initialised after the main panel's afterCreate.
            m_mainpanel = createMainPanel();
            add(m_mainpanel);
            m_mainpanel.setTerminalPanel(terminalPanel);
            m_mainpanel.afterCreate();
            terminalPanel.initialize(true);
            terminalPanel.doScrollbar(getConfig().ShowScrollBar);
            terminalPanel.requestFocus();
            if(m_bAsApplication)
            {
                m_frm.afterCreate();
                m_frm.show();
            }
        }catch(Exception e)
        {
            handleException(e);
        }
        // If the terminal panel was never created, the frame just made is disposed.
        if (terminalPanel == null && m_frm != null) m_frm.dispose();
    }

    /**
     * Loads nothing when an icon is already set; an applet resolves IconFile against its code
     * base, while an application reads it as a local path through the toolkit.
     */
    private void loadIcon()
    {
        if (getIconImage() == null)
        {
            try
            {
                if (!m_bAsApplication)
                    setIconImage(getImage(getCodeBase(), getConfig().IconFile));
                else
                    setIconImage(getToolkit().getImage(getConfig().IconFile));
            }catch(Exception e)
            {
                handleException(e);
            }
        }
    }

    /**
     * Returns information about applet, Corp. info, etc.
     *
     * @return      Description of the applet.
     */
    public String getAppletInfo()
    {
        // Starts with the processor's title; with no processor the exception is handled and only
        // the fixed text follows.
        String sInfo = "";

        try
        {
            sInfo += m_proc.getConfig().Title;
        }catch(Exception e)
        {
            handleException(e);
        }

        sInfo +="\n\nApplet for connectivity to a VT220 host.\n@author: Jane Example\ninfo@vendor.example\n100 Sample Street, Exampletown. Ph: 555-0100 Fax: 555-0199 1-800-555-0100\n";
        return sInfo;
    }

    /**
     * Returns information about parameters.
     *
     * @return      List of parameters used.
     */
    public String[][] getParameterInfo()
    {
        // Rows of name, type and description, ending with an empty row.
        String pinfo[][] =
        {
            {"host",      "String", "Host to connect to"},
            {"port",      "Number", "Port to connect to"},
            {"menu_disable",   "boolean", "yes or no. Make disable some menus."},
            {"menu_FTP_disable","boolean", "yes or no. Make disable the FTP menu."},
            {"autoconnect","boolean", "yes or No"},
            {"font_name", "String", "for example:Courier"},
            {"ssl", "boolean", "yes or no. To try an SSL encrypted connection."},
            {"init_file", "String", "load and save from a local computer c:\\Del_me\\test2.ini. Load only from INet http://intranet.example/test2.ini"},
            {"script", "boolean", "yes or no. To allow scripting or access to the emulator from outside."},
            {"visible", "boolean", "yes or no. To create a visual presentation of the emulator. Used for scripting."},
            {"autoclose", "boolean", "yes or no. Not to close the emulator after a web page is changed."},
            {"exitOnDisconnect", "boolean", "yes or no. To close the emulator on didconnect."},
            {"debug", "boolean", "yes or no. To print debug information."},
            {"loadbalancing_url", "String", "URL of the load balancing broker that hands out the session's settings."},
            {"loadbalancing_session", "String", "Name of the session the load balancing broker hands out."},
            {"", "", ""},
        };
        return pinfo;
    }

    /**
     * Handles exceptions.
     */
    public void handleException(Throwable t)
    {
        // Errors go to the processor's own handler while a session exists; otherwise the trace is
        // printed to standard error.
        if (m_proc != null)
            m_proc.handleException(t);
        else // no session to log it: closed, or not made
            t.printStackTrace();
    }

    /**
     * Gets the applet ready.
     */
    public void init()
    {
        try
        {
            super.init();
            setName("Cail Java");
            setLayout(new BorderLayout());
            setSize(800, 600);
            // The thread is only created here; start launches it, and its run builds the first
            // session.
            m_thread=new Thread(this);
        }catch(Throwable t)
        {
            handleException(t);
        }
    }

    /**
     * Paints icon and text given in attriubtes.
     *
     * @param   g       Graphics to paint in.
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        try
        {
            Dimension dim  = getSize();
            try
            {
                try
                {
                    // With no processor this throws and is ignored; the title line below then
                    // throws too, and "Closed" is painted instead.
                    EmulatorConfig econfig = m_proc.getConfig();
                    if (m_Image == null && getIconImage() != null)
                        m_Image = getIconImage();
                    // Build text is taken only while none is cached, and only when the config's
                    // Debug flag is on and Build is non-empty.
                    if(m_sBuild == null ||
                      (m_sBuild!=null && m_sBuild.length() == 0))
                    {
                        if(econfig.Debug &&
                           econfig.Build!=null &&
                           econfig.Build.length() > 0)
                        {
                            m_sBuild = econfig.Build;
                        }
                    }
                }catch(Exception e)
                {
                }
                if (m_Image != null)
                {
                    g.drawImage(m_Image, 0, 0, dim.width, dim.height, this);
                }
                g.drawString(m_proc.getConfig().Title != null ? m_proc.getConfig().Title : "" , 5, dim.height-4);
                if (m_sBuild!=null)
                {
                    // Each CR- or LF-separated line of the build text is drawn 15 px below the
                    // previous one, starting at y=30, so three lines land at 30, 45 and 60.
                    StringTokenizer strTok = new StringTokenizer(m_sBuild, "\r\n");
                    int y = 30;
                    while(strTok.hasMoreTokens())
                    {
                        g.drawString(strTok.nextToken(), 5, y);
                        y+=15;
                    }
                }
            }catch(Exception e)
            {
                g.drawString("Closed", 5, 30);
            }
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    public void performTick(TickEvent tickEvent)
    {
        // Called on each processor tick, so exit and reset requests set elsewhere take effect on
        // the next tick.
        if (m_bDoExit)
        {
            doExit();
        }else if (m_bReset)
        {
            // Clearing the config makes startNewSession build a new one from the stored arguments
            // instead of reusing the old one.
            m_config = null;
            startNewSession(null);
        }
    }
    //--------------------------------------------------------------------

    /**
     * Gets a parameter from the HTML page when the applet is run by a Web browser.
     * When run as an application, null is returned.
     *
     * @param   name    Name of the parameter.
     *
     * @return  Value of the parameter.
     */
    public String getParameter(String name)
    {
        try
        {
            // As an application there is no page, so every parameter is null; a lookup that throws
            // also returns null.
            if(m_bAsApplication)
            {
                return null;
            }else
            {
                return super.getParameter(name);
            }
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Process command line arguments.
     *
     * @param   args    Arguments given on the command line.
     */
    protected void setArguments(String args[])
    {
        if (args != null && args.length > 0)
        {
            m_args = args;
            m_sInitFileAsApplication = null;
            try
            {
                // The first argument names the init file when it starts with "file=" in any letter
                // case, or when it has no '='. For example, "FILE=c:\a.ini" gives "c:\a.ini",
                // "a.ini" is taken whole, and "host=h" is left as it is. A taken slot is blanked
                // before m_args reaches SDIConfig.
                if (m_args[0].toLowerCase().indexOf("file=") == 0)
                {
                    m_sInitFileAsApplication = m_args[0].substring(5);
                    m_args[0] = "";
                }else if (m_args[0].indexOf('=') == -1)
                {
                    m_sInitFileAsApplication = m_args[0];
                    m_args[0] = "";
                }
            }catch(Exception e)
            {
                handleException(e);
            }
        }
    }

    /**
     * Initialization routine.
     */
    public void run()
    {
        try
        {
            // Runs on m_thread, so the first session, with its processor and frame, is built off
            // the thread that called start.
            startNewSession(null);
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    /**
     * Starts the applet.
     */
    public void start()
    {
        try
        {
            // A Thread can be started only once, so after a stop a new one is made for the next
            // start.
            if (m_thread.getState() != Thread.State.NEW) // started again after stop
                m_thread = new Thread(this);
            m_thread.start();
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    protected void startNewSession(SDIConfig i_config)
    {
        try
        {
            // Both flags are cleared first, so a pending exit or reset is not acted on again by
            // the new processor's ticks.
            m_bReset = false;
            m_bDoExit = false;
            if (i_config == null)
            {
                // Without a given config, one is built from the arguments. A command-line init
                // file wins over the page's "File" parameter, which is read only when running as
                // an applet.
                i_config = new SDIConfig(this, m_args);
                if (m_sInitFileAsApplication != null)
                {
                    i_config.m_sInitLocation = m_sInitFileAsApplication;
                }else if (!m_bAsApplication)
                {
                    String sParam = getParameter("File");
                    if (sParam != null && sParam.length() > 0)
                        i_config.m_sInitLocation = sParam;
                }
                setName("Cail Java");
                setLayout(new BorderLayout());
            }
            m_config = i_config;

            try
            {
                // The code base is the working directory as a file URL for an application, or the
                // page's code base for an applet; a failure here is ignored.
                if(m_bAsApplication)
                    i_config.setCodeBase("file:/"+System.getProperty("user.dir"));
                else
                    i_config.setCodeBase(getCodeBase().toString());
            }catch(Exception e)
            {
            }
            // The old processor is closed before the new one is created, so only one session is
            // live at a time.
            if (m_proc != null)
            {
                m_proc.close();
                m_proc = null;
            }
            createProcessor(i_config);
            if (m_proc != null)
            {
                // Tick registration and doNew come before doFrame, which wires the processor to
                // the frame and the terminal panel.
                m_proc.addTickListener(this);
                m_proc.doNew();

                doFrame();
            }
        }catch(Exception e)
        {
            handleException(e);
        }
    }
    /**
     * Closes connection to the server.
     */
    public void stop()
    {
        try
        {
            // Only with autoclose on and a configured frame does stop end the session, by raising
            // m_bDoExit and closing the processor; FTP is closed in every case.
            if (m_frm != null && m_frm.getConfig()!= null && m_bAutoclose)
            {
                m_bDoExit=true;
                if (m_proc != null)
                {
                    m_proc.close();
                    m_proc = null;
                }
            }
            closeFtp();
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    public void windowActivated(WindowEvent we){}
    public void windowClosed   (WindowEvent we){}
    /**
     * Closing the window stops the session, and in application mode also ends the JVM.
     */
    public void windowClosing  (WindowEvent we){stop(); if (m_bAsApplication) System.exit(0);}
    public void windowDeactivated(WindowEvent we){}
    public void windowDeiconified(WindowEvent we){}
    public void windowIconified(WindowEvent we){}
    public void windowOpened   (WindowEvent we){}
    //-------------------------------------------------------------
    public boolean getDebug()
    {
        // Without a processor, debug is reported as off.
        if (m_proc != null)
        {
            return m_proc.getDebug();
        }
        return false;
    }

    /**
     * Configure the applet.
     *
     * @return  Applet configuration attributes.
     */
    public SDIConfig getConfig() {return m_config;}

    /**
     * Returns the Frame for the applet.
     *
     * @return  Frame for the applet.
     */
    public SDIFrame getFrame(){return m_frm;}

    public abstract SDIToolbar createToolbar();

    /**
     * Only stores the image; loadIcon and paint read it back through getIconImage.
     */
    public void setIconImage(Image i_iconImage)
    {
        iconImage = i_iconImage;
    }

    public Image getIconImage()
    {
        return iconImage;
    }

    /**
     * Reports the processor's connection state; m_proc is null between stop or doExit and the next
     * session.
     */
    public boolean isConnected()
    {
        return m_proc.isConnected();
    }
}
