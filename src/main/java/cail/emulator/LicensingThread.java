/*
 * Checks for a license on a background thread. run first tries a local license file through
 * LicenseDecrypter and ends if that succeeds. Otherwise it polls the configured licensing agent
 * through LicensingClient until doStop is called, reporting each failure to the processor's
 * badLicense. It sleeps 10 minutes after a success and 1 minute after a failure. doStop sets the
 * stop flag and deauthorizes with the agent.
 */
package cail.emulator;

import cail.utility.licensing.LicenseDecrypter;
import cail.utility.licensing.LicensingClient;

public final class LicensingThread extends Thread {
  private String sLicFile;

  private ProcessorA m_proc = null;
  private EmulatorConfig m_conf = null;
  private String sApp = null;
  private String m_sLicensingAgent = null;
  private LicensingClient m_lc = null;
  private boolean m_bStop = false;
  /**
   * Set by the two check methods and read by run to choose which message to report.
   */
  private String m_sLocalErrorMessage = null;
  private String m_sRemoteErrorMessage = null;

  public LicensingThread (ProcessorA proc, String sLicenseFile, String sAppName) {
    super("LicensingThread");
    m_proc = proc;
    m_conf = m_proc.getConfig();
    sApp = sAppName;
    sLicFile = sLicenseFile;
    // The agent is read from the config once, here, so later changes to the config are not seen.
    m_sLicensingAgent = m_conf.LicensingAgent;
  }

  private boolean checkLocalLicense() {
    m_sLocalErrorMessage = null;

    try {
      if (null == m_conf) {
        m_sLocalErrorMessage = "Configuration not found";
        return false;
      }

      // Netscape does not allow file io without special privileges.
			if (m_conf.bNetscape && m_conf.enPrivMeth != null) {
				Object [] o = new Object [1];
				o [0] = "UniversalFileAccess";
				m_conf.enPrivMeth.invoke(m_conf.privManCl,o);
			}

      LicenseDecrypter license = new LicenseDecrypter();

      // An error message is set only when the code base is non-empty; otherwise it stays null and
      // run falls back to its generic text.
      if (! license.load(sLicFile,m_conf.getCodeBase())) {
        if ((null != m_conf.getCodeBase()) && (0 < m_conf.getCodeBase().length())) {
          m_sLocalErrorMessage = "License not found at "+m_conf.getCodeBase();
        }
        return false;
      }

      int iDaysLeft = -1;
      try {
        iDaysLeft = license.expiration(sApp);
      }
      catch (Exception eX) {
        m_sLocalErrorMessage = "Invalid License.";
        return false;
      }
      String s = license.getField(sApp,"ExpiryDate");
      // For example, 3 days left returns true but leaves "License expires <date>" as a warning,
      // while -1 returns false.
      if (iDaysLeft < 0) {
        m_sLocalErrorMessage = "License expired "+s;
        return false;
      }
      else if (iDaysLeft < 7) {
        m_sLocalErrorMessage = "License expires "+s;
        return true;
      }
      else return true;
    }
    catch (Exception ex) { return false; }
  }

  private boolean checkRemoteLicense() {
    m_sRemoteErrorMessage = null;

    // With no agent configured this returns false without a message, so run reports the local
    // message or the generic one.
    if ((null == m_sLicensingAgent) || (0 >= m_sLicensingAgent.length())) { return false; }

    try {
      // One client is kept and reused so that doStop can deauthorize the same client that
      // authorized.
      if (null == m_lc) m_lc = new LicensingClient();
      if (m_lc.authorize(m_sLicensingAgent)) {
        return true;
      }
      else {
        m_sRemoteErrorMessage = m_lc.getErrorMessage();
        return false;
      }
    }
    catch (Exception ex) { return false; }
  }

  public void doStop() {
    m_bStop = true;
    try {
      if (null != m_lc) {
        if ((null != m_sLicensingAgent) && (0 < m_sLicensingAgent.length())) {
          m_lc.deauthorize(m_sLicensingAgent);
        }
      }
    }
    catch (Exception ex) { }
    // run sleeps instead of waiting on this object, so the loop sees the stop flag only after its
    // current sleep ends.
    synchronized (this) { notify(); }
  }

  public void run() {
    /** A valid local license needs no further checking; otherwise the
        licensing agent is polled until stopped. **/

    if (checkLocalLicense()) return;
    boolean bGotLicense;
    int i=0;

    while (! m_bStop) {
      bGotLicense = checkRemoteLicense();
      if (! bGotLicense) {
        // A remote error takes priority over a local one, and the fixed text is used only when
        // neither message is set.
        if (null != m_sRemoteErrorMessage) m_proc.badLicense(m_sRemoteErrorMessage);
        else if (null != m_sLocalErrorMessage) m_proc.badLicense(m_sLocalErrorMessage);
        else m_proc.badLicense("No Local License or Licensing Agent found.");
      }

      try {
        if (bGotLicense) {
          int iMinsWaiting = 10;
          int iWaitPeriod = iMinsWaiting*60*1000; // (10 mins)
          Thread.sleep(iWaitPeriod);
        }
        else {
          Thread.sleep(1*60*1000); // (1 min)
        }
      }
      catch (Exception e) { }
    }
  }
}
