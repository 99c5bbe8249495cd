// Stand-in for the app's backend ("installed API v2"): a small server on loopback with the endpoints the app calls.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Issues installation tokens to callers with the API key it was started with, refuses unknown
 * tokens (401 with flags), checks each commerce order (400 with flags naming what is missing),
 * records it and answers with the outcome Adyen's stand-in gives.
 */
public class InstalledApiV2Server {

	private final HttpServer mServer;
	private final String mApiKey;
	private final Set<String> mTokens = ConcurrentHashMap.newKeySet();
	private final AtomicInteger mIssuedTokens = new AtomicInteger();
	private final List<JSONObject> mOrders = new CopyOnWriteArrayList<>();

	public InstalledApiV2Server(final String apiKey) throws IOException {
		mApiKey = apiKey;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/v2/installations", exchange -> handle(exchange, false));
		mServer.createContext("/v2/commerce/orders", exchange -> handle(exchange, true));
		mServer.start();
	}

	/**
	 * The base URL to set as ApiConfig's.
	 */
	public String getUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getIssuedTokens() {
		return mIssuedTokens.get();
	}

	public List<JSONObject> getOrders() {
		return mOrders;
	}

	/**
	 * Forgets every installation, as a backend does when it revokes them.
	 */
	public void revokeInstallations() {
		mTokens.clear();
	}

	private void handle(final HttpExchange exchange, final boolean order) throws IOException {
		try {
			final String query = exchange.getRequestURI().getQuery();
			final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (!"POST".equals(exchange.getRequestMethod())) {
				respond(exchange, 405, flags("method_not_allowed"));
			} else if (query == null || !query.equals("api_key=" + mApiKey)) {
				respond(exchange, 401, flags("invalid_api_key"));
			} else if (!order) {
				final String token = UUID.randomUUID().toString();
				mTokens.add(token);
				mIssuedTokens.incrementAndGet();
				respond(exchange, 201, new JSONObject().put("token", token));
			} else if (authorization == null || !mTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
				respond(exchange, 401, flags("invalid_installation"));
			} else {
				postOrder(exchange);
			}
		} catch (final JSONException e) {
			respond(exchange, 400, flags("invalid_json"));
		}
	}

	private void postOrder(final HttpExchange exchange) throws IOException, JSONException {
		final JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		final JSONObject parameters = order.optJSONObject("integration") == null
				? null : order.getJSONObject("integration").optJSONObject("parameters");
		final List<String> missing = new ArrayList<>();
		if (order.optString("orderId").isEmpty()) {
			missing.add("missing_orderId");
		}
		if (parameters == null) {
			missing.add("missing_integration_parameters");
		} else if ("payments".equals(parameters.optString("action"))) {
			if (parameters.optJSONObject("paymentMethod") == null) {
				missing.add("missing_paymentMethod");
			}
			if (parameters.optString("returnUrl").isEmpty()) {
				missing.add("missing_returnUrl");
			}
			if (!(parameters.opt("storePaymentMethod") instanceof Boolean)) {
				missing.add("missing_storePaymentMethod");
			}
		} else if ("payments/details".equals(parameters.optString("action"))) {
			if (parameters.optJSONObject("details") == null) {
				missing.add("missing_details");
			}
		} else {
			missing.add("unknown_action");
		}
		if (!missing.isEmpty()) {
			respond(exchange, 400, flags(missing.toArray(new String[0])));
			return;
		}
		mOrders.add(order);
		final JSONObject outcome = AdyenBilling.outcome();
		final JSONObject integration = new JSONObject();
		if (outcome != null) {
			integration.put("parameters", outcome);
		}
		respond(exchange, 200, new JSONObject().put("orderId", order.getString("orderId")).put("integration", integration));
	}

	private static JSONObject flags(final String... flags) {
		return new JSONObject(Map.of("flags", new JSONArray(Arrays.asList(flags))));
	}

	private static void respond(final HttpExchange exchange, final int code, final JSONObject body) throws IOException {
		final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
