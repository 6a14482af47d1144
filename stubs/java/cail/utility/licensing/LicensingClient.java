// STAND-IN for the maker's licensing agent client (cail.utility.licensing), which cannot be had.
// The agent always refuses: authorize() is false for every agent.
package cail.utility.licensing;

public final class LicensingClient
{
	private String m_sError = null;

	public boolean authorize(String sAgent)
	{
		m_sError = "Licensing agent " + sAgent + " refused the licence.";
		return false;
	}

	public String getErrorMessage()
	{
		return m_sError;
	}

	public void deauthorize(String sAgent)
	{
	}
}
