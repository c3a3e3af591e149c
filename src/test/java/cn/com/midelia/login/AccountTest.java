package cn.com.midelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.LoadingActivity;
import cn.com.midelia.activity.LoggedActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.WiFiReceiver;
import cn.com.midelia.service.WiFiService;
import cn.com.midelia.thread.CheckNetworkThread;
import cn.com.midelia.util.ShareDataUtils;
import imstub.StandInServer;

/** Kicked by another login, log out, switch account and exit from the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		if (ManageConfig.CLIENT != null) ManageConfig.CLIENT.loginOut();
		server.stop();
	}

	private void openMain() throws Exception {
		openMain(null);
	}

	/**
	 * Logs zhangsan in behind the check and opens the main screen as the login screen's receiver does;
	 * a wrong password, when given, is tried first through the program's own login.
	 */
	private void openMain(String wrongPassword) throws Exception {
		server = BehindTheCheck.startServer();
		ManageConfig.getInstance().destroy(); // as in a new process: no flags left by earlier logins
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		IMClient client = BehindTheCheck.prepareClient(login, server);
		if (wrongPassword != null) {
			client.login(BehindTheCheck.loginProtocol("zhangsan", wrongPassword, 1));
			waitFor(() -> ManageConfig.getInstance().isLoginPassError);
		}
		BehindTheCheck.login(client, server, "zhangsan", "123456");
		ShareDataUtils.setSharedStringData(login, "_loginName", "zhangsan");
		ShareDataUtils.setSharedStringData(login, "_loginPass", "123456");
		waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null);
		Intent intent = new Intent(app, MainActivity.class).putExtra("isLoggedMain", true);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
		main = controller.get();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue(BehindTheCheck.waitFor(condition, 30000));
	}

	/** The shown dialog with this message, or null. */
	private static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
					&& message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The login screen the main screen opens after its 3 s timer; the main screen then finishes and is destroyed, as the host does. */
	private LoggedActivity loginScreenAfterTheTimer() throws Exception {
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoggedActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		LoggedActivity login = Robolectric.buildActivity(LoggedActivity.class, next).setup().visible().get();
		controller.pause().stop().destroy();
		assertFalse(login.isFinishing());
		return login;
	}

	/** MainActivity's network-type alarm going off, as the host runs it: WiFiReceiver starts WiFiService, which broadcasts the type. */
	private void networkAlarm() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> wifiAlarm(alarms) != null);
		shadowOf(alarms).fireAlarm(wifiAlarm(alarms));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		do {
			service = shadowOf((android.app.Application) app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(WiFiService.class.getName()));
		Robolectric.buildService(WiFiService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowAlarmManager.ScheduledAlarm wifiAlarm(AlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent target = shadowOf(alarm.operation).getSavedIntent();
			if (target.getComponent() != null && target.getComponent().getClassName().equals(WiFiReceiver.class.getName())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void aLoginElsewhereShowsTheDialogAndOkReturnsToTheLoginScreen() throws Exception {
		openMain();
		BehindTheCheck.loginDirectly(server.port(), "zhangsan", "123456");
		String text = app.getString(R.string.loginother);
		waitFor(() -> dialog(text) != null);
		dialog(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// a second notice confirmed before the timer fires
		main.popmMoreLogin();
		dialog(app.getString(R.string.not_error)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		LoggedActivity login = loginScreenAfterTheTimer();
		assertTrue(server.online(1001)); // the other login keeps the account
		assertEquals("zhangsan", ((EditText) login.findViewById(R.id.focu_logged_nameEditText)).getText().toString());
	}

	@Test
	public void logOutFromTheMenuQuitsAndShowsTheLoginScreen() throws Exception {
		openMain();
		shadowOf(main).clickMenuItem(1);
		AlertDialog ask = dialog(app.getString(R.string.focu_loginOut_changeUser));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !server.online(1001));
		assertFalse(ManageConfig.CLIENT.isLogined());

		LoggedActivity login = loginScreenAfterTheTimer();
		assertFalse(ShareDataUtils.getSharedBooleanData(app, "_jumpActivity108"));
		assertEquals("zhangsan", ((EditText) login.findViewById(R.id.focu_logged_nameEditText)).getText().toString());
	}

	@Test
	public void switchAccountFromTheSettingsPageLogsInAnotherUser() throws Exception {
		openMain();
		main.findViewById(R.id.settinglayout).performClick();
		main.findViewById(R.id.setting_switching_account).performClick();
		dialog(app.getString(R.string.focu_loginOut_changeUser)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoggedActivity login = loginScreenAfterTheTimer();

		((EditText) login.findViewById(R.id.focu_logged_nameEditText)).setText("lisi");
		((EditText) login.findViewById(R.id.focu_logged_passEditText)).setText("234567");
		login.findViewById(R.id.focu_logged_loginButton).performClick();
		assertEquals(LoadingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> "服务器时间过期".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !server.online(1002));
		BehindTheCheck.login(ManageConfig.CLIENT, server, "lisi", "234567");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity lisi = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		lisi.findViewById(R.id.settinglayout).performClick();
		waitFor(() -> "李四".equals(((TextView) lisi.findViewById(R.id.setting_nickname)).getText().toString()));
		assertEquals("lisi", ShareDataUtils.getSharedStringData(app, "_loginName"));
	}

	/** Exit ends the process with System.exit in onDestroy, so the test stops at the finish before it. */
	@Test
	public void exitQuitsAndFinishesTheMainScreen() throws Exception {
		openMain();
		main.findViewById(R.id.settinglayout).performClick();
		main.findViewById(R.id.setting_exit_login).performClick();
		AlertDialog ask = dialog(app.getString(R.string.exit));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !server.online(1001));
		waitFor(() -> main.isFinishing());
		assertFalse(ManageConfig.CLIENT.isLogined());
		assertTrue(ShareDataUtils.getSharedBooleanData(app, "_loginInfomation"));
	}

	@Test
	public void aDroppedSessionIsNoticedAndTheClientLogsInAgainWhenTheNetworkReturns() throws Exception {
		openMain();
		dropAndReturnLogsInAgain();
	}

	@Test
	public void aWrongPasswordBeforeTheLoginDoesNotStopTheReloginAfterADrop() throws Exception {
		openMain("wrong");
		dropAndReturnLogsInAgain();
	}

	private void dropAndReturnLogsInAgain() throws Exception {
		IMClient client = ManageConfig.CLIENT;
		// IMClient.loginResult starts the network check thread after its checks
		Field check = IMClient.class.getDeclaredField("checkNetworkThread");
		check.setAccessible(true);
		CheckNetworkThread thread = new CheckNetworkThread();
		check.set(client, thread);
		thread.start();

		// the network goes: the long poll cannot reach the server, and the main screen's network-type alarm shows the hint
		int port = server.port();
		server.stop();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		networkAlarm();
		assertEquals("没有网络了", ShadowToast.getTextOfLatestToast());
		View hint = main.findViewById(R.id.network_linear);
		assertEquals(View.VISIBLE, hint.getVisibility());

		// it returns; the client still counts itself logged in (its heartbeat retries), so the main screen only hides the hint
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		networkAlarm();
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(client.isLogined());

		// the server has dropped the session meanwhile (it restarted): the next long poll notices, and the check
		// thread has the main screen log in again with the saved account (refused by the licence check, as every login here)
		server = StandInServer.start(port, "stubs/server/fixture.json");
		waitFor(() -> "服务器时间过期".equals(ShadowToast.getTextOfLatestToast()));
	}
}
