package cail.emulator;

import cail.utility.IniFile;
import cail.utility.MessageLog;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class encapsulates an ini file useable within a CAIL project.  Access
 * to values is available, plus it retains the source and allows updating back
 * to that source.
 */
public class IniSource extends IniFile {

    // System-wide information that you may wish to bypass configuration with.
    public MessageLog Log = null;
    public boolean bTracing = false;
    public String sBuild = "";
    public Class privManCl = null;
    public Method enPrivMeth = null;
    public boolean bNetscape = false;
    private String m_sCodeBase = null;
    private String m_sSaveLocation = null;

    // Location that this ini file came from.
    public String m_sInitLocation;

    /**
     * Construct a new IniSource with a default message log.
     */
    public IniSource() {
        Log = new MessageLog();
    }

    /**
     * Copy a section to an array of strings.
     *
     * @param sSection the section to copy
     * @return the section as an array of strings.
     */
    public String[][] getSectionItems(String sSection) {
        // Returns null both for a missing section and for an empty one, never a zero-length array.
        String[][] arS = null;
        Hashtable h = getSection(sSection);
        if (h == null) { return arS; }
        arS = null;
        if (h.size() > 0) {
            arS = new String[h.size()][2];
            int i = 0;
            // Rows follow Hashtable enumeration order, not the order of the file.
            for (Enumeration e = h.keys();
                 e.hasMoreElements();i++) {
                arS[i][0] = (String) e.nextElement();
                arS[i][1] = (String) h.get(arS[i][0]);
            }
        }
        return arS;
    }

    /**
     * Handle an exception.
     */
    protected void handleException(Throwable t) {
        t.printStackTrace(System.out);
        if (Log != null) Log.exception(t);
    }

    /**
     * Initialise data from a buffered reader.
     */
    public synchronized void initFromBuffReader(BufferedReader buff) {
        try {
            // Wait for it to be ready.
            int i = 0;
            // Waits at most about 20 x 100 ms, i.e. 2 seconds, for the reader to become ready,
            // then reads regardless.
            while (!buff.ready() && i++ < 20) {
                synchronized (this) { wait(100); }
            }

            // Read from the reader.
            char[] ac = new char[1024];
            int iLen = -1;
            String sData = "";
            // read() blocks until data or end of stream, so this returns only once the whole
            // source has been consumed.
            while (-1 < (iLen = buff.read(ac,0,1024))) { // to the end, not to the first pause
                String sTmp = new String(ac,0,iLen);
                sData = sData + sTmp;
            }
            setContent(sData);
        } catch (Exception e) { handleException(e); }
    }

    /**
     * Re-load the ini file from its initialisation location.
     */
    public boolean load() {
        // Reloads from the initial location even if a later load or save recorded a different one.
        return load(m_sInitLocation,getCodeBase());
    }

    /**
     * Load the specified file, and remember where it comes from.
     *
     * @param sFile the location to load from
     * @return true if load is successful, or false otherwise
     */
    public boolean loadFile(String sFile) {
        boolean bSuccess = super.loadFile(sFile);
        if (bSuccess) { m_sSaveLocation = sFile; }
        return bSuccess;
    }

    /**
     * Save the current data cache to the last source configured from.
     */
    public boolean saveFile() {
        // Prefers the location last loaded from or saved to, falling back to the initial location.
        if (m_sSaveLocation != null) { return super.saveFile(m_sSaveLocation); }
        return super.saveFile(m_sInitLocation);
    }

    /**
     * Save the current data cache to the specified location.
     *
     * @param sFile filename to save to
     * @return true if file is written, or false otherwise
     */
    public boolean saveFile(String sFile) {
        boolean bSuccess = super.saveFile(sFile);
        if (bSuccess) { m_sSaveLocation = sFile; }
        return bSuccess;
    }

    /**
     * Apply the code base for finding and saving the ini file.  If the
     * codebase is not required, then this method is not called and
     * the code base remains null.
     */
    public void setCodeBase(String sBase) {
        m_sCodeBase = sBase;
    }
    public String getCodeBase() { return m_sCodeBase; }

    /**
     * Get a field as a string, with no default.
     */
    public String getFieldAsString(String sSection, String sKey) {
        return super.getField(sSection,sKey);
    }

    /**
     * Get a field as a string with this default.
     */
    public String getFieldAsString(String sSection, String sKey,
                                   String sDefault) {
        String s = super.getField(sSection,sKey);
        // An empty value counts as missing and yields the default.
        if (s == null || s.length() == 0) return sDefault;
        return s;
    }

    /**
     * Get a field as an integer, with no default.
     */
    public int getFieldAsInt(String sSection, String sKey) {
        // -1 is returned when the field is absent or not a plain integer.
        return getFieldAsInt(sSection,sKey,-1);
    }

    /**
     * Get a field as an integer with this default.
     */
    public int getFieldAsInt(String sSection, String sKey, int iDefault) {
        String sInt = getField(sSection,sKey);
        // A null, blank or padded value such as " 12" makes parseInt throw and yields the default.
        try { return Integer.parseInt(sInt); }
        catch (Exception e) { return iDefault; }
    }

    /**
     * Get a field as a boolean, with no default.
     */
    public boolean getFieldAsBoolean(String sSection, String sKey) {
        return getFieldAsBoolean(sSection,sKey,false);
    }

    /**
     * Get a field as a boolean with this default.
     */
    public boolean getFieldAsBoolean(String sSection, String sKey,
                                     boolean bDefault) {
        String sBoolean = getField(sSection,sKey);
        try {
            // A null field throws here and, like any unrecognised word, falls through to the
            // default.
            if (sBoolean.compareToIgnoreCase("true")==0)  return true;
            if (sBoolean.compareToIgnoreCase("false")==0) return false;
            if (sBoolean.compareToIgnoreCase("on")==0)    return true;
            if (sBoolean.compareToIgnoreCase("off")==0)   return false;
            if (sBoolean.compareToIgnoreCase("yes")==0)   return true;
            if (sBoolean.compareToIgnoreCase("no")==0)    return false;
        } catch (Exception e) { }
        return bDefault;
    }

    /**
     * Convenience method to set a field from an integer.
     */
    public void setField(String sSection, String sKey, int iValue) {
        // Concatenating with "" converts the int to its decimal text.
        setField(sSection,sKey,iValue+"");
    }
}
