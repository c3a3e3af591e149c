/*
 * Shows a paged microblog feed in a pull-to-refresh list. A title drop-down picks which feed to
 * load, and a "more" menu posts a new item or refreshes. requestData builds a FeedVO for the
 * current page and calls MicroblogHttpUtil.get; its callback fills or replaces feedDTOLists, the
 * list handed to the adapter, and posts message 1 to tempHandler, which stops the list's spinners
 * and chooses between the list and the empty-feed hint. Results from NewsSendActivity and
 * broadcasts from other screens edit feedDTOLists in place and then notify the adapter. isLoading
 * blocks overlapping pull actions, while isExit and the saved request method make late callbacks
 * return early.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.DynamicAdapter;
import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.HeadBean;
import cn.com.midelia.microblog.bean.MenuBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.microblog.widget.MicroblogMainMenu;
import cn.com.midelia.microblog.widget.MicroblogMoreMenu;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.XListView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NewsActivity extends BaseActivity {

	private TextView _TitleTextView;
	private DynamicAdapter adapter = null;
	private XListView _XListView = null;
	private View _hintView = null;// 没有数据时提示的view
	private String[] titleStrings = null; // 新闻主菜单列表菜单
	private Activity activityContext;
	/**
	 * Index into titleStrings of the feed now shown; NewsDynamicAdapter.changeCollection treats 4
	 * as the favourites feed.
	 */
	private int popSelected = 0;
	/**
	 * Service method name sent with each request; popMenuOnItemClickListener switches it, and
	 * response callbacks compare it against the name they were sent with, so answers for an older
	 * selection are dropped.
	 */
	private String popRequestMethod = ""; // 调取方法
	private MicroblogMainMenu microblogMainMenu; // 主菜单
	private MicroblogMoreMenu microblogMoreMenu; // 更多菜单
	private ArrayList<MenuBean> menuBeans; // 更多菜单列表
	/**
	 * Backing list for the adapter, so every change to it is followed by notifyDataSetChanged;
	 * onDestroy sets it to null.
	 */
	private LinkedList<FeedDTO> feedDTOLists = null; // 数据结果集
	/**
	 * Next page to request: reset to 1 when data is cleared and increased by one after each
	 * response that carries a list.
	 */
	private int selectedPage = 1; // 第几页
	private int maxPageSize = 10; // 每页显示的数据
	/**
	 * Size of the last page received; onLoadMore reads it. For example, a page of 7 items gives 7
	 * < 10, so no further page is fetched.
	 */
	private int dataCount = 0; // 请求返回时条数
	private boolean isExit = false;
	/**
	 * Set before a pull-triggered request and cleared by response callbacks or tempHandler message
	 * 2, so a second pull while one runs only shows a toast.
	 */
	private volatile boolean isLoading = false;
	
	interface IDynamicResult {
		public void result();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.activityContext = this;
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("news_enterprise"));
		this.isExit = false;
		this.feedDTOLists = new LinkedList<FeedDTO>();
		// 初始化界面
		this.initView();
		// 初始化数据
		this.titleStrings = new String[] { "企业动态", "我的动态", "我关注的动态","提到我的", "我的收藏" };
		this.popSelected = 0;
		// Matches position 0 of the title list, so the first load is the first title's feed.
		this.popRequestMethod = "sns-get-feed-list-home";

		this.microblogMainMenu = new MicroblogMainMenu(this.activityContext);
		this.microblogMainMenu.addItems(this.titleStrings);
		this.microblogMainMenu.setOnItemClickListener(this.popMenuOnItemClickListener);

		this.menuBeans = new ArrayList<MenuBean>();
		// These labels are matched by their text in moreMenuClickListener, so changing one here
		// must be mirrored there.
		this.menuBeans.add(new MenuBean(getDrawableId("news_fabu"), "发布动态"));
		this.menuBeans.add(new MenuBean(getDrawableId("news_refresh"), "刷新"));

		this.microblogMoreMenu = new MicroblogMoreMenu(this.activityContext, this.menuBeans);
		this.microblogMoreMenu.setOnItemClickListener(this.moreMenuClickListener);

		// 注册广播
		this.registerForwardnewsResult();
		this.registerCollectionResult();
		this.registerCollectionResult1();
		this.registerDeleteMicroblogReceiver();
		this.registerUpdateMicroblogReceiver();

		// 请求数据
		this.requestData(true, true);
	}

	private void sendMicroblog(){
		Intent intent =new Intent(NewsActivity.this, NewsSendActivity.class);
		// Request code 1010 is the only one onActivityResult handles.
		startActivityForResult(intent, 1010);
	}
	
	private int getVisibility(View view) {
		return view.getVisibility();
	}
	
	// 初始化界面
	private void initView() {
		Button _BackButton = (Button) findViewById(getId("news_enterprise_back"));
		// Only the back button is null-checked; the other views looked up below are assumed
		// present in the layout.
		if (_BackButton != null) {
			_BackButton.setOnClickListener(new BackListener());
		}
		Button _MoreButton = (Button) findViewById(getId("news_enterprise_more"));
		_MoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (microblogMoreMenu != null) {
					microblogMoreMenu.showAsDropDown(v);
				}
			}
		});
		this._TitleTextView = ((TextView) findViewById(getId("news_tab_textView")));
		this._TitleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				microblogMainMenu.showAsDropDown(v);
			}
		});
		
		findViewById(getId("news_tab_markImageView")).setVisibility(View.VISIBLE);
		
		findViewById(getId("hint_sendMicroblog")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMicroblog();
			}
		});
		
		this._hintView =  findViewById(getId("microblog_hint"));
		// The hint starts hidden; tempHandler message 1 decides later whether it replaces the
		// list.
		if (this.getVisibility(this._hintView) != View.GONE) {
			this._hintView.setVisibility(View.GONE);
		}
		
		_XListView = (XListView) findViewById(getId("news_enterprise_listView"));
		// Load-more starts off; tempHandler enables it once the list holds at least maxPageSize
		// items.
		_XListView.setPullLoadEnable(false);
		_XListView.setPullRefreshEnable(true);
		_XListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (isLoading)
					shortToast(NewsActivity.this.getStringId("load"));
				else {
					// 请求数据
					isLoading = true;
					NewsActivity.this.requestData(true, false);
				}
			}

			@Override
			public void onLoadMore() {
				if (isLoading)
					shortToast(NewsActivity.this.getStringId("load"));
				else {
					isLoading = true;
					// A short last page means there is nothing more, so message 2 just stops the
					// footer spinner and clears isLoading without a request.
					if (dataCount < maxPageSize) {
						shortToast(NewsActivity.this.getStringId("focu_chats_message_load"));
						tempHandler.obtainMessage(2).sendToTarget();
					} else {
						// 请求数据
						NewsActivity.this.requestData(false, false);
					}
				}
			}
		});
		// The adapter is given feedDTOLists, which every callback and receiver in this class
		// mutates before notifying it.
		adapter = new NewsDynamicAdapter(this, feedDTOLists, 1051);
		_XListView.setAdapter(adapter,true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored whatever their code.
		if (requestCode == 1010 && data != null) {
			switch (resultCode) {
			case 10101:// 评论返回
				
				// Comment result: the reply is appended to the feed whose id equals operationid,
				// and a "feeddto" extra, if present, is put at the top of the list.
				int operationID = data.getIntExtra("operationid", -1);
				Serializable serializable = data.getSerializableExtra("basereplydto");
				if (operationID != -1 && serializable != null && serializable instanceof BaseReplyDTO) {
					boolean isChange = false;
					BaseReplyDTO baseReplyDTO = (BaseReplyDTO) serializable;
					for (int i = 0; i < feedDTOLists.size(); i++) {
						FeedDTO feedDTO = feedDTOLists.get(i);
						if (feedDTO.getId().intValue() == operationID) {
							feedDTO.getBaseReplyPOs().add(baseReplyDTO);
							isChange = true;
							break;
						}
					}
					serializable = data.getSerializableExtra("feeddto");
					if (serializable != null && serializable instanceof FeedDTO) {
						feedDTOLists.addFirst((FeedDTO) serializable);
						isChange = true;
					}
					if (isChange)
						adapter.notifyDataSetChanged();
				}
				break;
			// Forward result: the original feed's forwarded count goes up by one, the optional
			// reply is appended to it, and the new forwarded feed is always put at the top even
			// when no id matched.
			case 10102:// 转发返回
				operationID = data.getIntExtra("operationid", -1);
				serializable = data.getSerializableExtra("feeddto");
				if (operationID != -1 && serializable != null && serializable instanceof FeedDTO) {
					FeedDTO feedDTO = (FeedDTO) serializable;
					boolean isReplyDTO = false;
					serializable = data.getSerializableExtra("basereplydto");
					if (serializable != null && serializable instanceof BaseReplyDTO) {
						isReplyDTO = true;
					}
					for (int i = 0; i < feedDTOLists.size(); i++) {
						FeedDTO item = feedDTOLists.get(i);
						if (item.getId().intValue() == operationID) {
							item.setForwardedTotal(item.getForwardedTotal() + 1);
							if (isReplyDTO)
								item.getBaseReplyPOs().add((BaseReplyDTO) serializable);
							break;
						}
					}
					feedDTOLists.addFirst(feedDTO);
					adapter.notifyDataSetChanged();
				}
				break;
			// New-post result: the posted feed goes to the top without reloading.
			case 10103:// 发送成功返回
				serializable = data.getSerializableExtra("feeddto");
				if (serializable != null && serializable instanceof FeedDTO) {
					feedDTOLists.addFirst((FeedDTO) serializable);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Both stop calls are made because either the header refresh or the footer load may be
	 * running.
	 */
	private void onLoadXListView() {
		if (_XListView != null) {
			_XListView.stopRefresh();
			_XListView.stopLoadMore();
		}
	}

	// 请求数据
	private void requestData(final boolean isClearData, final boolean isProgress) {
		// Only the counters reset here; the list itself is cleared in onSuccess, so on failure the
		// old items stay visible.
		if (isClearData) {
			this.selectedPage = 1;
			this.dataCount = 0;
		}
		if (isProgress) {
			// 启动进度条
			Util.startProgressDialog(this.activityContext, false, true);
		}
		String account = MicroblogConfig.getAccount(this.activityContext);
		// Captures the method at send time so the callbacks can tell whether the user switched
		// feeds meanwhile.
		final String requestMethod = this.popRequestMethod;
		// 封装参数
		FeedVO feedVO = new FeedVO();
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(this.activityContext));
		feedVO.setCreateUserAccount(account);
		feedVO.setLoginAccount(account);
		feedVO.setPageNo(this.selectedPage);
		feedVO.setPageSize(this.maxPageSize);
		// 调取HttpUtil
		MicroblogHttpUtil.get(this.activityContext, this.popRequestMethod, account, feedVO,
				new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (isExit || !requestMethod.equals(popRequestMethod))
							return;
						if (isProgress)
							Util.closeProgressDialog();

						// Prefers the exception message and falls back to the response body.
						String message = (error != null) ? error.getMessage() : content;
						isLoading = false;
						// Message 1 is sent on failure too, so the pull spinners stop and
						// visibility is re-evaluated.
						tempHandler.obtainMessage(1).sendToTarget();
						ToastUtils.showShortToast(activityContext, message);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						
						if (isExit || !requestMethod.equals(popRequestMethod))
							return;
						// 解析数据
						ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
						// A nonzero ret shows the server message, yet still falls through to close
						// the dialog and send message 1.
						if (responseFromBean.getRet() != 0) {
							ToastUtils.showShortToast(activityContext, responseFromBean.getMsg());
						} else if (responseFromBean.getResult() != null) {
							AndroidPagination<FeedDTO> androidPagination = MicroblogUtil.fromList(
									responseFromBean.getResult(), FeedDTO.class);
							List<FeedDTO> feedDTOList = androidPagination.getList();
							if (feedDTOList != null) {
								dataCount = feedDTOList.size();
								// The page advances on any response with a list, empty or not.
								selectedPage += 1;
								// Clearing only once new data is in hand makes a refresh swap the
								// contents in one step.
								if (isClearData)
									feedDTOLists.clear();
								if (dataCount > 0) {
									feedDTOLists.addAll(feedDTOList);
								}
							}
							// On a fresh load of the home feed, the newest item's id and its
							// author's head URL are saved as JSON under "headBean" with show
							// false.
							if (isClearData && popRequestMethod.equals("sns-get-feed-list-home")) {
								if (feedDTOList != null && feedDTOList.size() > 0) {
									FeedDTO feedDTO = feedDTOList.get(0);
									if (feedDTO != null) {
										UserDTO userDTO = feedDTO.getCreateUser();
										if (userDTO != null) {
											HeadBean headBean = new HeadBean();
											headBean.setDynamicId(feedDTO.getId());
											headBean.setHeadUrl(userDTO.getHeadUrl());
											headBean.setShow(false);
											ShareDataUtils.setSharedStringData(activityContext, "headBean", new Gson().toJson(headBean));
										}
									}
								}
							}
						}
						if (isProgress)
							Util.closeProgressDialog();
						tempHandler.obtainMessage(1).sendToTarget();
						isLoading = false;
					}
				});
	}

	// 主菜单列表项监听
	AdapterView.OnItemClickListener popMenuOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Choosing the already selected feed skips the reload and only closes the menu.
			if (position != popSelected && titleStrings != null) {
				popSelected = position;
				// Message 3 updates the title and empties the list on the handler's thread before
				// the new request goes out.
				tempHandler.obtainMessage(3, titleStrings[position]).sendToTarget();
				switch (position) {
				case 0:
					popRequestMethod = "sns-get-feed-list-home";
					break;
				case 1:
					popRequestMethod = "sns-get-my-create-feed";
					break;
				case 2:
					popRequestMethod = "sns-get-my-follow-feed";
					break;
				case 3:
					popRequestMethod = "sns-get-my-mention-feed";
					break;
				case 4:
					popRequestMethod = "sns-get-my-mark-feed";					
					break;
				}
				requestData(true, true);
			}
			if (microblogMainMenu != null)
				microblogMainMenu.dismiss();
		}
	};

	// 更多列表监听
	private AdapterView.OnItemClickListener moreMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (microblogMoreMenu != null)
				microblogMoreMenu.dismiss();
			if (menuBeans != null && menuBeans.size() > position) {
				MenuBean menuBean = menuBeans.get(position);
				if (menuBean.content.equals("发布动态")) {
					sendMicroblog();
				} else if (menuBean.content.equals("刷新"))
					requestData(true, true);
			}
		}
	};

	/**
	 * Callbacks and listeners post here, so list and visibility changes run through this handler's
	 * looper. Message 1 means a request ended, message 2 means there is nothing more to load, and
	 * message 3 carries a new title.
	 */
	private Handler tempHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onLoadXListView();
				if(NewsActivity.this.adapter != null)
					NewsActivity.this.adapter.notifyDataSetChanged();
				
				// For example, 10 items with a page size of 10 enables load-more, while 9 disables
				// it.
				if(NewsActivity.this.feedDTOLists != null && NewsActivity.this.feedDTOLists.size() >= NewsActivity.this.maxPageSize){
					NewsActivity.this._XListView.setPullLoadEnable(true);
				}else {
					NewsActivity.this._XListView.setPullLoadEnable(false);
				}
				// Only the home and own-posts feeds replace an empty list with the hint view that
				// offers a post button; the other feeds keep the list visible even when it is
				// empty.
				boolean isMy = NewsActivity.this.popRequestMethod.equals("sns-get-my-create-feed");
				boolean isHome = NewsActivity.this.popRequestMethod.equals("sns-get-feed-list-home");
				boolean isShow = NewsActivity.this.feedDTOLists.size() == 0;
				if (isMy || isHome) {  
					if (isShow) {
						if (NewsActivity.this._XListView.getVisibility() != View.GONE) {
							NewsActivity.this._XListView.setVisibility(View.GONE);
						}
						if (NewsActivity.this.getVisibility(NewsActivity.this._hintView) != View.VISIBLE) {
							NewsActivity.this._hintView.setVisibility(View.VISIBLE);
						}
					}else {
						if (NewsActivity.this._XListView.getVisibility() != View.VISIBLE) {
							NewsActivity.this._XListView.setVisibility(View.VISIBLE);
						}
						if (NewsActivity.this.getVisibility(NewsActivity.this._hintView) != View.GONE) {
							NewsActivity.this._hintView.setVisibility(View.GONE);
						}
					}
				}else {
					if (NewsActivity.this._XListView.getVisibility() != View.VISIBLE) {
						NewsActivity.this._XListView.setVisibility(View.VISIBLE);
					}
					if (NewsActivity.this.getVisibility(NewsActivity.this._hintView) != View.GONE) {
						NewsActivity.this._hintView.setVisibility(View.GONE);
					}
				}
				
				break;
			case 2:
				onLoadXListView();
				isLoading = false;
				break;
			case 3:
				String title = String.valueOf(msg.obj);
				_TitleTextView.setText(title);
				feedDTOLists.clear();
				if(NewsActivity.this.adapter != null)
					NewsActivity.this.adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Set first so any request still in flight returns early from its callback.
			this.isExit = true;
			Intent intent = new Intent();
			// Sent whenever this screen is destroyed.
			intent.setAction("cn.com.midelia.haoxun.latestmicroblog");
			this.sendBroadcast(intent);
			// An exception from any step skips the steps after it and is swallowed; the finally
			// block still runs.
			this.releaseregisterForwardnewsResult();
			this.releaseregisterCollectionResult();
			this.releaseregisterCollectionResult1();
			this.releaseregisterDeleteMicroblogReceiver();
			this.releaseregisterUpdateMicroblogReceiver();
			this.feedDTOLists = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private ForwardNewsReceiveResult forwardnewsReceive = new ForwardNewsReceiveResult();

	/**
	 * forwardnewsReceive 注册 广播
	 */
	private void registerForwardnewsResult() {
		IntentFilter filter = new IntentFilter();
		// Uses the same action as collectionReceive, so one broadcast triggers both receivers.
		filter.addAction("cn.com.midelia.haoxun.collection.result");
		registerReceiver(forwardnewsReceive, filter);
	}

	/**
	 * forwardnewsReceive 注销 广播
	 */
	private void releaseregisterForwardnewsResult() {
		unregisterReceiver(forwardnewsReceive);
	}

	private class ForwardNewsReceiveResult extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				// Puts the feed from the "forwardNews" extra at the top of the list.
				FeedDTO feedDTO = (FeedDTO) intent.getExtras().getSerializable("forwardNews");
				feedDTOLists.addFirst(feedDTO);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private CollectionReceiveResult collectionReceive = new CollectionReceiveResult();

	/**
	 * CollectionReceiveResult 注册 广播
	 */
	private void registerCollectionResult() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.collection.result");
		registerReceiver(collectionReceive, filter);
	}

	/**
	 * CollectionReceiveResult 注销 广播
	 */
	private void releaseregisterCollectionResult() {
		unregisterReceiver(collectionReceive);
	}

	private class CollectionReceiveResult extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				// Only redraws; the data is assumed to have been changed in place by whoever sent
				// the broadcast.
				if(NewsActivity.this.adapter != null)
					NewsActivity.this.adapter.notifyDataSetChanged();
		}
	}

	private CollectionReceiveResult1 collectionReceive1 = new CollectionReceiveResult1();

	/**
	 * CollectionReceiveResult1 注册 广播
	 */
	private void registerCollectionResult1() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.collection1.result");
		registerReceiver(collectionReceive1, filter);
	}

	/**
	 * CollectionReceiveResult1 注销 广播
	 */
	private void releaseregisterCollectionResult1() {
		unregisterReceiver(collectionReceive1);
	}

	private class CollectionReceiveResult1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the list in its original order, substituting the "feeddto" extra for any
			// item whose id equals the "id" extra.
			FeedDTO feedDTO = (FeedDTO) intent.getSerializableExtra("feeddto");
			LinkedList<FeedDTO> feedDTOs = new LinkedList<FeedDTO>();
			int id = intent.getIntExtra("id", -1);
			for (int j = 0; j < feedDTOLists.size(); j++) {
				FeedDTO feedDTO1 = feedDTOLists.get(j);
				if (feedDTO1.getId().intValue() == id)
					feedDTO1 = feedDTO;
				feedDTOs.add(feedDTO1);
			}
			feedDTOLists.clear();
			feedDTOLists.addAll(feedDTOs);
			if(NewsActivity.this.adapter != null)
				NewsActivity.this.adapter.notifyDataSetChanged();
		}
	}

	private DeleteMicroblogReceiver deleteMicroblogReceiver = new DeleteMicroblogReceiver();

	/**
	 * DeleteMicroblogReceiver 注册 广播
	 */
	private void registerDeleteMicroblogReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.deletemicroblog");
		registerReceiver(deleteMicroblogReceiver, filter);
	}

	/**
	 * DeleteMicroblogReceiver 注销 广播
	 */
	private void releaseregisterDeleteMicroblogReceiver() {
		unregisterReceiver(deleteMicroblogReceiver);
	}

	private class DeleteMicroblogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean isChange = false;
				// Removes only the first item with that id, and redraws only if one was found.
				int feedid = intent.getIntExtra("feedid", -1);
				if (feedid != -1) {
					for (int i = 0; i < feedDTOLists.size(); i++) {
						FeedDTO feedDTO = feedDTOLists.get(i);
						if (feedDTO.getId().intValue() == feedid) {
							feedDTOLists.remove(i);
							isChange = true;
							break;
						}
					}
				}
				if (isChange)
					if(NewsActivity.this.adapter != null)
						NewsActivity.this.adapter.notifyDataSetChanged();
			}
		}
	}

	private UpdateMicroblogReceiver updateMicroblogReceiver = new UpdateMicroblogReceiver();

	/**
	 * UpdateMicroblogReceiver 注册 广播
	 */
	private void registerUpdateMicroblogReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.updatemicroblog");
		registerReceiver(updateMicroblogReceiver, filter);
	}

	/**
	 * UpdateMicroblogReceiver 注销 广播
	 */
	private void releaseregisterUpdateMicroblogReceiver() {
		unregisterReceiver(updateMicroblogReceiver);
	}

	private class UpdateMicroblogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean isChange = false;
				int feedid = intent.getIntExtra("feedid", -1);
				String content = intent.getStringExtra("newcontent");
				// Blank new content is ignored; otherwise every item with the id is updated, since
				// the loop has no break.
				if (StringUtils.isNotBlank(content)) {
					for (int i = 0; i < feedDTOLists.size(); i++) {
						if (feedDTOLists.get(i).getId().intValue() == feedid) {
							feedDTOLists.get(i).setContent(content);
							isChange = true;
						}
					}
					if (adapter != null && isChange)
						adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private class NewsDynamicAdapter extends DynamicAdapter{

		public NewsDynamicAdapter(Context context,
				List<FeedDTO> androidPagination, int operate) {
			super(context, androidPagination, operate);
		}
		
		/**
		 * Empty body, so delete requests from the adapter do nothing here; removals reach this
		 * screen through DeleteMicroblogReceiver.
		 */
		@Override
		public void deleteMicroblog(FeedDTO feedDTO) {
		}
		
		@Override
		public void changeCollection(int dataId,boolean isMark) {
			// While the favourites feed (position 4) is shown, any call removes the first item
			// with dataId and redraws, whatever isMark is; in other feeds nothing changes.
			if(NewsActivity.this.popSelected == 4){
				for (int i = 0; i < this.androidPagination.size(); i++) {
					FeedDTO feedDTO = this.androidPagination.get(i);
					if(feedDTO.getId().intValue() == dataId){
						this.androidPagination.remove(i);
						this.notifyDataSetChanged();
						return;
					}
				}
			}
		}

	}
}
