package cail.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cail.emulator.tandem6530.TandemHostSessionTest;
import cail.utility.EncDecString;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tandem.TandemHost;

/** Menu jobs of the running program, connected to the stand-in host. */
public class MenuJobsTest
{
	static TandemHost host;
	static File dir, session;
	static SDIFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		dir = Files.createTempDirectory("menu-jobs").toFile();
		host = TandemHostSessionTest.startHost(dir);
		session = new File(dir, "session.ini");
		FileWriter w = new FileWriter(session);
		// Port comes from host.getPort(), the port the host actually bound, and LogFile sits in
		// dir so that loggingWritesTheHostsText can read it back from there.
		w.write("[Connection]\r\nHost=127.0.0.1\r\nPort=" + host.getPort() + "\r\n[Logging]\r\nLogFile=" + dir + "/cail.log\r\n");
		w.close();
		frame = SDIApplet6530Test.startProgram(session.getPath());
		frame.getMainPanel().onConnect();
		// The host's greeting holds this text, so no test starts before the session is up and the
		// banner is on screen.
		waitFor("TYPE HELP");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		frame.getMainPanel().onClose();
		host.stop();
	}

	static void waitFor(String text) throws Exception
	{
		TandemHostSessionTest.waitFor(frame.m_SDIApplet.m_proc, text);
	}

	@Test
	public void sessionSavedAndOpenedAgain() throws Exception
	{
		SDIConfig cfg = frame.getConfig();
		cfg.MaxColumns = 100;
		cfg.password = "secret";   // plain, as a hand-written session file may hold it
		cfg.getColours().setFrgndColor("normal", "0,255,0");
		cfg.m_fFont = new Font("Serif", Font.ITALIC, 17);
		cfg.FontAutoSize = false;
		cfg.ShowStatusLine = false;
		cfg.ShowToolBarShiftButtons = true;
		frame.setBounds(40, 30, 700, 500);
		frame.getMainPanel().onSaveSession();
		String saved = new String(Files.readAllBytes(session.toPath()));
		// The plain password must not appear anywhere in the saved file, yet reading it back
		// through decryptPassword must give it again.
		assertFalse(saved, saved.contains("secret"));

		// This is a second window opened on the same session file, while the first stays open;
		// every value set above must survive the round trip.
		SDIFrame reopened = SDIApplet6530Test.startProgram(session.getPath());
		SDIConfig cfg2 = reopened.getConfig();
		assertEquals(100, cfg2.MaxColumns);
		assertEquals("secret", EncDecString.decryptPassword(cfg2.password));
		assertEquals(new Color(0, 255, 0), cfg2.getColours().getFrgndColor("normal"));
		assertEquals(new Font("Serif", Font.ITALIC, 17), cfg2.m_fFont);
		assertFalse(cfg2.FontAutoSize);
		assertFalse(cfg2.ShowStatusLine);
		assertTrue(cfg2.ShowToolBarShiftButtons);
		assertEquals(new Rectangle(40, 30, 700, 500), reopened.getBounds());
	}

	@Test
	public void copyAndPasteThroughTheClipboard() throws Exception
	{
		frame.getMainPanel().onSelectAll();
		frame.getMainPanel().onCopy();
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The banner has been on screen since connect, so Select All followed by Copy must carry
		// it to the clipboard.
		assertTrue(copied, copied.contains("TANDEM NONSTOP (STAND-IN HOST)"));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("pasted\n"), null);
		frame.getMainPanel().onPaste();
		// The line "pasted" has 6 characters, and reversed it reads "detsap", so this answer
		// proves that the paste reached the host as typed input.
		waitFor("6 CHARACTERS, REVERSED: detsap");
	}

	@Test
	public void loggingWritesTheHostsText() throws Exception
	{
		frame.getMainPanel().getTerminalPanel().startLogging();
		frame.m_SDIApplet.m_proc.typeString("logged\n");
		// The answer is awaited while logging is still on, so it is in the log before stopLogging
		// runs.
		waitFor("6 CHARACTERS, REVERSED: deggol");
		frame.getMainPanel().getTerminalPanel().stopLogging();
		frame.m_SDIApplet.m_proc.logMessage("after logging stopped");
		String log = new String(Files.readAllBytes(new File(dir, "cail.log").toPath()));
		assertTrue(log, log.contains("6 CHARACTERS, REVERSED: deggol"));
		// A message made after stopLogging must not reach the log file.
		assertFalse(log, log.contains("after logging stopped"));
	}

	@Test
	public void fontReachesThePanel() throws Exception
	{
		TerminalPanelA panel = frame.getMainPanel().getTerminalPanel();
		// as the font dialog's OK does
		frame.getConfig().FontAutoSize = false;
		frame.getConfig().m_fFont = new Font("Serif", Font.BOLD, 18);
		// With FontAutoSize off, the panel is expected to take m_fFont exactly as it was set.
		panel.repaintScreen(true);
		assertEquals(new Font("Serif", Font.BOLD, 18), panel.getFont());
	}
}
