package cail.utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class handles to read, modify, and save .ini files.
 *
 * Reference: java.util.regex
 */
public class IniFile implements Serializable
{	
	/** Stores the runtime content of the ini file */
	private String m_sContent = null;

	/** Indicates whether or not the ini file was changed */
	private boolean m_bChanged = true;

	/**
	 * Default constructor
	 */
	public IniFile()
	{
	} // end of IniFile()

	/**
	 * Constructor -- initialize settings from file
	 *
	 * @param file Name of file to load
	 */
	public IniFile( String file)
	{
		// Only a plain file path is tried. On failure the content stays empty and IsChanged()
		// stays true.
		loadFile( file);
	} // end of IniFile()
	
	/**
	* Constructor -- initialize settings from file
	*
	* @param file Name of file to load
	* @param path Path to try in front of the file name
	*/
	public IniFile( String file, String path)
	{
		load( file, path);
	} // end of IniFile()
	
	/**
	* State accessor IsChanged -- states whether contents of ini file
	*							 were changed
	* @return m_bChanged
	*/
	public boolean IsChanged()
	{
		return m_bChanged;
	} // end of IsChanged()
	
	/**
	 * Loads the given ini file name, assuming there is no path information.
	 * Will attempt to load the file first as a URL, followed by a file, followed
	 * by the file in the system's current working directory, followed by a resource,
	 * followed by the resource with a leading separator.
	 *
	 * @param name
	 * @return booloean value indicating success or failure
	 */
	protected boolean load( String name)
	{
		return load( name, null);
	} // load()
	
	/**
	 * Loads the given ini file name.
	 * Will attempt to load the file first as a URL, followed by a file, followed
	 * by the file with the path prepended, followed by the file in the system's
	 * current working directory, followed by a resource, followed by the resource
	 * with a leading separator.
	 *
	 * @param name
	 * @param path
	 * @return booloean value indicating success or failure
	 */
	protected boolean load( String name, String path)
	{
		try
		{
			boolean loaded = false;
		
			// Try to load the file as a URL
			if ( !loaded)
			{
				// A plain file name has no URL protocol, so loadURL returns false and the file
				// attempts below run.
				loaded = loadURL( name);
			} // end if not loaded
			
			// Try to load the file as a URL with path
			if ( !loaded && path != null)
			{
				// No separator is added, so path must end with one, e.g. "conf/" + "a.ini".
				loaded = loadURL( path+name);
			} // end if not loaded
			
			// Try to load the file name directly as a file
			if ( !loaded)
			{
				loaded = loadFile( name);
			} // end if not loaded
			
			// Try to load the file name as a file with path
			if ( !loaded && path != null)
			{
				loaded = loadFile( path+name);
			} // end if not loaded
			
			// Try to load the file as a file in the current working directory
			if ( !loaded)
			{
				// No separator is inserted here either, so this only points inside the working
				// directory when name begins with one.
				loaded = loadFile( System.getProperty( "user.dir")+name);
			} // end if not loaded
			
			// Try to load the file as a resource
			if ( !loaded)
			{
				// Without a leading '/' the resource is looked up relative to this class's
				// package. A missing resource gives null, which loadStream reports as false.
				loaded = loadStream( this.getClass().getResourceAsStream( name));
			} // end if not loaded
			
			// Try to load the file as a resource with a leading separator
			if ( !loaded)
			{
				loaded = loadStream( this.getClass().getResourceAsStream(
										"/"+name)); // resource paths take '/' on every platform
			} // end if not loaded
			
			return loaded;
		} // end try
		catch ( Exception e)
		{
			// A null name ends here, since getResourceAsStream(null) throws NullPointerException.
			return false;
		} // end catch ()
	} // load()

	/**
	 * Reads and stores the contents of the given ini file
	 *
	 * @param file Name of file to read
	 * @return booloean value indicating success or failure
	 */
	public boolean loadFile( String file)
	{
		if ( file == null)
		{
			return false;
		} // end if

		// Create new string to store file contents
		String sFile = "";

		// FileReader decodes with the platform default charset.
		try
		{
			// Buffer for reading from file
			char[] sBuffer = new char[ 1024];
			int iResult = -1;

			// Open file
			FileReader fFile = new FileReader( file);

			// Read blocks from file until EOF is reached
			do
			{
				// Read block from file
				iResult = fFile.read( sBuffer, 0, 1024);

				if ( iResult > -1)
				{
					// Append block to file content
					sFile += new String( sBuffer, 0, iResult);
				} // end if
			} while ( iResult > -1); //end of file

			// Close file
			fFile.close();
		} // end try
		catch ( FileNotFoundException fnfe)
		{
			return false;
		} // end FileNotFoundException
		catch ( IOException ioe)
		{
			return false;
		} // end IOException

		// Make sure file content ends with a newline
		if ( !sFile.endsWith(System.getProperty("line.separator"))) {
			sFile += System.getProperty("line.separator");
		}
	
		// Store file content
		setContent( sFile);
		// setContent marks the content changed, so the flag is cleared only after that call.
		// Freshly loaded content reports as unchanged.
		m_bChanged = false;
		
		return true;
	} // end of loadFile()
	
	/**
	 * Reads and stores the contents of the ini file referred to by the given URL
	 *
	 * @param szURL String representation of URL representing ini file to read
	 * @return booloean value indicating success or failure
	 */
	public boolean loadURL( String szURL)
	{
		try {
			return loadStream( new URL( szURL).openStream());
		} // end try
		catch ( Exception e)
		{
			return false;
		} // end catch()
	} // end of loadUrl()
	
	/**
	 * Reads and stores the contents of the ini file referred to by the given URL
	 *
	 * @param url The URL representing ini file to read
	 * @return booloean value indicating success or failure
	 */
	public boolean loadURL( URL url)
	{
		try {
			return loadStream( url.openStream());
		} // end try
		catch ( Exception e)
		{
			return false;
		} // end catch()
	} // end of loadUrl()
	
	/**
	 * Reads and stores the contents of the ini file represented by the given InputStream
	 *
	 * @param isStream InputStream representing ini file to read
	 * @return booloean value indicating success or failure
	 */
	public boolean loadStream( InputStream isStream)
	{
		if ( isStream == null)
		{
			return false;
		} // end if

		// Create new string to store file contents
		String sFile = "";

		try
		{
			// Buffer for reading from stream
			byte[] sBuffer = new byte[ 1024];
			int iResult = -1;
			ByteArrayOutputStream baosFile = new ByteArrayOutputStream(); // decoded whole: a character may span two blocks

			// Read blocks from stream until EOF is reached
			do
			{
				// Read block from stream
				iResult = isStream.read( sBuffer, 0, 1024);

				if ( iResult > -1)
				{
					// Append block to file content
					baosFile.write( sBuffer, 0, iResult);
				} // end if
			} while ( iResult > -1); //end of file
			// Bytes are decoded with the platform default charset.
			sFile = baosFile.toString();

			// Close stream
			isStream.close();
		} // end try
		catch ( FileNotFoundException fnfe)
		{
			return false;
		} // end FileNotFoundException
		catch ( IOException ioe)
		{
			return false;
		} // end IOException

		// Make sure file content ends with a newline
		if ( !sFile.endsWith(System.getProperty("line.separator"))) {
			sFile += System.getProperty("line.separator");
		}
	
		// Store file content
		setContent( sFile);
		// Cleared after setContent for the same reason as in loadFile.
		m_bChanged = false;
		
		return true;
	} // end of loadStream()
	
	/**
	 * Saves the current content of the ini file under the given file name.
	 *
	 * @param szFile Name of file to save contents of ini file to
	 * @return booloean value indicating success or failure
	 */
	public boolean saveFile( String szFile)
	{
		if ( szFile == null)
		{
			return false;
		} // end if

		// With nothing loaded, getContent() gives "" and the file is truncated to empty.
		try
		{
			File file = new File( szFile);
			if ( !file.exists())
			{
				file.createNewFile();
			} // end if

			// Open file
			FileWriter fFile = new FileWriter( file, false);

			// Write contents to file
			fFile.write( getContent());

			// Close file
			fFile.close();
		} // end try
		catch ( IOException ioe)
		{
			return false;
		} // end IOException

		// Cleared only after a complete write. A failed save leaves the flag as it was.
		m_bChanged = false;
		return true;
	} // end of saveFile()

	/**
	 * Modifier setContent -- store the contents of the file
	 *
	 * @param sContent Contents of the file
	 */
	protected void setContent( String sContent)
	{
		m_sContent = sContent;
		// Any assignment counts as a change, even of identical text. The load methods clear the
		// flag afterwards.
		m_bChanged = true;
	} // end of setContent()

	/**
	 * Accessor getContent -- retrieve contents of file
	 *
	 * @return Runtime content of the ini file
	 */
	protected String getContent()
	{
		// Every regex matcher here takes this value, so null content reads as an empty string
		// instead of throwing.
		if ( m_sContent == null)
		{
			return "";
		} // end if

		return m_sContent;
	} // end of getContent()

	/**
	 * Utility that builds the regular expression (regex) for a data field assuming
	 * an equal-sign delineator.
	 *
	 * All data assumes format of "name = value". The value may optionally be
	 * surrounded by double-quotes, and trailing white space is not part of it.
	 *
	 * @param szField - The name of the field to find. Can include
	 * 					regular expression syntax. If null, matches any data
	 * 					field name (note name may still have whitespace)
	 * @return - Regex in string format
	 */
	private static final String fieldRegex( String szField)
	{
		// Worked example: in "x = \"a b\"  \n\ny=2" with szField "x", group 1 is "x" and group 3
		// is "a b". The trailing \s* swallows the spaces, the line break and the blank line, so
		// the match ends at "y". The lookbehind keeps "x" from matching inside "ax=1".
		if ( szField == null)
		{
			// Null matches the first field of any name. The class stops only at '=', so spaces
			// before it stay in the name: "x = 1" yields group 1 "x ".
			szField = "\\w[\\w \\p{Punct}&&[^=\\r\\n]]*";
		} // end if
		
		// Group 1 is the field name, group 2 an optional opening quote,
		// group 3 the value and group 4 the matching closing quote
		return ( "(?<![\\w\\p{Punct}])(" + szField + ")\\s*=\\s*([\\\"]?)([\\w \\p{Punct}]*[\\w\\p{Punct}])(\\2)\\s*");
	} // end of fieldRegex()

	/**
	* Utility to build regex for a section
	*
	* @param szSection - The name of the section to find. Can include
	* 					regular expression syntax. If null, matches any section
	* @return - Regex in string format
	*/
	private static final String sectionRegex( String szSection )
	{
		// Worked example: in "[a]\nx=1\n\n[b]\n" the match for "a" is "[a]\nx=1\n\n", from the
		// header through the blank line, ending just before the "[b]" line. A line may hold
		// brackets after its first non-blank character, so "x=[1]" stays in the section, but a
		// line starting with '[' ends it. The name is used as a regex, and with CASE_INSENSITIVE
		// "A" also finds "[a]". Null finds the first section.
		if ( szSection == null)
		{
			szSection = "[\\w \\p{Punct}&&[^\\[\\]=]]*\\w[\\w \\p{Punct}&&[^\\[\\]=]]*";
		} // end if
		
		// Extra spaces around the section name are ignored. The rest of the
		// section requires a newline at the end of the header, and a newline
		// after the last entry.
		return "\\[\\s*" + szSection + "\\s*\\][\\r\\n]+([^\\[\\]]*)(([\\r\\n]+)\\p{Blank}*[^\\[\\]]([^\\r\\n]*))*[\\p{Space}]*([\\r\\n]+)";
		
	} // end of sectionRegex

	/**
	 * Accessor for value of a data field.
	 *
	 * @param szSection - Required parameter identifying the section in the file
	 * @param szField - Required parameter identifying data field in the section
	 * 					(all fields can be made nearly optional using null)
	 * @return - Value of the field in string format, null on not found
	 */
	public String getField( String szSection, String szField)
	{
		try
		{
			// Compile pattern into object and match to content of the section
			// Field match is case insensitive
			String szContent = getSectionContent( szSection);
			// A missing section makes szContent null, so matcher() throws and the catch returns
			// null. The search also covers the header line, and only the first match is used.
			Matcher regexMatcher = Pattern.compile( fieldRegex( szField),
								Pattern.CASE_INSENSITIVE ).matcher( szContent);
			if ( !regexMatcher.find())
			{
				return null;
			} // end if not found

			// Return field value
			return regexMatcher.group( 3);
		} // end try
		catch ( Exception e)
		{
			return null;
		} // end catch()
	} // end of getField()

	/**
	 * Accessor for value of a data field.
	 * Will return 0 on failure.
	 *
	 * @param szSection - Required parameter identifying the section in the file
	 * @param szField - Required parameter identifying data field in the section
	 * 					(all fields can be made nearly optional using null)
	 * @return - Value of the field converted to an int, or 0 on not found
	 */
	public int getFieldAsInt( String szSection, String szField)
	{
		String szValue = getField( szSection, szField);
		try
		{
			// A missing or non-numeric value throws here and yields 0, the same result as a stored
			// 0.
			return Integer.parseInt( szValue);
		} // end try
		catch ( Exception e)
		{
			return 0;
		} // end catch()
	} // getFieldAsInt()
	
	
	/**
	 * Modifier for value of a data field.
	 * Note - null or blank value will result in field removal
	 *
	 * @param szSection - Name of the section in the file
	 * @param szField - Name of data field in the section
	 * @param szValue - Value to set data field to (converted to string)
	 */
	public void setField( String szSection, String szField, String szValue)
	{
		if ( szValue == null || szValue.length()==0 )
		{
			// If there is no value, use remove field instead
			removeField( szSection, szField );
			return;
		} // end if
		
		try
		{
			// Compile pattern into object and match to content of file
			String szContent = null;
			
			// See if section exists
			Matcher regexSectionMatcher = Pattern.compile( sectionRegex( szSection), 
					Pattern.CASE_INSENSITIVE ).matcher( getContent());
			if ( getContent() != null && getContent().length() != 0 &&
				  regexSectionMatcher.find() )
			{
				// Section exists, so modify content there
				szContent = regexSectionMatcher.group();
				
				Matcher regexFieldMatcher = Pattern.compile( fieldRegex( szField),
						Pattern.CASE_INSENSITIVE ).matcher( szContent);
				
				// Replace the field if it exists, otherwise append it to the section
				String szLeft, szRight;
				if ( regexFieldMatcher.find()) 
				{
					// Get the left and right pieces around the field
					szLeft = szContent.substring( 0, regexFieldMatcher.start());
					szRight = szContent.substring( regexFieldMatcher.end());
					
					// The field match also took the line break and any blank lines after it, so
					// one separator is put back. With value 5, "[a]\nx = 1\n\ny=2\n" becomes
					// "[a]\nx=5\ny=2\n". The name is written as the caller spelt it, so "X" over
					// "x=1" leaves "X=5".
					szContent = szLeft + szField + "=" + szValue + System.getProperty("line.separator") + 
								szRight;
				} // end if
				else
				{
					// The section match ends with a newline, so the new entry starts its own line,
					// after any blank lines the section held.
					szContent += szField + "=" + szValue + System.getProperty("line.separator");
				} // end else
				
				// Lop off the section content from the file
				szLeft = getContent().substring( 0, regexSectionMatcher.start());
				szRight = getContent().substring(regexSectionMatcher.end());
				
				// Install new section content
				setContent( szLeft + szContent + szRight);
			} // end if section found
			else
			{
				// Just add it onto the end of the file.
				if ( getContent() != null && getContent().length() > 0 &&
						!getContent().endsWith( System.getProperty("line.separator"))
				) 
				{
					// then add content
					setContent( getContent() + System.getProperty("line.separator") );
				} // end if last character is not newline
				
				szContent = "[" + szSection + "]" + System.getProperty("line.separator");
				szContent += szField + "=" + szValue + System.getProperty("line.separator");
				
				// Install new section content onto the end of the file
				if ( getContent() != null && getContent().length() != 0 )
				{
					setContent( getContent() + szContent);
				} // end if
				else
				{
					setContent( szContent );
				} // end else
			} // end if section not found
		} // end try
		catch ( Exception e)
		{
			
		} // end catch()
	} // end of setField()
	
	/**
	 * Remove a data field.
	 *
	 * @param szSection - Name of the section in the file
	 * @param szField - Name of data field in the section
	 * @return true on success, false on fail
	 */
	public boolean removeField( String szSection, String szField) 
	{
		try
		{
			// Compile pattern into object and match to content of file
			String szContent = null;
			
			// See if section exists and grab its content
			Matcher regexSectionMatcher = Pattern.compile( sectionRegex( szSection), 
					Pattern.CASE_INSENSITIVE ).matcher( getContent());
			if (!regexSectionMatcher.find())
				return false; // no section, no field
			
			szContent = regexSectionMatcher.group();
				
			// Now we search for the entry
			Matcher regexFieldMatcher = Pattern.compile( fieldRegex( szField),
					Pattern.CASE_INSENSITIVE ).matcher( szContent);
								
			if (regexFieldMatcher.find()) 
			{
				// Get the left and right pieces
				// Recall content starts where the section starts
				int iStart = regexSectionMatcher.start();
				// Field offsets are relative to the section text, which begins at iStart, so both
				// are shifted. Only the first matching field is removed, along with its line break
				// and any following blank lines. Indentation before the name stays.
				String fileLeft = getContent().substring( 0, iStart + regexFieldMatcher.start());
				String fileRight = getContent().substring( iStart + regexFieldMatcher.end());

				setContent( fileLeft+fileRight);
				
				return true;
			} // end if
			// else nothing was found to be removed
		} // end try
		catch ( Exception e)
		{
			// Don't do anything - in this case it just means the data wasn't there.
			//  so we return false for not data removed
		} // end catch()
		return false; // nothing removed
	}
	/**
	 * Accessor getSectionContent -- retrieve content of file of the given section
	 *
	 * @param szSection Name of section to return content of (including section header)
	 * @return content of the given section, null if not found
	 */
	public String getSectionContent( String szSection )
	{
		try
		{
			// See if section exists and grab its content
			Matcher regexMatcher = Pattern.compile( sectionRegex( szSection), 
					Pattern.CASE_INSENSITIVE ).matcher( getContent());
			if ( !regexMatcher.find())
				return null; // no section
			
			// The text includes the header line and any trailing blank lines, up to the next line
			// starting with '['.
			return regexMatcher.group();
		} // end try
		catch ( Exception e)
		{
			return null;
		} // end catch()
	} // end of getSectionContent()

	/**
	 * Accessor getSections -- retrieve sections/content of the file where the
	 *			given field matches the given value
	 *
	 * @param szField Name of field to match
	 * @param szValue Value that field must contain to be a member of return set
	 * 
	 * @return Vector of names of section that match the criteria
	 */
	protected Vector getSectionsWithEntry( String szField, String szValue)
	{
		// szField and szValue are inserted as regex. The value must fill the rest of its line,
		// unquoted. Group 1 keeps spaces that stand before ']'.
		Matcher regexMatcher = Pattern.compile( "\\[\\s*([\\w \\p{Punct}&&[^\\[\\]]]+)\\s*\\][^\\[\\]]*?[\\r\\n]+" + szField +
					"\\s*=\\s*" + szValue + "\\s*[\\r\\n]+", Pattern.CASE_INSENSITIVE ).matcher( getContent());
		
		// Create new vector to store sections
		Vector vSections = new Vector();
		
		// Cycle through all sections
		for ( int iStart = 0; regexMatcher.find( iStart); iStart = regexMatcher.end())
		{
			try {
				vSections.add( regexMatcher.group( 1));
			} // end try
			catch ( Exception ex)
			{
				// Continue with next section
			} // end catch
		} // end for
		
		// Return list
		return vSections;
	} // end of getSections()

	/**
	 * Accessor getSection -- retrieve section/content of file formatted in a
	 *		Hashtable with field name/value pairs in key/value pairs
	 *
	 * @param szSection Name of section to return content of
	 *
	 * This method forms a Hashtable from the fields of the given section. It
	 * has scrub tolerance for bad fields: these are removed and no error returned.
	 * Duplicate fields overwrite earlier ones and errors are ignored.
	 * It will return null if there are no good fields.
	 *
	 * @return Hashtable containing fields/value pairs of the given section
	 */
	public java.util.Hashtable getSection( String szSection )
	{
		// Compile pattern into object and match to content of section
			String szSectionContent = getSectionContent( szSection );
			
			// Create Hashtable to store field/value pairs
			Hashtable hSection = new Hashtable();
			
			try
			{
				// A null section makes the matcher throw, so the catch leaves the table empty and
				// null is returned.
				Matcher regexMatcher = Pattern.compile( fieldRegex( null), 
							Pattern.CASE_INSENSITIVE ).matcher( szSectionContent);
				// Cycle through entire section content
				for ( int iStart = 0; regexMatcher.find( iStart); iStart = regexMatcher.end())
				{
					// Add key/value pair to Hashtable
					hSection.put( regexMatcher.group( 1), regexMatcher.group( 3));
				} // end for
			} // end try
			catch ( Exception e)
			{
				// Returns normal hashtable with any error free fields
			} // end catch
		

		// An empty section and a missing one both give null, never an empty table.
		if ( hSection.isEmpty() ) { return null; }
		else { return hSection; }
	} // end of getSection()

	/**
	 * Modifier setSection -- assign section/content of file based on values in
	 *		a Hashtable with field name/value pairs in key/value pairs
	 *
	 * @param szSection Name of section to insert hastable of content information
	 * @param hSection Hashtable containing fields/value pairs as key/value pairs
	 */
	public void setSection( String szSection, java.util.Hashtable hSection )
	{
		try
		{
			// See if section exists
			Matcher regexMatcher = Pattern.compile( sectionRegex( szSection), 
					Pattern.CASE_INSENSITIVE ).matcher( getContent());
			
			String szSectionContent = "[" + szSection + "]" + System.getProperty("line.separator");
			String szField = null;
			String szValue = null;
			
			// Grab all fields and build the section content from them
			Enumeration enumHash = hSection.keys();
			while ( enumHash.hasMoreElements())
			{
				try
				{
					// Get field and value
					szField = (String)enumHash.nextElement();
					szValue = (String)hSection.get( szField);
					
					// Add field to section content
					szSectionContent += szField + "=" + szValue + System.getProperty("line.separator");
				} // end try
				catch ( Exception ex)
				{
					// Continue with next field
				} // end catch
			} // end while
			
			// Replace content or just append to end
			if ( regexMatcher.find() ) 
			{
				// Get the left and right pieces
				String szLeft = getContent().substring( 0, regexMatcher.start());
				// The replaced span runs through the section's trailing blank lines, so those are
				// not kept.
				String szRight = getContent().substring(regexMatcher.end());
				
				// Install new section content
				setContent( szLeft + szSectionContent + szRight);
			} // end if section found
			else
			{
				// Install new section description onto the end of the file
				setContent( getContent() + szSectionContent);
			} // end if section not found
		} // end try
		catch ( Exception e)
		{
			// Could not add section
		} // end catch()		
	} // end of setSection ()
	
	/**
	* Modifier setSectionContent -- replace the content of the given section
	*		with the given text, or append the text if the section is not found
	*
	* @param szSection Name of section to replace
	* @param szText Text to replace the section with
	*/
	public void setSectionContent( String szSection, String szText )
	{
		try
		{
			// See if section exists
			Matcher regexMatcher = Pattern.compile( sectionRegex( szSection), 
								Pattern.CASE_INSENSITIVE ).matcher( getContent());
			
			// Replace content or just append to end
			if ( regexMatcher.find() ) 
			{
				// Get the left and right pieces
				String szLeft = getContent().substring( 0, regexMatcher.start());
				// szText replaces the header too, so it must bring its own header line and end
				// with a newline for later lookups to find it.
				String szRight = getContent().substring(regexMatcher.end());
				
				// Install new section content
				setContent( szLeft + szText + szRight);
			} // end if section found
			else
			{
				// Install new section description onto the end of the file
				setContent( getContent() + szText);
			} // end if section not found
		} // end try
		catch ( Exception e)
		{
			// Could not add section
		} // end catch()		
	} // end of setSectionContent ()
	
	/**
	* Remove a section.
	*
	* @param szSection - Name of the section in the file
	* @return true on success, false on fail
	*/
	public boolean removeSection( String szSection) 
	{
		try
		{
			// See if section exists
			Matcher regexMatcher = Pattern.compile( sectionRegex( szSection), 
						Pattern.CASE_INSENSITIVE ).matcher( getContent());
		
			if ( !regexMatcher.find() ) 
				return false; // no section, no matches
			
			int iStart = regexMatcher.start();
			String szLeft = getContent().substring( 0, iStart);
			// Removes the header through the last blank line before the next section.
			String szRight = getContent().substring( regexMatcher.end());
			
			setContent(szLeft + szRight);
			
			return true;
		
		} // end try
		catch ( Exception e)
		{
			// Don't do anything - in this case it just means the data wasn't there.
			//  so we return false for not data removed
		} // end catch()
		return false; // something went bad
	}
	
} // end of IniFile
