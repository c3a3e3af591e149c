/*
 * Shows the users of the account's company as a contact list grouped by first letter, with a side
 * letter bar that jumps the list to a group and briefly shows the touched letter in a floating
 * overlay. Users come from the shared ManageConfig cache when it has entries; otherwise a
 * background request fetches them, groups and sorts them, and fills both userList and the cache.
 * It then posts to micriblogHandler so the adapter refreshes on the UI thread. Both paths build
 * hashMapIndex, which the letter bar listener reads to pick the scroll position.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.contact.util.AssortPinyinList;
import cn.com.midelia.contact.util.LanguageComparator_CN;
import cn.com.midelia.contact.util.StringComparator;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.adapter.ContactAdapter;
import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.vo.UserVO;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 通社列表
 */
public class NewsContactActivity extends BaseActivity {
	private View view = null;
	private Activity newsContext = null;
	private ListView listView;
	private ContactAdapter contactAdapter;
	private MyLetterListView myLetterListView;
	/**
	 * Maps each group key from getFirstChar to the list position of that group's first entry; the
	 * letter bar listener reads it to choose where to scroll.
	 */
	private HashMap<String, Integer> hashMapIndex;
	private Handler handler;
	/**
	 * The same list instance is handed to contactAdapter, so entries added later appear once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<UserDTO> userList = new ArrayList<UserDTO>();
	private TextView overlay;
	private OverlayThread overlayThread;
	private WindowManager windowManager;
	private ImageView delete_image;
	private EditText search_editText;
	/**
	 * Value of the "key" intent extra, or -1 when it is absent; it is only passed on to
	 * ContactAdapter.
	 */
	private int len = 0;
	/**
	 * Set in onDestroy; the server callbacks check it so they neither toast nor touch the list
	 * after the activity is gone.
	 */
	private boolean isExit = false;
	/**
	 * Built during construction on the activity's thread, so a message sent from the network
	 * callback refreshes the adapter and closes the progress dialog on that thread.
	 */
	private Handler micriblogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (contactAdapter != null) {
				contactAdapter.notifyDataSetChanged();
			}
			// 关闭旋转进度
			Util.closeProgressDialog();
		};
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_contact);
		newsContext = this;
		if (this.getIntent() != null) {
			len = this.getIntent().getIntExtra("key", -1);
		}
		// Order matters: initView creates the adapter and hashMapIndex that initData fills, and
		// initOverlay must run before any letter is touched.
		this.initView();
		this.initOverlay();
		this.initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		listView = (ListView) findViewById(getId("news_contact_listView"));
		contactAdapter = new ContactAdapter(newsContext, userList, len);
		listView.setAdapter(contactAdapter);
		Button _BackButton = (Button) findViewById(getId("news_contact_back"));
		_BackButton.setOnClickListener(new BackListener());
		myLetterListView = (MyLetterListView) findViewById(getId("news_contact_myLetterListView"));
		view = getLayoutInflater().inflate(R.layout.news_seaech, null);
		search_editText = (EditText) view.findViewById(getId("news_search_edit"));
		delete_image = (ImageView) view.findViewById(getId("news_search_deleteimage"));
		search_editText.setOnClickListener(null);
		delete_image.setOnClickListener(null);
		hashMapIndex = new HashMap<String, Integer>();
		myLetterListView.setOnTouchingLetterChangedListener(new SearchLetterListViewListener());
	}

	/**
	 * 初始化悬浮字母
	 */
	private void initOverlay() {
		overlayThread = new OverlayThread();
		handler = new Handler();
		overlay = (TextView) getLayoutInflater().inflate(getLayoutId("focu_overlay"), null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window wraps its text and is neither focusable nor touchable, so touches
		// pass through to the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Added as a separate window, which is why onDestroy must remove it.
		windowManager.addView(overlay, lp);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Cached entries are copied as they stand, in their stored order, and only the group index
		// is rebuilt.
		if (ManageConfig.getInstance().contactList.size() > 0) {
			userList.addAll(ManageConfig.getInstance().contactList);
			AssortPinyinList assortPinyinList = new AssortPinyinList();
			for (int i = 0; i < userList.size(); i++) {
				String name = assortPinyinList.getFirstChar(userList.get(i));
				String lastName;
				if (i > 0) {
					lastName = assortPinyinList.getFirstChar(userList.get(i - 1));
				} else {
					lastName = "";
				}
				// A group starts wherever an entry's key differs from the previous entry's key;
				// for example, keys A, A, B at positions 0, 1, 2 give {A=0, B=2}.
				if (!lastName.equals(name)) {
					hashMapIndex.put(name, i);
				}
			}
		} else {
			// 显示旋转进度
			Util.startProgressDialog(newsContext, false, true);
			// The request runs off the UI thread, and the progress dialog opened above stays up
			// until the failure callback or micriblogHandler closes it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 获取公司的所有用户
					UserVO userVO = new UserVO();
					userVO.setCorpCode(MicroblogConfig.getCorpCode(newsContext));
					MicroblogHttpUtil.get(newsContext, "sns-get-users-by-corp", MicroblogConfig.getAccount(newsContext), userVO, new MicroblogResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (!isExit) {
								shortToast(content);
								// 关闭旋转进度
								Util.closeProgressDialog();
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if (!isExit) {
								ResponseFromBean responseFromBean = MicroblogUtil.fromBean(content, ResponseFromBean.class);
								// A nonzero ret is shown as a toast, but the code still reaches
								// sendToTarget below, so the dialog is closed.
								if (responseFromBean.getRet() != 0) {
									shortToast(responseFromBean.getMsg());
								} else if (responseFromBean.getResult() != null) {
									AndroidPagination<UserDTO> androidPagination = MicroblogUtil.fromList(responseFromBean.getResult(), UserDTO.class);
									if (androidPagination != null) {
										List<UserDTO> userDTOs = androidPagination.getList();
										if (userDTOs != null && userDTOs.size() != 0) {
											// 分类数据
											AssortPinyinList assortPinyinList = new AssortPinyinList();
											for (UserDTO userDTO : userDTOs) {
												assortPinyinList.getHashList().add(userDTO);
											}
											// 排序
											assortPinyinList.getHashList().sortKeyComparator(new StringComparator());
											// 排序后级联成最终的链表
											for (int i = 0, size = assortPinyinList.getHashList().size(); i < size; i++) {
												// Each bucket is sorted with LanguageComparator_CN
												// and then appended, so userList runs group by group
												// in sorted order.
												Collections.sort(assortPinyinList.getHashList().getValueListIndex(i), new LanguageComparator_CN());
												userList.addAll(assortPinyinList.getHashList().getValueListIndex(i));
											}
											// Replaces the shared cache, so a later opening of
											// this screen takes the cached branch and skips the
											// request.
											ManageConfig.getInstance().contactList.clear();
											ManageConfig.getInstance().contactList.addAll(userList);
											// 获取分段数据
											for (int i = 0; i < userList.size(); i++) {
												String name = assortPinyinList.getFirstChar(userList.get(i));
												String lastName;
												if (i > 0) {
													lastName = assortPinyinList.getFirstChar(userList.get(i - 1));
												} else {
													lastName = "";
												}
												if (!lastName.equals(name)) {
													hashMapIndex.put(name, i);
												}
											}
										}
									}
								}
								// Sent after every success callback while the activity is alive,
								// even for an error or empty result, so the progress dialog is
								// always closed.
								micriblogHandler.obtainMessage().sendToTarget();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 销毁资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Set first so that any server callback still pending does nothing.
			isExit = true;
			if (windowManager != null && overlay != null) {
				// Removes the overlay window added in initOverlay.
				windowManager.removeView(overlay);
			}
			listView = null;
			myLetterListView = null;
			hashMapIndex = null;
			handler = null;
			view = null;
			newsContext = null;
			search_editText = null;
			delete_image = null;
			if (userList != null) {
				userList.clear();
				userList = null;
			}
			len = 0;
		} catch (final Exception e) {
			// 出现异常可以不管
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * 隐藏悬浮控件的线程
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Posted with a delay from the letter listener, so the overlay hides 1.5 seconds after
			// the last letter touch.
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索控件事件处理
	 */
	private class SearchLetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Cancelling and reposting restarts the delay, so the overlay stays visible while the
			// user keeps dragging across letters.
			handler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1500);
			// 此处调整listview的焦点
			if (hashMapIndex.get(s) != null) {
				int position = hashMapIndex.get(s);
				listView.setSelection(position);
			}
		}
	}
}
