/*
 * Runs the client's login against a StandInServer started for each test. The outcome is read from
 * the broadcasts Robolectric recorded on the application, and from the preferences and database
 * rows the login chain writes. A plain login with the right password ends in the expiry broadcast
 * and no login result; a wrong password ends in the error broadcast; BehindTheCheck.login carries
 * the chain through to a stored profile, friends and groups. tearDown logs the client out before
 * stopping the server.
 */
package cn.com.midelia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.LoadingActivity;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.protocol.ConErrorProtocol;
import cn.com.midelia.util.ShareDataUtils;
import imstub.StandInServer;

/** The login chain against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginChainTest {

	private StandInServer server;
	private Activity activity;
	private IMClient client;

	@Before
	public void setUp() throws Exception {
		server = BehindTheCheck.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The client is prepared with the activity just built, so the activity must be created
		// first.
		client = BehindTheCheck.prepareClient(activity, server);
	}

	@After
	public void tearDown() {
		client.loginOut();
		server.stop();
	}

	/**
	 * Returns the first recorded broadcast with this action, or null. The list holds every
	 * broadcast sent so far in the test, so a match can come from any earlier step.
	 */
	private Intent broadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void rightPasswordEndsInTheExpiryRefusal() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Login runs asynchronously; its result is seen only through the broadcasts polled below,
		// for up to 10 s.
		client.login(BehindTheCheck.loginProtocol("zhangsan", "123456", 1));

		assertTrue(BehindTheCheck.waitFor(
				() -> broadcast("cn.com.midelia.dingdang.service.expired.result") != null, 10000));
		assertFalse(client.isLogined());
		assertTrue(loading.isFinishing());
		// The refusal leaves no login-result broadcast at all.
		assertEquals(null, broadcast("cn.com.midelia.dingdang.login.result"));
	}

	@Test
	public void wrongPasswordGivesTheErrorTextAndForgetsThePassword() throws Exception {
		// A stored password is set first, so the test can see the error path clear it to an empty
		// string.
		ShareDataUtils.setSharedStringData(activity, "_loginPass", "wrong");
		client.login(BehindTheCheck.loginProtocol("zhangsan", "wrong", 1));

		assertTrue(BehindTheCheck.waitFor(
				() -> broadcast("cn.com.midelia.dingdang.login.error.result") != null, 10000));
		Intent error = broadcast("cn.com.midelia.dingdang.login.error.result");
		// The error text must equal ConErrorProtocol's message for code 2.
		assertEquals(ConErrorProtocol.getError(2), error.getStringExtra("errormessage"));
		assertEquals("", ShareDataUtils.getSharedStringData(activity, "_loginPass"));
		assertFalse(client.isLogined());
	}

	@Test
	public void behindTheCheckTheChainStoresProfileFriendsAndGroups() throws Exception {
		BehindTheCheck.login(client, server, "zhangsan", "123456");

		assertTrue(BehindTheCheck.waitFor(
				() -> broadcast("cn.com.midelia.dingdang.login.result") != null, 15000));
		// Group details arrive after the login result, so they get their own wait.
		assertTrue(BehindTheCheck.waitFor(() -> GroupInfoDaoHelper.getGroupInfos(1001).size() == 1, 10000));
		assertEquals("张三", ShareDataUtils.getSharedStringData(activity, "_userName"));
		assertEquals(2, FriendGroupDaoHelper.getFriendGroups(1001).size());
		assertEquals("李四", FriendInfoDaoHelper.getFriendInfo(1001, 1002).getFriendNickName());
		// The friends split into 1 in group 0 and 2 in group 1, spread over the 2 stored friend
		// groups.
		assertEquals(1, FriendInfoDaoHelper.getFriendInfoByGroupId(1001, 0).size());
		assertEquals(2, FriendInfoDaoHelper.getFriendInfoByGroupId(1001, 1).size());
		assertEquals("项目组", GroupInfoDaoHelper.getGroupInfo(1001, 501).getGroupName());
		assertTrue(client.isLogined());
	}
}
