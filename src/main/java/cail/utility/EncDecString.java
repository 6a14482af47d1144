package cail.utility;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Encrypts the passwords kept in session files, and decrypts them again.
 * The encrypted form is printable: a marker, then Base64 of the bytes
 * XORed with a running key. Text without the marker is taken as plain.
 */
public final class EncDecString
{
	private static final String PREFIX = "ENC:";
	private static final byte[] KEY = { 0x48, 0x2E, 0x04, 0x4A, 0x14, 0x55, 0x2A, 0x07 };

	public static String encryptPassword(String sPass)
	{
		// Null and empty are returned as given, so they never carry the marker.
		if (sPass == null || sPass.length() == 0)
			return sPass;
		try
		{
			return PREFIX + Base64.getEncoder().encodeToString(xor(sPass.getBytes("UTF-8")));
		}
		catch (UnsupportedEncodingException e)
		{
			return sPass;
		}
	}

	public static String decryptPassword(String sPass)
	{
		if (sPass == null || !sPass.startsWith(PREFIX))
			return sPass;
		try
		{
			return new String(xor(Base64.getDecoder().decode(sPass.substring(PREFIX.length()))), "UTF-8");
		}
		catch (Exception e)
		{
			// Text with the marker that is not valid Base64 is returned unchanged.
			return sPass;
		}
	}

	/**
	 * The array is changed in place. XOR undoes itself, so the same call both encrypts and
	 * decrypts.
	 */
	private static byte[] xor(byte[] b)
	{
		for (int i = 0; i < b.length; i++)
			b[i] ^= KEY[i % KEY.length] + i;
		return b;
	}
}
