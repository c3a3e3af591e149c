/*
 * Downloads one URL into a local file on a background thread and shows progress in a dialog. Each
 * call to show starts a new thread running downloadFile, which posts PREPARE, WORK, OK or ERROR
 * codes through sendMessage to the handler. The handler changes the views on the thread that built
 * the dialog. The worker writes fileSize and downloadSize and the handler reads them. The views
 * come from init, which runs in onCreate during show, before the thread is started. On success an
 * .apk file is passed to Util.installApk and the dialog closes.
 */
package cn.com.midelia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDialog extends AlertDialog {
	private Context mContext;
	private TextView textView;
	private static final String TAG = "DownloadDialog";
	private Button bt; // 按钮
	private TextView tv; // 进度的显示
	private ProgressBar pb; // 进度条
	private boolean isClick = false;
	private boolean downloadOk = false;
	private String url = null;
	private String filePath;
	private static final int DOWNLOAD_PREPARE = 0; // 下载开始前的准备工作
	private static final int DOWNLOAD_WORK = 1; // 下载进行中
	private static final int DOWNLOAD_OK = 2; // 下载成功后，安装
	private static final int DOWNLOAD_ERROR = 3; // 下载失败后的处理
	/**
	 * OK and ERROR set both counters back to 0, so a later show counts from zero again.
	 */
	int fileSize = 0, downloadSize = 0;

	public DownloadDialog(Context context, String url, String fileName, String path) {
		super(context, 0);
		this.mContext = context;
		this.url = url;
		FileUtils fu = new FileUtils(context);
		try {
			// If getPath throws, filePath stays null; opening the output stream then throws, and
			// the catch below reports ERROR.
			this.filePath = fu.getPath(fileName, path, true);// 下载到本地的地址
		} catch (IOException e) {
			e.printStackTrace();
		}
		Util.SystemToPrintln(DownloadDialog.TAG, "path=" + path + " , name=" + fileName + " , url = " + url, 2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.AlertDialog#cancel()
	 */
	@Override
	public void cancel() {
		super.cancel();
	}

	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// A missing or blank URL reports ERROR without opening a connection.
			if (this.url == null || this.url.trim().length() == 0) {
				this.sendMessage(DownloadDialog.DOWNLOAD_ERROR);
				return;
			}
			URL ul = new URL(url);
			URLConnection conn = ul.openConnection();
			is = conn.getInputStream();
			fileSize = conn.getContentLength();
			// getContentLength gives -1 when the server sends no length. Rejecting values below 1
			// also keeps the percentage in the handler from dividing by zero.
			if (fileSize < 1 || (is == null)) {
				this.sendMessage(DownloadDialog.DOWNLOAD_ERROR);
				return;
			}
			// PREPARE sets the bar's maximum before any WORK message arrives.
			this.sendMessage(DownloadDialog.DOWNLOAD_PREPARE);
			fos = new FileOutputStream(this.filePath);
			byte[] b = new byte[1024];
			int length = 0;
			while ((length = is.read(b)) != -1) {
				fos.write(b, 0, length);
				fos.flush();
				downloadSize += length;
				// Sends one message per read of up to 1024 bytes, so a 1 MB body posts at least
				// 1024 messages. The handler reads downloadSize when it runs, not when the message
				// was sent.
				this.sendMessage(DownloadDialog.DOWNLOAD_WORK);
			}
			this.sendMessage(DownloadDialog.DOWNLOAD_OK);
			is.close();
			fos.close();

		} catch (Exception ex) {
			// Covers a malformed URL, network and file errors alike; the finally block still
			// closes both streams.
			this.sendMessage(DownloadDialog.DOWNLOAD_ERROR);
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	private void init() {
		// Ids are looked up by name, and the lookup only works after setContentView, so init must
		// follow it.
		bt = (Button) findViewById(ResourceUtils.getId(mContext, "down_bt"));
		bt.setOnClickListener(new BtnListener());
		tv = (TextView) findViewById(ResourceUtils.getId(mContext, "down_tv"));
		pb = (ProgressBar) findViewById(ResourceUtils.getId(mContext, "down_pb"));
		textView = (TextView) findViewById(ResourceUtils.getId(mContext, "texrView999"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtils.getLayoutId(mContext, "download_layout"));
		this.init();
	}

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that created the
	 * dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadDialog.DOWNLOAD_PREPARE:
				pb.setVisibility(View.VISIBLE);
				pb.setMax(fileSize);
				break;
			case DownloadDialog.DOWNLOAD_WORK:
				pb.setProgress(downloadSize);
				// The long cast keeps downloadSize * 100 from overflowing int for files over about
				// 21 MB. For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25%.
				int ds = (int) ((long) downloadSize * 100 / fileSize);
				tv.setText("已下载：" + ds + "%");
				bt.setText(FileUtils.FormetFileSize(downloadSize) + "/" + FileUtils.FormetFileSize(fileSize));
				break;

			case DownloadDialog.DOWNLOAD_OK:
				downloadOk = true;
				bt.setText("下载完成");
				downloadSize = 0;
				fileSize = 0;
				if (downloadOk) {
					ManageConfig.getInstance().ANDROID_STATUS = 0;
					// 文件地址
					String file = filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
					Util.SystemToPrintln(DownloadDialog.TAG, "file=" + filePath + ":" + file, 2);
					// Installs only .apk files and only while storage is mounted; in every case
					// the dialog then closes.
					if (file.endsWith(".apk")) {
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							Util.installApk(mContext, file);
						}
					}
					DownloadDialog.this.cancel();
				}
				break;
			case DownloadDialog.DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				tv.setText("非常抱歉,下载失败了.");
				tv.setVisibility(View.VISIBLE);
				// Hides that text view and shows the button so the user can close the dialog after
				// a failure.
				textView.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void sendMessage(int i) {
		Message msg = new Message();
		msg.what = i;
		handler.sendMessage(msg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.AlertDialog#show()
	 */
	@Override
	public void show() {
		// isClick is set true right before the check, so each call starts a new download thread
		// after the dialog appears.
		this.isClick = true;
		this.downloadOk = false;
		super.show();
		if (this.isClick) {
			Thread d = new Thread(new Runnable() {
				public void run() {
					downloadFile();
				}
			});
			d.start();
			this.isClick = false;
		}
	}

	public class BtnListener implements View.OnClickListener {
		public void onClick(View v) {
			// Closing the dialog does not stop a worker thread that is already running.
			DownloadDialog.this.cancel();
		}
	}

}
