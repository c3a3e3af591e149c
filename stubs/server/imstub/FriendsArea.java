// Stand-in for the company's IM server, for tests and tries on this machine: friends, friend groups, friend and join requests, quitting and dissolving groups, system notices.
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 好友与群（应答体的键按 shared/notes/im-core-protocol.md §3）：
 * 10008 好友申请 -> 推给对方 10008 {userid, userloginname, userdisplayname, comments, groupid}，申请记下待答；
 * 10009 答复 {friendid, agree, groupid} -> 同意时双方互加好友：答复方收 10006，申请方收 10010 {friendid, describe, groupid}
 * 和 10006；拒绝时申请方只收 10010；
 * 100012 移动好友 -> 100013；100014 删除好友 -> 100015；100016 备注 -> 100017；
 * 100018/100020/100022 好友分组的增、改名、删（组内好友移到 0 组）-> 100019/100021/100023，失败 errorid 1；
 * 21012 入群申请 -> 推给群的创建者；21016 创建者答复 -> 同意时加入成员，推给申请者 21016；
 * 1000012 退群（创建者不能退）-> 1000013；1000010 创建者解散 -> 回 1000010 并推给其他成员；
 * 31003 系统消息回执，记下已收到。
 * HTTP（管理端）：POST /admin/sysmessage（表单 title, content, url, to=用户 id 逗号分隔，空为所有用户）发布一条系统消息，
 * 推 31002 {id, sys, title, content, url, announcetype, annreceivetype} 给在线的接收者，应答 {"id":..,"pushed":n}；
 * GET /admin/sysmessage?id=N 应答 {"id":N,"received":[已回执的用户 id]}。
 */
public class FriendsArea implements StandInServer.Area {
	static final String SYS_MESSAGE_PATH = "/admin/sysmessage";

	/** 待答的好友申请：申请者 -> (对方 -> 申请体) */
	private final Map<Integer, Map<Integer, JsonObject>> friendAsks = new HashMap<Integer, Map<Integer, JsonObject>>();
	/** 待答的入群申请：群 id -> 申请者 */
	private final Map<Integer, Set<Integer>> joinAsks = new HashMap<Integer, Set<Integer>>();
	/** 发布过的系统消息及收到回执的用户 */
	private final List<JsonObject> notices = new ArrayList<JsonObject>();
	private final Map<Integer, Set<Integer>> noticeAnswered = new HashMap<Integer, Set<Integer>>();

	@Override
	public synchronized boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		ImState state = server.state();
		JsonObject u = state.users.get(uid);
		switch (id) {
		case 10008: {
			int to = ImState.num(body, "friendid");
			if (to == uid || !state.users.containsKey(to) || state.friendEntry(uid, to) != null) return true;
			JsonObject ask = new JsonObject();
			ask.addProperty("userid", uid);
			ask.addProperty("userloginname", ImState.str(u, "loginname"));
			ask.addProperty("userdisplayname", ImState.str(u, "displayname"));
			ask.addProperty("comments", ImState.str(body, "comments"));
			ask.addProperty("groupid", ImState.num(body, "groupid"));
			ask.addProperty("friendid", to);
			friendAsks.computeIfAbsent(uid, k -> new HashMap<Integer, JsonObject>()).put(to, ask);
			server.push(to, 10008, ask);
			return true;
		}
		case 10009: {
			int asker = ImState.num(body, "friendid");
			Map<Integer, JsonObject> asks = friendAsks.get(asker);
			JsonObject ask = asks == null ? null : asks.remove(uid);
			if (ask == null) return true;
			boolean agree = body.has("agree") && body.get("agree").getAsBoolean();
			JsonObject feedback = new JsonObject();
			feedback.addProperty("friendid", uid);
			feedback.addProperty("describe", ImState.str(u, "displayname") + (agree ? "同意" : "拒绝") + "了您的好友申请");
			feedback.addProperty("groupid", ImState.num(ask, "groupid"));
			if (agree) {
				addFriend(state, asker, uid, ImState.num(ask, "groupid"));
				addFriend(state, uid, asker, ImState.num(body, "groupid"));
				out.add(StandInServer.item(10006, state.friendUser(uid, state.users.get(asker))));
			}
			server.push(asker, 10010, feedback);
			if (agree) server.push(asker, 10006, state.friendUser(asker, u));
			return true;
		}
		case 100012: {
			JsonObject entry = state.friendEntry(uid, ImState.num(body, "id"));
			int branch = ImState.num(body, "branchid");
			boolean ok = entry != null && friendGroup(u, branch) != null;
			if (ok) {
				entry.addProperty("branchid", branch);
				bump(u, "friendsversion");
			}
			JsonObject moved = new JsonObject();
			moved.addProperty("id", ImState.num(body, "id"));
			moved.addProperty("branchid", branch);
			JsonObject o = result(ok);
			o.add("updatefrienduserprotocol", moved);
			out.add(StandInServer.item(100013, o));
			return true;
		}
		case 100014: {
			int other = ImState.num(body, "otherid");
			boolean ok = removeFriend(state, uid, other);
			if (ok && body.has("otherremoveyourself") && body.get("otherremoveyourself").getAsBoolean()) {
				removeFriend(state, other, uid);
			}
			JsonObject o = result(ok);
			o.addProperty("otherid", other);
			out.add(StandInServer.item(100015, o));
			return true;
		}
		case 100016: {
			JsonObject entry = state.friendEntry(uid, ImState.num(body, "id"));
			if (entry != null) {
				entry.addProperty("remark", ImState.str(body, "dispalyname"));
				bump(u, "friendsversion");
			}
			JsonObject remark = new JsonObject();
			remark.addProperty("id", ImState.num(body, "id"));
			remark.addProperty("dispalyname", ImState.str(body, "dispalyname"));
			JsonObject o = result(entry != null);
			o.add("userremarkprotocol", remark);
			out.add(StandInServer.item(100017, o));
			return true;
		}
		case 100018: {
			String name = ImState.str(body, "groupname").trim();
			int branch = 0;
			if (!name.isEmpty()) {
				for (JsonElement e : ImState.arr(u, "friendgroups")) branch = Math.max(branch, ImState.num(e.getAsJsonObject(), "id"));
				JsonObject g = new JsonObject();
				g.addProperty("id", ++branch);
				g.addProperty("groupname", name);
				g.addProperty("position", ImState.lng(body, "position"));
				JsonArray groups = ImState.arr(u, "friendgroups").deepCopy();
				groups.add(g);
				u.add("friendgroups", groups);
				bump(u, "friendgroupsversion");
			}
			JsonObject added = new JsonObject();
			added.addProperty("groupname", name);
			added.addProperty("position", ImState.lng(body, "position"));
			JsonObject o = result(branch > 0);
			o.addProperty("branchid", branch);
			o.add("addfriendbranchprotocol", added);
			out.add(StandInServer.item(100019, o));
			return true;
		}
		case 100020: {
			int branch = ImState.num(body, "id");
			String name = ImState.str(body, "groupname").trim();
			JsonObject g = friendGroup(u, branch);
			boolean ok = g != null && !name.isEmpty();
			if (ok) {
				g.addProperty("groupname", name);
				g.addProperty("position", ImState.lng(body, "position"));
				bump(u, "friendgroupsversion");
			}
			JsonObject renamed = new JsonObject();
			renamed.addProperty("id", branch);
			renamed.addProperty("groupname", name);
			renamed.addProperty("position", ImState.lng(body, "position"));
			JsonObject o = result(ok);
			o.add("updatefriendbranchprotocol", renamed);
			out.add(StandInServer.item(100021, o));
			return true;
		}
		case 100022: {
			int branch = ImState.num(body, "id");
			boolean ok = branch != 0 && friendGroup(u, branch) != null;
			if (ok) {
				JsonArray groups = new JsonArray();
				for (JsonElement e : ImState.arr(u, "friendgroups")) {
					if (ImState.num(e.getAsJsonObject(), "id") != branch) groups.add(e);
				}
				u.add("friendgroups", groups);
				for (JsonElement e : ImState.arr(u, "friends")) {
					if (ImState.num(e.getAsJsonObject(), "branchid") == branch) e.getAsJsonObject().addProperty("branchid", 0);
				}
				bump(u, "friendgroupsversion");
				bump(u, "friendsversion");
			}
			JsonObject deleted = new JsonObject();
			deleted.addProperty("id", branch);
			JsonObject o = result(ok);
			o.add("deletefriendbranchprotocol", deleted);
			out.add(StandInServer.item(100023, o));
			return true;
		}
		case 21012: {
			JsonObject g = state.groups.get(ImState.num(body, "groupid"));
			if (g == null || state.isMember(g, uid)) return true;
			int gid = ImState.num(g, "id");
			joinAsks.computeIfAbsent(gid, k -> new HashSet<Integer>()).add(uid);
			JsonObject ask = new JsonObject();
			ask.addProperty("userid", uid);
			ask.addProperty("groupid", gid);
			ask.addProperty("groupname", ImState.str(g, "teamcaption"));
			ask.addProperty("groupnumber", ImState.str(g, "number"));
			ask.addProperty("nickname", ImState.str(u, "displayname"));
			ask.addProperty("loginname", ImState.str(u, "loginname"));
			ask.addProperty("message", ImState.str(body, "message"));
			server.push(ImState.num(g, "createuserid"), 21012, ask);
			return true;
		}
		case 21016: {
			int gid = ImState.num(body, "groupid");
			int asker = ImState.num(body, "userid");
			JsonObject g = state.groups.get(gid);
			Set<Integer> asks = joinAsks.get(gid);
			if (g == null || ImState.num(g, "createuserid") != uid || asks == null || !asks.remove(asker)) return true;
			boolean agree = body.has("agree") && body.get("agree").getAsBoolean();
			if (agree) {
				JsonArray members = ImState.arr(g, "members").deepCopy();
				members.add(asker);
				g.add("members", members);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("groupid", gid);
			answer.addProperty("agree", agree);
			answer.addProperty("groupname", ImState.str(g, "teamcaption"));
			answer.addProperty("groupnumber", ImState.str(g, "number"));
			answer.addProperty("refusereason", agree ? "" : ImState.str(u, "displayname") + "拒绝了您加入" + ImState.str(g, "teamcaption"));
			server.push(asker, 21016, answer);
			return true;
		}
		case 1000012: {
			int gid = ImState.num(body, "id");
			JsonObject g = state.groups.get(gid);
			boolean ok = g != null && state.isMember(g, uid) && ImState.num(g, "createuserid") != uid;
			if (ok) {
				JsonArray members = new JsonArray();
				for (JsonElement e : ImState.arr(g, "members")) if (e.getAsInt() != uid) members.add(e);
				g.add("members", members);
			}
			JsonObject o = result(ok);
			o.addProperty("id", gid);
			o.addProperty("explain", ok ? "" : "不能退出该群");
			out.add(StandInServer.item(1000013, o));
			return true;
		}
		case 1000010: {
			int gid = ImState.num(body, "id");
			JsonObject g = state.groups.get(gid);
			if (g == null || ImState.num(g, "createuserid") != uid) return true;
			state.groups.remove(gid);
			JsonObject o = new JsonObject();
			o.addProperty("id", gid);
			out.add(StandInServer.item(1000010, o));
			for (JsonElement e : ImState.arr(g, "members")) {
				if (e.getAsInt() != uid) server.push(e.getAsInt(), 1000010, o);
			}
			return true;
		}
		case 31003:
			noticeAnswered.computeIfAbsent(ImState.num(body, "sysmessageid"), k -> new HashSet<Integer>()).add(uid);
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean http(StandInServer server, HttpExchange ex) throws IOException {
		if (!SYS_MESSAGE_PATH.equals(ex.getRequestURI().getPath())) return false;
		Map<String, String> form = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		JsonObject reply = new JsonObject();
		synchronized (this) {
			if ("GET".equals(ex.getRequestMethod())) {
				int id;
				try {
					id = Integer.parseInt(form.getOrDefault("id", "").trim());
				} catch (NumberFormatException e) {
					id = 0;
				}
				JsonArray received = new JsonArray();
				for (int uid : noticeAnswered.getOrDefault(id, new HashSet<Integer>())) received.add(uid);
				reply.addProperty("id", id);
				reply.add("received", received);
			} else {
				JsonObject notice = new JsonObject();
				notice.addProperty("id", notices.size() + 1);
				notice.addProperty("sys", true);
				notice.addProperty("title", form.getOrDefault("title", ""));
				notice.addProperty("content", form.getOrDefault("content", ""));
				notice.addProperty("url", form.getOrDefault("url", ""));
				notice.addProperty("announcetype", 0);
				notice.addProperty("annreceivetype", 0);
				notices.add(notice);
				String to = "," + form.getOrDefault("to", "").replace(" ", "") + ",";
				int pushed = 0;
				for (int uid : server.state().users.keySet()) {
					if ((to.equals(",,") || to.contains("," + uid + ",")) && server.push(uid, 31002, notice)) pushed++;
				}
				reply.addProperty("id", ImState.num(notice, "id"));
				reply.addProperty("pushed", pushed);
			}
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(bytes);
		}
		return true;
	}

	/** Adds friend fid to uid's list in group branch (group 0 when uid has no such group). */
	private static void addFriend(ImState state, int uid, int fid, int branch) {
		JsonObject u = state.users.get(uid);
		if (u == null || state.friendEntry(uid, fid) != null) return;
		JsonObject entry = new JsonObject();
		entry.addProperty("id", fid);
		entry.addProperty("branchid", friendGroup(u, branch) != null ? branch : 0);
		entry.addProperty("remark", "");
		JsonArray friends = ImState.arr(u, "friends").deepCopy();
		friends.add(entry);
		u.add("friends", friends);
		bump(u, "friendsversion");
	}

	private static boolean removeFriend(ImState state, int uid, int fid) {
		JsonObject u = state.users.get(uid);
		if (u == null || state.friendEntry(uid, fid) == null) return false;
		JsonArray friends = new JsonArray();
		for (JsonElement e : ImState.arr(u, "friends")) {
			if (ImState.num(e.getAsJsonObject(), "id") != fid) friends.add(e);
		}
		u.add("friends", friends);
		bump(u, "friendsversion");
		return true;
	}

	private static JsonObject friendGroup(JsonObject u, int branch) {
		for (JsonElement e : ImState.arr(u, "friendgroups")) {
			if (ImState.num(e.getAsJsonObject(), "id") == branch) return e.getAsJsonObject();
		}
		return null;
	}

	private static void bump(JsonObject o, String key) {
		o.addProperty(key, ImState.num(o, key) + 1);
	}

	private static JsonObject result(boolean ok) {
		JsonObject r = new JsonObject();
		r.addProperty("errorid", ok ? 0 : 1);
		JsonObject o = new JsonObject();
		o.add("resultprotocol", r);
		return o;
	}
}
