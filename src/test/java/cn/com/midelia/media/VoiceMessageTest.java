/*
 * Drives a chat screen through Robolectric to check voice messages in both directions, with
 * Microphone replacing MediaRecorder so each recording writes the fixed SPOKEN bytes and reports a
 * fixed amplitude. Each test gets a fresh Parties in setUp and closes it in tearDown. The sending
 * test presses the talk button twice. The first, instant press must be refused. The second, held
 * past a second, must start UpRecordService and push a 900050 message whose file URL serves SPOKEN
 * back. The receiving test posts a 900050 message built from an uploaded file, runs
 * DownLoadSoundService, then checks the downloaded copy, the duration label and playback.
 */
package cn.com.midelia.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.com.midelia.BehindTheCheck;
import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.im.protocol.chat.AudioRecordChatProtocol;
import cn.com.midelia.service.DownLoadSoundService;
import cn.com.midelia.service.UpRecordService;
import cn.com.midelia.util.ShareDataUtils;

/** Voice messages in chat: hold the talk button to record and send; a received one is fetched and played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceMessageTest.Microphone.class)
public class VoiceMessageTest {
	/**
	 * The shadow recorder writes these bytes on every start, and the sending test compares the
	 * fetched upload against this same array, so the two always agree.
	 */
	private static final byte[] SPOKEN = "#!AMR\n张三说的话".getBytes(StandardCharsets.UTF_8);
	private Parties app;

	/** The microphone: the recorder writes what was said into its output file and hears a mid level. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Lets the base shadow record its start state first, then fills the output path with
		 * SPOKEN. An IOException is rethrown unchecked because start() here declares no checked
		 * exception.
		 */
		@Override
		@Implementation
		protected void start() {
			super.start();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(SPOKEN);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected int getMaxAmplitude() {
			// Half of the 32768 full scale, which the sending test expects to show as the voice6
			// level image.
			return 16384;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = new Parties();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Both timestamps are 0, so the held press below can only register as longer through the real
	 * wait between down and up, not through event times.
	 */
	private static void touch(View button, int action) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void aHeldTalkButtonRecordsWithItsLevelAndSendsButAShortPressIsDropped() throws Exception {
		ChatActivity chat = app.chat(1002, 1, "李四");
		chat.findViewById(R.id.focu_chats_bottom_expression_imageButton).performClick(); // to voice
		View talk = chat.findViewById(R.id.focu_chats_bottom_send_sound_button);
		// An up straight after a down is refused. The toast must match exactly, trailing space
		// included, and no service may have been started.
		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短 ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		touch(talk, MotionEvent.ACTION_DOWN);
		// The condition is never true, so this only lets 1100 ms pass, enough for the duration
		// checked below to reach at least 1.
		BehindTheCheck.waitFor(() -> false, 1100); // speaking
		ImageView level = ShadowDialog.getLatestDialog().findViewById(R.id.my_record_dialog_image);
		assertEquals(R.drawable.voice6, shadowOf(level.getDrawable()).getCreatedFromResId()); // 16384 of 32768
		// Releasing closes the level dialog and starts the upload service, which this test has to
		// run by hand.
		touch(talk, MotionEvent.ACTION_UP);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Parties.runStartedService(UpRecordService.class);

		// The pushed message must come from account 1001, last at least a second and name an .amr
		// file, and its URL must return exactly what the shadow recorder wrote.
		JSONObject voice = app.awaitPush(900050);
		assertEquals(1001, voice.getInt("userid"));
		assertTrue(voice.getInt("soundduration") >= 1);
		assertTrue(voice.getString("filename").endsWith(".amr"));
		assertArrayEquals(SPOKEN, Parties.fetch(voice.getString("fileurl")));
		assertEquals(1, Parties.messages(chat).getCount());
	}

	@Test
	public void aReceivedVoiceIsFetchedListedAndPlayedThroughTheEarpieceWhenSoSet() throws Exception {
		// With _audioPlay set before the chat opens, the chat switches the audio manager to
		// MODE_IN_CALL, which is earpiece playback.
		ShareDataUtils.setSharedBooleanData(app.login, "_audioPlay", true);
		ChatActivity chat = app.chat(1002, 1, "李四");
		AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

		File spoken = Parties.write(Parties.sd("lisi/hi.amr"), "#!AMR\n李四说的话".getBytes(StandardCharsets.UTF_8));
		String reply = app.upload("pc.invoke.uploadOfflineFile.action", spoken);
		// Builds the same 900050 message a sender would push, pointing at the URL the upload reply
		// returned, with a 3-second duration.
		AudioRecordChatProtocol voice = new AudioRecordChatProtocol();
		voice.setUserID(1002);
		voice.setDisplayName("李四");
		voice.setFriendID(1001);
		voice.setTransType(1);
		voice.setFileName("hi.amr");
		voice.setFileUrl(new JSONObject(reply).getString("url"));
		voice.setSendTime("2026-12-16 10:00:00");
		voice.setFileSize((int) spoken.length());
		voice.setSoundDuration(3);
		app.post(900050, voice.toJson());
		// The incoming message starts the download service, which the test runs so that the file
		// lands under imclient/sound.
		Parties.runStartedService(DownLoadSoundService.class);

		ListView list = Parties.messages(chat);
		Parties.waitFor(() -> list.getChildCount() == 1);
		File fetched = Parties.sd("imclient/sound/hi.amr");
		assertArrayEquals(Files.readAllBytes(spoken.toPath()), Files.readAllBytes(fetched.toPath()));
		View row = list.getChildAt(0);
		// The left-hand date field shows the duration with a leading double quote, so 3 seconds
		// reads as "3.
		assertEquals("\"3", ((android.widget.TextView) row.findViewById(R.id.chat_item_msg_text_left_date)).getText().toString());
		// Registers the fetched path with ShadowMediaPlayer, giving it a 3000 ms length and no
		// preparation delay, so tapping the bubble can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fetched.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row.findViewById(R.id.chat_item_msg_text_left_linear).performClick();
		// Playing hides the unheard marker on the row and stores the record as played, which
		// selectLast(1001, 1002) reads back.
		assertEquals(View.GONE, row.findViewById(R.id.is_mediaplay).getVisibility()); // the unheard dot goes
		assertTrue(FriendChatRecordDaoHelper.selectLast(1001, 1002).getIsPlay());
	}
}
