/*
 * Checks that IniFile replaces one section whole while leaving the others intact, and that it
 * finds sections by the value of an entry.
 */
package cail.utility;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

/** Sections of an ini file written whole and found by an entry. */
public class IniFileTest
{
	@Test
	public void sectionIsWrittenWithItsHeader()
	{
		IniFile ini = new IniFile();
		ini.setContent("[Connection]\r\nHost=a\r\n[Terminal]\r\nRows=24\r\n");
		Hashtable h = new Hashtable();
		h.put("Host", "b");
		ini.setSection("Connection", h);
		assertEquals("b", ini.getField("Connection", "Host"));
		assertEquals("24", ini.getField("Terminal", "Rows"));
	}

	@Test
	public void sectionsFoundByAnEntryAfterTheFirstLine()
	{
		IniFile ini = new IniFile();
		ini.setContent("[One]\r\nHost=a\r\nPort=23\r\n[Two]\r\nPort=24\r\n[Three]\r\nHost=c\r\nPort=23\r\n");
		// Port=23 matches in One and in Three even though it is not the first line of either,
		// while Two holds 24; the result keeps the file's order.
		assertEquals("[One, Three]", ini.getSectionsWithEntry("Port", "23").toString());
	}
}
