package cail.emulator.tandem6530;

import cail.emulator.ColourPaletteA;
import cail.emulator.KeyInput;
import cail.emulator.ProcessorA;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public final class Processor6530 extends ProcessorA {

	private Hashtable m_htStreams = null;		// Hashtable of Vectors of Stream6530 input streams
	private boolean m_bFileWrite = false;		// Whether or not file input/output is enabled
	private String m_sPrintFilePath = "";		// Name of file for input/output
	private boolean m_bInsMode = false;		// Character/insert mode flag

	public String m_dumpFile = "";					// Filename of debug output
	private boolean m_bPreviousDumpWasSend = false;

	/**
	 * Resets the TN6530 processor.
	 */
	public void softReset() {
		try {
			// Preset some variables
			if (m_screen != null) {
				m_screen.beep();
			}
			kbdLock(false);
			showStatLine(true);

			m_bInsMode = false;
			m_bStopParsing = false;
			m_bParsing = false;
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Types in any service string that might have been provided on start up.
	 */
	private void typeService() {
		try {
			String sService = getConfig().Service;

			// If the string is empty or null, don't do anything
			if (sService == null || sService.length() <= 0)
				return;

			// Generate the keys for the service string
			for (int i = 0; i < sService.length(); i++) {
				// Skip control characters
				if (sService.charAt(i) >= ' ') {
					processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_A, sService.charAt(i)));
				}
			}

			// End with an enter character in ASCII
			processKeyInput(new KeyInput(1999, 0, KeyEvent.VK_ENTER, (char) 0));
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sends a number of bytes to the host and optionally writes
	 * these to a dump file.
	 * @param byData	the byte array containing the data
	 */
	@Override
	protected void sendBytes(byte[] byData) {
		if (byData == null)
			return;

		try {
			sendBytes(byData, 0, byData.length);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Sends a number of bytes to the host and optionally writes
	 * these to a dump file.
	 * @param byData	the byte array containing the data
	 * @param i		the offset of the first byte to send
	 * @param iNum		the number of bytes to send
	 */
	@Override
	protected void sendBytes(byte[] byData, int i, int iNum) {
		if (byData != null && telnet != null) {
			try {
				new String(byData, i, iNum);
				telnet.sendThread.addBytes(byData, i, iNum);
			} catch (Exception e) {
				handleException(e);
			}
		}

		// Dump the data to a file if required
		fileDump(m_dumpFile, byData, i, iNum);
	}


	/**
	 * Dumps some character data to a file given by a path that includes the filename
	 * @param sPath		the path of the file to write to
	 * @param byData	the byte array containing the data
	 * @param i		the offset of the first byte to write
	 * @param iNum		the number of bytes to write
	 * @return true on success, false on failure
	 */
	private boolean fileDump(String sPath, byte[] byData, int i, int iNum) {
		// If we don't have a path, don't do anything
		if (!(sPath != null && sPath.length() != 0))
			return false;

		// This should not happen but do not want to make anyone cry (dump nothing)
		if (iNum < 1)
			return false;

		// Try and open the file
		FileOutputStream fosData;

		String stime = null;
		String calendar;
		GregorianCalendar gcal = null;

		if (m_bPreviousDumpWasSend == false) {
			gcal = new GregorianCalendar();
			calendar = "" + gcal.get(Calendar.YEAR);
			calendar = calendar + "/";
			calendar = calendar + (gcal.get(Calendar.MONTH) + 1);
			calendar = calendar + "/";
			calendar = calendar + gcal.get(Calendar.DAY_OF_MONTH);
			calendar = calendar + " ";
			calendar = calendar + gcal.get(Calendar.HOUR_OF_DAY);
			calendar = calendar + ":";
			calendar = calendar + gcal.get(Calendar.MINUTE);
			calendar = calendar + ":";
			calendar = calendar + gcal.get(Calendar.SECOND);
			calendar = calendar + "\r\n";
			stime = calendar;
		}

		try {
			fosData = new FileOutputStream(sPath, true);

			// Write the header to the file if required
			if (stime != null) {
				fosData.write(stime.getBytes());
				fosData.write("Sending\r\n".getBytes());
			}

			// Write the data to the file from the required start point (i)
			fosData.write(byData, i, iNum);
			// Close the file and return
			fosData.close();
			m_bPreviousDumpWasSend = true;
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Dumps some received data to a file given by a path that includes the filename
	 * @param sPath		the path of the file to write to
	 * @param vData		the vector of Bytes to write
	 * @return true on success, false on failure
	 */
	private boolean fileDump(String sPath, Vector vData) {
		// If we don't have a path, don't do anything
		if (!(sPath != null && sPath.length() != 0))
			return false;

		// This should not happen but do not want to make anyone cry (dump nothing)
		if (vData.size() == 0)
			return false;

		// Try and open the file
		FileOutputStream fosData;

		m_bPreviousDumpWasSend = false;

		String stime = null;
		String calendar;
		GregorianCalendar gcal = null;

		gcal = new GregorianCalendar();
		calendar = "" + gcal.get(Calendar.YEAR);
		calendar = calendar + "/";
		calendar = calendar + (gcal.get(Calendar.MONTH) + 1);
		calendar = calendar + "/";
		calendar = calendar + gcal.get(Calendar.DAY_OF_MONTH);
		calendar = calendar + " ";
		calendar = calendar + gcal.get(Calendar.HOUR_OF_DAY);
		calendar = calendar + ":";
		calendar = calendar + gcal.get(Calendar.MINUTE);
		calendar = calendar + ":";
		calendar = calendar + gcal.get(Calendar.SECOND);
		calendar = calendar + "\r\n";
		stime = calendar;

		try {
			fosData = new FileOutputStream(sPath, true);

			// Write the header to the file if required
			if (stime != null) {
				fosData.write(stime.getBytes());
				fosData.write("Receiving\r\n".getBytes());
			}

			int i;
			for (i = 0; i < vData.size(); i++) {
				fosData.write((Byte) (vData.elementAt(i)));
			}

			fosData.write("\r\n\r\n".getBytes());
			// Close the file and return
			fosData.close();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Sets whether file writing is enabled and the file to write to.
	 * @param bSet		whether file writing is enabled
	 * @param sPath	the path of the file to write to
	 */
	public void setFileWriting(boolean bSet, String sPath) {
		m_bFileWrite = bSet;
		m_sPrintFilePath = sPath;
	}

	/**
	 * Gets the buffer with the specified index as a String.
	 * @return the buffer as a String (or null if the buffer is empty or does not exist)
	 */
	public String getBufferAsString(String sIndex) {
		// Get the buffer with this index and return as a string
		Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
		if (str != null)
			return str.getByteArrayOutputStream().toString();
		return null;
	}

	/**
	 * Gets the buffer with the specified index as a byte array.
	 * @return the buffer as a byte array (or null if the buffer is empty or does not exist)
	 */
	public byte[] getBufferAsByteArray(String sIndex) {
		// Get the buffer with this index and return as a byte array
		Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
		if (str == null)
			return null;

		else {
			ByteArrayOutputStream baos = str.getByteArrayOutputStream();
			if (baos != null)
				return baos.toByteArray();

			else
				return null;
		}
	}

	/**
	 * Gets the buffer with the specified index as a ByteArrayOutputStream.
	 * @return the buffer as a ByteArrayOutputStream (or null if the buffer is empty or does not exist)
	 */
	public ByteArrayOutputStream getBufferAsByteStream(String sIndex) {
		Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
		if (str != null)
			return str.getByteArrayOutputStream();

		else
			return null;
	}

	/**
	 * Gets the buffer with the specified index as a FileOutputStream.
	 * @return the buffer as a FileOutputStream (or null if the buffer does not exist)
	 */
	public FileOutputStream getBufferAsFileStream(String sIndex) {
		Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
		if (str != null)
			return str.getFileOutputStream();

		else
			return null;
	}

	/**
	 * Gets a complete buffer as a vector of strings
	 * @return complete buffer as a vector of strings
	 */
	public Vector getCompleteBufferAsStrings(String sIndex) {
		Stream6530 str = null;
		Vector v = new Vector();
		Vector vStrs = null;

		try {
			if (m_htStreams != null) {
				// Get the vector of streams
				vStrs = (Vector) (m_htStreams.get(sIndex));
			} else
				return v; // Return the (empty) vector

			// If invalid, return an empty vector
			if (vStrs == null)
				return v;

			// Convert to strings
			int iEls = vStrs.size();
			for (int i = 0; i < iEls; i++) {
				try {
					str = (Stream6530) vStrs.get(i);
					if (str != null)
						v.add(str.getByteArrayOutputStream().toString());
				} catch (Exception e) {
					handleException(e);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}

		// Return the converted vector
		return v;
	}

	/**
	 * Gets a complete buffer as a vector of byte arrays
	 * @return complete buffer as a vector of byte arrays
	 */
	public Vector getCompleteBufferAsByteArrays(String sIndex) {
		Vector v = new Vector();

		// Get the vector of streams
		Vector vStrs = (Vector) (m_htStreams.get(sIndex));

		// Convert to byte arrays
		for (int i = 0; i < vStrs.size(); i++) {
			Stream6530 str = (Stream6530) vStrs.get(i);
			if (str != null) {
				ByteArrayOutputStream baos = str.getByteArrayOutputStream();
				if (baos != null)
					v.add(baos.toByteArray());
			}
		}

		// Return the converted vector
		return v;
	}

	/**
	 * Gets a complete buffer as a vector of ByteArrayOutputStream
	 * @return complete buffer as a vector of ByteArrayOutputStream
	 */
	public Vector getCompleteBufferAsByteArrayStreams(String sIndex) {
		Vector v = new Vector();

		// Get the vector of streams
		Vector vStrs = (Vector) (m_htStreams.get(sIndex));
		// Collect the byte array streams
		for (int i = 0; i < vStrs.size(); i++) {
			Stream6530 str = (Stream6530) vStrs.get(i);
			if (str != null)
				v.add(str.getByteArrayOutputStream());
		}

		// Return the vector
		return v;
	}

	/**
	 * Gets a complete buffer as a vector of FileOutputStream
	 * @return complete buffer as a vector of FileOutputStream
	 */
	public Vector getCompleteBufferAsFileStreams(String sIndex) {
		Vector v = new Vector();

		// Get the vector of streams
		Vector vStrs = (Vector) (m_htStreams.get(sIndex));
		// Collect the file streams

		for (int i = 0; i < vStrs.size(); i++) {
			Stream6530 str = (Stream6530) vStrs.get(i);
			if (str != null)
				v.add(str.getFileOutputStream());
		}

		// Return the vector
		return v;
	}

	/**
	 * Whether the buffer (or stream) of the specified index is empty or not.
	 * @return true if the buffer/stream is empty or the specified buffer/stream does not exist, otherwise false
	 */
	public boolean isBufferEmpty(String sIndex) {
		boolean bEmpty = true;
		try {
			// Get the buffer with this index and see if its empty
			Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
			bEmpty = (str.getByteArrayOutputStream() == null || str.getByteArrayOutputStream().toString().length() <= 0);
		} catch (Exception e) {
			bEmpty = true;
		}

		// Return the result
		return bEmpty;
	}

	/**
	 * Whether the buffer (or stream) of the specified index is still receiving data.
	 * @return true if the buffer/stream has finished receiving data or the specified buffer/stream does not exist, otherwise false
	 */
	public boolean isBufferReady(String sIndex) {
		boolean bReady = true;
		try {
			// Get the buffer with this index and find its ready status
			Stream6530 str = (Stream6530) ((Vector) m_htStreams.get(sIndex)).lastElement();
			bReady = (str == null || str.isOpen()) ? false : true;
		} catch (Exception e) {
			bReady = true;
		}

		// Return the result
		return bReady;
	}

	/**
	 * Removes a buffer (or stream) from the internal list of those available.
	 * Does nothing if a buffer with the specified index does not exist.
	 */
	public void removeBuffer(String sIndex) {
		if (sIndex == null)
			return;

		try {
			// Remove the buffer with this index and ignore the return value
			m_htStreams.remove(sIndex);
		} catch (Exception e) {
		}
	}

	/**
	 * Converts the bytes of a string to space-separated hex values.
	 */
	public String HexConvert(String s) {
		String result = "";
		byte[] bytes = s.getBytes();

		for (int i = 0; i < s.length(); i++) {
			result += Integer.toHexString(bytes[i]);
			result += " ";
		}
		result = result.toUpperCase();
		return result;
	}

	/**
	 * Creates a colour palette specific to the processor.
	 */
	@Override
	public ColourPaletteA createColourPalette() {
		return new ColourPalette6530();
	}
}
