package cail.emulator.tandem6530;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.KeyInput;
import cail.utility.EncDecString;
import cail.utility.HostFile;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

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
		host = startHost(dir);
		System.setProperty("javax.net.ssl.trustStore", dir + "/trust.jks");
		HostFile.filename = dir + "/known-hosts.txt";
	}

	/** The stand-in host on free loopback ports, its files in dir (FTP home dir/ftp). */
	public static TandemHost startHost(File dir) throws Exception
	{
		TandemHost host = new TandemHost("port=0", "sslPort=0", "sshPort=0", "ftpPort=0", "relayPort=0", "gatePort=0",
			"dir=" + dir, "trustStore=" + dir + "/trust.jks", "ftpHome=" + dir + "/ftp");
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
		proc.setPopUpMessageListener((title, msg, error) -> messages.add(msg));
		proc.initialize(true);
		proc.onConnect();
	}

	/** Connects and waits for the host's banner. */
	void open(EmulatorConfig conf) throws Exception
	{
		connect(conf);
		waitFor("TYPE HELP");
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
		waitFor("CUSTOMER FORM");
		for (int i = 0; i < 50 && proc.m_bKbdLock; i++)
			Thread.sleep(100);
	}

	EmulatorConfig sshConfig()
	{
		EmulatorConfig conf = config(host.getSshPort());
		conf.SSHEnabled = true;
		conf.username = "tandem";
		conf.password = EncDecString.encryptPassword("tandem");
		return conf;
	}

	@After
	public void disconnect() throws Exception
	{
		proc.doDisconnect();
	}

	String screen()
	{
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < proc.getEmulCharScreen().size(); y++)
		{
			EmulCharA[] line = (EmulCharA[]) proc.getEmulCharScreen().elementAt(y);
			for (int x = 0; x < line.length; x++)
				sb.append(line[x].charValue < ' ' ? ' ' : line[x].charValue);
			sb.append('\n');
		}
		return sb.toString();
	}

	void waitFor(String text) throws Exception
	{
		for (int i = 0; i < 100 && !screen().contains(text); i++)
			Thread.sleep(100);
		assertTrue("screen shows " + text + ":\n" + screen(), screen().contains(text));
	}

	void key(int code)
	{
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
		waitFor("> hello tandem");
		waitFor("12 CHARACTERS, REVERSED: mednat olleh");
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
		waitFor("F3 PRESSED. FIELDS READ: 4,21=Joe; 6,21=42; 8,21=Rome");
		assertTrue(proc.isConversationalMode());
	}

	@Test
	public void keyRefusedByTheFieldDataType() throws Exception
	{
		openForm();
		type("J0e");     // a digit in the alphabetic field
		key(KeyEvent.VK_TAB);
		type("4x");      // a letter in the numeric field
		assertTrue(proc.getStatLineString().contains("INVALID DATA"));
		type("2");
		waitFor("Name (alphabetic): Je ");
		waitFor("Age (numeric):     42 ");
	}

	@Test
	public void sslSession() throws Exception
	{
		EmulatorConfig conf = config(host.getSslPort());
		conf.SSLEnabled = true;
		open(conf);
		enter("secure");
		waitFor("6 CHARACTERS, REVERSED: eruces");
	}

	@Test
	public void sshSessionWithTheStoredPassword() throws Exception
	{
		open(sshConfig());
		enter("shell");
		waitFor("5 CHARACTERS, REVERSED: llehs");
	}

	@Test
	public void hostCheckRefusesAnUnknownHostAndAcceptsAKnownOne() throws Exception
	{
		new File(HostFile.filename).delete();
		EmulatorConfig conf = sshConfig();
		conf.SSHStrictHostCheck = "Yes";
		connect(conf);
		for (int i = 0; i < 100 && messages.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[Connection failed, unknown host!]", messages.toString());
		proc.doDisconnect();

		// the host's line, fingerprint as JSch gives it
		JSch jsch = new JSch();
		Session s = jsch.getSession("tandem", "127.0.0.1", host.getSshPort());
		s.setPassword("tandem");
		s.setConfig("StrictHostKeyChecking", "no");
		s.connect();
		String line = "127.0.0.1," + host.getSshPort() + " " + s.getHostKey().getFingerPrint(jsch) + "\r\n";
		s.disconnect();
		FileWriter w = new FileWriter(HostFile.filename, true);
		w.write(line);
		w.close();
		messages.clear();
		open(conf);
		assertTrue(messages.isEmpty());
	}

	@Test
	public void hostStreamsAreReadBackThroughTheBufferCalls() throws Exception
	{
		EmulatorConfig conf = config(host.getPort());
		conf.RawDataDevice = false;
		open(conf);
		assertTrue(proc.isBufferEmpty("LETTERS"));
		enter("STREAM LETTERS Dear host, thank you.");
		waitFor("STREAM LETTERS WRITTEN");
		assertTrue(proc.isBufferReady("LETTERS"));
		assertEquals("Dear host, thank you.", proc.getBufferAsString("LETTERS"));
		assertEquals("Dear host, thank you.", new String(proc.getBufferAsByteArray("LETTERS"), "US-ASCII"));
		assertEquals("[Dear host, thank you.]", proc.getCompleteBufferAsStrings("LETTERS").toString());
		proc.removeBuffer("LETTERS");
		assertTrue(proc.isBufferEmpty("LETTERS"));
		assertTrue(proc.getCompleteBufferAsStrings("LETTERS").isEmpty());
	}
}
