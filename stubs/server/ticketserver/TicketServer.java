// Stand-in for the ticket server, which can't be had here: a small HTTP server on 127.0.0.1:5000
// serving the paths the app's services call. It keeps users, sessions, routes, tickets, checks,
// messages and the app version in memory, loaded from stubs/server/data.json, and computes every
// answer from them. A request's fields come as query parameters (GET) or a JSON body (POST).
package ticketserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class TicketServer {
	public static final int PORT = 5000;
	static final String BASE = "/TicketChecking/";
	static final String SERVER = "http://server.example:" + PORT + BASE;
	static final String TICKET_SERVER = "http://ticketserver.example:" + PORT + BASE;

	private final HttpServer http;
	private final JsonObject data;
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final Map<String, JsonObject> shifts = new LinkedHashMap<>();
	private final Map<String, String> routeOfShift = new HashMap<>();
	private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
	private final List<JsonObject> checks = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"));
		System.out.println("ticket server stand-in on 127.0.0.1:" + PORT);
	}

	public static TicketServer start(Path dataFile) throws IOException {
		return new TicketServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
	}

	private TicketServer(JsonObject data) throws IOException {
		this.data = data;
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.put(str(u, "userId"), u.getAsJsonObject());
		}
		for (JsonElement r : data.getAsJsonArray("routes")) {
			for (JsonElement s : r.getAsJsonObject().getAsJsonArray("shift")) {
				shifts.put(str(s, "shiftid"), s.getAsJsonObject());
				routeOfShift.put(str(s, "shiftid"), str(r, "routeID"));
			}
		}
		for (JsonElement g : data.getAsJsonArray("tickets")) {
			JsonObject group = g.getAsJsonObject();
			String date = LocalDate.now().plusDays(group.get("day").getAsInt()).toString();
			for (int i = 0; i < group.get("count").getAsInt(); i++) {
				JsonObject t = group.deepCopy();
				t.addProperty("ticketID", String.valueOf(group.get("from").getAsLong() + i));
				t.addProperty("date", date);
				tickets.put(str(t, "ticketID"), t);
				if (group.has("checkedBy")) {
					record(t, users.get(str(group, "checkedBy")), date + " " + str(shifts.get(str(t, "shiftid")), "startTime"),
							str(shifts.get(str(t, "shiftid")), "plateNumber"));
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext(BASE, this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(BASE.length());
			if (path.startsWith("MessagePage/")) {
				JsonObject m = data.getAsJsonArray("messages").get(Integer.parseInt(path.substring(12)) - 1).getAsJsonObject();
				send(ex, "text/html; charset=UTF-8", ("<html><body><h1>" + str(m, "title") + "</h1><p>" + str(m, "content")
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("User/ProfileImage/") && images.containsKey(path.substring(18))) {
				send(ex, "image/jpeg", images.get(path.substring(18)));
			} else if (path.equals("Download/checktool.apk")) {
				send(ex, "application/vnd.android.package-archive",
						("checktool " + str(data.getAsJsonObject("appVersion"), "version")).getBytes(StandardCharsets.UTF_8));
			} else {
				JsonObject answer = answer(path, ex.getRequestMethod(), fields(ex));
				if (answer == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject fields(HttpExchange ex) throws IOException {
		if ("POST".equals(ex.getRequestMethod())) {
			return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject();
		}
		JsonObject req = new JsonObject();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				req.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return req;
	}

	private synchronized JsonObject answer(String path, String method, JsonObject req) {
		if (path.equals("User/Login")) {
			return login(req);
		} else if (path.equals("AppVersion")) {
			JsonObject v = data.getAsJsonObject("appVersion").deepCopy();
			v.addProperty("downloadURL", TICKET_SERVER + "Download/checktool.apk");
			return ok("appVersion", v);
		} else if (path.equals("User/EmitCode")) {
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(str(req, "phoneNumber"), code);
			JsonObject a = ok();
			a.addProperty("verificationCode", code);
			return a;
		} else if (path.equals("User/ResetPassword") && !has(req, "sessionID")) {
			return resetByPhone(req);
		}
		JsonObject user = sessions.get(str(req, "sessionID"));
		if (user == null) {
			return result("4", "登录已过期,请重新登录");
		}
		switch (path) {
		case "User/Logout":
			sessions.remove(str(req, "sessionID"));
			return ok();
		case "User/ResetPassword":
			if (!str(user, "password").equals(str(req, "oldPassword"))) {
				return result("1", "原密码错误");
			}
			user.addProperty("password", str(req, "password"));
			return ok();
		case "RouteShift":
			return ok("routes", routes(user));
		case "Shift":
			return page("shifts", sales(user, str(req, "date")), "1", "0", false);
		case "ShiftDetails":
			return page("tickets", passengers(str(req, "shiftID"), str(req, "date")), "1", "0", false);
		case "Ticket":
		case "CheckTicket":
			return ticket(path, user, req);
		case "HistoryList":
			return page("history", history(user, req), str(req, "startPoint"), str(req, "endPoint"), true);
		case "Message":
			return page("message", messages(), str(req, "startPoint"), str(req, "endPoint"), true);
		case "User/AboutMe":
			if ("POST".equals(method)) {
				for (String key : new String[] { "userName", "trueName", "email", "intro", "IDCardNo", "profileImage" }) {
					if (has(req, key)) {
						user.addProperty(key, str(req, key));
					}
				}
				if (req.has("sex") && req.get("sex").getAsInt() != 0) {
					user.add("sex", req.get("sex"));
				}
			}
			return ok("aboutMe", aboutMe(user));
		case "User/AboutMe/ProfileImage":
			String name = str(user, "userId") + "-" + (images.size() + 1) + ".jpg";
			byte[] bytes = new Gson().fromJson(req.get("profileImage"), byte[].class);
			images.put(name, bytes);
			user.addProperty("profileImage", SERVER + "User/ProfileImage/" + name);
			return ok("aboutMe", aboutMe(user));
		default:
			return null;
		}
	}

	private JsonObject login(JsonObject req) {
		for (JsonObject user : users.values()) {
			if (str(user, "userName").equals(str(req, "userName")) && str(user, "password").equals(str(req, "password"))) {
				String session = UUID.randomUUID().toString();
				sessions.put(session, user);
				JsonObject a = ok("aboutMe", aboutMe(user));
				a.addProperty("sessionID", session);
				return a;
			}
		}
		return result("1", "用户名或密码错误");
	}

	private JsonObject resetByPhone(JsonObject req) {
		for (JsonObject user : users.values()) {
			if (str(user, "phone").equals(str(req, "phoneNumber"))) {
				user.addProperty("password", str(req, "password"));
				return ok("aboutMe", aboutMe(user));
			}
		}
		return result("1", "手机号码未注册");
	}

	private JsonObject ticket(String path, JsonObject user, JsonObject req) {
		JsonObject t = tickets.get(str(req, "ticketID"));
		if (t == null) {
			return result("41", "车票不存在");
		}
		JsonObject shift = shifts.get(str(t, "shiftid"));
		String route = routeOfShift.get(str(t, "shiftid"));
		boolean allowed = user.getAsJsonArray("routes").contains(new Gson().toJsonTree(route));
		if (path.equals("CheckTicket")) {
			if (!allowed) {
				return result("44", "您没有权限检验此车票");
			} else if (!str(t, "status").equals("1")) {
				return result("42", "当前票不能检票");
			}
			t.addProperty("status", "2");
			record(t, user, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), str(req, "plateNumber"));
			return ok();
		}
		JsonObject a = allowed ? ok() : result("44", "您没有权限检验此车票");
		a.addProperty("ticketID", str(t, "ticketID"));
		a.addProperty("status", str(t, "status"));
		a.addProperty("date", str(t, "date"));
		a.addProperty("singlePrices", shift.get("price").getAsInt());
		a.addProperty("carType", str(shift, "carType"));
		a.addProperty("startTime", str(shift, "startTime"));
		a.addProperty("fromStation", str(shift, "startStationName"));
		a.addProperty("toStation", str(shift, "stopStationName"));
		a.addProperty("lshiftid", str(shift, "shiftid"));
		a.addProperty("lshiftName", str(shift, "shiftName"));
		a.addProperty("lrouteid", route);
		for (JsonElement r : data.getAsJsonArray("routes")) {
			if (str(r, "routeID").equals(route)) {
				a.addProperty("lrouteName", str(r, "routeName"));
			}
		}
		return a;
	}

	private void record(JsonObject ticket, JsonObject user, String time, String plate) {
		JsonObject check = new JsonObject();
		check.addProperty("id", String.valueOf(checks.size() + 1));
		check.addProperty("ticketID", str(ticket, "ticketID"));
		check.addProperty("time", time);
		check.addProperty("fName", str(ticket, "name"));
		check.addProperty("plateNumber", plate);
		check.addProperty("shiftID", str(ticket, "shiftid"));
		check.addProperty("date", str(ticket, "date"));
		check.addProperty("userId", str(user, "userId"));
		checks.add(check);
	}

	private JsonArray routes(JsonObject user) {
		JsonArray routes = new JsonArray();
		for (JsonElement r : data.getAsJsonArray("routes")) {
			if (user.getAsJsonArray("routes").contains(r.getAsJsonObject().get("routeID"))) {
				routes.add(r);
			}
		}
		return routes;
	}

	private List<JsonObject> sales(JsonObject user, String date) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement r : routes(user)) {
			for (JsonElement s : r.getAsJsonObject().getAsJsonArray("shift")) {
				String id = str(s, "shiftid");
				JsonObject sale = new JsonObject();
				sale.addProperty("shiftID", id);
				sale.addProperty("startTime", str(s, "startTime"));
				sale.addProperty("startData", date);
				sale.addProperty("startStationName", str(s, "startStationName"));
				sale.addProperty("stopStationName", str(s, "stopStationName"));
				sale.addProperty("allSeatNumber", String.valueOf(s.getAsJsonObject().get("seats").getAsInt()));
				sale.addProperty("soldNumber", count(id, date, st -> true));
				sale.addProperty("checkedNumber", count(id, date, st -> st.equals("2")));
				sale.addProperty("refundNumber", count(id, date, st -> st.equals("5")));
				list.add(sale);
			}
		}
		return list;
	}

	private String count(String shiftID, String date, Predicate<String> status) {
		int n = 0;
		for (JsonObject t : tickets.values()) {
			if (str(t, "shiftid").equals(shiftID) && str(t, "date").equals(date) && status.test(str(t, "status"))) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	private List<JsonObject> passengers(String shiftID, String date) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject t : tickets.values()) {
			if (str(t, "shiftid").equals(shiftID) && str(t, "date").equals(date)) {
				JsonObject p = new JsonObject();
				p.addProperty("id", str(t, "ticketID"));
				p.addProperty("fetchTicketName", str(t, "name"));
				p.addProperty("fetchTicketPhoneNumber", str(t, "phone"));
				p.addProperty("status", str(t, "status"));
				list.add(p);
			}
		}
		return list;
	}

	private List<JsonObject> history(JsonObject user, JsonObject req) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : checks) {
			if (str(c, "userId").equals(str(user, "userId")) && str(c, "date").equals(str(req, "date"))
					&& (!has(req, "shiftID") || str(c, "shiftID").equals(str(req, "shiftID")))) {
				list.add(c);
			}
		}
		return list;
	}

	private List<JsonObject> messages() {
		List<JsonObject> list = new ArrayList<>();
		JsonArray all = data.getAsJsonArray("messages");
		for (int i = all.size(); i >= 1; i--) {
			JsonObject m = all.get(i - 1).getAsJsonObject().deepCopy();
			m.addProperty("url", TICKET_SERVER + "MessagePage/" + i);
			list.add(m);
		}
		return list;
	}

	/** startPoint..endPoint, 1-based and inclusive; unpaged lists come whole. */
	private static JsonObject page(String key, List<JsonObject> all, String start, String end, boolean paged) {
		JsonArray items = new JsonArray();
		int from = paged ? Integer.parseInt(start) : 1;
		int to = paged ? Math.min(Integer.parseInt(end), all.size()) : all.size();
		for (int i = from; i <= to; i++) {
			items.add(all.get(i - 1));
		}
		JsonObject a = ok(key, items);
		a.addProperty("length", items.size());
		a.addProperty("overAllLength", all.size());
		a.addProperty("allOverLength", all.size());
		return a;
	}

	private static JsonObject aboutMe(JsonObject user) {
		JsonObject me = user.deepCopy();
		me.remove("password");
		me.remove("routes");
		if (!me.has("profileImage")) {
			me.addProperty("profileImage", "");
		}
		return me;
	}

	private static JsonObject ok() {
		return result("0", "成功");
	}

	private static JsonObject ok(String key, JsonElement value) {
		JsonObject a = ok();
		a.add(key, value);
		return a;
	}

	private static JsonObject result(String code, String message) {
		JsonObject response = new JsonObject();
		response.addProperty("code", code);
		response.addProperty("message", message);
		JsonObject a = new JsonObject();
		a.add("response", response);
		return a;
	}

	private static String str(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static boolean has(JsonObject o, String key) {
		return !str(o, key).isEmpty();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
