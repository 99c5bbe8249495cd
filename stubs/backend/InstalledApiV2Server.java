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
	private final List<JSONObject> mPayments = new CopyOnWriteArrayList<>();
	private final Map<String, String> mIntents = new ConcurrentHashMap<>();

	public InstalledApiV2Server(final String apiKey) throws IOException {
		mApiKey = apiKey;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/v2/installations", exchange -> handle(exchange, null));
		mServer.createContext("/v2/commerce/orders", exchange -> handle(exchange, this::postOrder));
		mServer.createContext("/v2/payments/authorizations", exchange -> handle(exchange, this::postAuthorization));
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

	private interface Endpoint {

		void post(HttpExchange exchange) throws IOException, JSONException;
	}

	/**
	 * A null endpoint issues an installation token.
	 */
	private void handle(final HttpExchange exchange, final Endpoint endpoint) throws IOException {
		try {
			final String query = exchange.getRequestURI().getQuery();
			final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (!"POST".equals(exchange.getRequestMethod())) {
				respond(exchange, 405, flags("method_not_allowed"));
			} else if (query == null || !query.equals("api_key=" + mApiKey)) {
				respond(exchange, 401, flags("invalid_api_key"));
			} else if (endpoint == null) {
				final String token = UUID.randomUUID().toString();
				mTokens.add(token);
				mIssuedTokens.incrementAndGet();
				respond(exchange, 201, new JSONObject().put("token", token));
			} else if (authorization == null || !mTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
				respond(exchange, 401, flags("invalid_installation"));
			} else {
				endpoint.post(exchange);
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

	/**
	 * The payments authorized so far; each is recorded once its outcome has been taken.
	 */
	public List<JSONObject> getPayments() {
		return mPayments;
	}

	/**
	 * Authorizes a payment with its provider, or a Stripe payment intent the payer confirmed at the
	 * bank. Answers the result or the action the payment needs; a new iDEAL payment gets the bank's
	 * page, which returns to returnUrl with the payment intent, and a card payment the confirmation
	 * page when Stripe's stand-in asks for one. A refusal is 402 payment_refused.
	 */
	private void postAuthorization(final HttpExchange exchange) throws IOException, JSONException {
		final JSONObject payment = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		final boolean stripe = "stripe".equals(payment.optString("provider"));
		final String intent = payment.optString("paymentIntent");
		final JSONObject method = payment.optJSONObject("paymentMethod");
		final String orderId = intent.isEmpty() ? payment.optString("orderId") : mIntents.getOrDefault(intent, "");
		if (orderId.isEmpty()) {
			respond(exchange, 400, flags(intent.isEmpty() ? "missing_orderId" : "unknown_payment_intent"));
			return;
		}
		if (intent.isEmpty() && method == null && payment.optJSONObject("details") == null) {
			respond(exchange, 400, flags("missing_paymentMethod"));
			return;
		}
		if (stripe && method != null && "ideal".equals(method.optString("type"))) {
			final String id = "pi_" + UUID.randomUUID().toString().replace("-", "");
			mIntents.put(id, orderId);
			mPayments.add(payment);
			respond(exchange, 200, new JSONObject().put("orderId", orderId).put("redirectUrl", getUrl() + "ideal?payment_intent=" + id
					+ "&payment_intent_client_secret=" + id + "_secret_" + UUID.randomUUID() + "&return_url=" + payment.optString("returnUrl")));
			return;
		}
		if (stripe && method != null && "card".equals(method.optString("type")) && StripeBilling.asksConfirmation()) {
			mPayments.add(payment);
			respond(exchange, 200, new JSONObject().put("orderId", orderId).put("redirectUrl", getUrl() + "confirm?order=" + orderId));
			return;
		}
		final JSONObject outcome = stripe ? StripeBilling.outcome() : AdyenBilling.outcome();
		mPayments.add(payment);
		if (outcome != null && (outcome.has("action") || "Authorised".equals(outcome.optString("resultCode")))) {
			respond(exchange, 200, new JSONObject(outcome.toString()).put("orderId", orderId));
		} else {
			respond(exchange, 402, flags("payment_refused"));
		}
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
