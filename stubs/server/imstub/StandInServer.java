// Stand-in for the company's IM server, for tests and tries on this machine: answers the client's long-poll form POST from in-memory state loaded from a fixture.
package imstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 桩 IM 服务器：只监听 127.0.0.1，任何路径的表单 POST（sessionid, wait, data, CS）都按
 * shared/notes/im-core-protocol.md 应答 200 和 {"sessionId":..,"resultData":[..]}。
 * 每个登录用户一个会话；转发的消息排进接收者会话的队列，由其长轮询（wait=true）取走。
 * 也应答 AlarmService 的离线推送请求（userId, pushDeviceToken，无 data）。
 */
public class StandInServer {
	static final long POLL_MILLIS = 20000;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static volatile boolean verbose = false;

	/** 一个登录会话；队列里是待长轮询取走的 {"ID":..,"body":..}。 */
	private static class Session {
		final String id = UUID.randomUUID().toString().replace("-", "");
		final int userId;
		int userState;
		JsonObject clientSoftInfo;
		boolean ended;
		final ArrayDeque<JsonObject> queue = new ArrayDeque<JsonObject>();

		Session(int userId) {
			this.userId = userId;
		}
	}

	/** 转发过的消息（1014、1000020、1000070），20007 和离线推送从这里补发。 */
	private static class Msg {
		final long serverId;
		final int id;
		final JsonObject item;
		final Set<Integer> to;

		Msg(long serverId, int id, JsonObject item, Set<Integer> to) {
			this.serverId = serverId;
			this.id = id;
			this.item = item;
			this.to = to;
		}
	}

	private final Object lock = new Object();
	private final HttpServer http;
	private final ExecutorService pool;
	private final ImState state;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<Integer, Session> byUser = new HashMap<Integer, Session>();
	private final List<Msg> history = new ArrayList<Msg>();
	private final Map<Integer, String> pushTokens = new HashMap<Integer, String>();
	/** Per user: the highest serverid handed out by a long poll or the offline push. */
	private final Map<Integer, Long> seen = new HashMap<Integer, Long>();
	/** Starts at the clock so serverids keep rising across restarts (clients keep the last one). */
	private long lastServerId = System.currentTimeMillis();

	private StandInServer(HttpServer http, String fixtureText) {
		this.http = http;
		this.state = new ImState(fixtureText.replace("{server}", serverUrl()));
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "imstub");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		areas.add(new OrgArea());
		areas.add(new FriendsArea());
		areas.add(new ProfileArea());
		areas.add(new FilesArea());
		areas.add(new MicroblogArea());
		areas.add(new CallsArea());
		areas.add(new ChatArea());
	}

	/** The parts that answer the later jobs' requests, each in its own file. */
	private final List<Area> areas = new ArrayList<Area>();

	/**
	 * One area of the stand-in (friends and groups, profile and web pages, files, microblog, calls).
	 * request answers an IM request of a logged-in user (replies into out, pushes through push);
	 * http answers a plain HTTP request on a path of its own (never "/") and says whether it did.
	 */
	interface Area {
		boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out);

		boolean http(StandInServer server, HttpExchange ex) throws IOException;
	}

	/** The fixture state, shared by the areas. */
	ImState state() {
		return state;
	}

	/** Queues a push for a user's long poll if that user is logged in; false if not. */
	boolean push(int userId, int id, JsonObject body) {
		synchronized (lock) {
			Session t = byUser.get(userId);
			if (t == null) return false;
			t.queue.add(item(id, body));
			lock.notifyAll();
			return true;
		}
	}

	/** A user's UserStateProtocol {id, userstate, version, clientsoftinfo} as others see it now (0 = offline). */
	JsonObject userState(int userId) {
		synchronized (lock) {
			return userStateBody(userId);
		}
	}

	/** Whether a user is logged in now. */
	public boolean online(int userId) {
		synchronized (lock) {
			return byUser.containsKey(userId);
		}
	}

	/** port 0 = any free port; binds 127.0.0.1 only. */
	public static StandInServer start(int port, String fixturePath) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(fixturePath)), StandardCharsets.UTF_8);
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			StandInServer server = new StandInServer(http, text);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		synchronized (lock) {
			for (Session s : sessions.values()) s.ended = true;
			sessions.clear();
			byUser.clear();
			lock.notifyAll();
		}
		http.stop(0);
		pool.shutdownNow();
	}

	String serverUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8131;
		String fixture = args.length > 1 ? args[1] : "stubs/server/fixture.json";
		verbose = true;
		StandInServer server = start(port, fixture);
		System.out.println("stand-in IM server on " + server.serverUrl() + " (fixture " + fixture + ")");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		if (!"/".equals(ex.getRequestURI().getPath())) {
			for (Area area : areas) {
				if (area.http(this, ex)) return;
			}
		}
		String reply;
		try {
			Map<String, String> form = parseForm(ex);
			if (!form.containsKey("data") && form.containsKey("userId")) {
				reply = offlinePush(form);
			} else {
				reply = GSON.toJson(answer(form));
			}
		} catch (Exception e) {
			if (!(e instanceof InterruptedException)) e.printStackTrace();
			reply = "{\"sessionId\":\"\",\"resultData\":[]}";
		}
		if (verbose) System.out.println("<- " + reply);
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> form = new HashMap<String, String>();
		for (String text : new String[] { query, body }) {
			if (text == null || text.isEmpty()) continue;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				form.put(k, v);
			}
		}
		return form;
	}

	private static JsonObject result(String sessionId, JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("sessionId", sessionId);
		o.add("resultData", data);
		return o;
	}

	static JsonObject item(int id, JsonObject body) {
		JsonObject o = new JsonObject();
		o.addProperty("ID", id);
		o.add("body", body);
		return o;
	}

	private static JsonObject errorBody(int errorId) {
		JsonObject r = new JsonObject();
		r.addProperty("errorid", errorId);
		JsonObject o = new JsonObject();
		o.add("resultprotocol", r);
		return o;
	}

	private JsonObject answer(Map<String, String> form) throws InterruptedException {
		String sid = form.getOrDefault("sessionid", "");
		boolean wait = "true".equals(form.get("wait"));
		String data = form.getOrDefault("data", "");
		if (verbose) System.out.println("-> session=" + sid + " wait=" + wait + " data=" + data);
		JsonObject req = null;
		if (!data.trim().isEmpty()) {
			try {
				req = JsonParser.parseString(data).getAsJsonObject();
			} catch (RuntimeException e) {
				req = null;
			}
		}
		int id = req != null ? ImState.num(req, "ID") : 0;
		JsonObject body = req != null && req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
		if (id == 1) return login(body);

		JsonArray out = new JsonArray();
		Session s;
		synchronized (lock) {
			s = sessions.get(sid);
		}
		if (s == null) return result("", out); // unknown or ended session: the client sees a drop
		if (id != 0 && !s.ended) dispatch(s, id, body, out);
		if (wait) poll(s, out);
		return result(s.id, out);
	}

	/** Holds until something is queued for the session, it ends, or POLL_MILLIS pass. */
	private void poll(Session s, JsonArray out) throws InterruptedException {
		synchronized (lock) {
			long end = System.currentTimeMillis() + POLL_MILLIS;
			while (s.queue.isEmpty() && !s.ended) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) break;
				lock.wait(left);
			}
			while (!s.queue.isEmpty()) {
				JsonObject it = s.queue.poll();
				long serverId = ImState.lng(it.getAsJsonObject("body"), "serverid");
				if (serverId > seen.getOrDefault(s.userId, 0L)) seen.put(s.userId, serverId);
				out.add(it);
			}
			if (s.ended) sessions.remove(s.id);
		}
	}

	// ---- login (1) and quit (3) ----

	private JsonObject login(JsonObject b) {
		String password = ImState.str(b, "password");
		if (ImState.num(b, "encrypttype") == 1) {
			try {
				password = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				password = null;
			}
		}
		JsonObject u = state.userByLogin(ImState.str(b, "loginname"));
		JsonArray out = new JsonArray();
		if (u == null || password == null || !password.equals(ImState.str(u, "password"))) {
			out.add(item(2, errorBody(2)));
			return result("", out);
		}
		int uid = ImState.num(u, "userid");
		int userState = b.has("userstate") ? ImState.num(b, "userstate") : 1;
		Session s = new Session(uid);
		String token;
		synchronized (lock) {
			Session old = byUser.get(uid);
			if (old != null) { // one session per user: the new login replaces the old one
				old.queue.add(item(4, new JsonObject())); // IMClient.doLoginAnother: "logged in elsewhere"
				endSession(old);
				sessions.put(old.id, old); // kept until its long poll has taken the 4 (poll)
			}
			s.userState = userState;
			s.clientSoftInfo = b.has("clientsoftinfo") && b.get("clientsoftinfo").isJsonObject()
					? b.getAsJsonObject("clientsoftinfo") : new JsonObject();
			sessions.put(s.id, s);
			byUser.put(uid, s);
			token = pushTokens.computeIfAbsent(uid, k -> UUID.randomUUID().toString());
			pushState(uid);
		}
		JsonObject o = errorBody(0);
		o.addProperty("userid", uid);
		// Not a licence: the client's expiry check must refuse this login (shared/GUIDE.md).
		o.addProperty("serialnumber", "");
		o.addProperty("currentdatatime", System.currentTimeMillis());
		o.addProperty("pushdevicetoken", token);
		o.add("userstateprotocol", userStateBody(uid));
		o.addProperty("iscorpuser", state.isCorpUser(u));
		o.addProperty("unifiedlogin", "");
		o.addProperty("corpcode", ImState.str(state.fixture, "corpcode"));
		o.addProperty("corpusercount", state.corpUserCount());
		o.add("dataversionprotocol", state.dataVersions(u));
		o.add("clientkey", new JsonArray());
		JsonObject upgrade = new JsonObject();
		JsonObject offer = state.fixture.has("upgrade") ? state.fixture.getAsJsonObject("upgrade") : new JsonObject();
		upgrade.addProperty("upgradeurl", ImState.str(offer, "upgradeurl"));
		upgrade.addProperty("upgradeversion", ImState.num(offer, "upgradeversion"));
		o.add("upgradeconfigprotocol", upgrade);
		out.add(item(2, o));
		return result(s.id, out);
	}

	/** Under lock. Held polls of the session return at once (echoing its id); later ones find it unknown. */
	private void endSession(Session s) {
		s.ended = true;
		sessions.remove(s.id);
		if (byUser.get(s.userId) == s) {
			byUser.remove(s.userId);
			pushState(s.userId);
		}
		lock.notifyAll();
	}

	/** UserStateProtocol {id, userstate, version, clientsoftinfo}; 0 = offline. Under lock. */
	private JsonObject userStateBody(int uid) {
		Session s = byUser.get(uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", uid);
		o.addProperty("userstate", s == null ? 0 : s.userState);
		o.addProperty("version", ImState.num(state.users.get(uid), "version"));
		o.add("clientsoftinfo", s == null ? new JsonObject() : s.clientSoftInfo.deepCopy());
		return o;
	}

	/**
	 * Pushes uid's state (10004) to every online user who has uid as a friend, and a company user's state
	 * to the other online company users: 400004 when they hold the whole tree (<= 200 users), else 800005.
	 * Under lock.
	 */
	private void pushState(int uid) {
		JsonObject body = userStateBody(uid);
		JsonObject org = new JsonObject();
		org.add("userstateprotocol", body);
		boolean corp = state.isCorpUser(state.users.get(uid));
		for (Session t : byUser.values()) {
			if (t.userId == uid) continue;
			if (state.friendEntry(t.userId, uid) != null) t.queue.add(item(10004, body));
			if (corp && state.isCorpUser(state.users.get(t.userId)))
				t.queue.add(state.corpUserCount() <= 200 ? item(400004, body) : item(800005, org));
		}
		lock.notifyAll();
	}

	// ---- requests of a logged-in session ----

	private void dispatch(Session s, int id, JsonObject b, JsonArray out) {
		int uid = s.userId;
		JsonObject u = state.users.get(uid);
		switch (id) {
		case 3:
			synchronized (lock) {
				endSession(s);
			}
			break;
		case 10004:
			synchronized (lock) {
				s.userState = ImState.num(b, "userstate");
				pushState(uid);
			}
			break;
		case 20020:
			out.add(item(20021, state.meInfo(u)));
			break;
		case 30003:
			out.add(item(30004, state.configuration()));
			break;
		case 100100:
			out.add(item(100100, state.friendGroups(u)));
			break;
		case 10001: {
			out.add(item(10002, state.friendList(u)));
			// The friends' present states follow on the long poll (10003).
			JsonArray states = new JsonArray();
			synchronized (lock) {
				for (JsonElement e : ImState.arr(u, "friends")) {
					int fid = ImState.num(e.getAsJsonObject(), "id");
					if (!state.users.containsKey(fid)) continue;
					JsonObject st = new JsonObject();
					st.addProperty("id", fid);
					st.addProperty("userstate", byUser.containsKey(fid) ? byUser.get(fid).userState : 0);
					states.add(st);
				}
				JsonObject o = new JsonObject();
				o.add("userstatesprotocol", states);
				s.queue.add(item(10003, o));
				lock.notifyAll();
			}
			break;
		}
		case 10005: {
			JsonArray ids = ImState.arr(b, "ids");
			if (ids.size() > 0) {
				JsonArray list = new JsonArray();
				for (JsonElement e : ids) {
					JsonObject fu = state.users.get(e.getAsInt());
					if (fu != null) list.add(state.friendUser(uid, fu));
				}
				JsonObject o = new JsonObject();
				o.add("friendusers", list);
				out.add(item(100026, o));
			} else {
				JsonObject fu = state.users.get(ImState.num(b, "id"));
				if (fu != null) out.add(item(10006, state.friendUser(uid, fu)));
			}
			break;
		}
		case 400001:
			out.add(item(400002, state.corpBranchAndUser()));
			break;
		case 400005: {
			JsonArray list = new JsonArray();
			synchronized (lock) {
				for (JsonObject cu : state.users.values()) {
					if (state.isCorpUser(cu)) list.add(userStateBody(ImState.num(cu, "userid")));
				}
			}
			JsonObject o = new JsonObject();
			o.add("corpuserstateprotocollist", list);
			out.add(item(400003, o));
			break;
		}
		case 1010001:
			out.add(item(1010002, state.groupList(uid)));
			break;
		case 1000003: {
			JsonObject g = state.groupInfo(ImState.num(b, "id"));
			if (g != null) out.add(item(1000025, g));
			break;
		}
		case 410000:
			out.add(item(410001, state.circleVersions(uid)));
			break;
		case 410002: {
			JsonObject c = state.circleInfo(ImState.num(b, "id"));
			if (c != null) out.add(item(410003, c));
			break;
		}
		case 300001: {
			JsonArray keys = new JsonArray();
			int n = Math.min(Math.max(ImState.num(b, "keycount"), 0), 100);
			for (int i = 0; i < n; i++) keys.add(UUID.randomUUID().toString().replace("-", ""));
			JsonObject o = new JsonObject();
			o.add("clientkey", keys);
			out.add(item(300002, o));
			break;
		}
		case 810001:
			out.add(item(810002, state.industryApps()));
			break;
		case 20007:
			repush(s, ImState.lng(b, "lastmessageserverid"), ImState.lng(b, "lastgroupmessageserverid"));
			break;
		case 1014:
		case 1000020:
		case 1000070:
		case 10303:
		case 900050:
		case 861011:
			relay(s, id, b);
			break;
		default:
			for (Area area : areas) {
				if (area.request(this, uid, id, b, out)) return;
			}
			if (verbose) System.out.println("   (no handler for " + id + ")");
		}
	}

	// ---- relay ----

	/**
	 * 1014 -> receid; 10303, 900050 -> friendid; 861011 -> receid; 1000020, 1000070 -> every other member of
	 * groupid (the sender must be a member). 1014/1000020/1000070 get sendid, serverid, sendtime and are kept
	 * for 20007 and the offline push; the others are passed on to online receivers only.
	 */
	private void relay(Session s, int id, JsonObject b) {
		int uid = s.userId;
		JsonObject u = state.users.get(uid);
		Set<Integer> to = new LinkedHashSet<Integer>();
		boolean group = id == 1000020 || id == 1000070;
		int groupId = ImState.num(b, "groupid");
		if (group) {
			JsonObject g = state.groups.get(groupId);
			if (g == null || !state.isMember(g, uid)) return;
			for (JsonElement e : ImState.arr(g, "members")) if (e.getAsInt() != uid) to.add(e.getAsInt());
		} else {
			int r = ImState.num(b, id == 10303 || id == 900050 ? "friendid" : "receid");
			if (state.users.containsKey(r)) to.add(r);
		}
		if (to.isEmpty()) return;
		// The group offline file names the group in sendid (read so by the receiver, notes §5.2).
		b.addProperty("sendid", id == 1000070 ? groupId : uid);
		if (id == 1014 || id == 1000020) {
			fillIfBlank(b, "sendname", ImState.str(u, "displayname"));
			fillIfBlank(b, "sendheadfilename", ImState.str(u, "headfilename"));
		}
		if (id == 1000020) {
			fillIfBlank(b, "sendloginname", ImState.str(u, "loginnumber"));
			if (!b.has("sendsex")) b.addProperty("sendsex", ImState.num(u, "sex"));
		}
		boolean kept = id == 1014 || group;
		synchronized (lock) {
			JsonObject it = item(id, b);
			if (kept) {
				long serverId = ++lastServerId;
				b.addProperty("serverid", serverId);
				b.addProperty("sendtime", LocalDateTime.now().format(TIME));
				history.add(new Msg(serverId, id, it, to));
			}
			for (int r : to) {
				Session t = byUser.get(r);
				if (t != null) t.queue.add(it);
			}
			lock.notifyAll();
		}
	}

	private static void fillIfBlank(JsonObject o, String key, String value) {
		if (ImState.str(o, key).trim().isEmpty()) o.addProperty(key, value);
	}

	/** 20007: queues again the kept messages for this user above the client's last serverids. */
	private void repush(Session s, long lastFriend, long lastGroup) {
		synchronized (lock) {
			for (Msg m : history) {
				long last = m.id == 1014 ? lastFriend : lastGroup;
				if (m.to.contains(s.userId) && m.serverId > last && !s.queue.contains(m.item)) s.queue.add(m.item);
			}
			lock.notifyAll();
		}
	}

	/**
	 * AlarmService's request (wait, pushDeviceToken, userId, CS): {"result":n,"data":"[..]"} with the friend
	 * messages (1014) for that user not yet handed out; result 0 when none or the token does not match.
	 */
	private String offlinePush(Map<String, String> form) {
		JsonArray data = new JsonArray();
		synchronized (lock) {
			int uid;
			try {
				uid = Integer.parseInt(form.get("userId").trim());
			} catch (NumberFormatException e) {
				uid = 0;
			}
			String token = pushTokens.get(uid);
			if (token != null && token.equals(form.get("pushDeviceToken"))) {
				long mark = seen.getOrDefault(uid, 0L);
				for (Msg m : history) {
					if (m.id == 1014 && m.to.contains(uid) && m.serverId > mark) {
						data.add(m.item);
						mark = m.serverId;
					}
				}
				seen.put(uid, mark);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", data.size());
		o.addProperty("data", data.toString());
		return GSON.toJson(o);
	}
}
