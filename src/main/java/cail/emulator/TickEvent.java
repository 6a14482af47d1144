package cail.emulator;

import java.util.EventObject;

//  This class represents the timing events triggered by the TickThread class.
//----------------------------------------------------------------------------

public final class TickEvent
	extends EventObject
{
	/**
	 * Carries only its source object.
	 */
	public TickEvent(	Object _source)
	{
		super( _source );
	}
}
