package cail.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class EncDecStringTest
{
	@Test
	public void passwordRoundTripAndPlainTextPasses()
	{
		String enc = EncDecString.encryptPassword("s3cret \"pw\"");
		assertFalse(enc.contains("s3cret"));
		assertTrue(enc.matches("[!-~]+"));
		assertEquals("s3cret \"pw\"", EncDecString.decryptPassword(enc));
		assertEquals("", EncDecString.decryptPassword(EncDecString.encryptPassword("")));
		assertEquals("typed", EncDecString.decryptPassword("typed"));
	}

	@Test
	public void hostFileIsCreatedNotTruncated() throws Exception
	{
		File f = File.createTempFile("hosts", ".txt");
		f.delete();
		HostFile.filename = f.getPath();
		HostFile.createKnownHostsFile();
		assertTrue(f.exists());
		assertEquals(0, f.length());
		FileWriter w = new FileWriter(f);
		w.write("127.0.0.1,22 SHA256:abc\r\n");
		w.close();
		HostFile.createKnownHostsFile();
		assertEquals(25, f.length());
		f.delete();
	}
}
