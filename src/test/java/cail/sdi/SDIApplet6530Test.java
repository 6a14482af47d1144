/*
 * Launches the program the way main does, from a hand-written session file plus name=value
 * parameters, and checks the window that results. The tests check how the window, processor and
 * config are joined, that parameters win over the file, how video attributes become colours, and
 * that closing a session ends its repaint thread. startProgram is also used by MenuJobsTest to
 * open windows of its own.
 */
package cail.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulCharA;
import cail.emulator.ProcessorA;
import cail.sdi.tandem6530.SDIApplet6530;
import cail.sdi.tandem6530.TerminalPanel6530;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program started as main starts it; needs a display (Xvfb in CI). */
public class SDIApplet6530Test
{
	static SDIFrame frame;

	public static SDIFrame startProgram(String... args) throws Exception
	{
		// Frames that exist before this call are skipped, so a window left open by an earlier test
		// is never mistaken for the new one.
		int iBefore = Frame.getFrames().length;
		SDIApplet6530.main(args);
		// The loop polls 200 times at 100 ms, about 20 seconds, for a showing SDIFrame to appear,
		// and fails with AssertionError if none does.
		for (int i = 0; i < 200; i++)
		{
			Frame[] frames = Frame.getFrames();
			for (int j = iBefore; j < frames.length; j++)
				if (frames[j] instanceof SDIFrame && frames[j].isShowing())
					return (SDIFrame) frames[j];
			Thread.sleep(100);
		}
		throw new AssertionError("no window");
	}

	@BeforeClass
	public static void start() throws Exception
	{
		File ini = File.createTempFile("session", ".ini");
		ini.deleteOnExit();
		FileWriter w = new FileWriter(ini);
		// as written by hand: a value with trailing blanks, a field whose name ends another's listed first
		w.write("[Connection]\r\nHost=10.9.9.9\r\nPort=99\r\n[Terminal]\r\nRows=30\r\nColumns=100  \r\n"
			+ "[Font]\r\nName=Serif\r\nAutoSize=No\r\nStyle=0\r\nSize=17\r\n");
		w.close();
		frame = startProgram("file=" + ini.getPath(), "host=127.0.0.1", "port=2323",
			"16or32buttons=32", "debug=yes", "menu_FTP_disable=yes");
	}

	@Test
	public void windowJoinsProcessorPanelAndConfig()
	{
		SDIConfig cfg = frame.getConfig();
		TerminalPanel6530 panel = (TerminalPanel6530) frame.getMainPanel().getTerminalPanel();
		assertTrue(panel.isShowing());
		assertNotNull(frame.getMenuBar());
		ProcessorA proc = frame.m_SDIApplet.m_proc;
		// The processor must hold the very same config object as the window, not a copy of it.
		assertSame(cfg, proc.getConfig());
	}

	@Test
	public void parametersStandOverTheSessionFile()
	{
		SDIConfig cfg = frame.getConfig();
		assertEquals("127.0.0.1", cfg.Address);
		assertEquals(2323, cfg.Port);
		assertEquals(30, cfg.MaxRows);
		// "100  " with trailing blanks must still parse to 100.
		assertEquals(100, cfg.MaxColumns);
		// 17 must be read from Size=17, not from the AutoSize line listed before it.
		assertEquals(17, cfg.m_fFont.getSize());
		assertTrue(cfg.ShowToolBar);
		assertTrue(cfg.ShowToolBarShiftButtons);
		assertTrue(cfg.Debug);
		assertTrue(cfg.m_bMenuFtpDisable);
		// menu_FTP_disable turns off only the FTP menu, so the general menu flag stays false.
		assertFalse(cfg.m_bMenuDisable);
	}

	@Test
	public void videoAttributesDecodeToTheirColours()
	{
		TerminalPanelA panel = frame.getMainPanel().getTerminalPanel();
		ScreenChar sc = new ScreenChar();
		EmulCharA ch = new EmulCharA('A', (byte) 0);
		// With attribute 0, the default colours are yellow 255,255,0 on navy 0,0,128.
		panel.decodeIntoScrCh(ch, sc, false);
		assertEquals('A', sc.charValue);
		assertEquals(new Color(255, 255, 0), sc.clFrgnd);
		assertEquals(new Color(0, 0, 128), sc.clBkgnd);
		assertFalse(sc.bUnderline);

		// Reverse swaps the two default colours and is kept in byVideoAttr.
		ch.setVideoAttribute((byte) 0x04); // reverse
		panel.decodeIntoScrCh(ch, sc, false);
		assertEquals(new Color(0, 0, 128), sc.clFrgnd);
		assertEquals(new Color(255, 255, 0), sc.clBkgnd);
		assertEquals(0x04, sc.byVideoAttr);

		ch.setVideoAttribute((byte) 0x11); // underline dim
		panel.decodeIntoScrCh(ch, sc, false);
		assertTrue(sc.bUnderline);
		// Dim gives a grey foreground of 196,196,196 in place of yellow.
		assertEquals(new Color(196, 196, 196), sc.clFrgnd);

		ch.setVideoAttribute((byte) 0x08); // invisible: no character
		panel.decodeIntoScrCh(ch, sc, false);
		assertEquals('\0', sc.charValue);

		// the block cursor and a selection swap the colours, both together do not
		ch.setVideoAttribute((byte) 0);
		panel.decodeIntoScrCh(ch, sc, true);
		assertEquals(new Color(0, 0, 128), sc.clFrgnd);
		ch.isSelected(true);
		panel.decodeIntoScrCh(ch, sc, false);
		assertEquals(new Color(0, 0, 128), sc.clFrgnd);
		assertTrue(sc.bSelected);
		// The cursor swaps the colours and the selection swaps them back, so the foreground
		// returns to yellow 255,255,0.
		panel.decodeIntoScrCh(ch, sc, true);
		assertEquals(new Color(255, 255, 0), sc.clFrgnd);
	}

	/**
	 * The panels' repaint threads are found only by their name, PanelHandlerThread.
	 */
	static Set<Thread> panelThreads()
	{
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("PanelHandlerThread"))
				threads.add(t);
		return threads;
	}

	/** A closed session's terminal panel lets its repaint thread end. */
	@Test
	public void closedSessionEndsItsRepaintThread() throws Exception
	{
		Set<Thread> before = panelThreads();
		SDIFrame second = startProgram();
		Set<Thread> started = panelThreads();
		// Taking away the threads that were already there leaves only those belonging to the
		// second program.
		started.removeAll(before);
		Thread.sleep(500);
		second.m_SDIApplet.m_proc.close();
		for (Thread t : started)
			t.join(5000);
		for (Thread t : started)
			assertFalse(t.isAlive());
		second.dispose();
	}
}
