/*
 * Drives the app's start chain under Robolectric and checks which activity each step opens. The
 * helpers read the next started intent from the activity's shadow. For the splash, the main looper
 * is moved forward in virtual time so its delayed start fires on cue.
 */
package cn.com.midelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.midelia.util.ShareDataUtils;

/** The start: launcher -> intro once per version -> splash -> login screen, or the main screen when remembered. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/**
	 * Takes the intent off the shadow's queue, so a second call returns the following start or
	 * null when nothing else was started.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Throws NullPointerException when no activity was started, so a missing start fails the test
	 * here.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void introShowsOncePerVersion() {
		Activity first = Robolectric.buildActivity(AppLoadingActivity.class).setup().get();
		assertEquals(LoadingPageActivity.class.getName(), target(next(first)));
		assertTrue(first.isFinishing());

		// The second launch runs in the same test application as the first, so whatever the first
		// recorded is still there and it goes straight to the splash.
		Activity second = Robolectric.buildActivity(AppLoadingActivity.class).setup().get();
		assertEquals(AppStartActivity.class.getName(), target(next(second)));
		assertTrue(second.isFinishing());
	}

	@Test
	public void splashGoesToLoginAfterThreeSeconds() {
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// 2900 ms is just short of the three-second delay, so nothing may be started yet; the
		// further 100 ms brings the clock to exactly 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(next(splash));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent login = next(splash);
		assertEquals(LoggedActivity.class.getName(), target(login));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backSkipsTheWaitAndTheTimerStartsNothingMore() {
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// Back must open the login screen at once; idling three more seconds then shows the
		// pending timer starts no second screen.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoggedActivity.class.getName(), target(next(splash)));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(next(splash));
	}

	@Test
	public void rememberedLoginGoesToTheMainScreen() {
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// The flag is set after setup but before the delay runs out, so the splash reads it when
		// the timer fires, not when it is created.
		ShareDataUtils.setSharedBooleanData(splash, "_jumpActivity108", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent main = next(splash);
		assertEquals(MainActivity.class.getName(), target(main));
		assertTrue(main.getBooleanExtra("requestLogin", false));
	}
}
