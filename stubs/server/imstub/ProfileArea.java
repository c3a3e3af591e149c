// Stand-in for the company's IM server, for tests and tries on this machine: my profile (20001), the head picture upload and the plain web pages the in-app browser opens.
package imstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 桩服务器的“我”与网页部分：
 * <ul>
 * <li>20001 修改个人资料 -> 20002，改动写回 fixture 用户；</li>
 * <li>FocuIMManage/uploadhead 头像上传（配置 UploadHead）与 FocuIMManage/heads/ 头像图片；</li>
 * <li>FocuIMManage/ 下的简单网页：主页、修改密码、验证设置（配置 M_CHANGE_PASSWORD、M_CHANGE_SELF_VALIDATE_CONFIG）、
 * 个人详细信息、应用页，完成后转到 s/a/success.html（程序内浏览器见到它就关闭）；</li>
 * <li>mng/s/i/register/ 注册页（建用户，以 wytregistinfo://登录号 回给登录界面）；</li>
 * <li>mng/res/heads/ 我的二维码图片（内容为主页地址）；</li>
 * <li>sso/disk/ 群共享空间：网页以 wytdiskinfo:// 给出容量和上传、下载地址，上传前的检查、上传和下载。</li>
 * </ul>
 * 网页的用户由地址中的 uid（&lt;%User_ID%&gt;）或 id（&lt;%FriendId%&gt;）指明。
 */
class ProfileArea implements StandInServer.Area {
	static final String MANAGE = "/FocuIMManage/";
	static final String REGISTER = "/mng/s/i/register/";
	static final String QR = "/mng/res/heads/";
	static final String DISK = "/sso/disk/";
	/** 每个群共享空间的容量 */
	static final long DISK_MAX = 100L * 1024 * 1024;
	private static final String[] ADD_FRIEND_TYPES = { "允许任何人加我为好友", "需要验证", "不允许任何人加我为好友" };

	/** 上传的头像：文件名 -> 图片 */
	private final Map<String, byte[]> heads = new HashMap<String, byte[]>();

	/** 群共享空间中的一个文件；bytes 为 null 时尚未上传。 */
	private static class DiskFile {
		final int id;
		final int groupId;
		final String name;
		final long size;
		final String md5;
		byte[] bytes;

		DiskFile(int id, int groupId, String name, long size, String md5) {
			this.id = id;
			this.groupId = groupId;
			this.name = name;
			this.size = size;
			this.md5 = md5;
		}
	}

	private final List<DiskFile> disk = new ArrayList<DiskFile>();

	// ---- IM ----

	@Override
	public boolean request(StandInServer server, int uid, int id, JsonObject body, JsonArray out) {
		if (id != 20001) return false;
		JsonObject u = server.state().users.get(uid);
		boolean ok = u != null && ImState.num(body, "userid") == uid;
		JsonObject changed = new JsonObject();
		if (ok) {
			synchronized (u) {
				for (String k : new String[] { "displayname", "watchword", "mobile", "email", "headfilename" }) {
					if (body.has(k) && !body.get(k).isJsonNull()) u.addProperty(k, body.get(k).getAsString());
				}
				if (body.has("sex")) u.addProperty("sex", ImState.num(body, "sex"));
				u.addProperty("version", ImState.num(u, "version") + 1);
				changed.addProperty("userid", uid);
				for (String k : new String[] { "displayname", "loginname", "watchword", "sex", "mobile", "email", "headfilename" }) {
					changed.add(k, u.get(k).deepCopy());
				}
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("errorid", ok ? 0 : 1);
		JsonObject o = new JsonObject();
		o.add("resultprotocol", result);
		o.add("changeuserbaseinfoprotocol", changed);
		out.add(StandInServer.item(20002, o));
		return true;
	}

	// ---- HTTP ----

	@Override
	public boolean http(StandInServer server, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean post = "POST".equals(ex.getRequestMethod());
		ImState state = server.state();
		// 在配置的网页地址下（Domain 为根或 FocuIMManage/）
		if (path.contains(QR) && path.endsWith(".png")) {
			send(ex, 200, "image/png", qrPng(server.serverUrl() + MANAGE.substring(1)));
			return true;
		}
		if (path.startsWith(MANAGE)) {
			String page = path.substring(MANAGE.length());
			// only this area's forms are read here: a request for another area keeps its body
			boolean form = post && (page.equals("s/a/change_pwd.action") || page.equals("s/a/rankcheck.action"));
			Map<String, String> q = form ? form(ex) : query(ex);
			JsonObject u = state.users.get(ImState.num(toJson(q), q.containsKey("uid") ? "uid" : "id"));
			switch (page) {
			case "":
			case "home.html":
				send(ex, 200, html("主页", "<h2>" + esc(companyName(state)) + "</h2><p>企业即时通讯服务</p>"));
				return true;
			case "uploadhead":
				uploadHead(server, ex, q.get("uid"));
				return true;
			case "s/a/success.html":
				send(ex, 200, html("操作成功", "<p>操作成功</p><p><a href='#goback'>返回</a></p>"));
				return true;
			case "s/a/change_pwd.html":
				send(ex, 200, changePasswordPage(u, ""));
				return true;
			case "s/a/change_pwd.action":
				if (u == null || !ImState.str(u, "password").equals(q.get("old"))) {
					send(ex, 200, changePasswordPage(u, "原密码不正确"));
				} else if (q.getOrDefault("new", "").trim().isEmpty() || !q.get("new").equals(q.get("again"))) {
					send(ex, 200, changePasswordPage(u, "两次输入的新密码不一致"));
				} else {
					synchronized (u) {
						u.addProperty("password", q.get("new"));
					}
					redirect(ex, MANAGE + "s/a/success.html");
				}
				return true;
			case "s/a/rankcheck.html":
				send(ex, 200, validatePage(u));
				return true;
			case "s/a/rankcheck.action":
				int type = ImState.num(toJson(q), "addfriendtype");
				if (u == null || type < 0 || type >= ADD_FRIEND_TYPES.length) {
					send(ex, 200, validatePage(u));
				} else {
					synchronized (u) {
						u.addProperty("addfriendtype", type);
					}
					redirect(ex, MANAGE + "s/a/success.html");
				}
				return true;
			case "s/a/personal_info.html":
				send(ex, 200, u == null ? html("详细信息", "<p>没有此用户</p>") : html("详细信息", "<table>"
						+ row("账号", ImState.str(u, "loginname")) + row("号码", ImState.str(u, "loginnumber"))
						+ row("姓名", ImState.str(u, "truename")) + row("昵称", ImState.str(u, "displayname"))
						+ row("部门", branchName(state, ImState.num(u, "branchid"))) + row("手机", ImState.str(u, "mobile"))
						+ row("邮箱", ImState.str(u, "email")) + row("电话", ImState.str(u, "tel")) + "</table>"));
				return true;
			case "apps/contacts.html":
				StringBuilder list = new StringBuilder("<table>");
				for (JsonObject cu : state.users.values()) {
					if (!state.isCorpUser(cu)) continue;
					list.append("<tr><td>").append(esc(ImState.str(cu, "truename"))).append("</td><td>")
							.append(esc(branchName(state, ImState.num(cu, "branchid")))).append("</td><td><a href='tel:")
							.append(esc(ImState.str(cu, "mobile"))).append("'>").append(esc(ImState.str(cu, "mobile")))
							.append("</a></td></tr>");
				}
				send(ex, 200, html("通讯录", (u == null ? "" : "<p>" + esc(ImState.str(u, "displayname")) + "，您好</p>")
						+ list + "</table>"));
				return true;
			default:
				if (page.startsWith("heads/") && heads.containsKey(page.substring(6))) {
					send(ex, 200, "image/png", heads.get(page.substring(6)));
					return true;
				}
				return false;
			}
		}
		if (path.equals(REGISTER + "register2.html")) {
			send(ex, 200, registerPage(""));
			return true;
		}
		if (path.equals(REGISTER + "register.action") && post) {
			register(state, ex, form(ex));
			return true;
		}
		if (path.startsWith(DISK)) {
			return disk(server, ex, path.substring(DISK.length()), query(ex));
		}
		return false;
	}

	// ---- head picture ----

	/** 保存表单中的头像图片，应答 {"success":true,"url":头像地址}（地址即 20001 的 headfilename）。 */
	private void uploadHead(StandInServer server, HttpExchange ex, String uid) throws IOException {
		byte[] picture = filePart(ex);
		JsonObject o = new JsonObject();
		o.addProperty("success", picture != null && uid != null);
		if (picture != null && uid != null) {
			String name;
			synchronized (heads) {
				name = uid.replaceAll("[^0-9]", "") + "_" + (heads.size() + 1) + ".png";
				heads.put(name, picture);
			}
			o.addProperty("url", server.serverUrl() + MANAGE.substring(1) + "heads/" + name);
		} else {
			o.addProperty("message", "没有收到图片");
		}
		send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- pages ----

	private static String changePasswordPage(JsonObject u, String error) {
		if (u == null) return html("修改密码", "<p>没有此用户</p>");
		return html("修改密码", "<p>账号：" + esc(ImState.str(u, "loginname")) + "</p><p style='color:red'>" + esc(error)
				+ "</p><form method='post' action='change_pwd.action'><input type='hidden' name='uid' value='"
				+ ImState.num(u, "userid") + "'/><p>原密码 <input type='password' name='old'/></p>"
				+ "<p>新密码 <input type='password' name='new'/></p><p>确认新密码 <input type='password' name='again'/></p>"
				+ "<p><input type='submit' value='确定'/> <a href='#goback'>取消</a></p></form>");
	}

	private static String validatePage(JsonObject u) {
		if (u == null) return html("验证设置", "<p>没有此用户</p>");
		StringBuilder b = new StringBuilder("<form method='post' action='rankcheck.action'><input type='hidden' name='uid' value='"
				+ ImState.num(u, "userid") + "'/>");
		for (int i = 0; i < ADD_FRIEND_TYPES.length; i++) {
			b.append("<p><label><input type='radio' name='addfriendtype' value='").append(i).append("'")
					.append(ImState.num(u, "addfriendtype") == i ? " checked" : "").append("/>").append(ADD_FRIEND_TYPES[i])
					.append("</label></p>");
		}
		return html("验证设置", b + "<p><input type='submit' value='保存'/> <a href='#goback'>取消</a></p></form>");
	}

	private static String registerPage(String error) {
		return html("注册", "<p style='color:red'>" + esc(error) + "</p><form method='post' action='register.action'>"
				+ "<p>姓名 <input name='displayname'/></p><p>密码 <input type='password' name='password'/></p>"
				+ "<p><input type='submit' value='注册'/></p></form>");
	}

	/** 新建用户（非企业用户），账号即新的号码（接在已有的最大号码之后）；成功页把它以 wytregistinfo:// 交给程序。 */
	private static void register(ImState state, HttpExchange ex, Map<String, String> q) throws IOException {
		String name = q.getOrDefault("displayname", "").trim();
		String password = q.getOrDefault("password", "");
		String error = name.isEmpty() || password.isEmpty() ? "姓名和密码不能为空" : "";
		if (!error.isEmpty()) {
			send(ex, 200, registerPage(error));
			return;
		}
		String number;
		synchronized (state) {
			int maxId = 0;
			long maxNumber = 0;
			for (JsonObject o : state.users.values()) {
				maxId = Math.max(maxId, ImState.num(o, "userid"));
				try {
					maxNumber = Math.max(maxNumber, Long.parseLong(ImState.str(o, "loginnumber")));
				} catch (NumberFormatException e) {
					// not a number
				}
			}
			number = String.valueOf(maxNumber + 1);
			JsonObject u = new JsonObject();
			u.addProperty("userid", maxId + 1);
			u.addProperty("loginname", number);
			u.addProperty("password", password);
			u.addProperty("loginnumber", number);
			u.addProperty("displayname", name);
			u.addProperty("truename", name);
			for (String k : new String[] { "watchword", "mobile", "email", "tel", "fax", "headfilename" }) u.addProperty(k, "");
			for (String k : new String[] { "sex", "branchid", "pos", "addfriendtype", "beaddgrouptype" }) u.addProperty(k, 0);
			for (String k : new String[] { "version", "friendgroupsversion", "friendsversion" }) u.addProperty(k, 1);
			JsonArray groups = new JsonArray();
			JsonObject g = new JsonObject();
			g.addProperty("id", 0);
			g.addProperty("groupname", "我的好友");
			g.addProperty("position", 0);
			groups.add(g);
			u.add("auths", new JsonArray());
			u.add("friendgroups", groups);
			u.add("friends", new JsonArray());
			state.users.put(maxId + 1, u);
		}
		String link = "wytregistinfo://" + number;
		send(ex, 200, html("注册成功", "<p>注册成功，您的登录号为 " + number + "</p><p><a href='" + link + "'>返回登录</a></p>"
				+ "<script>location.href='" + link + "';</script>"));
	}

	// ---- group file space ----

	/**
	 * pc.networkdiskgroup.toAndroid.action?groupId=：群共享网页；check.action：上传前登记文件，应答
	 * {"success":true,"result":{"fileId":..,"overwrite":..}}；upload.action?fileId=：上传；download?id=：下载。
	 */
	private boolean disk(StandInServer server, HttpExchange ex, String page, Map<String, String> q) throws IOException {
		int groupId = ImState.num(toJson(q), "groupId");
		String base = server.serverUrl() + DISK.substring(1);
		switch (page) {
		case "pc.networkdiskgroup.toAndroid.action": {
			JsonObject g = server.state().groups.get(groupId);
			if (g == null) {
				send(ex, 200, html("群共享", "<p>没有此群</p>"));
				return true;
			}
			long used = 0;
			StringBuilder rows = new StringBuilder("<table>");
			synchronized (disk) {
				for (DiskFile f : disk) {
					if (f.groupId != groupId || f.bytes == null) continue;
					used += f.size;
					JsonObject d = new JsonObject();
					d.addProperty("name", f.name);
					d.addProperty("type", "F");
					d.addProperty("url", base + "download?id=" + f.id);
					d.addProperty("md5", f.md5);
					JsonArray a = new JsonArray();
					a.add(d);
					rows.append("<tr><td>").append(esc(f.name)).append("</td><td>").append(f.size).append("</td><td><a href='")
							.append(esc("wytdownload://" + java.net.URLEncoder.encode(a.toString(), "UTF-8")))
							.append("'>下载</a></td></tr>");
				}
			}
			JsonObject info = new JsonObject();
			info.addProperty("max", DISK_MAX);
			info.addProperty("canuse", DISK_MAX - used);
			info.addProperty("dir", groupId);
			info.addProperty("abort_Url", base + "check.action?groupId=" + groupId
					+ "&dir=<%Dir_ID%>&name=<%Upload_FileName%>&size=<%TotalSize%>&md5=<%Upload_MD5Key%>");
			info.addProperty("uploadFile_Url", base + "upload.action?fileId=<%Upload_FileId%>");
			info.addProperty("uploadDirs_Url", base + "mkdir.action?groupId=" + groupId);
			info.addProperty("downloadFileUrl", base + "download?id=<%File_ID%>");
			String link = "wytdiskinfo://" + info;
			send(ex, 200, html(ImState.str(g, "teamcaption") + " 群共享", rows + "</table><a id='info' href='" + esc(link)
					+ "'></a><script>location.href=document.getElementById('info').getAttribute('href');</script>"));
			return true;
		}
		case "check.action": {
			String name = q.getOrDefault("name", "");
			long size;
			try {
				size = Long.parseLong(q.getOrDefault("size", ""));
			} catch (NumberFormatException e) {
				size = -1;
			}
			JsonObject o = new JsonObject();
			boolean ok = server.state().groups.containsKey(groupId) && !name.isEmpty() && size >= 0;
			o.addProperty("success", ok);
			if (ok) {
				boolean overwrite = false;
				int fileId;
				synchronized (disk) {
					long used = 0;
					for (DiskFile f : disk) {
						if (f.groupId == groupId && f.bytes != null) {
							used += f.size;
							overwrite |= f.name.equals(name);
						}
					}
					ok = used + size <= DISK_MAX;
					fileId = disk.size() + 1;
					if (ok) disk.add(new DiskFile(fileId, groupId, name, size, q.getOrDefault("md5", "")));
				}
				o.addProperty("success", ok);
				JsonObject r = new JsonObject();
				r.addProperty("fileId", fileId);
				r.addProperty("overwrite", overwrite);
				if (ok) o.add("result", r);
			}
			send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		}
		case "upload.action": {
			DiskFile f = diskFile(ImState.num(toJson(q), "fileId"));
			byte[] bytes = filePart(ex);
			boolean ok = f != null && bytes != null && bytes.length == f.size;
			if (ok) {
				synchronized (disk) {
					// 同名的旧文件被新文件覆盖
					disk.removeIf(o -> o != f && o.groupId == f.groupId && o.name.equals(f.name));
					f.bytes = bytes;
				}
			}
			send(ex, 200, "application/json; charset=UTF-8", ("{\"success\":" + ok + "}").getBytes(StandardCharsets.UTF_8));
			return true;
		}
		case "download": {
			DiskFile f = diskFile(ImState.num(toJson(q), "id"));
			if (f == null || f.bytes == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/octet-stream", f.bytes);
			}
			return true;
		}
		default:
			return false;
		}
	}

	private DiskFile diskFile(int id) {
		synchronized (disk) {
			for (DiskFile f : disk) if (f.id == id) return f;
		}
		return null;
	}

	// ---- helpers ----

	private static String companyName(ImState state) {
		for (JsonElement e : ImState.arr(state.fixture, "branches")) {
			if (ImState.num(e.getAsJsonObject(), "parentid") == 0) return ImState.str(e.getAsJsonObject(), "branchname");
		}
		return "";
	}

	private static String branchName(ImState state, int id) {
		for (JsonElement e : ImState.arr(state.fixture, "branches")) {
			if (ImState.num(e.getAsJsonObject(), "id") == id) return ImState.str(e.getAsJsonObject(), "branchname");
		}
		return "";
	}

	private static String row(String name, String value) {
		return "<tr><td>" + esc(name) + "</td><td>" + esc(value) + "</td></tr>";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'/><meta name='viewport' content='width=device-width'/><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	private static JsonObject toJson(Map<String, String> q) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : q.entrySet()) o.addProperty(e.getKey(), e.getValue());
		return o;
	}

	private static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
	}

	/** The query string and a urlencoded form body together. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), query(ex));
	}

	private static Map<String, String> parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return into;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				// a broken pair is left out
			}
		}
		return into;
	}

	/** The bytes of the first file part of a multipart/form-data body, or null. */
	private static byte[] filePart(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) return null;
		byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String mark = new String(boundary, StandardCharsets.ISO_8859_1);
		for (int at = text.indexOf(mark); at >= 0; at = text.indexOf(mark, at + mark.length())) {
			int head = at + mark.length();
			int end = text.indexOf("\r\n\r\n", head);
			if (end < 0) return null;
			if (!text.substring(head, end).contains("filename=")) continue;
			int next = text.indexOf("\r\n" + mark, end + 4);
			if (next < 0) return null;
			byte[] part = new byte[next - end - 4];
			System.arraycopy(body, end + 4, part, 0, part.length);
			return part;
		}
		return null;
	}

	private static byte[] qrPng(String text) throws IOException {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException e) {
			throw new IOException(e);
		}
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private static void send(HttpExchange ex, int code, String html) throws IOException {
		send(ex, code, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
