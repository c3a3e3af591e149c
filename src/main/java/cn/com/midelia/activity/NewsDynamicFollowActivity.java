/*
 * Shows a paged list of users linked to an account: key 1 lists the users it follows and key 2
 * those who follow it. initData sets the title and an adapter over userDTOLists and requests page
 * 1. myFollowPeople appends each received page and posts its size to handler, which installs the
 * scroll listener and shows the footer only after a full page of 10. The scroll listener requests
 * the next page once scrolling stops with the last row visible, and isload lets only one request
 * follow each non-empty page.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.midelia.adapter.FocusPeople;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.FollowFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.vo.UserVO;
import cn.com.midelia.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示关注的用户或收听我的用户列表
 **/

public class NewsDynamicFollowActivity extends BaseActivity {
	
	private Context context;
	private int type=0;//简单标示是 1为 我关注的 ，2是关注我的
	private TextView title_text;
	private ListView listView;
	private View moreView;//加载更多。。
	private Button bt;
	private ProgressBar pg;
	/**
	 * Holds only the most recently received page; userDTOLists below accumulates all pages and
	 * backs the adapter.
	 */
	private List<UserDTO> userDTOList = null;//返回的list集合
	private List<UserDTO> userDTOLists = null;//返回的list集合
	private String sender_account = null;     // Sender account	
	private FocusPeople focusPeople = null;//适配器
	/**
	 * Page to request; the scroll listener increments it before asking for the next page.
	 */
	private int selectedPage = 1;                           // 当前小微博列表页码
	private int maxPageSize = 10;                 					// 小微博列表每页最大个数
	private boolean isExit = false;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isExit = false;
        context = NewsDynamicFollowActivity.this;
        setContentView(getLayoutId("focuson_listview"));
        if (this.getIntent() != null &&  this.getIntent().getExtras() != null) {
        	Bundle bundle= this.getIntent().getExtras();
        	type =  bundle.getInt("key");
        	sender_account = bundle.getString("sender_account");
        	userDTOList = new ArrayList<UserDTO>();
        	userDTOLists = new ArrayList<UserDTO>();
        	initView();
        	initData();
        } else {
        	this.finish();
        }
    }

	private void initView() {
		
		Button _BackButton = (Button) findViewById(getId("news_enterprise_back"));
		if(_BackButton != null){
			_BackButton.setOnClickListener(new BackListener());
		}
		Button _MoreButton = (Button) findViewById(getId("news_enterprise_more"));
		if(_MoreButton != null){
			_MoreButton.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(this.getId("follow_listview"));
		moreView = getLayoutInflater().inflate(getLayoutId("moredata"), null);
		bt = (Button) moreView.findViewById(getId("bt_load"));
		pg = (ProgressBar) moreView.findViewById(getId("pg"));
		title_text = (TextView) findViewById(getId("news_tab_textView"));

	}
	/**
	 * A type other than 1 or 2 leaves the title empty and follow at 0, which myFollowPeople treats
	 * as the follower list.
	 */
	private void initData() {
		String append_content ="";
		int follow = 0;
		switch(type){
        case 1:
        	append_content="关注";
        	follow = 1;
			break;
        case 2:
        	append_content="收听我的";
        	follow = 2;
			break;
        }
		title_text.setText(append_content);
		// 加载列表
		focusPeople = new FocusPeople(context,userDTOLists, follow,true);
		listView.setAdapter(focusPeople);
		myFollowPeople(follow,sender_account,selectedPage);
		
	}

	
	/**
	 * <p>Description:加载更多用户数据</p>
	 */
	public void LoadMore(int followtype,String account,int selectedPage) {
		// Thin wrapper used by the scroll listener to request another page.
		myFollowPeople(followtype,account,selectedPage);
	}
	
	/**
	 * 异步请求数据
	 * @param followtype 1为我关注的，其他为关注我的
	 * @param account 查询的账号
	 * @param selectedPage 页码
	 */
	private void myFollowPeople(final int followtype,final String account,final int selectedPage) {
		Util.startProgressDialog(context, false, true); 
		UserVO userVO = new UserVO();
		userVO.setCorpCode(MicroblogConfig.getCorpCode(context));
		// 查询账号id
		userVO.setTargetAccount(account);
		userVO.setLoginAccount(MicroblogConfig.getAccount(context));
		userVO.setMutual(0);
		userVO.setPageNo(selectedPage);
		userVO.setPageSize(maxPageSize);
		String parameter = "";
		// Only 1 selects the followed-user request; every other value requests followers.
		if(followtype == 1){
			parameter = "sns-get-followed-user";
		}else{
			parameter = "sns-get-follower-user";
		}
		MicroblogHttpUtil.get(context,parameter,account, userVO, new MicroblogResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 判断是否退出
				if (!isExit) {
					shortToast((error != null)? error.getMessage() : content);
				}
			}
		
			@Override
			public void onSuccess(int code, String content) {
				if (!isExit) {
					FollowFromBean followFromBean = MicroblogUtil.fromBean(content, FollowFromBean.class);
					if (followFromBean.getRet() != 0) {
						shortToast(followFromBean.getMsg());
					} else {
						// 更新消息列表数据
						if (followFromBean.getResult() != null) {
							//表示用户信息列表
							AndroidPagination<UserDTO> androidPagination = 
								MicroblogUtil.fromList(followFromBean.getResult(),UserDTO.class);
							userDTOList = androidPagination.getList();
							// A non-empty page is appended and isload is set, which allows the
							// scroll listener one further request.
							if(userDTOList != null && userDTOList.size() > 0){
								userDTOLists.addAll(userDTOList);
								focusPeople.notifyDataSetChanged();
								isload = true;
							}
							// The message code is the page size, which handler compares with 10 to
							// decide whether more pages may exist.
							handler.obtainMessage(userDTOList == null ? 0 : userDTOList.size()).sendToTarget();
							moreView.setVisibility(View.GONE);
							// The footer is shown only when the page is exactly maxPageSize long
							// and is added only once, checked through the footer count.
							if (userDTOList != null && userDTOList.size()==maxPageSize) {
								moreView.setVisibility(View.VISIBLE);
								if (listView.getFooterViewsCount() == 0) {
									listView.addFooterView(moreView);
								}
							}
						}
					}
					//隐藏加载图标
					Util.closeProgressDialog();
				}
			}

		});
	}
	
	public boolean isload = false;
	
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Example: a page of 10 installs a fresh scroll listener, replacing any earlier one,
			// and shows the footer; a page of 4 hides the footer and removes it from the list.
			if (msg.what >= 10) {
				listView.setOnScrollListener(new onScroll(type));
				moreView.setVisibility(View.VISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
				listView.removeFooterView(moreView);
			}
		}
	};
	
	class onScroll implements AbsListView.OnScrollListener {
		/**
		 * Index of the last visible row, kept up to date by onScroll below.
		 */
		int lastItem = 0;
		int followtype=0;
		public onScroll(int follow) {
			followtype=follow;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// Example: first 5 and 6 visible rows give lastItem 10; with 11 items (10 users
				// plus the footer) that equals count - 1, so the next page is requested.
				if (lastItem == view.getCount() - 1) {
					bt.setVisibility(View.GONE);
					pg.setVisibility(View.VISIBLE);
					if (isload) {
						selectedPage++;
						LoadMore(followtype,sender_account,selectedPage);
					}
					// Cleared whether or not a request was sent, so further idle scrolls wait
					// until a new non-empty page sets it again.
					isload = false;
				} else {
					bt.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
				}

				break;
			}

		}

		public void onScroll(AbsListView view, int first, int VisibleItem,
				int totalItem) {

			lastItem = first + VisibleItem - 1;
		}
	}

	
	 /**
		 * 销毁事件
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onDestroy() {
			super.onDestroy();
			try{
				// Set first so callbacks from requests still running skip their work once the
				// screen is gone.
				isExit=true;
				Util.closeProgressDialog();
				title_text = null;
				type = 0;
				listView = null;
				sender_account = null;
				selectedPage = 0;                           // 当前小微博列表页码
				maxPageSize = 10;                 					// 小微博列表每页最大个数
				focusPeople = null;
				userDTOList = null;//返回的list集合
				userDTOLists = null;//返回的list集合
			}catch(Exception e){
			}finally{
			    Runtime.getRuntime().gc();
			}

		}





	
}
