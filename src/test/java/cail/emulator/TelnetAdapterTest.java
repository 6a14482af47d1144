package cail.emulator;

import static cail.emulator.tandem6530.TandemHostSessionTest.waitFor;
import static org.junit.Assert.assertEquals;

import cail.emulator.tandem6530.Processor6530;

import org.junit.Test;

/** Telnet commands and the queues between the connection and the processor. */
public class TelnetAdapterTest
{
	static final byte IAC = TelnetAdapterA.IAC;

	/** An escaped 255 (IAC IAC) is one byte: data from a binary sender, skipped otherwise. */
	@Test
	public void escapedIacIsOneByte() throws Exception
	{
		Processor6530 p = new Processor6530(new EmulatorConfig());
		p.initialize(true);
		TelnetAdapterA telnet = new TelnetAdapterA(p, null);
		// Parsing then runs on the receiving thread's behalf, as host data does.
		p.getReceivingThread();
		telnet.parseBuffer(new byte[] { 'A', IAC, IAC, 'B' }, 4);
		waitFor(p, "AB");
		// IAC WILL 0 is a command and adds nothing to the screen. After WILL binary, the IAC IAC
		// that follows shows as 0xFF.
		telnet.parseBuffer(new byte[] { IAC, TelnetAdapterA.WILL, 0, 'C', IAC, IAC, 'D' }, 7);
		waitFor(p, "ABC\u00ffD");
	}

	@Test
	public void emptyQueueGivesNoBytes()
	{
		assertEquals(0, new ByteQueue().dequeueAsVector().size());
	}
}
