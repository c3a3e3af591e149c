/*
 * Lets the user edit the text of an existing microblog post. onCreate reads the original content,
 * post id and attachment list from the launching Intent, shows the text with face markup rendered,
 * and lists the attachments; the photo, picture and file buttons are all disabled, so only the
 * text can change. The send button runs updateMicroblog, which does nothing but show a toast if
 * the text is unchanged, and otherwise sends an "sns-update-feed" request. On success it
 * broadcasts the new content, sets result 10104 with the same extras and finishes. The isExit
 * flag, set in onDestroy, makes late network callbacks skip all UI work once the screen is gone.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.PictureAdapter;
import cn.com.midelia.microblog.bean.PictureBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.NewsFaceRelativeLayout;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class MicroblogUpdateActivity extends Activity {

	/** 内容 */
	private EditText _contentEditText;
	/** activity上下文 */
	private Context activityContext;
	/** 退出标识 */
	private boolean isExit = false;
	/** 附件资源 */
	private int fileDisable, photoDisable, pictureDisable;
	/** 附件组件 */
	private View _fileUpView;
	private TextView _fileName;
	/** 截取图片路径 */
	private ArrayList<PictureBean> pictureBeans = new ArrayList<PictureBean>();
	/**
	 * Created in initView only when the grid view exists, so it can stay null; onCreate checks for
	 * null before refreshing it.
	 */
	private PictureAdapter pictureAdapter;
	/** 动态ID */
	private int microblogId = -1;
	/** 原微博内容 */
	private String micrbologContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activityContext = this;
		setContentView(R.layout.news_send);
		// The disabled-icon ids must be resolved before initView runs, because initView applies
		// them to the attachment buttons.
		fileDisable = ResourceUtils.getDrawableId(activityContext,
				"news_file_disable");
		photoDisable = ResourceUtils.getDrawableId(activityContext,
				"news_photo_disable");
		pictureDisable = ResourceUtils.getDrawableId(activityContext,
				"news_picture_disable");
		/** 初始化View */
		initView();
		/** 初始化Listener */
		initListener();

		if (getIntent() != null) {
			micrbologContent = getIntent().getStringExtra("content");
			microblogId = getIntent().getIntExtra("id", -1);
			// Entries whose type names the document class fill the single file row; all others are
			// appended to pictureBeans for the grid.
			ArrayList<PictureBean> tempBeans = (ArrayList<PictureBean>) getIntent().getSerializableExtra("picturebeans");

			SpannableString spannableString = FocuFaceUtil.replaceFace(activityContext, micrbologContent, true);
			_contentEditText.setText(spannableString);
			if (tempBeans != null && tempBeans.size() > 0) {
				for (int i = 0; i < tempBeans.size(); i++) {
					PictureBean pictureBean = tempBeans.get(i);
					// Only one file name can be shown: if several document entries arrive, each
					// overwrites _fileName, so the last one stays visible.
					if (pictureBean.type.equals("cn.com.midelia.sns.po.file.DocumentPO")) {
						_fileUpView.setVisibility(View.VISIBLE);
						_fileName.setText(pictureBean.name);
					} else {
						pictureBeans.add(pictureBean);
					}
				}

				// The adapter is refreshed once after the loop rather than once per added item.
				if (pictureAdapter != null && pictureBeans.size() > 0) {
					pictureAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/** 初始化监听 */
	private void initListener() {
		/** 返回到上页 */
		View _cancleView = findViewById(R.id.news_send_cancle);
		if (_cancleView != null) {
			_cancleView.setOnClickListener(new View.OnClickListener() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		/** 修改动态 */
		View _sendView = findViewById(R.id.news_send_send);
		if (_sendView != null) {
			_sendView.setOnClickListener(new View.OnClickListener() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onClick(View v) {
					updateMicroblog();
				}
			});
		}
		/** @人员 */
		View _dlefView = findViewById(R.id.news_send_dlef);
		if (_dlefView != null) {
			_dlefView.setOnClickListener(new View.OnClickListener() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onClick(View v) {
					hideFace();
					Intent intent = new Intent(activityContext, NewsContactActivity.class);
					Bundle bundle = new Bundle();
					// Request code 10200 identifies this contact pick when its result comes back
					// to this activity.
					bundle.putInt("key", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10200);
					// The keyboard is hidden after the picker is launched, so it is not left open
					// behind the contact screen.
					InputMethodManager();
				}
			});
		}
	}

	private void initView() {
		_contentEditText = (EditText) findViewById(R.id.news_send_editText);
		_fileName = (TextView) findViewById(R.id.news_fileUp_name);
		/** 标题栏 */
		TextView _titleView = (TextView) findViewById(R.id.news_send_title);
		if (_titleView != null) {
			int resId = ResourceUtils.getStringId(activityContext, "dynamic_updatehair");
			_titleView.setText(resId);
		}
		/** 照片附件不可用 */
		ImageView _photoView = (ImageView) findViewById(R.id.news_send_photo);
		if (_photoView != null) {
			_photoView.setVisibility(View.VISIBLE);
			_photoView.setEnabled(false);
			_photoView.setFocusable(false);
			_photoView.setImageResource(photoDisable);
		}
		/** 图片附件不可用 */
		ImageView _pictureView = (ImageView) findViewById(R.id.news_send_picture);
		if (_pictureView != null) {
			_pictureView.setVisibility(View.VISIBLE);
			_pictureView.setEnabled(false);
			_pictureView.setFocusable(false);
			_pictureView.setImageResource(pictureDisable);
		}
		/** 文件附件不可用 */
		ImageView _fileView = (ImageView) findViewById(R.id.news_send_file);
		if (_fileView != null) {
			_fileView.setEnabled(false);
			_fileView.setFocusable(false);
			_fileView.setImageResource(fileDisable);
		}

		// The file row starts hidden and is shown only if onCreate finds a document attachment;
		// its delete, text and progress parts stay hidden because attachments cannot change here.
		_fileUpView = findViewById(R.id.news_send_fileUp);
		if (_fileUpView != null) {
			_fileUpView.setVisibility(View.GONE);
		}

		View _fileUpDelView = findViewById(R.id.news_fileUp_del);
		if (_fileUpDelView != null) {
			_fileUpDelView.setVisibility(View.GONE);
		}

		View _fileUpTextView = findViewById(R.id.news_fileUp_text);
		if (_fileUpTextView != null) {
			_fileUpTextView.setVisibility(View.GONE);
		}

		View _fileUpProgressView = findViewById(R.id.news_fileUp_progress);
		if (_fileUpProgressView != null) {
			_fileUpProgressView.setVisibility(View.GONE);
		}

		View _fileUpLayout = findViewById(R.id.relativeLayout1);
		if (_fileUpLayout != null) {
			_fileUpLayout.setVisibility(View.INVISIBLE);
		}
		/** 照片、图片列表 */
		GridView _gridView = (GridView) findViewById(R.id.news_send_bottom_tab_gridview);
		if (_gridView != null) {
			pictureAdapter = new PictureAdapter(activityContext, pictureBeans, "");
			_gridView.setAdapter(pictureAdapter);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Checked by both network callbacks so that a reply arriving after the screen is
			// destroyed touches no views or dialogs.
			isExit = true;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/** 隐藏表情 */
	private boolean hideFace() {
		boolean result = false;
		NewsFaceRelativeLayout _faceView = (NewsFaceRelativeLayout) findViewById(R.id.news_send_bottom_tab_faceRelativelayout);
		// Returns whatever hideFaceView reports; the "@" button handler ignores the value.
		result = _faceView.hideFaceView();
		return result;
	}

	/**
	 * 隐藏输入法
	 */
	private void InputMethodManager() {
		InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_contentEditText.getWindowToken(), 0);
	}

	/**
	 * 修改动态
	 */
	private void updateMicroblog() {
		final String newContent = _contentEditText.getText().toString();
		// The comparison is exact, so even an added trailing space counts as a change and triggers
		// a request.
		if (micrbologContent.equals(newContent)) {
			ToastUtils.showShortToast(activityContext, "内容未做修改...");
		} else {
			// The progress dialog opened here is closed in both callbacks, but only while isExit
			// is still false.
			Util.startProgressDialog(activityContext, false, true);
			String account = MicroblogConfig.getAccount(activityContext);
			FeedVO feedVO = new FeedVO();
			feedVO.setId(microblogId);
			feedVO.setCreateUserAccount(account);
			feedVO.setContent(newContent);
			MicroblogHttpUtil.get(activityContext, "sns-update-feed", account,
					feedVO, new MicroblogResponseHandler() {
						/**
						 * {@inheritDoc}
						 */
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (!isExit) {
								// The toast text is the error's message if it is non-blank,
								// otherwise the response content; for example, an error whose
								// message is "   " falls back to content.
								String msg = content;
								if (error != null) {
									boolean flag = StringUtils.isNotBlank(error.getMessage());
									if (flag) {
										msg = error.getMessage();
									}
								}
								ToastUtils.showShortToast(activityContext, msg);
								Util.closeProgressDialog();
							}
						}

						/**
						 * {@inheritDoc}
						 */
						@Override
						public void onSuccess(final int code, final String content) {
							if (!isExit) {
								ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
								Util.closeProgressDialog();
								String msg = "修改动态成功.";
								// A non-zero ret shows the server's msg and keeps the screen open
								// for another try; ret 0 clears the editor, notifies listeners and
								// closes the screen.
								if (responseFromBean.getRet() != 0) {
									msg = responseFromBean.getMsg();
								} else {
									_contentEditText.setText("");
									pictureBeans.clear();
									pictureAdapter.notifyDataSetChanged();
									// Broadcasts the feed id and new text so that other screens
									// showing this post can update it.
									Intent service = new Intent("cn.com.midelia.haoxun.updatemicroblog");
									service.putExtra("feedid", microblogId);
									service.putExtra("newcontent", newContent);
									activityContext.sendBroadcast(service);
									
									Intent intent = new Intent();
									intent.putExtra("feedid", microblogId);
									intent.putExtra("newcontent", newContent);
									// Result code 10104 returns the same feed id and text to the
									// activity that opened this one.
									setResult(10104, intent);

									((Activity) activityContext).finish();
								}
								// Shown in both branches; on success the toast appears after
								// finish has been requested.
								ToastUtils.showShortToast(activityContext, msg);
							}
						}
					});
		}
	}
}
