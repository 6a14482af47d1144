/*
 * Telnet adapter for the 6530 emulation that offers SGA, TTYPE and line mode, and can then buffer
 * keystrokes locally and send them as whole lines. fromBuffer drains pending key bytes. When line
 * mode is on with mask bit 0 set, it collects them in _vLMbytes, echoes through parseBytes, and
 * acts on the erase, kill, EOF, break and terminator bytes set by LINEMODE sub-negotiation.
 * Otherwise it sends everything at once. After a break, _bWaitResponse holds back further input
 * until allowSend, which iasSB_TELOPT_LINEMODE calls after each sub-negotiation. sendCtrlBytes
 * flushes any part-typed line before control bytes.
 */
package cail.emulator.tandem6530;

import cail.emulator.ProcessorA;
import cail.emulator.TalkThread;
import cail.emulator.TelnetAdapterA;

import java.util.Vector;

public final
class TelnetAdapter6530 extends TelnetAdapterA{

	/**
	 * Bit 0 turns on local line buffering in fromBuffer.
	 */
	private byte _byLineModeMask = (byte)0;
	/**
	 * Holds the current local line as Byte objects, in typed order.
	 */
	private Vector _vLMbytes = new Vector();
	/**
	 * Set by an SOH byte (1) and cleared by the break byte. While it is set, nothing is echoed and
	 * terminator, erase, kill and EOF bytes are stored without being acted on.
	 */
	private boolean _bSOHseq = false;
	private boolean _bLineModeEcho = true;
	private boolean _bWaitResponse = false;
	private boolean _bDoLineMode = false;

	/** local terminal control chars*/
	private byte _tc_erase = 0x08;		// ^H
	private byte _tc_kill =  0x18;		// ^X
	private byte _tc_eofc =  0x19;		// ^Y
	private byte _tc_brkc =  0x0D;		// <RETURN>
	/**
	 * Line length limit, zero until a type-4 sub-negotiation arrives. With zero, every byte meets
	 * the size check in fromBuffer and is sent at once.
	 */
	private long _lLM_len;
	private boolean _bLM_AutoLineFeed;
	private boolean _bInteruptChars;
	private boolean _bSpecialTerminator;
	private byte _bySpecialTerminatorChar;

	//====================================================================
	public
	TelnetAdapter6530(ProcessorA proc, TalkThread talk){
		super(proc, talk);
		sEmulType = "TN6530-8";
	}

	//====================================================================
	synchronized void allowSend(){
		if(_bWaitResponse){
			_bWaitResponse = false;
			// Wakes fromBuffer threads waiting on this monitor; nothing is signalled if no wait
			// was pending.
			notifyAll();
		}
	}

	//====================================================================
	protected
	synchronized void fromBuffer(java.util.Vector vFrombuff){
		if(vFrombuff != null && vFrombuff.size() > 0){
			try{
				// wait releases the monitor so allowSend can run. The loop rechecks the flag every
				// 5 seconds and on each wake-up, so it ends only once the flag is cleared.
				while( _bWaitResponse ){
					try{ wait(5000);
					}catch(InterruptedException e){}
				}
				if(_bLineModeOn && (_byLineModeMask & (byte)1) > 0){
					byte[] bColl;
					// Stops as soon as a break sets _bWaitResponse; unread bytes stay in vFrombuff
					// for a later call.
					while(vFrombuff != null && vFrombuff.size() > 0 && !_bWaitResponse){
						byte byIn = ((Byte) vFrombuff.elementAt(0)).byteValue();
						vFrombuff.removeElementAt(0);
						Vector vOut = new Vector();
						// Every byte is stored first, so the branches below remove it where it
						// must not be sent, as for the terminator or erase.
						_vLMbytes.addElement(new Byte(byIn));
						if (byIn == 1){
							_bSOHseq = true;
						}
						else if(_bSpecialTerminator && byIn == _bySpecialTerminatorChar){
							if(!_bSOHseq){
								_vLMbytes.removeElementAt(_vLMbytes.size() - 1);
								bColl = new byte[_vLMbytes.size()];
								for(int i = 0; i < _vLMbytes.size(); i++){
									bColl[i] = ((Byte)_vLMbytes.elementAt(i)).byteValue();
								}
								_vLMbytes.removeAllElements();
								sendBytes(bColl);
								if(!bSupprGA){sendByte(GA);}
							}
						}
						else if (_bInteruptChars && byIn == _tc_brkc){
							// The break byte stays in the line and is sent. CR, plus LF when auto
							// line feed is set, is echoed regardless of the echo flag, and then
							// sending pauses for the host's reply.
							if(_bSOHseq){
								_bSOHseq = false;
							}
							bColl = new byte[_vLMbytes.size()];
							for(int i = 0; i < _vLMbytes.size(); i++){
								bColl[i] = ((Byte)_vLMbytes.elementAt(i)).byteValue();
							}
							_vLMbytes.removeAllElements();
							vOut.addElement(new Byte((byte)13));
							if(_bLM_AutoLineFeed) vOut.addElement(new Byte((byte)10));
							parseBytes(vOut);
							vOut = null;
							sendBytes(bColl);
							if(!bSupprGA){sendByte(GA);}
							_bWaitResponse = true;
						}
						else if (_bInteruptChars && byIn == _tc_erase){
							if(!_bSOHseq){
								// Removes the erase byte itself and then the previous byte: "ab"
								// followed by erase leaves "a" and echoes backspace, space,
								// backspace. On an empty line nothing more is removed or echoed.
								_vLMbytes.removeElementAt(_vLMbytes.size() - 1);
								if(!_vLMbytes.isEmpty()){
									_vLMbytes.removeElementAt(_vLMbytes.size() - 1);
									vOut.addElement(new Byte((byte)8));
									vOut.addElement(new Byte((byte)32));
									vOut.addElement(new Byte((byte)8));
									if(_bLineModeEcho) parseBytes(vOut);
									vOut = null;
								}
							}
						}
						else if (_bInteruptChars && byIn == _tc_kill){
							if(!_bSOHseq){
								_vLMbytes.removeAllElements();
								// Kill empties the line and echoes "@" then CR LF.
								vOut.addElement(new Byte((byte)64));
								vOut.addElement(new Byte((byte)13));
								vOut.addElement(new Byte((byte)10));
								if(_bLineModeEcho) parseBytes(vOut);
								vOut = null;
							}
						}
						else if (_bInteruptChars && byIn == _tc_eofc){
							if(!_bSOHseq){
								// The EOF byte was stored above and is not removed, so "ab"
								// followed by EOF sends 'a', 'b' and the EOF byte, and echoes
								// "EOF!" with CR LF.
								bColl = new byte[_vLMbytes.size()];
								for(int i = 0; i < bColl.length; i++){
									bColl[i] = ((Byte)_vLMbytes.elementAt(i)).byteValue();
								}
								_vLMbytes.removeAllElements();
								vOut.addElement(new Byte((byte)'E'));
								vOut.addElement(new Byte((byte)'O'));
								vOut.addElement(new Byte((byte)'F'));
								vOut.addElement(new Byte((byte)'!'));
								vOut.addElement(new Byte((byte)13));
								vOut.addElement(new Byte((byte)10));
								if(_bLineModeEcho) parseBytes(vOut);
								vOut = null;
								sendBytes(bColl);
								if(!bSupprGA){sendByte(GA);}
							}
						}
						else{
							// An ordinary byte is echoed only outside an SOH sequence and only
							// when echo is on.
							if(!_bSOHseq && _bLineModeEcho){
								vOut.addElement(new Byte(byIn)); parseBytes(vOut); vOut = null;
							}
						}
						// Sends the line once it reaches the limit: with a limit of 80, the 80th
						// stored byte triggers the send.
						if(_vLMbytes.size() >= _lLM_len){
							bColl = new byte[_vLMbytes.size()];
							for(int i = 0; i < _vLMbytes.size(); i++){
								bColl[i] = ((Byte)_vLMbytes.elementAt(i)).byteValue();
							}
							_vLMbytes.removeAllElements();
							sendBytes(bColl);
							if(!bSupprGA){sendByte(GA);}
						}
						vOut = null;
					}
				}
				else{
					// Without local line buffering, the whole pending vector goes out as one
					// block.
					byte[] bColl = new byte[vFrombuff.size()];
					for(int i = 0; i < bColl.length; i++){
						bColl[i] = ((Byte) vFrombuff.elementAt(i)).byteValue();
					}
					vFrombuff.removeAllElements();
					sendBytes(bColl);
					if(!bSupprGA){sendByte(GA);}
				}
			}catch (Exception e){handleException(e);}
		}

   }

   //====================================================================
   protected
   void iasDO_TELOPT_LINEMODE(){
	 try{
		// Accepts line mode only after negotiate has set _bDoLineMode. The reply proposes mode
		// mask 1, and IAC SE is placed in the buffer itself.
		if(_bDoLineMode){
			_bLineModeOn = true;
			_bLineModeAllowSwitch = false;
			_byLineModeMask = (byte)1;
			byte[] buff = new byte[] {(byte)1, _byLineModeMask, IAC, SE};
			sendIAC(SB, TELOPT_LINEMODE, buff);
		}
		else{sendIAC(WONT, TELOPT_LINEMODE);}
	 }catch(Exception e){handleException(e);}
   }

   //====================================================================
   /**
    * Handles LINEMODE sub-negotiation (mode mask or local terminal settings)
    * @param sData sub-negotiation data
    */
   protected
   void iasSB_TELOPT_LINEMODE(String sData){
	  try{
		 boolean bChangeMode = false;
		 // A mode reply is exactly 1, mask, IAC, SE. It is accepted when the mask with bit 0x04
		 // cleared equals ours, and only bit 0 is kept. Any other mask is answered with a proposal
		 // of mode 5.
		 if(sData.charAt(0) == (char)1 && sData.length() == 4 &&
			sData.charAt(2) == (char)0xff && sData.charAt(3) == (char)0xf0){
			if(((byte)(sData.charAt(1) & 0xfb)) == _byLineModeMask){
			   _bLineModeOn = true;
			   _byLineModeMask = (byte)(sData.charAt(1) & 0x01);
			}else{bChangeMode = true;}
		 }else if(sData.charAt(0) == (char)4 && sData.length() >= 8){
			_tc_erase = (byte)sData.charAt(1);
			_tc_kill =  (byte)sData.charAt(2);
			_tc_eofc =  (byte)sData.charAt(3);
			_tc_brkc =  (byte)sData.charAt(4);
			// Big-endian length: bytes 0x01 and 0x2C give 256 + 44 = 300.
			_lLM_len =  (sData.charAt(5) & 0xff) << 8;
			_lLM_len +=  sData.charAt(6) & 0xff;
			// Flag bits: 0x80 auto line feed, 0x40 echo, 0x20 acting on the erase, kill, EOF and
			// break bytes, 0x10 special terminator.
			_bLM_AutoLineFeed = (sData.charAt(7) & 0x80) != 0;
			_bLineModeEcho    = (sData.charAt(7) & 0x40) != 0;
			_bInteruptChars   = (sData.charAt(7) & 0x20) != 0;
			_bSpecialTerminator = (sData.charAt(7) & 0x10) != 0;
			_bySpecialTerminatorChar = (byte)sData.charAt(8);
		 }
		 if(bChangeMode){
			_bLineModeOn = true;
			byte[] buff = new byte[] {(byte)1, (byte)5, IAC, SE};
			sendIAC(SB, TELOPT_LINEMODE, buff);
		 }
		 // Any sub-negotiation that gets this far releases a fromBuffer thread waiting after a
		 // break.
		 allowSend();
	  }catch(Exception e){handleException(e);}
   }

   //====================================================================
   public boolean isLineModeEcho(){ return _bLineModeEcho; }

   //====================================================================
   protected
   synchronized
   void  negotiate(){
	 try{
		// Go-ahead bytes are suppressed from here on, so the sendByte(GA) calls in fromBuffer send
		// nothing.
		bSupprGA = true;
		_bDoLineMode = true;
		sendIAC(WILL, TELOPT_SGA);
		sendIAC(WILL, TELOPT_TTYPE);
		if(_bDoLineMode){willLineMode();}
	 }catch(Exception e){}
   }

   //========================================================================
   public
   synchronized void sendCtrlBytes(byte[] bColl){
	 // Part-typed line bytes go to the host ahead of the control bytes, without a go-ahead, so
	 // their order is kept.
	 if(_vLMbytes.size() > 0){
		byte[]bLM = new byte[_vLMbytes.size()];
		for(int i = 0; i < bLM.length; i++){
		   bLM[i] = ((Byte)_vLMbytes.elementAt(i)).byteValue();
		}
		_vLMbytes.removeAllElements();
		sendBytes(bLM);
	 }
	 super.sendCtrlBytes(bColl);
   }

}
