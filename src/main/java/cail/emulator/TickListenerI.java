/*
 * Callback that receives TickEvent timing notifications through performTick.
 */
package cail.emulator;

import java.util.EventListener;

public interface TickListenerI
	extends EventListener
{
	public void performTick(	TickEvent te);
}
