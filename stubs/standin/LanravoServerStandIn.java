package standin;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Lanravo server's user update: stores the username it is sent (two characters
 * at least, leading and trailing spaces not counted) and answers in JSON. The system property lanravo.url points the Lanravo task manager
 * at it.
 */
public class LanravoServerStandIn extends StandInServer {
	private String username;

	@Override
	protected String answer(String path, Map<String, String> fields) {
		if (!path.equals("/user/update")) {
			return null;
		}
		String name = fields.get("username");
		JSONObject reply = new JSONObject();
		try {
			if (name == null || name.trim().length() < 2) {
				reply.put("status", "error").put("message", "A username needs two characters or more.");
			} else {
				username = name;
				reply.put("status", "ok").put("username", name);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.out.println("[lanravo] " + path + " " + fields + " -> " + reply);
		return reply.toString();
	}

	/** The stored username, null before any update. */
	public synchronized String getUsername() {
		return username;
	}
}
