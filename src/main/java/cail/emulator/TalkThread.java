/*
 * Runs one terminal connection on its own thread. run() shows a "Connecting..." line, then
 * initialize() opens a plain socket, an SSL socket or an SSH channel to the configured address and
 * port, creates the telnet adapter, starts a SendingThread and begins negotiation. The read loop
 * then passes up to 4096 bytes at a time to the adapter until m_bStop is set, the stream ends or a
 * read fails. sendBytes writes client data to the same output stream. doStop and handleException
 * tear the connection down.
 */
package cail.emulator;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

//
// The Connection Thread is responsible for actually sending and receiving
// data from the server.  It instantiates a telnet object which does the
// translation of the incoming and outgoing data.
//
public class TalkThread extends Thread
{
  /**
   * Processor that supplies the configuration, screen, message listener, log and telnet adapter;
   * every error report goes through it.
   */
  protected ProcessorA proc = null;
  /**
   * After a successful initialize, the socket is set in plain and SSL modes and the channel in SSH
   * mode; isConnected treats either as connected.
   */
  private Socket sock = null;
  private Channel channel = null;

  /**
   * Set by initialize from whichever transport was opened; run reads inStrm and sendBytes writes
   * outStrm.
   */
  private InputStream inStrm = null;
  private OutputStream outStrm = null;

  /**
   * Checked at the top of each read-loop pass; set by doStop and by both failure handlers in
   * initialize.
   */
  public boolean m_bStop = false;
  /**
   * True once the read loop has started; cleared by handleException and in run's finally block.
   */
  public boolean m_bRunning = false;
  private TelnetAdapterA telnet = null;

  public TalkThread(ProcessorA p)
  {
    super("ConnectionThread");
    proc = p;
  }

  /**
   * Sets the stop flag, then closes the socket, SSH channel and both streams in turn. Each close
   * has its own catch so one failure does not skip the rest, and a field is only nulled when its
   * close succeeds. Closing the socket makes a blocked read in run throw, which ends the loop.
   */
  void doStop()
  {
    m_bStop = true;
    if (sock != null)
    {
      try
      {
        sock.close();
        sock = null;
      }
      catch (Exception e)
      {
      }
    }

    if (channel != null)
    {
      try
      {
        // The session is fetched before the channel disconnects so that both can be shut down.
        Session session = channel.getSession();
        channel.disconnect();
        session.disconnect();
        channel = null;
      }
      catch (Exception e)
      {
      }
    }

    if (inStrm != null)
    {
      try
      {
        inStrm.close();
        inStrm = null;
      }
      catch (Exception e)
      {
      }
    }
    if (outStrm != null)
    {
      try
      {
        outStrm.close();
        outStrm = null;
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Returns null in SSH mode, before a socket exists, or on error; an error also stops the
   * connection through handleException.
   */
  String getLocalAddr()
  {
    String sLocalAddr = null;
    try
    {
      if (sock != null)
      {
        sLocalAddr = sock.getLocalAddress().getHostAddress();
      }
    }
    catch (Exception ex)
    {
      handleException(ex);
    }
    return sLocalAddr;
  }

  /**
   * Returns null on failure, after handleException has already reported it and stopped the thread.
   */
  private Socket getSslSocket()
  {
    Socket socket = null;
    try {
      socket = proc.getSSLSocket(proc.getConfig().Address, proc.getConfig().Port);
    } catch (Exception ex) {
      handleException(ex);
    }
    return socket;
  }

  /**
   * Returns null on failure, after handleException has reported it; otherwise the result carries
   * the channel and a message.
   */
  private ProcessorA.ChannelMessage getSshSocket()
  {
    ProcessorA.ChannelMessage channelMessage = null;
    try {
      channelMessage =
          proc.getSSHSocket(
              proc.getConfig().Address,
              proc.getConfig().Port,
              proc.getConfig().username,
              proc.getConfig().password);
    } catch (Exception ex) {
      handleException(ex);
    }
    return channelMessage;
  }

  /**
   * Reports the error to the processor, closes every resource and marks the loop as not running.
   */
  protected void handleException(Throwable t)
  {
    /*
     * TODO:  Catch Specific exceptions
     * SocketException
     * UnknownHostException
     * Security Exception
     */
     proc.handleException(t);

    doStop();
    m_bRunning = false;
  }

  private void initialize()
  {
    try
    {
      // With an empty address no socket is made, so run finds null streams and leaves its loop at
      // once.
      if (proc.getConfig().Address.length() == 0)
      {
        return;
      }
      // Turn the address into an Internet Address
      InetAddress addr = InetAddress.getByName(proc.getConfig().Address);
      ProcessorA.ChannelMessage ssh = null;
      boolean bSSLConnect = false;
      boolean bSSHConnect = false;
      // Create the socket if we are networking.
      if (proc.getConfig().SSLEnabled)
      {
        sock = getSslSocket();
        if (sock != null)
        {
          bSSLConnect = true;
        }
      }
      else if (proc.getConfig().SSHEnabled)
      {
        ssh = getSshSocket();
        channel = ssh.channel;
        if (channel != null)
        {
          bSSHConnect = true;
        }
      }
      else
      {
        sock = new Socket(addr, proc.getConfig().Port);
      }
      // The flags are stored on the processor before the status line is redrawn, so the redraw can
      // show SSL or SSH.
      proc.bSSLConnection = bSSLConnect;
      proc.bSSHConnection = bSSHConnect;
      proc.showStatLine(false); // to show SSL in Status line

      // If no transport was created, an empty SSH message raises an IOException that the generic
      // catch below reports; otherwise an unknown-host popup is shown and the processor
      // disconnects.
      if (sock == null && channel == null)
      {
        if (ssh.msg.isEmpty()) {
          throw new IOException("Can not create a socket");
        }
        if (proc != null)
        {
          if (proc.m_MsgLsn != null)
          {
            proc.m_MsgLsn.popUpMessage("Connection Failed",
        		"Connection failed, unknown host!", false);
          }
          proc.doDisconnect();
        }
      }
      else
      {
        //Set the socket to time out after 1 second.
        if (!bSSLConnect && !bSSHConnect)
        {
          // Only plain sockets get the one-second timeout, so read regularly throws
          // InterruptedIOException and the loop re-checks m_bStop.
          sock.setSoTimeout(1000);
        }

        if (proc.getConfig().SSHEnabled)
        {
          inStrm = channel.getInputStream();
          outStrm = channel.getOutputStream();
          channel.connect(); // after the streams: JSch drops what comes before
        }
        else
        {
          inStrm = sock.getInputStream();
          outStrm = sock.getOutputStream();
        }

        String disp = "";
        if (bSSLConnect)
        {
          disp =
              (proc.getConfig().Title != null ? proc.getConfig().Title : "")
                  + " connected to "
                  + proc.getConfig().Address
                  + ":"
                  + proc.getConfig().Port
                  + "(SSL)";
        }
        else if (bSSHConnect)
        {
          disp =
              (proc.getConfig().Title != null ? proc.getConfig().Title : "")
                  + " connected to "
                  + proc.getConfig().Address
                  + ":"
                  + proc.getConfig().Port
                  + "(SSH)";
        }
        else
        {
          disp =
              (proc.getConfig().Title != null ? proc.getConfig().Title : "")
                  + " connected to "
                  + proc.getConfig().Address
                  + ":"
                  + proc.getConfig().Port;
        }

        if (proc.m_screen != null)
        {
          proc.m_screen.setTitle(disp);
        }

        // The adapter is created with this thread so that it can send its replies through
        // sendBytes.
        telnet = proc.createTelnet(this);
        /*
         * Start the sending thread, then begin
         * negotiation with the server
         */
        telnet.sendThread = new SendingThread(proc);
        telnet.sendThread.start();

        telnet.negotiate();
      }
    }
    catch (SecurityException se)
    {
      // Setting m_bStop keeps run's read loop from starting after a failed connect.
      m_bStop = true;
      if (proc != null)
      {
        if (proc.m_MsgLsn != null)
        {
          String err =
              "Connection to the "
                  + proc.getConfig().Address
                  + ","
                  + "port "
                  + proc.getConfig().Port
                  + " failed!  " + "Security Manager Disallowed Connection.";
          proc.m_MsgLsn.popUpMessage("Connection Failed", err, false);
        }
        proc.doDisconnect();
      }
    }
    catch (Exception e)
    {
      m_bStop = true;
      if (proc != null)
      {
        if (proc.m_MsgLsn != null)
        {
          String msg =
              "Connection to the "
                  + proc.getConfig().Address
                  + ","
                  + "port "
                  + proc.getConfig().Port
                  + " failed!  Check Address and Port.";
          proc.m_MsgLsn.popUpMessage("Connection Failed", msg, false);
        }
        proc.doDisconnect();
      }
    }
  }

  /**
   * Reports only that a socket or channel object exists, not whether it is still open.
   */
  public boolean isConnected()
  {
    if (sock != null || channel != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void run()
  {
    try
    {
      // Only when bNetscape is set and a method is configured: the method is invoked by reflection
      // on privManCl with "UniversalConnect" before connecting.
      if (proc.getConfig().bNetscape)
      {
        if (proc.getConfig().enPrivMeth != null)
        {
          String[] methArg = new String[]
          { "UniversalConnect" };
          proc.getConfig().enPrivMeth.invoke(proc.getConfig().privManCl, methArg);
        }
      }

      if (proc.m_screen != null)
      {
        proc.m_screen.setCursorWait(true);
      }

      String msg = "Connecting... to " + proc.getConfig().Address + ":" + proc.getConfig().Port;
      proc.messageOnScreen(msg, proc.m_iStartLine);
      initialize();
      // Builds a string of spaces as long as the connecting message to erase it; for example,
      // "Connecting... to h:23" has 21 characters, so 21 spaces are written at the same start
      // line.
      String msgBlank = "";
      for (int i = 0; i < msg.length(); i++)
      {
        msgBlank += " ";
      }
      proc.messageOnScreen(msgBlank, proc.m_iStartLine);

      if (proc.m_screen != null)
      {
        proc.m_screen.setCursorWait(false);
      }

      byte buffer[] = new byte[4096];
      int bytes;
      // Loop until we get a stop signal
      while (!m_bStop)
      {
        // The streams are null if initialize failed or returned early, or if doStop has cleared
        // them.
        if (inStrm == null || outStrm == null)
        {
          break;
        }
        m_bRunning = true;
        try
        {
          bytes = inStrm.read(buffer);
        }
        catch (InterruptedIOException exc)
        {
          // read timed out, ignore and try again.
          continue;
        }
        catch (Exception ex)
        {
          // Any error other than a timeout, such as a socket closed by doStop, ends the loop.
          break;
        }

        // Tracing happens before the -1 check, so end of stream is logged with a count of -1.
        proc.getLog().traceServer(buffer, bytes);

        if (bytes > -1)
        {
          telnet.parseBuffer(buffer, bytes);
        }
        else
        {
          break;
        }
      }
    }
    catch (Exception e)
    {
      handleException(e);
    }
    finally
    {
      // Runs however the loop ended: it tells the processor, then stops the sending thread both by
      // flag and by interrupt.
      m_bRunning = false;
      if (proc != null)
      {
        proc.closeReceivingThread();
      }
      if (telnet != null && telnet.sendThread != null)
      {
        try
        {
          telnet.sendThread.doStop();
          telnet.sendThread.interrupt();
          telnet.sendThread = null;
        }
        catch (Exception exc)
        {
        }
      }

      // A fully connected processor that is not mid-connect, and every SSH session, gets a full
      // processor disconnect; otherwise only this thread's own resources are closed.
      if (proc != null && !proc.m_bConnecting && proc.isConnected())
      {
        proc.doDisconnect();
      }
      else if (proc.getConfig().SSHEnabled)
      {
        proc.doDisconnect();
      }
      else
      {
        doStop();
      }
    }
  }

  //
  // The sendBytes method will take a byte array and send each of the bytes
  // to the host within the connection established by the ConnectionThread.
  //
  public synchronized void sendBytes(byte buf[])
  {
    // Null or empty buffers are ignored. The method is synchronized so that writes from different
    // callers do not interleave, and flush pushes each buffer out at once.
    if (buf != null && buf.length > 0)
    {
      try
      {
        proc.getLog().traceClient(buf, buf.length);

        outStrm.write(buf);
        outStrm.flush();
      }
      catch (IOException e)
      {
        // A failed write stops this thread first, then closes the processor.
        handleException(e);
        proc.close();
      }
    }
  }

  /**
   * Sends a break signal over the SSH channel; this does nothing in plain or SSL mode, where the
   * channel is null.
   */
  public void sendSSHBreak() {
    if (channel != null) {
      try
      {
        channel.sendSignal("break");
      }
      catch (Exception e)      {
        handleException(e);
      }
    }
  }
}
