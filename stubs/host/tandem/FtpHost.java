// STAND-IN for the FTP side of a Tandem site: an embedded Apache FtpServer (the real
// server, from Maven Central) on loopback, and a stand-in for the maker's SSL relay,
// which cannot be had: "CAIL SSL Proxy" over TLS. The relay
// answers the tunnel handshake (FF FB E2 -> FF FD E2, then FF FA E2 "host:H,port:P"
// FF F0) and relays the bytes to H:P. Started by TandemHost; its settings: ftpPort
// (2121), ftpUser (ftp), ftpPassword (ftp), ftpHome (target/ftp-home), relayPort (2990).
package tandem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpHost
{
	final Properties settings;
	FtpServer ftpServer;
	ServerSocket relayServer;
	int ftpPort;

	public FtpHost(Properties settings)
	{
		this.settings = settings;
		for (String[] d : new String[][] { { "ftpPort", "2121" }, { "ftpUser", "ftp" }, { "ftpPassword", "ftp" },
			{ "ftpHome", "target/ftp-home" }, { "relayPort", "2990" } })
			if (settings.getProperty(d[0]) == null)
				settings.setProperty(d[0], d[1]);
	}

	public void start(SSLContext ssl) throws Exception
	{
		String bind = settings.getProperty("bind");
		File home = new File(settings.getProperty("ftpHome"));
		home.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(bind);
		listener.setPort(Integer.parseInt(settings.getProperty("ftpPort")));
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress(bind);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		serverFactory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(settings.getProperty("ftpUser"));
		user.setPassword(settings.getProperty("ftpPassword"));
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		userManager.save(user);
		serverFactory.setUserManager(userManager);
		ftpServer = serverFactory.createServer();
		ftpServer.start();
		ftpPort = serverFactory.getListener("default").getPort();

		InetAddress addr = InetAddress.getByName(bind);
		relayServer = ssl.getServerSocketFactory().createServerSocket(Integer.parseInt(settings.getProperty("relayPort")), 50, addr);
		TandemHost.serve(relayServer, FtpHost::tunnel);
	}

	public int getFtpPort() { return ftpPort; }
	public int getRelayPort() { return relayServer.getLocalPort(); }

	public void stop() throws IOException
	{
		ftpServer.stop();
		relayServer.close();
	}

	static void tunnel(Socket client)
	{
		try
		{
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			if (in.read() != 0xFF || in.read() != 0xFB || in.read() != 0xE2)
				throw new IOException("not a tunnel request");
			out.write(new byte[] { (byte) 0xFF, (byte) 0xFD, (byte) 0xE2 });
			out.flush();
			StringBuilder target = new StringBuilder();
			int b, prev = 0;
			while ((b = in.read()) >= 0 && !(prev == 0xFF && b == 0xF0))
			{
				target.append((char) b);
				prev = b;
			}
			Matcher m = Pattern.compile("host:([^,]+),port:(\\d+)").matcher(target);
			if (!m.find())
				throw new IOException("no target: " + target);
			Socket server = new Socket(m.group(1), Integer.parseInt(m.group(2)));
			pipe(server.getInputStream(), out, client, server);
			pipe(in, server.getOutputStream(), server, client);
		}
		catch (IOException e)
		{
			try
			{
				client.close();
			}
			catch (IOException e2)
			{
			}
		}
	}

	/** Copies until the end, then closes both sides. */
	static void pipe(final InputStream from, final OutputStream to, final Socket a, final Socket b)
	{
		new Thread("pipe")
		{
			public void run()
			{
				byte[] buf = new byte[8192];
				int n;
				try
				{
					while ((n = from.read(buf)) >= 0)
					{
						to.write(buf, 0, n);
						to.flush();
					}
				}
				catch (IOException e)
				{
				}
				try
				{
					a.close();
					b.close();
				}
				catch (IOException e)
				{
				}
			}
		}.start();
	}
}
