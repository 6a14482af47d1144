package cail.utility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Debug and logging object that independently handles an object's messages.
 *
 */
public class MessageLog
{
	/** The filename to send error messages to. */
	private String m_sDebug;

	/** Filename to send log messages to. */
	private String m_sLog;

	/** Maximum string length to echo to console. */
	private int m_iEcho;

	/** Whether or not messages are sent to debug file. */
	private boolean m_bDebug;

	/** Whether or not messages are logged to disk. */
	private boolean m_bLog;

	/** Whether or not messages are echoed to the console. */
	private boolean m_bEcho;

	/** Internal flag to keep track whether or not we're in character logging mode */
	private boolean m_bCharacterMode;

	/**
	 * Constructor.
	 * Initializes member variables to default values.
	 *
	 */
	public MessageLog()
	{
		// With these defaults, log() and exception() write to files named relative to the working
		// directory, and nothing is echoed until setEcho(true).
		m_sDebug = "error.log";
		m_sLog = "cail.log";
		m_iEcho = 200;	// 200 characters

		m_bDebug = true;
		m_bLog = true;
		m_bEcho = false;
		m_bCharacterMode = false;
	} // end MessageLog()

	/**
	 * Modifier setLogging -- Set whether or not to log to logFile
	 *
	 * @param newVal boolean specifying whether or not to log messages
	 */
	public void setLogging( boolean newVal)
	{
		m_bLog = newVal;
	} // end of setLogging()

	/**
	 * Accessor getlogging -- Get whether or not logging is on or off.
	 *
	 */
	public boolean getLogging()
	{
		return m_bLog;
	} // end of getLogging()

	/**
	 * Modifier setLogFile -- Set file name of where to send cail output to
	 *
	 * @param fileName the file name of where to send cail output to
	 */
	public void setLogFile( String fileName)
	{
		// fileName must not be null. It is trimmed, unlike the debug file name.
		m_sLog = fileName.trim();
	} // end of setLogFile()

	/**
	 * Accessor getLogFile -- Get the file name of where cail output goes
	 *
	 * @return the file name of where cail output goes
	 */
	public String getLogFile()
	{
		return m_sLog;
	} // end of getLogFile()
		
	/**
	 * Modifier setDebugFile -- Set file name of where to send errors to
	 *
	 * @param fileName the file name of where to send errors to
	 */
	public void setDebugFile( String fileName)
	{
		m_sDebug = fileName;
	} // end of setDebugFile()

	/**
	 * Accessor getDebugFile -- Get the file name of where errors go
	 *
	 * @return the file name of where errors go
	 */
	public String getDebugFile()
	{
		return m_sDebug;
	} // end of getDebugFile()

	/**
	 * Modifier setDebug -- Set whether or not to log exceptions to the debug file
	 *
	 * @param newVal boolean specifying whether or not to log exceptions
	 */
	public void setDebug( boolean newVal)
	{
		m_bDebug = newVal;
	} // end of setDebug()

	/**
	 * Accesor getDebug -- Get whether exceptions are logged to the debug file
	 *
	 * @return boolean value specifying whether or not to log exceptions
	 */
	public boolean getDebug()
	{
		return m_bDebug;
	} // end of getDebug()	

	/**
	 * Modifier setEcho -- Set whether or not to echo messages to the console.
	 *
	 * @param newVal boolean specifying whether or not to echo messages
	 */
	public void setEcho( boolean newVal)
	{
		m_bEcho = newVal;
	} // end of setEcho()

	/**
	 * Modifier setEcho -- Set the length of the string to echo to the console.
	 *
	 * @param newVal integer that specifies number of characters to print
	 */
	public void setEcho( int newVal)
	{
		// newVal must not be negative, or the substring in logToFile throws for every echoed
		// message.
		m_iEcho = newVal;
	} // end of setEcho()	

	/**
	 * Log a message.
	 *
	 * @param str message to log.
	 */
	public void log( String str)
	{
		// Log message to file if requested, as log( char) does
		if ( getLogging())
			logToFile( getLogFile(), str);
	} // end of log()

	/**
	 * Log a character.
	 *
	 * @param c character to log.
	 */
	public void log( char c)
	{
		// No logging check here, because logToFile(String, char) makes it itself.
		logToFile( getLogFile(), c);
	} // end of log()

	/**
	 * Log a message to the console or a file.
	 *
	 * @param filename filename to log message to
	 * @param message message to log
	 */
	protected void logToFile( String filename,String message)
	{
		// Print message to console if requested
		if ( m_bEcho)
		{
			// Limit length of message sent to console if necessary
			String str = message;
			// Worked example: with the default 200, a 250-character message prints its first 200
			// characters followed by "... (250)".
			if ( message.length() > m_iEcho) {
				// Display first portion of message (up to min length) in console
				str = message.substring( 0, m_iEcho);
				// Signify to users that there's more to the message than just what shows up in the console
				str += "... (" + message.length() + ')';
			} // end if

			System.out.println( str);
		} // end if

		// The echo above happens even when there is no file to write.
		if ( filename == null || filename.length() == 0)
		{
			return;
		} // end if

		// Ignore if string is empty
		if ( message.length() == 0) {
			// Returning here also leaves character mode on, so the next message written still
			// closes the pending character line.
			return;
		} // end if

		// Add additional info to message, like timestamp
		GregorianCalendar calendar = new GregorianCalendar();

		String sStamp = "";
		sStamp += calendar.get( Calendar.YEAR);
		sStamp += '/';
		// Calendar.MONTH counts from 0, so it is shifted by one. No field is zero-padded: 9:05:03
		// is written as 9:5:3.
		sStamp += calendar.get( Calendar.MONTH) + 1;
		sStamp += '/';
		sStamp += calendar.get( Calendar.DATE);
		sStamp += ' ';
		sStamp += calendar.get( Calendar.HOUR_OF_DAY);
		sStamp += ':';
		sStamp += calendar.get( Calendar.MINUTE);
		sStamp += ':';
		sStamp += calendar.get( Calendar.SECOND);

		FileOutputStream fosOutput = null;
		try {
			// Open file
			fosOutput = new FileOutputStream( filename, true);

			// If we've been in character mode, add a newline (last line of character mode logging
			// will not have had a newline, so we need one)
			if ( m_bCharacterMode) {
				// A character-mode run ends without a newline, so one extra break closes it before
				// this record starts.
				fosOutput.write( System.getProperty( "line.separator").getBytes());
			} // end if

			// Write message and its date/time stamp to file
			fosOutput.write( System.getProperty( "line.separator").getBytes());
			fosOutput.write( sStamp.getBytes());
			fosOutput.write( System.getProperty( "line.separator").getBytes());
			fosOutput.write( message.getBytes());

			// Terminate the message with a newline
			fosOutput.write( System.getProperty( "line.separator").getBytes());

			// Close file
			fosOutput.close();
		} // end try
		catch ( IOException ioe) {
			// Nothing more than closing the file
			try { if ( fosOutput != null) fosOutput.close(); } catch ( IOException e) { }
		} // end IOException

		// we're no longer in character mode
		m_bCharacterMode = false;
	} // end of logToFile()

	/**
	 * Log a character logging message to the console or a file.
	 * If we were not in character mode, then we create appropriate starting string
	 * containing a CR, timestamp, and character mode notification in file.
	 *
	 * @param filename filename to log message to
	 * @param cCharacter character to log
	 */
	protected void logToFile( String filename, char cCharacter)
	{
		// Print message to console if requested
		if ( m_bEcho)
		{
			System.out.println( cCharacter);
		} // end if

		// Log message to file if requested
		if ( !getLogging())
		{
			return;
		} // end if

		if ( filename == null || filename.length() == 0)
		{
			return;
		} // end if

		String message = null;

		// If we weren't already in character mode, log some data describing
		// what this character logging session is for, including a timestamp
		// and a newline to push standard messages out
		if ( !m_bCharacterMode) {
			// Add additional info to message, like timestamp
			GregorianCalendar calendar = new GregorianCalendar();

			String sStamp = "";
			sStamp += calendar.get( Calendar.YEAR);
			sStamp += '/';
			sStamp += calendar.get( Calendar.MONTH) + 1;
			sStamp += '/';
			sStamp += calendar.get( Calendar.DATE);
			sStamp += ' ';
			sStamp += calendar.get( Calendar.HOUR_OF_DAY);
			sStamp += ':';
			sStamp += calendar.get( Calendar.MINUTE);
			sStamp += ':';
			sStamp += calendar.get( Calendar.SECOND);

			// The first character of a run gets a blank line, a timestamp and a "Character Mode"
			// marker. Later characters are appended bare, with no newline.
			message = System.getProperty( "line.separator");
			message += sStamp;
			message += System.getProperty( "line.separator");
			message += "Character Mode";
			message += System.getProperty( "line.separator");
			message += cCharacter;

			// we're now in character mode
			m_bCharacterMode = true;
		} // end if
		else {
			String szCharacter = "";
			szCharacter += cCharacter;

			message = szCharacter;
		} // end else we were already in character mode

		// Each call opens the file in append mode and closes it again, so records from earlier
		// runs are kept.
		FileOutputStream fosOutput = null;
		try {
			// Open file
			fosOutput = new FileOutputStream( filename, true);

			// Write message to file
			fosOutput.write( message.getBytes());

			// Close file
			fosOutput.close();
		} // end try
		catch ( IOException ioe) {
			// Nothing more than closing the file
			try { if ( fosOutput != null) fosOutput.close(); } catch ( IOException e) { }
		} // end IOException
	} // end of logToFile()

	/**
	 * Log debug error messages to the console or a file.
	 *
	 * @param ex exception to handle
	 */
	public void exception( Throwable ex)
	{
		// Don't log exceptions if not set to do so
		if ( !getDebug())
		{
			return;
		} // end if getdebug()

		// Create stack trace string
		String stack = "";
		StackTraceElement[] trace = ex.getStackTrace();

		// Build stack level string
		for ( int x = 0; x < trace.length; x++)
		{
			stack += trace[x].toString() + System.getProperty("line.separator");
		} // end for x

		// Write exception info to console
		ex.printStackTrace(System.out);

		// This skips the getLogging() check that log(String) makes, so exceptions reach the debug
		// file even while logging is off. A Throwable without a message writes the word null as
		// its first line. The trace has already gone to the console, whatever setEcho says.
		logToFile( getDebugFile(), ex.getMessage() + System.getProperty( "line.separator") + stack);
	} // end of exception()
} // end of MessageLog Object
