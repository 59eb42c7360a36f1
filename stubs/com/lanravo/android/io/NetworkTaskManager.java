package com.lanravo.android.io;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Lanravo SDK's task manager: POSTs each request to the Lanravo server (system
 * property lanravo.url) on a thread of its own and hands the JSON reply, or null when the request
 * failed, to the callback on the UI thread. A cancelled request's reply is dropped.
 */
public class NetworkTaskManager {
	private static final String LANRAVO_URL = "https://api.lanravo.com";

	public enum RequestType {
		USER_UPDATE("user/update");

		private final String path;

		RequestType(String path) {
			this.path = path;
		}
	}

	public interface ResponseCallback {
		void onResponse(int requestId, JSONObject reply);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<Integer> cancelled = new HashSet<Integer>();
	private int lastRequestId = 0;

	public synchronized int request(final RequestType type, final ResponseCallback callback, final Map<String, Object> params) {
		final int requestId = ++lastRequestId;
		final String url = System.getProperty("lanravo.url", LANRAVO_URL) + "/" + type.path;
		new Thread(new Runnable() {
			public void run() {
				final JSONObject reply = post(url, params);
				handler.post(new Runnable() {
					public void run() {
						if (!isCancelled(requestId)) {
							callback.onResponse(requestId, reply);
						}
					}
				});
			}
		}).start();
		return requestId;
	}

	public synchronized void cancel(int requestId) {
		cancelled.add(requestId);
	}

	private synchronized boolean isCancelled(int requestId) {
		return cancelled.contains(requestId);
	}

	private static JSONObject post(String url, Map<String, Object> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
