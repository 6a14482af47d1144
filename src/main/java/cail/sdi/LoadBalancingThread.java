/*
 * Keeps a session registered with a load-balancing broker through HTTP form POSTs to one URL.
 * tryLoadConfig fetches the session's settings with an action=config request and loads the reply
 * into the shared config, retrying when a request fails. Once the thread is started, run sends an
 * action=heartbeat request about every 50 seconds. Both requests carry the session name and a home
 * value cut from the broker URL. doExit raises a flag and wakes any wait on this object, so the
 * heartbeat loop ends after its current pass.
 */
package cail.sdi;

import cail.emulator.EmulatorConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public final class LoadBalancingThread extends Thread
{
    /**
     * Set only when the constructor gets a non-null config; loadConfig and sendHeartBeat use it
     * whenever a URL is present.
     */
    private EmulatorConfig m_Config     = null;
    private String         m_sCfgSess   = null;
    private String         m_sUrl       = null;
    private String         m_sCfgHome   = null;
    private boolean        m_bDoExit    = false;

    public LoadBalancingThread    (SDIConfig i_Config, String i_sCfgSess, String i_sUrl)
    {
        super("LoadBalancingThread");
        if (i_Config != null)
        {
            m_Config = i_Config;
            m_sCfgSess = i_sCfgSess;
            m_sUrl     = i_sUrl;
            if (m_sUrl != null && m_sUrl.length()>0) m_sCfgHome = m_sUrl.substring(0,m_sUrl.lastIndexOf('/'));
        }
    }

    /**
     * Synchronized because notifyAll must hold this object's monitor; it wakes the wait in run or
     * in tryLoadConfig early.
     */
    synchronized void doExit()
    {
        try
        {
            m_bDoExit = true;
            notifyAll();
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    /**
     * Prints the stack trace when there is no config or its Debug flag is set; otherwise the error
     * is dropped without output.
     */
    private void handleException(Throwable t)
    {
        if ((m_Config == null) ||
           ((m_Config != null) && m_Config.Debug))
        {
            System.out.println("--------- UNCAUGHT EXCEPTION ---------");
            t.printStackTrace(System.out);
        }
    }

    /**
     * Returns true only when the POST went through and the reply was read into the config; any
     * exception leaves it false.
     */
    private boolean loadConfig()
    {
        BufferedReader    inputStream    = null;
        boolean           bRetVal        = false;

        if (m_sUrl != null && m_sUrl.length()>0)
        {
            try
            {
                // In the Netscape case the reflective method held by the config is asked for
                // "UniversalConnect" before any connection is opened.
                if (m_Config.bNetscape && m_Config.enPrivMeth != null)
                {
                    String argsEnable[] = {"UniversalConnect"};
                    m_Config.enPrivMeth.invoke(m_Config.privManCl, argsEnable);
                }
                String sBody = "action=config"+"&session="+m_sCfgSess+"&home="+m_sCfgHome;

                URL url = new URL(m_sUrl);
                URLConnection con = url.openConnection();

                // Output has to be enabled before getOutputStream is called, and the body is
                // written and closed before the reply is read.
                con.setDoOutput(true);
                // DO NOT CACHE THE URL
                con.setUseCaches(false);
                con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(sBody);
                out.flush();
                out.close();
                inputStream = new BufferedReader(new InputStreamReader(con.getInputStream()));

                if (m_Config != null)
                {
                    // The reply is read as configuration text, and afterLoad then lets the config
                    // finish setting itself up from the new values.
                    m_Config.initFromBuffReader(inputStream);
                    m_Config.afterLoad();
                }
                bRetVal = true;
                inputStream.close();
            }catch(Exception e)
            {
                handleException(e);
            }
        }
        return bRetVal;
    }

    public void run()
    {
        try
        {
            // Each pass waits up to 50 s and then sends a heartbeat; a doExit during the wait
            // wakes it early, one more heartbeat is still sent, and the flag check then ends the
            // loop.
            while (!m_bDoExit)
            {
                synchronized(this)
                {
                    // wait a bit !
                    wait(50000);
                }
                sendHeartBeat();
            }
        }catch(Exception e)
        {
            handleException(e);
        }
    }

    private void sendHeartBeat()
    {
        if (m_sUrl != null && m_sUrl.length()>0)
        {
            try
            {
                if (m_Config.bNetscape && m_Config.enPrivMeth != null)
                {
                    String argsEnable[] = {"UniversalConnect"};
                    m_Config.enPrivMeth.invoke(m_Config.privManCl, argsEnable);
                }
                String sBody = "action=heartbeat"+"&session="+m_sCfgSess+"&home="+m_sCfgHome;

                URL url = new URL(m_sUrl);
                URLConnection con = url.openConnection();

                con.setDoOutput(true);
                // DO NOT CACHE THE URL
                con.setUseCaches(false);
                con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.print(sBody);
                out.flush();
                out.close();
                BufferedReader inputStream = new BufferedReader(new InputStreamReader(con.getInputStream()));

                {
                    String s = "";
                    // Reply lines are read only while the reader reports data ready, and the
                    // stream is then closed.
                    while (inputStream.ready())
                    {
                        s+=inputStream.readLine();
                    }
                }
                inputStream.close();
            }catch(Exception e)
            {
                handleException(e);
            }
        }
    }

    public boolean tryLoadConfig()
    {
        boolean bRetVal = false;

        try
        {
            int iTimes = 0;

            // Up to three attempts: each failure is followed by a 200 ms wait, and iTimes++<2
            // continues for counts 0 and 1, so the third failure ends the loop after its own wait.
            do
            {
                bRetVal = loadConfig();
                if (!bRetVal)
                {
                    synchronized(this)
                    {
                        wait(200);
                    }
                }
            }while(!bRetVal && iTimes++<2);
        }catch(Exception e)
        {
            handleException(e);
        }
        return bRetVal;
    }
}
