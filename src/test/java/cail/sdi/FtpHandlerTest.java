/*
 * Exercises FtpHandler against the FTP server of a TandemHost, and in one test against a scripted
 * socket server. The host and the running program are started once for the class. Before each test
 * a new handler is made through the program with SSL mode 1 and this test as listener, and after
 * each test that handler is closed. The listener callbacks put events and error texts on blocking
 * queues, and next waits for the following event and checks its type, so each step waits on the
 * completion the handler reports. Files are created and checked directly in the server's home
 * directory.
 */
package cail.sdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cail.emulator.tandem6530.TandemHostSessionTest;
import cail.ftp.FtpEvent;
import cail.ftp.FtpHandler;
import cail.ftp.FtpListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import tandem.TandemHost;

/** FtpHandler, created by the program as the FTP window has it, against the embedded FTP server. */
public class FtpHandlerTest implements FtpListener
{
	static TandemHost host;
	static File dir, home;
	/**
	 * Static, so every test shares the one running program and its configuration.
	 */
	static SDIFrame frame;
	FtpHandler ftp;
	/**
	 * A new queue for each test, as JUnit makes a new instance for every test method.
	 */
	LinkedBlockingQueue<FtpEvent> events = new LinkedBlockingQueue<FtpEvent>();
	LinkedBlockingQueue<String> errors = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("ftp-host").toFile();
		home = new File(dir, "ftp");
		// With no extra arguments, the host keeps its FTP files in dir/ftp, which is home.
		host = TandemHostSessionTest.startHost(dir);
		frame = SDIApplet6530Test.startProgram();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		host.stop();
	}

	@Before
	public void connect()
	{
		// The property is JVM wide and other test classes point it at their own directories, so it
		// is set again before each test.
		System.setProperty("javax.net.ssl.trustStore", dir + "/trust.jks");
		// Reset to 1 because the relay test changes it to 2 on the shared configuration.
		frame.getConfig().m_iFtpSSL = 1;
		// Passing false makes a handler without the FTP window; uploadOverAListedFileAsks passes
		// true to get one.
		ftp = frame.m_SDIApplet.createFtp(false);
		ftp.setFtpListener(this);
	}

	@After
	public void tearDown()
	{
		frame.m_SDIApplet.closeFtp();
	}

	public void actionComplete(FtpEvent e) { events.add(e); }
	public void close() { }
	public void onCloseConnection() { }
	public void onError(String sType, String sMsg) { errors.add(sMsg); }

	FtpEvent next(int type) throws Exception
	{
		// Waits up to 30 seconds; a missing event fails with a message naming the awaited type.
		FtpEvent e = events.poll(30, TimeUnit.SECONDS);
		assertNotNull("no event " + type, e);
		assertEquals(type, e.getType());
		return e;
	}

	void login(int port) throws Exception
	{
		assertTrue(ftp.ftpConnect("127.0.0.1", port));
		ftp.doLogin("ftp", "ftp");
		// The login result arrives as the message text true or false.
		assertEquals("true", next(FtpEvent.LOGIN_COMPLETE).getMessage());
	}

	TreeSet<String> list() throws Exception
	{
		ftp.doNameList(null);
		// The name list is split on either line ending and kept in a sorted set.
		return new TreeSet<String>(Arrays.asList(next(FtpEvent.NAMELIST_COMPLETE).getMessage().split("\r?\n")));
	}

	@Test
	public void loginAndLongListing() throws Exception
	{
		TreeSet<String> names = new TreeSet<String>();
		for (int i = 0; i < 5000; i++) // enough to be still arriving at the 226 reply
		{
			String name = "a-rather-long-file-name-to-cross-read-boundaries-" + i + ".txt";
			names.add(name);
			new File(home, name).createNewFile();
		}
		login(host.ftpHost.getFtpPort());
		ftp.doWorkDirectory();
		assertEquals("/", next(FtpEvent.WORKDIRECTORY_COMPLETE).getMessage());
		TreeSet<String> listed = list();
		assertTrue(listed.containsAll(names));
		// The files are removed, so later listings of the shared home are not this large.
		for (String n : names)
			new File(home, n).delete();
	}

	@Test
	public void severalMegabytesUpAndDown() throws Exception
	{
		login(host.ftpHost.getFtpPort());
		byte[] binary = new byte[40 * 1024 * 1024]; // large enough to be still arriving at the 226 reply
		// A fixed seed gives the same data on every run, and the downloaded copy must match it
		// byte for byte.
		new Random(1).nextBytes(binary);
		File src = new File(dir, "up.dat"), dst = new File(dir, "down.dat");
		Files.write(src.toPath(), binary);
		ftp.doUpLoad(src.getPath(), "big.dat", false);
		assertEquals("ok", next(FtpEvent.UPLOAD_COMPLETE).getMessage());
		ftp.doDownLoad("big.dat", dst.getPath(), false);
		assertEquals("ok", next(FtpEvent.DOWNLOAD_COMPLETE).getMessage());
		assertArrayEquals(binary, Files.readAllBytes(dst.toPath()));
	}

	@Test
	public void renameAndDelete() throws Exception
	{
		Files.write(new File(home, "old.txt").toPath(), "x".getBytes());
		login(host.ftpHost.getFtpPort());
		ftp.doRename("old.txt", "new.txt");
		next(FtpEvent.RENAME_COMPLETE);
		assertTrue(new File(home, "new.txt").exists());
		assertFalse(new File(home, "old.txt").exists());
		ftp.doDelete("new.txt");
		next(FtpEvent.DELETE_COMPLETE);
		assertFalse(new File(home, "new.txt").exists());
	}

	static Component named(Container c, String name)
	{
		for (Component child : c.getComponents())
		{
			// Searches depth first in component order; the first component with the name wins.
			Component found = name.equals(child.getName()) ? child
				: child instanceof Container ? named((Container) child, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The FTP window asks before an upload replaces a listed file, though a longer name holding it is listed first. */
	@Test
	public void uploadOverAListedFileAsks() throws Exception
	{
		// The handler from @Before is closed, so the one made with its window can take its place.
		frame.m_SDIApplet.closeFtp();
		Files.write(new File(home, "old-report.txt").toPath(), "old".getBytes());
		Files.write(new File(home, "report.txt").toPath(), "kept".getBytes());
		File local = new File(dir, "local");
		local.mkdir();
		Files.write(new File(local, "report.txt").toPath(), "new".getBytes());
		ftp = frame.m_SDIApplet.createFtp(true);
		FTPFrame win = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof FTPFrame && f.isShowing())
				win = (FTPFrame) f;
		assertTrue(ftp.ftpConnect("127.0.0.1", host.ftpHost.getFtpPort()));
		ftp.doLogin("ftp", "ftp");
		TextArea remote = (TextArea) named(win, "txtFilesRemote");
		// Waits up to ten seconds until the remote list shows old-report.txt directly before
		// report.txt.
		for (int i = 0; i < 100 && !remote.getText().contains("old-report.txt\nreport.txt"); i++)
			Thread.sleep(100);
		((TextField) named(win, "txtPathLocal")).setText(local.getPath());
		((TextField) named(win, "txtFileLocal")).setText("report.txt");
		// Runs on its own thread, because the copy waits on dialogs that answer clicks from this
		// one.
		new Thread(win::btnCopyLocal_ActionEvents).start();
		TandemHostSessionTest.answer("Uploading to host", "Ok");
		// Confirms the upload, then declines to replace the existing file.
		TandemHostSessionTest.answer("File exists", "Cancel");
		Thread.sleep(500);
		// The remote file still holds its old text.
		assertEquals("kept", new String(Files.readAllBytes(new File(home, "report.txt").toPath())));
		win.dispose();
	}

	/** The login dialog's password field follows keys typed, deleted and typed in the middle. */
	@Test
	public void passwordFieldFollowsTheEdits() throws Exception
	{
		final PasswordTextField field = new PasswordTextField("", 20);
		field.initialize();
		Frame f = new Frame();
		f.add(field);
		f.pack();
		f.setVisible(true);
		// the field after each key, and the password it then holds
		String[][] keys = { { "a", "a" }, { "*b", "ab" }, { "*x*", "axb" }, { "**", "ax" }, { "**y", "axy" } };
		for (final String[] key : keys)
		{
			EventQueue.invokeAndWait(() -> field.setText(key[0]));
			// Gives the field time to react to the change before its password is read.
			Thread.sleep(200);
			assertEquals(key[1], field.getText());
		}
		f.dispose();
	}

	@Test
	public void helpTextFromTheServer() throws Exception
	{
		login(host.ftpHost.getFtpPort());
		ftp.doHelp("");
		assertTrue(next(FtpEvent.HELP_COMPLETE).getMessage().contains("RETR"));
	}

	/** A server whose greeting holds a blank line: the next command still gets its own reply. */
	@Test
	public void multiLineReplyWithABlankLine() throws Exception
	{
		// A server accepting one connection on a free loopback port, scripted line by line.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				Writer out = new OutputStreamWriter(s.getOutputStream());
				// A greeting with an empty line between its 220- start and its 220 end.
				out.write("220-WELCOME\r\n\r\n220 READY\r\n");
				out.flush();
				in.readLine();   // PWD
				out.write("257 \"/tandem\"\r\n");
				out.flush();
				// Reads one more line before closing, so the socket stays open while the reply is
				// handled.
				in.readLine();
			}
			catch (IOException e)
			{
			}
		}).start();
		assertTrue(ftp.ftpConnect("127.0.0.1", server.getLocalPort()));
		ftp.doWorkDirectory();
		// The path is taken from between the quotes of the 257 reply.
		assertEquals("/tandem", next(FtpEvent.WORKDIRECTORY_COMPLETE).getMessage());
		server.close();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		assertTrue(ftp.ftpConnect("127.0.0.1", host.ftpHost.getFtpPort()));
		ftp.doLogin("ftp", "wrong");
		assertEquals("false", next(FtpEvent.LOGIN_COMPLETE).getMessage());
		// poll does not wait, so the 530 error has to be queued by the time the login event is
		// taken.
		assertTrue(errors.poll().startsWith("530"));
	}

	@Test
	public void throughTheSslRelay() throws Exception
	{
		SDIConfig cfg = frame.getConfig();
		// Mode 2 connects through the relay named by m_sFtpSSLAddr and m_iFtpSSLPort.
		cfg.m_iFtpSSL = 2;
		cfg.m_bSSLversion = true;
		cfg.m_sFtpSSLAddr = "127.0.0.1";
		cfg.m_iFtpSSLPort = host.ftpHost.getRelayPort();
		Files.write(new File(home, "relayed.txt").toPath(), "through the relay".getBytes());
		login(host.ftpHost.getFtpPort());
		// The login goes to the same FTP port as in the other tests, yet the session reports SSL.
		assertTrue(ftp.isConnectedWithSSL());
		assertTrue(list().contains("relayed.txt"));
		File dst = new File(dir, "relayed.txt");
		ftp.doDownLoad("relayed.txt", dst.getPath(), false);
		next(FtpEvent.DOWNLOAD_COMPLETE);
		assertEquals("through the relay", new String(Files.readAllBytes(dst.toPath())));
	}
}
