/* Stand-in for the Android host on this machine: runs the program under Robolectric from its launcher, with the stand-in IM server, and draws each screen it reaches to target/screens/. */
package imstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does what the host does and no more: starts the launcher activity, lets the main looper run,
 * starts each activity the program starts and draws every screen it reaches. A launch ends when no
 * new screen has been started for a while (system property wait, seconds, default 10); the launcher
 * is then started again, as a user does, up to the system property launches (default 2).
 * Run with: mvn -B test -Dtest=RunProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunProgram {

	@Test
	public void run() throws Exception {
		int port = Integer.getInteger("port", 8131);
		long wait = Long.getLong("wait", 10) * 1000;
		StandInServer server = StandInServer.start(port, "stubs/server/fixture.json");
		File dir = new File("target/screens");
		dir.mkdirs();
		int screen = 1;
		try {
			for (int launch = 0; launch < Integer.getInteger("launches", 2); launch++) {
			Activity current = Robolectric.buildActivity(
					Class.forName("cn.com.midelia.activity.AppLoadingActivity").asSubclass(Activity.class))
					.setup().visible().get();
			for (int shown = 0; current != null && shown < 20; shown++, screen++) {
				Intent next = null;
				for (long waited = 0; next == null && waited < wait; waited += 100) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				draw(current, new File(dir, String.format("%02d-%s.png", screen, current.getClass().getSimpleName())));
				current = next == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
								.asSubclass(Activity.class), next).setup().visible().get();
			}
			}
		} finally {
			server.stop();
		}
	}

	private static void draw(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
