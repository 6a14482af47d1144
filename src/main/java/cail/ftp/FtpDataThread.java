/*
 * Moves file data and listings over a data socket on its own thread. A caller sets the socket with
 * setSocket and any local path with setInInfo, then calls doAction with a DO_ code. run wakes and
 * does the matching transfer, then wraps the collected text or "ok" in an FtpEvent of the matching
 * type. It hands that event to the dispatcher's actionComplete and resets the action and the path.
 * Errors are passed to the handler's handleException.
 */
package cail.ftp;

import cail.sdi.SDIConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

public final class FtpDataThread extends Thread
{
	/**
	 * ~0 is -1, which is distinct from the action codes 0 to 3 and marks the idle state.
	 */
	public final static int DO_NULL = ~0;
	public final static int DO_DOWNLOAD = 0;
	public final static int DO_HELP = 1;
	public final static int DO_NAMELIST = 2;
	public final static int DO_UPLOAD = 3;
	
	private Socket m_sock = null;
	private String m_sInInfo = null, m_sOutInfo = null;
	private FtpHandler m_ftp = null;

	int m_iAction = DO_NULL;
	private boolean m_bStop = false;
	private DispatcherThread m_Dispatcher;

	public FtpDataThread(FtpHandler ftp)
	{
		m_ftp = ftp;
		this.setName("FtpDataThread");
	}

	public synchronized void doAction(int action)
	{
		try
		{
			m_iAction = action;
			notifyAll();
		}catch(Exception ex)
		{
			handleException(ex);
		}
	}

	/**
	 * Copies every byte from the socket into the local file named by m_sInInfo until end of
	 * stream; closing the socket's input stream also closes the socket.
	 */
	private void doDownLoad()
	{
		FileOutputStream out = null;
		InputStream in = null;
		try
		{
			try
			{
				SDIConfig config = m_ftp.getSDIConfig();
				// Under the Netscape setting, asks for the privilege through the configured
				// reflective method first; if that call fails it is reported, and the download
				// still goes on.
				if(config.m_bNetscape)
				{
					String[] arrPrivs = {"UniversalFileAccess"};
					try
					{
						config.m_enPrivMeth.invoke(config.m_privManCl, arrPrivs);
					
					}catch(Exception ex)
					{
						handleException(ex);
					}
				}
			}catch(Exception ex)
			{

			}
			// FileOutputStream truncates any existing file at this path.
			out = new FileOutputStream(m_sInInfo);
			in = m_sock.getInputStream();
			byte[] buf = new byte[4096];
			int cnt = -1;
			do
			{
				cnt = in.read(buf);
				if(cnt > -1)
					out.write(buf, 0, cnt);
			}while(cnt > -1);
			// Set only after the whole copy succeeds, so a failed download sends an event with a
			// null message.
			m_sOutInfo = "ok";
		}catch(Exception ex)
		{
			handleException(ex);
		}finally
		{
			if(in != null)
			{
				try
				{
					in.close();
					in = null;
				}catch(Exception ex)
				{
				
				}
			}
			if(out != null)
			{
				try
				{
					out.close();
					out = null;
				}catch(Exception ex)
				{

				}
			}
		}

	}

	/**
	 * Joins the help text line by line with CRLF; if no data arrives, m_sOutInfo stays null.
	 */
	private void doHelp()
	{
		try
		{
			BufferedReader in = null;
			
			in = new BufferedReader(new InputStreamReader(m_sock.getInputStream()));
			String sLine;
			while((sLine = in.readLine()) != null) // to the end of the data, not to a pause
			{
				if(m_sOutInfo == null)
					m_sOutInfo = "";
				m_sOutInfo += sLine;
				m_sOutInfo += "\r\n";
			}
		}catch(Exception ex)
		{
			handleException(ex);
		}
	}

	/**
	 * Gathers the raw listing as one string; an empty listing leaves m_sOutInfo null.
	 */
	private void doNameList()
	{
		InputStream in = null;

		try
		{
			in = m_sock.getInputStream();
			int cnt = -1;
			byte[] buf = new byte[2048];
			do
			{
				cnt = in.read(buf);
				if(cnt > 0)
				{
					if(m_sOutInfo == null)
						m_sOutInfo = "";
					// Decodes each chunk with the platform default charset.
					m_sOutInfo += new String(buf, 0, cnt);
				}
			}while(cnt > -1);
			if(in != null)
				in.close();
		}catch(Exception ex)
		{
			handleException(ex);
		}
	}

	public synchronized void doStop()
	{
		try
		{
			m_bStop = true;
			notifyAll();
		}catch(Exception ex)
		{
			handleException(ex);
		}
	}

	/**
	 * Streams the local file at m_sInInfo to the socket; closing the socket's output stream then
	 * closes the socket, which ends the data for the other side.
	 */
	private void doUpLoad()
	{
		OutputStream out = null;
		FileInputStream in = null;
		try
		{
			try
			{
				SDIConfig config = m_ftp.getSDIConfig();
				if(config.m_bNetscape)
				{
					String[] arrPrivs = {"UniversalFileAccess"};
					try
					{
						config.m_enPrivMeth.invoke(config.m_privManCl, arrPrivs);
					
					}catch(Exception ex)
					{
						handleException(ex);
					}
				}
			}catch(Exception ex)
			{

			}
			out = m_sock.getOutputStream();
			in = new FileInputStream(m_sInInfo);
			if(in == null || out == null)
				return;
			byte[] buf = new byte[4096];
			int cnt = -1;
			do
			{
				cnt = in.read(buf);
				if(cnt > -1)
					out.write(buf, 0, cnt);
			}while(cnt > -1);
			// Like the download, "ok" means the full file was sent.
			m_sOutInfo = "ok";
		}catch(Exception ex)
		{
			handleException(ex);
		}finally
		{
			if(in != null)
			{
				try
				{
					in.close();
					in = null;
				}catch(Exception ex)
				{
				
				}
			}
			if(out != null)
			{
				try
				{
					out.close();
					out = null;
				}catch(Exception ex)
				{

				}
			}
		}

	}

	public String getOutInfo()
	{
		return m_sOutInfo;
	}

	private void handleException(Throwable th)
	{
		m_ftp.handleException(th);
	}
	
	public void run()
	{
		try
		{
			FtpEvent e;
			while(!m_bStop)
			{
				synchronized(this)
				{
					// Because doAction sets the code before it notifies, a request made before
					// this check is still seen and no wait happens.
					if(m_iAction == DO_NULL)
						wait();
					// Cleared so each event carries only this transfer's output.
					m_sOutInfo = null;
					if(m_iAction != DO_NULL)
					{
						e = null;
						// The whole transfer runs while holding this lock, so doAction and doStop
						// from other threads block until it ends.
						switch(m_iAction)
						{
						case DO_DOWNLOAD : 
							doDownLoad();
							e = new FtpEvent(this);
							e.setType(FtpEvent.DOWNLOAD_COMPLETE);
							e.setMessage(m_sOutInfo);
							break;

						case DO_HELP : 
							doHelp();
							e = new FtpEvent(this);
							e.setType(FtpEvent.HELP_COMPLETE);
							e.setMessage(m_sOutInfo);
							break;

						case DO_NAMELIST : 
							doNameList();
							e = new FtpEvent(this);
							e.setType(FtpEvent.NAMELIST_COMPLETE);
							e.setMessage(m_sOutInfo);
							break;
						case DO_UPLOAD : 
							doUpLoad();
							e = new FtpEvent(this);
							e.setType(FtpEvent.UPLOAD_COMPLETE);
							e.setMessage(m_sOutInfo);
						}
						// An unknown action code leaves e null, so no event is sent.
						if(e != null && m_Dispatcher != null)
							m_Dispatcher.actionComplete(e);
					}
					// Reset after every pass, including a wakeup from doStop, so each new transfer
					// needs setInInfo again before doAction.
					m_sInInfo = null;
					m_iAction = DO_NULL;
				}
			}
		}catch(Exception ex)
		{
			handleException(ex);
		}
	}

	public void setDispatcher(DispatcherThread dispatcher)
	{
		m_Dispatcher = dispatcher;
	}

	public void setInInfo(String sInInfo)
	{
		m_sInInfo = sInInfo;
	}

	void setSocket(Socket sock)
	{
		m_sock = sock;
	}
}
