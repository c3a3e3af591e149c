package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.record.AudioRecorder;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.thread.EraseCountDownThread;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.GifOpenHelper;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.FaceRelativeLayout;
import cn.com.midelia.widget.MyRecordDialog;
import cn.com.midelia.widget.PullToRefreshListView;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatActivity extends cn.com.midelia.base.BaseActivity {
	// GUI控件
	private ImageButton backImageButton;
	private TextView toptitle;
	private ListView _MessageListView;
	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout faceRelativeLayout;
	private ChatMsgViewAdapter adapter;// 消息视图的Adapter
	private static Vector<AnimationDrawable> gifFaceArray;// 存放Gif的数组
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();// 消息对象数组
	private ArrayList<Integer> resIDs;
	private EditText _ContentEditText;// 内容
	private Button _SendMsgButton;// 发送
	private Button _ChatSpeakButton;// 说话
	private String recently_nick; // 最近联系人别名
	private int message_number = 0;
	private String chatObjectName = "";
	private int showCount = 0;
	private String path;
	private Activity activityContext;
	private Vector<GifFace> mSmile = new Vector<GifFace>();
	private Vector<GifFace> mMessage = new Vector<GifFace>();
	private PushRunnable pushRunnable = null;
	private MessageRunnable messageRunnable = null;
	private Thread messageThread = null;
	private PopupWindow popWin;
	private int index = 0;
	private CorpEntity corpEntity = null;
	private ImageButton chat_add;
	private RecordThread recordThread;
	private MyRecordDialog myRecordDialog;

	private String pictureCache;
	private String textpath = "";
	private String locaName;
	private String beforeTime = null;

	private UserInfoChangeReceiverChat1 userInfoChangeReceiverChat = new UserInfoChangeReceiverChat1();
	private MessageChatReceiver messageChatReceiver = new MessageChatReceiver();
	private MessageGroupChatReceiver messageGroupChatReceiver = new MessageGroupChatReceiver();
	private int chatType = -1;
	private int sex = -1;
	private View layoutView = null;
	private PopupWindow popupWindow = null;
	private AudioRecorder audioRecorder;
	private boolean isPassVoice = false;
	private HttpDownLoader httpDownLoader = new HttpDownLoader();

	private int userId = -1;
	private int otherId = -1;
	private boolean isExit = false;
	MyFriendDeleteReceiver myFriendDeleteReceiver = new MyFriendDeleteReceiver();
	private EraseCountDownThread eraseCountDownThread = null;
	private ListView picture_list = null;

	private RecognizerDialog iatDialog;// 语音听写UI
	private SpeechRecognizer mIat;

	// gif对象
	public class GifFace {
		/**
		 * index is the next frame to show. MessageRunnable keeps it below the frame count.
		 */
		public AnimationDrawable face;
		public int index;

		public GifFace(AnimationDrawable face, int index) {
			this.face = face;
			this.index = index;
		}
	}

	// 消息Runnable(此为播放画笔Gif的具体方法)
	private class MessageRunnable implements Runnable {
		private boolean Running = true;

		public MessageRunnable(boolean Running) {
			this.Running = Running;
		}

		public void setRunning(boolean Running) {
			this.Running = Running;
		}

		@Override
		public void run() {
			while (Running) {
				if (mMessage.size() > 0) {
					for (int i = 0; i < mMessage.size(); i++) {
						GifFace message = mMessage.get(i);
						// Each pass shows the current frame of every registered GIF, then moves
						// its index on by one and wraps to 0 after the last frame. For example,
						// with 3 frames the sequence is 0,1,2,0.
						message.face.selectDrawable(message.index++);
						if (message.index >= message.face.getNumberOfFrames()) {
							message.index = 0;
						}
					}
					// This runs off the UI thread, so the list is redrawn with postInvalidate
					// rather than invalidate.
					_MessageListView.postInvalidate();
					try {
						// Every GIF advances at one fixed step of 200 ms, whatever frame delays it
						// was read with. The pause happens only while mMessage holds entries.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 更新最近联系人记录
	 * 
	 * @param content
	 * @param date
	 */
	private void changeRecently(String content, String date) {
		RecentlyEntity temp = DB.getInstance(ChatActivity.this)
				.selectRecently(userId, otherId, chatType);
		// The existing recent-contact row is reused when there is one. A new row takes its id,
		// name, type and sex from this chat.
		if (temp == null) {
			temp = new RecentlyEntity();
			temp.recently_id = otherId;
			temp.recently_nickname = chatObjectName;
			temp.recently_type = chatType;
			temp.recently_sex = sex;
		}
		temp.timelong = System.currentTimeMillis();
		temp.recently_date = date;
		temp.recently_msgcontent = content;
		temp.recently_size = 0;
		// 判断信息是否正则，如是则替换成预定信息
		if (RegularUtils.testMessagePic(content).isIs_regular()) {
			temp.recently_msgcontent = "图片";
		}
		DB.getInstance(ChatActivity.this).insertRecently(userId, temp);
		// The broadcast is sent only after the row has been written, so listeners read the new
		// state.
		SendReceiver.broadcastRecentlyChange();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 判断表情
			if (((FaceRelativeLayout) findViewById(R.id.focu_chats_bottom_faceRelativeLayout))
					.hideFaceView()) {
				return true; // 处理掉
			}
			stopVoice();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerReceiver() {
		registerPictureDownResult();
		registerChatChangeReceiver();
		registerSendPictureReceiver();
		registerGroupsChangeReceiver();
		registerPictureFailureReceiver();
		registerMessageGroupChatReceiver();
		// 注册好友删除广播
		registerFriendUserDeleteReceiver();
		// 注册好友备注广播
		registerFriendRemarkChangeReceiver();
		registerFriendMessageStateReceiver();
	}

	private void unregisterReceiver() {
		unregisterPictureDownResult();
		unregisterChatChangeReceiver();
		unregisterSendPictureReceiver();
		unregisterGroupsChangeReceiver();
		unregisterPictureFailureReceiver();
		unregisterMessageGroupChatReceiver();
		// 取消注册好友删除广播
		unregisterFriendUserDeleteReceiver();
		unregisterFriendRemarkChangeReceiver();
		unregisterFriendMessageStateReceiver();
	}

	public SpannableString initMessage(String msg, Vector<String> fileMd5,
			int width) {
		String picturecontent;
		Drawable drawable;
		int fromIndex;
		boolean flag = false;
		if (msg.equals("图片")) {
			flag = true;
		}
		SpannableString spannableString;
		if (flag) {
			// 图片
			StringBuffer sb = new StringBuffer();
			// For a pure picture message, one placeholder character is built per md5, so picture i
			// is spanned over character i.
			for (int i = 0; i < fileMd5.size(); i++) {
				sb.append("1");
			}
			spannableString = new SpannableString(sb);
		} else {
			// 文件
			spannableString = FocuFaceUtil
					.replaceFace(activityContext, msg, true);
			// If no md5 list is passed, the md5 values are read from the message text itself.
			if (fileMd5 == null || fileMd5.size() == 0) {
				// 测试是否有 md5值
				fileMd5 = RegularUtils.testMessagePic(msg).getMd5();
			}
		}
		Bitmap bitmap = null;
		if (fileMd5 != null && fileMd5.size() > 0) {
			HashMap<String, Integer> temp = new HashMap<String, Integer>();
			for (int i = 0; i < fileMd5.size(); i++) {
				int end;
				String md5 = fileMd5.get(i);
				PictureEntity picture = DB.getInstance(activityContext)
						.selectPicture(userId, md5);
				if (picture != null) {
					if (StringUtils.isNotBlank(picture.pictureFilePath)) {
						bitmap = ImageUtils.getimage(picture.pictureFilePath,
								width);
					} else {
						String path = httpDownLoader.downPicture(
								activityContext, picture.pictureDownUrl,
								pictureCache,
								picture.pictureDownUrl.substring(picture.pictureDownUrl.lastIndexOf("/")));
						if (StringUtils.isNotBlank(path)) {
							bitmap = ImageUtils.getimage(path, width);
						}
					}
				}
				ImageSpan imageSpan;
				if (bitmap == null) {
					drawable = getResources().getDrawable(
							R.drawable.default_pictrue);
					int width2 = drawable.getIntrinsicWidth();
					int height = drawable.getIntrinsicHeight();
					float f = (float) height / width2;
					int newWidth = width2;
					int newHeight = (int) (newWidth * f);
					if (newHeight < 1) {
						newHeight = 1;
					}
					drawable.setBounds(0, 0, newWidth, newHeight);
					// The second call wins, so the default picture is drawn at its intrinsic size.
					drawable.setBounds(0, 0, width2, height);
					imageSpan = new ImageSpan(drawable,
							ImageSpan.ALIGN_BASELINE);

				} else {
					imageSpan = new ImageSpan(activityContext, bitmap,
							ImageSpan.ALIGN_BASELINE);
				}
				if (flag) {
					spannableString.setSpan(imageSpan, i, i + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// Pictures are embedded in the text as "**;*" + md5 + "#;##". For example, md5
					// "ab" gives the 10-character marker "**;*ab#;##".
					picturecontent = "**;*" + md5 + "#;##";
					int index = 0;
					// 查看map里面是否存在
					if (temp.containsKey(md5)) {
						index = temp.get(md5);
					}
					fromIndex = msg.indexOf(picturecontent, index);
					end = fromIndex + picturecontent.length();
					if (fromIndex != -1 && end != -1) {
						if (end <= msg.length()) {
							temp.put(md5, end);
							spannableString.setSpan(imageSpan, fromIndex, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				// The bitmap is cleared for each md5, so a picture that cannot be loaded falls
				// back to the default drawable instead of reusing the previous image.
				bitmap = null;
			}
		}
		return spannableString;
	}

	/**
	 * 获取表情
	 * 
	 * @param str
	 * @param is_sart
	 * @return
	 */
	public SpannableString initMessage(String str, boolean is_sart) {
		return FocuFaceUtil.replaceFace(activityContext, str, true);
	}

	/**
	 * 查找子串出现的所有位置
	 * 
	 * @param str
	 * @param regem
	 * @return
	 */
	public Vector findPos(String str, String regem) {
		String copystr = str;
		Vector pos = new Vector();
		int lereg = regem.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lereg; i++) {
			sb.append("*");
		}
		// Each hit is overwritten with asterisks of the same length, so the next indexOf finds the
		// following hit while all positions stay unchanged. For example, "abab" with "ab" gives
		// [0, 2]. Overlapping hits are not reported: "aaa" with "aa" gives [0].
		while (copystr.indexOf(regem) >= 0) {
			int intPos = copystr.indexOf(regem);
			pos.addElement(intPos);
			StringBuffer sb1 = new StringBuffer(copystr);
			sb1.replace(intPos, intPos + lereg, sb.toString());
			copystr = sb1.toString();
		}
		return pos;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eraseCountDownThread != null) {
			eraseCountDownThread.terminate();
			eraseCountDownThread = null;
		}
		isExit = true;
		// 取消注册广播
		unregisterReceiver();
		// Teardown runs inside one try block. An exception at any step skips every later step,
		// including releasing the recognizer, and only requests a GC.
		try {
			if (!bDelete) {
			}
			if (pushRunnable != null) {
				// Each runnable is stopped before its vector is cleared. The clear happens under
				// that vector's lock.
				pushRunnable.setRunning(false);
				synchronized (mSmile) {
					mSmile.clear();
				}
				pushRunnable = null;
			}

			if (messageRunnable != null) {
				messageRunnable.setRunning(false);
				synchronized (mMessage) {
					mMessage.clear();
				}
				messageRunnable = null;
			}

			// gifFaceArray is static, so clearing it affects every instance of this activity.
			if (gifFaceArray != null) {
				synchronized (gifFaceArray) {
					gifFaceArray.clear();
				}
				gifFaceArray = null;
			}

			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
				popWin = null;
			}

			if (mDataArraylist.size() != 0) {
				mDataArraylist.clear();
				mDataArraylist = null;
			}

			activityContext = null;
			backImageButton = null;
			_SendMsgButton = null;
			_ChatSpeakButton = null;
			toptitle = null;
			pullToRefreshListView = null;
			chat_add = null;
			_ContentEditText = null;
			if (adapter != null) {
				adapter = null;
			}

			recently_nick = null;

			faceRelativeLayout = null;
			message_number = 0;
			chatObjectName = null;
			path = null;

			if (resIDs.size() != 0) {
				resIDs.clear();
				resIDs = null;
			}

			if (mSmile.size() != 0) {
				synchronized (mSmile) {
					mSmile.clear();
				}
				mSmile = null;
			}

			if (mMessage.size() != 0) {
				synchronized (mMessage) {
					mMessage.clear();
				}
				mMessage = null;
			}

			if (messageThread != null) {
				synchronized (messageThread) {
					messageThread = null;
				}
			}

			if (recordThread != null) {
				synchronized (recordThread) {
					recordThread = null;
				}
			}
			// 将语音对话框为null
			if (myRecordDialog != null) {
				myRecordDialog = null;
			}

			if (locaName.trim().length() != 0 && !locaName.equals(""))
				locaName = null;

			if (beforeTime.trim().length() != 0 && !beforeTime.equals(""))
				beforeTime = null;

			if (textpath.trim().length() != 0 && !textpath.equals(""))
				textpath = null;
			if (audioRecorder != null) {
				audioRecorder = null;
			}
			index = 0;
			corpEntity = null;
			layoutView = null;
			popupWindow = null;
			picture_list = null;
			isPassVoice = false;
			mIat.cancel();
			mIat.stopListening();
			mIat.destroy();
			iatDialog.cancel();
			iatDialog.destroy();
		} catch (Exception e) {
			Runtime.getRuntime().gc(); // 进行垃圾GC回收
		}
	}

	private int getFriendId() {
		// When the chat is with the user's own devices, the receiver id is the user's own id.
		return otherId == FocuConstants.MYDEVICES_ID ? userId : otherId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.outPritlnFile(
				activityContext,
				"requestCode = " + requestCode + " , resultCode = "
						+ resultCode + " , data = "
						+ (data == null ? " is null" : data.toString()));
		if (resultCode == Activity.RESULT_OK) {
			// Request code 0 is the album. Column 1 of the returned row is taken as the file path.
			if (requestCode == 0 && data != null) { // 相册
				ManageConfig.getInstance().ANDROID_STATUS = 0;
				Uri uri = data.getData();
				if (uri != null) {
					Cursor cursor = getContentResolver().query(uri, null, null,
							null, null);
					cursor.moveToFirst();
					path = cursor.getString(1);
					cursor.close();
					if (StringUtils.isNotBlank(path)) {
						Intent intent = new Intent(this,
								PhotoPreviewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("friend_id", otherId);
						bundle.putString("path", path);
						bundle.putBoolean("isSend", true);
						bundle.putInt("chatType", chatType);
						bundle.putInt("sex", sex);
						bundle.putString("chatObjectName", chatObjectName);
						// phototype tells the preview where the picture came from: 1 for the
						// album, 2 for the camera.
						bundle.putInt("phototype", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} else if (requestCode == 1) { // 相机
				ManageConfig.getInstance().ANDROID_STATUS = 0;
				// For the camera, path must already hold the target file. An empty file is deleted
				// and no preview is opened.
				if (StringUtils.isNotBlank(path)) {
					File file = new File(path);
					if (file.exists()) {
						if (file.length() == 0) {
							file.delete();
						} else {
							Intent intent = new Intent(
									this,
									PhotoPreviewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("friend_id", otherId);
							bundle.putString("path", path);
							bundle.putBoolean("isSend", true);
							bundle.putInt("chatType", chatType);
							bundle.putInt("sex", sex);
							bundle.putString("chatObjectName", chatObjectName);
							bundle.putInt("phototype", 2);
							intent.putExtras(bundle);
							startActivity(intent);

						}
					}
				}
			} else if (requestCode == 3 && data != null) {
				int calltime = data.getIntExtra("calltime", -1);
				// A call shorter than one second, or a missing extra (-1), adds no call-time
				// message.
				if (calltime > 0) {
					StringBuffer messageTime = new StringBuffer();
					messageTime.append("通话时长：");
					messageTime.append(TimeUtils.getTime(calltime));
					callTimeMessage(messageTime.toString());
				}
			} else if (requestCode == 4 && data != null) {
				// Missing extras default to 0.0 for the coordinates and to null for the address.
				double latitude = data.getDoubleExtra("latitude", 0);//维度
				double longitude = data.getDoubleExtra("longitude", 0);//经度
				String address = data.getStringExtra("address");//地址
				sendLocation(latitude, longitude, address);
			}
		}
	}

	private void sendLocation(double latitude, double longitude, String address) {
		StringBuffer msgBuffer = new StringBuffer();
		// The location body has the form {px:lat,py:lng,parea:"",paddress:"addr"}. For example, it
		// could be {px:31.2,py:121.4,parea:"",paddress:"x"}. The address is inserted without
		// escaping.
		msgBuffer.append("{");
		msgBuffer.append("px:" + latitude);
		msgBuffer.append(",");
		msgBuffer.append("py:" + longitude);
		msgBuffer.append(",");
		msgBuffer.append("parea:\"\"");
		msgBuffer.append(",");
		msgBuffer.append("paddress:\"" + address + "\"");
		msgBuffer.append("}");
		String time = getTime();
		String clientRandomId = getFriendClientId();
		// Type 11 marks a location message, and the same type is used for the record and for the
		// protocol.
		FriendChatRecord recordFriend = new FriendChatRecord(null, userId,
				otherId, chatObjectName, msgBuffer.toString(), 11, true,
				"", "", "", 0l, 0, false, false, clientRandomId, "", 0,
				new Date());
		long id = insertFriendChatRecord(recordFriend);
		// The list and the recent contacts are updated only when the local insert returned an id.
		// The message is sent to the server either way.
		if (id > 0) {
			Vector<String> tempMd5 = DataUtils.stringToVector(recordFriend
					.getPictureMd5());
			ChatEntity temp = fillFriendChatRecord(recordFriend, tempMd5);
			mDataArraylist.add(temp);
			showCount++;
			// 提示UI更新
			changeBottom();
			changeRecently("[位置]"+address, time);
		}
		MessageProtocol messageProtocol = new MessageProtocol();
		messageProtocol.initialize();
		messageProtocol.setReceID(getFriendId());
		messageProtocol.setSendID(userId);
		messageProtocol.setSendTime(time);
		messageProtocol.setClientId(getFriendClientId());
		messageProtocol.setMesType(11);
		messageProtocol.setContent(msgBuffer.toString());
		// 发送程序
		ManageConfig.getInstance();
		ManageConfig.CLIENT.sendMessge(messageProtocol);
	}

	public SpannableString getGif(int id, boolean is_start) {
		if (is_start && messageRunnable != null) {
			messageRunnable.setRunning(false);
		}
		// The six placeholder characters are covered by a single span, which matches setSpan 0..6
		// below.
		SpannableString spannableString = new SpannableString("123456");
		// The resource is decoded only to learn its size. The span bounds use this size, not the
		// GIF frame size.
		int width = BitmapFactory.decodeResource(getResources(), id)
				.getWidth();
		int height = BitmapFactory.decodeResource(getResources(), id)
				.getHeight();
		// 将source解析成gif图
		GifOpenHelper gHelper = new GifOpenHelper();
		gHelper.read(getResources().openRawResource(id));
		BitmapDrawable bitmapDrawable = new BitmapDrawable(gHelper.getImage());
		AnimationDrawable smile = new AnimationDrawable();
		smile.addFrame(bitmapDrawable, gHelper.getDelay(0));
		for (int j = 1; j < gHelper.getFrameCount(); j++) {
			smile.addFrame(new BitmapDrawable(gHelper.nextBitmap()),
					gHelper.getDelay(j));
		}
		smile.setBounds(0, 0, width, height);
		smile.setOneShot(false);
		bitmapDrawable.setBounds(0, 0, width, height);
		ImageSpan span = new ImageSpan(smile, ImageSpan.ALIGN_BASELINE);
		spannableString
				.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The GIF is registered for animation even when is_start is false. It then moves only once
		// a runnable is running.
		mMessage.addElement(new GifFace(smile, 0));
		if (is_start) {
			// A new runnable is started only after any previous one has been told to stop.
			messageRunnable = new MessageRunnable(true);
			new Thread(messageRunnable).start();
		}
		return spannableString;
	}

	private void registerMyFriendDeleteReceiver() {
		this.registerReceiver(myFriendDeleteReceiver, new IntentFilter(
				"dd.com.focu.clear.search"));
	}

	private void unregisterMyFriendDeleteReceiver() {
		this.unregisterReceiver(myFriendDeleteReceiver);
	}

	private void registerUserInfoReceiver() {
		try {
			this.registerReceiver(userInfoChangeReceiverChat, new IntentFilter(
					"dd.com.focu.userinfo.chat"));
		} catch (Exception e) {
		}
	}

	private void unregisterUserInfoReceiver() {
		try {
			this.unregisterReceiver(userInfoChangeReceiverChat);
		} catch (Exception e) {
		}
	}

	/****************************************** 刷新UI数招 *******************************************************************************/
	private void changeBottom() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (_MessageListView != null)
			if (_MessageListView.getAdapter() != null) {
				// This scrolls to the last row so the newest message is visible.
				_MessageListView.setSelection(_MessageListView.getAdapter()
						.getCount() - 1);
			} else {
				_MessageListView
						.setSelection(_MessageListView.getCount() - 1);
			}
	}

	private void registerMessageChatReceive() {
		try {
			// Registration errors are swallowed, so registering twice or unregistering an
			// unregistered receiver fails silently.
			this.registerReceiver(messageChatReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.chatmessage.result"));
		} catch (Exception e) {

		}
	}

	private void unregisterMessageChatReceive() {
		try {
			this.unregisterReceiver(messageChatReceiver);
		} catch (Exception e) {

		}
	}

	private void registerMessageGroupChatReceiver() {
		try {
			this.registerReceiver(messageGroupChatReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.chatgroupmessage.result"));
		} catch (Exception e) {

		}
	}

	private void unregisterMessageGroupChatReceiver() {
		try {
			this.unregisterReceiver(messageGroupChatReceiver);
		} catch (Exception e) {

		}
	}
}
