// STAND-IN for a Tandem NonStop host, which cannot be had here. It speaks just
// enough TN6530 for the emulator: telnet negotiation, a conversational command
// line that echoes and answers, a block-mode form read back after a function key,
// and the status line. Settings are name=value arguments (see README):
//   port (telnet, default 2323), bind (default 127.0.0.1).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=tandem.TandemHost
package tandem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Properties;

public class TandemHost
{
	static final int IAC = 0xFF, SB = 0xFA, SE = 0xF0, ESC = 0x1B;
	static final byte[] NEGOTIATION = { (byte) IAC, (byte) 0xFD, 3, (byte) IAC, (byte) 0xFB, 3,
		(byte) IAC, (byte) 0xFB, 1, (byte) IAC, (byte) 0xFE, 0x22, (byte) IAC, (byte) 0xFD, 0x18,
		(byte) IAC, (byte) SB, 0x18, 1, (byte) IAC, (byte) SE };

	final Properties settings = new Properties();
	ServerSocket telnetServer;

	public TandemHost(String... args)
	{
		settings.setProperty("port", "2323");
		settings.setProperty("bind", "127.0.0.1");
		for (String a : args)
			if (a.indexOf('=') > 0)
				settings.setProperty(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
	}

	public static void main(String[] args) throws Exception
	{
		TandemHost host = new TandemHost(args);
		host.start();
		System.out.println("Tandem stand-in host: telnet on " + host.settings.getProperty("bind") + ":" + host.getPort());
	}

	public void start() throws IOException
	{
		InetAddress bind = InetAddress.getByName(settings.getProperty("bind"));
		telnetServer = new ServerSocket(Integer.parseInt(settings.getProperty("port")), 50, bind);
		accept(telnetServer);
	}

	public int getPort()
	{
		return telnetServer.getLocalPort();
	}

	public void stop() throws IOException
	{
		telnetServer.close();
	}

	void accept(final ServerSocket server)
	{
		Thread t = new Thread("accept " + server.getLocalPort())
		{
			public void run()
			{
				while (!server.isClosed())
				{
					try
					{
						final Socket s = server.accept();
						new Thread("session")
						{
							public void run()
							{
								try
								{
									new Session(s.getInputStream(), s.getOutputStream()).run();
								}
								catch (IOException e)
								{
								}
								try
								{
									s.close();
								}
								catch (IOException e)
								{
								}
							}
						}.start();
					}
					catch (IOException e)
					{
					}
				}
			}
		};
		t.start();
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
				send("HELP, TIME, FORM, EXIT; ANY OTHER LINE IS ANSWERED WITH ITS LENGTH AND REVERSED\r\n");
			else if (word.equals("TIME"))
				send(new Date() + "\r\n");
			else if (word.equals("FORM"))
				form();
			else
				send(cmd.length() + " CHARACTERS, REVERSED: " + new StringBuilder(cmd).reverse() + "\r\n");
			return true;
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
