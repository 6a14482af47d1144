package cail.emulator.tandem6530;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulCharA;
import cail.emulator.EmulatorConfig;
import cail.emulator.TalkThread;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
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

	/** A character copied after a new extended attribute keeps only the new one. */
	@Test
	public void extendedAttributeIsReplaced()
	{
		EmulChar6530 c = new EmulChar6530('A');
		c.setExtAttribute((byte) 5);
		c.setExtAttribute((byte) 2);
		assertEquals(2, new EmulChar6530(c).getExtAttribute());
	}

	/** A stream the host opened (ESC { 3D) is ready once the host closes it (3E). */
	@Test
	public void streamIsReadyOnceClosed()
	{
		Processor6530 p = newProcessor(new EmulatorConfig());
		p.doParsing(bytes("\u001b{\"NOTE\"3D\r"));
		assertFalse(p.isBufferReady("NOTE"));
		p.doParsing(bytes("\u001b{\"NOTE\"3E\r"));
		assertTrue(p.isBufferReady("NOTE"));
	}

	/** ESC - W, wait for a child process, is answered though no child was started. */
	@Test
	public void waitForChildIsAnswered()
	{
		Processor6530 p = newProcessor(new EmulatorConfig());
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		p.createTelnet(new TalkThread(p)
		{
			public void sendBytes(byte[] b)
			{
				sent.write(b, 0, b.length);
			}
		});
		p.doParsing(bytes("\u001b-W"));
		assertArrayEquals(new byte[] { 1, 0x24, 0, 0x22, 0, 0, 13 }, Arrays.copyOf(sent.toByteArray(), 7));
	}
}
