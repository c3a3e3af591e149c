/*
 * Declares the main screen as an Activity that also receives AnyChat base events, with fields for
 * three progress dialogs, default server, organisation and package names, an embedded-activity
 * manager, corporate-user flags, a UI handler, the AnyChat SDK handle and a location intent.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.protocol.industry.GetIndustryAppListProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.microblog.MicroblogConfig;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.microblog.util.MicroblogResponseHandler;
import cn.com.midelia.sns.vo.FeedVO;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.SoundPoolMusic;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.bean.ConfigService;
import com.iflytek.cloud.SpeechUtility;

import org.apache.commons.lang.StringUtils;

/**
 * Silences lint warnings for calls to APIs newer than the minimum SDK level.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {
	/**
	 * Process-wide static reference, null until something assigns it.
	 */
	public static MainActivity instance = null;

	public static String Tag = "MainActivity";

	private ProgressDialog _ProgressDialog;

	private ProgressDialog _LoginProgressDialog;

	private ProgressDialog _CorpProgressDialog;

	private Activity activityContext;

	private String defaultIp;

	private String defaultOrganName;

	private String defaultApkName;
	/**
	 * Volatile, so a write from one thread is seen by reads on any other thread.
	 */
	private volatile boolean isDismiss;// 进度框是否被关闭

	private LocalActivityManager manager;

	// 界面
	private LayoutInflater layoutInflater;

	// 主界面
	private boolean isCorpUser;

	private boolean isFullCorp;
	
	private boolean isExist = false;
	
	/**
	 * Built during field initialisation, so it binds to the Looper of the constructing thread,
	 * normally the main thread, and posted work runs there.
	 */
	private Handler dynamicHandler = new Handler();

	/**
	 * Package-private, so other classes in this package can reach it.
	 */
	AnyChatCoreSDK anychat;

	private Intent locationIntent;
}
