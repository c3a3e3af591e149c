// Stand-in for the company's IM server, for tests and tries on this machine: the file part (uploads, downloads, picture addresses).
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件部分：保存客户端上传的文件（聊天文件、语音、图片的 multipart 表单，字段 "file"），
 * 在 /files/&lt;id&gt;/&lt;名称&gt; 下原样返回（带 Content-Length）；记下图片的 MD5 与地址，
 * 应答 32011（按 MD5 取图片地址，回 32012），并把图片地址 100025 / 1000027 转给接收方；
 * 视频通话的请求、应答、结束（900005 / 900006 / 900007）也转给接收方。
 */
public class FilesArea implements StandInServer.Area {

	private static final String UPLOAD_FILE = "/pc.invoke.uploadOfflineFile.action";
	private static final String UPLOAD_FACE = "/pc.invoke.uploadFace.action";
	private static final String FILES = "/files/";

	/** 一个上传的文件 */
	private static class Stored {
		final String name;
		final byte[] bytes;

		Stored(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	private final List<Stored> files = new ArrayList<Stored>();
	/** 图片 MD5 -> 地址（上传的文件和 100025/1000027 告知的地址） */
	private final Map<String, String> pictures = new HashMap<String, String>();

	@Override
	public boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		switch (id) {
		case 32011: {
			String md5 = ImState.str(body, "md5").toLowerCase();
			String url;
			synchronized (this) {
				url = pictures.get(md5);
			}
			if (url != null) {
				JsonObject o = new JsonObject();
				o.addProperty("md5", ImState.str(body, "md5"));
				o.addProperty("url", url);
				out.add(StandInServer.item(32012, o));
			}
			return true;
		}
		case 100025:
		case 1000027: {
			remember(ImState.str(body, "md5url"));
			body.addProperty("sendid", uid);
			if (id == 100025) {
				server.push(ImState.num(body, "receid"), id, body);
			} else {
				JsonObject g = server.state().groups.get(ImState.num(body, "groupid"));
				if (g == null || !server.state().isMember(g, uid)) return true;
				for (JsonElement e : ImState.arr(g, "members")) {
					if (e.getAsInt() != uid) server.push(e.getAsInt(), id, body);
				}
			}
			return true;
		}
		case 900005: // 视频请求、应答、结束：转给 receid
		case 900006:
		case 900007:
			body.addProperty("sendid", uid);
			server.push(ImState.num(body, "receid"), id, body);
			return true;
		default:
			return false;
		}
	}

	/** md5url 是 {"MD5":..,"URL":..} 的 JSON 文本 */
	private void remember(String md5Url) {
		try {
			JsonObject o = JsonParser.parseString(md5Url).getAsJsonObject();
			synchronized (this) {
				pictures.put(ImState.str(o, "MD5").toLowerCase(), ImState.str(o, "URL"));
			}
		} catch (RuntimeException e) {
			// not an address: nothing to remember
		}
	}

	@Override
	public boolean http(StandInServer server, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod()) && (path.endsWith(UPLOAD_FILE) || path.endsWith(UPLOAD_FACE))) {
			upload(server, ex, path.endsWith(UPLOAD_FACE));
			return true;
		}
		if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FILES)) {
			download(ex, path.substring(FILES.length()));
			return true;
		}
		return false;
	}

	/**
	 * 保存表单中的文件，应答 {"success":true,"url":..}：uploadFace（图片、群文件）为数组形式，
	 * uploadOfflineFile 为对象形式且地址带查询串（接收方在其后接 "&amp;UNIFIED_LOGIN_KEY="）。
	 */
	private void upload(StandInServer server, HttpExchange ex, boolean face) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		Stored file = b < 0 ? null : filePart(body, type.substring(b + "boundary=".length()).replace("\"", "").trim());
		JsonObject result = new JsonObject();
		result.addProperty("success", file != null);
		if (file != null) {
			int id;
			synchronized (this) {
				files.add(file);
				id = files.size();
			}
			String url = server.serverUrl() + "files/" + id + "/" + URLEncoder.encode(file.name, "UTF-8").replace("+", "%20");
			if (face) {
				synchronized (this) {
					pictures.put(md5(file.bytes), url);
				}
			} else {
				url += "?id=" + id;
			}
			result.addProperty("url", url);
		}
		String reply;
		if (face) {
			JsonArray array = new JsonArray();
			array.add(result);
			reply = array.toString();
		} else {
			reply = result.toString();
		}
		send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	/** rest: "<id>/<名称>..."，只按 id 找文件 */
	private void download(HttpExchange ex, String rest) throws IOException {
		int slash = rest.indexOf('/');
		Stored file = null;
		try {
			int id = Integer.parseInt(slash < 0 ? rest : rest.substring(0, slash));
			synchronized (this) {
				file = id >= 1 && id <= files.size() ? files.get(id - 1) : null;
			}
		} catch (NumberFormatException e) {
			file = null;
		}
		ex.getRequestBody().readAllBytes();
		if (file == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else {
			send(ex, 200, file.bytes, "application/octet-stream");
		}
	}

	private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** multipart 表单中第一个带 filename 的部分，没有时为null */
	private static Stored filePart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) return null;
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (next < 0) return null;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int f = head.indexOf("filename=\"");
			if (f >= 0) {
				String name = head.substring(f + 10, head.indexOf('"', f + 10));
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bytes.write(body, headEnd + 4, next - headEnd - 4);
				return new Stored(name.isEmpty() ? "file" : name, bytes.toByteArray());
			}
			start = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) s.append(String.format("%02x", x));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
