/*
 * Shows a paged, pull-to-refresh list of feed items in one of two modes picked by the "key" extra:
 * 1 loads the account's own created feeds and 2 loads its marked feeds, each with its own request
 * method, result code and operate type. initdData fetches page 1 behind a progress dialog, the
 * pull-to-refresh listener fetches page 1 again and replaces the rows, and the load-more listener
 * appends the next page. All three share arrayList, selectedPage, dataCount and totalCount.
 * Network callbacks pass their finishing work to tempHandler, and each callback body is guarded by
 * isExit. Mark changes and deletions reported by the adapter are collected and handed back to the
 * caller by quit through setResult.
 */
package cn.com.midelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.DynamicAdapter;
import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.sns.dto.reply.BaseReplyDTO;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.RefreshableView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示全部动态或收藏的动态列表
 **/
public class NewsDynamicAllActivity extends BaseActivity {
	private Context context;                                   		// 全局Context
	private DynamicAdapter  newsAdapter;                      // 小微博列表Adapter
	private String requestMethod;                         	// 小微博请求method
	/**
	 * Mode from the "key" extra: 1 shows own feeds, 2 shows marked feeds; other values leave the
	 * title, request method and codes unset.
	 */
	private int showType = 0;                                           // 选项类型
	
	/**
	 * 1052 for own feeds or 1053 for marked feeds; passed to the adapter and used by quit to
	 * choose which extras to return.
	 */
	private int operateType = 0;
	/**
	 * Result code given to setResult in quit: 10404 for own feeds, 10401 for marked feeds.
	 */
	private int resultCode = 0;
	private String sender_account = null;               // Sender account			
	private List<FeedDTO> arrayList = new ArrayList<FeedDTO>();  
	/**
	 * Page number of the next request; reset to 1 before a first load or a refresh and incremented
	 * after each successful page.
	 */
	private int selectedPage =0;                           // 当前小微博列表页码
	private int maxPageSize=10;                 					// 小微博列表每页最大个数
	/**
	 * Size of the most recently received page; load-more only requests another page while this is
	 * at least maxPageSize.
	 */
	private int dataCount=0;                  					// 小微博列表记录数
	/**
	 * Total reported by the server for the last page received, lowered by one for each deletion
	 * the adapter reports.
	 */
	private int totalCount=0;          // 小微博列表总数
	private RefreshableView refreshableView;                    // 下拉刷新对象
	private String titleString   = null;
	/**
	 * Passed to RefreshableView together with the refresh listener.
	 */
	private int refreshId = 0;
	private boolean isExit=false;  // 退出标识
	
	// 判断是否请求刷新小微博数据或加载更多数据 
	private boolean isLoadMore=false, isRefresh=false;  
	
	// 消息处理
	private Handler tempHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
    		// what 1 means rows were added to arrayList, so the adapter is redrawn; what 2 means
    		// nothing was added (failure, empty page or no further page), so only the load-more
    		// state is ended.
    		switch (msg.what) {
    		case 1:
    			refreshableView.onLoadMoreComplete(); // 加载更多数据完成
        		isLoadMore = false;  
    			if (newsAdapter != null) {
    				newsAdapter.notifyDataSetChanged();
    			}
    			break;
    			
    		case 2:
    			refreshableView.onLoadMoreComplete(); // 加载更多数据完成
        		isLoadMore = false;  
        		break;
    		}
		}
	};
	
	// 存储更改收藏状态的集合对象
	private ArrayList<Integer> changeArrayList = new ArrayList<Integer>();
	// 存储删除动态的集合对象
	private ArrayList<Integer> deleteArrayList = new ArrayList<Integer>();

    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isExit = false;
        context = NewsDynamicAllActivity.this;
        setContentView(R.layout.news_profile_all);
        // Without extras there is no mode or account to load, so the screen closes at once.
        if (this.getIntent() != null &&  this.getIntent().getExtras() != null) {
        	Bundle bundle= this.getIntent().getExtras();
        	showType =  bundle.getInt("key");
        	sender_account = bundle.getString("sender_account");
        	switch(showType){
        	case 1:
        		titleString = "全部动态";
        		resultCode = 10404;
    			operateType = 1052;
    			requestMethod = "sns-get-my-create-feed";
    			refreshId = 3;
    			break;
        	case 2:
        		titleString = "收藏";
        		resultCode = 10401;
    			operateType = 1053;
    			requestMethod = "sns-get-my-mark-feed";
    			refreshId = 2;
    			break;
        	}
        	
        	initView();
    		initdData();
        } else {
        	this.finish();
        }
    }

    /**
	 * <p>Description:初始化界面</p>
	 */
	private void initView() {
		
		// 返回值
		Button backButton = (Button)findViewById(R.id.news_enterprise_back);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					quit();
				}
			});
		}
		
		Button moreButton = (Button)findViewById(R.id.news_enterprise_more);
		if (moreButton != null) {
			moreButton.setVisibility(View.GONE);
		}
		
		TextView titleTextView = (TextView)findViewById(R.id.news_tab_textView);
		if (titleTextView != null) {
			titleTextView.setText(titleString);
		}
    	// 显示类型为动态
    	newsAdapter = new NewsDynamicAdapter(context, arrayList,operateType);
		// 获取下拉刷新列表对象
		refreshableView = (RefreshableView)findViewById(R.id.news_profile_allnews_listView);
		refreshableView.setAdapter(newsAdapter);
		
		/**
		 * 下拉刷新微博数据
		 */
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			public void onRefresh() {
				// 如果当前请求服务已经发送，并没有结束，那么退出 
				if (isRefresh) {
					shortToast(ResourceUtils.getStringId(context,"load"));
				} else {
					// A refresh always starts again from page 1; the flag blocks a second refresh
					// until the response or failure clears it.
					isRefresh = true; selectedPage = 1; requestRefresh();
				}
			}
			
			/**
			 * <p>Description:请求刷新微博数据</p>
			 */
			private void requestRefresh() {
				FeedVO feedVO =  new FeedVO();
				feedVO.setCorporationCode(MicroblogConfig.getCorpCode(context));
				feedVO.setLoginAccount(sender_account);
				feedVO.setPageNo(selectedPage); feedVO.setPageSize(maxPageSize);
				MicroblogHttpUtil.get(context, requestMethod,sender_account, feedVO, new MicroblogResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 判断是否退出
						if (!isExit) {
							shortToast((error != null)? error.getMessage() : content);
							isRefresh = false;
							refreshableView.finishRefreshing();
						}
					}
						
					@Override
					public void onSuccess(int code, String content) {
						if (!isExit) {
							ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
							// A non-zero ret is a server-side error; its message is shown and the
							// list is left as it was.
							if (responseFromBean.getRet() != 0) {
								shortToast(responseFromBean.getMsg());
							} else {
								// 有返回数据，那么绑定数据
								if (responseFromBean.getResult() != null) {
									// 动态列表
									AndroidPagination<FeedDTO> androidPagination = 
										MicroblogUtil.fromList(responseFromBean.getResult(),FeedDTO.class);
									List<FeedDTO> feedDTOList = androidPagination.getList();
									//动态列表，如果为空，或者数组为空那么不加载数据
									dataCount = feedDTOList != null ? feedDTOList.size() : 0;
									// 记录总数
									totalCount = androidPagination.getTotalCount();
									//选中页数加1
									selectedPage ++;
									// Rows are replaced only when the new page has items; an empty
									// page keeps the old rows, while dataCount drops to 0 so
									// load-more stops.
									if (feedDTOList != null && feedDTOList.size() > 0) {		
										arrayList.clear();
										arrayList.addAll(feedDTOList);
										// 更新数据
										newsAdapter.notifyDataSetChanged();
									}
								}
							}
							// 保存是否刷新数据为false
							isRefresh = false;
							// 完成下拉刷新
							refreshableView.finishRefreshing();
						}
					}
				});
			}
		},refreshId);
		
		/**
		 * 加载更多微博数据
		 */
		refreshableView.setOnLoadMoreListener(new RefreshableView.OnLoadMoreListener() {
			@SuppressWarnings("deprecation")
			public void onLoadMore() {
				// 如果当前请求服务已经发送，并没有结束，那么退出 
				if (isLoadMore) {
					shortToast(ResourceUtils.getStringId(context,"load"));
				} else {
					isLoadMore=true;
		    		// Example: a full page of 10 leaves dataCount at 10, so page selectedPage is
		    		// requested; a page of 7 means no more pages, so only a toast and message 2
		    		// are sent.
		    		if (dataCount >= maxPageSize) {  
		    			// 加载更多数据 
		    			requestData();
		    		} else {
						shortToast(getStringId("focu_chats_message_load"));
						tempHandler.obtainMessage(2).sendToTarget();
	        		}
		    	}
			}
		});
	}
	/**
	 * <p>Description:退出界面</p>
	 */
	private void quit() {
		// Marked mode returns the remaining row count and the ids whose mark changed; own-feed
		// mode returns totalCount, or -1 when the list holds more rows than that total (e.g. total
		// 5 but 6 rows after a forwarded item was inserted), plus the deleted ids.
		Intent data = new Intent();
        if (operateType == 1053) {
        	data.putExtra("marktotal", arrayList.size());
        	data.putIntegerArrayListExtra("removes", changeArrayList);
        } else if(operateType == 1052){
        	data.putExtra("totalcount",totalCount < arrayList.size() ?-1 : totalCount);
        	data.putIntegerArrayListExtra("deletes", deleteArrayList);
        }
        setResult(resultCode, data);
        finish();
    
	}
	
	/**
	 * 适配器DynamicAdapter适配器
	 * 
	 */
	private class NewsDynamicAdapter extends DynamicAdapter {

		/**
		 * Adapter over arrayList that reports mark changes and deletions back into this activity's
		 * collections.
		 */
		public NewsDynamicAdapter(Context context,List<FeedDTO> e, int operateType) {
			super(context,e, operateType);
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void changeCollection(int dataId, boolean mark) {
			// The mark flag is ignored, so toggling the same item twice adds its id twice.
			changeArrayList.add(dataId);
		}

		@Override
		public void deleteMicroblog(FeedDTO blogDTO) {
			deleteArrayList.add(blogDTO.getId());
			// Only the id and the counter are updated here; arrayList itself is not changed by
			// this method.
			--totalCount;
		}
		
	}
	// 判断是从哪个activity跳过来
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1010 are handled; each case finds the feed whose id
		// matches the "operationid" extra, which defaults to -1 when absent.
		if (requestCode == 1010) {
			switch (resultCode) {
			// 点击评论进入回复评论界面，刷新布局
			case 10101:
				// Appends the returned reply to the matching feed's replies and redraws only if
				// such a feed is in the list.
				if (data != null) {
					int operationId = data.getIntExtra("operationid", -1);
					Serializable serializable = data.getSerializableExtra("basereplydto");
					if (operationId != -1 && serializable != null && serializable instanceof BaseReplyDTO) {
						boolean flag = false;
						BaseReplyDTO baseReplyDTO = (BaseReplyDTO) serializable;
						for (int i = 0; i < arrayList.size(); i++) {
							FeedDTO feedDTO = arrayList.get(i);
							if (feedDTO.getId().intValue() == operationId) {
								feedDTO.getBaseReplyPOs().add(baseReplyDTO);
								flag = true;
								break;
							}
						}
						if (flag) {
							newsAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// 转发动态后返回，更新转发数并把新动态插入列表顶部
			case 10102:
				// Increments the forward count of the source feed if it is listed, and inserts the
				// new feed at the top whether or not the source was found.
				if (data != null) {
					int operationId = data.getIntExtra("operationid", -1);
					Serializable serializable = data.getSerializableExtra("feeddto");
					if (operationId != -1 && serializable != null && serializable instanceof FeedDTO) {
						FeedDTO feedDTO = (FeedDTO) serializable;
						for (int i = 0; i < arrayList.size(); i++) {
							FeedDTO item = arrayList.get(i);
							if (item.getId().intValue() == operationId) {
								item.setForwardedTotal(item.getForwardedTotal().intValue() + 1);
								break;
							}
						}
						arrayList.add(0, feedDTO);
						newsAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	//=========================== 网络访问请求==========================

	
	/**
	 * <p>Description:加载更多微博数据</p>
	 */
	private void requestData() {
		// Unlike the refresh request, this one also sets the creating account from
		// MicroblogConfig.
		FeedVO feedVO =  new FeedVO();
		feedVO.setLoginAccount(sender_account);
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(context)); 
		feedVO.setCreateUserAccount(MicroblogConfig.getAccount(context));
		feedVO.setPageNo(selectedPage); 
		feedVO.setPageSize(maxPageSize);
		MicroblogHttpUtil.get(context, requestMethod,sender_account, feedVO,new MicroblogResponseHandler() {
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 判断是否退出
				if (!isExit) {
					shortToast((error != null)? error.getMessage() : content);
					tempHandler.obtainMessage(2).sendToTarget();
				}
			}
			
			@Override
			public void onSuccess(int code, String content) {
				// 判断是否退出
				if (!isExit) {
					// Defaults to 2 so the load-more state always ends; it becomes 1 only when
					// rows were appended.
					int what = 2;
					ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
					if (responseFromBean.getRet() != 0) {
						shortToast(responseFromBean.getMsg());
					} else {
						if (responseFromBean.getResult() != null) {
							// 动态列表
							AndroidPagination<FeedDTO> androidPagination = 
								MicroblogUtil.fromList(responseFromBean.getResult(),FeedDTO.class);
							// 动态列表，如果为空，或者数组为空那么不加载数据
							List<FeedDTO> feedDTOList = androidPagination.getList();
							dataCount = feedDTOList != null ? feedDTOList.size() : 0;
							// 记录总数
							totalCount = androidPagination.getTotalCount();
							// 选中页数加1
							selectedPage ++;
							//**************************装载另外10条数据
							if (feedDTOList != null && feedDTOList.size() > 0) {
								arrayList.addAll(feedDTOList);
								what = 1;
							}
						}
					}
					tempHandler.obtainMessage(what).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * <p>Description:绑定数据</p>
	 */
	private void initdData() {
		// Resets paging state before requesting page 1, so the first successful response leaves
		// selectedPage at 2.
		arrayList.clear();
		selectedPage = 1; dataCount = 0; totalCount = 0;
		// 显示加载图标
		Util.startProgressDialog(context, false, true); 
		FeedVO feedVO =  new FeedVO();
		//设置发送者
		feedVO.setLoginAccount(sender_account);
		feedVO.setCorporationCode(MicroblogConfig.getCorpCode(context)); 
		feedVO.setCreateUserAccount(MicroblogConfig.getAccount(context));
		feedVO.setPageNo(selectedPage); 
		feedVO.setPageSize(maxPageSize);
		MicroblogHttpUtil.get(context, requestMethod,sender_account, feedVO, new MicroblogResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 判断是否退出
				if (!isExit) {
					shortToast((error != null)? error.getMessage() : content);
					// Closes the progress dialog opened above, which the success path closes too.
					Util.closeProgressDialog();
				}
			}
			
			@Override
			public void onSuccess(int code, String content) {
				// 判断是否退出
				if (!isExit) {
					ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
					if (responseFromBean.getRet() != 0) {
						shortToast(responseFromBean.getMsg());
					} else {
						if (responseFromBean.getResult() != null) {
							// 动态列表
							AndroidPagination<FeedDTO> androidPagination = 
								MicroblogUtil.fromList(responseFromBean.getResult(),FeedDTO.class);
							// 动态列表，如果为空，或者数组为空那么不加载数据
							List<FeedDTO> feedDTOList = androidPagination.getList();
							dataCount = feedDTOList != null ? feedDTOList.size() : 0;
							// 记录总数
							totalCount = androidPagination.getTotalCount();
							// 选中页数加1
							selectedPage ++;
							//**************************装载10条数据
							if (feedDTOList != null && feedDTOList.size() > 0) {
								// Message 1 redraws the adapter and also ends any load-more state
								// in the RefreshableView.
								arrayList.addAll(feedDTOList);
								// 设置数据
								tempHandler.obtainMessage(1).sendToTarget();
							}
						}
					}
					// 隐藏加载图标
					Util.closeProgressDialog();
				}
			}
		});
	}
	
    /**
	 * 销毁事件
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Pending handler messages are removed so none runs against the fields nulled below.
			isExit = true;
			tempHandler.removeCallbacksAndMessages(null);
			newsAdapter = null;
			showType = 0;
			refreshableView = null;
			sender_account = null;
			arrayList = null;
		}catch(Exception e){
		}finally{
		    Runtime.getRuntime().gc();
		}

	}
    @Override                                                                                                                                                                                    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The first back press goes through quit so the caller still gets the result code and
    	// extras; repeated key events fall through.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		quit();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }


	
}
