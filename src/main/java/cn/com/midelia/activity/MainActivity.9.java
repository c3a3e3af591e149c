package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.com.midelia.bean.ChildEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.corp.GetCorpBranchAndUserProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDirectoryProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.FocuAlertDialog;
import cn.com.midelia.widget.XListView;

import com.bairuitech.anychat.AnyChatBaseEvent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {
	private ViewPager mTabpage;
	private TextView maintvRecently;
	private TextView maintvContact;
	private TextView maintvDynamic;
	private TextView maintvSetting;
	private int quit = 0;
	private ImageView mainRecentlyImage;
	private ImageView mainContactsImage;
	private ImageView mainDynamicImage;
	private LinearLayout organRelayout;
	private ImageView mainSettingImage;
	private TextView tvcontacttitle;
	private RelativeLayout friendReLayout, phoneReLayout;
	private RelativeLayout groupReLayout;
	private ProgressDialog _ProgressDialog;
	private ImageButton addImageButton;
	private View _dynamicView;

	int userId;
	private String userName;
	/**
	 * Volatile because the background task reads these flags.
	 */
	private volatile boolean isDataResult = false;
	private boolean isMainRequest = false;

	/**
	 * -1 means no organization is selected; the timeout sets organCheck back to it.
	 */
	private int organizationSelectId = -1;
	private int organCheck = -1;

	/**
	 * Breadcrumb path of organization levels; the last entry is the level shown.
	 */
	private MyArrayList<ChildEntity> checkList = new MyArrayList<ChildEntity>();
	private ArrayList<ChildEntity> removeCheck = new ArrayList<ChildEntity>();
	private boolean isRemove = false;
	private int orgRequestId = -22;
	private boolean isFullCorp;
	private String defaultOrganName;
	private Handler runnableHandler = new Handler();
	private MyRunnable myRunnable = new MyRunnable();
	/**
	 * 3 is organization, 1 friends, 2 groups and 4 phone meeting, as set by
	 * TabFriendsOnClickListener.
	 */
	private int contactsTyle = 3;
	private Handler dynamicHandler = new Handler();
	private Activity activityContext;
	private volatile boolean isDismiss;
	private ImageView dynamic_message;
	private boolean isUpdate = false;

	/**
	 * The tab index given here is the ViewPager page that it selects.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View arg0) {
			mTabpage.setCurrentItem(index);

		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int arg0) {

			// quit is 1 only on the contacts page. Each case gives one icon its "_now" state and
			// passes the selected tab's text to changeColor first.
			switch (arg0) {
			case 0:
				quit = 0;
				mainRecentlyImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.messages_now));
				mainContactsImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.user));
				mainDynamicImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.star));
				mainSettingImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.settings));
				changeColor(maintvRecently, maintvContact, maintvDynamic,
						maintvSetting);
				break;
			case 1:
				quit = 1;
				mainRecentlyImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.messages));
				mainContactsImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.user_now));
				mainDynamicImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.star));
				mainSettingImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.settings));
				changeColor(maintvContact, maintvRecently, maintvDynamic,
						maintvSetting);
				break;

			case 2:
				quit = 0;
				mainRecentlyImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.messages));
				mainContactsImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.user));
				mainDynamicImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.star_now));
				mainSettingImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.settings));
				changeColor(maintvDynamic, maintvRecently, maintvContact,
						maintvSetting);
				break;
			case 3:
				quit = 0;
				mainRecentlyImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.messages));
				mainContactsImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.user));
				mainDynamicImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.star));
				mainSettingImage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.settings_now));
				changeColor(maintvSetting, maintvRecently, maintvContact,
						maintvDynamic);

				break;
			}

		}
	}

	/**
	 * 下拉机构列表的线程
	 */
	private class GetOrganization extends
			AsyncTask<Object, Void, ArrayList<CorpEntity>> {
		/**
		 * params[0] is the branch id (-1 unless it is an Integer) and params[1] is the show flag,
		 * read from its string form. Id 0 means the top level.
		 */
		@Override
		protected ArrayList<CorpEntity> doInBackground(Object... params) {
			int breachId = -1;
			Object breachObject = params[0];
			if (breachObject instanceof Integer) {
				breachId = Integer.parseInt(breachObject.toString());
			}
			Object showObject = params[1];
			boolean isShow = Boolean.valueOf(showObject.toString());

			DB getDB = DB.getInstance(MainActivity.this);
			ArrayList<CorpEntity> corpEntities = getDB
					.selectCorpEntityAllCount(userId, breachId);

			if (breachId == 0) {
				// With several top-level corps, the path restarts at one root entry with id 0
				// under the default name. With exactly one, that corp becomes the root with its
				// counts, and its children are loaded in its place.
				if (corpEntities.size() > 1) {
					checkList.clear();
					checkList.add(new ChildEntity(0, " " + defaultOrganName,
							"", false));
					organCheck = 0;
					organizationSelectId = 0;
				} else if (corpEntities.size() > 0) {
					CorpEntity fristEntity = corpEntities.get(0);
					checkList.clear();
					organCheck = fristEntity.corp_id;
					checkList.add(new ChildEntity(fristEntity.corp_id,
							fristEntity.corp_name, getAllCount(
									fristEntity.corp_olinecount,
									fristEntity.corp_allcount), true));
					corpEntities = getDB.selectCorpEntityAllCount(userId,
							fristEntity.corp_id);
				}
			} else {
				// For a lower level, only the counts of path entries that show counts are
				// refreshed, always from the first top-level corp.
				ArrayList<CorpEntity> tempParent = getDB
						.selectCorpEntityAllCount(userId, 0);
				if (tempParent.size() > 0) {
					CorpEntity tempCorpEntity = tempParent.get(0);
					for (int i = 0; i < checkList.size(); i++) {
						ChildEntity childEntity = checkList.get(i);
						if (childEntity.ishowCount) {
							childEntity.count = getAllCount(
									tempCorpEntity.corp_olinecount,
									tempCorpEntity.corp_allcount);
						}
					}
				}
			}

			if (isShow) {
				// If the progress dialog was already dismissed, this stops before the title and
				// user list are sent; onPostExecute still runs.
				if (isDismiss)
					return null;
				Log.i("buzhou", "在异步刷新中关闭进度框");
				mainHandler.sendEmptyMessage(2006);
			}
			Log.i("buzhou", "在异步刷新中的添加标题");
			mainHandler.sendEmptyMessage(2005);
			showCorpUsers(breachId, corpEntities);
			// The server is asked for the branch and user list only when nothing is stored locally
			// for the top level.
			if (breachId == 0 && corpEntities.size() == 0) {
				Log.i("buzhou", "在异步刷新中请求组织用户列表");
				ManageConfig.getInstance();
				ManageConfig.CLIENT
						.getCorpBranchAndUser(new GetCorpBranchAndUserProtocol());
			}
			// Always returns null; results reach the screen through mainHandler and showCorpUsers.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<CorpEntity> result) {
			super.onPostExecute(result);
			onLoadOrganization();
		}
	}

	/**
	 * 刷新组织机构的监听
	 */
	private class OrganizationListener implements XListView.IXListViewListener {

		/**
		 * Reloads the level named by the last path entry; with an empty path it only finishes
		 * loading.
		 */
		@Override
		public void onRefresh() {

			int size = checkList.size();
			if (size > 0) {
				ChildEntity childEntity = checkList.get(size - 1);
				if (childEntity != null) {
					int childId = childEntity.selectId;
					organizationSelectId = childId;
					// In full corp mode the data comes from the local database; otherwise a server
					// request is sent.
					if (isFullCorp) {
						Log.i("buzhou", "在下拉刷新中开启异步刷新");
						new GetOrganization().execute(childId, false);
					} else {
						// Both flags are cleared before the request so that an earlier result or
						// dismissal is not read as belonging to this one.
						isDataResult = false;
						isDismiss = false;
						Log.i("buzhou", "在下拉刷新的事件中开启进度框");
						mainHandler.sendEmptyMessage(2004);
						// Kept so the reply can be matched to this request id.
						orgRequestId = childId;
						GetSubDirectoryProtocol getSubDirectoryProtocol = new GetSubDirectoryProtocol();
						getSubDirectoryProtocol.setRequestID(childId);
						getSubDirectoryProtocol.setCommandID(childId);
						Log.i("buzhou",
								"OrganizationListener的onrefresh()方法中请求机构列表");
						ManageConfig.getInstance();
						ManageConfig.CLIENT
								.getOrganizationSubDirectory(getSubDirectoryProtocol);
						isMainRequest = true;
					}
				}
			} else {
				onLoadOrganization();
			}
		}

		@Override
		public void onLoadMore() {

		}
	}

	/**
	 * 通讯录各个标签监听
	 */
	private class TabFriendsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.organization) {
				visionRelative(organRelayout, friendReLayout, groupReLayout,
						phoneReLayout);
				tvcontacttitle.setText("组织架构");
				// The add button is hidden only for the organization view.
				addImageButton.setVisibility(View.GONE);
				contactsTyle = 3;
			} else if (id == R.id.contactlinLayout) {
				addImageButton.setVisibility(View.VISIBLE);
				contactsTyle = 1;
				tvcontacttitle.setText("好友");
				visionRelative(friendReLayout, organRelayout, groupReLayout,
						phoneReLayout);
			} else if (id == R.id.grouplinlayout) {
				addImageButton.setVisibility(View.VISIBLE);
				contactsTyle = 2;
				tvcontacttitle.setText("我的群组");
				visionRelative(groupReLayout, friendReLayout, organRelayout,
						phoneReLayout);
			} else if (id == R.id.phonelinLayout) {
				addImageButton.setVisibility(View.VISIBLE);
				contactsTyle = 4;
				tvcontacttitle.setText("电话会议");
				visionRelative(phoneReLayout, friendReLayout, groupReLayout,
						organRelayout);
			}

		}
	}

	/**
	 * 工作圈中的监听，点击新闻时隐藏动态提示
	 */
	private class myMovingOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			int id = v.getId();

			if (id == R.id.moving_app) {
				intent = new Intent();
				intent.setClass(activityContext, MyApplicationActivity.class);

			} else if (id == R.id.moving_file_relativeLayout) {
				intent = new Intent();
				intent.setClass(activityContext, LoadActivity.class);

			} else if (id == R.id.moving_news_relativeLayout) {
				// Opening the news stops the pending dynamic notice and hides both indicators.
				if (dynamicHandler != null && dynamicRunnable != null) {
					dynamicHandler.removeCallbacks(dynamicRunnable);
				}
				changeView(_dynamicView, View.GONE);
				changeView(dynamic_message, View.GONE);
				intent = new Intent();
				intent.setClass(activityContext, NewsActivity.class);
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * 设置界面监听
	 */
	private class MySetingOnClickListener implements View.OnClickListener {
		private AlertDialog clearFilesDialog;
		private AlertDialog clearChatDialog;

		@Override
		public void onClick(View v) {
			String loingName = userName;
			Intent intent = null;
			int id = v.getId();
			if (id == R.id.set_info) {
				intent = new Intent(MainActivity.this,
						PersonalMoreActivity.class);
				startActivity(intent);
			} else if (id == R.id.authentication_settings) {
				// The browser page opens only when checkNetwork() reports a connection.
				if (checkNetwork()) {
					Util.openBrowser(AddressReplace.selectHtmlAddress(
							activityContext, "M_CHANGE_SELF_VALIDATE_CONFIG"),
							activityContext, null, loingName,
							getString(ResourceUtils.getStringId(
									activityContext, "focu_html_title_validate")),
							0, -1, false);
				}
			} else if (id == R.id.change_password) {
				if (checkNetwork()) {
					Util.openBrowser(AddressReplace.selectHtmlAddress(
							activityContext, "M_CHANGE_PASSWORD"),
							activityContext, null, loingName,
							getString(ResourceUtils.getStringId(
									activityContext , "focu_html_title_changepassword")),
							0, -1, false);
				}
			} else if (id == R.id.sound_vibration) {
				// 声音和震动
				intent = new Intent(MainActivity.this,
						SoundVibrationActivity.class);
				startActivity(intent);
			} else if (id == R.id.sharefriend) {
				intent = new Intent(MainActivity.this,
						TwoDimensionCodeActivity.class);
				startActivity(intent);
			} else if (id == R.id.two_dimensioncode_settings) {
				intent = new Intent(MainActivity.this,
						TwoDimensionCodeActivity.class);
				startActivity(intent);

			} else if (id == R.id.qiehuan_zhanghao) {
				// The view is disabled so a second tap cannot open another popup.
				v.setClickable(false);
				popChangUser();

			} else if (id == R.id.setting_button) {
				v.setClickable(false);
				popExit();

			} else if (id == R.id.group_message_settings) {
				intent = new Intent(activityContext,GroupMessageSiteActivity.class);
				startActivity(intent);
			} else if (id == R.id.clearfiles_relativelayout) {
				v.setClickable(false);
				// Built once and reused, so its buttons re-enable the view passed on the first
				// click. Both buttons enable it again.
				if (clearFilesDialog == null) {
					clearFilesDialog = new FocuAlertDialog(activityContext,
							"清空本地下载文件缓存?") {

						@Override
						protected void okButton() {
							v.setClickable(true);
							new DeleteFileTask(activityContext).execute();
						}

						@Override
						protected void cancleButton() {
							v.setClickable(true);
						}
					}.create();
				}
				clearFilesDialog.show();
			} else if (id == R.id.clearchat_relativelayout) {
				v.setClickable(false);
				if (clearChatDialog == null) {
					clearChatDialog = new FocuAlertDialog(activityContext,
							"清空所有聊天记录?") {

						@Override
						protected void okButton() {
							v.setClickable(true);
							new DeleteChatTask(activityContext).execute();
						}

						@Override
						protected void cancleButton() {
							v.setClickable(true);
						}
					}.create();
				}
				clearChatDialog.show();
			} else if (id == R.id.call_relativelayout) {
				startActivity(new Intent(activityContext, CallActivity.class));
			} else if (id == R.id.system_setting) {
				intent = new Intent(activityContext,
						SystemSettingActivity.class);
				intent.putExtra("title", "系统设置");
				startActivity(intent);
			}

		}
	}

	/**
	 * 更新收到更新的广播之后进行弹出是否现在更新
	 */
	private class VersionUpgradeReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before popUpdate so that the popup sees that an update is pending.
			isUpdate = true;
			Log.i("1234", "是否需要更新获取的数据为" + isUpdate);
			popUpdate();
		}
	}

	/**
	 * 组织架构标题监听
	 */
	private class TitleOnClick implements View.OnClickListener {
		private ChildEntity childEntity;

		public TitleOnClick(ChildEntity childEntity) {
			this.childEntity = childEntity;
		}

		@Override
		public void onClick(View v) {
			Log.i("buzhou", "进入组织架构引导标题的点击事件");
			// Clicking the level already shown does nothing, except for the root (id 0), which
			// always reloads.
			if (organCheck == childEntity.selectId && childEntity.selectId != 0) {
				return;
			} else {
				isRemove = true;
				organCheck = childEntity.selectId;
				// Pops path entries from the end down to the clicked one. Inserting at index 0
				// keeps removeCheck in path order. If the id is not in the path, the whole path is
				// removed.
				for (int j = checkList.size() - 1; j >= 0; j--) {
					ChildEntity entity = checkList.get(j);
					if (entity.selectId == childEntity.selectId)
						break;
					removeCheck.add(0, entity);
					checkList.remove(j);
				}
			}
			addTitleView();
			organizationAdapterChange(childEntity.selectId, true);
		}
	}

	/**
	 * Runs on the looper passed in. For cases 3 and 4, msg.obj is read as a boolean from its
	 * string form, so null or anything but "true" in any case gives false.
	 */
	private class ChildHandler extends Handler {

		public ChildHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				saveConfig();
				break;
			case 2:
				startAlarm();
				break;
			case 3:
				getCorpData(0, Boolean.valueOf(String.valueOf(msg.obj)));
				break;
			case 4:
				getRecentlyData(Boolean.valueOf(String.valueOf(msg.obj)));
				break;
			}
		}
	}

	private class MyRunnable implements Runnable {
		private int count;

		/**
		 * Polls once a second by reposting itself; after 30 runs (about 30 seconds) it gives up,
		 * clears the selection to -1, closes the progress dialog and shows the load failure toast.
		 * The count is not reset here, so call setCount before posting it again.
		 */
		@Override
		public void run() {
			if (count >= 30) {
				organCheck = -1;
				_ProgressDialog.dismiss();
				if (activityContext != null) {
					ToastUtils.showShortToast(activityContext,
							getString(ResourceUtils.getStringId(activityContext,
									"focu_data_load_failure")));
				}
			} else {
				count++;
				runnableHandler.postDelayed(myRunnable, 1000);
			}
		}

		public void setCount(int count) {
			this.count = count;
		}
	};
}
