/*
 * Puts the applet in a top-level AWT window and makes the frame a thin relay to it. Config, main
 * panel, exceptions and the debug flag are all read from the applet. Each of the seven window
 * callbacks passes its event straight on to the applet. The frame's own work is the title and
 * bounds set in afterCreate and the modal message box shown for the processor.
 */
package cail.sdi;

import cail.emulator.PopUpMessageListener;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The frame of the SDI applet: holds the applet when it runs as a program,
 * shows the processor's messages and hands window events to the applet.
 */
public class SDIFrame extends Frame implements PopUpMessageListener, WindowListener
{
    public SDIAppletA m_SDIApplet = null;

    public SDIFrame(SDIAppletA applet)
    {
        super();
        m_SDIApplet = applet;
        // The frame listens to itself so that the window callbacks below can pass each event on to
        // the applet.
        addWindowListener(this);
    }

    public SDIConfig getConfig()
    {
        return m_SDIApplet.getConfig();
    }

    public SDIMainPanelA getMainPanel()
    {
        // This reads the applet's field directly, so afterConnect and afterDisconnect need the
        // applet's main panel set before they are called.
        return m_SDIApplet.m_mainpanel;
    }

    public void afterCreate()
    {
        try
        {
            setTitle(getConfig().Title);
            // The frame takes the applet's own bounds, so it opens at the applet's position and
            // size.
            setBounds(m_SDIApplet.getBounds());
        }
        catch (Exception e)
        {
            // A failure while reading the config or the bounds goes to the applet's handler
            // instead of out of afterCreate.
            handleException(e);
        }
    }

    public void afterConnect()
    {
        getMainPanel().afterConnect();
    }

    public void afterDisconnect()
    {
        getMainPanel().afterDisconnect();
    }

    public void popUpMessage(String sTitle, String sMessage, boolean bError)
    {
        try
        {
            UniversalDialog dlg = new UniversalDialog(this);
            dlg.setTitle(sTitle);
            Label lb = new Label(sMessage);
            // Only error messages get the red label; other messages keep the default colour.
            if (bError)
                lb.setForeground(Color.red);
            dlg.add(lb);
            dlg.addButton(new Button("OK"));
            dlg.setModal(true);
            dlg.myShow();
            // The dialog is disposed as soon as myShow returns, which releases its native window.
            dlg.dispose();
        }
        catch (Exception e)
        {
            handleException(e);
        }
    }

    public void handleException(Throwable t)
    {
        m_SDIApplet.handleException(t);
    }

    public boolean getDebug()
    {
        return m_SDIApplet.getDebug();
    }

    public void windowActivated(WindowEvent we){m_SDIApplet.windowActivated(we);}
    public void windowClosed(WindowEvent we){m_SDIApplet.windowClosed(we);}
    public void windowClosing(WindowEvent we){m_SDIApplet.windowClosing(we);}
    public void windowDeactivated(WindowEvent we){m_SDIApplet.windowDeactivated(we);}
    public void windowDeiconified(WindowEvent we){m_SDIApplet.windowDeiconified(we);}
    public void windowIconified(WindowEvent we){m_SDIApplet.windowIconified(we);}
    public void windowOpened(WindowEvent we){m_SDIApplet.windowOpened(we);}
}
