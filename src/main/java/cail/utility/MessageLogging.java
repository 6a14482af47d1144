package cail.utility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Static debug and logging object that handles output messages. 
 * 
 * References: java.util.GregorianCalendar, java.io.*.
 * 
 */
public class MessageLogging
{	
	/** The filename to send error messages to. */
	private static String m_sErrorLog = "error.log";

	/** Filename to send log messages to. */
	private static String m_sLog = "cail.log";

	/** Maximum string length to echo to console. */
	private static int m_iEcho = 60;

	/** Whether or not messages are sent to error log. */
	private static boolean m_bDebug = true;

	/** Whether or not messages are logged to disk. */
	private static boolean m_bLog = true;

	/** Whether or not messages are echoed to the console. */
	private static boolean m_bEcho = false;

	/**
	 * All members are static, so no instance is ever made.
	 */
	private MessageLogging()
	{
	} // end MessageLogging()

	/**
	 * Modifier setLog -- Set whether or not to write log data to log file
	 * 
	 * @param newVal
	 *            boolean specifying whether or not to log messages
	 */
	public static void setLog( boolean newVal)
	{
		m_bLog = newVal;
	} // end of setLog()

	/**
	 * Modifier setLogFile -- Set name of the log file
	 * 
	 * @param szLogName
	 *            string name of log file
	 */
	public static void setLogFile( String szLogName)
	{
		m_sLog = szLogName;
	} // end of setLogFile()

	/**
	 * Modifier setErrorLogFile -- Set name of error log to newVal
	 * 
	 * @param newVal
	 *            string name of error log
	 */
	public static void setErrorLogFile( String newVal)
	{
		m_sErrorLog = newVal;
	} // end of setErrorLogFile()

	/**
	 * Modifier setDebug -- Set whether or not to log debug data to error log
	 * 
	 * @param newVal
	 *            boolean specifying whether or not to log debug messages
	 */
	public static void setDebug( boolean newVal)
	{
		m_bDebug = newVal;
	} // end of setDebug()

	/**
	 * Modifier setEcho -- Set whether or not to echo messages to the console.
	 * 
	 * @param newVal
	 *            boolean specifying whether or not to echo messages
	 */
	public static void setEcho( boolean newVal)
	{
		m_bEcho = newVal;
	} // end of setEcho()

	/**
	 * Modifier setEcho -- Set the length of the string to echo to the console.
	 * 
	 * @param newVal
	 *            integer that specifies number of characters to print
	 */
	public static void setEcho( int newVal)
	{
		// Must not be negative, or the substring in log() throws for every echoed message.
		m_iEcho = newVal;
	} // end of setEcho()

	/**
	 * Log a message.
	 * 
	 * @param str
	 *            message to log.
	 */
	public static void log( String str)
	{
		// Writes to the log file. exception() writes to the error log through the same method.
		log( m_sLog, str);
	} // end of log()

	/**
	 * Log a message to the console or a file.
	 * 
	 * @param filename
	 *            filename to log message to
	 * @param message
	 *            message to log
	 */
	public static void log( String filename, String message)
	{
		// Print message to console if requested
		if ( m_bEcho)
		{
			// Limit length of message sent to console if necessary
			String str = message;
			// Worked example: with the default 60, a 100-character message prints 60 characters
			// followed by "... (100)".
			if ( message.length() > m_iEcho)
			{
				// Display first portion of message (up to min length) in console
				str = message.substring( 0, m_iEcho);
				// Signify to users that there's more to the message than just
				// what shows up in the console
				str += "... (" + message.length() + ')';
			} // end if

			System.out.println( str);
		} // end if

		// Log message to file if requested
		if ( !m_bLog)
		{
			// The echo above happens even when file logging is off.
			return;
		} // end if

		if ( filename == null || filename.length() == 0)
		{
			return;
		} // end if

		// Ignore if string is empty
		if ( message.length() == 0)
		{
			return;
		} // end if

		// Add additional info to message, like timestamp
		GregorianCalendar calendar = new GregorianCalendar();

		String sStamp = "";
		sStamp += calendar.get( Calendar.YEAR);
		sStamp += '/';
		// Calendar.MONTH counts from 0, so it is shifted by one. No field is zero-padded.
		sStamp += calendar.get( Calendar.MONTH) + 1;
		sStamp += '/';
		sStamp += calendar.get( Calendar.DATE);
		sStamp += ' ';
		sStamp += calendar.get( Calendar.HOUR_OF_DAY);
		sStamp += ':';
		sStamp += calendar.get( Calendar.MINUTE);
		sStamp += ':';
		sStamp += calendar.get( Calendar.SECOND);
		// This separator puts the message on the line after the stamp. A record is a blank line,
		// the stamp, the message and a final newline.
		sStamp += System.getProperty( "line.separator");

		FileOutputStream fosOutput = null;
		try
		{
			// Open file
			fosOutput = new FileOutputStream( filename, true);

			// Write message and its date/time stamp to file
			fosOutput.write( System.getProperty( "line.separator").getBytes());
			fosOutput.write( sStamp.getBytes());
			fosOutput.write( message.getBytes());
			fosOutput.write( System.getProperty( "line.separator").getBytes());

			// Close file
			fosOutput.close();
		} // end try
		catch ( IOException ioe)
		{
			// Nothing more than closing the file
			try { if ( fosOutput != null) fosOutput.close(); } catch ( IOException e) { }
		} // end IOException
	} // end of log()

	/**
	 * Log debug error messages to the console or a file.
	 * 
	 * @param ex
	 *            exception to handle
	 */
	public static void exception( Throwable ex)
	{
		// Don't log exceptions if not set to do so
		if ( !m_bDebug)
		{
			return;
		} // end if debug

		// Create stack trace string
		String stack = "";
		StackTraceElement[] trace = ex.getStackTrace();

		// Build stack level string
		for ( int x = 0; x < trace.length; x++)
		{
			stack += trace[ x].toString() + System.getProperty( "line.separator");
		} // end for x

		// Write exception info to console
		ex.printStackTrace( System.out);

		// This goes through the m_bLog check in log(), so after setLog(false) nothing reaches the
		// error log even with debug on. The trace still goes to the console.
		log( m_sErrorLog, ex.getMessage() + System.getProperty( "line.separator") + stack);
	} // end of exception()
} // end of MessageLogging object
