/*
 * Shows the signed-in user's profile and lets the user edit it and replace the avatar. onCreate
 * reads the cached profile from shared preferences, binds the views, and fills them from those
 * values and from the local database. An edit button switches between read-only text views and
 * input fields, and the validated edits are sent through the client's changeUserBaseInfo call. The
 * avatar path goes from camera or gallery to the system crop activity, then a PNG upload, and the
 * returned URL is sent as a profile change. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, reloads the views once a change result arrives.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.DataVersion;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.DataVersionDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.databases.utils.UserInfoDaoHelper;
import cn.com.midelia.im.protocol.user.ChangeUserBaseInfoProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.HttpRequestUtil;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMoreActivity extends BaseActivity {

	/**
	 * Holds this activity; the listeners, the toasts and the shared-preference helpers all use it
	 * as their Context.
	 */
	private Activity context = null;

	private LinearLayout mBack = null;

	private ImageButton mBackButton = null;

	private ImageView _HeadImage = null;

	private ImageView _StatusImage = null;

	private TextView _NickText = null;

	private TextView _SignatureText = null;

	private TextView _PhoneText = null;

	private TextView _MailBoxText = null;

	private TextView _AccountText = null;

	private RelativeLayout _MoreInfoView = null;

	private TextView _LocationText = null;

	private View _ManView = null;

	private View _WomanView = null;

	private Button _EditButton = null;

	private EditText _NickEdit = null;

	private EditText _SignatureEdit = null;

	private EditText _PhoneEdit = null;

	private EditText _MailBoxEdit = null;

	/**
	 * Presence state taken from FocuTempData.statusMap; the switches treat 1 as online and 3 as
	 * hidden.
	 */
	private int userstatus = 0;

	/**
	 * 1 for man and 2 for woman, as set by the two sex views; initData treats every value except 2
	 * as man.
	 */
	private int userSex = 0;

	private int userId = 0;

	private String account = null;

	private String nick = null;

	private String signature = null;

	private String mobile = null;

	private String mailbox = null;

	/**
	 * String resource id of the no-network toast, resolved once in onCreate.
	 */
	private int networkResId = -1;

	/**
	 * Set in onDestroy so a broadcast that arrives late does not touch views that have already
	 * been cleared.
	 */
	private boolean isExit = false;

	/**
	 * Directory name passed to FileUtils for the temporary camera and crop files.
	 */
	private String cacheString = "";

	/**
	 * Created on first use in showHeadEdit and then reused for every later avatar prompt.
	 */
	private Dialog headEditDialog = null;

	/**
	 * File URI the camera writes into; onActivityResult reads it from here because the capture
	 * result may carry no data when an output file is given.
	 */
	private Uri uri = null;

	private String headDownloadUrl = "";

	private UserUpdateInfoBroadcastReceiver userUpdateInfoBroadcastReceiver = new UserUpdateInfoBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the getShareData helpers run, because they return defaults while
		// context is null.
		context = this;
		setContentView(R.layout.personlinfo);
		networkResId = ResourceUtils.getStringId(context, "network_not_error");
		cacheString = getString(ResourceUtils.getStringId(context, "init_picture"));
		account = getShareDataString("_userloginNumner");
		userSex = getShareDataInt("_userSex");
		userId = getShareDataInt("_userId");
		nick = getShareDataString("_userName");
		mobile = getShareDataString("_userMobile");
		mailbox = getShareDataString("_userEmail");
		// Order matters: views must be bound before Listener attaches handlers, and initData fills
		// views that showTextView has already switched to read-only mode.
		initView();
		Listener();
		showTextView();
		initData();
		registerUserBroadcastReceiver();
	}

	/**
	 * Returns 0 without reading preferences when there is no context or the key is blank.
	 */
	private int getShareDataInt(String key) {
		return context == null || StringUtils.isBlank(key) ? 0
				: ShareDataUtils.getSharedIntData(context, key);
	}

	/**
	 * Returns an empty string under the same conditions that make getShareDataInt return 0.
	 */
	private String getShareDataString(String key) {
		return context == null || StringUtils.isBlank(key) ? ""
				: ShareDataUtils.getSharedStringData(context, key);
	}

	/**
	 * 获得页面布局的组件
	 */
	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		mBackButton = (ImageButton) findViewById(R.id.top_imagebutton);
		_HeadImage = (ImageView) findViewById(R.id.personlinfo_user_head);
		_StatusImage = (ImageView) findViewById(R.id.personlinfo_user_status);
		_NickText = (TextView) findViewById(R.id.personlinfo_nickName);
		_SignatureText = (TextView) findViewById(R.id.personlinfo_sig);
		_PhoneText = (TextView) findViewById(R.id.personlinfo_shouji);
		_MailBoxText = (TextView) findViewById(R.id.personlinfo_mailbox);
		_AccountText = (TextView) findViewById(R.id.personlinfo_account);
		_LocationText = (TextView) findViewById(R.id.personlinfo_location);
		_MoreInfoView = (RelativeLayout) findViewById(R.id.personlinfo_look);
		_ManView = (View) findViewById(R.id.man_layout);
		_WomanView = (View) findViewById(R.id.woman_layout);
		_ManView.setBackgroundResource(R.drawable.sex_normal);
		_WomanView.setBackgroundResource(R.drawable.sex_normal);
		_EditButton = (Button) findViewById(R.id.edit_button);
		// The button's tag stores the mode: 2 means editing and 1 means viewing, and isEdit reads
		// it back.
		if (_EditButton != null) {
			_EditButton.setVisibility(View.GONE);
			_EditButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Button _TempButton = (Button) v;
					// The first click only switches to input mode; the next click saves.
					if (!isEdit()) {
						_TempButton.setTag(Integer.valueOf(2));
						_TempButton.setText("确认修改");
						_TempButton.setBackgroundResource(R.drawable.button_green);
						showEditText();
					} else {
						// The edited text replaces the fields before validation, so a rejected
						// save still changes them while the screen stays in edit mode.
						nick = _NickEdit.getText().toString();
						signature = _SignatureEdit.getText().toString();
						mobile = _PhoneEdit.getText().toString();
						mailbox = _MailBoxEdit.getText().toString();
						// On success the protocol carries userSex as last chosen on the sex views.
						// A progress dialog is shown, and the button returns to view mode before
						// any result arrives.
						if (validate()) {
							ChangeUserBaseInfoProtocol changeUserBaseInfoProtocol = new ChangeUserBaseInfoProtocol();
							changeUserBaseInfoProtocol.setUserID(userId);
							changeUserBaseInfoProtocol.setDisplayName(nick);
							changeUserBaseInfoProtocol.setWatchword(signature);
							changeUserBaseInfoProtocol.setSex(userSex);
							changeUserBaseInfoProtocol.setMobile(mobile);
							changeUserBaseInfoProtocol.setEmail(mailbox);
							ManageConfig.getInstance().CLIENT.changeUserBaseInfo(changeUserBaseInfoProtocol);
							Util.startProgressDialog(context, false, false);
							_TempButton.setTag(Integer.valueOf(1));
							_TempButton.setText("修  改");
							_TempButton.setBackgroundResource(R.drawable.button_red);
						}
					}
				}

			});
		}
		_NickEdit = (EditText) findViewById(R.id.personlinfo_edit_nickName);
		_SignatureEdit = (EditText) findViewById(R.id.personlinfo_edit_sig);
		_PhoneEdit = (EditText) findViewById(R.id.personlinfo_edit_shouji);
		_MailBoxEdit = (EditText) findViewById(R.id.personlinfo_edit_mailbox);
		// userstatus still holds its initial 0 here, so the default branch runs; initData later
		// writes the stored signature into this view if one exists.
		switch (userstatus) {
			case 1:
				_SignatureText.setText("在线");
				break;
			case 3:
				_SignatureText.setText("隐身");
				break;
			default:
				_SignatureText.setText("");
				break;
		}
	}

	/**
	 * 初始化需要展示的数据
	 */
	private void initData() {
		// The default drawable is shown first, and a stored head URL below replaces it once
		// ImageLoader loads the image.
		if (userSex == 2) {
			_HeadImage.setImageResource(R.drawable.default_woman);
			_WomanView.setBackgroundResource(R.drawable.sex_selected);
		} else {
			_HeadImage.setImageResource(R.drawable.default_man);
			_ManView.setBackgroundResource(R.drawable.sex_selected);
		}
		if (userId != 0) {
			// The status icon is set only when the user id has an entry in the in-memory status
			// map; otherwise the icon is left as it is.
			if (FocuTempData.statusMap.containsKey(userId)) {
				userstatus = FocuTempData.statusMap.get(userId).state;
				switch (userstatus) {
					case 1:
						_StatusImage.setImageResource(R.drawable.status_online);
						break;
					case 3:
						_StatusImage.setImageResource(R.drawable.status_hide);
						break;
					default:
						_StatusImage.setImageResource(-1);
						break;
				}
			}
			String userLogo = HeadUrlDaoHelper.getUrlPath(userId, FocuConstants.TYPE_USER);
			if (StringUtils.isNotBlank(userLogo)) {
				ImageLoader.getInstance().displayImage(userLogo, _HeadImage);
			}
			// The signature comes from the user database rather than preferences, so it overwrites
			// whatever the field held, including edited text when the receiver calls initData
			// again.
			signature = UserInfoDaoHelper.getUserSinagture(userId);
		}
		// Each value fills both its text view and its input field, so edit mode starts from the
		// current values; blank values leave both views unchanged.
		if (StringUtils.isNotBlank(nick)) {
			_NickText.setText(nick);
			_NickEdit.setText(nick);
		}
		if (StringUtils.isNotBlank(signature)) {
			_SignatureText.setText(signature);
			_SignatureEdit.setText(signature);
		}
		if (StringUtils.isNotBlank(mobile)) {
			_PhoneText.setText(mobile);
			_PhoneEdit.setText(mobile);
		}
		if (StringUtils.isNotBlank(mailbox)) {
			_MailBoxText.setText(mailbox);
			_MailBoxEdit.setText(mailbox);
		}
		// The stored user name is shown when present, and the login number is used otherwise.
		String showName = getShareDataString("_userName");
		if (StringUtils.isNotBlank(showName)) {
			_AccountText.setText(showName);
		} else {
			_AccountText.setText(String.valueOf(account));
		}
	}

	/**
	 * 给组件启动监听
	 */
	private void Listener() {
		mBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mBackButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The title comes from the "title" extra; the literal is used only when there is no
		// intent.
		String text = "标题";
		if (getIntent() != null) {
			text = getIntent().getStringExtra("title");
		}
		TextView toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText(text);
		_MoreInfoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network it shows a toast; otherwise it opens the page resolved for the
				// "M_VIEW_USER_INFO" key with the account and user id.
				if (!Network.checkNetWork(context)) {
					ToastUtils.showShortToast(context, networkResId);
				} else {
					Util.openBrowser(AddressReplace.selectHtmlAddress(context, "M_VIEW_USER_INFO"), context, null, account,
							"详细信息", userId, -1, false);
				}
			}
		});
		_StatusImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference flag blocks the toggle whenever it is set; otherwise the icon
				// flips only in edit mode and only between states 1 and 3, and any other state is
				// ignored.
				if (ShareDataUtils.getSharedBooleanData(context, "_notAllowstealth")) {
					String hideError = getString(ResourceUtils.getStringId(context, "focu_hide_error"));
					ToastUtils.showShortToast(context, hideError);
				} else if (isEdit()) {
					switch (userstatus) {
						case 1:
							_StatusImage.setImageResource(R.drawable.status_hide);
							userstatus = 3;
							SendReceiver.broadcastUserStateResult();
							break;
						case 3:
							_StatusImage.setImageResource(R.drawable.status_online);
							userstatus = 1;
							SendReceiver.broadcastUserStateResult();
							break;
					}
				}
			}
		});
		// The sex choice changes only in edit mode, and the two backgrounds always end up with
		// exactly one of them selected.
		_ManView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit()) {
					v.setBackgroundResource(R.drawable.sex_selected);
					_WomanView.setBackgroundResource(R.drawable.sex_normal);
					userSex = 1;
				}
			}
		});
		_WomanView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit()) {
					v.setBackgroundResource(R.drawable.sex_selected);
					_ManView.setBackgroundResource(R.drawable.sex_normal);
					userSex = 2;
				}
			}
		});
		// Tapping the avatar opens the source chooser at any time, not only in edit mode.
		if (_HeadImage != null) {
			_HeadImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showHeadEdit();
				}
			});
		}
	}

	/**
	 * 判断是否处于可编辑状态
	 * 
	 * @return
	 */
	private boolean isEdit() {
		// A tag that is null or anything other than 2 reads as not editing, because String.valueOf
		// turns it into text that is not "2".
		return _EditButton != null ? String.valueOf(_EditButton.getTag()).equals("2") : false;
	}

	/**
	 * 获取资源文件id
	 * 
	 * @param key
	 * @return
	 */
	private int getId(String key) {
		// Looks up view ids by name for the inflated avatar dialog layout.
		return ResourceUtils.getId(context, key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are 1 for camera capture, 2 for gallery pick and 3 for crop; the first
		// two hand their image to startPhotoZoom, which comes back here as code 3.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					if (uri != null) {
						startPhotoZoom(uri);
					}
				} else {
					// A cancelled or failed capture deletes the temporary headedit.jpg that the
					// camera button created.
					FileUtils fileUtils = new FileUtils(context);
					File tempFile = fileUtils.getFile("headedit.jpg", cacheString);
					if (tempFile != null && tempFile.isFile()) {
						tempFile.delete();
					}
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK && data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK && data != null) {
					setPicToView(data);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>
	 * Description:裁剪图片
	 * </p>
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 78 by 78 image returned inline (return-data),
		// which setPicToView reads from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 78);
		intent.putExtra("outputY", 78);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * <p>
	 * Description:保存裁剪之后的图片数据
	 * </p>
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The bitmap is read only when the result extras contain a non-null "data" parcelable;
		// otherwise nothing happens.
		Bitmap photo = null;
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			if (extras.getParcelable("data") != null) {
				photo = extras.getParcelable("data");
			}
		}
		if (photo != null) {
			if (_HeadImage != null) {
				// The cropped image is shown at once, before the upload finishes.
				_HeadImage.setImageBitmap(photo);
			}
			try {
				FileUtils fileUtils = new FileUtils(context);
				// The crop is saved as a PNG at quality 100, and the upload reads that file.
				final File saveFile = fileUtils.createFileInSDCard("headedit_zoom.png", cacheString, true);
				if (saveFile != null && saveFile.isFile()) {
					FileOutputStream out = new FileOutputStream(saveFile);
					if (photo.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
						out.close();
					}
				}
				String requestUrl = AddressReplace.selectHtmlAddress(context, "UploadHead");
				// The upload address is looked up by key and then has its parameters filled in; a
				// blank result skips the upload and shows a toast.
				requestUrl = AddressReplace.replcaceParameters(context, requestUrl);
				if (StringUtils.isNotBlank(requestUrl)) {
					HttpRequestUtil.uploadHead(context, saveFile, requestUrl, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Throwable error, String content) {
							// The toast uses the exception message when there is one and falls
							// back to the response body.
							String message = "";
							if (error != null) {
								message = error.getMessage();
							}
							if (StringUtils.isBlank(message)) {
								message = content;
							}
							ToastUtils.showShortToast(context, message);
							deleteFile();
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							Util.SystemToPrintln("TEMPHTTP", "code = " + statusCode + ", " + content,
									Log.VERBOSE);
							// Only HTTP 200 goes on to parse the body; every other code counts as
							// a failed upload.
							if (statusCode == HttpStatus.SC_OK) {
								checkJson(content);
							} else {
								ToastUtils.showShortToast(context, "头像上传失败...");
							}
							deleteFile();
						}

						// Both callbacks delete the temporary PNG once the upload is over,
						// whatever the result.
						private void deleteFile() {
							try {
								if (saveFile != null && saveFile.isFile()) {
									saveFile.delete();
								}
							} catch (Exception e) {
							}
						}
					});
				} else {
					ToastUtils.showShortToast(context, ResourceUtils.getStringId(context, "focu_not_uploadheadurl"));
				}
			} catch (FileNotFoundException e) {
				ToastUtils.showShortToast(context, "获取文件失败...");
			} catch (IOException e) {
				ToastUtils.showShortToast(context, "头像上传失败...");
			}
		}
	}

	/**
	 * <p>
	 * Description:判断是否上传头像成功
	 * </p>
	 * 
	 * @param content
	 */
	private void checkJson(String content) {
		try {
			// Two shapes are accepted: success true with a top-level "url", or success true with a
			// "urls" array whose first entry has success true, "url" and "relpath". Any other
			// shape, and any JSON parse error, falls through to the failure toast.
			JSONObject json = new JSONObject(content);
			boolean success = json.getBoolean("success");
			if (success) {
				// 说明有url地址
				if (json.has("url")) {
					// A top-level URL carries no relative path, so an empty one is passed.
					changeUserHead(json.getString("url"), "");
				} else {
					JSONArray array = json.getJSONArray("urls");
					if (array != null && array.length() > 0) {
						JSONObject json2 = array.getJSONObject(0);
						success = json2.getBoolean("success");
						if (success && json2.has("url") && json2.has("relpath")) {
							changeUserHead(json2.getString("url"), json2.getString("relpath"));
						} else {
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				}
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			ToastUtils.showShortToast(context, "头像上传失败...");
		}
	}

	/**
	 * <p>
	 * Description:使用上传的头像地址修改用户资料
	 * </p>
	 * 
	 * @param headUrl
	 * @param relHeadUrl
	 */
	private void changeUserHead(String headUrl, String relHeadUrl) {
		if (StringUtils.isNotBlank(headUrl)) {
			// The cached base-info JSON seeds the request, so the other profile fields are sent as
			// cached and only the head fields change.
			DataVersion dataVersion = DataVersionDaoHelper.getDataVersion(userId, FocuConstants.DATA_USERBASEINFO);
			String jsonContent = "";
			if (dataVersion != null) {
				jsonContent = dataVersion.getDataContent();
			}
			ChangeUserBaseInfoProtocol requestProtocol = new ChangeUserBaseInfoProtocol();
			try {
				if (StringUtils.isNotBlank(jsonContent)) {
					requestProtocol.fromJson(new JSONObject(jsonContent));
				}
			} catch (JSONException e) {
			}
			requestProtocol.setHeadFileName(headUrl);
			requestProtocol.setHeadFileNameRelpath(relHeadUrl);
			// Without a client connection the request is silently dropped.
			if (ManageConfig.getInstance().CLIENT != null) {
				ManageConfig.getInstance().CLIENT.changeUserBaseInfo(requestProtocol);
			}
		} else {
			ToastUtils.showShortToast(context, "未获取到头像地址...");
		}
	}

	/**
	 * <p>
	 * Description:弹出图片编辑的弹出框
	 * </p>
	 */
	private void showHeadEdit() {
		if (headEditDialog == null) {
			headEditDialog = new Dialog(context, R.style.MMTheme_DataSheet);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(context, "pop_headedit"),
					null);
			// The very large minimum width makes the sheet as wide as the dialog window allows.
			layout.setMinimumWidth(10000);
			Button _CameraButton = (Button) layout.findViewById(getId("headedit_camera"));
			Button _AlbumButton = (Button) layout.findViewById(getId("headedit_album"));
			Button _CancelButton = (Button) layout.findViewById(getId("headedit_cancel"));
			_CameraButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button closes the sheet before it acts, so returning from the camera or
					// gallery does not find it still open.
					if (headEditDialog != null && headEditDialog.isShowing()) {
						headEditDialog.dismiss();
					}
					try {
						FileUtils fileUtils = new FileUtils(context);
						// A fresh headedit.jpg is created for every capture, and its URI is kept
						// in the uri field for request code 1.
						File cameraFile = fileUtils.createFileInSDCard("headedit.jpg", cacheString, true);
						uri = Uri.fromFile(cameraFile);
						Intent getimageByCamear = new Intent("android.media.action.IMAGE_CAPTURE");
						getimageByCamear.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(getimageByCamear, 1);
					} catch (Exception e) {
						ToastUtils.showShortToast(context, "相机开启失败..");
					}
				}
			});
			_AlbumButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (headEditDialog != null && headEditDialog.isShowing()) {
						headEditDialog.dismiss();
					}
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 2);
				}
			});
			_CancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (headEditDialog != null && headEditDialog.isShowing()) {
						headEditDialog.dismiss();
					}
				}
			});
			Window w = headEditDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			// Bottom gravity with a large negative y offset pins the sheet to the bottom edge of
			// the screen.
			lp.x = 0;
			lp.y = -1000;
			lp.gravity = Gravity.BOTTOM;
			headEditDialog.onWindowAttributesChanged(lp);
			headEditDialog.setCanceledOnTouchOutside(true);
			headEditDialog.setContentView(layout);
		}
		// Later calls skip setup and only show the existing dialog again.
		headEditDialog.show();
	}

	/**
	 * 展示文本框，隐藏输入框
	 */
	private void showTextView() {
		// Read-only mode: the four text views are shown and their input fields are hidden;
		// showEditText does the reverse.
		_NickText.setVisibility(View.VISIBLE);
		_SignatureText.setVisibility(View.VISIBLE);
		_PhoneText.setVisibility(View.VISIBLE);
		_MailBoxText.setVisibility(View.VISIBLE);
		_NickEdit.setVisibility(View.GONE);
		_SignatureEdit.setVisibility(View.GONE);
		_PhoneEdit.setVisibility(View.GONE);
		_MailBoxEdit.setVisibility(View.GONE);
	}

	/**
	 * 展示输入框，隐藏文本框
	 */
	private void showEditText() {
		_NickText.setVisibility(View.GONE);
		_SignatureText.setVisibility(View.GONE);
		_PhoneText.setVisibility(View.GONE);
		_MailBoxText.setVisibility(View.GONE);
		_NickEdit.setVisibility(View.VISIBLE);
		_SignatureEdit.setVisibility(View.VISIBLE);
		_PhoneEdit.setVisibility(View.VISIBLE);
		_MailBoxEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks run in order, and only the first failure shows a toast. The nickname must not be
	 * blank, while email and phone are checked only when filled in; for example, a blank phone
	 * number with a valid email passes.
	 */
	public boolean validate() {
		boolean message = false;
		if (StringUtils.isBlank(nick)) {
			ToastUtils.showShortToast(context, "昵称不能为空");
		} else if (StringUtils.isNotBlank(mailbox) && !RegularUtils.testEmail(mailbox)) {
			ToastUtils.showShortToast(context, "邮箱格式不正确");
		} else if (StringUtils.isNotBlank(mobile) && !RegularUtils.testPhone(mobile)) {
			ToastUtils.showShortToast(context, "手机号码格式不正确");
		} else {
			message = true;
		}
		return message;
	}

	/**
	 * <p>
	 * Description:注册广播
	 * </p>
	 */
	private void registerUserBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		// Registered in onCreate and removed in onDestroy; the receiver handles every broadcast
		// with this action.
		filter.addAction("cn.com.midelia.haoxun.info.result");
		registerReceiver(userUpdateInfoBroadcastReceiver, filter);
	}

	/**
	 * <p>
	 * Description:取消广播
	 * </p>
	 */
	private void unregisterUserBroadcastReceiver() {
		unregisterReceiver(userUpdateInfoBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		// Views and strings are cleared after the receiver is removed; any exception is swallowed,
		// and a garbage collection is requested in every case.
		super.onDestroy();
		// Set before unregistering, so a broadcast already being delivered finds isExit true and
		// does nothing.
		isExit = true;
		try {
			unregisterUserBroadcastReceiver();
			mBack = null;
			_HeadImage = null;
			_StatusImage = null;
			_MoreInfoView = null;
			_NickText = null;
			_SignatureText = null;
			_PhoneText = null;
			_MailBoxText = null;
			_AccountText = null;
			_LocationText = null;
			_NickEdit = null;
			_SignatureEdit = null;
			_PhoneEdit = null;
			_MailBoxEdit = null;
			account = null;
			nick = null;
			signature = null;
			mobile = null;
			mailbox = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * 接收修改信息结果
	 */
	private class UserUpdateInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the action counts as success: it shows the toast, reloads the
			// views from stored data and returns to read-only mode.
			if (!isExit) {
				ToastUtils.showShortToast(context, "修改个人资料成功");
				initData();
				showTextView();
			}
		}
	}
}
