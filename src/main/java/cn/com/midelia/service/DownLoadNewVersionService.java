/*
 * Downloads a file, usually an APK, from the URL in the start intent's extras, shows progress in a
 * custom notification and then opens the package installer. onStartCommand reads the extras,
 * resolves the target path, builds the notification and starts a worker thread. The worker streams
 * the response to the file and reports through MyHandler using what-codes: 0 shows a toast, 3
 * updates progress, 2 means finished and 4 means failed. fileSize, downloadSize and updateCount
 * are shared between the worker and the handler and reset on finish or failure.
 */
package cn.com.midelia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.midelia.activity.LoggedActivity;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.InstallFileProvider;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;

/**
 * 下载最新版本服务
 */
public class DownLoadNewVersionService extends Service {

    private static final String TAG = "DownLoadNewVersionService";
    
    private String url = null; 											// 下载地址
    private String apk_name = null; 									// 下载文件名称
    private String apk_head = null;
    private String filePath = null; 									// 文件存放路径
    private int fileSize = 0;                								// 文件总大小
    private int downloadSize = 0;            								// 文件下载大小
    /**
     * The last progress percentage pushed to the notification, always a multiple of 5.
     */
    private int updateCount = 0;
    private FileUtils fileUtils = new FileUtils(this);
    
    private NotificationManager notificationManager = null; 			// 通知管理
    private Notification notification = null; 							// 通知
    /**
     * A fixed id, so every later notify and cancel targets the same notification.
     */
    private int notification_id = 1234; 								// 通知id
    RemoteViews contentView;
	private MyHandler myHandler;
	private boolean otherApp = false;

    private Intent updateIntent;
    private PendingIntent pendingIntent;
    
    private Thread thread = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	int result;
        //判断SD卡是否存在
		boolean existsSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Without mounted external storage, it shows a toast, closes the progress dialog and
		// starts no download.
		if (!existsSD) {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			Util.closeProgressDialog();
			result = super.onStartCommand(intent, flags, startId);
		} else if (intent != null && intent.getExtras() != null) {

			// The handler is bound to the looper of the thread calling onStartCommand, so worker
			// messages are handled there. The two messages queued next run only after this method
			// returns, by which time createNotification has normally built contentView.
			myHandler = new MyHandler(Looper.myLooper(), this);
			// 开始下载
			Message message = myHandler.obtainMessage(3, 0);
			myHandler.sendMessage(message);
			message = myHandler.obtainMessage(0, "开始下载");
			myHandler.sendMessage(message);

			Bundle bundle = intent.getExtras();
			url = bundle.getString("url");
			apk_name = bundle.getString("apk_name");
			apk_head = bundle.getString("apk_head");
			otherApp = bundle.getBoolean("otherapp");
			try {
				// Appends ".apk" only when the name contains no ".apk" in any letter case, so
				// "app" becomes "app.apk" and "App.APK" is unchanged.
				if (apk_name.toLowerCase().lastIndexOf(".apk".toLowerCase()) == -1) {
					apk_name = apk_name + ".apk";
				}
				
				filePath = fileUtils.getPath(apk_name, getString(ResourceUtils.getStringId(this, "init_download")), true);
			} catch (IOException e1) {
				filePath = null;
				Toast.makeText(this, "下载更新文件失败", Toast.LENGTH_SHORT).show();
			}
			
			// If resolving the path failed, filePath is null, and no notification or download
			// thread is created.
			if (StringUtils.isNotBlank(filePath)) {
				createNotification();
	            createThread();
			}

			Runtime.getRuntime().gc();
			result = super.onStartCommand(intent, flags, startId);
		} else {
			result = super.onStartCommand(intent, flags, startId);
		}
    	return result;
    }

    public void createNotification() {
		// The ticker reads as an update of this app, unless the "otherapp" extra is set, in which
		// case it names the downloaded file instead.
		String tickerText = getString(ResourceUtils.getStringId(this, "app_name")) + "更新";
		if (otherApp) {
			tickerText = apk_name + "下载";
		}
		notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        //设置下载过程中，点击通知栏，回到主界面
        contentView = new RemoteViews(getPackageName(),  ResourceUtils.getLayoutId(this, "notification_item"));
        if (otherApp) {
        	contentView.setTextViewText(ResourceUtils.getId(this, "notificationTitle"), apk_name);
        }
        notification.contentView = contentView;
        // Tapping the notification during the download opens LoggedActivity.
        updateIntent = new Intent(this, LoggedActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.contentIntent = pendingIntent;

        notificationManager.notify(notification_id, notification);
    }

    /**
     * Opens the APK through a content URI from InstallFileProvider. NEW_TASK is needed because the
     * activity is started from a service context, and the read grant lets the installer open the
     * URI.
     */
    private void Instanll(String path, Context context){ 
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //下面这句话必须加上才能打开新安装的APK 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION); 
        intent.setDataAndType(InstallFileProvider.getUri(context, new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    } 
    
    public void createThread() {
    	//在新的线程下下载文件
    	thread = new Thread(new Runnable() {
            public void run() {
                  downLoadFile();
            }
      });
      thread.start();

    }

    private void downLoadFile() {
        try {

        	if (StringUtils.isNotBlank(url)) {
        		URL path = new URL(url);
				URLConnection connection = path.openConnection();
				InputStream inputStream = connection.getInputStream();
				try {
				fileSize = connection.getContentLength(); // 根据响应获取文件大小
	
				// A missing stream or a content length of zero or less, where -1 means unknown, is
				// reported as a failure through code 4.
				if (inputStream == null | fileSize <= 0) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
	            	myHandler.sendMessage(message);
				}
				else {
					FileOutputStream out = new FileOutputStream(filePath);
					try {
					byte[] buffer = new byte[1024];
					int len;
					// The interrupt check lets onDestroy stop the copy loop between 1024-byte
					// reads.
					while (!Thread.currentThread().isInterrupted() && (len = inputStream.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
						downloadSize += len;
						// 每增加5%刷新一次通知栏进度
						if (updateCount == 0 || (downloadSize * 100L) / fileSize - 5 >= updateCount) {
							updateCount += 5;
							Message message = myHandler.obtainMessage(3, updateCount);
			            	myHandler.sendMessage(message);
						}
					}
					out.flush();
					} finally {
					out.close();
					}
				}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
	            // Completion is signalled only when the integer percentage is exactly 100, so an
	            // interrupted copy sends neither the finished message nor the failure message.
	            if (downloadSize * 100L / fileSize == 100) {
	            	Message message = myHandler.obtainMessage(2);
	            	myHandler.sendMessage(message);
	            }
        	}
        } catch (Exception e) {
			Message message = myHandler.obtainMessage(4, "下载更新文件失败");
        	myHandler.sendMessage(message);
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the worker and clears the download state.
        try {
            if (thread != null) {
            	thread.interrupt();
            }
            url = null;
            apk_name = null;
            filePath = null;
            fileUtils = null;
            fileSize = 0;
            downloadSize = 0;
            contentView = null;
        } catch (Exception e) {
        } finally {
            //collecting android memory
            Runtime.getRuntime().gc();
        }
    }

    class MyHandler extends Handler {

        private Context context = null;

        public MyHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 2:
                        //  下载完成
                    	fileSize = 0;
                        downloadSize = 0;
                        updateCount = 0;
                    	
                    	// Strips the external storage root and adds it back. For a filePath of R +
                    	// "/dl/a.apk", the result is again R + "/dl/a.apk".
                    	String path = filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        				String fileName = Environment.getExternalStorageDirectory() + path;
                    	
                    	Instanll(fileName, context);
                        notificationManager.cancel(notification_id);
                    	// The service stops itself once the installer is launched and the
                    	// notification is removed.
                    	stopSelf();
                        break;
                    case 3:
                        // 更新下载进度
                    	if (updateCount == 100)
                    		contentView.setTextViewText(ResourceUtils.getId(DownLoadNewVersionService.this, "notificationPercent"), "下载完成");
                    	else
                    		contentView.setTextViewText(ResourceUtils.getId(DownLoadNewVersionService.this, "notificationPercent"), updateCount + "%");
                    	// A determinate bar with a maximum of 100, driven by updateCount rather
                    	// than the message's obj.
                    	contentView.setProgressBar(ResourceUtils.getId(DownLoadNewVersionService.this, "notificationProgress"), 100, updateCount, false);
                        notification.contentView = contentView;
                        notificationManager.notify(notification_id, notification);
                        break;
                    case 0:
                        // 开始下载
                        if (StringUtils.isNotBlank(msg.obj.toString())) {
                            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        fileSize = 0;
                        downloadSize = 0;
                        updateCount = 0;
                        if (StringUtils.isNotBlank(msg.obj.toString())) {
                            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        //读取不到文件大小，或者其他情况导致下载不完全，要现将文件删除
                        if (StringUtils.isNotBlank(filePath)) {
                        	File file = new File(filePath);
        					if (file.exists()) {
        						file.delete();
        					}
                        }
                    	notificationManager.cancel(notification_id);
                        break;
                }
            }
        }

    }

}
