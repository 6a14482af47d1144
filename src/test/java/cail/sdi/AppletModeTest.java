/*
 * Runs SDIAppletA inside AppletPlugin with name=value parameters and checks what reaches the
 * configuration. The tests cover page parameters, a stop and restart of the applet, settings and
 * heartbeats from a Broker, and a session read from an answer that arrives in parts.
 */
package cail.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cail.emulator.EmulatorConfig;

import java.io.BufferedReader;
import java.io.PipedReader;
import java.io.PipedWriter;

import org.junit.Test;

import plugin.AppletPlugin;
import tandem.Broker;

/** The emulator as an applet in the plug-in stand-in, and its settings from the load balancing broker. */
public class AppletModeTest
{
	static SDIAppletA startApplet(String... params) throws Exception
	{
		SDIAppletA applet = (SDIAppletA) AppletPlugin.load(params);
		// Waits up to ten seconds for the main panel to exist and be showing.
		for (int i = 0; i < 100 && (applet.m_mainpanel == null || !applet.m_mainpanel.isShowing()); i++)
			Thread.sleep(100);
		assertTrue(applet.m_mainpanel.isShowing());
		return applet;
	}

	@Test
	public void parametersComeFromThePage() throws Exception
	{
		// 16or32buttons=0 hides the tool bar, and autoclose=no sets m_bAutoclose to false through
		// isYes.
		SDIAppletA applet = startApplet("host=127.0.0.1", "port=2999", "16or32buttons=0", "autoclose=no", "ssl=yes");
		SDIConfig cfg = applet.getConfig();
		assertEquals("127.0.0.1", cfg.Address);
		assertEquals(2999, cfg.Port);
		assertFalse(cfg.ShowToolBar);
		assertTrue(cfg.SSLEnabled);
		assertFalse(applet.m_bAutoclose);
		assertFalse(applet.getFrame().isVisible());
		assertTrue(applet.getConfig().getCodeBase().startsWith("file:"));
	}

	/** The browser stops the applet when the page is left and starts it again on return. */
	@Test
	public void startedAgainAfterStop() throws Exception
	{
		SDIAppletA applet = startApplet("host=127.0.0.1", "port=2999");
		applet.stop();
		assertNull(applet.m_proc);
		// Reported while m_proc is null; the test passes only if this call returns normally.
		applet.handleException(new Exception("reported with no session"));
		applet.start();
		for (int i = 0; i < 100 && applet.m_proc == null; i++)
			Thread.sleep(100);
		assertNotNull(applet.m_proc);
	}

	@Test
	public void brokersSettingsAppliedAndHeartbeatsSent() throws Exception
	{
		// A broker on a free port that offers a single host, whose port 2701 the applet's
		// configuration then holds.
		Broker broker = new Broker("port=0", "hosts=127.0.0.1:2701");
		broker.start();
		String url = "http://127.0.0.1:" + broker.getPort() + "/broker";
		SDIAppletA first = startApplet("loadbalancing_url=" + url, "loadbalancing_session=ONE");
		assertTrue(first.getConfig().LoadBalancing);
		assertEquals(2701, first.getConfig().Port);
		// The title equals the session name, ONE.
		assertEquals("ONE", first.getConfig().Title);
		first.m_LoadBalancer.doExit();   // its last heartbeat goes out as it stops
		// Waits up to five seconds for the broker to count one heartbeat.
		for (int i = 0; i < 50 && broker.heartbeats.get("ONE") == null; i++)
			Thread.sleep(100);
		assertEquals(Integer.valueOf(1), broker.heartbeats.get("ONE"));
		broker.stop();
	}

	/** The broker's answer is read to its end, though it arrives in parts. */
	@Test
	public void settingsReadToTheEndOfAPausingAnswer() throws Exception
	{
		final PipedWriter w = new PipedWriter();
		BufferedReader r = new BufferedReader(new PipedReader(w));
		// The writer pauses half a second between lines, so the reader must keep reading past the
		// gap until the pipe closes.
		new Thread(() -> {
			try
			{
				w.write("[Connection]\r\n");
				Thread.sleep(500);
				w.write("Host=payroll-host\r\n");
				w.close();
			}
			catch (Exception e)
			{
			}
		}).start();
		EmulatorConfig cfg = new EmulatorConfig();
		cfg.initFromBuffReader(r);
		// afterLoad turns the Host field of the Connection section into Address.
		cfg.afterLoad();
		assertEquals("payroll-host", cfg.Address);
	}
}
