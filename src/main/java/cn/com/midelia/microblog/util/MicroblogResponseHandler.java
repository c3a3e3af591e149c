/*
 * The base callback for microblog requests: success does nothing and failure only logs, so callers
 * override only what they need.
 */
package cn.com.midelia.microblog.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 微博接口的应答回调，调用方覆盖 onSuccess(int, String) 和 onFailure(Throwable, String)。
 * <p>
 * 回调总在主线程执行：在没有 Looper 的线程里创建的回调（如联系人页在子线程发起的请求），
 * 其结果也转到主线程，界面和适配器数据只在主线程改动。
 */
public class MicroblogResponseHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "MicroblogResponseHandler";

	/**
	 * One Handler on the main looper, created lazily and shared by every instance.
	 */
	private static Handler mainHandler;

	public MicroblogResponseHandler() {
		super();
	}

	@Override
	public void onSuccess(int statusCode, String content) {
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Log.w(TAG, "微博请求失败: " + (error != null ? error.getMessage() : "") + " " + content);
	}

	@Override
	protected void sendMessage(final Message msg) {
		Looper mainLooper = Looper.getMainLooper();
		// Synchronous mode and handlers on the main thread keep the library's own delivery; only
		// other threads are diverted.
		if (getUseSynchronousMode() || Looper.myLooper() == mainLooper) {
			super.sendMessage(msg);
		} else {
			// The lock on the class stops two background threads from each creating the shared
			// Handler.
			synchronized (MicroblogResponseHandler.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(mainLooper);
				}
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// handleMessage is called on the main thread here, so the overridden callbacks
					// run there too.
					handleMessage(msg);
				}
			});
		}
	}
}
