/*
 * Abstract AWT panel that turns menu, popup and toolbar commands into work on the terminal panel,
 * the session configuration and modal dialogs, with the toolbar in the NORTH slot, the terminal
 * panel in CENTER and the status line in SOUTH. The constructor stores the applet and builds the
 * popup and menu bar through the subclass factories. The terminal panel is supplied later by
 * setTerminalPanel, and the toolbar and status line are created or dropped on demand. State is
 * shared through the applet's fields (m_frm, m_bReset, m_bDoExit, m_ftp) and the config from
 * getConfig. Most handlers pass any exception to the applet's handleException, and each menu state
 * setter writes to the menu bar and the popup so the two stay in step.
 */
package cail.sdi;

import cail.emulator.EmulatorConfig;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.io.File;
import java.net.URL;

/**
 * Main panel of the SDIApplet holding toolbar, terminal panel and status line.
 */
public abstract class SDIMainPanelA extends Panel
{
    /**
     * Null until setTerminalPanel runs; handlers that call getTerminalPanel() without a check rely
     * on their own catch blocks when it is still null.
     */
    private TerminalPanelA m_terminalpanel = null;
    protected SDIAppletA m_SDIApplet = null;

    /**
     * Built lazily by showStatusLine(true) from the terminal panel and set back to null whenever
     * the status line is hidden.
     */
    private StatusLine m_statusline = null;
    /**
     * Created lazily by showToolbar(true) through the applet's createToolbar and set to null when
     * hidden, so every use checks for null first.
     */
    private SDIToolbar m_toolbar = null; // Button Pane
    /**
     * Built in initialize by the subclass factory; afterConnect, afterDisconnect and the state
     * setters use it without a null check.
     */
    protected SDIMenuBar m_menubar = null; // Menu bar

    protected SDIPopupMenu m_popupmenu = null; // Popup menu

    /**
     * m_SDIApplet must be assigned before initialize, because initialize adds the popup to the
     * applet and installs the menu bar on the applet's frame.
     */
    public SDIMainPanelA(SDIAppletA aSDIApplet)
    {
        super();
        m_SDIApplet = aSDIApplet;
        initialize();
    }

    /**
     * Returns null when no applet is attached; callers such as afterCreate dereference the result
     * inside their try blocks.
     */
    public SDIConfig getConfig()
    {
        if (m_SDIApplet != null)
            return m_SDIApplet.getConfig();
        return null;
    }

    /**
     * Brings the toolbar button, menu bar and popup into the connected state; the toolbar is
     * optional because it is null while hidden.
     */
    public void afterConnect()
    {
        try
        {
            if (m_toolbar != null)
                m_toolbar.afterConnect();
            m_menubar.afterConnect();
            m_popupmenu.afterConnect();
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Sizes the window from the saved rectangle and then applies the saved toolbar and status line
     * visibility. With no rectangle the panel takes the applet's bounds; a negative x or y means
     * fill the usable screen, e.g. a 1920x1080 screen with a 40 pixel bottom inset gives location
     * (0,0) and size 1920x1040; otherwise the stored size and position are used.
     */
    public void afterCreate()
    {
        try
        {
            if (getConfig().rctPos == null)
            {
                this.setBounds(m_SDIApplet.getBounds());
            }
            else
            {
                if ((getConfig().rctPos.x < 0) || (getConfig().rctPos.y < 0))
                {
                    Dimension dmScrnSize = Toolkit.getDefaultToolkit().
                            getScreenSize();
                    Insets insLimit = Toolkit.getDefaultToolkit().
                            getScreenInsets(this.getGraphicsConfiguration());
                    int iBottomLimit = insLimit.
                            bottom;
                    int iTopLimit = insLimit.
                            top;
                    int iLeftLimit = insLimit.
                            left;
                    int iRightLimit = insLimit.
                            right;
                    m_SDIApplet.setLocation(iLeftLimit, iTopLimit);
                    m_SDIApplet.setSize(dmScrnSize.width - iLeftLimit - iRightLimit,
                                         dmScrnSize.height - iBottomLimit -
                                         iTopLimit);
                }
                else
                {
                    m_SDIApplet.setSize(getConfig().rctPos.width,
                                        getConfig().rctPos.height);
                    m_SDIApplet.setLocation(getConfig().rctPos.x,
                                            getConfig().rctPos.y);
                }
            }
            // The menu check items are set after each show call so they match the visibility that
            // was just applied.
            showToolbar(getConfig().ShowToolBar);
            this.setButtonBarMenuItemState(getConfig().ShowToolBar);
            showStatusLine(getConfig().ShowStatusLine);
            this.setStatLineMenuItemState(getConfig().ShowStatusLine);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }

    }

    /**
     * Reverses afterConnect on the same three components, skipping the toolbar when it is hidden.
     */
    public void afterDisconnect()
    {
        try
        {
            if (m_toolbar != null)
                m_toolbar.afterDisconnect();
            m_menubar.afterDisconnect();
            m_popupmenu.afterDisconnect();
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public void onSelectAll()
    {
        try
        {
            getTerminalPanel().selectAll();
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    public void onFont()
    {
        try
        {
            // dispose runs once show returns, releasing the dialog's native resources before the
            // reference is dropped.
            FontDialog fontdlg = new FontDialog(m_SDIApplet.m_frm);
            fontdlg.show();
            fontdlg.dispose();
            fontdlg = null;
       }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public abstract void onColour();

    /**
     * Passes true so showConnectDlg warns when changed settings need a reconnect.
     */
    public void onShowConnectionDialog()
    {

        try
        {
            showConnectDlg(true);
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    public void onConnect()
    {
        try
        {
            getTerminalPanel().onConnect();
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    public void onClose()
    {
        try
        {
            getTerminalPanel().doDisconnect();
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    /**
     * Saves to the current session file, or falls back to Save As when there is none. Access to
     * the config is wrapped on its own, so a null config (a NullPointerException) counts as no
     * session; a null or empty location, e.g. "", also goes to onSaveSessionAs.
     */
    public void onSaveSession()
    {
        try
        {
            String _initLocation = null;
            boolean _noSession = false;
            try
            {
                _initLocation = getConfig().m_sInitLocation;
            }
            catch (Exception ex)
            {
                _noSession = true;
            }

            if (_noSession || (_initLocation == null) || (_initLocation.length() == 0))
            {
                onSaveSessionAs();
            }
            else
            {
                // beforeSave is called before saveFile so the config can gather its current values
                // ahead of writing.
                getConfig().beforeSave();
                getConfig().saveFile();
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Asks for a target file, pre-filled from the last location, and saves there. Only
     * SecurityException is caught here; any other exception leaves this method.
     */
    public void onSaveSessionAs()
    {
        try
        {

            FileDialog fileSaveDlg = new FileDialog(m_SDIApplet.getFrame(), "Save a Session As");
            fileSaveDlg.setMode(FileDialog.SAVE);
            EmulatorConfig _emuConfig = getConfig();
            String _initLoc = _emuConfig.m_sInitLocation;
                                          if ( (_initLoc != null) && (_initLoc.length() > 0) )
                                          {
                                              // Splits the last location at the final separator,
                                              // e.g. "/home/u/s.cfg" gives file "s.cfg" and
                                              // directory "/home/u" (without the separator, unlike
                                              // onOpenSession); a location with no separator
                                              // presets nothing.
                                              int _slashPos = _initLoc.
                                                      lastIndexOf(File.separator);
                                              if (_slashPos >= 0)
                                              {
                                                  fileSaveDlg.setFile( (_initLoc.
                                                          substring(_slashPos +
                                                          1)));
                                                  fileSaveDlg.setDirectory( (_initLoc.
                                                          substring(0, _slashPos)));
                                              }
                                          }
                                          else
                                              fileSaveDlg.setDirectory(System.
                                                                       getProperty(
                                                                              "user.home"));
                                          fileSaveDlg.show();
                                          String dir = fileSaveDlg.getDirectory();
                                          String fName = fileSaveDlg.getFile();
                                          fileSaveDlg.dispose();
                                          fileSaveDlg = null;

                                          // A null file name means the dialog was cancelled, so
                                          // nothing is saved.
                                          if (fName != null)
                                          {
                                              // The remembered location changes only when saveFile
                                              // reports success; on failure a modal error dialog
                                              // is shown and the old location is kept.
                                              if (_emuConfig.saveFile(dir + fName))
                                                  _emuConfig.m_sInitLocation = dir + fName;
                                              else
                                              {
                                                  UniversalDialog alertDlg = new
                                                          UniversalDialog(m_SDIApplet.
                                                          getFrame());
                                                  alertDlg.setTitle("Error Dialog");
                                                  alertDlg.setModal(true);
                                                  Label alertMsg = new Label(
                                                          "Error: Invalid Save Location");
                                                  alertMsg.setForeground(Color.
                                                          red);
                                                  alertDlg.add(alertMsg);
                                                  alertDlg.myShow();
                                              }
                                          }
        }
        catch (SecurityException ex)
        {}
    }

    /**
     * Only raises the applet's m_bReset flag; nothing in this method performs the reset itself.
     */
    public void onProgReset()
    {
        try
        {
            m_SDIApplet.m_bReset = true;
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    /**
     * Lets the user edit the trace file name in a modal dialog preloaded with the current
     * TraceFile. The result of myShow is compared with the button label, and only "OK" stores the
     * new text; any other result leaves TraceFile as it was.
     */
    public void onFileTrace()
    {
        try
        {
            UniversalDialog traceDlg = new UniversalDialog(m_SDIApplet.m_frm);
            traceDlg.setTitle("Tcp/Ip Trace File");
            // layout
            EmulatorConfig emuConfig = getConfig();
            TextField traceText = new TextField("", 40);
            if (emuConfig.TraceFile != null)
                traceText.setText(emuConfig.TraceFile);
            traceDlg.addTextFld(traceText);
            Button controlOk = new Button("OK"),
                    controlCancel = new Button("Cancel");
            traceDlg.addButton(controlOk);
            traceDlg.addButton(controlCancel);
            // Makes "OK" the default button of the dialog.
            traceDlg.m_sDefaultBtn = "OK";
            // show modal dialog and response to user
            traceDlg.setModal(true);
            String result = traceDlg.myShow();
            if (result.equals("OK"))
            { // response OK
                emuConfig.TraceFile = traceText.getText();
            }// response OK
            traceDlg = null;
         }
        catch (Exception ex)
        {
            handleException(ex);
        }

    }

    /**
     * Shows help.html in a browser. A standalone application launches an external browser through
     * showDocFromApplication; an applet builds the URL from its code base, falls back to a
     * relative file URL if that fails, and asks the applet context to show it in the window named
     * "Cail/Java Help".
     */
    public void onItemHelp()
    {
        try
        {
            if (m_SDIApplet.m_bAsApplication)
                showDocFromApplication(
                        "help.html");
            else
            {
                URL url = null;
                try
                {
                    url = new URL(m_SDIApplet.getCodeBase().toString() +
                                  "help.html");
                }
                catch (Exception ex)
                {
                    url = new URL("file:help.html");
                }
                m_SDIApplet.getAppletContext().showDocument(url,
                        "Cail/Java Help");
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public void onAbout()
    {
        try
        {
            AboutDialog aboutdlg = new AboutDialog(m_SDIApplet.m_frm);
            aboutdlg.show();
            aboutdlg.dispose();
            aboutdlg = null;
       }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Shuts the session down: the exit flag is raised before disconnecting, then the panel is
     * removed from the applet and the frame reference cleared. As an application the VM stops at
     * System.exit, and that call does not return, so the finally block only runs when no exit
     * happens.
     */
    public void onExit()
    {
        try
        {
            m_SDIApplet.m_bDoExit = true;
            getTerminalPanel().doDisconnect();
            m_SDIApplet.remove(this);
            m_SDIApplet.m_frm = null;
            if (m_SDIApplet.m_bAsApplication)
                System.exit(0);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
        finally
        {
            // Disposes whatever frame getFrame() still returns, even if a step above threw; m_frm
            // is already null at this point.
            if (m_SDIApplet != null)
            {
                if (m_SDIApplet.getFrame() != null)
                {
                    m_SDIApplet.getFrame().dispose();
                }
            }
        }
    }

    public void onCopy()
    {
        try
        {
            getTerminalPanel().onCopy();
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    public void onPaste()
    {
        try
        {
            getTerminalPanel().pasteString();
        }
        catch (Throwable ex)
        {
            handleException(ex);
        }
    }

    /**
     * Applies the scroll bar check state read from the menu bar item; the popup's item is not
     * consulted.
     */
    public void doScrollbar()
    {
        try
        {
            if (getTerminalPanel() != null)
            {
                getTerminalPanel().doScrollbar(m_menubar.getMenuScrollBar().getState());
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }

    }

    /**
     * Subclasses may override this to supply another dialog. When construction throws, the error
     * is reported and null is returned, so the show call in showConnectDlg then fails inside its
     * own catch block.
     */
    protected ConnectionDialog getConnectionDlg(SDIFrame parent)
    {
        ConnectionDialog connectionDlg = null;
        try
        {
            connectionDlg = new ConnectionDialog(parent);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
        return connectionDlg;
    }

    /**
     * Handle the given exception.
     */
    protected void handleException(Throwable exception)
    {
        // Requires m_SDIApplet to be non-null, because every report goes through the applet.
        m_SDIApplet.handleException(exception);
    }

    /**
     * Initialization code for this Panel.
     */
    private void initialize()
    {
        try
        {
            this.setName("FrameMain");
            this.setLayout(new BorderLayout());
            // Set the popup menu
            m_popupmenu = createPopupMenu();
            // The popup is added to the applet because showPopupmenu later shows it relative to
            // the applet.
            m_SDIApplet.add(m_popupmenu);
            m_menubar = createMenuBar();
            (m_SDIApplet.getFrame()).setMenuBar(m_menubar);
        }
        catch (Throwable exception)
        {
            handleException(exception);
        }
    }

    /**
     * Loads a session file and restarts the UI with it. Only SecurityException is caught here.
     */
    public void onOpenSession()
    {
        try
        {
            FileDialog fileDlg = new FileDialog(m_SDIApplet.m_frm,
                                                  "Open a Session");
            fileDlg.setMode(FileDialog.LOAD);
            EmulatorConfig _emuConfig = getConfig();
            String _initLoc = _emuConfig.m_sInitLocation;
            if ( (_initLoc != null) && (_initLoc.length() > 0))
            {
                int _slashPos = _initLoc.lastIndexOf(File.separator);
                if (_slashPos >= 0)
                {
                    // Unlike onSaveSessionAs, the directory here keeps the trailing separator,
                    // e.g. "/home/u/s.cfg" gives "/home/u/".
                    fileDlg.setFile( (_initLoc.substring(_slashPos + 1)));
                    fileDlg.setDirectory( (_initLoc.substring(0,
                            _slashPos + 1)));
                }
            }
            else
                fileDlg.setDirectory(System.getProperty("user.home"));
            fileDlg.show();
            String fName = fileDlg.getFile();

            if (fName != null)
            {
                // The location is set before load so load reads the chosen file; if load returns
                // false, the location still names that file.
                _emuConfig.m_sInitLocation = (fileDlg.getDirectory() + fName);
                if (_emuConfig.load())
                {
                    // On a successful load the old connection is closed and the frame disposed
                    // before startNewSession builds a new session from the same config object.
                    getTerminalPanel().doDisconnect();
                    m_SDIApplet.m_frm.dispose();
                    m_SDIApplet.m_frm = null;
                    m_SDIApplet.startNewSession(getConfig());
                }
            }
            fileDlg.dispose();
            fileDlg = null;
        }
        catch (SecurityException ex)
        {}
    }

    public void onTerminal()
    {
        try
        {
            TerminalDialog termDlg = new TerminalDialog(m_SDIApplet.m_frm);
            termDlg.show();
            termDlg.dispose();
            termDlg = null;
       }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Handles a toggle of the logging check item, whose state has already changed when the event
     * arrives, and resets that state when the user cancels. A tick while logging is paused offers
     * Continue, Stop or Cancel; a tick while not paused offers Start or Cancel. An untick while
     * logging is running offers Stop, Pause or Cancel; an untick while paused does nothing
     * further. For example, running logging that is unticked and then paused gets the label
     * "Logging(Paused)" and is unchecked, and a later tick leads to the Continue dialog.
     */
    public void onLogging(ItemEvent itemEvent)
    {
        try
        {
            CheckboxMenuItem loggingMenu = (CheckboxMenuItem) itemEvent.
                                           getSource();
            int state = itemEvent.getStateChange();
            switch (state)
            {
            case ItemEvent.SELECTED:
                if (getTerminalPanel().isLoggingPaused())
                {
                    UniversalDialog loggingDlg = new UniversalDialog(m_SDIApplet.
                            m_frm);
                    loggingDlg.setTitle("Continue Logging");
                    Button continueButton = new Button("Continue"),
                            stopButton = new Button("Stop"),
                            cancelButton = new Button("Cancel");
                    loggingDlg.addButton(continueButton);
                    loggingDlg.addButton(stopButton);
                    loggingDlg.addButton(cancelButton);
                    loggingDlg.setModal(true);
                    String result = loggingDlg.myShow();
                    if (result.equals("Continue"))
                    { // response Continue
                        getTerminalPanel().setLoggingPaused(false);
                        loggingMenu.setState(true);
                        loggingMenu.setLabel("Logging(running)");
                    } // response Continue
                    else if (result.equals("Stop"))
                    {
                        getTerminalPanel().stopLogging();
                        loggingMenu.setState(false);
                        loggingMenu.setLabel("Logging");
                    }
                    else
                        loggingMenu.setState(false);
                }
                else
                {
                    UniversalDialog loggingDlg = new UniversalDialog(m_SDIApplet.
                            m_frm);
                    loggingDlg.setTitle("Logging ON");
                    Button start = new Button("Start"),
                            cancel = new Button("Cancel");
                    loggingDlg.addButton(start);
                    loggingDlg.addButton(cancel);
                    loggingDlg.setModal(true);
                    String result = loggingDlg.myShow();
                    if (result.equals("Start"))
                    { // response Start
                        getTerminalPanel().startLogging();
                        loggingMenu.setState(true);
                        loggingMenu.setLabel("Logging(running)");
                    } // response Start
                    else
                        loggingMenu.setState(false);
                    loggingDlg = null;
                }

                break;
            case ItemEvent.DESELECTED:
                if (!getTerminalPanel().isLoggingPaused())
                {
                    UniversalDialog loggingDlg = new UniversalDialog(m_SDIApplet.
                            m_frm);
                    loggingDlg.setTitle("Logging OFF");
                    Button stop = new Button("Stop"),
                            pause = new Button("Pause"),
                            cancel = new Button("Cancel");
                    loggingDlg.addButton(stop);
                    loggingDlg.addButton(pause);
                    loggingDlg.addButton(cancel);
                    loggingDlg.setModal(true);
                    String result = loggingDlg.myShow();
                    if (result.equals("Stop"))
                    { // response Stop
                        getTerminalPanel().stopLogging();
                        loggingMenu.setState(false);
                        loggingMenu.setLabel("Logging");
                    } // response Stop
                    else if (result.equals("Pause"))
                    { // response Pause
                        getTerminalPanel().setLoggingPaused(true);
                        loggingMenu.setState(false);
                        loggingMenu.setLabel("Logging(Paused)");
                    } // response Pause
                    else
                        loggingMenu.setState(true);
                    loggingDlg = null;
                }
            }
            // Focus goes back to the terminal once the dialog closes, whichever choice was made.
            getTerminalPanel().requestFocus();
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public void onPrint()
    {
        try
        {
            getTerminalPanel().onPrint();
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    public void onScreenCapture()
    {
        try
        {
            getTerminalPanel().onScreenCapture();
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Brings the menus and frame title in line with config.Tracing; the trace file item is
     * disabled while tracing is on. With tracing on and trace file "t.log", the title "Session"
     * becomes "Session!!!Debug logging into t.log !!!", and an existing suffix that starts after
     * index 0 is replaced rather than added again.
     */
    public void onTracing()
    {
        try
        {
            EmulatorConfig emuConfig = getConfig();
            setTraceMenuItemState(emuConfig.Tracing);
            setFileTraceMenuItemEnabled(!emuConfig.Tracing);
            if (emuConfig.Tracing)
            {
                String title = m_SDIApplet.m_frm.getTitle();
                int pos = title.indexOf("!!!Debug");
                String newTitle = "";
                if (pos > 0)
                    newTitle = title.substring(0, pos) +
                                       "!!!Debug logging into " + emuConfig.TraceFile + " !!!";
                else
                    newTitle = title + "!!!Debug logging into " + emuConfig.TraceFile +
                               " !!!";
                m_SDIApplet.m_frm.setTitle(newTitle);
            }
            else
            {
                // With tracing off, everything from the first "!!!Debug" onward is cut from the
                // title, but only when the marker is found after index 0.
                String title = m_SDIApplet.m_frm.getTitle();
                int pos = title.indexOf("!!!Debug");
                if (pos > 0)
                {
                    String newTitle = title.substring(0, pos);
                    m_SDIApplet.m_frm.setTitle(newTitle);
                };
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Synchronized on this panel: it clears the applet's ftp reference and unchecks the FTP
     * session items in both menus.
     */
    public synchronized void resetFtp()
    {
        try
        {
            m_SDIApplet.m_ftp = null;
            setFtpSessMenuItemState(false);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Must run before the handlers that use getTerminalPanel, and before showStatusLine can build
     * a status line. It places the panel in CENTER and shares the applet's frame reference with
     * it.
     */
    public void setTerminalPanel(TerminalPanelA terminalPanel)
    {
        try
        {
            this.add(terminalPanel, BorderLayout.CENTER);
            terminalPanel.m_frm = m_SDIApplet.m_frm;
            m_terminalpanel = terminalPanel;
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     * Adds or removes the toolbar in the NORTH slot. A toolbar that is not yet a child is found by
     * scanning the components, which never match while m_toolbar is null.
     */
    protected void showToolbar(boolean visual)
    {
        boolean bFound = false;
        int iIndex = 0;
        if (visual)
        {
            for (iIndex = 0; iIndex < this.getComponentCount(); iIndex++)
            {
                if (this.getComponent(iIndex).equals(m_toolbar))
                {
                    bFound = true;
                    break;
                }
            }
            if (! (bFound))
            {
                if (m_toolbar == null)
                {
                    // A new toolbar starts in the Connect state, so it is switched to Disconnect
                    // at once when a connection already exists.
                    m_toolbar = m_SDIApplet.createToolbar();
                    if (m_SDIApplet.isConnected())
                        m_toolbar.afterConnect();
                }
                this.add(this.m_toolbar, BorderLayout.NORTH);
            }
        }
        else
        {
            bFound = false;
            for (iIndex = 0; iIndex < this.getComponentCount(); iIndex++)
            {
                if (this.getComponent(iIndex).equals(m_toolbar))
                {
                    bFound = true;
                    break;
                }
            }
            if (bFound)
            {
                // The component is removed by the index found in the loop, and the reference is
                // then dropped so the next show creates a fresh toolbar.
                this.remove(iIndex);
            }
            m_toolbar = null;
        }
    }

    /**
     * Shows the connection dialog. When the dialog reports that its changes need a reconnect, the
     * caller passes true and a connection is open, a modal alert explains that the new settings
     * take effect on the next connection.
     */
    public void showConnectDlg(boolean changeParaWhenConn)
    {
        try
        {
            ConnectionDialog connectionDlg = getConnectionDlg(m_SDIApplet.
                    m_frm);
            connectionDlg.show();
            // warn that changed settings only apply after reconnecting
            if (connectionDlg.m_bShouldReconn && changeParaWhenConn &&
                    m_SDIApplet.isConnected())
            {
                UniversalDialog alertDlg = new UniversalDialog(m_SDIApplet.
                        m_frm);
                alertDlg.setTitle("Connection Alert");
                alertDlg.add(new Label(
                        "New settings will take affect on the next connection."));
                Button okButton = new Button(
                        "OK");
                alertDlg.addButton(okButton);
                alertDlg.setModal(true);
                alertDlg.myShow();
                alertDlg.dispose();
                alertDlg = null;
            }
            connectionDlg.dispose();
            connectionDlg = null;
            if (getTerminalPanel() != null)
            {
                getTerminalPanel().requestFocus();
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    private void showDocFromApplication(String helpFileName)
    {
        if ( (helpFileName != null) && (helpFileName.length() > 0))
        {
            try
            {
                // works with Windows and Netscape(UNIX)
                String url = "file://" + System.getProperty("user.dir") + "/" +
                             helpFileName;
                if (System.getProperty("os.name").startsWith("Windows"))
                { //windows
                    Runtime.getRuntime().exec(
                            "rundll32 url.dll,FileProtocolHandler " + url);
                }
                else
                { //assume unix
                    // First asks an already running browser to open the URL; a non-zero exit code
                    // from that command starts a new browser instead, and failures at that stage
                    // are silently ignored.
                    String cmd = "netscape -remote openURL(" + url + ")";
                    Process p = Runtime.getRuntime().exec(cmd);
                    try
                    {
                        // wait for exit code -- if it's 0, command worked,
                        //   otherwise we need to start the browser up.
                        int exitCode = p.waitFor();
                        if (exitCode != 0)
                        { // command failed
                            cmd = "netscape " + url;
                            Runtime.getRuntime().exec(cmd);
                        } // command failed

                    }
                    catch (Exception x)
                    { // command failed
                         // couldn't exec browser
                    } // command failed

                } //assume unix
            }
            catch (Exception e)
            {
                handleException(e);
            }
        }
    }

    /**
     * Adds or removes the status line in the SOUTH slot and keeps config.ShowStatusLine in step.
     * When shown, a missing status line is created from the terminal panel, added and laid out
     * again, and only the menu bar item is checked here; it is then repainted.
     */
    public void showStatusLine(boolean visual)
    {
        try
        {
            int iIndex = 0;
            boolean bFound = false;
            if (visual)
            {
                bFound = false;
                for (iIndex = 0; iIndex < this.getComponentCount(); iIndex++)
                {
                    if (this.getComponent(iIndex).equals(m_statusline))
                    {
                        bFound = true;
                        break;
                    }
                }
                if (bFound == false)
                {
                    if ((m_statusline == null) && (getTerminalPanel() != null))
                    {
                        m_statusline = new StatusLine(
                                getTerminalPanel());
                    }
                    add(m_statusline, java.awt.BorderLayout.SOUTH);
                    this.validate();
                    getConfig().ShowStatusLine = true;
                    this.m_menubar.setStatLineMenuItemState(true);
                }
                if (m_statusline != null)
                    m_statusline.paint();
            }
            else
            {
                bFound = false;
                iIndex = 0;
                for (iIndex = 0; iIndex < this.getComponentCount(); iIndex++)
                {
                    if (this.getComponent(iIndex).equals(m_statusline))
                    {
                        bFound = true;
                        break;
                    }
                }
                // Config and both menus change only if the status line was really present; the
                // reference is cleared in every case.
                if (bFound)
                {
                    this.remove(iIndex);
                    m_statusline = null;
                    this.validate();
                    getConfig().ShowStatusLine = false;
                    this.setStatLineMenuItemState(false);
                }
                m_statusline = null;
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }

    }

    /**
     * Returns null while the toolbar is hidden.
     */
    protected SDIToolbar getButtonPane()
    {
        return m_toolbar;
    }

    public void setToolbarCursor(Cursor cs)
    {
        if (m_toolbar != null)
        {
            m_toolbar.setCursor(cs);
        }

    }

    public boolean getDebug()
    {
        return this.m_SDIApplet.getDebug();
    }

    public TerminalPanelA getTerminalPanel()
    {
        return m_terminalpanel;
    }

    public void paintStatusLine()
    {
        if (m_statusline != null)
            m_statusline.paint();
    }

    public void setStatusLineFont(Font font)
    {
        if (m_statusline != null)
            m_statusline.setFont(font);
    }

    public abstract SDIMenuBar createMenuBar();

    public abstract SDIPopupMenu createPopupMenu();

    /**
     * x and y are relative to the applet, because initialize added the popup to the applet.
     */
    public void showPopupmenu(int x, int y)
    {
        m_popupmenu.show(m_SDIApplet, x, y);
    }

    // Menu function states

    public void setLoggingMenuItemState(boolean state)
    {
        // Each state setter below writes the same value to the menu bar and to the popup, so both
        // must already exist.
        m_menubar.setLoggingMenuItemState(state);
        m_popupmenu.setLoggingMenuItemState(state);
    }

    public void setButtonBarMenuItemState(boolean state)
    {
        m_menubar.setButtonBarMenuItemState(state);
        m_popupmenu.setButtonBarMenuItemState(state);
    }

    public void setStatLineMenuItemState(boolean state)
    {
        m_menubar.setStatLineMenuItemState(state);
        m_popupmenu.setStatLineMenuItemState(state);
    }

    public void setScrollBarMenuItemState(boolean state)
    {
        m_menubar.setScrollBarMenuItemState(state);
        m_popupmenu.setScrollBarMenuItemState(state);
    }

    public void setTraceMenuItemState(boolean _state)
    {
        m_menubar.setTraceMenuItemState(_state);
        m_popupmenu.setTraceMenuItemState(_state);
    }

    public void setFtpSessMenuItemState(boolean _state)
    {
        m_menubar.setFtpSessMenuItemState(_state);
        m_popupmenu.setFtpSessMenuItemState(_state);
    }

    public void setScrollBarMenuItemEnabled(boolean _state)
    {
        m_menubar.setScrollBarMenuItemEnabled(_state);
        m_popupmenu.setScrollBarMenuItemEnabled(_state);
    }

    public void setFileTraceMenuItemEnabled(boolean _state)
    {
        m_menubar.setFileTraceMenuItemEnabled(_state);
        m_popupmenu.setFileTraceMenuItemEnabled(_state);
    }

}
