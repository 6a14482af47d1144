/*
 * Writes hex dumps of traffic bytes to a trace file and keeps the logging and debug settings in
 * the shared EmulatorConfig. traceClient and traceServer write a numbered page header only when
 * the traffic direction changes, so consecutive calls in one direction share a page. printHex then
 * appends rows of up to 16 bytes, each written as a hex line followed by a line of three-character
 * symbols. Nothing is written unless the config's Tracing flag is set.
 */
package cail.emulator;

import cail.utility.MessageLog;

import java.io.FileWriter;

/**
 * A log encompassing operator trace and application debug.
 */
public class EmulatorLog extends MessageLog {

    // Configuration.
    private EmulatorConfig m_Config = null;

    // Working buffers for the hex dump.
    private int m_iPos = 0;
    /**
     * Hold the hex line and the character line for the row being built; printHex clears them at
     * the start of each call and after each row is written.
     */
    private StringBuffer m_bufChars = new StringBuffer();
    private StringBuffer m_bufHex = new StringBuffer();

    // Tracing support.
    private boolean m_bClientTrace = false;
    /**
     * Direction flags: after any trace call exactly one is true, which is how the next call tells
     * whether the direction has changed.
     */
    private boolean m_bServerTrace = false;
    /**
     * Page counters advance only on a change of direction, so the first client call writes
     * "Client-Side Trace 1".
     */
    private int m_iClientPage = 0;
    private int m_iServerPage = 0;

    /**
     * Construct a log with the supplied configuration.
     */
    public EmulatorLog(EmulatorConfig c) {
        m_Config = c;
    }

    public void setLogging(boolean b) { m_Config.Logging = b; }
    public boolean getLogging() { return m_Config.Logging; }
    public void setLogFile(String s) { m_Config.LogFile=s.trim(); }
    public String getLogFile() { return m_Config.LogFile; }
    public void setDebugFile(String s) { m_Config.DebugFile = s; }
    public String getDebugFile() { return m_Config.DebugFile; }
    public void setDebug(boolean b) { m_Config.Debug = b; }
    public boolean getDebug() { return m_Config.Debug; }
    protected String getTraceFile() {
        // The default name is stored back into the config, so later calls and any other reader of
        // the config use the same file.
        if (m_Config.TraceFile == null) { m_Config.TraceFile = "trace.log"; }
        return m_Config.TraceFile;
    }

    /**
     * iTo is the number of bytes to dump, counted from index 0 of b.
     */
    public void traceClient(byte[] b, int iTo) { // client to server
        if (!m_Config.Tracing) { return; }
        if (!m_bClientTrace) {
            ++m_iClientPage;
            logToFile(getTraceFile(),"Client-Side Trace " + m_iClientPage);
        }
        // Clearing the server flag makes the next server call start a new page.
        m_bClientTrace = true; m_bServerTrace = false;
        printHex(b,iTo);
     }

    public void traceServer(byte[] b, int iTo) { // server to client
        if (!m_Config.Tracing) { return; }
        if (!m_bServerTrace) {
            ++m_iServerPage;
            logToFile(getTraceFile(),"Server-Side Trace " + m_iServerPage);
        }
        m_bServerTrace = true; m_bClientTrace = false;
        printHex(b,iTo);
    }

	/**
	 * Translates matter to Hex words and ASCII characters
     *
	 * @param b	the buffer conaining chars to translate
     */
	private void printHex(byte [] b, int iTo) {
		char cRead;
	
        try {
            // Netscape does not allow file io without special privileges.
            if (m_Config.bNetscape && m_Config.enPrivMeth != null) {
                Object [] o = new Object [1];
                o [0] = "UniversalFileAccess";
                m_Config.enPrivMeth.invoke(m_Config.privManCl,o);
            }
        	
		    // The file is opened in append mode on every call, so earlier dumps are kept.
		    FileWriter fw = new FileWriter(getTraceFile(), true);

        	m_bufHex.setLength(0); m_bufChars.setLength(0);
        	m_iPos = 0;

            // A null buffer or a count of zero or less writes nothing, although the file has still
            // been opened.
            if (b != null && iTo > 0) {
                if (iTo > b.length) iTo = b.length; // last chance to stop crash if incorrect buffer size used
                while (b[iTo-1] == 0 && iTo-1>0) iTo--; // skip trailing zero bytes
                // Trailing zero bytes were removed just above, but never index 0, so {0x41,0,0}
                // with iTo 3 dumps one byte, and an all-zero buffer still dumps one NUL.
                for (int i=0;i<iTo;i++) {
                    // Masking with 0xff maps a negative byte such as -1 to 255, so the hex column
                    // shows FF rather than a sign-extended value.
                    cRead = (char) (b[i] & 0xff);
                	String s = Integer.toString(cRead,16).toUpperCase();
                	// A single hex digit is padded, so 0x0A gives "A" and becomes "0A", keeping
                	// each hex column two characters wide.
                	if (s.length() == 1) m_bufHex.append("0");
                	m_bufHex.append(s);

                	// The switch compares the signed byte, so only 0 to 31 get control names.
                	// Every other value, including negative bytes, is printed as its char between
                	// spaces, so each entry is three characters wide and lines up under its hex
                	// pair plus separator.
                	switch (b[i]) {
                		case  0: m_bufChars.append("NUL"); break;
                		case  1: m_bufChars.append("SOH"); break;
                		case  2: m_bufChars.append("STX"); break;
                		case  3: m_bufChars.append("ETX"); break;
                		case  4: m_bufChars.append("EOT"); break;
                		case  5: m_bufChars.append("ENQ"); break;
                		case  6: m_bufChars.append("ACK"); break;
                		case  7: m_bufChars.append("BEL"); break;
                		case  8: m_bufChars.append("BS "); break;
                		case  9: m_bufChars.append("HT "); break;
                		case 10: m_bufChars.append("LF "); break;
                		case 11: m_bufChars.append("VT "); break;
                		case 12: m_bufChars.append("FF "); break;
                		case 13: m_bufChars.append("CR "); break;
                		case 14: m_bufChars.append("SO "); break;
                		case 15: m_bufChars.append("SI "); break;
                		case 16: m_bufChars.append("DLE"); break;
                		case 17: m_bufChars.append("DC1"); break;
                		case 18: m_bufChars.append("DC2"); break;
                		case 19: m_bufChars.append("DC3"); break;
                		case 20: m_bufChars.append("DC4"); break;
                		case 21: m_bufChars.append("NAK"); break;
                		case 22: m_bufChars.append("SYN"); break;
                		case 23: m_bufChars.append("ETB"); break;
                		case 24: m_bufChars.append("CAN"); break;
                		case 25: m_bufChars.append("EM "); break;
                		case 26: m_bufChars.append("SUB"); break;
                		case 27: m_bufChars.append("ESC"); break;
                		case 28: m_bufChars.append("FS "); break;
                		case 29: m_bufChars.append("GS "); break;
                		case 30: m_bufChars.append("RS "); break;
                		case 31: m_bufChars.append("US "); break;
                		default: m_bufChars.append(" " + (char) b[i] + " "); break;
                	}
        	        // A row is flushed after its 16th byte (m_iPos counts 0 to 15) or at the last
        	        // byte, so 20 bytes give a row of 16 and a row of 4, each as a CRLF-terminated
        	        // hex line and character line.
        	        if (m_iPos == 15 || i == iTo-1) {
                        fw.write(m_bufHex.toString());
                            fw.write("\r\n");
                        m_bufHex.setLength(0);
                        fw.write(m_bufChars.toString());
                            fw.write("\r\n");
                        m_bufChars.setLength(0);
                        m_iPos = 0;
                    } else { m_bufHex.append(" "); m_iPos++; }
                }
            }
            fw.close();
		} catch (Exception e) { 
		}
	}
}
