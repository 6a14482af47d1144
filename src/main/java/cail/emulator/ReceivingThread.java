/*
 * Passes byte chunks from a producer to the processor's parser in arrival order. addBytes queues
 * each chunk and blocks while more than 10 are pending. run removes one chunk at a time for
 * doParsing and wakes the producer once fewer than 6 remain. When the queue empties, run tells
 * each listener the screen is ready, marks the processor's input buffer empty and waits.
 */
package cail.emulator;

import java.util.Vector;

public final class ReceivingThread extends Thread {
  private ProcessorA m_processor = null;
  private Vector m_vBytes = null;
  private boolean bStop = false;
  private int m_screendelay = 0;

  public ReceivingThread (ProcessorA proc) {
    super("InputFromTelnet");
    m_processor = proc;
  }

  public synchronized void addBytes(Vector vBytes) {
    try {
      if ((null != vBytes) && (0 < vBytes.size())) {
        if (! m_processor.m_bStopParsing) {
          if (null == m_vBytes) m_vBytes = new Vector();
          m_vBytes.addElement(vBytes);
          if (null != m_processor.m_screen)
            m_processor.m_screen.setWaitRepaint(m_processor.m_screen.getWaitRepaint()+1);
          notifyAll(); }
        while (!bStop && 10 < m_vBytes.size())
          synchronized (this) { this.wait(); }
      } }
    catch (Exception e) { }
  }

  public synchronized void doStop() { bStop = true; notifyAll(); }

  public synchronized void resetQueue() { m_vBytes = null; notifyAll(); }

  public void run() {

    // Outer while loop retrieves bytes off telnet
    while ((null != m_processor.telnet) && (!bStop)) {

      try {

        // Wait until something is available
        if ((null == m_vBytes) || (0 == m_vBytes.size())) {
          synchronized (this) {
            // While the delay counter is positive, each empty-queue pass sleeps 200 ms instead of
            // notifying listeners.
            if (0 < m_screendelay) {
              m_screendelay--;
              Thread.sleep(200);
            }
            else
              for (int i=0;i<m_processor.m_vProcLstn.size();i++)
                ((ProcessorListener) m_processor.m_vProcLstn.elementAt(i)).screenReady();
            if (null != m_processor.m_screen) m_processor.m_screen.setWaitRepaint(0);
            m_processor.setInputBufferEmpty(true);
            if ((null == m_vBytes) || (0 == m_vBytes.size())) wait();
            m_processor.setInputBufferEmpty(false); }
        }

        if (!bStop) {
          // When parsing is stopped, all pending chunks are discarded instead of parsed.
          if (m_processor.m_bStopParsing)
            m_vBytes = null;
          else {
            Vector vChunk = null;
            synchronized (this) { // taken off first: a reset or a failed parse loses no other chunk
              if ((null != m_vBytes) && (0 < m_vBytes.size())) vChunk = (Vector) m_vBytes.remove(0); }
            if (null != vChunk) m_processor.doParsing(vChunk);
          }
          if ((null == m_vBytes) || (6 > m_vBytes.size())) { // lower number = more response
            synchronized (this) { this.notifyAll(); } }
        }
      } catch (Exception e) { // something has gone wrong with this block
        m_processor.handleException(e);
      }
    }
    // These references are dropped only after the loop ends, through doStop or when the
    // processor's telnet is null.
    m_processor = null;
    m_vBytes = null;
  }

  public void setScreenDelay(boolean bDelay) {
    // 15 passes of 200 ms delay screenReady by about 3 seconds; the counter is set only when it is
    // 0, so repeated requests do not restart it.
    if ((bDelay) && (0 == m_screendelay)) m_screendelay = 15;
    else if (!bDelay) m_screendelay = 0;
  }
}
