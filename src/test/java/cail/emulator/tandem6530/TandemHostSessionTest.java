package cail.emulator.tandem6530;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.KeyInput;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tandem.TandemHost;

/** Processor6530, TalkThread and TelnetAdapter6530 against the stand-in host on loopback. */
public class TandemHostSessionTest
{
	TandemHost host;
	Processor6530 proc;

	@Before
	public void connect() throws Exception
	{
		host = new TandemHost("port=0");
		host.start();
		EmulatorConfig conf = new EmulatorConfig();
		conf.Address = "127.0.0.1";
		conf.Port = host.getPort();
		proc = new Processor6530(conf);
		proc.initialize(true);
		proc.onConnect();
		waitFor("TYPE HELP");
	}

	@After
	public void disconnect() throws Exception
	{
		proc.doDisconnect();
		host.stop();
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
		enter("hello tandem");
		waitFor("> hello tandem");
		waitFor("12 CHARACTERS, REVERSED: mednat olleh");
	}

	@Test
	public void formIsFilledAndReadBackAfterAFunctionKey() throws Exception
	{
		enter("FORM");
		waitFor("CUSTOMER FORM");
		for (int i = 0; i < 50 && proc.m_bKbdLock; i++)
			Thread.sleep(100);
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
		enter("FORM");
		waitFor("CUSTOMER FORM");
		for (int i = 0; i < 50 && proc.m_bKbdLock; i++)
			Thread.sleep(100);
		type("J0e");     // a digit in the alphabetic field
		key(KeyEvent.VK_TAB);
		type("4x");      // a letter in the numeric field
		assertTrue(proc.getStatLineString().contains("INVALID DATA"));
		type("2");
		waitFor("Name (alphabetic): Je ");
		waitFor("Age (numeric):     42 ");
	}
}
