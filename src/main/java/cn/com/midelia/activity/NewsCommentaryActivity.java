/*
 * Screen for writing a comment on a feed item, forwarding it, or replying to one of its comments;
 * the "key" extra picks the mode (1, 2 or 3). Pressing send starts one main request through
 * MicroblogHttpUtil and, if the checkbox is ticked, a second one that runs at the same time. When
 * the main request succeeds, the activity finishes and returns a result intent. That intent
 * carries the second request's DTO only if that response has already been stored in a field.
 * Photos from the camera or gallery go through a preview screen, and the path and id it returns
 * are added to pictureBeans and pictureIds. onDestroy sets isExit, so network callbacks that
 * arrive later skip all UI work.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.SendPictureAdapter;
import cn.com.midelia.microblog.bean.PictureBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Handles its own clicks; initView registers this listener on the cancel, send, contact and open
 * views.
 */
public class NewsCommentaryActivity extends Activity implements View.OnClickListener{

	private Button cancal_btn;
	private Button send_btn;
	private EditText editText;
	private TextView open_text;
	private CheckBox checkBox;
	
	private ImageView dlef_image;
	private TextView title_text;
	private ImageView photo_image;
	private  ImageView picture_image;
	
	private GridView gridView;
	
	private String commentary_name;
	private String commentary_contnet;
	private int commentary_id;
	
	private SendPictureAdapter sendPictureAdapter;
	
	private static final String Tag="NewsCommentaryActivity";
	private  String phone_Model;
	
	private Context activityContext;
	/**
	 * Mode read from the "key" extra: 1 comments, 2 forwards, 3 replies to a comment. Any other
	 * value, including the default 0 when there are no extras, leaves the title unchanged and
	 * makes send do nothing.
	 */
	private int len;
	private int news_id;
	
	private String news_sender_name;
	private String newsContent=null;
	
	/**
	 * In forward mode, a non-zero value prefills the editor with the quoted original post.
	 */
	private int  forward_id=0;
	/**
	 * Set in onDestroy; every callback that shows a toast or finishes checks it first, because
	 * activityContext is null by then.
	 */
	private boolean isExit = false;
	
	private ArrayList<String> pictureIds;
	private ArrayList<PictureBean> pictureBeans;
	
	/**
	 * Prefix for the temp files that hold camera shots.
	 */
	private String strTempFile = "camera_";
	
	/**
	 * Shared between launching the camera and handling request 1. The result handler reads the
	 * file from this field instead of from the returned intent. A gallery result overwrites it.
	 */
	private String path=null;
	
	/**
	 * Built while the activity is being constructed, so it already exists when onCreate runs.
	 */
	private FileUtils fileUtils=new FileUtils(this);
	private String cacheString="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_send);
		pictureIds=new ArrayList<String>();
		pictureBeans=new ArrayList<PictureBean>();
		isExit=false;
		activityContext=this;
		phone_Model = Build.MODEL;
		// When there are no extras, every field keeps its default and len stays 0.
		if(getIntent()!=null){
			if(getIntent().getExtras()!=null){
				Bundle bundle = getIntent().getExtras();
				len = bundle.getInt("key");
				news_id = bundle.getInt("newsId");
				news_sender_name=bundle.getString("sender_name");
				newsContent=bundle.getString("content");
				forward_id=bundle.getInt("forward");
				commentary_id=bundle.getInt("commentary_id");
				commentary_name=bundle.getString("commentary_name");
				commentary_contnet=bundle.getString("commentary_content");
			}
		}
		initView();
		if(len==1){
			checkBox.setVisibility(View.VISIBLE);
			title_text.setText("发评论");
			checkBox.setText(R.string.forward);
			open_text.setVisibility(View.GONE);
		}else if(len==2){
			if(forward_id!=0){
				// Quotes the original as "//@" + sender + ":" + content, so sender A and content B
				// give "//@A:B". Face codes are then turned into images.
				editText.setText(initMessage("//@"+news_sender_name+":"+newsContent,true));
			}
			CharSequence text =  editText.getText();
			// Puts the caret at the start so new text goes before the quote.
			if(text instanceof Spannable){
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, 0);
			}
			checkBox.setVisibility(View.VISIBLE);
			title_text.setText("转发动态");
			checkBox.setText("同时评论给：" + news_sender_name);
			open_text.setVisibility(View.GONE);
		}else if(len==3){
			title_text.setText("回复评论");
			checkBox.setVisibility(View.VISIBLE);
			open_text.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		cancal_btn=(Button) findViewById(R.id.news_send_cancle);
		send_btn=(Button) findViewById(R.id.news_send_send);
		editText=(EditText) findViewById(R.id.news_send_editText);
		open_text=(TextView) findViewById(R.id.news_commentary_send_open);
		checkBox=(CheckBox) findViewById(R.id.news_commentary_send_checkbox);
		
		dlef_image=(ImageView) findViewById(R.id.news_send_dlef);
		title_text=(TextView) findViewById(R.id.news_send_title);
		gridView=(GridView) findViewById(R.id.news_send_bottom_tab_gridview);
		photo_image=(ImageView) findViewById(R.id.news_send_photo);
		picture_image=(ImageView) findViewById(R.id.news_send_picture);
		
		cancal_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		dlef_image.setOnClickListener(this);
		open_text.setOnClickListener(this);
	}

	/**
	 * Only the null check runs; extras from a new intent are never read, so the screen keeps its
	 * first mode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			if(intent.getExtras()==null){
				return;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_send_cancle:{
			finish();
			break;
		}
		case R.id.news_send_send:{
			send();
			break;
		}
		case R.id.news_send_photo:{
			{
				// The limit of six counts pictureBeans, which holds only the pictures confirmed on
				// the preview screen.
				if(pictureBeans!=null&&pictureBeans.size()>=6){
					ToastUtils.showShortToast(activityContext,"最多上传6张图片");
					return;
				}
				Intent getimageByCamear= new Intent("android.media.action.IMAGE_CAPTURE");
				try {
					// If the temp file cannot be created, the camera is not started, but the face
					// panel and keyboard are still hidden below.
					File file = File.createTempFile(strTempFile, ".jpg", fileUtils.createDir(cacheString));
					path=file.getPath();
					getimageByCamear.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					startActivityForResult(getimageByCamear, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				NewsFaceRelativeLayout view=(NewsFaceRelativeLayout)findViewById(R.id.news_send_bottom_tab_faceRelativelayout);
				view.hideFaceView();
				InputMethodManager();
			}
			break;
		}
		case R.id.news_send_picture:{
			if(pictureBeans!=null&&pictureBeans.size()>=6){
				ToastUtils.showShortToast(activityContext,"最多上传6张图片");
				return;
			}
			// Opens the gallery as request 0; onActivityResult turns the picked URI into a file
			// path.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 0);
			NewsFaceRelativeLayout view=(NewsFaceRelativeLayout)findViewById(R.id.news_send_bottom_tab_faceRelativelayout);
			view.hideFaceView();
			InputMethodManager();
			break;
		}
		case R.id.news_send_dlef:{
			// Opens the contact picker with key 2 as request 10200. Its 10201 result adds an
			// @mention.
			Intent intent= new Intent(activityContext, NewsContactActivity.class);
			Bundle bundle =new Bundle();
			bundle.putInt("key", 2);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10200);
			InputMethodManager();
			break;
		 }
		
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 gallery, 1 camera, 10200 contact picker, 10202 picture preview.
		if(requestCode==0){
			if(data!=null){
				Uri uri = data.getData();
				if(uri!=null){
					// Queries the DATA column to get a file path for the content URI. path is
					// cleared first so a failed lookup cannot reuse an older path.
					Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null,null, null);
					path = null;
					if(cursor!=null){
						try {
							if(cursor.moveToFirst()){
								path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							}
						} finally {
							cursor.close();
						}
					}
					if(path!=null&& !path.trim().equals("")){
						Intent intent = new Intent(activityContext,MicroblogPicturePreviewActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, 10202);
					}
				 }
			  }
		}else if(requestCode==1){
			// resultCode is not checked here. A zero-length temp file means the camera wrote
			// nothing, so the file is deleted instead of being previewed.
			if(path!=null&&!path.trim().equals("")){
				File file=new File(path);
				if(file.exists()&&file.length()==0){
					file.delete();
				}else{
					Intent intent = new Intent(activityContext,MicroblogPicturePreviewActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 10202);
				}
			}
		}else if(requestCode==10200){
			switch (resultCode) {
			case 10201:
				if(data!=null){
					String friend_account = data.getStringExtra("friend_account");
					if(StringUtils.isNotBlank(friend_account)){
						// Every picked account is kept in list, and the editor text is rebuilt
						// from all of them, which replaces anything already typed. For accounts a
						// then b, the text becomes " @a " and then " @a  @b ".
						list.add(friend_account);
						String name="";
						for (int i = 0; i < list.size(); i++) {
							String str=list.get(i);
							name=name+" @"+str+" ";
						}
						editText.setText(name);
						CharSequence text =  editText.getText();
						if(text instanceof Spannable){
							Spannable spanText = (Spannable) text;
							// Moves the caret to the end so typing continues after the mentions.
							Selection.setSelection(spanText, text.length());
						}
					}
				}
				break;
			default:
				break;
			}
		}else if(requestCode==10202){
			// The preview returns 10203 with the shown path and the uploaded picture id. An id of
			// 0 is treated as no upload.
			if(resultCode==10203){
				if(data!=null){
					String path=data.getStringExtra("show_path");
					int picture_id=data.getIntExtra("picture_id", 0);
					if(StringUtils.isNotBlank(path)&&picture_id!=0){
						pictureIds.add(String.valueOf(picture_id));
						PictureBean pictureBean=new PictureBean("",path,"");
						pictureBeans.add(pictureBean);
						sendPictureAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}

	/**
	 * Sends based on the mode. When the checkbox is ticked, the second request starts first, but
	 * the two are not ordered, so either response can arrive first.
	 */
	private  void send(){
		String string=editText.getText().toString();
		if(len==1){
			// Comment and reply modes reject blank input. Forward mode replaces blank input with a
			// default text.
			if(StringUtils.isBlank(string)){
				Toast.makeText(activityContext, "您还没输入任何内容", Toast.LENGTH_SHORT).show();
			}else{
				// In comment mode the checkbox also shares the post as a new feed item; its result
				// is kept in commentFeedDTO.
				if(checkBox.isChecked()){
					sendDynamics(string);
				}
				sendComment(string);
			}
		}else if(len==2){
			if(StringUtils.isBlank(string)){
				string="转发动态";
			}
			// In forward mode the checkbox also comments on the original; its result is kept in
			// forwardBaseReplyDTO.
			if(checkBox.isChecked()){
				sendForwardComment(string);
			}
			sendForward(string);
		}else if(len==3){
			if(StringUtils.isBlank(string)){
				Toast.makeText(activityContext, "您还没输入任何内容", Toast.LENGTH_SHORT).show();
			}else{
				Util.SystemToPrintln(Tag, " newsId == "+news_id,2);
				// In reply mode the checkbox starts the same feed share as comment mode.
				if(checkBox.isChecked()){
					sendDynamics(string);
				}
				sendReply(string);
			}
		}
		
		
	}
	
	
	/**
	 * Posts a ReplyVO whose parent is commentary_id. On success it broadcasts the reply and
	 * finishes without setting a result.
	 */
	private void sendReply(String text){
		String uid=MicroblogConfig.getAccount(activityContext);
		
		ReplyVO replyVO=new ReplyVO();
		replyVO.setContent(text);
		replyVO.setCreateTime(new Date(System.currentTimeMillis()));
		replyVO.setCreateUserAccount(uid);
		replyVO.setParentId(commentary_id);
		
		MicroblogHttpUtil.get(activityContext, "sns-create-reply", uid, replyVO, new MicroblogResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(!isExit){
					Toast.makeText(activityContext, content, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!isExit){
					ResponseFromBean responseFromBean=MicroblogUtil.fromBean(content, ResponseFromBean.class);
					
					// A non-zero ret is an error from the server; its message is shown and the
					// screen stays open so the user can try again.
					if(responseFromBean.getRet()!=0){
						Toast.makeText(activityContext, responseFromBean.getMsg(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activityContext, "回复评论成功", Toast.LENGTH_SHORT).show();
						// With ret 0 but no result, the success toast is shown, yet nothing is
						// broadcast and the activity stays open.
						if(responseFromBean.getResult()!=null){
							BaseReplyDTO replyDTO=MicroblogUtil.fromBean(responseFromBean.getResult(), BaseReplyDTO.class);
							SendReceiver.BroadCastReplyCommentary(replyDTO);
							finish();
						}
					}
				}
				
			}
			
		});
	}
	
	
	/**
	 * The optional comment sent with a forward. It only stores its DTO, for forwardResult to pick
	 * up if this response arrives before the forward's.
	 */
	private void sendForwardComment(String text){
		String uid=MicroblogConfig.getAccount(activityContext);
		
		CommentVO commentVO=new CommentVO();
		commentVO.setFeedId(news_id);
		commentVO.setCreateTime(new Date(System.currentTimeMillis()));
		commentVO.setCreateUserAccount(uid);
		commentVO.setContent(text);
		
		MicroblogHttpUtil.get(activityContext, "sns-create-comment", uid, commentVO, new MicroblogResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failures here are silent; the forward carries on without a comment DTO.
				if(isExit){
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!isExit){
					ResponseFromBean responseFromBean=MicroblogUtil.fromBean(content, ResponseFromBean.class);
					
					if(responseFromBean.getRet()!=0){
						Toast.makeText(activityContext, responseFromBean.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
					// The DTO is stored whenever a result is present, even when ret is non-zero.
					if(responseFromBean.getResult()!=null){
						BaseReplyDTO commentDTO=MicroblogUtil.fromBean(responseFromBean.getResult(),BaseReplyDTO.class);
						if(commentDTO!=null){
							forwardBaseReplyDTO=commentDTO;
						}
					}
					
				}
				
			}
			
		});
	}
	
	/**
	 * The main request of forward mode, sent to "sns-share" with news_id as the item being
	 * forwarded.
	 */
	private void sendForward(String text){
		String uid=MicroblogConfig.getAccount(activityContext);
		
		FeedVO feedVO = new FeedVO();
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(activityContext));
		feedVO.setCreateTime(new Date(System.currentTimeMillis()));
		feedVO.setLoginAccount(uid);
		feedVO.setContent(text);
		feedVO.setForwardId(news_id);
		feedVO.setComeFrom(2);
		feedVO.setForwardType("cn.com.midelia.sns.po.feed.FeedPO");
		
		MicroblogHttpUtil.get(activityContext, "sns-share", uid, feedVO, new MicroblogResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!isExit){
					ResponseFromBean responseFromBean=MicroblogUtil.fromBean(content, ResponseFromBean.class);
					
					if(responseFromBean.getRet()!=0){
						Toast.makeText(activityContext, responseFromBean.getMsg(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activityContext, "动态转发成功", Toast.LENGTH_SHORT).show();
						if(responseFromBean.getResult()!=null){
							FeedDTO feedDTO=MicroblogUtil.fromBean(responseFromBean.getResult(),FeedDTO.class);
							if(feedDTO!=null){
								// Returns 10102 with news_id as operationid, then finishes.
								forwardResult(10102, news_id, feedDTO);
							}
						}
					}
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(!isExit){
					Toast.makeText(activityContext, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	/**
	 * The main request of comment mode, creating a CommentVO on feed news_id.
	 */
	private void sendComment(String text ){
		String uid=MicroblogConfig.getAccount(activityContext);
		
		CommentVO commentVO=new CommentVO();
		commentVO.setFeedId(news_id);
		commentVO.setCreateTime(new Date(System.currentTimeMillis()));
		commentVO.setCreateUserAccount(uid);
		commentVO.setContent(text);
		
		MicroblogHttpUtil.get(activityContext, "sns-create-comment", uid, commentVO, new MicroblogResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(!isExit){
					Toast.makeText(activityContext, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!isExit){
					Gson gson=new Gson();
					ResponseFromBean responseFromBean=gson.fromJson(content, ResponseFromBean.class);
					
					if(responseFromBean.getRet()!=0){
						Toast.makeText(activityContext, responseFromBean.getMsg(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activityContext, "评论成功", Toast.LENGTH_SHORT).show();
						if(responseFromBean.getResult()!=null){
							BaseReplyDTO baseReplyDTO=MicroblogUtil.fromBean(responseFromBean.getResult(),BaseReplyDTO.class);
							if(baseReplyDTO!=null){
								// Broadcasts the new comment and also returns it to the caller as
								// result 10101.
								SendReceiver.BroadCastCommentary(baseReplyDTO);
								commentResult(10101, news_id, baseReplyDTO);
							}
							
						}
					}
				}
			}
			
		});
	}
	
	
	
	/**
	 * The optional share sent with a comment or reply. Failures and non-zero ret are silent; a
	 * success only fills commentFeedDTO.
	 */
	private void sendDynamics(String text ){
		String uid=MicroblogConfig.getAccount(activityContext);
		
		FeedVO feedVO = new FeedVO();
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(activityContext));
		feedVO.setCreateTime(new Date(System.currentTimeMillis()));
		feedVO.setLoginAccount(uid);
		feedVO.setContent(text);
		feedVO.setForwardId(news_id);
		feedVO.setComeFrom(2);
		feedVO.setForwardType("cn.com.midelia.sns.po.feed.FeedPO");
		
		MicroblogHttpUtil.get(activityContext, "sns-share", uid, feedVO, new MicroblogResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(isExit){
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!isExit){
					Gson gson=new Gson();
					ResponseFromBean responseFromBean=gson.fromJson(content, ResponseFromBean.class);
					
					if(responseFromBean.getRet()==0){
						if(responseFromBean.getResult()!=null){
							FeedDTO feedDTO=MicroblogUtil.fromBean(responseFromBean.getResult(), FeedDTO.class);
							if(feedDTO!=null){
								commentFeedDTO=feedDTO;
							}
						}
						
					}
				}
			}
			
		});
	}
	
	/**
	 * Marks the activity as gone before clearing fields, so pending callbacks skip their toasts
	 * and finishes instead of using the nulled context.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isExit = true;
		try {
			cancal_btn=null;
			send_btn=null;
			editText=null;
			checkBox=null;
			dlef_image=null;
			open_text=null;
			title_text=null;
			len=0;
			news_id=0;
			news_sender_name=null;
			activityContext=null;
			newsContent=null;
			forward_id=0;
			// Drops the accumulated mentions.
			if(list!=null){
				list.clear();
				list=null;
			}
		} catch (Exception e) {
			
		}finally{
			// Only asks the runtime to collect garbage; nothing here depends on whether it does.
			Runtime.getRuntime().gc();
		}
		
	}
	

	
	/**
	 * is_sart is ignored; replaceFace always receives true.
	 */
	public SpannableString initMessage(String str,boolean is_sart) {
		return FocuFaceUtil.replaceFace(activityContext, str,true);
	}
	
	/**
	 * Hides the soft keyboard for the editor's window before another screen or panel takes over.
	 */
	@SuppressLint("NewApi")
	private void InputMethodManager(){
		InputMethodManager imm = (InputMethodManager) activityContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	
	private List<String> list=new ArrayList<String>();
	
	/**
	 * Both fields are filled only by the optional second requests and stay null if those fail or
	 * arrive late.
	 */
	private FeedDTO commentFeedDTO=null;
	private BaseReplyDTO forwardBaseReplyDTO=null;
	/**
	 * Builds the result for the comment flow: the new comment, the shared feed if it has already
	 * arrived, and news_id as operationid, then finishes.
	 */
	private void commentResult(int resultCode,int operationId,BaseReplyDTO baseReplyDTO){
		Intent intent=new Intent();
		if(baseReplyDTO!=null){
			intent.putExtra("basereplydto", baseReplyDTO);
		}
		if(commentFeedDTO!=null){
			intent.putExtra("feeddto",commentFeedDTO);
		}
		intent.putExtra("operationid",operationId);
		setResult(resultCode,intent);
		finish();
	}
	
	/**
	 * Same as commentResult for the forward flow: the new feed, plus the companion comment if it
	 * has already arrived.
	 */
	private void forwardResult(int resultCode,int operationId,FeedDTO feedDTO){
		Intent intent=new Intent();
		if(feedDTO!=null){
			intent.putExtra("feeddto",feedDTO);
		}
		if(forwardBaseReplyDTO!=null){
			intent.putExtra("basereplydto",forwardBaseReplyDTO);
		}
		intent.putExtra("operationid",operationId);
		setResult(resultCode,intent);
		finish();
	}
}
