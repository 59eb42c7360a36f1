package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's servers: the app server, which keeps every Action Credit report posted
 * to it, and the host of the menus' ping URLs, which keeps every ping. It prints both. The system
 * properties appserver.url and ping.url point the app at it.
 */
public class AppServerStandIn extends StandInServer {
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private final List<String> pings = new ArrayList<String>();

	@Override
	protected String answer(String path, Map<String, String> fields) {
		if (path.equals("/actioncredits/report")) {
			reports.add(fields);
			System.out.println("[app server] " + fields);
		} else {
			pings.add(path + " " + fields);
			System.out.println("[app server] ping " + path + " " + fields);
		}
		return "OK";
	}

	/** The pings received so far, each as its path and its query's fields. */
	public synchronized List<String> getPings() {
		return new ArrayList<String>(pings);
	}

	/** The reports received so far, oldest first. */
	public synchronized List<Map<String, String>> getReports() {
		return new ArrayList<Map<String, String>>(reports);
	}
}
