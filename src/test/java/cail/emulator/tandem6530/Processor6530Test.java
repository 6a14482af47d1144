package cail.emulator.tandem6530;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.KeyInput;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class Processor6530Test
{
	static Vector bytes(String s)
	{
		Vector v = new Vector();
		for (int i = 0; i < s.length(); i++)
			v.addElement(new Byte((byte) s.charAt(i)));
		return v;
	}

	static String row(Processor6530 p, int y)
	{
		StringBuilder sb = new StringBuilder();
		EmulCharA[] line = (EmulCharA[]) p.getEmulCharScreen().elementAt(y);
		for (int x = 0; x < line.length; x++)
			sb.append(line[x].charValue);
		return sb.toString().trim();
	}

	static Processor6530 newProcessor(EmulatorConfig conf)
	{
		Processor6530 p = new Processor6530(conf);
		p.initialize(true);
		p.getReceivingThread(); // host data is parsed on the receiving thread's behalf
		return p;
	}

	@Test
	public void hostTextIsShownAndMovesTheCursor()
	{
		Processor6530 p = newProcessor(new EmulatorConfig());
		p.doParsing(bytes("HELLO\r\nTANDEM>"));
		assertEquals("HELLO", row(p, 0));
		assertEquals("TANDEM>", row(p, 1));
		assertEquals(7, p.getCursorPos().x);
		assertEquals(1, p.getCursorPos().y);

		// DC3 row col positions the cursor, 0x20 based
		p.doParsing(bytes("\u0013\u0025\u002AX"));
		assertEquals("X", row(p, 5).trim());
		assertEquals(11, p.getCursorPos().x);
	}

	@Test
	public void typedKeyReachesTheHost() throws Exception
	{
		ServerSocket host = new ServerSocket(0);
		EmulatorConfig conf = new EmulatorConfig();
		conf.Address = "127.0.0.1";
		conf.Port = host.getLocalPort();
		Processor6530 p = newProcessor(conf);
		p.onConnect();
		Socket s = host.accept();
		s.setSoTimeout(10000);
		InputStream in = s.getInputStream();
		// the adapter's telnet offer comes first
		byte[] offer = new byte[9];
		for (int n = 0; n < offer.length; )
			n += in.read(offer, n, offer.length - n);
		assertEquals((byte) 0xFF, offer[0]);
		for (int i = 0; i < 50 && !p.isConnected(); i++)
			Thread.sleep(100);
		p.processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_A, 'a'));
		p.processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
		assertEquals('a', in.read());
		assertEquals(0x0D, in.read());
		p.doDisconnect();
		s.close();
		host.close();
	}
}
