package cail.emulator.tandem6530;

import static org.junit.Assert.assertEquals;

import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;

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
}
