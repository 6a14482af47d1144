/*
 * Callbacks for the FTP layer; DispatcherThread calls actionComplete for each finished operation.
 */
package cail.ftp;

public interface FtpListener
{
	public void actionComplete(FtpEvent e);
	public void close();
	public void onCloseConnection();
	public void onError(String sType, String sMsg);
}
