package washer.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Washer API server, which cannot be had here. It answers the app's calls on
 * 127.0.0.1 from a JSON data file (accounts, car washes, washes), which it keeps up to date in
 * memory, and prints each request with its answer's status.
 * Run: WasherApiStub PORT DATA_FILE. Logos under /media/ are served from the data file's folder.
 */
public class WasherApiStub {

	private static final DateTimeFormatter DATE =
			DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

	private final JsonObject data;
	private final File mediaDir;
	private final HttpServer server;

	public WasherApiStub(File dataFile, int port) throws IOException {
		data = new JsonParser().parse(Files.readString(dataFile.toPath())).getAsJsonObject();
		mediaDir = dataFile.getAbsoluteFile().getParentFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		WasherApiStub stub = new WasherApiStub(new File(args[1]), Integer.parseInt(args[0]));
		System.out.println("Washer API stand-in on http://127.0.0.1:" + stub.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The data it answers from, as the requests have changed it. */
	public JsonObject data() {
		return data;
	}

	public void stop() {
		server.stop(0);
	}

	/** An answer: its status and JSON body. */
	private static final class Answer extends RuntimeException {
		final int status;
		final JsonElement body;

		Answer(int status, JsonElement body) {
			super(null, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	private static Answer fail(int status, String key, String message) {
		JsonObject body = new JsonObject();
		if (key.equals("non_field_errors")) {
			JsonArray messages = new JsonArray();
			messages.add(new JsonPrimitive(message));
			body.add(key, messages);
		} else {
			body.addProperty(key, message);
		}
		return new Answer(status, body);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Answer answer;
		byte[] bytes;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/media/") && new File(mediaDir, path.substring(7)).isFile()) {
			answer = new Answer(200, null);
			bytes = Files.readAllBytes(new File(mediaDir, path.substring(7)).toPath());
			type = "image/png";
		} else {
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			synchronized (data) {
				try {
					answer = route(exchange.getRequestMethod() + " " + path, params,
							exchange.getRequestHeaders().getFirst("Host"));
				} catch (Answer a) {
					answer = a;
				}
			}
			bytes = new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer.status);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(answer.status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private Answer route(String request, Map<String, String> params, String host) {
		if (request.equals("GET /api/version/")) {
			JsonObject body = new JsonObject();
			body.add("min_version_require_app", data.get("min_version_require_app"));
			return new Answer(200, body);
		}
		if (request.equals("POST /api/push/register/")) {
			return new Answer(201, keep("push_ids", params, "registration_id"));
		}
		if (request.equals("POST /api/prospect/first/")) {
			return new Answer(201, keep("prospects", params, "client_id", "name", "email"));
		}
		if (request.equals("POST /api/prospect/second/")) {
			return new Answer(201, keep("prospects", params, "client_id", "name", "email", "city",
					"carwash_name", "cnpj", "type"));
		}
		if (request.equals("POST /api/auth/login/")) {
			for (JsonElement account : data.getAsJsonArray("accounts")) {
				JsonObject a = account.getAsJsonObject();
				if (a.get("email").getAsString().equals(params.get("email"))
						&& a.get("password").getAsString().equals(params.get("password"))) {
					JsonObject body = new JsonObject();
					body.add("token", a.get("token"));
					body.addProperty("is_carwash", a.has("carwash"));
					return new Answer(200, body);
				}
			}
			throw fail(400, "non_field_errors", "Não é possível fazer login com as credenciais informadas.");
		}
		if (request.equals("GET /api/carwash/")) {
			JsonObject carwash = new JsonParser().parse(carwashOf(params.get("token"), 401, "detail").toString())
					.getAsJsonObject();
			String logo = carwash.get("logo").getAsString();
			if (logo.startsWith("/")) {
				carwash.addProperty("logo", "http://" + host + logo);
			}
			carwash.remove("opening_hours");
			return new Answer(200, carwash);
		}
		if (request.matches("GET /api/carwash/\\d+/hours/")) {
			JsonObject carwash = byId(data.getAsJsonArray("carwashes"), request.split("/")[3]);
			if (carwash == null) {
				throw fail(404, "msg", "Lava-Jato não encontrado.");
			}
			JsonObject body = new JsonObject();
			body.add("free_times", new Gson().toJsonTree(freeTimes(carwash, params.get("date"))));
			return new Answer(200, body);
		}
		if (request.equals("POST /api/scheduling/manual/")) {
			return new Answer(201, schedule(params));
		}
		if (request.equals("GET /api/washes/confirmed/") || request.equals("GET /api/washes/waiting/")) {
			String status = request.contains("confirmed") ? "Confirmada" : "Aguardando";
			JsonObject carwash = carwashOf(params.get("token"), 401, "detail");
			JsonArray washes = new JsonArray();
			for (JsonElement wash : data.getAsJsonArray("washes")) {
				JsonObject w = wash.getAsJsonObject();
				if (w.get("carwash").equals(carwash.get("id")) && w.get("status").getAsString().equals(status)) {
					washes.add(view(carwash, w));
				}
			}
			return new Answer(200, washes);
		}
		throw fail(404, "detail", "Não encontrado.");
	}

	/** Keeps the request's values of these keys under the list, all of them required. */
	private JsonObject keep(String list, Map<String, String> params, String... keys) {
		JsonObject kept = new JsonObject();
		for (String key : keys) {
			String value = params.get(key);
			if (value == null || value.trim().isEmpty()) {
				throw fail(400, key, "Campo obrigatório.");
			}
			kept.addProperty(key, value);
		}
		data.getAsJsonArray(list).add(kept);
		return kept;
	}

	/** The item of the list with this id, or null. */
	private static JsonObject byId(JsonArray list, String id) {
		for (JsonElement item : list) {
			if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject carwashOf(String token, int status, String key) {
		for (JsonElement account : data.getAsJsonArray("accounts")) {
			JsonObject a = account.getAsJsonObject();
			if (a.get("token").getAsString().equals(token) && a.has("carwash")) {
				return byId(data.getAsJsonArray("carwashes"), a.get("carwash").getAsString());
			}
		}
		throw fail(status, key, "Token inválido.");
	}

	/** The car wash's opening slots on a dd/MM/yyyy date, today or later, less the booked ones. */
	private List<String> freeTimes(JsonObject carwash, String date) {
		try {
			if (LocalDate.parse(String.valueOf(date), DATE).isBefore(LocalDate.now())) {
				throw fail(400, "msg", "A data já passou.");
			}
		} catch (DateTimeParseException e) {
			throw fail(400, "msg", "Data inválida.");
		}
		List<String> free = new ArrayList<String>();
		for (JsonElement slot : carwash.getAsJsonArray("opening_hours")) {
			free.add(slot.getAsString());
		}
		for (JsonElement wash : data.getAsJsonArray("washes")) {
			JsonObject w = wash.getAsJsonObject();
			if (w.get("carwash").equals(carwash.get("id")) && w.get("date").getAsString().equals(date)) {
				free.remove(w.get("hour").getAsString());
			}
		}
		return free;
	}

	private JsonObject schedule(Map<String, String> params) {
		if (params.get("api_key") == null || params.get("api_key").isEmpty()) {
			throw fail(400, "msg", "Chave da API ausente.");
		}
		JsonObject carwash = carwashOf(params.get("token"), 400, "msg");
		JsonObject service = byId(carwash.getAsJsonArray("carwash_services"), params.get("service_id"));
		if (service == null) {
			throw fail(400, "msg", "Serviço não encontrado.");
		}
		for (String key : new String[] { "name", "phone" }) {
			if (params.get(key) == null || params.get(key).trim().isEmpty()) {
				throw fail(400, "msg", "Campo obrigatório: " + key);
			}
		}
		String hour = String.valueOf(params.get("hour")).replaceFirst(":00$", "");
		if (!freeTimes(carwash, params.get("date")).contains(hour)) {
			throw fail(400, "msg", "Horário indisponível.");
		}
		JsonObject wash = new JsonObject();
		wash.addProperty("id", data.getAsJsonArray("washes").size() + 1);
		wash.add("carwash", carwash.get("id"));
		wash.add("service_id", service.get("id"));
		for (String key : new String[] { "name", "phone", "email", "street", "number", "complement",
				"district", "date" }) {
			wash.addProperty(key, params.get(key));
		}
		wash.addProperty("hour", hour);
		wash.addProperty("status", "Confirmada");
		data.getAsJsonArray("washes").add(wash);
		return view(carwash, wash);
	}

	/** A wash as the lists show it, its service named by car type and service types. */
	private static JsonObject view(JsonObject carwash, JsonObject wash) {
		JsonObject view = new JsonObject();
		for (String key : new String[] { "id", "name", "date", "hour", "status" }) {
			view.add(key, wash.get(key));
		}
		JsonObject service = byId(carwash.getAsJsonArray("carwash_services"), wash.get("service_id").getAsString());
		if (service != null) {
			List<String> names = new ArrayList<String>();
			for (JsonElement type : service.getAsJsonArray("services_type")) {
				names.add(type.getAsJsonObject().get("name").getAsString());
			}
			view.addProperty("service", service.get("cars_type").getAsString() + ": " + String.join(", ", names));
		}
		return view;
	}
}
