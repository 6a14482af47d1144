/*
 * Callbacks a processor raises for connection, licence, disconnect, screen-ready and cursor
 * events.
 */
package cail.emulator;

import java.awt.Point;

public interface ProcessorListener {
    public void badAddressOrPort();
    public void badLicence(String sWarning);
    public void justDisconnected();
    public void screenReady();
    public void cursorChanged(Point p);
}
