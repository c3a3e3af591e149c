// Stand-in for the company's IM server, for tests and tries on this machine: the organisation tree requests (800001, 800003, 800006) answered from the fixture's branches and users.
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * 组织架构：按级取机构（800001 -> 800002）、人员验证（800003 -> 800004）、组织搜索（800006 -> 800007）。
 * 机构取自 fixture 的 branches {id, branchname, parentid, pos}，人员是 branchid > 0 的用户；
 * 在线人数按当前登录状态算（0 离线、3 隐身都不算在线）。键名按 shared/notes/im-core-protocol.md §3。
 */
class OrgArea implements StandInServer.Area {

	@Override
	public boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		switch (id) {
		case 800001:
			out.add(StandInServer.item(800002, subDirectory(server, uid, ImState.num(body, "commandid"))));
			return true;
		case 800003: {
			JsonObject u = server.state().users.get(ImState.num(body, "id"));
			if (u != null) out.add(StandInServer.item(800004, userCheck(server, uid, u)));
			return true;
		}
		case 800006: {
			String key = ImState.str(body, "keywords").trim();
			JsonArray list = new JsonArray();
			for (JsonObject u : server.state().users.values()) {
				if (key.isEmpty() || !server.state().isCorpUser(u)) continue;
				if (ImState.str(u, "truename").contains(key) || ImState.str(u, "loginname").contains(key)
						|| ImState.str(u, "loginnumber").contains(key)) list.add(orgUser(server, u));
			}
			JsonObject o = new JsonObject();
			o.add("organizationuserlist", list);
			out.add(StandInServer.item(800007, o));
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public boolean http(StandInServer server, HttpExchange ex) {
		return false;
	}

	/**
	 * 800002: the branches and users directly under a branch (0 = the top level, -1 = the asker's own
	 * branch); commandid is echoed, parentbranchlist runs from that branch up to the top.
	 */
	private static JsonObject subDirectory(StandInServer server, int uid, int commandId) {
		ImState st = server.state();
		int branch = commandId == -1 ? ImState.num(st.users.get(uid), "branchid") : commandId;
		JsonArray branches = new JsonArray();
		for (JsonElement e : ImState.arr(st.fixture, "branches")) {
			JsonObject b = e.getAsJsonObject();
			if (ImState.num(b, "parentid") == branch) branches.add(branchItem(server, b));
		}
		JsonArray users = new JsonArray();
		for (JsonObject u : st.users.values()) {
			if (branch > 0 && ImState.num(u, "branchid") == branch) users.add(orgUser(server, u));
		}
		JsonArray parents = new JsonArray();
		JsonObject b = branchById(st, branch);
		int parent = b == null ? 0 : ImState.num(b, "parentid");
		while (b != null) {
			parents.add(branchItem(server, b));
			b = branchById(st, ImState.num(b, "parentid"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("commandid", commandId);
		o.addProperty("parent", parent);
		o.add("organizationbranchlist", branches);
		o.add("organizationuserlist", users);
		o.add("parentbranchlist", parents);
		return o;
	}

	/** 800004: type 0 for the asker's friend (selfgroupid = the friend group), 1 for a company user, 2 otherwise. */
	private static JsonObject userCheck(StandInServer server, int uid, JsonObject u) {
		ImState st = server.state();
		int id = ImState.num(u, "userid");
		JsonObject friend = st.friendEntry(uid, id);
		JsonObject o = new JsonObject();
		o.addProperty("userid", id);
		for (String k : new String[] { "loginname", "displayname", "headfilename", "sex", "mobile", "email", "tel", "watchword",
				"truename", "branchid", "pos", "version" }) {
			o.add(k, u.get(k).deepCopy());
		}
		o.addProperty("voipuname", "");
		o.addProperty("type", friend != null ? 0 : st.isCorpUser(u) ? 1 : 2);
		o.addProperty("selfgroupid", friend == null ? 0 : ImState.num(friend, "branchid"));
		o.add("userStateProtocol", server.userState(id));
		return o;
	}

	/** OrganizationBranchProtocol {id, name, member, online_member, pos, status}: members counted over the whole subtree. */
	private static JsonObject branchItem(StandInServer server, JsonObject b) {
		int[] count = new int[2];
		countUsers(server, ImState.num(b, "id"), count);
		JsonObject o = new JsonObject();
		o.addProperty("id", ImState.num(b, "id"));
		o.addProperty("name", ImState.str(b, "branchname"));
		o.addProperty("member", count[0]);
		o.addProperty("online_member", count[1]);
		o.addProperty("pos", ImState.num(b, "pos"));
		o.addProperty("status", 0);
		return o;
	}

	private static void countUsers(StandInServer server, int branch, int[] count) {
		ImState st = server.state();
		for (JsonObject u : st.users.values()) {
			if (ImState.num(u, "branchid") != branch) continue;
			count[0]++;
			int state = ImState.num(server.userState(ImState.num(u, "userid")), "userstate");
			if (state != 0 && state != 3) count[1]++;
		}
		for (JsonElement e : ImState.arr(st.fixture, "branches")) {
			JsonObject b = e.getAsJsonObject();
			if (ImState.num(b, "parentid") == branch && ImState.num(b, "id") != branch) countUsers(server, ImState.num(b, "id"), count);
		}
	}

	/** OrganizationUserProtocol with the user's present state. */
	private static JsonObject orgUser(StandInServer server, JsonObject u) {
		int id = ImState.num(u, "userid");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		for (String k : new String[] { "loginname", "truename", "sex", "pos", "mobile", "email", "tel", "watchword", "headfilename" }) {
			o.add(k, u.get(k).deepCopy());
		}
		o.addProperty("voipuname", "");
		o.add("userstateprotocol", server.userState(id));
		return o;
	}

	private static JsonObject branchById(ImState st, int id) {
		if (id <= 0) return null;
		for (JsonElement e : ImState.arr(st.fixture, "branches")) {
			if (ImState.num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		}
		return null;
	}
}
