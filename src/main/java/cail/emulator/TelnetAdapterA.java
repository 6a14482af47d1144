/*
 * Sits between a TalkThread connection and its owning ProcessorA and speaks the Telnet protocol
 * over it. Incoming reads go to parseBuffer, which passes each IAC sequence to processIAC and
 * collects the other bytes in vBuffer. parseBytes hands the collected data to the processor's
 * receiving thread, either at the end of each read or, once EOR reception is agreed, only at IAC
 * EOR. processIAC answers option requests through sendIAC and updates shared flags such as
 * bSupprGA, bEORrx, bInBinaryRx and the processor's m_bLocalEcho and m_bStopParsing. Outgoing data
 * passes through fromBuffer or sendCtrlBytes to talkThread.sendBytes and is followed by a GA byte
 * unless suppress-go-ahead is in effect.
 */
package cail.emulator;

import java.util.Vector;

public class TelnetAdapterA
{
	/**
	 * Connection that carries every outgoing byte; while it is null, sends are dropped and
	 * isConnected returns false.
	 */
	public TalkThread talkThread = null;
	public SendingThread sendThread = null;
	/**
	 * Terminal type name, sent as bytes in the reply to a TTYPE subnegotiation request; subclasses
	 * can set it.
	 */
	protected String sEmulType = "";
	private ProcessorA proc = null; //owning Processor
	private boolean bDebug = false;

	//special Telnet characters
	public static final byte IAC = (byte)255;
	public static final byte DONT = (byte)254;
	public static final byte DO = (byte)253;
	public static final byte WONT = (byte)252;
	public static final byte WILL = (byte)251;

	/**
	 * Telnet command codes that may follow IAC; processIAC switches on them.
	 */
	public static final byte SB = (byte)250;
	public static final byte GA = (byte)249;
	public static final byte EL = (byte)248;
	public static final byte EC = (byte)247;
	public static final byte AYT = (byte)246;
	public static final byte AO = (byte)245;
	public static final byte IP = (byte)244;
	public static final byte BREAK = (byte)243;
	public static final byte DM = (byte)242;
	public static final byte NOP = (byte)241;
	public static final byte SE = (byte)240;
	public static final byte EOR = (byte)239;
	public static final byte ABORT = (byte)238;
	public static final byte SUSP = (byte)237;
	public static final byte EOF = (byte)236;
	/**
	 * SYNCH has the same value as DM, so the SYNCH case in processIAC is the one that handles DM.
	 */
	public static final byte SYNCH = DM;

	// Telnet Options
	protected static final byte 	TELOPT_BINARY  		=      0;   /* 8-bit data path */
	protected static final byte	  	TELOPT_ECHO    		=      1;   /* echo */
	protected static final byte	  	TELOPT_RCP     		=      2;   /* prepare to reconnect */
	protected static final byte	  	TELOPT_SGA     		=      3;   /* suppress go ahead */
	protected static final byte	  	TELOPT_NAMS    		=      4;   /* approximate message size */
	protected static final byte	  	TELOPT_STATUS  		=      5;   /* give status */
	protected static final byte	  	TELOPT_TM      		=      6;   /* timing mark */
	protected static final byte	  	TELOPT_RCTE    		=      7;   /* remote controlled transmission and echo */
	protected static final byte	  	TELOPT_NAOL    		=      8;   /* negotiate about output line width */
	protected static final byte	  	TELOPT_NAOP    		=      9;   /* negotiate about output page size */
	protected static final byte	  	TELOPT_NAOCRD  		=      10;  /* negotiate about CR disposition */
	protected static final byte	  	TELOPT_NAOHTS  		=      11;  /* negotiate about horizontal tabstops */
	protected static final byte	  	TELOPT_NAOHTD  		=      12;  /* negotiate about horizontal tab disposition */
	protected static final byte 	TELOPT_NAOFFD  		=      13;  /* negotiate about formfeed disposition */
	protected static final byte	  	TELOPT_NAOVTS  		=      14;  /* negotiate about vertical tab stops */
	protected static final byte	  	TELOPT_NAOVTD  		=      15;  /* negotiate about vertical tab disposition */
	protected static final byte	  	TELOPT_NAOLFD  		=      16;  /* negotiate about output LF disposition */
	protected static final byte 	TELOPT_XASCII  		=      17;  /* extended ascic character set */
	protected static final byte 	TELOPT_LOGOUT  		=      18;  /* force logout */
	protected static final byte 	TELOPT_BM      		=      19;  /* byte macro */
	protected static final byte 	TELOPT_DET     		=      20;  /* data entry terminal */
	protected static final byte 	TELOPT_SUPDUP  		=      21;  /* supdup protocol */
	protected static final byte 	TELOPT_SUPDUPOUTPUT =  22;  /* supdup output */
	protected static final byte 	TELOPT_SNDLOC  		=      23;  /* send location */
	protected static final byte 	TELOPT_TTYPE   		=      24;  /* terminal type */
	protected static final byte 	TELOPT_EOR     		=      25;  /* end or record */
	protected static final byte 	TELOPT_TUID    		=      26;  /* TACACS user identification */
	protected static final byte 	TELOPT_OUTMRK  		=      27;  /* output marking */
	protected static final byte 	TELOPT_TTYLOC  		=      28;  /* terminal location number */
	protected static final byte 	TELOPT_3270REGIME 	=      29;  /* 3270 regime */
	protected static final byte 	TELOPT_X3PAD   		=      30;  /* X.3 PAD */
	protected static final byte 	TELOPT_NAWS    		=      31;  /* window size */
	protected static final byte    	TELOPT_TSPEED  		=      32;  /* terminal speed */
	protected static final byte 	TELOPT_LFLOW   		=      33;  /* remote flow control */
	protected static final byte 	TELOPT_LINEMODE	 	= 		34; 
	protected static final byte 	TELOPT_XDISPLOC    	= 		35;
	protected static final byte 	TELOPT_ENVIRON     	= 		36;
	protected static final byte 	TELOPT_AUTHENTICATION = 	37;
	protected static final byte    	TELOPT_ENCRYPT      = 		38;
	/**
	 * Same value as IAC.
	 */
	protected static final byte    	TELOPT_EXOPL        = 		(byte)255;

	/**
	 * Set while the peer has agreed to send binary; it decides whether a received IAC IAC pair
	 * becomes a 255 data byte or is dropped.
	 */
	private boolean bInBinaryRx = false;

    /**
     * While false, each outgoing data block is followed by a single GA byte; SGA negotiation in
     * either direction sets or clears it.
     */
    protected boolean bSupprGA = false;
    protected boolean _bLineModeOn         = false;
    /**
     * Reset to true at the start of every parseBuffer call and cleared by a DONT LINEMODE in that
     * buffer, which blocks willLineMode and wontLineMode until the next read.
     */
    protected boolean _bLineModeAllowSwitch = true;
   	public boolean bEORtx = false;
	/**
	 * When true, received data is held in vBuffer across reads and delivered only on IAC EOR.
	 */
	public boolean bEORrx = false;

	/**
	 * Data bytes collected from reads that have not been delivered yet; it is set to null after
	 * delivery and created again when needed.
	 */
	private Vector vBuffer = new Vector();

	/**
	 * Registers this adapter with the processor before reading its debug flag, so _proc must not
	 * be null.
	 */
	public TelnetAdapterA(ProcessorA _proc, TalkThread _talkThread)
	{
		proc = _proc;
		proc.setNewTelnet(this);
		bDebug = proc.getDebug();
		talkThread = _talkThread;
	}

	/**
	 * Copies the Byte elements into an array, empties the caller's vector, sends it and then a GA
	 * if needed; synchronized so a block and its GA are not interleaved with another sender's
	 * data.
	 */
	protected synchronized void fromBuffer(Vector vData)
	{
		try
		{
			if(vData != null && vData.size() > 0)
			{
				byte[] dataBytes = new byte[vData.size()];
				for(int i=0; i < dataBytes.length; i++)
					dataBytes[i] = ((Byte)vData.elementAt(i)).byteValue();
				vData.removeAllElements();

				sendBytes(dataBytes);

				if (!bSupprGA)  //then send GA
					sendByte(GA);
			}
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}


	/**
	 * Same as the Vector variant, but for data that is already an array.
	 */
	protected synchronized void fromBuffer(byte[] dataBytes)
	{
		try
		{
			sendBytes(dataBytes);

			if (!bSupprGA)  //then send GA
				sendByte(GA);
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}

	protected void handleException(Throwable th)
	{
		proc.handleException(th);
	}

	/**
	 * Refuses line mode with WONT LINEMODE; protected so a subclass can accept it instead.
	 */
	protected void iasDO_TELOPT_LINEMODE()
	{
		try
		{
			//line mode is refused
			sendIAC( WONT, TELOPT_LINEMODE );
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}

	/**
	 * The subnegotiation content in sMsg is ignored; the answer is always WONT LINEMODE.
	 */
	protected void iasSB_TELOPT_LINEMODE(String sMsg)
	{
		try
		{
			//line mode is refused
			sendIAC( WONT, TELOPT_LINEMODE );
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}

	public boolean isConnected()
	{
		boolean bRet = false;
		try
		{
			if (talkThread != null)
				bRet = talkThread.isConnected();
		}
		catch (Throwable th)
		{
			handleException(th);
		}
		return bRet;
	}

	/**
	 * Concatenates the non-null parts in order, e.g. {0}, five name bytes and {IAC, SE} give an
	 * 8-byte array. It returns null when the total length is zero; each call in this class passes
	 * a non-empty part, so it never returns null here.
	 */
	byte[] makeByteArr(byte[] a, byte[] b, byte[] c)
	{
		byte[] bArr = null;
		try
		{
			int nLen = 0;
			if (a != null)
				nLen+= a.length;
			if (b != null)
				nLen+= b.length;
			if (c != null)
				nLen += c.length;

			if (nLen > 0)
			{
				int nPos = 0;
				bArr = new byte[nLen];
				if (a != null)
				{
					for (int j=0; j < a.length; j++)
					{
						bArr[nPos++] = a[j];
					}
				}
				if (b != null)
				{
					for (int j=0; j < b.length; j++)
					{
						bArr[nPos++] = b[j];
					}
				}
				if (c != null)
				{
					for (int j=0; j < c.length; j++)
					{
						bArr[nPos++] = c[j];
					}
				}
			}
		}
		catch (Exception ex)
		{}
		return bArr;
	}

	/**
	 * Offers to suppress go-ahead and to report the terminal type; exceptions while sending are
	 * swallowed.
	 */
	protected void negotiate()
	{
		try
		{
			sendIAC( WILL, TELOPT_SGA );

			//--- send willTERMTYPE
			sendIAC( WILL, TELOPT_TTYPE );
		}
		catch (Exception ex)
		{}
	}

	/**
	 * Scans the first nLength bytes, letting processIAC consume each command and return the index
	 * after it. If processIAC throws on a sequence cut off at the end of the read, the rest of
	 * this read is dropped, but the bytes already collected stay in vBuffer for later.
	 */
	void parseBuffer(byte[] bBuffer, int nLength)
	{
		try
		{
			_bLineModeAllowSwitch = true;

			int i = 0;
			while (i < nLength)
			{
				if (bBuffer[i] == IAC)
				{
					i = processIAC(bBuffer, nLength, i);
				}
				else
				{
					if(vBuffer == null)
						vBuffer = new Vector();
					// While the processor has stopped parsing, data bytes are discarded; a
					// received SYNCH clears that state.
					if (!proc.m_bStopParsing)
						vBuffer.addElement(new Byte(bBuffer[i]));
					i++;
				}
			}
			// Without EOR reception, each read is delivered at once; with it, delivery waits for
			// IAC EOR.
			if(vBuffer != null && vBuffer.size() > 0 && !bEORrx)
			{
				parseBytes(vBuffer);
				vBuffer = null;
			}
		}
		catch (Exception ex)
		{
			handleException(ex);
		}
	}

	/**
	 * Passes the collected vector to the processor's receiving thread, unless the processor is
	 * missing, parsing is stopped or there is no data; callers then drop their reference, so the
	 * vector is not reused here.
	 */
	protected void parseBytes(Vector vData)
	{
		try
		{
			if (proc == null)
				return;
			else if (proc.m_bStopParsing)
				return;
			else if (vData == null || vData.size() == 0)
				return;
			proc.getReceivingThread().addBytes(vData);
		}
		catch (Exception ex)
		{}
	}

	/**
	 * Handles the sequence that starts with the IAC at index i and returns the index just past it;
	 * nOff is the sequence length. For example, with [IAC, DO, 24], i=0 and nLength 3, it replies
	 * WILL TTYPE, sets nOff to 3 and returns 3. It throws when the command or option byte is
	 * missing or the sequence runs past nLength.
	 */
	private int processIAC(byte[] bBuffer, int nLength, int i) throws Exception
	{
		byte b;

		int nLocX = i;
		int nOff = 0;
		boolean bError = false;

		if (i+1 < nLength)
		{
			b = bBuffer[i+1];

			switch (b)
			{
				// End of record: delivers the data collected so far.
				case EOR:
				{
					nOff = 2;
					if(vBuffer != null && vBuffer.size() > 0)
					{
						parseBytes(vBuffer);
						vBuffer = null;
					}
					break;
				}
				// Accepts BINARY, SGA, ECHO and EOR with DO and records each; every other option
				// is refused with DONT. A remote echo turns local echo off.
				case WILL:
				{
					if (i+2 < nLength)
					{
						b = bBuffer[i+2];
						switch(b)
						{
							case TELOPT_BINARY:
								bInBinaryRx = true;
								sendIAC(DO, b);
								break;
							case TELOPT_SGA:
								bSupprGA = true;
								sendIAC(DO, b);
								break;
							case TELOPT_ECHO:
								proc.m_bLocalEcho = false;
								sendIAC(DO, b);
								break;
							case TELOPT_EOR:
								bEORrx = true;
								sendIAC(DO, b);
								break;
							default:
								sendIAC(DONT, b);
								break;
						}
						//skip past this IAC WILL receipt
						nOff = 3;
					}
					else
						bError = true;
					break;
				}
				// Agrees to the listed options with WILL; any option not listed gets WONT.
				case DO:
				{
					if (i+2 < nLength)
					{
						b = bBuffer[i+2];
						switch (b)
						{
							case TELOPT_TTYPE:
								sendIAC(WILL, TELOPT_TTYPE);
								break;
							case TELOPT_SGA:
								bSupprGA = true;
								break;
							case TELOPT_ECHO:
								sendIAC(WONT, TELOPT_ECHO);
								break;
							case TELOPT_BINARY:
								sendIAC(WILL, TELOPT_BINARY);
	                            break;
							case TELOPT_LOGOUT:
								sendIAC(WILL, TELOPT_LOGOUT);
								talkThread.m_bStop = true;
								break;
							// After agreeing, sends the local address at once as a SNDLOC
							// subnegotiation ending in IAC SE.
							case TELOPT_SNDLOC:
							{
								sendIAC(WILL, TELOPT_SNDLOC);
								String s = "";
								if(talkThread != null)
									s += talkThread.getLocalAddr();
								byte[] c = { IAC, SE };
								sendIAC(SB, TELOPT_SNDLOC, makeByteArr(s.getBytes(), c, null));
								break;
							}
							case TELOPT_EOR:
								sendIAC(WILL, TELOPT_EOR);
								bEORtx = true;
								break;
							case TELOPT_LINEMODE: //not supported
								iasDO_TELOPT_LINEMODE();
								break;
							case TELOPT_XDISPLOC:
								sendIAC(WILL, TELOPT_XDISPLOC);
								break;
							default:
								sendIAC(WONT, b);
								break;
						}
						//skip past this IAC DO receipt
						nOff = 3;
					}
					else //received invalid string
						bError = true;
					break;
				}
				// Needs at least one byte after the option byte. Bytes from i+3 up to and
				// including the first SE go into sMsg. For example, IAC SB 24 1 IAC SE at i=0 ends
				// with nPos 6, so nOff is 6. If the read ends before an SE, the sequence is an
				// error.
				case SB:
				{
					if (i+3 >= nLength)
					{
						bError = true;
						break;
					}
					//react to incoming SB
					//the byte within the SB msg following IAC SB
					byte bSBmk = bBuffer[i+2];
					String sMsg = "";

					//get the string of bytes in this SB msg, up to and including SE
					int nPos = i+3;
					do
					{
						b = bBuffer[nPos++];
						sMsg += (char)b;
					}
					while(b != SE && nPos < nLength);

					if(b != SE)
						bError = true;
					else
					{
						nOff = nPos - i;

						switch(bSBmk)
						{
							case TELOPT_TTYPE:
								// A first byte of 1 is the TTYPE SEND request, answered with IS
								// (0), the emulation name and IAC SE.
								if(sMsg.length() > 0 && sMsg.charAt(0) == 1)
								{
									//send SB TTYPEmk sEmulType
									byte[] a = { 0 };
									byte[] c = { IAC, SE };
									sendIAC(SB, TELOPT_TTYPE, makeByteArr(a, sEmulType.getBytes(), c));
								}
								break;

							case TELOPT_LINEMODE:
								iasSB_TELOPT_LINEMODE(sMsg);
								break;

							// Replies with the local address whatever the subcommand was.
							case TELOPT_XDISPLOC: //X Window system
							{
								String s = "";
								if(talkThread != null)
									s += talkThread.getLocalAddr();
								byte[] a = { 0 };
								byte[] c = { IAC, SE };
								sendIAC(SB, TELOPT_XDISPLOC, makeByteArr(a, s.getBytes(), c));
								break;
							}

						}
					}

					break;
				}
				// DONT ECHO and unlisted options are consumed without a reply.
				case DONT:
				{
					if (i+2 < nLength)
					{
						b = bBuffer[i+2];
						switch (b)
						{
							case TELOPT_EOR:
								bEORtx = false;
								sendIAC(WONT, TELOPT_EOR);
								break;
							case TELOPT_ECHO:
								break;
							case TELOPT_NAWS:
								sendIAC(WONT, TELOPT_NAWS);
								break;
							case TELOPT_SGA:
								bSupprGA = false;
								break;
							case TELOPT_BINARY:
								sendIAC(WONT, TELOPT_BINARY);
								break;
							case TELOPT_LINEMODE:
								_bLineModeOn = false;
								_bLineModeAllowSwitch = false;
								sendIAC(WONT, TELOPT_LINEMODE);
								break;
							default:
								break;
						}
						//skip past this IAC DON'T receipt
						nOff = 3;
					}
					else
						bError = true;

					break;
				}
				// When the remote side stops echoing, local echo turns on.
				case WONT:
				{
					if (i+2 < nLength)
					{
						b = bBuffer[i+2];
						switch (b)
						{
							case TELOPT_BINARY:
								bInBinaryRx = false;
								sendIAC(DONT, TELOPT_BINARY);
								break;
							case TELOPT_ECHO:
								proc.m_bLocalEcho = true;
								break;
							case TELOPT_SGA:
								bSupprGA = false;
								sendIAC(DONT, TELOPT_SGA);
								break;
							case TELOPT_EOR:
								bEORrx = false;
								sendIAC(DONT, TELOPT_EOR);
								break;
							default:
								break;
						}
						//skip past this IAC WONT receipt
						nOff = 3;
					}
					else
						bError = true;
					break;
				}
				// These commands are consumed as two bytes with no other action.
				case BREAK:
				{
					nOff = 2;
					break;
				}
				// Erase character removes only the last byte not yet delivered.
				case EC:
				{
					if(vBuffer != null)
					{
						int nIndx = vBuffer.size();
						if(nIndx > 0)
							vBuffer.removeElementAt(nIndx-1);
					}
					nOff = 2;
					break;
				}
				// Removes bytes from the end until a CR LF pair is reached, which is kept. For
				// example, [a, CR, LF, b, c] becomes [a, CR, LF]. Without such a pair the whole
				// buffer is emptied.
				case EL:
				{
					//erase back to the last CR LF
					if(vBuffer != null)
					{
						for(int j = vBuffer.size()-1; j >= 0; j--)
						{
							if(((Byte)vBuffer.elementAt(j)).byteValue() == 0x0a
								&& j > 0
								&& ((Byte)vBuffer.elementAt(j-1)).byteValue() == 0x0d)
							{
								break;
							}
							vBuffer.removeElementAt(j);
						}
					}
					nOff = 2;
					break;
				}
				case GA:
				{
					nOff = 2;
					break;
				}
				case AYT:
				{
					nOff = 2;
					//AYT is answered with a [Yes] string
					sendBytes(new byte[] {0xD, 0xA, '[', 'Y', 'e', 's', ']', 0xD, 0xA});
					break;
				}
				case AO:
				{
					nOff = 2;
					break;
				}
				case IP:
				{
					nOff = 2;
					break;
				}
				case SE:
				{
					nOff = 2;
					break;
				}
				case NOP:
				{
					nOff = 2;
					break;
				}
				// Drops the undelivered data and lets parsing resume.
				case SYNCH:
				{
					nOff = 2;
					vBuffer = null;
					if(proc != null)
					{
						proc.m_bStopParsing = false;
					}
					break;
				}
				// An escaped 255 counts as data only in binary receive mode; otherwise the pair is
				// skipped.
				case IAC:
				{
					if(bInBinaryRx)
					{
						if(vBuffer == null)
							vBuffer = new Vector();
						vBuffer.addElement(new Byte(IAC));
						nOff = 2;
					}
					else
					{
						// not binary: the escaped 255 is no NVT character, the pair is skipped
						nOff = 2;
					}
					break;
				}
				// Any other command is skipped as a two-byte sequence.
				default:
					nOff = 2;
			}
		}
		else
			bError = true;
		// Also rejects a sequence whose length reaches past the valid part of the buffer.
		if (bError || nLocX + nOff > nLength)
			throw new Exception("Error parsing IAC.");
		return i+nOff;
	}

	protected void sendByte(byte b)
	{
		byte[] byteArr = new byte[1];
		byteArr[0] = b;
		sendBytes(byteArr);
	}

	/**
	 * Not synchronized and adds no GA; negotiation replies take this path.
	 */
	protected void sendBytes(byte[] baBuffer)
	{
		if (talkThread != null)
			talkThread.sendBytes(baBuffer);
	}

	/**
	 * Sends raw control bytes followed by a GA if needed, under the same lock as fromBuffer.
	 */
	public synchronized void sendCtrlBytes(byte[] baBuffer)
	{
		if (talkThread != null)
			talkThread.sendBytes(baBuffer);
		if (!bSupprGA)  //then send GA
			sendByte(GA);
	}

	public void sendSSHBreak()
	{
		if (talkThread != null)
		{
			//send SSH break
			talkThread.sendSSHBreak();
		}
	}

	protected void sendIAC(byte b1, byte b2)
	{
		byte[] baByte = new byte[3];
		baByte[0] = IAC;
		baByte[1] = b1;
		baByte[2] = b2;
		sendBytes(baByte);
	}

	/**
	 * The payload is appended unchanged, so callers must end it with IAC SE themselves.
	 */
	protected void sendIAC(byte b1, byte b2, byte[] baByte)
	{
		byte[] baBuffer = new byte[3+baByte.length];
		baBuffer[0] = IAC;
		baBuffer[1] = b1;
		baBuffer[2] = b2;
		for(int i = 0; i < baByte.length; i++)
			baBuffer[3+i] = baByte[i];
		sendBytes(baBuffer);
	}

	//Line Mode support follows
	public void willLineMode()
	{
		// Sends WILL LINEMODE only while line mode is off and switching is allowed; it does not
		// change _bLineModeOn.
		if(!_bLineModeOn && _bLineModeAllowSwitch)
		{
			sendIAC(WILL, TELOPT_LINEMODE);
			return;
		}
	}

	public void wontLineMode()
	{
		// Turns line mode off and announces WONT LINEMODE, only while it is on and switching is
		// allowed.
		if(_bLineModeOn && _bLineModeAllowSwitch)
		{
			_bLineModeOn = false;
			sendIAC(WONT, TELOPT_LINEMODE);
			return;
		}
	}
}
