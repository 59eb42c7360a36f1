package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aarki servers: a credit balance per user for user/balance/check, add and
 * withdraw (status OK, or INSUFFICIENT_FUNDS when a withdrawal is more than the balance), its
 * list of offers at offers.json, and their image (one plain placeholder PNG) at OFFER_IMAGE. The
 * system property aarki.url points AarkiSingleton at it.
 */
public class AarkiStandIn extends StandInServer {
	private static final String OFFER_IMAGE = "/images/offer.png";

	private final Map<String, Long> balances = new HashMap<String, Long>();
	private boolean offersAvailable = true;
	private boolean failing = false;

	/** With false, offers.json answers an empty list. */
	public synchronized void setOffersAvailable(boolean available) {
		offersAvailable = available;
	}

	/** While failing, every request is answered 404, as by a server that is down. */
	public synchronized void setFailing(boolean failing) {
		this.failing = failing;
	}

	private JSONArray offers() {
		JSONArray offers = new JSONArray();
		if (offersAvailable) {
			addOffer(offers, "Tap Tap Farm (Free)", "Install and open Tap Tap Farm.", "50 Action Credits", "market://details?id=com.example.taptapfarm");
			addOffer(offers, "Puzzle Quest", "Reach level 5 in Puzzle Quest.", "120 Action Credits", "market://details?id=com.example.puzzlequest");
		}
		return offers;
	}

	private void addOffer(JSONArray offers, String name, String adCopy, String reward, String url) {
		try {
			offers.put(new JSONObject().put("name", name).put("ad_copy", adCopy).put("reward", reward)
					.put("payout", 0.25).put("install", true).put("offer_type", "install")
					.put("purchase", false).put("url", url).put("image_url", getUrl() + OFFER_IMAGE));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The offers' image: a square of one colour. */
	@Override
	protected byte[] reply(String path, Map<String, String> fields) throws IOException {
		if (failing || !path.equals(OFFER_IMAGE)) {
			return super.reply(path, fields);
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D canvas = image.createGraphics();
		canvas.setColor(new Color(0x2E7D32));
		canvas.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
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
			JSONArray offers = offers();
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
