/*
 * Drives LoggedActivity and PortSiteActivity under Robolectric the way a user would, typing into
 * their fields and tapping their buttons, while a local StandInServer answers the client's login
 * requests. setUp gives each test a new server and a new IMClient in the shared
 * ManageConfig.CLIENT field, and writes the server's address into the preferences the login screen
 * reads. tearDown logs that client out and stops the server. loginWaiting handles logins whose
 * reply can arrive before the test checks, by building the LoadingActivity before the tap. A
 * second account, lisi, logs in directly through BehindTheCheck and polls the server to learn
 * which state zhangsan's login announced.
 */
package cn.com.midelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.Fresh;
import cn.com.midelia.activity.LoadingActivity;
import cn.com.midelia.activity.LoggedActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.PortSiteActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.UserInfo;
import cn.com.midelia.databases.utils.UserAccountDaoHelper;
import cn.com.midelia.databases.utils.UserInfoDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.ConErrorProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.ShareDataUtils;
import imstub.StandInServer;

/** The login screen (LoggedActivity) and the server address screen, used as a user uses them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * Started anew for each test by setUp. Its port is where the saved login address points unless
	 * a test calls server(...) with another address.
	 */
	private StandInServer server;
	private Context app;

	/**
	 * Clears LoadingActivity.loadingActivity so a loading screen from an earlier test is not seen
	 * by this one. The address is written last, after Fresh.reset and the new client.
	 */
	@Before
	public void setUp() throws Exception {
		server = BehindTheCheck.startServer();
		Fresh.reset();
		app = RuntimeEnvironment.getApplication();
		LoadingActivity.loadingActivity = null;
		ManageConfig.CLIENT = new IMClient(ManageConfig.getInstance());
		server("127.0.0.1", server.port());
	}

	@After
	public void tearDown() {
		// Ends the shared client's session while the server is still up, then stops the server.
		ManageConfig.CLIENT.loginOut();
		server.stop();
	}

	/**
	 * Writes the login address into shared preferences under the keys the tests later read back,
	 * so the next login goes to ip:port.
	 */
	private void server(String ip, int port) {
		ShareDataUtils.setSharedStringData(app, " _loginIp", ip);
		ShareDataUtils.setSharedIntData(app, "_loginPort", port);
	}

	/**
	 * Runs the login screen through setup with no intent extras, unlike
	 * afterTheSplashsLoginFailsTheTypedAccountLogsIn, which passes a name and password.
	 */
	private static LoggedActivity open() {
		return Robolectric.buildActivity(LoggedActivity.class).setup().get();
	}

	/** Types the name and password and taps the login button. */
	private static void login(LoggedActivity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.focu_logged_nameEditText)).setText(name);
		((EditText) screen.findViewById(R.id.focu_logged_passEditText)).setText(password);
		// The click runs the screen's input checks and then its login, so both fields must be set
		// before it.
		screen.findViewById(R.id.focu_logged_loginButton).performClick();
	}

	/** Starts the activity the screen started last, as the host does. */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// Takes the intent off the shadow's queue, so a second call sees the next one. It fails
		// unless the expected class was started, then builds that activity from the same intent so
		// the extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, such as dialog button handlers, so their
		// effects are visible to the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Returns false instead of failing once 30000 ms pass, so callers wrap it in assertTrue.
		return BehindTheCheck.waitFor(condition, 30000);
	}

	private static boolean toast(String text) {
		// Compares against the latest toast only, so an earlier toast with the same text stops
		// counting once another toast appears.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** lisi, a friend of zhangsan, waits on the server for zhangsan's state push (10004) and gets the user state it carries. */
	private CompletableFuture<Integer> friendWatchesZhangsan() throws Exception {
		// lisi logs in before zhangsan, so lisi is already online when zhangsan's state push is
		// sent.
		String lisi = BehindTheCheck.loginDirectly(server.port(), "lisi", "234567");
		return CompletableFuture.supplyAsync(() -> {
			try {
				// Polls at most three times. Each post with a null body fetches what the server
				// holds for lisi's session, and the first 10004 item about id 1001 ends the
				// search. If three polls bring none, the result is -1, which fails the callers'
				// checks for 1 or 3.
				for (int poll = 0; poll < 3; poll++) {
					JSONArray items = BehindTheCheck.post(server.port(), lisi, null).getJSONArray("resultData");
					for (int i = 0; i < items.length(); i++) {
						JSONObject body = items.getJSONObject(i).getJSONObject("body");
						if (items.getJSONObject(i).getInt("ID") == 10004 && body.getInt("id") == 1001) {
							return body.getInt("userstate");
						}
					}
				}
				return -1;
			} catch (Exception e) {
				// Wraps the checked exception so the lambda fits supplyAsync; seen.get then throws
				// it as an ExecutionException.
				throw new RuntimeException(e);
			}
		});
	}

	/** Taps login with the loading screen up: the host may start it after a fast reply, so it is started first here. */
	private static LoadingActivity loginWaiting(LoggedActivity screen, String name, String password) {
		// Building the loading screen before the tap means it already exists if a fast reply tries
		// to finish it, and the returned instance is the one tests check with isFinishing.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		login(screen, name, password);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
		// A plain tap carries status 0; the timeout retry in aTimeoutTriesTheNextAddress carries
		// -1.
		assertEquals(0, intent.getIntExtra("status", -1));
		return loading;
	}

	@Test
	public void loginOnlineShowsLoadingThenTheExpiryRefusal() throws Exception {
		// Started before the screen opens, so lisi is listening when zhangsan's login is
		// announced.
		CompletableFuture<Integer> seen = friendWatchesZhangsan();
		ActivityController<LoggedActivity> controller = Robolectric.buildActivity(LoggedActivity.class).setup();
		LoggedActivity screen = controller.get();
		LoadingActivity loading = loginWaiting(screen, "zhangsan", "123456");
		// Pauses and stops the login screen, as when the loading screen covers it; the refusal
		// toast must still arrive while it is stopped.
		controller.pause().stop();
		assertTrue(waitFor(() -> toast("服务器时间过期")));
		assertTrue(loading.isFinishing());
		// 1 is the online state: zhangsan's login is announced to friends as online even though
		// the login then ends with the refusal toast.
		assertEquals(1, (int) seen.get(60, TimeUnit.SECONDS));
		// The name is saved even though the login was refused.
		assertEquals("zhangsan", ShareDataUtils.getSharedStringData(app, "_loginName"));

		// Bringing the screen back to the foreground must leave the login button clickable again.
		controller.restart().start().resume();
		assertTrue(screen.findViewById(R.id.focu_logged_loginButton).isClickable());
	}

	@Test
	public void theStatusIconLogsInHidden() throws Exception {
		CompletableFuture<Integer> seen = friendWatchesZhangsan();
		LoggedActivity screen = open();
		// Tapping the status icon switches to hidden login, stored as _loginHide, before any login
		// is sent.
		screen.findViewById(R.id.focu_logged_statusImageView).performClick();
		assertTrue(ShareDataUtils.getSharedBooleanData(app, "_loginHide"));

		loginWaiting(screen, "zhangsan", "123456");
		// 3 is the hidden state, so lisi is told zhangsan is hidden rather than online.
		assertEquals(3, (int) seen.get(60, TimeUnit.SECONDS));
	}

	@Test
	public void behindTheCheckTheLoginEndsOnTheMainScreen() throws Exception {
		LoggedActivity screen = open();
		loginWaiting(screen, "zhangsan", "123456");
		assertTrue(waitFor(() -> toast("服务器时间过期")));
		// the refused login's quit (3) has reached the server before the session behind the check starts
		assertTrue(waitFor(() -> !server.online(1001)));

		// This login runs through BehindTheCheck on the same shared client, and its success is
		// what makes the login screen open MainActivity.
		BehindTheCheck.login(ManageConfig.CLIENT, server, "zhangsan", "123456");
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The intent must carry isLoggedMain as true, the same extra MainScreenTest.openMain
		// passes.
		assertTrue(main.getBooleanExtra("isLoggedMain", false));
		assertTrue(screen.isFinishing());
		// MainActivity built from that intent must not finish itself at once.
		assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
		assertEquals("zhangsan", ShareDataUtils.getSharedStringData(app, "_loginName"));
	}

	@Test
	public void inputChecksToastAndSendNothing() throws Exception {
		LoggedActivity screen = open();
		login(screen, "", "123456");
		assertTrue(toast(app.getString(R.string.account_nut_null)));
		login(screen, "zhangsan", "");
		assertTrue(toast(app.getString(R.string.password_nut_null)));
		// With no active network, the third attempt fails on the network check even though both
		// fields are filled.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login(screen, "zhangsan", "123456");
		assertTrue(toast(app.getString(R.string.net_not_null)));

		// Nothing started, no login in progress and the button still clickable: each failed check
		// stopped before any login was sent.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(ManageConfig.CLIENT.logining);
		assertTrue(screen.findViewById(R.id.focu_logged_loginButton).isClickable());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndOkEnablesLogin() throws Exception {
		LoggedActivity screen = open();
		LoadingActivity loading = loginWaiting(screen, "zhangsan", "wrong");
		View button = screen.findViewById(R.id.focu_logged_loginButton);
		// The button stays unclickable while the login is in flight, until the error dialog's OK.
		assertFalse(button.isClickable());

		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows ConErrorProtocol's text for code 2, which is what the server answers to
		// this password.
		assertEquals(ConErrorProtocol.getError(2), shadowOf(dialog).getMessage().toString());
		assertTrue(loading.isFinishing());
		// A refused password is not saved.
		assertEquals("", ShareDataUtils.getSharedStringData(app, "_loginPass"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The OK click's effect on the button shows only after the looper has run.
		idle();
		assertTrue(button.isClickable());
	}

	@Test
	public void afterTheSplashsLoginFailsTheTypedAccountLogsIn() throws Exception {
		// loginname and loginpass extras make the screen start a login by itself, here with a
		// wrong password.
		Intent start = new Intent(app, LoggedActivity.class).putExtra("loginname", "zhangsan").putExtra("loginpass", "wrong");
		LoggedActivity screen = Robolectric.buildActivity(LoggedActivity.class, start).setup().get();
		// Moves the main looper's clock forward 888 ms so tasks posted with up to that delay run,
		// which includes the login from the extras.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(888));
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		login(screen, "lisi", "234567");
		// The typed name replaces the one from the extras in the saved preferences.
		assertEquals("lisi", ShareDataUtils.getSharedStringData(app, "_loginName"));
		assertTrue(waitFor(() -> toast("服务器时间过期")));
	}

	@Test
	public void nothingListeningShowsTheExceptionDialog() throws Exception {
		int closed;
		// Opening a socket on port 0 gets a free port, and closing it at once leaves a port where
		// nothing listens, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		server("127.0.0.1", closed);
		LoggedActivity screen = open();
		LoadingActivity loading = loginWaiting(screen, "zhangsan", "123456");

		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A connection failure shows the focu_login_abnormal text rather than a server error from
		// ConErrorProtocol.
		assertEquals(app.getString(R.string.focu_login_abnormal), shadowOf(dialog).getMessage().toString());
		assertTrue(loading.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.findViewById(R.id.focu_logged_loginButton).isClickable());
	}

	/** A login timeout (FocuHttpPost after 30 s) makes the screen log in again at the next address of focu_defiplist. */
	@Test
	public void aTimeoutTriesTheNextAddress() throws Exception {
		server("127.0.0.2", server.port());
		LoggedActivity screen = open();
		loginWaiting(screen, "zhangsan", "123456");
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

		// Sends the same broadcast FocuHttpPost sends after 30 s, so the test does not have to
		// wait that long.
		SendReceiver.broadcastLoginTimeouException();
		idle();
		LoadingActivity loading = started(screen, LoadingActivity.class);
		// -1 marks the retry's loading screen, unlike the 0 of a tap.
		assertEquals(-1, loading.getIntent().getIntExtra("status", 0));
		// The retry goes to the first entry of focu_defiplist, and the refusal toast after it
		// shows that the retried login got an answer.
		assertEquals(app.getResources().getStringArray(R.array.focu_defiplist)[0], ManageConfig.CLIENT.getHost());
		assertTrue(waitFor(() -> toast("服务器时间过期")));
	}

	/** The first address takes the login and never answers; after the retry's refusal no loading screen is left open. */
	@Test
	public void aTimeoutRetryLeavesNoLoadingScreenOpen() throws Exception {
		try (ServerSocket silent = new ServerSocket(server.port(), 50, InetAddress.getByName("127.0.0.2"))) {
			server("127.0.0.2", server.port());
			LoggedActivity screen = open();
			LoadingActivity first = loginWaiting(screen, "zhangsan", "123456");
			// the retry's loading screen is started first, as in loginWaiting
			LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			SendReceiver.broadcastLoginTimeouException(); // as FocuHttpPost does after 30 s
			idle();
			// Takes the intent of the retry, which must carry status -1.
			assertEquals(-1, shadowOf(screen).getNextStartedActivity().getIntExtra("status", 0));
			assertTrue(waitFor(() -> toast("服务器时间过期")));
			// Both loading screens must be finishing: the first from the hung login, the second
			// from the retry.
			assertTrue(first.isFinishing());
			assertTrue(second.isFinishing());
		}
	}

	@Test
	public void aNewServerAddressIsUsedByTheNextLoginAndClearsLocalData() throws Exception {
		// localhost and port 1 let the test check that the site screen prefills the saved IP, and
		// they differ from the address typed next.
		server("localhost", 1);
		// A stored user row lets the test see that saving a new address empties the UserInfo
		// table.
		UserInfoDaoHelper.insertOrReplace(new UserInfo(null, 1001, "张三", "zhangsan", "hi", 1));
		LoggedActivity screen = open();
		screen.findViewById(R.id.focu_logged_network_set).performClick();
		PortSiteActivity site = started(screen, PortSiteActivity.class);
		EditText ip = (EditText) site.findViewById(R.id.ip_editText1);
		EditText port = (EditText) site.findViewById(R.id.port_editText2);
		assertEquals("localhost", ip.getText().toString());
		ip.setText("127.0.0.1");
		port.setText(String.valueOf(server.port()));
		// determine_btn saves the typed address, shows the success toast and closes the screen.
		site.findViewById(R.id.determine_btn).performClick();

		assertTrue(toast(app.getString(R.string.set_server_success)));
		assertTrue(site.isFinishing());
		// Saving a new address removed every UserInfo row, including the one inserted above.
		assertEquals(0, MyApplication.getInstance().getDaoSession().getUserInfoDao().count());
		loginWaiting(screen, "zhangsan", "123456");
		assertTrue(waitFor(() -> toast("服务器时间过期")));
		// The client's host and port come from what the site screen saved.
		assertEquals("127.0.0.1", ManageConfig.CLIENT.getHost());
		assertEquals(server.port(), ManageConfig.CLIENT.getPort());
	}

	@Test
	public void serverAddressBlankResetAndCancel() throws Exception {
		server("localhost", 1);
		// Opened on its own, without the login screen in front of it.
		PortSiteActivity site = Robolectric.buildActivity(PortSiteActivity.class).setup().get();
		EditText ip = (EditText) site.findViewById(R.id.ip_editText1);
		EditText port = (EditText) site.findViewById(R.id.port_editText2);
		ip.setText("");
		site.findViewById(R.id.determine_btn).performClick();
		assertTrue(toast(app.getString(R.string.ip)));
		ip.setText("10.0.2.2");
		port.setText("");
		site.findViewById(R.id.determine_btn).performClick();
		assertTrue(toast(app.getString(R.string.port_not_null)));
		// Neither blank field saves the address or closes the screen.
		assertFalse(site.isFinishing());

		// defaulting_btn writes the init_ip and init_port resources into the same preference keys.
		site.findViewById(R.id.defaulting_btn).performClick();
		assertTrue(toast(app.getString(R.string.set_server_reok)));
		assertEquals(app.getString(R.string.init_ip), ShareDataUtils.getSharedStringData(app, " _loginIp"));
		assertEquals(Integer.parseInt(app.getString(R.string.init_port)), ShareDataUtils.getSharedIntData(app, "_loginPort"));

		site = Robolectric.buildActivity(PortSiteActivity.class).setup().get();
		((EditText) site.findViewById(R.id.ip_editText1)).setText("10.0.2.2");
		// cancel_btn leaves the saved address at the defaults even though the IP field was edited.
		site.findViewById(R.id.cancel_btn).performClick();
		assertTrue(toast(app.getString(R.string.set_server_not)));
		assertEquals(app.getString(R.string.init_ip), ShareDataUtils.getSharedStringData(app, " _loginIp"));
	}

	@Test
	public void theArrowListsSavedAccountsToChooseOrDelete() throws Exception {
		// A bare activity hosts a separate client, so the account is saved by a real login before
		// the login screen opens.
		Activity earlier = Robolectric.buildActivity(Activity.class).setup().get();
		IMClient client = BehindTheCheck.prepareClient(earlier, server);
		BehindTheCheck.login(client, server, "zhangsan", "123456");
		// The account is stored when the login reply is handled, so the test waits for it.
		assertTrue(waitFor(() -> UserAccountDaoHelper.getUserAccounts().size() == 1));
		// Logs that client out so only the login screen's client is used from here on.
		client.loginOut();

		LoggedActivity screen = open();
		screen.findViewById(R.id.focu_logged_edit_user_account).performClick();
		idle();
		// popWindow is the screen's popup of saved accounts; its content view is the list of rows.
		ListView list = (ListView) screen.popWindow.getContentView();
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("zhangsan", ((TextView) row.findViewById(R.id.logged_user_account_account)).getText().toString());
		// Choosing a row fills name and password from the saved account and closes the popup,
		// leaving popWindow null.
		row.performClick();
		assertEquals("zhangsan", ((EditText) screen.findViewById(R.id.focu_logged_nameEditText)).getText().toString());
		assertEquals("123456", ((EditText) screen.findViewById(R.id.focu_logged_passEditText)).getText().toString());
		assertNull(screen.popWindow);

		screen.findViewById(R.id.focu_logged_edit_user_account).performClick();
		idle();
		list = (ListView) screen.popWindow.getContentView();
		// The row's delete icon removes the account from storage and also closes the popup.
		list.getChildAt(0).findViewById(R.id.logged_user_account_delete).performClick();
		assertEquals(0, UserAccountDaoHelper.getUserAccounts().size());
		assertNull(screen.popWindow);
	}
}
