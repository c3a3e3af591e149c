// Stand-in for the company's IM server, for tests and tries on this machine: the fixture data (users, friends, groups, organisation) and the reply bodies built from it.
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 桩服务器的数据：从 fixture 读入的用户、好友分组与好友、群组、企业组织树、圈子、行业应用和配置。
 * 应答体的键按 shared/notes/im-core-protocol.md §3（字段名小写）。
 */
class ImState {
	private static final String[] USER_STR = { "loginname", "password", "loginnumber", "displayname", "truename",
			"watchword", "mobile", "email", "tel", "fax", "headfilename" };
	private static final String[] USER_INT = { "sex", "branchid", "pos", "addfriendtype", "beaddgrouptype" };
	private static final String[] GROUP_STR = { "teamcaption", "number", "remark", "teamcallboard", "teamintro", "groupheadurl" };
	private static final String[] GROUP_INT = { "teamvalidate", "createuserid", "grouptype", "parentgrouptype", "grouplevel" };

	final JsonObject fixture;
	final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> groups = new LinkedHashMap<Integer, JsonObject>();

	/** text: the fixture with {server} already replaced. */
	ImState(String text) {
		fixture = JsonParser.parseString(text).getAsJsonObject();
		for (JsonElement e : arr(fixture, "users")) {
			JsonObject u = e.getAsJsonObject();
			defaults(u, USER_STR, USER_INT);
			for (String k : new String[] { "version", "friendgroupsversion", "friendsversion" }) {
				if (!u.has(k)) u.addProperty(k, 1);
			}
			for (String k : new String[] { "auths", "friendgroups", "friends" }) {
				if (!u.has(k)) u.add(k, new JsonArray());
			}
			users.put(num(u, "userid"), u);
		}
		for (JsonElement e : arr(fixture, "groups")) {
			JsonObject g = e.getAsJsonObject();
			defaults(g, GROUP_STR, GROUP_INT);
			if (!g.has("version")) g.addProperty("version", 1);
			groups.put(num(g, "id"), g);
		}
	}

	// ---- lookups ----

	JsonObject userByLogin(String loginName) {
		for (JsonObject u : users.values()) {
			if (str(u, "loginname").equalsIgnoreCase(loginName)) return u;
		}
		return null;
	}

	boolean isCorpUser(JsonObject u) {
		return num(u, "branchid") > 0;
	}

	int corpUserCount() {
		int n = 0;
		for (JsonObject u : users.values()) if (isCorpUser(u)) n++;
		return n;
	}

	/** The entry {id, branchid, remark} of friend fid in uid's list, or null. */
	JsonObject friendEntry(int uid, int fid) {
		JsonObject u = users.get(uid);
		if (u == null) return null;
		for (JsonElement e : arr(u, "friends")) {
			if (num(e.getAsJsonObject(), "id") == fid) return e.getAsJsonObject();
		}
		return null;
	}

	boolean isMember(JsonObject holder, int uid) {
		for (JsonElement e : arr(holder, "members")) if (e.getAsInt() == uid) return true;
		return false;
	}

	int version(String key) {
		JsonObject v = fixture.has("versions") ? fixture.getAsJsonObject("versions") : new JsonObject();
		return v.has(key) ? v.get(key).getAsInt() : 1;
	}

	// ---- reply bodies ----

	/** dataversionprotocol of the login reply. */
	JsonObject dataVersions(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("meuserinfoversion", num(u, "version"));
		o.addProperty("sysconfigversion", version("sysconfig"));
		o.addProperty("usergrouplistversion", num(u, "friendgroupsversion"));
		o.addProperty("corpinfoversion", version("corpinfo"));
		o.addProperty("grouplistversion", version("grouplist"));
		return o;
	}

	/** 20021 */
	JsonObject meInfo(JsonObject u) {
		JsonObject base = new JsonObject();
		base.addProperty("userid", num(u, "userid"));
		copy(u, base, "displayname", "loginname", "watchword", "sex", "headfilename", "loginnumber", "mobile", "email", "auths");
		JsonObject card = new JsonObject();
		copy(u, card, "truename", "mobile", "email");
		JsonObject info = new JsonObject();
		info.add("userbase", base);
		info.add("usercard", card);
		JsonObject o = new JsonObject();
		o.addProperty("version", num(u, "version"));
		o.add("meuserinfo", info);
		return o;
	}

	/** 30004 */
	JsonObject configuration() {
		JsonObject o = new JsonObject();
		o.addProperty("version", version("sysconfig"));
		o.add("configs", arr(fixture, "configs").deepCopy());
		o.add("configurls", arr(fixture, "configurls").deepCopy());
		return o;
	}

	/** 100100 */
	JsonObject friendGroups(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("version", num(u, "friendgroupsversion"));
		o.add("friendbranchsprotocol", arr(u, "friendgroups").deepCopy());
		return o;
	}

	/** 10002 */
	JsonObject friendList(JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonElement e : arr(u, "friends")) {
			JsonObject f = e.getAsJsonObject();
			JsonObject fu = users.get(num(f, "id"));
			if (fu == null) continue;
			JsonObject t = new JsonObject();
			t.addProperty("id", num(f, "id"));
			t.addProperty("branchid", num(f, "branchid"));
			t.addProperty("loginname", str(fu, "loginname"));
			t.addProperty("remark", str(f, "remark"));
			t.addProperty("version", num(fu, "version"));
			list.add(t);
		}
		JsonObject o = new JsonObject();
		o.addProperty("friendversion", num(u, "friendsversion"));
		o.add("friendusersprotocol", list);
		return o;
	}

	/** 10006, and the elements of 100026: user fu as seen by uid, under uid's remark for fu when one is set. */
	JsonObject friendUser(int uid, JsonObject fu) {
		JsonObject entry = friendEntry(uid, num(fu, "userid"));
		JsonObject o = new JsonObject();
		o.addProperty("userid", num(fu, "userid"));
		o.addProperty("selfgroupid", entry == null ? 0 : num(entry, "branchid"));
		copy(fu, o, "loginname", "headfilename", "displayname", "sex", "watchword", "email", "beaddgrouptype",
				"addfriendtype", "tel", "mobile", "version");
		if (entry != null && !str(entry, "remark").isEmpty()) o.addProperty("displayname", str(entry, "remark"));
		return o;
	}

	/** 400002 */
	JsonObject corpBranchAndUser() {
		JsonArray ul = new JsonArray();
		for (JsonObject u : users.values()) {
			if (!isCorpUser(u)) continue;
			JsonObject c = new JsonObject();
			c.addProperty("id", num(u, "userid"));
			c.addProperty("breanchid", num(u, "branchid"));
			copy(u, c, "truename", "sex", "watchword", "headfilename", "loginname", "pos", "mobile", "email", "tel", "fax",
					"addfriendtype");
			ul.add(c);
		}
		JsonObject o = new JsonObject();
		o.addProperty("version", version("corpinfo"));
		o.add("branchlist", arr(fixture, "branches").deepCopy());
		o.add("userlist", ul);
		return o;
	}

	/** 1010002: the groups uid belongs to. */
	JsonObject groupList(int uid) {
		JsonArray list = new JsonArray();
		for (JsonObject g : groups.values()) {
			if (!isMember(g, uid)) continue;
			JsonObject m = new JsonObject();
			m.addProperty("id", num(g, "id"));
			m.addProperty("caption", str(g, "teamcaption"));
			m.addProperty("grouplevel", num(g, "grouplevel"));
			m.addProperty("version", num(g, "version"));
			list.add(m);
		}
		JsonObject o = new JsonObject();
		o.addProperty("version", version("grouplist"));
		o.add("mobilegroupinfolist", list);
		return o;
	}

	/** 1000025, or null for an unknown group. */
	JsonObject groupInfo(int gid) {
		JsonObject g = groups.get(gid);
		if (g == null) return null;
		JsonObject o = new JsonObject();
		o.addProperty("id", gid);
		copy(g, o, GROUP_STR);
		copy(g, o, GROUP_INT);
		o.addProperty("version", num(g, "version"));
		return o;
	}

	/** 410001: the circles uid belongs to; circleversions is a string. */
	JsonObject circleVersions(int uid) {
		JsonArray list = new JsonArray();
		for (JsonElement e : arr(fixture, "circles")) {
			JsonObject c = e.getAsJsonObject();
			if (!isMember(c, uid)) continue;
			JsonObject v = new JsonObject();
			v.addProperty("id", num(c, "id"));
			v.addProperty("version", num(c, "version"));
			list.add(v);
		}
		JsonObject o = new JsonObject();
		o.addProperty("version", version("circles"));
		o.addProperty("circleversions", list.toString());
		return o;
	}

	/** 410003, or null for an unknown circle; userlist is a string. */
	JsonObject circleInfo(int id) {
		for (JsonElement e : arr(fixture, "circles")) {
			JsonObject c = e.getAsJsonObject();
			if (num(c, "id") != id) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("open", c.has("open") && c.get("open").getAsBoolean());
			o.addProperty("userlist", arr(c, "members").toString());
			return o;
		}
		return null;
	}

	/** 810002 */
	JsonObject industryApps() {
		JsonObject o = new JsonObject();
		o.add("industryapplicationsprotocols", arr(fixture, "apps").deepCopy());
		return o;
	}

	// ---- helpers ----

	static JsonArray arr(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int num(JsonObject o, String key) {
		try {
			return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static long lng(JsonObject o, String key) {
		try {
			return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
		} catch (RuntimeException e) {
			return 0L;
		}
	}

	private static void defaults(JsonObject o, String[] strKeys, String[] intKeys) {
		for (String k : strKeys) if (!o.has(k)) o.addProperty(k, "");
		for (String k : intKeys) if (!o.has(k)) o.addProperty(k, 0);
	}

	private static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) {
			if (from.has(k)) to.add(k, from.get(k).deepCopy());
		}
	}
}
