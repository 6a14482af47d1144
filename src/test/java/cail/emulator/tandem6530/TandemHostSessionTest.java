/*
 * Drives Processor6530 end to end against a TandemHost that is started once for the class on free
 * loopback ports. The host's files, the trust store and the known hosts file all go in a temporary
 * directory. Each test builds a configuration, connects a new processor, sends keys as typed input
 * and polls the screen text until the host's answer appears. The @After method then disconnects
 * the processor the test left in proc. Pop-up messages are collected in messages rather than
 * shown, and the static helpers startHost, waitFor and answer are also used by other test classes.
 */
package cail.emulator.tandem6530;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;
import cail.utility.EncDecString;
import cail.utility.HostFile;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

import org.apache.sshd.core.CoreModuleProperties;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tandem.TandemHost;

/** Processor6530, TalkThread and TelnetAdapter6530 against the stand-in host on loopback. */
public class TandemHostSessionTest
{
	static TandemHost host;
	static File dir;
	Processor6530 proc;
	Vector<String> messages = new Vector<String>();

	@BeforeClass
	public static void startHost() throws Exception
	{
		dir = Files.createTempDirectory("tandem-host").toFile();
		host = startHost(dir, "certNames=dns:localhost"); // 127.0.0.1 is not a name of its certificate
		// The client reads the trust store from the path the host was told to use.
		System.setProperty("javax.net.ssl.trustStore", dir + "/trust.jks");
		// Known hosts go to the temporary directory, so the host check test can delete and rewrite
		// the file.
		HostFile.filename = dir + "/known-hosts.txt";
	}

	/** The stand-in host on free loopback ports, its files in dir (FTP home dir/ftp). */
	public static TandemHost startHost(File dir, String... more) throws Exception
	{
		// Port 0 lets each server take a free port; tests ask the host for the real ones through
		// getPort, getSslPort and getSshPort.
		List<String> args = new ArrayList<String>(Arrays.asList("port=0", "sslPort=0", "sshPort=0", "ftpPort=0",
			"relayPort=0", "dir=" + dir, "trustStore=" + dir + "/trust.jks", "ftpHome=" + dir + "/ftp"));
		// Extra arguments, such as certNames=dns:localhost, are added after the defaults.
		args.addAll(Arrays.asList(more));
		TandemHost host = new TandemHost(args.toArray(new String[0]));
		host.start();
		return host;
	}

	@AfterClass
	public static void stopHost() throws Exception
	{
		host.stop();
	}

	EmulatorConfig config(int port)
	{
		EmulatorConfig conf = new EmulatorConfig();
		conf.Address = "127.0.0.1";
		conf.Port = port;
		return conf;
	}

	void connect(EmulatorConfig conf)
	{
		proc = new Processor6530(conf);
		// Messages are recorded rather than shown, and the host check test compares them.
		proc.setPopUpMessageListener((title, msg, error) -> messages.add(msg));
		proc.initialize(true);
		proc.onConnect();
	}

	/** Connects and waits for the host's banner. */
	void open(EmulatorConfig conf) throws Exception
	{
		connect(conf);
		waitFor(proc, "TYPE HELP");
	}

	void connectTelnet() throws Exception
	{
		open(config(host.getPort()));
	}

	/** The FORM command's block-mode form, keyboard unlocked. */
	void openForm() throws Exception
	{
		connectTelnet();
		enter("FORM");
		waitFor(proc, "CUSTOMER FORM");
		// Waits up to five seconds for the keyboard lock to clear, and goes on even if it does
		// not.
		for (int i = 0; i < 50 && proc.m_bKbdLock; i++)
			Thread.sleep(100);
	}

	EmulatorConfig sshConfig()
	{
		EmulatorConfig conf = config(host.getSshPort());
		conf.SSHEnabled = true;
		conf.username = "tandem";
		// The password is given encrypted, in the form a session file keeps it.
		conf.password = EncDecString.encryptPassword("tandem");
		return conf;
	}

	@After
	public void disconnect() throws Exception
	{
		proc.doDisconnect();
	}

	static String screen(ProcessorA p)
	{
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < p.getEmulCharScreen().size(); y++)
		{
			for (EmulCharA c : (EmulCharA[]) p.getEmulCharScreen().elementAt(y))
				sb.append(c.charValue < ' ' ? ' ' : c.charValue);
			sb.append('\n');
		}
		return sb.toString();
	}

	public static void waitFor(ProcessorA p, String text) throws Exception
	{
		// Polls every 100 ms, at most 100 times, which is about ten seconds; the final assertion
		// prints the whole screen when the text never appears.
		for (int i = 0; i < 100 && !screen(p).contains(text); i++)
			Thread.sleep(100);
		assertTrue("screen shows " + text + ":\n" + screen(p), screen(p).contains(text));
	}

	/** Clicks the button labelled label in the dialog titled title, once it shows. */
	public static void answer(String title, String label) throws Exception
	{
		// Each round scans every window and searches only Buttons that are direct children of a
		// dialog with that title. The sleep sits in the loop's update part, so the error comes
		// after about ten seconds.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
					for (Component b : ((Container) w).getComponents())
						if (b instanceof Button && label.equals(((Button) b).getLabel()))
						{
							// The ActionEvent is dispatched straight to the button, as a click
							// would deliver it.
							b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
							return;
						}
		throw new AssertionError("no dialog " + title);
	}

	void key(int code)
	{
		// Id 1999 marks a key typed for the user; with CHAR_UNDEFINED, only the key code carries
		// the key.
		proc.processKeyInput(new KeyInput(1999, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void type(String s)
	{
		for (int i = 0; i < s.length(); i++)
			proc.processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_A, s.charAt(i)));
	}

	void enter(String line) throws Exception
	{
		type(line);
		key(KeyEvent.VK_ENTER);
	}

	@Test
	public void conversationalLinesAreEchoedAndAnswered() throws Exception
	{
		connectTelnet();
		enter("hello tandem");
		waitFor(proc, "> hello tandem");
		waitFor(proc, "12 CHARACTERS, REVERSED: mednat olleh");
	}

	@Test
	public void formIsFilledAndReadBackAfterAFunctionKey() throws Exception
	{
		openForm();
		assertTrue(proc.isBlockMode());
		type("Joe");
		key(KeyEvent.VK_TAB);
		type("42");
		key(KeyEvent.VK_TAB);
		type("Rome");
		key(KeyEvent.VK_F3);
		// The answer lists the three typed values in the order of the fields.
		waitFor(proc, "F3 PRESSED. FIELDS READ: 4,21=Joe; 6,21=42; 8,21=Rome");
		assertTrue(proc.isConversationalMode());
	}

	@Test
	public void keyRefusedByTheFieldDataType() throws Exception
	{
		openForm();
		// The 0 is refused and 4x loses its x, so after the extra 2 the fields read Je and 42.
		type("J0e");     // a digit in the alphabetic field
		key(KeyEvent.VK_TAB);
		type("4x");      // a letter in the numeric field
		// The refusal is reported on the status line.
		assertTrue(proc.getStatLineString().contains("INVALID DATA"));
		type("2");
		waitFor(proc, "Name (alphabetic): Je ");
		waitFor(proc, "Age (numeric):     42 ");
	}

	@Test
	public void sslSession() throws Exception
	{
		EmulatorConfig conf = config(host.getSslPort());
		conf.SSLEnabled = true;
		connect(conf);   // a certificate for another name is refused
		// A fixed wait is used, as a refused session leaves no text to wait for.
		Thread.sleep(2000);
		assertFalse(screen(proc).contains("TYPE HELP"));
		proc.doDisconnect();
		// localhost is the name the host's certificate was made for.
		conf.Address = "localhost";
		open(conf);
		enter("secure");
		waitFor(proc, "6 CHARACTERS, REVERSED: eruces");
	}

	/** The host's banner is shown until the user closes it with OK. */
	@Test
	public void sshSessionWithTheStoredPassword() throws Exception
	{
		// The banner is set on the SSH server for this test only and removed in finally, so later
		// SSH connections show none.
		CoreModuleProperties.WELCOME_BANNER.set(host.sshServer, "WELCOME TO THE HOST");
		try
		{
			connect(sshConfig());
			// The banner dialog has an empty title.
			answer("", "OK");
			waitFor(proc, "TYPE HELP");
		}
		finally
		{
			CoreModuleProperties.WELCOME_BANNER.remove(host.sshServer);
		}
		enter("shell");
		waitFor(proc, "5 CHARACTERS, REVERSED: llehs");
	}

	@Test
	public void hostCheckRefusesAnUnknownHostAndAcceptsAKnownOne() throws Exception
	{
		// Deleting the file makes the host unknown.
		new File(HostFile.filename).delete();
		EmulatorConfig conf = sshConfig();
		conf.SSHStrictHostCheck = "Yes";
		// The login count is taken before connecting, to show that the refusal comes before any
		// password is sent.
		int iLogins = host.logins;
		connect(conf);
		for (int i = 0; i < 100 && messages.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[Connection failed, unknown host!]", messages.toString());
		assertEquals("no password sent to an unknown host", iLogins, host.logins);
		proc.doDisconnect();

		// a stale key for the host: asked, the user answers Yes and the new key replaces it
		FileWriter w = new FileWriter(HostFile.filename);
		// One stale entry in the file's host,port fingerprint form, so the host is known under a
		// different key.
		w.write("127.0.0.1," + host.getSshPort() + " SHA256:stale+key/x\r\n");
		w.close();
		conf.SSHStrictHostCheck = "ask";
		connect(conf);
		Dialog asked = null;
		for (int i = 0; i < 100 && asked == null; i++, Thread.sleep(100))
			for (Window win : Window.getWindows())
				if (win.isShowing() && win instanceof Dialog && ((Dialog) win).getTitle().contains("Mismatch"))
					asked = (Dialog) win;
		((JButton) ((Container) asked.getComponent(1)).getComponent(0)).doClick();   // Yes
		waitFor(proc, "TYPE HELP");
		proc.doDisconnect();

		// With the new key stored, the strict check now passes and no message is added.
		conf.SSHStrictHostCheck = "Yes";
		messages.clear();
		open(conf);
		assertTrue(messages.isEmpty());
	}

	/** The host sends the text in hex digits (ESC b), a blank as 0x32 0x30. */
	@Test
	public void hostStreamsAreReadBackThroughTheBufferCalls() throws Exception
	{
		EmulatorConfig conf = config(host.getPort());
		conf.RawDataDevice = false;
		open(conf);
		// A stream that was never written reads as null and counts as empty.
		assertNull(proc.getBufferAsString("LETTERS"));
		assertTrue(proc.isBufferEmpty("LETTERS"));
		enter("STREAM LETTERS Dear host, thank you.");
		waitFor(proc, "STREAM LETTERS WRITTEN");
		// The stream is ready only once the host has closed it.
		assertTrue(proc.isBufferReady("LETTERS"));
		assertEquals("Dear host, thank you.", proc.getBufferAsString("LETTERS"));
		// Removing the stream makes it empty again.
		proc.removeBuffer("LETTERS");
		assertTrue(proc.isBufferEmpty("LETTERS"));
	}
}
