/*
 * Checks that MyApplication.getInstance returns the Robolectric application, that the cached
 * version code starts at 0 in a fresh run, and that a version code stored with cacheVersionCode is
 * read back.
 */
package cn.com.midelia.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version cache that decides whether the intro page shows after an update. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void versionIsCachedAcrossStarts() {
		MyApplication app = MyApplication.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertEquals(0, app.getCacheVersionCode());
		// The value cached is the current versionCode from the package info, so the read-back must
		// equal it.
		int current = app.getPackageInfo().versionCode;
		app.cacheVersionCode(current);
		assertEquals(current, app.getCacheVersionCode());
	}
}
