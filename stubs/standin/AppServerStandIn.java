package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's app server: keeps every Action Credit report posted to it and prints it.
 * The system property appserver.url points AppServer at it.
 */
public class AppServerStandIn extends StandInServer {
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	@Override
	protected String answer(String path, Map<String, String> fields) {
		if (!path.equals("/actioncredits/report")) {
			return null;
		}
		reports.add(fields);
		System.out.println("[app server] " + fields);
		return "OK";
	}

	/** The reports received so far, oldest first. */
	public synchronized List<Map<String, String>> getReports() {
		return new ArrayList<Map<String, String>>(reports);
	}
}
