/*
 * Covers pictures in a chat in both directions. When sending, the test answers the camera intent
 * by writing a JPEG to its EXTRA_OUTPUT path, and the preview shows the photo's size. After
 * UpLoadPhotosService runs, the friend gets a 1014 message that wraps the file's MD5 and a 100025
 * push that maps that MD5 to a URL it can fetch. When receiving, a message that carries only an
 * MD5 makes the app look up the address on tap, download the picture and record it, then open it
 * in ZoomPictureActivity. That screen saves through the Gallery provider registered for the
 * MediaStore authority.
 */
package cn.com.midelia.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.PhotoPreviewActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.ZoomPictureActivity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.service.UpLoadPhotosService;
import cn.com.midelia.util.Md5;
import cn.com.midelia.util.Util;

/** Pictures in chat: shoot, preview, send with the upload and its address; receive by address, view, save. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
	/**
	 * A new client, server and friend login for each test.
	 */
	private Parties app;

	@Before
	public void setUp() throws Exception {
		app = new Parties();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Encodes a 200 x 150 bitmap filled with one color as a JPEG at quality 90; the two tests use
	 * different colors, so their files differ.
	 */
	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void aShotIsPreviewedWithItsSizeAndSentWithItsUploadedAddress() throws Exception {
		ChatActivity chat = app.chat(1002, 1, "李四");
		Parties.menu(chat, "拍照");
		IntentForResult shoot = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		byte[] photo = jpeg(0xff3366cc); // the camera writes where it was told
		Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera by writing to that path and then returning RESULT_OK with no
		// data.
		Parties.write(new File(output.getPath()), photo);
		shadowOf(chat).receiveResult(shoot.intent, Activity.RESULT_OK, null);

		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// The preview shows the size of the shot file, formatted the way Util.formatSize formats
		// it.
		assertEquals(Util.formatSize(photo.length), ((TextView) preview.findViewById(R.id.photo_size)).getText().toString());
		preview.findViewById(R.id.top_rightbutton).performClick();
		Parties.runStartedService(UpLoadPhotosService.class);

		String md5 = Md5.md5sum(output.getPath());
		// A picture message's content is the file's MD5 wrapped between "**;*" and "#;##".
		assertEquals("**;*" + md5 + "#;##", app.awaitPush(1014).getString("content"));
		// md5url is itself a JSON string holding MD5 and URL.
		JSONObject address = new JSONObject(app.awaitPush(100025).getString("md5url"));
		assertEquals(md5, address.getString("MD5"));
		assertArrayEquals(photo, Parties.fetch(address.getString("URL")));
		Parties.waitFor(() -> Parties.messages(chat).getCount() == 1); // the sent picture's bubble
	}

	@Test
	public void anUnknownPictureIsFetchedByItsAddressShownAndSavedToTheGallery() throws Exception {
		ChatActivity chat = app.chat(1002, 1, "李四");
		File picture = Parties.write(Parties.sd("DCIM/lisi.jpg"), jpeg(0xffcc6633));
		String md5 = Md5.md5sum(picture.getPath());
		// lisi's client sends the message before the upload, and its address (100025) never comes
		MessageProtocol message = new MessageProtocol();
		message.setReceID(1001);
		message.setContent("**;*" + md5 + "#;##");
		message.setClientId("p-1");
		app.post(1014, message.toJson());
		ListView list = Parties.messages(chat);
		Parties.waitFor(() -> list.getChildCount() == 1);
		// The picture is uploaded only after the message has arrived, so on the first tap the app
		// has to ask for the address.
		app.upload("pc.invoke.uploadFace.action", picture);

		list.getChildAt(0).findViewById(R.id.chat_item_msg_text_left_content).performClick();
		// The first tap on an unknown picture starts fetching its address and shows this toast.
		assertEquals("获取图片地址中....", ShadowToast.getTextOfLatestToast());
		// Polls until a picture record exists for 1001 and its file is on disk.
		Parties.waitFor(() -> {
			PictureEntity known = DB.getInstance(chat).selectPicture(1001, md5);
			return known != null && new File(known.pictureFilePath).isFile();
		});
		String saved = DB.getInstance(chat).selectPicture(1001, md5).pictureFilePath;
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(saved).toPath()));

		// The second tap, with the picture now known, opens the zoom screen on the saved path.
		list.getChildAt(0).findViewById(R.id.chat_item_msg_text_left_content).performClick();
		Intent zoom = shadowOf(chat).getNextStartedActivity();
		assertEquals(saved, zoom.getStringExtra("path"));
		// Registers Gallery for the MediaStore authority, so the save's insert and query reach it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ZoomPictureActivity view = Robolectric.buildActivity(ZoomPictureActivity.class, zoom).setup().get();
		ByteArrayOutputStream gallery = new ByteArrayOutputStream(); // where the gallery stores picture 1
		// The first insert is numbered 1, so what the save writes to EXTERNAL_CONTENT_URI/1 lands
		// in this stream.
		shadowOf(view.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
		view.findViewById(R.id.top_rightbutton).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片保存成功..", ShadowToast.getTextOfLatestToast());
		// A toast alone is not enough: the stream must also have received bytes.
		assertTrue(gallery.size() > 0);
	}

	/** The system gallery (MediaStore): numbers the inserted pictures and tells where each is kept. */
	public static class Gallery extends ContentProvider {
		/**
		 * Number of pictures inserted so far; the next insert returns count + 1.
		 */
		private int count;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Pre-increment gives ids 1, 2, 3 … in insert order.
			return ContentUris.withAppendedId(uri, ++count);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Each queried id maps to Pictures/<id>.jpg on the SD card; id 1 gives Pictures/1.jpg.
			cursor.addRow(new Object[] { Parties.sd("Pictures/" + ContentUris.parseId(uri) + ".jpg").getPath() });
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one row changed for every update.
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes nothing and reports 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
