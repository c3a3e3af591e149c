/*
 * Tests the profile screens after a fresh login, once the profile reply has stored the signature.
 * The first test compares the card and profile screens with the values that reply stored. It also
 * checks that the "more" row opens the browser on the personal-info page for id 1001. The second
 * test walks the head-picture flow: the camera option starts a capture into a fixed file and then
 * a crop. The album option picks an image and starts a crop, and a returned red bitmap must be
 * uploaded, stored as the head URL and shown. Native graphics mode makes bitmaps hold real pixels,
 * so the pixel check reads actual colour.
 */
package cn.com.midelia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.PersonalActivity;
import cn.com.midelia.activity.PersonalMoreActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.databases.utils.UserInfoDaoHelper;

/** My card, my profile and a new head picture, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * Fresh login and server per test, closed in tearDown.
	 */
	private Me me;

	@Before
	public void setUp() throws Exception {
		me = new Me();
		// The screens read stored profile data, so the test waits until the signature from the
		// profile reply has been saved.
		Me.waitFor(() -> UserInfoDaoHelper.getUserSinagture(Me.ID) != null);
	}

	@After
	public void tearDown() {
		// Logs out and stops the server even when a test fails.
		me.close();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myCardAndMyProfileShowWhatTheProfileReplyStored() {
		PersonalActivity card = Me.open(PersonalActivity.class, null);
		assertEquals("zhangsan", text(card, R.id.personl_message_zhanghao));
		assertEquals("张三", text(card, R.id.personl_message_nick));
		assertEquals("男", text(card, R.id.personl_message_message));
		assertEquals("今天也要加油", text(card, R.id.personl_message_sig));
		Me.click(card, R.id.personl_more_message_relativelayout);
		// The address carries the user id as "id", unlike the "uid" parameter the my-apps page
		// uses.
		assertEquals("http://127.0.0.1:" + me.server.port() + "/FocuIMManage/s/a/personal_info.html?id=1001",
				Me.started(card, FocuBrowserActivity.class).getStringExtra("requestUrl"));

		// The profile screen shows the same signature plus phone and mail stored from the profile
		// reply.
		PersonalMoreActivity profile = Me.open(PersonalMoreActivity.class, null);
		assertEquals("今天也要加油", text(profile, R.id.personlinfo_sig));
		assertEquals("13800000001", text(profile, R.id.personlinfo_shouji));
		assertEquals("zhangsan@example.com", text(profile, R.id.personlinfo_mailbox));
	}

	@Test
	public void aCroppedAlbumPictureIsUploadedAndBecomesMyHead() throws Exception {
		PersonalMoreActivity profile = Me.open(PersonalMoreActivity.class, null);
		Me.click(profile, R.id.personlinfo_user_head);
		// The head option opens a dialog, so the camera choice is clicked inside the latest
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.headedit_camera).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent names an output file; after the result the same URI must be sent to
		// the crop screen.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(shot.getPath().endsWith("imclient/picture/headedit.jpg"));
		// A RESULT_OK with null data works because the picture is read from the output file, not
		// from the result intent.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot, shadowOf(profile).getNextStartedActivityForResult().intent.getData()); // to the crop screen

		// A second click opens a fresh dialog, this time for the album path.
		Me.click(profile, R.id.personlinfo_user_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.headedit_album).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The album result carries only a content URI; the activity must turn it into a crop
		// request.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 78x78 bitmap filled red stands out in the shown image; pixel (39, 39) is its centre.
		Bitmap picture = Bitmap.createBitmap(78, 78, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The crop result returns the bitmap in the "data" extra, which the activity uploads.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		// The success toast appears only after the server accepted the profile change.
		Me.waitFor(() -> "修改个人资料成功".equals(ShadowToast.getTextOfLatestToast()));
		String head = HeadUrlDaoHelper.getUrlPath(Me.ID, FocuConstants.TYPE_USER);
		// The stored head URL must point under the heads path of the server this test started.
		assertTrue(head, head.startsWith("http://127.0.0.1:" + me.server.port() + "/FocuIMManage/heads/"));
		ImageView view = profile.findViewById(R.id.personlinfo_user_head);
		// The image is loaded back asynchronously, so the test waits for a bitmap drawable whose
		// centre pixel is red.
		Me.waitFor(() -> {
			Drawable d = view.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(39, 39) == Color.RED;
		});
	}
}
