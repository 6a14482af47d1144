// STAND-IN for a browser's Java plug-in, which exists nowhere now. It does the
// plug-in's part and no more: an AppletStub that answers the applet's parameters and
// its code base, a window that holds the applet, then init and start.
// Arguments: name=value parameters for the applet (as <param> tags would give them);
// code= names the applet class (default cail.sdi.tandem6530.SDIApplet6530),
// codebase= the code base (default the current folder).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=plugin.AppletPlugin -Dexec.args="host=127.0.0.1 port=2323"
package plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppletPlugin implements AppletStub
{
	final Map<String, String> params = new HashMap<String, String>();
	final URL codeBase;

	AppletPlugin(String... args) throws Exception
	{
		for (String a : args)
			if (a.indexOf('=') > 0)
				params.put(a.substring(0, a.indexOf('=')).toLowerCase(), a.substring(a.indexOf('=') + 1));
		String base = params.get("codebase");
		codeBase = base != null ? new URL(base) : new File(".").getCanonicalFile().toURI().toURL();
	}

	/** Loads the applet into a window of its own, as a page would, and starts it. */
	public static Applet load(String... args) throws Exception
	{
		AppletPlugin plugin = new AppletPlugin(args);
		String code = plugin.params.containsKey("code") ? plugin.params.get("code") : "cail.sdi.tandem6530.SDIApplet6530";
		final Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(plugin);
		final Frame window = new Frame("Applet " + code);
		window.add(applet);
		window.setSize(800, 600);
		window.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				window.dispose();
			}
		});
		applet.init();
		window.setVisible(true);
		applet.start();
		return applet;
	}

	public static void main(String[] args) throws Exception
	{
		load(args);
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }
}
