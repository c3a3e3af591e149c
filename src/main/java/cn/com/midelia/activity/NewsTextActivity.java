/*
 * Shows one feed post in detail. onCreate reads the post id from the launching Intent, and
 * initData fetches the post through MicroblogHttpUtil. showContent then fills the header, the body
 * text with mention spans, the forwarded post, the attachment grids and the comment list. Below
 * the post a three-way tab (selectedItem 0, 1, 2) swaps one ListView between the comment adapter
 * and a FocusPeople adapter over userDTOs, driven by handler messages 3 to 5. The like and collect
 * buttons call the server and, on success, flip the flags on feedDTO and broadcast the change.
 * Four broadcast receivers, registered in onCreate and released in onDestroy, add or recount
 * comments and close the screen when this post is deleted elsewhere.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.CommentaryAdapter;
import cn.com.midelia.adapter.FocusPeople;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.PictureAdapter;
import cn.com.midelia.microblog.bean.IndexBean;
import cn.com.midelia.microblog.bean.LikeFromBean;
import cn.com.midelia.microblog.bean.MarkFromBean;
import cn.com.midelia.microblog.bean.MenuBean;
import cn.com.midelia.microblog.bean.PictureBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.style.MicroblogUrlSpan;
import cn.com.midelia.microblog.style.MicroblogUserSpan;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.microblog.widget.MicroblogGridView;
import cn.com.midelia.microblog.widget.MicroblogMoreMenu;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.file.FileDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.sns.vo.MarkVO;
import cn.com.midelia.sns.vo.UserVO;
import cn.com.midelia.util.IntentUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.ScrollRefreshableView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/***
 * 文字动态详情
 * 
 */
public class NewsTextActivity extends Activity implements View.OnClickListener {

	private static final String Tag = "NewsTextActivity";
	/**
	 * Set to this as the first step of onCreate. The anonymous listeners and network callbacks use
	 * it in place of this, so it must be assigned before initView, initData or any request runs.
	 */
	private Context activityContext;

	private ImageView user_head_image, delete_image;
	private ScrollRefreshableView ivScrollViewListView;
	private LinearLayout show_linear, listview_linear, scrollview_layout;
	/**
	 * news_come shows the post's comeFrom text. The two link views show a LinkPO attachment of
	 * this post or of the forwarded post as a tappable title.
	 */
	private TextView user_name, news_time, news_come, news_content, show_text,
			news_content_forward_link, news_content_link;// news_come来自
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * Built in initView as a NewsTextCommentaryAdapter over baseReplyDTOs. The receivers and
	 * handler messages 2 and 3 call notifyDataSetChanged on it, so register() runs only after
	 * initView has created it.
	 */
	private CommentaryAdapter commentaryAdapter;
	/**
	 * The three *_count views show the statistics of the forwarded post. commentary_text,
	 * forward_text and scroll_praise_text are the tab labels, and they carry this post's own
	 * counts.
	 */
	private TextView commentary_count, forward_count, collection_count,
			commentary_text, forward_text, scroll_praise_text, forward_news_text;
	private LinearLayout forward_content_linear, comment_linear, forward_linear,
			collection_linear;
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that builds the
	 * activity, which is the main thread. Messages from other threads therefore run their view
	 * calls on the UI thread. Codes: 1 ends the pull-refresh, 2 refreshes the comment list, 3 to 5
	 * show the comment, forward and like tabs.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Posted by the pull-to-refresh worker thread after its two-second sleep.
				ivScrollViewListView.finishRefreshing();
				break;
			case 2:
				commentaryAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Comments tab. If the list still holds commentaryAdapter, a refresh is enough;
				// otherwise the comment adapter replaces the people adapter that tab 4 or 5
				// installed. An empty comment list shows the empty-text panel instead.
				if (baseReplyDTOs != null && baseReplyDTOs.size() > 0) {
					if (listView.getAdapter() instanceof CommentaryAdapter)
						commentaryAdapter.notifyDataSetChanged();
					else
						listView.setAdapter(commentaryAdapter);
					LinearVisibility(listview_linear);
				} else {
					show_text.setText(R.string.news_no_comment);
					LinearVisibility(show_linear);
				}
				break;
			case 4:
				// focusPeople was built over userDTOs, so the forwarding users are copied into
				// that shared list before the adapter is reattached. For example, two forwarders
				// leave userDTOs holding exactly those two entries.
				if (forwardUserDTOs != null && forwardUserDTOs.size() > 0) {
					userDTOs.clear();
					userDTOs.addAll(forwardUserDTOs);
					listView.setAdapter(focusPeople);
					LinearVisibility(listview_linear);
				} else {
					show_text.setText(R.string.news_no_forward);
					LinearVisibility(show_linear);
				}
				break;
			case 5:
				// Same as case 4 but for likes. operatePraise also posts this code after it adds
				// or removes the current user while tab 2 is selected, so the list follows the
				// change at once.
				if (likeUserDTOs != null && likeUserDTOs.size() > 0) {
					userDTOs.clear();
					userDTOs.addAll(likeUserDTOs);
					listView.setAdapter(focusPeople);
					LinearVisibility(listview_linear);
				} else {
					show_text.setText(R.string.news_no_collection);
					LinearVisibility(show_linear);
				}
				break;

			default:
				break;
			}
		}
	};
	private Button more_btn;

	/**
	 * Stays null until the fetch in initData succeeds. showContent, the more-menu actions, the
	 * click handlers and the deletion receiver read it after that.
	 */
	private FeedDTO feedDTO = null;
	/**
	 * Profile of the logged-in user, filled by getUserInfo. operatePraise appends it to the like
	 * list when the user likes the post and no earlier entry is cached in tempUserDTO.
	 */
	private UserDTO myUserDTO = null;
	private int userId;
	private String userName;
	private Bitmap bitmap;
	private View layoutView;
	/**
	 * Holds the user's own like entry that operatePraise removed on an unlike. A later like puts
	 * back that same object before it falls back to myUserDTO.
	 */
	private UserDTO tempUserDTO = null;

	/**
	 * Backing list of commentaryAdapter. Broadcast comments and replies go to the front with
	 * addFirst, so the newest is on top. The replies fetched with the post are appended at the end
	 * of showContent.
	 */
	private LinkedList<BaseReplyDTO> baseReplyDTOs = new LinkedList<BaseReplyDTO>(); // 评论
																						// 、 回复
	private ArrayList<UserDTO> forwardUserDTOs = new ArrayList<UserDTO>(); // 转发
	/**
	 * Users who liked the post. showContent copies them from feedDTO, and operatePraise keeps the
	 * list in step with each like and unlike; the like count shown is this list's size.
	 */
	private ArrayList<UserDTO> likeUserDTOs = new ArrayList<UserDTO>(); // 收藏
	/**
	 * The one list the FocusPeople adapter reads. Handler messages 4 and 5 clear it and refill it
	 * from forwardUserDTOs or likeUserDTOs before each display.
	 */
	private ArrayList<UserDTO> userDTOs = new ArrayList<UserDTO>(); // 公用的，存放

	/**
	 * Taken from the "newsId" extra, and 0 means no post. CommentaryReceiveResult compares
	 * incoming comments against it, and initData requests this id.
	 */
	private int news_ID = 0;// 动态ID
	private ImageView arror_image;
	private LinearLayout comment_layout;
	private LinearLayout forward_layout;
	private LinearLayout praise_layout;
	private LinearLayout collection_layout;
	private LinearLayout operate_layout;
	/**
	 * Login account from MicroblogConfig. It is sent with each request, and showContent compares
	 * it with the creator's account to detect the user's own post.
	 */
	private String account = null; // 当前登录认证
	private ImageView commentary_arroy_image, forward_arroy_image,
			collection_arroy_image;
	/**
	 * Current tab: 0 comments, 1 forwards, 2 likes. itemChange shows the matching arrow,
	 * showContent picks the first panel from it, and operatePraise only refreshes the list when it
	 * is 2.
	 */
	private int selectedItem = 0;
	/**
	 * Set by register and cleared by releas. onDestroy unregisters only while it is true, because
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private volatile boolean isRegister = false;
	private ImageView praise_image, collection_image;
	private TextView praise_text, collection_text;
	/**
	 * Drawable ids resolved once in onCreate. operatePraise and operateCollection swap the icons
	 * with them after a successful toggle.
	 */
	private int praiseNormal, praisePressed, collectionNormal, collectionPressed;
	/**
	 * Label colours for the inactive and active states of the like and collect buttons, parsed in
	 * onCreate.
	 */
	private int colorNormal, colorPressed;
	/**
	 * Set in showContent from the rendered user name label and passed to the chat screen by the
	 * more-menu.
	 */
	private String displayName;
	/**
	 * Filled only when the creator has a non-blank phone or email, and read by the SMS and email
	 * menu actions.
	 */
	private String mobile;
	private String email;
	/**
	 * The creator's khdUserId, set only when it is non-null and non-zero, and passed as "id" to
	 * ChatActivity.
	 */
	private int chatId;
	/**
	 * 1 when the creator's sex is "M" (case-insensitive), otherwise 2, as set in showContent. It
	 * is sent to ChatActivity.
	 */
	private int sex = 0;
	/**
	 * Grid of this post's image and document attachments. The edit action reads its
	 * PictureAdapter's list, so showContent must have set that adapter first.
	 */
	private MicroblogGridView _pictureGridView;
	/**
	 * Rebuilt by showContent. moreMenuClickListener dispatches on each entry's content text, so
	 * the labels here and in showContent must stay identical.
	 */
	private ArrayList<MenuBean> menuBeans;
	private MicroblogMoreMenu microblogMoreMenu;
	private MicroblogGridView _forwardPictureGridView;

	/**
	 * Closes the popup first, then handles the tapped entry. Both the publish and the edit entries
	 * use request code 1010, and onActivityResult only reacts to that code.
	 */
	private AdapterView.OnItemClickListener moreMenuClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (microblogMoreMenu != null)
				microblogMoreMenu.dismiss();
			// Guards against a tap position beyond the built entries, for example position 3 when
			// only three entries exist.
			if (menuBeans != null && menuBeans.size() > position) {
				MenuBean menuBean = menuBeans.get(position);
				if (menuBean.content.equals("发布动态")) { // 发布动态
					Intent intent = new Intent(activityContext,
							NewsSendActivity.class);
					startActivityForResult(intent, 1010);
				} else if (menuBean.content.equals("刷新")) {// 刷新
				} else if (menuBean.content.equals("发送消息")) {// 聊天
					Intent intent = new Intent(activityContext,
							ChatActivity.class);
					// Extras for ChatActivity: the creator's chat id, their display name and sex,
					// and two fixed integers under "type" and "dope".
					Bundle bundle = new Bundle();
					bundle.putInt("id", chatId);
					bundle.putInt("type", 1);
					bundle.putString("recently_nickname", displayName);
					bundle.putInt("sex", sex);
					bundle.putInt("dope", 1);
					intent.putExtras(bundle);
					activityContext.startActivity(intent);
				} else if (menuBean.content.equals("给TA发短信")) {
					// mobile and email are set in showContent only when present, so a blank value
					// here skips the action quietly.
					if (StringUtils.isNotBlank(mobile)) {
						IntentUtils.sendSms(activityContext, mobile, "");
					}
				} else if (menuBean.content.equals("给TA发邮件")) {
					if (StringUtils.isNotBlank(email)) {
						IntentUtils.sendEmail(activityContext, email);
					}
				} else if (menuBean.content.equals("修改动态")) {
					Intent intent = new Intent(activityContext,
							MicroblogUpdateActivity.class);
					// This entry exists only on the user's own post, after showContent has run, so
					// feedDTO is set and the grid holds a PictureAdapter when this cast runs.
					intent.putExtra("content", feedDTO.getContent());
					intent.putExtra("id", feedDTO.getId());
					intent.putExtra("picturebeans", ((PictureAdapter) _pictureGridView.getAdapter()).getPictureUrlList());
					startActivityForResult(intent, 1010);
				}
			}
		}
	};
	/**
	 * Created lazily by showProgressDialog and reused for each deletion attempt.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Hides all three tab arrows, then shows the one for selectedItem. Any value outside 0 to 2
	 * leaves all three hidden.
	 */
	private void itemChange() {
		commentary_arroy_image.setVisibility(View.INVISIBLE);
		forward_arroy_image.setVisibility(View.INVISIBLE);
		collection_arroy_image.setVisibility(View.INVISIBLE);
		switch (selectedItem) {
		case 0:
			commentary_arroy_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			forward_arroy_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			collection_arroy_image.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** 评论 */
	private CommentaryReceiveResult commentaryReceiveResult = new CommentaryReceiveResult();

	/**
	 * Receives a newly posted comment. It drops intents without extras, a missing "commentary"
	 * object, or a comment whose feed id differs from news_ID; a null feed id fails the equals
	 * check too. For example, with news_ID 42 a comment for feed 42 is added and one for feed 7 is
	 * ignored.
	 */
	private class CommentaryReceiveResult extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					BaseReplyDTO baseReplyDTO = (BaseReplyDTO) bundle
							.getSerializable("commentary");
					if (baseReplyDTO == null
							|| !Integer.valueOf(news_ID).equals(
									baseReplyDTO.getFeedId()))
						return;
					// The comment goes to the front and the label count is taken from the list
					// size. For example, five comments become six and the label shows 6.
					baseReplyDTOs.addFirst(baseReplyDTO);
					commentary_text.setText(getString(
							ResourceUtils.getStringId(context,
									"focu_news_comment_variable"),
									baseReplyDTOs.size()));
					commentaryAdapter.notifyDataSetChanged();
					// Switches from the empty-text panel to the list panel, which matters when
					// this is the first comment.
					LinearVisibility(listview_linear);
				}
			}
		}
	}

	/** 回复 */
	private ReplyCommentaryReceiveResult reply = new ReplyCommentaryReceiveResult();

	/**
	 * Takes the reply from the "replycommentary" extra, puts it at the front of the shared comment
	 * list, and updates the count label and list panel.
	 */
	private class ReplyCommentaryReceiveResult extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					BaseReplyDTO replyDTO = (BaseReplyDTO) bundle
							.getSerializable("replycommentary");
					baseReplyDTOs.addFirst(replyDTO);
					commentary_text.setText(getString(
							ResourceUtils.getStringId(context,
									"focu_news_comment_variable"),
							baseReplyDTOs.size()));
					commentaryAdapter.notifyDataSetChanged();
					LinearVisibility(listview_linear);
				}
			}
		}
	}

	/** 删除评论 */
	private DeleteCommentaryReceiveResult deleteCommentary = new DeleteCommentaryReceiveResult();

	/**
	 * Takes the count from commentaryAdapter.getCount instead of the intent, so the adapter is
	 * expected to have dropped the deleted item already. At zero the empty-comment text replaces
	 * the list.
	 */
	private class DeleteCommentaryReceiveResult extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			int count = commentaryAdapter.getCount();
			commentary_text.setText(getString(
					ResourceUtils.getStringId(context,
							"focu_news_comment_variable"), count));
			if (count == 0) {
				LinearVisibility(show_linear);
				show_text.setText(R.string.news_no_comment);
			}
		}
	}

	/**
	 * False while the screen is alive. onDestroy sets it first, and the fetch, profile, like and
	 * collect callbacks check it to skip UI work after destruction.
	 */
	private boolean isExit = false;
	private DeleteMicroblogReceiver deleteMicroblogReceiver = new DeleteMicroblogReceiver();

	/**
	 * The order matters here. The context is stored first. The scrolling body is inflated before
	 * initView attaches it. The post id is checked before any request. register runs last because
	 * its receivers touch views and the adapter that initView creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		activityContext = this;
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(activityContext,
				"focu_microblog_detail"));
		userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
		userName = ShareDataUtils.getSharedStringData(activityContext,
				"_userName");

		account = MicroblogConfig.getAccount(activityContext);
		LayoutInflater inflater = LayoutInflater.from(activityContext);
		// Inflated without a parent; initView adds it into the refreshable scroll container, and
		// every body lookup later goes through this view.
		scrollview_layout = (LinearLayout) inflater.inflate(
				R.layout.news_dynamic_scrollview, null);
		isExit = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 for a missing key, so an extras bundle without "newsId" also
			// finishes the screen. It returns before any view, request or receiver is set up.
			news_ID = bundle.getInt("newsId");
			if (news_ID == 0) {
				finish();
				return;
			}
		}

		// Runs alongside initData, and the replies may arrive in either order. myUserDTO can still
		// be null when the user first taps like.
		getUserInfo();

		praiseNormal = ResourceUtils.getDrawableId(activityContext,
				"focu_microblog_praise_normal");
		praisePressed = ResourceUtils.getDrawableId(activityContext,
				"focu_microblog_praise_pressed");
		collectionNormal = ResourceUtils.getDrawableId(activityContext,
				"focu_microblog_detail_collection_normal");
		collectionPressed = ResourceUtils.getDrawableId(activityContext,
				"focu_microblog_detail_collection_pressed");
		colorNormal = Color.parseColor("#FFFFFF");
		colorPressed = Color.parseColor("#FE9D32");
		// initView must run before initData, because the fetch callback's showContent writes into
		// the views found there.
		initView();
		initData();
		register();
	}

	/**
	 * Sets the flag before registering the four receivers: new comment, reply, deleted comment and
	 * deleted post.
	 */
	private void register() {
		isRegister = true;
		// 评论
		registerCommentary();
		// 回复
		registerReplyCommentary();
		// 删除评论
		registerDeleteCommentary();
		registerDeleteMicroblogReceiver();
	}

	/**
	 * Counterpart of register, called only from onDestroy while isRegister is true. It clears the
	 * flag and unregisters all four receivers.
	 */
	private void releas() {
		isRegister = false;
		unregisterCommentary();
		unregisterReplyCommentary();
		unregisterDeleteCommentary();
		releaseregisterDeleteMicroblogReceiver();
	}

	/**
	 * Activity-level views, such as the title bar and the action bar at the bottom, come from
	 * findViewById. Body views come from scrollview_layout. Every clickable body or bar view is
	 * routed to this activity's onClick.
	 */
	private void initView() {
		more_btn = (Button) findViewById(R.id.news_enterprise_more);
		// The back area simply finishes the activity.
		View layout = findViewById(ResourceUtils.getId(activityContext,"news_enterprise_back"));
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(ResourceUtils.getId(
				activityContext, "news_tab_textView"));
		title.setText(ResourceUtils.getStringId(activityContext, "news_text"));
		comment_layout = (LinearLayout) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_comment_layout"));
		forward_layout = (LinearLayout) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_forward_layout"));
		praise_layout = (LinearLayout) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_praise_layout"));
		collection_layout = (LinearLayout) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_collection_layout"));
		operate_layout = (LinearLayout) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_operate_layout"));
		praise_image = (ImageView) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_praise_image"));
		praise_text = (TextView) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_praise_text"));
		collection_image = (ImageView) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_collection_layout_image"));
		collection_text = (TextView) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_collection_layout_text"));
		ivScrollViewListView = (ScrollRefreshableView) findViewById(ResourceUtils.getId(
				activityContext, "microblog_detail_content_scroll"));
		// Places the inflated body inside the refreshable container so that it scrolls with the
		// pull-to-refresh gesture.
		ivScrollViewListView.addChild(scrollview_layout, 1);

		// ***ScrollView代码***//
		user_head_image = (ImageView) scrollview_layout
				.findViewById(R.id.news_enterprise_item_head);
		user_head_image.setFocusable(true);
		user_head_image.setFocusableInTouchMode(true);
		user_head_image.requestFocus();
		user_name = (TextView) scrollview_layout
				.findViewById(R.id.news_enterprise_item_username);
		news_time = (TextView) scrollview_layout
				.findViewById(R.id.news_enterprise_item_time);
		news_come = (TextView) scrollview_layout
				.findViewById(R.id.news_enterprise_item_login);
		_pictureGridView = (MicroblogGridView) scrollview_layout
				.findViewById(R.id.news_dynamic_gridview);
		_forwardPictureGridView = (MicroblogGridView) scrollview_layout
				.findViewById(R.id.news_dynamic_forward_gridview);
		commentary_arroy_image = (ImageView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_comment_arroy);
		forward_arroy_image = (ImageView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_forward_arroy);
		collection_arroy_image = (ImageView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_collection_arroy);
		// selectedItem starts at 0, so the comment arrow is the one shown at first.
		itemChange();
		news_content = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_news);
		news_content_link = (TextView) scrollview_layout
				.findViewById(ResourceUtils.getId(activityContext,
						"news_dynamic_linkText"));
		news_content_forward_link = (TextView) scrollview_layout
				.findViewById(ResourceUtils.getId(activityContext,
						"news_dynamic_forward_linkText"));
		forward_news_text = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_forward_news);
		commentary_count = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_comment_count);
		forward_count = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_forward_count);
		collection_count = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_collection_count);

		commentary_text = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_comment);
		forward_text = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_forward);
		scroll_praise_text = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_collection);
		show_text = (TextView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_show_text);

		forward_content_linear = (LinearLayout) scrollview_layout
				.findViewById(R.id.news_dynamic_text_forward_content);
		comment_linear = (LinearLayout) scrollview_layout
				.findViewById(R.id.news_dynamic_text_comment_linear);
		forward_linear = (LinearLayout) scrollview_layout
				.findViewById(R.id.news_dynamic_text_forward_linear);
		collection_linear = (LinearLayout) scrollview_layout
				.findViewById(R.id.news_dynamic_text_collection_linear);
		show_linear = (LinearLayout) scrollview_layout
				.findViewById(R.id.news_dynamic_text_show_linear);
		listview_linear = (LinearLayout) scrollview_layout
				.findViewById(R.id.news_dynamic_scrollview_listview_linear);

		listView = (ListView) scrollview_layout
				.findViewById(R.id.news_dynamic_text_listView);

		// Both list adapters are built once. The shared ListView starts on the comment adapter,
		// and handler messages 3 to 5 swap between the two.
		commentaryAdapter = new NewsTextCommentaryAdapter(activityContext,
				baseReplyDTOs);
		focusPeople = new FocusPeople(activityContext, userDTOs, 0, false);
		listView.setAdapter(commentaryAdapter);

		arror_image = (ImageView) scrollview_layout
				.findViewById(ResourceUtils.getId(activityContext,
						"news_enterprise_item_arrow"));

		delete_image = (ImageView) scrollview_layout
				.findViewById(ResourceUtils.getId(activityContext,
						"microblog_head_item_del"));
		// Every listener below is this activity, and onClick tells the views apart by reference
		// and by id.
		delete_image.setOnClickListener(this);
		more_btn.setOnClickListener(this);
		user_head_image.setOnClickListener(this);
		commentary_text.setOnClickListener(this);
		forward_text.setOnClickListener(this);
		scroll_praise_text.setOnClickListener(this);
		comment_linear.setOnClickListener(this);
		forward_linear.setOnClickListener(this);
		collection_linear.setOnClickListener(this);
		forward_content_linear.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		forward_layout.setOnClickListener(this);
		collection_layout.setOnClickListener(this);
		praise_layout.setOnClickListener(this);
		// 下拉
		ivScrollViewListView.setOnRefreshListener(new ScrollRefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(1);
					}
				});
				thread.start();
			}
		}, 5);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only request 1010 with result code 10104 is handled. The edited text replaces the content in
	 * feedDTO, and the body is re-rendered with the mentions already held, so mention spans still
	 * apply.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1010) {
			if (data != null) {
				switch (resultCode) {
				case 10104:
					String newContent = data.getStringExtra("newcontent");
					if (feedDTO != null) {
						feedDTO.setContent(newContent);
						replaceContent(feedDTO.getMentions(), newContent);
					}
					break;
				}
			}
		}
	}

	// 处理MicroblogView显示数据
	private void showContent() {
		// Precondition: feedDTO is non-null, which initData checks. The method renders the creator
		// header, builds the more-menu, renders the body and forwarded post, sets the tab counts
		// and first panel, fills the attachment grids, and finally appends the fetched replies.
		UserDTO _UserDTO = feedDTO.getCreateUser();
		// This local list of fetched replies hides the field of the same name. The field is only
		// filled from it in the last step.
		List<BaseReplyDTO> baseReplyDTOs = feedDTO.getBaseReplyPOs();
		boolean isReply;
		if (baseReplyDTOs != null && baseReplyDTOs.size() > 0)
			isReply = true;
		else
			isReply = false;
		List<UserDTO> forwards = feedDTO.getForwards();
		List<UserDTO> likes = feedDTO.getLikes();
		// Forward and like lists are replaced only when the server sent entries, so an empty or
		// missing list leaves the current contents in place.
		if (forwards != null && forwards.size() > 0) {
			forwardUserDTOs.clear();
			forwardUserDTOs.addAll(feedDTO.getForwards());
		}
		if (likes != null && likes.size() > 0) {
			likeUserDTOs.clear();
			likeUserDTOs.addAll(feedDTO.getLikes());
		}
		// The name falls back to the account when it is blank, and displayName later takes the
		// rendered label text.
		String name = _UserDTO.getName();
		user_name.setText(StringUtils.isNotBlank(name) ? name : _UserDTO
				.getAccount());
		news_come.setText(feedDTO.getComeFrom());// 来自
		news_time.setText(feedDTO.getCreateTimeStr());// 时间
		this.displayName = user_name.getText().toString();
		// Publishing is always the first menu entry. The user's own post adds edit and shows the
		// delete icon. Other users' posts add chat, SMS and email entries only when the creator
		// has that data, and they show the like and collect bar.
		menuBeans = new ArrayList<MenuBean>();
		menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(activityContext,
				"news_fabu"), "发布动态"));
		if (_UserDTO.getAccount().equals(account)) {
			menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(
					activityContext, "news_fabu"), "修改动态"));
			// 我自己的
			delete_image.setVisibility(View.VISIBLE);
		} else {
			if (_UserDTO.getKhdUserId() != null
					&& _UserDTO.getKhdUserId() != 0) {
				menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(
						activityContext, "focu_microblog_send_msg"), "发送消息"));
				chatId = _UserDTO.getKhdUserId();
			}
			if (StringUtils.isNotBlank(_UserDTO.getMobilePhone())) {
				menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(
						activityContext, "focu_microblog_send_sms"), "给TA发短信"));
				mobile = _UserDTO.getMobilePhone();
			}
			if (StringUtils.isNotBlank(_UserDTO.getEmail())) {
				menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(
						activityContext, "focu_microblog_send_email"), "给TA发邮件"));
				email = _UserDTO.getEmail();
			}
			operate_layout.setVisibility(View.VISIBLE);
		}
		microblogMoreMenu = new MicroblogMoreMenu(activityContext, menuBeans);
		microblogMoreMenu.setOnItemClickListener(moreMenuClickListener);

		// Any sex value other than "M" chooses the woman placeholder and sex 2. The placeholder
		// stays until ImageLoader delivers a head image, when a URL is present.
		if (_UserDTO.getSex().equalsIgnoreCase("M")) {
			user_head_image.setImageResource(ResourceUtils.getDrawableId(
					activityContext, "default_man"));
			sex = 1;
		} else {
			user_head_image.setImageResource(ResourceUtils.getDrawableId(
					activityContext, "default_woman"));
			sex = 2;
		}
		if (StringUtils.isNotBlank(_UserDTO.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(_UserDTO.getHeadUrl(),
					user_head_image);
		}
		List<UserDTO> mentions = feedDTO.getMentions();
		String dynamiContent = feedDTO.getContent();
		replaceContent(mentions, dynamiContent);
		// A forwardedId of 0 or less means the post is original, so the forwarded block is hidden.
		if (feedDTO.getForwardedId() <= 0) {
			forward_content_linear.setVisibility(View.GONE);
		} else {
			forward_content_linear.setVisibility(View.VISIBLE);
			if (feedDTO.getForwardDTO() != null) {
				FeedDTO forwardFeedDTO = feedDTO.getForwardDTO();
				// Null lists or totals count as 0 for the forwarded post's three counters.
				int commentTotal = (forwardFeedDTO.getBaseReplyPOs() != null) ? forwardFeedDTO
						.getBaseReplyPOs().size() : 0;
				int forwardedTotal = (forwardFeedDTO.getForwardedTotal() != null) ? forwardFeedDTO
						.getForwardedTotal() : 0;
				int collectionTotal = (forwardFeedDTO.getLikeTotal() != null) ? forwardFeedDTO
						.getLikeTotal() : 0;

				commentary_count.setText(String.valueOf(commentTotal));
				forward_count.setText(String.valueOf(forwardedTotal));
				collection_count.setText(String.valueOf(collectionTotal));

				// 转发的动态
				String content = forwardFeedDTO.getContent();
				List<UserDTO> forwardUserDTOs = forwardFeedDTO.getMentions();
				if (forwardUserDTOs == null)
					forwardUserDTOs = new ArrayList<UserDTO>();

				UserDTO _forwardUserDTO = forwardFeedDTO.getCreateUser();
				if (_forwardUserDTO != null) {
					String account = _forwardUserDTO.getAccount();
					String forwardUserName = _forwardUserDTO.getName();
					// 格式化的内容字串
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(" @");
					stringBuffer.append(account);
					stringBuffer.append(" : ");
					stringBuffer.append(content);
					UserDTO userDTO = new UserDTO();
					userDTO.setAccount(account);
					userDTO.setName(forwardUserName);
					forwardUserDTOs.add(userDTO);
					// The result is cast as an array holding the display text and a list of
					// IndexBean ranges. Each range becomes a MicroblogUserSpan over start to end.
					Object[] objects = MicroblogUtil.getSpanIndex(
							stringBuffer.toString(), forwardUserDTOs);
					String resultContent = String.valueOf(objects[0]);
					ArrayList<IndexBean> indexBeans = (ArrayList<IndexBean>) objects[1];
					SpannableString spannableString = new SpannableString(
							resultContent);
					if (indexBeans.size() > 0) {
						IndexBean indexBean;
						for (int i = 0; i < indexBeans.size(); i++) {
							indexBean = indexBeans.get(i);
							spannableString.setSpan(new MicroblogUserSpan(
									activityContext, indexBean.account),
									indexBean.start, indexBean.end,
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						// LinkMovementMethod is what lets the spans receive taps. It is set only
						// when at least one span exists.
						forward_news_text.setMovementMethod(LinkMovementMethod
								.getInstance());
					}
					// replaceFace runs over the spanned text, so face images are added and the
					// user spans stay in place.
					forward_news_text.setText(FocuFaceUtil.replaceFace(
							activityContext, spannableString, true));
				} else {
					// Without a creator there is no author prefix; the content only gets its face
					// images.
					forward_news_text.setText(initMessage(content, true));
				}
			}
		}
		// This post's tab counts: comments from the fetched reply list (0 when there were none),
		// forwards and likes from the copied lists.
		commentary_text.setText(getString(ResourceUtils.getStringId(
				activityContext, "focu_news_comment_variable"),
				isReply ? baseReplyDTOs.size() : 0));
		forward_text.setText(getString(ResourceUtils.getStringId(
				activityContext, "focu_news_forward_variable"),
				forwardUserDTOs.size()));
		scroll_praise_text.setText(getString(ResourceUtils.getStringId(
				activityContext, "focu_news_praise_variable"),
				likeUserDTOs.size()));

		// The server flags decide the starting icon and colour, and the toggles in operatePraise
		// and operateCollection later flip them.
		if (feedDTO.isLike()) {
			praise_image
					.setImageResource(ResourceUtils.getDrawableId(
							activityContext,
							"focu_microblog_detail_praise_pressed"));
			praise_text.setTextColor(colorPressed);
		} else {
			praise_image
					.setImageResource(ResourceUtils.getDrawableId(
							activityContext,
							"focu_microblog_detail_praise_normal"));
			praise_text.setTextColor(colorNormal);
		}

		if (feedDTO.isMark()) {
			collection_image.setImageResource(ResourceUtils.getDrawableId(
					activityContext, "focu_microblog_detail_collection_pressed"));
			collection_text.setTextColor(colorPressed);
		} else {
			collection_image.setImageResource(ResourceUtils.getDrawableId(
					activityContext, "focu_microblog_detail_collection_normal"));
			collection_text.setTextColor(colorNormal);
		}
		// Picks the first panel for the current tab. For tabs 1 and 2 it only switches to the
		// empty text when the server total is null or not positive; otherwise the panel is left as
		// it is until that tab is tapped.
		switch (selectedItem) {
		case 0:
			if (isReply) {
				LinearVisibility(listview_linear);
			} else {
				show_text.setText(R.string.news_no_comment);
				LinearVisibility(show_linear);
			}
			break;
		case 1:
			if (feedDTO.getForwardedTotal() == null
					|| feedDTO.getForwardedTotal() <= 0) {
				show_text.setText(R.string.news_no_forward);
				LinearVisibility(show_linear);
			}
			break;
		case 2:
			if (feedDTO.getLikeTotal() == null || feedDTO.getLikeTotal() <= 0) {
				show_text.setText(R.string.news_no_collection);
				LinearVisibility(show_linear);
			}
			break;

		default:
			break;
		}
		// ImagePO files get an image download URL and DocumentPO files a file download URL, both
		// into the grid. A LinkPO becomes the tappable link title, and other types are skipped.
		// pictureBean is reset after each file so that a skipped or link entry does not add the
		// previous bean a second time.
		List<FileDTO> fileDTOs = feedDTO.getFiles();
		ArrayList<PictureBean> pictureUrlList = new ArrayList<PictureBean>();
		if (fileDTOs != null && fileDTOs.size() > 0) {
			PictureBean pictureBean = null;
			for (int i = 0; i < fileDTOs.size(); i++) {
				FileDTO fileDTO = fileDTOs.get(i);
				if (fileDTO != null) {
					String type = fileDTO.getType();
					int id = fileDTO.getId();
					if (type.equals("cn.com.midelia.sns.po.file.ImagePO"))
						// 图片文件
						pictureBean = new PictureBean(type,
								MicroblogConfig.getDownloadImage(id),
								fileDTO.getName());
					else if (type.equals("cn.com.midelia.sns.po.file.DocumentPO"))
						// 普通文档文件
						pictureBean = new PictureBean(type,
								MicroblogConfig.getDownloadFile(id),
								fileDTO.getName());
					else if (type.equals("cn.com.midelia.sns.po.file.LinkPO")) { // 连接文件
						news_content_link.setVisibility(View.VISIBLE);
						SpannableString spannableString = new SpannableString(
								fileDTO.getTitle());
						spannableString.setSpan(new MicroblogUrlSpan(
								activityContext, fileDTO.getUrl()), 0,
								spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

						news_content_link.setText(spannableString);
						news_content_link.setMovementMethod(LinkMovementMethod
								.getInstance());
					}
					if (pictureBean != null) {
						pictureUrlList.add(pictureBean);
					}
					pictureBean = null;
				}
			}
		}
		// The grid is only made visible when it has entries, but its adapter is always set. The
		// edit action depends on that adapter.
		if (pictureUrlList.size() > 0)
			_pictureGridView.setVisibility(View.VISIBLE);
		String displayName = "";
		if (_UserDTO != null) {
			if (StringUtils.isNotBlank(name))
				displayName = name;
			else
				displayName = _UserDTO.getAccount();
		}
		_pictureGridView.setAdapter(new PictureAdapter(activityContext,
				pictureUrlList, displayName));
		// The forwarded post's attachments follow the same type rules and fill the second grid.
		FeedDTO forwardFeedDTO = feedDTO.getForwardDTO();
		if (forwardFeedDTO != null) {
			ArrayList<PictureBean> forwardPictureUrList = new ArrayList<PictureBean>();
			List<FileDTO> forwardFileDTOs = forwardFeedDTO.getFiles();
			if (forwardFileDTOs != null && forwardFileDTOs.size() > 0) {
				PictureBean forwardPictureBean = null;
				for (int i = 0; i < forwardFileDTOs.size(); i++) {
					FileDTO forwardFileDTO = forwardFileDTOs.get(i);
					if (forwardFileDTO != null) {
						String type = forwardFileDTO.getType();
						int id = forwardFileDTO.getId();
						if (type.equals("cn.com.midelia.sns.po.file.ImagePO"))
							// 图片文件
							forwardPictureBean = new PictureBean(type,
									MicroblogConfig.getDownloadImage(id),
									forwardFileDTO.getName());
						else if (type
								.equals("cn.com.midelia.sns.po.file.DocumentPO"))
							// 普通文档文件
							forwardPictureBean = new PictureBean(type,
									MicroblogConfig.getDownloadFile(id),
									forwardFileDTO.getName());
						else if (type.equals("cn.com.midelia.sns.po.file.LinkPO")) { // 连接文件
							news_content_forward_link.setVisibility(View.VISIBLE);
							SpannableString spannableString = new SpannableString(
									forwardFileDTO.getTitle());
							spannableString.setSpan(new MicroblogUrlSpan(
									activityContext, forwardFileDTO.getUrl()),
									0, spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

							news_content_forward_link.setText(spannableString);
							news_content_forward_link
									.setMovementMethod(LinkMovementMethod
											.getInstance());
						}
						if (forwardPictureBean != null) {
							forwardPictureUrList.add(forwardPictureBean);
						}
					}
				}
			}
			if (forwardPictureUrList.size() > 0)
				_forwardPictureGridView.setVisibility(View.VISIBLE);
			// The forwarded author's name falls back to the account when blank, and stays empty
			// when there is no creator.
			UserDTO forwardUserDTO = forwardFeedDTO.getCreateUser();
			String forwardName = "";
			if (forwardUserDTO != null) {
				forwardName = forwardUserDTO.getName();
				if (StringUtils.isBlank(forwardName))
					forwardName = forwardUserDTO.getAccount();
			}
			_forwardPictureGridView.setAdapter(new PictureAdapter(
					activityContext, forwardPictureUrList, forwardName));
		}
		// 添加所属的评论
		if (isReply) {
			this.baseReplyDTOs.addAll(baseReplyDTOs);
			commentaryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With mentions, the text gets user spans and then face images. Without mentions, it only gets
	 * face images. Both showContent and the edit result use this method.
	 */
	private void replaceContent(List<UserDTO> mentions, String dynamiContent) {
		if (mentions != null && mentions.size() > 0) {
			Object[] objects = MicroblogUtil.getSpanIndex(dynamiContent,
					mentions);
			String resultContent = String.valueOf(objects[0]);
			ArrayList<IndexBean> indexBeans = (ArrayList<IndexBean>) objects[1];
			SpannableString spannableString = new SpannableString(
					resultContent);
			if (indexBeans.size() > 0) {
				IndexBean indexBean;
				for (int i = 0; i < indexBeans.size(); i++) {
					indexBean = indexBeans.get(i);
					spannableString.setSpan(new MicroblogUserSpan(
							activityContext, indexBean.account),
							indexBean.start, indexBean.end,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				news_content.setMovementMethod(LinkMovementMethod.getInstance());
			}
			news_content.setText(FocuFaceUtil.replaceFace(activityContext,
					spannableString, true));
		} else {
			news_content.setText(initMessage(dynamiContent, true));
		}

	}

	/**
	 * Sends "sns-delete-feed" with the creator's account as both creator and login account. A zero
	 * ret broadcasts the post id, which this screen's DeleteMicroblogReceiver also receives, and
	 * finishes. A non-zero ret shows the server message. Each success or failure shows a toast and
	 * closes the progress dialog.
	 */
	private void deleteFeed(final FeedDTO feedDTO) {
		UserDTO userDTO = feedDTO.getCreateUser();
		String account = "";
		if (userDTO != null)
			account = userDTO.getAccount();
		FeedVO feedVO = new FeedVO();
		feedVO.setId(feedDTO.getId());
		feedVO.setCreateUserAccount(account);
		feedVO.setLoginAccount(account);
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(activityContext));
		MicroblogHttpUtil.get(activityContext, "sns-delete-feed", account,
				feedVO, new MicroblogResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(activityContext, error.getMessage(),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int code, String content) {
						ResponseFromBean responseFromBean = MicroblogUtil
								.fromBean(content, ResponseFromBean.class);
						String msg = "";
						if (responseFromBean.getRet() != 0) {
							msg = responseFromBean.getMsg();
						} else {
							msg = "删除动态成功";
							SendReceiver.broadCastDeleteMicroblog(
									activityContext, feedDTO.getId());
							finish();
						}
						Toast.makeText(activityContext, msg,
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * The dialog is created once with the spinner style and the deletion message, then reused on
	 * later deletions.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activityContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(activityContext
					.getString(ResourceUtils.getStringId(activityContext,"deleteload")));
		}
		progressDialog.show();
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so a failure before the first show does
	 * nothing here.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Two dispatch chains run on each click. The first compares view references for delete,
	 * comment, forward, like and collect. The second compares ids for the more button, the head
	 * image, the tabs and the forwarded block.
	 */
	public void onClick(final View v) {
		if (v == delete_image) {
			// The delete icon stays unclickable while the dialog is up, so a second dialog cannot
			// open. setCancelable(false) forces one of the two buttons, and each of them restores
			// clickability.
			v.setClickable(false);
			new AlertDialog.Builder(activityContext)
					.setMessage(
							ResourceUtils.getStringId(activityContext,
									"delete_news")).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									v.setClickable(true);
									showProgressDialog();
									deleteFeed(feedDTO);
								}
							})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									v.setClickable(true);
								}
							}).show();
		} else if ((v == comment_layout || v == forward_layout)) {
			// "key" 1 opens the sender for a comment and 2 for a forward. The sender also gets the
			// creator, this post's id, its forwardedId and its content.
			Intent intent = new Intent(this, NewsSendActivity.class);
			Bundle bundle = new Bundle();
			if (v == comment_layout) {
				bundle.putInt("key", 1);
			} else if (v == forward_layout) {
				bundle.putInt("key", 2);
			}
			bundle.putBoolean("senddynamic", false);
			bundle.putInt("sender_id", feedDTO.getCreateUser().getId());
			bundle.putString("sender_name", feedDTO.getCreateUser().getName());
			bundle.putInt("newsId", feedDTO.getId());
			bundle.putInt("forward", feedDTO.getForwardedId());
			bundle.putString("content", feedDTO.getContent());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v == praise_layout) {
			operatePraise(feedDTO);
		} else if (v == collection_layout) {
			operateCollection(feedDTO);
		}
		int viewId = v.getId();
		// microblogMoreMenu exists only after showContent, so the button does nothing until the
		// post has loaded.
		if (viewId == R.id.news_enterprise_more) {
			if (microblogMoreMenu != null) {
				microblogMoreMenu.showAsDropDown(v);
			}
		} else if (viewId == R.id.news_enterprise_item_head) {
			Intent intent3 = new Intent(activityContext, NewsProfileActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("sender_id", feedDTO.getCreateUser().getId());
			bundle3.putString("sender_name", feedDTO.getCreateUser().getName());
			bundle3.putString("sender_account", feedDTO.getCreateUser().getAccount());
			bundle3.putInt("follow_type", feedDTO.getCreateUser().getFollowType());
			intent3.putExtras(bundle3);
			startActivity(intent3);
		} else if (viewId == R.id.news_dynamic_text_comment) {
			// A tab tap moves the arrow only when the tab changes, but it always posts the handler
			// message, so the list is refilled from the current data each time.
			if (selectedItem != 0) {
				selectedItem = 0;
				itemChange();
			}
			handler.sendEmptyMessage(3);
		} else if (viewId == R.id.news_dynamic_text_forward) {
			if (selectedItem != 1) {
				selectedItem = 1;
				itemChange();
			}
			handler.sendEmptyMessage(4);
		} else if (viewId == R.id.news_dynamic_text_collection) {
			if (selectedItem != 2) {
				selectedItem = 2;
				itemChange();
			}
			handler.sendEmptyMessage(5);
		} else if (viewId == R.id.news_dynamic_text_comment_linear) {
			// Each of the three blocks inside the forwarded post opens that forwarded post in a
			// new instance of this activity.
			TiaoZhuan();
		} else if (viewId == R.id.news_dynamic_text_forward_linear) {
			TiaoZhuan();
		} else if (viewId == R.id.news_dynamic_text_collection_linear) {
			TiaoZhuan();
		}
	}

	/** 操作赞 */
	private void operatePraise(final FeedDTO feedDTO) {
		// The endpoint follows the current flag: cancel-like when liked, like otherwise. A zero
		// ret with isPrimitive true flips the flag, edits the like list, updates the count, icon
		// and colour, and broadcasts the change. A non-zero ret only shows the server message.
		MarkVO markVO = new MarkVO();
		markVO.setCreateUserAccount(account);
		markVO.setFeedId(feedDTO.getId());
		String method;
		if (feedDTO.isLike()) {
			method = "sns-cancel-like";
		} else {
			method = "sns-like";
		}
		MicroblogHttpUtil.get(activityContext, method, account, markVO,
				new MicroblogResponseHandler() {
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!isExit)
							Toast.makeText(activityContext, error.getMessage(),
									Toast.LENGTH_SHORT).show();
					}

					public void onSuccess(int code, String content) {
						if (!isExit) {
							LikeFromBean likeFromBean = MicroblogUtil.fromBean(
									content, LikeFromBean.class);
							if (likeFromBean.getRet() != 0) {
								Toast.makeText(activityContext,
										likeFromBean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								if (likeFromBean.isPrimitive()) {
									String msg = "";
									int imageRes = 0;
									int color = 0;
									boolean like = feedDTO.isLike();
									if (like) {
										msg = "取消赞成功";
										imageRes = praiseNormal;
										color = colorNormal;
										boolean tempFlag = false;
										// On an unlike, the first entry with the user's account is
										// removed and kept in tempUserDTO. The list is redrawn
										// only if something was removed and the likes tab is
										// showing.
										for (int i = 0; i < likeUserDTOs.size(); i++) {
											if (likeUserDTOs.get(i)
													.getAccount()
													.equals(account)) {
												tempUserDTO = likeUserDTOs
														.get(i);
												likeUserDTOs.remove(i);
												tempFlag = true;
												break;
											}
										}
										if (tempFlag
												&& selectedItem == 2)
											handler.obtainMessage(5)
													.sendToTarget();
									} else {
										msg = "已赞成功";
										imageRes = praisePressed;
										color = colorPressed;
										boolean tempFlag = false;
										// On a like, an entry is added only when the user is not
										// already in the list. tempUserDTO is preferred over
										// myUserDTO. If neither exists, the list and the count
										// stay the same. For example, three likes without the user
										// plus a loaded myUserDTO become four.
										for (int i = 0; i < likeUserDTOs.size(); i++) {
											if (likeUserDTOs.get(i)
													.getAccount()
													.equals(account)) {
												tempFlag = true;
												break;
											}
										}
										if (!tempFlag
												&& (tempUserDTO != null || myUserDTO != null)) {
											if (tempUserDTO != null)
												likeUserDTOs.add(tempUserDTO);
											else if (myUserDTO != null)
												likeUserDTOs.add(myUserDTO);
											if (selectedItem == 2)
												handler.obtainMessage(5)
														.sendToTarget();
										}
									}
									// The total is the local list size, not a server figure. It is
									// written back into feedDTO before the broadcast.
									int total = likeUserDTOs.size();
									feedDTO.setLike(!like);
									feedDTO.setLikeTotal(total);

									scroll_praise_text.setText(getString(
											ResourceUtils
													.getStringId(
															activityContext,
															"focu_news_praise_variable"),
											total));
									praise_image.setImageResource(imageRes);// 赞状态
									praise_text.setTextColor(color);
									// 发送广播通知点赞的变化
									SendReceiver.BroadCastCollection();
									SendReceiver.BroadCastCollection1(feedDTO.getId(), feedDTO);

									Toast.makeText(activityContext, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
	}

	/** 收藏 */
	private void operateCollection(final FeedDTO feedDTO) {
		// The account is read fresh from MicroblogConfig here. This local shadows the field of the
		// same name.
		MarkVO markVO = new MarkVO();
		String account = MicroblogConfig.getAccount(activityContext);
		markVO.setCreateUserAccount(account);
		markVO.setFeedId(feedDTO.getId());
		String method;
		if (feedDTO.isMark())
			method = "sns-cancel-mark";
		else
			method = "sns-mark";
		MicroblogHttpUtil.get(activityContext, method, account, markVO,
				new MicroblogResponseHandler() {
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!isExit) {
							Toast.makeText(activityContext, error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onSuccess(int code, String content) {
						if (!isExit) {
							MarkFromBean markFromBean = MicroblogUtil.fromBean(
									content, MarkFromBean.class);
							if (markFromBean.getRet() != 0) {
								Toast.makeText(activityContext,
										markFromBean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								// Only the flag, icon, colour and toast change here. No user list
								// or count is kept for collections.
								if (markFromBean.isPrimitive()) {
									String msg = "";
									int imageRes = 0;
									int color = 0;
									boolean mark = feedDTO.isMark();
									if (mark) {
										msg = "取消收藏此动态成功!";
										imageRes = collectionNormal;
										color = colorNormal;
									} else {
										msg = "收藏此动态成功!";
										imageRes = collectionPressed;
										color = colorPressed;
									}
									feedDTO.setMark(!mark);
									collection_image.setImageResource(imageRes);// 收藏状态
									collection_text.setTextColor(color);
									ToastUtils.showShortToast(activityContext, msg);
									// 发送广播通知收藏的变化
									SendReceiver.BroadCastCollection1(feedDTO.getId(), feedDTO);
								}
							}
						}
					}
				});
	}

	/** 跳转 */
	private void TiaoZhuan() {
		// newsId is stored as a Serializable Integer. onCreate's getInt still reads it, because
		// the stored object is an Integer.
		Intent intent5 = new Intent(activityContext, NewsTextActivity.class);
		Bundle bundle5 = new Bundle();
		bundle5.putSerializable("newsId", feedDTO.getForwardDTO().getId());
		intent5.putExtras(bundle5);
		startActivity(intent5);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			isExit = true;
			if (isRegister)
				releas();
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Hides both panels and then shows the one given. The argument must be show_linear or
	 * listview_linear.
	 */
	private void LinearVisibility(LinearLayout linear) {
		show_linear.setVisibility(View.GONE);
		listview_linear.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
	}

	/**
	 * 注册接收消息广播
	 */
	private void registerCommentary() {
		// Each register method builds a filter for one action string. The matching unregister
		// method must use the same receiver instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.commentary.result");
		registerReceiver(commentaryReceiveResult, filter);
	}

	/**
	 * 释放广播接收者
	 */
	private void unregisterCommentary() {
		unregisterReceiver(commentaryReceiveResult);
	}

	private void registerReplyCommentary() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.reply.result");
		registerReceiver(reply, filter);
	}

	private void unregisterReplyCommentary() {
		unregisterReceiver(reply);
	}

	private void registerDeleteCommentary() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.deletecommentary.result");
		registerReceiver(deleteCommentary, filter);
	}

	private void unregisterDeleteCommentary() {
		unregisterReceiver(deleteCommentary);
	}

	/**
	 * 将内容里面的表情替换成图片
	 */
	public SpannableString initMessage(String str, boolean is_sart) {
		// Converts face codes in str into images; the second parameter is not used.
		return FocuFaceUtil.replaceFace(activityContext, str, true);
	}

	private FocusPeople focusPeople;
	
	/**
	 * Fills the hooks CommentaryAdapter calls when a comment's reply area or head image is tapped.
	 */
	private class NewsTextCommentaryAdapter extends CommentaryAdapter {
		
		
		public NewsTextCommentaryAdapter(Context context,
				List<BaseReplyDTO> _ArrayList) {
			super(context, _ArrayList);
		}

		@Override
		public void operateReply(BaseReplyDTO baseReplyDTO) {
			// The name comes from the comment's creator, or from the reply user when there is no
			// creator. Only a null name falls back to the account; an empty name is kept.
			UserDTO user = baseReplyDTO.getCreateUser();
			UserDTO replyUser = baseReplyDTO.getReplyUser();
			String displayName = "";
			if (user != null) {
				if (user.getName() == null)
					displayName = user.getAccount();
				else
					displayName = user.getName();
			} else if (replyUser != null) {
				if (replyUser.getName() == null)
					displayName = replyUser.getAccount();
				else
					displayName = replyUser.getName();
			}
			Intent intent = new Intent(activityContext, NewsSendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("senddynamic", false);
			// "key" 3 opens the sender as a reply to this comment, carrying its id, feed id and
			// text.
			bundle.putInt("key", 3);
			bundle.putString("commentary_name", displayName);
			bundle.putInt("commentary_id", baseReplyDTO.getId());
			bundle.putInt("newsId", baseReplyDTO.getFeedId());
			bundle.putString("commentary_content", baseReplyDTO.getContent());
			intent.putExtras(bundle);
			activityContext.startActivity(intent);
		}

		@Override
		public void operateHead(BaseReplyDTO baseReplyDTO) {
			// With neither user present, the profile opens with id 0 and null name and account. A
			// blank name falls back to the account.
			int userId = 0;
			String userName = null;
			String userAccount = null;
			UserDTO user = baseReplyDTO.getCreateUser();
			UserDTO replyUser = baseReplyDTO.getReplyUser();
			if (user != null) {
				userId = user.getId();
				userName = user.getName();
				userAccount = user.getAccount();
			} else if (replyUser != null) {
				userId = replyUser.getId();
				userName = replyUser.getName();
				userAccount = replyUser.getAccount();
			}
			Intent intent = new Intent(activityContext, NewsProfileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("sender_id", userId);
			bundle.putString("sender_name",StringUtils.isNotBlank(userName)?userName:userAccount);
			bundle.putString("sender_account", userAccount);
			intent.putExtras(bundle);
			activityContext.startActivity(intent);
		}
	}

	/**
	 * Asks for the logged-in user's own profile, since target and login are the same account. On
	 * success it caches the result in myUserDTO; failures are silently dropped.
	 */
	private void getUserInfo() {
		UserVO userVO = new UserVO();
		userVO.setTargetAccount(account);
		userVO.setLoginAccount(account);
		userVO.setCorpCode(MicroblogConfig.getCorpCode(activityContext));
		MicroblogHttpUtil.get(activityContext, "sns-get-user-message", account,
				userVO, new MicroblogResponseHandler() {
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!isExit) {
						}
					}

					public void onSuccess(int code, String content) {
						if (!isExit) {
							ResponseFromBean responseFromBean = MicroblogUtil
									.fromBean(content, ResponseFromBean.class);
							if (responseFromBean.getRet() == 0
									&& responseFromBean.getResult() != null) {
								myUserDTO = MicroblogUtil.fromBean(
										responseFromBean.getResult(),
										UserDTO.class);
							}
						}
					}
				});
	}

	// 进入此ACTIVITY要执行的操作
	private void initData() {
		// Shows a blocking progress dialog, then fetches the post by news_ID. A non-zero ret shows
		// the server message. A non-null result is parsed into feedDTO and rendered. The dialog is
		// closed on success and on failure, unless the screen has already exited.
		Util.startProgressDialog(activityContext, false, true);
		FeedVO feedVO = new FeedVO();
		feedVO.setId(news_ID);
		feedVO.setLoginAccount(account);
		feedVO.setCreateUserAccount(account);
		String method = "sns-get-feed-by-id";
		MicroblogHttpUtil.get(activityContext, method, account, feedVO,
				new MicroblogResponseHandler() {
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!isExit) {
							String message;
							// The error's message is preferred; the raw response body is the
							// fallback when the message is missing or blank.
							if (error != null
									&& StringUtils.isNotBlank(error
											.getMessage()))
								message = error.getMessage();
							else
								message = content;
							ToastUtils.showShortToast(activityContext, message);
							Util.closeProgressDialog();
						}
					}

					public void onSuccess(int code, String content) {
						if (!isExit) {
							ResponseFromBean responseFromBean = new Gson()
									.fromJson(content, ResponseFromBean.class);
							if (responseFromBean.getRet() != 0) {
								Toast.makeText(activityContext,
										responseFromBean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								if (responseFromBean.getResult() != null) {
									feedDTO = MicroblogUtil.fromBean(
											responseFromBean.getResult(),
											FeedDTO.class);
									if (feedDTO != null) {
										showContent();
									}
								}
							}
							Util.closeProgressDialog();
						}
					}
				});
	}

	/**
	 * Listens for the deleted-post broadcast, which deleteFeed here also sends.
	 */
	private void registerDeleteMicroblogReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.deletemicroblog");
		registerReceiver(deleteMicroblogReceiver, filter);
	}

	private void releaseregisterDeleteMicroblogReceiver() {
		unregisterReceiver(deleteMicroblogReceiver);
	}

	/**
	 * Finishes the screen when a deleted post's id matches the loaded feedDTO. A missing "feedid"
	 * extra reads as -1, and before the post loads feedDTO is null, so nothing happens in that
	 * case.
	 */
	private class DeleteMicroblogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int feedId = intent.getIntExtra("feedid", -1);
				if (feedDTO != null && feedDTO.getId().intValue() == feedId) {
					finish();
				}
			}
		}
	}
}
