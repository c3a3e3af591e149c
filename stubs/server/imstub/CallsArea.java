// Stand-in for the company's IM server, for tests and tries on this machine: calls through the server, their history, voice search by name, and the update package.
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 呼叫与语音找人：
 * 860001 呼叫 {callnumber, guid, calltype, recenumbers[]} -> 860002 {resultprotocol, guid}，并记入该用户的通话记录
 * （桩不接通电话：state 与各号码的 calledstatus 为 0）；
 * 860013 {histype, pagenum, pagesize} -> 860014 {his:[{calltime, state, calledphones[], calledstatus[]}], pagenum, pagecount}，
 * 按呼叫先后、只取 calltype 等于 histype 的记录；
 * 861001 {keywords} -> 861002 {id, type:1, sex, displayname, keywords}：显示名或真实姓名等于 keywords 的其他用户，
 * 没有时 {id:0, displayname:"", keywords}。
 * HTTP：GET fixture 中 upgrade.upgradeurl 的路径时，回复 upgrade.file 文件的内容（带 Content-Length）。
 */
public class CallsArea implements StandInServer.Area {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** 每个用户拨出的呼叫，按先后 */
	private final Map<Integer, List<JsonObject>> calls = new HashMap<Integer, List<JsonObject>>();

	@Override
	public boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		switch (id) {
		case 860001: {
			JsonObject call = new JsonObject();
			call.addProperty("calltime", LocalDateTime.now().format(TIME));
			call.addProperty("state", 0);
			call.addProperty("calltype", ImState.num(body, "calltype"));
			JsonArray status = new JsonArray();
			for (int i = 0; i < ImState.arr(body, "recenumbers").size(); i++) status.add(0);
			call.add("calledphones", ImState.arr(body, "recenumbers").deepCopy());
			call.add("calledstatus", status);
			synchronized (calls) {
				calls.computeIfAbsent(uid, k -> new ArrayList<JsonObject>()).add(call);
			}
			JsonObject o = result(0);
			o.addProperty("guid", ImState.str(body, "guid"));
			out.add(StandInServer.item(860002, o));
			return true;
		}
		case 860013: {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			synchronized (calls) {
				for (JsonObject c : calls.getOrDefault(uid, new ArrayList<JsonObject>())) {
					if (ImState.num(c, "calltype") == ImState.num(body, "histype")) mine.add(c);
				}
			}
			int size = Math.max(ImState.num(body, "pagesize"), 1);
			int page = Math.max(ImState.num(body, "pagenum"), 1);
			JsonArray his = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
				JsonObject h = mine.get(i).deepCopy();
				h.remove("calltype");
				his.add(h);
			}
			JsonObject o = result(0);
			o.add("his", his);
			o.addProperty("pagenum", page);
			o.addProperty("pagecount", (mine.size() + size - 1) / size);
			out.add(StandInServer.item(860014, o));
			return true;
		}
		case 861001: {
			String name = ImState.str(body, "keywords").trim();
			JsonObject o = new JsonObject();
			o.addProperty("id", 0);
			o.addProperty("displayname", "");
			for (JsonObject u : server.state().users.values()) {
				int userId = ImState.num(u, "userid");
				if (userId != uid && !name.isEmpty()
						&& (name.equals(ImState.str(u, "displayname")) || name.equals(ImState.str(u, "truename")))) {
					o.addProperty("id", userId);
					o.addProperty("type", 1);
					o.addProperty("sex", ImState.num(u, "sex"));
					o.addProperty("displayname", ImState.str(u, "displayname"));
					break;
				}
			}
			o.addProperty("keywords", name);
			out.add(StandInServer.item(861002, o));
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public boolean http(StandInServer server, HttpExchange ex) throws IOException {
		JsonObject upgrade = server.state().fixture.has("upgrade") ? server.state().fixture.getAsJsonObject("upgrade") : null;
		if (upgrade == null || !"GET".equals(ex.getRequestMethod())
				|| !ex.getRequestURI().getPath().equals(URI.create(ImState.str(upgrade, "upgradeurl")).getPath())) {
			return false;
		}
		byte[] bytes = Files.readAllBytes(Paths.get(ImState.str(upgrade, "file")));
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
		return true;
	}

	private static JsonObject result(int errorId) {
		JsonObject r = new JsonObject();
		r.addProperty("errorid", errorId);
		JsonObject o = new JsonObject();
		o.add("resultprotocol", r);
		return o;
	}
}
