package cn.com.midelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ConcurrentModificationException;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import cn.com.midelia.im.FocuClientHttp;
import cn.com.midelia.im.FocuEncrypt;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.login.LoginProtocol;
import cn.com.midelia.im.protocol.login.LoginResultProtocol;
import cn.com.midelia.im.protocol.user.GetMeInfoProtocol;
import cn.com.midelia.im.protocol.version.DataVersionProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.socket.FocuHttpPost;
import cn.com.midelia.util.ShareDataUtils;
import imstub.StandInServer;

/**
 * Test side of the licence check. The stand-in server issues no valid serial, so every login through
 * IMClient.login ends in the expiry refusal. To test the jobs after login, this helper logs in to the
 * server itself, adopts the session, and puts the client where IMClient.loginResult stands after its
 * checks: the same preferences, logged in, then the 20020 request. Everything after that runs
 * through the program's own code.
 */
public final class BehindTheCheck {

	public static StandInServer startServer() {
		return StandInServer.start(0, "stubs/server/fixture.json");
	}

	/** What the login screen does before it logs in: the server settings, the activity and a client. */
	public static IMClient prepareClient(Activity activity, StandInServer server) throws Exception {
		Fresh.reset();
		ShareDataUtils.setSharedStringData(activity, " _loginIp", "127.0.0.1");
		ShareDataUtils.setSharedIntData(activity, "_loginPort", server.port());
		ManageConfig.getInstance().loginActivity = activity;
		ManageConfig.CLIENT = new IMClient(ManageConfig.getInstance());
		ManageConfig.CLIENT.setHtmlHostPort("http://127.0.0.1:" + server.port() + "/FocuIMManage/");
		ManageConfig.CLIENT.setHost("127.0.0.1");
		ManageConfig.CLIENT.setPort(server.port());
		return ManageConfig.CLIENT;
	}

	/** A login protocol as the login screen fills it. */
	public static LoginProtocol loginProtocol(String name, String password, int userState) {
		LoginProtocol protocol = new LoginProtocol();
		protocol.setLoginName(name);
		protocol.setPassword(password);
		protocol.setUserState(userState);
		protocol.getClientSoftInfo().setClientSoftMajorType(3);
		return protocol;
	}

	/** Logs the client in behind the licence check; returns the login reply. */
	public static LoginResultProtocol login(IMClient client, StandInServer server, String name, String password)
			throws Exception {
		LoginProtocol protocol = loginProtocol(name, password, 1);
		protocol.setEncryptType(1);
		protocol.setPassword(FocuEncrypt.Focu_Enc(password));
		JSONObject reply = post(server.port(), "", new JSONObject().put("ID", 1).put("body", protocol.toJson()));
		LoginResultProtocol result = new LoginResultProtocol();
		result.fromJson(reply.getJSONArray("resultData").getJSONObject(0).getJSONObject("body"));
		FocuHttpPost transport = (FocuHttpPost) field(FocuClientHttp.class, "focuHttpPost").get(client.http);
		transport.sessionID = reply.getString("sessionId");

		// IMClient.loginResult after doCheckTime and doCheckVersion
		Activity activity = ManageConfig.getInstance().loginActivity;
		ShareDataUtils.setSharedStringData(activity, "_userPushDevicetoken", result.getPushDeviceToken());
		ShareDataUtils.setSharedIntData(activity, "_userId", result.getUserID());
		ShareDataUtils.setSharedIntData(activity, "_userState", result.getUserStateProtocol().getUserState());
		ShareDataUtils.setSharedBooleanData(activity, "_userIsCorpUser", result.isCorpUser());
		ShareDataUtils.setSharedStringData(activity, "_userUnifiedLogin", result.getUnifiedLogin());
		ShareDataUtils.setSharedStringData(activity, "_userCorpCode", result.getCorpCode());
		ShareDataUtils.setSharedBooleanData(activity, "_userFullCorpUser", result.getCorpUserCount() <= 200);
		FocuTempData.statusMap.put(result.getUserID(),
				new FocuTempData.TempStatus(result.getUserStateProtocol().getUserState(), 1));
		field(IMClient.class, "loginName").set(client, name);
		field(IMClient.class, "password").set(client, password);
		client.logincount++;
		client.logining = false;
		field(IMClient.class, "logined").set(client, true);
		((DataVersionProtocol) field(IMClient.class, "dataVersionProtocol").get(client))
				.fromJson(result.getDataVersionProtocol().toJson());
		@SuppressWarnings("unchecked")
		Vector<Object> keys = (Vector<Object>) field(IMClient.class, "clientKeys").get(client);
		keys.clear();
		for (String key : result.getClientKey()) {
			keys.addElement(key);
		}
		field(IMClient.class, "unifiedLogin").set(client, result.getUnifiedLogin());
		field(IMClient.class, "CorpUser").set(client, result.isCorpUser());
		client.http.sendProtocol(20020, new GetMeInfoProtocol());
		return result;
	}

	/** One form POST as FocuHttpPost sends it (data null: a long poll), for a second party that talks to the server directly. */
	public static JSONObject post(int port, String sessionId, JSONObject data) throws Exception {
		String form = "sessionid=" + URLEncoder.encode(sessionId, "UTF-8") + "&wait=" + (data == null)
				+ "&CS=true&data=" + URLEncoder.encode(data == null ? "" : data.toString(), "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Logs a second user in directly and returns its session id. */
	public static String loginDirectly(int port, String name, String password) throws Exception {
		LoginProtocol protocol = loginProtocol(name, password, 1);
		protocol.setEncryptType(1);
		protocol.setPassword(FocuEncrypt.Focu_Enc(password));
		return post(port, "", new JSONObject().put("ID", 1).put("body", protocol.toJson())).getString("sessionId");
	}

	/**
	 * Runs the main looper until the condition holds, for at most the given time. A condition that
	 * walks the sent broadcasts while the client's threads add to them is asked again.
	 */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (holds(condition)) {
				return true;
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return holds(condition);
	}

	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (ConcurrentModificationException e) {
			return false;
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
