/*
 * Runs queued FTP commands one at a time on a single thread. Callers queue commands with
 * addCommand, and completion events arrive through actionComplete; both wake the run loop. Each
 * pass of the loop first gives any pending event to the listener. It then takes the oldest queued
 * command and passes it to the handler's fulfilCommand outside the lock. doStop sets the flag the
 * loop checks before each pass.
 */
package cail.ftp;

import java.util.Vector;

public final class DispatcherThread implements Runnable
{
	private FtpListener m_lsn;
	private FtpEvent m_FtpEvent;
	private boolean m_bDoStop = false;
	private Vector m_commands = new Vector();
	private FtpHandler m_ftp;

	public DispatcherThread(FtpHandler ftp)
	{
		m_ftp = ftp;
	}

	public synchronized void actionComplete(FtpEvent e)
	{
		try
		{
			// Only one event is held, so a second call before run consumes it replaces the first.
			m_FtpEvent = e;
			notifyAll();
		}catch(Throwable th)
		{
		}
	}

	public synchronized void addCommand(FtpCommand command)
	{
		try
		{
			if(command != null)
			{
				m_commands.addElement(command);
				notifyAll();
			}
		}catch(Exception ex)
		{
		}
	}

	public synchronized void doStop()
	{
		try
		{
			m_bDoStop = true;
			notifyAll();
		}catch(Exception ex)
		{
		}
	}

	public void run()
	{
		try
		{
			while(!m_bDoStop)
			{
				FtpCommand command = null;
				synchronized(this)
				{
					// Waits only when nothing is pending; doStop's notifyAll also wakes it, and
					// the loop re-checks the flag afterwards.
					if((m_FtpEvent == null) && (m_commands.size() == 0))
						wait();

					if(m_lsn != null)
					{
						if(m_FtpEvent != null)
						{
							try
							{
								m_lsn.actionComplete(m_FtpEvent);
							}catch(Exception ex)
							{
								m_ftp.handleException(ex); // the loop goes on with the next command
							}
							m_FtpEvent = null;
						}
					}
					if(m_commands.size() > 0)
					{
						// Commands leave in arrival order, one per pass.
						command = (FtpCommand) m_commands.elementAt(0);
						m_commands.removeElement(command);
					}
				}
				//Must do this outside of sync block or ftp handler and this here
				//get stuck in a lock, or dead lock!
				if(m_ftp != null)
				{
					if(command != null)
						m_ftp.fulfilCommand(command);
				}
			}
		}catch(Throwable t)
		{
		}
	}

	public void setFtpListener(FtpListener lsn)
	{
		m_lsn = lsn;
	}
}
