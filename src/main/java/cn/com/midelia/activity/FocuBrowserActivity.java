/*
 * Shows a web page in a WebView, using a URL, optional parameters and a request type passed as
 * intent extras. Placeholder tokens in the URL or parameters are first filled from stored user
 * data, and the page is then loaded by GET, by POST, or as a query string. A WebViewClient takes
 * over every navigation: it closes the activity on marker URLs, records a registration number, and
 * hands tel: and mailto: links to IntentUtils. A JavaScript interface named android is offered
 * only while pages come from the starting host; updateBridge is called before each load and each
 * history step to keep it that way. Closing through the bridge, through back or through the
 * success page resets ManageConfig's ANDROID_STATUS to 0.
 */
package cn.com.midelia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.IntentUtils;
import cn.com.midelia.util.Md5;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.http.util.EncodingUtils;

public class FocuBrowserActivity extends BaseActivity {
	private static final String TAG = "FocuBrowserActivity";

	private Context activityContext;

	private WebView _WebView;// WebView

	private ProgressBar _ProgressBar;// 进度按钮

	private RelativeLayout _TitleRelativeLayout;// 标题布局

	private TextView _TitleTextView;// 标题按钮

	private Button _BackButton;// 返回按钮

	private final Handler handler = new Handler();

	private String _BridgeHost;// 桥接页面主机

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.activityContext = this;
		super.onCreate(savedInstanceState);
		// The page needs extras; without them, or with a blank requestUrl, the activity finishes
		// before any layout is set.
		if (this.getIntent() == null || this.getIntent().getExtras() == null) {
			finish();
		} else {
			Bundle bundle = this.getIntent().getExtras();
			String requestUrl = bundle.getString("requestUrl");// 请求地址
			String requestParameters = bundle
					.getString("requestParameters");// 请求参数
			// requestType picks the load: 1 loads requestUrl by GET and 2 takes the post path. Any
			// other value, including the -1 default, loads nothing.
			final int requestType = bundle.getInt("requestType", -1);// 请求类型
			String titleName = bundle.getString("titlename");
			// signmethod is handed to openBrowser as postFile, where only 1 sends a real POST
			// body.
			final int signmethod = bundle.getInt("signmethod");
			final int htmlType = bundle.getInt("htmltype", -1);

			if (!StringUtils.isNotBlank(requestUrl)) {
				finish();
			} else {
				setContentView(ResourceUtils.getLayoutId(activityContext,
						"focu_browser"));
				_WebView = (WebView) findViewById(ResourceUtils.getId(
						activityContext, "focu_browser_webView"));
				_ProgressBar = (ProgressBar) findViewById(ResourceUtils.getId(
						activityContext, "focu_browser_progressBar"));
				// The title bar is shown only when a title name is given; otherwise its views are
				// never looked up and stay null.
				if (StringUtils.isNotBlank(titleName)) {
					_TitleRelativeLayout = (RelativeLayout) findViewById(ResourceUtils
							.getId(activityContext,
									"focu_browser_titleRelativeLayout"));
					_TitleRelativeLayout.setVisibility(View.VISIBLE);
					_BackButton = (Button) findViewById(ResourceUtils.getId(
							activityContext, "focu_browser_backButton"));
					_BackButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FocuBrowserActivity.this.finish();
						}
					});
					_TitleTextView = (TextView) findViewById(ResourceUtils.getId(
							activityContext, "focu_browser_titleTextView"));
					_TitleTextView.setText(titleName);
				}
				switch (requestType) {
				case 1:// 1 get请求，
					if (StringUtils.isNotBlank(requestUrl)) {
						// For GET the placeholders are filled into the URL itself; for POST only
						// the parameter string is filled.
						requestUrl = replcaceParameters(requestUrl);
					}
					this.openBrowser(1, requestUrl, null, -1, htmlType);
					break;
				case 2:// 2 post请求
					if (StringUtils.isNotBlank(requestParameters)) {
						requestParameters = replcaceParameters(requestParameters);
					}
					this.openBrowser(2, requestUrl, requestParameters,
							signmethod, htmlType);
					break;
				}
			}
		}
	}

	/**
	 * 替换参数
	 */
	private String replcaceParameters(String text) {
		// Fills <%...%> tokens with values read through ShareDataUtils, and String.replace swaps
		// every occurrence. For example, "a=<%ME_LoginName%>&b=<%User_ID%>" with login name x and
		// id 7 becomes "a=x&b=7". Blank input gives an empty string.
		if (StringUtils.isBlank(text)) {
			return "";
		}
		// The two unified-login tokens are exclusive: when the ME form is present, the PC form is
		// left untouched.
		if (text.indexOf("<%ME_UnifiedLogin%>") != -1) {
			text = text.replace("<%ME_UnifiedLogin%>", ShareDataUtils
					.getSharedStringData(activityContext, "_userUnifiedLogin"));
		} else if (text.indexOf("<%PC_UnifiedLogin%>") != -1) {
			text = text.replace("<%PC_UnifiedLogin%>", ShareDataUtils
					.getSharedStringData(activityContext, "_userUnifiedLogin"));
		}

		if (text.indexOf("<%ME_LoginName%>") != -1) {
			text = text.replace("<%ME_LoginName%>", ShareDataUtils
					.getSharedStringData(activityContext, "_loginName"));
		}

		if (text.indexOf("<%ME_LoginMobile%>") != -1) {
			text = text.replace("<%ME_LoginMobile%>", ShareDataUtils
					.getSharedStringData(activityContext, "_userMobile"));
		}

		if (text.indexOf("<%ME_LoginNumber%>") != -1) {
			text = text.replace("<%ME_LoginNumber%>", ShareDataUtils
					.getSharedStringData(activityContext, "_userloginNumner"));
		}

		if (text.indexOf("<%ME_Password%>") != -1) {
			text = text.replace("<%ME_Password%>", ShareDataUtils
					.getSharedStringData(activityContext, "_loginPass"));
		}
		
		if (text.indexOf("<%ME_MD5_Password%>") != -1) {
			// This token receives Md5.md5sum of the stored password rather than the password
			// itself.
			text = text.replace("<%ME_MD5_Password%>", Md5.md5sum(ShareDataUtils.getSharedStringData(activityContext, "_loginPass")));
		}

		if (text.indexOf("<%User_ID%>") != -1) {
			text = text.replace("<%User_ID%>", String
					.valueOf(ShareDataUtils.getSharedIntData(activityContext,
							"_userId")));
		}

		if (text.indexOf("<%ME_LoginEmail%>") != -1) {
			text = text.replace("<%ME_LoginEmail%>", ShareDataUtils
					.getSharedStringData(activityContext, "_userEmail"));
		}

		return text;
	}

	// 重新显示页面
	public void onResume() {
		super.onResume();
		Runtime.getRuntime().gc();
	}

	/*
	 * 打开浏览器请求地址
	 */
	@SuppressWarnings("deprecation")
	private void openBrowser(final int mode, final String url,
			final String parameters, final int postFile, final int htmlType) {

		// Settings and clients are configured before the first load so the first page already uses
		// them. htmlType 0 additionally switches to a single-column layout at far zoom.
		_WebView.getSettings().setJavaScriptEnabled(true);// 设置是否支持JAVASCRIPT
		_WebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认文本编码
		if (htmlType == 0) {
			_WebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			_WebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		_WebView.getSettings().setSaveFormData(false);// 设置webView是否保存表单数据
		_WebView.setWebChromeClient(new WebChromeClient() {
			// JavaScript alert() is shown as a native dialog that cannot be cancelled. confirm()
			// on OK unblocks the script, and returning true tells the WebView the alert was
			// handled.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						FocuBrowserActivity.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			};

			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

		});

		_WebView.setWebViewClient(new WebViewClient() {

			// 处理页面跳转
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is handled here and true is returned, so the WebView never
				// follows a link on its own. #goback closes the activity. The registration scheme,
				// in either case, stores the rest of the URL as registNumber and closes. tel: and
				// mailto: hand off the text after the last colon (tel:123 gives 123). Anything
				// else is loaded in this same view.
				if (url.endsWith("#goback")) {
					FocuBrowserActivity.this.finish();
				} else if (url.startsWith("WYTREGISTINFO://")) {
					// 认证返回的注册号
					ManageConfig.getInstance().registNumber = url.replace(
							"WYTREGISTINFO://", "");
					Toast.makeText(activityContext, "注册成功", Toast.LENGTH_SHORT).show();
					FocuBrowserActivity.this.finish();
				}
				else if(url.startsWith("wytregistinfo://"))
				{
					// 认证返回的注册号
					ManageConfig.getInstance().registNumber = url.replace(
							"wytregistinfo://", "");
					Toast.makeText(activityContext, "注册成功", Toast.LENGTH_SHORT).show();
					FocuBrowserActivity.this.finish();
				}
				else if (url.startsWith("tel:")) {
					String phone;
					phone = url.substring(url.lastIndexOf(":") + 1, url.length());
					IntentUtils.dialPhone(activityContext, phone);
				} 
				else if (url.startsWith("mailto:")) {
					String email;
					email = url.substring(url.lastIndexOf(":") + 1, url.length());
					IntentUtils.sendEmail(activityContext, email);
				}
				else {
					// The bridge is set for the target host before the load, so the new page sees
					// the matching interface.
					updateBridge(view, url);
					view.loadUrl(url);
				}
				return true;
			}

			// 设置显示的样式
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// ProgressBar设为不显示
				if (_ProgressBar != null) {
					_ProgressBar.setVisibility(View.GONE);
				}
			}

			// 页面开始加载的时候 判断http 协议跳转
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This check also covers pages started by loadUrl from code, which do not pass
				// through shouldOverrideUrlLoading. Reaching s/a/success.html resets
				// ANDROID_STATUS to 0 and closes the activity.
				if (url.endsWith("#goback")) {
					FocuBrowserActivity.this.finish();
				} else if (url.indexOf("s/a/success.html") != -1) {
					// 用户登陆成功
					ToastUtils.showShortToast(activityContext,
							ResourceUtils.getStringId(activityContext,
									"focu_operation_success"));
					ManageConfig.getInstance().ANDROID_STATUS = 0;
					FocuBrowserActivity.this.finish();
				} else {
					// The progress bar shows while a page loads, and onPageFinished hides it
					// again.
					if (_ProgressBar != null) {
						_ProgressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The host of the first URL is the one that keeps the android bridge; updateBridge
		// compares every later host against it.
		_BridgeHost = Uri.parse(url).getHost();
		_WebView.addJavascriptInterface(new AndroidBridge(), "android");
		_WebView.getSettings().setCacheMode(1);
		Log.i("webview", "获取到的url为:" + Uri.parse(url).getHost());
		if (mode == 1) {
			_WebView.loadUrl(url);
		} else if (mode == 2) {
			if (parameters != null) {
				// When parameters are present, postFile 1 sends them as a UTF-8 POST body. Any
				// other value appends them as a query string, so url with a=1 becomes url?a=1.
				if (postFile == 1) {
					_WebView.postUrl(url, EncodingUtils.getBytes(parameters,
							"UTF-8"));
				} else {
					_WebView.loadUrl(url + "?" + parameters);
				}
			} else {
				_WebView.loadUrl(url);
			}
		}
	}

	private void updateBridge(WebView view, String url) {
		// Hosts are compared ignoring case. A match adds the android interface and a different
		// host removes it, so the interface is offered only to pages on the starting host.
		if (StringUtils.equalsIgnoreCase(_BridgeHost, Uri.parse(url).getHost())) {
			view.addJavascriptInterface(new AndroidBridge(), "android");
		} else {
			view.removeJavascriptInterface("android");
		}
	}

	private int clearCacheFolder(File dir, long numDays) {
		// Walks dir recursively and deletes each entry whose lastModified is below numDays, which
		// is used as an epoch-millisecond cutoff. The returned count includes deletions in
		// subfolders. Subfolders are emptied before their own delete is tried, and a delete that
		// fails is not counted.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// Any failure stops the walk of this folder, but the count gathered so far is
				// still returned.
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/*
	 * 返回键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Before goBack, the bridge is set for the previous
		// entry's URL so the page it returns to gets the matching interface.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _WebView.canGoBack()) {
			WebBackForwardList list = _WebView.copyBackForwardList();
			if (list.getCurrentIndex() > 0) {
				updateBridge(_WebView, list.getItemAtIndex(
						list.getCurrentIndex() - 1).getUrl());
			}
			_WebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 退出时将android状态初始化
			ManageConfig.getInstance().ANDROID_STATUS = 0;
			// With no history, the first back press resets ANDROID_STATUS and finishes, and the
			// event still goes on to the default handling.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class AndroidBridge {
		public void callAndroid(final String arg) {//必须为 public、参数 String
			// WebView calls bridge methods off the main thread. The work is therefore posted to
			// the handler, created with the activity, before it touches the activity.
			handler.post(new Runnable() {
				public void run() {
					Util.SystemToPrintln(TAG, arg, 2);
					// Only "close" acts. Passing the current time as the cutoff clears everything
					// in the cache folder modified before now; then the status is reset and the
					// activity closes.
					if (arg.equals("close")) {
						int i = clearCacheFolder(
								FocuBrowserActivity.this.getCacheDir(),
								System.currentTimeMillis());
						Util.SystemToPrintln(TAG,
								"clearnumberAndroidBridge=" + i, 2);
						ManageConfig.getInstance().ANDROID_STATUS = 0;
						FocuBrowserActivity.this.finish();
					}

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			_ProgressBar = null;
			// The WebView is destroyed and the view references dropped. Any exception is ignored,
			// and a GC is requested either way.
			if (_WebView != null) {
				_WebView.destroy();
			}
			_WebView = null;
			_TitleRelativeLayout = null;
			_TitleTextView = null;
			_BackButton = null;
			activityContext = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
}
