// Stand-in for the company's IM server, for tests and tries on this machine: chat extras passed between logged-in users (window shake).
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * 聊天的附加请求：
 * 100024 窗口抖动 {receid} -> 推给在线的 receid，sendid 填发送者（RingProtocol 只有基类的键）；对方不在线时丢弃。
 */
public class ChatArea implements StandInServer.Area {

	@Override
	public boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		if (id != 100024) return false;
		int to = ImState.num(body, "receid");
		if (to != uid && server.state().users.containsKey(to)) {
			body.addProperty("sendid", uid);
			server.push(to, 100024, body);
		}
		return true;
	}

	@Override
	public boolean http(StandInServer server, HttpExchange ex) {
		return false;
	}
}
