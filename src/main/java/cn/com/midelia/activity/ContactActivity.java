/*
 * Shows a contacts screen with two tabs, a friends list and a group list, switched by tapping two
 * header labels that recolor and slide a tab indicator. The friends tab is an expandable list
 * built from sample data in initData. A floating group header tracks scrolling: the expand and
 * collapse listeners keep a count of open groups, onScroll reads the group at the top and pins its
 * title over the list, and getHeight pushes that header up as the next group's row arrives.
 * Tapping a friend or a group row opens the chat screen with a fixed name extra.
 */
package cn.com.midelia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import cn.com.midelia.adapter.FriendsAdapter;
import cn.com.midelia.adapter.GroupAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.Group;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private static final String Tag = "ContactActivity";
	private ImageButton addimage,findButton;
	/**
	 * Empty view added as the list's header; it takes flat position 0, so flat positions from
	 * pointToPosition sit one above the adapter's rows.
	 */
	private View ve;
	
	private ImageView tubiao, tween_image;// 双菜单三角指示符
	private LinearLayout friendsLayout, groupLayout,view_flotage;// 单菜单
	private TextView friendsText, groupText,group_content;
	private ExpandableListView friendListView;// 好友列表组件
	private FriendsAdapter friend_adapter;
	private GroupAdapter group_adapter;
	private RelativeLayout friend_reLayout, group_reLayout;
	private ListView group_listview;
	private Group group;

	/**
	 * Rows for the friends list: one map per group keyed by group_text, and for each group a list
	 * of child maps keyed by child_text1 and child_text2; index i in both lists is the same group,
	 * and onScroll reads titles by that index.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	/**
	 * Height in pixels of the last group row measured at the top of the list; it is 0 until one is
	 * measured, and onScroll skips the header logic while it is 0.
	 */
	private int indicatorGroupHeight;// 指示器
	/**
	 * Group whose title the floating header shows; -1 until a group is expanded, and while it is
	 * -1 onScroll leaves the header's margin alone.
	 */
	private int the_group_expand_position = -1;
	private int count_expand = 0;// 保存当前展开组的数量
	/**
	 * Expanded groups keyed by position, so expanding the same group twice counts once;
	 * count_expand mirrors its size.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private List<Group> list = new ArrayList<Group>();
	static final int COLOR1 = Color.parseColor("#000000");//黑色 
	static final int COLOR2 = Color.parseColor("#939393");//灰色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		
		// Data is built before the adapter below reads it, and prepareView looks up the views that
		// initView then wires listeners on.
		initData();
		loadData();

		prepareView();
		initView();
		
		ve = new View(this);
		
		// The header is added before setAdapter, which older platform levels require for list
		// headers.
		friendListView.addHeaderView(ve);
		// 列出 initData 造的组与好友（浮动组头也读 groupData）
		friendListView.setAdapter(new SimpleExpandableListAdapter(this, groupData, R.layout.friends_list_item,
				new String[] { "group_text" }, new int[] { R.id.item_text }, childData, R.layout.friends_list_child,
				new String[] { "child_text1", "child_text2" }, new int[] { R.id.child_textview1, R.id.child_textview2 }));
		
		// Start on the friends tab.
		visionRelative(friend_reLayout);
	}

	private void prepareView() {
		friendsLayout = (LinearLayout) findViewById(R.id.frinds_layout);
		groupLayout = (LinearLayout) findViewById(R.id.group_layout);
		friendsText = (TextView) findViewById(R.id.frinds_text);
		groupText = (TextView) findViewById(R.id.group_text);
		tween_image = (ImageView) findViewById(R.id.tween_image);
		addimage=(ImageButton) findViewById(R.id.addImage1);
		findButton=(ImageButton) findViewById(R.id.findImage2);

		friend_reLayout = (RelativeLayout) findViewById(R.id.contact_friend_id);
		group_reLayout = (RelativeLayout) findViewById(R.id.contact_group_id);
		friendListView = (ExpandableListView) friend_reLayout.findViewById(R.id.friend_Listview1);
		group_listview = (ListView) group_reLayout.findViewById(R.id.contact_group_ListView);

		friendsLayout.setOnClickListener(new MyOnClickListener());
		groupLayout.setOnClickListener(new MyOnClickListener());

		group_listview.setAdapter(group_adapter);

		group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every group row opens the same chat screen with the same name, whichever row was
				// tapped.
				Intent intent = new Intent(ContactActivity.this, ChatActivity.class);
				intent.putExtra("name", "讨论组/群");
				startActivity(intent);
			}
		});
		addimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		findButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ContactActivity.this, FriendSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Builds seven groups (i = 1..7) of fourteen children each (j = 1..14); each map is added
		// to its list before being filled, which works because the list holds that same map
		// object.
		for (int i = 1; i < 8; i++) {
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put("group_text", "我的好友 " + i);
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (int j = 1; j < 15; j++) {
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);
				curChildMap.put("child_text1", "李四 " + j);
				curChildMap.put("child_text2", "梅花香自苦寒来");
			}
			childData.add(children);
		}
	}

	public void loadData() {
		// Adds 15 Group entries to list, all with the same name; group is reassigned each pass and
		// ends pointing at the last one.
		for (int i = 0; i < 15; i++) {
			group = new Group();
			group.setGroup_name("示例公司2");
			list.add(group);
		}
	}

	/**
	 * Hides both tab panes, then shows the one passed; INVISIBLE keeps both panes laid out, so
	 * switching tabs does not reflow the screen.
	 */
	private void visionRelative(RelativeLayout reLayout) {
		friend_reLayout.setVisibility(View.INVISIBLE);
		group_reLayout.setVisibility(View.INVISIBLE);
		reLayout.setVisibility(View.VISIBLE);
	}

	public void initView() {

		// 添加好友列表的展开事件
		friendListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding a group makes it the header's group at once, until the next scroll
				// picks the group at the top.
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				/* 动态设置当前展开组可能只占几个 */
				count_expand = ids.size();
			}
		});

		// 添加好友列表的闭合事件
		friendListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {
						ids.remove(groupPosition);
						// Selects the collapsed group so its row is scrolled into view.
						friendListView.setSelectedGroup(groupPosition);
						count_expand = ids.size();
					}
				});

		// 好友列表子项点击事件
		friendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			/* onChildClick当用户选择好友列表的子项时执行的事件 */
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ContactActivity.this, ChatActivity.class);
				intent.putExtra("name", "好友");
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;

			}
		});

		// 背景层背景按钮和其响应事件
		view_flotage = (LinearLayout) friend_reLayout
				.findViewById(R.id.topGroup);
		/* 获取背景按钮 */
		view_flotage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the floating header hides it, collapses the group it shows and scrolls
				// that group's row back into view.
				view_flotage.setVisibility(View.GONE);
				friendListView.collapseGroup(the_group_expand_position);
				friendListView.setSelectedGroup(the_group_expand_position);
			}
		});

		// 初始化控件
		group_content = (TextView) friend_reLayout.findViewById(R.id.content_001);
		tubiao = (ImageView) friend_reLayout.findViewById(R.id.tubiao);
		tubiao.setBackgroundResource(R.drawable.large_arrow);
		// Scroll events go to this activity's onScroll, which drives the floating header.
		friendListView.setOnScrollListener(this);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			/* 列表位于顶部时隐藏浮动组头 */
			view_flotage.setVisibility(View.GONE);
		}
		// Flat position of the row at the list's top-left corner, or INVALID_POSITION when no row
		// is there.
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = friendListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);

			// Only a group row (child index -1) is measured, so the stored height is always that
			// of a group row.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = friendListView.getChildAt(npos
						- friendListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			if (indicatorGroupHeight == 0) {
				return;
			}
			if (count_expand > 0) {
				/* 存在展开的组 */
				// 当前可视范围最顶端的展开项即当前展开项
				the_group_expand_position = groupPos;

				group_content
						.setText(groupData.get(the_group_expand_position).get(
								"group_text"));

				// The header is shown only when the top row's group is expanded, and hidden over a
				// collapsed group.
				if (the_group_expand_position == groupPos
						&& friendListView.isGroupExpanded(groupPos)) {
					/* 如果背景层的组号和当前示例的组号一样才显示 */
					view_flotage.setVisibility(View.VISIBLE);
				} else {
					view_flotage.setVisibility(View.GONE);
				}
			}
			if (count_expand == 0) {
				/* 没有展开的组 */
				view_flotage.setVisibility(View.GONE);
			}
		}

		// Example: group rows 60 px tall with the next group's row top at 40 px give showHeight 40
		// and topMargin -(60 - 40) = -20, sliding the header up 20 px; with no other group under
		// it, showHeight is 60 and the margin is 0.
		if (the_group_expand_position != -1) {
			/* 出现了展开项 */
			int showHeight = getHeight();

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage
					.getLayoutParams();
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			view_flotage.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Finds the row at y = indicatorGroupHeight, just below the header; if that row belongs to
	 * another group, its top edge is how much of the header stays visible, otherwise the full
	 * height is returned.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = friendListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = friendListView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = friendListView.getChildAt(nEndPos
						- friendListView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 重写dispatchTouchEvent方法
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Tab switch: both labels turn gray, then the tapped one turns black, its pane is shown, and
	 * the indicator slides by half the screen width, with setFillAfter keeping it at the end
	 * point.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			friendsText.setTextColor(COLOR2);
			groupText.setTextColor(COLOR2);
			Display currDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
			int displayWidth = currDisplay.getWidth();
			// Example: on a 1080 px wide screen s is 540, so the friends tab animates the
			// indicator from 540 back to 0 and the group tab from 0 to 540.
			int one = displayWidth / 2; // 屏幕宽度的一半
			int w = tween_image.getWidth();
			int s = one;
			switch (v.getId()) {
			case R.id.frinds_layout:// 好友菜单
				friendsText.setTextColor(COLOR1);
				TranslateAnimation trans1 = new TranslateAnimation(s, 0f, 0f,
						0f);
				trans1.setFillAfter(true);
				tween_image.startAnimation(trans1);
				visionRelative(friend_reLayout);
				break;
			case R.id.group_layout:// 讨论组菜单
				groupText.setTextColor(COLOR1);
				TranslateAnimation trans = new TranslateAnimation(0f, s, 0f, 0f);
				trans.setFillAfter(true);
				tween_image.startAnimation(trans);
				visionRelative(group_reLayout);
				break;
			}
		}
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Util.SystemToPrintln(Tag, "onMenuOpened", Log.VERBOSE);
		SendReceiver.BroadcastGuiMenuReceive();
		// Opening the menu only logs and calls SendReceiver's broadcast method.
		return false;//如果是true就是弹出menu菜单框的意思
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One item gives the options menu content, so pressing the menu key reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void InforRefrush(int page) {
		
	}
	
	
}
