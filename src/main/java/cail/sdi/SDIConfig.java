/*
 * Extends the emulator's settings with window, terminal panel, menu and FTP settings. It reads
 * them from the applet's parameters or, when run as an application, from name=value arguments. The
 * constructor collects the supplied values into m_htParams and applies them at once. The first
 * time afterLoad runs, it reads the Window and Font sections of the loaded session and then
 * applies the parameters again, so they override the file. beforeSave writes those sections back
 * from the current fields and from the frame given to setFrame. When both load balancing
 * parameters are present, the constructor also starts a LoadBalancingThread.
 */
package cail.sdi;

import cail.emulator.EmulatorConfig;

import java.awt.Font;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * The configuration of the SDI applet: the emulator's settings plus those of the
 * window, the menus, the FTP window and the applet parameters.
 */
public class SDIConfig extends EmulatorConfig
{
    // window
    public boolean ShowToolBar = true;
    public boolean ShowToolBarShiftButtons = false;
    public boolean ShowStatusLine = true;
    public boolean ShowScrollBar = true;
    /**
     * Null when no position is stored; afterLoad sets it from the Window section only when the
     * Width it reads is not -1.
     */
    public Rectangle rctPos = null;
    public String IconFile = null;

    // terminal panel
    public Font m_fFont = new Font("Monospaced", Font.PLAIN, 14);
    public boolean FontAutoSize = true;
    public boolean ColourPrinting = false;
    public boolean BlinkingCursor = true;
    public boolean BlockCursor = true;
    public boolean Bell = false;
    public int BellColumn = 72;
    public boolean AutoExit = false;

    // menus
    public boolean m_bMenuDisable = false;
    public boolean m_bMenuFtpDisable = false;

    // FTP window
    public String m_sFtpHost = null;
    public int m_iFtpPort = -1;
    /**
     * The FTP tests use 1 for a direct SSL connection, and 2 together with m_sFtpSSLAddr and
     * m_iFtpSSLPort naming a relay.
     */
    public int m_iFtpSSL = 0;
    public String m_sFtpSSLAddr = null;
    public int m_iFtpSSLPort = -1;
    public boolean m_bSSL = false;
    public boolean m_bSSLversion = true;
    public String m_sAddrOpt = null;
    public int m_iPortOpt = -1;
    public boolean m_bNetscape = false;
    public Class m_privManCl = null;
    public Method m_enPrivMeth = null;
    public boolean m_bDebug = false;

    private SDIAppletA m_applet = null;
    private SDIFrame m_frame = null;
    /**
     * Only parameters that had a value are kept, under the name exactly as getParameterInfo lists
     * it.
     */
    private Hashtable m_htParams = new Hashtable();
    /**
     * Set by the first afterLoad, so the parameters are laid over a session file only once.
     */
    private boolean m_bParamsOverFile = false;

    public SDIConfig(SDIAppletA applet, String[] args)
    {
        m_applet = applet;
        try
        {
            String[][] info = applet.getParameterInfo();
            for (int i = 0; i < info.length; i++)
            {
                String sName = info[i][0];
                String sVal = null;
                // An entry with an empty name is skipped, as no argument or parameter could be
                // matched to it.
                if (sName.length() == 0)
                    continue;
                if (applet.m_bAsApplication)
                {
                    // The prefix test ignores case, and the last matching argument wins; for the
                    // name port, the argument PORT=2999 gives 2999, cut after the name's length
                    // plus the equals sign.
                    for (int j = 0; args != null && j < args.length; j++)
                        if (args[j].toLowerCase().startsWith(sName.toLowerCase() + "="))
                            sVal = args[j].substring(sName.length() + 1);
                }
                else
                    sVal = applet.getParameter(sName);
                if (sVal != null)
                    m_htParams.put(sName, sVal);
            }
            // Applied here so the fields hold the parameters even before any session file is
            // loaded.
            applyParameters();
            // the settings come from the load balancing broker, not from a file
            if (param("loadbalancing_url") != null && param("loadbalancing_session") != null)
            {
                LoadBalancing = true;
                // The balancer already in the field is told to exit before the field takes the new
                // one.
                if (applet.m_LoadBalancer != null)
                    applet.m_LoadBalancer.doExit();
                applet.m_LoadBalancer = new LoadBalancingThread(this, param("loadbalancing_session"), param("loadbalancing_url"));
                // The settings are loaded before start, so the fields already hold the broker's
                // values when the constructor returns.
                applet.m_LoadBalancer.tryLoadConfig();
                applet.m_LoadBalancer.start();
            }
        }
        catch (Exception e)
        {
            handleException(e);
        }
    }

    /** The parameters stand over the session file loaded at the start. */
    public synchronized void afterLoad()
    {
        super.afterLoad();
        try
        {
            // extract window information; no place kept means the window stays where it is
            int iVal = getFieldAsInt("Window", "Width");
            // The other three window values are read only when a width is present; a save made
            // while the frame was hidden leaves all four out.
            rctPos = (iVal == -1) ? null : new Rectangle(getFieldAsInt("Window", "Left"),
                getFieldAsInt("Window", "Top"), iVal, getFieldAsInt("Window", "Height"));
            ShowToolBar = getFieldAsBoolean("Window", "ButtonBar", ShowToolBar);
            ShowToolBarShiftButtons = getFieldAsBoolean("Window", "ShiftButtons", ShowToolBarShiftButtons);
            ShowStatusLine = getFieldAsBoolean("Window", "StatusLine", ShowStatusLine);
            ShowScrollBar = getFieldAsBoolean("Window", "ScrollBar", ShowScrollBar);
            // extract font information
            String strVal = getField("Font", "Name");
            // The font is replaced only when a name is stored, and its style and size are read
            // along with it.
            if (strVal != null)
                m_fFont = new Font(strVal, getFieldAsInt("Font", "Style"), getFieldAsInt("Font", "Size"));
            FontAutoSize = getFieldAsBoolean("Font", "AutoSize", FontAutoSize);
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
        // This runs after the catch, so the parameters still override the file when reading a
        // field failed.
        if (!m_bParamsOverFile)
        {
            m_bParamsOverFile = true;
            applyParameters();
        }
    }

    private void applyParameters()
    {
        String s;
        if ((s = param("host")) != null)
            Address = s;
        if ((s = param("port")) != null)
            try { Port = Integer.parseInt(s.trim()); } catch (NumberFormatException e) { handleException(e); }
        if ((s = param("autoconnect")) != null)
            AutoConnect = isYes(s);
        if ((s = param("ssl")) != null)
            SSLEnabled = isYes(s);
        if ((s = param("service")) != null)
            Service = s;
        if ((s = param("debug")) != null)
            Debug = isYes(s);
        // Only the family changes; the style and size stay those of the current font.
        if ((s = param("font_name")) != null)
            m_fFont = new Font(s, m_fFont.getStyle(), m_fFont.getSize());
        if ((s = param("menu_disable")) != null)
            m_bMenuDisable = isYes(s);
        if ((s = param("menu_FTP_disable")) != null)
            m_bMenuFtpDisable = isYes(s);
        if ((s = param("16or32buttons")) != null)
        {
            // A value of 0 hides the tool bar, and 32 also shows the shift buttons; 16, for
            // example, shows the bar without them.
            ShowToolBar = !s.trim().equals("0");
            ShowToolBarShiftButtons = s.trim().equals("32");
        }
        if ((s = param("exitOnDisconnect")) != null)
            AutoExit = isYes(s);
        if ((s = param("autoclose")) != null)
            m_applet.m_bAutoclose = isYes(s);
        if ((s = param("init_file")) != null)
            m_sInitLocation = s;
    }

    private String param(String sName)
    {
        // Null for a parameter that was not supplied; the lookup is case sensitive.
        return (String) m_htParams.get(sName);
    }

    private static boolean isYes(String s)
    {
        // Yes or true in any case, with blanks trimmed; every other value, such as no or 1, is
        // false.
        return s.trim().equalsIgnoreCase("yes") || s.trim().equalsIgnoreCase("true");
    }

    public synchronized void beforeSave()
    {
        super.beforeSave();
        try
        {
            // store window information
            removeSection("Window");
            if (m_frame != null && m_frame.isVisible())
            {
                Rectangle rct = m_frame.getBounds();
                setField("Window", "Left", rct.x);
                setField("Window", "Top", rct.y);
                setField("Window", "Width", rct.width);
                setField("Window", "Height", rct.height);
            }
            // Flags are written as Yes or No.
            setField("Window", "ButtonBar", ((ShowToolBar)?("Yes"):("No")));
            setField("Window", "ShiftButtons", ((ShowToolBarShiftButtons)?("Yes"):("No")));
            setField("Window", "StatusLine", ((ShowStatusLine)?("Yes"):("No")));
            setField("Window", "ScrollBar", ((ShowScrollBar)?("Yes"):("No")));
            // store font information
            removeSection("Font");
            setField("Font", "Name", m_fFont.getName());
            setField("Font", "Style", m_fFont.getStyle());
            setField("Font", "Size", m_fFont.getSize());
            setField("Font", "AutoSize", ((FontAutoSize)?("Yes"):("No")));
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /** No key is mapped to a macro. */
    public String getKeyMapping(String sKeyString)
    {
        return null;
    }

    public void setFrame(SDIFrame frame)
    {
        // beforeSave takes the window position from this frame; while it is null, no position is
        // saved.
        m_frame = frame;
    }
}
