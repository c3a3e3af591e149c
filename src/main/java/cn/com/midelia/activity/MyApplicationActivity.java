/*
 * Shows the user's applications and opens one on tap. initData reloads the list from
 * ApplyDaoHelper for the stored "_userId" and posts message 0 so the handler refreshes the
 * adapter; on the first load it also asks ManageConfig's client for the industry app list. A
 * receiver on "dd.com.focu.indusapplist" re-runs initData without that request; it is registered
 * in onCreate and unregistered in onDestroy. A tap checks the network, then either opens an http
 * address in a browser or treats the address as "package:activity", downloading the APK if the
 * package is missing and otherwise launching that component with extras parsed from the attached
 * parameters.
 */
package cn.com.midelia.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.adapter.AppAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.Apply;
import cn.com.midelia.databases.utils.ApplyDaoHelper;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.DownLoadNewVersionService;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 我的收藏
 */
public class MyApplicationActivity extends BaseActivity {

	public static final String Tag = "MyApplicationActivity";
	/** Activity的引用 */
	private Context activityContext;
	/** 用户ID */
	private int userId;
	/** 应用列表 */
	private ArrayList<Apply> applyList = new ArrayList<Apply>();
	/** 应用列表适配器 */
	private AppAdapter appAdapter = null;
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private TextView toptitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityContext = this;
		super.onCreate(savedInstanceState);
		// All setup runs only while the inherited bDelete flag is false; if it is skipped, the
		// receiver is never registered, and the exception from unregistering it in onDestroy is
		// swallowed.
		if(!bDelete){
			setContentView(R.layout.application_favorites);
			// The adapter must exist before initView, which attaches it to the list view.
			appAdapter = new AppAdapter(activityContext, applyList);
			userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
			initView();
			registerApplyReceiver();
			initData(true);
		}
	}

	private class ApplyReceiver extends BroadcastReceiver {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcast-driven reloads pass false, so they re-read local data without requesting
			// the list from the server again.
			initData(false);
		}
	}

	private void initData(boolean isFullRefrush) {
		// The list is cleared before refilling; a null result from the DAO leaves it empty.
		applyList.clear();
		List<Apply> tempList = ApplyDaoHelper.getApplies(userId);
		if (tempList != null) {
			applyList.addAll(tempList);
		}
		// The adapter is refreshed through the handler message rather than directly.
		handler.sendEmptyMessage(0);

		if (isFullRefrush) {
			// With no client connection, only the local data is shown and no server request is
			// made.
			if (ManageConfig.getInstance().CLIENT != null) {
				ManageConfig.getInstance().CLIENT.getIndustryAppList(new GetIndustryAppListProtocol());
			}
		}
	}

	/**
	 * 检查网络是否可以使用
	 * 
	 * @return
	 */
	private boolean checkNetwork() {
		boolean result = true;
		boolean networkState = Network.checkNetWork(activityContext);
		if (!networkState) {
			result = false;
			ToastUtils.showShortToast(activityContext, ResourceUtils.getStringId(activityContext, "network_not_error"));
		}
		return result;
	}

	private Handler handler = new Handler() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void handleMessage(Message msg) {
			// Message 0 refreshes the list, and message 1 shows msg.obj as a toast.
			switch (msg.what) {
			case 0:
				if (appAdapter != null) {
					appAdapter.notifyDataSetChanged();
				}
				break;
			case 1:// 提示
				ToastUtils.showShortToast(activityContext, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化 界面
	 */
	public void initView() {
		/** 获取导航栏的id */
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		/** 设置导航栏数据 */
		toptitle.setText("我的应用");

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		ListView _DataListView = (ListView) findViewById(R.id.app_listView1);
		_DataListView.setAdapter(appAdapter);
		_DataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				boolean result = checkNetwork();
				if (result) {
					// Guards against a position that is past the end of the list after it was
					// reloaded.
					if (applyList != null && applyList.size() > position) {
						Apply apply = applyList.get(position);
						String attached = apply.getRequestAttached();
						String url = apply.getApplyUrl();
						if (StringUtils.isNotBlank(url)) {
							// http 跳转方式 2
							if (url.startsWith("http")) {
								//方式:网站
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								String tempUrl = AddressReplace.replace(activityContext, url);
								Util.openBrowser(tempUrl, activityContext, handler, apply.getApplyName(), apply.getRequestAttached(), -1, apply.getApplyLoginMode());
							} else {
								try {
									// For "a.b:a.b.Main" this yields package "a.b" and component
									// "a.b.Main"; an address without a colon makes packageName[1]
									// throw, which the outer catch logs.
									String[] packageName = url.split(":");
									boolean installApk = Util.isInstallApk(activityContext, packageName[0]);
									// 没有安装,去下载
									if (!installApk) {
										String downloadUrl = apply.getDownloadUrl();
										if (StringUtils.isBlank(downloadUrl)) {
											ToastUtils.showShortToast(activityContext, "未获得应用下载地址");
										} else {
											// 去下载APK
											Intent intent = new Intent(activityContext, DownLoadNewVersionService.class);
											Bundle bundle = new Bundle();
											bundle.putString("url", downloadUrl);
											bundle.putString("apk_name", apply.getApplyName());
											bundle.putString("apk_head", apply.getApplyLogo());
											bundle.putBoolean("otherapp", true);
											intent.putExtras(bundle);
											activityContext.startService(intent);
										}
									}
									// 方式1
									else {
										// For "u=1&t&x=2=3" the extras are u="1" and x="2": "t"
										// has no value and is skipped, and text after a second "="
										// is dropped.
										String tempAttached = AddressReplace.replcaceParameters(activityContext, attached);
										String[] parameters = tempAttached.split("&");
										ComponentName componentName = new ComponentName(packageName[0], packageName[1]);
										Intent intent = new Intent();
										for (int i = 0; i < parameters.length; i++) {
											String[] strings = parameters[i].split("=");
											// 跳过没有值的参数
											if (strings.length < 2) {
												continue;
											}
											intent.putExtra(strings[0], strings[1]);
											Log.e("IMClient", strings[0]);
										}
										intent.setComponent(componentName);
										// NEW_TASK starts the other app in its own task, and
										// RESET_TASK_IF_NEEDED clears stale activities from that
										// task when it is brought to the front.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										try {
											startActivity(intent);
											// Set only after startActivity returns without
											// throwing; a failed launch leaves the status
											// unchanged and is only logged.
											ManageConfig.getInstance().ANDROID_STATUS = 1;
										} catch (Exception e) {
											Log.e("InDustryAppActivity", "startActivity --> " + e.getMessage());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("InDustryAppActivity", "url = " + url + ", parameters = " + attached);
								}
							}
						} else {
							ToastUtils.showShortToast(activityContext, "暂未获取到访问地址...");
						}
					}
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The receiver is unregistered before the handler is nulled, so no broadcast can start
			// a reload that posts to a null handler.
			unregisterApplyReceiver();
			appAdapter = null;
			applyList.clear();
			handler = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private ApplyReceiver applyReceiver = new ApplyReceiver();

	private void registerApplyReceiver() {
		try {
			// Registration errors are swallowed, which leaves the list without broadcast-driven
			// updates.
			registerReceiver(applyReceiver, new IntentFilter("dd.com.focu.indusapplist"));
		} catch (Exception e) {
		}
	}

	private void unregisterApplyReceiver() {
		try {
			unregisterReceiver(applyReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void InforRefrush(int type) {
	}
}
