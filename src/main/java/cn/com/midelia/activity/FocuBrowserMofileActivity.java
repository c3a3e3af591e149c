/*
 * Shows a server web page for a group's cloud file space in a WebView and turns special links in
 * that page into native actions. Every link passes through shouldOverrideUrlLoading. A disk-info
 * link updates the capacity label and stores upload and download URLs in ManageConfig. A download
 * link either queues one file with DownLoadResService or, for a folder, fetches the folder listing
 * on a background thread; the reply returns through handlerSrc and is walked recursively so each
 * listed file is queued. A JavaScript object named android is added or removed before each load
 * the activity starts, depending on whether the target host matches the host of the starting url.
 * Its close call, the back key on the first page and the success page each clear the cache folder
 * and finish the activity.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.DownLoadResService;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 类功能描述:个人云空间
 */

@SuppressLint("NewApi")
public class FocuBrowserMofileActivity extends cn.com.midelia.base.BaseActivity {
    public static String Tag = "FocuBrowserMofileActivity";
    /**
     * Created with the activity, so its Runnables run on the main thread; AndroidBridge posts here
     * because WebView calls JavaScript interface methods on a background thread.
     */
    private final Handler handler = new Handler();

    /**
     * Set in openBrowser from the starting url; isBridgeHost compares other hosts with it,
     * ignoring case.
     */
    private String bridgeHost; // 桥接页面主机
    private WebView webView;
    private Button _FileUploadButton, btnScan; //上传文件 转换二维码
    private Button btnRefresh, btnback; // 刷新 返回
    private TextView textSize, textTop; // 空间容量 顶部文字

    private String url;
    /**
     * When 0, which is also what a missing extra gives, openBrowser uses the single-column layout
     * and far zoom.
     */
    private int type;
    private String name;
    private String group_name;
    private int group_id;
    private Context activityContext;
    /**
     * Created on the main thread in onCreate and nulled in onDestroy, so a folder listing that
     * arrives after destroy is dropped by GetDirMessageThread.
     */
    private Handler handlerSrc;
    /**
     * Key is the file name after replaceName, value is the name as sent by the page.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();// 存储文件对应的文件名
    private int userId;// 用户id
    /**
     * Resource text passed to fileUtils.replaceName when a downloaded file's name is rewritten.
     */
    private String cacheString;


    private FileUtils fileUtils = new FileUtils(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bDelete comes from BaseActivity; when set, the activity closes before inflating any
        // view, and onDestroy then skips webView.destroy.
        if (bDelete) {
            finish();
        } else {
            activityContext = this;
            this.setContentView(R.layout.browser_mfile);
            userId = ShareDataUtils.getSharedIntData(activityContext,
                    "_userId");
            cacheString = this.getString(ResourceUtils
                    .getStringId(activityContext, "init_download"));
            // Without extras there is no url to load, so return before any view is looked up.
            if (getIntent() == null || getIntent().getExtras() == null) {
                finish();
                return;
            }
            Bundle bundle = getIntent().getExtras();
            this.url = bundle.getString("url");
            this.type = bundle.getInt("type");
            this.name = bundle.getString("name"); //网页顶部固定标题文字
            this.group_name = bundle.getString("groupname"); //群名称
            this.group_id = bundle.getInt("groupId"); //群id
            webView = (WebView) findViewById(R.id.web_view);
            _FileUploadButton = (Button) findViewById(R.id.btn_mfile_up);
            btnScan = (Button) findViewById(R.id.btn_mfile_scan);
            btnRefresh = (Button) findViewById(R.id.btn_mfile_refresh);
            btnback = (Button) findViewById(R.id.btn_mfile_back);
            textSize = (TextView) findViewById(R.id.mfile_size);

            // Shows zero until the page sends a disk-info link with real values.
            textSize.setText("总容量：" + Util.formatSize(0L) + " 已用：" + Util.formatSize(0L));
            textTop = (TextView) findViewById(R.id.textTop);
            textTop.setText(name);

            btnScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ANDROID_STATUS is set to 0 here and before every finish path in this class.
                    ManageConfig.getInstance().ANDROID_STATUS = 0;
                    Intent intent = new Intent(FocuBrowserMofileActivity.this, LoadActivity.class);
                    FocuBrowserMofileActivity.this.startActivity(intent);
                }
            });

            _FileUploadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ManageConfig.getInstance().ANDROID_STATUS = 0;
                    Intent _Intent = new Intent(FocuBrowserMofileActivity.this, FileExplorerActivity.class);
                    Bundle _Bundle = new Bundle();
                    // These extras point FileExplorerActivity at this group, by name and id, as
                    // the upload target; the numeric codes are passed as they stand.
                    _Bundle.putInt("status", 1);
                    _Bundle.putInt("chatType", 2);
                    _Bundle.putString("cahtObjectName", group_name);
                    _Bundle.putInt("chatObjectId", group_id);
                    _Bundle.putInt("file_come", 2);
                    _Intent.putExtras(_Bundle);
                    FocuBrowserMofileActivity.this.startActivity(_Intent);
                }
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() { //刷新
                @Override
                public void onClick(View arg0) {
                    webView.reload();
                }
            });

            btnback.setOnClickListener(new View.OnClickListener() { //返回
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            // Built on the main thread, so handleMessage runs there and can show toasts for the
            // folder listing sent by GetDirMessageThread.
            handlerSrc = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Closes the dialog opened when the folder download began, before parsing, so
                    // it also closes when the JSON is bad.
                    Util.closeProgressDialog();
                    Bundle _Bundle = msg.getData();//获取目录信息
                    JSONObject result;
                    try {
                        // Expects an object with success and result, where result holds dirName,
                        // subFiles and subDirectories; JSON errors are only logged.
                        result = new JSONObject(_Bundle.getString("result"));
                        boolean success = result.getBoolean("success");
                        if (success) {
                            JSONObject result1 = result.getJSONObject("result");
                            // Starting from an empty dir makes the top folder's path "/" plus its
                            // dirName.
                            popSrcResult(result1, "");
                            Toast.makeText(FocuBrowserMofileActivity.this, "已加入下载列表", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FocuBrowserMofileActivity.this, "下载异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            openBrowser(); // 设置打开网页的属性
        }
    }

    /**
     * @param arrayFile 文件
     * @param dir       文件夹名
     * @Description: 重构下载文件
     */
    private void reFreshUpFile(JSONArray arrayFile, String dir) {
        // Each entry needs id, size and fileName; the id replaces <%File_ID%> in the
        // downloadFile_Url template, which the disk-info branch fills in ManageConfig.
        try {
            // A JSONException on any entry ends the loop, but files already handed to the service
            // stay queued.
            for (int i = 0; i < arrayFile.length(); i++) {
                JSONObject currFile = arrayFile.getJSONObject(i);
                String fileUrl = ManageConfig.getInstance().downloadFile_Url.replace(
                        "<%File_ID%>", String.valueOf(currFile.getInt("id")));
                DownFile _DownFile = new DownFile(null, userId, currFile.getLong("size"),
                        fileUrl, currFile.getString("fileName"), "F",
                        (long) 0, "", 0, 0, FocuConstants.DOWN_FILE_GENERAL, dir, "",
                        currFile.getString("fileName"), 0, "",
                        null, group_name, FocuConstants.DOWN_FILE_COME_GROUP);
                // One service start per file, each carrying its own DownFile under the key "key".
                Intent intent = new Intent(FocuBrowserMofileActivity.this, DownLoadResService.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putSerializable("key", _DownFile);
                intent.putExtras(_Bundle);
                startService(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param resultJson 目录信息
     * @param dir        目录
     * @Description: 下载文件
     */
    private void popSrcResult(JSONObject resultJson, String dir) {
        // Builds paths by nesting, e.g. a root "Docs" with a subfolder "A" gives files dir "/Docs"
        // and "/Docs/A". Each recursive call catches its own JSONException, so a broken subfolder
        // does not stop its siblings.
        try {
            JSONArray arrayFile = resultJson.getJSONArray("subFiles");
            JSONArray arrayDir = resultJson.getJSONArray("subDirectories");
            if (arrayFile.length() > 0) {
                reFreshUpFile(arrayFile, dir + "/" + resultJson.getString("dirName"));
            }
            if (arrayDir.length() > 0) {
                for (int i = 0; i < arrayDir.length(); i++) {
                    JSONObject jo = arrayDir.getJSONObject(i);
                    popSrcResult(jo, dir + "/" + resultJson.getString("dirName"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * KeyCode = 4 是返回键，其他编号请参照Android官方API
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {// 当webview不是处于第一页面时，返回上一个页面
            WebBackForwardList list = webView.copyBackForwardList();
            // Sets the bridge for the previous history entry before going back, e.g. returning
            // from an outside page to a bridge-host page adds the android object again.
            if (list.getCurrentIndex() > 0) {
                updateBridge(webView, list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
            }
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 点击返回按钮退出webview
            long starttime = System.currentTimeMillis();
            int clearnumber = clearCacheFolder(getCacheDir(), starttime);
            Util.SystemToPrintln(Tag, "clearnumber2=" + clearnumber, 2);
            ManageConfig.getInstance().ANDROID_STATUS = 0;
            finish();
        } else {
            // Other keys and repeated back presses go to the base class; the two back branches
            // above return true to consume the key.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // With bDelete set, onCreate built no views, so there is nothing to destroy.
            if (!bDelete && webView != null) {
                webView.destroy();
            }
            webView = null;
            _FileUploadButton = null;
            btnScan = null;
            btnRefresh = null;
            textSize = null;
            textTop = null;
            url = null;
            type = 0;
            name = null;
            group_name = null;
            group_id = 0;
            // Nulling handlerSrc lets a late GetDirMessageThread reply be dropped instead of
            // touching a closed screen.
            handlerSrc = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so garbage collection is requested even if the cleanup above
            // throws.
            Runtime.getRuntime().gc();
        }
    }

    /**
     * 打开一个WebView浏览器，加载服务器网页信息，服务器网页需要做响应的样式调整
     */
    private void openBrowser() {
        // 设置webview属性
        WebSettings settings = webView.getSettings();
        // Scripts are needed for the page's command links and for the android bridge object.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (type == 0) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webView.setWebChromeClient(new WebChromeClient() { //解决alert不会弹出问题
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                Util.SystemToPrintln(Tag, "onJSAlert:" + message, 2);
                Toast.makeText(FocuBrowserMofileActivity.this, message, Toast.LENGTH_SHORT).show();
                // Confirming at once lets the page's script continue; returning true tells the
                // WebView no dialog of its own is needed.
                result.confirm();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Util.SystemToPrintln(Tag, "onCloseWindow", 2);
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //网页url url中信息  被WebViewClient拦截 在网页跳转时系统调用此方法
                // 拨号链接交给系统处理
                if (url.startsWith("tel:")) {
                    return false;
                }
                Util.SystemToPrintln(Tag, "shouldOverrideUrlLoading", 2);
                Util.SystemToPrintln(Tag, "infourl=" + url, 2);
                // 只有本站页面发出的空间、下载指令才处理
                if (StringUtils.isNotBlank(url) && isBridgeHost(view.getUrl())) {
                    try {
                        boolean isPopInfo = false;
                        // Only all-lowercase or all-uppercase prefixes count, so a mixed-case
                        // scheme is loaded as an ordinary page.
                        boolean isPopInfo_small = url.startsWith("wytdiskinfo://");
                        boolean isPopInfo_big = url.startsWith("WYTDISKINFO://");

                        boolean isDownload_small = url.startsWith("wytdownload://");
                        boolean isDownload_big = url.startsWith("WYTDOWNLOAD://");

                        if (isPopInfo_small || isPopInfo_big) {
                            isPopInfo = true;
                        }

                        if (isPopInfo) { //判断是不是获取空间容量
                            String infoString = null;
                            if (isPopInfo_big) {
                                infoString = url.replace("WYTDISKINFO://", "");
                            } else {
                                infoString = url.replace("wytdiskinfo://", "");
                            }
                            // The text after the prefix is JSON with max, canuse, dir and four
                            // URLs, e.g. max 1000 and canuse 300 shows used as formatSize(700). A
                            // missing key throws into the outer catch; since the label is set
                            // first, it may already show the new values while the URLs stay
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(infoString); //空间容量
                            Long currMax = jsonObject.getLong("max");
                            Long curr_canuse = jsonObject.getLong("canuse");

                            String MaxStrig = Util.formatSize(currMax);
                            String AlreadyUseString = Util.formatSize(currMax - curr_canuse);

                            textSize.setText("总容量：" + MaxStrig + " 已用：" + AlreadyUseString);
                            ManageConfig.getInstance().up_dir = jsonObject.getInt("dir");
                            ManageConfig.getInstance().abort_Url = jsonObject.getString("abort_Url"); //中止上传
                            ManageConfig.getInstance().uploadFile_Url = jsonObject.getString("uploadFile_Url"); //上传文件
                            ManageConfig.getInstance().uploadDirs_Url = jsonObject.getString("uploadDirs_Url"); //创建文件夹
                            ManageConfig.getInstance().downloadFile_Url = jsonObject.getString("downloadFileUrl"); //下载文件
                        } else if (isDownload_small || isDownload_big) { /** 文件下载入口  开始获取文件信息，再根据不同的文件类型选择下载方式   */
                            String tempUrl = null;
                            try {
                                // Decoding the whole link turns percent escapes back into JSON
                                // text; URLDecoder also turns "+" into a space.
                                tempUrl = URLDecoder.decode(url, "UTF-8");
                                Log.i(Tag, "当前的tempUrl中的值为：" + tempUrl);
                            } catch (UnsupportedEncodingException e) {

                            }
                            String downStr;
                            if (isDownload_big) { /**  获取包含文件内容信息   */
                                downStr = tempUrl.replace("WYTDOWNLOAD://", "");
                            } else {
                                downStr = tempUrl.replace("wytdownload://", "");
                            }

                            // Only the first element of the array is used.
                            JSONArray jsonArray = new JSONArray(downStr);
                            if (jsonArray.length() > 0) {
                                JSONObject currJsson = jsonArray.getJSONObject(0);
                                String name = currJsson.getString("name"); /**  文件名称 */
                                Log.i("file", "获取的文件名称" + name);
                                name = fileUtils.replaceName(name, cacheString); /**  替换文件名称 */
                                Log.i("file", "替换后文件名称" + name);
                                /** 存放文件对应的文件名  */
                                hashMap.put(name, currJsson.getString("name"));

                                String type = currJsson.getString("type");
                                if (type.equals("F")) { /**  下载文件*/
                                    Log.i("file", "当前的数据类型为文件");

                                    // Unlike the folder path, the size is 0 here and the url comes
                                    // straight from the page, not from the downloadFile_Url
                                    // template.
                                    DownFile _DownFile = new DownFile(null, userId,
                                            (long) 0, currJsson.getString("url"), currJsson.getString("name"),
                                            currJsson.getString("type"),
                                            (long) 0, currJsson.getString("md5"), 0, 0,
                                            FocuConstants.DOWN_FILE_GENERAL, "", "", name, 0, group_name, new Date(), "",
                                            FocuConstants.DOWN_FILE_COME_GROUP);
                                    Intent intent = new Intent(FocuBrowserMofileActivity.this, DownLoadResService.class);
                                    Bundle _Bundle = new Bundle();
                                    _Bundle.putSerializable("key", _DownFile);
                                    intent.putExtras(_Bundle);
                                    startService(intent);
                                    Toast.makeText(FocuBrowserMofileActivity.this, "文件已加入下载目录中", 2000).show();
                                } else if (type.equals("D")) { /**   下载文件夹   */
                                    Log.i("file", "当前的数据类型为文件夹");
                                    // Closed by handlerSrc when the listing arrives, or by
                                    // onPageFinished.
                                    Util.startProgressDialog(FocuBrowserMofileActivity.this, false, true);/**  开启进度条  */
                                    // The listing is fetched off the main thread because it is a
                                    // network call.
                                    new Thread(new GetDirMessageThread(currJsson.getString("url"))).start();
                                } else {/**  其他类型 下载异常   */
                                    ToastUtils.showShortToast(activityContext, "下载异常");
                                }
                            }
                        } else { // 打开一个新的网页
                            // Other links from the bridge host load in the same WebView after the
                            // bridge is set for the target host; every branch returns true because
                            // the load is done here.
                            updateBridge(view, url);
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(activityContext, "下载异常");
                    }
                } else {
                    updateBridge(view, url);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Util.closeProgressDialog();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Util.SystemToPrintln(Tag, "onPageStartedLcloaseurl=" + url, 2);
                //判断如果是关闭网页的命令。则关闭整个activity
                String closeurl = ManageConfig.CLIENT.getHtmlHostPort() + "s/a/success.html";
                if (url.equals(closeurl)) {
                    long starttime = System.currentTimeMillis();
                    int clearnumber = clearCacheFolder(getCacheDir(), starttime);
                    Util.SystemToPrintln(Tag, "clearnumberPageStart=" + clearnumber, 2);
                    ManageConfig.getInstance().ANDROID_STATUS = 0;
                    finish();
                } else {
                    // Each page start opens the progress dialog and onPageFinished closes it.
                    Util.startProgressDialog(FocuBrowserMofileActivity.this, false, true);
                }
            }
        });

        bridgeHost = Uri.parse(url).getHost();
        webView.addJavascriptInterface(new AndroidBridge(), "android"); // 添加供网页调用的方法

        // Pages are always fetched from the network, never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 通过传入的url 加载网页
        Log.i("url", "进入网页的URL的地址为：" + url);
        webView.loadUrl(url);
    }

    private boolean isBridgeHost(String url) {
        // A null url gives false.
        return url != null && StringUtils.equalsIgnoreCase(bridgeHost, Uri.parse(url).getHost());
    }

    private void updateBridge(WebView view, String url) {
        if (isBridgeHost(url)) {
            view.addJavascriptInterface(new AndroidBridge(), "android");
        } else {
            view.removeJavascriptInterface("android");
        }
    }

    /**
     * 清除缓存目录中早于指定时间的文件
     *
     * @param dir     缓存目录
     * @param numDays 时间戳，早于该时间的文件被删除
     * @return 删除的文件数
     */
    private int clearCacheFolder(File dir, long numDays) {
        // numDays is compared with lastModified in milliseconds. Subfolders are cleared first,
        // then the folder itself is deleted if older than the cutoff; only successful deletes,
        // files and folders alike, are counted. Errors are logged and the count so far is
        // returned.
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
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    // 先获取网页内容再加载
    private void openBrowser2() {
        // Fetches the HTML on the calling thread, then loads it with no base URL.
        String result = getURLData(url);
        webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
    }

    // 获取网页内容
    private String getURLData(String url) {

        // Stays null when the status is not 200 or the request throws; the connection manager is
        // shut down in either case.
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContent = new BasicHttpContext();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet, localContent);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpGet.abort();
            } else {
                result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;

    }

    // 供网页调用的方法
    private class AndroidBridge {
        /**
         * Only the argument "close" acts; any other string is just logged. The work is posted to
         * handler because finish must run on the main thread.
         */
        public void callAndroid(final String arg) { // 必须为public方法

            handler.post(new Runnable() {
                public void run() {

                    Log.i("browser", arg);
                    if (arg.equals("close")) { //关闭界面
                        long starttime = System.currentTimeMillis();
                        int clearnumber = clearCacheFolder(getCacheDir(), starttime);
                        Util.SystemToPrintln(Tag, "clearnumberAndroidBridge=" + clearnumber, 2);
                        ManageConfig.getInstance().ANDROID_STATUS = 0;
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Util.SystemToPrintln(Tag, "browser--onConfigurationChanged", 2);
    }

    @Override
    public void InforRefrush(int rerult) {
        // For 1 and 2 the action runs only while alreadyNetError is 0; setting it to 1 keeps
        // repeated callbacks from showing the toast or the login prompt again. 0 does nothing.
        if (rerult == 0) {


        } else if (rerult == 1) {
            if (ManageConfig.getInstance().alreadyNetError == 0) {
                Util.SystemToPrintln(Tag, "InforRefrush1", 2);
                ManageConfig.getInstance().alreadyNetError = 1;
                Toast.makeText(FocuBrowserMofileActivity.this, "连接服务器成功", Toast.LENGTH_SHORT).show();
            }
        } else if (rerult == 2) {
            if (ManageConfig.getInstance().alreadyNetError == 0) {
                Util.SystemToPrintln(Tag, "InforRefrush2", 2);
                ManageConfig.getInstance().alreadyNetError = 1;
                Util.popLoginAgain(FocuBrowserMofileActivity.this);
            }
        }
    }

    /**
     * @Description: 获取目录信息的http请求线程
     */
    private class GetDirMessageThread implements Runnable {
        /**
         * Listing URL taken from the page's folder download entry.
         */
        private String url;

        public GetDirMessageThread(String url) {
            this.url = url;
        }

        public void run() {
            String result;
            HttpDownLoader httpDownLoader = new HttpDownLoader();
            result = httpDownLoader.download(this.url);
            Util.SystemToPrintln(Tag, "result=" + result, 2);
            Message msg = Message.obtain();
            Bundle _Bundle = new Bundle();
            _Bundle.putString("result", result);
            msg.setData(_Bundle);
            // Copying handlerSrc to a local keeps the null check and the send on the same
            // reference if onDestroy clears the field in between.
            Handler currHandler = handlerSrc;
            if (currHandler != null) {
                currHandler.sendMessage(msg);
            }
        }
    }


}
