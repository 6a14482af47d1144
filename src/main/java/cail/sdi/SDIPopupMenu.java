/*
 * Builds an AWT popup menu for a terminal applet and routes each chosen item to the applet's main
 * panel, its terminal panel or its FTP object. Every menu entry is made on the first call to its
 * getter and cached in a field, so later calls return the same object, and the listeners match
 * events by comparing the source against those objects. The constructor stores the owning applet
 * and then runs initialize. That method assembles the submenus, disables groups according to the
 * configuration flags, drops the Trace submenu outside debug mode and registers this object as the
 * listener. Plain items arrive through actionPerformed and checkbox items through
 * itemStateChanged, and both hand keyboard focus back to the terminal panel. Failures are passed
 * to the applet's exception handler, and public setters let other code keep the checkbox states in
 * step.
 */
package cail.sdi;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * Всплывающее меню терминала, пункты которого передают команды главной панели апплета
 */

public class SDIPopupMenu extends PopupMenu implements ActionListener, ItemListener
{
    /**
     * Owning applet, assigned once in the constructor before any menu is built. It supplies the
     * configuration, main panel, frame, terminal panel, FTP object and exception handler, so
     * nearly every method here dereferences it.
     */
    protected SDIAppletA m_SDIApplet = null;

    /**
     * Matches the event source by identity against each cached item. Every getter returns the
     * instance built during initialize, so these calls only look up objects and create nothing
     * new. The checks are separate ifs, but the items are distinct objects, so at most one branch
     * runs per event. Checkbox items never reach this method because they are registered as item
     * listeners. A plain item added to initConnections needs a matching branch here, or choosing
     * it does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == this.getmnOpenSession())
            m_SDIApplet.m_mainpanel.onOpenSession();
        if (e.getSource() == this.getmnSaveSession())
            m_SDIApplet.m_mainpanel.onSaveSession();
        if (e.getSource() == this.getmnSaveSessionAs())
            m_SDIApplet.m_mainpanel.onSaveSessionAs();
        if (e.getSource() == this.getmnPrint())
            m_SDIApplet.m_mainpanel.onPrint();
        if (e.getSource() == this.getmnExit())
            m_SDIApplet.m_mainpanel.onExit();

        if (e.getSource() == this.getmnCopy())
            m_SDIApplet.m_mainpanel.onCopy();
        if (e.getSource() == this.getmnPaste())
            m_SDIApplet.m_mainpanel.onPaste();
        if (e.getSource() == this.getmnSelectAll())
            m_SDIApplet.m_mainpanel.onSelectAll();
        if (e.getSource() == this.getmnFont())
            m_SDIApplet.m_mainpanel.onFont();
        if (e.getSource() == this.getmnScreenCapture())
            m_SDIApplet.m_mainpanel.onScreenCapture();

        if (e.getSource() == this.getmnConn())
            m_SDIApplet.m_mainpanel.onShowConnectionDialog();
        if (e.getSource() == this.getmnConnect())
            m_SDIApplet.m_mainpanel.onConnect();
        if (e.getSource() == this.getmnClose())
            m_SDIApplet.m_mainpanel.onClose();
        if (e.getSource() == this.getmnTerminal())
            m_SDIApplet.m_mainpanel.onTerminal();
        if (e.getSource() == this.getmnColor())
            m_SDIApplet.m_mainpanel.onColour();
        if (e.getSource() == this.getmnProgReset())
            m_SDIApplet.m_mainpanel.onProgReset();
        if (e.getSource() == this.getmnFileTrace())
            m_SDIApplet.m_mainpanel.onFileTrace();
        if (e.getSource() == this.getmnItemHelp())
            m_SDIApplet.m_mainpanel.onItemHelp();
        if (e.getSource() == this.getmnAbout())
            m_SDIApplet.m_mainpanel.onAbout();
        // Runs after every action, matched or not, so keystrokes go to the terminal again once the
        // popup closes.
        this.focusRqst();
    }

    /**
     * While connected, only Disconnect is offered. Connect is disabled and Close enabled, the
     * reverse of Close's initial disabled state.
     */
    public void afterConnect()
    {
        try
        {
            this.getmnConnect().setEnabled(false);
            this.getmnClose().setEnabled(true);
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * Mirror of afterConnect: after the link drops, Connect becomes available again and Disconnect
     * is greyed out.
     */
    public void afterDisconnect()
    {
        try
        {
            this.getmnConnect().setEnabled(true);
            this.getmnClose().setEnabled(false);
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }
    //****************************************************************************
    // подпрограмма отключения
    // Parameters: none
    // Returns: none
    //****************************************************************************

    public synchronized void disConnect()
    {
        this.getTerminalPanel().doDisconnect();
    }

    //********************************************************
    // подпрограмма перерисовки thePanel в связи со скроллингом
    // Parameters: none
    // Returns: none
    //********************************************************
    public void doScrollbar()
    {
        try
        {
            if (this.getTerminalPanel() != null)
            {
                this.getTerminalPanel().doScrollbar(this.getMenuScrollBar().getState());
            }
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * Returns keyboard focus to the terminal panel after a menu choice. It is skipped when no
     * terminal panel exists yet.
     */
    protected void focusRqst()
    {
        try
        {
            if (this.getTerminalPanel() != null)
            {
                this.getTerminalPanel().requestFocus();
            }
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * метод initialize
     */
    private void initialize()
    {
        try
        {
            this.add(this.getmnFile());
            this.add(this.getmnEdit());
            this.add(this.getmnView());
            this.add(this.getmnOptions());
            this.add(this.getmnReset());
            this.add(this.getmnFTP());
            this.add(this.getmnHelp());
            this.add(this.getmnTrace());

            // With the general disable flag set, the session file items, screen capture and
            // logging are disabled, along with the whole Options, Reset and Trace submenus.
            // Connect, Disconnect, Edit, View, Help, Print and Exit stay usable.
            if (this.getConfig().m_bMenuDisable == true)
            {
                this.getmnOpenSession().setEnabled(false);
                this.getmnSaveSession().setEnabled(false);
                this.getmnSaveSessionAs().setEnabled(false);
                this.getmnScreenCapture().setEnabled(false);
                this.getmnCheckLogging().setEnabled(false);
                this.getmnOptions().setEnabled(false);
                this.getmnReset().setEnabled(false);
                this.getmnTrace().setEnabled(false);
            }
            // FTP has its own flag, so it can be disabled independently of the general menu flag.
            if (this.getConfig().m_bMenuFtpDisable == true)
            {
                this.getmnFTP().setEnabled(false);
            }
            // In debug mode the Tracing checkbox mirrors the configured tracing state. Trace File
            // is enabled only while tracing is off. For example, Tracing=true leaves the checkbox
            // checked and Trace File greyed out.
            if (this.getDebug())
            {
                this.getmnCheckTrace().setState(this.getConfig().Tracing);
                this.getmnFileTrace().setEnabled(!this.getConfig().Tracing);
            } else
            {
                // Outside debug mode the Trace submenu is taken off the popup, but its items stay
                // cached. The trace setters and getMenuTrace therefore still work on objects that
                // are no longer shown.
                this.remove(this.getmnTrace());
            }

            // Listener registration runs in its own try so that a failure there is reported
            // without undoing the menus already added.
            try
            {
                initConnections();
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        } catch (Throwable ivjExc)
        {
            this.handleException(ivjExc);
        }
    }

    /**
     * Exposes the cached Reset submenu to subclasses and same-package code.
     */
    protected Menu getMenuReset()
    {
        return this.getmnReset();
    }

    /**
     * Exposes the Scroll Bar checkbox. doScrollbar reads its state to decide whether the terminal
     * shows a scrollbar.
     */
    public CheckboxMenuItem getMenuScrollBar()
    {
        return this.getmnCheckScrollBar();
    }
    /**
     * Возвращает значение свойства ivjMenuSeparator1.
     * @return MenuItem
     */
    private MenuItem ivjMenuSeparator1 = null;

    /**
     * A menu item labelled "-" is drawn by AWT as a separator line. Four separate instances are
     * kept because an AWT menu item can belong to only one menu, and the File menu needs four
     * separators.
     */
    private MenuItem getMenuSeparator1()
    {
        if (ivjMenuSeparator1 == null)
        {
            try
            {
                ivjMenuSeparator1 = new java.awt.MenuItem();
                ivjMenuSeparator1.setLabel("-");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjMenuSeparator1;
    }
    /**
     * Возвращает значение свойства ivjMenuSeparator2.
     * @return MenuItem
     */
    private MenuItem ivjMenuSeparator2 = null;

    private MenuItem getMenuSeparator2()
    {
        if (ivjMenuSeparator2 == null)
        {
            try
            {
                ivjMenuSeparator2 = new java.awt.MenuItem();
                ivjMenuSeparator2.setLabel("-");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjMenuSeparator2;
    }
    /**
     * Возвращает значение свойства ivjMenuSeparator3.
     * @return MenuItem
     */
    private MenuItem ivjMenuSeparator3 = null;

    private MenuItem getMenuSeparator3()
    {
        if (ivjMenuSeparator3 == null)
        {
            try
            {
                ivjMenuSeparator3 = new java.awt.MenuItem();
                ivjMenuSeparator3.setLabel("-");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjMenuSeparator3;
    }
    /**
     * Возвращает значение свойства ivjMenuSeparator4.
     * @return MenuItem
     */
    private MenuItem ivjMenuSeparator4 = null;

    private MenuItem getMenuSeparator4()
    {
        if (ivjMenuSeparator4 == null)
        {
            try
            {
                ivjMenuSeparator4 = new java.awt.MenuItem();
                ivjMenuSeparator4.setLabel("-");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjMenuSeparator4;
    }

    /**
     * Exposes the Tracing checkbox even when the Trace submenu has been removed outside debug
     * mode.
     */
    protected CheckboxMenuItem getMenuTrace()
    {
        return this.getmnCheckTrace();
    }

    /**
     * Exposes the View submenu that holds the three display toggles.
     */
    protected Menu getMenuView()
    {
        return this.getmnView();
    }
    /**
     * Возвращает значение свойства ivjmnAbout.
     * @return MenuItem
     */
    private MenuItem ivjmnAbout = null;

    /**
     * Every item getter follows this pattern. The item is built and labelled only while the field
     * is null, and later calls return the cached object. If construction throws, the error goes to
     * handleException, the field stays null, and callers receive null.
     */
    private MenuItem getmnAbout()
    {
        if (ivjmnAbout == null)
        {
            try
            {
                ivjmnAbout = new java.awt.MenuItem();
                ivjmnAbout.setLabel("About");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnAbout;
    }
    /**
     * Возвращает значение свойства ivjmnCheckButtonBar.
     * @return CheckboxMenuItem
     */
    private CheckboxMenuItem ivjmnCheckButtonBar = null;

    /**
     * Starts checked. Unchecking it hides the toolbar through mnCheckButtonBar_ItemStateChanged
     * and records the choice in the configuration.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnCheckButtonBar;
    }
    /**
     * Возвращает значение свойства ivjmnCheckLogging.
     * @return CheckboxMenuItem
     */
    private CheckboxMenuItem ivjmnCheckLogging = null;

    /**
     * An item listener is attached instead of an action listener, so changes go through
     * itemStateChanged to the main panel's onLogging. It is disabled under the general
     * menu-disable flag.
     */
    private CheckboxMenuItem getmnCheckLogging()
    {
        if (ivjmnCheckLogging == null)
        {
            try
            {
                ivjmnCheckLogging = new java.awt.CheckboxMenuItem();
                ivjmnCheckLogging.setLabel("Logging");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnCheckLogging;
    }
    /**
     * Возвращает значение свойства ivjmnCheckScrollBar.
     * @return CheckboxMenuItem
     */
    private CheckboxMenuItem ivjmnCheckScrollBar = null;

    /**
     * Starts checked. Its state is copied into the configuration and passed to the terminal panel
     * whenever it changes.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnCheckScrollBar;
    }
    /**
     * Возвращает значение свойства ivjmnCheckStatLine.
     * @return CheckboxMenuItem
     */
    private CheckboxMenuItem ivjmnCheckStatLine = null;

    /**
     * Starts checked. Toggling it shows or hides the main panel's status line and records the
     * choice in the configuration.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnCheckStatLine;
    }
    /**
     * Возвращает значение свойства ivjmnCheckTrace.
     * @return CheckboxMenuItem
     */
    private CheckboxMenuItem ivjmnCheckTrace = null;

    /**
     * Its initial state comes from the configuration's Tracing value in debug mode. Checking it
     * may first ask for a trace file before tracing starts.
     */
    private CheckboxMenuItem getmnCheckTrace()
    {
        if (ivjmnCheckTrace == null)
        {
            try
            {
                ivjmnCheckTrace = new java.awt.CheckboxMenuItem();
                ivjmnCheckTrace.setLabel("Tracing");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnCheckTrace;
    }
    /**
     * Возвращает значение свойства ivjmnClose.
     * @return MenuItem
     */
    private MenuItem ivjmnClose = null;

    /**
     * Starts disabled because no connection exists yet. afterConnect and afterDisconnect toggle it
     * opposite to Connect.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnClose;
    }
    /**
     * Возвращает значение свойства ivjmnColor.
     * @return MenuItem
     */
    private MenuItem ivjmnColor = null;

    /**
     * Routed by actionPerformed to the main panel's onColour.
     */
    private MenuItem getmnColor()
    {
        if (ivjmnColor == null)
        {
            try
            {
                ivjmnColor = new java.awt.MenuItem();
                ivjmnColor.setLabel("Color");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnColor;
    }
    /**
     * Возвращает значение свойства ivjmnConn.
     * @return MenuItem
     */
    private MenuItem ivjmnConn = null;

    /**
     * Opens the main panel's connection dialog, unlike Connect, which starts the connection
     * itself.
     */
    private MenuItem getmnConn()
    {
        if (ivjmnConn == null)
        {
            try
            {
                ivjmnConn = new java.awt.MenuItem();
                ivjmnConn.setLabel("Connection");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnConn;
    }
    /**
     * Возвращает значение свойства ivjmnConnect.
     * @return MenuItem
     */
    private MenuItem ivjmnConnect = null;

    /**
     * Enabled by default and disabled by afterConnect while a session is open.
     */
    private MenuItem getmnConnect()
    {
        if (ivjmnConnect == null)
        {
            try
            {
                ivjmnConnect = new java.awt.MenuItem();
                ivjmnConnect.setLabel("Connect");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnConnect;
    }
    /**
     * Возвращает значение свойства ivjmnCopy.
     * @return MenuItem
     */
    private MenuItem ivjmnCopy = null;

    private MenuItem getmnCopy()
    {
        if (ivjmnCopy == null)
        {
            try
            {
                ivjmnCopy = new java.awt.MenuItem();
                ivjmnCopy.setLabel("Copy");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnCopy;
    }
    /**
     * Возвращает значение свойства ivjmnEdit.
     * @return Menu
     */
    private Menu ivjmnEdit = null;

    /**
     * Calling the child getters here means building Edit also builds Copy, Paste and Select All.
     * That is why initialize only needs to build the top-level submenus.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnEdit;
    }
    /**
     * Возвращает значение свойства ivjmnExit.
     * @return MenuItem
     */
    private MenuItem ivjmnExit = null;

    private MenuItem getmnExit()
    {
        if (ivjmnExit == null)
        {
            try
            {
                ivjmnExit = new java.awt.MenuItem();
                ivjmnExit.setLabel("Exit");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnExit;
    }
    /**
     * Возвращает значение свойства ivjmnFile.
     * @return Menu
     */
    private Menu ivjmnFile = null;

    /**
     * Builds the File menu in its fixed order: connect and disconnect, session files, logging and
     * capture, print, then exit. A separator sits between each group. Building it also builds
     * every child item.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnFile;
    }
    /**
     * Возвращает значение свойства ivjmnFileTrace.
     * @return MenuItem
     */
    private MenuItem ivjmnFileTrace = null;

    /**
     * Enabled at start only while tracing is off in debug mode. setFileTraceMenuItemEnabled lets
     * other code change that later.
     */
    private MenuItem getmnFileTrace()
    {
        if (ivjmnFileTrace == null)
        {
            try
            {
                ivjmnFileTrace = new java.awt.MenuItem();
                ivjmnFileTrace.setLabel("Trace File");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnFileTrace;
    }
    /**
     * Возвращает значение свойства ivjmnFont.
     * @return MenuItem
     */
    private MenuItem ivjmnFont = null;

    private MenuItem getmnFont()
    {
        if (ivjmnFont == null)
        {
            try
            {
                ivjmnFont = new java.awt.MenuItem();
                ivjmnFont.setLabel("Font");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnFont;
    }
    /**
     * Возвращает значение свойства ivjmnFTP.
     * @return Menu
     */
    private Menu ivjmnFTP = null;

    /**
     * Holds the single FTP Session checkbox. The whole submenu can be disabled by the FTP-specific
     * configuration flag.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnFTP;
    }
    /**
     * Возвращает значение свойства ivjmnHelp.
     * @return Menu
     */
    private Menu ivjmnHelp = null;

    /**
     * Contains the Help and About items, both dispatched through actionPerformed to the main
     * panel.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnHelp;
    }
    /**
     * Возвращает значение свойства ivjmniFtpSess.
     * @return CheckboxMenuItem
     */
    private CheckboxMenuItem ivjmniFtpSess = null;

    /**
     * Reflects whether an FTP session is open. Changes go to mniFtpSess_ItemStateChanged, and
     * resetFtp or setFtpSessMenuItemState can clear it from outside.
     */
    private CheckboxMenuItem getmniFtpSess()
    {
        if (ivjmniFtpSess == null)
        {
            try
            {
                ivjmniFtpSess = new java.awt.CheckboxMenuItem();
                ivjmniFtpSess.setLabel("FTP Session");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmniFtpSess;
    }
    /**
     * Возвращает значение свойства ivjmnItemHelp.
     * @return MenuItem
     */
    private MenuItem ivjmnItemHelp = null;

    private MenuItem getmnItemHelp()
    {
        if (ivjmnItemHelp == null)
        {
            try
            {
                ivjmnItemHelp = new java.awt.MenuItem();
                ivjmnItemHelp.setLabel("Help");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnItemHelp;
    }
    /**
     * Возвращает значение свойства ivjmnOpenSession.
     * @return MenuItem
     */
    private MenuItem ivjmnOpenSession = null;

    private MenuItem getmnOpenSession()
    {
        if (ivjmnOpenSession == null)
        {
            try
            {
                ivjmnOpenSession = new java.awt.MenuItem();
                ivjmnOpenSession.setLabel("Open Session");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnOpenSession;
    }
    /**
     * Возвращает значение свойства ivjmnOptions.
     * @return Menu
     */
    private Menu ivjmnOptions = null;

    /**
     * The whole submenu, including the connection dialog entry, is disabled under the general
     * menu-disable flag.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnOptions;
    }
    /**
     * Возвращает значение свойства ivjmnPaste.
     * @return MenuItem
     */
    private MenuItem ivjmnPaste = null;

    private MenuItem getmnPaste()
    {
        if (ivjmnPaste == null)
        {
            try
            {
                ivjmnPaste = new java.awt.MenuItem();
                ivjmnPaste.setLabel("Paste");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnPaste;
    }
    /**
     * Возвращает значение свойства ivjmnPrint.
     * @return MenuItem
     */
    private MenuItem ivjmnPrint = null;

    private MenuItem getmnPrint()
    {
        if (ivjmnPrint == null)
        {
            try
            {
                ivjmnPrint = new java.awt.MenuItem();
                ivjmnPrint.setLabel("Print");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnPrint;
    }
    /**
     * Возвращает значение свойства ivjmnProgReset.
     * @return MenuItem
     */
    private MenuItem ivjmnProgReset = null;

    /**
     * Explicitly enabled, though the parent Reset submenu may still be disabled by configuration.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnProgReset;
    }
    /**
     * Возвращает значение свойства ivjmnReset.
     * @return Menu
     */
    private Menu ivjmnReset = null;

    /**
     * Holds only Program Reset. Disabling this submenu under the menu-disable flag makes Program
     * Reset unreachable.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnReset;
    }
    /**
     * Возвращает значение свойства ivjmnSaveSession.
     * @return MenuItem
     */
    private MenuItem ivjmnSaveSession = null;

    private MenuItem getmnSaveSession()
    {
        if (ivjmnSaveSession == null)
        {
            try
            {
                ivjmnSaveSession = new java.awt.MenuItem();
                ivjmnSaveSession.setLabel("Save Session");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnSaveSession;
    }
    /**
     * Возвращает значение свойства ivjmnSaveSessionAs.
     * @return MenuItem
     */
    private MenuItem ivjmnSaveSessionAs = null;

    private MenuItem getmnSaveSessionAs()
    {
        if (ivjmnSaveSessionAs == null)
        {
            try
            {
                ivjmnSaveSessionAs = new java.awt.MenuItem();
                ivjmnSaveSessionAs.setLabel("Save Session As");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnSaveSessionAs;
    }
    /**
     * Возвращает значение свойства ivjmnScreenCapture.
     * @return MenuItem
     */
    private MenuItem ivjmnScreenCapture = null;

    private MenuItem getmnScreenCapture()
    {
        if (ivjmnScreenCapture == null)
        {
            try
            {
                ivjmnScreenCapture = new java.awt.MenuItem();
                ivjmnScreenCapture.setLabel("Screen Capture");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnScreenCapture;
    }
    /**
     * Возвращает значение свойства ivjmnSelectAll.
     * @return MenuItem
     */
    private MenuItem ivjmnSelectAll = null;

    private MenuItem getmnSelectAll()
    {
        if (ivjmnSelectAll == null)
        {
            try
            {
                ivjmnSelectAll = new java.awt.MenuItem();
                ivjmnSelectAll.setLabel("Select All");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnSelectAll;
    }
    /**
     * Возвращает значение свойства ivjmnTerminal.
     * @return MenuItem
     */
    private MenuItem ivjmnTerminal = null;

    private MenuItem getmnTerminal()
    {
        if (ivjmnTerminal == null)
        {
            try
            {
                ivjmnTerminal = new java.awt.MenuItem();
                ivjmnTerminal.setLabel("Terminal");
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnTerminal;
    }
    /**
     * Возвращает значение свойства ivjmnTrace.
     * @return Menu
     */
    private Menu ivjmnTrace = null;

    /**
     * Holds the tracing toggle and trace-file chooser. It is added in initialize and then removed
     * again when not in debug mode.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnTrace;
    }
    /**
     * Возвращает значение свойства ivjmnView.
     * @return Menu
     */
    private Menu ivjmnView = null;

    /**
     * Groups the three display toggles, all of which start checked.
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
            } catch (java.lang.Throwable ivjExc)
            {
                this.handleException(ivjExc);
            }
        }
        return ivjmnView;
    }

    /**
     * Every failure in this menu is forwarded to the applet, so m_SDIApplet must be set before any
     * getter can fail.
     */
    protected void handleException(Throwable ex)
    {
        m_SDIApplet.handleException(ex);
    }

    //начальные связи класса
    private void initConnections() throws java.lang.Exception
    {
        this.getmnOpenSession().addActionListener(this);
        this.getmnSaveSession().addActionListener(this);
        this.getmnSaveSessionAs().addActionListener(this);
        this.getmnPrint().addActionListener(this);
        this.getmnExit().addActionListener(this);
        this.getmnCopy().addActionListener(this);
        this.getmnPaste().addActionListener(this);
        this.getmnSelectAll().addActionListener(this);
        this.getmnFont().addActionListener(this);
        this.getmnCheckLogging().addItemListener(this);
        this.getmnScreenCapture().addActionListener(this);
        this.getmnConn().addActionListener(this);
        this.getmnConnect().addActionListener(this);
        this.getmnClose().addActionListener(this);
        this.getmnCheckButtonBar().addItemListener(this);
        this.getmnTerminal().addActionListener(this);
        this.getmnCheckStatLine().addItemListener(this);
        this.getmnColor().addActionListener(this);
        this.getmnCheckScrollBar().addItemListener(this);
        this.getmnProgReset().addActionListener(this);
        this.getmnCheckTrace().addItemListener(this);
        this.getmnFileTrace().addActionListener(this);
        this.getmnItemHelp().addActionListener(this);
        this.getmniFtpSess().addItemListener(this);
        this.getmnAbout().addActionListener(this);
    }

    /**
     * конструктор SDIPopupMenu с указанием его "родителя".
     *
     */
    public SDIPopupMenu(SDIAppletA sdiapplet)
    {

        m_SDIApplet = sdiapplet;
        initialize();
    }

    /**
     * Returns the applet's configuration, or null when there is no applet. Callers that write
     * config fields would then fail and report through handleException.
     */
    public SDIConfig getConfig()
    {
        if (m_SDIApplet != null)
        {
            return m_SDIApplet.getConfig();
        }
        return null;
    }
    // Обработчики переключателей нажимаемых кнопок:

    /**
     * Method to handle events for the ItemListener interface.
     * @param e java.awt.event.ItemEvent
     */
    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
        focusRqst();
        if (e.getSource() == this.getmnCheckLogging())
            m_SDIApplet.m_mainpanel.onLogging(e);
        if (e.getSource() == this.getmnCheckButtonBar())
        {
            mnCheckButtonBar_ItemStateChanged(e);
        }
        if (e.getSource() == this.getmnCheckStatLine())
        {
            mnCheckStatLine_ItemStateChanged(e);
        }
        if (e.getSource() == this.getmnCheckScrollBar())
        {
            mnCheckScrollBar_ItemStateChanged(e);
        }
        if (e.getSource() == this.getmnCheckTrace())
        {
            mnCheckTrace_ItemStateChanged(e);
        }
        if (e.getSource() == this.getmniFtpSess())
        {
            mniFtpSess_ItemStateChanged(e);
        }
    }

    /**
     * Reaches the main panel through the applet's frame rather than through m_mainpanel, the path
     * used by actionPerformed.
     */
    public void mnAbout_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onAbout();
    }

    /**
     * Works on the reported state change, not the checkbox. For example, unchecking gives
     * DESELECTED, which hides the toolbar, revalidates the frame so the layout closes the gap, and
     * stores ShowToolBar=false. Any other state value leaves everything unchanged.
     */
    public void mnCheckButtonBar_ItemStateChanged(java.awt.event.ItemEvent e)
    {
        try
        {
            int State = 0;
            State = e.getStateChange();
            switch (State)
            {
                case java.awt.event.ItemEvent.SELECTED:  //	Выбран
                    m_SDIApplet.getFrame().getMainPanel().showToolbar(true);
                    m_SDIApplet.getFrame().validate();
                    getConfig().ShowToolBar = true;
                    break;
                case java.awt.event.ItemEvent.DESELECTED:   // Не выбран
                    m_SDIApplet.getFrame().getMainPanel().showToolbar(false);
                    m_SDIApplet.getFrame().validate();
                    getConfig().ShowToolBar = false;
                    break;
            }
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * The configuration is updated before doScrollbar runs. doScrollbar itself reads the checkbox
     * state, which AWT has already changed by the time this event arrives.
     */
    public void mnCheckScrollBar_ItemStateChanged(java.awt.event.ItemEvent e)
    {
        try
        {
            int State = 0;
            State = e.getStateChange();
            switch (State)
            {
                case java.awt.event.ItemEvent.SELECTED:  //	Выбран
                    getConfig().ShowScrollBar = true;
                    break;
                case java.awt.event.ItemEvent.DESELECTED:   // Не выбран
                    getConfig().ShowScrollBar = false;
                    break;
            }
            doScrollbar();
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * определение действий на событие изменение состояния строки статуса
     */
    public void mnCheckStatLine_ItemStateChanged(java.awt.event.ItemEvent e)
    {
        try
        {
            int State = 0;
            State = e.getStateChange();
            switch (State)
            {
                case java.awt.event.ItemEvent.SELECTED:  //	Выбран
                    m_SDIApplet.getFrame().getMainPanel().showStatusLine(true);
                    getConfig().ShowStatusLine = true;
                    break;
                case java.awt.event.ItemEvent.DESELECTED:   // Не выбран
                    m_SDIApplet.getFrame().getMainPanel().showStatusLine(false);
                    getConfig().ShowStatusLine = false;
                    break;
            }
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * определение действий на событие вкл/выкл режим трассировки
     */
    public void mnCheckTrace_ItemStateChanged(java.awt.event.ItemEvent e)
    {
        try
        {
            switch (e.getStateChange())
            {
                case java.awt.event.ItemEvent.SELECTED:  //	Выбран
                    if (getConfig().TraceFile == null) //пока файл не определен- нельзя стартовать
                        mnFileTrace_ActionEvents();
                    getTerminalPanel().startTracing();
                    break;
                case java.awt.event.ItemEvent.DESELECTED:   // Не выбран
                    getTerminalPanel().stopTracing();
                    break;
            }
        } catch (Exception ex)
        {
            this.handleException(ex);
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
     * Selecting the checkbox creates the FTP session. Deselecting it with no FTP object, or with
     * an unconnected one, closes any leftover object and leaves the box unchecked. Deselecting it
     * while connected asks for confirmation first. For example, answering No to the dialog
     * re-checks the box and keeps the connection open.
     */
    public void mniFtpSess_ItemStateChanged(java.awt.event.ItemEvent e)
    {
        try
        {

            // Guards against direct calls with an event from another item, since this method is
            // public.
            if (e.getSource() != this.getmniFtpSess()) return;

            if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
            {
                //выбираем пункт меню FTP
                m_SDIApplet.createFtp(true);
                return;
            }

            // With no live connection there is nothing to confirm, so the deselection is simply
            // accepted.
            if (m_SDIApplet.m_ftp == null || !m_SDIApplet.m_ftp.isConnected())
            {
                if (m_SDIApplet.m_ftp != null)//нет ли просто мусора?
                {
                    m_SDIApplet.m_ftp.close();
                }
                this.getmniFtpSess().setState(false);
                return;
            }

            //невыбираем пункт меню FTP при наличии соединения
            UniversalDialog ud = new UniversalDialog(m_SDIApplet.getFrame());
            ud.add(new Label("Do you want to close a FTP conection?"));
            ud.addButton(new Button("Yes"));
            ud.addButton(new Button("No"));
            // Blocks until a button is chosen. Comparing with "Yes".equals also treats a null
            // result as a refusal.
            String selectButton = ud.myShow();

            if ("Yes".equals(selectButton))
            {
                m_SDIApplet.m_ftp.close();
            }
            else
            {
                // The connection is still open, so the checkbox is put back to checked to match
                // it.
                this.getmniFtpSess().setState(true);
            }

        } catch (Exception ex)
        {
            this.handleException(ex);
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
        m_SDIApplet.getFrame().getMainPanel().onSaveSession();
    }

    public void mnSaveSessionAs_ActionEvents()
    {
        m_SDIApplet.getFrame().getMainPanel().onSaveSessionAs();
    }

    /**
     * метод для запуска подпрограммы выделения всех символов в thePanel
     * Parameters: none
     * Returns: none
     */
    public void mnSelectAll_ActionEvents()
    {
        try
        {
            getTerminalPanel().selectAll(); //всегда выделим весь буфер
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * Drops the applet's reference to the FTP object and unchecks the FTP Session item so the menu
     * no longer shows a session. It is synchronized on this menu, as disConnect is.
     */
    synchronized void resetFtp()
    {
        try
        {
            m_SDIApplet.m_ftp = null;
            this.getmniFtpSess().setState(false);
        } catch (Exception ex)
        {
            this.handleException(ex);
        }
    }

    /**
     * Debug mode decides, during initialize, whether the Trace submenu stays on the popup.
     */
    public boolean getDebug()
    {
        return m_SDIApplet.getDebug();
    }

    /**
     * May return null before the main panel has created its terminal panel. doScrollbar and
     * focusRqst check for that, while other callers rely on handleException.
     */
    public TerminalPanelA getTerminalPanel()
    {
        return m_SDIApplet.m_mainpanel.getTerminalPanel();
    }

    /**
     * These setters write the cached fields directly without going through the getters. They are
     * only valid after construction, once initialize has built every item, and they let other code
     * keep the checkboxes in step with state changed elsewhere.
     */
    public void setLoggingMenuItemState(boolean b)
    {
        ivjmnCheckLogging.setState(b);
    }

    public void setButtonBarMenuItemState(boolean b)
    {
        ivjmnCheckButtonBar.setState(b);
    }

    public void setStatLineMenuItemState(boolean b)
    {
        ivjmnCheckStatLine.setState(b);
    }

    public void setScrollBarMenuItemState(boolean b)
    {
        ivjmnCheckScrollBar.setState(b);
    }

    public void setTraceMenuItemState(boolean b)
    {
        ivjmnCheckTrace.setState(b);
    }

    /**
     * Lets other code reflect an FTP session opened or closed outside this menu.
     */
    public void setFtpSessMenuItemState(boolean b)
    {
        ivjmniFtpSess.setState(b);
    }

    /**
     * Lets other code make the Scroll Bar toggle unavailable while keeping its current checked
     * state.
     */
    public void setScrollBarMenuItemEnabled(boolean b)
    {
        ivjmnCheckScrollBar.setEnabled(b);
    }

    /**
     * Lets other code re-enable or disable the trace-file chooser, for instance in step with
     * tracing being switched off or on.
     */
    public void setFileTraceMenuItemEnabled(boolean b)
    {
        ivjmnFileTrace.setEnabled(b);
    }
}
