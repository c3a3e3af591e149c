/*
 * Lets the user write and send a microblog post, a comment on a post, a forward of a post, or a
 * reply to a comment, depending on the extras the screen was started with. onCreate reads the mode
 * and ids from the intent. The send button then calls sendDynamic for a new post, or send, which
 * branches on type into the comment, forward and reply requests. Attachments come back through
 * onActivityResult: camera and gallery images pass through a preview screen that returns a picture
 * id, while a chosen file is uploaded here and its id kept in fileIds; the request builders join
 * these ids into the request. While a picture is attached or a file is being uploaded the file
 * button is locked, and the isFileUp flag blocks sending until the upload callback clears it; a
 * hold-to-talk recording mode, toggled by the record icon, is driven by raw activity touch events
 * and polls a sound meter to animate a volume image.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.SendPictureAdapter;
import cn.com.midelia.microblog.bean.PictureBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.bean.UploadResponseBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.microblog.util.SoundMeter;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.sns.vo.CommentVO;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.sns.vo.ReplyVO;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.NewsFaceRelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 微吧——创建各种动态的页面
 * 
 */
@SuppressLint("NewApi")
public class NewsSendActivity extends BaseActivity implements OnClickListener {

	public static final String Tag = "NewsSendActivity";

	// -----------------------------------------
	private Context activityContext;
	// ---------------------------------------------

	// ----------------------输入的内容----------------------------------------

	private final String prefix = "camera_";// 拍摄的照片的前缀
	private Button _cancleBtn, _sendBtn;
	private EditText _contentEdit;
	private TextView _openTxt, _titleTxt;
	private CheckBox _fwdChck;
	private ImageView _photoImg, _pictureImg, _dlefImg, _videoImg,
			_recordImg,_fileImg;
	private GridView _picGrid;
	
	//文件上传界面
	private View _fileUpView;
	private TextView _fileNameTxt;
	private TextView _fileSchdTxt;
	private ProgressBar _fileSchdBar;
	

	/**
	 * Drawable resource ids looked up by name in onCreate; each attachment button swaps between
	 * its normal and disabled image when voice mode, a picture or a file upload changes what may
	 * be attached.
	 */
	private int fileDisable, fileNormal, photoDisable, photoNormal,
			pictureDisable, pictureNormal, videoDisable, videoNormal;

	private int recordDisable, recordNormal;

	/**
	 * path carries the image file path from starting the camera or gallery to onActivityResult;
	 * cacheString is the directory name handed to fileUtils.createDir for camera temp files, read
	 * from a string resource.
	 */
	private String path = null, cacheString;
	private FileUtils fileUtils = new FileUtils(this);
	/**
	 * isExit is set in onDestroy so that network callbacks arriving later skip their toasts and UI
	 * work; flag tracks the scope toggle, true meaning public.
	 */
	private boolean isExit = false, flag = true;
	/**
	 * Sent as the new feed's share scope; toggled between "public" and "private" together with the
	 * label of the open text.
	 */
	private String shareScopeClassType = "public";
	/**
	 * Accounts picked from the contact screen, in pick order; every pick rebuilds the whole editor
	 * text from this list.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Ids of attached pictures and files as strings; every request builder joins them with commas,
	 * and when both lists hold ids the picture ids are sent and the file ids ignored.
	 */
	private ArrayList<String> pictureIds = new ArrayList<String>();
    private ArrayList<String> fileIds= new ArrayList<String>();
    
	/**
	 * Backs the thumbnail grid through sendPictureAdapter; its size is what validate checks
	 * against the six-picture limit.
	 */
	private ArrayList<PictureBean> pictureBeans = new ArrayList<PictureBean>();
	private SendPictureAdapter sendPictureAdapter;

	/**
	 * 0代表创建动态，1代表创建评论,2代表转发动态,3代表回复评论动态
	 */
	private int type = 0;
	/**
	 * 评论id
	 */
	private int commentId = 0;
	/**
	 * 动态id
	 */
	private int newsId = 0;
	
	/**
	 * 动态发布标示 true表示动态发布，false表示其他发布
	 */
	private boolean isDynamic = true;
	/**
	 * 文件上传标示，false表示不在上传 true表示上传中
	 */
	private boolean isFileUp = false;
	/**
	 * 文件是否被删除 false未被删除，true被删除
	 */
	private boolean isFileDel = false;

    
    /**
     * True while the hold-to-talk button is shown; onTouchEvent only runs its recording logic when
     * this is set.
     */
    private boolean isVoice = false;
	/**
	 * Set while the too-short hint is showing, so the delayed switch from the loading hint to the
	 * recording hint does not overwrite it.
	 */
	private boolean isShosrt = false;
	private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_tooshort,
	voice_rcd_hint_rcding;
	private View rcChat_popup;
	private ImageView img1, sc_img1;
	private ImageView volume;

	// 按住说话
	private TextView _recordTxt;
	/**
	 * Keeps press and release paired: a down only starts recording in state 1 and an up only ends
	 * it in state 2, so repeated downs or stray ups are ignored.
	 */
	private int  touchAction =1;//1,表示等待按下，2，表示等待抬起
    /**
     * Name of the current recording, the press time in milliseconds plus ".amr"; the cancel branch
     * deletes the file of this name in the external storage root.
     */
    private String voiceName;
	/**
	 * Press and release times in milliseconds; their difference in whole seconds decides whether a
	 * recording is too short.
	 */
	private long startVoiceT, endVoiceT;
	private View _delRecord;

	private SoundMeter mSensor;
	/**
	 * Milliseconds between amplitude polls while recording; mPollTask reposts itself with this
	 * delay.
	 */
	private static final int POLL_INTERVAL = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft input mode is set before super.onCreate and setContentView so the keyboard
		// stays hidden when the window first appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);

		activityContext = this;
		setContentView(R.layout.news_send);

		// Resources here are resolved by name through getStringId and getDrawableId instead of R
		// constants, so a renamed resource only fails at runtime.
		cacheString = getString(getStringId("init_picture"));
		fileNormal = getDrawableId("news_file");
		fileDisable = getDrawableId("news_file_disable");
		photoNormal = getDrawableId("news_photo");
		photoDisable = getDrawableId("news_photo_disable");
		pictureNormal = getDrawableId("news_picture");
		pictureDisable = getDrawableId("news_picture_disable");
		videoNormal = getDrawableId("news_video");
		videoDisable = getDrawableId("news_video");
		recordNormal = getDrawableId("");
		recordDisable = getDrawableId("");
		// 录音
		mSensor = new SoundMeter();
		
		// initView must run before the mode handling below, which writes to _openTxt, _fwdChck,
		// _contentEdit and _titleTxt.
		initView();
		int forwardId = 0;
		String newSenderName = "", newsContent = "";

		// Without extras, type stays 0 and isDynamic true, so the screen acts as a new-post
		// editor; Bundle.getInt returns 0 for absent keys, so newsId, forwardId and commentId
		// default to 0.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			isDynamic = bundle.getBoolean("senddynamic",true);
			type = bundle.getInt("key");
			newsId = bundle.getInt("newsId");

			newSenderName = bundle.getString("sender_name");
			newsContent = bundle.getString("content");
			forwardId = bundle.getInt("forward");

			commentId = bundle.getInt("commentary_id");
		}

		// Comment, forward and reply modes hide the public/private toggle and show the checkbox
		// that makes send issue a second request.
		if (type == 1 || type == 2||type==3) {
			_openTxt.setVisibility(View.GONE);
			_fwdChck.setVisibility(View.VISIBLE);

			String titleString = "";
			if (type == 1) {// 评论
				titleString = "发评论";
				_fwdChck.setText(R.string.forward);
			} else if (type == 2) {// 转发
				// A non-zero forward id prefills the editor with the quoted chain
				// "//@name:content" after face codes are replaced by initMessage; toString keeps
				// only the plain text.
				if (forwardId != 0) {
					_contentEdit.setText(initMessage("//@" + newSenderName
							+ ":" + newsContent, true).toString());
				}
				// The cursor is put at offset 0 so the user types ahead of the quoted chain.
				CharSequence text = _contentEdit.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, 0);
				}

				titleString = "转发动态";
				_fwdChck.setText("同时评论给：" + newSenderName);
			}else if(type==3){//回复评论
				titleString = "回复评论";
			}

			if (StringUtils.isNotBlank(titleString)) {
				_titleTxt.setText(titleString);
			}
		}
	}

	/**
	 * Finds a view by its id name, resolved at runtime through getId.
	 */
	private View getView(String key) {
		return findViewById(getId(key));
	}

	/**
	 * Binds every widget by id name and wires the listeners; onCreate depends on all these fields
	 * being set before it applies the mode.
	 */
	private void initView() {
		_cancleBtn = (Button) getView("news_send_cancle");
		_sendBtn = (Button) getView("news_send_send");
		_contentEdit = (EditText) getView("news_send_editText");
		_openTxt = (TextView) getView("news_commentary_send_open");
		_photoImg = (ImageView) getView("news_send_photo");
		_pictureImg = (ImageView) getView("news_send_picture");
		_dlefImg = (ImageView) getView("news_send_dlef");
		_fileImg= (ImageView) getView("news_send_file");
		_picGrid = (GridView) getView("news_send_bottom_tab_gridview");
		_titleTxt = (TextView) getView("news_send_title");
		_fwdChck = (CheckBox) getView("news_commentary_send_checkbox");
		_videoImg = (ImageView) getView("news_send_video");
		_recordImg = (ImageView) getView("news_send_record");
		_recordTxt = (TextView) getView("record_button");
		// The hold-to-talk button starts hidden; the record icon's listener toggles it and isVoice
		// together.
		_recordTxt.setVisibility(View.GONE);
		_delRecord = (View) getView("del_re");
		
		rcChat_popup = getView("rcChat_popup");
		voice_rcd_hint_rcding = (LinearLayout) getView("voice_rcd_hint_rcding");
		voice_rcd_hint_loading = (LinearLayout) getView("voice_rcd_hint_loading");
		voice_rcd_hint_tooshort = (LinearLayout) getView("voice_rcd_hint_tooshort");
		
		img1 = (ImageView) getView("img1");
		sc_img1 = (ImageView) getView("sc_img1");
		volume = (ImageView) getView("volume");
		
		//文件上传
		_fileUpView=(View) getView("news_send_fileUp");
		_fileNameTxt=(TextView) getView("news_fileUp_name");
		_fileSchdTxt=(TextView) getView("news_fileUp_text");
		_fileSchdBar=(ProgressBar) getView("news_fileUp_progress");
		

		// Default title for a new post; onCreate replaces it in comment, forward and reply modes.
		_titleTxt.setText(R.string.dynamic_hair);

		_photoImg.setVisibility(View.VISIBLE);
		_pictureImg.setVisibility(View.VISIBLE);

		_cancleBtn.setOnClickListener(this);
		_sendBtn.setOnClickListener(this);
		_openTxt.setOnClickListener(this);
		_photoImg.setOnClickListener(this);
		_pictureImg.setOnClickListener(this);
		_dlefImg.setOnClickListener(this);
		_fileImg.setOnClickListener(this);

		// The adapter is built on the same pictureBeans list, so adding a bean and calling
		// notifyDataSetChanged is enough to show a new thumbnail.
		sendPictureAdapter = new SendPictureAdapter(activityContext,pictureBeans);
		_picGrid.setAdapter(sendPictureAdapter);
		
		getView("news_fileUp_del").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // isFileDel is set before anything else so an upload still in flight does not
	            // store its id when it later succeeds.
	            isFileDel=true;
				//删除
				if(_fileUpView.getVisibility()!=View.GONE){
					_fileUpView.setVisibility(View.GONE);
				}
				// fileViewGone also clears fileIds, so an upload that already finished is left out
				// of the next send.
				fileViewGone();
			}
		});
		

		//按住说话
        _recordImg.setOnClickListener(new OnClickListener() {
			
			// Toggles voice mode: showing the hold-to-talk button disables the file, picture,
			// photo and video buttons, and hiding it restores them through normal.
			@Override
			public void onClick(View v) {
				if(_recordTxt!=null){
					if(_recordTxt.getVisibility()!=View.VISIBLE){
						_recordTxt.setVisibility(View.VISIBLE);
						isVoice=true;
						disable();
					}else{
						_recordTxt.setVisibility(View.GONE);
						isVoice=false;
						normal();
					}
				}
			}
		});
        
        _recordTxt.setOnTouchListener(new OnTouchListener() {

    		// Returns false, so this listener never consumes a touch on the hold-to-talk button.
    		public boolean onTouch(View v, MotionEvent event) {
    			return false;
    		}
    	});

	}


	/**
	 * Greys out and disables the file, picture, photo and video buttons; normal undoes each of
	 * these changes.
	 */
	private void disable(){
		_fileImg.setFocusable(false);
    	_fileImg.setEnabled(false);
    	_fileImg.setImageResource(fileDisable);
    	
    	_pictureImg.setFocusable(false);
    	_pictureImg.setEnabled(false);
    	_pictureImg.setImageResource(pictureDisable);
    	
    	_photoImg.setFocusable(false);
    	_photoImg.setEnabled(false);
    	_photoImg.setImageResource(photoDisable); 
    	
    	_videoImg.setFocusable(false);
    	_videoImg.setEnabled(false);
    	_videoImg.setImageResource(videoDisable); 
	}
	
	private void normal(){
	    	_fileImg.setFocusable(true);
	    	_fileImg.setEnabled(true);
	    	_fileImg.setImageResource(fileNormal);
	    	
	    	_pictureImg.setFocusable(true);
	    	_pictureImg.setEnabled(true);
	    	_pictureImg.setImageResource(pictureNormal);
	    	
	    	_photoImg.setFocusable(true);
	    	_photoImg.setEnabled(true);
	    	_photoImg.setImageResource(photoNormal); 
	    	
	    	_videoImg.setFocusable(true);
	    	_videoImg.setEnabled(true);
	    	_videoImg.setImageResource(videoNormal);
	}
	
	/**
	 * Starts the meter on the given file name and schedules the first amplitude poll; each poll
	 * reschedules itself until stop removes it.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Both pending tasks are removed before the meter stops, so no poll reads a stopped meter, and
	 * the volume image is reset to its lowest level.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}
	
	private Handler mHandler = new Handler();
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the amplitude, updates the volume image and reposts itself every POLL_INTERVAL ms; the
	 * loop only ends when stop removes it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};
	
	/**
	 * Truncates the amplitude to an int and maps each pair of values to one image: 0–1 to amp1,
	 * 2–3 to amp2, up to 10–11 to amp6; 12 and above, and negative values, fall to amp7. For
	 * example 5.8 becomes 5 and shows amp3.
	 */
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}
	
	

	/**
	 * Runs the hold-to-talk gesture from activity touches, comparing the event with window
	 * positions of the record button and the delete view: a down below and right of the button's
	 * top-left corner starts recording, an up over the delete view cancels it, any other up ends
	 * it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without external storage the event is reported unhandled and no recording logic runs.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}
		
     if(isVoice){
		int[] location = new int[2];
		_recordTxt.getLocationInWindow(location);
		int btn_rc_Y = location[1];
		int btn_rc_X = location[0];

		int[] del_location = new int[2];
		_delRecord.getLocationInWindow(del_location);
		int del_Y = del_location[1];
		int del_x = del_location[0];
		// A down counts only in state 1 and only in the region below and right of the button's
		// top-left corner; it shows the loading hint, starts the meter and moves to state 2.
		if (event.getAction() == MotionEvent.ACTION_DOWN && touchAction==1) {
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
				return false;
			}

			if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
				_recordTxt.setBackgroundResource(R.drawable.chat_speak_pressed);
				rcChat_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_loading.setVisibility(View.VISIBLE);
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				voice_rcd_hint_tooshort.setVisibility(View.GONE);
				// After 300 ms the loading hint gives way to the recording hint, unless the
				// too-short path has taken over in the meantime.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!isShosrt) {
							voice_rcd_hint_loading.setVisibility(View.GONE);
							voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						}
					}
				}, 300);
				img1.setVisibility(View.VISIBLE);
				_delRecord.setVisibility(View.GONE);
				startVoiceT = System.currentTimeMillis();
				// A press at time t milliseconds records to the file named t.amr.
				voiceName = startVoiceT + ".amr";
				start(voiceName);
				
				touchAction=2;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && touchAction==2) {
			System.out.println("4");
			_recordTxt.setBackgroundResource(R.drawable.chat_speak_normal);
			// An up inside the delete view's bounds discards the recording: it closes the popup,
			// stops the meter, returns to state 1 and deletes the file.
			if (event.getY() >= del_Y && event.getY() <= del_Y + _delRecord.getHeight() && event.getX() >= del_x && event.getX() <= del_x + _delRecord.getWidth()) {
				// 删除录音
				rcChat_popup.setVisibility(View.GONE);
				img1.setVisibility(View.VISIBLE);
				_delRecord.setVisibility(View.GONE);
				stop();
				touchAction=1;
				File file = new File(Environment.getExternalStorageDirectory()+"/"+voiceName);
				if(file.exists()) file.delete();
			} else {

				voice_rcd_hint_rcding.setVisibility(View.GONE);
				stop();
				endVoiceT = System.currentTimeMillis();
				touchAction=1;
				// Whole seconds, truncated: a 900 ms press gives 0 and counts as too short, while
				// 1500 ms gives 1 and is kept.
				int time = (int) ((endVoiceT - startVoiceT) / 1000);
				if (time < 1) {
					isShosrt = true;
					voice_rcd_hint_loading.setVisibility(View.GONE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					// The too-short hint stays for 500 ms, then the popup closes and isShosrt
					// clears; the early return skips the cancel-area update below and the
					// superclass call.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							rcChat_popup.setVisibility(View.GONE);
							isShosrt = false;
						}
					}, 500);
					return false;
				}
				// A recording of at least one second only closes the popup; the file stays on
				// disk.
				rcChat_popup.setVisibility(View.GONE);

			}
		}

		// Runs for every voice-mode event, including moves: above the button's top edge the cancel
		// target replaces the microphone image and is highlighted and animated while the touch is
		// over it; otherwise the microphone image returns.
		if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
			System.out.println("5");
			Animation mLitteAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
			Animation mBigAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);
			img1.setVisibility(View.GONE);
			_delRecord.setVisibility(View.VISIBLE);
			_delRecord.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
			if (event.getY() >= del_Y && event.getY() <= del_Y + _delRecord.getHeight() && event.getX() >= del_x && event.getX() <= del_x + _delRecord.getWidth()) {
				_delRecord.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
				sc_img1.startAnimation(mLitteAnimation);
				sc_img1.startAnimation(mBigAnimation);
			}
		} else {

			img1.setVisibility(View.VISIBLE);
			_delRecord.setVisibility(View.GONE);
			_delRecord.setBackgroundResource(0);
		}

	}

		return super.onTouchEvent(event);
	}
	
	/**
	 * Clears the stored file id and re-enables the file, picture and photo buttons; the video
	 * button is left as it is.
	 */
	private void fileViewGone(){
		fileIds.clear();
		_fileImg.setFocusable(true);
    	_fileImg.setEnabled(true);
    	_fileImg.setImageResource(fileNormal);
    	
    	_pictureImg.setFocusable(true);
    	_pictureImg.setEnabled(true);
    	_pictureImg.setImageResource(pictureNormal);
    	
    	_photoImg.setFocusable(true);
    	_photoImg.setEnabled(true);
    	_photoImg.setImageResource(photoNormal);
	}

	@Override
	public void onResume() {
		super.onResume();
		Runtime.getRuntime().gc(); 
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.news_send_cancle) {
			this.finish();
		} else if (id == R.id.news_send_send) {
			//发送动态
			if(isFileUp){
				ToastUtils.showShortToast(activityContext, "文件正在上传中...");
			}else if(isDynamic){
				sendDynamic();
			}else{//发送评论、回复评论、转发
				send();
			}
		} else if (id == R.id.news_commentary_send_open) {
			// flag true means public: each tap flips the scope string, the flag and the label
			// together.
			if (!flag) {
				shareScopeClassType = "public";
				flag = true;
				_openTxt.setText("公开");
			} else {
				shareScopeClassType = "private";
				flag = false;
				_openTxt.setText("自己");
			}
		} else if (id == R.id.news_send_photo) {
			//照相
			hideFace();
			// validate refuses another pick once six pictures are attached.
			boolean is = validate();
			if (is == true) {
				Intent getimageByCamear = new Intent("android.media.action.IMAGE_CAPTURE");
				try {
					// The photo is written to a temp file with the camera_ prefix in the cache
					// directory; onActivityResult reads it from path, not from the returned
					// intent.
					File file = File.createTempFile(prefix, ".jpg",fileUtils.createDir(cacheString));
					path = file.getPath();
					getimageByCamear.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
					startActivityForResult(getimageByCamear, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
                // The keyboard is hidden even when creating the temp file failed and the camera
                // was never started.
                InputMethodManager();
			}
		} else if (id == R.id.news_send_picture) {
			//图片
			hideFace();
			boolean isFlag = validate();
			if (isFlag == true) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Request code 0 routes the chosen image back to onActivityResult.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, 0);
                InputMethodManager();
			}
		} else if (id == R.id.news_send_dlef) {
			//@
			hideFace();
			// Opens the contact picker with key 1; a reply with result code 10201 and
			// friend_account adds an @mention.
			Intent intent = new Intent(this, NewsContactActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("key", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10200);
			InputMethodManager();
		} else if (id == R.id.news_send_file) { //文件
			hideFace();
			// The file picker is expected to answer with result code 10205 carrying either a File
			// or a path.
			Intent fileIntent = new Intent(activityContext,FileSDActivity.class);
			startActivityForResult(fileIntent, 10204);
		}
	}

	/**
	 * Posts a new feed through the sns-share action. Blank text is allowed only with an
	 * attachment, in which case a placeholder text is sent; pictures take precedence over files
	 * for both that text and the id list.
	 */
	private void sendDynamic(){
		String string = _contentEdit.getText().toString();
		if(StringUtils.isBlank(string)){
			boolean isUpPicture,isUpFile;
			if(pictureIds.size()==0){
				isUpPicture=true;
			}else{
				isUpPicture=false;
			}
			if(fileIds.size()==0){
				isUpFile=true;
			}else{
				isUpFile=false;
			}
			if(isUpPicture&&isUpFile){
				Toast.makeText(this, "你还没输入任何内容", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// When both lists hold ids the picture text wins, matching the id choice below.
			if(!isUpPicture){
				string=" 分享图片 ";
			}else if(!isUpFile){
				string="分享附件";
			}
		}
		
		// The progress dialog is closed in both callbacks, unless the activity was destroyed
		// first.
		Util.startProgressDialog(activityContext, false, true);
		
		FeedVO feedVO=new  FeedVO();
		feedVO.setContent(string);
		feedVO.setCreateTime(new Date(System.currentTimeMillis()));
		feedVO.setComeFrom(2);
		feedVO.setShareScopeClass(shareScopeClassType);
		
		// Joins the chosen ids with commas, for example ids 12 and 15 give "12,15"; with no ids
		// the file ids are left unset.
		StringBuilder sb=new StringBuilder();
		ArrayList<String> temp=null;
		if(pictureIds.size()>0){
		    temp=pictureIds;
		}else if(fileIds.size()>0){
			temp=fileIds;
		}
		if(temp!=null){
		  for(int i=0;i<temp.size();i++){
			if(i>0){
				sb.append(",");
			}
			sb.append(temp.get(i));
		 }
		}
		if(StringUtils.isNotBlank(sb.toString())){
			feedVO.setFileIds(sb.toString());
		}
		
		String account = MicroblogConfig.getAccount(activityContext);
		feedVO.setLoginAccount(account);
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(activityContext));
		// The callbacks run after the request completes; isExit guards each one because the
		// activity may be gone by then.
		MicroblogHttpUtil.get(activityContext, "sns-share", account, feedVO,new MicroblogResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(!isExit){
					if(error!=null){
						String str=error.getMessage();
						if(StringUtils.isBlank(str)){
						}
						ToastUtils.showShortToast(activityContext, error.getMessage());
					}
					Util.closeProgressDialog();
				}
			}

			@Override
			public void onSuccess(int code, String content) {
				if(!isExit){
					ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
					Util.closeProgressDialog();
					String string="";
					// A non-zero ret shows the server message; zero clears the editor, shows the
					// success text and, if the result parses to a FeedDTO, returns it with result
					// code 10103 and finishes.
					if(responseFromBean.getRet()!=0){
						string=responseFromBean.getMsg();
					}else{
						string="动态发布成功";
						_contentEdit.setText("");
					}
					ToastUtils.showShortToast(activityContext, string);
					if(responseFromBean.getRet()==0){
						if( responseFromBean.getResult()!=null){
							FeedDTO feedDTO= MicroblogUtil.fromBean(responseFromBean.getResult(), FeedDTO.class);
							if(feedDTO!=null){
								Intent intent=new Intent();
								if(feedDTO!=null){
									intent.putExtra("feeddto", feedDTO);
								}
								setResult(10103, intent);
								NewsSendActivity.this.finish();
							}
						}
					}
				}
			}
		});
		
	}

	/**
	 * Returns the face panel's hideFaceView result; onKeyDown uses true to swallow the Back key.
	 */
	private boolean hideFace() {
		return ((NewsFaceRelativeLayout) findViewById(R.id.news_send_bottom_tab_faceRelativelayout)).hideFaceView();
	}

	// 验证数据
	private boolean validate() {
		boolean flag = true;
		// Six or more thumbnails block another pick and show the limit message.
		if (pictureBeans != null && pictureBeans.size() >= 6) {
			if (activityContext != null) {
				ToastUtils.showShortToast(activityContext, "最多上传6张图片");
			}
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the gallery: the image's file path is read from the DATA column of the
		// returned content URI and sent to the preview screen with request 10202.
		if (requestCode == 0) {
			// 相册
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// path is reset first so a failed lookup does not reopen the previous image.
					path = null;
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null) {
						try {
							// The data column of the first row is taken as the file path.
							if (cursor.moveToFirst()) {
								path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							}
						} finally {
							cursor.close();
						}
					}

					if (path != null && !path.trim().equals("")) {
                        Intent intent=new Intent(this,MicroblogPicturePreviewActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, 10202);
					}
				}
			}
		} else if (requestCode == 1) {
			// 拍照
			File file;
			// Request 1 is the camera: an existing zero-length file means no photo was written, so
			// it is deleted; any other case, including a missing file, opens the preview.
			if (path != null && !path.trim().equals("")) {
				file = new File(path);
				if(file.exists()&&file.length()==0){
					file.delete();
				}else{
					Intent intent=new Intent(this,MicroblogPicturePreviewActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, 10202);
				}
			}
		} else if (requestCode == 10200 && resultCode == 10201) {
			// Each picked account is appended, then the editor text is rebuilt from all of them,
			// replacing whatever was typed: picking a then b gives " @a  @b " with the cursor at
			// the end.
			if (data != null) {
				String friend_account = data.getStringExtra("friend_account");
				if (StringUtils.isNotBlank(friend_account)) {
					list.add(friend_account);
					String name = "";
					String temp="";
					for (int i = 0; i < list.size(); i++) {
						String account = list.get(i);
						name = temp+" @"+ account + " ";
						temp=name;
					}
					_contentEdit.setText(name);
					CharSequence text = _contentEdit.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		} else if (requestCode == 10202 && resultCode == 10203) {
			// 显示图片
			if (data != null) {
				String path = data.getStringExtra("show_path");
				int pictureId = data.getIntExtra("picture_id", 0);
				// A preview result counts only with a non-blank path and a non-zero picture id; it
				// disables the file button, records the id and adds a thumbnail.
				if (StringUtils.isNotBlank(path) && pictureId != 0) {
					_fileImg.setFocusable(false);
			    	_fileImg.setEnabled(false);
			    	_fileImg.setImageResource(fileDisable);
			    	
					pictureIds.add(String.valueOf(pictureId));
					PictureBean pictureBean = new PictureBean("", path, "");
					pictureBeans.add(pictureBean);
					sendPictureAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode==10204&&resultCode==10205){
			
			if (data != null) {
			      String filePath=data.getStringExtra("filepath");
			      // A File extra is preferred; the path string is used only when no File came
			      // back.
			      File file=(File) data.getSerializableExtra("file");
			      if (file != null) {
			    	 fileUpLoad(file);
			      }else if(StringUtils.isNotBlank(filePath)){
			    	  fileUpLoad(filePath);
			      }
			}
			
		}
	}
	
	

	
	@Override
	public void onDestroy() {
		// isExit is set below so pending network callbacks skip toasts and UI updates after the
		// views are nulled.
		super.onDestroy();
		try {
			_cancleBtn = null;
			_sendBtn = null;
			_contentEdit = null;
			_openTxt = null;
			_photoImg = null;
			_pictureImg = null;
			_dlefImg = null;
			_picGrid = null;
			path = null;
			activityContext = null;
			isExit = true;
			flag = false;
			shareScopeClassType = null;
			if (list != null) {
				list.clear();
				list = null;
			}
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press closes the face panel if it was open; otherwise Back behaves as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (hideFace()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the message with face codes replaced through FocuFaceUtil.
	 */
	public SpannableString initMessage(String message, boolean is_sart) {
		return FocuFaceUtil.replaceFace(activityContext, message, true);
	}

	
	@SuppressLint("NewApi")
    private void InputMethodManager(){
		// Hides the soft keyboard attached to the editor's window.
		InputMethodManager imm = ((InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(_contentEdit.getWindowToken(),0);
	}
	
	/**
	 * 文件上传
	 * @param path 路径
	 */
	private void fileUpLoad(String path){
		// A path that does not name an existing regular file is ignored with no feedback.
		File file=new File(path);
		if(file.exists()&&file.isFile()){
			fileUpLoad(new File(path));
		}
	}
	/**
	 * 文件上传
	 * @param file
	 */
	private void fileUpLoad(File file){
		// Locks the attachment buttons, shows the upload panel at 0% and sets isFileUp, which
		// blocks sending until a callback clears it.
		_fileImg.setFocusable(false);
    	_fileImg.setEnabled(false);
    	_fileImg.setImageResource(fileDisable);
    	
    	_pictureImg.setFocusable(false);
    	_pictureImg.setEnabled(false);
    	_pictureImg.setImageResource(pictureDisable);
    	
    	_photoImg.setFocusable(false);
    	_photoImg.setEnabled(false);
    	_photoImg.setImageResource(photoDisable); 
    	
    	_fileUpView.setVisibility(View.VISIBLE);
    	
    	_fileNameTxt.setText(file.getName());
    	_fileSchdTxt.setText("0%");
		
		isFileUp=true;
		// Clearing isFileDel lets this upload's id be kept unless the user removes the file before
		// the success callback.
		isFileDel=false;
		
		try {
			MicroblogHttpUtil.upLoad(activityContext, file, 2, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					
					// A non-blank error message replaces the response body in the toast; isFileUp
					// is cleared so sending is allowed again.
					String message=content;
					if(error!=null){
						if(StringUtils.isNotBlank(error.getMessage())){
							message=error.getMessage();
						}
					}
					ToastUtils.showShortToast(activityContext, message);
					Log.i("weibo", "在onFailure中上传失败的提示是"+message);
					_fileSchdTxt.setText("上传失败");
					isFileUp=false;
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Rounds the percentage up and caps it at 100: 512 of 2048 bytes gives 25, and
					// 1 of 3 gives 34.
					int progress=(int) Math.ceil((double)bytesWritten/totalSize*100);
					if(progress>100){
					  progress=100;
					}
					if(_fileSchdBar!=null){
						_fileSchdBar.setProgress(progress);
						_fileSchdTxt.setText(progress+" %");
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
		          // isFileUp is cleared for any success code; only a 200 that arrives before the
		          // user removed the file is parsed.
		          isFileUp=false;
					if(statusCode==200){
						if(!isFileDel){
							isFileDel=false;
						Log.i("weibo", "成功后返回的json格式为"+content);
						// With a success flag and a result, fileIds is replaced by the single new
						// id, so this path keeps at most one file id.
						UploadResponseBean uploadResponseBean =(new Gson()).fromJson(content, UploadResponseBean.class);
						if(uploadResponseBean.isSuccess()){
							if(uploadResponseBean.getResult()!=null){
								_fileSchdBar.setProgress(100);
								_fileSchdTxt.setText("上传完成");
								int fileId=uploadResponseBean.getResult().getId();
								fileIds.clear();
								fileIds.add(String.valueOf(fileId));	
							}
						}else{
							_fileSchdTxt.setText("上传失败");
							ToastUtils.showShortToast(activityContext, uploadResponseBean.getMessage());
							Log.i("weibo ", "在onsuccess中上传失败的提示是"+uploadResponseBean.getMessage());
						}
					}
					}
				}
				
				
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends by type: 1 comment, 2 forward, 3 reply. When the checkbox is checked a companion
	 * request goes out first: a forward post for comment and reply, a comment for forward; both
	 * requests are asynchronous.
	 */
	private void send() {
		String string = _contentEdit.getText().toString();

		if (type == 1) {
			if (StringUtils.isBlank(string)) {
				Toast.makeText(activityContext, "您还没输入任何内容", Toast.LENGTH_SHORT).show();
			} else {
				
				// sendDynamics stores its feed in commentFeedDTO; commentResult attaches it only
				// if that response arrived before the comment's own.
				if (_fwdChck.isChecked()) {
                  sendDynamics(string);
				}
				sendComment(string);
			}
		} else if (type == 2) {
			// A forward may be blank; it is then sent with a default text.
			if (StringUtils.isBlank(string)) {
				string = "转发动态";
			}
			// sendForwardComment stores its comment in forwardBaseReplyDTO, which forwardResult
			// attaches only if that response came in first.
			if (_fwdChck.isChecked()) {
				sendForwardComment(string);
			}
			sendForward(string);
		}else if (type==3) {
			if (StringUtils.isBlank(string)) {
				Toast.makeText(activityContext, "您还没输入任何内容", Toast.LENGTH_SHORT).show();
			} else {
				if (_fwdChck.isChecked()) {
	                  sendDynamics(string);
					}
				sendReply(string);
			}
		}
	}
	
	
	
	/**
	 * Creates a reply under commentId via sns-create-reply; on success with a result it broadcasts
	 * the reply and finishes without setting an activity result.
	 */
	private void sendReply(String string){
		String account = MicroblogConfig.getAccount(activityContext);
		ReplyVO replyVO=new ReplyVO();
		replyVO.setContent(string);
		replyVO.setCreateTime(new Date(System.currentTimeMillis()));
		replyVO.setCreateUserAccount(account);
		replyVO.setParentId(commentId);
		MicroblogHttpUtil.get(activityContext, "sns-create-reply", account, replyVO, new MicroblogResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
				if (!isExit) {
					Toast.makeText(activityContext, content, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(int code, String content) {
				if (!isExit) {
					ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
					if (responseFromBean.getRet() != 0) {
						Toast.makeText(activityContext, responseFromBean.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activityContext, "回复评论成功", Toast.LENGTH_SHORT).show();
						if (responseFromBean.getResult() != null) {
							BaseReplyDTO replyDTO= MicroblogUtil.fromBean(responseFromBean.getResult(), BaseReplyDTO.class);
							SendReceiver.BroadCastReplyCommentary(replyDTO);
							((Activity)activityContext).finish();
						}
					}
				}
			}
		});
	}

	/**
	 * Feed created by sendDynamics next to a comment; read by commentResult.
	 */
	private FeedDTO commentFeedDTO = null;

	/**
	 * Comments on the forwarded feed newsId; failures are silent and a success only stores the
	 * comment for forwardResult.
	 */
	private void sendForwardComment(String string) {
		String account = MicroblogConfig.getAccount(activityContext);
		CommentVO commentVO = new CommentVO();
		commentVO.setFeedId(newsId);
		commentVO.setCreateTime(new Date(System.currentTimeMillis()));
		commentVO.setCreateUserAccount(account);
		commentVO.setContent(string);

		MicroblogHttpUtil.get(activityContext, "sns-create-comment", account,
				commentVO, new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (isExit) {
						}
					}

					@Override
					public void onSuccess(int code, String content) {
						if (!isExit) {
							ResponseFromBean responseFromBean = MicroblogUtil
									.fromBean(content, ResponseFromBean.class);
							if (responseFromBean.getRet() == 0) {
								if (responseFromBean.getResult() != null) {
									BaseReplyDTO commentDTO = MicroblogUtil
											.fromBean(
													responseFromBean.getResult(),
													BaseReplyDTO.class);
									if (commentDTO != null) {
										forwardBaseReplyDTO = commentDTO;
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Comment created next to a forward; read by forwardResult.
	 */
	private BaseReplyDTO forwardBaseReplyDTO = null;

	/**
	 * Creates a forward of newsId via sns-share with the forward type set; on success it
	 * broadcasts the new feed and returns it with result code 10102.
	 */
	private void sendForward(String content) {
		String account = MicroblogConfig.getAccount(activityContext);

		FeedVO feedVO = new FeedVO();
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(activityContext));
		feedVO.setCreateTime(new Date(System.currentTimeMillis()));
		feedVO.setLoginAccount(account);

		StringBuilder sb=new StringBuilder();
		ArrayList<String> temp=null;
		if(pictureIds.size()>0){
		    temp=pictureIds;
		}else if(fileIds.size()>0){
			temp=fileIds;
		}
		if(temp!=null){
		  for(int i=0;i<temp.size();i++){
			if(i>0){
				sb.append(",");
			}
			sb.append(temp.get(i));
		 }
		}
		if(StringUtils.isNotBlank(sb.toString())){
			feedVO.setFileIds(sb.toString());
		}

		feedVO.setContent(content);
		feedVO.setForwardId(newsId);
		feedVO.setComeFrom(2);
		feedVO.setForwardType("cn.com.midelia.sns.po.feed.FeedPO");

		MicroblogHttpUtil.get(activityContext, "sns-share", account, feedVO,
				new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!isExit) {
							Toast.makeText(activityContext, error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int code, String content) {
						if (!isExit) {
							ResponseFromBean responseFromBean = MicroblogUtil
									.fromBean(content, ResponseFromBean.class);
							if (responseFromBean.getRet() != 0) {
								Toast.makeText(activityContext,
										responseFromBean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(activityContext, "动态转发成功",
										Toast.LENGTH_SHORT).show();
								if (responseFromBean.getResult() != null) {
									FeedDTO feedDTO = MicroblogUtil.fromBean(
											responseFromBean.getResult(),
											FeedDTO.class);
									if (feedDTO != null) {
										SendReceiver.BroadCastForwardNews(feedDTO);
										forwardResult(10102, newsId, feedDTO);
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Creates a comment on newsId with any attached ids; on success it broadcasts the comment and
	 * returns it with result code 10101.
	 */
	private void sendComment(String content) {
		String account = MicroblogConfig.getAccount(activityContext);

		CommentVO commentVO=new CommentVO();
		commentVO.setFeedId(newsId);
		commentVO.setCreateTime(new Date(System.currentTimeMillis()));
		commentVO.setCreateUserAccount(account);
		StringBuilder sb=new StringBuilder();
		ArrayList<String> temp=null;
		if(pictureIds.size()>0){
		    temp=pictureIds;
		}else if(fileIds.size()>0){
			temp=fileIds;
		}
		if(temp!=null){
		  for(int i=0;i<temp.size();i++){
			if(i>0){
				sb.append(",");
			}
			sb.append(temp.get(i));
		 }
		}
		if(StringUtils.isNotBlank(sb.toString())){
			commentVO.setFileIds(sb.toString());
		}
		
		commentVO.setContent(content);

		MicroblogHttpUtil.get(activityContext, "sns-create-comment", account,commentVO, new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);
						if (!isExit) {
							Toast.makeText(activityContext, error.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int code, String content) {
						if (!isExit) {
							Gson gson = new Gson();
							ResponseFromBean responseFromBean = gson.fromJson(content, ResponseFromBean.class);
							if (responseFromBean.getRet() != 0) {
								Toast.makeText(activityContext,responseFromBean.getMsg(), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activityContext, "评论成功",Toast.LENGTH_SHORT).show();

								if (responseFromBean.getResult() != null) {
									BaseReplyDTO baseReplyDTO = MicroblogUtil.fromBean(responseFromBean.getResult(), BaseReplyDTO.class);
									if(baseReplyDTO!=null){
										SendReceiver.BroadCastCommentary(baseReplyDTO);
										commentResult(10101, newsId, baseReplyDTO);
									}
								}

							}
						}
					}
				});
	}

	
	/**
	 * Creates the forward post that goes with a comment or a reply, using newsId as the forward
	 * id; failures are silent and success only stores the feed for commentResult.
	 */
	private void sendDynamics(String content) {
		String account = MicroblogConfig.getAccount(activityContext);
		
		FeedVO feedVO=new FeedVO();
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(activityContext));
		feedVO.setCreateTime(new Date(System.currentTimeMillis()));
		feedVO.setLoginAccount(account);
		
		StringBuilder sb=new StringBuilder();
		ArrayList<String> temp=null;
		if(pictureIds.size()>0){
		    temp=pictureIds;
		}else if(fileIds.size()>0){
			temp=fileIds;
		}
		if(temp!=null){
		  for(int i=0;i<temp.size();i++){
			if(i>0){
				sb.append(",");
			}
			sb.append(temp.get(i));
		 }
		}
		if(StringUtils.isNotBlank(sb.toString())){
			feedVO.setFileIds(sb.toString());
		}

		feedVO.setContent(content);
		feedVO.setForwardId(newsId);
		feedVO.setComeFrom(2);
		feedVO.setForwardType("cn.com.midelia.sns.po.feed.FeedPO");

		MicroblogHttpUtil.get(activityContext, "sns-share", account, feedVO,
				new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (isExit) {
						}

					}

					@Override
					public void onSuccess(int code, String content) {
						if (!isExit) {
							Gson gson = new Gson();
							ResponseFromBean responseFromBean = gson.fromJson(content, ResponseFromBean.class);
							if (responseFromBean.getRet() == 0) {
								if (responseFromBean.getResult() != null) {
									FeedDTO feedDTO = MicroblogUtil.fromBean(responseFromBean.getResult(), FeedDTO.class);
									if (feedDTO != null) {
										commentFeedDTO = feedDTO;
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Builds the comment result: the new comment, the companion feed if it has arrived, and the
	 * operation id, then finishes the activity.
	 */
	private void commentResult(int resultCode, int operationId,
			BaseReplyDTO baseReplyDTO) {
		Intent intent = new Intent();
		if (baseReplyDTO != null) {
			intent.putExtra("basereplydto", baseReplyDTO);
		}
		if (commentFeedDTO != null) {
			intent.putExtra("feeddto", commentFeedDTO);
		}
		intent.putExtra("operationid", operationId);
		setResult(resultCode, intent);
		((Activity) activityContext).finish();
	}

	/**
	 * Builds the forward result: the new feed, the companion comment if it has arrived, and the
	 * operation id, then finishes the activity.
	 */
	private void forwardResult(int resultCode, int operationId, FeedDTO feedDTO) {
		Intent intent = new Intent();
		if (feedDTO != null) {
			intent.putExtra("feeddto", feedDTO);
		}
		if (forwardBaseReplyDTO != null) {
			intent.putExtra("basereplydto", forwardBaseReplyDTO);
		}
		intent.putExtra("operationid", operationId);
		setResult(resultCode, intent);
		((Activity) activityContext).finish();
	}

}
