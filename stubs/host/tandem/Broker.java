// STAND-IN for the maker's load balancing broker, which cannot be had: HTTP on
// loopback. A POST of "action=config&session=S&home=H" is answered with the session's
// settings as ini text, each new session handed the next of the hosts in its settings
// (round robin, a session keeps its host); "action=heartbeat&session=S" is counted.
// Settings as name=value arguments: port (8088), bind (127.0.0.1), hosts
// (127.0.0.1:2323; a comma-separated list of host:port).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=tandem.Broker
package tandem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Broker
{
	final Properties settings = new Properties();
	final String[] hosts;
	final Map<String, String> assigned = new HashMap<String, String>();
	public final Map<String, Integer> heartbeats = new HashMap<String, Integer>();
	HttpServer server;

	public Broker(String... args)
	{
		settings.setProperty("port", "8088");
		settings.setProperty("bind", "127.0.0.1");
		settings.setProperty("hosts", "127.0.0.1:2323");
		TandemHost.readSettings(settings, args);
		hosts = settings.getProperty("hosts").split(",");
	}

	public static void main(String[] args) throws IOException
	{
		Broker broker = new Broker(args);
		broker.start();
		System.out.println("Load balancing broker on http://" + broker.settings.getProperty("bind") + ":" + broker.getPort()
			+ "/ for the hosts " + broker.settings.getProperty("hosts"));
	}

	public void start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(settings.getProperty("bind"), Integer.parseInt(settings.getProperty("port"))), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	synchronized String answer(Map<String, String> form)
	{
		String session = form.get("session");
		if ("heartbeat".equals(form.get("action")))
		{
			heartbeats.merge(session, 1, Integer::sum);
			System.out.println("heartbeat from session " + session);
			return "OK\r\n";
		}
		String host = assigned.get(session);
		if (host == null)
		{
			host = hosts[assigned.size() % hosts.length];
			assigned.put(session, host);
		}
		System.out.println("session " + session + " handed " + host);
		String[] hp = host.split(":");
		return "[Connection]\r\nHost=" + hp[0] + "\r\nPort=" + hp[1] + "\r\n[Terminal]\r\nTitle=" + session + "\r\n";
	}

	void handle(HttpExchange ex) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&"))
			if (pair.indexOf('=') > 0)
				form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "ISO-8859-1"));
		byte[] reply = answer(form).getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.sendResponseHeaders(200, reply.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(reply);
		}
	}
}
