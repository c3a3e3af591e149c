/*
 * Runs as a daemon polling loop that rereads the shared client and configuration on each pass, so
 * either may be null or replaced between checks. The notified flag turns a lasting
 * lost-but-reachable state into a single logNoNetConnect call.
 */
package cn.com.midelia.thread;

import android.content.Context;
import android.util.Log;

import cn.com.midelia.im.IMClient;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.Util;

/**
 * 网络检测线程。登录成功后由 IMClient 启动，loginOut() 与 doLoginAnother() 置 terminated 结束它。
 * <p>
 * 掉线后（IMClient.errorNetwork 为 true 且既未登录也不在登录中）等待网络可用，可用时通过
 * logNoNetConnect() 广播 InfoRefrush(2)，由界面（BaseActivity.InforRefrush，主界面的 LoginExceptionReceiver）用保存的帐号重新登录。
 * 每次掉线只通知一次：重新登录会清除 errorNetwork，下一次掉线再通知。
 */
public class CheckNetworkThread extends Thread {
	private static final String TAG = "CheckNetworkThread";

	/** 检测间隔（毫秒） */
	private static final long CHECK_INTERVAL = 3000;

	/** 置为 true 后线程在下一次检测前结束 */
	public volatile boolean terminated = false;

	public CheckNetworkThread() {
		super(TAG);
		// As a daemon, the thread does not keep the process alive if terminated is never set.
		setDaemon(true);
	}

	@Override
	public void run() {
		// 上一次检测时是否处于“掉线且网络可用”的状态，只在进入该状态时通知一次
		boolean notified = false;
		while (!terminated) {
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once, the same way terminated does.
				return;
			}
			// Checked again after the sleep, so a stop request made during the wait skips this
			// pass.
			if (terminated) {
				return;
			}
			// 直接读 instance：getInstance() 在实例不存在时会在本线程创建它（其中的 Handler 需要 Looper）
			IMClient client = ManageConfig.CLIENT;
			ManageConfig manageConfig = ManageConfig.instance;
			Context context = manageConfig == null ? null : manageConfig.loginActivity;
			if (client == null || context == null) {
				continue;
			}
			boolean lost = client.errorNetwork && !client.isLogined() && !client.logining;
			if (lost && Network.checkNetWork(context)) {
				if (!notified) {
					notified = true;
					Util.SystemToPrintln(TAG, "网络已恢复，重新登录", Log.INFO);
					manageConfig.logNoNetConnect();
				}
			} else {
				// Any pass that is not lost-and-reachable re-arms the call. For example, a pass
				// that is lost with no network followed by a pass that is lost with a network
				// notifies on the second pass.
				notified = false;
			}
		}
	}
}
