/*
 * Callback whose single method maps a command type string to reply bytes.
 */
package cail.emulator.tandem6530;

public
interface DeviceListener{
	public
	byte[] ComandReceived(String sComandType);
}
