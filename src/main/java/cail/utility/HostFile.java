package cail.utility;

import java.io.File;
import java.io.IOException;

/**
 * The file of known SSH hosts: a line a host, "host,port fingerprint".
 */
public final class HostFile
{
	public static String filename = System.getProperty("user.home") + File.separator + "KnownHosts6530.txt";

	/** Creates the file, empty, when it is missing; an existing one is kept. */
	public static boolean createKnownHostsFile()
	{
		try
		{
			return new File(filename).createNewFile();
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
