/*
 * Pairs a command code, one of the constants below, with its string arguments, so DispatcherThread
 * can queue it and the handler's fulfilCommand can carry it out.
 */
package cail.ftp;

public final class FtpCommand 
{
	public final static int CHANGE_DIRECTORY_COMMAND	= 0;
	public final static int DELETE_COMMAND			= 1;
	public final static int DOWNLOAD_COMMAND		= 2;
	public final static int HELP_COMMAND			= 3;
	public final static int LOGIN_COMMAND			= 4;
	public final static int LOGOUT_COMMAND			= 5;
	public final static int NAME_LIST_COMMAND		= 6;
	public final static int RENAME_COMMAND		= 7;
	public final static int UPLOAD_COMMAND			= 8;
	public final static int WORKDIRECTORY_COMMAND   = 9;

	/**
	 * -1 matches no constant, and the only constructor overwrites it.
	 */
	private int m_iCmd = -1; 
	private String[] m_args;

	public FtpCommand(int cmd, String[] args)
	{
		m_iCmd = cmd;
		m_args = args;
	}

	public String[] getArguments()
	{
		return m_args;
	}

	public int getCommandType() 
	{ 
		return m_iCmd; 
	} 
}
