package cn.com.midelia.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.BaiduMapActivity;
import cn.com.midelia.activity.MainActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.service.LocationService;
import imstub.StandInServer;

/**
 * The main screen's location service, kept running by the minute's time tick. (The network-type alarm,
 * WiFiReceiver to WiFiService to the main screen's hint, is run by login/AccountTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private StandInServer server;
	private IMClient client;
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		LocationService.lastLocation = null; // kept in a static, which outlives the test
		client.loginOut();
		server.stop();
	}

	/** zhangsan logged in behind the check, on the main screen as the login screen opens it. */
	private void openMain() throws Exception {
		server = BehindTheCheck.startServer();
		client = BehindTheCheck.prepareClient(Robolectric.buildActivity(Activity.class).setup().get(), server);
		BehindTheCheck.login(client, server, "zhangsan", "123456");
		assertTrue(BehindTheCheck.waitFor(() -> GroupInfoDaoHelper.getGroupInfo(1001, 501) != null, 30000));
		Intent intent = new Intent(app, MainActivity.class).putExtra("isLoggedMain", true);
		Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
	}

	/** Whether the service was started since the last look (started services are used up). */
	private boolean started(Class<?> service) {
		boolean found = false;
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			found |= service.getName().equals(i.getComponent().getClassName());
		}
		return found;
	}

	@Test
	public void theMainScreenKeepsTheLocationServiceRunningForThePositionPicker() throws Exception {
		openMain();
		assertTrue(started(LocationService.class));

		// the minute's time tick starts the service again when it is gone, not while it runs
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(started(LocationService.class));
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, LocationService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(started(LocationService.class));

		// the running service keeps where the phone was, for the chat's position picker, after location is off
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.5);
		here.setLongitude(121.25);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		BaiduMapActivity picker = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		assertEquals("31.5", ((EditText) picker.findViewById(R.id.baidu_map_latitude)).getText().toString());
		assertEquals("121.25", ((EditText) picker.findViewById(R.id.baidu_map_longitude)).getText().toString());
	}
}
