/*
 * Sends outgoing bytes on a background thread. addBytes queues them in a ByteQueue and wakes run,
 * which passes everything queued to the telnet adapter and then waits while the queue is empty or
 * setWait(true) is in force.
 */
package cail.emulator;

public final class SendingThread extends Thread {
  private ProcessorA m_proc = null;
  private TelnetAdapterA telnet = null;
  private ByteQueue m_bytes = new ByteQueue();
  private boolean m_bStop = false;
  private boolean m_bWait = false;

  public SendingThread (ProcessorA proc) {
    super("OutputToTelnet");
    m_proc = proc;
	  telnet = m_proc.telnet;
  }

  public synchronized void addBytes(byte [] bytes, int iFrom, int iTo) {
    try { m_bytes.queue(bytes, iFrom, iTo); notify(); }
    catch (Exception e) { handleException(e); }
  }

  public synchronized void doStop() { m_bStop = true; notifyAll(); }

  public void run() {
    try{
      if (null!=telnet) {
        while (! m_bStop) {
          // m_bWait is not checked here, so it pauses the thread only after the queue has been
          // drained.
          while (! m_bytes.isEmpty())
          {
            telnet.fromBuffer(m_bytes.dequeueAsVector()); }
          synchronized (this) {
            if (((m_bytes.isEmpty()) || m_bWait) && !m_bStop) {
              wait(); } }
        }
      }
    } catch (Exception e) { handleException(e); }
  }

  public synchronized void setWait(boolean bWait) { m_bWait = bWait; notify(); }

  protected void handleException(Throwable t) {
    // Errors go to the telnet adapter captured at construction.
    telnet.handleException(t);
  }
}
