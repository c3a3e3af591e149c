/*
 * Previews a chosen picture and, when 发送 is tapped, sends it as a chat image to a friend or a
 * group. onCreate reads the path and chat parameters from the intent extras, decodes the preview
 * within the window size, and builds the message content from Md5.md5sum of the path. On send, a
 * large file is re-encoded as JPEG quality 80 into the cache folder, and path, md5 and content
 * switch to the new file. A private or group protocol message then goes out through the shared
 * ManageConfig client, a broadcast announces the picture, and UpRecord starts UpLoadPhotosService
 * for the upload. onCreate, onClick and UpRecord communicate only through the fields set here.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.service.UpLoadPhotosService;
import cn.com.midelia.util.BitmapUtil;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.Md5;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class PhotoPreviewActivity extends BaseActivity implements
		OnClickListener {
	private static final String Tag = "PhotoPreviewActivity";
	private Context activityContext;
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private TextView toptitle;
	private Button rightButton;

	private ImageView imageView;
	private TextView photo_size;
	private Bitmap bitmap;
	private String path = "";
	/**
	 * -1 means no chat target; UpRecord returns without uploading while it stays -1.
	 */
	private int friendId = -1;
	private int isMySend = -1;
	private int sex = -1;
	private String chatObjectName = null;
	/**
	 * 1 sends a private message and 2 a group message; any other value sends no message, but the
	 * broadcast and the upload still run.
	 */
	private int chatType = -1;
	private boolean flag = true;
	private int window_width, window_height;
	private Button photo_bottom_cancel, photo_bottom_shanchu;
	/**
	 * Created in the field initializer with this activity as its context.
	 */
	private FileUtils fileUtils = new FileUtils(this);

	private String friend_name = null;
	private String time;

	private int userId = -1;
	/**
	 * md5 and content are set in onCreate and replaced after recompression, so the message and the
	 * upload record describe the same file.
	 */
	String md5 = "";
	String content = "";
	/**
	 * Type 2 means the original file is deleted once a recompressed copy has been written.
	 */
	int photoType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityContext = this;
		setContentView(R.layout.photo_preview);
		userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
		// Once an extras bundle exists, a missing int key reads as 0 rather than the -1 field
		// default, a missing string as null, and a missing isSend as false.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				path = bundle.getString("path");
				friendId = bundle.getInt("friend_id");
				friend_name = bundle.getString("chatObjectName");
				isMySend = bundle.getInt("isMySend");
				flag = bundle.getBoolean("isSend");
				chatType = bundle.getInt("chatType");
				sex = bundle.getInt("sex");
				photoType = bundle.getInt("phototype");
			}
		}
		WindowManager wm = getWindowManager();

		// The window size bounds the decoded bitmap, so a large photo is decoded to roughly screen
		// size for the preview.
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();

		initView();
		// Computed after initView and from the path exactly as received, so it runs even when
		// initView has already called finish.
		md5 = Md5.md5sum(path);
		content = "**;*" + md5 + "#;##";
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("图片预览");
		rightButton = (Button) findViewById(R.id.top_rightbutton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("发送");
		backLayout.setOnClickListener(this);
		backImageButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.Image_view);
		photo_size = (TextView) findViewById(R.id.photo_size);

		photo_bottom_cancel = (Button) findViewById(R.id.photo_preivew_btn_cancle);

		photo_bottom_shanchu = (Button) findViewById(R.id.photo_preivew_btn_shanchu);

		Util.outPritlnFile(activityContext, " picture.path = " + path);
		if (StringUtils.isNotBlank(path)) {
			File file = new File(path);
			// The size label is filled only for an existing, readable file; otherwise it keeps its
			// layout text.
			if (file.exists() && file.canRead()) {
				long photoLenth = file.length();
				photo_size.setText(Util.formatSize(photoLenth));
			}

			// The rotation degree is read from the file before decoding, and the decoded bitmap is
			// then rotated by it so the preview matches that orientation.
			int degree = ImageUtils.readPictureDegree(path);
			bitmap = BitmapUtil.getBitmap(path, window_width, window_height);
			// On a failed decode a placeholder is set and the activity finishes; the early return
			// also skips wiring the two bottom buttons.
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.default_pictrue);
				finish();
				return;
			}
			bitmap = ImageUtils.rotationImageView(degree, bitmap);
			imageView.setImageDrawable(new BitmapDrawable(bitmap));
		}
		photo_bottom_cancel.setOnClickListener(this);
		photo_bottom_shanchu.setOnClickListener(this);
	}

	// 发给"我的设备"时接收方为自己
	private int getFriendId() {
		return friendId == FocuConstants.MYDEVICES_ID.intValue() ? userId : friendId;
	}

	/**
	 * Dispatches on view identity: back closes, 发送 sends, the cancel button closes, and the other
	 * bottom button opens NewsSendActivity.
	 */
	public void onClick(View v) {
		if (v == backLayout || v == backImageButton) {
			finish();
		} else if (v == rightButton) {
			if (!Network.checkNetWork(activityContext)) {
				Toast.makeText(
						activityContext,
						this.getString(ResourceUtils.getStringId(activityContext,
								"network_not_error")),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// With no client connection, only a toast is shown; nothing is sent and the preview
			// stays open.
			if (ManageConfig.getInstance().CLIENT == null) {
				Toast.makeText(activityContext, "正在连接服务器中....", Toast.LENGTH_SHORT)
						.show();
			} else {
				File file = new File(path);
				if (file.exists()) {
					if (file.isFile()) {
						// Integer division by 1024 means 150000 bytes gives 146 and is
						// recompressed, while 102400 bytes gives exactly 100 and is sent as is.
						long size_k = file.length() / 1024;// 换算为K
						if (size_k > 100) {// 大于100k，再压缩一次
							// A random UUID name keeps repeated sends from overwriting each
							// other's cache files.
							String filename = UUID.randomUUID().toString()
									+ ".jpg";// UUID随机产生文件名称
							String foldername = this
									.getString(ResourceUtils.getStringId(
											activityContext,
											"init_cachepicture"));
							try {
								File fileone = fileUtils
										.createFileInSDCard(filename,
												foldername, true);
								// When no cache file could be created, path keeps the original
								// file and only the md5 recomputation below runs.
								if (fileone != null) {
									Bitmap bitmap = ImageUtils.getimage(
											path, false);
									FileOutputStream out = new FileOutputStream(
											fileone);
									if (bitmap.compress(
											Bitmap.CompressFormat.JPEG, 80,
											out)) {
										out.flush();
										out.close();
									}
									// From here on the send, broadcast and upload all use the
									// recompressed copy.
									path = fileone.getAbsolutePath();
									try {
										// Only type 2 originals are removed; other sources are
										// left on disk.
										if (photoType == 2) {
											file.delete();
										}
									} catch (Exception e) {

									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

							// Recomputed from the new path so that content and the upload record
							// match the file actually sent.
							md5 = Md5.md5sum(path);
							content = "**;*" + md5 + "#;##";

						}
					}
				}

				// This local shadows the userId field and re-reads the same preference.
				int userId = ShareDataUtils.getSharedIntData(activityContext,
						"_userId");
				String name = ShareDataUtils.getSharedStringData(
						activityContext, "_userName");
				// One timestamp is stored in the field so the message, the broadcast and the
				// upload intent all carry the same time.
				time = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				switch (chatType) {
				case 1:
					MessageProtocol messageProtocol = new MessageProtocol();
					messageProtocol.setContent(content);
					messageProtocol.setReceID(getFriendId());
					messageProtocol.setSendName(name);
					messageProtocol.setSendID(userId);
					messageProtocol.setSendTime(time);
					// Client id is the sender id, an underscore and the current milliseconds, for
					// example 42_ followed by the millis for user 42.
					messageProtocol.setClientId(userId + "_"
							+ System.currentTimeMillis());
					ManageConfig.getInstance().CLIENT
							.sendMessge(messageProtocol);
					break;
				case 2:
					GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
					groupMessageProtocol.setContent(content);
					// For group chats the group id and the receiver id both come from getFriendId,
					// so a 我的设备 target maps to the user's own id here too.
					groupMessageProtocol.setGroupID(getFriendId());
					groupMessageProtocol.setSendName(name);
					groupMessageProtocol.setReceID(getFriendId());
					groupMessageProtocol.setSendID(userId);
					groupMessageProtocol.setSendTime(time);
					groupMessageProtocol.setSendSex(ShareDataUtils
							.getSharedIntData(activityContext,
									"_userSex"));
					groupMessageProtocol
							.setSendLoginName(ShareDataUtils
									.getSharedStringData(activityContext,
											"_userloginNumner"));
					groupMessageProtocol.setSendName(name);
					groupMessageProtocol.setClientId(userId + "_"
							+ System.currentTimeMillis());
					ManageConfig.getInstance().CLIENT
							.sendGroupMessage(groupMessageProtocol);
					break;
				default:
					break;
				}

				// The broadcast is sent after the protocol message and uses the possibly replaced
				// path.
				SendReceiver.BroadcastSendPictrue(path, chatType, 1, time);

				// UpRecord must run before finish because it reads the path, md5 and time fields
				// that onDestroy clears.
				UpRecord();
				finish();
			}
		} else if (v == photo_bottom_cancel) {
			finish();
		} else if (v == photo_bottom_shanchu) {
			// Opens NewsSendActivity with an empty show_path; this activity is not finished and
			// stays underneath.
			Intent intent = new Intent(activityContext, NewsSendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("show_path", "");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onDestroy() {
		// Fields are cleared after super.onDestroy, and the finally block requests a collection
		// whether or not clearing throws.
		super.onDestroy();
		try {
			path = null;
			imageView = null;
			backLayout = null;
			backImageButton = null;
			rightButton = null;
			photo_size = null;
			friend_name = null;
			path = null;
			chatObjectName = null;
			content = null;
			md5 = null;
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();

		}

	}

	// 上传图片数据库记录
	private void UpRecord() {
		File file = null;
		// A blank path leaves file null, which returns below together with the friendId -1 case.
		if (StringUtils.isNotBlank(path)) {
			file = new File(path);
		}
		if (file == null || friendId == -1) {
			return;
		}

		UpFile upFile = new UpFile();
		upFile.setFile_size(file.length());
		upFile.setName(file.getName());
		upFile.setPath(file.getAbsolutePath());
		upFile.setMd5(md5);
		// State 2 marks the record as currently sending.
		upFile.setState(2);// 状态表示正在发送文件
		upFile.setFile_id(friendId);
		// Post-increment on the shared ManageConfig counter gives this record the current index
		// and leaves the next value for the next upload.
		upFile.setIndex(ManageConfig.getInstance().up_index++);
		// UpFile is passed as a Parcelable under key; chatType travels under stauts and the name
		// under freind_name, spelled exactly this way.
		Intent uploadIntent = new Intent(activityContext,
				UpLoadPhotosService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("key", upFile);
		bundle.putInt("stauts", chatType);
		bundle.putString("path", path);
		bundle.putInt("friend_id", friendId);
		bundle.putString("freind_name", friend_name);
		bundle.putString("time", time);
		bundle.putInt("sex", sex);
		uploadIntent.putExtras(bundle);
		startService(uploadIntent);

	}
}
