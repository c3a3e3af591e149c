/*
 * Opens a web page in a WebView for a registration flow, loading it by GET or POST as the
 * launching intent asks, and closes when the page signals it is done. shouldOverrideUrlLoading
 * handles every navigation itself: it picks out special URLs for going back, a registration
 * number, phone and mail. It also exposes a JavaScript bridge named "android" only while the
 * page's host matches the host of the first URL. On several exit paths ManageConfig's
 * ANDROID_STATUS is reset to 0 before finish(). onDestroy tears down the WebView and deletes its
 * databases and cache folder.
 */
package cn.com.midelia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.IntentUtils;
import cn.com.midelia.util.Util;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.http.util.EncodingUtils;

public class FocuRegisterBrowserActivity extends BaseActivity
{
	/** 画面TAG */
	private static final String TAG = "FocuBrowserActivity";
	/** 画面Activity */
	private Context activityContext;

	private WebView _WebView;
	private RelativeLayout _TitleRelativeLayout;
	private TextView _TitleTextView;
	private ProgressBar _ProgressBar;
	private final Handler handler = new Handler();

	/**
	 * Host of the first URL opened; updateBridge compares later URLs against it
	 * case-insensitively.
	 */
	private String _BridgeHost;// 桥接页面主机

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		activityContext = this;
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getExtras() != null)
		{
			// 传入的参数
			Bundle bundle = getIntent().getExtras();
			String requestUrl = bundle.getString("requestUrl");
			String requestParameters = bundle.getString("requestParameters");

			// 1:GET 2:POST
			int requestType = bundle.getInt("requestType", -1);

			// 页面Title名称
			String titlename = bundle.getString("titlename");

			// 1:BASE64
			int signmethod = bundle.getInt("signmethod");

			// A missing or blank requestUrl closes the screen before any layout is set, so
			// _WebView stays null.
			if (!StringUtils.isNotBlank(requestUrl))
			{
				finish();
			}
			else
			{
				setContentView(getLayoutId("focu_browser"));

				Button _BackButton = (Button) findViewById(getId("focu_browser_backButton"));

				if (_BackButton != null)
				{
					_BackButton
							.setOnClickListener(new BaseActivity.BackListener());
				}

				_WebView = (WebView) findViewById(getId("focu_browser_webView"));
				_ProgressBar = (ProgressBar) findViewById(getId("focu_browser_progressBar"));

				if (StringUtils.isNotBlank(titlename))
				{
					_TitleRelativeLayout = (RelativeLayout) findViewById(getId("focu_browser_titleRelativeLayout"));
					_TitleRelativeLayout.setVisibility(View.VISIBLE);
					_TitleTextView = (TextView) findViewById(getId("focu_browser_titleTextView"));
					_TitleTextView.setText(titlename);
				}

				switch (requestType)
				{
					// GET请求
					case 1:
						// For GET the whole URL goes through AddressReplace.replcaceParameters;
						// for POST only the parameter string does and the URL is used as given.
						if (StringUtils.isNotBlank(requestUrl))
							requestUrl = AddressReplace.replcaceParameters(
									activityContext, requestUrl);

						openBrowser(1, requestUrl, null, -1);
						break;
					// POST请求
					case 2:
						if (StringUtils.isNotBlank(requestParameters))
							requestParameters = AddressReplace
									.replcaceParameters(activityContext,
											requestParameters);

						openBrowser(2, requestUrl, requestParameters,
								signmethod);
						break;
					default:
						break;
				}
			}

		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Runtime.getRuntime().gc();
	}

	private void openBrowser(int type, String url, String parameters,
			int signmethod)
	{
		_WebView.getSettings().setJavaScriptEnabled(true);
		_WebView.getSettings().setDefaultTextEncodingName("utf-8");
		_WebView.setWebChromeClient(new WebChromeClient()
		{
			// The page's script stays blocked until OK calls result.confirm(); the dialog cannot
			// be cancelled, and returning true tells the WebView the alert was handled.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FocuRegisterBrowserActivity.this);

				builder.setTitle(getStringId("focu_hint"));
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();

				builder.show();
				return true;
			};

			@Override
			public void onCloseWindow(WebView window)
			{
				super.onCloseWindow(window);
			}
		});

		_WebView.setWebViewClient(new WebViewClient()
		{

			// Every branch returns true, so the WebView never navigates by itself; ordinary URLs
			// are loaded by hand after updateBridge sets the bridge for the new host. The
			// "#goback" suffix is tested first, so it wins over any scheme.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				if (url.endsWith("#goback"))
				{
					finish();
				}
				else if (url.startsWith("WYTREGISTINFO://"))
				{
					ManageConfig.getInstance().registNumber = url.replace(
							"WYTREGISTINFO://", "");
					registerSuccess(url.replace("WYTREGISTINFO://", ""));
				}
				else if (url.startsWith("wytregistinfo://"))
				{
					ManageConfig.getInstance().registNumber = url.replace(
							"wytregistinfo://", "");
					registerSuccess(url.replace("wytregistinfo://", ""));
				}
				else if (url.startsWith("tel:"))
				{
					// Takes the text after the last colon, e.g. "tel:10086" gives "10086".
					String phone = url.substring(url.lastIndexOf(":") + 1,
							url.length());
					IntentUtils.dialPhone(activityContext, phone);
				}
				else if (url.startsWith("mailto:"))
				{
					String email = url.substring(url.lastIndexOf(":") + 1,
							url.length());
					IntentUtils.sendEmail(activityContext, email);
				}
				else
				{
					updateBridge(view, url);
					view.loadUrl(url);
				}
				return true;
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				if (_ProgressBar != null)
				{
					_ProgressBar.setVisibility(View.GONE);
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				Util.SystemToPrintln(TAG, "onPageStartedLcloaseurl=" + url,
						2);

				// Any page whose URL contains the success path ends the screen with a toast
				// instead of showing the progress bar.
				if (url.indexOf("s/a/success.html") != -1)
				{
					shortToast(getStringId("focu_operation_success"));
					ManageConfig.getInstance().ANDROID_STATUS = 0;

					finish();
				}
				else
				{
					if (_ProgressBar != null)
						_ProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// Taken before the first load, so the first page always gets the bridge and later pages
		// are compared against this host.
		_BridgeHost = Uri.parse(url).getHost();
		_WebView.addJavascriptInterface(new AndroidBridge(), "android");

		// 2 is WebSettings.LOAD_NO_CACHE.
		_WebView.getSettings().setCacheMode(2);

		if (type == 1)
		{
			_WebView.loadUrl(url);
		}
		else if (type == 2)
		{
			if (parameters != null)
			{
				if (signmethod == 1)
				{
					_WebView.postUrl(url, EncodingUtils.getBytes(parameters,
							"UTF-8"));
				}
				else
				{
					_WebView.loadUrl(url + "?" + parameters);
				}
			}
			else
			{
				_WebView.loadUrl(url);
			}
		}
	}

	private void updateBridge(WebView view, String url)
	{
		if (StringUtils.equalsIgnoreCase(_BridgeHost, Uri.parse(url).getHost()))
		{
			view.addJavascriptInterface(new AndroidBridge(), "android");
		}
		else
		{
			view.removeJavascriptInterface("android");
		}
	}

	/**
	 * numDays is compared with lastModified, so it acts as an epoch-millisecond cutoff: each file
	 * changed before it is deleted. Subfolders are emptied first so that their own delete can
	 * succeed; failed deletes are not counted. Any exception ends the walk, and the count so far
	 * is returned.
	 */
	private int clearCacheFolder(File dir, long numDays)
	{
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory())
		{
			try
			{
				for (File child : dir.listFiles())
				{
					if (child.isDirectory())
					{
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays)
					{
						if (child.delete())
						{
							deletedFiles++;
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/* 覆盖默认的后退方式 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// goBack does not pass through shouldOverrideUrlLoading, so the bridge is set for the
		// previous entry's URL here first; returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _WebView.canGoBack())
		{
			WebBackForwardList list = _WebView.copyBackForwardList();
			if (list.getCurrentIndex() > 0)
			{
				updateBridge(_WebView, list.getItemAtIndex(
						list.getCurrentIndex() - 1).getUrl());
			}
			_WebView.goBack();
			return true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0))
		{
			// With no history, the first back press resets the status and finishes, and the key
			// still goes on to super.
			ManageConfig.getInstance().ANDROID_STATUS = 0;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			_ProgressBar = null;

			if (_WebView != null)
				_WebView.destroy();
			_WebView = null;

			_TitleRelativeLayout = null;
			_TitleTextView = null;
			// Long.MAX_VALUE as the cutoff matches every file in webviewCache, and then the folder
			// itself is removed. Any exception is ignored, and gc still runs in finally.
			activityContext.deleteDatabase("webview.db");
			activityContext.deleteDatabase("webviewCache.db");
			
			File file = CacheManager.getCacheFileBaseDir(); 
			if (file != null && file.exists() && file.isDirectory()){ 
				File[] children = file.listFiles();
				for (int i = 0; children != null && i < children.length; i++){ 
					if (children[i].getName().equals("webviewCache"))
					{
						clearCacheFolder(children[i], Long.MAX_VALUE);
						children[i].delete(); 
						break;
					}
				}
			}
		}		
		catch (Exception e) 
		{ 
		} 
		finally 
		{ 
			Runtime.getRuntime().gc();
		}
	}

	public void registerSuccess(String loginNumber)
	{
		// The message is the resource string formatted with loginNumber; the dialog cannot be
		// cancelled, and OK closes the screen.
		new AlertDialog.Builder(activityContext)
				.setTitle(getStringId("focu_hint"))
				.setMessage(
						getString(getStringId("focu_register_success"),
								loginNumber))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								finish();
							}
						}).show();
	}

	/**
	 * Page script reaches this object as window.android.
	 */
	private class AndroidBridge
	{
		public void callAndroid(final String arg)
		{
			// Bridge calls arrive off the UI thread; posting to handler moves the work onto the
			// thread the activity was built on before finish() is called.
			handler.post(new Runnable()
			{
				public void run()
				{
					Util.SystemToPrintln(TAG, arg, 2);
					
					// "close" clears files in the app cache dir changed before now, logs how many
					// were deleted, resets the status and finishes. Any other argument is only
					// logged.
					if(arg.equals("close"))
					{	
						Util.SystemToPrintln(TAG,
								"clearnumberAndroidBridge="
										+ clearCacheFolder(getCacheDir(),
												System.currentTimeMillis()),
								2);
						ManageConfig.getInstance().ANDROID_STATUS = 0;
						
						finish();
					}
				}
			});
		}
	}
}
