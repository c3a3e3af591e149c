package cn.com.midelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.midelia.activity.R;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The service-expiry check reads CompareDate(a, b) >= 0 as "a is not after b". */
	@Test
	public void compareDateOrdersDaysAsTheExpiryCheckReadsThem() throws Exception {
		assertTrue(Util.CompareDate("2026-01-01", "2026-12-31") > 0);
		assertEquals(0, Util.CompareDate("2026-12-16", Util.GetDate(java.sql.Date.valueOf("2026-12-16").getTime())));
		assertTrue(Util.CompareDate("2027-01-01", "2026-12-31") < 0);
	}

	/** Screens look resources up by the names the code gives; unknown names give 0. */
	@Test
	public void resourcesAreFoundByName() {
		assertEquals(R.drawable.qqface2, ResourceUtils.getDrawableId(context, "qqface2"));
		assertEquals(R.string.app_name, ResourceUtils.getStringId(context, "app_name"));
		assertEquals(0, ResourceUtils.getDrawableId(context, "no_such_face"));
	}
}
