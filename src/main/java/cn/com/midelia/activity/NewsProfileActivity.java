/*
 * Shows one user's microblog profile: their counts, a follow button, a "more" menu and the four
 * most recent posts, with pull-to-refresh. The account to show comes from the launching intent.
 * Loading runs in a chain: getUserInfo fetches the profile, and on success showUserInfo fills the
 * header and getDynamic replaces the shared feed list. The feed list is shared with the list
 * adapter, so every change to it must be followed by notifyDataSetChanged. Results from the child
 * screens and a collection broadcast patch the list and counters in place, and isExit stops
 * network callbacks from touching views after onDestroy has cleared them.
 */
package cn.com.midelia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.DynamicAdapter;
import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.FollowFromBean;
import cn.com.midelia.microblog.bean.MenuBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.microblog.widget.MicroblogMoreMenu;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.sns.vo.FollowVO;
import cn.com.midelia.sns.vo.UserVO;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.IntentUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.ScrollRefreshableView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 个人信息中心
 *
 */
public class NewsProfileActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**more菜单*/
	private MicroblogMoreMenu microblogMoreMenu;
	/**发送人的工号*/
	private String _sendUserAccount;
	/**登录账号*/
	private String _userAccount;
	/**分享的人的昵称*/
	private String _sendUserName;
	/**分享的人的ID*/
	private int _sendUserId;
	
	/**
	 * Stays 0 until the profile reports a non-zero value for it; it is passed to the browser info
	 * page and to the chat screen.
	 */
	private int _sendKhdUserId;
	
	/**0加关注，1取消关注,2互相关注**/
	private int _sendUserFollowType;
	
	/**
	 * 1 when the profile sex is "M", otherwise 2; it is only forwarded to the chat screen.
	 */
	private int _sendUserSex;
	
	/**用户头像*/
	private ImageView head_image;
	/**view容器*/
	private LinearLayout scrollLayout;
	/**发动态*/
	private LinearLayout send_dynamic_linear;
	/**加关注*/
	private ImageButton add_guanzhu_linear;
	/**信息详情*/
	private LinearLayout profile_info_linear;
	/**动态模块*/
	private LinearLayout dynamic_linear;
	/**关注模块*/
	private LinearLayout guanzhu_linear;
	/**听众模块*/
	private LinearLayout listeners_linear;
	/**用户收藏模块*/
	private LinearLayout collection_linear;
	/**用户昵称*/
	private TextView user_name;
	/**动态数量*/
	private TextView dynamic_count;
	/**关注数量*/
	private TextView guanzhu_count;
	/**听众数量*/
	private TextView listeners_count;
	/**用户收藏数量*/
	private TextView collection_count;
	
	private TextView dynamic_text;
	/**listView*/
	private ListView listView;
	/**适配器*/
	private DynamicAdapter dynamicAdapter = null;
	/**scrollView*/
	private ScrollRefreshableView scrollRefreshableView;
	
	/**
	 * Set to true in onDestroy; network callbacks check it before touching views or the context,
	 * which are nulled there.
	 */
	private boolean isExit = false;
	
	/**
	 * True while a getUserInfo/getDynamic chain is running, so a second pull-to-refresh only shows
	 * a toast instead of starting overlapping requests; every end of the chain clears it.
	 */
	private volatile boolean isLoading = false;
	
	/**
	 * Filled only for another user's profile with a non-blank phone number, and read by the SMS
	 * menu item.
	 */
	private String mobile;
	
	/**
	 * Filled only for another user's profile with a non-blank address, and read by the email menu
	 * item.
	 */
	private String email;
	
	/**
	 * Built in showUserInfo; moreMenuClickListener picks the action by the text of the entry at
	 * the clicked position.
	 */
	private ArrayList<MenuBean> menuBeans;
	
	/**
	 * 根据关注状态切换关注按钮背景
	 */
	public Handler handler = new Handler(){
		// Message what carries the follow state: 0 shows the add-follow background, 1 the cancel
		// background, 2 the mutual background; any other value leaves the button unchanged.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				add_guanzhu_linear.setBackgroundResource(R.drawable.btn_style_addfocus_btn);
				break;
			case 1:
				add_guanzhu_linear.setBackgroundResource(R.drawable.btn_style_cancelfocus_btn);
				break;
			case 2:
				add_guanzhu_linear.setBackgroundResource(R.drawable.btn_style_eachfocus_btn);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 信息提示
	 */
	private Handler messageShowHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a String, because it is cast directly for the toast.
			ToastUtils.showShortToast(context, (String)msg.obj);
		};
	};
	
	/**
	 * what 1 ends the refresh animation and redraws the list after getDynamic has replaced its
	 * contents; what 2 ends the refresh and clears isLoading.
	 */
	private Handler tempHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				scrollRefreshableView.finishRefreshing();
				dynamicAdapter.notifyDataSetChanged();
				break;
			case 2:
				scrollRefreshableView.finishRefreshing();
				isLoading = false;
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Backing list for dynamicAdapter; it is edited in place (cleared, refilled, items inserted or
	 * removed), never replaced, so the adapter keeps seeing the same object.
	 */
	private List<FeedDTO> lists = new ArrayList<FeedDTO>();
	/**
	 * 收藏广播
	 */
	private CollectionReceiveResult1 collectionReceive1 = new CollectionReceiveResult1();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = NewsProfileActivity.this;
		setContentView(R.layout.news_profile);
		isExit = false;
		// The "sender_account" extra selects whose profile is shown; without it _sendUserAccount
		// stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_sendUserAccount = bundle.getString("sender_account");
		}
		
		_userAccount = MicroblogConfig.getAccount(context);
		
		// Inflated before initView because initView attaches it to the refresh view and looks up
		// most widgets inside it.
		scrollLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.news_profile_scrollview, null);
		
		initView();
		
		// The receiver is registered before the first load so collection updates are not missed;
		// onDestroy unregisters it.
		registerCollectionResult1();
		
		// Runs after initView because it writes to head_image and user_name, which initView looks
		// up.
		initData();
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		
		Button _BackButton = (Button) findViewById(getId("news_enterprise_back"));
		if (_BackButton != null) {
			_BackButton.setOnClickListener(new BackListener());
		}
		Button _MoreButton = (Button) findViewById(getId("news_enterprise_more"));
		if (_MoreButton != null) {
			_MoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (microblogMoreMenu != null) {
						microblogMoreMenu.showAsDropDown(v);
					}
				}
			});
		}
		TextView _TitleTextView = (TextView) findViewById(getId("news_tab_textView"));
		if (_TitleTextView != null) {
			_TitleTextView.setText(getStringId("news_profile"));
		}
		scrollRefreshableView = (ScrollRefreshableView)findViewById(R.id.news_profile_scrollRefreshView);
		// The inflated profile body goes into the refresh view as its child; the ids found below
		// through scrollLayout only exist after this inflate.
		scrollRefreshableView.addChild(scrollLayout, 1);
		
		ImageView _bgImageView = (ImageView) scrollLayout.findViewById(getId("news_profile_background"));
		if (_bgImageView != null) {
			_bgImageView.setFocusable(true);
			_bgImageView.setFocusableInTouchMode(true);
			_bgImageView.requestFocus();
		}
		
		head_image = (ImageView)scrollLayout.findViewById(R.id.news_profile_head_image);
		
		
		
		listView = (ListView)scrollLayout.findViewById(R.id.news_profile_listView);
		
    	
    	user_name = (TextView) findViewById(R.id.news_profile_userName);
    	
    	dynamic_count = (TextView)scrollLayout.findViewById(R.id.news_profile_dynamic_count);
    	guanzhu_count = (TextView)scrollLayout.findViewById(R.id.news_profile_guanzhu_count);
    	listeners_count = (TextView)scrollLayout.findViewById(R.id.news_profile_listeners_count);
    	collection_count = (TextView)scrollLayout.findViewById(R.id.news_profile_collection_count);
    	
    	dynamic_text = (TextView)scrollLayout.findViewById(R.id.news_profile_dynamic);
    	
    	send_dynamic_linear = (LinearLayout)scrollLayout.findViewById(R.id.news_profile_sendNews_linear);
    	
    	add_guanzhu_linear = (ImageButton)scrollLayout.findViewById(R.id.news_profile_add_guanzhu_linear);
    	
    	profile_info_linear = (LinearLayout)scrollLayout.findViewById(R.id.news_profile_info_linear);
    	
    	dynamic_linear = (LinearLayout)scrollLayout.findViewById(R.id.news_profile_dynamic_linear);
    	
    	guanzhu_linear = (LinearLayout)scrollLayout.findViewById(R.id.news_profile_guanzhu);
    	
    	listeners_linear = (LinearLayout)scrollLayout.findViewById(R.id.news_profile_listeners_linear);
    	
    	collection_linear = (LinearLayout)scrollLayout.findViewById(R.id.news_profile_collection_linear);
    	
    	head_image.setOnClickListener(this);
    	send_dynamic_linear.setOnClickListener(this);
    	add_guanzhu_linear.setOnClickListener(this);
    	profile_info_linear.setOnClickListener(this);
    	dynamic_linear.setOnClickListener(this);
    	guanzhu_linear.setOnClickListener(this);
    	listeners_linear.setOnClickListener(this);
    	collection_linear.setOnClickListener(this);
    	
    	// String.valueOf turns a missing account into "null", so without the extra the screen
    	// takes the other-user layout. Viewing one's own profile shows "send post" and hides the
    	// follow button; for others the follow button shows and the send and collection entries
    	// are hidden.
    	if (_userAccount.equals(String.valueOf(_sendUserAccount))) {
    		add_guanzhu_linear.setVisibility(View.GONE);
    		send_dynamic_linear.setVisibility(View.VISIBLE);
		}else{
			add_guanzhu_linear.setVisibility(View.VISIBLE);
			send_dynamic_linear.setVisibility(View.GONE);
			collection_linear.setVisibility(View.GONE);
		}
    	
    	// Gets the same lists object, so edits made elsewhere in this class show once
    	// notifyDataSetChanged is called.
    	dynamicAdapter = new ProfileDynamicAdapter(context, lists, 1050);
		
		listView.setAdapter(dynamicAdapter);
		
		scrollRefreshableView.setOnRefreshListener(new ScrollRefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh while a load is still running only shows the "load" string as a toast;
				// otherwise the full reload chain starts again from getUserInfo.
				if(isLoading){
		    		Message message = messageShowHandle.obtainMessage();
		    		message.obj = getString(ResourceUtils.getStringId(context, "load"));
		    		message.sendToTarget();
		    	}else{
		    		isLoading = true;
		    		getUserInfo();
		    	}
			}
		}, 6);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1010 comes from the "发布动态" menu item. Result 10101 adds a returned reply to the
		// feed whose id equals "operationid" and, if a "feeddto" is also returned, puts that feed
		// at the top. The list is redrawn only when one of these changed it.
		if(requestCode == 1010){
			switch (resultCode) {
			case 10101:
				if(data != null) {
					int operationId = data.getIntExtra("operationid", -1);
					Serializable serializable = data.getSerializableExtra("basereplydto");
					if(operationId != -1 && serializable != null && serializable instanceof BaseReplyDTO) {
						boolean flag = false;
						BaseReplyDTO baseReplyDTO = (BaseReplyDTO) serializable;
						for(int i = 0; i < lists.size(); i++) {
							FeedDTO feedDTO = lists.get(i);
							if(feedDTO.getId().intValue() == operationId){
								feedDTO.getBaseReplyPOs().add(baseReplyDTO);
								flag = true;
								break;
							}
						}
						Serializable feedSerializable = data.getSerializableExtra("feeddto");
						if(feedSerializable != null && feedSerializable instanceof FeedDTO){
							lists.add(0, (FeedDTO) feedSerializable);
							flag = true;
						}
						if(flag) {
							dynamicAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Result 10102 is a forward: the returned feed is always put at the top, the source
			// feed with id "operationid" gets its forward total raised by one (e.g. 3 to 4), and a
			// returned reply is attached to that source feed as well.
			case 10102:
				if(data != null) {
					int operationId = data.getIntExtra("operationid", -1);
					Serializable serializable = data.getSerializableExtra("feeddto");
					if(operationId != -1 && serializable != null && serializable instanceof FeedDTO) {
						FeedDTO feedDTO = null;
						boolean flag = false;
						Serializable baseReplySerializable = data.getSerializableExtra("basereplydto");
						if(baseReplySerializable != null && baseReplySerializable instanceof BaseReplyDTO) {
							flag = true;
						}
						feedDTO = (FeedDTO) serializable;
						for(int i = 0; i < lists.size(); i++) {
							FeedDTO forwarded = lists.get(i);
							
							if(forwarded.getId().intValue() == operationId) {
								forwarded.setForwardedTotal(forwarded.getForwardedTotal().intValue() + 1);
								if(flag) {
									forwarded.getBaseReplyPOs().add((BaseReplyDTO)baseReplySerializable);
								}
								break;
							}
						}
						lists.add(0, feedDTO);
						dynamicAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		} else if(requestCode == 1040) {
			switch(resultCode) {
			case 10401:
				if(data != null && _sendUserAccount.equals(_userAccount)) {
					ArrayList<Integer> removes = data.getIntegerArrayListExtra("removes");
					boolean isChange = false;
					if(removes != null) {
						// The collection counter drops by the number of removed ids and stops at
						// 0: text "3" with 5 removals shows 0. Text that is blank, "0" or not a
						// number (count stays -1) leaves the counter unchanged.
						String collectionText = collection_count.getText().toString();
						if(StringUtils.isNotBlank(collectionText)) {
							int count = -1;
							try{
								count = Integer.parseInt(collectionText);
							}catch(NumberFormatException e) {}
							if(count > 0) {
								count = count - removes.size();
								if(count < 0) {
									count = 0;
								}
								collection_count.setText(String.valueOf(count));
							}
						}
						// Each removed id clears the mark on at most one matching feed, the first
						// one found.
						for(int i = 0; i < removes.size(); i++) {
							for(int j = 0; j < lists.size(); j++) {
								if(lists.get(j).getId().equals(removes.get(i))) {
									isChange = true;
									lists.get(j).setMark(false);
									break;
								}
							}
						}
					}
					if(isChange) {
						dynamicAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 10404:
				if(data != null && _sendUserAccount.equals(_userAccount)) {
					ArrayList<Integer> deletes = data.getIntegerArrayListExtra("deletes");
					boolean isChange = false;
					if(deletes != null) {
						// The child screen sends the new post total as "totalcount"; -1 means it
						// was not sent, and then the counters are kept.
						int totalCount = data.getIntExtra("totalcount", -1);
						if(totalCount != -1) {
							dynamic_count.setText(String.valueOf(totalCount));
							dynamic_text.setText(getString(ResourceUtils.getStringId(context, "focu_news_dynamic_variable"), totalCount));
						}
						for(int i = 0; i < deletes.size(); i++) {
							// The deletion is broadcast for every deleted id, even one that is not
							// among the up to four posts loaded here.
							SendReceiver.broadCastDeleteMicroblog(context, deletes.get(i));
							for(int j = 0; j < lists.size(); j++) {
								if(lists.get(j).getId().equals(deletes.get(i))) {
									isChange = true;
									lists.remove(j);
									break;
								}
							}
						}
					}
					if(isChange) {
						dynamicAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		UserVO userVO = new UserVO();
		userVO.setTargetAccount(_sendUserAccount);//目标帐号
		userVO.setLoginAccount(_userAccount);//登录帐号
		userVO.setCorpCode(MicroblogConfig.getCorpCode(context));//企业号
		MicroblogHttpUtil.get(context, "sns-get-user-message", _sendUserAccount, userVO, new MicroblogResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(!isExit){
					ToastUtils.showShortToast(context, content);
					isLoading = false;
					scrollRefreshableView.finishRefreshing();
					Util.closeProgressDialog();
				}
			}
			@Override
			public void onSuccess(int code, String content) {
				if(!isExit){
					ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
					if(responseFromBean.getRet() != 0){
						ToastUtils.showShortToast(context, responseFromBean.getMsg());
						isLoading = false;
						scrollRefreshableView.finishRefreshing();
						Util.closeProgressDialog();
					}else{
						if(responseFromBean.getResult() != null){
							showUserInfo(responseFromBean);
							getDynamic();
						}else{
							isLoading = false;
							scrollRefreshableView.finishRefreshing();
							Util.closeProgressDialog();
						}
					}
				}
				
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Shows the default male avatar and the raw account until showUserInfo replaces them with
		// the loaded profile data.
		head_image.setImageResource(ResourceUtils.getDrawableId(context, "default_man"));
		user_name.setText(_sendUserAccount);
		// The dialog opened here is closed at whichever point the load chain ends.
		Util.startProgressDialog(context, false,true);
		getUserInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Asks the VM for a garbage collection each time the screen comes back to the foreground.
		Runtime.getRuntime().gc();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.news_profile_head_image) {
			
		} else if(viewId == R.id.news_profile_sendNews_linear) {
			Intent intent = new Intent(context, NewsSendActivity.class);
			startActivity(intent);
		} else if(viewId == R.id.news_profile_add_guanzhu_linear) {
			// Uses the id and follow state loaded by showUserInfo; addFollow then sends a follow
			// or a cancel depending on that state.
			addFollow(_sendUserId, _sendUserFollowType);
		} else if(viewId == R.id.news_profile_info_linear) {
			Util.openBrowser(AddressReplace.selectHtmlAddress(context, "M_VIEW_USER_INFO"), context, null, _sendUserAccount, "详细信息", _sendKhdUserId, -1, false);
		} else if(viewId == R.id.news_profile_guanzhu) {
			// Follow and listener lists share one screen and differ only by the key (1 or 2); the
			// collection entry reuses the all-posts screen with key 2.
			startActivity(2, 1);
		} else if(viewId == R.id.news_profile_listeners_linear) {
			startActivity(2, 2);
		} else if(viewId == R.id.news_profile_collection_linear) {
			startActivity(1, 2);
		} else if(viewId == R.id.news_profile_dynamic_linear) {
			// Only opens the full post list when at least one post has been loaded.
			if(lists.size() == 0) {
				ToastUtils.showShortToast(context, "还没有发表任何动态");
			} else {
				startActivity(1, 1);
			}
		}
	}
	/**
	 * 详情跳转界面
	 * @param type 根据类型展示
	 */
	private void startActivity(int type, int requestKey){
		// Type 1 opens the all-posts screen and type 2 the follow screen; any other type starts
		// nothing. Each is started with request 1040, so its result comes back to the 1040 branch
		// of onActivityResult.
		Intent intent = null;
		switch(type) {
			case 1:
				intent = new Intent(context, NewsDynamicAllActivity.class);
				break;
			case 2:
				intent = new Intent(context, NewsDynamicFollowActivity.class);
				break;
		}
		if(intent != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("key", requestKey);
			bundle.putString("sender_account", _sendUserAccount);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1040);
		}
	}
	/**
	 * 加关注或取消关注
	 * @param follow_id 目标ID
	 * @param followtype 0为加关注，其他为取消关注
	 */
	public void addFollow(int follow_id, final int followtype) {
		FollowVO followVO = new FollowVO();
		int followedIds = follow_id;
		followVO.setFollowedId(followedIds);
		followVO.setLoginAccount(_userAccount);
		String parameter;
		if(followtype != 0) {
			parameter = "sns-cancel-follow";
		} else {
			parameter= "sns-follow-user";
		}
		MicroblogHttpUtil.get(context, parameter, _userAccount, followVO, new MicroblogResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The failure toast shows only when the error has a non-blank message.
				if(StringUtils.isNotBlank(error.getMessage())) {
					ToastUtils.showShortToast(context, error.getMessage());
				}
			}
			@Override
			public void onSuccess(int code, String content) {
				
				if(isExit){
					return;
				}
				FollowFromBean followFromBean = MicroblogUtil.fromBean(content, FollowFromBean.class);
				if(followFromBean.getRet() != 0) {
					ToastUtils.showShortToast(context, followFromBean.getMsg());
				} else {
					if(followFromBean.getResult() != null) {
						String ffb = followFromBean.getResult().toString();
						int result = Integer.valueOf(ffb);
						if (result == 0) {
							String toastMessage = null;
							if(followtype == 0){
								toastMessage = "加关注人成功";
								_sendUserFollowType = 2;
							}else{
								toastMessage = "取消该关注人成功";
								_sendUserFollowType = 0;
							}
							if(StringUtils.isNotBlank(toastMessage)){
								ToastUtils.showShortToast(context, toastMessage);
							}
							Message message = new Message();
							message.what = _sendUserFollowType;
							handler.sendMessage(message);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// super.onDestroy runs before isExit is set, and the views, context and adapter are then
		// nulled. Pending callbacks check isExit first so they do not touch these cleared fields.
		super.onDestroy();
		try {
			isExit = true;
			head_image = null;
			send_dynamic_linear = null;
			add_guanzhu_linear = null;
			profile_info_linear = null;
			dynamic_linear = null;
			guanzhu_linear = null;
			listeners_linear = null;
			collection_linear = null;
			user_name = null;
			dynamic_count = null;
			guanzhu_count = null;
			listeners_count = null;
			collection_count = null;
			dynamic_text = null;
			listView = null;
			scrollLayout = null;
			scrollRefreshableView = null;
			context = null;
			_sendUserAccount = null;
			dynamicAdapter = null;
			// Any exception raised while releasing, including from unregistering, is swallowed,
			// and a garbage collection is still requested in finally.
			releaseregisterCollectionResult1();
		} catch (Exception e) {
		} finally{
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * 设置用户信息
	 * @param responseFromBean 返回信息
	 */
	private void showUserInfo(ResponseFromBean responseFromBean) {
		UserDTO userDTO = MicroblogUtil.fromBean(responseFromBean.getResult(), UserDTO.class);
		_sendUserId = userDTO.getId();
		_sendUserFollowType = userDTO.getFollowType();
		String name = userDTO.getName();
		// The name falls back to the account when it is blank; this fallback is only used as the
		// chat nickname, while the header shows the name only when it is non-blank.
		_sendUserName = StringUtils.isNotBlank(name) ? name : userDTO.getAccount();
		handler.obtainMessage(_sendUserFollowType).sendToTarget();
		
		menuBeans = new ArrayList<MenuBean>();
		// "发布动态" is always the first menu entry. The message, SMS and email entries are added only
		// for another user's profile and only when the matching data is present, so menu positions
		// change from profile to profile.
		menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(context, "news_fabu"), "发布动态"));
		if(userDTO.getKhdUserId() != null && userDTO.getKhdUserId() != 0) {
			_sendKhdUserId = userDTO.getKhdUserId();
		}
		if(!userDTO.getAccount().equals(_userAccount)){
			if(userDTO.getKhdUserId() != null && userDTO.getKhdUserId() != 0){
				menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(context, "focu_microblog_send_msg"), "发送消息"));
				_sendKhdUserId = userDTO.getKhdUserId();
			}
			if (StringUtils.isNotBlank(userDTO.getMobilePhone())) {
				menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(context, "focu_microblog_send_sms"), "给TA发短信"));
				mobile = userDTO.getMobilePhone();
			}
			if (StringUtils.isNotBlank(userDTO.getEmail())) {
				menuBeans.add(new MenuBean(ResourceUtils.getDrawableId(context, "focu_microblog_send_email"),"给TA发邮件"));
				email = userDTO.getEmail();
			}
		}
		
		microblogMoreMenu = new MicroblogMoreMenu(context, menuBeans);
		microblogMoreMenu.setOnItemClickListener(moreMenuClickListener);
		
		// Any sex value other than "M" (case-insensitive) gets the female default avatar and sex
		// code 2.
		if(userDTO.getSex().equalsIgnoreCase("M")){
			head_image.setImageResource(ResourceUtils.getDrawableId(context, "default_man"));
			_sendUserSex = 1;
		}else{
			head_image.setImageResource(ResourceUtils.getDrawableId(context, "default_woman"));
			_sendUserSex = 2;
		}
		// A non-blank head URL is loaded over the default avatar set just above.
		if(StringUtils.isNotBlank(userDTO.getHeadUrl())){
			ImageLoader.getInstance().displayImage(userDTO.getHeadUrl(), head_image);
		}
		if(StringUtils.isNotBlank(name)){
			user_name.setText(name);
		}
		// Each total that the server leaves null is shown as 0.
		int feedTotal = 0;
		if(userDTO.getFeedTotal() != null) {
			feedTotal = userDTO.getFeedTotal();
		}
		int followerTotal = 0;
		if(userDTO.getFollowerTotal() != null) {
			followerTotal = userDTO.getFollowerTotal();
		}
		int followedTotal = 0;
		if(userDTO.getFollowedTotal() != null) {
			followedTotal = userDTO.getFollowedTotal();
		}
		int markTotal = 0;
		if(userDTO.getMarkTotal() != null) {
			markTotal = userDTO.getMarkTotal();
		}
		dynamic_count.setText(String.valueOf(feedTotal));
		dynamic_text.setText(getString(ResourceUtils.getStringId(context, "focu_news_dynamic_variable"), feedTotal));
		// guanzhu_count shows followerTotal and listeners_count shows followedTotal.
		guanzhu_count.setText(String.valueOf(followerTotal));
		listeners_count.setText(String.valueOf(followedTotal));
		collection_count.setText(String.valueOf(markTotal));
	}
	/**
	 * 获取动态
	 */
	private void getDynamic(){
		FeedVO feedVO = new FeedVO();
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(context));
		feedVO.setLoginAccount(_sendUserAccount);
		feedVO.setPageNo(1);
		feedVO.setPageSize(4);
		MicroblogHttpUtil.get(context, "sns-get-my-create-feed", _sendUserAccount, feedVO, new MicroblogResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(!isExit){
					ToastUtils.showShortToast(context, content);
					isLoading = false;
					scrollRefreshableView.finishRefreshing();
					Util.closeProgressDialog();
				}
			}
			@Override
			public void onSuccess(int code, String content) {
				if(!isExit){
					ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
					if(responseFromBean.getRet() != 0){
						ToastUtils.showShortToast(context, responseFromBean.getMsg());
						scrollRefreshableView.finishRefreshing();
					}else{
						if(responseFromBean.getResult() != null){
			    			AndroidPagination<FeedDTO> androidPagination = MicroblogUtil.fromList(responseFromBean.getResult(), FeedDTO.class);
			    			// Cleared before the new page is added, so an empty or null page
			    			// leaves the list empty instead of keeping stale posts.
			    			lists.clear();
			    			List<FeedDTO> feedDTOList = androidPagination.getList();
			    			if(feedDTOList != null && feedDTOList.size() > 0) {
			    				lists.addAll(feedDTOList);
			    			}
			    			tempHandler.obtainMessage(1).sendToTarget();
			    		}
					}
					isLoading = false;
					Util.closeProgressDialog();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps the header counters in step when the shared adapter marks or deletes a post.
	 */
	private class ProfileDynamicAdapter extends DynamicAdapter {
		
		public ProfileDynamicAdapter(Context context, List<FeedDTO> androidPagination, int operate) {
			super(context, androidPagination, operate);
		}

		@Override
		public void changeCollection(int dataId, boolean isMark) {
			// Only on one's own profile: isMark true lowers the collection count by one and false
			// raises it, e.g. "5" becomes 4 or 6.
			if(_sendUserAccount.equals(_userAccount)) {
				int total = Integer.parseInt(collection_count.getText().toString());
				collection_count.setText(String.valueOf(isMark ? total - 1 : total + 1));
			}
		}

		@Override
		public void deleteMicroblog(FeedDTO feedDTO) {
			// Blank or non-numeric text gives 0; otherwise the shown total drops by one, e.g. "7"
			// becomes 6, and the deletion is broadcast for the feed's id.
			String feedTotal = dynamic_count.getText().toString();
			int count = 0;
			if(StringUtils.isNotBlank(feedTotal)) {
				try {
					count = Integer.parseInt(feedTotal) - 1;
				} catch(Exception e){
				}
			}
			SendReceiver.broadCastDeleteMicroblog(context, feedDTO.getId());
			dynamic_count.setText(String.valueOf(count));
			dynamic_text.setText(getString(ResourceUtils.getStringId(context, "focu_news_dynamic_variable"), count));
		}
		
	}
	
	/**
	 * Listens for the collection result action; the matching unregister call is in onDestroy.
	 */
	private void registerCollectionResult1(){
    	IntentFilter collectionFilter1 = new IntentFilter();
    	collectionFilter1.addAction("cn.com.midelia.haoxun.collection1.result");
    	registerReceiver(collectionReceive1, collectionFilter1);
    }
	private void releaseregisterCollectionResult1(){
    	unregisterReceiver(collectionReceive1);
    }
	
	private class CollectionReceiveResult1 extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a new list in the same order, swapping in the broadcast feed for every entry
			// whose id equals the "id" extra, then copies it back into lists so the adapter's list
			// object stays the same. With no "id" extra the id is -1 and only a feed with that id
			// would be replaced.
			FeedDTO feedDTO = (FeedDTO) intent.getSerializableExtra("feeddto");
			LinkedList<FeedDTO> list = new LinkedList<FeedDTO>();
			int id = intent.getIntExtra("id", -1);
			FeedDTO dto;
			for(int i = 0; i < lists.size(); i++){
				dto = lists.get(i);
				if(dto.getId()==id){
					dto = feedDTO;
				}
				list.add(dto);
			}
			lists.clear();
			lists.addAll(list);
			// The adapter is null after onDestroy, so the redraw is skipped then.
			if(dynamicAdapter != null){
				dynamicAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * more菜单监听事件
	 */
	private AdapterView.OnItemClickListener moreMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The menu is dismissed first, and then the action is chosen by comparing the clicked
			// entry's text with the labels added in showUserInfo; those strings must stay
			// identical in both places.
			if (microblogMoreMenu != null) {
				microblogMoreMenu.dismiss();
			}
			if (menuBeans != null) {
				// Guards against a position outside the current menu, whose size changes from
				// profile to profile.
				if (menuBeans.size() > position) {
					MenuBean menuBean = menuBeans.get(position);
					if(menuBean.content.equals("发布动态")){//发送动态
						Intent intent = new Intent(context, NewsSendActivity.class);
						// Started with request 1010 so a new post or forward from this screen
						// returns to the 1010 branch of onActivityResult.
						startActivityForResult(intent, 1010);
					}else if(menuBean.content.equals("刷新")) {
					}else if(menuBean.content.equals("发送消息")) {
						Intent intent = new Intent(context, ChatActivity.class);
						Bundle bundle = new Bundle();
						// Opens a chat with the loaded id, name and sex; this entry only exists
						// when the id loaded in showUserInfo was non-zero.
						bundle.putInt("id", _sendKhdUserId);
						bundle.putInt("type", 1);
						bundle.putString("recently_nickname", _sendUserName);
						bundle.putInt("sex", _sendUserSex);
						bundle.putInt("dope", 1);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else if(menuBean.content.equals("给TA发短信")){
						if (StringUtils.isNotBlank(mobile)) {
							IntentUtils.sendSms(context, mobile, "");
						}
					}else if(menuBean.content.equals("给TA发邮件")){
						if (StringUtils.isNotBlank(email)) {
							IntentUtils.sendEmail(context, email);
						}
					}
				}
			}
		}
	};
}
