/*
 * Abstract AWT toolbar panel that holds a Connect/Disconnect button plus the buttons that
 * subclasses add in placeButtons. afterConnect and afterDisconnect switch the button's label and
 * action command, and btnConnect_ActionEvents reads the label to connect through the main panel or
 * disconnect through the terminal panel. The button registers this toolbar as its listener, so the
 * subclass actionPerformed must route its commands.
 */
package cail.sdi;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Toolbar description.
 */
public abstract class SDIToolbar extends Panel implements ActionListener
{

    // Toolbar components
    // Buttons
    protected Button ivjbtnConnect = null;

    // Applet
    protected SDIAppletA m_SDIApplet = null;
    private Vector vecButtons = new Vector();

    protected TerminalPanelA m_terminalpanel = null;

    /**
     * Leaves m_SDIApplet and m_terminalpanel null, so getConfig returns null and nothing that uses
     * the applet can work.
     */
    public SDIToolbar()
    {
        super();
        initialize();
    }

    /**
     * The fields are set before initialize so the subclass placeButtons can use them.
     */
    public SDIToolbar(SDIAppletA aSDIApplet, TerminalPanelA _terminalpanel)
    {
        m_SDIApplet = aSDIApplet;
        m_terminalpanel = _terminalpanel;
        initialize();
    }

    public void initialize()
    {
        setName("pnButtonPane");
        //Make some reasonable default components.
        this.setLayout(new GridBagLayout());
        setBackground(SystemColor.controlShadow);
        GridBagConstraints c = new GridBagConstraints();
        // The connect button takes grid cell (1,1) and spans two rows, filling its cell with a 4
        // pixel margin.
        c.gridx = 1;
        c.gridy = 1;
        c.gridheight = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.2;
        c.insets = new Insets(4, 4, 4, 4);
        ivjbtnConnect = new Button();
        ivjbtnConnect.setName("btnConnect");
        ivjbtnConnect.setLabel("Connect");
        ivjbtnConnect.setActionCommand("connect");
        ivjbtnConnect.addActionListener(this);
        this.add(ivjbtnConnect, c);
        // Called last, so subclass buttons are placed after the connect button.
        placeButtons();
    }

    public SDIConfig getConfig()
    {
        if (m_SDIApplet != null)
        return m_SDIApplet.getConfig();
        return null;
    }

    protected void afterConnect()
    {
        if (ivjbtnConnect != null)
        {
            ivjbtnConnect.setLabel("Disconnect");
            ivjbtnConnect.setActionCommand("disconnect");
        }
    }

    void afterDisconnect()
    {
        if (ivjbtnConnect != null)
        {
            ivjbtnConnect.setLabel("Connect");
            ivjbtnConnect.setActionCommand("connect");
        }
    }

    /**
     * Chooses the action from the label, compared case-insensitively. "connect" goes through the
     * main panel's onConnect and "disconnect" goes straight to the terminal panel; any other label
     * does nothing.
     */
    public void btnConnect_ActionEvents()
    {
        try
        {
            String value = ivjbtnConnect.getLabel();
            if (value.toLowerCase().equals("connect"))
            {
                m_SDIApplet.m_mainpanel.onConnect();
            }
            else if (value.toLowerCase().equals("disconnect"))
            {
                this.m_terminalpanel.doDisconnect();
            }
        }
        catch (Exception ex)
        {
            handleException(ex);
        }
    }

    /**
     *
     * @param evt java.awt.event.ActionEvent
     */
    public abstract void actionPerformed(ActionEvent evt);

    protected abstract void placeButtons();

    /**
     * Handle the given exception.
     */
    protected void handleException(Throwable exception)
    {
        m_SDIApplet.handleException(exception);
    }
}
