/*
 * Main tabbed activity that also receives AnyChat base events. A nested broadcast receiver flags a
 * pending version upgrade and calls popUpdate. A looper-bound handler maps message codes 1 to 4
 * onto saveConfig, startAlarm, getCorpData and getRecentlyData. A self-reposting runnable acts as
 * a roughly thirty-second load timeout that dismisses the progress dialog and reports failure.
 */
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
	 * Declared volatile so a write made on one thread is visible to reads on another.
	 */
	private volatile boolean isDataResult = false;
	private boolean isMainRequest = false;

	private int organizationSelectId = -1;
	/**
	 * Reset to -1 when the load timeout in MyRunnable expires.
	 */
	private int organCheck = -1;

	private MyArrayList<ChildEntity> checkList = new MyArrayList<ChildEntity>();
	private ArrayList<ChildEntity> removeCheck = new ArrayList<ChildEntity>();
	private boolean isRemove = false;
	private int orgRequestId = -22;
	private boolean isFullCorp;
	private String defaultOrganName;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * MyRunnable runs on that thread.
	 */
	private Handler runnableHandler = new Handler();
	private MyRunnable myRunnable = new MyRunnable();
	private int contactsTyle = 3;
	private Handler dynamicHandler = new Handler();
	private Activity activityContext;
	private volatile boolean isDismiss;
	private ImageView dynamic_message;
	private boolean isUpdate = false;

	/**
	 * 更新收到更新的广播之后进行弹出是否现在更新
	 */
	private class VersionUpgradeReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set before popUpdate is called, so it already reads true while the
			// prompt is built.
			isUpdate = true;
			Log.i("1234", "是否需要更新获取的数据为" + isUpdate);
			popUpdate();
		}
	}

	private class ChildHandler extends Handler {

		/**
		 * Messages are handled on the thread of the supplied looper, not necessarily the UI
		 * thread.
		 */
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
				// obj goes through String.valueOf and then Boolean.valueOf: "true" in any letter
				// case gives true, while null becomes "null" and gives false.
				getCorpData(0, Boolean.valueOf(String.valueOf(msg.obj)));
				break;
			case 4:
				getRecentlyData(Boolean.valueOf(String.valueOf(msg.obj)));
				break;
			}
		}
	}

	/**
	 * Timeout countdown with one tick per second. After setCount(0) and a post, runs 1 to 30 raise
	 * count to 30, and run 31 takes the failure branch.
	 */
	private class MyRunnable implements Runnable {
		private int count;

		@Override
		public void run() {
			if (count >= 30) {
				organCheck = -1;
				_ProgressDialog.dismiss();
				// The toast is shown only when the context field is non-null; the dialog is
				// dismissed either way.
				if (activityContext != null) {
					ToastUtils.showShortToast(activityContext,
							getString(ResourceUtils.getStringId(activityContext,
									"focu_data_load_failure")));
				}
			} else {
				count++;
				// Reposts the shared myRunnable field, so the field must hold this same instance
				// for the countdown to continue.
				runnableHandler.postDelayed(myRunnable, 1000);
			}
		}

		/**
		 * Resets the countdown: setCount(0) restarts the full wait, and any value of 30 or more
		 * fails on the next run.
		 */
		public void setCount(int count) {
			this.count = count;
		}
	};
}
