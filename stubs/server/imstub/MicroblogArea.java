// Stand-in for the company's IM server, for tests and tries on this machine: the microblog API (posts, comments, replies, likes, marks, follows, uploaded files) kept in memory.
package imstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 微博接口（客户端 microblog/util/MicroblogHttpUtil 的调用方式）：
 * <ul>
 * <li>POST /sns 表单 method, account, data（请求对象的 JSON）-> {"ret","msg","result"}；列表为
 * {"list","totalCount"}；赞/收藏另带顶层 "primitive"（true = 状态确有改变）；关注的 result "0" 为成功。</li>
 * <li>POST /sns/upload/image、/sns/upload/file：multipart（file, account）-> {"success","message","result":{"id"}}。</li>
 * <li>GET /sns?method=sns-download-image&amp;id=N（sns-download-file）：取回上传的文件。</li>
 * </ul>
 * 微博账号即用户的 loginnumber。动态、评论与回复、赞、收藏、关注都在内存里，初值取自 fixture 的 "microblog"。
 */
class MicroblogArea implements StandInServer.Area {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String PO = "cn.com.midelia.sns.po.file.";

	private static class Feed {
		int id, comeFrom, forwardId;
		String by, content;
		boolean open = true;
		LocalDateTime time;
		List<Integer> files = new ArrayList<Integer>();
		Set<String> likes = new LinkedHashSet<String>();
		Set<String> marks = new LinkedHashSet<String>();
	}

	/** A comment (parent 0) or a reply to a comment; one id space, as the client deletes both as comments. */
	private static class Reply {
		int id, feedId, parent;
		String by, content;
		LocalDateTime time;
		List<Integer> files = new ArrayList<Integer>();
	}

	/** An uploaded file (ImagePO, DocumentPO) or a shared link (LinkPO). */
	private static class Upload {
		int id;
		String type, name, title, url;
		byte[] bytes;
	}

	private StandInServer server;
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final TreeMap<Integer, Feed> feeds = new TreeMap<Integer, Feed>();
	private final TreeMap<Integer, Reply> replies = new TreeMap<Integer, Reply>();
	private final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();
	/** follower -> the accounts it follows */
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	private int nextFeed = 1, nextReply = 1, nextUpload = 1;

	@Override
	public boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		return false;
	}

	@Override
	public boolean http(StandInServer server, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.equals("/sns") && !path.startsWith("/sns/")) return false;
		byte[] body = ex.getRequestBody().readAllBytes();
		synchronized (this) {
			load(server);
			if (path.startsWith("/sns/upload/")) {
				reply(ex, 200, "application/json; charset=UTF-8", upload(ex, body, path.endsWith("/image")));
				return true;
			}
			Map<String, String> form = form(ex.getRequestURI().getRawQuery());
			form.putAll(form(new String(body, StandardCharsets.UTF_8)));
			String method = form.getOrDefault("method", "");
			if (method.startsWith("sns-download-")) {
				Upload up = uploads.get(toInt(form.get("id")));
				if (up == null || up.bytes == null) {
					reply(ex, 404, "text/plain", new byte[0]);
				} else {
					ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + up.id + ext(up.name) + "\"");
					reply(ex, 200, up.type.equals("ImagePO") ? "image/" + ext(up.name).replace(".", "") : "application/octet-stream",
							up.bytes);
				}
				return true;
			}
			JsonObject vo;
			try {
				vo = JsonParser.parseString(form.getOrDefault("data", "{}")).getAsJsonObject();
			} catch (RuntimeException e) {
				vo = new JsonObject();
			}
			JsonObject answer = answer(method, form.getOrDefault("account", ""), vo);
			if (StandInServer.verbose) System.out.println("sns " + method + " " + vo + " <- " + answer);
			reply(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			return true;
		}
	}

	// ---- the methods ----

	private JsonObject answer(String method, String account, JsonObject vo) {
		String login = ImState.str(vo, "loginAccount");
		String creator = ImState.str(vo, "createUserAccount");
		switch (method) {
		case "sns-get-feed-list-home":
		case "sns-get-my-create-feed":
		case "sns-get-my-follow-feed":
		case "sns-get-my-mention-feed":
		case "sns-get-my-mark-feed":
			return ok(feedPage(method, vo, login, creator));
		case "sns-get-feed-by-id": {
			Feed f = feeds.get(ImState.num(vo, "id"));
			if (f == null || !visible(f, login)) return error("该动态不存在或已被删除");
			return ok(feedDto(f, login, true));
		}
		case "sns-share":
			return share(vo, login);
		case "sns-update-feed": {
			Feed f = feeds.get(ImState.num(vo, "id"));
			if (f == null) return error("该动态不存在或已被删除");
			if (!f.by.equals(creator)) return error("只能修改自己的动态");
			f.content = ImState.str(vo, "content");
			return ok(null);
		}
		case "sns-delete-feed": {
			Feed f = feeds.get(ImState.num(vo, "id"));
			if (f == null) return error("该动态不存在或已被删除");
			if (!f.by.equals(creator) || !f.by.equals(account)) return error("只能删除自己的动态");
			feeds.remove(f.id);
			replies.values().removeIf(r -> r.feedId == f.id);
			return ok(null);
		}
		case "sns-create-comment":
		case "sns-create-reply":
			return comment(method.equals("sns-create-reply"), vo, creator);
		case "sns-delete-comment":
		case "sns-delete-reply": {
			Reply r = replies.get(ImState.num(vo, "id"));
			if (r == null) return error("该评论不存在或已被删除");
			if (!r.by.equals(creator) || !r.by.equals(login)) return error("只能删除自己的评论");
			replies.values().removeIf(x -> x.id == r.id || x.parent == r.id);
			return ok(null);
		}
		case "sns-like":
		case "sns-cancel-like":
		case "sns-mark":
		case "sns-cancel-mark": {
			Feed f = feeds.get(ImState.num(vo, "feedId"));
			if (f == null) return error("该动态不存在或已被删除");
			if (!users.containsKey(creator)) return error("用户不存在");
			Set<String> set = method.endsWith("like") ? f.likes : f.marks;
			JsonObject o = ok(null);
			o.addProperty("primitive", method.contains("cancel") ? set.remove(creator) : set.add(creator));
			return o;
		}
		case "sns-get-user-message": {
			String target = ImState.str(vo, "targetAccount");
			if (!users.containsKey(target)) return error("用户不存在");
			return ok(userDto(target, login, true));
		}
		case "sns-follow-user":
		case "sns-cancel-follow": {
			String target = accountOf(ImState.num(vo, "followedId"));
			if (target == null || !users.containsKey(login)) return error("用户不存在");
			if (target.equals(login)) return error("不能关注自己");
			Set<String> mine = follows.computeIfAbsent(login, k -> new LinkedHashSet<String>());
			if (method.equals("sns-follow-user") ? !mine.add(target) : !mine.remove(target)) {
				return error(method.equals("sns-follow-user") ? "已经关注了该用户" : "还没有关注该用户");
			}
			return ok("0");
		}
		case "sns-get-followed-user":
		case "sns-get-follower-user": {
			String target = ImState.str(vo, "targetAccount");
			List<String> list = new ArrayList<String>();
			if (method.equals("sns-get-followed-user")) {
				list.addAll(follows.getOrDefault(target, new LinkedHashSet<String>()));
			} else {
				for (String a : users.keySet()) if (follows(a, target)) list.add(a);
			}
			JsonArray page = new JsonArray();
			for (String a : list) page.add(userDto(a, login, false));
			return ok(page(page, vo));
		}
		case "sns-get-users-by-corp": {
			JsonArray list = new JsonArray();
			String corp = ImState.str(vo, "corpCode");
			boolean sameCorp = corp.isEmpty() || corp.equals(ImState.str(server.state().fixture, "corpcode"));
			for (Map.Entry<String, JsonObject> e : users.entrySet()) {
				if (sameCorp && server.state().isCorpUser(e.getValue())) list.add(userDto(e.getKey(), account, false));
			}
			return ok(page(list, new JsonObject()));
		}
		default:
			return error("不支持的方法: " + method);
		}
	}

	/** The five feed lists; loginAccount is the one whose list it is, createUserAccount (if sent) the viewer. */
	private JsonObject feedPage(String method, JsonObject vo, String login, String creator) {
		String viewer = creator.isEmpty() ? (method.equals("sns-get-my-create-feed") ? "" : login) : creator;
		JsonArray list = new JsonArray();
		for (Feed f : feeds.descendingMap().values()) {
			boolean in;
			switch (method) {
			case "sns-get-my-create-feed":
				in = f.by.equals(login) && (f.open || login.equals(viewer));
				break;
			case "sns-get-my-follow-feed":
				in = f.open && follows(login, f.by);
				break;
			case "sns-get-my-mention-feed":
				in = visible(f, login) && mentions(f.content).contains(login);
				break;
			case "sns-get-my-mark-feed":
				in = visible(f, login) && f.marks.contains(login);
				break;
			default:
				in = visible(f, login);
			}
			if (in) list.add(feedDto(f, viewer, true));
		}
		return page(list, vo);
	}

	private JsonObject share(JsonObject vo, String login) {
		if (!users.containsKey(login)) return error("用户不存在");
		Feed f = new Feed();
		f.forwardId = ImState.num(vo, "forwardId");
		if (f.forwardId != 0 && !feeds.containsKey(f.forwardId)) return error("原动态不存在或已被删除");
		f.content = ImState.str(vo, "content");
		if (f.content.trim().isEmpty()) return error("动态内容不能为空");
		f.id = nextFeed++;
		f.by = login;
		f.comeFrom = ImState.num(vo, "comeFrom");
		f.open = !"private".equals(ImState.str(vo, "shareScopeClass"));
		f.time = LocalDateTime.now();
		f.files = fileIds(ImState.str(vo, "fileIds"));
		feeds.put(f.id, f);
		return ok(feedDto(f, login, true));
	}

	private JsonObject comment(boolean reply, JsonObject vo, String creator) {
		if (!users.containsKey(creator)) return error("用户不存在");
		Reply r = new Reply();
		if (reply) {
			Reply parent = replies.get(ImState.num(vo, "parentId"));
			if (parent == null) return error("该评论不存在或已被删除");
			r.parent = parent.id;
			r.feedId = parent.feedId;
		} else {
			r.feedId = ImState.num(vo, "feedId");
			if (!feeds.containsKey(r.feedId)) return error("该动态不存在或已被删除");
		}
		r.content = ImState.str(vo, "content");
		if (r.content.trim().isEmpty()) return error("评论内容不能为空");
		r.id = nextReply++;
		r.by = creator;
		r.time = LocalDateTime.now();
		r.files = fileIds(ImState.str(vo, "fileIds"));
		replies.put(r.id, r);
		return ok(replyDto(r));
	}

	private byte[] upload(HttpExchange ex, byte[] body, boolean image) {
		JsonObject o = new JsonObject();
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Map<String, String> names = new HashMap<String, String>();
		multipart(ex.getRequestHeaders().getFirst("Content-Type"), body, parts, names);
		String account = parts.containsKey("account") ? new String(parts.get("account"), StandardCharsets.UTF_8) : "";
		if (!parts.containsKey("file") || !users.containsKey(account)) {
			o.addProperty("success", false);
			o.addProperty("message", parts.containsKey("file") ? "用户不存在" : "没有收到文件");
		} else {
			Upload up = new Upload();
			up.id = nextUpload++;
			up.type = image ? "ImagePO" : "DocumentPO";
			up.name = names.getOrDefault("file", "file");
			up.title = up.name;
			up.bytes = parts.get("file");
			uploads.put(up.id, up);
			JsonObject result = new JsonObject();
			result.addProperty("id", up.id);
			o.addProperty("success", true);
			o.addProperty("message", "上传成功");
			o.add("result", result);
		}
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	// ---- the DTOs ----

	private JsonObject userDto(String account, String viewer, boolean totals) {
		JsonObject u = users.get(account);
		JsonObject o = new JsonObject();
		o.addProperty("id", ImState.num(u, "userid"));
		o.addProperty("account", account);
		o.addProperty("name", ImState.str(u, "displayname"));
		o.addProperty("sex", ImState.num(u, "sex") == 1 ? "M" : "F");
		o.addProperty("headUrl", "");
		o.addProperty("khdUserId", ImState.num(u, "userid"));
		o.addProperty("mobilePhone", ImState.str(u, "mobile"));
		o.addProperty("email", ImState.str(u, "email"));
		boolean to = follows(viewer, account);
		o.addProperty("followType", to ? (follows(account, viewer) ? 2 : 1) : 0);
		if (totals) {
			int feedTotal = 0, markTotal = 0, followers = 0;
			for (Feed f : feeds.values()) {
				if (f.by.equals(account) && (f.open || account.equals(viewer))) feedTotal++;
				if (f.marks.contains(account)) markTotal++;
			}
			for (String a : users.keySet()) if (follows(a, account)) followers++;
			o.addProperty("feedTotal", feedTotal);
			// followerTotal: as a follower (the users it follows); followedTotal: as one followed (its followers)
			o.addProperty("followerTotal", follows.getOrDefault(account, new LinkedHashSet<String>()).size());
			o.addProperty("followedTotal", followers);
			o.addProperty("markTotal", markTotal);
		}
		return o;
	}

	private JsonObject feedDto(Feed f, String viewer, boolean withForward) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("content", f.content);
		o.add("createUser", userDto(f.by, viewer, false));
		o.addProperty("createTimeStr", f.time.format(SHOWN));
		o.addProperty("comeFrom", f.comeFrom == 2 ? "来自手机" : f.comeFrom == 1 ? "来自网页" : "");
		o.add("mentions", mentionDtos(f.content, viewer));
		o.add("files", fileDtos(f.files));
		Feed original = feeds.get(f.forwardId);
		if (original != null && withForward) o.add("forwardDTO", feedDto(original, viewer, false));
		o.addProperty("forwardedId", original != null ? original.id : 0);
		JsonArray forwards = new JsonArray();
		for (Feed x : feeds.values()) if (x.forwardId == f.id) forwards.add(userDto(x.by, viewer, false));
		o.addProperty("forwardedTotal", forwards.size());
		o.addProperty("likeTotal", f.likes.size());
		o.addProperty("like", f.likes.contains(viewer));
		o.addProperty("mark", f.marks.contains(viewer));
		JsonArray comments = new JsonArray();
		for (Reply r : replies.descendingMap().values()) if (r.feedId == f.id) comments.add(replyDto(r));
		o.add("baseReplyPOs", comments);
		o.add("forwards", forwards);
		JsonArray likes = new JsonArray();
		for (String a : f.likes) likes.add(userDto(a, viewer, false));
		o.add("likes", likes);
		return o;
	}

	private JsonObject replyDto(Reply r) {
		JsonObject o = new JsonObject();
		o.addProperty("id", r.id);
		o.addProperty("feedId", r.feedId);
		o.addProperty("content", r.content);
		o.add("createUser", userDto(r.by, "", false));
		Reply parent = replies.get(r.parent);
		if (parent != null) o.add("replyUser", userDto(parent.by, "", false));
		o.add("mentions", mentionDtos(r.content, ""));
		o.add("files", fileDtos(r.files));
		o.addProperty("createTimeStr", r.time.format(SHOWN));
		return o;
	}

	private JsonArray fileDtos(List<Integer> ids) {
		JsonArray a = new JsonArray();
		for (int id : ids) {
			Upload up = uploads.get(id);
			if (up == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", up.id);
			o.addProperty("type", PO + up.type);
			o.addProperty("name", up.name);
			o.addProperty("title", up.title);
			o.addProperty("url", up.url);
			a.add(o);
		}
		return a;
	}

	private JsonArray mentionDtos(String content, String viewer) {
		JsonArray a = new JsonArray();
		for (String account : mentions(content)) a.add(userDto(account, viewer, false));
		return a;
	}

	// ---- rules ----

	/** The accounts named as "@account" in a text (the longest account wins at each place). */
	private Set<String> mentions(String content) {
		Set<String> found = new LinkedHashSet<String>();
		for (int i = content.indexOf('@'); i >= 0; i = content.indexOf('@', i + 1)) {
			String best = null;
			for (String account : users.keySet()) {
				if (content.startsWith(account, i + 1) && (best == null || account.length() > best.length())) best = account;
			}
			if (best != null) found.add(best);
		}
		return found;
	}

	private boolean visible(Feed f, String viewer) {
		return f.open || f.by.equals(viewer);
	}

	private boolean follows(String follower, String followed) {
		return follows.getOrDefault(follower, new LinkedHashSet<String>()).contains(followed);
	}

	private String accountOf(int userId) {
		for (Map.Entry<String, JsonObject> e : users.entrySet()) {
			if (ImState.num(e.getValue(), "userid") == userId) return e.getKey();
		}
		return null;
	}

	private List<Integer> fileIds(String text) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : text.split(",")) {
			int id = toInt(s);
			if (uploads.containsKey(id) && !ids.contains(id) && ids.size() < 6) ids.add(id);
		}
		return ids;
	}

	private static JsonObject page(JsonArray all, JsonObject vo) {
		int size = ImState.num(vo, "pageSize");
		int from = size > 0 ? Math.max(ImState.num(vo, "pageNo") - 1, 0) * size : 0;
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && (size <= 0 || i < from + size); i++) list.add(all.get(i));
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.addProperty("totalCount", all.size());
		return o;
	}

	private static JsonObject ok(Object result) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", 0);
		o.addProperty("msg", "");
		if (result instanceof JsonElement) o.add("result", (JsonElement) result);
		else if (result != null) o.addProperty("result", result.toString());
		return o;
	}

	private static JsonObject error(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", 1);
		o.addProperty("msg", msg);
		return o;
	}

	// ---- the fixture's "microblog" ----

	private void load(StandInServer server) {
		if (this.server != null) return;
		this.server = server;
		for (JsonObject u : server.state().users.values()) {
			String account = ImState.str(u, "loginnumber");
			if (!account.isEmpty()) users.put(account, u);
		}
		JsonObject m = server.state().fixture.has("microblog") ? server.state().fixture.getAsJsonObject("microblog") : new JsonObject();
		for (JsonElement e : ImState.arr(m, "files")) {
			JsonObject o = e.getAsJsonObject();
			Upload up = new Upload();
			up.id = ImState.num(o, "id");
			up.type = ImState.str(o, "type");
			up.name = ImState.str(o, "name");
			up.title = ImState.str(o, "title");
			up.url = ImState.str(o, "url").replace("{server}", server.serverUrl());
			up.bytes = o.has("data") ? Base64.getDecoder().decode(ImState.str(o, "data")) : null;
			uploads.put(up.id, up);
			nextUpload = Math.max(nextUpload, up.id + 1);
		}
		for (JsonElement e : ImState.arr(m, "feeds")) {
			JsonObject o = e.getAsJsonObject();
			Feed f = new Feed();
			f.id = ImState.num(o, "id");
			f.by = ImState.str(o, "by");
			f.content = ImState.str(o, "content");
			f.comeFrom = ImState.num(o, "comefrom");
			f.forwardId = ImState.num(o, "forward");
			f.open = !o.has("private");
			f.time = LocalDateTime.parse(ImState.str(o, "time"), TIME);
			for (JsonElement x : ImState.arr(o, "files")) f.files.add(x.getAsInt());
			for (JsonElement x : ImState.arr(o, "likes")) f.likes.add(x.getAsString());
			for (JsonElement x : ImState.arr(o, "marks")) f.marks.add(x.getAsString());
			for (JsonElement x : ImState.arr(o, "comments")) {
				JsonObject c = x.getAsJsonObject();
				Reply r = new Reply();
				r.id = ImState.num(c, "id");
				r.feedId = f.id;
				r.parent = ImState.num(c, "parent");
				r.by = ImState.str(c, "by");
				r.content = ImState.str(c, "content");
				r.time = f.time.plusMinutes(r.id % 60);
				replies.put(r.id, r);
				nextReply = Math.max(nextReply, r.id + 1);
			}
			feeds.put(f.id, f);
			nextFeed = Math.max(nextFeed, f.id + 1);
		}
		for (JsonElement e : ImState.arr(m, "follows")) {
			JsonArray pair = e.getAsJsonArray();
			follows.computeIfAbsent(pair.get(0).getAsString(), k -> new LinkedHashSet<String>()).add(pair.get(1).getAsString());
		}
	}

	// ---- HTTP helpers ----

	private static Map<String, String> form(String text) {
		Map<String, String> form = new HashMap<String, String>();
		if (text == null || text.isEmpty()) return form;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** multipart/form-data: each part's bytes by field name, and the file name of file parts. */
	private static void multipart(String contentType, byte[] body, Map<String, byte[]> parts, Map<String, String> names) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) return;
		byte[] sep = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2; // past the boundary and its CRLF
			int next = indexOf(body, sep, start);
			if (next < 0 || start >= body.length) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attribute(head, "name");
			if (name != null) {
				int end = next - 2; // the CRLF before the next boundary
				byte[] data = new byte[Math.max(end - (headEnd + 4), 0)];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				parts.put(name, data);
				String file = attribute(head, "filename");
				if (file != null) names.put(name, file);
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		int from = i + key.length() + 4;
		int to = head.indexOf('"', from);
		return to < 0 ? null : head.substring(from, to);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String ext(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot).toLowerCase();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
