/*
 * Builds the AWT menu bar for the SDI frame and turns menu choices into calls on the owning
 * applet's main panel, terminal panel, configuration and FTP session. Each item is created lazily
 * by its own getter and cached in a field. The constructor runs initialize, which assembles the
 * menus, disables items according to configuration and debug mode, and only then registers this
 * object as the listener on every item. actionPerformed and itemStateChanged compare the event
 * source with those cached items to pick the handler. Checkbox handlers also write the chosen
 * state back into the shared SDIConfig, and other classes push state back through the public
 * setters.
 */
package cail.sdi;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Menu for the new SDI based frame.
 */
public class SDIMenuBar extends MenuBar implements ActionListener, ItemListener
{
    /**
     * Items labelled "-", which AWT menus draw as separator lines; four are needed because one
     * MenuItem instance can sit at only one place in a menu.
     */
    private MenuItem ivjMenuSeparator1 = null;
    private MenuItem ivjMenuSeparator2 = null;
    private MenuItem ivjMenuSeparator3 = null;
    private MenuItem ivjMenuSeparator4 = null;
    /**
     * All item fields start null and are filled on first call of their getter, so code inside this
     * class should reach them through the getters rather than the fields.
     */
    private CheckboxMenuItem ivjmnCheckLogging = null;
    private MenuItem ivjmnClose = null;
    private MenuItem ivjmnConnect = null;
    private MenuItem ivjmnCopy = null;
    private Menu ivjmnEdit = null;
    private MenuItem ivjmnExit = null;
    private Menu ivjmnFile = null;
    private MenuItem ivjmnFont = null;
    private Menu ivjmnHelp = null;
    private MenuItem ivjmnOpenSession = null;
    private Menu ivjmnOptions = null;
    private MenuItem ivjmnPaste = null;
    private MenuItem ivjmnPrint = null;
    private MenuItem ivjmnSaveSession = null;
    private MenuItem ivjmnSaveSessionAs = null;
    private MenuItem ivjmnScreenCapture = null;
    private MenuItem ivjmnSelectAll = null;
    private Menu ivjmnView = null;
    private MenuItem ivjmnConn = null;
    private CheckboxMenuItem ivjmnCheckButtonBar = null;
    private MenuItem ivjmnTerminal = null;
    private CheckboxMenuItem ivjmnCheckStatLine = null;
    private MenuItem ivjmnColor = null;
    private CheckboxMenuItem ivjmnCheckScrollBar = null;
    private Menu ivjmnReset = null;
    private MenuItem ivjmnProgReset = null;
    private CheckboxMenuItem ivjmnCheckTrace = null;
    private MenuItem ivjmnFileTrace = null;
    private Menu ivjmnTrace = null;
    private MenuItem ivjmnItemHelp = null;
    private Menu ivjmnFTP = null;
    private CheckboxMenuItem ivjmniFtpSess = null;
    private MenuItem ivjmnAbout = null;
    /**
     * Owning applet; the source of configuration, main panel, frame, FTP session and exception
     * reporting. Every handler dereferences it, so it must be non-null for the menu to work.
     */
    protected SDIAppletA m_SDIApplet = null;

    /**
     * The master is stored before initialize runs because initialize reads the configuration and
     * reports failures through this reference.
     */
    public SDIMenuBar(SDIAppletA master)
    {
        m_SDIApplet = master;
        initialize();
    }

    /**
     * Returns the applet's configuration, or null when no applet was given; callers in this class
     * dereference the result directly.
     */
    public SDIConfig getConfig()
    {
        if (m_SDIApplet != null)
        {
            return m_SDIApplet.getConfig();
        }

        return null;
    }

    /**
     * Dispatches a click on a plain item to the main panel handler of the same purpose; checkbox
     * items use itemStateChanged instead. The tests are separate ifs rather than else-ifs, but
     * each getter returns one distinct cached item, so at most one branch matches an event.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == getmnOpenSession())
        {
            m_SDIApplet.m_mainpanel.onOpenSession();
        }

        if (e.getSource() == getmnSaveSession())
        {
            m_SDIApplet.m_mainpanel.onSaveSession();
        }

        if (e.getSource() == getmnSaveSessionAs())
        {
            m_SDIApplet.m_mainpanel.onSaveSessionAs();
        }

        if (e.getSource() == getmnPrint())
        {
            m_SDIApplet.m_mainpanel.onPrint();
        }

        if (e.getSource() == getmnExit())
        {
            m_SDIApplet.m_mainpanel.onExit();
        }

        if (e.getSource() == getmnCopy())
        {
            m_SDIApplet.m_mainpanel.onCopy();
        }

        if (e.getSource() == getmnPaste())
        {
            m_SDIApplet.m_mainpanel.onPaste();
        }

        if (e.getSource() == getmnSelectAll())
        {
            m_SDIApplet.m_mainpanel.onSelectAll();
        }

        if (e.getSource() == getmnFont())
        {
            m_SDIApplet.m_mainpanel.onFont();
        }

        if (e.getSource() == getmnScreenCapture())
        {
            m_SDIApplet.m_mainpanel.onScreenCapture();
        }

        if (e.getSource() == getmnConn())
        {
            // The "Connection" item opens the connection settings dialog, while the "Connect" item
            // below starts the connection itself.
            m_SDIApplet.m_mainpanel.onShowConnectionDialog();
        }

        if (e.getSource() == getmnConnect())
        {
            m_SDIApplet.m_mainpanel.onConnect();
        }

        if (e.getSource() == getmnClose())
        {
            m_SDIApplet.m_mainpanel.onClose();
        }

        if (e.getSource() == getmnTerminal())
        {
            m_SDIApplet.m_mainpanel.onTerminal();
        }

        if (e.getSource() == getmnColor())
        {
            m_SDIApplet.m_mainpanel.onColour();
        }

        if (e.getSource() == getmnProgReset())
        {
            m_SDIApplet.m_mainpanel.onProgReset();
        }

        if (e.getSource() == getmnFileTrace())
        {
            m_SDIApplet.m_mainpanel.onFileTrace();
        }

        if (e.getSource() == getmnItemHelp())
        {
            m_SDIApplet.m_mainpanel.onItemHelp();
        }

        if (e.getSource() == getmnAbout())
        {
            m_SDIApplet.m_mainpanel.onAbout();
        }

        // Focus goes back to the terminal after every menu choice, so keystrokes reach the
        // terminal rather than staying with the menu.
        focusRqst();
    }

    /**
     * Flips the File menu to its connected state: Connect disabled, Disconnect enabled;
     * afterDisconnect does the reverse. Disconnect starts disabled in its getter, which matches
     * the state before any connection.
     */
    public void afterConnect()
    {
        try
        {
            getmnConnect().setEnabled(false);
            getmnClose().setEnabled(true);

        }
        catch (Exception ePropertyGetter)
        {
            handleException(ePropertyGetter);
        }
    }

    public void afterDisconnect()
    {
        try
        {
            getmnConnect().setEnabled(true);
            getmnClose().setEnabled(false);
        }
        catch (Exception ePropertyGetter)
        {
            handleException(ePropertyGetter);
        }
    }

    /**
     * Delegates to the terminal panel without the null check used by doScrollbar and focusRqst, so
     * a terminal panel must exist when this is called.
     */
    public synchronized void disConnect()
    {
        getTerminalPanel().doDisconnect();
    }

    /**
     * Applies the Scroll Bar checkbox's current state, not the configuration value, to the
     * terminal panel; nothing happens when there is no terminal panel yet.
     */
    public void doScrollbar()
    {
        try
        {
            if (getTerminalPanel() != null)
            {
                getTerminalPanel().doScrollbar(getMenuScrollBar().getState());
            }
        }
        catch (Exception ePropertyGetter)
        {
            handleException(ePropertyGetter);
        }
    }

    /**
     * Any failure while requesting focus is reported through handleException instead of escaping
     * into the AWT event dispatch.
     */
    protected void focusRqst()
    {
        try
        {
            if (getTerminalPanel() != null)
            {
                getTerminalPanel().requestFocus();
            }
        }
        catch (Exception ePropertyGetter)
        {
            handleException(ePropertyGetter);
        }
    }

    /**
     * Calling the menu getters first creates every item, which must happen before initConnections
     * so listeners attach to the same instances the menus hold.
     */
    private void initialize()
    {
        try
        {
            // Top-level menus appear in the order they are added: File, Edit, View, Options,
            // Reset, FTP, Help, then Tcp/Ip Trace.
            add(getmnFile());
            add(getmnEdit());
            add(getmnView());
            add(getmnOptions());
            add(getmnReset());
            add(getmnFTP());
            add(getmnHelp());
            add(getmnTrace());

            // When menus are restricted by configuration, session file handling, capture, logging
            // and the Options, Reset and Trace menus are disabled, while connecting, editing,
            // viewing, FTP and help stay usable.
            if (getConfig().m_bMenuDisable)
            {
                getmnOpenSession().setEnabled(false);
                getmnSaveSession().setEnabled(false);
                getmnSaveSessionAs().setEnabled(false);
                getmnScreenCapture().setEnabled(false);
                getmnCheckLogging().setEnabled(false);
                getmnOptions().setEnabled(false);
                getmnReset().setEnabled(false);
                getmnTrace().setEnabled(false);
            }

            if (getConfig().m_bMenuFtpDisable)
            {
                getmnFTP().setEnabled(false);
            }

            // In debug mode the Tracing checkbox mirrors the configured tracing flag, and Trace
            // File is disabled while tracing is on so the file cannot be changed mid-trace.
            // Outside debug mode the Trace menu added above is removed again.
            if (getDebug())
            {
                getmnCheckTrace().setState(getConfig().Tracing);
                getmnFileTrace().setEnabled(!getConfig().Tracing);
            }
            else
            {
                remove(getmnTrace());
            }

            // Listener wiring has its own try so that a failure there is reported on its own after
            // the menus are already built.
            try
            {
                initConnections();
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }
        catch (java.lang.Throwable ivjExc)
        {
            handleException(ivjExc);
        }
    }

    /**
     * Accessors below expose selected menus and checkboxes to subclasses and other classes, which
     * cannot reach the private getters.
     */
    protected Menu getMenuReset()
    {
        return getmnReset();
    }

    public CheckboxMenuItem getMenuScrollBar()
    {
        return getmnCheckScrollBar();
    }

    /**
     * Creates the separator once and caches it; a construction failure is reported through
     * handleException rather than thrown, and the caller then receives whatever the field holds,
     * possibly null. Every lazy getter below follows this same pattern.
     */
    private MenuItem getMenuSeparator1()
    {
        if (ivjMenuSeparator1 == null)
        {
            try
            {
                ivjMenuSeparator1 = new java.awt.MenuItem();
                ivjMenuSeparator1.setLabel("-");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjMenuSeparator1;
    }

    private MenuItem getMenuSeparator2()
    {
        if (ivjMenuSeparator2 == null)
        {
            try
            {
                ivjMenuSeparator2 = new java.awt.MenuItem();
                ivjMenuSeparator2.setLabel("-");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjMenuSeparator2;
    }

    private MenuItem getMenuSeparator3()
    {
        if (ivjMenuSeparator3 == null)
        {
            try
            {
                ivjMenuSeparator3 = new java.awt.MenuItem();
                ivjMenuSeparator3.setLabel("-");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjMenuSeparator3;
    }

    private MenuItem getMenuSeparator4()
    {
        if (ivjMenuSeparator4 == null)
        {
            try
            {
                ivjMenuSeparator4 = new java.awt.MenuItem();
                ivjMenuSeparator4.setLabel("-");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjMenuSeparator4;
    }

    protected CheckboxMenuItem getMenuTrace()
    {
        return getmnCheckTrace();
    }

    protected Menu getMenuView()
    {
        return getmnView();
    }

    /**
     * Item opening the About display; its action ends in the main panel's onAbout.
     */
    private MenuItem getmnAbout()
    {
        if (ivjmnAbout == null)
        {
            try
            {
                ivjmnAbout = new java.awt.MenuItem();
                ivjmnAbout.setLabel("About");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnAbout;
    }

    /**
     * Button Bar starts checked; setButtonBarMenuItemState can later align it with the actual
     * toolbar state.
     */
    private CheckboxMenuItem getmnCheckButtonBar()
    {
        if (ivjmnCheckButtonBar == null)
        {
            try
            {
                ivjmnCheckButtonBar = new java.awt.CheckboxMenuItem();
                ivjmnCheckButtonBar.setLabel("Button Bar");
                ivjmnCheckButtonBar.setState(true);
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnCheckButtonBar;
    }

    /**
     * Logging starts unchecked; its changes go straight to the main panel's onLogging with the
     * whole event.
     */
    private CheckboxMenuItem getmnCheckLogging()
    {
        if (ivjmnCheckLogging == null)
        {
            try
            {
                ivjmnCheckLogging = new java.awt.CheckboxMenuItem();
                ivjmnCheckLogging.setLabel("Logging");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnCheckLogging;
    }

    /**
     * Scroll Bar starts checked; its state is what doScrollbar passes on to the terminal panel.
     */
    private CheckboxMenuItem getmnCheckScrollBar()
    {
        if (ivjmnCheckScrollBar == null)
        {
            try
            {
                ivjmnCheckScrollBar = new java.awt.CheckboxMenuItem();
                ivjmnCheckScrollBar.setLabel("Scroll Bar");
                ivjmnCheckScrollBar.setState(true);
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnCheckScrollBar;
    }

    /**
     * Status Line starts checked, like Button Bar and Scroll Bar.
     */
    private CheckboxMenuItem getmnCheckStatLine()
    {
        if (ivjmnCheckStatLine == null)
        {
            try
            {
                ivjmnCheckStatLine = new java.awt.CheckboxMenuItem();
                ivjmnCheckStatLine.setLabel("Status Line");
                ivjmnCheckStatLine.setState(true);
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnCheckStatLine;
    }

    /**
     * Tracing starts unchecked; initialize sets it from the configuration in debug mode.
     */
    private CheckboxMenuItem getmnCheckTrace()
    {
        if (ivjmnCheckTrace == null)
        {
            try
            {
                ivjmnCheckTrace = new java.awt.CheckboxMenuItem();
                ivjmnCheckTrace.setLabel("Tracing");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnCheckTrace;
    }

    /**
     * Disconnect starts disabled because no connection exists when the menu is built; afterConnect
     * and afterDisconnect toggle it against Connect.
     */
    private MenuItem getmnClose()
    {
        if (ivjmnClose == null)
        {
            try
            {
                ivjmnClose = new java.awt.MenuItem();
                ivjmnClose.setEnabled(false);
                ivjmnClose.setLabel("Disconnect");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnClose;
    }

    private MenuItem getmnColor()
    {
        if (ivjmnColor == null)
        {
            try
            {
                ivjmnColor = new java.awt.MenuItem();
                ivjmnColor.setLabel("Color");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnColor;
    }

    private MenuItem getmnConn()
    {
        if (ivjmnConn == null)
        {
            try
            {
                ivjmnConn = new java.awt.MenuItem();
                ivjmnConn.setLabel("Connection");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnConn;
    }

    private MenuItem getmnConnect()
    {
        if (ivjmnConnect == null)
        {
            try
            {
                ivjmnConnect = new java.awt.MenuItem();
                ivjmnConnect.setLabel("Connect");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnConnect;
    }

    private MenuItem getmnCopy()
    {
        if (ivjmnCopy == null)
        {
            try
            {
                ivjmnCopy = new java.awt.MenuItem();
                ivjmnCopy.setLabel("Copy");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnCopy;
    }

    /**
     * Edit menu holds Copy, Paste and Select All in that order.
     */
    private Menu getmnEdit()
    {
        if (ivjmnEdit == null)
        {
            try
            {
                ivjmnEdit = new java.awt.Menu();
                ivjmnEdit.setLabel("Edit");
                ivjmnEdit.add(getmnCopy());
                ivjmnEdit.add(getmnPaste());
                ivjmnEdit.add(getmnSelectAll());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnEdit;
    }

    private MenuItem getmnExit()
    {
        if (ivjmnExit == null)
        {
            try
            {
                ivjmnExit = new java.awt.MenuItem();
                ivjmnExit.setLabel("Exit");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnExit;
    }

    /**
     * File menu groups connection items, session file items, logging and capture, print and exit,
     * with a distinct separator between each group.
     */
    private Menu getmnFile()
    {
        if (ivjmnFile == null)
        {
            try
            {
                ivjmnFile = new java.awt.Menu();
                ivjmnFile.setLabel("File");
                ivjmnFile.add(getmnConnect());
                ivjmnFile.add(getmnClose());
                ivjmnFile.add(getMenuSeparator1());
                ivjmnFile.add(getmnOpenSession());
                ivjmnFile.add(getmnSaveSession());
                ivjmnFile.add(getmnSaveSessionAs());
                ivjmnFile.add(getMenuSeparator2());
                ivjmnFile.add(getmnCheckLogging());
                ivjmnFile.add(getmnScreenCapture());
                ivjmnFile.add(getMenuSeparator3());
                ivjmnFile.add(getmnPrint());
                ivjmnFile.add(getMenuSeparator4());
                ivjmnFile.add(getmnExit());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnFile;
    }

    /**
     * Trace File item, used to choose where trace output goes; its enabled state is tied to the
     * Tracing checkbox in initialize and through setFileTraceMenuItemEnabled.
     */
    private MenuItem getmnFileTrace()
    {
        if (ivjmnFileTrace == null)
        {
            try
            {
                ivjmnFileTrace = new java.awt.MenuItem();
                ivjmnFileTrace.setLabel("Trace File");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnFileTrace;
    }

    private MenuItem getmnFont()
    {
        if (ivjmnFont == null)
        {
            try
            {
                ivjmnFont = new java.awt.MenuItem();
                ivjmnFont.setLabel("Font");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnFont;
    }

    /**
     * FTP menu has one checkbox whose checked state stands for an open FTP session.
     */
    private Menu getmnFTP()
    {
        if (ivjmnFTP == null)
        {
            try
            {
                ivjmnFTP = new java.awt.Menu();
                ivjmnFTP.setLabel("FTP");
                ivjmnFTP.add(getmniFtpSess());

            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnFTP;
    }

    /**
     * Help menu holds the Help item followed by About.
     */
    private Menu getmnHelp()
    {
        if (ivjmnHelp == null)
        {
            try
            {
                ivjmnHelp = new java.awt.Menu();
                ivjmnHelp.setLabel("Help");
                ivjmnHelp.add(getmnItemHelp());
                ivjmnHelp.add(getmnAbout());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnHelp;
    }

    /**
     * FTP Session checkbox starts unchecked; mniFtpSess_ItemStateChanged and resetFtp keep it in
     * step with the applet's FTP object.
     */
    private CheckboxMenuItem getmniFtpSess()
    {
        if (ivjmniFtpSess == null)
        {
            try
            {
                ivjmniFtpSess = new java.awt.CheckboxMenuItem();
                ivjmniFtpSess.setLabel("FTP Session");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmniFtpSess;
    }

    private MenuItem getmnItemHelp()
    {
        if (ivjmnItemHelp == null)
        {
            try
            {
                ivjmnItemHelp = new java.awt.MenuItem();
                ivjmnItemHelp.setLabel("Help");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnItemHelp;
    }

    private MenuItem getmnOpenSession()
    {
        if (ivjmnOpenSession == null)
        {
            try
            {
                ivjmnOpenSession = new java.awt.MenuItem();
                ivjmnOpenSession.setLabel("Open Session");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnOpenSession;
    }

    /**
     * Options menu holds Connection, Font, Color and Terminal, all plain items handled in
     * actionPerformed.
     */
    private Menu getmnOptions()
    {
        if (ivjmnOptions == null)
        {
            try
            {
                ivjmnOptions = new java.awt.Menu();
                ivjmnOptions.setLabel("Options");
                ivjmnOptions.add(getmnConn());
                ivjmnOptions.add(getmnFont());
                ivjmnOptions.add(getmnColor());
                ivjmnOptions.add(getmnTerminal());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnOptions;
    }

    private MenuItem getmnPaste()
    {
        if (ivjmnPaste == null)
        {
            try
            {
                ivjmnPaste = new java.awt.MenuItem();
                ivjmnPaste.setLabel("Paste");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnPaste;
    }

    private MenuItem getmnPrint()
    {
        if (ivjmnPrint == null)
        {
            try
            {
                ivjmnPrint = new java.awt.MenuItem();
                ivjmnPrint.setLabel("Print");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnPrint;
    }

    /**
     * Program Reset is explicitly enabled here; when menus are restricted the whole Reset menu is
     * disabled instead.
     */
    private MenuItem getmnProgReset()
    {
        if (ivjmnProgReset == null)
        {
            try
            {
                ivjmnProgReset = new java.awt.MenuItem();
                ivjmnProgReset.setEnabled(true);
                ivjmnProgReset.setLabel("Program Reset");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnProgReset;
    }

    /**
     * Reset menu holds only Program Reset.
     */
    private Menu getmnReset()
    {
        if (ivjmnReset == null)
        {
            try
            {
                ivjmnReset = new java.awt.Menu();
                ivjmnReset.setLabel("Reset");
                ivjmnReset.add(getmnProgReset());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnReset;
    }

    private MenuItem getmnSaveSession()
    {
        if (ivjmnSaveSession == null)
        {
            try
            {
                ivjmnSaveSession = new java.awt.MenuItem();
                ivjmnSaveSession.setLabel("Save Session");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnSaveSession;
    }

    private MenuItem getmnSaveSessionAs()
    {
        if (ivjmnSaveSessionAs == null)
        {
            try
            {
                ivjmnSaveSessionAs = new java.awt.MenuItem();
                ivjmnSaveSessionAs.setLabel("Save Session As");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnSaveSessionAs;
    }

    private MenuItem getmnScreenCapture()
    {
        if (ivjmnScreenCapture == null)
        {
            try
            {
                ivjmnScreenCapture = new java.awt.MenuItem();
                ivjmnScreenCapture.setLabel("Screen Capture");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnScreenCapture;
    }

    private MenuItem getmnSelectAll()
    {
        if (ivjmnSelectAll == null)
        {
            try
            {
                ivjmnSelectAll = new java.awt.MenuItem();
                ivjmnSelectAll.setLabel("Select All");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnSelectAll;
    }

    private MenuItem getmnTerminal()
    {
        if (ivjmnTerminal == null)
        {
            try
            {
                ivjmnTerminal = new java.awt.MenuItem();
                ivjmnTerminal.setLabel("Terminal");
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnTerminal;
    }

    /**
     * Trace menu, labelled "Tcp/Ip Trace", holds the Tracing checkbox and the Trace File item;
     * initialize removes it from the bar outside debug mode.
     */
    private Menu getmnTrace()
    {
        if (ivjmnTrace == null)
        {
            try
            {
                ivjmnTrace = new java.awt.Menu();
                ivjmnTrace.setLabel("Tcp/Ip Trace");
                ivjmnTrace.add(getmnCheckTrace());
                ivjmnTrace.add(getmnFileTrace());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnTrace;
    }

    /**
     * View menu holds the three layout checkboxes: Button Bar, Status Line and Scroll Bar.
     */
    private Menu getmnView()
    {
        if (ivjmnView == null)
        {
            try
            {
                ivjmnView = new java.awt.Menu();
                ivjmnView.setLabel("View");
                ivjmnView.add(getmnCheckButtonBar());
                ivjmnView.add(getmnCheckStatLine());
                ivjmnView.add(getmnCheckScrollBar());
            }
            catch (java.lang.Throwable ivjExc)
            {
                handleException(ivjExc);
            }
        }

        return ivjmnView;
    }

    /**
     * Every failure caught in this class ends here and is forwarded to the applet, so a null
     * applet reference would make the handler itself fail.
     */
    protected void handleException(Throwable exception)
    {
        m_SDIApplet.handleException(exception);
    }

    /**
     * Plain items get action listeners and checkbox items get item listeners, which decides
     * whether a choice arrives in actionPerformed or itemStateChanged. Any item not yet created is
     * created here by its getter.
     */
    private void initConnections() throws java.lang.Exception
    {
        getmnOpenSession().addActionListener(this);
        getmnSaveSession().addActionListener(this);
        getmnSaveSessionAs().addActionListener(this);
        getmnPrint().addActionListener(this);
        getmnExit().addActionListener(this);
        getmnCopy().addActionListener(this);
        getmnPaste().addActionListener(this);
        getmnSelectAll().addActionListener(this);
        getmnFont().addActionListener(this);
        getmnCheckLogging().addItemListener(this);
        getmnScreenCapture().addActionListener(this);
        getmnConn().addActionListener(this);
        getmnConnect().addActionListener(this);
        getmnClose().addActionListener(this);
        getmnCheckButtonBar().addItemListener(this);
        getmnTerminal().addActionListener(this);
        getmnCheckStatLine().addItemListener(this);
        getmnColor().addActionListener(this);
        getmnCheckScrollBar().addItemListener(this);
        getmnProgReset().addActionListener(this);
        getmnCheckTrace().addItemListener(this);
        getmnFileTrace().addActionListener(this);
        getmnItemHelp().addActionListener(this);
        getmniFtpSess().addItemListener(this);
        getmnAbout().addActionListener(this);
    }

    /**
     * Unlike actionPerformed, focus is returned to the terminal before the handler runs, so a
     * dialog opened by a handler is not followed by a focus request on the terminal.
     */
    public void itemStateChanged(ItemEvent e)
    {
        focusRqst();

        if (e.getSource() == getmnCheckLogging())
        {
                m_SDIApplet.m_mainpanel.onLogging(e);
        }

        if (e.getSource() == getmnCheckButtonBar())
        {
            mnCheckButtonBar_ItemStateChanged(e);
        }

        if (e.getSource() == getmnCheckStatLine())
        {
            mnCheckStatLine_ItemStateChanged(e);
        }

        if (e.getSource() == getmnCheckScrollBar())
        {
            mnCheckScrollBar_ItemStateChanged(e);
        }

        if (e.getSource() == getmnCheckTrace())
        {
            mnCheckTrace_ItemStateChanged(e);
        }

        if (e.getSource() == getmniFtpSess())
        {
            mniFtpSess_ItemStateChanged(e);
        }
    }

    /**
     * The helpers named after menu events reach the main panel through the frame, whereas
     * actionPerformed uses the applet's m_mainpanel field directly.
     */
    public void mnAbout_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onAbout();
    }

    /**
     * Shows or hides the toolbar, then validates the frame so the layout is recomputed for the
     * changed component, and records the choice in ShowToolBar. Item events carry only SELECTED or
     * DESELECTED, so the default branch does nothing.
     */
    public void mnCheckButtonBar_ItemStateChanged(ItemEvent e)
    {
        try
        {
            switch (e.getStateChange())
            {
                case ItemEvent.SELECTED:
                        m_SDIApplet.getFrame().getMainPanel().showToolbar(true);
                    m_SDIApplet.getFrame().validate();

                    getConfig().ShowToolBar = true;
                    break;

                case ItemEvent.DESELECTED:
                        m_SDIApplet.getFrame().getMainPanel().showToolbar(false);
                    m_SDIApplet.getFrame().validate();

                    getConfig().ShowToolBar = false;
                    break;

                default:
                    break;
            }
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    /**
     * Records the new scroll bar choice in ShowScrollBar first, then doScrollbar applies the
     * checkbox state to the terminal panel.
     */
    public void mnCheckScrollBar_ItemStateChanged(ItemEvent e)
    {
        try
        {
            switch (e.getStateChange())
            {
                case ItemEvent.SELECTED:
                        getConfig().ShowScrollBar = true;
                    break;

                case ItemEvent.DESELECTED:
                        getConfig().ShowScrollBar = false;
                    break;

                default:
                    break;
            }

            doScrollbar();
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    /**
     * Shows or hides the status line and stores the choice in ShowStatusLine; unlike the toolbar
     * handler, the frame is not validated here.
     */
    public void mnCheckStatLine_ItemStateChanged(ItemEvent e)
    {
        try
        {
            switch (e.getStateChange())
            {
                case ItemEvent.SELECTED:
                        m_SDIApplet.getFrame().getMainPanel().showStatusLine(true);

                    getConfig().ShowStatusLine = true;
                    break;

                case ItemEvent.DESELECTED:
                        m_SDIApplet.getFrame().getMainPanel().showStatusLine(false);

                    getConfig().ShowStatusLine = false;
                    break;

                default:
                    break;
            }
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    /**
     * Checking Tracing first asks for a trace file when none is configured, through the same
     * onFileTrace path as the Trace File item, and then starts tracing on the terminal panel.
     * Unchecking only stops tracing.
     */
    public void mnCheckTrace_ItemStateChanged(ItemEvent e)
    {
        try
        {
            switch (e.getStateChange())
            {
                case ItemEvent.SELECTED:
                    if (getConfig().TraceFile == null)
                    {
                        mnFileTrace_ActionEvents();
                    }

                    getTerminalPanel().startTracing();
                    break;

                case ItemEvent.DESELECTED:
                    getTerminalPanel().stopTracing();
                    break;

                default:
                    break;
            }
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    public void mnExit_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onExit();
    }

    public void mnFileTrace_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onFileTrace();
    }

    /**
     * Checking the box asks the applet to create an FTP session. Unchecking while a session is
     * connected asks the user to confirm, and unchecking with no connected session closes any
     * leftover FTP object.
     */
    public void mniFtpSess_ItemStateChanged(ItemEvent e)
    {
        try
        {
            // Guards against events from other items, since this method is public and may be
            // called directly.
            if (e.getSource() != getmniFtpSess())
            {
                return;
            }

            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_SDIApplet.createFtp(true);
            }
            else if ((m_SDIApplet.m_ftp != null) && m_SDIApplet.m_ftp.isConnected())
            {
                UniversalDialog mydlg = new UniversalDialog(m_SDIApplet.getFrame());
                mydlg.add(new Label("Do you want to close a FTP conection?"));
                mydlg.addButton(new Button("Yes"));
                mydlg.addButton(new Button("No"));

                // "Yes".equals copes with a null result; any answer other than Yes, including a
                // dialog closed another way, counts as No.
                String result = mydlg.myShow();

                if ("Yes".equals(result))
                {
                    m_SDIApplet.m_ftp.close();
                }
                else
                {
                    // The user kept the connection, so the box is checked again. Setting the state
                    // from code does not fire an ItemEvent, so this does not re-enter the handler.
                    getmniFtpSess().setState(true);
                }
            }
            else
            {
                if (m_SDIApplet.m_ftp != null)
                {
                    m_SDIApplet.m_ftp.close();
                }

                // Forces the box unchecked so it matches the absence of a connected session.
                getmniFtpSess().setState(false);
            }
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    public void mnItemHelp_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onItemHelp();
    }

    public void mnProgReset_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onProgReset();
    }

    public void mnSaveSession_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onSaveSessionAs();
    }

    public void mnSaveSessionAs_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onSaveSessionAs();
    }

    /**
     * Selects the whole terminal contents; a failure, including a missing terminal panel, goes to
     * handleException.
     */
    public void mnSelectAll_ActionEvents()
    {
        try
        {
            getTerminalPanel().selectAll();
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    /**
     * Drops the applet's FTP reference and unchecks the FTP Session box, bringing the menu back to
     * the no-session state without firing an item event.
     */
    synchronized void resetFtp()
    {
        try
        {
            m_SDIApplet.m_ftp = null;
            getmniFtpSess().setState(false);
        }
        catch (Exception c)
        {
            handleException(c);
        }
    }

    /**
     * Debug flag of the owning applet; initialize uses it to keep or remove the Trace menu.
     */
    public boolean getDebug()
    {
        return (m_SDIApplet.getDebug());
    }

    /**
     * Looked up through the main panel on each call and may be null, which is why doScrollbar and
     * focusRqst check the result.
     */
    public TerminalPanelA getTerminalPanel()
    {
        return m_SDIApplet.m_mainpanel.getTerminalPanel();
    }

    /**
     * These setters change checkbox states from outside without firing item events, so the
     * configuration and panels are not touched. They use the fields directly and need initialize
     * to have created the items first.
     */
    public void setLoggingMenuItemState(boolean arg)
    {
        ivjmnCheckLogging.setState(arg);
    }

    public void setButtonBarMenuItemState(boolean arg)
    {
        ivjmnCheckButtonBar.setState(arg);
    }

    public void setStatLineMenuItemState(boolean arg)
    {
        ivjmnCheckStatLine.setState(arg);
    }

    public void setScrollBarMenuItemState(boolean arg)
    {
        ivjmnCheckScrollBar.setState(arg);
    }

    public void setTraceMenuItemState(boolean arg)
    {
        ivjmnCheckTrace.setState(arg);
    }

    public void setFtpSessMenuItemState(boolean arg)
    {
        ivjmniFtpSess.setState(arg);
    }

    /**
     * Enables or disables the Scroll Bar checkbox without changing its checked state.
     */
    public void setScrollBarMenuItemEnabled(boolean arg)
    {
        ivjmnCheckScrollBar.setEnabled(arg);
    }

    /**
     * Lets other code enable or disable Trace File, the same way initialize ties it to the tracing
     * flag.
     */
    public void setFileTraceMenuItemEnabled(boolean arg)
    {
        ivjmnFileTrace.setEnabled(arg);
    }
}
