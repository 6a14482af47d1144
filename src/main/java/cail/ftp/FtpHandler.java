/*
 * Runs an FTP client session for the applet: callers queue requests, a dispatcher thread runs them
 * over one control connection, and outcomes go back to a listener as events. The public do*
 * methods wrap their arguments in an FtpCommand and queue it. fulfilCommand unpacks each command
 * into a private cmd* method. Those methods send text commands through sendCmd and judge the reply
 * by its first digit. Transfers ask for a passive data socket, hand it to a separate data thread
 * and poll until that thread is idle again; ftpConnect must succeed first, because sendCmd sends
 * nothing while the control writer is unset.
 */
package cail.ftp;

import cail.emulator.ProcessorA;
import cail.emulator.TelnetAdapterA;
import cail.sdi.SDIAppletA;
import cail.sdi.SDIConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Owns two worker threads, the dispatcher and the data thread, both created lazily and stopped in
 * close.
 */
public final class FtpHandler {
	private SDIConfig m_conf=null;
	/**
	 * Control-connection reader and writer; both are built in ftpConnect and set to null again by
	 * closeConnection.
	 */
	private BufferedReader cmdIn=null;
	private PrintWriter cmdOut=null;
	private boolean m_bDebugDetails=false;
	private FtpListener m_lsn=null;
	/**
	 * Set only by ftpConnect once the greeting code is 220, and cleared by closeConnection.
	 */
	private boolean m_bConnected=false;
	/**
	 * Holds the most recent reply from getResponse; ftpConnect reads it right after the greeting
	 * to detect a Tandem server.
	 */
	private String sLastResponse=null;
	/**
	 * When set, cmdUpLoad appends extent sizes to STOR for large files.
	 */
	private boolean m_bTandem=false;
	/**
	 * The data thread is shared by all transfers and is linked to the dispatcher when it is
	 * created.
	 */
	private FtpDataThread m_DataThread=null;
	private DispatcherThread m_Dispatcher=null;
	private boolean m_bConnectedWithSSL;
	private SDIAppletA applet=null;
	private ProcessorA m_proc=null;

//	Constructor
	public FtpHandler(SDIAppletA sdiApplet,ProcessorA proc){
		super();
		// The configuration supplies the SSL, relay and privilege settings read by ftpConnect,
		// getPassiveDataSock and loadFileTo.
		m_conf=sdiApplet.getConfig();
		applet=sdiApplet;
		m_proc=proc;
	}

	/**
	 * Queues QUIT on the dispatcher and then tears down at once: control streams first, then the
	 * data thread, then the dispatcher, and finally the listener is closed and dropped.
	 */
	public void close(){
		try{
			doLogout();
			closeConnection();
			if (m_DataThread!=null){
				m_DataThread.doStop();
				m_DataThread=null;
			}
			if (m_Dispatcher!=null){
				m_Dispatcher.doStop();
				m_Dispatcher=null;
			}
			m_lsn.close();
			m_lsn=null;
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Each stream is closed in its own try, so a failure on the reader still lets the writer
	 * close; a field becomes null only after its close succeeded.
	 */
	public void closeConnection(){
		try{
			if (cmdIn!=null){
				try{
					cmdIn.close();
					cmdIn=null;
				}
				catch (Exception e){
				}
			}
			if (cmdOut!=null){
				try{
					cmdOut.close();
					cmdOut=null;
				}
				catch (Exception e){
				}
			}
			// Cleared even when a close failed, so isConnected reports false from here on.
			m_bConnected=false;

			if (m_lsn!=null){
				m_lsn.onCloseConnection();
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	// the transfer is whole when the data thread has read to the end
	private void waitForData(FtpDataThread dataThread) throws InterruptedException{
		// wait(100) releases the monitor between checks, so the data thread can change m_iAction;
		// the 100 ms timeout also catches a change made without notify.
		synchronized(dataThread){
			while (dataThread.m_iAction!=FtpDataThread.DO_NULL) dataThread.wait(100);
		}
	}

	private void closeDataConnection(Socket socket){
		try{
			if (socket!=null){
				socket.close();
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Sends CWD and fires CHANGEDIRECTORY_COMPLETE whether or not the server accepted it; a
	 * rejection reaches the listener only through onError.
	 */
	private void cmdChangeDirectory(String strDir){
		try{
			sendCmdType1("CWD "+strDir,true);
			if (m_lsn!=null){
				FtpEvent ft=new FtpEvent(this);
				ft.setType(FtpEvent.CHANGEDIRECTORY_COMPLETE);
				m_lsn.actionComplete(ft);
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	private void cmdDelete(String strFile){
		try{
			sendCmdType1("DELE "+strFile,true);
			if (m_lsn!=null){
				FtpEvent ft=new FtpEvent(this);
				ft.setType(FtpEvent.DELETE_COMPLETE);
				m_lsn.actionComplete(ft);
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * A download needs three steps in this order: PASV opens the data socket, TYPE sets the
	 * representation, and the data thread gets the destination, the socket and its action before
	 * RETR is sent.
	 */
	private void cmdDownLoad(String strSrcFile,String strDstFile,boolean isTextFile){
		Socket dataSock=null;
		try{
			// Empty or null names end the method quietly, without an event or an error.
			if (strSrcFile!=null&&strSrcFile.length()>0&&strDstFile!=null&&strDstFile.length()>0){
				dataSock=getPassiveDataSock();
				if (dataSock!=null){
					setRepresentType(isTextFile);
					FtpDataThread dataThread=getFtpDataThread();
					if (dataThread!=null){
						dataThread.setInInfo(strDstFile);
						dataThread.setSocket(dataSock);
						dataThread.doAction(FtpDataThread.DO_DOWNLOAD);
						// The wait happens only when RETR ends in a 2xx reply after any 1xx
						// preliminaries; on failure the socket is closed without waiting.
						if (sendCmdType2("RETR "+strSrcFile,true)!=null) waitForData(dataThread);
					}
					closeDataConnection(dataSock);
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		finally{
			// The finally block closes the socket a second time so that it is released even when
			// an exception skipped the earlier close.
			if (dataSock!=null){
				try{
					dataSock.close();
				}
				catch (Exception e){
				}
				dataSock=null;
			}
		}
	}

	/**
	 * Opens a passive data socket and passes it to the data thread, but the help text itself is
	 * read from the control reply and sent in a HELP_COMPLETE event.
	 */
	private void cmdHelp(String strCmd){
		Socket dataSock=null;
		try{
			dataSock=getPassiveDataSock();
			if (dataSock!=null){
				setRepresentType(true);
				FtpDataThread dataThread=getFtpDataThread();
				if (dataThread!=null){
					dataThread.setSocket(dataSock);
					String strCmdSend="HELP";
					if (strCmd!=null&&strCmd.length()>0){
						strCmdSend+=" "+strCmd;
					}
					// the help text is the reply on the control connection
					String strHelp=sendCmdType1(strCmdSend,true);
					if (m_lsn!=null){
						FtpEvent ft=new FtpEvent(this);
						ft.setType(FtpEvent.HELP_COMPLETE);
						ft.setMessage(strHelp);
						m_lsn.actionComplete(ft);
					}
					closeDataConnection(dataSock);
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		finally{
			if (dataSock!=null){
				try{
					dataSock.close();
				}
				catch (Exception e){
				}
			}
		}
	}

	/**
	 * Walks the login steps by reply class. A 2xx reply to USER succeeds at once. A 3xx reply
	 * leads to PASS, and a 3xx reply to PASS leads to an empty ACCT, which succeeds on 2xx. Any
	 * other class fails.
	 */
	private void cmdLogin(String strUserID,String strPW){
		try{
			boolean bSuccess=false;
			int rc=sendCmdType5("USER "+strUserID,true);
			switch (rc){
				case 2:
					bSuccess=true;
					break;
				case 3:
					rc=sendCmdType5("PASS "+strPW,true);
					switch (rc){
						case 2:
							bSuccess=true;
							break;
						case 3:
							// sendCmdType1 returns non-null only for a 2xx reply, so here rc
							// becomes 1 on success and 0 on failure.
							rc=sendCmdType1("ACCT ",true) != null ? 1 : 0;
							if (rc!=0){
								bSuccess=true;
							}
							break;
						default:
							break;
					}
					break;
				default :
					break;
			}
			// The listener gets "true" or "false" as text in a LOGIN_COMPLETE event.
			if (m_lsn!=null){
				FtpEvent ft=new FtpEvent(this);
				ft.setType(FtpEvent.LOGIN_COMPLETE);
				ft.setMessage(bSuccess ? "true" : "false");
				m_lsn.actionComplete(ft);
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}
	
	/**
	 * Sends QUIT and fires LOGOUT_COMPLETE; the control streams stay open until closeConnection
	 * runs.
	 */
	private void cmdLogout(){
		try{
			sendCmdType1("QUIT",true);
			if (m_lsn!=null){
				FtpEvent ft=new FtpEvent(this);
				ft.setType(FtpEvent.LOGOUT_COMPLETE);
				m_lsn.actionComplete(ft);
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * The listing arrives on the data socket; the data thread reads it under DO_NAMELIST, and this
	 * thread polls until it is done.
	 */
	private void cmdNameList(String strDir){
		Socket dataSock=null;
		try{
			dataSock=getPassiveDataSock();
			if (dataSock!=null){
				setRepresentType(true);
				FtpDataThread dataThread=getFtpDataThread();
				if (dataThread!=null){
					dataThread.setSocket(dataSock);
					dataThread.doAction(FtpDataThread.DO_NAMELIST);
					String strCmd="NLST";
					// A null or empty directory sends a bare NLST, which lists the current
					// directory.
					if (strDir!=null&&strDir.length()>0){
						strCmd+=" "+strDir;
					}
					if (sendCmdType2(strCmd,true)!=null) waitForData(dataThread);
				}
				closeDataConnection(dataSock);
			}
		}
		catch (Exception e){
			handleException(e);
		}
		finally{
			if (dataSock!=null){
				try{
					dataSock.close();
				}
				catch (Exception e){
				}
			}
		}
	}

	/**
	 * Renaming takes two steps: RNFR must get a 3xx reply (checked by sendCmdType3) before RNTO is
	 * sent; RENAME_COMPLETE fires either way.
	 */
	private void cmdRename(String fromName,String newName){
		// Missing names return without sending anything and without an event.
		if (fromName==null||fromName.length()<1||newName==null||newName.length()<1){
			return;
		}
		try{
			String response=sendCmdType3("RNFR "+fromName,true);
			if (response != null){
				sendCmdType1("RNTO "+newName,true);
			}
			if (m_lsn!=null){
				FtpEvent ft=new FtpEvent(this);
				ft.setType(FtpEvent.RENAME_COMPLETE);
				m_lsn.actionComplete(ft);
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Unlike download, upload does not call waitForData; it sends STOR and closes its copy of the
	 * data socket once the reply arrives.
	 */
	private void cmdUpLoad(String strSrcFile,String strDstFile,boolean isTextFile){
		Socket dataSock=null;
		try{
			if (strSrcFile!=null&&strSrcFile.length()>0&&strDstFile!=null&&strDstFile.length()>0){
				dataSock=getPassiveDataSock();
				if (dataSock!=null){
					setRepresentType(isTextFile);
					FtpDataThread dataThread=getFtpDataThread();
					if (dataThread!=null){
						dataThread.setInInfo(strSrcFile);
						dataThread.setSocket(dataSock);
						dataThread.doAction(FtpDataThread.DO_UPLOAD);
						String strCmd="STOR "+strDstFile;
						if (m_bTandem){
							// Tandem servers get the file size as primary/secondary extents
							File src=new File(strSrcFile);
							if (src.isFile()){
								long length=src.length();
								// Extents are computed only for files over 50000 bytes. Integer
								// division by SEGMENT comes first, then the 1.25 factor for text,
								// then +1, truncated to a long. Example: a 5,000,000-byte file
								// gives 2 whole segments; binary yields 3, and text yields
								// 2*1.25+1=3.5, which truncates to 3, so ",,3,3" is appended.
								final long SEGMENT=1843200L;
								if (length>50000L){
									long blocks=(long)((isTextFile ? (length/SEGMENT)*1.25 : (length/SEGMENT))+1);
									strCmd+=","+","+Long.toString(blocks)+","+Long.toString(blocks);
								}
							}
						}
						// The STOR reply is not checked here; failures reach the listener only
						// through onError inside sendCmdType2.
						sendCmdType2(strCmd,true);
						closeDataConnection(dataSock);
					}
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		finally{
			if (dataSock!=null){
				try{
					dataSock.close();
				}
				catch (Exception e){
				}
			}
		}
	}

	/**
	 * Takes the working directory from a 257-style reply. Example: 257 "/pub" is current gives
	 * /pub. An empty string is sent when the reply is not 2xx or has no pair of double quotes.
	 */
	private void cmdWorkDirectory(){
		try{
			String strPWD="";
			String sDir=sendCmdType1("PWD",true);
			if (sDir!=null&&sDir.charAt(0)=='2'){
			//is positive completion
				int firstApos=-1;
				int secondApos=-1;
				firstApos=sDir.indexOf('\"');
				// The first quote must not be the last character, or the search for the second
				// quote would start past the end.
				if (firstApos > -1&&firstApos<sDir.length()-1){
					secondApos=sDir.indexOf('\"',firstApos+1);
					if (secondApos>firstApos){
						strPWD=sDir.substring(firstApos+1,secondApos).trim();
					}
				}
			}
			if (m_lsn!=null){
				FtpEvent ft=new FtpEvent(this);
				ft.setType(FtpEvent.WORKDIRECTORY_COMPLETE);
				ft.setMessage(strPWD);
				m_lsn.actionComplete(ft);
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Each do* method only queues a command and returns at once; the result comes later as a
	 * listener event from the dispatcher thread.
	 */
	public void doChangeDirectory(String strDir){
		try{
			String[] args={strDir};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.CHANGE_DIRECTORY_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doDelete(String strFile){
		try{
			String[] args={strFile};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.DELETE_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doDownLoad(String strSrcFile,String strDstFile,boolean isTextFile){
		try{
			// The text flag travels as "A" or "I"; fulfilCommand treats "A", in any case, as text
			// and anything else as binary.
			String[] args={strSrcFile,strDstFile,isTextFile ? "A" : "I"};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.DOWNLOAD_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doHelp(String strCmd){
		try{
			String[] args={strCmd};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.HELP_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doLogin(String strUserID,String strPW){
		try{
			String[] args={strUserID,strPW};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.LOGIN_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Queues QUIT like any other command, so it runs after any commands already queued.
	 */
	public void doLogout(){
		try{
			getDispatcher().addCommand(new FtpCommand(FtpCommand.LOGOUT_COMMAND,null));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doNameList(String strDir){
		try{
			String[] args={strDir};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.NAME_LIST_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doRename(String fromName,String newName){
		try{
			String[] args={fromName,newName};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.RENAME_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doUpLoad(String strSrcFile,String strDstFile,boolean isTextFile){
		try{
			String[] args={strSrcFile,strDstFile,isTextFile ? "A" : "I"};
			getDispatcher().addCommand(new FtpCommand(FtpCommand.UPLOAD_COMMAND,args));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public void doWorkDirectory(){
		try{
			getDispatcher().addCommand(new FtpCommand(FtpCommand.WORKDIRECTORY_COMMAND,null));
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Opens the control connection, either straight to the host or through a relay that is told
	 * the real target, then requires a 220 greeting. The method returns the connected flag and
	 * never throws; exceptions go to handleException.
	 */
	public boolean ftpConnect(String hostIP,int port){
		try{
			String sResponse=null;
			// Under Netscape the configuration's privilege method is called by reflection to
			// request connect rights before any socket opens; a failure is reported and the
			// attempt continues.
			if (m_conf.m_bNetscape){
				String[] pArgs={"UniversalConnect"};
				try{
					m_conf.m_enPrivMeth.invoke(m_conf.m_privManCl,pArgs);
				}
				catch (Exception e){
					handleException(e);
				}
			}
			Socket socket=null;
			InputStream is=null;
			OutputStream os=null;
			int disconnect = 0;
			// A direct socket is used unless m_iFtpSSL is 2, or m_iFtpSSL is 0 while m_bSSL is
			// set; those two cases go through the relay.
			if (m_conf.m_iFtpSSL!=2&&(m_conf.m_iFtpSSL!=0||!m_conf.m_bSSL)){
				socket=new Socket(hostIP,port);
				is=socket.getInputStream();
				os=socket.getOutputStream();
			}
			else{
				if (m_conf.m_sFtpSSLAddr==null||m_conf.m_sFtpSSLAddr.length()==0){
					m_conf.m_sFtpSSLAddr=m_conf.m_sAddrOpt;
				}
				// Relay address and port fall back to the general option values when they are
				// unset, and the fallback is written back into the shared configuration.
				if (m_conf.m_iFtpSSLPort<=0){
					m_conf.m_iFtpSSLPort=m_conf.m_iPortOpt;
				}
				if (m_conf.m_bSSLversion){
					socket=getSslSocket(m_conf.m_sFtpSSLAddr,m_conf.m_iFtpSSLPort);
				}
				else{
					socket=new Socket(m_conf.m_sFtpSSLAddr,m_conf.m_iFtpSSLPort);
				}
				// The 60-second timeout bounds the handshake read; it is set back to 0, meaning no
				// timeout, once the handshake succeeds.
				socket.setSoTimeout(60000);
				is=socket.getInputStream();
				os=socket.getOutputStream();
				// handshake with the relay, then tell it the real target
				byte buffer[]=new byte[1024];
				buffer[0]=TelnetAdapterA.IAC;
				buffer[1]=TelnetAdapterA.WILL;
				buffer[2]=-30;
				os.write(buffer,0,3);
				os.flush();
				// The relay must answer with IAC, DO and the same option byte that was sent;
				// anything else, or end of stream, marks the socket for closing.
				int bytesRead=is.read(buffer,0,buffer.length);
				if (bytesRead<=-1||buffer[0]!=TelnetAdapterA.IAC||buffer[1]!=TelnetAdapterA.DO||buffer[2]!=-30){
					disconnect=1;
				}
				else{
					int pos=0;
					buffer[pos++]=TelnetAdapterA.IAC;
					buffer[pos++]=TelnetAdapterA.SB;
					buffer[pos++]=-30;
					// The host name is resolved to a numeric address before it goes into the
					// subnegotiation; each character is cast to one byte.
					String str="host:"+InetAddress.getByName(hostIP).getHostAddress()+",port:"+port;
					for (int n=0;n<str.length();n++){
						buffer[pos++]=(byte)str.charAt(n);
					}
					buffer[pos++]=TelnetAdapterA.IAC;
					buffer[pos++]=TelnetAdapterA.SE;
					os.write(buffer,0,pos);
					os.flush();
				}
				// On a failed handshake the streams and socket are closed and socket is set to
				// null, but the reader and writer below are still built on those streams, so the
				// greeting read yields no 220 and the connect fails.
				if (disconnect==1){
					try{
						is.close();
					}
					catch (Exception ex){
					}
					try{
						os.close();
					}
					catch (Exception ex){
					}
					try{
						socket.close();
					}
					catch (Exception ex){
					}
					socket=null;
				}
				else{
					socket.setSoTimeout(0);
				}
			}
			cmdIn=new BufferedReader(new InputStreamReader(is));
			cmdOut=new PrintWriter(new OutputStreamWriter(os),true);
		// Check the connect code......
			sResponse=getResponse();
			// Only the first three characters are compared, so any 220 line, single or multi-line,
			// counts as ready.
			if (sResponse!=null&&"220".equals(sResponse.substring(0,3))){
			//is ready
				m_bConnected=true;
			}
			else{
				m_bConnected=false;
			}
			if (m_bConnected){
				// SSL is detected by the runtime class name of the socket containing "SSLSocket",
				// not by a configuration flag.
				if (socket.getClass().getName().indexOf("SSLSocket")>=0){
					m_bConnectedWithSSL=true;
				}
				else{
					m_bConnectedWithSSL=false;
				}
				if (getSDIConfig().Debug&&m_bDebugDetails){
					writeDebugInfo("Server:"+hostIP+", port:"+port+" is ready!");
				}
				if (sLastResponse!=null){
					// The match ignores case and is done on the greeting, which is the last reply
					// read at this point.
					if (sLastResponse.toLowerCase().indexOf("tandem")>-1){
						m_bTandem=true;
					}
				}
			}
			else{
				if (getSDIConfig().Debug&&m_bDebugDetails){
					writeDebugInfo("Server:"+hostIP+", port:"+port+" is not ready!");
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return m_bConnected;
	}

	/**
	 * Runs one queued command on the calling thread. Arguments are read by position, and the array
	 * lengths are checked for downloads, uploads, logins and renames. For the single-argument
	 * commands a null entry skips the command, while a null array throws and is caught below.
	 */
	void fulfilCommand(FtpCommand cmd){
		try{
			if (cmd!=null){
				switch (cmd.getCommandType()){
					case FtpCommand.CHANGE_DIRECTORY_COMMAND:
						String path=cmd.getArguments()[0];
						if (path!=null){
							cmdChangeDirectory(path);
						}
						break;
					case FtpCommand.DELETE_COMMAND:
						String file=cmd.getArguments()[0];
						if (file!=null){
							cmdDelete(file);
						}
						break;
					case FtpCommand.DOWNLOAD_COMMAND:
						String[] pstrDownload=cmd.getArguments();
						if (pstrDownload!=null&&pstrDownload.length==3){
							cmdDownLoad(pstrDownload[0],pstrDownload[1],"A".equalsIgnoreCase(pstrDownload[2]));
						}
						break;
					case FtpCommand.HELP_COMMAND:
						String strCmd=cmd.getArguments()[0];
						if (strCmd!=null){
							cmdHelp(strCmd);
						}
						break;
					case FtpCommand.LOGIN_COMMAND:
						String[] strAccount=cmd.getArguments();
						if (strAccount!=null&&strAccount.length==2){
							cmdLogin(strAccount[0],strAccount[1]);
						}
						break;
					case FtpCommand.LOGOUT_COMMAND:
						cmdLogout();
						break;
					case FtpCommand.NAME_LIST_COMMAND:
						String strNameListReq=null;
						// A missing argument array is allowed here; the exception is swallowed and
						// a bare NLST lists the current directory.
						try{
							strNameListReq=cmd.getArguments()[0];
						}
						catch (Exception ex){
						}
						cmdNameList(strNameListReq);
						break;
					case FtpCommand.RENAME_COMMAND:
						String[] names=cmd.getArguments();
						if (names!=null&&names.length==2){
							cmdRename(names[0],names[1]);
						}
						break;
					case FtpCommand.UPLOAD_COMMAND:
						String[] strUpload=cmd.getArguments();
						if (strUpload!=null&&strUpload.length==3){
							cmdUpLoad(strUpload[0],strUpload[1],"A".equalsIgnoreCase(strUpload[2]));
						}
						break;
					case FtpCommand.WORKDIRECTORY_COMMAND:
						cmdWorkDirectory();
						break;
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
	}

	public SDIConfig getSDIConfig(){
		return m_conf;
	}

	//	start a dispatch thread
	private DispatcherThread getDispatcher(){
		// Creates and starts the dispatcher thread on first use only, passing the current listener
		// if there is one; later calls return the same instance.
		try{
			if (m_Dispatcher==null){
				m_Dispatcher=new DispatcherThread(this);
				if (m_lsn!=null){
					m_Dispatcher.setFtpListener(m_lsn);
				}
				new Thread(m_Dispatcher,"Ftp Dispatcher").start();
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return m_Dispatcher;
	}

//	start a dataThread
	private FtpDataThread getFtpDataThread(){
		// The data thread is created once, linked to the dispatcher (which creates it too if
		// needed) and started; all later transfers reuse it.
		try{
			if (m_DataThread==null){
				m_DataThread=new FtpDataThread(this);
				m_DataThread.setDispatcher(getDispatcher());
				m_DataThread.start();
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return m_DataThread;
	}

	/**
	 * Sends PASV, builds the data address from the 227 reply and connects to it directly or
	 * through the relay; it returns null if the reply is not 227, the port does not parse, or the
	 * relay handshake fails.
	 */
	private Socket getPassiveDataSock(){
		Socket dataSock=null;
		try{
			String strAddr=null;
			int port=-1;

			String sResponse=sendCmdType1("PASV",true);
			if (sResponse!=null&&"227".equals(sResponse.substring(0,3))){
				// reply carries "(h1,h2,h3,h4,p1,p2)"
				StringTokenizer tokens=new StringTokenizer(sResponse.substring(sResponse.indexOf('('),sResponse.indexOf(')')),",");
				String[] strParts=new String[6];
				int seg=0;
				while(tokens.hasMoreElements()&&seg<strParts.length){
					strParts[seg++]=tokens.nextToken();
				}

				// Only the last three characters of the first token are kept, which drops the
				// leading "(" and any text before it.
				strParts[0]=strParts[0].substring(Math.max(0,strParts[0].length()-3),strParts[0].length());
				for (int i=0;i<strParts.length;i++){
					String str="";
					// Each part keeps only the digits among its first three characters.
					for (int j=0;j<strParts[i].length()&&j<3;j++){
						if (Character.isDigit(strParts[i].charAt(j))){
							str+=strParts[i].charAt(j);
						}
					}
					strParts[i]=str;
				}
				strAddr=strParts[0]+"."+strParts[1]+"."+strParts[2]+"."+strParts[3];
				try{
					// The port is p1*256+p2; for example, p1=19 and p2=137 give 4864+137=5001.
					port=(Integer.parseInt(strParts[4])<<8)+Integer.parseInt(strParts[5]);
				}
				catch (Exception e){
				//parseError
				}

				if (port!=-1){
					if (m_conf.m_bNetscape){
						String[] pArgs={"UniversalConnect"};
						try{
							m_conf.m_enPrivMeth.invoke(m_conf.m_privManCl,pArgs);
						}
						catch (Exception e){
							handleException(e);
						}
					}
					int disconnect = 0;
					// Plain data sockets are used when m_iFtpSSL is 1, or when it is 0 and m_bSSL
					// is clear; in every other case the relay is used, with the same handshake as
					// the control connection.
					if (m_conf.m_iFtpSSL==1||(m_conf.m_iFtpSSL==0&&!m_conf.m_bSSL)){
						dataSock=new Socket(strAddr,port);
						// Data sockets get a 180-second read timeout, which is kept for the whole
						// transfer.
						dataSock.setSoTimeout(180*1000);
					}
					else{
						if (m_conf.m_bSSLversion){
							dataSock=getSslSocket(m_conf.m_sFtpSSLAddr,m_conf.m_iFtpSSLPort);
						}
						else{
							dataSock=new Socket(m_conf.m_sFtpSSLAddr,m_conf.m_iFtpSSLPort);
						}
						dataSock.setSoTimeout(180*1000);
						InputStream is=dataSock.getInputStream();
						OutputStream os=dataSock.getOutputStream();
						byte buffer[]=new byte[1024];
						buffer[0]=TelnetAdapterA.IAC;
						buffer[1]=TelnetAdapterA.WILL;
						buffer[2]=-30;
						os.write(buffer,0,3);
						os.flush();
						int bytesRead=is.read(buffer,0,buffer.length);
						if (bytesRead<=-1||buffer[0]!=TelnetAdapterA.IAC||buffer[1]!=TelnetAdapterA.DO||buffer[2]!=-30){
							disconnect=1;
						}
						else{
							int pos=0;
							buffer[pos++]=TelnetAdapterA.IAC;
							buffer[pos++]=TelnetAdapterA.SB;
							buffer[pos++]=-30;
							String str="host:"+strAddr+",port:"+port;
							for (int n=0;n<str.length();n++){
								buffer[pos++]=(byte)str.charAt(n);
							}
							buffer[pos++]=TelnetAdapterA.IAC;
							buffer[pos++]=TelnetAdapterA.SE;
							os.write(buffer,0,pos);
							os.flush();
						}
						// A failed relay handshake closes everything and returns null, so callers
						// skip the transfer.
						if (disconnect==1){
							try{
								is.close();
							}
							catch (Exception ex){
							}
							try{
								os.close();
							}
							catch (Exception ex){
							}
							try{
								dataSock.close();
							}
							catch (Exception ex){
							}
							dataSock=null;
						}
					}
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return dataSock;
	}

	/**
	 * Reads one reply from the control connection; for a multi-line reply it reads lines until one
	 * starts with the code and a space. Every line is stored with CRLF appended.
	 */
	private String getResponse(){
		String sResponse=null;
		if (cmdIn!=null){
			try{
				try{
					sResponse=cmdIn.readLine();
				}
				catch (Exception e){
					// A read failure closes the control connection and leaves the reply null.
					closeConnection();
				}
				if (sResponse!=null){
					sResponse+="\r\n";
				}
				// Example: a reply starting "214-" makes the loop read on until a line starts with
				// "214 ".
				if (sResponse!=null&&sResponse.charAt(3)=='-'){
					// multi-line reply: read until "nnn " ends it
					String sEnd=sResponse.substring(0,3)+" ";
					boolean end=false;
					while (!end){
						String sContinue=cmdIn.readLine();
						if (sContinue==null){
							break;
						}
						sResponse+=sContinue;
						sResponse+="\r\n";
						if (sContinue.startsWith(sEnd)){
							end=true;
						}
					}
				}
			}
			catch (Exception ex){
				handleException(ex);
			}
		}
		if (getSDIConfig().Debug&&m_bDebugDetails){
			writeDebugInfo("Response is:"+sResponse);
		}
		// Stored even when null, so ftpConnect sees the reply to the greeting it just read.
		sLastResponse=sResponse;
		return sResponse;
	}

	/**
	 * The SSL socket comes from the processor; on failure the exception is reported and null is
	 * returned.
	 */
	private Socket getSslSocket(String strHost,int iPort){
		Socket sslsocket=null;
		try{
			sslsocket=m_proc.getSSLSocket(strHost,iPort);
		}
		catch (Exception e){
			handleException(e);
			return null;
		}
		return sslsocket;
	}

	public void handleException(Throwable e){
		applet.handleException(e);
	}

	public boolean isConnected(){
		return m_bConnected;
	}

	public boolean isConnectedWithSSL(){
		return m_bConnectedWithSSL;
	}

	public boolean isTandem(){
		return m_bTandem;
	}

	/**
	 * Makes sure path/sName exists locally. If it is already there, the name is returned at once.
	 * Otherwise the file is copied from the applet code base URL plus sName, falling back to a
	 * local file named sName. The method returns null when sName is null or the copy fails.
	 */
	public String loadFileTo(String path,String sName){
		FileOutputStream out=null;
		InputStream in=null;
		String sFullName=null;

		try{
			if (sName==null){
				return null;
			}
			// Example: path "lib" and name "a.txt" give "lib" plus the platform separator plus
			// "a.txt"; a null path uses the bare name.
			sFullName=path!=null ? path+File.separator+sName : sName;

			if (m_conf.m_bNetscape){
				String[] pArgs={"UniversalFileAccess"};
				try{
					m_conf.m_enPrivMeth.invoke(m_conf.m_privManCl,pArgs);
				}
				catch (Exception e){
					handleException(e);
				}
			}
			File f=new File(sFullName);
			if (f.exists()){
				return sFullName;
			}
			if (m_conf.m_bNetscape){
				String[] pArgs={"UniversalConnect"};
				try{
					m_conf.m_enPrivMeth.invoke(m_conf.m_privManCl,pArgs);
				}
				catch (Exception e){
					handleException(e);
				}
			}
			// A failure to open the code-base URL is swallowed, so the local file fallback below
			// is tried instead.
			if (m_conf.getCodeBase()!=null){
				try{
					in=new URL(m_conf.getCodeBase()+sName).openStream();
				}
				catch (Exception e){
				}
			}
			if (in==null){
				in=new FileInputStream(sName);
			}
			out=new FileOutputStream(f);
			byte [] buffer=new byte[1024];
			int iReaded=-1;
			while ((iReaded=in.read(buffer))> -1){
				out.write(buffer,0,iReaded);
			}
		}
		catch (Exception e){
			handleException(e);
			return null;
		}
		finally{
			if (in!=null){
				try{
					in.close();
				}
				catch (Exception e){
				}
			}
			if (out!=null){
				try{
					out.close();
				}
				catch (Exception e){
				}
			}
		}
		return sFullName;
	}

	/**
	 * Sends one command line ending in CRLF and returns the reply; when there is no control
	 * writer, it returns null without reading anything.
	 */
	private String sendCmd(String strCmd){
		String sResponse=null;
		if (cmdOut!=null){
			try{
				if (getSDIConfig().Debug&&m_bDebugDetails){
					writeDebugInfo("Command is:"+strCmd);
				}

				if (strCmd!=null){
					cmdOut.print(strCmd+"\r\n");
					cmdOut.flush();
				}
				// The reply is read even for a null command, which lets a caller collect a pending
				// reply.
				sResponse=getResponse();
			}
			catch (Exception e){
				handleException(e);
			}
		}
		return sResponse;
	}

	/*
	 * evaluate the ftp server's response, returns the response string
	 * if its code starts with 2, otherwise reports it to the listener
	 */
	private String sendCmdType1(String strCmd,boolean bTell){
		String r=null;
		try{
			String sR=sendCmd(strCmd);
			// A null or empty reply returns null without any listener call.
			if (sR!=null&&sR.length()>0){
				switch (sR.charAt(0)){
					case '1':
					case '3':
						r=null;
						if (m_lsn!=null){
							m_lsn.onError("Error",sR);
						}
						break;
					case '2':
						r=sR;
						break;
					default:
						r=null;
						if (m_lsn!=null){
							m_lsn.onError("Failure",sR);
						}
						break;
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return r;
	}

	/*
	 * evaluate the ftp server's response, returns the response string
	 * if its code starts with 2, otherwise reports it to the listener;
	 * it waits for the next response (up to 3 times) while the code starts with 1
	 */
	private String sendCmdType2(String strCmd,boolean bTell){
		String r=null;
		try{
			String sR=sendCmd(strCmd);
			if (sR!=null&&sR.length()>0){
				char response=sR.charAt(0);
				int times=0;
				// Reads at most three more replies while the code starts with 1; for example, 150
				// followed by 226 ends the loop and returns the 226 text.
				while (response=='1'&&times++<3){
					sR=getResponse();
					response=sR.charAt(0);
				}
				switch (response){
					case '1':
					case '3':
						r=null;
						if (m_lsn!=null){
							m_lsn.onError("Error",sR);
						}
						break;
					case '2':
						r=sR;
						break;
					default:
						r=null;
						if (m_lsn!=null){
							m_lsn.onError("Failure",sR);
						}
						break;
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return r;
	}

	/*
	 * evaluate the ftp server's response, returns the response string
	 * if its code starts with 3, otherwise reports it to the listener
	 */
	private String sendCmdType3(String strCmd,boolean bTell){
		String r=null;
		try{
			String sR=sendCmd(strCmd);
			if (sR!=null&&sR.length()>0){
				char response=sR.charAt(0);
				// 1xx or 2xx is reported as "Error", anything but 3xx as "Failure"; only a 3xx
				// reply is returned.
				switch (response){
					case '1':
					case '2':
						r=null;
						if (m_lsn!=null){
							m_lsn.onError("Error",sR);
						}
						break;
					case '3':
						r=sR;
						break;
					default:
						r=null;
						if (m_lsn!=null){
							m_lsn.onError("Failure",sR);
						}
						break;
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return r;
	}

	/*
	 * evaluate the ftp server's response, returns the response type retrieved from the 1st charactor
	 */
	private int sendCmdType5(String strCmd,boolean bTell){
		// Maps the first digit 1 to 5 onto the same number and anything else onto 0. Only 2 and 3
		// are silent; the others call onError. A null or empty reply yields 0 without a listener
		// call.
		int r=0;
		try{
			String sR=sendCmd(strCmd);
			if (sR!=null&&sR.length()>0){
				char cR=sR.charAt(0);
				switch (cR){
					case '2':
						r=0x02;
						break;
					case '1':
						r=0x01;
						if (m_lsn!=null){
							m_lsn.onError("Error",sR);
						}
						break;
					case '3':
						r=0x03;
						break;
					case '4':
						r=0x04;
						if (m_lsn!=null){
							m_lsn.onError("Failure",sR);
						}
						break;
					case '5':
						r=0x05;
						if (m_lsn!=null){
							m_lsn.onError("Failure",sR);
						}
						break;
					default:
						r=0x0;
						if (m_lsn!=null){
							m_lsn.onError("Failure",sR);
						}
						break;
				}
			}
		}
		catch (Exception e){
			handleException(e);
		}
		return r;
	}

	/**
	 * Also creates and starts the dispatcher if it does not exist yet, so setting a listener
	 * starts the worker thread.
	 */
	public void setFtpListener(FtpListener lsn){
		try{
			m_lsn=lsn;
			getDispatcher().setFtpListener(m_lsn);
		}
		catch (Exception e){
			handleException(e);
		}
	}

	private void setRepresentType(boolean isTextFile){
		try{
			sendCmdType1("TYPE "+(isTextFile ? "A" : "I"),true);
		}
		catch (Exception e){
			handleException(e);
		}
	}

	/**
	 * Callers write here only when both the configuration's Debug flag and m_bDebugDetails are
	 * set.
	 */
	protected void writeDebugInfo(String strMsg){
		m_proc.logMessage(strMsg);
	}
}
