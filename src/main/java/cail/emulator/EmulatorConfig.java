/*
 * Holds the settings of one emulator session as public fields with built-in defaults, and maps
 * them to and from the INI data managed by IniSource. load() reads the source and then afterLoad()
 * copies each Connection, Terminal, Colours and Logging entry it finds over the matching field. An
 * absent entry leaves that field as it was. saveFile() runs beforeSave() first, which rebuilds
 * those four sections from the current field values so the file written matches memory. Colour
 * entries are not stored here but handed to the ColourPaletteA given through setColours().
 */
package cail.emulator;

import cail.utility.EncDecString;

/**
 * Class to store all of the configuration information for a particular 
 * Emulator object.
 */
public class EmulatorConfig extends IniSource {

	// public variables used for connection data for the emulatorSession currently in scope
	public String Address = "";
	/**
	 * Default kept when the Port entry is missing or getFieldAsInt yields -1.
	 */
	public int Port = 23;
	public boolean AutoConnect = false;
	public boolean SSLEnabled = false;
	public boolean SSHEnabled = false;

    public String SSHStrictHostCheck = "No";
	public String username = "";
	public String password = "";
	public String Service = "";
	
    /**
     * Read before Password in afterLoad, so the loaded value decides whether the stored password
     * is kept.
     */
    public String SSHAuthType = "password";

    public boolean SSHAvailable = true;
    
    public String LicenseFile = "cail.lic"; 
    public String LicensingAgent = "";
	
	// public variables used for terminal data
	public String Title = "CAIL Java 14.0b";
	public int MaxRows = 24;
	/**
	 * EmulCharScreen.getEmulChar returns null for any column at or beyond this value.
	 */
	public int MaxColumns = 80;
	/**
	 * Caps the scrollback buffer in EmulCharScreen.resizeScr at rows times pages, e.g. 24 rows by
	 * 20 pages keeps at most 480 lines.
	 */
	public int MaxPages = 20;
	public boolean BackSpaceAsDelete = true;
	public boolean ReturnInLineTerminators = false;
	public boolean AutoWrap = false;
	public boolean RawDataDevice = true;
	/**
	 * Null until setColours is called; afterLoad and beforeSave both reach the palette only
	 * through getColours().
	 */
	private ColourPaletteA m_cttColors = null;	
	
	// public variables used for logging information
	public boolean Debug = false;
	public String DebugFile = "error.log";
	public boolean Logging = false;
	public String LogFile = "cail.log";
	public boolean Tracing = false;
	public String TraceFile = null;
	
	// public variables used for security information
	public String Build = "";
	/**
	 * Acts as a gate: with this false, afterLoad leaves SSLEnabled false even when the file says
	 * Yes.
	 */
	public boolean SSLAvailable = true;
	public boolean SSLVersion = true;
	public boolean LoadBalancing = false;	
    public String Credential = null;
	
	protected EmulatorLog m_Log = null;

	/**
	 * Yes/No entries become true only for "yes" in any letter case; any other text, such as
	 * "true", sets the flag to false.
	 */
	public synchronized void afterLoad(){
		try{
			String strVal = null;
			int iVal = -1;
	        // extract host information 
	        strVal = getField("Connection", "Host");
	        if (strVal != null)           
	        	Address = strVal; 
	        iVal = getFieldAsInt("Connection", "Port");
	        if (iVal != -1)           
	        	Port= iVal; 
	        strVal = getField("Connection", "Autoconnect");
	        if (strVal != null)           
	        	AutoConnect = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Connection", "SSLEncryption");
	        if (strVal != null)           
	        	SSLEnabled = ((strVal.toLowerCase().equals("yes") && SSLAvailable)?(true):(false)); 
	        strVal = getField("Connection", "Service");
	        if (strVal != null)           
	        	Service = strVal; 
	        strVal = getField("Connection", "SSHEncryption");
	        if (strVal != null)           
	        	SSHEnabled = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Connection", "AuthType");
	        if (strVal != null)           
	        	SSHAuthType = strVal; 
	        strVal = getField("Connection", "HostCheck");
	        if (strVal != null)           
	        	SSHStrictHostCheck = strVal; 
	        strVal = getField("Connection", "Username");
	        if (strVal != null)           
	        	username = strVal; 
	        // With AuthType keyboard-interactive the stored password is dropped and the field set
	        // empty; any other type takes the value as read.
	        strVal = getField("Connection", "Password");
	        if (strVal != null){
                if (SSHAuthType.toLowerCase().equals("keyboard-interactive")){
					System.out.println("Must be keyboard-interactive");
                   password = "";
				}else{
					System.out.println("Must be password");
                   password = strVal;
				}
			}
	        strVal = getField("Connection", "LicenseFile");
	        if (strVal != null)           
	        	LicenseFile = strVal; 
	        strVal = getField("Connection", "LicensingAgent");
	        if (strVal != null)           
	        	LicensingAgent = strVal; 
	        // extract terminal information 
	        iVal = getFieldAsInt("Terminal", "Rows");
	        if (iVal != -1)           
	        	MaxRows = iVal; 
	        iVal = getFieldAsInt("Terminal", "Columns");
	        if (iVal != -1)           
	        	MaxColumns = iVal; 
	        iVal = getFieldAsInt("Terminal", "Pages");
	        if (iVal != -1)           
	        	MaxPages = iVal; 
	        strVal = getField("Terminal", "BackspaceSendsDelete");
	        if (strVal != null)           
	        	BackSpaceAsDelete = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Terminal", "ReturnInLineTerminator");
	        if (strVal != null)           
	        	ReturnInLineTerminators = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Terminal", "AutoWrap");
	        if (strVal != null)           
	        	AutoWrap = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Terminal", "Title");
	        if (strVal != null)           
	        	Title = strVal; 
	        strVal = getField("Terminal", "RawDataDevice");
	        if (strVal != null)           
	        	RawDataDevice = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
		
			// extract colours; items are named "attribute(background)" or "attribute(foreground)"
			String[][] libLines = getSectionItems("Colours");
	        String strCurItem = null;
	      	try{
		        if (libLines != null)
		            for (int i=0; i<libLines.length; i++){
	                    String strVideo = null;
	                    String strType = null;
		                try{
		                    strCurItem = libLines[i][0];
		                    int if1 = strCurItem.indexOf('(');
		                    int if2 = strCurItem.indexOf(')');
		                    strVideo = strCurItem.substring(0, if1).trim();
		                    strType = strCurItem.substring(if1 + 1, if2);
		                    // The type is matched ignoring case; a type other than background or
		                    // foreground is ignored. A null palette throws inside the inner try,
		                    // so every colour entry is skipped.
		                    if (strType.equalsIgnoreCase("background")){
		                        // The palette only changes when an attribute of that name exists
		                        // and the value parses as "r,g,b"; for an attribute whose name
		                        // contains "invisible" the foreground is set to the same colour.
		                        getColours().setBkgndColor(strVideo, libLines[i][1]);
		                    }else if (strType.equalsIgnoreCase("foreground")){
		                        getColours().setFrgndColor(strVideo, libLines[i][1]);
		                    } 
		                }
		                catch(Exception ex){
		                }
		            } 
	            }
	            catch(Exception ex){
	            }
	       
	        // extract Logging information 
	        strVal = getField("Logging", "Debugging");
	        if (strVal != null)           
	        	Debug = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Logging", "DebugFile");
	        if (strVal != null)           
	        	DebugFile = strVal; 
	        strVal = getField("Logging", "Logging");
	        if (strVal != null)           
	        	Logging = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Logging", "LogFile");
	        if (strVal != null)           
	        	LogFile = strVal; 
	        strVal = getField("Logging", "Tracing");
	        if (strVal != null)           
	        	Tracing = ((strVal.toLowerCase().equals("yes"))?(true):(false)); 
	        strVal = getField("Logging", "TraceFile");
	        if (strVal != null)           
	        	TraceFile = strVal; 
	    }catch(Exception ex){handleException(ex);}
	}

	/**
	 * Each section is removed before being refilled, so keys that are no longer written do not
	 * survive from an earlier load.
	 */
	protected synchronized void beforeSave(){
		try{
	        // store host information
			removeSection("Connection");
	        setField("Connection", "Host", Address); 
	        setField("Connection", "Port", Integer.toString(Port)); 
	        setField("Connection", "Autoconnect", ((AutoConnect)?("Yes"):("No"))); 
	        setField("Connection", "SSLEncryption", ((SSLEnabled)?("Yes"):("No"))); 
	        setField("Connection", "Service", Service); 
	        setField("Connection", "SSHEncryption", ((SSHEnabled)?("Yes"):("No"))); 
	        setField("Connection", "AuthType", SSHAuthType); 
	        setField("Connection", "HostCheck", SSHStrictHostCheck); 
	        setField("Connection", "Username", username); 
	        // The password is written only after passing through EncDecString's decrypt and then
	        // encrypt calls.
	        setField("Connection", "Password", EncDecString.encryptPassword(EncDecString.decryptPassword(password))); 
	        setField("Connection", "LicenseFile", LicenseFile); 
	        setField("Connection", "LicensingAgent", LicensingAgent); 

	        // store terminal information
			removeSection("Terminal");
	        setField("Terminal", "Rows", Integer.toString(MaxRows)); 
	        setField("Terminal", "Columns", Integer.toString(MaxColumns)); 
	        setField("Terminal", "Pages", Integer.toString(MaxPages)); 
	        setField("Terminal", "BackspaceSendsDelete", ((BackSpaceAsDelete)?("Yes"):("No"))); 
	        setField("Terminal", "ReturnInLineTerminator", ((ReturnInLineTerminators)?("Yes"):("No"))); 
	        setField("Terminal", "AutoWrap", ((AutoWrap)?("Yes"):("No"))); 
	        setField("Terminal", "Title", Title); 
	        setField("Terminal", "RawDataDevice", ((RawDataDevice)?("Yes"):("No"))); 
			removeSection("Colours");
			try {
				// Keys are built as attribute plus "(background)" or "(foreground)", the same form
				// afterLoad parses, so saved colours load back onto the same palette rows. If the
				// palette or its table is null the exception is swallowed and the Colours section
				// stays empty.
				for (int i=0;i<getColours().m_arrAttr.length;i++){
					setField("Colours", getColours().m_arrAttr[i][0] + "(background)", getColours().m_arrAttr[i][1]);
					setField("Colours", getColours().m_arrAttr[i][0] + "(foreground)", getColours().m_arrAttr[i][2]);
				}
			} catch (Exception ex){}
	        // store logging information
			removeSection("Logging");
	        setField("Logging", "Debugging", ((Debug)?("Yes"):("No"))); 
	        setField("Logging", "DebugFile", DebugFile); 
	        setField("Logging", "Logging", ((Logging)?("Yes"):("No"))); 
	        setField("Logging", "LogFile", LogFile); 
	        setField("Logging", "Tracing", ((Tracing)?("Yes"):("No"))); 
	        setField("Logging", "TraceFile", TraceFile); 
	    }catch(Exception ex){handleException(ex);}
	}

	protected void handleException(Throwable ex){
		Log.exception(ex);
	}

	/**
	 * afterLoad runs only when the base load succeeds; on failure every field keeps its prior
	 * value and false is returned.
	 */
	public boolean load(){
		if (super.load()){
			afterLoad();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * beforeSave must run before the base save, or the file would hold the section data from the
	 * last load rather than the current fields.
	 */
	public boolean saveFile(){
		beforeSave();
		return super.saveFile();
	}

	public boolean saveFile(String strFileName){
		beforeSave();
		return super.saveFile(strFileName);
	}

	public void setColours(ColourPaletteA colours){
		m_cttColors = colours;
	}
	
	public ColourPaletteA getColours(){
		return m_cttColors;
	}
	
	/**
	 * Created on the first call and returned unchanged on later calls.
	 */
	public EmulatorLog getLog(){
		if (m_Log == null){
			m_Log = new EmulatorLog(this);
		}
		return m_Log;
	}
}
