package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aarki servers: a credit balance per user for user/balance/check, add and
 * withdraw (status OK, or INSUFFICIENT_FUNDS when a withdrawal is more than the balance), and its
 * list of offers at offers.json. The system property aarki.url points AarkiSingleton at it.
 */
public class AarkiStandIn extends StandInServer {
	private final Map<String, Long> balances = new HashMap<String, Long>();
	private JSONArray offers;
	private boolean failing = false;

	public AarkiStandIn() {
		setOffersAvailable(true);
	}

	/** With false, offers.json answers an empty list. */
	public synchronized void setOffersAvailable(boolean available) {
		offers = new JSONArray();
		if (available) {
			addOffer("Tap Tap Farm (Free)", "Install and open Tap Tap Farm.", "50 Action Credits", "market://details?id=com.example.taptapfarm");
			addOffer("Puzzle Quest", "Reach level 5 in Puzzle Quest.", "120 Action Credits", "market://details?id=com.example.puzzlequest");
		}
	}

	/** While failing, every request is answered 404, as by a server that is down. */
	public synchronized void setFailing(boolean failing) {
		this.failing = failing;
	}

	private void addOffer(String name, String adCopy, String reward, String url) {
		try {
			offers.put(new JSONObject().put("name", name).put("ad_copy", adCopy).put("reward", reward)
					.put("payout", 0.25).put("install", true).put("offer_type", "install")
					.put("purchase", false).put("url", url).put("image_url", "offer_icon"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized long getBalance(String userId) {
		Long balance = balances.get(userId);
		return balance != null ? balance : 0;
	}

	@Override
	protected String answer(String path, Map<String, String> fields) {
		if (failing) {
			return null;
		}
		String user = fields.get("user_id");
		long balance = getBalance(user);
		long amount = fields.containsKey("amount") ? Long.parseLong(fields.get("amount")) : 0;
		String status = "OK";
		if (path.equals("/offers.json")) {
			System.out.println("[aarki] offers for " + user + ": " + offers.length());
			return offers.toString();
		} else if (path.equals("/user/balance/add.json")) {
			balance += amount;
		} else if (path.equals("/user/balance/withdraw.json")) {
			if (amount > balance) {
				status = "INSUFFICIENT_FUNDS";
			} else {
				balance -= amount;
			}
		} else if (!path.equals("/user/balance/check.json")) {
			return null;
		}
		balances.put(user, balance);
		String reply = "{\"status\":\"" + status + "\",\"balance\":" + balance + "}";
		System.out.println("[aarki] " + path + " " + user + " " + amount + " -> " + reply);
		return reply;
	}
}
