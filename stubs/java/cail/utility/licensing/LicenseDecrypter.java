// STAND-IN for the maker's licensing library (cail.utility.licensing), which cannot be had.
// It reads no licence: load() always fails, so the program's own check
// (cail.emulator.LicensingThread) reports "No Local License..." as it would without one.
package cail.utility.licensing;

public final class LicenseDecrypter
{
	public boolean load(String sFile, String sCodeBase)
	{
		return false;
	}

	public int expiration(String sApp) throws Exception
	{
		throw new Exception("No licence loaded");
	}

	public String getField(String sApp, String sField)
	{
		return null;
	}
}
