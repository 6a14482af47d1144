/*
 * Completion notice carrying a type code and a message; FtpDataThread sets the type to match its
 * transfer and the message to the collected text or "ok", which is null when a transfer failed.
 */
package cail.ftp;

import java.util.EventObject;

public final class FtpEvent extends EventObject
{
	public final static int NAMELIST_COMPLETE = 0;
	public final static int DOWNLOAD_COMPLETE = 1;
	public final static int UPLOAD_COMPLETE = 2;
	public final static int HELP_COMPLETE = 3;
	public final static int LOGIN_COMPLETE = 4;
	public final static int CHANGEDIRECTORY_COMPLETE = 5;
	public final static int DELETE_COMPLETE = 6;
	public final static int LOGOUT_COMPLETE = 7;
	public final static int RENAME_COMPLETE = 8;
	public final static int WORKDIRECTORY_COMPLETE = 9;

	/**
	 * -1 matches no constant until setType is called.
	 */
	private int m_iType = -1;
	private String m_sMessage;

	public FtpEvent(Object src)
	{
		super(src);
	}

	public String getMessage() { return m_sMessage; }

	public int getType() { return m_iType; }

	public void setMessage(String msg) { m_sMessage = msg; }

	public void setType(int type) { m_iType = type; }
}
