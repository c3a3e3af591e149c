/*
 * Downloads an application package in the background and hands it to the installer once the
 * download succeeds. Each start request with a non-blank url spawns a DownLoadThread, which builds
 * the file name from the version, calls HttpDownLoader and then either installs the file, retries
 * on a new thread or reports the failure through the errorIdHanler handler. Install and error
 * report both happen only while ManageCommand still holds the request's commandID.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cn.com.midelia.im.ManageCommand;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;

import org.apache.commons.lang.StringUtils;

public class DownLoadVersionService extends Service{
	 public static String Tag = "DownLoadVersionService";   
	
	 @Override
		public IBinder onBind(Intent intent) {
			return null;
		}

	 @Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			Util.SystemToPrintln(Tag, "startserviceCommand",2);
			
			// Without mounted external storage nothing is downloaded, and the progress dialog is
			// closed so the caller is not left waiting.
			if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(DownLoadVersionService.this, "没有SD卡", Toast.LENGTH_SHORT).show();
				Util.closeProgressDialog();
			}else
			{
				if (intent != null && intent.getExtras() != null) {
					Bundle bundle =intent.getExtras();
					String url = bundle.getString("url");
					int version = bundle.getInt("version");	
					int type = bundle.getInt("type");	
					int commandID = bundle.getInt("commandID");	
					// A blank or missing url starts no thread and produces no error message.
					if(StringUtils.isNotBlank(url))
					{
						DownLoadThread dlr = new DownLoadThread(url, version, type,commandID,0);
						Thread thread = new Thread(dlr);
						thread.start();
					}
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
	 
	@Override
	public void onCreate() {
		super.onCreate();
	    Util.SystemToPrintln(Tag, "create",2);
	}
	
	 @Override
		public void onDestroy() {
			Util.SystemToPrintln(Tag, "stopservice_apk",2);
			super.onDestroy();
		}
	 class DownLoadThread implements Runnable
	 {
		private String url;
		private int number;
		private int version;
		private int type;
		private int commandID;
		public DownLoadThread(String url,int version,int type,int commandID,int number)
		{
			this.url = url;
			this.number =number;
			this.version = version;
			this.type = type;
			this.commandID = commandID;
		}

		@Override
		public void run() {
			HttpDownLoader ht = new HttpDownLoader();
			String fileName ="";
		    // Only type 0 yields a file name; any other type leaves fileName empty and the
		    // download still runs with that empty name.
		    switch (type) {
		    	case 0:
		    		fileName =getString(ResourceUtils.getStringId(DownLoadVersionService.this, "init_apkname"))+"_v"+version+".apk";
		    		break;

				default:
					break;
			}
		    String fileCache= getString(ResourceUtils.getStringId(DownLoadVersionService.this, "init_download"));
		    int resultDown = ht.downFile(DownLoadVersionService.this,url,fileCache,fileName);
		    // Results 0 and 1 both count as success; any result other than 0, 1 or -1 is ignored.
		    switch (resultDown) {
			case 0://成功
			case 1:
				if (ManageCommand.isHasCommandId(commandID)) {
					Util.closeProgressDialog();
					Util.installApk(DownLoadVersionService.this,"/"+fileCache+"/"+fileName);
				}
				break;
			case -1:
				// Each retry carries the incremented count, so starting from 0 the fourth
				// consecutive failure sees number 3 and reports the error, giving four attempts in
				// all; a retry is started only while CLIENT is non-null.
				if(number<3){
					number+=1;
					if (ManageConfig.getInstance().CLIENT!=null) {
						DownLoadThread dlr = new DownLoadThread(url,version,type,commandID,number);
						Thread thread = new Thread(dlr);
						thread.start();
					}
				}else{
					if (ManageCommand.isHasCommandId(commandID)) {
						Util.closeProgressDialog();
						Message msg = Message.obtain();
						// arg1 of -1 is the only value set on the message sent to the error
						// handler.
						msg.arg1 =-1;
						ManageConfig.getInstance().errorIdHanler.sendMessage(msg);
					}
				}
				break;

			default:
				break;
			}
		}
		 
	 }
}
