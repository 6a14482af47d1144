// STAND-IN for a Tandem NonStop host, which cannot be had here. It speaks just
// enough TN6530 for the emulator: telnet negotiation, a conversational command
// line that echoes and answers, a block-mode form read back after a function key,
// and the status line; the same over TLS (a certificate made at start, its trust
// store written for the emulator) and over SSH (Apache MINA SSHD: password and
// keyboard-interactive logins, a pty of type TN6530-8). Settings are name=value
// arguments (see README): port (telnet, default 2323), sslPort (2324), sshPort
// (2325), user (tandem), password (tandem), trustStore (target/tandem-host.jks,
// written), certNames (the certificate's names, ip:127.0.0.1,dns:localhost), dir
// (target/tandem-host: the host's keys), bind (127.0.0.1); it also starts FtpHost
// (see there for its settings).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=tandem.TandemHost
package tandem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Date;
import java.util.Properties;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class TandemHost
{
	static final int IAC = 0xFF, SB = 0xFA, SE = 0xF0, ESC = 0x1B;
	static final byte[] NEGOTIATION = { (byte) IAC, (byte) 0xFD, 3, (byte) IAC, (byte) 0xFB, 3,
		(byte) IAC, (byte) 0xFB, 1, (byte) IAC, (byte) 0xFE, 0x22, (byte) IAC, (byte) 0xFD, 0x18,
		(byte) IAC, (byte) SB, 0x18, 1, (byte) IAC, (byte) SE };

	final Properties settings = new Properties();
	ServerSocket telnetServer, sslServer;
	public SshServer sshServer;
	public FtpHost ftpHost;
	/** password logins tried over SSH */
	public volatile int logins;

	public TandemHost(String... args)
	{
		settings.setProperty("port", "2323");
		settings.setProperty("bind", "127.0.0.1");
		settings.setProperty("sslPort", "2324");
		settings.setProperty("sshPort", "2325");
		settings.setProperty("user", "tandem");
		settings.setProperty("password", "tandem");
		settings.setProperty("dir", "target/tandem-host");
		settings.setProperty("trustStore", "target/tandem-host.jks");
		settings.setProperty("certNames", "ip:127.0.0.1,dns:localhost");
		readSettings(settings, args);
	}

	public static void main(String[] args) throws Exception
	{
		TandemHost host = new TandemHost(args);
		host.start();
		System.out.println("Tandem stand-in host on " + host.settings.getProperty("bind") + ": telnet " + host.getPort()
			+ ", TLS " + host.getSslPort() + " (trust store " + host.settings.getProperty("trustStore") + "), SSH "
			+ host.getSshPort() + " (user " + host.settings.getProperty("user") + "), FTP " + host.ftpHost.getFtpPort()
			+ " (user " + host.settings.getProperty("ftpUser") + ", home " + host.settings.getProperty("ftpHome")
			+ "), SSL relay " + host.ftpHost.getRelayPort());
	}

	public void start() throws Exception
	{
		InetAddress bind = InetAddress.getByName(settings.getProperty("bind"));
		telnetServer = new ServerSocket(Integer.parseInt(settings.getProperty("port")), 50, bind);
		serve(telnetServer, TandemHost::session);
		SSLContext ssl = sslContext();
		sslServer = ssl.getServerSocketFactory().createServerSocket(Integer.parseInt(settings.getProperty("sslPort")), 50, bind);
		serve(sslServer, TandemHost::session);
		startSsh();
		ftpHost = new FtpHost(settings);
		ftpHost.start(ssl);
	}

	/** A key and certificate made now, and a trust store holding the certificate for the emulator. */
	SSLContext sslContext() throws Exception
	{
		File dir = new File(settings.getProperty("dir"));
		dir.mkdirs();
		File keys = new File(dir, "tls.p12"), cert = new File(dir, "tls.cer"), trust = new File(settings.getProperty("trustStore"));
		keys.delete();
		trust.delete();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		keytool(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
			"-dname", "CN=localhost", "-ext", "SAN=" + settings.getProperty("certNames"), "-storetype", "PKCS12",
			"-keystore", keys.getPath(), "-storepass", "tandem6530");
		keytool(keytool, "-exportcert", "-alias", "host", "-keystore", keys.getPath(), "-storepass", "tandem6530",
			"-file", cert.getPath());
		keytool(keytool, "-importcert", "-noprompt", "-alias", "tandem-host", "-file", cert.getPath(),
			"-storetype", "JKS", "-keystore", trust.getPath(), "-storepass", "tandem6530");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys))
		{
			ks.load(in, "tandem6530".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "tandem6530".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void keytool(String... cmd) throws Exception
	{
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		byte[] output = p.getInputStream().readAllBytes();
		if (p.waitFor() != 0)
			throw new IOException("keytool: " + new String(output));
	}

	void startSsh() throws IOException
	{
		sshServer = SshServer.setUpDefaultServer();
		sshServer.setHost(settings.getProperty("bind"));
		sshServer.setPort(Integer.parseInt(settings.getProperty("sshPort")));
		sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(settings.getProperty("dir"), "ssh-host.key").toPath()));
		sshServer.setPasswordAuthenticator((user, password, session) -> {
			logins++;
			return settings.getProperty("user").equals(user) && settings.getProperty("password").equals(password);
		});
		sshServer.setKeyboardInteractiveAuthenticator(DefaultKeyboardInteractiveAuthenticator.INSTANCE);
		sshServer.setShellFactory(channel -> new Shell());
		sshServer.start();
	}

	public int getPort()
	{
		return telnetServer.getLocalPort();
	}

	public int getSslPort()
	{
		return sslServer.getLocalPort();
	}

	public int getSshPort()
	{
		return sshServer.getPort();
	}

	public void stop() throws IOException
	{
		telnetServer.close();
		sslServer.close();
		sshServer.stop();
		ftpHost.stop();
	}

	/** The SSH shell: the same session, on a pty of type TN6530-8. */
	static class Shell implements Command
	{
		InputStream in;
		OutputStream out;
		ExitCallback exit;

		public void setInputStream(InputStream in) { this.in = in; }
		public void setOutputStream(OutputStream out) { this.out = out; }
		public void setErrorStream(OutputStream err) { }
		public void setExitCallback(ExitCallback exit) { this.exit = exit; }
		public void destroy(ChannelSession channel) { }

		public void start(ChannelSession channel, Environment env)
		{
			final String term = env.getEnv().get(Environment.ENV_TERM);
			new Thread("ssh session")
			{
				public void run()
				{
					try
					{
						Session s = new Session(in, out);
						if ("TN6530-8".equals(term))
							s.run();
						else
							s.send("TERMINAL TYPE " + term + " IS NOT SUPPORTED\r\n");
					}
					catch (IOException e)
					{
					}
					exit.onExit(0);
				}
			}.start();
		}
	}

	/** Each connection to server is handed to handler on a thread of its own. */
	static void serve(final ServerSocket server, final Consumer<Socket> handler)
	{
		new Thread("accept " + server.getLocalPort())
		{
			public void run()
			{
				while (!server.isClosed())
				{
					try
					{
						final Socket s = server.accept();
						new Thread(() -> handler.accept(s), "connection").start();
					}
					catch (IOException e)
					{
					}
				}
			}
		}.start();
	}

	static void session(Socket s)
	{
		try (Socket c = s)
		{
			new Session(c.getInputStream(), c.getOutputStream()).run();
		}
		catch (IOException e)
		{
		}
	}

	/** name=value arguments over the defaults */
	static void readSettings(Properties settings, String[] args)
	{
		for (String a : args)
			if (a.indexOf('=') > 0)
				settings.setProperty(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
	}

	/** One terminal session: the host's side of the 6530 conversation. */
	public static class Session
	{
		final InputStream in;
		final OutputStream out;

		public Session(InputStream in, OutputStream out)
		{
			this.in = in;
			this.out = out;
		}

		/** The next data byte, telnet commands taken out; -1 at the end. */
		int read() throws IOException
		{
			int b = in.read();
			while (b == IAC)
			{
				int cmd = in.read();
				if (cmd == IAC)
					return IAC;
				if (cmd == SB)
				{
					int prev = 0;
					while ((b = in.read()) >= 0 && !(prev == IAC && b == SE))
						prev = b;
				}
				else if (cmd >= 0xFB && cmd <= 0xFE)
					in.read();
				b = in.read();
			}
			return b;
		}

		void send(String s) throws IOException
		{
			out.write(s.getBytes("ISO-8859-1"));
			out.flush();
		}

		static String at(int row, int col)
		{
			return "" + (char) (0x20 + row) + (char) (0x20 + col);
		}

		public void run() throws IOException
		{
			out.write(NEGOTIATION);
			send("\u001bITANDEM NONSTOP (STAND-IN HOST)\r\nTYPE HELP FOR THE COMMANDS\r\n"
				+ "\u001bo STAND-IN HOST READY\r" + "\r\n> ");
			StringBuilder line = new StringBuilder();
			int b;
			while ((b = read()) >= 0)
			{
				if (b == 0x01)
				{
					// a function key: SOH code column line CR
					String key = keyName(read());
					while ((b = read()) >= 0 && b != 0x0D)
						;
					send("\r\n" + key + " PRESSED\r\n> " + line);
				}
				else if (b == 0x0D)
				{
					send("\r\n");
					if (!answer(line.toString().trim()))
						return;
					line.setLength(0);
					send("> ");
				}
				else if ((b == 0x08 || b == 0x7F) && line.length() > 0)
				{
					line.setLength(line.length() - 1);
					send("\b \b");
				}
				else if (b >= 0x20 && b != 0x7F)
				{
					line.append((char) b);
					out.write(b);
					out.flush();
				}
			}
		}

		static String keyName(int code)
		{
			return ((code & 0x20) != 0 ? "SF" : "F") + ((code & 0x1F) + 1);
		}

		/** Answers one command line; false ends the session. */
		boolean answer(String cmd) throws IOException
		{
			String word = cmd.split(" ")[0].toUpperCase();
			if (word.length() == 0)
				return true;
			if (word.equals("EXIT") || word.equals("LOGOFF"))
			{
				send("GOODBYE\r\n");
				return false;
			}
			if (word.equals("HELP"))
				send("HELP, TIME, FORM, STREAM NAME TEXT, EXIT; ANY OTHER LINE IS ANSWERED WITH ITS LENGTH AND REVERSED\r\n");
			else if (word.equals("TIME"))
				send(new Date() + "\r\n");
			else if (word.equals("FORM"))
				form();
			else if (word.equals("STREAM") && cmd.split(" ", 3).length == 3)
				stream(cmd.split(" ", 3)[1], cmd.split(" ", 3)[2]);
			else
				send(cmd.length() + " CHARACTERS, REVERSED: " + new StringBuilder(cmd).reverse() + "\r\n");
			return true;
		}

		/**
		 * Opens the terminal's stream NAME, writes TEXT to it and closes it (ESC {), each step acknowledged.
		 * TEXT goes in hex (ESC b): two digits a byte, each 0x30 + its nibble.
		 */
		void stream(String name, String text) throws IOException
		{
			String head = "\u001b{\"" + name + "\"";
			StringBuilder hex = new StringBuilder("40\u001bb");
			for (char c : text.toCharArray())
				hex.append((char) (0x30 + (c >> 4))).append((char) (0x30 + (c & 0x0F)));
			for (String step : new String[] { "3D", hex.toString(), "3E" })
			{
				send(head + step + "\r");
				int b;
				while ((b = read()) >= 0 && b != 0x03)	// SOH % status ETX
					;
			}
			send("\r\nSTREAM " + name + " WRITTEN\r\n");
		}

		/** Sends a block-mode form, waits for a function key, reads the fields back. */
		void form() throws IOException
		{
			// field: 1D video data-attribute; 0x40 unprotected, 0x60 protected, data type in bits 1-3
			send("\u0001B\u0003\u001bW"
				+ "\u0011" + at(2, 2) + "CUSTOMER FORM - FILL IN, THEN PRESS A FUNCTION KEY"
				+ "\u0011" + at(4, 2) + "Name (alphabetic):" + "\u001d\u0030\u0042" + "\u0011" + at(4, 40) + "\u001d\u0020\u0060"
				+ "\u0011" + at(6, 2) + "Age (numeric):    " + "\u001d\u0030\u0044" + "\u0011" + at(6, 26) + "\u001d\u0020\u0060"
				+ "\u0011" + at(8, 2) + "City (free):      " + "\u001d\u0030\u0040" + "\u0011" + at(8, 40) + "\u001d\u0020\u0060"
				+ "\u0013" + at(4, 21) + "\u001bb");
			// SOH code page row col ETX
			int b;
			while ((b = read()) >= 0 && b != 0x01)
				;
			int code = read();
			while ((b = read()) >= 0 && b != 0x03)
				;
			String key = keyName(code);
			send("\u001b<");
			// answer: per field 11 row col data, ending with 04
			StringBuilder fields = new StringBuilder();
			while ((b = read()) >= 0 && b != 0x04)
			{
				if (b == 0x11)
				{
					int row = read() - 0x20, col = read() - 0x20;
					fields.append(fields.length() > 0 ? "; " : "").append(row).append(',').append(col).append('=');
				}
				else if (b >= 0x20)
					fields.append((char) b);
			}
			send("\u0001C\u0003\u001bI" + key + " PRESSED. FIELDS READ: " + fields + "\r\n\u001bb");
		}
	}
}
