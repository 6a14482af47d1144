package cail.emulator;

import static org.junit.Assert.assertEquals;

import cail.emulator.tandem6530.Processor6530;

import org.junit.Test;

/** Telnet commands and the queues between the connection and the processor. */
public class TelnetAdapterTest
{
	static final byte IAC = TelnetAdapterA.IAC;

	/** The first row once it shows expected, or after five seconds. */
	static String row(ProcessorA p, String expected) throws Exception
	{
		String s = null;
		for (int i = 0; i < 50 && !expected.equals(s); i++, Thread.sleep(100))
		{
			StringBuilder sb = new StringBuilder();
			for (EmulCharA c : (EmulCharA[]) p.getEmulCharScreen().elementAt(0))
				sb.append(c.charValue);
			s = sb.toString().trim();
		}
		return s;
	}

	/** An escaped 255 (IAC IAC) is one byte: data from a binary sender, skipped otherwise. */
	@Test
	public void escapedIacIsOneByte() throws Exception
	{
		Processor6530 p = new Processor6530(new EmulatorConfig());
		p.initialize(true);
		TelnetAdapterA telnet = new TelnetAdapterA(p, null);
		p.getReceivingThread();
		telnet.parseBuffer(new byte[] { 'A', IAC, IAC, 'B' }, 4);
		assertEquals("AB", row(p, "AB"));
		telnet.parseBuffer(new byte[] { IAC, TelnetAdapterA.WILL, 0, 'C', IAC, IAC, 'D' }, 7);
		assertEquals("ABC\u00ffD", row(p, "ABC\u00ffD"));
	}

	@Test
	public void emptyQueueGivesNoBytes()
	{
		assertEquals(0, new ByteQueue().dequeueAsVector().size());
	}
}
