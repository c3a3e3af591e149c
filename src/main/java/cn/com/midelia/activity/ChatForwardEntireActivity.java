/*
 * Lets the user choose a recipient for a message being forwarded: friends, the corporate
 * organization tree (corporate users only) and group chats appear as ViewPager pages under a
 * sliding tab indicator. onCreate reads the content, path and messageType extras, builds every
 * page, then loads data on a worker thread. Loaders report back through mainHandler, whose message
 * codes refill the lists and show or hide the progress dialogs. Organization browsing keeps a
 * breadcrumb stack in checkList, and popped entries are parked in removeCheck so that a cancelled
 * load can restore them. Full-corp users read departments from the local DB; other corporate users
 * ask the server and receive the answer through CorpListReceiver. Picking a friend, user or group
 * opens a confirmation popup that previews the message and then starts ChatActivity with the
 * forwarding extras.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.GroupAdapter;
import cn.com.midelia.adapter.OrganizationAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.FriendAndGroupEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.comparator.FocuComparator;
import cn.com.midelia.comparator.FriendInfoComparator;
import cn.com.midelia.databases.FriendGroup;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.corp.GetCorpBranchAndUserProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDirectoryProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.displayer.GrayBitmapDisplayer;
import cn.com.midelia.util.face.FocuFaceUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatForwardEntireActivity extends BaseActivity {
	/**
	 * Tab label colors: black marks the selected tab and gray the others; both page listeners
	 * reset every label to gray before highlighting one.
	 */
	static final int COLOR_PRESSED = Color.parseColor("#000000");
    static final int COLOR_NORMAL = Color.parseColor("#939393");
	private Activity context;
	private ViewPager mPager;// 页卡内容
	private ImageView tween_image;// 动画图片
	private ImageButton backIamgeButton;
	private LinearLayout backLayout;
	private Button rightButton;
	private TextView toptitle;
	private LinearLayout friend_layout, unit_layout, group_layout;// 页卡头标
	private TextView friend_textView, unit_textView, group_textView;

	/**
	 * X offsets of the tab indicator. zero is the first tab, and one and two are one and two tab
	 * widths computed in initView from the display width. For example, a 720-pixel display with
	 * three tabs gives one=240 and two=480.
	 */
	private int zero = 0;
	private int one;
	private int two;
	/**
	 * Page index last selected. The page listeners pair it with the newly selected index to pick
	 * the start and end x of the indicator animation.
	 */
	private int currIndex = 0;
    /**
     * Read from shared preferences in onCreate. For corporate users it decides whether departments
     * come from the local DB (true) or from a server request (false).
     */
    private boolean isFullCorp;//是否是全量用户
	private LayoutInflater layoutInflater;
	private int userId = 0;
	/**
	 * Dialog shown while one organization level loads (message 2004). Its dismiss listener decides
	 * whether to undo the navigation step that started the load.
	 */
	private ProgressDialog _ProgressDialog;
	private ListView listView = null;// 群组
	private GroupAdapter groupAdapter = null;
	private ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	
	private OrganizationAdapter organizationAdapter;
	/**
	 * Id of the department currently listed; -1 until one is chosen, and 0 is the root level.
	 */
	private int organCheck = -1;
	private LinearLayout _LinearLayout;
	/**
	 * Backing list of OrganizationAdapter. It is always refilled in place with clear and addAll,
	 * so the adapter keeps the same reference.
	 */
	private ArrayList<CorpEntity> items = new ArrayList<CorpEntity>();
	/**
	 * Breadcrumb stack of visited departments. Index 0 is the root entry with selectId 0,
	 * re-created by initData and by messages 2001 and 2002.
	 */
	private ArrayList<ChildEntity> checkList = new ArrayList<ChildEntity>();
	/**
	 * Entries popped off checkList by a breadcrumb tap or the Back key, kept in their original
	 * order so that a cancelled load can append them back.
	 */
	private ArrayList<ChildEntity> removeCheck = new ArrayList<ChildEntity>();
	/**
	 * True when the last navigation popped crumbs and false when it pushed one; the dismiss
	 * listener uses it to choose between restoring and dropping.
	 */
	private boolean isRemove = false;
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	
	private ExpandableListView expandableListView;
	private ChatForwardFriendsAdapter friendsAdapter;
	/**
	 * Shared with friendsAdapter, which reads this same list; message 1001 refills it in place.
	 */
	private ArrayList<FriendAndGroupEntity> friendAndGroupEntityList = new ArrayList<FriendAndGroupEntity>();

    /**
     * content, path and messageType come from the launching intent and are passed unchanged to the
     * search activities and to ChatActivity; PopWindow picks its preview from messageType.
     */
    private String content = "";
    private String path = "";
    private int messageType = -1;
    private PopupWindow popupWindow;
    private View layoutView;
    
    /**
     * Cache location string handed to HttpDownLoader when initMessage has to download a picture
     * for the preview.
     */
    private String pictureCache;
	/**
	 * The preference reads must come before initView, because isCorpUser decides the number of
	 * tabs and the indicator width. The receiver is registered before the worker thread starts the
	 * first organization request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(ResourceUtils.getLayoutId(context, "chat_forward_entire"));
		this.pictureCache = getString(ResourceUtils.getStringId(context, "init_picture"));
		layoutInflater = LayoutInflater.from(context);
		this.userId = ShareDataUtils.getSharedIntData (context, "_userId");
        this.isCorpUser = ShareDataUtils.getSharedBooleanData (context, "_userIsCorpUser"); 
        this.isFullCorp = ShareDataUtils.getSharedBooleanData (context, "_userFullCorpUser"); 
		initView();
		// getExtras() must not be null, so callers always pass extras. content and path may still
		// be absent, in which case they are null.
		this.content = this.getIntent().getExtras().getString("content");
		this.path = this.getIntent().getExtras().getString("path");
		// getInt yields 0 when the key is missing; the search button does not pass a 0 on.
		this.messageType = this.getIntent().getExtras().getInt("messageType");
		fillViewPage();
		_ProgressDialog=new ProgressDialog(context);
		_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_ProgressDialog.setMessage(getString(ResourceUtils.getStringId(context, "load")));
		// Runs whenever the level dialog closes. If no data arrived first (the user cancelled),
		// the navigation step is undone: popped crumbs are put back, or else the crumb just pushed
		// is dropped, though never the root. organCheck is then resynced to the last crumb.
		// Example: crumbs [root, A, B]; tapping A leaves [root, A] and removeCheck [B]; cancelling
		// restores [root, A, B].
		_ProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The data paths set isDataResult to true before they dismiss the dialog, so a
				// normal dismiss skips the undo.
				if (!isDataResult) {
					// Tells a DB result still in flight in organizationAdapterChange to discard
					// itself.
					isDismiss = true;
					if (checkList.size()>0) {
						if (isRemove) {
							isRemove = false;
							checkList.addAll(removeCheck);
							removeCheck.clear();
						}else {
							if (checkList.size()>1) {
								checkList.remove(checkList.size()-1);
							}
						}
						try {
							organCheck = checkList.get(checkList.size()-1).selectId;
						} catch (Exception e) {
						}
						addTitleView();
					}
				}
			}
		});
        // A separate dialog covers the initial load; message 4001 at the end of initData closes
        // it.
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(ResourceUtils.getStringId(context, "load")));
        progressDialog.show();
        this.registerCorpListReceiver();
	    // Worker thread, so DB reads and the server request in initData stay off the UI thread.
	    new Thread(){
			public void run() {
				initData();
			};
	    }.start();
	}
	
	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backIamgeButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle=(TextView)findViewById(R.id.top_title);
		toptitle.setText("图片预览");
		rightButton = (Button) findViewById(R.id.top_rightbutton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("搜索");
		backLayout.setOnClickListener(new BackOnClickListener());
		backIamgeButton.setOnClickListener(new BackOnClickListener());
		mPager = (ViewPager) findViewById(ResourceUtils.getId(context, "chat_forward_entire_tabpager"));
		Display currDisplay = getWindowManager().getDefaultDisplay();
		// The display width is split evenly among the visible tabs to size and position the
		// indicator.
		int displayWidth=currDisplay.getWidth();
		currDisplay.getHeight();
		tween_image = (ImageView) findViewById(ResourceUtils.getId(context, "chat_forward_entire_tween_image"));
		friend_layout = (LinearLayout) findViewById(ResourceUtils.getId(context, "chat_forward_entire_linear_friends"));
		unit_layout = (LinearLayout) findViewById(ResourceUtils.getId(context, "chat_forward_entire_linear_danwei"));
		group_layout = (LinearLayout) findViewById(ResourceUtils.getId(context, "chat_forward_entire_linear_group"));
		// Corporate users get three pages: friends 0, unit 1, group 2. Otherwise the unit header
		// is hidden, the group becomes page 1 and the two-page listener is used.
		if (isCorpUser) {
			unit_layout.setVisibility(View.VISIBLE);
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
			friend_layout.setOnClickListener(new MyOnClickListener(0));
			unit_layout.setOnClickListener(new MyOnClickListener(1));
			group_layout.setOnClickListener(new MyOnClickListener(2));
			// Example: a 1080-pixel display gives one=360 and two=720.
			one = displayWidth / 3;
			two = one * 2;
		}else {
			unit_layout.setVisibility(View.GONE);
			mPager.setOnPageChangeListener(new MyOnPageChangeListener1());
			friend_layout.setOnClickListener(new MyOnClickListener(0));
			group_layout.setOnClickListener(new MyOnClickListener(1));
			// two stays 0 in two-page mode; MyOnPageChangeListener1 only uses zero and one.
			one = displayWidth / 2;
		}
		friend_textView = (TextView) findViewById(ResourceUtils.getId(context, "chat_forward_entire_frinds_text"));
		unit_textView = (TextView) findViewById(ResourceUtils.getId(context, "chat_forward_entire_danwei_text"));
		group_textView = (TextView) findViewById(ResourceUtils.getId(context, "chat_forward_entire_group_text"));
		ViewGroup.LayoutParams mainparams = tween_image.getLayoutParams();
		// The indicator is one tab wide, so translating it by multiples of one lines it up under
		// each header.
		mainparams.width = one;
		tween_image.setLayoutParams(mainparams);
		// The destination depends on len, last set by the page listeners: 1 opens friend search
		// and 2 opens unit search, and any other value does nothing. The forwarding extras are
		// copied along with forward=1.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				boolean flag = false;
				switch (len) {
				case 0:
					break;
				case 1:
					flag = true;
					intent.setClass(context, FriendSearchActivity.class);
					break;
				case 2:
					flag = true;
					intent.setClass(context, UnitSearchActivity.class);
					break;
				case 3:
					break;
				default:
					break;
				}
				if (flag) {
					if (StringUtils.isNotBlank(content)) {
						bundle.putString("content", content);
					}
					if (StringUtils.isNotBlank(path)) {
						bundle.putString("path", path);
					}
					if (messageType!=0) {
						bundle.putInt("messageType", messageType);
					}
					bundle.putInt("forward", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	 
     /**
      * Both back views finish the activity; other ids are ignored.
      */
     class BackOnClickListener implements View.OnClickListener {
 		@Override
 		public void onClick(View v) {
 			int id = v.getId();
 			switch (id) {
 			case R.id.top_backlinearlayout:
 			case R.id.top_imagebutton:
 				ChatForwardEntireActivity.this.finish();
 				break;
 			default:
 				break;
 			}
 		}
 	}
     
     /**
      * index is a pager position, so in two-page mode the group header passes 1 and not 2.
      */
     public class MyOnClickListener implements View.OnClickListener {
  		private int index = 0;
  		public MyOnClickListener(int i) {
  			index = i;
  		}
  		@Override
  		public void onClick(View view) {
  			mPager.setCurrentItem(index);
  		}
  	};
  	
  	/**
  	 * All three pages are always inflated, so both adapters, the breadcrumb container
  	 * _LinearLayout and the group load exist even for non-corporate users; only the list handed to
  	 * the pager differs.
  	 */
  	private void fillViewPage() {
		final ArrayList<View> viewList = new ArrayList<View>();
		if (isCorpUser) {
			View friendView = main_tab_friends();
			View corpView = main_tab_organization();
			View groupView = main_tab_group();
			viewList.add(friendView);
			viewList.add(corpView);
			viewList.add(groupView);
		}else {
			View friendView = main_tab_friends();
			View corpView = main_tab_organization();
			View groupView = main_tab_group();
			// The organization view is built but not added to the pager here. Its breadcrumb
			// container still receives addTitleView calls.
			corpView.setVisibility(View.GONE);
			viewList.add(friendView);
			viewList.add(groupView);
		}
		// Pages are fixed views that the pager only attaches and detaches. instantiateItem returns
		// the view itself, so isViewFromObject can compare identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return viewList.size();
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		mPager.setAdapter(pagerAdapter);
	}
    /**
     * Three-page listener. It grays all labels, highlights the selected one and slides the
     * indicator from the x of currIndex to the x of index. Example with one=360: going from page 0
     * to page 2 runs TranslateAnimation(0, 720, 0, 0). A pair with no matching branch produces no
     * animation.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
  		@Override
  		public void onPageSelected(int index) {
  			friend_textView.setTextColor(COLOR_NORMAL);
            unit_textView.setTextColor(COLOR_NORMAL);
            group_textView.setTextColor(COLOR_NORMAL);
  			Animation animation = null;
  			switch (index) {
  			case 0:
  				// len is read by the search button and onKeyDown; only the unit page sets 2.
  				len = 1;
  				friend_textView.setTextColor(COLOR_PRESSED);
  				if (currIndex == 1) {
  					animation = new TranslateAnimation(one, 0, 0, 0);
  					unit_textView.setTextColor(COLOR_NORMAL);
  				} else if (currIndex == 2) {
  					animation = new TranslateAnimation(two, 0, 0, 0);
  					group_textView.setTextColor(COLOR_NORMAL);
  				}
  				break;
  			case 1:
  				len = 2;
  				unit_textView.setTextColor(COLOR_PRESSED);
  				if (currIndex == 0) {
  					animation = new TranslateAnimation(zero, one, 0, 0);
  					friend_textView.setTextColor(COLOR_NORMAL);
  				} else if (currIndex == 2) {
  					animation = new TranslateAnimation(two, one, 0, 0);
  					group_textView.setTextColor(COLOR_NORMAL);
  				}
  				break;
  			case 2:
  				len = 1;
  				group_textView.setTextColor(COLOR_PRESSED);
  				if (currIndex == 0) {
  					animation = new TranslateAnimation(zero, two, 0, 0);
  					friend_textView.setTextColor(COLOR_NORMAL);
  				} else if (currIndex == 1) {
  					animation = new TranslateAnimation(one, two, 0, 0);
  					unit_textView.setTextColor(COLOR_NORMAL);
  				}
  				break;

  			}
  			// Updated before the animation so that the next selection starts from this page.
  			currIndex = index;
  			if (animation != null) {
  				// fillAfter keeps the indicator at the end position, since a view animation does
  				// not move the view's layout.
  				animation.setFillAfter(true);
  				animation.setDuration(300);
  				tween_image.startAnimation(animation);
  			}
  		}
  		@Override
  		public void onPageScrollStateChanged(int arg0) {
  		}
  		@Override
  		public void onPageScrolled(int arg0, float arg1, int arg2) {
  		}
  	}
    /**
     * Two-page listener for non-corporate users: the group sits at index 1, one tab width away.
     * len is always 1 here, so Back always finishes and search opens friend search.
     */
    public class MyOnPageChangeListener1 implements ViewPager.OnPageChangeListener {
  		@Override
  		public void onPageSelected(int index) {
  			friend_textView.setTextColor(COLOR_NORMAL);
            group_textView.setTextColor(COLOR_NORMAL);
  			Animation animation = null;
  			switch (index) {
  			case 0:
  				len = 1;
  				friend_textView.setTextColor(COLOR_PRESSED);
  				if (currIndex == 1) {
  					animation = new TranslateAnimation(one, 0, 0, 0);
  					group_textView.setTextColor(COLOR_NORMAL);
  				}
  				break;
  			case 1:
  				len = 1;
  				group_textView.setTextColor(COLOR_PRESSED);
  				if (currIndex == 0) {
  					animation = new TranslateAnimation(zero, one, 0, 0);
  					friend_textView.setTextColor(COLOR_NORMAL);
  				}
  				break;
  			}
  			currIndex = index;
  			if (animation != null) {
  				animation.setFillAfter(true);
  				animation.setDuration(300);
  				tween_image.startAnimation(animation);
  			}
  		}
  		@Override
  		public void onPageScrollStateChanged(int arg0) {
  		}
  		@Override
  		public void onPageScrolled(int arg0, float arg1, int arg2) {
  		}
  	}
    /**
     * Resets the breadcrumb to the single root entry (its label gets a leading space) and starts
     * the friend load. For corporate users it then loads the root level: full-corp from the DB
     * with parent id 0, others through a server request answered by broadcast. It finishes with
     * 4001.
     */
    private void initData() {
    	removeCheck.clear();
		organCheck = -1;
		checkList.clear();
		checkList.add(new ChildEntity(0, " "+getResources().getString(ResourceUtils.getStringId(context, "focu_organization"))));
		addTitleView();
		getFriends(this.userId);
		if (isCorpUser) {
			if (isFullCorp) {
				int userId = ShareDataUtils.getSharedIntData(context, "_userId");
				// Parent id 0 selects the root level, the same id the root crumb carries.
				ArrayList<CorpEntity> corpEntities = DB.getInstance(context).selectCorpEntityAllCount(userId, 0);
				// An empty or null DB result leaves items as it was and sends no refresh.
				if (corpEntities != null&&corpEntities.size()>0) {
					items.clear();
					items.addAll(FocuComparator.sortCorpEntity(corpEntities));
					mainHandler.sendEmptyMessage(2003);
				}
			}else {
				// 2004 shows the level dialog; CorpListReceiver dismisses it when the server
				// answer arrives.
				mainHandler.sendEmptyMessage(2004);
				GetSubDirectoryProtocol getSubDirectoryProtocol = new GetSubDirectoryProtocol();
				// Request and command ids both carry the department id, 0 for the root.
				getSubDirectoryProtocol.setRequestID(0);
				getSubDirectoryProtocol.setCommandID(0);
				ManageConfig.getInstance();
				ManageConfig.CLIENT.getOrganizationSubDirectory(getSubDirectoryProtocol);
			}
		}
		// 4001 closes the initial dialog right away, without waiting for the friend or group
		// threads or for the server reply.
		mainHandler.sendEmptyMessage(4001);
	}
    /**
     * The adapter is bound to friendAndGroupEntityList, so message 1001 updates this page by
     * refilling that list.
     */
    private View main_tab_friends() {
    	View view = layoutInflater.inflate(ResourceUtils.getLayoutId(context, "friends"), null);
    	expandableListView = (ExpandableListView) view.findViewById(ResourceUtils.getId(context, "friend_Listview1"));
    	friendsAdapter = new ChatForwardFriendsAdapter(context, friendAndGroupEntityList);
    	expandableListView.setAdapter(friendsAdapter);
		return view;
	}
    /**
     * Item taps: corp_type 0 (department) pushes a crumb and loads its children with the dialog;
     * corp_type 3 (user) opens the popup as type 1 with the user's sex. Other types are ignored.
     */
    private View main_tab_organization() {
		View view = layoutInflater.inflate(ResourceUtils.getLayoutId(this.context,"chatforwardorganizational_structure"), null);
		ListView mylistView = (ListView) view.findViewById(R.id.organization_listview);
		organizationAdapter = new OrganizationAdapter(context,items);
		mylistView.setAdapter(organizationAdapter);
		mylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				switch (items.get(position).corp_type) {
				case 0:// 部门
					// A push sets isRemove to false, so cancelling this load drops the crumb just
					// added.
					isRemove = false;
					organCheck = items.get(position).corp_id;
					checkList.add(new ChildEntity(items.get(position).corp_id, items.get(position).corp_name));
					addTitleView();
					organizationAdapterChange(items.get(position).corp_id, true);
					break;
				case 3:// 用户
					PopWindow(items.get(position).corp_id, items.get(position).corp_nickname, 1,items.get(position).corp_sex);
					break;
				}
			}
		});
		// Assigned here, during fillViewPage, so the breadcrumb container exists before initData
		// calls addTitleView.
		_LinearLayout = (LinearLayout) view.findViewById(R.id.or_LinearLayout);
		return view;
    }
    /**
     * Each separator and crumb gets a fresh TextView from the same layout.
     */
    private TextView getTitleView() {
    	return (TextView) layoutInflater.inflate(R.layout.focu_organization, null);
    }
    /**
     * Rebuilds the breadcrumb from checkList: for each entry a separator (empty before the first,
     * " > " otherwise) and a clickable name, so N crumbs produce 2N views.
     */
    private void addTitleView() {
		_LinearLayout.removeAllViews();
		for (int i = 0; i < checkList.size(); i++) {
			final ChildEntity childEntity = checkList.get(i);
			TextView tempTextView = getTitleView();
			//以下代码是为了更好的体现部门层次展示，添加了 >号
			tempTextView.setText(i!=0?" > ":"");
			_LinearLayout.addView(tempTextView, layoutParams);
			tempTextView = getTitleView();
			tempTextView.setText(childEntity.selectName);
			tempTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current crumb does nothing, except for the root (id 0), which
					// always reloads.
					if (organCheck!=childEntity.selectId||childEntity.selectId==0) {
						isRemove = true;
						organCheck = childEntity.selectId;
						// Walks down from the top to the tapped crumb, inserting each popped entry
						// at the front of removeCheck to keep its order. Example: [root, A, B, C]
						// with A tapped gives checkList [root, A] and removeCheck [B, C].
						for (int j = checkList.size()-1; j >= 0; j--) {
							ChildEntity tempEntity = checkList.get(j);
							if (tempEntity.selectId==childEntity.selectId) {
								break;
							}
							removeCheck.add(0, tempEntity);
							checkList.remove(j);
						}
						addTitleView();
						organizationAdapterChange(childEntity.selectId, true);
					}
				}
			});
			_LinearLayout.addView(tempTextView, layoutParams);
		}
	}
    /**
     * Loads the children of breachId. Full-corp users read the DB on a worker thread and apply the
     * result on the UI thread. If showProgress is set, the result is dropped when the user already
     * dismissed the dialog; otherwise isDataResult is set before dismissing so the navigation
     * stays. Other corporate users always see the dialog and get a server request, whatever
     * showProgress says.
     */
    private void organizationAdapterChange(final int breachId, final boolean showProgress) {
    	if (isCorpUser) {
    		if (isFullCorp) {
    			if (showProgress) {
    				mainHandler.sendEmptyMessage(2004);
				}
    			new Thread(){
    				public void run() {
    					int userId = ShareDataUtils.getSharedIntData(context, "_userId");
    					final ArrayList<CorpEntity> corpEntities = DB.getInstance(context).selectCorpEntityAllCount(userId, breachId);
    					// Handled on the UI thread, after message 2004 has shown the dialog.
    					mainHandler.post(new Runnable() {
    						public void run() {
    							if (showProgress) {
    								if (isDismiss) {
    									return;
    								}
    								isDataResult  = true;
    								_ProgressDialog.dismiss();
    								removeCheck.clear();
    							}
    							// An empty root level in the DB triggers a server request for the
    							// corp branch and user list, and items is left unchanged here.
    							if (breachId==0&&(corpEntities==null||corpEntities.size()==0)) {
    								ManageConfig.getInstance();
    						    	ManageConfig.CLIENT.getCorpBranchAndUser(new GetCorpBranchAndUserProtocol());
    							}else {
    								if (items!=null) {
    									items.clear();
    		    						items.addAll(FocuComparator.sortCorpEntity(corpEntities));
    		    						mainHandler.sendEmptyMessage(2003);
									}
    							}
    						}
    					});
    				};
    		    }.start();
			}else {
				mainHandler.sendEmptyMessage(2004);
				GetSubDirectoryProtocol getSubDirectoryProtocol = new GetSubDirectoryProtocol();
				// The id of the department to expand is carried in both protocol ids.
				getSubDirectoryProtocol.setRequestID(breachId);
				getSubDirectoryProtocol.setCommandID(breachId);
				ManageConfig.getInstance();
				ManageConfig.CLIENT.getOrganizationSubDirectory(getSubDirectoryProtocol);
			}
		}
	}
    /**
     * Group loading starts as soon as this page is built. A tap opens the popup as type 2, passing
     * the group level in PopWindow's sex slot.
     */
    private View main_tab_group() {
		View view = layoutInflater.inflate(ResourceUtils.getLayoutId(context, "group"), null);
		listView = (ListView) view.findViewById(ResourceUtils.getId(context, "group_ListView"));
		groupAdapter = new GroupAdapter(context, groupInfos);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupInfo groupInfo = null;
				// Guards against a position past the current list.
				if (groupInfos.size() > position) {
					groupInfo = groupInfos.get(position);
				}
				if (groupInfo != null) {
					PopWindow(groupInfo.getGroupId(),groupInfo.getGroupName(),2,groupInfo.getGroupLevel());
				}
			}
		});
		getGroups(userId);
		return view;
	}
    /**
     * Reads groups on a worker thread and hands the list to message 3001, whose handler copies it
     * into groupInfos on the UI thread.
     */
    private void getGroups(final int userId) {
		new Thread(){
			public void run() {
				List<GroupInfo> tempGroupInfos = GroupInfoDaoHelper.getGroupInfos(userId);
				mainHandler.obtainMessage(3001, tempGroupInfos).sendToTarget();
			};
		}.start();
	}
    /**
     * Builds one entry per friend group. It parses the member id string, skips null ids and the
     * user's own id, drops ids without a stored FriendInfo, applies the state from
     * FocuTempData.statusMap (missing means 0) and sorts. Online means any state other than 0 or
     * 3; for example, members with states 1, 0, 3 and unknown give olinecount 1.
     */
    private void getFriends(final int userId) {
    	new Thread(){
    		public void run() {
    			ArrayList<FriendAndGroupEntity> friendAndGroupEntitys = new ArrayList<FriendAndGroupEntity>();
    			ArrayList<FriendGroup> friendGroups = FriendGroupDaoHelper.getFriendGroups(userId);
    			for (int i = 0; i < friendGroups.size(); i++) {
    				FriendGroup friendGroupTemp = friendGroups.get(i);
    				FriendAndGroupEntity friendAndGroupEntity = new FriendAndGroupEntity();
    				friendAndGroupEntity.group_id = friendGroupTemp.getGroupId();
    				friendAndGroupEntity.group_name = friendGroupTemp.getGroupName();
    				friendAndGroupEntity.group_position = friendGroupTemp.getPosition();
    				friendAndGroupEntity.group_allcount = friendGroupTemp.getAllCount();
    				ArrayList<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
    				int olinecount = 0;
    				ArrayList<Integer> integers = DataUtils.stringToarray(friendGroupTemp.getUsers());
    				for (int j = 0; j < integers.size(); j++) {
    					Integer integer = integers.get(j);
    					if (integer == null || integer == userId) {
    						continue;
    					}
    					FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, integer);
    					if (friendInfo != null) {
    						FocuTempData.TempStatus tempStatus = FocuTempData.statusMap.get(integer);
    						if (tempStatus!=null) {
    							if (tempStatus.state!=0&&tempStatus.state!=3) {
    								olinecount++;
    							}
    							friendInfo.setFriendStatus(tempStatus.state);
    							friendInfo.setFriendClientType(tempStatus.clientType);
    						}else{
    							friendInfo.setFriendStatus(0);
    							friendInfo.setFriendClientType(0);
    						}
    						friendInfos.add(friendInfo);
    					}
    				}
    				Collections.sort(friendInfos,new FriendInfoComparator());
    				friendAndGroupEntity.group_olinecount = olinecount;
    				friendAndGroupEntity.friendEntities = friendInfos;
    				friendAndGroupEntitys.add(friendAndGroupEntity);
    			}
    			// The 1001 handler falls through into the organization reset, so loading friends
    			// also reloads the root department level.
    			mainHandler.obtainMessage(1001, friendAndGroupEntitys).sendToTarget();
    	 }
    	}.start();
    }
    /**
     * 解析文本
     */
    public SpannableString initMessage(String content, Vector<String> vector) {
    	// Builds the preview text. When content is exactly the picture label and ids are given,
    	// there is one placeholder character per picture, each replaced by an image span.
    	// Otherwise face codes are replaced and picture markers inside the text get image spans.
    	// Pictures come from a local file, or are downloaded on the calling thread, which is why
    	// PopWindow calls this off the UI thread.
    	SpannableString sString = null;
    	boolean isPictrue =false;
    	// content must be non-null. PopWindow passes a null vector, so that call always takes the
    	// text branch.
    	if (content.equals("图片") && vector != null) {
    		isPictrue = true;
    	}
    	if (isPictrue) {
    		// One "1" per picture id, so span i covers character i; three ids give "111".
    		StringBuffer stringBuffer = new StringBuffer();
    		for (int i = 0; i < vector.size(); i++) {
				stringBuffer.append("1");
			}
    		sString = new SpannableString(stringBuffer);
		}else {
			sString = FocuFaceUtil.replaceFace(context, content, true);
			if (vector==null||vector.size()==0) {
				// With no ids supplied, they are extracted from the markers in content.
				vector = RegularUtils.testMessagePic(content).getMd5();
			}
		}
        Bitmap bitmap = null;
        if (vector != null && vector.size() > 0) {
        	HashMap<String, Integer> vectorMap = new HashMap<String, Integer>();
        	int vectorSize = vector.size();
        	for (int i = 0; i < vectorSize; i++) {
				String vectorItem = vector.get(i);
				// Each id is looked up in the picture table for this user; an id with no row falls
				// through to the default image.
				PictureEntity pictureEntity = DB.getInstance(context).selectPicture(userId, vectorItem);
				if (pictureEntity!=null) {
					if (StringUtils.isNotBlank(pictureEntity.pictureFilePath)) {
						bitmap = ImageUtils.getimage(pictureEntity.pictureFilePath, 0);
					}else{
						// The file name is the part of the download URL from its last "/", slash
						// included.
						String path =  httpDownLoader.downPicture(context, pictureEntity.pictureDownUrl, this.pictureCache, pictureEntity.pictureDownUrl.substring(pictureEntity.pictureDownUrl.lastIndexOf("/")));
						if (StringUtils.isNotBlank(path)) {
							bitmap = ImageUtils.getimage(path, 0);
						}
					}
				}
				ImageSpan imageSpan = null;
				// No bitmap gives the default drawable; after the last setBounds it is drawn at
				// its intrinsic size.
				if (bitmap==null) {
					//当bitmap为空时，使用默认图片
					Drawable drawable = getResources().getDrawable(R.drawable.default_pictrue);
					int width = drawable.getIntrinsicWidth();   
		            int height = drawable.getIntrinsicHeight();
		            float scale = (float) height / width;
		            int scaledHeight = (int) (width * scale);
		            if (scaledHeight < 1) {
		            	scaledHeight = 1;
					}
		            drawable.setBounds(0, 0, width, scaledHeight);// 设置图片宽高
		            drawable.setBounds(0, 0, width, height);
		            imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
				}else{
					imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
				}
				if (isPictrue) {
					sString.setSpan(imageSpan, i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					// Each id's marker is searched from the end of that id's previous match, kept
					// in vectorMap, so an id repeated in the text spans successive occurrences.
					// Example: a first match at 10–40 makes the next search for the same id start
					// at 40.
					String picturecontent = "**;*" + vectorItem+ "#;##";
					int otherStart = 0;
					if (vectorMap.containsKey(vectorItem)) {
						otherStart = vectorMap.get(vectorItem);
					}
					int start = content.indexOf(picturecontent, otherStart);
					int end = start + picturecontent.length();
					// When the marker is not found, that id gets no span.
					if (start != -1 && end != -1&&end <= content.length()) {
						vectorMap.put(vectorItem, end);
						sString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// Cleared so that the next id does not reuse this id's bitmap.
				bitmap = null;
			}
		}
		return sString;
    }
    /**
     * Shows the confirmation popup with the recipient name and a preview picked by messageType.
     * For type 1 the text is built on a worker thread and posted to the view; type 2 gets a fixed
     * label and type 3 an image decoded from path. The popup is focusable, full width and
     * centered. Confirm calls openChats and dismisses; cancel only dismisses.
     */
    private void PopWindow(final int id,final String name,final int type,final int sex) {
		// layoutView and popupWindow are replaced on each call, so these fields only refer to the
		// latest popup.
		layoutView = View.inflate(context, R.layout.chat_forward_dialog, null); 
		TextView name_text = (TextView) layoutView.findViewById(R.id.chat_forward_dialog_name);
		TextView content_text = (TextView) layoutView.findViewById(R.id.chat_forward_dialog_content);
		Button cancel_btn = (Button) layoutView.findViewById(R.id.chat_forward_dialog_cancel1);
		Button determain_btn = (Button) layoutView.findViewById(R.id.chat_forward_dialog_determain);
		ImageView pictrue_image = (ImageView) layoutView.findViewById(R.id.chat_forward_dialog_pictrue);
		name_text.setText(name);
		switch (messageType) {
		case 1:// 文本
			new Thread() {
				public void run() {
					// 图片可能要下载，不在界面线程
					final CharSequence messageText = initMessage(content, null);
					content_text.post(new Runnable() {
						public void run() {
							content_text.setText (messageText);
						}
					});
				}
			}.start();
			break;
        case 2:// 语音
        	content_text.setText ("语音");
			break;
        case 3:// 图片
        	// createFromPath yields null when the file cannot be decoded; the image view then
        	// keeps its layout default.
        	Drawable dable = Drawable.createFromPath(path);
        	if (dable!=null) {
        		pictrue_image.setImageDrawable(dable);
			}
			break;
		default:
			break;
		}
		popupWindow = new PopupWindow(layoutView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(layoutView, Gravity.CENTER, 0, 0);
		determain_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openChats(id, name, sex, type);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}
    /**
     * Type 1 is a person, so forwarding to one's own id shows a toast and stops; groups (type 2)
     * are not checked. The extras repeat the received content, path and messageType, plus the
     * target id, name, sex (the group level for groups), type and dope=1.
     */
    private void openChats(int id,String name,int sex,int type) {
        if (userId == id && type == 1) {
            Toast.makeText (context, "自己不能转发给自己", Toast.LENGTH_SHORT).show();
        } else {
        	Intent intent = new Intent();
        	Bundle bundle = new Bundle();
        	bundle.putInt("id", id);
        	bundle.putString("recently_nickname", name);
        	bundle.putInt("sex", sex);
        	bundle.putInt("type", type);
        	if (StringUtils.isNotBlank(content)) {//可能是消息或者链接
        		bundle.putString("content", content);
        	}
        	if (StringUtils.isNotBlank(path)) {//可能是图片
        		bundle.putString("path", path);
        	}
        	bundle.putInt("messageType", messageType);
        	bundle.putSerializable("dope", 1);
			intent.putExtras(bundle);
			intent.setClass(context, ChatActivity.class);
			((Activity)context).startActivity(intent);
		}
    }
    /**
     * Listens for the corp-list result broadcast; onDestroy unregisters it.
     */
    private void registerCorpListReceiver() {
    	IntentFilter intentFilter = new IntentFilter ();
    	intentFilter.addAction("cn.com.midelia.dingdang.corplistchange.result");
        registerReceiver(corpListReceiver, intentFilter);
	}
    private void unregisterCorpListReceiver() {
    	unregisterReceiver(corpListReceiver);
	}
    @Override
    public void onResume() {
    	super.onResume();
    	Runtime.getRuntime().gc();
    }
    /**
     * unregisterReceiver is wrapped because it throws when the receiver is not registered. The
     * fields are then nulled, and since context becomes null, dispatchMessage drops any messages
     * that arrive later.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	try {
    		unregisterCorpListReceiver();
		} catch (Exception e) {
		}
    	try {
			context = null;
			mPager = null;
			tween_image = null;
			backIamgeButton = null;
			backLayout = null;
			rightButton = null;
			friend_layout = null;
			unit_layout = null;
			group_layout = null;
			friend_textView = null;
			unit_textView = null;
			group_textView = null;
			one = 0;
			two = 0;
			layoutInflater = null;
			userId = 0;
			_ProgressDialog = null;
			listView = null;
			groupAdapter = null;
			organizationAdapter = null;
			organCheck = -1;
			_LinearLayout = null;
			items = null;
			checkList = null;
			removeCheck = null;
			expandableListView = null;
			friendsAdapter = null;
			friendAndGroupEntityList = null;
            content = null;
        	path = null;
        	messageType = -1;
        	layoutView = null;
        	// When no popup was ever shown, popupWindow is null; that exception goes to the empty
        	// catch after every other field has already been cleared.
        	if (popupWindow.isShowing()) {
        		popupWindow.dismiss();
			}
        	popupWindow = null;
		} catch (Exception e) {
		}finally {
			Runtime.getRuntime().gc();
		}
    }
    /**
     * A breadcrumb entry: a department id (0 for the root) and its label.
     */
    class ChildEntity {
		int selectId;
		String selectName;
		
		public ChildEntity(int selectId, String selectName) {
			super();
			this.selectId = selectId;
			this.selectName = selectName;
		}
		@Override
		public String toString() {
			return "ChildEntity [selectId=" + selectId + ", selectName="
					+ selectName + "]";
		}
	}
    /**
     * Read in onCreate before initView; it fixes the page layout and the loading path.
     */
    private boolean isCorpUser;
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler mainHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		if (context != null) {// 界面关闭后到达的不再处理
    			super.dispatchMessage(msg);
    		}
    	}
    	// Message codes: 1001 friends loaded, 2001 reset to root, 2002 reload current, 2003
    	// refresh list, 2004 show level dialog, 3001 groups loaded, 4001 initial load done.
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 1001://好友列表已加载
    			friendAndGroupEntityList.clear();
    			friendAndGroupEntityList.addAll((ArrayList<FriendAndGroupEntity>) msg.obj);
    			if (friendsAdapter!=null) {
    				friendsAdapter.notifyDataSetChanged();
				}
    			// 继续执行：重置组织架构
    		case 2001://重置组织架构
    			// Reloads with showProgress false, so no dialog appears and the full-corp result
    			// is applied without checking isDismiss.
    			removeCheck.clear();
    			organCheck = -1;
    			checkList.clear();
    			checkList.add(new ChildEntity(0, " "+getResources().getString(ResourceUtils.getStringId(context, "focu_organization"))));
    			addTitleView();
    			organizationAdapterChange(0, false);
    			break;
    		case 2002://刷新当前部门
    			// With no department chosen yet, the breadcrumb is rebuilt to root and the root
    			// level is reloaded.
    			if (organCheck==-1) {
					removeCheck.clear();
					checkList.clear();
					checkList.add(new ChildEntity(0, " "+getResources().getString(ResourceUtils.getStringId(context, "focu_organization"))));
					addTitleView();
				}
    			organizationAdapterChange(organCheck==-1?0:organCheck, false);
    			break;
    		case 2003://组织架构数据已变化
    			if (organizationAdapter!=null) {
    				organizationAdapter.notifyDataSetChanged();
				}
    			break;
    		case 2004://显示dialog
    			if (_ProgressDialog!=null&&!_ProgressDialog.isShowing()) {
    				_ProgressDialog.show();
    			}
    			// Both flags are cleared on each show, so the next dismiss is judged by whether
    			// data arrives after this point.
    			isDataResult = false;
    			isDismiss = false;
    			break;
    		case 3001://群组列表已加载
    			groupInfos.clear();
    			groupInfos.addAll((List<GroupInfo>) msg.obj);
    			if (groupAdapter!=null) {
    				groupAdapter.notifyDataSetChanged();
				}
    			break;
    		case 4001://初始化完成
    			if (progressDialog!=null) {
					progressDialog.dismiss();
				}
    			break;
    		default:
    			break;
			}
    	}
    };
    /**
     * Set when the level dialog closed with no data; a pending DB result then discards itself.
     */
    private boolean isDismiss;
    /**
     * Set just before a data path dismisses the level dialog, so the dismiss listener leaves the
     * navigation as it is.
     */
    private boolean isDataResult = false;
    /**
     * Starts at 1 because page 0 (friends) shows first; 2 only while the unit page is selected.
     */
    private int len = 1;
    
    private HttpDownLoader httpDownLoader = new HttpDownLoader();
    private ProgressDialog progressDialog;
    private CorpListReceiver corpListReceiver = new CorpListReceiver();
    /**
     * Runs on the main thread for a context-registered receiver. It replaces items with the list
     * held by ManageConfig, marks isDataResult before dismissing so the navigation stays, and
     * clears removeCheck. It does not check which department was requested.
     */
    private class CorpListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	ArrayList<CorpEntity> corpEntityArrayList = ManageConfig.getInstance().corpEntityArrayList;
        	isDataResult  = true;
        	if (_ProgressDialog!=null&&_ProgressDialog.isShowing()) {
        		_ProgressDialog.dismiss();
			}
        	removeCheck.clear();
        	items.clear();
    		items.addAll(corpEntityArrayList);
    		mainHandler.sendEmptyMessage(2003);
        }
    }
    /**
     * On the unit page, Back pops one crumb and reloads its parent with the dialog; at the root,
     * or on any other page, it finishes. Example: [root, A, B] sets organCheck to A's id, moves B
     * to removeCheck and loads A. Key repeats are ignored and Back is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
    		if (len!=1) {
    			if (checkList.size()>1) {
        			isRemove = true;
        			organCheck = checkList.get(checkList.size()-2).selectId;
        			ChildEntity childEntity = checkList.get(checkList.size()-1);
        			removeCheck.add(0, childEntity);
        			checkList.remove(checkList.size()-1);
        			addTitleView();
        			organizationAdapterChange(organCheck, true);
        		}else {
        			finish();
        		}
			}else {
				finish();
			}
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    };
    /**
     * Expandable list in which groups are friend groups and children are their friends. It reads
     * the list handed in, which is the activity's shared list, so in-place refills show after
     * notifyDataSetChanged.
     */
    public class ChatForwardFriendsAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
    	private ArrayList<FriendAndGroupEntity> friendAndGroupEntitiyList;
    	private DisplayImageOptions grayOptions;
    	private Context context;
    	private int mHideGroupPos = -1;
    	public ChatForwardFriendsAdapter(Context context, ArrayList<FriendAndGroupEntity> friendAndGroupEntities) {
    		// Options for offline avatars: memory and disk caching, a gray displayer and RGB_565
    		// bitmaps.
    		this.grayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory (true)
				.cacheOnDisc (true)
				.displayer (new GrayBitmapDisplayer (1234))
				.bitmapConfig (Bitmap.Config.RGB_565)
				.build ();
    		this.context = context;
            this.friendAndGroupEntitiyList = friendAndGroupEntities;
            inflater = LayoutInflater.from(context);
		}
		@Override
        public int getGroupCount() {
            return this.friendAndGroupEntitiyList.size();
        }
		@Override
        public Object getGroup(int groupPosition) {
            return this.friendAndGroupEntitiyList.get(groupPosition);
        }
		/**
		 * Ids are positions, reported as stable by hasStableIds.
		 */
		@Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
		/**
		 * Reuses rows through a holder stored in the view tag. The arrow reflects the expanded
		 * state, and the count reads online/total, for example "3/10"; the total is the group's
		 * stored count, not the list size.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			GroupViewHolder groupViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.friends_list_item, null);
				groupViewHolder = new GroupViewHolder();
				groupViewHolder.imageView = (ImageView) convertView.findViewById(R.id.tubiao);
				groupViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.item_text);
				groupViewHolder.countTextView = (TextView) convertView.findViewById(R.id.item_text1);
				convertView.setTag(groupViewHolder);
			}else {
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			}
			if (isExpanded) {
				groupViewHolder.imageView.setBackgroundResource(R.drawable.large_arrow);
			}else {
				groupViewHolder.imageView.setBackgroundResource(R.drawable.large_arrow1);
			}
			groupViewHolder.id = this.friendAndGroupEntitiyList.get(groupPosition).group_id;
			groupViewHolder.nameTextView.setText(this.friendAndGroupEntitiyList.get(groupPosition).group_name);
			groupViewHolder.countTextView.setText(this.friendAndGroupEntitiyList.get(groupPosition).group_olinecount+"/"+this.friendAndGroupEntitiyList.get(groupPosition).group_allcount);
			return convertView;
		}
		@Override
        public int getChildrenCount(int groupPosition) {
            return this.friendAndGroupEntitiyList.get(groupPosition).friendEntities.size();
        }
		@Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.friendAndGroupEntitiyList.get(groupPosition).friendEntities.get(childPosition);
        }
		@Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			FriendInfo friendInfo = this.friendAndGroupEntitiyList.get(groupPosition).friendEntities.get(childPosition);
			String watchword = friendInfo.getFriendWatchword();
			int sex = friendInfo.getFriendSex();
			int online_status = friendInfo.getFriendStatus();
			friendInfo.getFriendClientType().intValue();
			int friendId = friendInfo.getFriendId();
			String name = friendInfo.getFriendNickName();
			if (StringUtils.isBlank(name)) {
				name = friendInfo.getFriendLoginName();
			}
			FriendViewHolder friendViewHolder;
			if (convertView== null) {
				convertView = inflater.inflate(R.layout.friends_list_child, null);
				friendViewHolder = new FriendViewHolder();
				friendViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.child_textview1);
				friendViewHolder.contentTextView = (TextView) convertView.findViewById(R.id.child_textview2);
				friendViewHolder.childImageView = (ImageView) convertView.findViewById(R.id.child_image);
				convertView.setTag(friendViewHolder);
			}else {
				friendViewHolder = (FriendViewHolder) convertView.getTag();
			}
			friendViewHolder.id = friendId;
			friendViewHolder.sex = sex;
			// Offline states 0 and 3 match those treated as offline when friends are counted in
			// getFriends.
			switch (online_status) {
			case 0:
			case 3:
				switch (sex) {
				case 2:
					friendViewHolder.childImageView.setImageResource(R.drawable.default_woman_offline);
					break;
				default:
					friendViewHolder.childImageView.setImageResource(R.drawable.default_man_offline);
					break;
				}
				break;
			default:
				switch (sex) {
				case 2:
					friendViewHolder.childImageView.setImageResource(R.drawable.default_woman);
					break;
				default:
					friendViewHolder.childImageView.setImageResource(R.drawable.default_man);
					break;
				}
				break;
			}
			String userLogo = HeadUrlDaoHelper.getUrlPath(friendId, FocuConstants.TYPE_USER);
			if (StringUtils.isNotBlank(userLogo)) {
				switch (online_status) {
				case 0:
				case 3:
					ImageLoader.getInstance().displayImage(userLogo, friendViewHolder.childImageView,grayOptions);
					break;
				default:
					ImageLoader.getInstance().displayImage(userLogo, friendViewHolder.childImageView);
					break;
				}
			}
			friendViewHolder.nameTextView.setText(name);
			friendViewHolder.contentTextView.setText(watchword);
			// The holder is read from the tag at click time, so a recycled row opens the popup for
			// the friend it currently shows, with the name as displayed.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					FriendViewHolder friendViewHolder = (FriendViewHolder) v.getTag();
					PopWindow(friendViewHolder.id,friendViewHolder.nameTextView.getText().toString(),1,friendViewHolder.sex);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable; taps are handled by the listener set on each row view.
			return false;
		}
    	
		/**
		 * Only records the position.
		 */
		public void hideGroup(int groupPos) {
			this.mHideGroupPos = groupPos;
		}
		/**
		 * Holders cache row sub-views so findViewById runs only when a row is first inflated.
		 */
		class GroupViewHolder {
			int id;
			ImageView imageView;
			TextView nameTextView;
			TextView countTextView;
		}
		class FriendViewHolder {
			int id;
			int sex;
			TextView nameTextView;
			TextView contentTextView;
			ImageView childImageView;
		}
	}
}
